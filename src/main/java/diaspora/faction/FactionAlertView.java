/*
 * Keeps a Swing table model of one faction's alerts in step with that faction. It registers itself
 * as a listener on construction and stays registered until dispose is called. Of all the listener
 * callbacks, only the three alert ones do anything. Each of them queues its change onto the Swing
 * event thread, so the row list is changed there and the table hears about it at once. The update
 * method re-announces every row without changing data, so the table repaints the cells.
 */
package diaspora.faction;

import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class FactionAlertView extends AbstractTableModel implements FactionListener {

	/**
	 * Kept so that dispose can unregister this model from the same faction it registered with.
	 */
	private final Faction faction;
	/**
	 * Rows in model order. The image callback replaces the list whole, and the added and removed
	 * callbacks edit it. All three do so only inside runnables queued on the event thread.
	 */
	private ArrayList<FactionAlert> alerts = new ArrayList<FactionAlert>();

	/* COLUMNS */

	public static final int COL_STATE = 0;
	/**
	 * These indices match the cases in getColumnName, getColumnClass and getValueAt. The panel
	 * uses them for its sort keys and column widths.
	 */
	public static final int COL_TIME = 1;
	public static final int COL_TYPE = 2;
	public static final int COL_MESSAGE = 3;
	public static final int COL_SYSTEM = 4;

	/**
	 * Registering here means every instance must be disposed, or the faction keeps a reference to
	 * it.
	 */
	public FactionAlertView(Faction faction) {
		this.faction = faction;
		faction.addFactionAlertListener(this);
	}

	/**
	 * Takes a model row index. Callers that hold a view index from a sorted table must convert it
	 * first.
	 */
	public FactionAlert getAlert(int row) {
		return alerts.get(row);
	}

	public void dispose() {
		faction.removeFactionAlertListener(this);
	}

	@Override
	public int getRowCount() {
		return alerts.size();
	}

	@Override
	public int getColumnCount() {
		// Five columns, matching the constants 0 to 4.
		return 5;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return "State";
		case 1:
			return "Time";
		case 2:
			return "Type";
		case 3:
			return "Message";
		case 4:
			return "System";
		default:
			return "col " + columnIndex;
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// JTable picks its renderer for a column by these classes, and the row sorter compares by
		// them, so the time column sorts as a Long.
		switch (columnIndex) {
		case 0:
			return FactionAlertPrecedence.class;
		case 1:
			return Long.class;
		case 2:
			return FactionAlertType.class;
		case 3:
			return String.class;
		case 4:
			return String.class;
		default:
			return Object.class;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		FactionAlert m = alerts.get(rowIndex);

		switch (columnIndex) {
		case 0:
			return m.getPrecedence();
		case 1:
			return m.getTimeMillans();
		case 2:
			return m.getType();
		case 3:
			return m.getMessage();
		case 4:
			// The System cell is null when the alert has no solar model, which shows as an empty
			// cell.
			return m.getSolarModel() != null ? m.getSolarModel().getName() : null;
		default:
			return null;
		}
	}

	/**
	 * Fleet, agent, design, demand, message, news, system, alliance, name, legislation and
	 * government events all arrive here and are ignored. Only alert events change this model.
	 */
	@Override
	public void factionFleetImage(Faction faction, Collection<Fleet> fleets) {
	}

	@Override
	public void factionFleetAdded(Faction faction, Fleet fleet) {
	}

	@Override
	public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel solarModel) {
	}

	@Override
	public void factionAgentImage(Faction faction, Collection<Agent> agents) {
	}

	@Override
	public void factionAgentAdded(Faction faction, Agent agent) {
	}

	@Override
	public void factionAgentRemoved(Faction faction, Agent agent) {
	}

	@Override
	public void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> shipDesigns) {
	}

	@Override
	public void factionShipDesignAdded(Faction faction, MobileHullDesign shipDesign) {
	}

	@Override
	public void factionShipDesignUpdated(Faction faction, MobileHullDesign shipDesign) {
	}

	@Override
	public void factionShipDesignRemoved(Faction faction, MobileHullDesign shipDesign) {
	}

	@Override
	public void factionAlertImage(Faction faction, final Collection<FactionAlert> alertsCollection) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The copy is taken when the runnable runs on the event thread, not when the
				// callback is made. A full data-changed event follows because any number of rows
				// may differ.
				alerts = new ArrayList<FactionAlert>(alertsCollection);
				fireTableDataChanged();
			}
		});
	}

	@Override
	public void factionAlertAdded(Faction faction, final FactionAlert alert) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The size read before the add is the new row's index. For example, with 3 rows
				// the alert becomes row 3 and rows 3 to 3 are reported inserted.
				int i = alerts.size();
				alerts.add(alert);
				fireTableRowsInserted(i, i);
			}
		});
	}

	@Override
	public void factionAlertRemoved(Faction faction, final FactionAlert alert) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// indexOf matches by equals. When the alert is not in the list the result is -1,
				// and nothing is removed or fired.
				int i = alerts.indexOf(alert);
				if (i >= 0) {
					alerts.remove(i);
					fireTableRowsDeleted(i, i);
				}
			}
		});
	}

	@Override
	public void factionDramsUpdated(Faction faction, BigInteger drams) {
	}

	@Override
	public void factionStructureDesignImage(Faction faction, Collection<StaticHullDesign> structureDesigns) {
	}

	@Override
	public void factionStructureDesignAdded(Faction faction, StaticHullDesign structureDesign) {
	}

	@Override
	public void factionStructureDesignUpdated(Faction faction, StaticHullDesign structureDesign) {
	}

	@Override
	public void factionStructureDesignRemoved(Faction faction, StaticHullDesign structureDesign) {
	}

	@Override
	public void factionDemandImage(Faction faction, Collection<FactionDemand> factionDemands) {
	}

	@Override
	public void factionDemandAdded(Faction faction, FactionDemand factionDemand) {
	}

	@Override
	public void factionDemandRemoved(Faction faction, FactionDemand factionDemand) {
	}

	@Override
	public void factionMessageImage(Faction faction, Collection<Message> messages) {
	}

	@Override
	public void factionMessageAdded(Faction faction, Message message) {
	}

	@Override
	public void factionMessageRemoved(Faction faction, Message message) {
	}

	@Override
	public void factionNewsImage(Faction faction, Collection<NewsItem> newsItems) {
	}

	@Override
	public void factionNewsItemAdded(Faction faction, NewsItem newsItem) {
	}

	@Override
	public void factionNewsItemRemoved(Faction faction, NewsItem newsItem) {
	}

	@Override
	public void factionOccupiedSystemImage(Faction faction, Collection<SolarModel> solarModels) {
	}

	@Override
	public void factionOccupiedSystemAdded(Faction faction, SolarModel solarModel) {
	}

	@Override
	public void factionOccupiedSystemRemoved(Faction faction, SolarModel solarModel) {
	}

	@Override
	public void factionAllianceUpdated(Faction faction, Alliance alliance) {
	}

	@Override
	public void factionNameChanged(Faction faction, String name) {
	}

	@Override
	public void factionPendingLegislationImage(Faction faction, Collection<PendingLegislation> pendingLegislation) {
	}

	@Override
	public void governmentUpdated(Faction faction, Government government) {
	}

	/**
	 * Fires an update for every row so renderers redraw time-dependent cells. The panel's timer
	 * calls it. For example, 4 rows fire updates for rows 0 to 3. With 0 rows the guard skips the
	 * call, which would otherwise report the range 0 to -1.
	 */
	public void update() {
		// Update all rows
		int rows = getRowCount();
		if (rows > 0)
			fireTableRowsUpdated(0, rows - 1);
	}
}
