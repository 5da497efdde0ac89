/*
 * Table model of the resource zones of a system, kept as two parallel lists in which each index
 * holds a zone and the object it belongs to. fill walks the system objects, taking zones from
 * resource fields and visitable planets and skipping every other object. update queues work on the
 * event thread that refills the lists only when the scanned state has changed since the last fill,
 * and otherwise just repaints the existing rows.
 */
package diaspora.solar;

import diaspora.resource.ResourceZone;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.SolarObjectType;
import diaspora.solar.object.VisitablePlanet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the resource zones of a system, one row per zone of each field and visitable
 * body. The zones are listed only once the player has scanned the system.
 */
@SuppressWarnings("serial")
public class SystemResourcesView extends AbstractTableModel {
	public static final int COL_NAME = 0;
	public static final int COL_TYPE = 1;
	public static final int COL_RESOURCE = 2;
	public static final int COL_YIELD = 3;
	public static final int COL_ABUNDANCE = 4;

	private final SolarModel solarModel;
	/**
	 * Parallel to zones: the entry at each index owns the zone at that index; fill is the only
	 * method that changes either list, and it changes both together.
	 */
	private final List<SolarObject> owners = new ArrayList<SolarObject>();
	private final List<ResourceZone> zones = new ArrayList<ResourceZone>();
	/**
	 * The scanned state seen by the last fill; update compares it with the model to decide whether
	 * to refill.
	 */
	private boolean scanned = false;

	public SystemResourcesView(SolarModel solarModel) {
		this.solarModel = solarModel;
		// The first fill runs on the constructing thread, not through the event queue.
		fill();
	}

	private void fill() {
		owners.clear();
		zones.clear();
		// While the system is unscanned both lists stay empty, so the table has zero rows.
		scanned = solarModel.isPlayerScanned();
		if (scanned) {
			for (SolarObject object : solarModel.getSystemObjects()) {
				final List<ResourceZone> objectZones;
				if (object instanceof OrbitalResourceField) {
					objectZones = ((OrbitalResourceField) object).getResourceZones();
				} else if (object instanceof VisitablePlanet) {
					objectZones = ((VisitablePlanet) object).getResourceZones();
				} else {
					continue;
				}
				// Example: a planet with three zones adds three rows that all name the planet; an
				// object with no zones adds none.
				for (ResourceZone zone : objectZones) {
					owners.add(object);
					zones.add(zone);
				}
			}
		}
	}

	@Override
	public int getRowCount() {
		return zones.size();
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case COL_NAME:
			return "Name";
		case COL_TYPE:
			return "Type";
		case COL_RESOURCE:
			return "Resource";
		case COL_YIELD:
			return "Yield";
		case COL_ABUNDANCE:
			return "Abundance";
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
		case COL_RESOURCE:
			return SystemResource.class;
		default:
			// Yield, abundance and any other column report Integer.
			return Integer.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		final ResourceZone zone = zones.get(row);
		switch (column) {
		case COL_NAME:
			return owners.get(row).getName();
		case COL_TYPE:
			return owners.get(row).getType();
		case COL_RESOURCE:
			// A new wrapper is made on each read, so the cell shows the resource's name and can
			// tell whether it is rare.
			return new SystemResource(zone.getType());
		case COL_YIELD:
			return zone.getYield();
		case COL_ABUNDANCE:
			return zone.getAbundance();
		default:
			return null;
		}
	}

	/**
	 * Refreshes the rows on the event thread, listing the zones once the system gets scanned.
	 */
	public void update() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Example: after a scan the flag differs, so the lists refill and a full change
				// fires; with the state unchanged and 4 rows, rows 0 to 3 are repainted, and with
				// no rows nothing fires.
				if (scanned != solarModel.isPlayerScanned()) {
					fill();
					fireTableDataChanged();
				} else if (zones.size() > 0) {
					fireTableRowsUpdated(0, zones.size() - 1);
				}
			}
		});
	}
}
