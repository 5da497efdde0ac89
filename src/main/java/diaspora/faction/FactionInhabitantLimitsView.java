/*
 * Table model that shows one inhabitant limit set as rows of species, limit in basis points and
 * whether reproduction is allowed. When given a set, it first creates a row for each seen species,
 * set to 0 with reproduction restricted, then overlays the set's own entries, appending rows for
 * species not already listed. It listens to the set, and applies add, update and remove events to
 * its rows on the Swing event thread through invokeLater. A removal resets the species' row to the
 * seeded default rather than deleting it.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.renderer.BasisPointsPercentage;
import diaspora.species.InhabitantLimit;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantLimitsListener;
import diaspora.species.Species;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FactionInhabitantLimitsView extends AbstractTableModel implements InhabitantLimitsListener
{
    private final DiasporaContext context;

    public static final int COL_SPECIES = 0;
    public static final int COL_LIMIT_PCT = 1;
    public static final int COL_REPRODUCTION = 2;

    private InhabitantLimits limits;
    /**
     * Rows in display order, one per species, matched by reference in indexOf. They are changed
     * only inside invokeLater tasks, so only on the event thread.
     */
    private ArrayList<InhabitantLimit> data = new ArrayList<>();

    public FactionInhabitantLimitsView(DiasporaContext context)
    {
        this.context = context;
    }

    public InhabitantLimit getDatum(int rowIndex)
    {
        return data.get(rowIndex);
    }

    public InhabitantLimits getLimits()
    {
        return limits;
    }

    /**
     * The TreeSet requires Species to be comparable; its order gives the seeded row order, and
     * species added later are appended after these rows.
     */
    private Set<Species> getSeenSpecies()
    {
        Set<Species> result = new TreeSet<>();
        for (Species species : context.getSpeciesManager().getSpecies()) {
            if (species.isSeen()) {
                result.add(species);
            }
        }
        return result;
    }

    private void setLimitsImpl(InhabitantLimits value)
    {
        // The old set's listener is removed first, so its events can no longer change rows built
        // for the new set.
        if (limits != null) {
            limits.removeInhabitantLimitsListener(this);
        }

        data.clear();
        limits = value;

        if (limits != null) {

            Set<Species> baseline = getSeenSpecies();
            for (Species species : baseline) {
                InhabitantLimit limit = new InhabitantLimit(species, 0, InhabitantLimit.FLAG_RestrictReproduction);
                data.add(limit);
            }

            limits.getLimitsCopy();
            // Each entry either updates the seeded row for its species or appends a new row.
            for (InhabitantLimit l : limits.getLimitsCopy()) {
                addImpl(l.getSpecies(), l.getBPLimit(), l.getFlags());
            }

            // Listening starts only after the rows are built from the copy, so incoming events act
            // on a complete table.
            limits.addInhabitantLimitsListener(this);
        }

        // Also fires for a null set, which leaves the table empty.
        fireTableDataChanged();
    }

    /**
     * The switch is deferred to the event thread, so getLimits still returns the previous set
     * until the queued task runs.
     */
    public void setLimits(final InhabitantLimits value)
    {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                setLimitsImpl(value);
            }
        });
    }

    @Override
    public int getRowCount()
    {
        return data.size();
    }

    @Override
    public int getColumnCount()
    {
        return 3;
    }

    @Override
    public String getColumnName(int col)
    {
        switch (col) {
            case COL_SPECIES:
                return "Species";
            case COL_LIMIT_PCT:
                return "Limit (%)";
            case COL_REPRODUCTION:
                return "Reproduction";
            default:
                return "col " + col;
        }
    }

    @Override
    public Class<?> getColumnClass(int col)
    {
        switch (col) {
            case COL_SPECIES:
                return Species.class;
            case COL_LIMIT_PCT:
                return BasisPointsPercentage.class;
            case COL_REPRODUCTION:
                return Boolean.class;
            default:
                return Object.class;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        InhabitantLimit limit = data.get(rowIndex);
        if (limit == null) {
            return null;
        }
        switch (columnIndex) {
            case COL_SPECIES:
                return limit.getSpecies();
            case COL_LIMIT_PCT:
                return new BasisPointsPercentage(limit.getBPLimit());
            case COL_REPRODUCTION:
                // The column shows the inverse of the restriction flag: a restricted species shows
                // false.
                return !limit.isReproductionRestricted();
            default:
                return null;
        }
    }

    /**
     * Name changes are ignored because no column shows the set's name.
     */
    @Override
    public void inhabitantLimitsNameChanged(InhabitantLimits lims, String oldName, String newName)
    {
    }

    @Override
    public void inhabitantLimitsAdded(InhabitantLimits lims, final Species species, final int bpLimit, final int flags)
    {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                addImpl(species, bpLimit, flags);
            }
        });
    }

    /**
     * If the species already has a row, that row is changed in place and reported as updated;
     * otherwise a row is appended at index data.size() and reported as inserted. For example, with
     * 4 rows, a new species becomes row 4.
     */
    private void addImpl(final Species species, final int bpLimit, final int flags)
    {
        int row = indexOf(species);
        if (row >= 0) {
            InhabitantLimit limit = data.get(row);
            limit.setBPLimit(bpLimit);
            limit.setFlags(flags);
            fireTableRowsUpdated(row, row);
        } else {
            row = data.size();
            data.add(new InhabitantLimit(species, bpLimit, flags));
            fireTableRowsInserted(row, row);
        }
    }

    @Override
    public void inhabitantLimitsUpdated(InhabitantLimits lims, final Species species, final int bpLimit, final int flags)
    {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                // Unlike an addition, an update for a species with no row is ignored.
                int row = indexOf(species);
                if (row >= 0) {
                    InhabitantLimit limit = data.get(row);
                    limit.setBPLimit(bpLimit);
                    limit.setFlags(flags);
                    fireTableRowsUpdated(row, row);
                }
            }
        });
    }

    @Override
    public void inhabitantLimitsRemoved(InhabitantLimits lims, final Species species)
    {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                int row = indexOf(species);
                if (row >= 0) {
                    InhabitantLimit limit = data.get(row);
                    // Resets the row to the same values used when seeding rows, so the species
                    // stays visible with no limit.
                    limit.setBPLimit(0);
                    limit.setFlags(InhabitantLimit.FLAG_RestrictReproduction);
                    fireTableRowsUpdated(row, row);
                }
            }
        });
    }

    private int indexOf(Species species)
    {
        for (int i = 0; i < data.size(); i++) {
            InhabitantLimit limit = data.get(i);
            // Species are compared by reference, not with equals.
            if (limit.getSpecies() == species) {
                return i;
            }
        }
        return -1;
    }

    public void dispose()
    {
        // Stops listening to the current set; the reference to the set itself is kept.
        if (limits != null) {
            limits.removeInhabitantLimitsListener(this);
        }
    }
}
