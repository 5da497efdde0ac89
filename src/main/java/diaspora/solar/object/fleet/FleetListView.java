/*
 * Adapts a list of fleets to a three-column Swing table model: name with designation, the
 * designation alone, and the name of the fleet's solar system. The mutators change the list and
 * then fire the matching row events, so attached tables and sorters refresh. Every row argument is
 * a model index, not a view index.
 */
package diaspora.solar.object.fleet;

import diaspora.agent.term.FleetList;
import diaspora.renderer.DesignatedString;
import diaspora.solar.object.fleet.member.Designation;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

public class FleetListView extends AbstractTableModel {
  private final ArrayList<Fleet> members; 
  public static final int COL_NAME = 0;
  public static final int COL_DESIGNATION = 1;
  public static final int COL_SYSTEM = 2;
  
  public FleetListView() {
    this(new ArrayList<Fleet>());
  }
  public FleetListView(Collection<Fleet> members) {
    // The collection is copied, so later adds, removes and moves change only this list and never
    // the caller's collection.
    this.members = new ArrayList<Fleet>(members);
  }
  
  public Fleet getMember(int row) { return members.get(row); }
  public int indexOf(Fleet fm) { return members.indexOf(fm); }
  public FleetList getFleetList() { return new FleetList(members); }
  
  /**
   * Moves rather than exchanges: the fleet at fromRow is taken out and reinserted at toRow,
   * shifting the rows between. For example, fromRow 1 and toRow 3 on [A,B,C,D] gives [A,C,D,B].
   * The whole span from the lower to the higher index is reported as updated, whichever way the
   * fleet moved.
   */
  public void swap(int fromRow, int toRow) {
    Fleet moved = members.remove(fromRow);
    members.add(toRow, moved);
    if (fromRow < toRow) {
      fireTableRowsUpdated(fromRow, toRow);
    }
    else {
      fireTableRowsUpdated(toRow, fromRow);
    }
  }

  public int getRowCount() {
    return members.size();
  }

  public int getColumnCount() {
    return 3;
  }

  public String getColumnName(int columnIndex) {
    switch (columnIndex) {
    case COL_NAME: return "Name";
    case COL_DESIGNATION: return "Designation";
    case COL_SYSTEM: return "System";
    }
    return "col " + columnIndex;
  }

  public Class<?> getColumnClass(int columnIndex) {
    switch (columnIndex) {
    case COL_NAME: return DesignatedString.class;
    case COL_DESIGNATION: return Designation.class;
    case COL_SYSTEM: return String.class;
    }
    return Object.class;
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    final Fleet fleet = members.get(rowIndex);
    // A null entry, for example one added with add(null), shows as an empty row.
    if (fleet == null) return null;
    switch (columnIndex) {
    case COL_NAME: return new DesignatedString(fleet.getName(), fleet.getDesignation());
    case COL_DESIGNATION: return fleet.getDesignation();
    // A fleet with no solar model gets an empty System cell.
    case COL_SYSTEM: return (fleet.getSolarModel() != null) ? fleet.getSolarModel().getName() : null;
    }
    return null;
  }

  public void remove(int rowIndex) {
    members.remove(rowIndex);
    fireTableRowsDeleted(rowIndex, rowIndex);
  }
  
  public void add(Fleet fm) {
    members.add(fm);
    // After the add, the new fleet sits at index size-1.
    fireTableRowsInserted(members.size()-1, members.size()-1);
  }
  public void add(int row, Fleet fm) {
    members.add(row, fm);
    fireTableRowsInserted(row, row);
  }
}
