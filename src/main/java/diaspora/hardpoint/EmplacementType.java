/*
 * Lists the emplacement kinds, each with a display name and the construction parameters used to
 * cost it. Every kind has the same base time, TimeUtil.MILLANS_PER_DAY, and needs one unit of a
 * single product per unit of volume. Only the product differs between kinds.
 */
package diaspora.hardpoint;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.installation.equipment.EquipmentConstructionParameters;
import diaspora.time.TimeUtil;

/**
 * The kinds of hardpoint emplacement. Each takes a display name and its construction parameters:
 * the base construction time and the materials needed per unit of emplacement volume. Saved by
 * name.
 */
public enum EmplacementType {
	/**
	 * Declaration order matters, because Emplacement.compareTo sorts by type through the enum
	 * order, so moving a constant reorders emplacements. Example: antimatter with 2 units of size
	 * 800 has volume 1600, and Emplacement.getMaterials multiplies this weapon systems item by
	 * 1600.
	 */
	NovaEmission("nova emission", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_WEAPON_SYSTEMS, 1))),
	AntiMatter("antimatter", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_WEAPON_SYSTEMS, 1))),
	PhysicalDissociator("physical dissociator", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_WEAPON_SYSTEMS, 1))),
	ElectroMagnetic("electromagnetic", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 1))),
	ElectroMagneticProtection("EM protection", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 1))),
	DeflectorStabiliser("deflector stabiliser", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 1))),
	Sensor("sensor", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_SENSORS, 1))),
	Extractor("extractor", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 1))),
	Infrastructure("infrastructure", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_PREFAB, 1))),
	Warp("warp", new EquipmentConstructionParameters(TimeUtil.MILLANS_PER_DAY, new ManifestItem(FreightType.PRODUCTS_WARP_INDUCTOR, 1)));

	/**
	 * This is the display name, not the constant's identifier. toString returns it, so lookups by
	 * constant must use name() and valueOf.
	 */
	private final String name;
	private final EquipmentConstructionParameters constructionParameters;

	private EmplacementType(String name, EquipmentConstructionParameters constructionParameters) {
		this.name = name;
		this.constructionParameters = constructionParameters;
	}

	public EquipmentConstructionParameters getConstructionParameters() {
		return constructionParameters;
	}

	@Override
	public String toString() {
		return name;
	}
}
