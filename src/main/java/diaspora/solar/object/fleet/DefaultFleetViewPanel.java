/*
 * Shows the members of one fleet in a sortable, filterable table and, for fleets the player can
 * command, offers a vertical toolbar of commands that act on the selected rows. Every command maps
 * view rows to model rows with convertRowIndexToModel and then fetches the FleetMember from the
 * FleetView model. Commands that reshape fleets pause the game clock with a PauseLock and release
 * it in a finally block. Splits move the chosen members into a newly created Fleet, then either
 * hand them back on cancel or divide supplies between the two fleets. While the parent frame is
 * visible, two repeating tasks refresh the view and show or hide the add-structure tool under the
 * shared BigLock.
 */
package diaspora.solar.object.fleet;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.ShipyardSummary;
import diaspora.installation.ShipyardSummaryRenderer;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.renderer.DoubleProperty;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressValueOnlyRenderer;
import diaspora.renderer.LongProperty;
import diaspora.renderer.LongPropertyRenderer;
import diaspora.renderer.LongRenderer;
import diaspora.renderer.SuspendableLong;
import diaspora.renderer.SuspendableLongRenderer;
import diaspora.renderer.ZeroIsNullDoublePropertyRenderer;
import diaspora.renderer.ZeroIsNullDoubleRenderer;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.DockSummary;
import diaspora.solar.object.fleet.member.DockSummaryRenderer;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.time.PauseLock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * Listens to the fleet's descriptor for renames. It must be unregistered through dispose, which is
 * also where the table model is released.
 */
public class DefaultFleetViewPanel extends InfoPanel implements FleetDescriptorListener
{
	private static final Logger logger=Logger.getLogger(DefaultFleetViewPanel.class.getName());

	/**
	 * The renderers are static, so one instance of each is shared by every panel. The table picks
	 * one by the column class the FleetView reports.
	 */
	private static final TableCellRenderer SUSPENDABLE_LONG_RENDERER=new SuspendableLongRenderer();
	private static final TableCellRenderer LONG_RENDERER=new LongRenderer();
	private static final TableCellRenderer DOUBLE_RENDERER=new ZeroIsNullDoubleRenderer();
	private static final TableCellRenderer LONG_PROGRESS_RENDERER=new LongProgressValueOnlyRenderer(true);
	private static final TableCellRenderer DOCKCAPACITY_RENDERER=new DockSummaryRenderer();
	private static final TableCellRenderer SHIPYARDCAPACITY_RENDERER=new ShipyardSummaryRenderer();
	private static final TableCellRenderer DESIGNATION_RENDERER=new DesignationRenderer();
	private static final TableCellRenderer LONG_EQUIPMENT_CAPABILITY_RENDERER=new LongPropertyRenderer();
	private static final TableCellRenderer DOUBLE_EQUIPMENT_CAPABILITY_RENDERER=new ZeroIsNullDoublePropertyRenderer();

	/**
	 * The fleet whose members fill the table. The toolbar commands also split it, join it to other
	 * fleets and destroy it.
	 */
	private final Fleet fleet;
	private final DiasporaContext context;
	private final FleetView view;
	private final JTable table;
	/**
	 * Holds the sort keys set in the constructor and the row filter that setFilter replaces each
	 * time a filter control changes.
	 */
	private TableRowSorter<FleetView> tableSorter;
	private final JLabel labName=new JLabel();
	private JToolBar toolbar;
	/**
	 * Created in the constructor but only placed on the toolbar by checkTools, and only while the
	 * fleet orbits a body, is linked to a planet or orbits a resource field.
	 */
	private final JButton addStructure;
	private final JButton expand2=new JButton("x2");
	private final JButton expand5=new JButton("x5");
	private final JButton fillDock;
	private final JButton resumeConstruction=new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_go.png"));
	private final JButton suspendConstruction=new JButton(IconLoader.getIcon("diaspora/icons/dias_brick_error.png"));

	/**
	 * Handle of the repeating tool-check task. It is null or cancelled while the parent frame is
	 * hidden, and setParentFrameVisible reads and writes it only while holding BigLock.
	 */
	private ScheduledFuture<?> toolFuture;
	/**
	 * Runs on the event thread through invokeAndWait. checkTools then queues its real work with
	 * invokeLater, so the toolbar is changed on a later event-thread pass.
	 */
	private final Runnable toolRunnable=new Runnable()
	{
	   public void run()
	   {  checkTools();
	   }
	};

	/**
	 * Handle of the repeating table-refresh task, managed in the same way as toolFuture.
	 */
	private ScheduledFuture<?> renderFuture;
	private final Runnable renderRunnable=new Runnable()
	{
		public void run()
		{  view.update();
		}
	};

	/**
	 * Each entry wraps a Designation, or null for the "--" entry that matches every designation.
	 */
	private final JComboBox<DesignationFilter> memberDesignationFilter=new JComboBox<DesignationFilter>();
	/**
	 * Entries wrap TRUE for mobile, FALSE for static and null for no mobility filter.
	 */
	private final JComboBox<MobilityFilter> memberMobilityFilter=new JComboBox<MobilityFilter>();
	private final JTextField tfType=new JTextField(15);
	private final JTextField tfClass=new JTextField(20);

	/**
	 * Records whether addStructure is currently on the toolbar. This lets checkTools add or remove
	 * the button only when the state flips, instead of on every one-second tick.
	 */
	private boolean addBaseToolShowing=false;

	/**
	 * Builds the table, sorter, renderers, filter bar and command buttons. The toolbar exists only
	 * for commandable fleets, so toolbar stays null otherwise and checkTools skips its work.
	 */
	public DefaultFleetViewPanel(final Fleet fleet,final DiasporaContext context)
	{  super("Members");
		this.fleet=fleet;
		this.context=context;

		view=new FleetView(fleet);
		setLayout(new BorderLayout());

		table=new JTable(view);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);

		// Sorting stays live: setSortsOnUpdates re-sorts whenever the model fires row updates.
		tableSorter=new TableRowSorter<FleetView>(view);
		tableSorter.setSortsOnUpdates(true);
		// DefaultRowSorter reverses a column that is already the primary key. Two toggles on
		// column 6 therefore leave it descending. The toggle on column 3 then makes column 3 the
		// ascending primary key, with column 6 descending as the secondary key.
		tableSorter.toggleSortOrder(6);
		tableSorter.toggleSortOrder(6);
		tableSorter.toggleSortOrder(3);
		table.setRowSorter(tableSorter);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Designation columns get a fresh DesignationRenderer here rather than the shared static
		// DESIGNATION_RENDERER.
		table.setDefaultRenderer(Designation.class,new DesignationRenderer());
		table.setDefaultRenderer(DesignatedString.class,new DesignatedStringRenderer());
		table.setDefaultRenderer(SuspendableLong.class,SUSPENDABLE_LONG_RENDERER);
		table.setDefaultRenderer(Long.class,LONG_RENDERER);
		table.setDefaultRenderer(Double.class,DOUBLE_RENDERER);
		table.setDefaultRenderer(LongProgress.class,LONG_PROGRESS_RENDERER);
		table.setDefaultRenderer(DockSummary.class,DOCKCAPACITY_RENDERER);
		table.setDefaultRenderer(ShipyardSummary.class,SHIPYARDCAPACITY_RENDERER);
		table.setDefaultRenderer(LongProperty.class,LONG_EQUIPMENT_CAPABILITY_RENDERER);
		table.setDefaultRenderer(DoubleProperty.class,DOUBLE_EQUIPMENT_CAPABILITY_RENDERER);

		final JPanel panel=new JPanel(new BorderLayout());
		panel.add(new JScrollPane(table),BorderLayout.CENTER);
		panel.add(getMemberFilterPanel(),BorderLayout.NORTH);
		add(panel,BorderLayout.CENTER);

		addStructure=new JButton(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_brick_add.png"),"add structure")
		{  public void actionPerformed(ActionEvent ev)
		   {  fleet.queryAddStructure(DefaultFleetViewPanel.this);
		   }
		});

		// Collects only selected members whose dock capacity is above zero. When at least one is
		// found, it asks for a designation; a cancelled dialog returns null and nothing is docked.
		fillDock=new JButton(new ToolAction(IconLoader.getIcon("diaspora/icons/dias_inbox_download.png"),"fill dock")
		{  public void actionPerformed(ActionEvent ev)
		   {  final List<FleetMember> selected=new LinkedList<FleetMember>();
		      for(int row : table.getSelectedRows())
		      {  final FleetMember member=view.getMember(table.convertRowIndexToModel(row));
		         if(member.getDockModel().getDockCapacity()>0) selected.add(member);
		      }
		      if(selected.size()>0)
		      {  final Designation[] designations=Designation.values();
		         final Designation filterDesignation=(Designation)JOptionPane.showInputDialog(DefaultFleetViewPanel.this,"Select designation","Dock designation",JOptionPane.QUESTION_MESSAGE,null,designations,null);
		         if(filterDesignation!=null) fleet.autoDock(selected,filterDesignation);
		      }
		   }
		});

		if(fleet.isPlayerCommandable())
		{  // Only fleets the player can command get the toolbar
			toolbar=getToolBar();
			add(toolbar,BorderLayout.EAST);
		}

		// Registers for rename events. dispose removes this listener again.
		fleet.getDescriptor().addFleetDescriptorListener(this);

		// Recomputes which buttons are enabled once a selection gesture finishes; events with
		// getValueIsAdjusting set are ignored. With an empty selection, expand and dock start
		// false and stay false.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{  public void valueChanged(ListSelectionEvent ev)
			{  if(ev.getValueIsAdjusting()) return;
				final int[] selected=table.getSelectedRows();
				boolean expand=selected.length>0;
				boolean dock=selected.length>0;
				boolean resume=false;
				boolean suspend=false;
				for(int row : selected)
				{  final FleetMember member=view.getMember(table.convertRowIndexToModel(row));
					// Expand and fill-dock require every selected member to qualify. Resume and
					// suspend need only one. For example, with one extensible member that is still
					// short of its specified volume and one non-extensible member, suspend is
					// enabled but x2 and x5 are not.
					expand=expand && member.isExtensible();
					dock=dock && member.getDockModel().getDockCapacity()>0;
					resume|=member.isExtensible() && member.isConstructionSuspended();
					suspend|=member.isExtensible() && member.getVolume()<member.getSpecifiedVolume() && !member.isConstructionSuspended();
				}
				expand2.setEnabled(expand);
				expand5.setEnabled(expand);
				fillDock.setEnabled(dock);
				suspendConstruction.setEnabled(suspend);
				resumeConstruction.setEnabled(resume);
			}
		});

		setPreferredSize(new Dimension(400,200));
	}

	/**
	 * Builds the filter bar. Each of its four controls calls setFilter when it changes, so the
	 * table filter always reflects all four controls together.
	 */
	private JPanel getMemberFilterPanel()
	{
		final JPanel filterPanel=new JPanel(new FlowLayout());
		filterPanel.setBorder(new TitledBorder("Filters"));

		filterPanel.add(wrap(tfType,"Type"));
		// A caret listener fires on every edit and every caret move, so the filter is rebuilt as
		// the user types.
		tfType.addCaretListener(new CaretListener()
      {
         @Override
         public void caretUpdate(CaretEvent e)
         {  setFilter();
         }
		});

		filterPanel.add(wrap(tfClass,"Class"));
		tfClass.addCaretListener(new CaretListener()
      {
         @Override
         public void caretUpdate(CaretEvent e)
         {  setFilter();
         }
		});

		// The null wrapper is added first, so the initially selected entry applies no designation
		// restriction.
		memberDesignationFilter.addItem(new DesignationFilter(null));
		for(Designation designation : Designation.values()) memberDesignationFilter.addItem(new DesignationFilter(designation));
		memberDesignationFilter.addItemListener(new ItemListener()
		{  public void itemStateChanged(ItemEvent ev)
		   {  setFilter();
		   }
		});
		filterPanel.add(wrap(memberDesignationFilter,"Designation"));

		memberMobilityFilter.addItem(new MobilityFilter(null));
		memberMobilityFilter.addItem(new MobilityFilter(Boolean.TRUE));
		memberMobilityFilter.addItem(new MobilityFilter(Boolean.FALSE));
		memberMobilityFilter.addItemListener(new ItemListener()
		{  public void itemStateChanged(ItemEvent ev)
		   {  setFilter();
		   }
		});
		filterPanel.add(wrap(memberMobilityFilter,"Mobility"));

		return filterPanel;
	}

	/**
	 * Replaces the sorter's row filter with one that combines all four controls. An empty text
	 * field and a "--" combo entry each match everything, so with all controls blank every row is
	 * shown.
	 */
	private void setFilter()
	{
		// The texts are read once here and captured by the filter. Later typing calls setFilter
		// again instead of changing this filter.
		final String type=tfType.getText().trim();
		final String clazz=tfClass.getText().trim();
		final DesignationFilter desig=(DesignationFilter)memberDesignationFilter.getSelectedItem();
		final MobilityFilter mob=(MobilityFilter)memberMobilityFilter.getSelectedItem();
		
		// Clears the selection before rows may vanish, so no hidden rows stay selected for the
		// toolbar commands.
		table.clearSelection();

		tableSorter.setRowFilter(new RowFilter<FleetView, Integer>()
		{
			@Override
			public boolean include(Entry<? extends FleetView, ? extends Integer> entry)
			{
				// The entry identifier is the model row index, so the member is read straight from
				// the model without converting view indexes.
				final FleetMember member=entry.getModel().getMember(entry.getIdentifier().intValue());
				// Matching is a case-sensitive substring test on the trimmed text. For example,
				// "Trans" matches "Transport" but not "transport".
				if(type.length()>0 && !member.getType().contains(type)) return false;
				if(clazz.length()>0 && !member.getTypeClass().contains(clazz)) return false;
				if(desig.designation!=null && member.getDesignation()!=desig.designation) return false;
				if(mob.mobility!=null && (mob.mobility.booleanValue()!=member.isMobile())) return false;
				return true;
			}
		});
	}

	/**
	 * Puts a component inside a panel with a titled border, which gives each filter control its
	 * caption.
	 */
	private Component wrap(Component component,String text)
	{
		final JPanel panel=new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder(text));
		panel.add(component,BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * Builds the command toolbar. Fleet-changing actions each hold their own PauseLock so the
	 * clock is stopped while modal dialogs are open.
	 */
	private JToolBar getToolBar()
	{  final JToolBar tb=new JToolBar(SwingConstants.VERTICAL);

		// Applies the chosen designation to every selected row. Cancelling the dialog yields null
		// and changes nothing.
		final ToolAction changeDesignationAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_chart_organisation.png"),"change designation")
		{  public void actionPerformed(ActionEvent ev)
			{  final Designation[] designations=Designation.values();
				final Designation designation=(Designation)JOptionPane.showInputDialog(DefaultFleetViewPanel.this,"Select designation","Change designation",JOptionPane.QUESTION_MESSAGE,null,designations,null);
				if(designation!=null)
				{  for(int row : table.getSelectedRows())
					{  final int modelRow=table.convertRowIndexToModel(row);
						view.getMember(modelRow).setDesignation(designation);
					}
				}
			}
		};

		// Splits the selected mobile members off into a new fleet that the user names in
		// NewFleetDialog. Static members in the selection are silently skipped.
		final ToolAction moveToNewFleetAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_bullet.png"),"move member to new fleet")
		{  private final PauseLock pauseLock=new PauseLock("fleet split");

			public void actionPerformed(ActionEvent ev)
			{  context.getClock().pause(pauseLock);
				try
				{
					// If nothing mobile is selected, an error dialog is shown after the finally
					// block has already been set up, so the clock is still released.
					final int[] selected=table.getSelectedRows();
					final List<FleetMember> selectedMembers=new LinkedList<FleetMember>();
					for(int ix : selected)
					{  final int viewIndex=table.convertRowIndexToModel(ix);
						final FleetMember member=view.getMember(viewIndex);
						if(member.isMobile()) selectedMembers.add(member);
					}
					if(selectedMembers.size()>0)
					{
						// Take the designation of the largest craft
						FleetMember selectedMember=null;
						// The largest member by volume supplies the default designation; on equal
						// volumes the first one met wins. For example, volumes 50, 120 and 120
						// pick the first 120.
						for(FleetMember member : selectedMembers)
						{  if(selectedMember==null) selectedMember=member;
							else if(member.getVolume()>selectedMember.getVolume()) selectedMember=member;
						}
						Designation designation=selectedMember!=null ? selectedMember.getDesignation() : fleet.getDesignation();

						Window parent=SwingUtilities.getWindowAncestor(DefaultFleetViewPanel.this);
						// NewFleetDialog starts from this designation and the current fleet's
						// freight store limit, and the user can change both before confirming.
						NewFleetDialog newFleetDialog=new NewFleetDialog(parent,fleet.getFaction(),context,designation,fleet.getFreightStoreLimitID());
						newFleetDialog.pack();
						newFleetDialog.setVisible(true);
						if(!newFleetDialog.isCancelled())
						{
							String newFleetName=newFleetDialog.getName();
							// The new fleet gets a fresh UID from the context's UID manager and
							// must be initialised with the context before it is used.
							FleetDescriptor descr=new FleetDescriptor(context.getUIDManager().obtainFleetUID(),newFleetName);
							Fleet newFleet=new Fleet(descr);
							newFleet.init(context);

							// Members are moved largest volume first, for example 120, 50, 10.
							Collections.sort(selectedMembers,new Comparator<FleetMember>()
							{
								@Override
								public int compare(FleetMember o1,FleetMember o2)
								{  return Long.compare(o2.getVolume(),o1.getVolume());
								}
							});
							for(FleetMember member : selectedMembers) member.setFleet(newFleet);
							// spawnFrom is called after the members are reassigned, so the new
							// fleet already holds them when it is derived from the old fleet.
							newFleet.spawnFrom(fleet);
							newFleet.setDesignation(newFleetDialog.getDesignation());
							// Freight alerts stay pacified while stores are being rearranged. Each
							// successful branch turns them back on and runs checkDailyAlerts once
							// the final contents are settled.
							newFleet.getFreightStore().setAlertsPacified(true);
							newFleet.setFreightStoreLimitID(newFleetDialog.getLimitID());
							
							// Used as a flag: it stays 0 unless the split dialog is cancelled.
							int cancelSplit=0;

							// Taking every member leaves the old fleet empty. The whole freight
							// store, inhabitants, replenishments and spares then go to the new
							// fleet before the old one is destroyed.
							if(fleet.getConstituents().size()==0)
							{	// All members were transferred, so the old fleet hands everything over and goes away
								fleet.getFreightStore().mergeWith(newFleet.getFreightStore());
								newFleet.addInhabitants(fleet.getInhabitantModels());
								newFleet.setReplenishments(fleet.getReplenishments());
								newFleet.setSpares(fleet.getSpares());

								fleet.destroy();
								
								newFleet.getFreightStore().setAlertsPacified(false);
								newFleet.checkDailyAlerts();
								
								// A new fleet with a solar model is put into orbit around that
								// model's primary orbitable, when there is one.
								SolarModel solarModel=newFleet.getSolarModel();
								if(solarModel!=null)
								{  Orbitable orbitable=solarModel.getPrimaryOrbitable();
									if(orbitable!=null) newFleet.orbit(orbitable);
								}
							}
							else
							{

								// The split dialog only appears when the new fleet can hold
								// freight or people. Otherwise there is nothing to divide and the
								// split goes ahead at once.
								if(newFleet.getFreightStore().getCapacity()>0 || newFleet.getTotalAccommodation()>0)
								{  FleetSplitDialog dlg=new FleetSplitDialog(SwingUtilities.getWindowAncestor(DefaultFleetViewPanel.this),fleet,newFleet,context);
									dlg.pack();
									dlg.setVisible(true);
									if(dlg.isCancelled()) cancelSplit=1;
									dlg.dispose();
								}

								// On cancel, the members return to the original fleet, the two
								// freight stores are merged and the inhabitants are moved back
								// before the temporary fleet is destroyed.
								if(cancelSplit!=0)
								{  // We are returning all members from the new fleet back to this one
									for(FleetMember member : selectedMembers) member.setFleet(fleet);
									newFleet.getFreightStore().mergeWith(fleet.getFreightStore());
									fleet.addInhabitants(newFleet.getInhabitantModels());

									// Destroy the new fleet
									newFleet.destroy();
								}
								else
								{  // Split supplies proportionally by accommodation/maintenance
									// Replenishments are shared in proportion to accommodation,
									// and spares in proportion to maintenance. For example, 1000
									// replenishments with accommodation 30 and 10 give 750 and
									// 250. The long casts truncate, so 100 split 1:2 gives 33 and
									// 66. A zero total leaves both values as they are.
									long totalAccom=fleet.getTotalAccommodation()+newFleet.getTotalAccommodation();
									double totalRepl=fleet.getReplenishments();
									if(totalAccom>0)
									{  fleet.setReplenishments((long)(totalRepl*fleet.getTotalAccommodation()/totalAccom));
										newFleet.setReplenishments((long)(totalRepl*newFleet.getTotalAccommodation()/totalAccom));
									}

									long totalMaint=fleet.getTotalMaintenance()+newFleet.getTotalMaintenance();
									double totalSpares=fleet.getSpares();
									if(totalMaint>0)
									{  fleet.setSpares((long)(totalSpares*fleet.getTotalMaintenance()/totalMaint));
										newFleet.setSpares((long)(totalSpares*newFleet.getTotalMaintenance()/totalMaint));
									}

									newFleet.getFreightStore().setAlertsPacified(false);
									newFleet.checkDailyAlerts();

									// The new fleet is placed in orbit just as in the all-members
									// branch.
									SolarModel solarModel=newFleet.getSolarModel();
									if(solarModel!=null)
									{  Orbitable orbitable=solarModel.getPrimaryOrbitable();
										if(orbitable!=null) newFleet.orbit(orbitable);
									}
								}
							}
						}
					}
					else JOptionPane.showMessageDialog(DefaultFleetViewPanel.this,"No mobile members selected","Cannot create new fleet",JOptionPane.ERROR_MESSAGE);
				}
				finally
				{  context.getClock().release(pauseLock);
				}
			}
		};

		// Joins the selected mobile members to another fleet. It first splits them into a
		// temporary "transfer" fleet, which then meets the chosen fleet through a rendezvous.
		final ToolAction joinFleetAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_arrow_join.png"),"move member to join fleet")
		{  private final PauseLock pauseLock=new PauseLock("fleet split");

			public void actionPerformed(ActionEvent ev)
			{  context.getClock().pause(pauseLock);
				try
				{
					final int[] selected=table.getSelectedRows();
					final List<FleetMember> selectedMembers=new LinkedList<FleetMember>();
					boolean allJumpCapable=true;
					for(int ix : selected)
					{  final int viewIndex=table.convertRowIndexToModel(ix);
						final FleetMember member=view.getMember(viewIndex);
						if(member.isMobile())
						{  selectedMembers.add(member);
							// A single member without jump range (zero or less) makes
							// allJumpCapable false.
							double jumpFuelRange=member.getJumpDriveRange();
							allJumpCapable&= (jumpFuelRange>0.0);
						}
					}
					if(selectedMembers.size()>0)
					{
						// When any member cannot jump, the selection dialog's static system filter
						// is set to this fleet's solar model.
						if(!allJumpCapable) FleetSelectionDialog.setSystemFilter(fleet.getSolarModel());
						FleetSelectionDialog selectDlg=new FleetSelectionDialog(SwingUtilities.getWindowAncestor(DefaultFleetViewPanel.this),"Select fleet to join",context,fleet.getFaction());
						selectDlg.pack();
						selectDlg.setVisible(true);
						if(!selectDlg.isCancelled())
						{
							final Fleet destinationFleet=selectDlg.getFleet();
							
							// Split the members off into a new fleet, which then joins the other
							String newFleetName=destinationFleet.getName()+" transfer";
							FleetDescriptor descr=new FleetDescriptor(context.getUIDManager().obtainFleetUID(),newFleetName);
							Fleet newFleet=new Fleet(descr);
							newFleet.init(context);

							Collections.sort(selectedMembers,new Comparator<FleetMember>()
							{
								@Override
								public int compare(FleetMember o1,FleetMember o2)
								{  return Long.compare(o2.getVolume(),o1.getVolume());
								}
							});
							
							for(FleetMember member : selectedMembers) member.setFleet(newFleet);
							newFleet.spawnFrom(fleet);
							newFleet.setDesignation(destinationFleet.getDesignation());
							newFleet.getFreightStore().setAlertsPacified(true);
							newFleet.setFreightStoreLimitID(destinationFleet.getFreightStoreLimitID());

							int cancelSplit=0;

							// When every member leaves, the old fleet hands everything to the
							// transfer fleet, is destroyed, and the transfer fleet heads straight
							// for the rendezvous.
							if(fleet.getConstituents().size()==0)
							{	// All members were transferred, so the old fleet hands everything over and goes away
								fleet.getFreightStore().mergeWith(newFleet.getFreightStore());
								newFleet.addInhabitants(fleet.getInhabitantModels());
								newFleet.setReplenishments(fleet.getReplenishments());
								newFleet.setSpares(fleet.getSpares());
								fleet.destroy();
								
								newFleet.rendezvous(destinationFleet,new JoinRendezvousAction());
							}
							else
							{
								// As in the split command, the dialog appears only when there is
								// freight capacity or accommodation to divide.
								if(newFleet.getFreightStore().getCapacity()>0 || newFleet.getTotalAccommodation()>0)
								{  FleetSplitDialog dlg=new FleetSplitDialog(SwingUtilities.getWindowAncestor(DefaultFleetViewPanel.this),fleet,newFleet,context);
									dlg.pack();
									dlg.setVisible(true);
									if(dlg.isCancelled()) cancelSplit=1;
									dlg.dispose();
								}

								if(cancelSplit!=0)
								{  // We are returning all members from the new fleet back to this one
									for(FleetMember member : selectedMembers) member.setFleet(fleet);
									newFleet.getFreightStore().mergeWith(fleet.getFreightStore());
									fleet.addInhabitants(newFleet.getInhabitantModels());
									newFleet.destroy(); // Destroy the new fleet
								}
								else
								{  // Split supplies proportionally by accommodation/maintenance
									// Supplies are divided in the same proportions as in the split
									// command, with the same truncation.
									long totalAccom=fleet.getTotalAccommodation()+newFleet.getTotalAccommodation();
									double totalRepl=fleet.getReplenishments();
									if(totalAccom>0)
									{  fleet.setReplenishments((long)(totalRepl*fleet.getTotalAccommodation()/totalAccom));
										newFleet.setReplenishments((long)(totalRepl*newFleet.getTotalAccommodation()/totalAccom));
									}

									long totalMaint=fleet.getTotalMaintenance()+newFleet.getTotalMaintenance();
									double totalSpares=fleet.getSpares();
									if(totalMaint>0)
									{  fleet.setSpares((long)(totalSpares*fleet.getTotalMaintenance()/totalMaint));
										newFleet.setSpares((long)(totalSpares*newFleet.getTotalMaintenance()/totalMaint));
									}
								}

								// The rendezvous is only started when the split stands. A
								// cancelled split has already destroyed the transfer fleet.
								if(cancelSplit==0) newFleet.rendezvous(destinationFleet,new JoinRendezvousAction());
							}
						}
					}
					else JOptionPane.showMessageDialog(DefaultFleetViewPanel.this,"No mobile members selected","Cannot create new fleet",JOptionPane.ERROR_MESSAGE);
				}
				finally
				{  context.getClock().release(pauseLock);
				}
			}
		};
		
		// Docks the selected mobile members into one host member chosen from the constituents that
		// have enough free dock capacity.
		final ToolAction dockAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_connect.png"),"dock member")
		{  private final PauseLock pauseLock=new PauseLock("docking");

			public void actionPerformed(ActionEvent ev)
			{  context.getClock().pause(pauseLock);
				try
				{
					final int[] selected=table.getSelectedRows();
					final List<FleetMember> selectedMembers=new LinkedList<FleetMember>();
					// Sums the volumes of the mobile members only, because only they are docked.
					long totalVolume=0;
					for(int ix : selected)
					{  final int viewIndex=table.convertRowIndexToModel(ix);
						final FleetMember member=view.getMember(viewIndex);
						if(member.isMobile())
						{  totalVolume+=member.getVolume();
							selectedMembers.add(member);
						}
					}
					if(selectedMembers.size()>0)
					{
						final List<FleetMember> validDockingPlaces=new LinkedList<FleetMember>();
						// Any constituent with enough free capacity qualifies. A selected member
						// qualifies as a dock for the other selected members, its own volume aside.
						for(FleetMember member : fleet.getConstituents())
						{  final boolean isSelected=selectedMembers.contains(member);
							// A selected member can host the others, so its own volume is left out
							// of what it needs. For example, with A (10) and B (30) selected, A
							// needs 30 free, B needs 10 free and an unselected C needs 40. A lone
							// selected member never qualifies as its own dock.
							final long needed=isSelected ? totalVolume-member.getVolume() : totalVolume;
							if((!isSelected || selectedMembers.size()>1) && member.getDockModel().getAvailableCapacity()>=needed) validDockingPlaces.add(member);
						}
						if(validDockingPlaces.size()==0)
						{
							JOptionPane.showMessageDialog(DefaultFleetViewPanel.this,"No fleet members have sufficient available capacity","Unable to dock",JOptionPane.ERROR_MESSAGE);
							// Returning here still runs the finally block, so the clock is
							// released.
							return;
						}

						// Docks are offered largest free capacity first, and options[0], the
						// roomiest, is preselected.
						Collections.sort(validDockingPlaces,new Comparator<FleetMember>()
						{
							@Override
							public int compare(FleetMember o1,FleetMember o2)
							{  return Long.compare(o2.getDockModel().getAvailableCapacity(),o1.getDockModel().getAvailableCapacity());
							}
						});

						FleetMember[] options=validDockingPlaces.toArray(new FleetMember[validDockingPlaces.size()]);
						final FleetMember selectedDock=(FleetMember)JOptionPane.showInputDialog(DefaultFleetViewPanel.this,"Select dock","Select dock",JOptionPane.PLAIN_MESSAGE,null,options,options[0]);
						if(selectedDock!=null)
						{
							// The chosen dock is skipped when it is one of the selected members,
							// so it is never docked into itself.
							for(FleetMember member : selectedMembers) if(member!=selectedDock) member.setDocked(selectedDock);
						}
					}
					else JOptionPane.showMessageDialog(DefaultFleetViewPanel.this,"No mobile fleet members selected","Unable to dock",JOptionPane.ERROR_MESSAGE);
				}
				finally
				{  context.getClock().release(pauseLock);
				}
			}
		};

		// Undocks each selected row with the clock paused, whatever its current docking state.
		final ToolAction undockAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_disconnect.png"),"undock member")
		{  private final PauseLock pauseLock=new PauseLock("undocking");

			public void actionPerformed(ActionEvent ev)
			{  context.getClock().pause(pauseLock);
				try
				{  for(int row : table.getSelectedRows())
					{  final int modelRow=table.convertRowIndexToModel(row);
						final FleetMember member=view.getMember(modelRow);
						member.undock();
					}
				}
				finally
				{  context.getClock().release(pauseLock);
				}
			}

		};

		// Opens the fleet member frame with one info generator per selected row, in view order.
		final ToolAction showPropertiesAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_information.png"),"show member properties")
		{  public void actionPerformed(ActionEvent ev)
			{  for(int row : table.getSelectedRows())
				{  final int modelRow=table.convertRowIndexToModel(row);
					final FleetMember member=view.getMember(modelRow);
					final InfoGenerator generator=member.getInfoGenerator();
					context.getFrameManager().getFleetMemberFrame().showInfo(generator);
				}
			}
		};

		// Destroys the selected members. Selecting every member asks to destroy the whole fleet
		// instead.
		final ToolAction selfDestructAction=new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cancel.png"),"self-destruct")
		{  private final PauseLock pauseLock=new PauseLock("fleet member destruction");
			public void actionPerformed(ActionEvent ev)
			{  context.getClock().pause(pauseLock);
				try
				{  final int[] selected=table.getSelectedRows();
					final List<FleetMember> selectedMembers=new LinkedList<FleetMember>();
					for(int ix : selected)
					{  final int viewIndex=table.convertRowIndexToModel(ix);
						final FleetMember member=view.getMember(viewIndex);
						selectedMembers.add(member);
					}
					// Option index 0 is "Yes". Closing the dialog or choosing "No" leaves the
					// fleet alone, and the method returns either way.
					if(selectedMembers.size()==fleet.getNumberOfMembers())
					{  int result=JOptionPane.showOptionDialog(DefaultFleetViewPanel.this,"Confirm self-destruct of entire fleet","Confirm self-destruct",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null,new Object[] { "Yes" , "No" } ,"No");
						if(result==0) fleet.destroy();
						return;
					}
					if(selectedMembers.size()>0)
					{
						// Take the designation of the largest craft
						FleetMember selectedMember=null;
						for(FleetMember member : selectedMembers)
						{  if(selectedMember==null) selectedMember=member;
							else if(member.getVolume()>selectedMember.getVolume()) selectedMember=member;
						}
						Designation designation=selectedMember!=null ? selectedMember.getDesignation() : fleet.getDesignation();

						// The doomed members are first moved into a temporary "Condemned" fleet so
						// FleetMemberDestroyDialog can work with the two fleets separately.
						String newFleetName="Condemned";
						FleetDescriptor descr=new FleetDescriptor(context.getUIDManager().obtainFleetUID(),newFleetName);
						Fleet newFleet=new Fleet(descr);
						newFleet.init(context);

						Collections.sort(selectedMembers,new Comparator<FleetMember>()
						{
							@Override
							public int compare(FleetMember o1,FleetMember o2)
							{  return Long.compare(o2.getVolume(),o1.getVolume());
							}
						});
						for(FleetMember member : selectedMembers) member.setFleet(newFleet);
						newFleet.spawnFrom(fleet);

						final FleetMemberDestroyDialog destructionDlg=new FleetMemberDestroyDialog(SwingUtilities.getWindowAncestor(DefaultFleetViewPanel.this),fleet,newFleet,context);
						destructionDlg.pack();
						destructionDlg.setVisible(true);
						// On cancel, the members are returned and the stores and inhabitants are
						// merged back before the temporary fleet is destroyed.
						if(destructionDlg.isCancelled())
						{  // We are returning all members from the new fleet back to this one
							for(FleetMember member : selectedMembers) member.setFleet(fleet);
							newFleet.getFreightStore().mergeWith(fleet.getFreightStore());
							fleet.addInhabitants(newFleet.getInhabitantModels());
							// Destroy the new fleet
							newFleet.destroy();
						}
						else
						{  // Split supplies proportionally by accommodation/maintenance
							// On confirmation, supplies are divided by accommodation and
							// maintenance before the condemned fleet is destroyed, so the
							// condemned share is destroyed with it. For example, 600 spares with
							// maintenance 20 staying and 10 condemned leave 400 in this fleet.
							long totalAccom=fleet.getTotalAccommodation()+newFleet.getTotalAccommodation();
							double totalRepl=fleet.getReplenishments();
							if(totalAccom>0)
							{  fleet.setReplenishments((long)(totalRepl*fleet.getTotalAccommodation()/totalAccom));
								newFleet.setReplenishments((long)(totalRepl*newFleet.getTotalAccommodation()/totalAccom));
							}

							long totalMaint=fleet.getTotalMaintenance()+newFleet.getTotalMaintenance();
							double totalSpares=fleet.getSpares();
							if(totalMaint>0)
							{  fleet.setSpares((long)(totalSpares*fleet.getTotalMaintenance()/totalMaint));
								newFleet.setSpares((long)(totalSpares*newFleet.getTotalMaintenance()/totalMaint));
							}
							// Destroy the new fleet
							newFleet.destroy();
						}

						destructionDlg.dispose();
					}
				}
				finally
				{  context.getClock().release(pauseLock);
				}
			}
		};

		// Checks each selected member against the same rule as the selection listener, because a
		// mixed selection can enable the button while some rows do not qualify.
		suspendConstruction.addActionListener(new ActionListener()
		{  public void actionPerformed(ActionEvent ev)
			{  for(int row : table.getSelectedRows())
				{  final int modelRow=table.convertRowIndexToModel(row);
					final FleetMember member=view.getMember(modelRow);
					if(member.isExtensible() && member.getVolume()<member.getSpecifiedVolume() && !member.isConstructionSuspended())
					{  member.suspendConstruction(true);
						// A suspended member can now be resumed, so resume is enabled without
						// waiting for the next selection change.
						if(!resumeConstruction.isEnabled()) resumeConstruction.setEnabled(true);
					}
				}
			}
		});
		suspendConstruction.setEnabled(false);
		suspendConstruction.setToolTipText("suspend construction");

		// Multiplies all modules by 2 on each extensible selected member and skips the rest.
		expand2.addActionListener(new ActionListener()
		{  public void actionPerformed(ActionEvent ev)
			{  for(int row : table.getSelectedRows())
				{  final int modelRow=table.convertRowIndexToModel(row);
					final FleetMember member=view.getMember(modelRow);
					if(member.isExtensible()) member.scale(2);
				}
			}
		});
		expand2.setToolTipText("all modules x2");
		expand2.setEnabled(false);

		// Same as expand2 but with a factor of 5.
		expand5.addActionListener(new ActionListener()
		{  public void actionPerformed(ActionEvent ev)
			{  for(int row : table.getSelectedRows())
				{  final int modelRow=table.convertRowIndexToModel(row);
					final FleetMember member=view.getMember(modelRow);
					if(member.isExtensible()) member.scale(5);
				}
			}
		});
		expand5.setToolTipText("all modules x5");
		expand5.setEnabled(false);

		fillDock.setEnabled(false);

		// Resumes every selected member whose construction is suspended, and enables suspend in
		// the same way suspend enables resume.
		resumeConstruction.addActionListener(new ActionListener()
		{  public void actionPerformed(ActionEvent ev)
			{  for(int row : table.getSelectedRows())
				{  final int modelRow=table.convertRowIndexToModel(row);
					final FleetMember member=view.getMember(modelRow);
					if(member.isConstructionSuspended())
					{  member.suspendConstruction(false);
						if(!suspendConstruction.isEnabled()) suspendConstruction.setEnabled(true);
					}
				}
			}
		});
		resumeConstruction.setEnabled(false);
		resumeConstruction.setToolTipText("resume construction");

		// A Swing component has only one parent, so each construction button ends up placed where
		// it is last added.
		tb.add(resumeConstruction);
		tb.add(suspendConstruction);
		tb.add(new JButton(changeDesignationAction));
		tb.add(new JButton(moveToNewFleetAction));
		tb.add(new JButton(joinFleetAction));
		tb.add(new JButton(dockAction));
		tb.add(new JButton(undockAction));
		tb.add(fillDock);
		tb.add(new JButton(selfDestructAction));
		tb.add(new JButton(showPropertiesAction));
		tb.add(expand2);
		tb.add(expand5);
		tb.add(suspendConstruction);
		tb.add(resumeConstruction);
		
		tb.setFloatable(false);
		return tb;
	}

	/**
	 * Releases the table model and stops rename notifications. The panel should not be used after
	 * this.
	 */
	@Override
	public void dispose()
	{
		view.dispose();
		fleet.getDescriptor().removeFleetDescriptorListener(this);
	}

	/**
	 * Runs on the caller's thread, so the label update is queued onto the event thread.
	 */
	public void nameChanged(FleetDescriptor descriptor,String oldName,String newName)
	{  SwingUtilities.invokeLater(new Runnable()
		{  public void run()
		   {  labName.setText(newName);
		   }
		});
	}

	/**
	 * Starts the two repeating tasks when the frame becomes visible and cancels them when it is
	 * hidden. A cancelled or missing future is replaced, so showing the frame twice does not start
	 * duplicates. BigLock guards the future fields.
	 */
	public void setParentFrameVisible(boolean visible)
	{  final ReentrantLock lock=getLock();
		lock.lock();
		try
		{
			if(visible)
			{  if(toolFuture==null || toolFuture.isCancelled())
				{  toolFuture=context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable()
					{  public void run()
						{  try
							{  SwingUtilities.invokeAndWait(toolRunnable);
							}
							catch(Exception ex) { /* do nothing */ }
						}
					},0,1,TimeUnit.SECONDS);
				}
				if(renderFuture==null || renderFuture.isCancelled())
				{  renderFuture=context.getRendererExecutorService().scheduleWithFixedDelay(new Runnable()
					{  public void run()
						{  try
							{  SwingUtilities.invokeAndWait(renderRunnable);
							}
							catch(Exception ex) { /* do nothing */ }
						}
					},1,1,TimeUnit.SECONDS);
				}
			}
			else
			{  if(toolFuture!=null)
				{  toolFuture.cancel(false);
					toolFuture=null;
				}
				if(renderFuture!=null)
				{  renderFuture.cancel(false);
					renderFuture=null;
				}
			}
		}
		finally
		{  lock.unlock();
		}
	}

	/**
	 * All locking in this panel goes through the shared BigLock, which also covers model changes
	 * made elsewhere.
	 */
	private final ReentrantLock getLock()
	{  return BigLock.getLock();
	}

	/**
	 * Shows addStructure only while the fleet orbits something, is linked to a planet or orbits a
	 * resource field, and removes it otherwise. The lock is held on the event thread while the
	 * fleet's position is read.
	 */
	private void checkTools()
	{  SwingUtilities.invokeLater(new Runnable()
		{  public void run()
			{  final ReentrantLock lock=getLock();
				lock.lock();
				try
				{  if(toolbar!=null)
					{  if(fleet.getOrbiting()==null && fleet.getLinkedPlanet()==null && fleet.getOrbitingResourceField()==null)
						{  if(addBaseToolShowing)
							{  toolbar.remove(addStructure);
								// The toolbar is invalidated and repainted so the add or remove
								// shows up at once.
								toolbar.invalidate();
								toolbar.repaint();
								addBaseToolShowing=false;
							}
						}
						else
						{  if(!addBaseToolShowing)
							{  toolbar.add(addStructure);
								toolbar.invalidate();
								toolbar.repaint();
								addBaseToolShowing=true;
							}
						}
					}
				}
				finally
				{  lock.unlock();
				}
			}
		});
	}

	/**
	 * A combo box entry. Null means no designation filter, and toString supplies the text shown in
	 * the list.
	 */
	private final class DesignationFilter
	{
		private final Designation designation;

		public DesignationFilter(Designation designation)
		{	this.designation=designation;
		}

		@Override
		public String toString()
		{  return designation==null ? "--" : designation.toString();
		}
	}

	/**
	 * A combo box entry for mobility. Null shows "--" and matches every member.
	 */
	private final class MobilityFilter
	{
		private final Boolean mobility;
		
		public MobilityFilter(Boolean mobility)
		{  this.mobility=mobility;
		}
		
		@Override
		public String toString()
		{  if(mobility==null) return "--";
			return mobility.booleanValue() ? "Mobile" : "Static";
		}
	}

}
