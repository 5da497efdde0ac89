package diaspora.faction;

import diaspora.solar.object.fleet.Fleet;

/**
 * Work done on each of a faction's fleets in turn by Faction.apply.
 */
public interface FactionFleetAction {

	void apply(Fleet fleet);

}
