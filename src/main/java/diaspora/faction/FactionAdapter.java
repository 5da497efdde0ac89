/*
 * Implements every FactionListener callback as an empty method, so a listener class can extend it
 * and override only the notifications it needs. The callbacks come in groups per kind of faction
 * data, such as fleets, agents, designs, alerts, demands, occupied systems, messages and news: an
 * Image method receives a whole collection, while Added, Removed or Updated methods receive one
 * item. Nothing here keeps state or returns a value, so any callback left unoverridden simply
 * ignores its notification.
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
import java.util.Collection;

public class FactionAdapter implements FactionListener
{
    /**
     * Receives the whole fleet collection in one call; this adapter discards it.
     */
    public void factionFleetImage(Faction faction, Collection<Fleet> fleets)
    {
    }

    public void factionFleetAdded(Faction faction, Fleet fleet)
    {
    }

    /**
     * Besides the fleet, the removal callback also passes the SolarModel the fleet just left.
     */
    public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel modelJustLeft)
    {
    }

    public void factionAgentImage(Faction faction, Collection<Agent> agents)
    {
    }

    public void factionAgentAdded(Faction faction, Agent agent)
    {
    }

    public void factionAgentRemoved(Faction faction, Agent agent)
    {
    }

    public void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> designs)
    {
    }

    public void factionShipDesignAdded(Faction faction, MobileHullDesign design)
    {
    }

    public void factionShipDesignUpdated(Faction faction, MobileHullDesign design)
    {
    }
    
    public void factionShipDesignRemoved(Faction faction, MobileHullDesign design)
    {
    }

    public void factionAlertImage(Faction faction, Collection<FactionAlert> alerts)
    {
    }

    public void factionAlertAdded(Faction faction, FactionAlert alert)
    {
    }

    public void factionAlertRemoved(Faction faction, FactionAlert alert)
    {
    }

    /**
     * The drams value arrives as a BigInteger and is ignored here.
     */
    public void factionDramsUpdated(Faction faction, BigInteger drams)
    {
    }

    public void factionStructureDesignImage(Faction faction, Collection<StaticHullDesign> designs)
    {
    }

    public void factionStructureDesignAdded(Faction faction, StaticHullDesign design)
    {
    }

    public void factionStructureDesignUpdated(Faction faction, StaticHullDesign design)
    {
    }

    public void factionStructureDesignRemoved(Faction faction, StaticHullDesign design)
    {
    }

    public void factionDemandImage(Faction faction, Collection<FactionDemand> demands)
    {
    }

    public void factionDemandAdded(Faction faction, FactionDemand demand)
    {
    }

    public void factionDemandRemoved(Faction faction, FactionDemand demand)
    {
    }

    public void factionOccupiedSystemImage(Faction faction, Collection<SolarModel> models)
    {
    }

    public void factionOccupiedSystemAdded(Faction faction, SolarModel model)
    {
    }

    public void factionOccupiedSystemRemoved(Faction faction, SolarModel model)
    {
    }

    public void factionAllianceUpdated(Faction faction, Alliance alliance)
    {
    }

    public void factionMessageImage(Faction faction, Collection<Message> messages)
    {
    }

    public void factionMessageAdded(Faction faction, Message message)
    {
    }

    public void factionMessageRemoved(Faction faction, Message message)
    {
    }

	@Override
	public void factionNewsImage(Faction faction, Collection<NewsItem> items)
	{
	}

	@Override
	public void factionNewsItemAdded(Faction faction, NewsItem item)
	{
	}

	@Override
	public void factionNewsItemRemoved(Faction faction, NewsItem item)
	{
	}

	@Override
	public void factionNameChanged(Faction faction, String newName)
	{
	}

	@Override
	public void factionPendingLegislationImage(Faction faction, Collection<PendingLegislation> legislation)
	{
	}

	/**
	 * governmentUpdated is the one callback without the faction prefix; it is likewise empty.
	 */
	@Override
	public void governmentUpdated(Faction faction, Government government)
	{
	}
}
