/*
 * Shows a faction's government: its name, a metrics table, the influence held in its relation to
 * another faction, and the pending legislation. Buttons let the user propose legislation or
 * influence a selected item. While the frame is visible, a task repeats every 50 ms and runs
 * renderRunnable on the event thread to refresh all of these and gate the propose action.
 * Wizard-state events add or remove a "+1k" influence button in the toolbar. The listener is
 * registered in the constructor and removed in dispose.
 */
package diaspora.faction.diplomacy;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.WizardStateListener;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.info.InfoPanel;
import diaspora.renderer.DeadlineProgress;
import diaspora.renderer.DeadlineProgressRenderer;
import diaspora.renderer.IntegerPercentRenderer;
import diaspora.renderer.LegislationTypeRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressValueOnlyRenderer;
import diaspora.swing.DProgressBar;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FactionGovernmentViewPanel extends InfoPanel implements WizardStateListener {
	private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
	
	private final DiasporaContext context;
	private final Faction faction;
	private final FactionRelation relation;
	private final GovernmentMetricsView metricsView;
	private final PendingLegislationView pendingLegislationView;
	private final JLabel governmentLabel = new JLabel("--");
	/**
	 * Bar range 0..65535; the model clamps larger values, so influence 70000 fills the bar while
	 * the painted string still reads "70,000".
	 */
	private final JProgressBar influence = new DProgressBar(0, 65535);
	private JToolBar influenceToolbar;
	private JButton[] influenceWizardTools;
	private final ToolAction proposeAction;
	/**
	 * Run on the event thread every 50 ms by the task from setParentFrameVisible; it rereads
	 * government, influence, metrics and pending legislation each time.
	 */
	private final Runnable renderRunnable = new Runnable() {
		@Override
		public void run() {
			FactionGovernmentViewPanel.this.governmentLabel.setText(FactionGovernmentViewPanel.this.faction.getGovernment().toString());
			FactionGovernmentViewPanel.this.influence.setValue(relation.getInfluence());
			FactionGovernmentViewPanel.this.influence.setString(FactionGovernmentViewPanel.this.DECIMAL_FORMAT.format(relation.getInfluence()));
			FactionGovernmentViewPanel.this.metricsView.update();
			FactionGovernmentViewPanel.this.pendingLegislationView.update();
			// Proposing needs both the controller's permission and positive influence; at
			// influence 0 the button is disabled even if proposing is otherwise allowed.
			FactionGovernmentViewPanel.this.proposeAction.setEnabled(faction.getFactionController().canProposeLegislation() && (relation.getInfluence() > 0));
		}
	};
	private ScheduledFuture<?> renderFuture;
	
	/**
	 * Unlike the refresh task, the wizard-state listener is registered here, so dispose must be
	 * called to remove it.
	 */
	public FactionGovernmentViewPanel(final DiasporaContext context, final Faction faction, final Faction other) {
		super("Government");
		
		this.context = context;
		this.faction = faction;
		this.relation = faction.getRelationTo(other);
		this.metricsView = new GovernmentMetricsView(faction);
		this.pendingLegislationView = new PendingLegislationView(faction, context);
		context.getWizardState().addWizardStateListener(this);
		
		this.setLayout(new BorderLayout());
		// The clock is paused with a per-action PauseLock for the span of building and showing the
		// dialog, and released in finally even if either step throws.
		this.proposeAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_add.png"), "propose legislation") {
			private final PauseLock pauseLock = new PauseLock("propose legislation");
			
			@Override
			public void actionPerformed(final ActionEvent e) {
				context.getClock().pause(this.pauseLock);
				try {
					final ProposeLegislationDialog dialog = new ProposeLegislationDialog(SwingUtilities.getWindowAncestor(FactionGovernmentViewPanel.this),
						relation, context);
					
					dialog.pack();
					dialog.setVisible(true);
				} finally {
					context.getClock().release(this.pauseLock);
				}
			}
		};
		// The initial state checks only the controller; the influence > 0 condition applies from
		// the first render tick.
		this.proposeAction.setEnabled(faction.getFactionController().canProposeLegislation());
		
		this.add(this.getMetricsPanel(), BorderLayout.NORTH);
		this.add(this.getInfluencePanel(), BorderLayout.CENTER);
	}
	
	private Component getMetricsPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		
		this.governmentLabel.setFont(this.governmentLabel.getFont().deriveFont(16f));
		this.governmentLabel.setText(this.faction.getGovernment().toString());
		final JPanel labelHolder = new JPanel(new FlowLayout());
		labelHolder.add(this.governmentLabel);
		panel.add(labelHolder, BorderLayout.NORTH);
		
		// bottom
		final JTable table = new JTable(this.metricsView);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(400);
		table.getColumnModel().getColumn(1).setPreferredWidth(50);
		// LongProgress cells show only their value rather than a bar.
		table.setDefaultRenderer(LongProgress.class, new LongProgressValueOnlyRenderer());
		
		final JPanel holder = new JPanel();
		holder.setLayout(new BoxLayout(holder, BoxLayout.Y_AXIS));
		// The table is not in a JScrollPane, so its header is not installed automatically and is
		// added above it by hand.
		holder.add(table.getTableHeader());
		holder.add(table);
		
		panel.add(holder, BorderLayout.CENTER);
		
		panel.setBorder(new TitledBorder("Metrics"));
		
		return panel;
	}
	
	private Component getInfluencePanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		final JTable table;
		final JPanel tablePanel;
		
		/*
		 * influence
		 */
		this.influence.setValue(this.relation.getInfluence());
		this.influence.setStringPainted(true);
		this.influence.setString(this.DECIMAL_FORMAT.format(this.relation.getInfluence()));
		
		final JPanel influencePanel = new JPanel(new BorderLayout());
		influencePanel.add(this.influence, BorderLayout.CENTER);
		
		influencePanel.setBorder(new TitledBorder("Influence"));
		
		panel.add(influencePanel, BorderLayout.NORTH);
		
		/* 
		 * pending legislation table
		 */
		tablePanel = new JPanel(new BorderLayout());
		// bottom
		table = new JTable(this.pendingLegislationView);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// Single selection matches influenceAction, which acts on exactly one legislation row.
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		table.getColumnModel().getColumn(0).setPreferredWidth(600);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(50);
		table.getColumnModel().getColumn(3).setPreferredWidth(100);
		// Column 2 is drawn as a percentage; DeadlineProgress and LegislationType columns use
		// type-based renderers.
		table.getColumnModel().getColumn(2).setCellRenderer(new IntegerPercentRenderer());
		table.setDefaultRenderer(DeadlineProgress.class, new DeadlineProgressRenderer());
		table.setDefaultRenderer(LegislationType.class, new LegislationTypeRenderer());
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		this.influenceToolbar = new JToolBar(SwingConstants.VERTICAL);
		// Opens InfluenceLegislationDialog for the selected pending legislation; it does nothing
		// when no row is selected.
		final ToolAction influenceAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "influence legislation") {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// getSelectedRow returns -1 with no selection; the view index is mapped to a model
				// index before the datum lookup.
				final int row = table.getSelectedRow();
				if (row >= 0) {
					final PendingLegislation legislation = FactionGovernmentViewPanel.this.pendingLegislationView
							.getDatum(table.convertRowIndexToModel(row));
					
					final InfluenceLegislationDialog dialog = new InfluenceLegislationDialog(SwingUtilities
							.getWindowAncestor(FactionGovernmentViewPanel.this), FactionGovernmentViewPanel.this.relation, legislation,
							FactionGovernmentViewPanel.this.context);
					
					dialog.pack();
					dialog.setVisible(true);
				}
			}
		};
		// Starts disabled, because no row is selected yet; the selection listener enables it.
		influenceAction.setEnabled(false);
		// Debug tools shown only in wizard mode; each click adds 1000 to the relation's influence.
		this.influenceWizardTools = new JButton[] {
			new JButton(new ToolAction("+1k", "add influence") {
				@Override
				public void actionPerformed(final ActionEvent e) {
					FactionGovernmentViewPanel.this.relation.incrementInfluence(1000);
				}
			}),
		};
		// Initial wizard buttons are added before the influence and propose buttons, so they sit
		// at the top; buttons re-added later by wizardStateChanged land at the end.
		if (this.context.isWizardMode())
			for (final JButton button : influenceWizardTools)
				this.influenceToolbar.add(button);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				// Skips intermediate drag events; the action is enabled only when exactly one row
				// ends up selected.
				if (!e.getValueIsAdjusting()) {
					final int[] selectedRows = table.getSelectedRows();
					influenceAction.setEnabled(selectedRows.length == 1);
				}
			}
		});
		this.influenceToolbar.add(new JButton(influenceAction));
		this.influenceToolbar.add(new JButton(this.proposeAction));
		this.influenceToolbar.setFloatable(false);
		
		tablePanel.add(this.influenceToolbar, BorderLayout.EAST);
		
		tablePanel.setBorder(new TitledBorder("Pending Legislation"));
		
		panel.add(tablePanel, BorderLayout.CENTER);
		
		return panel;
	}
	
	private static Component getTitledComponent(final Component temp, final String title) {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(temp, BorderLayout.CENTER);
		
		panel.setBorder(new TitledBorder(title));
		
		return panel;
	}
	
	@Override
	public void dispose() {
		// Only the wizard listener is removed here; the refresh task is stopped by
		// setParentFrameVisible(false).
		this.context.getWizardState().removeWizardStateListener(this);
	}
	
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}
	
	@Override
	public void setParentFrameVisible(final boolean visible) {
		// renderFuture is read and written only under the BigLock lock, so show and hide calls
		// cannot schedule duplicate tasks.
		final ReentrantLock lock = this.getLock();
		lock.lock();
		try {
			if (visible) {
				// A task that is still live is kept, so repeated show calls leave exactly one
				// refresh running.
				if ((renderFuture == null) || renderFuture.isCancelled()) {
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						@Override
						public void run() {
							try {
								// The executor thread blocks until the refresh finishes on the
								// event thread; any exception is dropped and the next tick, 50 ms
								// later, runs normally.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception ignored) {
							}
						}
					}, 50, 50, TimeUnit.MILLISECONDS);
				}
			} else {
				if (renderFuture != null) {
					// cancel(false) lets a refresh in progress finish; the field is cleared so the
					// next show starts a new task.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public String toString() {
		return this.getClass().getName() + " [" + this.faction.getName() + "]";
	}
	
	/**
	 * May be called off the event thread, so the toolbar changes are posted with invokeLater.
	 */
	@Override
	public void wizardStateChanged(final boolean wizardState) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Adding or removing the same button set each time; revalidate and repaint then
				// make the toolbar lay out and show the change.
				if (wizardState) {
					for (final JButton button : FactionGovernmentViewPanel.this.influenceWizardTools)
						FactionGovernmentViewPanel.this.influenceToolbar.add(button);
				} else {
					for (final JButton button : FactionGovernmentViewPanel.this.influenceWizardTools)
						FactionGovernmentViewPanel.this.influenceToolbar.remove(button);
				}
				
				FactionGovernmentViewPanel.this.influenceToolbar.revalidate();
				FactionGovernmentViewPanel.this.influenceToolbar.repaint();
			}
		});
	}
}
