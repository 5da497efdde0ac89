/*
 * Shows a fleet's inhabitants in one panel. The top holds three checkboxes bound to assimilation
 * flags on the fleet, the name of the current inhabitant limit set, and the accommodation and
 * supplies progress components taken from a FleetSpeciesView. The centre is a split pane: on the
 * left a sorted, filtered table of species, on the right a detail panel for the selected species,
 * or a blank panel when nothing is selected. A toolbar action opens a dialog to pick a new limit
 * set for the fleet. Table contents come from the FleetSpeciesView model; the only fleet event
 * this panel acts on is a change of limits. dispose releases the detail panel, the species view
 * and the fleet listener.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.command.ToolAction;
import diaspora.info.InfoPanel;
import diaspora.renderer.LongProgress;
import diaspora.renderer.LongProgressLimitValueOnlyRenderer;
import diaspora.renderer.SpeciesRenderer;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.species.SetInhabitantLimitsDialog;
import diaspora.species.Species;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

public class FleetInhabitantsViewPanel extends InfoPanel implements FleetListener  {

	private static final Logger logger = Logger.getLogger(FleetInhabitantsViewPanel.class.getName());
	
	/**
	 * Shared by all instances, because table cell renderers are set once per value class on each
	 * table.
	 */
	private static final TableCellRenderer LONG_PROGRESS_RENDERER = new LongProgressLimitValueOnlyRenderer();
	
	private static final TableCellRenderer SPECIES_RENDERER = new SpeciesRenderer();
	
	/**
	 * Placeholder for the right side of the split pane. It is an instance field because a Swing
	 * component can have only one parent.
	 */
	private final JPanel BLANK_PANEL = new JPanel();
	
	private final DiasporaContext context;
	/**
	 * The fleet this panel represents.
	 */
	private final Fleet fleet;
	
	private final FleetSpeciesView		speciesView;

	private final JTable				speciesTable;
	
	/**
	 * Maps view rows to model rows. The selection listener relies on it through
	 * convertRowIndexToModel, because sorting and filtering change row positions.
	 */
	private TableRowSorter<FleetSpeciesView> tableSorter;
	/**
	 * The 'detail' panel for the currently selected item (if any is selected).
	 */
	private FleetSpeciesInhabitantsViewPanel speciesViewPanel = null;
	
	private final JCheckBox cbAssimilateRefugees = new JCheckBox("Refugees", false);
	private final JCheckBox cbAssimilatePrisoners = new JCheckBox("Prisoners", false);
	private final JCheckBox cbAssimilatePirates = new JCheckBox("Pirates", false);
	
	private final JLabel	limitName	= new JLabel("");

	private final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	
	/**
	 * Create a new FleetInhabitantsViewPanel.
	 * 
	 * @param fleet the Fleet to represent.
	 */
	public FleetInhabitantsViewPanel(Fleet fleet, final DiasporaContext context) {
		super("Inhabitants");
		
		this.context = context;
		this.fleet = fleet;
		
		this.speciesView = new FleetSpeciesView(fleet);
		
		// This registration is removed in dispose.
		this.fleet.addFleetListener(this);
		
		setupFlagCheckbox(cbAssimilateRefugees, fleet, Fleet.FLAG_AssimilateRefugees);
		setupFlagCheckbox(cbAssimilatePirates, fleet, Fleet.FLAG_AssimilatePirates);
		setupFlagCheckbox(cbAssimilatePrisoners, fleet, Fleet.FLAG_AssimilatePrisoners);
		
		setLayout(new BorderLayout());
		JPanel main = new JPanel(new BorderLayout());
		JPanel flags = new JPanel(new FlowLayout(FlowLayout.LEADING));
		flags.add(cbAssimilateRefugees);
		flags.add(cbAssimilatePrisoners);
		flags.add(cbAssimilatePirates);
		flags.setBorder(new TitledBorder("Assimilation"));
		main.add(flags, BorderLayout.WEST);
		
		// Starts with the fleet's limit set ID; fleetInhabitantLimitsChanged later replaces it
		// with the new set's name.
		limitName.setText(fleet.getInhabitantLimitsID());
		limitName.setFont(limitName.getFont().deriveFont(24f));
		JPanel limit = new JPanel(new FlowLayout(FlowLayout.CENTER));
		limit.add(limitName);
		main.add(limit, BorderLayout.CENTER);
		
		JPanel progress = new JPanel(new GridLayout(2, 1));
		JPanel p1 = new JPanel(new BorderLayout());
		p1.setBorder(new TitledBorder("Accommodation"));
		p1.add(speciesView.getAccommodationProgress(), BorderLayout.CENTER);
		progress.add(p1);
		JPanel p2 = new JPanel(new BorderLayout());
		p2.setBorder(new TitledBorder("Supplies (dian)"));
		p2.add(speciesView.getSuppliesProgress(), BorderLayout.CENTER);
		progress.add(p2);
		main.add(progress, BorderLayout.SOUTH);
		add(main, BorderLayout.NORTH);
	
		speciesTable = new JTable(speciesView);
		speciesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		speciesTable.getTableHeader().setReorderingAllowed(false);
		tableSorter = new TableRowSorter<FleetSpeciesView>(speciesView);
		// Rows are resorted when their values update, so the order keeps up with changing counts.
		tableSorter.setSortsOnUpdates(true);
		
		List<RowSorter.SortKey> sortKeys = new LinkedList<RowSorter.SortKey>();
		// Sorts by column 1 in descending order, breaking ties on column 0 in ascending order.
		sortKeys.add(new RowSorter.SortKey(1, SortOrder.DESCENDING));
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		tableSorter.setSortKeys(sortKeys);
		speciesTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		speciesTable.getColumnModel().getColumn(1).setPreferredWidth(300);
		speciesTable.getColumnModel().getColumn(2).setPreferredWidth(100);
		
		// Only rows with a known species and at least one inhabitant are shown
		tableSorter.setRowFilter(new RowFilter<FleetSpeciesView, Integer>() {
			public boolean include(Entry<? extends FleetSpeciesView, ? extends Integer> entry) {
				// The entry identifier is the model row index, so it can be passed straight to
				// getModel.
				InhabitantModel model = entry.getModel().getModel(entry.getIdentifier());
				if (model.getSpecies() == null || model.getTotalInhabitants() <= 0) {
					return false;
				}
				return true;
			}
		});
		tableSorter.addRowSorterListener(new RowSorterListener() {
			@Override
			public void sorterChanged(RowSorterEvent evt) {
				if (evt.getType() == RowSorterEvent.Type.SORTED) {
					// Forces a relayout only when filtering changed the number of visible rows,
					// for example when a species' inhabitants drop to zero and its row is hidden.
					if (evt.getPreviousRowCount() != speciesTable.getRowCount()) {
						speciesTable.revalidate();
						speciesTable.repaint();
					}
				}
			}
		});
		speciesTable.setRowSorter(tableSorter);
		speciesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		speciesTable.setDefaultRenderer(LongProgress.class, LONG_PROGRESS_RENDERER);
		speciesTable.setDefaultRenderer(Species.class, SPECIES_RENDERER);
		
		splitPane.setLeftComponent(new JScrollPane(speciesTable));
		splitPane.setRightComponent(BLANK_PANEL);
		add(splitPane, BorderLayout.CENTER);
		
		ToolAction changeLimitsAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_cog.png"), "change limit set") {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Does nothing when the fleet has no faction, because the dialog needs one.
				if ((fleet == null) || (fleet.getFaction() == null)) {
					return;
				}
				
				Window w = SwingUtilities.getWindowAncestor(FleetInhabitantsViewPanel.this);
				SetInhabitantLimitsDialog dialog = new SetInhabitantLimitsDialog(w, context, fleet.getFaction(), fleet.getInhabitantLimits());
				dialog.pack();
				dialog.setVisible(true);
				
				// The result is read once setVisible returns; a cancelled dialog or null limits
				// leave the fleet unchanged.
				if (!dialog.isCancelled()) {
					InhabitantLimits limits = dialog.getLimits();
					if (limits != null) {
						fleet.setInhabitantLimits(limits);
					}
				}
			}
		};
		changeLimitsAction.setEnabled(true);
		
		JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
		toolbar.add(changeLimitsAction);
		toolbar.setFloatable(false);
		add(toolbar, BorderLayout.EAST);
		
		speciesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			// Remembers the last view row handled, so repeated events for the same row do not
			// rebuild the detail panel.
			private int lastSelected = -1;
			@Override
			public void valueChanged(ListSelectionEvent evt) {
				// Intermediate events during a drag selection are skipped; only the final one is
				// handled.
				if(evt.getValueIsAdjusting()) {
					return;
				}
				int row = speciesTable.getSelectedRow();
				if(row == lastSelected) {
					return;
				}
				lastSelected = row;
				// The old detail panel is hidden and disposed before it is replaced. If there was
				// none, the blank panel is what occupies the right side.
				if (speciesViewPanel != null) {
					splitPane.remove(speciesViewPanel);
					speciesViewPanel.setParentFrameVisible(false);
					speciesViewPanel.dispose();
					speciesViewPanel = null;
				} else {
					splitPane.remove(BLANK_PANEL);
				}
				if(row>= 0) {
					// The selected view row is converted to a model index before the
					// InhabitantModel is looked up.
					InhabitantModel model = speciesView.getModel(speciesTable.convertRowIndexToModel(row));
					speciesViewPanel = new FleetSpeciesInhabitantsViewPanel(fleet, model, context);
					splitPane.setRightComponent(speciesViewPanel);
					speciesViewPanel.setParentFrameVisible(true);
				}
				else {
					splitPane.setRightComponent(BLANK_PANEL);
				}
				revalidate();
				repaint();
			}
		});
		
		this.setPreferredSize(new Dimension(400, 200));
		
		// Queued so that it runs after construction; it selects the first visible row, if there is
		// one, which makes the selection listener build the detail panel.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(speciesTable.getRowCount()>0) {
					speciesTable.getSelectionModel().setSelectionInterval(0, 0);
				}
			}
		});
	}

	@Override
	public void dispose() {
		// The detail panel is released before the species view it depends on is disposed.
		if (speciesViewPanel != null) {
			speciesViewPanel.setParentFrameVisible(false);
			speciesViewPanel.dispose();
			speciesViewPanel = null;
		}
		speciesView.dispose();
		this.fleet.removeFleetListener(this);
	}

	/**
	 * The checkbox starts from the fleet's current flag value; each toggle then sets or resets
	 * that flag directly on the fleet.
	 */
	private void setupFlagCheckbox(final JCheckBox cb, final Fleet fleet, final int flag) {
		cb.setSelected(fleet.isFlag(flag));
		cb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cb.isSelected()) {
					fleet.setFlag(flag);
				} else {
					fleet.resetFlag(flag);
				}
			}
		});
	}

	@Override
	public void fleetImage(Fleet fleet, Collection<FleetMember> image, long freeAccommodations, Collection<InhabitantModel> residents, long supplies, long suppliesLimit) {
		// Ignore.
	}

	@Override
	public void fleetMemberAdded(Fleet f, FleetMember fm) {
		// ignore
	}

	@Override
	public void fleetMemberRemoved(Fleet f, FleetMember fm) {
		// ignore
	}
	
	@Override
	public void fleetAccommodationUpdated(Fleet f, long freeAccommodations) {
		// ignore
	}

	@Override
	public void fleetInhabitantsUpdated(Fleet f) {
		// Model-driven
	}
	
	@Override
	public void fleetInhabitantsUpdated(Fleet f, InhabitantModel model) {
		// Model-driven
	}

	@Override
	public void fleetInhabitantLimitsChanged(Fleet f, InhabitantLimits limits) {
		// The label switches from the initial ID to the new limit set's name.
		limitName.setText(limits.getName());
	}
	
	@Override
	public void fleetSuppliesUpdated(Fleet f, long supplies, long suppliesLimit) {
		// ignore
	}
}
