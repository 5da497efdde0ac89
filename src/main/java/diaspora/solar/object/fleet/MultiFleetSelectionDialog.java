/*
 * Modal dialog that lets the user pick one or more of a faction's fleets from a sortable table.
 * Rows are narrowed by the fleet predicate passed in, plus name, system and designation filters.
 * Every filter change runs setFilter, which stores the name and system text in static fields of
 * FleetSelectionDialog. The row filter it installs reads those fields back, so the values are
 * shared with that dialog and survive between openings. After the dialog closes, callers check
 * isCancelled and read the chosen fleets through getFleets.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DesignatedStringRenderer;
import diaspora.renderer.DesignationRenderer;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.member.Designation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

public class MultiFleetSelectionDialog extends JDialog {
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(MultiFleetSelectionDialog.class.getName());
	
	private final DiasporaContext context;

	private final Faction faction;
	
	/**
	 * Starts true so closing the window, rather than pressing OK, reports a cancel; only the OK
	 * handler sets it false.
	 */
	private boolean cancelled = true;
	
	private final JTable table;
	
	private FleetListView tableModel;
	
	/**
	 * Once installed, view row indices no longer match model indices, so any lookup from a
	 * selected row must convert first.
	 */
	private TableRowSorter<FleetListView> tableSorter;

	private final FleetFilter filter;

	private final JComboBox<DesignationFilter> fleetDesignationFilter = new JComboBox<DesignationFilter>();

	private final JTextField tfName = new JTextField(15);
	
	private final JTextField tfSystem = new JTextField(20);
	
	private final JButton ok = new JButton("Ok");
	
	public MultiFleetSelectionDialog(Window parent, DiasporaContext context, Faction faction) {
		this(parent, context, faction, FleetSelectionDialog.DEFAULT_FILTER);
	}
	
	public MultiFleetSelectionDialog(Window parent, DiasporaContext context,Faction faction, FleetFilter filter) {
		super(parent, "Fleet Selection", Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(new BorderLayout());
		
		this.context = context;
		this.faction = faction;
		this.filter = filter;
		
		//  Table of fleets
		tableModel = new FleetListView(faction.getFleets());
		table = new JTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.getTableHeader().setReorderingAllowed(false);
		tableSorter = new TableRowSorter<FleetListView>(tableModel);
		// Sorts ascending on the first column at start; setSortsOnUpdates re-sorts whenever the
		// model reports a change.
		tableSorter.toggleSortOrder(0);
		tableSorter.setSortsOnUpdates(true);
		table.setRowSorter(tableSorter);
		table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		//  Set up fleet designation renderer
		table.setDefaultRenderer(Designation.class, new DesignationRenderer());
		table.setDefaultRenderer(DesignatedString.class, new DesignatedStringRenderer());
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events during a drag so the button is updated once the
				// selection settles.
				if (!e.getValueIsAdjusting()) {
					int [] selectedRows = table.getSelectedRows();
					ok.setEnabled(selectedRows.length > 0);
				}
			}
		});
		
		// getMainPanel builds the filter panel and fills the designation combo box. It must run
		// before setFilter below, which casts the selected item and reads its designation.
		add(getMainPanel(), BorderLayout.CENTER);
		add(getButtonsPanel(), BorderLayout.SOUTH);
		
		setPreferredSize(new Dimension(800, 600));

		//  If latest filter time within 60 seconds, restore the previous name and system filters
		if (System.currentTimeMillis() - FleetSelectionDialog.filterTimeMillis < 60000) {
			if (FleetSelectionDialog.filterName != null) tfName.setText(FleetSelectionDialog.filterName);
			if (FleetSelectionDialog.filterSystem != null) tfSystem.setText(FleetSelectionDialog.filterSystem);
		}
		// Installs the row filter even when no text was restored, so the passed-in predicate
		// applies from the start; this also refreshes the stored time.
		setFilter();
		
		// setFilter has just cleared the selection, so OK normally starts disabled.
		ok.setEnabled(table.getSelectedRowCount() > 0);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	private final Component getTitledComponent(Component c, String s) {
		JPanel retVal = new JPanel(new BorderLayout());
		retVal.add(c, BorderLayout.CENTER);
		retVal.setBorder(new TitledBorder(s));
		return retVal;
	}
	
	private final Component getMainPanel() {
		JPanel retVal = new JPanel(new BorderLayout());

		//  Fleets panel
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder("Fleet"));
		panel.add(getFilterPanel(), BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		retVal.add(panel, BorderLayout.CENTER);
		return retVal;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * Returns fleets in the current sorted view order, or an empty list when nothing is selected.
	 * Each view index is converted to a model index before lookup because sorting and filtering
	 * reorder rows.
	 */
	public List<Fleet> getFleets() {
		List<Fleet> retVal = new LinkedList<Fleet>();
		int [] selectedRows = table.getSelectedRows();
		for (int i=0; i<selectedRows.length; i++) {
			retVal.add(tableModel.getMember(table.convertRowIndexToModel(selectedRows[i])));
		}
		return retVal;
	}
	
	private Component getButtonsPanel() {
		JPanel retVal = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
				dispose();
			}
		});
		
		ok.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = false;
				setVisible(false);
				dispose();
			}
		});
		
		retVal.add(ok);
		retVal.add(cancel);
		
		return retVal;
	}

	private JPanel getFilterPanel() {
		JPanel filterPanel = new JPanel(new FlowLayout());
		filterPanel.setBorder(new TitledBorder("Filters"));

		filterPanel.add(wrap(tfName, "Name"));
		// Caret events fire on each keystroke and on plain caret moves, so the filter is rebuilt
		// as the user types.
		tfName.addCaretListener(new CaretListener(){
			@Override
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}});
			
		filterPanel.add(wrap(tfSystem, "System"));
		tfSystem.addCaretListener(new CaretListener(){
			@Override
			public void caretUpdate(CaretEvent e) {
				setFilter();
			}});
		

		// The null entry, shown as "--", matches any designation; as the first item added to the
		// default model, it becomes the initial selection.
		fleetDesignationFilter.addItem(new DesignationFilter(null));
		for (Designation d : Designation.values()) {
			fleetDesignationFilter.addItem(new DesignationFilter(d));
		}
		// A selection change delivers both a deselect and a select event, so setFilter runs twice
		// with the same result.
		fleetDesignationFilter.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				setFilter();
			}
		});
		filterPanel.add(wrap(fleetDesignationFilter, "Designation"));
		
		return filterPanel;
	}

	private Component wrap(Component c, String title) {
		JPanel retVal = new JPanel(new BorderLayout());
		retVal.setBorder(new TitledBorder(title));
		retVal.add(c, BorderLayout.CENTER);
		return retVal;
	}

	/**
	 * Records the trimmed text and the current time so that a dialog opened within 60 seconds can
	 * restore them.
	 */
	private void setFilter() {
		FleetSelectionDialog.filterTimeMillis = System.currentTimeMillis();
		FleetSelectionDialog.filterName = tfName.getText().trim();
		FleetSelectionDialog.filterSystem = tfSystem.getText().trim();
		
		final DesignationFilter desig = (DesignationFilter)fleetDesignationFilter.getSelectedItem();
		
		//  NOTE: Must clear selection first so that filter doesn't affect selected
		//  values (via selectionListener)
		table.clearSelection();
		// The filter reads the static fields on every row test rather than capturing them, so it
		// sees whatever was stored last. A fleet passes only if the predicate accepts it and its
		// name contains the name text. Its system's name must contain the system text, and its
		// designation must equal the chosen one. Matching is a case-sensitive substring test, and
		// empty text skips that test.
		tableSorter.setRowFilter(new RowFilter<FleetListView, Integer>() {
			@Override
			public boolean include(
					javax.swing.RowFilter.Entry<? extends FleetListView, ? extends Integer> entry) {
				Fleet fleet = entry.getModel().getMember(entry.getIdentifier());
				if (!filter.accepts(fleet)) return false;
				if (FleetSelectionDialog.filterName.length() > 0) {
					if (!fleet.getName().contains(FleetSelectionDialog.filterName)) return false;
				}
				if (FleetSelectionDialog.filterSystem.length() > 0) {
					SolarModel system = fleet.getSolarModel();
					// When system text is given, fleets that belong to no solar system are
					// excluded.
					if (system == null) return false;
					if (!system.getName().contains(FleetSelectionDialog.filterSystem)) return false;
				}
				if (desig.designation != null && fleet.getDesignation() != desig.designation) return false;
				return true;
			}
		});
	}
	
	/**
	 * Wraps a designation for the combo box so that null can be offered as the no-filter choice.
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
