package diaspora.storyline.classic.factions.independent;

import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Proficiency;

/**
 * Fixed data of the independent faction, which holds the fleets that belong to no one else.
 */
public class IndependentGroupStaticData {
	/**
	 * Shared, public and filled once at class load.
	 */
	public static final FactionKnowledge factionKnowledge = new DefaultFactionKnowledge();
	static {
		factionKnowledge.set(Proficiency.FleetCoordination, 100);
		factionKnowledge.set(Proficiency.HullArchitecture, 20);
	}
}
