/*
 * Holds the product factory's fixed recipe book and hands it to the AbstractFactory logic through
 * the overridden hooks. Each recipe is a static ManufacturingParameters shared by every
 * ProductFactory instance. A recipe names an output freight type, two integers and a list of
 * inputs given as ManifestItem(type, quantity). getManufacturingParameters picks the recipe for a
 * requested output type, and the two time getters supply this factory's base durations. Besides
 * the PRODUCTS_ types, it also turns REFINED_ gemstones and ornamental minerals, which
 * RefineryFactory produces, into merchandise. copy builds a new instance carrying this one's
 * modules and specialization state.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;

public class ProductFactory extends AbstractFactory {
	/**
	 * At 16,777,216 millans, the specialization base is exactly twice the manufacturing base below
	 * (8,388,608).
	 */
	private static final long	BASE_SPECIALIZATION_TIME_MILLANS	= 0x1000000L;	// 2^24
	private static final long	BASE_MANUFACTURING_TIME_MILLANS		= 0x800000L;	// 2^23
	/**
	 * Prefab, for example, consumes 6 structural, 3 finishes, 2 plating and 1 encasement, which is
	 * 12 input units. Every PRODUCTS_ recipe except Landscaping includes exactly one
	 * COMPONENTS_ENCASEMENTS.
	 */
	private static final ManufacturingParameters	PARAMETERS_Prefab				= new ManufacturingParameters(FreightType.PRODUCTS_PREFAB,				1, 12, new ManifestItem(FreightType.COMPONENTS_STRUCTURAL, 6), new ManifestItem(FreightType.MATERIALS_FINISHES, 3), new ManifestItem(FreightType.COMPONENTS_PLATING, 2), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_Droids				= new ManufacturingParameters(FreightType.PRODUCTS_DROIDS,				12, 12, new ManifestItem(FreightType.COMPONENTS_ROBOTICS, 6), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 4), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 1), new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 1), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	/**
	 * SoulFabric has the largest first integer of any recipe here, 16; Prefab and Landscaping have
	 * the smallest, 1.
	 */
	private static final ManufacturingParameters	PARAMETERS_SoulFabric			= new ManufacturingParameters(FreightType.PRODUCTS_SOUL_FABRIC,			16, 12, new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 8), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 3), new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 3), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_HeavyMachinery		= new ManufacturingParameters(FreightType.PRODUCTS_HEAVY_MACHINERY,		8, 12, new ManifestItem(FreightType.COMPONENTS_ROBOTICS, 4), new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 3), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 3), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_Tools				= new ManufacturingParameters(FreightType.PRODUCTS_TOOLS,				6, 12, new ManifestItem(FreightType.COMPONENTS_MECHANICS, 5), new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 3), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 3), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 1), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	/**
	 * Control systems take 10 intelligence arrays, the largest single input quantity among the
	 * product recipes.
	 */
	private static final ManufacturingParameters	PARAMETERS_Control				= new ManufacturingParameters(FreightType.PRODUCTS_CONTROL_SYSTEMS,		5, 12, new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 10), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 2), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_PowerSupplies		= new ManufacturingParameters(FreightType.PRODUCTS_POWER_SUPPLIES,		5, 12, new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 8), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2), new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 2), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_FieldProjectors		= new ManufacturingParameters(FreightType.PRODUCTS_FIELD_PROJECTORS,	5, 12, new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 8), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 2), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_Sensors				= new ManufacturingParameters(FreightType.PRODUCTS_SENSORS,				7, 12, new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 5), new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 4), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 3), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_Scientific			= new ManufacturingParameters(FreightType.PRODUCTS_SCIENTIFIC,			5, 12, new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 5), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 4), new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 3), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_Communications		= new ManufacturingParameters(FreightType.PRODUCTS_COMMUNICATIONS,		4, 12, new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 5), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 5), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_Warp					= new ManufacturingParameters(FreightType.PRODUCTS_WARP_INDUCTOR,		8, 12, new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 6), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 4), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_Jump					= new ManufacturingParameters(FreightType.PRODUCTS_JUMP_ACTUATOR,		12, 12, new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 8), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 3), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_Weapons				= new ManufacturingParameters(FreightType.PRODUCTS_WEAPON_SYSTEMS,		9, 12, new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 4), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 4), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1), new ManifestItem(FreightType.COMPONENTS_ROBOTICS, 1));
	/**
	 * LifeSupport has the longest input list, seven kinds. With Landscaping, it is one of only two
	 * recipes here that draw on CHEMICALS_ freight.
	 */
	private static final ManufacturingParameters	PARAMETERS_LifeSupport			= new ManufacturingParameters(FreightType.PRODUCTS_LIFE_SUPPORT,		5, 12, new ManifestItem(FreightType.COMPONENTS_MECHANICS, 2), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 2), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2), new ManifestItem(FreightType.COMPONENTS_HYDROPONICS, 2), new ManifestItem(FreightType.COMPONENTS_NANOTECH, 2), new ManifestItem(FreightType.CHEMICALS_COMPRESSED_AIR, 1), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	/**
	 * Landscaping uses only materials and chemicals, with no components and no encasement:
	 * 5+4+2+2+1 gives 14 input units.
	 */
	private static final ManufacturingParameters	PARAMETERS_Landscaping			= new ManufacturingParameters(FreightType.PRODUCTS_LANDSCAPING,			1, 12, new ManifestItem(FreightType.MATERIALS_SUBSTRATE, 5), new ManifestItem(FreightType.MATERIALS_SOIL, 4), new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 2), new ManifestItem(FreightType.MATERIALS_FINISHES, 2), new ManifestItem(FreightType.CHEMICALS_COMPRESSED_AIR, 1));
	private static final ManufacturingParameters	PARAMETERS_ConsumerElectronics	= new ManufacturingParameters(FreightType.PRODUCTS_CONSUMER_ELECTRONICS,5, 12, new ManifestItem(FreightType.COMPONENTS_ELECTRONICS, 8), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 3), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 1), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	private static final ManufacturingParameters	PARAMETERS_Furnishings			= new ManufacturingParameters(FreightType.PRODUCTS_FURNISHINGS,			3, 12, new ManifestItem(FreightType.COMPONENTS_STRUCTURAL, 4), new ManifestItem(FreightType.COMPONENTS_UPHOLSTERY, 3), new ManifestItem(FreightType.COMPONENTS_ELECTRONICS, 1), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));
	/**
	 * Each of the two merchandise recipes takes a single input of 12 units of a REFINED_ type.
	 * They use 2 for the second integer, where every product recipe uses 12.
	 */
	private static final ManufacturingParameters	PARAMETERS_Gemstones			= new ManufacturingParameters(FreightType.MERCHANDISE_GEMSTONES,		5, 2, new ManifestItem(FreightType.REFINED_GEMSTONES, 12));
	private static final ManufacturingParameters	PARAMETERS_Ornamental			= new ManufacturingParameters(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL,		5, 2, new ManifestItem(FreightType.REFINED_MINERALS_ORNAMENTAL, 12));

	/**
	 * Returning the constant through an override lets each factory kind supply its own base
	 * duration to the shared superclass logic.
	 */
	@Override
	protected long getBaseSpecializationTimeMillans() {
		return BASE_SPECIALIZATION_TIME_MILLANS;
	}
	@Override
	protected long getBaseManufacturingTimeMillans() {
		return BASE_MANUFACTURING_TIME_MILLANS;
	}
	
	/**
	 * Reports the Products kind for this subclass; RefineryFactory reports Refinery instead.
	 */
	@Override
	public FactoryType getFactoryType() {
		return FactoryType.Products;
	}
	
	/**
	 * Creates a fresh factory and passes it the same module sets and desired specialization by
	 * their field references. It reads the current specialization through its getter.
	 */
	@Override
	public Factory copy() {
		ProductFactory copy = new ProductFactory();
		copy.setModules(modules);
		copy.setSpecifiedModules(specifiedModules);
		copy.setAllocatedModules(allocatedModules);
		copy.setDesiredSpecialization(desiredSpecialization);
		copy.setSpecialization(this.getSpecialization());
		return copy;
	}
	
	/**
	 * Looks up the recipe for an output type. The objects returned are the shared static
	 * constants, so every ProductFactory yields the identical instance for a given type.
	 */
	@Override
	protected ManufacturingParameters getManufacturingParameters(FreightType type) {
		// Guarding null first returns no recipe, instead of the NullPointerException that a switch
		// on a null enum throws.
		if ( type == null ) {
			return null;
		}
		// The cases map one-to-one onto the recipe constants above. A recipe that is declared but
		// not listed here can never be selected.
		switch ( type ) {
			case PRODUCTS_COMMUNICATIONS:
				return PARAMETERS_Communications;
			case PRODUCTS_CONSUMER_ELECTRONICS:
				return PARAMETERS_ConsumerElectronics;
			case PRODUCTS_CONTROL_SYSTEMS:
				return PARAMETERS_Control;
			case PRODUCTS_DROIDS:
				return PARAMETERS_Droids;
			case PRODUCTS_FIELD_PROJECTORS:
				return PARAMETERS_FieldProjectors;
			case PRODUCTS_FURNISHINGS:
				return PARAMETERS_Furnishings;
			case PRODUCTS_HEAVY_MACHINERY:
				return PARAMETERS_HeavyMachinery;
			case PRODUCTS_LANDSCAPING:
				return PARAMETERS_Landscaping;
			case PRODUCTS_LIFE_SUPPORT:
				return PARAMETERS_LifeSupport;
			case PRODUCTS_POWER_SUPPLIES:
				return PARAMETERS_PowerSupplies;
			case PRODUCTS_PREFAB:
				return PARAMETERS_Prefab;
			case PRODUCTS_WARP_INDUCTOR:
				return PARAMETERS_Warp;
			case PRODUCTS_JUMP_ACTUATOR:
				return PARAMETERS_Jump;
			case PRODUCTS_SCIENTIFIC:
				return PARAMETERS_Scientific;
			case PRODUCTS_SENSORS:
				return PARAMETERS_Sensors;
			case PRODUCTS_SOUL_FABRIC:
				return PARAMETERS_SoulFabric;
			case PRODUCTS_TOOLS:
				return PARAMETERS_Tools;
			case PRODUCTS_WEAPON_SYSTEMS:
				return PARAMETERS_Weapons;
			// Merchandise
			case MERCHANDISE_GEMSTONES:
				// Merchandise types sit in the same switch, so this factory can be asked for them
				// alongside the PRODUCTS_ types.
				return PARAMETERS_Gemstones;
			case MERCHANDISE_MINERALS_ORNAMENTAL:
				return PARAMETERS_Ornamental;
			// Any other type, including every RAW_ type and every REFINED_ type, gives null,
			// meaning this factory has no recipe for it.
			default:
				return null;
		}
	}

}
