/*
 * Lists every module type of an installation as a table row. The constructor fixes an array of
 * eight generic models in the order cargo, dock, shipyard, equipment, industrial, research,
 * accommodation, recreation, and the array index is the row index throughout. getModule uses that
 * same mapping, which is how a selected model row is turned back into its model. Cells are
 * computed on each request, and update fires a refresh covering every row.
 */
package diaspora.installation;

import diaspora.renderer.TimedTaskProgress;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The module types of an installation, one row each, with their sizes and construction progress.
 * Values are read live; update refreshes the table.
 */
public class InstallationModulesView extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public static final int COL_NAME = 0;
	public static final int COL_MODULES = 1;
	public static final int COL_PROGRESS = 2;

	private final AbstractInstallationGenericModel[] models;

	public InstallationModulesView(Installation installation) {
		// The order set here is the row order; changing it also changes which model getModule
		// returns for a given row.
		this.models = new AbstractInstallationGenericModel[] { installation.getCargoBayModel(), installation.getDockModel(),
				installation.getShipyardModel(), installation.getEquipmentBayModel(), installation.getIndustrialModel(),
				installation.getResearchModel(), installation.getAccommodationModel(), installation.getRecreationModel() };
	}

	public InstallationGenericModel getModule(int row) {
		// Expects a model row index; a sorted view index must be converted first.
		return models[row];
	}

	/**
	 * May be called from any thread.
	 */
	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The range covers all rows, 0 through 7, because any model may have changed.
				fireTableRowsUpdated(0, models.length - 1);
			}
		});
	}

	@Override
	public int getRowCount() {
		return models.length;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int col) {
		switch (col) {
		case COL_NAME:
			return "Module";
		case COL_MODULES:
			return "Modules";
		case COL_PROGRESS:
			return "Construction";
		default:
			return "col " + col;
		}
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
		case COL_NAME:
			return String.class;
		case COL_MODULES:
			return Construction.class;
		case COL_PROGRESS:
			return TimedTaskProgress.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		final AbstractInstallationGenericModel model = models[row];
		switch (col) {
		case COL_NAME:
			return model.getName();
		case COL_MODULES:
			// The Construction value bundles built, allocated and specified counts so that a
			// single renderer can draw all three.
			return new Construction(model.getModules(), model.getAllocatedModules(), model.getSpecifiedModules());
		case COL_PROGRESS:
			return model.getConstructionProgress();
		default:
			return null;
		}
	}
}
