/*
 * Builds the shipyard panel for one fleet member: an orders table showing the shipyard's
 * construction queue, and an options table listing the faction's ship designs that can be queued.
 * Both tables read from views wrapping the shipyard model and the faction's designs. Toolbar
 * actions write back to the model by adding, removing, reordering, suspending or resuming
 * constructions. The design list is filtered by the text fields, the designation box, the
 * shipyard's capacity and the faction's hull architecture proficiency. While the parent frame is
 * visible, that filter is re-applied every five seconds under the shared big lock so capacity and
 * proficiency changes show up.
 */
package diaspora.installation;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.faction.Faction;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.FactionKnowledgeListener;
import diaspora.faction.FactionShipDesignView;
import diaspora.faction.Proficiency;
import diaspora.faction.ProficiencyLevel;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.SuspendableString;
import diaspora.renderer.SuspendableStringRenderer;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullConstruction;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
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
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

public class InstallationShipyardViewPanel extends InfoPanel {
	/**
	 * Groups thousands with no decimals, so 12345 displays as "12,345".
	 */
	private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");
	private static final TableCellRenderer LONG_RENDERER = new LongRenderer();
	private static final TableCellRenderer SUSPENDABLE_STRING_RENDERER = new SuspendableStringRenderer();
	
	private final DiasporaContext context;
	private final InstallationShipyardModel model;
	private final InstallationShipyardView ordersView;
	private final FactionShipDesignView optionsView;
	/**
	 * Stays null until createOptionsPanel assigns it, so updateOptionsFilter must not run before
	 * that point.
	 */
	private TableRowSorter<FactionShipDesignView> optionsSorter;
	private final FleetMember fleetMember;
	private final Faction faction;
	
	/**
	 * Re-applies the options filter while holding the shared lock; the periodic task runs this on
	 * the event thread through invokeAndWait.
	 */
	private final Runnable filterRunnable = new Runnable() {
		
		@Override
		public void run() {
			ReentrantLock lock = getLock();
			lock.lock();
			try {
				updateOptionsFilter();
			} finally {
				lock.unlock();
			}
		}
	};
	
	private final JComboBox<DesignationFilter> memberDesignationFilter = new JComboBox<>();
	private final JTextField tfType = new JTextField(15);
	private final JTextField tfClass = new JTextField(20);
	/**
	 * Handle of the periodic filter refresh; null whenever no refresh is scheduled.
	 */
	private ScheduledFuture<?> filterFuture;
	private final JLabel maxShipHullClassLabel = new JLabel("--");
	/**
	 * Keeps the max hull class label in step with the faction's hull architecture level. Callbacks
	 * can come from any thread, so the label update is always posted to the event thread.
	 */
	private final FactionKnowledgeListener factionKnowledgerListener = new FactionKnowledgeListener() {
		
		@Override
		public void factionKnowledgeImage(final FactionKnowledge knowledge, Map<Proficiency, ProficiencyLevel> values) {
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					maxShipHullClassLabel.setText(String.format("%24s",
							DECIMAL_FORMAT.format(knowledge.get(Proficiency.HullArchitecture).intValue())));
				}
			});
		}
		
		@Override
		public void factionProficiencyChanged(FactionKnowledge knowledge, Proficiency proficiency,
				final ProficiencyLevel value) {
			// Only hull architecture changes affect this label; other proficiencies are ignored.
			if(proficiency == Proficiency.HullArchitecture) {
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						maxShipHullClassLabel.setText(String.format("%24s",
								DECIMAL_FORMAT.format(value.intValue())));
					}
				});
			}
		}
	};
	
	/**
	 * All locking in this panel goes through the one lock from BigLock, so panel code and anything
	 * else that takes that lock run one at a time.
	 */
	private ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * The faction is read from the fleet member's fleet once and kept. The knowledge listener is
	 * registered here and removed only in dispose.
	 */
	public InstallationShipyardViewPanel(FleetMember fleetMember, DiasporaContext context, InstallationShipyardModel model) {
		super("Shipyard");
		
		this.fleetMember = fleetMember;
		this.faction = fleetMember.getFleet().getFaction();
		this.context = context;
		this.model = model;
		this.ordersView = new InstallationShipyardView(model);
		this.optionsView = new FactionShipDesignView(faction);
		
		maxShipHullClassLabel.setFont(maxShipHullClassLabel.getFont().deriveFont(16.0f));
		maxShipHullClassLabel.setText(DECIMAL_FORMAT.format(
				fleetMember.getFleet().getFaction().getFactionKnowledge().get(
						Proficiency.HullArchitecture).intValue()));
		
		faction.getFactionKnowledge().addFactionKnowledgeListener(factionKnowledgerListener);
		
		setLayout(new BorderLayout());
		
		JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		pane.setTopComponent(createOrdersPanel());
		pane.setBottomComponent(createOptionsPanel());
		// Gives the orders and options halves equal shares of any extra height.
		pane.setResizeWeight(0.5);
		pane.setOneTouchExpandable(true);
		add(pane, BorderLayout.CENTER);
		
		{
			JPanel panel = new JPanel(new BorderLayout());
			panel.setBorder(new TitledBorder("Capacity"));
			
			panel.add(ordersView.getCapacityProgress(), BorderLayout.CENTER);
			
			add(panel, BorderLayout.NORTH);
		}
		
		setPreferredSize(new Dimension(400, 200));
	}
	
	public FleetMember getFleetMember() {
		return fleetMember;
	}
	
	/**
	 * Builds the queue table and its toolbar. The table has no row sorter, so its view rows match
	 * model rows. Single-interval selection keeps the selected rows contiguous, which the priority
	 * actions depend on.
	 */
	private JPanel createOrdersPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder("Orders"));
		
		final JTable table = new JTable(ordersView);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		table.setDefaultRenderer(LongProgress.class, new LongProgressRenderer());
		table.setDefaultRenderer(Long.class, LONG_RENDERER);
		table.setDefaultRenderer(SuspendableString.class, SUSPENDABLE_STRING_RENDERER);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		
		final ToolAction destroyAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_delete.png"),
				"abort construction") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Does nothing on an empty selection; otherwise the user must confirm, and the
				// wording is singular or plural to match the row count.
				int[] rows = table.getSelectedRows();
				
				if(rows.length > 0) {
					String msg = rows.length == 1 ?
							"Really abort construction?" : "Really abort " + rows.length + " constructions?";
					if(JOptionPane.showOptionDialog(InstallationShipyardViewPanel.this, msg,
							"Confirm Abort", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null,
							null) == JOptionPane.OK_OPTION) {
						// Resolves every selected construction before removing any, because each
						// removal shifts the row indexes of the rows after it.
						MobileHullConstruction[] constructions = new MobileHullConstruction[rows.length];
						
						for(int i = 0; i < rows.length; i++) {
							constructions[i] = ordersView.getMember(table.convertRowIndexToModel(rows[i]));
						}
						
						for(MobileHullConstruction construction : constructions) {
							// Each construction is removed from the shipyard model and then
							// destroyed.
							model.remove(construction);
							construction.destroy();
						}
					}
				}
			}
		};
		destroyAction.setEnabled(false);
		
		final ToolAction designationAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_chart_organisation.png"),
				"change designation") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A cancelled dialog returns null and leaves every row unchanged.
				Designation[] designations = Designation.values();
				Designation newDesignation = (Designation) JOptionPane.showInputDialog(
						InstallationShipyardViewPanel.this, "Select designation", "Change designation",
						JOptionPane.QUESTION_MESSAGE, null, designations, null);
				
				if(newDesignation == null) return;
				
				for(int row : table.getSelectedRows()) {
					int member = table.convertRowIndexToModel(row);
					ordersView.getMember(member).setDesignation(newDesignation);
					// Fires an update for each changed row so the table repaints the new
					// designation.
					ordersView.fireTableRowsUpdated(member, member);
				}
			}
		};
		designationAction.setEnabled(false);
		
		final ToolAction moveUpAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_up.png"),
				"increase priority") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Holds the shared lock so the queue order cannot change between reading the
				// selection and shifting.
				ReentrantLock lock = getLock();
				lock.lock();
				try {
					int[] rows = table.getSelectedRows();
					int count = rows.length;
					if(count > 0) {
						int index = rows[0];
						// A block that already starts at row 0 cannot move up. With rows 2 to 4
						// selected, count is 3, so shift(1, 4) is called and the selection moves
						// to rows 1 to 3.
						if(index > 0) {
							model.shift(index - 1, index + count - 1);
							table.getSelectionModel().setSelectionInterval(rows[0] - 1, rows[rows.length - 1] - 1);
						}
					}
					
				} finally {
					lock.unlock();
				}
			}
		};
		moveUpAction.setEnabled(false);
		
		final ToolAction moveDownAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_down.png"),
				"decrease priority") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				ReentrantLock lock = getLock();
				lock.lock();
				try {
					int[] rows = table.getSelectedRows();
					int count = rows.length;
					if(count > 0) {
						// Uses the last selected row. A block that ends at the bottom row stays
						// put. With rows 2 to 4 selected, shift(5, 2) is called and the selection
						// moves to rows 3 to 5.
						int index = rows[count - 1];
						if(index < ordersView.getRowCount() - 1) {
							model.shift(index + 1, index - count + 1);
							
							table.getSelectionModel().setSelectionInterval(rows[0] + 1, rows[rows.length - 1] + 1);
						}
					}
					
				} finally {
					lock.unlock();
				}
			}
		};
		moveDownAction.setEnabled(false);
		
		final ToolAction propertiesAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"),
				"show build properties") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the build information of each selected construction in the construction
				// frame.
				for(int row : table.getSelectedRows()) {
					MobileHullConstruction construction = ordersView.getMember(table.convertRowIndexToModel(row));
					context.getFrameManager().getConstructionFrame().showInfo(construction.getInfoGenerator());
				}
			}
		};
		propertiesAction.setEnabled(false);
		
		final JButton resumeConstruction = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_go.png"));
		final JButton suspendConstruction = new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_error.png"));
		
		resumeConstruction.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The suspended flag is stored on the installation's real-estate model, not on the
				// construction. Each selected row clears that flag and refreshes its row in the
				// model.
				for(int row : table.getSelectedRows()) {
					MobileHullConstruction construction = ordersView.getMember(table.convertRowIndexToModel(row));
					construction.getInstallationConstruction().getInstallation().getRealEstateModel()
							.updateConstructionSuspended(false);
					model.update(construction);
				}
				
				// After resuming, the queue is checked again; the suspend handler makes no such
				// call.
				model.checkQueue();
				
				// The buttons are set directly here. The selection listener sets them again on the
				// next selection change.
				resumeConstruction.setEnabled(false);
				suspendConstruction.setEnabled(true);
			}
		});
		resumeConstruction.setEnabled(false);
		resumeConstruction.setToolTipText("resume construction");
		
		suspendConstruction.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				for(int row : table.getSelectedRows()) {
					MobileHullConstruction construction = ordersView.getMember(table.convertRowIndexToModel(row));
					construction.getInstallationConstruction().getInstallation().getRealEstateModel()
							.updateConstructionSuspended(true);
					model.update(construction);
				}
				
				suspendConstruction.setEnabled(false);
				resumeConstruction.setEnabled(true);
			}
		});
		suspendConstruction.setEnabled(false);
		suspendConstruction.setToolTipText("suspend construction");
		
		JButton btDestroy = new JButton(destroyAction);
		JButton btDesignation = new JButton(designationAction);
		JButton btMoveUp = new JButton(moveUpAction);
		JButton btMoveDown = new JButton(moveDownAction);
		JButton btProperties = new JButton(propertiesAction);
		
		JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		toolbar.add(btDestroy);
		toolbar.add(btDesignation);
		toolbar.add(btMoveUp);
		toolbar.add(btMoveDown);
		toolbar.add(btProperties);
		toolbar.add(resumeConstruction);
		toolbar.add(suspendConstruction);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Runs only once a selection gesture has finished, so the button states are not
				// recomputed on every drag step.
				if(!e.getValueIsAdjusting()) {
					int[] selected = table.getSelectedRows();
					destroyAction.setEnabled(selected.length > 0);
					designationAction.setEnabled(selected.length > 0);
					moveUpAction.setEnabled(selected.length > 0);
					moveDownAction.setEnabled(selected.length > 0);
					propertiesAction.setEnabled(selected.length > 0);
					
					// Each button is enabled if any selected row has a state it can change.
					// Selecting one suspended row and one running row enables both resume and
					// suspend; an empty selection disables both.
					boolean anySuspended = false;
					boolean anyNotSuspended = false;
					for(int row : selected) {
						MobileHullConstruction construction = ordersView.getMember(table.convertRowIndexToModel(row));
						boolean isSuspended = construction.getInstallationConstruction().getInstallation()
								.getRealEstateModel().isConstructionSuspended();
						anySuspended = anySuspended || isSuspended;
						anyNotSuspended = anyNotSuspended || !(isSuspended);
					}
					
					suspendConstruction.setEnabled(anyNotSuspended);
					resumeConstruction.setEnabled(anySuspended);
				}
			}
		});
		
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		toolbar.setFloatable(false);
		panel.add(toolbar, BorderLayout.EAST);
		panel.setPreferredSize(new Dimension(800, 400));
		
		return panel;
	}
	
	/**
	 * Reads the current filter inputs once and installs a new row filter built from them. A design
	 * is shown only if it passes every test in turn: type and class contain the typed text (an
	 * empty field matches anything), its designation matches the chosen one unless the choice is
	 * "--", its volume fits the shipyard's specified capacity, and its combat initiative does not
	 * exceed the faction's current hull architecture level.
	 */
	public void updateOptionsFilter() {
		final String type = tfType.getText().trim();
		final String clazz = tfClass.getText().trim();
		// Never null, because the first item added to the box is the "--" entry and the box
		// selects it by default.
		final DesignationFilter desig = (DesignationFilter) memberDesignationFilter.getSelectedItem();
		
		optionsSorter.setRowFilter(new RowFilter<FactionShipDesignView, Integer>() {
			
			@Override
			public boolean include(Entry<? extends FactionShipDesignView, ? extends Integer> entry) {
				// The entry identifier is a model row index, so the design is fetched from the
				// model, not by view position.
				MobileHullDesign member = entry.getModel().getMember(entry.getIdentifier().intValue());
				
				if(type.length() > 0 && !member.getType().contains(type)) {
					return false;
					
				} else if(clazz.length() > 0 && !member.getTypeClass().contains(clazz)) {
					return false;
					
				} else if(desig.designation != null && member.getDesignation() != desig.designation) {
					return false;
					
				} else if(member.getVolume() > model.getSpecifiedShipyardCapacity()) {
					return false;
					
				} else if(member.getCombatInitiative() > fleetMember.getFleet().getFaction()
						.getFactionKnowledge().get(Proficiency.HullArchitecture).intValue()) {
					
					return false;
				} else {
					return true;
				}
			}
		});
	}
	
	/**
	 * Builds the filter row. Each text field re-filters on every caret update, so the list follows
	 * typing at once.
	 */
	private JPanel getOptionsFilterPanel() {
		JPanel panel = new JPanel(new FlowLayout());
		panel.setBorder(new TitledBorder("Filters"));
		
		{
			panel.add(getTitledComponent(tfType, "Type"));
			tfType.addCaretListener(new CaretListener() {
				
				@Override
				public void caretUpdate(CaretEvent e) {
					updateOptionsFilter();
				}
			});
		}
		{
			panel.add(getTitledComponent(tfClass, "Class"));
			tfClass.addCaretListener(new CaretListener() {
				
				@Override
				public void caretUpdate(CaretEvent e) {
					updateOptionsFilter();
				}
			});
		}
		{
			// The null entry stands for any designation and is shown as "--".
			memberDesignationFilter.addItem(new DesignationFilter(null));
			for(Designation des : Designation.values()) {
				memberDesignationFilter.addItem(new DesignationFilter(des));
			}
			// Item events arrive for both deselection and selection, so each change of choice
			// re-filters twice.
			memberDesignationFilter.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					updateOptionsFilter();
				}
			});
			
			panel.add(getTitledComponent(memberDesignationFilter, "Designation"));
		}
		{
			// Shows the hull architecture level that the filter compares combat initiative
			// against.
			panel.add(getTitledComponent(maxShipHullClassLabel, "Max Hull Class"));
		}
		
		return panel;
	}
	
	/**
	 * Builds the design table and its add toolbar. The sorter and its first filter must be set up
	 * before the table is shown.
	 */
	private JPanel createOptionsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.setBorder(new TitledBorder("Options"));
		panel.add(getOptionsFilterPanel(), BorderLayout.NORTH);
		
		JTable table = new JTable(optionsView);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		optionsSorter = new TableRowSorter<>(optionsView);
		{
			// Toggling column 4 twice leaves it sorted descending. Toggling column 0 then makes
			// that column the primary ascending key, with column 4 kept as the secondary
			// descending key.
			optionsSorter.toggleSortOrder(4);
			optionsSorter.toggleSortOrder(4);
			optionsSorter.toggleSortOrder(0);
		}
		
		table.setRowSorter(optionsSorter);
		// Installs the first filter now that optionsSorter exists.
		updateOptionsFilter();
		
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		
		final ToolAction propertiesAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"),
				"show design") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				int[] selected = table.getSelectedRows();
				
				// Works only for exactly one selected row, matching the enabling rule in the
				// selection listener below.
				if(selected.length == 1) {
					InfoGenerator infoGenerator = optionsView.getMember(table.convertRowIndexToModel(selected[0]))
							.getInfoGenerator(context, faction.getFactionKnowledge());
					context.getFrameManager().getDesignFrame().showInfo(infoGenerator);
				}
			}
		};
		final ToolAction addSingleAction = new ToolAction("x1", "add single") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Queues one new construction, with a freshly obtained ship UID, for each selected
				// design. A shipyard overflow ends that design's addition without a message, and
				// the remaining selected designs are still tried.
				for(int i = 0, selected[] =  table.getSelectedRows(); i < selected.length; i++) {
					MobileHullDesign design = optionsView.getMember(table.convertRowIndexToModel(selected[i]));
					
					try {
						model.add(design.createHullConstruction(context.getUIDManager().obtainShipUID()));
					} catch(InstallationShipyardOverflowException e1) {
					}
				}
			}
		};
		final ToolAction addFourAction = new ToolAction("x4", "add four") {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				for(int i = 0, selected[] =  table.getSelectedRows(); i < selected.length; i++) {
					MobileHullDesign design = optionsView.getMember(table.convertRowIndexToModel(selected[i]));
					
					try {
						// Adds four constructions one after another. An overflow part way through
						// keeps those already added and skips the rest for that design only.
						model.add(design.createHullConstruction(context.getUIDManager().obtainShipUID()));
						model.add(design.createHullConstruction(context.getUIDManager().obtainShipUID()));
						model.add(design.createHullConstruction(context.getUIDManager().obtainShipUID()));
						model.add(design.createHullConstruction(context.getUIDManager().obtainShipUID()));
					} catch(InstallationShipyardOverflowException e1) {
					}
				}
			}
		};
		
		propertiesAction.setEnabled(false);
		addSingleAction.setEnabled(false);
		addFourAction.setEnabled(false);
		
		toolbar.add(new JButton(propertiesAction));
		toolbar.add(new JButton(addSingleAction));
		toolbar.add(new JButton(addFourAction));
		toolbar.setFloatable(false);
		panel.add(toolbar, BorderLayout.EAST);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if(!e.getValueIsAdjusting()) {
					int[] selected = table.getSelectedRows();
					addSingleAction.setEnabled(selected.length > 0);
					addFourAction.setEnabled(selected.length > 0);
					// Adding works with any number of selected designs, but showing a design needs
					// exactly one.
					propertiesAction.setEnabled(selected.length == 1);
				}
			}
		});
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		table.setDefaultRenderer(Long.class, new LongRenderer());
		panel.setPreferredSize(new Dimension(800, 400));
		
		return panel;
	}
	
	/**
	 * Releases both table views and unregisters the knowledge listener so the faction no longer
	 * calls into this panel. It also stops the periodic filter refresh.
	 */
	@Override
	public void dispose() {
		ordersView.dispose();
		optionsView.dispose();
		faction.getFactionKnowledge().removeFactionKnowledgeListener(factionKnowledgerListener);
		
		if(filterFuture != null) {
			// Passing false lets a refresh that is already running finish instead of interrupting
			// it.
			filterFuture.cancel(false);
			filterFuture = null;
		}
	}
	
	@Override
	public void setParentFrameVisible(boolean visible) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if(visible) {
				if(filterFuture == null || filterFuture.isCancelled()) {
					// First runs after five seconds, then five seconds after each run ends.
					// invokeAndWait blocks the executor thread until the event thread has applied
					// the filter; any exception from it is discarded and the schedule continues.
					filterFuture = context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable() {
						
						@Override
						public void run() {
							try {
								SwingUtilities.invokeAndWait(filterRunnable);
							} catch(Exception e) {
							}
						}
					}, 5, 5, TimeUnit.SECONDS);
				}
			} else {
				if(filterFuture != null) {
					filterFuture.cancel(false);
					filterFuture = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Wraps a component in its own panel with a titled border, for the labelled filter controls.
	 */
	private final Component getTitledComponent(Component component, String title) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(component, BorderLayout.CENTER);
		panel.setBorder(new TitledBorder(title));
		
		return panel;
	}
	
	/**
	 * Combo box entry for the designation filter; a null designation means any designation passes.
	 */
	private final class DesignationFilter {
		private final Designation designation;
		
		public DesignationFilter(Designation designation) {
			this.designation = designation;
		}
		
		@Override
		public String toString() {
			return designation == null ? "--" : designation.toString();
		}
	}
}
