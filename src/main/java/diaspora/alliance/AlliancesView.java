package diaspora.alliance;

import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.diplomacy.OpinionValue;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of all alliances as seen by one faction. The rows are read again from the manager by
 * update, which must run on the Swing event thread.
 */
public class AlliancesView extends AbstractTableModel
{
	private final Faction faction;
	private final AllianceManager allianceManager;
	private ArrayList<Alliance> alliances = new ArrayList<Alliance>();
	
	public static final int COL_ALLIANCE = 0;
	public static final int COL_ATTITUDE = 1;
	public static final int COL_OPINION = 2;
	public static final int COL_MEMBERS = 3;
	
	public AlliancesView(Faction faction, AllianceManager allianceManager)
	{
		this.faction=faction;
		this.allianceManager=allianceManager;
		this.alliances=new ArrayList<Alliance>(allianceManager.getAlliances());
	}
	
	public Alliance getAlliance(int row)
	{
		return alliances.get(row);
	}
	
	/**
	 * Only a change in the alliances themselves rebuilds the table; otherwise the rows are redrawn
	 * in place, so that the selected row stays selected.
	 */
	public void update()
	{
		ArrayList<Alliance> current=new ArrayList<Alliance>(allianceManager.getAlliances());
		
		if (!current.equals(alliances))
		{
			alliances=current;
			fireTableDataChanged();
		}
		else if (!alliances.isEmpty())
			fireTableRowsUpdated(0,alliances.size()-1);
	}
	
	public void dispose()
	{
		alliances=new ArrayList<Alliance>();
	}
	
	@Override
	public int getRowCount()
	{
		return alliances.size();
	}
	
	@Override
	public int getColumnCount()
	{
		return 4;
	}
	
	@Override
	public String getColumnName(int column)
	{
		switch(column)
		{
			case COL_ALLIANCE: return "Alliance";
			case COL_ATTITUDE: return "Our Attitude";
			case COL_OPINION: return "Their Opinion";
			case COL_MEMBERS: return "Members";
		}
		return "col " + column;
	}
	
	@Override
	public Class<?> getColumnClass(int column)
	{
		switch(column)
		{
			case COL_ALLIANCE: return AllianceIdentifier.class;
			case COL_ATTITUDE: return Attitude.class;
			case COL_OPINION: return OpinionValue.class;
			case COL_MEMBERS: return Integer.class;
		}
		return Object.class;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Alliance alliance=alliances.get(rowIndex);
		
		switch(columnIndex)
		{
			case COL_ALLIANCE: return alliance.getAllianceIdentifier();
			case COL_ATTITUDE: return alliance.getAttitude(faction);
			case COL_OPINION: return alliance.getOpinionValue(faction);
			case COL_MEMBERS: return alliance.getMemberCount();
		}
		return null;
	}
}
