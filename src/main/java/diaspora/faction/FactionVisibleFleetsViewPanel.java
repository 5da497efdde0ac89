/*
 * Shows the fleets a faction can see in a sortable, filterable Swing table, with toolbar buttons
 * that act on the selected rows. FactionVisibleFleetsView is the table model, and a TableRowSorter
 * sits over it. Each filter widget calls setFilter, which rebuilds the sorter's RowFilter from the
 * current widget values. Each action converts view rows to model rows before looking up fleets.
 * While the parent frame is visible, a task on the context's renderer executor refreshes the model
 * and repaints the table every 50 ms, and the BigLock lock guards starting and stopping that task.
 */
package diaspora.faction;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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

public class FactionVisibleFleetsViewPanel extends InfoPanel {

	private final DiasporaContext context;
	private final Faction faction;
	private final FactionVisibleFleetsView view;
	/**
	 * Cleared by dispose; the shown code never reads it.
	 */
	public boolean open = true;
	private final JTable table;
	private final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
	/**
	 * Starts ascending on column 0 and re-sorts when the model reports updates, so refreshed rows
	 * stay in order.
	 */
	private TableRowSorter<FactionVisibleFleetsView> tableSorter;
	private final JComboBox<DesignationFilter> fleetDesignationFilter = new JComboBox<>();
	private final JComboBox<MobilityFilter> fleetMobilityFilter = new JComboBox<>();
	private final JTextField tfName = new JTextField(15);
	private final JTextField tfSystem = new JTextField(20);
	/**
	 * Touches Swing components, so it runs on the event dispatch thread through invokeAndWait from
	 * the scheduled refresh task.
	 */
	private final Runnable renderRunnable = new Runnable() {
		public void run() {
			view.update();
			table.revalidate();
			table.repaint();
		}
	};
	/**
	 * Null while no refresh is scheduled; read and written only under the shared lock in
	 * setParentFrameVisible.
	 */
	private ScheduledFuture<?> renderFuture;

	public FactionVisibleFleetsViewPanel(DiasporaContext context, Faction f) {
		super("Assets");
		this.context = context;
		faction = f;
		view = new FactionVisibleFleetsView(f);

		setLayout(new BorderLayout());
		table = new JTable(view);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		tableSorter = new TableRowSorter<>(view);
		// Toggling a column that is not yet sorted makes it ascending, so the first column starts
		// sorted ascending.
		tableSorter.toggleSortOrder(0);
		tableSorter.setSortsOnUpdates(true);
		table.setRowSorter(tableSorter);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		ToolAction locateAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_in.png"), "locate fleet") {
			public void actionPerformed(ActionEvent e) {
				// The selected row is a view index, or -1 with no selection; sorting and filtering
				// reorder rows, so it must be converted before calling getMember.
				int selection = table.getSelectedRow();
				if (selection >= 0) {
					selection = table.convertRowIndexToModel(selection);
					Fleet f = view.getMember(selection);
					context.getFrameManager().getGalaxyFrame().locateSolar(f);
				}
			}
		};
		locateAction.setEnabled(false);
		ToolAction trackAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_eye.png"), "track fleet") {
			public void actionPerformed(ActionEvent e) {
				int selection = table.getSelectedRow();
				if (selection >= 0) {
					selection = table.convertRowIndexToModel(selection);
					Fleet f = view.getMember(selection);
					context.getFrameManager().getSolarFrame().watch(f);
				}
			}
		};
		trackAction.setEnabled(false);
		ToolAction informationAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"), "show fleet information") {
			public void actionPerformed(ActionEvent e) {
				// Opens one info display for each selected row, so a selection of three rows asks
				// the fleet frame three times.
				for (int selection : table.getSelectedRows()) {
					selection = table.convertRowIndexToModel(selection);
					InfoGenerator generator = view.getMember(selection).getInfoGenerator();
					context.getFrameManager().getFleetFrame().showInfo(generator);
				}
			}
		};
		informationAction.setEnabled(false);
		ToolAction destroyAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"), "destroy fleet") {
			public void actionPerformed(ActionEvent e) {
				// Selected rows are captured before the modal dialog, so the fleets destroyed are
				// the ones selected when the button was pressed.
				final int[] selections = table.getSelectedRows();
				if (selections.length > 0) {
					String message = "Really delete fleets?";
					String title = "Confirm fleet destruction";
					int answer = JOptionPane.showConfirmDialog(FactionVisibleFleetsViewPanel.this, message, title, JOptionPane.YES_NO_OPTION);
					if (answer == JOptionPane.YES_OPTION) {
						// Every selected row is resolved to a fleet before any destroy call, so
						// all index conversions use the same table state.
						final Fleet[] fleets = new Fleet[selections.length];
						for (int i = 0; i < fleets.length; i++) {
							fleets[i] = view.getMember(table.convertRowIndexToModel(selections[i]));
						}
						for (Fleet f : fleets) {
							f.destroy();
						}
					}
				}
			}
		};
		destroyAction.setEnabled(false);

		toolbar.add(new JButton(locateAction));
		toolbar.add(new JButton(trackAction));
		toolbar.add(new JButton(informationAction));
		// The destroy button appears only in wizard mode; without it the action can still be
		// enabled by selection but cannot be triggered.
		if (context.isWizardMode()) toolbar.add(new JButton(destroyAction));

		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		table.setDefaultRenderer(Long.class, new LongRenderer());

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips the burst of events sent while a drag selection is in progress and reacts
				// only to the final selection.
				if (!e.getValueIsAdjusting()) {
					int[] selections = table.getSelectedRows();
					// Locate and track need exactly one row; information and destroy accept one or
					// more.
					locateAction.setEnabled(selections.length == 1);
					trackAction.setEnabled(selections.length == 1);
					informationAction.setEnabled(selections.length > 0);
					destroyAction.setEnabled(selections.length > 0);
				}
			}
		});

		add(new JScrollPane(table), BorderLayout.CENTER);
		add(getFilterPanel(), BorderLayout.NORTH);
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.EAST);
		setPreferredSize(new Dimension(400, 200));
		// Applies the filter once at construction, so fleets without a solar model or outside
		// monitored systems are hidden from the start.
		setFilter();
	}

	@Override
	public void dispose() {
		open = false;
		view.dispose();
	}

	public void setParentFrameVisible(boolean visible) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (visible) {
				// A second visible=true call does nothing while a task is running, so at most one
				// refresh task exists at a time.
				if (renderFuture == null || renderFuture.isCancelled()) {
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						public void run() {
							// An exception escaping a fixed-delay task stops all later runs;
							// catching it here keeps refreshing after an interrupted or failed
							// repaint.
							try {
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {
							}
						}
					}, 50, 50, TimeUnit.MILLISECONDS);
				}
			} else if (renderFuture != null) {
				// Passing false lets a refresh already in progress finish instead of interrupting
				// the invokeAndWait call.
				renderFuture.cancel(false);
				renderFuture = null;
			}
		} finally {
			lock.unlock();
		}
	}
	
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	private JPanel getFilterPanel() {
		final JPanel panel = new JPanel(new FlowLayout());
		panel.setBorder(new TitledBorder("Filters"));

		panel.add(wrap(tfName, "Name"));
		// Caret events fire on every edit and on plain caret moves, so the filter is rebuilt for
		// each keystroke.
		tfName.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}
		});
		panel.add(wrap(tfSystem, "System"));
		tfSystem.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}
		});

		// The null entry, shown as "--", is added first and so starts selected, which means no
		// designation filtering.
		fleetDesignationFilter.addItem(new DesignationFilter(null));
		for (Designation d : Designation.values()) {
			fleetDesignationFilter.addItem(new DesignationFilter(d));
		}
		// A JComboBox sends both a deselect and a select ItemEvent for one change, so setFilter
		// runs twice for each choice.
		fleetDesignationFilter.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setFilter();
			}
		});
		panel.add(wrap(fleetDesignationFilter, "Designation"));

		fleetMobilityFilter.addItem(new MobilityFilter(null));
		fleetMobilityFilter.addItem(new MobilityFilter(Boolean.TRUE));
		fleetMobilityFilter.addItem(new MobilityFilter(Boolean.FALSE));
		fleetMobilityFilter.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setFilter();
			}
		});
		panel.add(wrap(fleetMobilityFilter, "Mobility"));

		return panel;
	}

	private Component wrap(Component label, String title) {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder(title));
		panel.add(label, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Reads the widget values once; the RowFilter closure keeps these copies until the next call.
	 * Example: name "Alpha" with everything else blank or "--" keeps "Alpha Wing" in a monitored
	 * system, but not "alpha wing", because contains is case-sensitive.
	 */
	private void setFilter() {
		final String name = tfName.getText().trim();
		final String system = tfSystem.getText().trim();
		final DesignationFilter desig = (DesignationFilter) fleetDesignationFilter.getSelectedItem();
		final MobilityFilter mob = (MobilityFilter) fleetMobilityFilter.getSelectedItem();
		// The set of visible rows changes under a new filter, so any old selection is dropped, and
		// the selection listener then disables the actions.
		table.clearSelection();
		tableSorter.setRowFilter(new RowFilter<FactionVisibleFleetsView, Integer>() {
			public boolean include(RowFilter.Entry<? extends FactionVisibleFleetsView, ? extends Integer> entry) {
				// For a TableRowSorter the entry identifier is the model row index, so getMember
				// is called without conversion.
				int selection = entry.getIdentifier();
				Fleet f = entry.getModel().getMember(selection);
				SolarModel solarModel = f.getSolarModel();
				// Fleets with no solar model, or in a system the player is not monitoring, are
				// always excluded, whatever the filter fields hold.
				if (solarModel == null) {
					return false;
				} else if (solarModel.isPlayerMonitored()) {
					// Blank name and system fields are skipped, so an empty text field matches
					// every fleet.
					if (name.length() > 0 && !f.getName().contains(name)) {
						return false;
					} else if (system.length() > 0 && (solarModel == null || !solarModel.getName().contains(system))) {
						return false;
					} else if (desig.designation != null && f.getDesignation() != desig.designation) {
						return false;
					} else {
						// A null mobility lets every fleet pass; TRUE keeps only fleets where
						// isMobile() is true, and FALSE keeps only the rest.
						return !(mob.mobility != null && mob.mobility.booleanValue() != f.isMobile());
					}
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Combo box entry for the mobility filter: null means any fleet, and toString supplies the
	 * label "--", "Mobile" or "Static".
	 */
	private final class MobilityFilter {

		private final Boolean mobility;

		public MobilityFilter(Boolean mobility) {
			this.mobility = mobility;
		}

		public String toString() {
			if (mobility == null) return "--";
			return mobility.booleanValue() ? "Mobile" : "Static";
		}
	}

	/**
	 * Combo box entry for the designation filter: null means any designation and is shown as "--".
	 */
	private final class DesignationFilter {

		private final Designation designation;

		public DesignationFilter(Designation designation) {
			this.designation = designation;
		}

		public String toString() {
			return designation == null ? "--" : designation.toString();
		}
	}
}
