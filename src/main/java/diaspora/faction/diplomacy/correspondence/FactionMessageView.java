/*
 * Table model showing one faction's messages in a single Inbox column whose cells are the Message
 * objects themselves. It registers as a listener on the faction in its constructor and keeps a
 * local list in step through three callbacks. An image replaces the whole list, an added message
 * is appended, and a removed message is deleted. Each of these makes its change on the Swing event
 * dispatch thread, directly when already there and through invokeLater otherwise. Call dispose
 * when the table is discarded to unsubscribe from the faction.
 */
package diaspora.faction.diplomacy.correspondence;

import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionListener;
import diaspora.faction.Government;
import diaspora.faction.diplomacy.PendingLegislation;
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

public class FactionMessageView extends AbstractTableModel implements FactionListener
{
	private final Faction faction;
	/**
	 * Rows follow arrival order: the iteration order of the last image, then added messages at the
	 * end.
	 */
	private ArrayList<Message> messages = new ArrayList<Message>();

	public FactionMessageView(final Faction faction)
	{
		this.faction = faction;
		faction.addFactionListener(this);
	}
	
	/**
	 * The index is a model index, matching this model's rows.
	 */
	public Message getMessage(final int index)
	{
		return messages.get(index);
	}
	
	public void dispose()
	{
		faction.removeFactionListener(this);
	}

	public static final int
		COL_INBOX = 0
		;
	
	@Override
	public int getRowCount()
	{
		return messages.size();
	}
	
	/**
	 * Counts by scanning every message, so the cost grows with the inbox size. Call it on the
	 * event dispatch thread, where the list is modified. With five messages of which two are read,
	 * it returns 3.
	 */
	public int getUnreadCount()
	{
		int result = 0;
		
		for (final Message message : messages)
			if (!message.isRead())
				result++;
		
		return result;
	}

	@Override
	public int getColumnCount()
	{
		return 1;
	}

	@Override
	public String getColumnName(final int column)
	{
		switch (column)
		{
			case COL_INBOX:
				return "Inbox";
			default:
				return "col " + column;
		}
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex)
	{
		switch (columnIndex)
		{
			case COL_INBOX:
				return Message.class;
			default:
				return Object.class;
		}
	}

	@Override
	public Object getValueAt(final int row, final int column)
	{
		final Message message = messages.get(row);
		
		switch (column)
		{
			case COL_INBOX:
				// Returns the whole Message so a renderer registered for Message.class can draw
				// it.
				return message;
			default:
				return null;
		}
	}

	/**
	 * The fleet, agent, design, alert, demand, drams, system, alliance, name, legislation,
	 * government and news events carry nothing this view shows, so their handlers are empty.
	 */
	@Override
	public void factionFleetImage(final Faction faction,
			final Collection<Fleet> fleets)
	{
	}

	@Override
	public void factionFleetAdded(final Faction faction, final Fleet fleet)
	{
	}

	@Override
	public void factionFleetRemoved(final Faction faction, final Fleet fleet,
			final SolarModel solarModel)
	{
	}

	@Override
	public void factionAgentImage(final Faction faction,
			final Collection<Agent> agents)
	{
	}

	@Override
	public void factionAgentAdded(final Faction faction, final Agent agent)
	{
	}

	@Override
	public void factionAgentRemoved(final Faction faction, final Agent agent)
	{
	}

	@Override
	public void factionShipDesignImage(final Faction faction,
			final Collection<MobileHullDesign> shipDesigns)
	{
	}

	@Override
	public void factionShipDesignAdded(final Faction faction,
			final MobileHullDesign design)
	{
	}

	@Override
	public void factionShipDesignUpdated(final Faction faction,
			final MobileHullDesign design)
	{
	}

	@Override
	public void factionShipDesignRemoved(final Faction faction,
			final MobileHullDesign design)
	{
	}

	@Override
	public void factionAlertImage(final Faction faction,
			final Collection<FactionAlert> factionAlerts)
	{
	}

	@Override
	public void factionAlertAdded(final Faction faction,
			final FactionAlert factionAlert)
	{
	}

	@Override
	public void factionAlertRemoved(final Faction faction,
			final FactionAlert factionAlert)
	{
	}

	@Override
	public void factionDramsUpdated(final Faction faction,
			final BigInteger dramsDiff)
	{
	}

	@Override
	public void factionStructureDesignImage(final Faction faction,
			final Collection<StaticHullDesign> shipDesigns)
	{
	}

	@Override
	public void factionStructureDesignAdded(final Faction faction,
			final StaticHullDesign structureDesign)
	{
	}

	@Override
	public void factionStructureDesignUpdated(final Faction faction,
			final StaticHullDesign structureDesign)
	{
	}

	@Override
	public void factionStructureDesignRemoved(final Faction faction,
			final StaticHullDesign structureDesign)
	{
	}

	@Override
	public void factionDemandImage(final Faction faction,
			final Collection<FactionDemand> factionDemands)
	{
	}

	@Override
	public void factionDemandAdded(final Faction faction,
			final FactionDemand factionDemand)
	{
	}

	@Override
	public void factionDemandRemoved(final Faction faction,
			final FactionDemand factionDemand)
	{
	}

	@Override
	public void factionMessageImage(final Faction f,
			final Collection<Message> factionMessages)
	{
		// On the event dispatch thread the change is made at once. From any other thread it is
		// queued, so the table may not have changed yet when this returns.
		if (SwingUtilities.isEventDispatchThread())
			factionMessageImageImpl(f, factionMessages);
		else
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					factionMessageImageImpl(f, factionMessages);
				}
			});
	}
	
	private void factionMessageImageImpl(final Faction f, final Collection<Message> factionMessages)
	{
		// Replaces the list rather than clearing it, copying the given collection so the faction's
		// own collection is not shared. fireTableDataChanged then tells attached tables to reread
		// every row.
		messages = new ArrayList<>(factionMessages);
		fireTableDataChanged();
	}// factionMessageImage

	@Override
	public void factionMessageAdded(final Faction f, final Message message)
	{
		if (SwingUtilities.isEventDispatchThread())
			factionMessageAddedImpl(f, message);
		else
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					factionMessageAddedImpl(f, message);
				}
			});
	}
	
	private void factionMessageAddedImpl(final Faction f, final Message message)
	{
		// The new row's index is the old size. With three messages, the new one lands at index 3
		// and rows 3 to 3 are reported inserted.
		final int rowCount = messages.size();
		messages.add(message);
		fireTableRowsInserted(rowCount, rowCount);
	}// factionMessageAdded

	@Override
	public void factionMessageRemoved(final Faction f, final Message message)
	{
		if (SwingUtilities.isEventDispatchThread())
			factionMessageRemovedImpl(f, message);
		else
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					factionMessageRemovedImpl(f, message);
				}
			});
	}
	
	private void factionMessageRemovedImpl(final Faction f, final Message message)
	{
		// indexOf matches by equals and finds only the first match. A message that is not in the
		// list, such as one already removed, is ignored and fires no event.
		final int index = messages.indexOf(message);
		
		if (index >= 0)
		{
			messages.remove(index);
			// Removes by index before firing, since listeners read the model as it is after the
			// deletion.
			fireTableRowsDeleted(index, index);
		}
	}// factionMessageRemoved

	@Override
	public void factionOccupiedSystemImage(final Faction f,
			final Collection<SolarModel> factionOccupiedSystems)
	{
	}

	@Override
	public void factionOccupiedSystemAdded(final Faction f,
			final SolarModel solarModel)
	{
	}

	@Override
	public void factionOccupiedSystemRemoved(final Faction f,
			final SolarModel solarModel)
	{
	}

	@Override
	public void factionAllianceUpdated(Faction f, Alliance alliance)
	{
	}

	@Override
	public void factionNameChanged(Faction f, String name)
	{
	}

	@Override
	public void factionPendingLegislationImage(Faction f,
			Collection<PendingLegislation> legislation)
	{
	}

	@Override
	public void governmentUpdated(Faction f, Government government)
	{
	}

	@Override
	public void factionNewsImage(Faction f, Collection<NewsItem> newsItems)
	{
	}

	@Override
	public void factionNewsItemAdded(Faction f, NewsItem newsItem)
	{
	}

	@Override
	public void factionNewsItemRemoved(Faction f, NewsItem newsItem)
	{
	}
}
