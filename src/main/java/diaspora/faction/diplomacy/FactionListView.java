/*
 * Mirrors the faction manager's faction list as a three-column table model: faction identifier,
 * alliance identifier and group. It registers with the manager on construction and must be
 * unregistered through dispose. Each callback, a full image, one addition or one destruction, is
 * deferred with invokeLater, then changes the list and fires the matching table event, so reads by
 * a JTable and the writes happen on the same thread.
 */
package diaspora.faction.diplomacy;

import diaspora.alliance.Alliance;
import diaspora.alliance.AllianceIdentifier;
import diaspora.faction.Faction;
import diaspora.faction.FactionIdentifier;
import diaspora.faction.FactionManager;
import diaspora.faction.FactionManagerListener;
import diaspora.faction.Group;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of all factions with their alliance and group; callers filter the rows they show.
 * The list is only changed on the Swing event thread so it stays consistent with the row indices.
 */
public class FactionListView extends AbstractTableModel implements FactionManagerListener {

	private final FactionManager factionManager;
	/**
	 * Replaced wholesale by factionImage rather than cleared and refilled.
	 */
	private ArrayList<Faction> factions = new ArrayList<Faction>();

	/**
	 * Column indices used by every switch below; getColumnCount must stay in step with them.
	 */
	public static final int COL_FACTION = 0;
	public static final int COL_ALLIANCE = 1;
	public static final int COL_GROUP = 2;

	/**
	 * Registers in the constructor; dispose must be called to unregister.
	 */
	public FactionListView(FactionManager factionManager) {
		this.factionManager = factionManager;
		factionManager.addFactionManagerListener(this);
	}

	/**
	 * Takes a model row; a caller showing filtered rows must convert its view index first.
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
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case COL_FACTION: return "Faction";
			case COL_ALLIANCE: return "Alliance";
			case COL_GROUP: return "Group";
		}
		// Names any column outside the three, which getColumnCount never reports.
		return "col " + column;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
			case COL_FACTION: return FactionIdentifier.class;
			case COL_ALLIANCE: return AllianceIdentifier.class;
			case COL_GROUP: return Group.class;
		}
		return Object.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final Faction faction = factions.get(rowIndex);

		switch (columnIndex) {
			case COL_FACTION: return faction.getFactionIdentifier();
			case COL_ALLIANCE:
				final Alliance alliance = faction.getAlliance();
				// A faction with no alliance shows an empty cell.
				return (alliance == null) ? null : alliance.getAllianceIdentifier();
			case COL_GROUP: return faction.getGroup();
		}
		return null;
	}

	@Override
	public void factionImage(FactionManager factionManager, final Collection<Faction> factionList) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The copy is taken when the runnable runs, so it reflects the collection as it
				// stands then, not at the call.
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
				// The new faction is appended, so its row is the old size: with 5 factions it
				// becomes row 5.
				final int row = factions.size();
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
				// Found by equals; a faction not in the list is ignored and no event fires.
				final int index = factions.indexOf(faction);
				if (index >= 0) {
					factions.remove(index);
					// Reports the index the faction held before removal.
					fireTableRowsDeleted(index, index);
				}
			}
		});
	}
}
