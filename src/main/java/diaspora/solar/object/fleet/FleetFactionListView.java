/*
 * Presents an ordered list of fleets as a four-column Swing table, one row per fleet, showing name
 * with designation, faction identifier, designation and star system. Callers reorder, insert or
 * remove rows through this model, and each change fires the matching table event so attached views
 * repaint. The current order can be handed on as a FleetList.
 */
package diaspora.solar.object.fleet;

import diaspora.agent.term.FleetList;
import diaspora.faction.Faction;
import diaspora.faction.FactionIdentifier;
import diaspora.renderer.DesignatedString;
import diaspora.solar.object.fleet.member.Designation;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

public class FleetFactionListView extends AbstractTableModel {
    private final ArrayList<Fleet> members;
    public static final int COL_NAME = 0;
    public static final int COL_FACTION = 1;
    public static final int COL_DESIGNATION = 2;
    public static final int COL_SYSTEM = 3;

    public FleetFactionListView() {
        this(new ArrayList<Fleet>());
    }

    public FleetFactionListView(final Collection<Fleet> collection) {
        // Copies the given collection, so later changes to the caller's collection do not alter
        // the rows.
        members = new ArrayList<Fleet>(collection);
    }

    public Fleet getMember(final int idx) {
        return members.get(idx);
    }

    public int indexOf(final Fleet fleet) {
        return members.indexOf(fleet);
    }

    public FleetList getFleetList() {
        return new FleetList(members);
    }

    public void swap(final int i1, final int i2) {
        // Moves rather than exchanges: for [A,B,C,D], swap(0,2) removes A and inserts it at index
        // 2, giving [B,C,A,D], so every row between the two indexes shifts.
        final Fleet system = members.remove(i1);
        members.add(i2, system);
        // The update event needs the lower index first, so the bounds are ordered before firing.
        if (i1 < i2) {
            fireTableRowsUpdated(i1, i2);
        } else {
            fireTableRowsUpdated(i2, i1);
        }
    }

    @Override
    public int getRowCount() {
        return members.size();
    }

    @Override
    public int getColumnCount() {
        // Must stay in step with the four COL_ indexes, 0 to 3.
        return 4;
    }

    @Override
    public String getColumnName(final int column) {
        switch (column) {
            case COL_NAME: return "Name";
            case COL_FACTION: return "Faction";
            case COL_DESIGNATION: return "Designation";
            case COL_SYSTEM: return "System";
            default:
        }
        // Any index outside 0 to 3 gets a generic label such as "col 7".
        return "col " + column;
    }

    @Override
    public Class<?> getColumnClass(final int column) {
        switch (column) {
            case COL_NAME: return DesignatedString.class;
            case COL_FACTION: return FactionIdentifier.class;
            case COL_DESIGNATION: return Designation.class;
            case COL_SYSTEM: return String.class;
            default:
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        final Fleet member = members.get(row);
        // A null fleet in the list shows as blank cells in every column.
        if (member == null) {
            return null;
        }
        switch (column) {
            case COL_NAME:
                return new DesignatedString(member.getName(), member.getDesignation());
            case COL_FACTION:
                final Faction faction = member.getFaction();
                if (faction == null) {
                    return null;
                }
                return faction.getFactionIdentifier();
            case COL_DESIGNATION:
                return member.getDesignation();
            case COL_SYSTEM:
                // A fleet with no solar model shows an empty system cell.
                if (member.getSolarModel() != null) {
                    return member.getSolarModel().getName();
                }
                break;
            default:
                break;
        }
        return null;
    }

    public void remove(int idx) {
        members.remove(idx);
        fireTableRowsDeleted(idx, idx);
    }

    public void add(final Fleet fleet) {
        members.add(fleet);
        // After appending, the new row is the last index, size minus one.
        fireTableRowsInserted(members.size()-1, members.size()-1);
    }

    public void add(final int idx, final Fleet fleet) {
        members.add(idx, fleet);
        fireTableRowsInserted(idx, idx);
    }
}
