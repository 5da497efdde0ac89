package diaspora.installation;

import diaspora.renderer.LongProgress;
import diaspora.renderer.TimedTaskProgress;

/**
 * The row of a hull that can be extended: like the static one, but the modules are shown against
 * the hull's target size and its construction progress is added.
 */
public class InstallationExtensibleRealEstateTableModel extends InstallationStaticRealEstateTableModel {

	private static final long serialVersionUID = 1L;

	public static final int COL_CONSTRUCTION = 4;

	public InstallationExtensibleRealEstateTableModel(InstallationRealEstateModel model) {
		super(model);
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public String getColumnName(int col) {
		return col == COL_CONSTRUCTION ? "Construction" : super.getColumnName(col);
	}

	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
		case COL_MODULES:
			return LongProgress.class;
		case COL_CONSTRUCTION:
			return TimedTaskProgress.class;
		default:
			return super.getColumnClass(col);
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		switch (col) {
		case COL_MODULES:
			return new LongProgress(model.getModules(), model.getAllocatedModules());
		case COL_CONSTRUCTION:
			return model.getConstructionProgress();
		default:
			return super.getValueAt(row, col);
		}
	}
}
