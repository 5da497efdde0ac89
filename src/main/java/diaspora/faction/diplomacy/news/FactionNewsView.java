/*
 * Holds the news items of one faction as a one-column table model, optionally keeping only the
 * items that concern a second target faction. It registers itself as a listener on the faction
 * when built, and dispose unregisters it. Only the three news callbacks change state. Each runs
 * directly when already on the Swing event thread and is otherwise queued there with invokeLater,
 * so the list and the table events fired from it change on that thread. The other listener
 * callbacks do nothing.
 */
package diaspora.faction.diplomacy.news;

import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionListener;
import diaspora.faction.Government;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model representing the news headlines of a given faction.
 */
public class FactionNewsView extends AbstractTableModel implements FactionListener {

	private final Faction faction;
	/**
	 * Optional filter faction; null keeps every news item the faction reports.
	 */
	private final Faction target;
	/**
	 * Replaced whole on each news image and otherwise appended to or removed from, always on the
	 * event thread.
	 */
	private ArrayList<NewsItem> news = new ArrayList<NewsItem>();

	public static final int COL_HEADLINES = 0;

	public FactionNewsView(Faction fc) {
		this(fc, null);
	}
	public FactionNewsView(Faction fc, Faction tg) {
		faction = fc;
		target = tg;
		faction.addFactionListener(this);
	}

	public NewsItem getItem(int index) {
		return news.get(index);
	}
	/**
	 * Returns -1 when the item is not in the list, including items dropped by the target filter.
	 */
	public int getModelIndex(NewsItem in) {
		return news.indexOf(in);
	}

	public void dispose() {
		faction.removeFactionListener(this);
	}

	@Override
	public int getRowCount() {
		return news.size();
	}
	/**
	 * Counts unread items by a full scan, so the cost grows with the number of rows.
	 */
	public int getUnreadCount() {
		int count = 0;
		Iterator<NewsItem> it = news.iterator();
		while (it.hasNext()) {
			NewsItem item = it.next();
			if (!item.isRead()) count++;
		}
		return count;
	}
	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case COL_HEADLINES:
			return "Headlines";
		default:
			return "col " + columnIndex;
		}
	}
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case COL_HEADLINES:
			return NewsItem.class;
		default:
			return Object.class;
		}
	}
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// The headline cell is the NewsItem itself, matching getColumnClass so that a renderer
		// registered for NewsItem draws it; rowIndex must lie within the list.
		NewsItem item = news.get(rowIndex);
		switch (columnIndex) {
		case COL_HEADLINES:
			return item;
		default:
			return null;
		}
	}

	@Override
	public void factionFleetImage(Faction fc, Collection<Fleet> fleets) {
	}
	@Override
	public void factionFleetAdded(Faction fc, Fleet fleet) {
	}
	@Override
	public void factionFleetRemoved(Faction fc, Fleet fleet, SolarModel sm) {
	}

	@Override
	public void factionAgentImage(Faction fc, Collection<Agent> agents) {
	}
	@Override
	public void factionAgentAdded(Faction fc, Agent agent) {
	}
	@Override
	public void factionAgentRemoved(Faction fc, Agent agent) {
	}

	@Override
	public void factionShipDesignImage(Faction fc, Collection<MobileHullDesign> shd) {
	}
	@Override
	public void factionShipDesignAdded(Faction fc, MobileHullDesign shd) {
	}
	@Override
	public void factionShipDesignUpdated(Faction fc, MobileHullDesign shd) {
	}
	@Override
	public void factionShipDesignRemoved(Faction fc, MobileHullDesign shd) {
	}

	@Override
	public void factionAlertImage(Faction fc, Collection<FactionAlert> alerts) {
	}
	@Override
	public void factionAlertAdded(Faction fc, FactionAlert alert) {
	}
	@Override
	public void factionAlertRemoved(Faction fc, FactionAlert alert) {
	}

	@Override
	public void factionDramsUpdated(Faction fc, BigInteger drams) {
	}

	@Override
	public void factionStructureDesignImage(Faction fc, Collection<StaticHullDesign> shd) {
	}
	@Override
	public void factionStructureDesignAdded(Faction fc, StaticHullDesign shd) {
	}
	@Override
	public void factionStructureDesignUpdated(Faction fc, StaticHullDesign shd) {
	}
	@Override
	public void factionStructureDesignRemoved(Faction fc, StaticHullDesign shd) {
	}

	@Override
	public void factionDemandImage(Faction fc, Collection<FactionDemand> demands) {
	}
	@Override
	public void factionDemandAdded(Faction fc, FactionDemand demand) {
	}
	@Override
	public void factionDemandRemoved(Faction fc, FactionDemand demand) {
	}

	@Override
	public void factionMessageImage(Faction fc, Collection<Message> message) {
	}
	@Override
	public void factionMessageAdded(Faction fc, Message message) {
	}
	@Override
	public void factionMessageRemoved(Faction fc, Message message) {
	}

	@Override
	public void factionOccupiedSystemImage(Faction fc, Collection<SolarModel> systems) {
	}
	@Override
	public void factionOccupiedSystemAdded(Faction fc, SolarModel sm) {
	}
	@Override
	public void factionOccupiedSystemRemoved(Faction fc, SolarModel sm) {
	}

	@Override
	public void factionAllianceUpdated(Faction fc, Alliance alliance) {
	}

	@Override
	public void factionNameChanged(Faction fc, String name) {
	}

	@Override
	public void factionPendingLegislationImage(Faction fc, Collection<PendingLegislation> legislation) {
	}

	@Override
	public void governmentUpdated(Faction fc, Government government) {
	}

	@Override
	public void factionNewsImage(final Faction fc, final Collection<NewsItem> isisList) {
		// Running inline on the event thread keeps the update synchronous there; from any other
		// thread the work is deferred, so the model can briefly lag the faction.
		if (SwingUtilities.isEventDispatchThread()) factionNewsImageImpl(fc, isisList);
		else SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				factionNewsImageImpl(fc, isisList);
			}
		});
	}
	private void factionNewsImageImpl(Faction fc, Collection<NewsItem> isisList) {
		// Without a target the whole image is copied; with one, only items whose concerns check
		// passes for the target are kept, and then the table is told that everything changed.
		if (target == null) {
			news = new ArrayList<NewsItem>(isisList);
		} else {
			news = new ArrayList<NewsItem>();
			for (NewsItem item : isisList) if (item.concerns(target)) news.add(item);
		}
		fireTableDataChanged();
	}
	@Override
	public void factionNewsItemAdded(final Faction fc, final NewsItem item) {
		if (SwingUtilities.isEventDispatchThread()) factionNewsItemAddedImpl(fc, item);
		else SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				factionNewsItemAddedImpl(fc, item);
			}
		});
	}
	private void factionNewsItemAddedImpl(Faction fc, NewsItem item) {
		// Size is read before adding, so the insert event names the new last row: with four items,
		// the new one becomes row 4.
		int size = news.size();
		// Items that do not concern the target are ignored and fire no event.
		if (target == null || item.concerns(target)) {
			news.add(item);
			fireTableRowsInserted(size, size);
		}
	}
	@Override
	public void factionNewsItemRemoved(final Faction fc, final NewsItem item) {
		if (SwingUtilities.isEventDispatchThread()) factionNewsItemRemovedImpl(fc, item);
		else SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				factionNewsItemRemovedImpl(fc, item);
			}
		});
	}
	private void factionNewsItemRemovedImpl(Faction fc, NewsItem item) {
		// Lookup goes through indexOf, so NewsItem equality decides the match; an item not in the
		// list, such as one filtered out, leaves the table untouched.
		int index = news.indexOf(item);
		if (index >= 0) {
			news.remove(index);
			fireTableRowsDeleted(index, index);
		}
	}
}
