/*
 * Loot page listing the beaten fleet's capturable members, where the player takes some or all of
 * them before the dialog moves to the next loot page. Capturing destroys each enemy constituent
 * with the same UID, moves the captured member into the friendly fleet and restores it. The table
 * is then rebuilt from the members still on offer.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.DiasporaContext;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * Loot page offering the beaten fleet's surviving ships whose crews gave in. A captured ship
 * joins the friendly fleet in place of the enemy's own; Next moves on to the commodity loot.
 */
public class EngagementLootCapturePanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final EngagementDialog dialog;
	private final Fleet friendlyFleet;
	private final Fleet opposingFleet;
	private final List<FleetMember> captureable;
	private final JTable table = new JTable();

	public EngagementLootCapturePanel(final EngagementDialog dialog, final Fleet friendlyFleet, final Fleet opposingFleet,
			final List<FleetMember> captureable, final DiasporaContext context, final JPanel nextPanel)
	{
		super(new BorderLayout());
		this.dialog = dialog;
		this.friendlyFleet = friendlyFleet;
		this.opposingFleet = opposingFleet;
		// Kept as a private copy because capture removes from it; the caller's list is left
		// unchanged.
		this.captureable = new ArrayList<FleetMember>(captureable);

		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(DockSummary.class, new DockSummaryRenderer());
		table.setModel(new InitialView(this.captureable));
		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		tablePanel.setBorder(new TitledBorder("Capture"));
		add(tablePanel, BorderLayout.CENTER);

		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(getButton("Capture selected", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				final List<FleetMember> members = new ArrayList<FleetMember>();
				// Members are collected before capture runs, since capture shrinks the list and
				// would shift the row indices. The conversion maps view rows to list rows under
				// any row sorter.
				for (final int row : table.getSelectedRows())
				{
					members.add(EngagementLootCapturePanel.this.captureable.get(table.convertRowIndexToModel(row)));
				}
				capture(members);
			}
		}));
		buttons.add(getButton("Capture all", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Passes a copy because capture removes each member from captureable while it
				// loops, which would break iteration over that same list.
				capture(new ArrayList<FleetMember>(EngagementLootCapturePanel.this.captureable));
			}
		}));
		buttons.add(getButton("Next >", new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Captured members stay captured; Next only hands the given panel to the dialog.
				EngagementLootCapturePanel.this.dialog.nextLoot(nextPanel);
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

	/**
	 * The captured copies carry the UIDs of the enemy ships they were made from; those ships are
	 * destroyed so that each ship exists once.
	 */
	private void capture(final List<FleetMember> members)
	{
		for (final FleetMember member : members)
		{
			// Every enemy constituent with a matching UID is destroyed, not only the first one
			// found.
			for (final FleetMember original : opposingFleet.getConstituents())
			{
				if (original.getUID() == member.getUID())
				{
					original.destroy();
				}
			}
			// The member joins the friendly fleet and is restored, then leaves the offer list so
			// it cannot be taken twice.
			member.setFleet(friendlyFleet);
			member.recover();
			captureable.remove(member);
		}
		// A fresh model shows the remaining members and drops the old selection.
		table.setModel(new InitialView(captureable));
	}
}
