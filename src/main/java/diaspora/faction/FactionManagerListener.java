/*
 * Callbacks about a FactionManager's factions: the whole collection, then single additions and
 * destructions.
 */
package diaspora.faction;

import java.util.Collection;

public interface FactionManagerListener {

   void factionImage(FactionManager factionManager, Collection<Faction> factions);
   
   void factionAdded(FactionManager factionManager, Faction faction);
   
   void factionDestroyed(FactionManager factionManager, Faction faction);

}
