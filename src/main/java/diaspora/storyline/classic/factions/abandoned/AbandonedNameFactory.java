/*
 * Generates display names for ships, systems, cities, hubs, stations and outposts. System names
 * are seeded from the system seed, so the same system always yields the same name. Ship, city and
 * station names draw from one shared unseeded Random and so change from call to call. Hub and
 * outpost names are built on getSystemName, so they begin with the system's name.
 */
package diaspora.storyline.classic.factions.abandoned;

import diaspora.faction.Faction;
import diaspora.faction.FactionNameFactory;
import diaspora.faction.NameUtil;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.Random;

/**
 * This produces names for the stuff you come across.
 */
public class AbandonedNameFactory implements FactionNameFactory {

	private static final Random RANDOM = new Random();

	public static char getRandomLetter() { return getRandomLetter(RANDOM); }

	public static char getRandomLetter(Random random) {
		return (char) ('A'+random.nextInt(26));
	}

	public static char getRandomVariant(Random random) {
		// Returns one of the letters 'A' to 'H'.
		return (char) ('A'+random.nextInt(8));
	}

	public static char getFactionCode(Faction faction) {
		// Java's remainder keeps the dividend's sign, so Math.abs is needed; for a seed of -27,
		// -27 % 26 gives -1, abs gives 1, and the code is 'B'.
		return (char) ('A'+Math.abs(faction.getSeed() % 26));
	}

	@Override
	public String getShipName(Faction faction, MobileHullDesign design) {
		// Military serials run 1..99999 and others 10000..99999, so both print five digits.
		if (design.getDesignation()==Designation.Military) {
			return String.format("%c-%c%c%05d", getFactionCode(faction),
					getRandomLetter(),
					getRandomLetter(),
					1 + RANDOM.nextInt(99999)
					);
		} else {
			return String.format("%c-%c%c%05d", getFactionCode(faction),
					getRandomLetter(),
					getRandomLetter(),
					10000 + RANDOM.nextInt(90000)
					);
		}
	}

	@Override
	public String getSystemName(Faction faction, SolarModel system) {
		long seed= system.getSystemSeed();
		Random random = new Random(seed);
		// This draw must come before getMajorName: the two share one seeded sequence, and
		// reordering them would change every system name.
		int words = 2+Math.max(0, random.nextInt(4)-1);
		// Only a system whose base name is exactly "RNS 220942" gets the fixed name "Don". Every
		// other system gets a seeded name.
		return system.getBaseName().equals("RNS 220942") ? "Don" : NameUtil.getMajorName(random, words);
	}

	@Override
	public String getCityName(Faction faction) {
		int words = 2+Math.max(0, RANDOM.nextInt(4)-1);
		return NameUtil.getMajorName(RANDOM, words);
	}

	private final static String[] HUB_TYPES = new String[]{ "Hub","Orbital","Core","Central","Command","Headquarters","Prime","Control" };
	
	@Override
	public String getHubName(Faction faction, SolarModel system) {
		long seed = system.getSystemSeed();
		Random random = new Random(seed);
		// The index always falls in 0..7. For example, a seed of -13 gives -13 % 8 = -5, abs gives
		// 5, and the suffix is "Headquarters".
		int typeIdx = (int)Math.abs(seed % HUB_TYPES.length);
		return String.format("%s %s", getSystemName(faction, system), HUB_TYPES[typeIdx]);
	}

	@Override
	public String getStationName(Faction faction, SolarModel system, String role) {
		// The number runs from 1 to 9999 and is padded to four digits, for example "Repair 0042".
		return String.format("%s %04d", role, 1+RANDOM.nextInt(9999));
	}

	@Override
	public String getOutpostName(Faction faction, SolarModel system) {
		long seed = system.getSystemSeed();
		Random random = new Random(seed);
		return String.format("%s Outpost", getSystemName(faction,system) );
	}
}
