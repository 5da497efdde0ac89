/*
 * Holds fixed, class-level setup for the Aegis faction: an attribute model with five attributes at
 * level 20, a faction knowledge table of proficiency values, one station base template looked up
 * by its ID, a skill model, and hull designs and a seed fleet taken from one
 * AegisShipDesignFactory. All of it is built in static initializers, which run in textual order,
 * so each field can rely on the ones declared above it. The static helpers make random fleet and
 * faction names and test whether a planet's surface temperature suits a core station.
 */
package diaspora.storyline.classic.factions.aegis;

import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.Faction;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.FleetDesign;
import diaspora.faction.Proficiency;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Attribute;
import diaspora.solar.object.fleet.member.AttributeLevel;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillLevel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.member.StaticAttributeModel;
import diaspora.solar.object.fleet.member.StaticSkillModel;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class AegisGroupStaticData {

	private static final EnumMap<Attribute, AttributeLevel> defaultAttributes = new EnumMap<Attribute, AttributeLevel>(
			Attribute.class);
	static {
		defaultAttributes.put(Attribute.Perception, new AttributeLevel(20));
		defaultAttributes.put(Attribute.Reaction, new AttributeLevel(20));
		defaultAttributes.put(Attribute.Prediction, new AttributeLevel(20));
		defaultAttributes.put(Attribute.Planning, new AttributeLevel(20));
		defaultAttributes.put(Attribute.Creativity, new AttributeLevel(20));
	}

	/**
	 * Static initializers run in textual order, so by this point the block above has already put
	 * all five entries into defaultAttributes.
	 */
	public static final AttributeModel attributes = new StaticAttributeModel(defaultAttributes);

	public static final FactionKnowledge factionKnowledge = new DefaultFactionKnowledge();
	static {
		// The reference is final, but the object is filled through set, so any code holding the
		// public factionKnowledge can still change these values.
		factionKnowledge.set(Proficiency.AntiMatterYield, 4.0);
		factionKnowledge.set(Proficiency.NovaYield, 4.0);
		factionKnowledge.set(Proficiency.EMYield, 4.0);
		factionKnowledge.set(Proficiency.DissociatorYield, 4.0);

		factionKnowledge.set(Proficiency.Targetting, 100);
		factionKnowledge.set(Proficiency.Evasion, 100);
		factionKnowledge.set(Proficiency.FleetCoordination, 500);

		factionKnowledge.set(Proficiency.ArmourAntiMatterResistance, 4.0);
		factionKnowledge.set(Proficiency.ArmourNovaResistance, 4.0);
		factionKnowledge.set(Proficiency.ArmourStrength, 4.0);

		factionKnowledge.set(Proficiency.DeflectorDissociatorResistance, 4.0);
		factionKnowledge.set(Proficiency.DeflectorAntiMatterResistance, 4.0);
		factionKnowledge.set(Proficiency.DeflectorNovaResistance, 4.0);
		factionKnowledge.set(Proficiency.DeflectorStabilization, 4.0);
		factionKnowledge.set(Proficiency.DeflectorStrength, 4.0);

		factionKnowledge.set(Proficiency.EPMAgency, 4.0);
		factionKnowledge.set(Proficiency.EPMStrength, 4.0);

		factionKnowledge.set(Proficiency.HullArchitecture, 2000);
		factionKnowledge.set(Proficiency.HullAntiMatterResistance, 4.0);
		factionKnowledge.set(Proficiency.HullNovaResistance, 4.0);
		factionKnowledge.set(Proficiency.HullDissociatorResistance, 4.0);

		factionKnowledge.set(Proficiency.JumpRange, 2.0);
		factionKnowledge.set(Proficiency.WarpAcceleration, 2.5);
	}

	/**
	 * The five equipment proportions add up to 1.00 (0.30 + 0.40 + 0.15 + 0.10 + 0.05), so the
	 * equipment share is fully divided among armour, deflector field, stabiliser, EPM shell and
	 * EPM agency.
	 */
	private static abstract class AbstractAegisBaseTemplate implements LightweightBaseTemplate {

		@Override
		public AttributeModel getAttributeModel() {
			return attributes;
		}

		@Override
		public double getEquipmentArmourProportion() {
			return 0.30;
		}

		@Override
		public double getEquipmentDeflectorFieldProportion() {
			return 0.40;
		}

		@Override
		public double getEquipmentDeflectorStabiliserProportion() {
			return 0.15;
		}

		@Override
		public double getEquipmentEPMShellProportion() {
			return 0.10;
		}

		@Override
		public double getEquipmentEPMAgencyProportion() {
			return 0.05;
		}

		@Override
		public long getConstructionTimeMillans(Fleet fleet) {
			// Computed as a double and cast to long, giving 67,108,864 millans for every fleet,
			// since the fleet argument is not read.
			return (long) (64.0 * 1024.0 * 1024.0);
		}

	}

	/**
	 * The seven space proportions add up to 1.00 (cargo 0.30, dock 0.05, shipyard 0.20, equipment
	 * 0.15, industrial 0.30, and none for accommodation or recreation).
	 */
	static final LightweightBaseTemplate STATION_BASE_CORE_TEMPLATE = new AbstractAegisBaseTemplate() {

		@Override
		public Designation getDesignation() {
			return Designation.Manufacturing;
		}

		@Override
		public String getTypeClass() {
			return "Core";
		}

		@Override
		public String getType() {
			return "Base";
		}

		@Override
		public String getTemplateID() {
			return "Aegis/Station/Base/Core";
		}

		@Override
		public double getCargoProportion() {
			return 0.30;
		}

		@Override
		public double getDockProportion() {
			return 0.05;
		}

		@Override
		public double getShipyardProportion() {
			return 0.20;
		}

		@Override
		public double getEquipmentProportion() {
			return 0.15;
		}

		@Override
		public double getAccommodationProportion() {
			return 0.00;
		}

		@Override
		public double getRecreationProportion() {
			return 0.00;
		}

		@Override
		public double getIndustrialProportion() {
			return 0.30;
		}

		@Override
		public String getName(final LightweightBaseFleetMember member) {
			final Fleet fleet = member.getFleet();
			// A member with no fleet is named "???" instead of causing a NullPointerException.
			if (fleet != null) {
				return fleet.getName();
			} else {
				return "???";
			}
		}
	};

	/**
	 * Not final and assigned in the block below; SKILL_MODEL is declared after that block, so it
	 * is built from the filled map with seven skills at level 175.
	 */
	private static EnumMap<Skill, SkillLevel> SKILLS;

	static {
		SKILLS = new EnumMap<Skill, SkillLevel>(Skill.class);
		SKILLS.put(Skill.Construction, new SkillLevel(175));
		SKILLS.put(Skill.Command, new SkillLevel(175));
		SKILLS.put(Skill.Barrage, new SkillLevel(175));
		SKILLS.put(Skill.Evasion, new SkillLevel(175));
		SKILLS.put(Skill.DeflectorModulation, new SkillLevel(175));
		SKILLS.put(Skill.EM, new SkillLevel(175));
		SKILLS.put(Skill.EPM, new SkillLevel(175));
	}

	private static final SkillModel SKILL_MODEL = new StaticSkillModel(SKILLS);

	public static SkillModel getSkillModel() {
		return SKILL_MODEL;

	}

	private static final Map<String, LightweightBaseTemplate> BASE_TEMPLATES;
	static {
		BASE_TEMPLATES = new TreeMap<String, LightweightBaseTemplate>();
		// The key is taken from the template itself, so lookups by "Aegis/Station/Base/Core" find
		// it.
		BASE_TEMPLATES.put(STATION_BASE_CORE_TEMPLATE.getTemplateID(), STATION_BASE_CORE_TEMPLATE);
	}

	/**
	 * The hull designs, class tiers and seed fleet are those of one AegisShipDesignFactory built
	 * without a faction, after the attributes it reads are set.
	 */
	private static final AegisShipDesignFactory DESIGNS = new AegisShipDesignFactory(null);

	/**
	 * These array fields point at the same array objects as DESIGNS, so a change to an element
	 * here also changes it in the factory.
	 */
	static final Set<MobileHullDesign> SHIP_DESIGNS = DESIGNS.getShipDesigns();

	static final MobileHullDesign[] SHIP_CLASSES = DESIGNS.SHIP_CLASSES;

	static final MobileHullDesign[] SHIP_CLASSES_SMALL = DESIGNS.SHIP_CLASSES_SMALL;

	static final MobileHullDesign[] SHIP_CLASSES_MEDIUM = DESIGNS.SHIP_CLASSES_MEDIUM;

	static final MobileHullDesign[] SHIP_CLASSES_LARGE = DESIGNS.SHIP_CLASSES_LARGE;

	static final MobileHullDesign[] SHIP_CLASSES_HUGE = DESIGNS.SHIP_CLASSES_HUGE;

	static final FleetDesign FLEET_SEED_PLANET = DESIGNS.FLEET_SEED_PLANET;

	public static LightweightBaseTemplate getBaseTemplate(String templateID) {
		// Only the core station ID is present; any other ID gives null, and a null ID makes
		// TreeMap throw NullPointerException.
		return BASE_TEMPLATES.get(templateID);
	}

	public static int getRandomFleetNumber(Random r) {
		// nextInt(498) gives 0 to 497, so 0 yields 2 * 2 = 4 and 497 yields 2 * 499 = 998.
		return 2 * (2 + r.nextInt(498));// even numbers 4 - 998
	}

	public static char getRandomletter(Random r) {
		// nextInt(26) adds 0 to 25 to 'A', so 0 gives 'A' and 25 gives 'Z'; both values fit in a
		// byte.
		return (char) ((byte) ('A') + (byte) r.nextInt(26));
	}

	public static String getRandomFleetName(Faction faction, Random r) {
		// Arguments are evaluated left to right, so the Random is used for a letter, then a
		// number, then a letter; a faction named "Aegis-00A1" with draws Q, 42, K gives
		// "Aegis-00A1-Q042K", and %03d pads 4 to "004".
		return String.format("%s-%c%03d%c", faction.getName(), getRandomletter(r),
				getRandomFleetNumber(r), getRandomletter(r));
	}

	public static boolean isCoreCandidate(VisitablePlanet planet) {
		int temp = planet.getSurfaceTemperature();
		// The lower bound is inclusive and the upper bound exclusive, so 200 and 319 qualify but
		// 320 does not.
		return temp >= 200 && temp < 320;
	}

	public static String getRandomFactionName(Random r) {
		// The range is 1 to 65535, so the name runs from "Aegis-0001" to "Aegis-FFFF" and
		// "Aegis-0000" never appears.
		return String.format("Aegis-%04X", 1 + r.nextInt(65535));
	}
}
