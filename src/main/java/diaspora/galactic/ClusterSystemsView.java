/*
 * Presents a fixed list of solar systems as an eight-column Swing table model. The column
 * constants are the indexes that getColumnName, getColumnClass and getValueAt switch on, and that
 * panels use to size and sort columns. Remarks and sovereign stay blank until the player has
 * scanned a system. update tells listeners every row changed, without changing the row set.
 */
package diaspora.galactic;

import diaspora.faction.Faction;
import diaspora.faction.FactionIdentifier;
import diaspora.solar.SolarModel;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

public class ClusterSystemsView extends AbstractTableModel
{
	private final ArrayList<SolarModel> systems;
	public static final int COL_NAME = 0;
	public static final int COL_CATALOG_NAME = 1;
	public static final int COL_CLASS = 2;
	public static final int COL_REMARKS = 3;
	public static final int COL_SOVEREIGN = 4;
	public static final int COL_POSITION_RADIUS = 5;
	public static final int COL_POSITION_ANGLE = 6;
	public static final int COL_SCANNED = 7;
	
	public ClusterSystemsView(Collection<SolarModel> systems)
	{
		// Copied once, so the row set and order are fixed. Indexes passed to getSystem are model
		// indexes into this copy.
		this.systems = new ArrayList<SolarModel>(systems);
	}
	
	public SolarModel getSystem(int index)
	{
		return systems.get(index);
	}
	
	@Override
	public int getRowCount()
	{
		return systems.size();
	}

	@Override
	public int getColumnCount()
	{
		// Must stay equal to the number of COL_ constants. Other indexes get fallback names and
		// null values.
		return 8;
	}

	@Override
	public String getColumnName(int c)
	{
		switch(c)
		{
		case COL_NAME: return "Name";
		case COL_CATALOG_NAME: return "Catalog Name";
		case COL_CLASS: return "Class";
		case COL_REMARKS: return "Remarks";
		case COL_SOVEREIGN: return "Sovereign";
		case COL_POSITION_RADIUS: return "Position r (Pc)";
		case COL_POSITION_ANGLE: return "Position \u03b8";
		case COL_SCANNED: return "Scanned";
		default: return "col " + c;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int col)
	{
		switch(col)
		{
		case COL_NAME: return String.class;
		case COL_CATALOG_NAME: return String.class;
		case COL_CLASS: return String.class;
		case COL_REMARKS: return String.class;
		case COL_SOVEREIGN: return FactionIdentifier.class;
		case COL_POSITION_RADIUS: return Double.class;
		case COL_POSITION_ANGLE: return Double.class;
		case COL_SCANNED: return Boolean.class;
		default: return Object.class;
		}
	}
	
	@Override
	public Object getValueAt(int row, int col)
	{
		SolarModel system = systems.get(row);
		// A null entry shows as an empty row in every column.
		if (system == null)
			return null;
		
		switch (col)
		{
		case COL_NAME: return system.getName();
		case COL_CATALOG_NAME: return system.getCatalogName();
		case COL_CLASS: return system.getBriefSystem();
		case COL_REMARKS:
			if (!system.isPlayerScanned())
				return null;
			else
				return system.getAllRemarks();
		case COL_SOVEREIGN:
			if (!system.isPlayerScanned())
				return null;
			else
			{
				Faction sovereign = system.getPrimarySovereign();
				return sovereign == null ? null : sovereign.getFactionIdentifier();
			}
		// Dividing the stored radius by PARSEC gives the value in parsecs that the header names.
		case COL_POSITION_RADIUS: return system.getPosition().getRadius() / GalacticModel.PARSEC;
		case COL_POSITION_ANGLE: return system.getPosition().getAngle();
		case COL_SCANNED: return system.isPlayerScanned();
		default: return null;
		}
	}
	
	public void update()
	{
		int rows = getRowCount();
		// With no rows, fireTableRowsUpdated(0, -1) would describe an empty range, so nothing is
		// fired.
		if (rows > 0)
			fireTableRowsUpdated(0, rows - 1);
	}
}
