/*
 * Presents the equipment bay model as a one-row Swing table with four columns. Every getValueAt
 * reads the model afresh and ignores the row index, since there is only row 0. Because nothing is
 * cached, a change in the model appears only when update posts a row-updated event. Columns one
 * and two come back as LongProgress pairs, column three as a plain Long, and column four as the
 * model's construction progress.
 */
package diaspora.installation;

import diaspora.renderer.LongProgress;
import diaspora.renderer.TimedTaskProgress;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * One row summing up the modules of the bay: built against specified, those taken by equipment,
 * those still free, and the bay's construction progress. Values are read live; update refreshes
 * the row.
 */
public class InstallationEquipmentBayRealEstateTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static final int COL_MODULES = 0;
	public static final int COL_USED = 1;
	public static final int COL_FREE = 2;
	public static final int COL_CONSTRUCTION = 3;

	private final InstallationEquipmentBayModel model;

	public InstallationEquipmentBayRealEstateTableModel(InstallationEquipmentBayModel model) {
		this.model = model;
	}

	/**
	 * May be called from any thread.
	 */
	public void update() {
		// Listener notification is posted to the event thread with invokeLater, because Swing
		// tables must be repainted there; only row 0 is fired because it is the only row.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				fireTableRowsUpdated(0, 0);
			}
		});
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
		case COL_CONSTRUCTION:
			return "Construction";
		default:
			return "col " + col;
		}
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
		case COL_MODULES:
		case COL_USED:
			return LongProgress.class;
		case COL_FREE:
			return Long.class;
		case COL_CONSTRUCTION:
			return TimedTaskProgress.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		// Unknown columns fall through to null in this method and to "col n" in getColumnName.
		switch (col) {
		case COL_MODULES:
			// Built modules measured against the target count, for example 3 built of 5 specified
			// gives 3/5.
			return new LongProgress(model.getModules(), model.getSpecifiedModules());
		case COL_USED:
			// Load taken by equipment measured against the modules actually built, not against the
			// target.
			return new LongProgress(model.getAllocatedLoad(), model.getModules());
		case COL_FREE:
			// Free space is counted against the specified size, so it can include modules that are
			// not yet built.
			return model.getSpecifiedFreeModules();
		case COL_CONSTRUCTION:
			return model.getConstructionProgress();
		default:
			return null;
		}
	}
}
