/*
 * Shows a fleet's members as a Swing table with a smaller column set than FleetView: there are no
 * berth or maintenance columns, hull class is a plain Long, and dock and shipyard are single
 * capacity numbers taken from the member's summaries. The constructor registers on the fleet, and
 * fleet events fill the member list. Each listed member gets this model as its own listener, so
 * member changes refresh single rows. All handlers run their work through invokeLater, keeping
 * list changes and table events on the event thread that reads the cells. dispose detaches both
 * registrations.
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

/** Foreign Fleet-related data exposed as a TableModel */
@SuppressWarnings("serial")
public class ForeignFleetView extends AbstractTableModel
																		 implements FleetListener, FleetMemberListener
{
	// === Fields ==============================================================


	private final Fleet fleet;
	/**
	 * Model row i is the member at index i. The list starts empty and is changed only by the fleet
	 * event handlers on the event thread.
	 */
	private final ArrayList<FleetMember> members = new ArrayList<FleetMember>();

	/**
	 * Indexes 0 to 13 without gaps. From COL_VOLUME onward they differ from FleetView's constants,
	 * so the two classes' column constants cannot be mixed.
	 */
	public static final int COL_MEMBER = 0; // DesignatedString: member name
	public static final int COL_TYPE = 1; // DesignatedString: member type

	// DesignatedString: class name
	public static final int COL_CLASS = 2;

	// Designation
	public static final int COL_DESIGNATION = 3;

	// Long: hull class
	public static final int COL_HULL_CLASS = 4;

	// LongProgress (actual, required)
	public static final int COL_VOLUME = 5;

	// Hull Condition percent
	public static final int COL_HULL_CONDITION = 6;

	// Long: cargo capacity
	public static final int COL_CARGO_CAPACITY = 7;

	// Long: accommodation capacity
	public static final int COL_ACCOMMODATION = 8;

	// Long: Dock capacity
	public static final int COL_DOCK_CAPACITY = 9;

	// Long: Shipyard capacity
	public static final int COL_SHIPYARD_CAPACITY = 10;

	// Property - acceleration in Gs
	public static final int COL_ACCELERATION = 11;

	// Property - Jump distance in pc
	public static final int COL_JUMP = 12;

	// Double: SEW range (pc)
	public static final int COL_SEW = 13;



	// === Construction ========================================================


	public ForeignFleetView(Fleet fleet)
	{
		super();
		this.fleet = fleet;

		// Without this registration no fleet events arrive and the table stays empty; it lasts
		// until dispose.
		fleet.addFleetListener(this);
	}



	// === ForeignFleetView ====================================================



	public FleetMember getMember(int row)
	{
		// Takes a model row, not a sorted view row; an index outside 0..size-1 throws
		// IndexOutOfBoundsException from ArrayList.get.
		return members.get(row);
	}



	public void dispose()
	{
		// Runs on the event thread after tasks already queued, so it cannot overlap a handler that
		// is changing the list; members drop this listener first, then the fleet does.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// Remove all FleetMemberListeners
				for(FleetMember member: members)
				{
					member.removeFleetMemberListener(ForeignFleetView.this);
				}

				// Remove own FleetListener
				fleet.removeFleetListener(ForeignFleetView.this);
			}
		});
	}



	// === TableModel ==========================================================



	@Override
	public int getRowCount()
	{
		return members.size();
	}



	@Override
	public int getColumnCount()
	{
		// Must match the count of COL_ constants, 0 to 13.
		return 14;
	}



	@Override
	public String getColumnName(int col)
	{
		// Indexes without a constant fall back to a label such as "col 14".
		switch(col)
		{
			case COL_MEMBER:
				return "Member";
			case COL_TYPE:
				return "Type";
			case COL_CLASS:
				return "Class";
			case COL_DESIGNATION:
				return "Designation";
			case COL_HULL_CLASS:
				return "Hull Class";
			case COL_VOLUME:
				return "Volume (SCU)";
			case COL_HULL_CONDITION:
				return "Hull (%)";
			case COL_CARGO_CAPACITY:
				return "Cargo (SCU)";
			case COL_ACCOMMODATION:
				return "Accommodation";
			case COL_DOCK_CAPACITY:
				return "Dock (SCU)";
			case COL_SHIPYARD_CAPACITY:
				return "Shipyard (SCU)";
			case COL_ACCELERATION:
				return "Acceleration (g)";
			case COL_JUMP:
				return "Jump (pc)";
			case COL_SEW:
				return "SEW (pc)";
			default:
				return "col " + col;
		}
	}



	@Override
	public Class<?> getColumnClass(int col)
	{
		// Five columns report Long, including dock and shipyard, because getValueAt reduces those
		// summaries to plain capacities.
		switch(col)
		{
			case COL_MEMBER:
			case COL_TYPE:
			case COL_CLASS:
				return diaspora.renderer.DesignatedString.class;
			case COL_DESIGNATION:
				return diaspora.solar.object.fleet.member.Designation.class;
			case COL_HULL_CLASS:
			case COL_CARGO_CAPACITY:
			case COL_ACCOMMODATION:
			case COL_DOCK_CAPACITY:
			case COL_SHIPYARD_CAPACITY:
				return java.lang.Long.class;
			case COL_VOLUME:
				return diaspora.renderer.LongProgress.class;
			case COL_HULL_CONDITION:
			case COL_ACCELERATION:
			case COL_JUMP:
				return diaspora.renderer.DoubleProperty.class;
			case COL_SEW:
				return java.lang.Double.class;
			default:
				return java.lang.Object.class;
		}
	}



	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The row index is used directly on the member list, so callers must pass model rows.
		FleetMember member = members.get(rowIndex);
		member.getDockedWith();

		switch(columnIndex)
		{
			case COL_MEMBER:
				return new DesignatedString(member.getName(), member
																						.getDesignation());
			case COL_TYPE:
				return new DesignatedString(member.getType(), member
																							.getDesignation());
			case COL_CLASS:
				return new DesignatedString(member.getTypeClass(), member
																								.getDesignation());
			case COL_DESIGNATION:
				return member.getDesignation();
			case COL_HULL_CLASS:
				// The hull class is returned as a boxed Long with no construction-suspended flag,
				// matching Long in getColumnClass.
				return member.getHullClass();
			case COL_VOLUME:
				return new LongProgress(member.getVolume(), member
																							.getSpecifiedVolume());
			case COL_HULL_CONDITION:
			{
				// Hull condition is the undamaged percentage of the actual volume: volume 400 and
				// damage 100 give (400 - 100) * 100 / 400 = 75. Volume 0 yields 0 without a
				// division.
				if(member.getVolume() == 0)
				{
					return new DoubleProperty(0, 100);
				}
				else
				{
					return new DoubleProperty((member.getVolume() - member
																														.getDamage()) * 100. / member
																										.getVolume(), 100);
				}
			}

			case COL_CARGO_CAPACITY:
				return member.getCargoCapacity();
			case COL_ACCOMMODATION:
				return member.getInhabitantCapacity();
			case COL_DOCK_CAPACITY:
				// Only the capacity number from each summary reaches the table, which is why these
				// columns are declared as Long.
				return member.getDockSummary().getDockCapacity();
			case COL_SHIPYARD_CAPACITY:
				return member.getShipyardSummary().getShipyardCapacity();
			case COL_ACCELERATION:
				return member.getAccelerationInGProperty();
			case COL_JUMP:
				return member.getJumpDriveRangeProperty();
			case COL_SEW:
				return member.getSEWRange();
			default:
				return null;
		}
	}



	////// === FleetListener //////

	@Override
	public void fleetImage(final Fleet fleet,
												 final Collection<FleetMember> image,
												 final long time,
												 final Collection<InhabitantModel> inhabitants,
												 final long supplies,
												 final long suppliesChange)
	{
		// Rebuilds the rows from a full fleet snapshot; only the image argument is used.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// Remove FleetMemberListeners from current member list
				for(FleetMember member: members)
				{
					// Old members are unregistered before the list is cleared, so departed members
					// stop calling in and members that remain are not registered twice.
					member.removeFleetMemberListener(ForeignFleetView.this);
				}

				// Update Members
				members.clear();
				members.addAll(image);

				// Add FleetMemberListeners to updated member list
				for(FleetMember member: members)
				{
					member.addFleetMemberListener(ForeignFleetView.this);
				}

				// A full data change is fired because the row set and order may both have changed.
				fireTableDataChanged();
			}
		});
	}



	/**
	 * No column depends on inhabitants, accommodation or supplies, so these events are ignored.
	 */
	@Override
	public void fleetInhabitantsUpdated(Fleet fleet)
	{}



	@Override
	public void fleetInhabitantsUpdated(Fleet fleet, InhabitantModel model)
	{}



	@Override
	public void fleetInhabitantLimitsChanged(Fleet fleet, InhabitantLimits limits)
	{}



	@Override
	public void fleetAccommodationUpdated(Fleet fleet, long accommodation)
	{}



	@Override
	public void fleetSuppliesUpdated(Fleet fleet,
																	 long supplies,
																	 long suppliesChange)
	{}



	@Override
	public void fleetMemberAdded(Fleet fleet, final FleetMember member)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// Add Member and FleetMemberListener
				final int rowIndex = members.size();
				members.add(member);
				member.addFleetMemberListener(ForeignFleetView.this);

				fireTableRowsInserted(rowIndex, rowIndex);
			}
		});
	}



	@Override
	public void fleetMemberRemoved(Fleet fleet, final FleetMember member)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// Remove Member and FleetMemberListener
				final int rowIndex = members.indexOf(member);
				members.remove(rowIndex);
				member.removeFleetMemberListener(ForeignFleetView.this);

				fireTableRowsDeleted(rowIndex, rowIndex);
			}
		});

	}



	////// === FleetMemberListener //////



	@Override
	public void fleetMemberFleetChanged(FleetMember member, Fleet fleet)
	{}



	@Override
	public void fleetMemberNameChanged(final FleetMember member, String name)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// Members that are not in the list give -1 and are ignored; otherwise the row is
				// redrawn to show the new name.
				final int rowIndex = members.indexOf(member);
				if(rowIndex >= 0)
				{
					fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}
		});
	}



	@Override
	public void fleetMemberDesignationChanged(final FleetMember member,
																						Designation designation)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// The designation is used by the DesignatedString columns and COL_DESIGNATION, so
				// the full row is refreshed.
				final int rowIndex = members.indexOf(member);
				if(rowIndex >= 0)
				{
					fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}
		});
	}



	@Override
	public void fleetMemberHullModelUpdated(final FleetMember member,
																					FleetMemberHullModel model)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// Hull model, mount and equipment events each redraw the whole row for members
				// still in the list.
				final int rowIndex = members.indexOf(member);
				if(rowIndex >= 0)
				{
					fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}
		});
	}



	@Override
	public void fleetMemberMountsUpdated(final FleetMember member)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				final int rowIndex = members.indexOf(member);
				if(rowIndex >= 0)
				{
					fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}
		});
	}



	@Override
	public void fleetMemberEquipmentUpdated(final FleetMember member)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				final int rowIndex = members.indexOf(member);
				if(rowIndex >= 0)
				{
					fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}
		});
	}



	/**
	 * Factory and facility events have no column in this table.
	 */
	@Override
	public void fleetMemberFactoryAdded(FleetMember member, Factory factory)
	{}



	@Override
	public void fleetMemberFactoryRemoved(FleetMember member, Factory factory)
	{}



	@Override
	public void fleetMemberFacilityAdded(FleetMember member, Facility facility)
	{}



	@Override
	public void fleetMemberFacilityRemoved(FleetMember member, Facility facility)
	{}



	// === ForeignFleetView ====================================================


	public void update()
	{
		// Asks the table to re-read every existing row without changing the row set. The empty
		// check prevents firing an update for rows 0 to -1.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				if(members.size() > 0)
				{
					fireTableRowsUpdated(0, members.size() - 1);
				}
			}
		});
	}

}
