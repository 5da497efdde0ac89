package diaspora.solar.object.fleet.member;

import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointUtil;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryType;
import diaspora.solar.object.fleet.engagement.DeploymentArea;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds the ship designs of AI factions from a size and proportions instead of module counts.
 * A hull of size s has s cubed real estate modules. The warp drive takes a share set by the
 * propulsion figure, the other equipment a share set by the armour figure, split by the
 * equipment weights (all armour when none are given), and a hull of 10000 modules or more gets a
 * jump drive of a tenth. The rest is split over dock, shipyard, cargo, accommodation, recreation
 * and industry by their weights, and the industry over the factory template. The mounting
 * proportions are scaled up to the hull's hardpoint volume.
 */
public final class MobileHullDesignFactory
{
	/** Extraction with a refinery for its raw output, three to one. */
	public static final List<FactoryDesign> EXTRACTION_REFINERY_FACTORY_TEMPLATE;

	/** A spread of processing and production factories. */
	public static final List<FactoryDesign> MANUFACTURING_FACTORY_TEMPLATE;

	static
	{
		final List<FactoryDesign> extraction = new LinkedList<FactoryDesign>();
		extraction.add(new FactoryDesign(FactoryType.Extraction, 3, null));
		extraction.add(new FactoryDesign(FactoryType.Refinery, 1, null));
		EXTRACTION_REFINERY_FACTORY_TEMPLATE = Collections.unmodifiableList(extraction);

		final List<FactoryDesign> manufacturing = new LinkedList<FactoryDesign>();
		manufacturing.add(new FactoryDesign(FactoryType.Refinery, 2, null));
		manufacturing.add(new FactoryDesign(FactoryType.Chemicals, 1, null));
		manufacturing.add(new FactoryDesign(FactoryType.Materials, 2, null));
		manufacturing.add(new FactoryDesign(FactoryType.Components, 2, null));
		manufacturing.add(new FactoryDesign(FactoryType.Products, 2, null));
		manufacturing.add(new FactoryDesign(FactoryType.Supplies, 1, null));
		MANUFACTURING_FACTORY_TEMPLATE = Collections.unmodifiableList(manufacturing);
	}

	private static final long JUMP_DRIVE_MIN_HULL = 10000;

	private MobileHullDesignFactory()
	{
	}

	/**
	 * @param size the hull size; the hull has size cubed modules
	 * @param propulsion warp drive share is a fifth of this, at most a half
	 * @param armour equipment share besides the drives, at most a half
	 * @param factoryTemplate proportions of the factories, or null for no industry
	 * @param equipment weights of the equipment types, or empty for armour alone
	 * @param exportDemand above 0, the export price is the square of the maintenance times one
	 *            plus this
	 * @param mountingProportions emplacements whose sizes give the proportions of the mountings
	 */
	public static MobileHullDesign createMobileHullDesign(final String uid, final String type, final String typeClass,
			final long size, final double propulsion, final double armour,
			final long dockWeight, final long shipyardWeight, final long cargoWeight,
			final long accommodationWeight, final long recreationWeight, final long industrialWeight,
			final List<FactoryDesign> factoryTemplate, final Map<EquipmentType, ? extends Number> equipment,
			final double exportDemand, final List<Emplacement> mountingProportions,
			final AttributeModel attributes, final Designation designation)
	{
		final long total = Math.max(1, size * size * size);
		final InstallationDesign installationDesign = new InstallationDesign();

		// drives and equipment
		final List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		final long warp = (long) (total * Math.min(0.5, Math.max(0, propulsion) / 5));
		if (warp > 0)
		{
			equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, warp));
		}
		final long jump = total >= JUMP_DRIVE_MIN_HULL ? total / 10 : 0;
		if (jump > 0)
		{
			equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, jump));
		}
		final long equipmentModules = (long) (total * Math.min(0.5, Math.max(0, armour)));
		double weightSum = 0;
		if (equipment != null)
		{
			for (final Number weight : equipment.values())
			{
				weightSum += weight.doubleValue();
			}
		}
		long usedEquipment = 0;
		if (weightSum > 0)
		{
			for (final Map.Entry<EquipmentType, ? extends Number> entry : equipment.entrySet())
			{
				final long modules = (long) (equipmentModules * entry.getValue().doubleValue() / weightSum);
				if (modules > 0)
				{
					equipmentDesigns.add(new EquipmentDesign(entry.getKey(), modules));
					usedEquipment += modules;
				}
			}
		}
		else if (equipmentModules > 0)
		{
			equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, equipmentModules));
			usedEquipment = equipmentModules;
		}
		installationDesign.setEquipmentDesigns(equipmentDesigns);

		// bays, with at least one module of accommodation for the crew
		final long space = Math.max(0, total - warp - jump - usedEquipment - 1);
		final long bayWeights = dockWeight + shipyardWeight + cargoWeight + accommodationWeight + recreationWeight
				+ (factoryTemplate == null ? 0 : industrialWeight);
		long usedSpace = 0;
		if (bayWeights > 0)
		{
			final long dock = share(space, dockWeight, bayWeights);
			final long shipyard = share(space, shipyardWeight, bayWeights);
			final long cargo = share(space, cargoWeight, bayWeights);
			final long accommodation = share(space, accommodationWeight, bayWeights);
			final long recreation = share(space, recreationWeight, bayWeights);
			installationDesign.setDockModules(dock);
			installationDesign.setShipyardModules(shipyard);
			installationDesign.setCargoModules(cargo);
			installationDesign.setAccommodationModules(1 + accommodation);
			installationDesign.setRecreationModules(recreation);
			usedSpace = dock + shipyard + cargo + accommodation + recreation;
			if (factoryTemplate != null)
			{
				usedSpace += addFactories(installationDesign, factoryTemplate, share(space, industrialWeight, bayWeights));
			}
		}
		else
		{
			installationDesign.setAccommodationModules(1);
		}
		installationDesign.setVacantRealEstateModules(space - usedSpace);

		// mountings scaled to the hull
		final MountingList mountings = new MountingList();
		if (mountingProportions != null && !mountingProportions.isEmpty())
		{
			long proportionVolume = 0;
			for (final Emplacement emplacement : mountingProportions)
			{
				proportionVolume += emplacement.getVolume();
			}
			final double scale = proportionVolume <= 0 ? 0
					: (double) HardpointUtil.getHardpointVolume(installationDesign.getRealEstateModules()) / proportionVolume;
			final int countLimit = EquipmentCapabilities.getHullClass(installationDesign.getRequiredVolume()) + 1;
			for (final Emplacement emplacement : mountingProportions)
			{
				if (mountings.size() >= countLimit)
				{
					break;
				}
				final int unitSize = Math.max(1, (int) (emplacement.getUnitSize() * scale));
				mountings.add(new HardpointModel(new Emplacement(emplacement.getType(), unitSize, emplacement.getUnits())));
			}
		}

		final MobileHullDesign design = new MobileHullDesign(uid, type, typeClass, installationDesign, mountings, attributes);
		design.setDesignation(designation);
		design.setDeployment(designation == Designation.Military ? DeploymentArea.Forward : DeploymentArea.Rear);
		if (exportDemand > 0)
		{
			final double maintenance = design.getMaintenanceSCU();
			design.setExportPrice((long) (maintenance * maintenance * (1 + exportDemand)));
		}
		return design;
	}

	private static long share(final long space, final long weight, final long weights)
	{
		return (long) (space * (double) weight / weights);
	}

	/**
	 * Scales the template to the given modules and returns the modules used; factories that would
	 * get no module are left out.
	 */
	private static long addFactories(final InstallationDesign installationDesign, final List<FactoryDesign> template, final long modules)
	{
		long templateModules = 0;
		for (final FactoryDesign design : template)
		{
			templateModules += design.getModules();
		}
		if (templateModules <= 0)
		{
			return 0;
		}
		final List<FactoryDesign> factories = new LinkedList<FactoryDesign>();
		long used = 0;
		for (final FactoryDesign design : template)
		{
			final long factoryModules = modules * design.getModules() / templateModules;
			if (factoryModules > 0)
			{
				factories.add(new FactoryDesign(design.getFactoryType(), factoryModules, design.getSpecialization()));
				used += factoryModules;
			}
		}
		installationDesign.setFactoryDesigns(factories);
		return used;
	}
}
