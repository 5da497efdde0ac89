/*
 * Shows one faction's fleets in a sortable, filterable table backed by FactionAssetView, with a
 * vertical toolbar of actions that work on the selected rows. A selection listener turns actions
 * on or off by how many rows are selected. Each action maps view rows to model rows before it
 * reads or changes fleets, and fires a row update for every fleet it changes. The filter widgets
 * at the top rebuild the sorter's row filter on each change. While the parent frame is visible, a
 * repeating task on the renderer executor refreshes the view on the Swing thread, and the shared
 * BigLock guards its start and stop.
 */
package diaspora.faction;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.SetFreightStoreLimitsDialog;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.DoubleRenderer;
import diaspora.renderer.IntegerRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.LongProgressValueOnlyRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.SuspendableLong;
import diaspora.renderer.SuspendableLongRenderer;
import diaspora.renderer.SuspendableString;
import diaspora.renderer.SuspendableStringRenderer;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.species.InhabitantLimits;
import diaspora.species.SetInhabitantLimitsDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

public class FactionAssetViewPanel extends InfoPanel {

	private final DiasporaContext context;
	private final Faction faction;
	private final FactionAssetView view;
	/**
	 * Set to false by dispose.
	 */
	public boolean open = true;

	private final JTable table;
	private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
	private TableRowSorter<FactionAssetView> tableSorter;

	private final JComboBox<DesignationFilter> fleetDesignationFilter = new JComboBox<DesignationFilter>();
	private final JComboBox<MobilityFilter> fleetMobilityFilter = new JComboBox<MobilityFilter>();
	private final JTextField tfName = new JTextField(15);
	private final JTextField tfSystem = new JTextField(20);

	/**
	 * Handle to the repeating refresh task; null while none is scheduled, and read or written only
	 * while holding the lock in setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;
	/**
	 * Runs on the Swing event thread through invokeAndWait in the scheduled task, so view.update
	 * never runs alongside Swing painting.
	 */
	private final Runnable renderRunnable = new Runnable() {

		@Override
		public void run() {
			view.update();
		}

	};

	public FactionAssetViewPanel(final DiasporaContext context, final Faction faction) {
		super("Assets");
		this.context = context;
		this.faction = faction;
		this.view = new FactionAssetView(faction);

		setLayout(new BorderLayout());

		table = new JTable(view);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		// The sorter starts ascending on column 0. With sortsOnUpdates set, the
		// fireTableRowsUpdated calls in the actions below re-sort changed rows into place.
		tableSorter = new TableRowSorter<FactionAssetView>(view);
		tableSorter.toggleSortOrder(0);
		tableSorter.setSortsOnUpdates(true);
		table.setRowSorter(tableSorter);
		table.getSelectionModel().setSelectionMode(
				ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		final ToolAction locateAction = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_arrow_in.png"), "locate fleet") {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// getSelectedRow gives the first selected view row or -1; it must be converted to
				// a model index because sorting and filtering reorder rows.
				final int selectedRow = table.getSelectedRow();
				if (selectedRow >= 0) {
					final int modelRow = table.convertRowIndexToModel(selectedRow);
					final Fleet member = view.getMember(modelRow);
					context.getFrameManager().getGalaxyFrame().locateSolar(member);
				}
			}

		};
		locateAction.setEnabled(false);
		final ToolAction trackAction = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_eye.png"), "track fleet") {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final int selectedRow = table.getSelectedRow();
				if (selectedRow >= 0) {
					final int modelRow = table.convertRowIndexToModel(selectedRow);
					final Fleet member = view.getMember(modelRow);
					context.getFrameManager().getSolarFrame().watch(member);
				}
			}

		};
		trackAction.setEnabled(false);
		final ToolAction designationAction = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_chart_organisation.png"), "change designation") {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Designation[] designations = Designation.values();
				// showInputDialog returns null when the user cancels, which leaves every fleet
				// untouched.
				final Designation designation = (Designation) JOptionPane.showInputDialog(
						FactionAssetViewPanel.this, "Select designation", "Change designation",
						JOptionPane.QUESTION_MESSAGE, null, designations, null);
				if (designation != null) {
					// Each changed row is reported separately so the sorter and any filter on
					// designation are reapplied to it.
					for (final int i : getModelRows(table, table.getSelectedRows())) {
						view.getMember(i).setDesignation(designation);
						view.fireTableRowsUpdated(i, i);
					}
				}
			}

		};
		designationAction.setEnabled(false);
		final ToolAction editRouteAction = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_map_delete.png"), "set route constraint") {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Window windowAncestor = SwingUtilities.getWindowAncestor(FactionAssetViewPanel.this);
				// Gathers the distinct non-null constraints of the selected fleets. The dialog is
				// preset only when exactly one remains: fleets with A, A and none give {A}, so A
				// is shown; A and B give two, so nothing is preset.
				final Set<PlayerRouteConstraint> constraints =
						new HashSet<PlayerRouteConstraint>();
				final int[] modelRows = getModelRows(table, table.getSelectedRows());
				for (final int i : modelRows) {
					final Fleet member = view.getMember(i);
					if (member.getRouteConstraint() != null) {
						constraints.add(member.getRouteConstraint());
					}
				}
				PlayerRouteConstraint constraint = null;
				if (constraints.size() == 1) {
					constraint = constraints.iterator().next();
				}
				final SetRouteConstraintDialog dialog = new SetRouteConstraintDialog(
						windowAncestor, context, faction, constraint);
				dialog.pack();
				dialog.setVisible(true);
				if (!dialog.isCancelled()) {
					final PlayerRouteConstraint chosenConstraint = dialog.getConstraint();
					// Reuses the model rows taken before the modal dialog opened and gives the
					// chosen constraint to every one of them.
					for (final int i : modelRows) {
						view.getMember(i).setRouteConstraint(chosenConstraint);
						view.fireTableRowsUpdated(i, i);
					}
				}
			}

		};
		editRouteAction.setEnabled(false);
		final ToolAction editLimitAction = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_chart_ltr_bar_edit.png"), "set cargo limits") {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Window windowAncestor = SwingUtilities.getWindowAncestor(FactionAssetViewPanel.this);
				// Passes null as the last argument, unlike the route dialog, which gets the shared
				// constraint.
				final SetFreightStoreLimitsDialog dialog = new SetFreightStoreLimitsDialog(
						windowAncestor, context, faction, null);
				dialog.pack();
				dialog.setVisible(true);
				if (!dialog.isCancelled()) {
					final FreightStoreLimits limits = dialog.getLimits();
					// A null result is ignored even when the dialog was not cancelled.
					if (limits != null) {
						for (final int i : getModelRows(table, table.getSelectedRows())) {
							view.getMember(i).setFreightStoreLimits(limits);
							view.fireTableRowsUpdated(i, i);
						}
					}
				}
			}

		};
		editLimitAction.setEnabled(false);
		final ToolAction editInhabitantLimitAction = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_group_edit.png"), "set inhabitant limits") {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final Window windowAncestor = SwingUtilities.getWindowAncestor(FactionAssetViewPanel.this);
				final SetInhabitantLimitsDialog dialog = new SetInhabitantLimitsDialog(
						windowAncestor, context, faction, null);
				dialog.pack();
				dialog.setVisible(true);
				if (!dialog.isCancelled()) {
					final InhabitantLimits limits = dialog.getLimits();
					if (limits != null) {
						for (final int i : getModelRows(table, table.getSelectedRows())) {
							view.getMember(i).setInhabitantLimits(limits);
							view.fireTableRowsUpdated(i, i);
						}
					}
				}
			}

		};
		editInhabitantLimitAction.setEnabled(false);
		final ToolAction informationAction = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_information.png"), "show fleet information") {

			@Override
			public void actionPerformed(final ActionEvent e) {
				// Sends one info request per selected fleet, so selecting three fleets shows
				// three.
				for (final int i : getModelRows(table, table.getSelectedRows())) {
					final InfoGenerator infoGenerator =
							view.getMember(i).getInfoGenerator();
					context.getFrameManager().getFleetFrame().showInfo(infoGenerator);
				}
			}

		};
		informationAction.setEnabled(false);
		final ToolAction destroyAction = new ToolAction(IconLoader
				.getIcon("diaspora/icons/dias_delete.png"), "destroy fleet") {

			@Override
			public void actionPerformed(final ActionEvent e) {
				final int[] modelRows = getModelRows(table, table.getSelectedRows());
				// The && means the confirmation only appears when at least one row is selected.
				if (modelRows.length > 0 && JOptionPane.showConfirmDialog(
						FactionAssetViewPanel.this, "Really delete fleets?",
						"Confirm fleet destruction", JOptionPane.YES_NO_OPTION) ==
						JOptionPane.YES_OPTION) {
					// All fleets are resolved before any is destroyed. If destroy removes rows
					// from the model, looking up the later indices afterwards could return
					// different fleets.
					final Fleet[] fleets = new Fleet[modelRows.length];
					for (int i = 0; i < fleets.length; i++) {
						fleets[i] = view.getMember(modelRows[i]);
					}
					for (final Fleet fleet : fleets) {
						fleet.destroy();
					}
				}
			}

		};
		destroyAction.setEnabled(false);
		toolbar.add(new JButton(locateAction));
		toolbar.add(new JButton(trackAction));
		toolbar.add(new JButton(designationAction));
		toolbar.add(new JButton(editRouteAction));
		toolbar.add(new JButton(editLimitAction));
		toolbar.add(new JButton(editInhabitantLimitAction));
		toolbar.add(new JButton(informationAction));
		// The destroy button is added only in wizard mode; the listener below still toggles its
		// action either way.
		if (context.isWizardMode()) {
			toolbar.add(new JButton(destroyAction));
		}
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(DesignatedString.class,
				new DesignatedStringRenderer());
		table.setDefaultRenderer(SuspendableString.class,
				new SuspendableStringRenderer());
		table.setDefaultRenderer(Long.class, new LongRenderer());
		table.setDefaultRenderer(Integer.class, new IntegerRenderer());
		table.setDefaultRenderer(SuspendableLong.class,
				new SuspendableLongRenderer());
		table.setDefaultRenderer(Double.class, new DoubleRenderer());
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		// The supplies and spares columns override the LongProgress default with a renderer that
		// shows only the value.
		table.getColumnModel().getColumn(FactionAssetView.COL_SUPPLIES).setCellRenderer(
				new LongProgressValueOnlyRenderer());
		table.getColumnModel().getColumn(FactionAssetView.COL_SPARES).setCellRenderer(
				new LongProgressValueOnlyRenderer());
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(final ListSelectionEvent e) {
				// Skips the events sent while a selection is still being dragged and only reacts
				// to the final state.
				if (!e.getValueIsAdjusting()) {
					final int[] selectedRows = table.getSelectedRows();
					// Locate and track act on getSelectedRow alone, so they are enabled only for
					// exactly one row; the other actions loop over all selected rows.
					locateAction.setEnabled(selectedRows.length == 1);
					trackAction.setEnabled(selectedRows.length == 1);
					designationAction.setEnabled(selectedRows.length > 0);
					editRouteAction.setEnabled(selectedRows.length > 0);
					editLimitAction.setEnabled(selectedRows.length > 0);
					editInhabitantLimitAction.setEnabled(selectedRows.length > 0);
					informationAction.setEnabled(selectedRows.length > 0);
					destroyAction.setEnabled(selectedRows.length > 0);
				}
			}

		});

		add(new JScrollPane(table), BorderLayout.CENTER);
		add(getAssetFilterPanel(), BorderLayout.NORTH);
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.EAST);

		setPreferredSize(new Dimension(400, 200));
	}

	@Override
	public void dispose() {
		open = false;
		view.dispose();
	}

	@Override
	public void setParentFrameVisible(final boolean visible) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (visible) {
				// Schedules only when no task exists or the old one was cancelled, so repeated
				// visible calls never stack refresh tasks.
				if (renderFuture == null || renderFuture.isCancelled()) {
					renderFuture = context.getRendererExecutorService()
							.scheduleWithFixedDelay(new Runnable() {

								@Override
								public void run() {
									try {
										// invokeAndWait blocks the executor thread until the
										// update finishes, so with a fixed delay the next refresh
										// starts 50 ms after the last one ended. Exceptions are
										// caught so that a failing update does not end the
										// repeating schedule.
										SwingUtilities.invokeAndWait(renderRunnable);
									} catch (final Exception e) {
										// nop
									}
								}

							}, 50, 50, TimeUnit.MILLISECONDS);
				}
			} else {
				if (renderFuture != null) {
					// cancel(false) lets a refresh already running finish. Clearing the field lets
					// the next visible call schedule again.
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns the lock from BigLock, so starting and stopping the refresh is serialized with other
	 * code that takes that same lock.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	private JPanel getAssetFilterPanel() {
		final JPanel panel = new JPanel(new FlowLayout());
		panel.setBorder(new TitledBorder("Filters"));
		panel.add(wrap(tfName, "Name"));
		// Caret events fire on every caret move, including each typed character and plain clicks,
		// so the filter is rebuilt often.
		tfName.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(final CaretEvent e) {
				setFilter();
			}

		});
		panel.add(wrap(tfSystem, "System"));
		tfSystem.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(final CaretEvent e) {
				setFilter();
			}

		});
		// The first entry holds a null designation, shown as "--", and matches every fleet.
		fleetDesignationFilter.addItem(new DesignationFilter(null));
		for (final Designation designation : Designation.values()) {
			fleetDesignationFilter.addItem(new DesignationFilter(designation));
		}
		fleetDesignationFilter.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				setFilter();
			}

		});
		panel.add(wrap(fleetDesignationFilter, "Designation"));
		// Three states: null matches all, TRUE keeps mobile fleets, FALSE keeps static ones.
		fleetMobilityFilter.addItem(new MobilityFilter(null));
		fleetMobilityFilter.addItem(new MobilityFilter(Boolean.TRUE));
		fleetMobilityFilter.addItem(new MobilityFilter(Boolean.FALSE));
		fleetMobilityFilter.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(final ItemEvent e) {
				setFilter();
			}

		});
		panel.add(wrap(fleetMobilityFilter, "Mobility"));
		return panel;
	}

	private Component wrap(final Component component, final String title) {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder(title));
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Reads the trimmed texts and selected combo items once into finals, so the row filter built
	 * here keeps them until the next call replaces it.
	 */
	private void setFilter() {
		final String name = tfName.getText().trim();
		final String system = tfSystem.getText().trim();
		final DesignationFilter desig = (DesignationFilter) fleetDesignationFilter.getSelectedItem();
		final MobilityFilter mob = (MobilityFilter) fleetMobilityFilter.getSelectedItem();
		// Clears the selection first so rows about to be hidden do not stay selected; the
		// selection listener then disables the actions.
		table.clearSelection();
		tableSorter.setRowFilter(new RowFilter<FactionAssetView, Integer>() {

			@Override
			public boolean include(
					final Entry<? extends FactionAssetView,
							? extends Integer> entry) {
				// The entry identifier is the model row index, so the fleet comes straight from
				// the model.
				final Fleet member = entry.getModel().getMember(entry.getIdentifier());
				// The match is a case-sensitive substring test: "Alpha" matches "Alpha One" but
				// not "alpha one".
				if (name.length() > 0 && !member.getName().contains(name)) {
					return false;
				}
				if (system.length() > 0) {
					final SolarModel solarModel = member.getSolarModel();
					// A fleet without a solar model is hidden whenever any system text is entered.
					if (solarModel == null || !solarModel.getName().contains(system)) {
						return false;
					}
				}
				// Enum values are compared by identity; the null "--" entry skips this test.
				if (desig.designation != null &&
						member.getDesignation() != desig.designation) {
					return false;
				}
				if (mob.mobility != null &&
						mob.mobility.booleanValue() != member.isMobile()) {
					return false;
				}
				return true;
			}

		});
	}

	/**
	 * Wraps a nullable designation so the combo box can show "--" for the match-all choice.
	 */
	private final class DesignationFilter {

		private final Designation designation;

		public DesignationFilter(final Designation designation) {
			this.designation = designation;
		}

		@Override
		public String toString() {
			return designation == null ? "--" : designation.toString();
		}

	}

	/**
	 * Wraps a nullable Boolean so the combo box can show "--", "Mobile" or "Static".
	 */
	private final class MobilityFilter {

		private final Boolean mobility;

		public MobilityFilter(final Boolean mobility) {
			this.mobility = mobility;
		}

		@Override
		public String toString() {
			if (mobility == null) {
				return "--";
			}
			return mobility.booleanValue() ? "Mobile" : "Static";
		}

	}

	/**
	 * Converts each selected view index to its model index in order; an empty selection gives an
	 * empty array. For example, after sorting descending, view row 0 may map to model row 5.
	 */
	private int[] getModelRows(final JTable table, final int[] viewRows) {
		final int[] modelRows = new int[viewRows.length];
		for (int i = 0; i < modelRows.length; i++) {
			modelRows[i] = table.convertRowIndexToModel(viewRows[i]);
		}
		return modelRows;
	}

}
