/*
 * Holds fixed data for the privateer faction, built once in static initializers that run in source
 * order: five attribute levels, a set of proficiency values, seven skill levels and one base
 * template. Each map is filled before the model that wraps it is built: SKILLS before SKILL_MODEL,
 * and defaultAttributes before ATTRIBUTES. The template returns ATTRIBUTES from its
 * attribute-model getter. Base templates are found by their template ID through a sorted map that
 * holds only the one station template.
 */
package diaspora.storyline.classic.factions.privateer;

import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Proficiency;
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
import java.util.TreeMap;

public class PrivateerGroupStaticData {
	
	/**
	 * Used only to build ATTRIBUTES; each of the five attributes put below gets level 12.
	 */
	private static final EnumMap<Attribute, AttributeLevel> defaultAttributes = new EnumMap<Attribute, AttributeLevel>(Attribute.class);
	public static final AttributeModel ATTRIBUTES;
	static {
		defaultAttributes.put(Attribute.Perception, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Reaction, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Prediction, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Planning, new AttributeLevel(12));
		defaultAttributes.put(Attribute.Creativity, new AttributeLevel(12));
		ATTRIBUTES = new StaticAttributeModel(defaultAttributes);
	}

	public static final FactionKnowledge factionKnowledge;
	static {
		// Most proficiencies get 1.05, and JumpRange and WarpAcceleration get 1.2. Targetting,
		// Evasion, FleetCoordination and HullArchitecture are passed integer literals (8, 8, 250,
		// 30) instead of factors near 1.
		factionKnowledge = new DefaultFactionKnowledge();
		factionKnowledge.set(Proficiency.AntiMatterYield, 1.05d);
		factionKnowledge.set(Proficiency.NovaYield, 1.05d);
		factionKnowledge.set(Proficiency.EMYield, 1.05d);
		factionKnowledge.set(Proficiency.DissociatorYield, 1.05d);
		factionKnowledge.set(Proficiency.Targetting, 8);
		factionKnowledge.set(Proficiency.Evasion, 8);
		factionKnowledge.set(Proficiency.FleetCoordination, 250);
		factionKnowledge.set(Proficiency.ArmourAntiMatterResistance, 1.05d);
		factionKnowledge.set(Proficiency.ArmourNovaResistance, 1.05d);
		factionKnowledge.set(Proficiency.ArmourStrength, 1.05d);
		factionKnowledge.set(Proficiency.DeflectorDissociatorResistance, 1.05d);
		factionKnowledge.set(Proficiency.DeflectorAntiMatterResistance, 1.05d);
		factionKnowledge.set(Proficiency.DeflectorNovaResistance, 1.05d);
		factionKnowledge.set(Proficiency.DeflectorStabilization, 1.05d);
		factionKnowledge.set(Proficiency.DeflectorStrength, 1.05d);
		factionKnowledge.set(Proficiency.EPMAgency, 1.05d);
		factionKnowledge.set(Proficiency.EPMStrength, 1.05d);
		factionKnowledge.set(Proficiency.HullArchitecture, 30);
		factionKnowledge.set(Proficiency.HullAntiMatterResistance, 1.05d);
		factionKnowledge.set(Proficiency.HullNovaResistance, 1.05d);
		factionKnowledge.set(Proficiency.HullDissociatorResistance, 1.05d);
		factionKnowledge.set(Proficiency.JumpRange, 1.2d);
		factionKnowledge.set(Proficiency.WarpAcceleration, 1.2d);
		factionKnowledge.set(Proficiency.ExtractionYield, 1d);
	}
		
	/**
	 * Only the seven skills put below are in this map. The next static block reads it to build
	 * SKILL_MODEL, which works because static blocks run top to bottom.
	 */
	private static EnumMap<Skill, SkillLevel> SKILLS = new EnumMap<Skill, SkillLevel>(Skill.class);

	static {
		SKILLS.put(Skill.Construction, new SkillLevel(70));
		SKILLS.put(Skill.Command, new SkillLevel(50));
		SKILLS.put(Skill.Barrage, new SkillLevel(75));
		SKILLS.put(Skill.Evasion, new SkillLevel(75));
		SKILLS.put(Skill.DeflectorModulation, new SkillLevel(75));
		SKILLS.put(Skill.EM, new SkillLevel(75));
		SKILLS.put(Skill.EPM, new SkillLevel(75));
	}
	/**
	 * Package-private and assigned once, in the static block below, from the filled SKILLS map.
	 */
	static final SkillModel SKILL_MODEL;
	
	static {
		SKILL_MODEL = new StaticSkillModel(SKILLS);
	}
	
	/**
	 * Returns the same shared model on every call, so callers must not rely on
	 * getting a fresh instance.
	 */
	public static SkillModel getSkillModel() {
		return SKILL_MODEL;
	}
	

	/**
	 * The one base template in this class. The seven top-level shares add up to 1.0: recreation
	 * .1, industrial .2, shipyard .15, equipment .1, cargo .3, dock .05 and accommodation .1. The
	 * five equipment sub-shares also add up to 1.0: .15 + .4 + .3 + .1 + .05.
	 */
	static final LightweightBaseTemplate STATION_BELT_TEMPLATE = new LightweightBaseTemplate() {
		@Override public double getRecreationProportion() { return .1d; }
		@Override public double getIndustrialProportion() { return .2d; }
		@Override public double getShipyardProportion() { return .15d; }
		@Override public double getEquipmentProportion() { return .1d; }
		// Returns the same time for every fleet, and the fleet argument is not read.
		@Override public long getConstructionTimeMillans(Fleet fleet) { return 167772160L; }
		@Override public double getEquipmentDeflectorStabiliserProportion() { return 0.15d; }
		@Override public double getEquipmentDeflectorFieldProportion() { return 0.4d; }
		@Override public double getEquipmentArmourProportion() { return 0.3d; }
		@Override public double getEquipmentEPMShellProportion() { return 0.1d; }
		@Override public double getEquipmentEPMAgencyProportion() { return .05d; }
		@Override public double getCargoProportion() { return 0.3d; }
		@Override public double getDockProportion() { return 0.05d; }
		@Override public double getAccommodationProportion() { return 0.1d; }
		@Override public String getTemplateID() { return "Privateer/Station/Manufacturing"; }
		@Override public String getType() { return "Station"; }
		@Override public Designation getDesignation() { return Designation.Manufacturing; }
		// Returns the shared ATTRIBUTES model, so every base from this template uses the same
		// attribute levels of 12.
		@Override public AttributeModel getAttributeModel() { return ATTRIBUTES; }
		@Override public String getTypeClass() { return "Camp"; }
		// Ignores the base passed in, so every base built from this template is named the same.
		@Override public String getName(LightweightBaseFleetMember base) { return "Outpost"; }
	};
	private static final Map<String, LightweightBaseTemplate> BASE_TEMPLATES;
	
	static {
		// The key comes from getTemplateID, so a lookup with "Privateer/Station/Manufacturing"
		// finds STATION_BELT_TEMPLATE.
		BASE_TEMPLATES = new TreeMap<String, LightweightBaseTemplate>();
		BASE_TEMPLATES.put(STATION_BELT_TEMPLATE.getTemplateID(), STATION_BELT_TEMPLATE);
	}
	
	/**
	 * Returns null for any ID not in the map. A null ID makes the TreeMap throw
	 * NullPointerException, because it uses natural String ordering.
	 */
	static LightweightBaseTemplate getBaseTemplate(final String templateId) {
		return BASE_TEMPLATES.get(templateId);
	}


}
