/*
 * Builds the fixed game data for the Abandoned faction group: a uniform attribute model, a table
 * of proficiency values, a fixed skill model, six station templates and tests that sort planets,
 * satellites and star systems for seeding. Java runs static initializers in source order, so each
 * map here is filled before the model or registry that reads it is built. The templates take their
 * attribute model, equipment split and construction time from a private abstract base class, and
 * callers fetch them by template ID from a TreeMap registry. Every model and template is a single
 * static instance, so all callers receive the same objects.
 */
package diaspora.storyline.classic.factions.abandoned;

import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.NameUtil;
import diaspora.faction.Proficiency;
import diaspora.solar.SolarModel;
import diaspora.solar.object.VisitablePlanet;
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
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Static data of the Abandoned: attributes, proficiencies, skills and base templates.
 */
public class AbandonedGroupStaticData {

	/**
	 * All five attributes get level 12. The static block below runs before ATTRIBUTES is
	 * constructed from this map, because static initializers run in source order; moving
	 * ATTRIBUTES above the block would build the model while the map is still empty.
	 */
	private final static EnumMap<Attribute, AttributeLevel> defaultAttributes = new EnumMap<Attribute, AttributeLevel>(Attribute.class);
	static {
		defaultAttributes.put(Attribute.Perception, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Reaction, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Prediction, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Planning, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Creativity, new AttributeLevel(12));
	}

	/**
	 * A simple attribute model with the same level for every attribute.
	 */
	public final static AttributeModel ATTRIBUTES = new StaticAttributeModel(defaultAttributes);

	/**
	 * This object is public and mutable and is shared by all users of the class. The block sets
	 * each of its 24 proficiencies exactly once. Most values are factors of 1.05, with 1.2 for the
	 * two crew entries, while Targetting, Evasion, FleetCoordination and HullArchitecture get the
	 * whole numbers 8, 8, 250 and 30.
	 */
	public final static FactionKnowledge factionKnowledge;
	static {
		factionKnowledge = new DefaultFactionKnowledge();
		factionKnowledge.set(Proficiency.AntiMatterYield, 1.05);
		factionKnowledge.set(Proficiency.NovaYield, 1.05);
		factionKnowledge.set(Proficiency.EMYield, 1.05);
		factionKnowledge.set(Proficiency.DissociatorYield, 1.05);

		// Military combat intensity
		factionKnowledge.set(Proficiency.Targetting, 8);
		factionKnowledge.set(Proficiency.Evasion, 8);
		factionKnowledge.set(Proficiency.FleetCoordination, 250);

		// Defensive Proficiencies
		factionKnowledge.set(Proficiency.ArmourAntiMatterResistance, 1.05);
		factionKnowledge.set(Proficiency.ArmourNovaResistance, 1.05);
		factionKnowledge.set(Proficiency.ArmourStrength, 1.05);
		factionKnowledge.set(Proficiency.DeflectorDissociatorResistance, 1.05);
		factionKnowledge.set(Proficiency.DeflectorAntiMatterResistance, 1.05);
		factionKnowledge.set(Proficiency.DeflectorNovaResistance, 1.05);
		factionKnowledge.set(Proficiency.DeflectorStabilization, 1.05);
		factionKnowledge.set(Proficiency.DeflectorStrength, 1.05);
		factionKnowledge.set(Proficiency.EPMAgency, 1.05);
		factionKnowledge.set(Proficiency.EPMStrength, 1.05);
		factionKnowledge.set(Proficiency.HullArchitecture, 30);
		factionKnowledge.set(Proficiency.HullAntiMatterResistance, 1.05);
		factionKnowledge.set(Proficiency.HullNovaResistance, 1.05);
		factionKnowledge.set(Proficiency.HullDissociatorResistance, 1.05);

		// Good crew
		factionKnowledge.set(Proficiency.JumpRange, 1.2);
		factionKnowledge.set(Proficiency.WarpAcceleration, 1.2);

		// Industrial proficiency
		factionKnowledge.set(Proficiency.ExtractionYield, 1.05);
	}

	/** A simple skill model with fixed skill levels. */
	private static EnumMap<Skill, SkillLevel> SKILLS = new EnumMap<Skill, SkillLevel>(Skill.class);
	static {
		// Skills not put here are simply absent from the map. As with the attributes, this block
		// must stay above SKILL_MODEL so that the map is filled when the model is built.
		SKILLS.put(Skill.Construction, new SkillLevel(70));
		SKILLS.put(Skill.Command, new SkillLevel(50));
		SKILLS.put(Skill.Barrage, new SkillLevel(75));
		SKILLS.put(Skill.Evasion, new SkillLevel(75));
		SKILLS.put(Skill.DeflectorModulation, new SkillLevel(75));
		SKILLS.put(Skill.EM, new SkillLevel(75));
		SKILLS.put(Skill.EPM, new SkillLevel(75));
	}

	/**
	 * One model instance is shared, so getSkillModel hands every caller the same object rather
	 * than a fresh copy.
	 */
	final static SkillModel SKILL_MODEL = new StaticSkillModel(SKILLS);

	/**
	 * The seven interior proportions sum to 1.0 here (0.3+0.05+0.15+0.1+0.1+0.1+0.2), as they do
	 * in every template in this class. This template always names its member "Outpost", whatever
	 * the member.
	 */
	final static LightweightBaseTemplate STATION_BELT_TEMPLATE = new AbstractInteriorBaseTemplate() {

		@Override
		public Designation getDesignation() {
			return Designation.General;
		}

		@Override
		public String getTypeClass() {
			return "Outpost";
		}

		@Override
		public String getType() {
			return "Station";
		}

		@Override
		public String getTemplateID() {
			return "Abandoned/Station/Manufacturing";
		}

		@Override
		public double getCargoProportion() {
			return 0.3;
		}

		@Override
		public double getDockProportion() {
			return 0.05;
		}

		@Override
		public double getShipyardProportion() {
			return 0.15;
		}

		@Override
		public double getEquipmentProportion() {
			return 0.1;
		}

		@Override
		public double getAccommodationProportion() {
			return 0.1;
		}

		@Override
		public double getRecreationProportion() {
			return 0.1;
		}

		@Override
		public double getIndustrialProportion() {
			return 0.2;
		}

		@Override
		public String getName(LightweightBaseFleetMember model) {
			return "Outpost";
		}
	};

	/**
	 * The proportions and naming match the outpost template exactly; only the designation, type
	 * class and template ID differ.
	 */
	final static LightweightBaseTemplate STATION_HUB_TEMPLATE = new AbstractInteriorBaseTemplate() {

		@Override
		public Designation getDesignation() {
			return Designation.Habitat;
		}

		@Override
		public String getTypeClass() {
			return "Hub";
		}

		@Override
		public String getType() {
			return "Orbital";
		}

		@Override
		public String getTemplateID() {
			return "Abandoned/Orbital/Hub";
		}

		@Override
		public double getCargoProportion() {
			return 0.2;
		}

		@Override
		public double getDockProportion() {
			return 0.05;
		}

		@Override
		public double getShipyardProportion() {
			return 0.25;
		}

		@Override
		public double getEquipmentProportion() {
			return 0.1;
		}

		@Override
		public double getAccommodationProportion() {
			return 0.2;
		}

		@Override
		public double getRecreationProportion() {
			return 0.2;
		}

		@Override
		public double getIndustrialProportion() {
			return 0;
		}

		@Override
		public String getName(LightweightBaseFleetMember model) {
			// The station takes its owning fleet's name, and falls back to "???" when the member
			// has no fleet.
			Fleet parent = model.getFleet();
			if (parent != null) return parent.getName();
			else return "???";
		}
	};

	/**
	 * This is the Military counterpart of the hub template, with the same proportions
	 * (0.2+0.05+0.25+0.1+0.2+0.2+0 = 1.0).
	 */
	final static LightweightBaseTemplate STATION_OUTPOST_TEMPLATE = new AbstractInteriorBaseTemplate() {

		@Override
		public Designation getDesignation() {
			return Designation.Military;
		}

		@Override
		public String getTypeClass() {
			return "Outpost";
		}

		@Override
		public String getType() {
			return "Orbital";
		}

		@Override
		public String getTemplateID() {
			return "Abandoned/Orbital/Outpost";
		}

		@Override
		public double getCargoProportion() {
			return 0.2;
		}

		@Override
		public double getDockProportion() {
			return 0.05;
		}

		@Override
		public double getShipyardProportion() {
			return 0.25;
		}

		@Override
		public double getEquipmentProportion() {
			return 0.1;
		}

		@Override
		public double getAccommodationProportion() {
			return 0.2;
		}

		@Override
		public double getRecreationProportion() {
			return 0.2;
		}

		@Override
		public double getIndustrialProportion() {
			return 0;
		}

		@Override
		public String getName(LightweightBaseFleetMember model) {
			Fleet parent = model.getFleet();
			if (parent != null) return parent.getName();
			else return "???";
		}
	};

	/**
	 * All of this template's space goes to cargo, equipment, accommodation and recreation
	 * (0.2+0.2+0.3+0.3 = 1.0), with none for docks, shipyard or industry.
	 */
	final static LightweightBaseTemplate STATION_BASE_HABITAT_TEMPLATE = new AbstractInteriorBaseTemplate() {

		@Override
		public Designation getDesignation() {
			return Designation.Habitat;
		}

		@Override
		public String getTypeClass() {
			return "City";
		}

		@Override
		public String getType() {
			return "Base";
		}

		@Override
		public String getTemplateID() {
			return "Abandoned/Station/Base/Habitat";
		}

		@Override
		public double getCargoProportion() {
			return 0.2;
		}

		@Override
		public double getDockProportion() {
			return 0;
		}

		@Override
		public double getShipyardProportion() {
			return 0;
		}

		@Override
		public double getEquipmentProportion() {
			return 0.2;
		}

		@Override
		public double getAccommodationProportion() {
			return 0.3;
		}

		@Override
		public double getRecreationProportion() {
			return 0.3;
		}

		@Override
		public double getIndustrialProportion() {
			return 0;
		}

		@Override
		public String getName(LightweightBaseFleetMember member) {
			// Because the Random is seeded with the member's UID, the same member gets the same
			// name on every call. The word count is 2+max(0, r-1) with r in 0..3, so it is 2 for r
			// of 0 or 1, 3 for r of 2 and 4 for r of 3.
			Random random = new Random(member.getUID());
			return NameUtil.getMajorName(random, 2+Math.max(0,random.nextInt(4)-1));
		}
	};

	final static LightweightBaseTemplate STATION_BASE_MANUFACTURING_TEMPLATE = new AbstractInteriorBaseTemplate() {

		@Override
		public Designation getDesignation() {
			return Designation.Manufacturing;
		}

		@Override
		public String getTypeClass() {
			return "Factory";
		}

		@Override
		public String getType() {
			return "Base";
		}

		@Override
		public String getTemplateID() {
			return "Abandoned/Station/Base/Manufacturing";
		}

		@Override
		public double getCargoProportion() {
			return 0.3;
		}

		@Override
		public double getDockProportion() {
			return 0;
		}

		@Override
		public double getShipyardProportion() {
			return 0.25;
		}

		@Override
		public double getEquipmentProportion() {
			return 0.05;
		}

		@Override
		public double getAccommodationProportion() {
			return 0.1;
		}

		@Override
		public double getRecreationProportion() {
			return 0;
		}

		@Override
		public double getIndustrialProportion() {
			return 0.3;
		}

		@Override
		public String getName(LightweightBaseFleetMember member) {
			Random random = new Random(member.getUID());
			// Example: if the first draw is 6 and the second is 3, the name is "Manufacturing
			// Plant 007.4". %03d pads the number to three digits.
			return String.format("Manufacturing Plant %03d.%d",1+random.nextInt(999),1+random.nextInt(9));
		}
	};

	final static LightweightBaseTemplate STATION_BASE_EXTRACTION_TEMPLATE = new AbstractInteriorBaseTemplate() {

		@Override
		public Designation getDesignation() {
			return Designation.Extraction;
		}

		@Override
		public String getTypeClass() {
			return "Mine";
		}

		@Override
		public String getType() {
			return "Base";
		}

		@Override
		public String getTemplateID() {
			return "Abandoned/Station/Base/Extraction";
		}

		@Override
		public double getCargoProportion() {
			return 0.05;
		}

		@Override
		public double getDockProportion() {
			return 0;
		}

		@Override
		public double getShipyardProportion() {
			return 0;
		}

		@Override
		public double getEquipmentProportion() {
			return 0.05;
		}

		@Override
		public double getAccommodationProportion() {
			return 0.1;
		}

		@Override
		public double getRecreationProportion() {
			return 0;
		}

		@Override
		public double getIndustrialProportion() {
			return 0.8;
		}

		@Override
		public String getName(LightweightBaseFleetMember member) {
			Random random = new Random(member.getUID());
			// This uses the same seeded draws as the manufacturing name, so a manufacturing base
			// and an extraction base with the same UID get the same numbers and differ only in
			// prefix.
			return String.format("Mining Facility %03d.%d", 1+random.nextInt(999), 1+random.nextInt(9));
		}
	};

	/**
	 * The static block dereferences the template fields, so it has to stay below all six of them;
	 * otherwise getTemplateID would be called on null during class initialization. All six
	 * template IDs are distinct, so no put overwrites another.
	 */
	private static final Map<String, LightweightBaseTemplate> BASE_TEMPLATES = new TreeMap<String, LightweightBaseTemplate>();
	static {
		BASE_TEMPLATES.put(STATION_HUB_TEMPLATE.getTemplateID(), STATION_HUB_TEMPLATE);
		BASE_TEMPLATES.put(STATION_OUTPOST_TEMPLATE.getTemplateID(), STATION_OUTPOST_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BELT_TEMPLATE.getTemplateID(), STATION_BELT_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BASE_HABITAT_TEMPLATE.getTemplateID(), STATION_BASE_HABITAT_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BASE_MANUFACTURING_TEMPLATE.getTemplateID(), STATION_BASE_MANUFACTURING_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BASE_EXTRACTION_TEMPLATE.getTemplateID(), STATION_BASE_EXTRACTION_TEMPLATE);
	}

	public static SkillModel getSkillModel() {
		return SKILL_MODEL;
	}

	/**
	 * Returns null for any ID other than the six registered. A null ID makes TreeMap throw
	 * NullPointerException under natural ordering.
	 */
	public static LightweightBaseTemplate getBaseTemplate(String template) {
		return BASE_TEMPLATES.get(template);
	}

	/**
	 * Every template in this class extends this base, so all of them share ATTRIBUTES, one
	 * construction time and the same equipment split (0.3+0.4+0.15+0.1+0.05 = 1.0). Only the
	 * interior proportions, identity and naming are left to each subclass.
	 */
	private abstract static class AbstractInteriorBaseTemplate implements LightweightBaseTemplate {

		@Override
		public AttributeModel getAttributeModel() {
			return ATTRIBUTES;
		}

		@Override
		public double getEquipmentArmourProportion() {
			return 0.3;
		}

		@Override
		public double getEquipmentDeflectorFieldProportion() {
			return 0.4;
		}

		@Override
		public double getEquipmentDeflectorStabiliserProportion() {
			return 0.15;
		}

		@Override
		public double getEquipmentEPMShellProportion() {
			return 0.1;
		}

		@Override
		public double getEquipmentEPMAgencyProportion() {
			return 0.05;
		}

		/** Across the board, construction time is 2^27 milliseconds. */
		@Override 
		public long getConstructionTimeMillans(Fleet fleet) { 
			// 134217728 ms is about 37.3 hours. The value does not depend on the fleet passed in.
			return 134217728; 
		}
	}

	public static boolean isPlanetSeedCandidate(VisitablePlanet planet) {
		int temperature = planet.getSurfaceTemperature();
		// Worked cases: a planet at 200 passes, one at 330 fails unless it is remarkable, and a
		// remarkable planet passes at any temperature.
		return (temperature>=200 && temperature<330) || planet.isRemarkable();
	}

	/** Satellites within a temperature range, or remarkable ones, get colonised. */
	public static boolean isSatelliteSeedCandidate(VisitablePlanet satellite) {
		int temperature = satellite.getSurfaceTemperature();
		// The lower bound is 150 here, against 200 for planets, so a body at 170 qualifies as a
		// satellite but not as a planet.
		return (temperature>=150 && temperature<330) || satellite.isRemarkable();
	}

	/**
	 * This indicates whether it makes sense to build a major outpost here:
	 * there must be exactly one star, and the system must not be a hub candidate.
	 */
	public static boolean isMajorOutpostCandidate(SolarModel system) {
		// A single-star system whose primary is one of the types that isHubCandidate accepts
		// becomes a hub instead, so this test holds only for a lone star of any other type.
		return system.getNumberOfStars()==1 && !isHubCandidate(system);
	}

	/**
	 * Whether it makes sense to build a minor outpost here, i.e. the system has no stars.
	 */
	public static boolean isMinorOutpostCandidate(SolarModel system) {
		return system.getNumberOfStars()==0;
	}

	/**
	 * For any system exactly one of the three outpost and hub tests holds. With zero stars only
	 * the minor-outpost test holds, with several stars only this one does, and with one star the
	 * star type decides between hub and major outpost.
	 */
	public static boolean isHubCandidate(SolarModel system) {
		if (system.getNumberOfStars()>1) return true;
		else if (system.getNumberOfStars()>0) {
			// getPrimaryStar is reached only when the star count is at least one.
			switch(system.getPrimaryStar().getStarType()) {
			case B:
			case A:
			case F:
			case G:
			case K:
			case M:
			case Q:
			case E:
				return true;
			default:
				return false;
			}
		} else return false;
	}

}
