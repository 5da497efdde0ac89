/*
 * Defines the recipes a materials factory can produce and the two base timings it reports through
 * the AbstractFactory hooks. Each materials freight type maps to one static
 * ManufacturingParameters, which getManufacturingParameters returns. A null type, or any type
 * outside this table, gives null. Some recipes use this factory's own products as inputs:
 * Composites take Alloys and Exotics, and Finishes take Composites.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.time.TimeUtil;

public class MaterialsFactory extends AbstractFactory {

	/**
		Base time to specialize a Materials factory to produce a completely new set of goods.
	*/
	private static final long BASE_SPECIALIZATION_TIME_MILLANS = TimeUtil.MILLANS_PER_DAY;

	/**
		Base time to make one inter-tick-batch of Materials goods.
	*/
	private static final long BASE_MANUFACTURING_TIME_MILLANS = (1 << 23);

	/**
	 * The arguments are type, complexity, batch output, then inputs. One Alloys batch yields 8
	 * units from 6 ferrous, 5 nonferrous and 2 precious refined metals plus 1 organic compound, at
	 * complexity 5.
	 */
	private static final ManufacturingParameters PARAMETERS_Alloys = new ManufacturingParameters(// Alloys.
		FreightType.MATERIALS_ALLOYS, 5, 8,
			new ManifestItem(FreightType.REFINED_METALS_FERROUS, 6),
			new ManifestItem(FreightType.REFINED_METALS_NONFERROUS, 5),
			new ManifestItem(FreightType.REFINED_METALS_PRECIOUS, 2),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 1));

	/**
	 * Exotics and Composites share the highest complexity here, 8. An Exotics batch yields only 4
	 * units from 14 input units.
	 */
	private static final ManufacturingParameters PARAMETERS_Exotics = new ManufacturingParameters(// Exotics.
		FreightType.MATERIALS_EXOTICS, 8, 4,
			new ManifestItem(FreightType.REFINED_K_FILAMENTS, 4),
			new ManifestItem(FreightType.REFINED_INDUSTRIAL, 3),
			new ManifestItem(FreightType.REFINED_METALS_NONFERROUS, 3),
			new ManifestItem(FreightType.REFINED_METALS_FERROUS, 2),
			new ManifestItem(FreightType.REFINED_METALS_PRECIOUS, 2));

	/**
	 * This recipe takes 5 Alloys and 1 Exotics, both made by this factory, so producing it draws
	 * on stock of two other recipes in this table.
	 */
	private static final ManufacturingParameters PARAMETERS_Composites = new ManufacturingParameters(// Composites.
		FreightType.MATERIALS_COMPOSITES, 8, 6,
			new ManifestItem(FreightType.MATERIALS_ALLOYS, 5),
			new ManifestItem(FreightType.REFINED_INDUSTRIAL, 3),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 2),
			new ManifestItem(FreightType.MATERIALS_EXOTICS, 1),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 1));

	/**
	 * Superconductors yield 4 units per batch from 11 input units, most of them refined industrial
	 * goods.
	 */
	private static final ManufacturingParameters PARAMETERS_Superconductors = new ManufacturingParameters(// Superconductors.
		FreightType.MATERIALS_SUPERCONDUCTORS, 6, 4,
			new ManifestItem(FreightType.REFINED_INDUSTRIAL, 6),
			new ManifestItem(FreightType.REFINED_METALS_PRECIOUS, 2),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2),
			new ManifestItem(FreightType.REFINED_METALS_NONFERROUS, 1));

	private static final ManufacturingParameters PARAMETERS_Semiconductors = new ManufacturingParameters(// Semiconductors.
		FreightType.MATERIALS_SEMICONDUCTORS, 4, 6,
			new ManifestItem(FreightType.REFINED_METALS_NONFERROUS, 5),
			new ManifestItem(FreightType.REFINED_INDUSTRIAL, 2),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2));

	/**
	 * Plastics and Fabrics both rest mainly on polymers, 8 and 7 units, and share complexity 2.
	 * Fabrics yield one more unit per batch.
	 */
	private static final ManufacturingParameters PARAMETERS_Plastics = new ManufacturingParameters(// Plastics.
		FreightType.MATERIALS_PLASTICS, 2, 6,
			new ManifestItem(FreightType.CHEMICALS_POLYMERS, 8),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 1),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 1));

	private static final ManufacturingParameters PARAMETERS_Fabrics = new ManufacturingParameters(// Fabrics.
		FreightType.MATERIALS_FABRICS, 2, 7,
			new ManifestItem(FreightType.CHEMICALS_POLYMERS, 7),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 1));

	/**
	 * Finishes use 1 Composites unit. That makes them depend on a recipe that itself needs Alloys
	 * and Exotics, even though Finishes have the lowest complexity, 1.
	 */
	private static final ManufacturingParameters PARAMETERS_Finishes = new ManufacturingParameters(// Finishes.
		FreightType.MATERIALS_FINISHES, 1, 10,
			new ManifestItem(FreightType.REFINED_INDUSTRIAL, 7),
			new ManifestItem(FreightType.CHEMICALS_POLYMERS, 3),
			new ManifestItem(FreightType.MATERIALS_COMPOSITES, 1),
			new ManifestItem(FreightType.REFINED_WATER, 1),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 1));

	/**
	 * Substrate and Soil yield 12 units per batch, the largest output in this table, each at
	 * complexity 1.
	 */
	private static final ManufacturingParameters PARAMETERS_Substrate = new ManufacturingParameters(// Substrate.
		FreightType.MATERIALS_SUBSTRATE, 1, 12,
			new ManifestItem(FreightType.REFINED_INDUSTRIAL, 10),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 1),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 1));

	private static final ManufacturingParameters PARAMETERS_Soil = new ManufacturingParameters(// Soil.
		FreightType.MATERIALS_SOIL, 1, 12,
			new ManifestItem(FreightType.REFINED_INDUSTRIAL, 6),
			new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 2),
			new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2));

	public MaterialsFactory() {
		super();
	}

	@Override
	protected long getBaseSpecializationTimeMillans() {
		return BASE_SPECIALIZATION_TIME_MILLANS;
	}

	@Override
	protected long getBaseManufacturingTimeMillans() {
		// Returns 1 << 23 = 8,388,608 millans, the same base figure whichever recipe is active.
		return BASE_MANUFACTURING_TIME_MILLANS;
	}

	@Override
	public FactoryType getFactoryType() {
		return FactoryType.Materials;
	}

	@Override
	public Factory copy() {
		// Builds a new factory and passes this one's modules, specified modules, allocated
		// modules, desired specialization and current specialization through the setters. Whether
		// the module data ends up shared or duplicated depends on those setters.
		MaterialsFactory other = new MaterialsFactory();
		other.setModules(modules);
		other.setSpecifiedModules(specifiedModules);
		other.setAllocatedModules(allocatedModules);
		other.setDesiredSpecialization(desiredSpecialization);
		other.setSpecialization(this.getSpecialization());
		return other;
	}

	@Override
	protected ManufacturingParameters getManufacturingParameters(FreightType type) {
		// Both a null type and the default branch give null, so a null result means this factory
		// has no recipe for that type.
		if (type == null)
			return null;
		switch (type) {
			case MATERIALS_ALLOYS:
				return PARAMETERS_Alloys;
			case MATERIALS_FINISHES:
				return PARAMETERS_Finishes;
			case MATERIALS_COMPOSITES:
				return PARAMETERS_Composites;
			case MATERIALS_EXOTICS:
				return PARAMETERS_Exotics;
			case MATERIALS_FABRICS:
				return PARAMETERS_Fabrics;
			case MATERIALS_PLASTICS:
				return PARAMETERS_Plastics;
			case MATERIALS_SEMICONDUCTORS:
				return PARAMETERS_Semiconductors;
			case MATERIALS_SOIL:
				return PARAMETERS_Soil;
			case MATERIALS_SUBSTRATE:
				return PARAMETERS_Substrate;
			case MATERIALS_SUPERCONDUCTORS:
				return PARAMETERS_Superconductors;
			default:
				return null;
		}
	}
}
