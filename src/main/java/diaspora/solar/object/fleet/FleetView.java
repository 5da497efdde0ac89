/*
 * Presents one fleet's members as rows of a Swing table, with one column per member attribute from
 * name through berth to maintenance. The constructor registers this model as a listener on the
 * fleet, and fleet events then fill the private member list. Each member in that list also gets
 * this model as its own listener, so a change to one member repaints only its row. Every event
 * handler defers its work to the Swing event thread with invokeLater, so the list is changed and
 * table events are fired on the same thread that reads cells through getValueAt. dispose removes
 * both kinds of registration.
 */
package diaspora.solar.object.fleet;

import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DesignatedString;
import diaspora.renderer.DoubleProperty;
import diaspora.renderer.LongProgress;
import diaspora.renderer.SuspendableLong;
import diaspora.resource.ResourceZone;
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

/** Fleet-related data exposed as a TableModel */
@SuppressWarnings("serial")
public class FleetView extends AbstractTableModel
																implements FleetListener, FleetMemberListener
{
	// === Fields ==============================================================


	private final Fleet fleet;
	/**
	 * Defines row order: index i in this list is model row i. Only fleetImage, fleetMemberAdded
	 * and fleetMemberRemoved change it, always on the event thread, so the table stays empty until
	 * one of those events has been handled.
	 */
	private final ArrayList<FleetMember> members = new ArrayList<FleetMember>();

	/**
	 * Column indexes shared by getColumnName, getColumnClass and getValueAt. They run from 0 to 15
	 * without gaps, which the fixed count in getColumnCount relies on.
	 */
	public static final int COL_MEMBER = 0; // DesignatedString: member name
	public static final int COL_TYPE = 1; // DesignatedString: member type

	// DesignatedString: class name
	public static final int COL_CLASS = 2;

	// Designation
	public static final int COL_DESIGNATION = 3;

	// SuspendableLong: hull class
	public static final int COL_HULL_CLASS = 4;

	// String: name of the docking member or resource zone type
	public static final int COL_BERTH = 5;

	// LongProgress (actual, required)
	public static final int COL_VOLUME = 6;

	// Hull Condition percent
	public static final int COL_HULL_CONDITION = 7;

	// Long: cargo capacity
	public static final int COL_CARGO_CAPACITY = 8;

	// Long: accommodation capacity
	public static final int COL_ACCOMMODATION = 9;

	// DockSummary
	public static final int COL_DOCK_CAPACITY = 10;

	// ShipyardSummary
	public static final int COL_SHIPYARD_CAPACITY = 11;

	// Property - acceleration in Gs
	public static final int COL_ACCELERATION = 12;

	// Property - Jump distance in pc
	public static final int COL_JUMP = 13;

	// Double: SEW range (pc)
	public static final int COL_SEW = 14;

	// Double: maintenance (SCU)
	public static final int COL_MAINTENANCE = 15;



	// === Construction ========================================================


	public FleetView(Fleet fleet)
	{
		super();
		this.fleet = fleet;

		// This registration is the only way the model learns of members; it stays attached until
		// dispose runs.
		fleet.addFleetListener(this);
	}



	// === FleetView ===========================================================



	public FleetMember getMember(int row)
	{
		// row is a model index used directly on the member list, so a sorting or filtering view
		// must convert its row first; an index outside 0..size-1 makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return members.get(row);
	}



	public void dispose()
	{
		// Queued like the event handlers, so it runs after member events already waiting on the
		// event thread and never overlaps a handler that is changing the list. Each member drops
		// this listener before the fleet does.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// Remove all FleetMemberListeners
				for(FleetMember member: members)
				{
					member.removeFleetMemberListener(FleetView.this);
				}

				// Remove own FleetListener
				fleet.removeFleetListener(FleetView.this);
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
		// Must equal the number of COL_ constants; any higher index would fall through to the
		// default branches below.
		return 16;
	}



	@Override
	public String getColumnName(int col)
	{
		// Any index without a constant gets a generic label, for example "col 16".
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
			case COL_BERTH:
				return "Berth";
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
			case COL_MAINTENANCE:
				return "Maintenance";
			default:
				return "col " + col;
		}
	}



	@Override
	public Class<?> getColumnClass(int col)
	{
		// JTable picks a default renderer from the class returned here, so each entry has to match
		// what getValueAt returns for the same column; hull condition, acceleration and jump all
		// share DoubleProperty.
		switch(col)
		{
			case COL_MEMBER:
			case COL_TYPE:
			case COL_CLASS:
				return diaspora.renderer.DesignatedString.class;
			case COL_DESIGNATION:
				return diaspora.solar.object.fleet.member.Designation.class;
			case COL_HULL_CLASS:
				return diaspora.renderer.SuspendableLong.class;
			case COL_BERTH:
				return java.lang.String.class;
			case COL_VOLUME:
				return diaspora.renderer.LongProgress.class;
			case COL_HULL_CONDITION:
			case COL_ACCELERATION:
			case COL_JUMP:
				return diaspora.renderer.DoubleProperty.class;
			case COL_SEW:
			case COL_MAINTENANCE:
				return java.lang.Double.class;
			case COL_CARGO_CAPACITY:
			case COL_ACCOMMODATION:
				return java.lang.Long.class;
			case COL_DOCK_CAPACITY:
				return diaspora.solar.object.fleet.member.DockSummary.class;
			case COL_SHIPYARD_CAPACITY:
				return diaspora.installation.ShipyardSummary.class;
			default:
				return java.lang.Object.class;
		}
	}



	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// The docking partner and resource zone are read once for every cell, but only COL_BERTH
		// uses them.
		FleetMember member = members.get(rowIndex);
		FleetMember dockedWith = member.getDockedWith();
		ResourceZone res = member.getResourceZone();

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
			{
				// The same hull class is wrapped in both branches; only the flag passed to
				// SuspendableLong differs, carrying isConstructionSuspended into the cell value.
				if(member.isConstructionSuspended())
				{
					return new SuspendableLong(member.getHullClass(), true);
				}
				else
				{
					return new SuspendableLong(member.getHullClass(), false);
				}
			}
			case COL_BERTH:
			{
				// Berth prefers the member this one is docked with. An undocked member shows its
				// resource zone type instead, and with neither the cell is null.
				if(dockedWith != null)
				{
					return dockedWith.getName();
				}
				else if(res != null)
				{
					return res.getType().toString();
				}
				else
				{
					return null;
				}
			}
			case COL_VOLUME:
				return new LongProgress(member.getVolume(), member
																							.getSpecifiedVolume());
			case COL_HULL_CONDITION:
			{
				// Condition is the undamaged share of the actual volume: volume 200 and damage 50
				// give (200 - 50) * 100 / 200 = 75 out of 100. A member with volume 0 reports 0
				// instead of dividing by zero.
				if(member.getVolume() == 0)
				{
					return new DoubleProperty(0, 100);
				}
				else
				{
					// The 100. literal makes the division floating point, so damage 1 on volume 3
					// gives 66.67 rather than a truncated 66.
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
				// Whole summary objects are returned for dock and shipyard, matching DockSummary
				// and ShipyardSummary in getColumnClass.
				return member.getDockSummary();
			case COL_SHIPYARD_CAPACITY:
				return member.getShipyardSummary();
			case COL_ACCELERATION:
				return member.getAccelerationInGProperty();
			case COL_JUMP:
				return member.getJumpDriveRangeProperty();
			case COL_SEW:
				return member.getSEWRange();
			case COL_MAINTENANCE:
				return member.getMaintenanceSCU();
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
		// Replaces the rows with a full snapshot of the fleet. Of the arguments, only the image
		// collection is used; time, inhabitants and supplies are ignored.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				// Remove FleetMemberListeners from current member list
				for(FleetMember member: members)
				{
					// Listeners come off the old members before the list is replaced. Members that
					// left the fleet then stop notifying this model, and members that remain are
					// not registered twice.
					member.removeFleetMemberListener(FleetView.this);
				}

				// Update Members
				members.clear();
				members.addAll(image);

				// Add FleetMemberListeners to updated member list
				for(FleetMember member: members)
				{
					member.addFleetMemberListener(FleetView.this);
				}

				// A full data change makes the table re-read its row count and every cell, because
				// rows may have been added, dropped or reordered.
				fireTableDataChanged();
			}
		});
	}



	/**
	 * Inhabitant, accommodation and supply events feed no column of this table, so these handlers
	 * do nothing.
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
				member.addFleetMemberListener(FleetView.this);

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
				member.removeFleetMemberListener(FleetView.this);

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
				// indexOf gives -1 for a member no longer in the list, and such an event is
				// dropped. Otherwise the whole row is redrawn, since the name appears in
				// COL_MEMBER.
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
				// The designation is drawn in COL_DESIGNATION and passed into all three
				// DesignatedString columns, so the whole row is refreshed.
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
				// Hull model, mount and equipment changes each redraw the member's whole row
				// rather than single columns; members no longer listed are skipped.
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
	 * Factory and facility events feed no column here, so they are ignored.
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



	// === FleetView ===========================================================


	public void update()
	{
		// Repaints every row in place while keeping row count and order. The size check avoids
		// firing the range 0 to -1 on an empty list.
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
