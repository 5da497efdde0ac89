/*
 * Keeps a table model of every research facility across a fleet's members, one row each, with
 * member name, type, specialization, modules, construction and task progress. It listens to the
 * fleet for images and for members being added or removed, and to each tracked member for name
 * changes and facility changes. Every change to the member and facility lists is queued onto the
 * Swing event thread, and the matching table event is fired there. A fleet image rebuilds both
 * lists from scratch and re-attaches member listeners, after which the member events patch the
 * facility list one step at a time. update, addFacility and removeFacility let callers refresh or
 * change rows directly, and dispose detaches every listener.
 */
package diaspora.solar.object.fleet;

import diaspora.installation.InstallationContainer;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.installation.research.FacilityType;
import diaspora.installation.research.ResearchInputParameters;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.LongProgress;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimedTaskProgress;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A view of the facilities of a fleet.
 */
public class FleetFacilityView extends AbstractTableModel implements FleetListener, FleetMemberListener {

    /**
     * The fleet this view is registered on from the constructor until dispose.
     */
    private final Fleet fleet;

    /** Members of the fleet */
    private final List<FleetMember> members = new LinkedList<FleetMember>();
    /** Facilities of the fleet */
    private final List<Facility> facilities = new ArrayList<Facility>();

    /** Columns */
    public static final int
        COL_MEMBER        = 0,
        COL_TYPE          = 1,
        COL_SPECIALIZATION= 2,
        COL_MODULES       = 3,
        COL_CONSTRUCTION  = 4,
        COL_TASK          = 5,
        COL_PROGRESS      = 6
        ;

    /**
     * Constructor.
     */
    public FleetFacilityView(Fleet fleet) {
        this.fleet = fleet;

        // No rows exist until a fleet image or a member-added event fills the lists.
        fleet.addFleetListener(this);
    }

    /**
     * Dispose and remove all listeners.
     */
    public void dispose() {
        // Removal is queued so it runs on the same thread that changes the members list, after any
        // updates already queued.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Every member that was given this listener is detached, not only the fleet.
                for (FleetMember member : members) {
                    member.removeFleetMemberListener(FleetFacilityView.this);
                }
                fleet.removeFleetListener(FleetFacilityView.this);
            }
        });
    }

    /**
     * Returns the facility descriptor at a row.
     * @param row - the row.
     * @return the facility descriptor.
     */
    public Facility getFacility(int row) {
        // Takes a model row index and reads the list directly, without queueing.
        return facilities.get(row);
    }

    /**
     * Update the model.
     */
    public void update() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // An empty list is skipped so that fireTableRowsUpdated is never called with the
                // range 0..-1.
                if (facilities.size() > 0) {
                    // getValueAt reads progress and counts live from each facility, so this
                    // repaint shows their current state.
                    fireTableRowsUpdated(0, facilities.size() - 1);
                }
            }
        });
    }

    /**
     * Add a facility to this model.
     * @param facility the facility descriptor.
     */
    public void addFacility(final Facility facility) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                facilities.add(facility);
                // The index is taken after adding, so the new row is size - 1; for example, with 3
                // rows the insert is reported at row 3.
                int row = facilities.size();
                fireTableRowsInserted(row - 1, row - 1);
            }
        });
    }

    /**
     * Remove a facility from this model.
     * @param facility the facility descriptor.
     */
    public void removeFacility(final Facility facility) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // indexOf matches by equals, so only the first equal facility is removed, and a
                // facility that is not listed changes nothing.
                int row = facilities.indexOf(facility);
                if (row >= 0) {
                    facilities.remove(row);
                    fireTableRowsDeleted(row, row);
                }
            }
        });
    }

    /*
     * ----------------- AbstractTableModel methods -------------
     */

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return facilities.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        // Must equal the number of COL_ constants.
        return 7;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        switch (column) {
            case COL_MEMBER      : return "Member";
            case COL_TYPE        : return "Type";
            case COL_SPECIALIZATION : return "Specialization";
            case COL_MODULES     : return "Modules";
            case COL_CONSTRUCTION: return "Construction";
            case COL_TASK        : return "Task";
            case COL_PROGRESS    : return "Task Progress";
            default              : return "col " + column;
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case COL_MEMBER      : return DesignatedString.class;
            case COL_TYPE        : return FacilityType.class;
            case COL_SPECIALIZATION : return ResearchInputParameters.class;
            case COL_MODULES     : return LongProgress.class;
            case COL_CONSTRUCTION: return TimedTaskProgress.class;
            case COL_TASK        : return TaskDescriptor.class;
            case COL_PROGRESS    : return TimeProgress.class;
            default              : return Object.class;
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Facility facility = facilities.get(rowIndex);
        // Each cell read goes from the facility to its installation's container, which supplies
        // the member name and designation.
        InstallationContainer ic = facility.getInstallation().getInstallationContainer();

        switch (columnIndex) {
            // A new DesignatedString is built on every call, so it always shows the container's
            // current name.
            case COL_MEMBER       : return new DesignatedString(ic.getName(), ic.getDesignation());
            case COL_TYPE         : return facility.getFacilityType();
            case COL_SPECIALIZATION: return facility.getResearchInputParameters();
            // Pairs the facility's module count with its specified module count for the progress
            // display.
            case COL_MODULES      : return new LongProgress(facility.getModules(), facility.getSpecifiedModules());
            case COL_CONSTRUCTION : return facility.getConstructionProgress();
            case COL_TASK         : return facility.getTaskDescriptor();
            case COL_PROGRESS     : return facility.getTaskProgress();
            default               : return null;
        }
    }

    /*
     * ------------------- FleetListener -----------------------
     */


    /*
     * @see FleetListener#fleetImage(Fleet, java.util.Collection, long, java.util.Collection, long, long)
     */
    public void fleetImage(Fleet fleet, final Collection<FleetMember> members, long accommodation, Collection<InhabitantModel> inhabitants, long supplies, long maxSupplies) {
        // The members parameter is final so the runnable can use it; inside, the field is reached
        // through FleetFacilityView.this.members.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Listeners on the previous members are removed before the lists are rebuilt, so
                // members no longer in the fleet stop reporting here.
                for (FleetMember member : FleetFacilityView.this.members) {
                    member.removeFleetMemberListener(FleetFacilityView.this);
                }
                facilities.clear();
                FleetFacilityView.this.members.clear();
                FleetFacilityView.this.members.addAll(members);
                for (FleetMember member : FleetFacilityView.this.members) {
                    member.addFleetMemberListener(FleetFacilityView.this);
                    // Facilities are appended in member order, so rows are grouped by member after
                    // an image.
                    facilities.addAll(member.getFacilities());
                }
                // A full data change is fired because the whole row set was replaced.
                fireTableDataChanged();
            }
        });
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetMemberAdded(diaspora.solar.object.fleet.Fleet, diaspora.solar.object.fleet.member.FleetMember)
     */
    public void fleetMemberAdded(Fleet fleet, final FleetMember member) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                members.add(member);
                member.addFleetMemberListener(FleetFacilityView.this);
                // For example, with 5 rows and a new member that has 2 facilities, rows 5..6 are
                // reported as inserted.
                int row = facilities.size();
                facilities.addAll(member.getFacilities());
                // A member with no facilities adds no rows, so no insert event is fired.
                if (facilities.size() > row) {
                    fireTableRowsInserted(row, facilities.size() - 1);
                }
            }
        });
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetMemberRemoved(diaspora.solar.object.fleet.Fleet, diaspora.solar.object.fleet.member.FleetMember)
     */
    public void fleetMemberRemoved(Fleet fleet, final FleetMember member) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                members.remove(member);
                // Scans the whole list and drops every facility whose installation belongs to the
                // removed member.
                for (Iterator<Facility> it = facilities.iterator(); it.hasNext();) {
                    Facility facility = it.next();
                    if (member.containsInstallation(facility.getInstallation())) {
                        it.remove();
                    }
                }
                member.removeFleetMemberListener(FleetFacilityView.this);

                // A full data change is used because the removed rows need not be next to each
                // other.
                fireTableDataChanged();
            }
        });
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetAccommodationUpdated(diaspora.solar.object.fleet.Fleet, long)
     */
    public void fleetAccommodationUpdated(Fleet fleet, long accommodation) {
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetInhabitantsUpdated(diaspora.solar.object.fleet.Fleet, diaspora.species.InhabitantModel)
     */
    public void fleetInhabitantsUpdated(Fleet fleet, InhabitantModel model) {
    }
    /*
     * @see diaspora.solar.object.fleet.FleetListener#fleetInhabitantsUpdated(diaspora.solar.object.fleet.Fleet)
     */
    public void fleetInhabitantsUpdated(Fleet fleet) {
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

    /*
     * ------------------ FleetMemberListener ----------------------------
     */

    /*
     * @see FleetMemberListener#fleetMemberNameChanged(FleetMember, String)
     */
    public void fleetMemberNameChanged(final FleetMember member, String name) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // One update event is fired per matching row, because the Member column shows the
                // installation container's name.
                for (int row = 0; row < facilities.size(); row++) {
                    Facility facility = facilities.get(row);
                    if (member.containsInstallation(facility.getInstallation())) {
                        fireTableRowsUpdated(row, row);
                    }
                }
            }
        });
    }
    /*
     * @see FleetMemberListener#fleetMemberDesignationChanged(FleetMember, Designation)
     */
    public void fleetMemberDesignationChanged(FleetMember member, Designation designation) { }
    /*
     * @see FleetMemberListener#fleetMemberHullModelUpdated(FleetMember, diaspora.solar.object.fleet.member.FleetMemberHullModel)
     */
    public void fleetMemberHullModelUpdated(FleetMember member, FleetMemberHullModel model) { }
    /*
     * @see FleetMemberListener#fleetMemberMountsUpdated(FleetMember)
     */
    public void fleetMemberMountsUpdated(FleetMember member) { }
    /*
     * @see diaspora.solar.object.fleet.member.FleetMemberListener#fleetMemberEquipmentUpdated(diaspora.solar.object.fleet.member.FleetMember)
     */
    public void fleetMemberEquipmentUpdated(FleetMember member) { }
    /*
     * @see FleetMemberListener#fleetMemberFleetChanged(FleetMember, diaspora.solar.object.fleet.Fleet)
     */
    public void fleetMemberFleetChanged(FleetMember member, Fleet fleet) { }
    /*
     * @see FleetMemberListener#fleetMemberFactoryAdded(FleetMember, diaspora.installation.factory.Factory)
     */
    public void fleetMemberFactoryAdded(FleetMember member, Factory factory) { }
    /*
     * @see FleetMemberListener#fleetMemberFactoryRemoved(FleetMember, diaspora.installation.factory.Factory)
     */
    public void fleetMemberFactoryRemoved(FleetMember member, Factory factory) { }
    /*
     * @see FleetMemberListener#fleetMemberFacilityAdded(FleetMember, diaspora.installation.research.Facility)
     */
    public void fleetMemberFacilityAdded(FleetMember member, final Facility facility) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The index is taken before adding, so it equals the new row's index; the facility
                // is appended at the end, not next to its member's other rows.
                int row = facilities.size();
                facilities.add(facility);
                fireTableRowsInserted(row, row);
            }
        });
    }
    /*
     * @see FleetMemberListener#fleetMemberFacilityRemoved(FleetMember, diaspora.installation.research.Facility)
     */
    public void fleetMemberFacilityRemoved(FleetMember member, final Facility facility) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A facility that is not listed is ignored, so a repeated or late removal fires no
                // event.
                int row = facilities.indexOf(facility);
                if (row >= 0) {
                    facilities.remove(row);
                    fireTableRowsDeleted(row, row);
                }
            }
        });
    }
}
