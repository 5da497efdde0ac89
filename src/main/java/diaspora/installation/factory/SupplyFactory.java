/*
 * Turns components, agricultural goods and chemicals into four supply freight types by giving
 * AbstractFactory its hooks: fixed specialization and cycle times, the factory type, a state copy,
 * and a lookup from an output FreightType to a fixed input recipe. Any FreightType without a
 * recipe gets null, which marks it as not made here.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.time.TimeUtil;

/**
 * Manufactures supply items from components and other goods.
 */
public class SupplyFactory extends AbstractFactory
{
	/**
	 * Switching specialization takes one full day in millans, from TimeUtil, while a cycle uses
	 * the fixed literal below, so the two need not match.
	 */
	private static final long BASE_SPECIALIZATION_TIME_MILLANS = TimeUtil.MILLANS_PER_DAY;

	private static final long BASE_MANUFACTURING_TIME_MILLANS = 8388608L;

	/**
	 * Each recipe's inputs add up to twelve units, the same as its 12L argument: six component
	 * types at two each here; 2+2+2+2+2+1+1 for replenishments; 3+3+2+1+1+1+1 for hull repair;
	 * 1+2+2+2+2+2+1 for foreign aid. Keep that match when changing amounts.
	 */
	private static final ManufacturingParameters PARAMETERS_SpareParts = new ManufacturingParameters(FreightType.SUPPLIES_SPARE_PARTS, 1, 12L, new ManifestItem[] {
			new ManifestItem(FreightType.COMPONENTS_ELECTRONICS, 2L), new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 2L), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 2L),
			new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2L), new ManifestItem(FreightType.COMPONENTS_MECHANICS, 2L), new ManifestItem(FreightType.COMPONENTS_ROBOTICS, 2L) });
	private static final ManufacturingParameters PARAMETERS_Replenishments = new ManufacturingParameters(FreightType.SUPPLIES_REPLENISHMENTS, 1, 12L, new ManifestItem[] {
			new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 2L), new ManifestItem(FreightType.AGRICULTURE_FRUIT_VEGETABLES, 2L), new ManifestItem(FreightType.AGRICULTURE_GRAINS, 2L),
			new ManifestItem(FreightType.AGRICULTURE_PROTEINS, 2L), new ManifestItem(FreightType.AGRICULTURE_BEVERAGES, 2L), new ManifestItem(FreightType.COMPONENTS_CLOTHING, 1L),
			new ManifestItem(FreightType.CHEMICALS_PHARMACEUTICALS, 1L) });
	private static final ManufacturingParameters PARAMETERS_HullRepair = new ManufacturingParameters(FreightType.SUPPLIES_HULL_REPAIR, 1, 12L, new ManifestItem[] {
			new ManifestItem(FreightType.COMPONENTS_STRUCTURAL, 3L), new ManifestItem(FreightType.COMPONENTS_PLATING, 3L), new ManifestItem(FreightType.COMPONENTS_ROBOTICS, 2L),
			new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 1L), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 1L), new ManifestItem(FreightType.COMPONENTS_MECHANICS, 1L),
			new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 1L) });
	private static final ManufacturingParameters PARAMETERS_ForeignAid = new ManufacturingParameters(FreightType.SUPPLIES_FOREIGN_AID, 1, 12L, new ManifestItem[] { new ManifestItem(FreightType.PRODUCTS_DROIDS, 1L),
			new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 2L), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 2L), new ManifestItem(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 2L),
			new ManifestItem(FreightType.COMPONENTS_ROBOTICS, 2L), new ManifestItem(FreightType.COMPONENTS_STRUCTURAL, 2L), new ManifestItem(FreightType.COMPONENTS_PLATING, 1L) });

	/**
	 * Retrieves base time for specialization sequence completion.
	 */
	@Override
	protected long getBaseSpecializationTimeMillans()
	{
		return BASE_SPECIALIZATION_TIME_MILLANS;
	}

	/**
	 * Retrieves base time for one manufacturing cycle.
	 */
	@Override
	protected long getBaseManufacturingTimeMillans()
	{
		return BASE_MANUFACTURING_TIME_MILLANS;
	}

	/**
	 * Retrieves the immutable FactoryType.
	 */
	@Override
	public FactoryType getFactoryType()
	{
		return FactoryType.Supplies;
	}

	/**
	 * Returns an instance of this factory that is representative of the current state of this factory.
	 */
	@Override
	public Factory copy()
	{
		// Only module counts and the desired and current specializations are set on the new
		// instance; any other state keeps the new instance's defaults.
		SupplyFactory factory = new SupplyFactory();
		factory.setModules(modules);
		factory.setSpecifiedModules(specifiedModules);
		factory.setAllocatedModules(allocatedModules);
		factory.setDesiredSpecialization(desiredSpecialization);
		// Desired specialization is set before the current one, the same order the extraction
		// factory uses.
		factory.setSpecialization(getSpecialization());
		return factory;
	}

	/**
	 * Returns key manufacturing details for the provided manufacturable FreightType.
	 */
	@Override
	protected ManufacturingParameters getManufacturingParameters(FreightType freightType)
	{
		// This check is needed because a switch on a null enum throws NullPointerException instead
		// of reaching the default return.
		if (freightType == null)
			return null;

		switch (freightType)
		{
			case SUPPLIES_REPLENISHMENTS:
				return PARAMETERS_Replenishments;
			case SUPPLIES_HULL_REPAIR:
				return PARAMETERS_HullRepair;
			case SUPPLIES_SPARE_PARTS:
				return PARAMETERS_SpareParts;
			case SUPPLIES_FOREIGN_AID:
				return PARAMETERS_ForeignAid;
		}

		// Reached by every FreightType not listed above, such as raw or component types.
		return null;
	}
}
