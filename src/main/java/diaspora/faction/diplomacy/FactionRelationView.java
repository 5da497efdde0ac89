/*
 * Table model listing the factions held by a FactionManager, one row each, with columns seen from
 * one fixed viewing faction. It registers itself as a manager listener on construction and stays
 * registered until dispose. Manager callbacks can arrive on any thread. Each one therefore defers
 * its list change and its table event to the Swing event thread via invokeLater, so the list and
 * the event always change together there.
 */
package diaspora.faction.diplomacy;

import diaspora.alliance.Alliance;
import diaspora.alliance.AllianceIdentifier;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.FactionIdentifier;
import diaspora.faction.FactionManager;
import diaspora.faction.FactionManagerListener;
import diaspora.faction.Government;
import diaspora.faction.Group;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FactionRelationView extends AbstractTableModel implements FactionManagerListener {

	private final FactionManager factionManager;
	private final Faction faction;
	/**
	 * Empty until a factionImage callback delivers the full list; factionImage replaces it
	 * wholesale, which is why it is not final.
	 */
	private ArrayList<Faction> factions = new ArrayList<Faction>();
	
	public static final int COL_FACTION = 0;
	public static final int COL_ALLIANCE = 1;
	public static final int COL_GROUP = 2;
	public static final int COL_GOVT = 3;
	public static final int COL_ATTITUDE = 4;
	public static final int COL_OPINION = 5;
	public static final int COL_CONFLICTS = 6;
	public static final int COL_POWER = 7;

	public FactionRelationView(Faction theFaction, FactionManager factionManager) {
		this.faction = theFaction;
		this.factionManager = factionManager;
		factionManager.addFactionManagerListener(this);
	}

	/**
	 * row is a model index; callers reading it from a sorted JTable must convert view rows first.
	 */
	public Faction getFaction(int row) {
		return factions.get(row);
	}
	
	public void dispose() {
			factionManager.removeFactionManagerListener(this);
	}

	@Override
	public int getRowCount() {
		return factions.size();
	}

	@Override
	public int getColumnCount() {
		return 8;
	}

	@Override
	public String getColumnName(int column) {
		switch(column) {
			case COL_FACTION: return "Faction";
			case COL_ALLIANCE: return "Alliance";
			case COL_GROUP: return "Group";
			case COL_GOVT: return "Government";
			case COL_ATTITUDE: return "Our Attitude";
			case COL_OPINION: return "Their Opinion";
			case COL_CONFLICTS: return "Conflicts";
			case COL_POWER: return "Power";
		}
		return "col " + column;
	}
	
	@Override
	public Class<?> getColumnClass(int column) {
		switch(column) {
			case COL_FACTION: return FactionIdentifier.class;
			case COL_ALLIANCE: return AllianceIdentifier.class;
			case COL_GROUP: return Group.class;
			case COL_GOVT: return Government.class;
			case COL_ATTITUDE: return Attitude.class;
			case COL_OPINION: return OpinionValue.class;
			case COL_CONFLICTS: return Integer.class;
			case COL_POWER: return Double.class;
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The local faction is the row's faction, and this.faction is the viewing faction. For the
		// viewing faction's own row, government, attitude and opinion are null.
		Faction faction = factions.get(rowIndex);
		
		switch(columnIndex) {
			case COL_FACTION: return faction.getFactionIdentifier();
			case COL_ALLIANCE:
				Alliance alliance = faction.getAlliance();
				return (alliance == null) ? null : alliance.getAllianceIdentifier();
			case COL_GROUP: return faction.getGroup();
			case COL_GOVT:
				if(faction == this.faction) return null;
				return faction.getGovernment();
			case COL_ATTITUDE:
				if(faction == this.faction) return null;
				// Attitude runs from the viewing faction towards the row faction. Opinion below
				// runs the other way: the row faction's relation to the viewing faction.
				return this.faction.getAttitudeTowards(faction);
			case COL_OPINION:
				if(faction == this.faction) return null;
				return faction.getRelationTo(this.faction).getOpinionValue();
			case COL_CONFLICTS: return faction.getHostileMajorFactionCount();
			// Power is the square root of discovered threat in thousands, which compresses large
			// values. For example, a threat of 100000 gives sqrt(100) = 10, and 400000 gives 20.
			case COL_POWER: return Math.sqrt(faction.getDiscoveredThreat() / 1000d);
		}
		
		return null;
	}

	@Override
	public void factionImage(FactionManager factionManager, final Collection<Faction> factionList) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Copies the delivered collection, so the rows change only through these
				// callbacks.
				factions = new ArrayList<Faction>(factionList);
				fireTableDataChanged();
			}
		});
	}

	@Override
	public void factionAdded(FactionManager factionManager, final Faction faction) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The new faction is appended, so its row index is the old size.
				int row = factions.size();
				factions.add(faction);
				fireTableRowsInserted(row, row);
			}
		});
	}

	@Override
	public void factionDestroyed(FactionManager factionManager, final Faction faction) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// indexOf matches with equals; removing the entry shifts later rows up by one,
				// which matches the single-row delete event.
				int index = factions.indexOf(faction);
				factions.remove(index);
				fireTableRowsDeleted(index, index);
			}
		});
	}
	
	/**
	 * Redraws every row from live faction data without changing the list. It fires on the calling
	 * thread and does nothing with zero rows, where 0 to -1 would not be a valid range.
	 */
	public void update() {
		int count = getRowCount();
		if(count > 0)
			fireTableRowsUpdated(0, count - 1);
	}
	
}
