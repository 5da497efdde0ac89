/*
 * Defines the munitions recipes and base timings, in the same form as the materials factory:
 * static parameter sets, constant timings and a lookup by produced type. Every recipe here yields
 * 6 units per batch and uses 2 field generators and 1 encasement. The recipes differ in their main
 * input and in complexity. Antimatter, Collapsed Antimatter and Ablative Armour also use 4
 * Exotics, a product of the materials factory.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.time.TimeUtil;

public class MunitionsFactory extends AbstractFactory {

	/**
		Base time to specialize a Munitions factory to produce a completely new set of goods.
	*/
	private static final long BASE_SPECIALIZATION_TIME_MILLANS = TimeUtil.MILLANS_PER_DAY;

	/**
		Base time to make one inter-tick-batch of Munitions goods.
	*/
	private static final long BASE_MANUFACTURING_TIME_MILLANS = (1 << 23);

	/**
	 * Nova is the simplest recipe, at complexity 1. It needs 16 K filaments plus the shared field
	 * generators and encasement.
	 */
	private static final ManufacturingParameters PARAMETERS_Nova = new ManufacturingParameters(// Nova Munitions.
		FreightType.MUNITIONS_NOVA, 1, 6,
			new ManifestItem(FreightType.REFINED_K_FILAMENTS, 16),
			new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 2),
			new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));

	private static final ManufacturingParameters PARAMETERS_Antimatter = new ManufacturingParameters(// Antimatter Munitions.
		FreightType.MUNITIONS_ANTIMATTER, 2, 6,
			new ManifestItem(FreightType.REFINED_K_FILAMENTS, 8),
			new ManifestItem(FreightType.MATERIALS_EXOTICS, 4),
			new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 2),
			new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));

	/**
	 * Complex Nova keeps the Nova layout but uses E filaments instead of K filaments, and its
	 * complexity rises from 1 to 6.
	 */
	private static final ManufacturingParameters PARAMETERS_Complex_Nova = new ManufacturingParameters(// Complex Nova Munitions.
		FreightType.MUNITIONS_COMPLEX_NOVA, 6, 6,
			new ManifestItem(FreightType.REFINED_E_FILAMENTS, 16),
			new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 2),
			new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));

	/**
	 * Collapsed Antimatter has the highest complexity, 12, which is six times that of plain
	 * Antimatter. It uses Q filaments where Antimatter uses K filaments.
	 */
	private static final ManufacturingParameters PARAMETERS_Collapsed_Antimatter = new ManufacturingParameters(// Collapsed Antimatter Munitions.
		FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 12, 6,
			new ManifestItem(FreightType.REFINED_Q_FILAMENTS, 8),
			new ManifestItem(FreightType.MATERIALS_EXOTICS, 4),
			new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 2),
			new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));

	/**
	 * Mirror Field uses 16 rare refined metals and no Exotics, at complexity 6.
	 */
	private static final ManufacturingParameters PARAMETERS_Mirror_Field = new ManufacturingParameters(// Mirror Field Munitions.
		FreightType.MUNITIONS_MIRROR_FIELD, 6, 6,
			new ManifestItem(FreightType.REFINED_METALS_RARE, 16),
			new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 2),
			new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));

	/**
	 * Ablative Armour pairs 8 superheavy metals with 4 Exotics, at complexity 4.
	 */
	private static final ManufacturingParameters PARAMETERS_Ablative_Armour = new ManufacturingParameters(// Ablative Armour Munitions.
		FreightType.MUNITIONS_ABLATIVE_ARMOUR, 4, 6,
			new ManifestItem(FreightType.REFINED_METALS_SUPERHEAVY, 8),
			new ManifestItem(FreightType.MATERIALS_EXOTICS, 4),
			new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 2),
			new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1));

	public MunitionsFactory() {
		super();
	}

	@Override
	protected long getBaseSpecializationTimeMillans() {
		return BASE_SPECIALIZATION_TIME_MILLANS;
	}

	@Override
	protected long getBaseManufacturingTimeMillans() {
		// Returns 1 << 23 = 8,388,608 millans, the same base figure the materials factory reports.
		return BASE_MANUFACTURING_TIME_MILLANS;
	}

	@Override
	public FactoryType getFactoryType() {
		return FactoryType.Munitions;
	}

	@Override
	public Factory copy() {
		// The new factory gets this one's module fields and both specializations through the
		// setters. It is returned under the Factory interface type.
		MunitionsFactory other = new MunitionsFactory();
		other.setModules(modules);
		other.setSpecifiedModules(specifiedModules);
		other.setAllocatedModules(allocatedModules);
		other.setDesiredSpecialization(desiredSpecialization);
		other.setSpecialization(this.getSpecialization());
		return other;
	}

	@Override
	protected ManufacturingParameters getManufacturingParameters(FreightType type) {
		// Both a null type and any type outside these six cases give null.
		if (type == null)
			return null;
		switch (type) {
			case MUNITIONS_ANTIMATTER:
				return PARAMETERS_Antimatter;
			case MUNITIONS_NOVA:
				return PARAMETERS_Nova;
			case MUNITIONS_COLLAPSED_ANTIMATTER:
				return PARAMETERS_Collapsed_Antimatter;
			case MUNITIONS_COMPLEX_NOVA:
				return PARAMETERS_Complex_Nova;
			case MUNITIONS_MIRROR_FIELD:
				return PARAMETERS_Mirror_Field;
			case MUNITIONS_ABLATIVE_ARMOUR:
				return PARAMETERS_Ablative_Armour;
			default:
				return null;
		}
	}
}
