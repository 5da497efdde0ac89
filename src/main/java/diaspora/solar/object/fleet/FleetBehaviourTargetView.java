/*
 * A two-column table model listing behaviours reported for one fleet, showing each one's agent
 * name and root name. It registers itself with the fleet in the constructor, and dispose removes
 * it. Every callback only queues its change with invokeLater. The backing list is therefore
 * changed and the row events fired on the event thread, in the order the callbacks arrived.
 */
package diaspora.solar.object.fleet;

import diaspora.agent.behaviour.Behaviour;

import java.util.ArrayList;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FleetBehaviourTargetView extends AbstractTableModel implements
        FleetBehaviourTargetListener {
    private final Fleet fleet;

    /**
     * The row index is the position in this list. Only the queued callback tasks modify it.
     */
    private ArrayList<Behaviour> behaviours = new ArrayList<Behaviour>();

    private static final int COL_AGENT = 0;
    private static final int COL_BEHAVIOUR = 1;

    public static final String COLNAME_AGENT = "Agent";
    public static final String COLNAME_BEHAVIOUR = "Behaviour";

    public FleetBehaviourTargetView(Fleet fleet) {
        this.fleet = fleet;
        fleet.addFleetBehaviourTargetListener(this);
    }

    public int indexOf(Behaviour behaviour) {
        return behaviours.indexOf(behaviour);
    }

    public Behaviour getBehaviour(int row) {
        return behaviours.get(row);
    }

    public void dispose() {
        fleet.removeFleetBehaviourTargetListener(this);
    }

    @Override
    public int getRowCount() {
        return behaviours.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
        case COL_AGENT:
            return COLNAME_AGENT;
        case COL_BEHAVIOUR:
            return COLNAME_BEHAVIOUR;
        }
        // Columns outside the two defined ones get a generated name; 5 becomes "col 5".
        return "col " + col;
    }

    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
        case COL_AGENT:
            return String.class;
        case COL_BEHAVIOUR:
            return String.class;
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int col) {
        // Throws for a row outside the list, so callers must pass model indices that are still
        // valid.
        Behaviour behaviour = behaviours.get(row);
        switch (col) {
        case COL_AGENT:
            return behaviour.getAgent().getName();
        case COL_BEHAVIOUR:
            return behaviour.getRootName();
        }
        return null;
    }

    @Override
    public void behaviourTargetImage(Fleet fleet, Set<Behaviour> image) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A whole image replaces the list and fires one data-changed event, which makes
                // any table reread every row.
                behaviours.clear();
                behaviours.addAll(image);
                fireTableDataChanged();
            }
        });
    }

    @Override
    public void behaviourTargetAdded(Fleet fleet, final Behaviour added) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The size before adding is the new row's index: with 3 rows, the added behaviour
                // becomes row 3.
                int row = behaviours.size();
                behaviours.add(added);
                fireTableRowsInserted(row, row);
            }
        });
    }

    @Override
    public void behaviourTargetRemoved(Fleet fleet, final Behaviour removed) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The row is looked up when the queued task runs, not when the callback is made,
                // so earlier queued adds and removals are already reflected.
                int row = behaviours.indexOf(removed);
                behaviours.remove(row);
                fireTableRowsDeleted(row, row);
            }
        });
    }

}
