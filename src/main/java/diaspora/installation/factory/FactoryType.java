/*
 * Defines the kinds of factory an installation can hold as enum constants. Each constant fixes a
 * display name, a Skill, a FactoryConstructionParameters built from a long value and a list of
 * freight quantities, and two arrays of freight types it may specialize in. The four-argument
 * constructor hands one array to both output fields. So only a constant built with the
 * five-argument form, here Agricultural alone, has design options that differ from its full
 * outputs. Vacant carries null in every field, so each getter returns null for it.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.solar.object.fleet.member.Skill;

public enum FactoryType {
	/**
	 * The construction value here is 32 × 1024 × 1024 = 33,554,432. That is two thirds of the 48 ×
	 * 1024 × 1024 = 50,331,648 used by every other constant that has parameters. The output array
	 * is empty, so this type offers no specialization choices through either getter.
	 */
	Extraction("extraction", Skill.ResourceExtraction, new FactoryConstructionParameters(
			32L * 1024L * 1024L,
			new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 7L),
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 4L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 3L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_TOOLS, 2L),
			new ManifestItem(FreightType.PRODUCTS_DROIDS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SENSORS, 1L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 1L)),
			new FreightType[] {}),
	/**
	 * Lists fourteen REFINED freight types. Through the four-argument constructor, the same array
	 * serves as both the output and the design options.
	 */
	Refinery("refinery", Skill.Refining, new FactoryConstructionParameters(
			48L * 1024L * 1024L,
			new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 7L),
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 4L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 3L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_TOOLS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 2L),
			new ManifestItem(FreightType.PRODUCTS_SENSORS, 1L),
			new ManifestItem(FreightType.PRODUCTS_DROIDS, 1L)),
			new FreightType[]{
					FreightType.REFINED_METALS_FERROUS,
					FreightType.REFINED_METALS_NONFERROUS,
					FreightType.REFINED_METALS_PRECIOUS,
					FreightType.REFINED_INDUSTRIAL,
					FreightType.REFINED_COMPOUNDS_ORGANIC,
					FreightType.REFINED_COMPOUNDS_INORGANIC,
					FreightType.REFINED_WATER,
					FreightType.REFINED_K_FILAMENTS,
					FreightType.REFINED_E_FILAMENTS,
					FreightType.REFINED_Q_FILAMENTS,
					FreightType.REFINED_METALS_RARE,
					FreightType.REFINED_METALS_SUPERHEAVY,
					FreightType.REFINED_GEMSTONES,
					FreightType.REFINED_MINERALS_ORNAMENTAL
			}),
	/**
	 * Needs only three heavy machinery, where most other types need seven, and raises scientific
	 * to three. Its five outputs are all CHEMICALS types.
	 */
	Chemicals("chemicals", Skill.ChemicalEngineering, new FactoryConstructionParameters(
			48L * 1024L * 1024L,
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 4L),
			new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 3L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 3L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 3L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_TOOLS, 2L),
			new ManifestItem(FreightType.PRODUCTS_DROIDS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SENSORS, 1L)),
			new FreightType[]{
					FreightType.CHEMICALS_POLYMERS,
					FreightType.CHEMICALS_PHARMACEUTICALS,
					FreightType.CHEMICALS_MINERALIZED_WATER,
					FreightType.CHEMICALS_FERTILIZER,
					FreightType.CHEMICALS_COMPRESSED_AIR
			}),
	/**
	 * The only constant built with the five-argument constructor: all eleven types may be output,
	 * but new designs may pick only the first four AGRICULTURE types. The seven MERCHANDISE types
	 * left out of the design list are exactly the ones InstallationExtractionParameters.supports
	 * checks against the indigenous life of a linked planet. Its construction list needs no heavy
	 * machinery and asks for six landscaping.
	 */
	Agricultural("agricultural", Skill.Agriculture, new FactoryConstructionParameters(
			48L * 1024L * 1024L,
			new ManifestItem(FreightType.PRODUCTS_LANDSCAPING, 6L),
			new ManifestItem(FreightType.PRODUCTS_LIFE_SUPPORT, 2L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SENSORS, 1L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 1L),
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 1L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 1L),
			new ManifestItem(FreightType.PRODUCTS_TOOLS, 1L),
			new ManifestItem(FreightType.PRODUCTS_DROIDS, 1L)),
			new FreightType[]{
					FreightType.AGRICULTURE_PROTEINS,
					FreightType.AGRICULTURE_FRUIT_VEGETABLES,
					FreightType.AGRICULTURE_GRAINS,
					FreightType.AGRICULTURE_BEVERAGES,
					FreightType.MERCHANDISE_PETS,
					FreightType.MERCHANDISE_SPICES,
					FreightType.MERCHANDISE_FRUIT,
					FreightType.MERCHANDISE_BEVERAGE,
					FreightType.MERCHANDISE_PSYCHOACTIVE,
					FreightType.MERCHANDISE_FLOWERS,
					FreightType.MERCHANDISE_ESSENTIAL_OILS
			},
			new FreightType[]{
					FreightType.AGRICULTURE_PROTEINS,
					FreightType.AGRICULTURE_FRUIT_VEGETABLES,
					FreightType.AGRICULTURE_GRAINS,
					FreightType.AGRICULTURE_BEVERAGES
			}),
	/**
	 * Ten MATERIALS outputs, with one array shared by the output and design options.
	 */
	Materials("materials", Skill.MaterialsScience, new FactoryConstructionParameters(
			48L * 1024L * 1024L,
			new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 7L),
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 4L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 3L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_TOOLS, 2L),
			new ManifestItem(FreightType.PRODUCTS_DROIDS, 1L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 1L),
			new ManifestItem(FreightType.PRODUCTS_SENSORS, 1L)),
			new FreightType[] {
					FreightType.MATERIALS_ALLOYS,
					FreightType.MATERIALS_EXOTICS,
					FreightType.MATERIALS_COMPOSITES,
					FreightType.MATERIALS_SUPERCONDUCTORS,
					FreightType.MATERIALS_SEMICONDUCTORS,
					FreightType.MATERIALS_PLASTICS,
					FreightType.MATERIALS_FABRICS,
					FreightType.MATERIALS_FINISHES,
					FreightType.MATERIALS_SUBSTRATE,
					FreightType.MATERIALS_SOIL
			}),
	/**
	 * Its construction list has six items, leaving out sensors and scientific, and is identical to
	 * the lists of Products and Supplies.
	 */
	Components("components", Skill.ComponentFabrication, new FactoryConstructionParameters(
			48L * 1024L * 1024L,
			new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 7L),
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 4L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 3L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_TOOLS, 2L),
			new ManifestItem(FreightType.PRODUCTS_DROIDS, 2L)),
			new FreightType[] {
					FreightType.COMPONENTS_NANOTECH,
					FreightType.COMPONENTS_ELECTRONICS,
					FreightType.COMPONENTS_FIELD_GENERATORS,
					FreightType.COMPONENTS_INTELLIGENCE_ARRAYS,
					FreightType.COMPONENTS_STRUCTURAL,
					FreightType.COMPONENTS_PLATING,
					FreightType.COMPONENTS_ENCASEMENTS,
					FreightType.COMPONENTS_POWER_CONVERTERS,
					FreightType.COMPONENTS_MECHANICS,
					FreightType.COMPONENTS_ROBOTICS,
					FreightType.COMPONENTS_HYDROPONICS,
					FreightType.COMPONENTS_UPHOLSTERY,
					FreightType.COMPONENTS_CLOTHING
			}),
	/**
	 * The outputs cover every PRODUCTS type named in any construction list in this enum, plus two
	 * MERCHANDISE types.
	 */
	Products("products", Skill.ProductAssembly, new FactoryConstructionParameters(
			48L * 1024L * 1024L,
			new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 7L),
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 4L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 3L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_TOOLS, 2L),
			new ManifestItem(FreightType.PRODUCTS_DROIDS, 2L)),
			new FreightType[] {
					FreightType.PRODUCTS_DROIDS,
					FreightType.PRODUCTS_SOUL_FABRIC,
					FreightType.PRODUCTS_HEAVY_MACHINERY,
					FreightType.PRODUCTS_PREFAB,
					FreightType.PRODUCTS_TOOLS,
					FreightType.PRODUCTS_CONTROL_SYSTEMS,
					FreightType.PRODUCTS_POWER_SUPPLIES,
					FreightType.PRODUCTS_FIELD_PROJECTORS,
					FreightType.PRODUCTS_SENSORS,
					FreightType.PRODUCTS_SCIENTIFIC,
					FreightType.PRODUCTS_COMMUNICATIONS,
					FreightType.PRODUCTS_WARP_INDUCTOR,
					FreightType.PRODUCTS_JUMP_ACTUATOR,
					FreightType.PRODUCTS_WEAPON_SYSTEMS,
					FreightType.PRODUCTS_LIFE_SUPPORT,
					FreightType.PRODUCTS_LANDSCAPING,
					FreightType.PRODUCTS_CONSUMER_ELECTRONICS,
					FreightType.PRODUCTS_FURNISHINGS,
					FreightType.MERCHANDISE_GEMSTONES,
					FreightType.MERCHANDISE_MINERALS_ORNAMENTAL
			}),
	/**
	 * Four SUPPLIES outputs, with the six-item construction list it shares with Components and
	 * Products.
	 */
	Supplies("supplies", Skill.Logistics, new FactoryConstructionParameters(
			48L * 1024L * 1024L,
			new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 7L),
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 4L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 3L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_TOOLS, 2L),
			new ManifestItem(FreightType.PRODUCTS_DROIDS, 2L)),
			new FreightType[]{
					FreightType.SUPPLIES_SPARE_PARTS,
					FreightType.SUPPLIES_REPLENISHMENTS,
					FreightType.SUPPLIES_HULL_REPAIR,
					FreightType.SUPPLIES_FOREIGN_AID
			}),
	/**
	 * The only construction list that calls for field projectors, and it needs four heavy
	 * machinery rather than seven.
	 */
	Munitions("munitions", Skill.OrdnanceFabrication, new FactoryConstructionParameters(
			48L * 1024L * 1024L,
			new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 4L),
			new ManifestItem(FreightType.PRODUCTS_PREFAB, 4L),
			new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 3L),
			new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 3L),
			new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 2L),
			new ManifestItem(FreightType.PRODUCTS_TOOLS, 2L),
			new ManifestItem(FreightType.PRODUCTS_DROIDS, 2L),
			new ManifestItem(FreightType.PRODUCTS_SENSORS, 1L),
			new ManifestItem(FreightType.PRODUCTS_SCIENTIFIC, 1L)),
			new FreightType[]{
					FreightType.MUNITIONS_NOVA,
					FreightType.MUNITIONS_COMPLEX_NOVA,
					FreightType.MUNITIONS_ANTIMATTER,
					FreightType.MUNITIONS_COLLAPSED_ANTIMATTER,
					FreightType.MUNITIONS_MIRROR_FIELD,
					FreightType.MUNITIONS_ABLATIVE_ARMOUR
			}),
	/**
	 * Passes null for skill, parameters and outputs, and the four-argument constructor copies that
	 * null into the design options too. Any code reading these from Vacant must handle null.
	 */
	Vacant("vacant", null, null, null);

	/**
	 * Returned by toString. It is separate from name(), which keeps the constant's identifier,
	 * such as "Refinery".
	 */
	private final String name;
	private final Skill skill;
	private final FactoryConstructionParameters constructionParameters;
	/**
	 * Every specialization a factory of this type may have.
	 */
	private final FreightType[] outputOptions;
	/**
	 * Specializations offered when designing. This is the same array object as outputOptions
	 * unless the five-argument constructor was used.
	 */
	private final FreightType[] designOutputOptions;

	/**
	 * Delegates with the types array passed twice, so both output fields refer to one array.
	 */
	private FactoryType(
			String name,
			Skill skill,
			FactoryConstructionParameters parameters,
			FreightType[] types) {
		this(name, skill, parameters, types, types);
	}

	/**
	 * Stores the arguments as given, with no copying and no null checks.
	 */
	private FactoryType(
			String name,
			Skill skill,
			FactoryConstructionParameters constructionParameters,
			FreightType[] outputOptions,
			FreightType[] designOutputOptions) {
		this.name = name;
		this.skill = skill;
		this.constructionParameters = constructionParameters;
		this.outputOptions = outputOptions;
		this.designOutputOptions = designOutputOptions;
	}

	public Skill getSkill() {
		return skill;
	}

	public FactoryConstructionParameters getConstructionParameters() {
		return constructionParameters;
	}

	/**
	 * @return the set of possible specializations for this factory type.
	 */
	public FreightType[] getOutputOptions() {
		// Hands back the constant's own array, not a copy.
		return outputOptions;
	}

	/**
	 * @return the set of possible specializations for this factory type for new designs.
	 * May be a subset of the output options.
	 */
	public FreightType[] getDesignOutputOptions() {
		// For every constant but Agricultural, this is the very array getOutputOptions returns.
		return designOutputOptions;
	}

	@Override
	public String toString() {
		// Gives the lowercase name, for example "refinery" for Refinery, while name() still gives
		// "Refinery".
		return name;
	}
}
