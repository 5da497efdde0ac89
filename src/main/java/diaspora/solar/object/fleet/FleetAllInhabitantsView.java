/*
 * Keeps a table model of a fleet's inhabitants, with one row for each species and age that has at
 * least one male or female, plus a progress bar that compares total inhabitants with
 * accommodation. The constructor registers it as a fleet listener, and fleet events call
 * recalcInhabitants or recalcAccommodation. Both queue their work onto the Swing event thread, so
 * the row array, the largest bucket, the cached totals and the bar change only there. An
 * inhabitants recalculation rebuilds every row and fires a full data change, and both paths end by
 * redrawing the shared progress bar. dispose unregisters the listener, also on the event thread.
 */
package diaspora.solar.object.fleet;

import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.swing.DProgressBar;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A table view of all inhabitants in a fleet.
 */
public class FleetAllInhabitantsView extends AbstractTableModel implements FleetListener {

    /**
     * Source of inhabitant models and the total count; this view is registered on it in the
     * constructor and removed in dispose.
     */
    private final Fleet fleet;

    /**
     * Scale of the accommodation bar. The value is the inhabitant/accommodation ratio times this,
     * so the bar resolves hundredths of a percent; for example 2,500 of 10,000 gives 2500.
     */
    private static final int PROG_MAX = 10000;
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0");;
    /**
     * Range 0..PROG_MAX matches the scaling in updateAccommodationProgressBarImpl; the panel
     * places this component but only this class updates it.
     */
    private final JProgressBar pbAccommodation = new DProgressBar(0, PROG_MAX);
    /**
     * Both cached values are written only inside runnables queued on the event thread and read by
     * updateAccommodationProgressBarImpl.
     */
    private long totalInhabitants = 0;
    private long accommodation = 0;

    /**
     * Starts empty, so the table shows no rows until the first recalculation; recalcInhabitants
     * replaces the whole array instead of changing it in place.
     */
    private Inhabitants [] inhabitants = {};

    /**
     * Largest single male or female count over all age buckets of the last recalculation; the
     * panel's renderer divides by it to scale each cell's bar, and it is 0 when there are no
     * inhabitants.
     */
    private long maxInhabitantsBucket = 0;

    /** Columns */
    public static final int
        COL_SPECIES    = 0,
        COL_AGE        = 1,
        COL_MALE       = 2,
        COL_FEMALE     = 3
        ;

    /**
     * Constructor.
     */
    public FleetAllInhabitantsView(Fleet fleet) {
        this.fleet = fleet;

        // Needed so the "total / accommodation" text set in updateAccommodationProgressBarImpl is
        // drawn on the bar.
        pbAccommodation.setStringPainted(true);

        // Nothing is listed until a fleet image or inhabitants event triggers the first
        // recalculation.
        fleet.addFleetListener(this);
    }

    /**
     * Dispose and remove all listeners.
     */
    public void dispose() {
        // Queued like every other change, so runnables already queued still run against this view
        // before the listener is gone.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fleet.removeFleetListener(FleetAllInhabitantsView.this);
            }
        });
    }

    /**
     * @return the maximum inhabitants bucket size.
     */
    public long getMaxInhabitantsBucket() {
        return maxInhabitantsBucket;
    }

    /*
     * ----------------- AbstractTableModel methods -------------
     */

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return inhabitants.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // Must equal the number of COL_ constants used by getColumnName, getColumnClass and
        // getValueAt.
        return 4;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        switch (column) {
            case COL_SPECIES    : return "Species";
            case COL_AGE        : return "Age";
            case COL_MALE       : return "Male";
            case COL_FEMALE     : return "Female";
            default             : return "col " + column;
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case COL_SPECIES    : return Species.class;
            // The int age is boxed to Integer, which matches this class and lets the panel's
            // Integer renderer pick it up.
            case COL_AGE        : return Integer.class;
            case COL_MALE       : return Long.class;
            case COL_FEMALE     : return Long.class;
            default             : return Object.class;
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // rowIndex is a model index; the local name shadows the field, so the field is read
        // through this.
        Inhabitants inhabitants = this.inhabitants[rowIndex];
        switch (columnIndex) {
            case COL_SPECIES       : return inhabitants.species;
            case COL_AGE           : return inhabitants.age;
            case COL_MALE          : return inhabitants.males;
            case COL_FEMALE        : return inhabitants.females;
            default                : return null;
        }
    }

    /*
     * ------------- FleetListener Events -----------------
     */

    /*
     * @see FleetListener#fleetImage(Fleet, java.util.Collection, long, java.util.Collection, long, long)
     */
    public void fleetImage(Fleet fleet, Collection<FleetMember> members, long accommodation, Collection<InhabitantModel> inhabitants, long supplies,  long maxSupplies) {
        // Queues the row rebuild and then the accommodation update as two separate event-thread
        // runnables, in that order; the later one redraws the bar again with the new
        // accommodation.
        recalcInhabitants();
        recalcAccommodation(accommodation);
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetMemberAdded(diaspora.solar.object.fleet.Fleet, diaspora.solar.object.fleet.member.FleetMember)
     */
    public void fleetMemberAdded(Fleet fleet, FleetMember member) {
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetMemberRemoved(diaspora.solar.object.fleet.Fleet, diaspora.solar.object.fleet.member.FleetMember)
     */
    public void fleetMemberRemoved(Fleet fleet, FleetMember member) {
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetAccommodationUpdated(diaspora.solar.object.fleet.Fleet, long)
     */
    public void fleetAccommodationUpdated(Fleet fleet, long accommodation) {
        recalcAccommodation(accommodation);
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetInhabitantsUpdated(diaspora.solar.object.fleet.Fleet, diaspora.species.InhabitantModel)
     */
    public void fleetInhabitantsUpdated(Fleet fleet, InhabitantModel model) {
        recalcInhabitants();
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetInhabitantsUpdated(diaspora.solar.object.fleet.Fleet)
     */
    public void fleetInhabitantsUpdated(Fleet fleet) {
        recalcInhabitants();
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetSuppliesUpdated(diaspora.solar.object.fleet.Fleet, long, long)
     */
    public void fleetSuppliesUpdated(Fleet fleet, long supplies, long maxSupplies) {
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetInhabitantLimitsChanged(diaspora.solar.object.fleet.Fleet, diaspora.species.InhabitantLimits)
     */
    public void fleetInhabitantLimitsChanged(Fleet fleet, InhabitantLimits inhabitantLimits) {
    }

    /**
     * Recalculate the inhabitants data.
     */
    public void recalcInhabitants() {
        // The whole rebuild runs on the event thread, so the table never sees the array half-built
        // and the fleet is also read from that thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                List<Inhabitants> list = new LinkedList<Inhabitants>();
                long maxInhabitants = 0;

                for (InhabitantModel model : fleet.getInhabitantModels()) {
                    Species species = model.getSpecies();
                    // Models without a species or with a zero total add no rows and do not affect
                    // the maximum.
                    if (species != null && model.getTotalInhabitants() > 0) {
                        // Ages run from 0 to getMaxAge() - 1 and each becomes a candidate row.
                        for (int i = 0; i < model.getMaxAge(); i++) {
                            long males = model.getMales(i);
                            long females = model.getFemales(i);
                            // The maximum is taken before the zero check; empty buckets contribute
                            // 0, so they cannot raise it.
                            maxInhabitants = Math.max(maxInhabitants, Math.max(males, females));
                            // For example, an age with 3 males and 0 females is kept, while an age
                            // with 0 and 0 is dropped.
                            if (males > 0 || females > 0) {
                                list.add(new Inhabitants(model.getSpecies(), i, males, females));
                            }
                        }
                    }
                }

                // A single assignment swaps in the new rows, so getRowCount and getValueAt see
                // either the old array or the new one.
                inhabitants = list.toArray(new Inhabitants[list.size()]);
                maxInhabitantsBucket = maxInhabitants;
                // The total comes from the fleet, not from summing the rows, so it can include
                // models skipped above.
                totalInhabitants = fleet.getTotalInhabitants();

                // The bar text and value depend on totalInhabitants, so the bar must be redrawn
                // after every rebuild.
                updateAccommodationProgressBarImpl();

                // A full data change is fired because the row count and order can differ
                // completely from the previous array.
                fireTableDataChanged();
            }
        });
    }

    /**
     * Return the species of an inhabitants row.
     * @return the species.
     */
    public Species getSpecies(int row) {
        // Takes a model row index; the panel converts view indices before calling these accessors.
        return inhabitants[row].species;
    }

    /**
     * Return the age of an inhabitants row.
     * @return the age.
     */
    public int getAge(int row) {
        return inhabitants[row].age;
    }

    /**
     * Return the number of males of an inhabitants row.
     * @return the number of males.
     */
    public long getMales(int row) {
        return inhabitants[row].males;
    }

    /**
     * Return the number of females of an inhabitants row.
     * @return the number of females.
     */
    public long getFemales(int row) {
        return inhabitants[row].females;
    }

    /**
     * @return the accommodation progress bar.
     */
    public JProgressBar getAccommodationProgress() {
        return pbAccommodation;
    }

    /**
     * Recalculate the inhabitants accommodations percentage.
     * @param accommodation
     */
    public void recalcAccommodation(long accommodation) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The accommodation value is stored only on the event thread, so it stays ordered
                // with the inhabitant rebuilds queued there.
                FleetAllInhabitantsView.this.accommodation = accommodation;
                updateAccommodationProgressBarImpl();
            }
        });
    }

    /**
     * Update the accommodation progress bar. Call from the EDT only.
     */
    private void updateAccommodationProgressBarImpl() {

        // For zero or negative accommodation the bar is shown full, which avoids dividing by zero;
        // the text still prints both numbers.
        if (accommodation <= 0) {
            pbAccommodation.setValue(PROG_MAX);
            pbAccommodation.setString(String.format("%s / %s", DECIMAL_FORMAT.format(totalInhabitants), DECIMAL_FORMAT.format(accommodation)));
        } else {
            // The ratio is computed in double and cast to int; for example, 1,500 inhabitants with
            // 2,000 accommodation gives 1500 × 10000 / 2000 = 7500, a three-quarters bar.
            int prog = (int)(totalInhabitants * (double) PROG_MAX / accommodation);
            pbAccommodation.setValue(prog);
            pbAccommodation.setString(String.format("%s / %s", DECIMAL_FORMAT.format(totalInhabitants), DECIMAL_FORMAT.format(accommodation)));
        }
    }

    /**
     * Inhabitants of one age group.
     */
    private final class Inhabitants {
        /**
         * An immutable row snapshot; a rebuild replaces these rows instead of updating them.
         */
        private final Species species;
        private final int age;
        private final long males;
        private final long females;

        /** Constructor. */
        public Inhabitants(Species species, int age, long males, long females) {
            super();
            this.species = species;
            this.age = age;
            this.males = males;
            this.females = females;
        }
    }
}
