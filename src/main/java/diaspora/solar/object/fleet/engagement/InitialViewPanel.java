/*
 * First engagement page: a sortable table of the friendly fleet's members with buttons that set
 * the deployment area of the selected rows. A settings dialog stores its choices on the player
 * faction, and Engage hands control to the dialog's startEngagement. Area changes are written
 * straight to each FleetMember, which is where a Participant later reads its desired area.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.renderer.DeploymentRenderer;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.DockSummary;
import diaspora.solar.object.fleet.member.DockSummaryRenderer;
import diaspora.solar.object.fleet.member.FleetMember;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * First page of the engagement dialog: the player's members with the position each will take.
 * The player may change positions and the deployment settings, then engage.
 */
public class InitialViewPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used only to find the player faction when the settings dialog opens.
	 */
	private final DiasporaContext context;
	private final EngagementDialog dialog;
	private final InitialView view;
	private final JTable table;

	public InitialViewPanel(final DiasporaContext context, final EngagementDialog dialog, final Fleet friendlyFleet)
	{
		super(new BorderLayout());
		this.context = context;
		this.dialog = dialog;
		this.view = new InitialView(friendlyFleet.getConstituents());

		table = new JTable(view);
		// With sorting on, view rows can differ from model rows, which is why setSelectedPosition
		// converts each index.
		table.setAutoCreateRowSorter(true);
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(DockSummary.class, new DockSummaryRenderer());
		// The deployment column needs its own renderer because its values are DeploymentArea.
		table.setDefaultRenderer(DeploymentArea.class, new DeploymentRenderer());

		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		tablePanel.setBorder(new TitledBorder(friendlyFleet.getName()));
		add(tablePanel, BorderLayout.CENTER);

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(getButton("Forward", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				setSelectedPosition(DeploymentArea.Forward);
			}
		}));
		buttons.add(getButton("Rear", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				setSelectedPosition(DeploymentArea.Rear);
			}
		}));
		buttons.add(getButton("Settings", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				showSettings();
			}
		}));
		buttons.add(getButton("Engage >", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				InitialViewPanel.this.dialog.startEngagement();
			}
		}));
		add(buttons, BorderLayout.SOUTH);
	}

	private JButton getButton(final String text, final ActionListener listener)
	{
		final JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	private void setSelectedPosition(final DeploymentArea area)
	{
		// With no row selected no member changes; only the refresh runs.
		for (final int row : table.getSelectedRows())
		{
			final FleetMember member = view.getMember(table.convertRowIndexToModel(row));
			// The area is stored on the member itself, so it outlasts this dialog and becomes the
			// desired area of the Participant later built from that member.
			member.setDeploymentArea(area);
		}
		// The refresh makes the table show the new areas.
		view.update();
	}

	/**
	 * The settings are kept on the player faction, where the engagement reads them: auto deploy
	 * under 52 and the retreat threshold under 60.
	 */
	private void showSettings()
	{
		final Faction playerFaction = context.getFactionManager().getPlayerFaction();
		// The settings dialog opens with the stored values, reading 0 when none is stored; any
		// nonzero first value counts as auto deploy.
		final DeploymentSettingsDialog settings = new DeploymentSettingsDialog(dialog,
				playerFaction.getVariableStore().getAIIntegerValue(52, 0) != 0,
				(int) playerFaction.getVariableStore().getAIIntegerValue(60, 0));
		settings.pack();
		settings.setVisible(true);
		// A cancelled settings dialog leaves both stored values unchanged.
		if (!settings.isCanceled())
		{
			// Auto deploy is stored as 1 or 0, which matches the nonzero test used when it is read
			// back.
			playerFaction.putAIIntegerValue(52, settings.isAutoDeploy() ? 1L : 0L);
			playerFaction.putAIIntegerValue(60, settings.getHullIntegrityRetreatThreshold());
		}
	}
}
