/*
 * Lists the kinds of facility, each paired with a display tag, the skill it uses, its construction
 * parameters and the proficiencies it may specialize in. The constants are fixed when the class
 * loads, and the getters return these stored values as they are. Vacant is the empty slot and
 * carries null for skill, parameters and options, so callers must handle null from every getter on
 * it. toString gives the lowercase tag rather than the constant's name.
 */
package diaspora.installation.research;

import diaspora.faction.Proficiency;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.solar.object.fleet.member.Skill;

public enum FacilityType {

	/**
	 * The first parameter evaluates as an int to 48 × 1,048,576 = 50,331,648, well inside int
	 * range. The eight manifest items add up to 4+2+2+5+2+2+2+1 = 20 units. The option list holds
	 * 24 proficiencies.
	 */
	Incremental("incremental", 	Skill.ResearchOperations, 
			new FacilityConstructionParameters(
				48 * 1024 * 1024,
				// Products: prefab, heavy machinery, power supplies, scientific, control systems, tools, droids, sensors
				new ManifestItem(FreightType.PRODUCTS_PREFAB, 4),
				new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 2),
				new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 2),
				new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 5),
				new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2),
				new ManifestItem(FreightType.PRODUCTS_TOOLS, 2),
				new ManifestItem(FreightType.PRODUCTS_DROIDS, 2),
				new ManifestItem(FreightType.PRODUCTS_SENSORS, 1)),
			new Proficiency[]{
				Proficiency.AntiMatterYield,
				Proficiency.ArmourAntiMatterResistance,				
				Proficiency.ArmourNovaResistance,
				Proficiency.ArmourStrength,
				Proficiency.DeflectorAntiMatterResistance,
				Proficiency.DeflectorDissociatorResistance,
				Proficiency.DeflectorNovaResistance,
				Proficiency.DeflectorStrength,
				Proficiency.DeflectorStabilization,
				Proficiency.DissociatorYield,
				Proficiency.EMYield,
				Proficiency.EPMAgency,
				Proficiency.EPMStrength,
				Proficiency.Evasion,
				Proficiency.ExtractionYield,
				Proficiency.FleetCoordination,
				Proficiency.HullAntiMatterResistance,
				Proficiency.HullDissociatorResistance,
				Proficiency.HullNovaResistance,
				Proficiency.HullArchitecture,
				Proficiency.JumpRange,
				Proficiency.NovaYield,
				Proficiency.Targetting,
				Proficiency.WarpAcceleration}),
	/**
	 * Matches Incremental in cost and options and differs only in tag and skill. These are
	 * separate copies, so editing one constant's list or manifest leaves the other unchanged.
	 */
	Xenoanalysis("xenoanalysis", Skill.Xenoanalysis, 
			new FacilityConstructionParameters(
				48 * 1024 * 1024,
				new ManifestItem(FreightType.PRODUCTS_PREFAB, 4),
				new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 2),
				new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 2),
				new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 5),
				new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2),
				new ManifestItem(FreightType.PRODUCTS_TOOLS, 2),
				new ManifestItem(FreightType.PRODUCTS_DROIDS, 2),
				new ManifestItem(FreightType.PRODUCTS_SENSORS, 1)),
			new Proficiency[]{
				Proficiency.AntiMatterYield,
				Proficiency.ArmourAntiMatterResistance,				
				Proficiency.ArmourNovaResistance,
				Proficiency.ArmourStrength,
				Proficiency.DeflectorAntiMatterResistance,
				Proficiency.DeflectorDissociatorResistance,
				Proficiency.DeflectorNovaResistance,
				Proficiency.DeflectorStrength,
				Proficiency.DeflectorStabilization,
				Proficiency.DissociatorYield,
				Proficiency.EMYield,
				Proficiency.EPMAgency,
				Proficiency.EPMStrength,
				Proficiency.Evasion,
				Proficiency.ExtractionYield,
				Proficiency.FleetCoordination,
				Proficiency.HullAntiMatterResistance,
				Proficiency.HullDissociatorResistance,
				Proficiency.HullNovaResistance,
				Proficiency.HullArchitecture,
				Proficiency.JumpRange,
				Proficiency.NovaYield,
				Proficiency.Targetting,
				Proficiency.WarpAcceleration}),
	/**
	 * getSpecializationOptions returns null here, not an empty array, so iterating over it without
	 * a check throws.
	 */
	Vacant("vacant", null, null, null);

	/**
	 * This tag is what toString returns. It differs in case from the constant name, so
	 * valueOf("incremental") throws, while valueOf("Incremental") works.
	 */
	private final String name;
	private final Skill skill;
	private final FacilityConstructionParameters constructionParameters;
	/**
	 * Each constant keeps its own array. The getter returns this same array, so a caller that
	 * writes into it changes what every later caller sees.
	 */
	private final Proficiency[] specializationOptions;

	private FacilityType(String name, Skill s, FacilityConstructionParameters constructionParameters, Proficiency[] specializationOptions) {
		this.name = name;
		this.skill = s;
		this.constructionParameters = constructionParameters;
		this.specializationOptions = specializationOptions;
	}
	
	public Skill getSkill() {
		return this.skill;
	}
	
	public FacilityConstructionParameters getConstructionParameters() {
		return this.constructionParameters;
	}

	public Proficiency[] getSpecializationOptions() {
		return this.specializationOptions;
	}

	/**
	 * Overrides only the text form. name() and ordinal() still reflect the constant as declared.
	 */
	@Override
	public String toString() {
		return this.name;
	}

}
