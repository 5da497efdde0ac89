/*
 * Swing table model that shows fleet members, one per row, in eight columns: name, type, class,
 * designation, dock parent, remaining volume, dock capacity and deployment position. The members
 * are copied into its own list when it is built, so the row count stays fixed; update asks the
 * table to redraw every row on the event dispatch thread.
 */
package diaspora.solar.object.fleet.engagement;

import diaspora.renderer.DesignatedString;
import diaspora.renderer.LongProgress;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.DockSummary;
import diaspora.solar.object.fleet.member.FleetMember;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class InitialView extends AbstractTableModel {

	private final ArrayList<FleetMember> members = new ArrayList<FleetMember>();
	
	/**
	 * Column indices shared by getColumnName, getColumnClass and getValueAt; getColumnCount
	 * hardcodes 8, so adding a column means changing all four.
	 */
	public final static int COL_MEMBER = 0;
	public final static int COL_TYPE = 1;
	public final static int COL_CLASS = 2;
	public final static int COL_DESIGNATION = 3;
	public final static int COL_DOCKED = 4;
	public final static int COL_VOLUME = 5;
	public final static int COL_DOCK_CAPACITY = 6;
	public final static int COL_POSITION = 7;
	
	public InitialView() {
	}
	
	public InitialView(Collection<FleetMember> members) {
		this.members.addAll(members);
	}
	
	public FleetMember getMember(int row) {
		return this.members.get(row);
	}

	@Override
	public int getRowCount() {
		return this.members.size();
	}

	@Override
	public int getColumnCount() {
		return 8;
	}

	
	@Override
	public String getColumnName(int columnIndex) {
		switch(columnIndex) {
			case COL_MEMBER: return "Member";
			case COL_TYPE: return "Type";
			case COL_CLASS: return "Class";
			case COL_DESIGNATION: return "Designation";
			case COL_DOCKED: return "Docked";
			case COL_VOLUME: return "Volume (SCU)";
			case COL_DOCK_CAPACITY: return "Dock (SCU)";
			case COL_POSITION: return "Position";
		}
		return "col " + columnIndex;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch(columnIndex) {
		case COL_MEMBER:
		case COL_TYPE:
		case COL_CLASS:
			return DesignatedString.class;
		case COL_DESIGNATION:
			return Designation.class;
		case COL_DOCKED:
			return String.class;
		case COL_VOLUME:
			return LongProgress.class;
		case COL_DOCK_CAPACITY:
			return DockSummary.class;
		case COL_POSITION:
			return DeploymentArea.class;
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int row, int col) {
		FleetMember m = this.members.get(row);
		FleetMember dockedWith = m.getDockedWith();
		switch(col) {
		case COL_MEMBER:
			return new DesignatedString(m.getName(), m.getDesignation());
		case COL_TYPE:
			return new DesignatedString(m.getType(), m.getDesignation());
		case COL_CLASS:
			return new DesignatedString(m.getTypeClass(), m.getDesignation());
		case COL_DESIGNATION:
			return m.getDesignation();
		case COL_DOCKED:
			// Null for members that are not docked, leaving the cell empty.
			return dockedWith==null?null:dockedWith.getName();
		case COL_VOLUME:
			// Remaining volume over total volume: volume 100 with 30 damage shows 70 of 100.
			return new LongProgress(m.getVolume()-m.getDamage(), m.getVolume());
		case COL_DOCK_CAPACITY:
			return m.getDockModel().getSummary();
		case COL_POSITION:
			return m.getDeploymentArea();
		}
		return null;
	}
	
	/**
	 * Fires a rows-updated event, not a structure change, which fits because the member list never
	 * changes size.
	 */
	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// An empty table is skipped, because it would otherwise report the range 0 to -1.
				if(InitialView.this.members.size()>0)
					InitialView.this.fireTableRowsUpdated(0, InitialView.this.members.size()-1);
			}
		});
	}
}
