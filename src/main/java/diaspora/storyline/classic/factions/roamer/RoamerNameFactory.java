/*
 * Builds display names for roamer ships, systems, cities, stations, hubs and outposts, plus the
 * faction letter and random code letters those names use. System, hub and outpost names come from
 * a Random seeded by the system, so they repeat for the same system. Ship, city and station names
 * use one shared unseeded Random and vary from call to call. getShipTypeClass draws from the
 * caller's Random and picks a naming style from the chosen manufacturer's naming seed.
 */
package diaspora.storyline.classic.factions.roamer;

import diaspora.faction.Faction;
import diaspora.faction.FactionNameFactory;
import diaspora.faction.NameUtil;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.List;
import java.util.Random;

public class RoamerNameFactory implements FactionNameFactory
{
	/**
	 * Unseeded and shared by all instances and static callers, so the names it feeds cannot be
	 * reproduced.
	 */
	private final static Random RANDOM = new Random();
	
	public static char getRandomLetter()
	{
		return getRandomLetter(RANDOM);
	}
	
	public static char getRandomLetter(Random r)
	{
		return (char) ('A' + r.nextInt(26));
	}

	/**
	 * Yields one of the eight letters A to H.
	 */
	public static char getRandomVariant(Random r)
	{
		return (char) ('A' + r.nextInt(8));
	}
	
	public static char getFactionCode(FleetMember member)
	{
		Fleet fleet = member.getFleet();
		if (fleet == null) return '?'; // unknown faction code
		else return getFactionCode(fleet.getFaction());
	}
	
	/**
	 * Java's % keeps the sign, so Math.abs folds negatives into 0..25; e.g. seed -27 gives -1,
	 * then 1, then 'B'.
	 */
	public static char getFactionCode(Faction faction)
	{
		if (faction == null) return '?'; // unknown faction code
		else return (char) ('A'+Math.abs(faction.getSeed()%26));
	}

	/**
	 * Example: a faction with code B gets names like RXB-00042Q for a military design and
	 * RPB-10042Q for any other design.
	 */
	@Override
	public String getShipName(Faction faction, MobileHullDesign design)
	{
		// Military numbers run 1..99999. Other numbers run 10000..99999, so both print five digits.
		if (design.getDesignation() == Designation.Military)
			return String.format("RX%c-%05d%c", getFactionCode(faction), 1+RANDOM.nextInt(99999), getRandomLetter());
		else
			return String.format("RP%c-%05d%c", getFactionCode(faction), 10000+RANDOM.nextInt(90000), getRandomLetter());
	}

	@Override
	public String getSystemName(Faction faction, SolarModel system)
	{
		long systemSeed = system.getSystemSeed();
		Random rand = new Random(systemSeed);
		// majorComp is 0, 0, 1 or 2, so getMajorName gets 2, 3 or 4, with 2 twice as likely.
		int majorComp = Math.max(0, rand.nextInt(4)-1);
		// A system with this base name always gets the fixed name below.
		if (system.getBaseName().equals("RNS 220942"))
			return "Don";
		else
			return NameUtil.getMajorName(rand, 2+majorComp);
	}

	@Override
	public String getCityName(Faction faction)
	{
		// nextInt(3) gives 0..2, so majorComp is 0, 0 or 1 and the argument is 2 or 3.
		int majorComp = Math.max(0, RANDOM.nextInt(3)-1);
		return RoamerNames.getMajorName(RANDOM, 2+majorComp);
	}
	
	@Override
	public String getStationName(Faction faction, SolarModel system, String templateName)
	{
		// E.g. template Camp and a draw of 41 give "Camp 0042"; the numbers run 0001..9999.
		return String.format("%s %04d", templateName, 1+RANDOM.nextInt(9999));
	}
	
	/**
	 * Appends Colony to getSystemName's result, so the name is fixed per system.
	 */
	@Override
	public String getHubName(Faction faction, SolarModel system)
	{
		long systemSeed = system.getSystemSeed();
		Random rand = new Random(systemSeed);
		return String.format("%s Colony", this.getSystemName(faction, system));
	}
	
	@Override
	public String getOutpostName(Faction faction, SolarModel system)
	{
		long systemSeed = system.getSystemSeed();
		Random rand = new Random(systemSeed);
		return String.format("%s Camp", this.getSystemName(faction, system));
	}

	/**
	 * Picks a manufacturer with rand, then a style from abs(namingSeed % 10), so each manufacturer
	 * keeps one style; remainders 0, 8 and 9 fall to the default. manufacturers must be non-empty
	 * and codePrefix at least one character long, and styles 4 and 5 need a manufacturer name of
	 * two characters or more.
	 */
	public static String getShipTypeClass(Faction faction, String codePrefix, int codeClass, Random rand, List<ShipManufacturer> manufacturers)
	{
		ShipManufacturer manufacturer = manufacturers.get(rand.nextInt(manufacturers.size()));
		switch ((int) Math.abs(manufacturer.getNamingSeed()%10))
		{
			case 1:
				if (rand.nextInt(3) == 0)
					return manufacturer.getName()+" "+RoamerNames.getMajorName(rand, 2+rand.nextInt(3))+" "+NameUtil.toRomanNumerals(2+rand.nextInt(8));
				else
					return manufacturer.getName()+" "+RoamerNames.getMajorName(rand, 2+rand.nextInt(3));
				
			case 2:
				// E.g. name N, prefix F, class 3 and digit 7 give "N F-37", or "N F-37C" with a
				// variant letter.
				if (rand.nextInt(3) == 0)
					return String.format("%s %c-%d%d%c", manufacturer.getName(), codePrefix.charAt(0), codeClass, 1+rand.nextInt(9), getRandomVariant(rand));
				else
					return String.format("%s %c-%d%d", manufacturer.getName(), codePrefix.charAt(0), codeClass, 1+rand.nextInt(9));
					
			case 3:
				return String.format("%s %c/%c-%d%d", manufacturer.getName(), codePrefix.charAt(0), getRandomVariant(rand), codeClass, 1+rand.nextInt(9));

			case 4:
				if (rand.nextInt(3) == 0)
					return String.format("%s-%d%02d%c", manufacturer.getName().substring(0, 2), codeClass, 10+rand.nextInt(89), getRandomVariant(rand));
				else
					return String.format("%s-%d%02d", manufacturer.getName().substring(0, 2), codeClass, 10+rand.nextInt(89));

			case 5:
				if (rand.nextInt(3) == 0)
					return String.format("%s-%c%c%d%02d%c", manufacturer.getName().substring(0, 2), codePrefix.charAt(0), getRandomLetter(rand), codeClass, 10+rand.nextInt(89), getRandomVariant(rand));
				else
					return String.format("%s-%c%c%d%02d", manufacturer.getName().substring(0, 2), codePrefix.charAt(0), getRandomLetter(rand), codeClass, 10+rand.nextInt(89));

			case 6:
				if (rand.nextInt(3) == 0)
					return String.format("%s %c%c%d%d%c", manufacturer.getName(), codePrefix.charAt(0), getRandomLetter(rand), codeClass, 1+rand.nextInt(9), getRandomVariant(rand));
				else
					return String.format("%s %c%c%d%d", manufacturer.getName(), codePrefix.charAt(0), getRandomLetter(rand), codeClass, 1+rand.nextInt(9));
					
			case 7:
				// 100 + nextInt(899) runs 100..998, so class 3 gives e.g. "N 3457".
				if (rand.nextInt(3) == 0)
					return String.format("%s %d%03d%c", manufacturer.getName(), codeClass, 100+rand.nextInt(899), getRandomVariant(rand));
				else
					return String.format("%s %d%03d", manufacturer.getName(), codeClass, 100+rand.nextInt(899));

			default:
				if (rand.nextInt(3) == 0)
					return manufacturer.getName()+" "+RoamerNames.getMajorName(rand, 2+rand.nextInt(3))+" Mark "+NameUtil.toRomanNumerals(2+rand.nextInt(8));
				else
					return manufacturer.getName()+" "+RoamerNames.getMajorName(rand, 2+rand.nextInt(3));
		}
	}
}
