/*
 * Declares the service that holds all factions. It picks out the player, abandoned, privateer and
 * independent factions and finds factions by UID. It also informs FactionManagerListeners and
 * handles diplomatic events and treaties between pairs of factions.
 */
package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.game.GeneralProgressDialog;
import diaspora.game.RecoveryYellowPages;

import java.util.Collection;

public interface FactionManager {

   void init(DiasporaContext context);
   
   void recover(RecoveryYellowPages primaryContext, GeneralProgressDialog dialog);

   void addFaction(Faction faction);

   Collection<Faction> getFactions();

   Faction getPlayerFaction();

   Faction getAbandonedFaction();

   Faction getPrivateerFaction();
   
   Faction getIndependentFaction();

   Faction getFactionByUID(String factionUID);

   void addFactionManagerListener(FactionManagerListener listener);
   
   void removeFactionManagerListener(FactionManagerListener listener);

   void dispatchDiplomaticEvent(DiplomaticEvent event);

   void addTreaty(Faction from, Faction to, TreatyType treatyType);

   void cancelTreaty(Faction cancelOut, Faction cancelTo, TreatyType treatyType);

   boolean isRecovering();

}
