/*
 * Declares the callbacks a faction sends about its own changes: fleets, agents, ship and structure
 * designs, demands, messages, news and occupied systems. It also covers single-value updates for
 * drams, alliance, name, pending legislation, government and dominant species. Every method
 * receives the faction that changed as its first argument. Implementers must provide every method
 * except dominantSpeciesUpdated, which has an empty default.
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
import diaspora.species.Species;

import java.math.BigInteger;
import java.util.Collection;

/**
 * Callbacks for changes to a single faction. The "...Image" methods deliver a whole collection.
 * FactionOccupiedSystemsView replaces its state with it. Added/Removed/Updated deliver one change
 * at a time. The alert callbacks come from FactionAlertListener and are heard only by listeners
 * added with addFactionAlertListener.
 */
public interface FactionListener extends FactionAlertListener {

   void factionFleetImage(Faction faction, Collection<Fleet> fleets);
   
   void factionFleetAdded(Faction faction, Fleet fleet);

   /**
    * Unlike the other removal callbacks, this one also passes a SolarModel together with the
    * fleet.
    */
   void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel system);
   
   void factionAgentImage(Faction faction, Collection<Agent> agents);
   
   void factionAgentAdded(Faction faction, Agent agent);
   
   void factionAgentRemoved(Faction faction, Agent agent);
   
   void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> shipDesigns);

   void factionShipDesignAdded(Faction faction, MobileHullDesign shipDesign);

   /**
    * Only the two kinds of design have an Updated callback next to Added and Removed.
    */
   void factionShipDesignUpdated(Faction faction, MobileHullDesign shipDesign);

   void factionShipDesignRemoved(Faction faction, MobileHullDesign shipDesign);

   void factionStructureDesignImage(Faction faction, Collection<StaticHullDesign> structureDesigns);

   void factionStructureDesignAdded(Faction faction, StaticHullDesign structureDesign);

   void factionStructureDesignUpdated(Faction faction, StaticHullDesign structureDesign);

   void factionStructureDesignRemoved(Faction faction, StaticHullDesign structureDesign);

   void factionDemandImage(Faction faction, Collection<FactionDemand> demands);

   void factionDemandAdded(Faction faction, FactionDemand demand);

   void factionDemandRemoved(Faction faction, FactionDemand demand);

   void factionMessageImage(Faction faction, Collection<Message> messages);

   void factionMessageAdded(Faction faction, Message message);

   void factionMessageRemoved(Faction faction, Message message);

   void factionNewsImage(Faction faction, Collection<NewsItem> messages);

   void factionNewsItemAdded(Faction faction, NewsItem message);

   void factionNewsItemRemoved(Faction faction, NewsItem message);

   void factionOccupiedSystemImage(Faction faction, Collection<SolarModel> occupiedSystems);

   void factionOccupiedSystemAdded(Faction faction, SolarModel occupiedSystem);

   void factionOccupiedSystemRemoved(Faction faction, SolarModel occupiedSystem);

   /**
    * The drams amount arrives as a BigInteger, so its size has no fixed limit.
    */
   void factionDramsUpdated(Faction faction, BigInteger drams);

   void factionAllianceUpdated(Faction faction, Alliance alliance);

   void factionNameChanged(Faction faction, String name);

   /**
    * Pending legislation arrives only as a whole image, with no callbacks for single additions or
    * removals.
    */
   void factionPendingLegislationImage(Faction faction, Collection<PendingLegislation> pendingLegislation);

   /**
    * The government arrives as one value and not as a collection.
    */
   void governmentUpdated(Faction faction, Government government);

   /**
    * Only the occupied systems view shows the dominant species, so the others need not listen.
    */
   default void dominantSpeciesUpdated(Faction faction, Species species) {
   }

}
