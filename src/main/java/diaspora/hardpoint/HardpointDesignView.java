/*
 * Backs a JTable with a list of hardpoints for a design, one row each, reading volume, units and
 * emplacement from each HardpointModel. Rows change only through addHardpoint and removeHardpoint,
 * which alter the list and then fire the matching row event so the table stays in step.
 */
package diaspora.hardpoint;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table of the mountings of a design: volume, units and emplacement, one row per hardpoint.
 * Edits go to a copy of the given mountings.
 */
public class HardpointDesignView extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static final int COL_VOLUME = 0;
	public static final int COL_UNITS = 1;
	public static final int COL_EMPLACEMENT = 2;

	private final MountingList mountings;

	public HardpointDesignView() {
		this.mountings = new MountingList();
	}

	public HardpointDesignView(MountingList mountings) {
		this.mountings = mountings.copy();
	}

	public MountingList getMountingList() {
		return mountings;
	}

	public List<HardpointModel> getHardpoints() {
		return mountings.getHardpoints();
	}

	public HardpointModel getHardpoint(int rowIndex) {
		return mountings.getHardpoints().get(rowIndex);
	}

	public void addHardpoint(HardpointModel hardpoint) {
		mountings.add(hardpoint);
		// Reports the insert at size - 1, the last row; e.g. adding to a list of three fires rows
		// 3 to 3.
		fireTableRowsInserted(mountings.size() - 1, mountings.size() - 1);
	}

	public void removeHardpoint(HardpointModel hardpoint) {
		// The index is taken before removal, since afterwards indexOf no longer finds the
		// hardpoint; no event fires when it is absent or remove returns false.
		int i = mountings.getHardpoints().indexOf(hardpoint);
		if (i >= 0 && mountings.remove(hardpoint)) {
			fireTableRowsDeleted(i, i);
		}
	}

	@Override
	public int getRowCount() {
		return mountings.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_EMPLACEMENT:
			return "Emplacement";
		case COL_VOLUME:
			return "Volume (SCU)";
		case COL_UNITS:
			return "Units";
		default:
			return "col " + column;
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The column classes let the JTable pick a renderer by type, such as one registered for
		// Emplacement.
		switch (column) {
		case COL_EMPLACEMENT:
			return Emplacement.class;
		case COL_VOLUME:
			return Long.class;
		case COL_UNITS:
			return Integer.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		HardpointModel hardpoint = getHardpoint(row);
		switch (column) {
		case COL_EMPLACEMENT:
			return hardpoint.getEmplacement();
		case COL_VOLUME:
			return hardpoint.getVolume();
		case COL_UNITS:
			// Units come from the emplacement, not from the hardpoint itself.
			return hardpoint.getEmplacement().getUnits();
		default:
			return null;
		}
	}
}
