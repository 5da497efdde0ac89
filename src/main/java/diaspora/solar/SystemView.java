/*
 * Table model listing one system's solar objects in five columns: name, type, remarks, orbital
 * radius and angle. Rows are references copied from solarModel.getSystemObjects() in the
 * constructor, so objects added to the model later do not appear. update() only tells listeners
 * that every existing row may have changed. Remarks for non-star objects appear only after the
 * volume is scanned or in wizard mode.
 */
package diaspora.solar;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.SolarObjectType;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class SystemView extends AbstractTableModel {
	private final DiasporaContext context;
	private final SolarModel solarModel;
	/**
	 * List order is the model row order; a JTable row sorter maps view rows onto these indices.
	 */
	private ArrayList<SolarObject> objects = new ArrayList<SolarObject>();
	
	public static final int COL_NAME = 0;
	public static final int COL_TYPE = 1;
	public static final int COL_REMARKS = 2;
	public static final int COL_POSITION_RADIUS = 3;
	public static final int COL_POSITION_ANGLE = 4;
	
	public SystemView(DiasporaContext context, SolarModel solarModel) {
		this.context = context;
		this.solarModel = solarModel;
		objects.addAll(solarModel.getSystemObjects());
	}

	/**
	 * Takes a model index, so callers showing a sorted table must convert the view row first, as
	 * SystemViewPanel does.
	 */
	public SolarObject getObject(int index) {
		return objects.get(index);
	}

	public void dispose() {
	}

	@Override
	public int getRowCount() {
		return objects.size();
	}

	@Override
	public int getColumnCount() {
		// Must stay in step with the COL_* constants, which run from 0 to 4.
		return 5;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_NAME:
			return "Name";
		case COL_TYPE:
			return "Type";
		case COL_REMARKS:
			return "Remarks";
		case COL_POSITION_RADIUS:
			return "Position r (Gm)";
		case COL_POSITION_ANGLE:
			return "Position \u03b8";
		default:
			return "col " + column;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case COL_NAME:
			return String.class;
		case COL_TYPE:
			return SolarObjectType.class;
		case COL_REMARKS:
			return String.class;
		case COL_POSITION_RADIUS:
			return Double.class;
		case COL_POSITION_ANGLE:
			return Double.class;
		default:
			return Object.class;
		}
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		SolarObject object = objects.get(row);
		switch (column) {
		case COL_NAME:
			return object.getName();
		case COL_TYPE:
			return object.getType();
		case COL_REMARKS:
			// Stars show their star type name, e.g. "class Q" for a type-Q star. Other objects
			// show remarks only once the player has scanned the volume or wizard mode is on;
			// otherwise null leaves the cell empty.
			if (object instanceof OrbitableStar)
				return String.format("class %s", ((OrbitableStar)object).getStarType().name());
			else if (solarModel.getVolume().isPlayerScanned() || context.isWizardMode())
				return object.getAllRemarks();
			else
				return null;
		case COL_POSITION_RADIUS:
			// The stored radius is divided by 100 for display, so a radius of 1500 shows as 15.0.
			return object.getPosition().getRadius() / 100.0;
		case COL_POSITION_ANGLE:
			return object.getPosition().getAngle();
		default:
			return null;
		}
	}
	
	/**
	 * Always posts to the event thread through invokeLater. The row count is read when the task
	 * runs, and no event is fired for an empty table.
	 */
	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int rowCount = getRowCount();
				if (rowCount > 0) fireTableRowsUpdated(0, rowCount - 1);
			}
		});
	}
	
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}
}
