package diaspora.alliance;

import diaspora.faction.Faction;

import java.util.Collection;

/**
 * Callbacks for changes to an alliance's members. The image delivers every member when the
 * listener is added.
 */
public interface AllianceListener
{
	void allianceFactionImage(Alliance alliance, Collection<Faction> members);
	
	void allianceFactionAdded(Alliance alliance, Faction faction);
	
	void allianceFactionRemoved(Alliance alliance, Faction faction);
}
