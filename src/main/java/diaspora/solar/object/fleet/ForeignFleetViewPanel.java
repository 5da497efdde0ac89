/*
 * Shows a fleet's members in a sortable, filterable table, with a vertical toolbar of member
 * actions that appears only for player-commandable fleets. Two text fields, two combo boxes and
 * wizard-state changes all rebuild one row filter through setFilter. While the parent frame is
 * visible, the renderer executor refreshes the table model every 100 ms and re-checks the toolbar
 * every second, handing both jobs to the Swing event thread. The move and self-destruct actions
 * pause the game clock, move the selected members into a new fleet, and then either roll the move
 * back or split replenishments and spares between the two fleets. dispose removes the listeners
 * that the constructor registers.
 */
package diaspora.solar.object.fleet;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.WizardStateListener;
import diaspora.command.ToolAction;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.DoubleProperty;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressValueOnlyRenderer;
import diaspora.renderer.LongProperty;
import diaspora.renderer.LongPropertyRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.ZeroIsNullDoublePropertyRenderer;
import diaspora.renderer.ZeroIsNullDoubleRenderer;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * Receives fleet name changes from the fleet descriptor and wizard-mode changes from the context's
 * wizard state; both listeners are registered in the constructor.
 */
public class ForeignFleetViewPanel extends InfoPanel
	implements FleetDescriptorListener, WizardStateListener {
	private static final Logger logger = Logger.getLogger(ForeignFleetViewPanel.class.getName());
	/**
	 * Static renderers are shared by every panel instance, so they must not keep state tied to one
	 * table.
	 */
	private static final TableCellRenderer LONG_RENDERER = new LongRenderer();
	private static final TableCellRenderer DOUBLE_RENDERER = new ZeroIsNullDoubleRenderer();
	private static final TableCellRenderer LONG_PROGRESS_RENDERER = new LongProgressValueOnlyRenderer(true);
	private static final TableCellRenderer DESIGNATION_RENDERER = new DesignationRenderer();
	private static final TableCellRenderer LONG_EQUIPMENT_CAPABILITY_RENDERER = new LongPropertyRenderer();
	private static final TableCellRenderer DOUBLE_EQUIPMENT_CAPABILITY_RENDERER = new ZeroIsNullDoublePropertyRenderer();

	private final Fleet fleet;
	private final DiasporaContext context;
	private final ForeignFleetView view;
	private final JTable table;
	private TableRowSorter<ForeignFleetView> tableSorter;
	private final JLabel labName = new JLabel();
	/**
	 * Stays null when the fleet is not player-commandable; checkTools relies on that null to skip
	 * all toolbar work.
	 */
	private JToolBar toolbar;
	/**
	 * Built for every fleet but only placed in the toolbar by checkTools, which adds or removes it
	 * as the fleet's location changes.
	 */
	private final JButton addStructureAction;
	/**
	 * Handle of the one-second toolbar check, or null while the parent frame is hidden.
	 */
	private ScheduledFuture<?> toolFuture;
	private final Runnable toolRunnable = new Runnable() {
		public void run() {
			checkTools();
		}
	};
	/**
	 * Handle of the 100 ms model refresh, or null while the parent frame is hidden.
	 */
	private ScheduledFuture<?> renderFuture;
	private final Runnable renderRunnable = new Runnable() {
		public void run() {
			view.update();
		}
	};

	private final JComboBox<DesignationFilter> memberDesignationFilter = new JComboBox<DesignationFilter>();
	private final JComboBox<MobilityFilter> memberMobilityFilter = new JComboBox<MobilityFilter>();
	private final JTextField tfType = new JTextField(15);
	private final JTextField tfClass = new JTextField(20);

	/**
	 * Records whether addStructureAction is currently in the toolbar, so checkTools adds or
	 * removes it only once per change rather than on every tick.
	 */
	private boolean addBaseToolShowing = false;

	public ForeignFleetViewPanel(Fleet fleet, DiasporaContext context) {
		super("Members");
		this.fleet = fleet;
		this.context = context;
		view = new ForeignFleetView(fleet);
		this.setLayout(new BorderLayout());
		table = new JTable(view);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		tableSorter = new TableRowSorter<ForeignFleetView>(view);
		// The view is updated every 100 ms while visible, so re-sorting on updates keeps the row
		// order correct as values change.
		tableSorter.setSortsOnUpdates(true);
		// Each toggle on a column that is not the primary key puts it first as ascending, and a
		// second toggle flips it. Column 5 therefore becomes descending, and column 3 then becomes
		// the ascending primary key, so rows sort by column 3 with column 5 descending as the
		// tie-breaker.
		tableSorter.toggleSortOrder(5); /** 2 clicks descend */
		tableSorter.toggleSortOrder(5);
		tableSorter.toggleSortOrder(3); /** 1 click ascends */
		table.setRowSorter(tableSorter);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		table.setDefaultRenderer(Long.class, LONG_RENDERER);
		table.setDefaultRenderer(Double.class, DOUBLE_RENDERER);
		table.setDefaultRenderer(LongProgress.class, LONG_PROGRESS_RENDERER);
		table.setDefaultRenderer(LongProperty.class, LONG_EQUIPMENT_CAPABILITY_RENDERER);
		table.setDefaultRenderer(DoubleProperty.class, DOUBLE_EQUIPMENT_CAPABILITY_RENDERER);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(getMemberFilterPanel(), BorderLayout.NORTH);
		this.add(panel, BorderLayout.CENTER);
		// The button is added to the toolbar later, by checkTools, and only while the fleet is
		// orbiting, linked to a planet or at a resource field.
		addStructureAction = new JButton(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_brick_add.png"),
			"add structure") {
				public void actionPerformed(ActionEvent e) {
					fleet.queryAddStructure(ForeignFleetViewPanel.this);
				}
			});
		/** toolbar only for player-commandable fleets */
		if (fleet.isPlayerCommandable()) {
			toolbar = getToolBar();
			this.add(toolbar, BorderLayout.EAST);
		}
		// Must run after getMemberFilterPanel has filled the combo boxes, because the filter casts
		// their selected items and reads fields on them; an empty combo would give a null item. It
		// also hides docked members right away.
		setFilter();
		// Both registrations are undone in dispose; without that call the descriptor and wizard
		// state keep a reference to this panel.
		fleet.getDescriptor().addFleetDescriptorListener(this);
		context.getWizardState().addWizardStateListener(this);
		setPreferredSize(new Dimension(400, 200));
	}

	private JPanel getMemberFilterPanel() {
		JPanel panel = new JPanel(new FlowLayout());
		panel.setBorder(new TitledBorder("Filters"));
		/** type */
		panel.add(wrap(tfType, "Type"));
		// A caret event fires on every keystroke and caret move, so the row filter is rebuilt on
		// each edit.
		tfType.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}
		});
		/** class */
		panel.add(wrap(tfClass, "Class"));
		tfClass.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}
		});
		/** designation */
		memberDesignationFilter.addItem(new DesignationFilter(null));
		for (Designation designation : Designation.values())
			memberDesignationFilter.addItem(new DesignationFilter(designation));
		memberDesignationFilter.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setFilter();
			}
		});
		panel.add(wrap(memberDesignationFilter, "Designation"));
		/** mobility */
		memberMobilityFilter.addItem(new MobilityFilter(null));
		memberMobilityFilter.addItem(new MobilityFilter(true));
		memberMobilityFilter.addItem(new MobilityFilter(false));
		memberMobilityFilter.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setFilter();
			}
		});
		panel.add(wrap(memberMobilityFilter, "Mobility"));
		return panel;
	}

	private void setFilter() {
		// The trimmed texts and the selected combo items are copied into finals when the filter is
		// built. Later edits take effect only when setFilter runs again.
		final String type = tfType.getText().trim();
		final String clazz = tfClass.getText().trim();
		final DesignationFilter desig = (DesignationFilter) memberDesignationFilter.getSelectedItem();
		final MobilityFilter mob = (MobilityFilter) memberMobilityFilter.getSelectedItem();
		// Row indices mean different members once the filter changes, so the selection is cleared
		// and toolbar actions cannot act on rows picked under the old filter.
		table.clearSelection();
		tableSorter.setRowFilter(new RowFilter<ForeignFleetView, Integer>() {
			public boolean include(RowFilter.Entry<? extends ForeignFleetView, ? extends Integer> entry) {
				// The entry identifier is the model row index, so the member is read straight from
				// the model without converting view indices.
				FleetMember member = entry.getModel().getMember(entry.getIdentifier());
				// Docked members are hidden except in wizard mode, which is why wizardStateChanged
				// has to rebuild this filter.
				if (member.getDockedWith() != null && !context.isWizardMode())
					return false;
				// This is a case-sensitive substring test, and empty text means no restriction.
				// For example, "Frig" keeps a member of type "Frigate" but drops one of type
				// "frigate"; the class field works the same way.
				if (type.length() > 0 && !member.getType().contains(type))
					return false;
				if (clazz.length() > 0 && !member.getTypeClass().contains(clazz))
					return false;
				if (desig.designation != null) {
					if (member.getDesignation() != desig.designation)
						return false;
				}
				if (mob.mobility != null) {
					// A MobilityFilter holding true keeps only members whose isMobile is true, and
					// one holding false keeps only the static members.
					if (mob.mobility.booleanValue() != member.isMobile())
						return false;
				}
				return true;
			}
		});
	}

	/**
	 * Puts the component inside a panel with a titled border, which gives each filter control its
	 * caption.
	 */
	private Component wrap(Component component, String s) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder(s));
		panel.add(component, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Builds six actions that act on the current table selection, converting each view row to a
	 * model row because sorting and filtering reorder the rows.
	 */
	private JToolBar getToolBar() {
		JToolBar bar = new JToolBar(JToolBar.VERTICAL);
		ToolAction changeDesignationAction = new ToolAction(
			IconLoader.getIcon("diaspora/icons/dias_chart_organisation.png"),
			"change designation") {
				public void actionPerformed(ActionEvent e) {
					Designation[] designations = Designation.values();
					// showInputDialog returns null when the dialog is cancelled, and then no
					// member changes. Otherwise the chosen designation goes to every selected
					// member.
					Designation designation = (Designation) JOptionPane.showInputDialog(
						ForeignFleetViewPanel.this, "Select designation",
						"Change designation", JOptionPane.QUESTION_MESSAGE, null, designations, null);
					if (designation != null) {
						for (int row : table.getSelectedRows()) {
							int rowx = table.convertRowIndexToModel(row);
							view.getMember(rowx).setDesignation(designation);
						}
					}
				}
			};
		ToolAction moveAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_bullet.png"),
			"move member to new fleet") {
				// Each action has its own PauseLock. The clock is paused while dialogs are open
				// and released in finally, so it resumes even if the action throws.
				private final PauseLock pauseLock = new PauseLock("fleet split");

				public void actionPerformed(ActionEvent e) {
					context.getClock().pause(pauseLock);
					try {
						int[] selectedRows = table.getSelectedRows();
						List<FleetMember> subject = new LinkedList<FleetMember>();
						for (int row : selectedRows) {
							int rowx = table.convertRowIndexToModel(row);
							FleetMember fleetMember = view.getMember(rowx);
							// Only mobile members are moved; selected static members are left in
							// the fleet without any message.
							if (fleetMember.isMobile())
								subject.add(fleetMember);
						}
						if (subject.size() > 0) {
							/** check designation of biggest element */
							FleetMember biggestMember = null;
							for (FleetMember fleetMember : subject) {
								if (biggestMember == null)
									biggestMember = fleetMember;
								else {
									if (fleetMember.getVolume() > biggestMember.getVolume())
										biggestMember = fleetMember;
								}
							}
							Designation designation =
								((biggestMember != null) ? biggestMember.getDesignation() : fleet.getDesignation());
							Window ancestor = SwingUtilities.getWindowAncestor(ForeignFleetViewPanel.this);
							NewFleetDialog newFleetDialog = new NewFleetDialog(ancestor,
								fleet.getFaction(), context, designation, fleet.getFreightStoreLimitID());
							newFleetDialog.pack();
							newFleetDialog.setVisible(true);
							if (!newFleetDialog.isCancelled()) {
								String fleetName = newFleetDialog.getName();
								// The new fleet gets a fresh UID from the UID manager and the name
								// entered in the dialog, and is initialised before any member
								// joins it.
								FleetDescriptor descriptor =
									new FleetDescriptor(context.getUIDManager().obtainFleetUID(), fleetName);
								Fleet fleet = new Fleet(descriptor);
								fleet.init(context);
								// Members are reassigned in descending order of volume, so the
								// largest joins the new fleet first.
								Collections.sort(subject, new Comparator<FleetMember>() {
									public int compare(FleetMember fm1, FleetMember fm2) {
										return Long.compare(fm2.getVolume(), fm1.getVolume());
									}
								});
								for (FleetMember fleetMember : subject)
									fleetMember.setFleet(fleet);
								// spawnFrom runs after the members have moved, and the designation
								// and freight limit chosen in the dialog are applied after it.
								fleet.spawnFrom(ForeignFleetViewPanel.this.fleet);
								fleet.setDesignation(newFleetDialog.getDesignation());
								fleet.setFreightStoreLimitID(newFleetDialog.getLimitID());

								// If the source fleet has no constituents left, its freight store
								// is merged with the new fleet's. The new fleet takes its
								// inhabitants, replenishments and spares, and the emptied source
								// is destroyed.
								if (ForeignFleetViewPanel.this.fleet.getConstituents().size() == 0) {
									/** whole fleet is moved */
									ForeignFleetViewPanel.this.fleet.getFreightStore().mergeWith(fleet.getFreightStore());
									fleet.addInhabitants(ForeignFleetViewPanel.this.fleet.getInhabitantModels());
									fleet.setReplenishments(ForeignFleetViewPanel.this.fleet.getReplenishments());
									fleet.setSpares(ForeignFleetViewPanel.this.fleet.getSpares());
									ForeignFleetViewPanel.this.fleet.destroy();
								} else {
									/** some fleet members are re-allocated to a new fleet; allow the player to split crew/freight */
									FleetSplitDialog splitDialog = new FleetSplitDialog(
										SwingUtilities.getWindowAncestor(ForeignFleetViewPanel.this), ForeignFleetViewPanel.this.fleet, fleet, context);
									splitDialog.pack();
									splitDialog.setVisible(true);
									// On cancel the move is undone: members go back to the source,
									// the freight stores are merged, inhabitants are returned and
									// the new fleet is destroyed.
									if (splitDialog.isCancelled()) {
										for (FleetMember fleetMember : subject)
											fleetMember.setFleet(ForeignFleetViewPanel.this.fleet);
										fleet.getFreightStore().mergeWith(ForeignFleetViewPanel.this.fleet.getFreightStore());
										ForeignFleetViewPanel.this.fleet.addInhabitants(fleet.getInhabitantModels());
										fleet.destroy();
									} else {
										/** reallocate replenishments and maintenance containers */
										long capacity = ForeignFleetViewPanel.this.fleet.getTotalAccommodation() + fleet.getTotalAccommodation();
										double repl = ForeignFleetViewPanel.this.fleet.getReplenishments();
										if (capacity > 0) {
											ForeignFleetViewPanel.this.fleet.setReplenishments(
												(long) (repl * ForeignFleetViewPanel.this.fleet.getTotalAccommodation()
													/ capacity));
											fleet.setReplenishments((long) (repl
												* fleet.getTotalAccommodation() / capacity));
										}
										// Spares are split the same way but weighted by total
										// maintenance. The original spares count is read before
										// either fleet is updated.
										capacity = ForeignFleetViewPanel.this.fleet.getTotalMaintenance() + fleet.getTotalMaintenance();
										repl = ForeignFleetViewPanel.this.fleet.getSpares();
										if (capacity > 0) {
											ForeignFleetViewPanel.this.fleet.setSpares(
												(long) (repl * ForeignFleetViewPanel.this.fleet.getTotalMaintenance()
													/ capacity));
											fleet.setSpares((long) (repl
												* fleet.getTotalMaintenance() / capacity));
										}
									}
									// The split dialog is disposed whether or not it was
									// cancelled.
									splitDialog.dispose();
								}
							}
						} else {
							JOptionPane.showMessageDialog(ForeignFleetViewPanel.this,
								"No mobile members selected",
								"Cannot create new fleet", JOptionPane.ERROR_MESSAGE);
						}
					} finally {
						context.getClock().release(pauseLock);
					}
				}
			};
		ToolAction dockAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_connect.png"),
			"dock member") {
				private final PauseLock pauseLock = new PauseLock("docking");

				public void actionPerformed(ActionEvent e) {
					context.getClock().pause(pauseLock);
					try {
						int[] selectedRows = table.getSelectedRows();
						List<FleetMember> subject = new LinkedList<FleetMember>();
						// The total volume of the selected mobile members, which a dock must be
						// able to hold.
						long requiredCapacity = 0;
						for (int row : selectedRows) {
							int rowx = table.convertRowIndexToModel(row);
							FleetMember fleetMember = view.getMember(rowx);
							if (fleetMember.isMobile()) {
								requiredCapacity += fleetMember.getVolume();
								subject.add(fleetMember);
							}
						}
						if (subject.size() > 0) {
							List<FleetMember> available = new LinkedList<FleetMember>();
							// A selected member is a candidate dock for the other selected members,
							// its own volume aside, whenever its available capacity is large enough.
							for (FleetMember fleetMember : fleet.getConstituents()) {
								final boolean isSelected = subject.contains(fleetMember);
								// For example, with selected A (volume 50) and B (volume 30), 80
								// is required. A qualifies as a dock with 40 available because 40
								// >= 80 - 50. An unselected member needs the full 80, and a lone
								// selected member is never offered.
								if ((!isSelected || subject.size() > 1) && fleetMember.getDockModel().getAvailableCapacity()
									>= requiredCapacity - (isSelected ? fleetMember.getVolume() : 0))
									available.add(fleetMember);
							}
							if (available.size() == 0) {
								JOptionPane.showMessageDialog(ForeignFleetViewPanel.this,
									"No fleet members have sufficient available capacity",
									"Unable to dock", JOptionPane.ERROR_MESSAGE);
							} else {
								// Candidates are sorted by descending available capacity, so
								// choices[0], the default in the dialog, is the roomiest dock.
								Collections.sort(available, new Comparator<FleetMember>() {
									public int compare(FleetMember fm1, FleetMember fm2) {
										return Long.compare(fm2.getDockModel().getAvailableCapacity(),
											fm1.getDockModel().getAvailableCapacity());
									}
								});
								FleetMember[] choices = available.toArray(new FleetMember[available.size()]);
								FleetMember dock = (FleetMember) JOptionPane.showInputDialog(ForeignFleetViewPanel.this,
									"Select dock", "Select dock", JOptionPane.PLAIN_MESSAGE,
									null, choices, choices[0]);
								if (dock != null) {
									for (FleetMember fleetMember : subject)
										if (fleetMember != dock) fleetMember.setDocked(dock);
								}
							}
						} else {
							JOptionPane.showMessageDialog(ForeignFleetViewPanel.this,
								"No mobile fleet members selected",
								"Unable to dock", JOptionPane.ERROR_MESSAGE);
						}
					} finally {
						context.getClock().release(pauseLock);
					}
				}
			};
		ToolAction undockAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_disconnect.png"),
			"undock member") {
				private final PauseLock pauseLock = new PauseLock("undocking");

				public void actionPerformed(ActionEvent e) {
					context.getClock().pause(pauseLock);
					try {
						// Every selected row is undocked, with no mobility check and no
						// confirmation.
						for (int row : table.getSelectedRows()) {
							int rowx = table.convertRowIndexToModel(row);
							FleetMember fleetMember = view.getMember(rowx);
							fleetMember.undock();
						}
					} finally {
						context.getClock().release(pauseLock);
					}
				}
			};
		ToolAction propertiesAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"),
			"show member properties") {
				public void actionPerformed(ActionEvent e) {
					// Opens one info view for each selected member in the fleet member frame.
					for (int row : table.getSelectedRows()) {
						int rowx = table.convertRowIndexToModel(row);
						FleetMember member = view.getMember(rowx);
						InfoGenerator infoGenerator = member.getInfoGenerator();
						context.getFrameManager().getFleetMemberFrame().showInfo(infoGenerator);
					}
				}
			};
		ToolAction selfDestructAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"), "self-destruct") {
			private final PauseLock pauseLock = new PauseLock("fleet member destruction");

			public void actionPerformed(ActionEvent e) {
				context.getClock().pause(pauseLock);
				try {
					int[] selectedRows = table.getSelectedRows();
					List<FleetMember> subject = new LinkedList<FleetMember>();
					for (int row : selectedRows) {
						int rowx = table.convertRowIndexToModel(row);
						subject.add(view.getMember(rowx));
					}
					// If the selection covers as many members as the fleet has, the whole fleet is
					// destroyed instead of being split.
					if (subject.size() == fleet.getNumberOfMembers()) {
						/** all members are being destroyed; just blow up the whole fleet */
						int rpl = JOptionPane.showOptionDialog(ForeignFleetViewPanel.this,
							"Confirm self-destruct of entire fleet",
							"Confirm self-destruct", JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE, null, new Object[] { "Yes", "No" }, "No");
						// The options are {"Yes", "No"}, so choosing "Yes" returns index 0, which
						// equals YES_OPTION. "No" returns 1 and closing the dialog returns
						// CLOSED_OPTION (-1); neither destroys anything.
						if (rpl == JOptionPane.YES_OPTION)
							fleet.destroy();
					} else if (subject.size() > 0) {
						/** check designation of biggest element */
						FleetMember biggestMember = null;
						for (FleetMember fleetMember : subject) {
							if (biggestMember == null)
								biggestMember = fleetMember;
							else {
								if (fleetMember.getVolume() > biggestMember.getVolume())
									biggestMember = fleetMember;
							}
						}
						Designation designation =
							((biggestMember != null) ? biggestMember.getDesignation() : fleet.getDesignation());
						// Creates a temporary fleet named "Condemned" to hold the members chosen
						// for destruction, using the same reassignment order as the move action.
						String fleetName = "Condemned";
						FleetDescriptor descriptor =
							new FleetDescriptor(context.getUIDManager().obtainFleetUID(), fleetName);
						Fleet fleet = new Fleet(descriptor);
						fleet.init(context);
						Collections.sort(subject, new Comparator<FleetMember>() {
							public int compare(FleetMember fm1, FleetMember fm2) {
								return Long.compare(fm2.getVolume(), fm1.getVolume());
							}
						});
						for (FleetMember fleetMember : subject)
							fleetMember.setFleet(fleet);
						fleet.spawnFrom(ForeignFleetViewPanel.this.fleet);
						// FleetMemberDestroyDialog is given both the source fleet and the
						// temporary fleet.
						FleetMemberDestroyDialog destroyDialog = new FleetMemberDestroyDialog(
							SwingUtilities.getWindowAncestor(ForeignFleetViewPanel.this), ForeignFleetViewPanel.this.fleet, fleet, context);
						destroyDialog.pack();
						destroyDialog.setVisible(true);
						// On cancel the same rollback as in the move action is applied, and the
						// temporary fleet is destroyed.
						if (destroyDialog.isCancelled()) {
							for (FleetMember fleetMember : subject)
								fleetMember.setFleet(ForeignFleetViewPanel.this.fleet);
							fleet.getFreightStore().mergeWith(ForeignFleetViewPanel.this.fleet.getFreightStore());
							ForeignFleetViewPanel.this.fleet.addInhabitants(fleet.getInhabitantModels());
							fleet.destroy();
						} else {
							/** reallocate replenishments and maintenance */
							long capacity = ForeignFleetViewPanel.this.fleet.getTotalAccommodation() + fleet.getTotalAccommodation();
							double repl = ForeignFleetViewPanel.this.fleet.getReplenishments();
							if (capacity > 0L) {
								ForeignFleetViewPanel.this.fleet.setReplenishments(
									(long) (repl * ForeignFleetViewPanel.this.fleet.getTotalAccommodation() / capacity));
								fleet.setReplenishments((long) (repl * fleet.getTotalAccommodation() / capacity));
							}
							capacity = ForeignFleetViewPanel.this.fleet.getTotalMaintenance() + fleet.getTotalMaintenance();
							repl = ForeignFleetViewPanel.this.fleet.getSpares();
							if (capacity > 0L) {
								ForeignFleetViewPanel.this.fleet.setSpares(
									(long) (repl * ForeignFleetViewPanel.this.fleet.getTotalMaintenance() / capacity));
								fleet.setSpares((long) (repl * fleet.getTotalMaintenance() / capacity));
							}
							/** destroy faux container fleet */
							fleet.destroy();
						}
						// The destroy dialog is disposed whether or not it was cancelled.
						destroyDialog.dispose();
					}
				} finally {
					context.getClock().release(pauseLock);
				}
			}
		};
		bar.add(new JButton(changeDesignationAction));
		bar.add(new JButton(moveAction));
		bar.add(new JButton(dockAction));
		bar.add(new JButton(undockAction));
		bar.add(new JButton(selfDestructAction));
		bar.add(new JButton(propertiesAction));
		// The toolbar is not floatable, so it stays fixed in the panel's east region.
		bar.setFloatable(false);
		return bar;
	}

	/**
	 * Undoes the listener registrations made in the constructor. The periodic tasks are stopped
	 * separately, by setParentFrameVisible(false).
	 */
	public void dispose() {
		view.dispose();
		fleet.getDescriptor().removeFleetDescriptorListener(this);
		context.getWizardState().removeWizardStateListener(this);
	}

	/**
	 * Swing components must be changed on the event thread, so the new name is posted there with
	 * invokeLater.
	 */
	public void nameChanged(FleetDescriptor fleet, String oldName, final String newName) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				labName.setText(newName);
			}
		});
	}

	@Override
	public void setParentFrameVisible(boolean visible) {
		// Runs under the shared BigLock, so scheduling and cancelling cannot interleave with other
		// code that holds that lock.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (visible) {
				// A task is scheduled only if none exists or the old one was cancelled, so showing
				// the frame twice does not start duplicate tasks.
				if (toolFuture == null || toolFuture.isCancelled()) {
					toolFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						public void run() {
							try {
								// invokeAndWait blocks the executor thread until the event thread
								// has run the job. With a fixed delay, the next run starts one
								// second after the last one ends, so runs cannot pile up.
								// Exceptions are ignored so the schedule keeps running.
								SwingUtilities.invokeAndWait(toolRunnable);
							} catch (Exception e) {}
						}
					}, 0, 1, TimeUnit.SECONDS);
				}
				if (renderFuture == null || renderFuture.isCancelled()) {
					renderFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						public void run() {
							try {
								// The model refresh runs on the event thread every 100 ms, after a
								// first delay of 100 ms.
								SwingUtilities.invokeAndWait(renderRunnable);
							} catch (Exception e) {}
						}
					}, 100, 100, TimeUnit.MILLISECONDS);
				}
			} else {
				if (toolFuture != null) {
					// cancel(false) lets a run already in progress finish. The field is then set
					// to null so the next show schedules a new task.
					toolFuture.cancel(false);
					toolFuture = null;
				}
				if (renderFuture != null) {
					renderFuture.cancel(false);
					renderFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}

	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Called from the toolbar tick, and posts its work again with invokeLater. It takes BigLock
	 * while reading the fleet's location. The add-structure button appears when the fleet is
	 * orbiting something, is linked to a planet or is at a resource field, and is removed
	 * otherwise.
	 */
	private void checkTools() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ReentrantLock lock = getLock();
				lock.lock();
				try {
					/** no toolbar for non-commandable fleets */
					if (toolbar == null)
						return;
					/** are we orbiting something, linked to a planet or at a resource field */
					if (fleet.getOrbiting() != null || fleet.getLinkedPlanet() != null || fleet.getOrbitingResourceField() != null) {
						if (addBaseToolShowing == false) {
							toolbar.add(addStructureAction);
							// After changing the toolbar's children, invalidate and repaint make
							// the added or removed button show on screen.
							toolbar.invalidate();
							toolbar.repaint();
							addBaseToolShowing = true;
						}
					} else {
						if (addBaseToolShowing) {
							toolbar.remove(addStructureAction);
							toolbar.invalidate();
							toolbar.repaint();
							addBaseToolShowing = false;
						}
					}
				} finally {
					lock.unlock();
				}
			}
		});
	}

	/**
	 * Whether docked members are shown depends on wizard mode, so the filter is rebuilt on the
	 * event thread.
	 */
	public void wizardStateChanged(final boolean wizard) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setFilter();
			}
		});
	}

	/**
	 * A combo box item for the mobility filter: null shows as "--" and matches every member, and
	 * true or false match mobile or static members.
	 */
	private final class MobilityFilter {
		private final Boolean mobility;

		public MobilityFilter(Boolean mobility) {
			this.mobility = mobility;
		}

		@Override
		public String toString() {
			if (mobility == null)
				return "--";
			return (mobility.booleanValue() ? "Mobile" : "Static");
		}

	}

	/**
	 * A combo box item for the designation filter: null shows as "--" and matches every
	 * designation, and any other value matches only members with that designation.
	 */
	private final class DesignationFilter {
		private final Designation designation;

		public DesignationFilter(Designation designation) {
			this.designation = designation;
		}

		@Override
		public String toString() {
			return (designation == null) ? "--" : designation.toString();
		}
	}
}
