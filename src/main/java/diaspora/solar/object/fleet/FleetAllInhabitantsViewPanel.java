/*
 * Shows a FleetAllInhabitantsView in a sortable, filterable table, with the view's accommodation
 * bar and a species combo box above it. The constructor creates the view, which starts listening
 * to the fleet, then sets up a row sorter, the cell renderers and the layout. Each selection event
 * in the combo installs a row filter that hides other species. The public row accessors take view
 * indices, which sorting and filtering can reorder, and convert them to model indices before
 * reading from the view. dispose detaches the combo listener and disposes the view.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.info.InfoPanel;
import diaspora.renderer.IntegerRenderer;
import diaspora.renderer.SpeciesRenderer;
import diaspora.species.Species;
import diaspora.species.SpeciesFilter;
import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * All inhabitants info panel.
 */
public class FleetAllInhabitantsViewPanel extends InfoPanel {
    private static final Logger logger = Logger.getLogger(FleetAllInhabitantsViewPanel.class.getName());

    /**
     * The renderers are static and shared by every panel instance; the inhabitants renderer reads
     * the bucket maximum from whichever table model it is drawing.
     */
    private final static TableCellRenderer INHABITANTS_RENDERER = new InhabitantsRenderer();
    private final static TableCellRenderer INTEGER_RENDERER = new IntegerRenderer();
    private final static TableCellRenderer SPECIES_RENDERER = new SpeciesRenderer();

    private final DiasporaContext context;
    private final Fleet fleet;
    private final FleetAllInhabitantsView view;

    private final JTable table;
    private TableRowSorter<FleetAllInhabitantsView> tableSorter;

    private final JComboBox<SpeciesFilter> speciesFilter;
    private ItemListener speciesFilterListener;

    /**
     * Constructor.
     */
    public FleetAllInhabitantsViewPanel(Fleet fleet, DiasporaContext context) {
        // The default combo box is built from the fleet.
        this(fleet, context, SpeciesFilter.createSpeciesFilter(fleet));
    }

    /**
     * Constructor.
     */
    public FleetAllInhabitantsViewPanel(Fleet fleet, DiasporaContext context, JComboBox<SpeciesFilter> speciesFilter) {
        super("Inhabitants");
        this.fleet = fleet;
        this.context = context;
        // The view registers itself on the fleet here; dispose must be called to unregister it.
        this.view = new FleetAllInhabitantsView(fleet);
        this.speciesFilter = speciesFilter;

        setLayout(new BorderLayout());

        this.table = new JTable(view);
        table.setAutoCreateRowSorter(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getTableHeader().setReorderingAllowed(false);
        tableSorter = new TableRowSorter<FleetAllInhabitantsView>(view);
        // Rows are rebuilt wholesale by the view, so the sorter re-sorts on every update to keep
        // the species order.
        tableSorter.setSortsOnUpdates(true);
        // Toggling an unsorted column makes it the ascending primary sort key, so the table starts
        // sorted by species.
        tableSorter.toggleSortOrder(FleetAllInhabitantsView.COL_SPECIES);
        // This explicit sorter is the one setFilter changes, and it replaces the sorter created by
        // setAutoCreateRowSorter.
        table.setRowSorter(tableSorter);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // These class-keyed renderers match getColumnClass for species and age; the male and
        // female columns are Long, so they get per-column renderers instead.
        table.setDefaultRenderer(Species.class, SPECIES_RENDERER);
        table.setDefaultRenderer(Integer.class, INTEGER_RENDERER);
        table.getColumnModel().getColumn(FleetAllInhabitantsView.COL_MALE).setCellRenderer(INHABITANTS_RENDERER);
        table.getColumnModel().getColumn(FleetAllInhabitantsView.COL_FEMALE).setCellRenderer(INHABITANTS_RENDERER);

        JPanel panel = new JPanel(new BorderLayout());
        {
            JPanel popPanel = new JPanel(new BorderLayout());
            popPanel.setBorder(new TitledBorder("Accommodation"));
            // The progress bar component belongs to the view, which keeps updating it; this panel
            // only places it.
            popPanel.add(view.getAccommodationProgress(), BorderLayout.CENTER);
            panel.add(popPanel, BorderLayout.NORTH);
        }
        panel.add(getFilterPanel(), BorderLayout.CENTER);

        add(panel, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);

        setPreferredSize(new Dimension(400, 200));
    }

    /**
     * Create and return the filter panel.
     */
    private JPanel getFilterPanel() {
        JPanel panel = new JPanel(new FlowLayout());
        panel.setBorder(new TitledBorder("Filters"));

        // The listener is kept in a field so that dispose can remove it from the combo box, which
        // the second constructor lets a caller supply.
        speciesFilterListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // The combo fires item events for both deselection and selection, so the filter
                // can be rebuilt twice per change; each rebuild reads the current selection.
                setFilter();
            }
        };
        speciesFilter.addItemListener(speciesFilterListener);
        panel.add(wrap(speciesFilter, "Species"));

        return panel;
    }

    /**
     * Return the table.
     * @return the table.
     */
    public JTable getTable() {
        return table;
    }

    /**
     * Return the species of an inhabitants row.
     * @return the species.
     */
    public Species getSpecies(int row) {
        // convertRowIndexToModel maps the sorted and filtered position back to the view's array
        // index.
        return view.getSpecies(table.convertRowIndexToModel(row));
    }

    /**
     * Return the age of an inhabitants row.
     * @return the age.
     */
    public int getAge(int row) {
        return view.getAge(table.convertRowIndexToModel(row));
    }

    /**
     * Return the number of males of an inhabitants row.
     * @return the number of males.
     */
    public long getMales(int row) {
        return view.getMales(table.convertRowIndexToModel(row));
    }

    /**
     * Return the number of females of an inhabitants row.
     * @return the number of females.
     */
    public long getFemales(int row) {
        return view.getFemales(table.convertRowIndexToModel(row));
    }

    /**
     * Set the row filter.
     */
    private void setFilter() {
        // A filter entry whose species is null stands for no restriction; the selected species is
        // captured once for the filter below.
        final Species selectedSpecies = ((SpeciesFilter)speciesFilter.getSelectedItem()).getSpecies();
        // The selection is cleared before refiltering so that no selection stays on a row the new
        // filter may hide.
        table.clearSelection();
        tableSorter.setRowFilter(new RowFilter<FleetAllInhabitantsView, Integer>() {
            /** Include entry in filtered output or not */
            public boolean include(Entry<? extends FleetAllInhabitantsView,? extends Integer> entry) {
                FleetAllInhabitantsView model = entry.getModel();
                Integer i = entry.getIdentifier();
                // For a TableRowSorter, the entry identifier is the model row index, so it can
                // index the view directly.
                Species species = model.getSpecies(i.intValue());

                // The species are compared by identity; with a null selection every row passes.
                if (selectedSpecies != null && selectedSpecies != species) {
                    return false;
                }

                return true;
            }
        });
    }

    /**
     * Put a component and its label into a wrapper panel.
     * @param comp - the component.
     * @param name - the label.
     * @return the wrapped panel.
     */
    private Component wrap(Component comp, String name) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new TitledBorder(name));
        panel.add(comp, BorderLayout.CENTER);
        return panel;
    }

    /*
     * -------------- Override InfoPanel --------------------
     */

    /**
     * Dispose this panel.
     */
    public void dispose() {
        // The combo listener is removed first so that no further events call setFilter during or
        // after teardown.
        speciesFilter.removeItemListener(speciesFilterListener);
        view.dispose();
    }

    /**
     * Render the accumulated inhabitants at an age.
     */
    @SuppressWarnings("serial")
    private static class InhabitantsRenderer extends DProgressBar implements TableCellRenderer {
        /**
         * Bar scale for each cell; the bar value is the cell count divided by the largest bucket,
         * times this.
         */
        private final int MAX = 10000;
        private final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");

        /**
         * Constructor.
         */
        public InhabitantsRenderer() {
            setStringPainted(true);
        }
        /*
         * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
         */
        /** {@inheritDoc} */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The precondition is that the table's model is a FleetAllInhabitantsView, since the
            // model is cast to read the largest bucket.
            long maxInhab = ((FleetAllInhabitantsView)table.getModel()).getMaxInhabitantsBucket();

            // When there are no inhabitants the maximum is 0; the cell then shows a full bar
            // labelled 0 instead of dividing by zero.
            if (maxInhab <= 0) {
                setMaximum(1);
                setValue(1);
                setString("0");
            } else {
                setMaximum(MAX);
                long val = ((Long)value).longValue();
                // The scaling is relative to the largest bucket: with a value of 250 and a maximum
                // of 1,000 the bar is 2500 of 10000, and the largest cell fills its bar.
                setValue((int)(val * (double) MAX / maxInhab));
                setString(DECIMAL_FORMAT.format(val));
            }

            // One component is reused for every male and female cell, so each call must set the
            // maximum, value and text again.
            return this;
        }
    }
}
