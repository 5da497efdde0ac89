/*
 * Presents one agent and the fleet it manages as a single table row whose cells are read afresh
 * from the agent on every getValueAt call. Owners call update to make the table redraw the row and
 * dispose to stop further redraw notices. Fleet, designation, system, members and volume cells are
 * null while the agent manages no fleet.
 */
package diaspora.agent;

import diaspora.renderer.DesignatedString;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;

import javax.swing.table.AbstractTableModel;

/**
 * Single-row table model with the details of one agent and the fleet it manages. The owner calls
 * update to refresh the row; fleet cells are empty while no fleet is linked.
 */
public class AgentDetailsView extends AbstractTableModel {

    /**
     * Column indexes; getColumnName, getColumnClass and getValueAt each switch on these, so a new
     * column needs all three plus getColumnCount.
     */
    public static final int COL_FLEET = 0;
    public static final int COL_DESIGNATION = 1;
    public static final int COL_STATE = 2;
    public static final int COL_SYSTEM = 3;
    public static final int COL_MEMBERS = 4;
    public static final int COL_VOLUME = 5;
    public static final int COL_BEHAVIOUR = 6;

    private final Agent agent;

    /**
     * Set by dispose; later updates are ignored.
     */
    private boolean disposed = false;

    public AgentDetailsView(Agent agent) {
        this.agent = agent;
    }

    /**
     * Only fires a change notice; the values themselves are read from the agent again when the
     * table asks for them.
     */
    public void update() {
        if (!disposed) {
            fireTableRowsUpdated(0, 0);
        }
    }

    public void dispose() {
        disposed = true;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return 7;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case COL_FLEET:
                return "Fleet";
            case COL_DESIGNATION:
                return "Designation";
            case COL_STATE:
                return "State";
            case COL_SYSTEM:
                return "System";
            case COL_MEMBERS:
                return "Members";
            case COL_VOLUME:
                return "Volume (SCU)";
            case COL_BEHAVIOUR:
                return "Behaviour";
        }
        // Unknown columns get a generated name rather than failing.
        return "col " + column;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case COL_FLEET:
                return DesignatedString.class;
            case COL_DESIGNATION:
                return Designation.class;
            case COL_STATE:
                return AgentState.class;
            case COL_SYSTEM:
                return String.class;
            case COL_MEMBERS:
            case COL_VOLUME:
                return Long.class;
            case COL_BEHAVIOUR:
                return String.class;
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Fleet managing = agent.getManaging();

        switch (column) {
            case COL_FLEET:
                return managing == null ? null : new DesignatedString(managing.getName(), managing.getDesignation());
            case COL_DESIGNATION:
                return managing == null ? null : managing.getDesignation();
            case COL_STATE:
                return agent.getState();
            case COL_SYSTEM:
                // System is also null when the fleet has no solar model.
                return managing == null || managing.getSolarModel() == null ? null : managing.getSolarModel().getName();
            case COL_MEMBERS:
                // Cast to long so the value matches the Long class given for this column.
                return managing == null ? null : (long) managing.getNumberOfMembers();
            case COL_VOLUME:
                return managing == null ? null : managing.getVolume();
            case COL_BEHAVIOUR:
                // Read from the agent, not the fleet, so this cell does not depend on a managed
                // fleet.
                return agent.getActiveBehaviourName();
        }
        return null;
    }
}
