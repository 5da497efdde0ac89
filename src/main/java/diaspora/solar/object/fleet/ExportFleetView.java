/*
 * A Swing table model that lists the fleet members whose export price is above zero, one row per
 * member, across fourteen columns. The columns cover identity, hull, damaged volume, capacities,
 * drive ranges and price. It registers with its fleet when constructed. It then rebuilds its rows
 * from a fleet image, appends or drops rows as members are added or removed, and listens to each
 * listed member so that member's row repaints when it changes. Every callback queues its work with
 * SwingUtilities.invokeLater, so the row list is changed only on the event dispatch thread.
 * dispose undoes all of the registrations.
 */
package diaspora.solar.object.fleet;

import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DoubleProperty;
import diaspora.renderer.LongProgress;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class ExportFleetView extends AbstractTableModel implements FleetListener, FleetMemberListener
{
    private final Fleet fleet;
    /**
     * Rows in display order, where a row index is a position in this list. A member enters only if
     * its export price was positive when it was added, and each entry is also registered as a
     * member listener. Adds and removals must therefore update the list and the registration
     * together.
     */
    private final ArrayList<FleetMember> members = new ArrayList<>();

    /**
     * Each index is one more than the previous one, giving 0 to 13. getColumnCount treats
     * COL_PRICE as the last column, so a column appended after it needs getColumnCount changed as
     * well.
     */
    public static final int COL_MEMBER = 0;
    public static final int COL_TYPE = COL_MEMBER + 1;
    public static final int COL_CLASS = COL_TYPE + 1;
    public static final int COL_DESIGNATION = COL_CLASS + 1;
    public static final int COL_HULL_CLASS = COL_DESIGNATION + 1;
    public static final int COL_VOLUME = COL_HULL_CLASS + 1;
    public static final int COL_CARGO_CAPACITY = COL_VOLUME + 1;
    public static final int COL_ACCOMMODATION = COL_CARGO_CAPACITY + 1;
    public static final int COL_DOCK_CAPACITY = COL_ACCOMMODATION + 1;
    public static final int COL_SHIPYARD_CAPACITY = COL_DOCK_CAPACITY + 1;
    public static final int COL_ACCELERATION = COL_SHIPYARD_CAPACITY + 1;
    public static final int COL_JUMP = COL_ACCELERATION + 1;
    public static final int COL_SEW = COL_JUMP + 1;
    public static final int COL_PRICE = COL_SEW + 1;

    /**
     * Rows stay empty until the fleet delivers an image or added-member events.
     */
    public ExportFleetView(Fleet fleet)
    {
        this.fleet = fleet;
        fleet.addFleetListener(this);
    }

    /**
     * The row index goes straight into the list, so a row outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public FleetMember getMember(int row)
    {
        return members.get(row);
    }

    /**
     * Unregistering is queued behind any callbacks already posted to the event dispatch thread.
     * Members added by those queued runs are therefore still in the list when this loop detaches
     * from them.
     */
    public void dispose()
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            for(FleetMember member : members)
                member.removeFleetMemberListener(ExportFleetView.this);
            fleet.removeFleetListener(ExportFleetView.this);
        }});
    }

    @Override
    public int getRowCount() {
        return members.size();
    }

    @Override
    public int getColumnCount() {
        // One past the last index, so 13 + 1 = 14 columns.
        return COL_PRICE + 1;
    }

    @Override
    public String getColumnName(int column) {
        switch(column) {
            case COL_MEMBER : return "Member";
            case COL_TYPE : return "Type";
            case COL_CLASS : return "Class";
            case COL_DESIGNATION : return "Designation";
            case COL_HULL_CLASS : return "Hull Class";
            case COL_VOLUME : return "Volume (SCU)";
            case COL_CARGO_CAPACITY : return "Cargo (SCU)";
            case COL_ACCOMMODATION : return "Accommodation";
            case COL_DOCK_CAPACITY : return "Dock (SCU)";
            case COL_SHIPYARD_CAPACITY : return "Shipyard (SCU)";
            case COL_ACCELERATION : return "Acceleration (g)";
            case COL_JUMP : return "Jump (pc)";
            case COL_SEW : return "SEW (pc)";
            case COL_PRICE : return "Price";
        }
        // Fallback header for an index outside the defined columns.
        return "col " + column;
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
        // The table uses these classes to choose renderers and sorting. Each class must match the
        // object that getValueAt returns for the same column.
        switch(column) {
            case COL_MEMBER : return DesignatedString.class;
            case COL_TYPE : return DesignatedString.class;
            case COL_CLASS : return DesignatedString.class;
            case COL_DESIGNATION : return Designation.class;
            case COL_HULL_CLASS :
            case COL_CARGO_CAPACITY :
            case COL_ACCOMMODATION :
            case COL_DOCK_CAPACITY :
            case COL_SHIPYARD_CAPACITY :
            case COL_PRICE : return Long.class;
            case COL_VOLUME : return LongProgress.class;
            case COL_ACCELERATION : return DoubleProperty.class;
            case COL_JUMP : return DoubleProperty.class;
            case COL_SEW : return Double.class;
        }
        return Object.class;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        FleetMember member = members.get(row);
        member.getDockedWith();

        switch(column) {
            case COL_MEMBER : return new DesignatedString(member.getName(), member.getDesignation());
            case COL_TYPE : return new DesignatedString(member.getType(), member.getDesignation());
            case COL_CLASS : return new DesignatedString(member.getTypeClass(), member.getDesignation());
            case COL_DESIGNATION : return member.getDesignation();
            case COL_HULL_CLASS : return member.getHullClass();
            // Shows the undamaged volume against the full volume. For example, volume 500 with
            // damage 120 gives a progress of 380 of 500.
            case COL_VOLUME : return new LongProgress(member.getVolume() - member.getDamage(), member.getVolume());
            case COL_CARGO_CAPACITY : return member.getCargoCapacity();
            case COL_ACCOMMODATION : return member.getInhabitantCapacity();
            case COL_DOCK_CAPACITY : return member.getDockSummary().getDockCapacity();
            case COL_SHIPYARD_CAPACITY : return member.getShipyardSummary().getShipyardCapacity();
            case COL_ACCELERATION : return member.getAccelerationInGProperty();
            case COL_JUMP : return member.getJumpDriveRangeProperty();
            case COL_SEW : return member.getSEWRange();
            case COL_PRICE : return member.getExportPrice();
        }
        return null;
    }

    //
    // implements FleetListener
    //

    @Override
    public void fleetImage(Fleet fleet, Collection<FleetMember> image, long accommodation, Collection<InhabitantModel> inhabitants, long supplies, long reserve)
    {
        // Detaches from the old rows first, so members dropped from the fleet stop sending
        // updates. It then keeps only image members with a positive export price and registers
        // with each one. A single data-changed event covers the whole rebuild.
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            for(FleetMember member : members) member.removeFleetMemberListener(ExportFleetView.this);
            members.clear();
            for(FleetMember member : image)
            {
                if(member.getExportPrice() > 0)
                {
                    members.add(member);
                    member.addFleetMemberListener(ExportFleetView.this);
                }
            }
            fireTableDataChanged();
        }});
    }

    @Override
    public void fleetMemberAdded(Fleet fleet, final FleetMember m)
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            // The price is tested only here and in the image rebuild. The member update callbacks
            // below only repaint rows that already exist, so a later price change never adds or
            // removes a row.
            if(m.getExportPrice() > 0)
            {
                // Taken before the add, this equals the new element's index. For example, with 3
                // rows the new member becomes row 3.
                int row = members.size();
                members.add(m);
                m.addFleetMemberListener(ExportFleetView.this);
                fireTableRowsInserted(row, row);
            }
        }});
    }

    @Override
    public void fleetMemberRemoved(Fleet fleet, final FleetMember m)
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            // Returns -1 for a member that was never listed, such as one skipped for a zero price,
            // and then nothing changes.
            int row = members.indexOf(m);
            if(row >= 0)
            {
                members.remove(row);
                m.removeFleetMemberListener(ExportFleetView.this);
                fireTableRowsDeleted(row, row);
            }
        }});
    }

    /**
     * The fleet-wide totals reported by these callbacks are not shown in any column, so they are
     * ignored.
     */
    @Override
    public void fleetInhabitantsUpdated(Fleet fleet, InhabitantModel inhabitants) { }
    @Override
    public void fleetInhabitantsUpdated(Fleet fleet) { }
    @Override
    public void fleetAccommodationUpdated(Fleet fleet, long inhabitantCapacity) { }
    @Override
    public void fleetSuppliesUpdated(Fleet fleet, long suppliesUsed, long supplyReserve) { }

    //
    // implements FleetMemberListener
    //

    @Override
    public void fleetMemberNameChanged(final FleetMember m, String oldName)
    {
        // Repaints only the affected row. Members that are not listed are ignored.
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            int row = members.indexOf(m);
            if(row >= 0) fireTableRowsUpdated(row, row);
        }});
    }

    /**
     * A designation change repaints the row. Three columns wrap their text with the designation,
     * and one column shows it directly.
     */
    @Override
    public void fleetMemberDesignationChanged(final FleetMember m, Designation oldDesignation)
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            int row = members.indexOf(m);
            if(row >= 0) fireTableRowsUpdated(row, row);
        }});
    }

    /**
     * A new hull model can change several columns at once, so the whole row is redrawn.
     */
    @Override
    public void fleetMemberHullModelUpdated(final FleetMember m, FleetMemberHullModel oldModel)
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            int row = members.indexOf(m);
            if(row >= 0) fireTableRowsUpdated(row, row);
        }});
    }

    @Override
    public void fleetMemberMountsUpdated(final FleetMember m)
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            int row = members.indexOf(m);
            if(row >= 0) fireTableRowsUpdated(row, row);
        }});
    }

    @Override
    public void fleetMemberEquipmentUpdated(final FleetMember m)
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            int row = members.indexOf(m);
            if(row >= 0) fireTableRowsUpdated(row, row);
        }});
    }

    /**
     * These events change neither the row list nor the display.
     */
    @Override
    public void fleetMemberFleetChanged(FleetMember m, Fleet oldFleet) { }
    @Override
    public void fleetMemberFacilityAdded(FleetMember m, Facility facility) { }
    @Override
    public void fleetMemberFacilityRemoved(FleetMember m, Facility facility) { }
    @Override
    public void fleetMemberFactoryAdded(FleetMember m, Factory factory) { }
    @Override
    public void fleetMemberFactoryRemoved(FleetMember m, Factory factory) { }


    @Override
    public void fleetInhabitantLimitsChanged(Fleet fleet, InhabitantLimits limits)
    {
    }

    /**
     * Repaints every row, for values that change without any member event. On an empty list
     * nothing is fired, because the range 0 to -1 would be empty.
     */
    public void update()
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            // Each row is read again through getValueAt, so derived values such as volume progress
            // are recomputed.
            if(members.size() > 0) fireTableRowsUpdated(0, members.size() - 1);
        }});
    }
}
