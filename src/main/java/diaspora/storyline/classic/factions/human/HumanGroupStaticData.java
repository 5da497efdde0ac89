/*
 * Holds fixed data shared by human groups. A public FactionKnowledge has two proficiencies set
 * once when the class loads. Lists of name parts are combined into random military fleet names. It
 * also builds remnant fleets for the player's faction whose names avoid those already carried by
 * the player's ships.
 */
package diaspora.storyline.classic.factions.human;

import diaspora.DiasporaContext;
import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.Faction;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.NameUtil;
import diaspora.faction.Proficiency;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.FleetMember;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class HumanGroupStaticData {
	/**
	 * This instance is public and mutable, so any change made through it is seen by every user of
	 * the class.
	 */
	public static final FactionKnowledge factionKnowledge = new DefaultFactionKnowledge();
	private static final List<String> FLEET_HEAD;
	private static final List<String> FLEET_TAIL;
	static {
		// These values are set once, in this static block, when the class is loaded.
		factionKnowledge.set(Proficiency.FleetCoordination, 200);
		factionKnowledge.set(Proficiency.HullArchitecture, 30);
		
		FLEET_HEAD = new LinkedList<String>();
		FLEET_HEAD.add(" Disruption Operations");
		FLEET_HEAD.add(" Reconaissance");
		FLEET_HEAD.add(" Auxiliary");
		FLEET_HEAD.add(" Expeditionary");
		FLEET_HEAD.add(" Escort");
		FLEET_HEAD.add(" Special Operations");
		FLEET_HEAD.add(" First Contact");
		FLEET_HEAD.add(" Exploration");
		FLEET_HEAD.add(" Fast Reaction");
		FLEET_HEAD.add(" Defence");
		FLEET_HEAD.add(" Ranger");
		FLEET_HEAD.add(" Spacelift");
		
		FLEET_TAIL = new LinkedList<String>();
		FLEET_TAIL.add(" Flotilla");
		FLEET_TAIL.add(" Command");
		FLEET_TAIL.add(" Group");
		FLEET_TAIL.add(" Squadron");
		FLEET_TAIL.add(" Fleet");
		FLEET_TAIL.add(" Wing");
		FLEET_TAIL.add(" Force");
		FLEET_TAIL.add(" Element");
		FLEET_TAIL.add(" Section");
		FLEET_TAIL.add(" Patrol");
		FLEET_TAIL.add(" Detachment");
		FLEET_TAIL.add(" Division");
		FLEET_TAIL.add(" Task Force");
	}
	/**
	 * The name is the ordinal, then a head, then a tail; each part begins with a space, so they
	 * join with single spaces. For example, head index 10 and tail index 4 give the ordinal
	 * followed by " Ranger Fleet". There are 12 heads, 13 tails and 1000 ordinals, so 156000
	 * combinations.
	 */
	public static String getRandomMilitaryFleetName(Random rand) {
		int headIdx = rand.nextInt(FLEET_HEAD.size());
		int tailIdx = rand.nextInt(FLEET_TAIL.size());
		// nextInt(1000) yields 0 to 999, so the ordinal's number runs from 1 to 1000.
		String ordinal = NameUtil.getOrdinal(1 + rand.nextInt(1000));
		return ordinal + FLEET_HEAD.get(headIdx) + FLEET_TAIL.get(tailIdx);
	}

	/**
	 * Builds the members of a fleet remnant of the player's exodus, not yet initialised. Their
	 * names are drawn from a remnant name factory cleared of every name the player's ships carry.
	 */
	public static List<FleetMember> generateFleetRemnant(DiasporaContext context) {
		Faction playerFaction = context.getFactionManager().getPlayerFaction();
		// The set drops duplicate names, so two player ships with the same name are removed from
		// the factory only once.
		Set<String> namesInUse = new TreeSet<String>();
		for (Fleet fleet : playerFaction.getFleets()) {
			for (FleetMember member : fleet.getConstituents()) {
				namesInUse.add(member.getName());
			}
		}
		RemnantFleetNameFactory names = new RemnantFleetNameFactory();
		names.removeNames(namesInUse);
		// The remnant designs are built for the player's faction, not the human group's, and are
		// drawn using the context's randomizer.
		return new HumanShipDesignFactory(playerFaction).generateRemnantFleet(context.getRandomizer(), names, context);
	}
}
