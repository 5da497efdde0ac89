/*
 * Presents one row for a hull that cannot be extended, read live from a real estate model. The
 * model field is protected, which lets a subclass reuse it along with these columns. Modules and
 * Free are plain counts, while Used and Integrity come back as LongProgress pairs. No update
 * method exists here, so whoever owns the table must fire its change events.
 */
package diaspora.installation;

import diaspora.renderer.LongProgress;

import javax.swing.table.AbstractTableModel;

/**
 * One row describing a hull that cannot be extended: its modules, those in use, those free, and
 * its integrity. Values are read live.
 */
public class InstallationStaticRealEstateTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static final int COL_MODULES = 0;
	public static final int COL_USED = 1;
	public static final int COL_FREE = 2;
	public static final int COL_INTEGRITY = 3;

	/**
	 * Protected so that a subclass can reuse the same model and the column indexes 0 to 3.
	 */
	protected final InstallationRealEstateModel model;

	public InstallationStaticRealEstateTableModel(InstallationRealEstateModel model) {
		this.model = model;
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case COL_MODULES:
			return "Modules";
		case COL_USED:
			return "Used";
		case COL_FREE:
			return "Free";
		case COL_INTEGRITY:
			return "Integrity (SCU)";
		default:
			return "col " + col;
		}
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
		case COL_MODULES:
		case COL_FREE:
			return Long.class;
		case COL_USED:
		case COL_INTEGRITY:
			return LongProgress.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		switch (col) {
		case COL_MODULES:
			return model.getModules();
		case COL_USED:
			// Allocated modules in total, measured against the modules built.
			return new LongProgress(model.getTotalAllocatedModules(), model.getModules());
		case COL_FREE:
			return model.getCurrentFreeModules();
		case COL_INTEGRITY:
			// Remaining integrity against volume, for example volume 100 with damage 30 gives
			// 70/100.
			return new LongProgress(model.getVolume() - model.getDamage(), model.getVolume());
		default:
			return null;
		}
	}
}
