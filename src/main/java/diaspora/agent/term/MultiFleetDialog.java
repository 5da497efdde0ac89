package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetListView;
import diaspora.solar.object.fleet.FleetSelectionDialog;
import diaspora.solar.object.fleet.member.Designation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

/**
 * A dialog for selecting multiple fleets. Important methods are the constructor,
 * which is normaly called with the current player's fleets, and getFleets which returns
 * the selected fleets. Cancel operations should use the isCancelled method.
 * 
 */
public class MultiFleetDialog extends JDialog {

	private static final Logger logger = Logger.getLogger(MultiFleetDialog.class.getName());

	// reference to context
	private final DiasporaContext context;
	
	// player faction
	private final Faction faction;
	
	// true if the dialog was cancelled
	private boolean cancelled = true;
	
	// list of factions
	private final DefaultComboBoxModel<Faction> factionModel = new DefaultComboBoxModel<Faction>();
	
	// faction to fleet listview mappings
	private final Map<Faction, FleetListView> factionModels = new HashMap<Faction, FleetListView>();

	// the faction combo box
	private final JComboBox<Faction> cbFaction;

	// the table in which fleets are shown
	private final JTable table;

	// the current table model
	private FleetListView tableModel;

	// the table sorter
	private TableRowSorter<FleetListView> tableSorter;
	
	// the filter on designation
	private final JComboBox<DesignationFilter> fleetDesignationFilter = new JComboBox<DesignationFilter>();
	
	// name filter field
	private final JTextField tfName = new JTextField(15);

	// system filter field
	private final JTextField tfSystem = new JTextField(20);

	// the ok button
	private final JButton ok = new JButton("Ok");
	
	/**
	 * Creates a MultiFleetDialog. The list of factions, besides the player faction, is
	 * derived from the fleets seen by the faction.
	 */
	public MultiFleetDialog(final Window window, final DiasporaContext context, final Faction faction, final Fleet selectedFleet) {
		super(window, "Fleet Selection", Dialog.ModalityType.APPLICATION_MODAL);		
		setLayout(new BorderLayout());		
		this.context = context;		
		this.faction = faction;
	
		// build faction map
		final Map<Faction, Set<Fleet>> factionFleets = new TreeMap<Faction, Set<Fleet>>();
		// Only fleets sighted by the player faction are listed for other factions; sighted fleets
		// whose faction is null are skipped and appear under no faction.
		for (final Fleet fleet : faction.getFleetSystemSightings().keySet()) {
			final Faction factionT = fleet.getFaction();
			if (factionT != null) {
				Set<Fleet> fleets = factionFleets.get(factionT);
				if (fleets == null) {
					fleets = new TreeSet<Fleet>();
					factionFleets.put(factionT, fleets);
				}
				fleets.add(fleet);
			}
		}
		
		// add player faction first and create listview mapping
		factionModel.addElement(faction);
		// The player faction is added first, so it is always the first combo box entry, and its
		// table uses its own fleets rather than its sightings.
		factionModels.put(faction, new FleetListView(faction.getFleets()));
		
		// add all other factions and create lisview mappings
		final List<Faction> factionList = new LinkedList<Faction>();
		factionList.addAll(factionFleets.keySet());
		// Other factions are ordered by name so the combo box order does not depend on the TreeMap
		// ordering of Faction.
		Collections.sort(factionList, new Comparator<Faction>() {
			@Override
			public int compare(final Faction o1, final Faction o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		for (final Faction factionT : factionList) {
			factionModel.addElement(factionT);
			factionModels.put(factionT, new FleetListView(factionFleets.get(factionT)));
		}
		
		// create faction combobox
		cbFaction = new JComboBox<Faction>(factionModel);
		
		// initialize listview and set selected faction
		if (selectedFleet != null) {
			// If the selected fleet's faction has no listview mapping, tableModel becomes null
			// here and the JTable is built with a null model.
			cbFaction.setSelectedItem(selectedFleet.getFaction());
			tableModel = factionModels.get(selectedFleet.getFaction());
		} else {
			cbFaction.setSelectedItem(faction);
			tableModel = factionModels.get(faction);
		}
		
		// create table using listview
		table = new JTable(tableModel);		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		
		// add sorter to view
		tableSorter = new TableRowSorter<FleetListView>(tableModel);
		// Sorts by the first column in ascending order; sorting on updates keeps that order when
		// the model changes.
		tableSorter.toggleSortOrder(0);
		tableSorter.setSortsOnUpdates(true);
		table.setRowSorter(tableSorter);
				
		// configure selection         
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);		

		// custom renderers
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());

		// on row selection, enable the ok button only if at least one fleet is selected
		ok.setEnabled(false);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Waits for the selection to stop adjusting, so that a drag fires one update
				// instead of one per row.
				if (!e.getValueIsAdjusting()) {
					final int[] sel = table.getSelectedRows();
					ok.setEnabled(sel.length > 0);
				}				
			}
		});
		
		// select desired fleet
		select(selectedFleet);
		
		// add faction combobox listener 
		cbFaction.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				updateFleetTable();
			}
		});

		// add main panels
		add(getMainPanel(), BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);

		// set default size
		setPreferredSize(new Dimension(800, 600));
		
		// check time since last use and set filters appropriately 
		final long dt = System.currentTimeMillis() - FleetSelectionDialog.filterTimeMillis;
		if (dt < 1000*60) {
			if (FleetSelectionDialog.filterName != null)
				tfName.setText(FleetSelectionDialog.filterName);			
			if (FleetSelectionDialog.filterSystem != null)
				tfSystem.setText(FleetSelectionDialog.filterSystem);			
			// The designation filter is not restored, because only the name and system are stored
			// statically.
			setFilter();			
		}		
		
		// set close operation
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	private final Component getTitledComponent(final Component c, final String title) {
		final JPanel p = new JPanel(new BorderLayout());
		p.add(c, BorderLayout.CENTER);
		p.setBorder(new TitledBorder(title));
		return p;
	}
	
	/**
	 * Get main panel from which the rest of the dialog is built.
	 */
	private final Component getMainPanel() {
		final JPanel main = new JPanel(new BorderLayout());

		final JPanel p1 = new JPanel(new BorderLayout());
		p1.setBorder(new TitledBorder("Faction"));		
		p1.add(cbFaction, BorderLayout.CENTER);
		main.add(p1, BorderLayout.NORTH);

		final JPanel p2 = new JPanel(new BorderLayout());
		p2.setBorder(new TitledBorder("Fleet"));		
		p2.add(getFilterPanel(), BorderLayout.NORTH);
		p2.add(new JScrollPane(table), BorderLayout.CENTER);
		
		main.add(p2, BorderLayout.CENTER);
		
		return main;
	}
	
	/**
	 * Updates the table model for the fleet list based on the current combo box selection.
	 */
	private final void updateFleetTable() {
		// update fleet table model to reflect faction selection
		final Faction faction = (Faction) cbFaction.getSelectedItem();
		final FleetListView fleetListView = factionModels.get(faction);
		// The model is only swapped when the faction changes, so reselecting the same faction
		// keeps the current sort and selection.
		if (fleetListView != tableModel) {
			tableModel = fleetListView;
			table.setModel(tableModel);
			// The sorter must follow the new model, or its row mapping stays on the old one.
			// Setting a model resets the sort keys, so toggling column 0 again restores the
			// ascending sort.
			tableSorter.setModel(tableModel);
			tableSorter.toggleSortOrder(0);
		}
	}
	
	/**
	 * Selects a particular fleet if present in current model.
	 */
	private void select(final Fleet fleet) {
		// select indicated fleet in the table
		if (fleet != null) {
			final int modelRow = tableModel.indexOf(fleet);
			if (modelRow >= 0) {
				// The model row is converted to a view row when the Runnable runs, so sorting or
				// filtering done in between is taken into account.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						final int viewRow = table.convertRowIndexToView(modelRow);
						if (viewRow < 0)
							return;
						// select the fleet
						final JViewport viewport = (JViewport) table.getParent();
						table.getSelectionModel().setSelectionInterval(viewRow, viewRow);
						// ensure the fleet is visible
				        final Rectangle cellRect = table.getCellRect(viewRow, 0, true);
				        final Rectangle viewRect = viewport.getVisibleRect();
				        // The target rectangle is the size of the whole viewport, starting at the
				        // cell, so the selected row scrolls to the top when enough rows follow it.
				        table.scrollRectToVisible(new Rectangle(cellRect.x, cellRect.y,
				                viewRect.width, viewRect.height));					
					}
				});
			}
		}
	}
	
	/**
	 * Returns true if the dialog was cancelled.
	 */
	public boolean isCancelled() {
		return cancelled;
	}
	
	/** 
	 * Returns the selected fleets.
	 */
	public List<Fleet> getFleets() {
		final List<Fleet> fleets = new LinkedList<Fleet>();
		final int[] sel = table.getSelectedRows();
		for (int i=0; i<sel.length; i++) {
			fleets.add(tableModel.getMember(table.convertRowIndexToModel(sel[i])));
		}
		return fleets;
	}
	
	/**
	 * Returns the component containing the Ok and Cancel buttons.
	 */
	private Component getButtonsPanel() {		
		final JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
				
		final JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(final ActionEvent e) {
				// cancelled already starts as true, so closing the window by its frame also
				// reports the dialog as cancelled.
				cancelled = true;
				setVisible(false);
				dispose();
			}			
		});
		
		ok.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(final ActionEvent e) {
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		
		p.add(ok);
		p.add(cancel);
				
		return p;
	}
	
	/**
	 * Gets a filter panel for fleets.
	 * 
	 * @return a JPanel containing the filters.
	 */
	private JPanel getFilterPanel() {
		final JPanel p = new JPanel(new FlowLayout());
		p.setBorder(new TitledBorder("Filters"));

		// name filter
		p.add(wrap(tfName, "Name"));
		// A caret listener fires on every edit and every caret move, so the filter is rebuilt on
		// each keystroke.
		tfName.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}
		});

		// system filter
		p.add(wrap(tfSystem, "System"));
		tfSystem.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}
		});
		
		// designation filter 
		fleetDesignationFilter.addItem(new DesignationFilter(null));
		for (final Designation designation : Designation.values()) {
			fleetDesignationFilter.addItem(new DesignationFilter(designation));
		}
		fleetDesignationFilter.addItemListener(new ItemListener() {			
			@Override
			public void itemStateChanged(ItemEvent e) {
				setFilter();
			}
		});
		p.add(wrap(fleetDesignationFilter, "Designation"));
						
		return p;
	}
	
	private Component wrap(final Component c, final String title) {
		final JPanel p = new JPanel(new BorderLayout());
		p.setBorder(new TitledBorder(title));
		p.add(c, BorderLayout.CENTER);
		return p;
	}
	
	/*
	 * Sets the table filter based on current filter values.
	 */
	private void setFilter() {
		// These writes refresh the one-minute reuse window and share the filter text with later
		// dialogs.
		FleetSelectionDialog.filterTimeMillis = System.currentTimeMillis();
		FleetSelectionDialog.filterName = tfName.getText().trim();
		FleetSelectionDialog.filterSystem = tfSystem.getText().trim();
		
		final DesignationFilter desig = (DesignationFilter) fleetDesignationFilter.getSelectedItem();
		
		// The selection is cleared because rows hidden by the new filter could otherwise stay
		// selected.
		table.clearSelection();
		
		tableSorter.setRowFilter(new RowFilter<FleetListView, Integer>() {
			@Override
			public boolean include(RowFilter.Entry<? extends FleetListView, ? extends Integer> entry) {
				// The filter reads the static fields at evaluation time, not a copy, so any later
				// write to them changes what the sorter shows.
				final Fleet fleet = entry.getModel().getMember(entry.getIdentifier());
				if (FleetSelectionDialog.filterName.length() > 0) {
					// Matching is case-sensitive substring matching; an empty string matches every
					// fleet.
					if (!fleet.getName().contains(FleetSelectionDialog.filterName))
						return false;					
				}
				if (FleetSelectionDialog.filterSystem.length() > 0) {
					final SolarModel system = fleet.getSolarModel();
					// When a system filter is set, fleets with no solar model are always excluded.
					if ((system == null) || (!system.getName().contains(FleetSelectionDialog.filterSystem)))
						return false;					
				}
				if (desig.designation != null) {
					if (fleet.getDesignation() != desig.designation) {
						return false;
					}
				}
				return true;
			}
		});
	}
	
	// private wrapper to allow null in a named manner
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
