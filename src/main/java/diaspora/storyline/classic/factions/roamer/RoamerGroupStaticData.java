/*
 * Holds the fixed data for the roamer faction: a shared attribute model, default proficiency
 * values, a skill model, one base template, and word lists from which random faction names are
 * built. Every member is static, so the static blocks fill the fields in textual order when the
 * class first loads. The public getRandomFactionName calls the private overload until it gets an
 * unused name, and records each result in a shared set; init() empties that set. getBaseTemplate
 * looks up base templates by their template ID.
 */
package diaspora.storyline.classic.factions.roamer;

import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.NameUtil;
import diaspora.faction.Proficiency;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Attribute;
import diaspora.solar.object.fleet.member.AttributeLevel;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillLevel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.member.StaticAttributeModel;
import diaspora.solar.object.fleet.member.StaticSkillModel;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class RoamerGroupStaticData
{
	private final static EnumMap<Attribute, AttributeLevel> defaultAttributes = new EnumMap<Attribute, AttributeLevel>(Attribute.class);
	static
	{
		defaultAttributes.put(Attribute.Perception, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Reaction, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Prediction, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Planning, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Creativity, new AttributeLevel(12));
	}
	/**
	 * Built after defaultAttributes is filled, which the textual order of static initialisers
	 * guarantees. STATION_BELT_TEMPLATE returns this one model for every base it describes.
	 */
	public static final AttributeModel ATTRIBUTES = new StaticAttributeModel(defaultAttributes);
	
	/**
	 * One shared, mutable instance: final fixes only the reference, so a set made anywhere on it
	 * is seen by every user of this field.
	 */
	public static final FactionKnowledge factionKnowledge;
	static
	{
		factionKnowledge = new DefaultFactionKnowledge();
		factionKnowledge.set(Proficiency.AntiMatterYield, 1.05);
		factionKnowledge.set(Proficiency.NovaYield, 1.05);
		factionKnowledge.set(Proficiency.EMYield, 1.1);
		factionKnowledge.set(Proficiency.DissociatorYield, 1.1);

		factionKnowledge.set(Proficiency.Targetting, 10);
		factionKnowledge.set(Proficiency.Evasion, 10);
		factionKnowledge.set(Proficiency.FleetCoordination, 250);
		factionKnowledge.set(Proficiency.ArmourAntiMatterResistance, 1.1);
		factionKnowledge.set(Proficiency.ArmourNovaResistance, 1.1);
		factionKnowledge.set(Proficiency.ArmourStrength, 1.1);
		factionKnowledge.set(Proficiency.DeflectorDissociatorResistance, 1.1);
		factionKnowledge.set(Proficiency.DeflectorAntiMatterResistance, 1.1);
		factionKnowledge.set(Proficiency.DeflectorNovaResistance, 1.1);
		factionKnowledge.set(Proficiency.DeflectorStabilization, 1.1);
		factionKnowledge.set(Proficiency.DeflectorStrength, 1.1);
		factionKnowledge.set(Proficiency.EPMAgency, 1.1);
		factionKnowledge.set(Proficiency.EPMStrength, 1.1);
		factionKnowledge.set(Proficiency.HullArchitecture, 40);
		factionKnowledge.set(Proficiency.HullAntiMatterResistance, 1.1);
		factionKnowledge.set(Proficiency.HullNovaResistance, 1.1);
		factionKnowledge.set(Proficiency.HullDissociatorResistance, 1.1);
		factionKnowledge.set(Proficiency.JumpRange, 1.2);
		factionKnowledge.set(Proficiency.WarpAcceleration, 1.2);
		factionKnowledge.set(Proficiency.ExtractionYield, 1.1);
	}

	/**
	 * Must be filled before SKILL_MODEL is built a few lines below, which textual initialiser
	 * order ensures.
	 */
	private static EnumMap<Skill, SkillLevel> SKILLS = new EnumMap<Skill, SkillLevel>(Skill.class);
	static
	{
		SKILLS.put(Skill.Construction, new SkillLevel(70));
		SKILLS.put(Skill.Command, new SkillLevel(50));
		
		SKILLS.put(Skill.Barrage, new SkillLevel(75));
		SKILLS.put(Skill.Evasion, new SkillLevel(75));
		SKILLS.put(Skill.DeflectorModulation, new SkillLevel(75));
		SKILLS.put(Skill.EM, new SkillLevel(75));
		SKILLS.put(Skill.EPM, new SkillLevel(75));
	}
	/**
	 * Package-private; outside the package it is reached through getSkillModel.
	 */
	final static SkillModel SKILL_MODEL = new StaticSkillModel(SKILLS);
	
	/**
	 * First word of a generated name, picked uniformly by index, so an entry listed twice is twice
	 * as likely.
	 */
	private final static List<String> FACTION_HEAD = new LinkedList<String>();
	static
	{
		FACTION_HEAD.add("Navigators");
		FACTION_HEAD.add("Keepers");
		FACTION_HEAD.add("Stewards");
		FACTION_HEAD.add("Guardians");
		FACTION_HEAD.add("Rangers");
		FACTION_HEAD.add("Champions");
		FACTION_HEAD.add("Shepherds");
		FACTION_HEAD.add("Wardens");
		FACTION_HEAD.add("Itinerants");
		FACTION_HEAD.add("Roamers");
		FACTION_HEAD.add("Drifters");
		FACTION_HEAD.add("Wayfarers");
		FACTION_HEAD.add("Explorers");
		FACTION_HEAD.add("Pilgrims");
		FACTION_HEAD.add("Strays");
		FACTION_HEAD.add("Vagrants");
		FACTION_HEAD.add("Nomads");
		FACTION_HEAD.add("Derelicts");
		FACTION_HEAD.add("Vagabonds");
		FACTION_HEAD.add("Sinners");
		FACTION_HEAD.add("Stalkers");
		FACTION_HEAD.add("Wanderers");
		FACTION_HEAD.add("Striders");
		FACTION_HEAD.add("Floaters");
		FACTION_HEAD.add("Voyagers");
		FACTION_HEAD.add("Pioneers");
		FACTION_HEAD.add("Venturers");
		FACTION_HEAD.add("Explorers");
		FACTION_HEAD.add("Artisans");
		FACTION_HEAD.add("Crafters");
		FACTION_HEAD.add("Masters");
	}
	
	/**
	 * Each suffix starts with a space, so plain concatenation gives, e.g., "Rangers of Iron".
	 */
	private final static List<String> FACTION_TAIL = new LinkedList<String>();
	static
	{
		FACTION_TAIL.add(" of the Rim");
		FACTION_TAIL.add(" from the Rim");
		FACTION_TAIL.add(" in the Rim");
		FACTION_TAIL.add(" between Two Fires");
		FACTION_TAIL.add(" beyond the Pale");
		FACTION_TAIL.add(" of the Deep");
		FACTION_TAIL.add(" on the Edge");
		FACTION_TAIL.add(" of the Outer Reach");
		FACTION_TAIL.add(" beyond the Lost Temple");
		FACTION_TAIL.add(" of Devotion");
		FACTION_TAIL.add(" of Iron");
		FACTION_TAIL.add(" of the Cataclysm");
		FACTION_TAIL.add(" of the Lost");
		FACTION_TAIL.add(" of the Unreachable");
		FACTION_TAIL.add(" of the Refused");
		FACTION_TAIL.add(" of the Disordered");
		FACTION_TAIL.add(" of Liberty");
		FACTION_TAIL.add(" of Chaos");
		FACTION_TAIL.add(" of the Apocalypse");
		FACTION_TAIL.add(" of Ruin");
		FACTION_TAIL.add(" of Woe");
		FACTION_TAIL.add(" of Doom");
		FACTION_TAIL.add(" of Blight");
		FACTION_TAIL.add(" of the Withered");
		FACTION_TAIL.add(" of the Abandoned");
		FACTION_TAIL.add(" of the Wolf");
		FACTION_TAIL.add(" of the Disgraced");
		FACTION_TAIL.add(" of the Remnant");
		FACTION_TAIL.add(" of the Vanquished");
		FACTION_TAIL.add(" of the Last Age");
		FACTION_TAIL.add(" of the Betrayed");
		FACTION_TAIL.add(" of the Dispossessed");
		FACTION_TAIL.add(" of the Refugees");
		FACTION_TAIL.add(" of the Broken");
		FACTION_TAIL.add(" of the New Age");
		FACTION_TAIL.add(" of the Rebellion");
		FACTION_TAIL.add(" of Ages Past");
		FACTION_TAIL.add(" of the Forgotten");
		FACTION_TAIL.add(" without Cause");
		FACTION_TAIL.add(" of the Homeless");
		FACTION_TAIL.add(" of Anarchy");
		FACTION_TAIL.add(" of the Lion");
		FACTION_TAIL.add(" of the Stout");
		FACTION_TAIL.add(" of the Feeble");
		FACTION_TAIL.add(" of the Ruined");
	}

	/**
	 * Names already handed out, shared by all callers and kept until init() clears it.
	 */
	private final static Set<String> usedFactionNames = new TreeSet<String>();
	
	public static SkillModel getSkillModel()
	{
		return SKILL_MODEL;
	}
	
	public static void init()
	{
		usedFactionNames.clear();
	}
	
	/**
	 * The same seed, system and used-name set always give the same name. After 128 retries, the
	 * last name drawn is returned and recorded even if it is already used, so the loop always
	 * ends.
	 */
	public static String getRandomFactionName(long randomSeed, SolarModel system)
	{
		// One Random serves all attempts, so each retry advances the sequence and can draw a
		// different head, branch or tail.
		Random rand = new Random(randomSeed);
		String factionName = getRandomFactionName(rand, system);
		int tried = 0;
		while (tried < 128 && usedFactionNames.contains(factionName))
		{
			factionName = getRandomFactionName(rand, system);
			++tried;
		}
		usedFactionNames.add(factionName);
		
		return factionName;
	}
	
	/**
	 * The head index is drawn first, then the form is chosen with even odds, since nextInt(10) < 5
	 * holds for 5 of its 10 values.
	 */
	private static String getRandomFactionName(Random rand, SolarModel system)
	{
		int headIndex = rand.nextInt(FACTION_HEAD.size());
		if (rand.nextInt(10) < 5)
		{
			int tailIndex = rand.nextInt(FACTION_TAIL.size());
			
			return FACTION_HEAD.get(headIndex)+FACTION_TAIL.get(tailIndex);
		}
		else // use system name instead
		{
			// The suffix comes from a fresh Random seeded by the system, so it depends only on the
			// system and leaves the caller's rand untouched. Two draws of this branch for one
			// system differ only in the head.
			long systemSeed = system.getSystemSeed();
			rand = new Random(systemSeed);
			// nextInt(4) gives 0..3, so majorComp is 0, 0, 1 or 2, and getMajorName gets 2, 3 or
			// 4, with 2 twice as likely. The draws match RoamerNameFactory.getSystemName in order.
			int majorComp = Math.max(0, rand.nextInt(4)-1);
			return FACTION_HEAD.get(headIndex)+" of "+NameUtil.getMajorName(rand, 2+majorComp);
		}
	}

	static final LightweightBaseTemplate STATION_BELT_TEMPLATE = new LightweightBaseTemplate()
	{
		@Override public AttributeModel getAttributeModel() { return ATTRIBUTES; }

		// The five equipment proportions sum to 1.00: 0.30 + 0.40 + 0.15 + 0.10 + 0.05.
		@Override public double getEquipmentArmourProportion()           { return 0.30; }
		@Override public double getEquipmentDeflectorFieldProportion()   { return 0.40; }
		@Override public double getEquipmentDeflectorStabiliserProportion() { return 0.15; }
		@Override public double getEquipmentEPMShellProportion()         { return 0.10; }
		@Override public double getEquipmentEPMAgencyProportion() { return 0.05; }
		
		@Override public long getConstructionTimeMillans(Fleet fleet)	{ return 167772160L; }
		@Override public Designation getDesignation() { return Designation.Manufacturing; }
		@Override public String getTypeClass() { return "Camp"; }
		@Override public String getType() { return "Station"; }
		@Override public String getTemplateID() { return "Roamer/Station/Manufacturing"; }
		
		// The seven space proportions also sum to 1.00: 0.30 + 0.05 + 0.15 + 0.10 + 0.10 + 0.10 +
		// 0.20.
		@Override public double getCargoProportion()     { return 0.30; }
		@Override public double getDockProportion()      { return 0.05; }
		@Override public double getShipyardProportion()  { return 0.15; }
		@Override public double getEquipmentProportion() { return 0.10; }
		@Override public double getAccommodationProportion() { return 0.10; }
		@Override public double getRecreationProportion() { return 0.10; }
		@Override public double getIndustrialProportion() { return 0.20; }
		
		// The member is ignored, so every base from this template is named Camp.
		@Override public String getName(LightweightBaseFleetMember member)
		{
			return "Camp";
		}	
	};
	/**
	 * A TreeMap keyed by template ID, so looking up a null ID throws rather than returning null.
	 */
	private final static Map<String, LightweightBaseTemplate> BASE_TEMPLATES = new TreeMap<String, LightweightBaseTemplate>(); 
	static
	{
		BASE_TEMPLATES.put(STATION_BELT_TEMPLATE.getTemplateID(), STATION_BELT_TEMPLATE);
	}

	static LightweightBaseTemplate getBaseTemplate(String templateID)
	{
		// Returns null for an unregistered ID; only Roamer/Station/Manufacturing is registered.
		return BASE_TEMPLATES.get(templateID);
	}
}
