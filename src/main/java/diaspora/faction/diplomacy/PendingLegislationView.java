/*
 * Table model that lists a faction's pending legislation with policy, type, probability and
 * deadline columns. It registers as a faction listener in its constructor, and dispose()
 * unregisters it. Of all the faction events it handles only the pending legislation image, which
 * replaces the whole list on the Swing event thread; every other callback is empty. The deadline
 * column is recomputed from the clock on each read, so update() re-fires all rows to advance it.
 */
package diaspora.faction.diplomacy;

import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionListener;
import diaspora.faction.Government;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.renderer.DeadlineProgress;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class PendingLegislationView extends AbstractTableModel
		implements FactionListener {
	
	private final Faction faction;
	private final DiasporaContext context;
	
	/**
	 * Replaced wholesale, never edited in place, and assigned only inside invokeLater on the event
	 * thread.
	 */
	private ArrayList<PendingLegislation> data = new ArrayList<PendingLegislation>();
	
	/**
	 * Column indices used by getColumnName, getColumnClass and getValueAt; any other index gets a
	 * generic name, Object class or null.
	 */
	public static final int COL_POLICY = 0;
	public static final int COL_TYPE = 1;
	public static final int COL_PROBABILITY = 2;
	public static final int COL_DEADLINE = 3;
	
	public PendingLegislationView(Faction faction, DiasporaContext context) {
		this.faction = faction;
		this.context = context;
		
		// Registration happens here, so each instance stays attached to the faction until
		// dispose() is called.
		faction.addFactionListener(this);
	}
	
	public PendingLegislation getDatum(int row) {
		return data.get(row);
	}
	
	/**
	 * Must be called when the table is discarded, or this model stays registered with the faction.
	 */
	public void dispose() {
		faction.removeFactionListener(this);
	}
	
	@Override
	public int getRowCount() {
		return data.size();
	}
	
	@Override
	public int getColumnCount() {
		return 4;
	}
	
	@Override
	public String getColumnName(int col) {
		switch (col) {
			case COL_POLICY:
				return "Policy";
			case COL_TYPE:
				return "Type";
			case COL_PROBABILITY:
				return "Probability";
			case COL_DEADLINE:
				return "Deadline";
			default:
				return "col " + col;
		}
	}
	
	@Override
	public Class<?> getColumnClass(int col) {
		switch (col) {
			case COL_POLICY:
				return String.class;
			case COL_TYPE:
				return LegislationType.class;
			case COL_PROBABILITY:
				return Double.class;
			case COL_DEADLINE:
				return DeadlineProgress.class;
			default:
				return Object.class;
		}
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		// Rows come from the latest snapshot; a row index beyond it throws from ArrayList.get.
		final PendingLegislation o = data.get(row);
		
		switch (col) {
			case COL_POLICY:
				return o.getPolicy();
			case COL_TYPE:
				return o.getType();
			case COL_PROBABILITY:
				// Returns the whole-number probability, boxed as an Integer.
				return o.getProbability();
			case COL_DEADLINE:
				// Computed from the current clock on every call, and null when the legislation has
				// no deadline.
				return o.getDeadlineProgress(context);
		}
		return null;
	}
	
	/**
	 * Fleet, agent, design, alert, demand, message, news, system, drams, alliance, name and
	 * government events do not affect this table and are ignored.
	 */
	@Override
	public void factionFleetImage(Faction faction,
			Collection<Fleet> fleets) {
	}
	
	@Override
	public void factionFleetAdded(Faction faction, Fleet fleet) {
	}
	
	@Override
	public void factionFleetRemoved(Faction faction, Fleet fleet,
			SolarModel model) {
	}
	
	@Override
	public void factionAgentImage(Faction faction,
			Collection<Agent> agents) {
	}
	
	@Override
	public void factionAgentAdded(Faction faction, Agent agent) {
	}
	
	@Override
	public void factionAgentRemoved(Faction faction, Agent agent) {
	}
	
	@Override
	public void factionShipDesignImage(Faction faction,
			Collection<MobileHullDesign> designs) {
	}
	
	@Override
	public void factionShipDesignAdded(Faction faction,
			MobileHullDesign design) {
	}
	
	@Override
	public void factionShipDesignUpdated(Faction faction,
			MobileHullDesign design) {
	}
	
	@Override
	public void factionShipDesignRemoved(Faction faction,
			MobileHullDesign design) {
	}
	
	@Override
	public void factionStructureDesignImage(Faction faction,
			Collection<StaticHullDesign> designs) {
	}
	
	@Override
	public void factionStructureDesignAdded(Faction faction,
			StaticHullDesign design) {
	}
	
	@Override
	public void factionStructureDesignUpdated(Faction faction,
			StaticHullDesign design) {
	}
	
	@Override
	public void factionStructureDesignRemoved(Faction faction,
			StaticHullDesign design) {
	}
	
	@Override
	public void factionAlertImage(Faction faction,
			Collection<FactionAlert> alerts) {
	}
	
	@Override
	public void factionAlertAdded(Faction faction, FactionAlert alert) {
	}
	
	@Override
	public void factionAlertRemoved(Faction faction, FactionAlert alert) {
	}
	
	@Override
	public void factionDemandImage(Faction faction,
			Collection<FactionDemand> demands) {
	}
	
	@Override
	public void factionDemandAdded(Faction faction,
			FactionDemand demandQueueGoal) {
	}
	
	@Override
	public void factionDemandRemoved(Faction faction,
			FactionDemand demandQueueGoal) {
	}
	
	@Override
	public void factionMessageImage(Faction faction,
			Collection<Message> messages) {
	}
	
	@Override
	public void factionMessageAdded(Faction faction, Message message) {
	}
	
	@Override
	public void factionMessageRemoved(Faction faction, Message message) {
	}
	
	@Override
	public void factionNewsImage(Faction faction,
			Collection<NewsItem> newsItems) {
	}
	
	@Override
	public void factionNewsItemAdded(Faction faction, NewsItem newsItem) {
	}
	
	@Override
	public void factionNewsItemRemoved(Faction faction, NewsItem newsItem) {
	}
	
	@Override
	public void factionOccupiedSystemImage(Faction faction,
			Collection<SolarModel> solarModel) {
	}
	
	@Override
	public void factionOccupiedSystemAdded(Faction faction,
			SolarModel solarModel) {
	}
	
	@Override
	public void factionOccupiedSystemRemoved(Faction faction,
			SolarModel solarModel) {
	}
	
	@Override
	public void factionDramsUpdated(Faction faction, BigInteger credits) {
	}
	
	@Override
	public void factionAllianceUpdated(Faction faction, Alliance alliance) {
	}
	
	@Override
	public void factionNameChanged(Faction faction, String name) {
	}
	
	@Override
	public void factionPendingLegislationImage(Faction faction,
			final Collection<PendingLegislation> pendingLegislation) {
		// The list is copied and the table notified later on the event thread, so the Swing table
		// only sees changes from that thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				
				data = new ArrayList<PendingLegislation>(pendingLegislation);
				fireTableDataChanged();
			}
		});
	}
	
	@Override
	public void governmentUpdated(Faction faction, Government government) {
	}
	
	/**
	 * Fires an update for rows 0 to rowCount-1 so each deadline cell is read again; with no rows
	 * nothing is fired, since the range would be empty.
	 */
	public void update() {
		final int rowCount = getRowCount();
		if (rowCount > 0) {
			fireTableRowsUpdated(0, rowCount - 1);
		}
	}
	
	@Override
	public String toString() {
		return getClass().getName() + " [" + faction + "]";
	}
}
