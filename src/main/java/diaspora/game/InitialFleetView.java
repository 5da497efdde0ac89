/*
 * Swing table model listing the members of a proposed starting fleet. It keeps its own copy of the
 * members and maps each column index to a header, a value class and a value taken from the member.
 * It notifies the table whenever the list is replaced.
 */
package diaspora.game;

import diaspora.installation.ShipyardSummary;
import diaspora.renderer.DesignatedString;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.DockSummary;
import diaspora.solar.object.fleet.member.FleetMember;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the members of a proposed initial fleet. It is only used on the Swing event thread.
 */
public class InitialFleetView extends AbstractTableModel
{
	/**
	 * Column indices run consecutively from 0 to 9. A new column must be added to this chain and
	 * to each switch, and if placed after COL_JUMP, also to getColumnCount.
	 */
	public static final int COL_MEMBER = 0;
	public static final int COL_TYPE = COL_MEMBER + 1;
	public static final int COL_CLASS = COL_TYPE + 1;
	public static final int COL_DESIGNATION = COL_CLASS + 1;
	public static final int COL_VOLUME = COL_DESIGNATION + 1;
	public static final int COL_CARGO_CAPACITY = COL_VOLUME + 1;
	public static final int COL_ACCOMMODATION = COL_CARGO_CAPACITY + 1;
	public static final int COL_DOCK_CAPACITY = COL_ACCOMMODATION + 1;
	public static final int COL_SHIPYARD_CAPACITY = COL_DOCK_CAPACITY + 1;
	public static final int COL_JUMP = COL_SHIPYARD_CAPACITY + 1;

	/**
	 * Callers only ever receive copies of this list, so its contents change only through
	 * setMembers.
	 */
	private final List<FleetMember> members = new ArrayList<>();

	public FleetMember getMember(int row)
	{
		return members.get(row);
	}

	public List<FleetMember> getMembers()
	{
		// Returns a fresh list, so callers may change it without affecting the table.
		return new ArrayList<>(members);
	}

	/**
	 * Replaces the whole table with the given members.
	 */
	public void setMembers(List<FleetMember> members)
	{
		// Copies the given members instead of keeping the caller's list. It then fires a full data
		// change, so the view re-reads the row count and every row.
		this.members.clear();
		this.members.addAll(members);
		fireTableDataChanged();
	}

	@Override
	public int getRowCount()
	{
		return members.size();
	}

	@Override
	public int getColumnCount()
	{
		return COL_JUMP + 1;
	}

	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
			case COL_MEMBER : return "Member";
			case COL_TYPE : return "Type";
			case COL_CLASS : return "Class";
			case COL_DESIGNATION : return "Designation";
			case COL_VOLUME : return "Volume (SCU)";
			case COL_CARGO_CAPACITY : return "Cargo (SCU)";
			case COL_ACCOMMODATION : return "Accommodation";
			case COL_DOCK_CAPACITY : return "Dock (SCU)";
			case COL_SHIPYARD_CAPACITY : return "Shipyard (SCU)";
			case COL_JUMP : return "Jump (pc)";
		}
		// Fallback for an index outside the ten known columns; for example, 10 gives "col 10".
		return "col " + column;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		switch (column)
		{
			// The class tells the table which renderer to use. The three text columns share a
			// class that carries the member's designation along with the text.
			case COL_MEMBER :
			case COL_TYPE :
			case COL_CLASS : return DesignatedString.class;
			case COL_DESIGNATION : return Designation.class;
			case COL_VOLUME :
			case COL_CARGO_CAPACITY :
			case COL_ACCOMMODATION : return Long.class;
			case COL_DOCK_CAPACITY : return DockSummary.class;
			case COL_SHIPYARD_CAPACITY : return ShipyardSummary.class;
			case COL_JUMP : return Double.class;
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		// A row outside 0 to size minus one throws IndexOutOfBoundsException. The three text
		// columns wrap their text with the member's designation for the renderer.
		FleetMember member = members.get(row);

		switch (column)
		{
			case COL_MEMBER : return new DesignatedString(member.getName(), member.getDesignation());
			case COL_TYPE : return new DesignatedString(member.getType(), member.getDesignation());
			case COL_CLASS : return new DesignatedString(member.getTypeClass(), member.getDesignation());
			case COL_DESIGNATION : return member.getDesignation();
			case COL_VOLUME : return member.getVolume();
			case COL_CARGO_CAPACITY : return member.getCargoCapacity();
			case COL_ACCOMMODATION : return member.getInhabitantCapacity();
			case COL_DOCK_CAPACITY : return member.getDockSummary();
			case COL_SHIPYARD_CAPACITY : return member.getShipyardSummary();
			case COL_JUMP : return member.getJumpDriveRange();
		}
		return null;
	}
}
