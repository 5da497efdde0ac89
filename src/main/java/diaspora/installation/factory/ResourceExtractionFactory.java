package diaspora.installation.factory;

import diaspora.faction.Faction;
import diaspora.faction.Proficiency;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.renderer.Efficiency;
import diaspora.resource.ResourceZone;
import diaspora.solar.SolarModel;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Extracts raw resources from the resource zones of the installation's container.
 */
public class ResourceExtractionFactory extends AbstractFactory
{
	/**
	 * 2^23 millans, the same as one manufacturing cycle.
	 */
	private static final long BASE_SPECIALIZATION_TIME_MILLANS = 8388608L;

	/**
	 * Also used directly in getOutput to turn the per-millan yield into the amount for a cycle.
	 */
	private static final long BASE_MANUFACTURING_TIME_MILLANS = 8388608L;

	/** Fractional remainder from last extraction cycle. */
	private double remainder = 0.0d;

	/**
	 * The resource zone from which extraction is currently being performed, or null if there is none.
	 */
	private ResourceZone currentResourceZone;

	/** Encapsulates effectiveness of the current extraction operation. */
	private Efficiency currentEfficiency = new Efficiency(0.0d);

	// Manufacturing parameters.
	// Only the FreightType is used, as output is calculated from the abundance of the resource at the given resource zone.
	private static final ManufacturingParameters PARAMETERS_Ferrous = new ManufacturingParameters(FreightType.RAW_METALS_FERROUS, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_NonFerrous = new ManufacturingParameters(FreightType.RAW_METALS_NONFERROUS, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_Precious = new ManufacturingParameters(FreightType.RAW_METALS_PRECIOUS, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_Rare = new ManufacturingParameters(FreightType.RAW_METALS_RARE, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_SuperHeavy = new ManufacturingParameters(FreightType.RAW_METALS_SUPERHEAVY, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_Inorganic = new ManufacturingParameters(FreightType.RAW_COMPOUNDS_INORGANIC, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_Organic = new ManufacturingParameters(FreightType.RAW_COMPOUNDS_ORGANIC, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_Water = new ManufacturingParameters(FreightType.RAW_WATER, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_Industrial = new ManufacturingParameters(FreightType.RAW_INDUSTRIAL, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_K_Filaments = new ManufacturingParameters(FreightType.RAW_K_FILAMENTS, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_Q_Filaments = new ManufacturingParameters(FreightType.RAW_Q_FILAMENTS, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_E_Filaments = new ManufacturingParameters(FreightType.RAW_E_FILAMENTS, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_Gemstones = new ManufacturingParameters(FreightType.RAW_GEMSTONES, "Output depends on resource abundance");
	private static final ManufacturingParameters PARAMETERS_Ornamental = new ManufacturingParameters(FreightType.RAW_MINERALS_ORNAMENTAL, "Output depends on resource abundance");

	/**
	 * Performs superclass recovery, then restores the current resource zone and extraction efficiency for the current specialization.
	 */
	@Override
	public void recover()
	{
		super.recover();

		FreightType specialization = getSpecialization();
		if (specialization != null)
		{
			// The zone is looked up again after recovery because it is not restored by the
			// superclass. When there is no specialization, or no zone is found, the efficiency
			// keeps its last value.
			currentResourceZone = installation.getInstallationContainer().getResourceZone(specialization);
			if (currentResourceZone != null)
				currentEfficiency.setEfficiency(currentResourceZone.getExtractionRateModifier());
		}
	}

	/**
	 * Returns the FreightTypes at the originating resource zones.
	 */
	@Override
	public FreightType[] getManufacturingOptions()
	{
		// A mobile container may offer several zones. A TreeSet removes duplicate freight types
		// and returns them in sorted order.
		if (installation.getInstallationContainer().isMobile())
		{
			Collection<ResourceZone> resourceZones = installation.getInstallationContainer().getResourceZones();
			if (resourceZones != null)
			{
				Set<FreightType> options = new TreeSet<FreightType>();
				for (ResourceZone resourceZone : resourceZones)
				{
					// Collection of sorted, unique values.
					options.add(resourceZone.getFreightType());
				}
				return options.toArray(new FreightType[options.size()]);
			}
			// An empty array, never null, is returned when no zones are known.
			return new FreightType[0];
		}
		else
		{
			// A non-mobile container has at most one zone, so at most one option is offered.
			ResourceZone resourceZone = installation.getInstallationContainer().getResourceZone();
			if (resourceZone != null)
				// Array of one element.
				return new FreightType[] { resourceZone.getFreightType() };

			return new FreightType[0];
		}
	}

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
	 * For this factory, always returns null, as no input ManifestItems are required.
	 */
	@Override
	public List<ManifestItem> getManufacturingManifest()
	{
		// Callers must handle a null manifest for this factory type.
		return null;
	}

	private static final double TEST_RATIO = 250;

	/**
	 * Calculates output from the module count, the fleet member's dredge factor, the resource zone extraction modifier and the squared abundance,
	 * scaled by the faction's extraction yield proficiency. Fractional output is carried over to the next cycle.
	 */
	@Override
	protected FreightItem getOutput(long manufactureMillans, List<FreightItem> manifest)
	{
		// Reads the field into a local so that the null check and every later use refer to the
		// same zone.
		ResourceZone currentResourceZone = this.currentResourceZone;
		// Without a zone or chosen parameters this cycle produces nothing.
		if (currentResourceZone == null || manufacturingParameters == null)
			return null;

		double dredgeFactor = installation.getInstallationContainer().getFleetMember().getDredgeFactor();
		// Scales with module count, so 250 modules give a multiplier of 1.0.
		double primaryMultiplier = modules / TEST_RATIO;
		double secondaryMultiplier = Math.min(primaryMultiplier, dredgeFactor);

		double resourceZoneModifier = currentResourceZone.getExtractionRateModifier();
		// Output grows with the square of abundance. The dredge factor only caps the second
		// multiplier, so the combined factor lies between primaryMultiplier and twice
		// primaryMultiplier. For example, 500 modules give 2.0, and with a dredge factor of 0.5
		// the combined factor is 2.5.
		double insaneHack = currentResourceZone.getAbundance() * currentResourceZone.getAbundance() * resourceZoneModifier * (primaryMultiplier + secondaryMultiplier);

		double divisor = 1.2E08;
		double yield = insaneHack / divisor;

		// Registers current efficiency for reference.
		currentEfficiency.setEfficiency(resourceZoneModifier);

		// Whole units are extracted and the fraction is carried into the next cycle, so slow
		// yields still add up over time. For example, a remainder of 0.4 plus a cycle yield of 2.9
		// gives 3.3: 3 units are extracted and 0.3 is kept.
		double extraction = remainder + yield * BASE_MANUFACTURING_TIME_MILLANS;
		long truncatedExtraction = (long) extraction;
		remainder = extraction - truncatedExtraction;

		// The zone manager is told the same truncated amount that is taken from the zone below, so
		// both agree on what was removed.
		context.getResourceZoneManager().extract(currentResourceZone, truncatedExtraction);

		// Defaults to an unscaled yield when the fleet has no faction.
		double multiplier = 1d;
		Faction faction = installation.getInstallationContainer().getFleet().getFaction();
		if (faction != null)
		{
			multiplier = faction.getFactionKnowledge().get(Proficiency.ExtractionYield).doubleValue();
		}

		// The faction's proficiency scales the freight produced, not the amount removed from the
		// zone.
		return currentResourceZone.extract(truncatedExtraction, multiplier);
	}

	/**
	 * Retrieves current nominal product output to extraction rate efficiency.
	 */
	@Override
	public Efficiency getEfficiency()
	{
		return currentEfficiency;
	}

	/**
	 * Updates the extraction remainder.
	 */
	public void setRemainder(double remainder)
	{
		this.remainder = remainder;
	}

	/**
	 * Retrieves the extraction remainder.
	 */
	public double getRemainder()
	{
		return remainder;
	}

	/**
	 * Retrieves the immutable FactoryType.
	 */
	@Override
	public FactoryType getFactoryType()
	{
		return FactoryType.Extraction;
	}

	/**
	 * Updates the current resource zone for the current specialization and returns whether one is available.
	 */
	@Override
	protected boolean preManufacture()
	{
		FreightType specialization = getSpecialization();
		if (specialization == null)
			return false;

		// Re-resolved every cycle because the container's zone for the specialization may change
		// between cycles.
		ResourceZone resourceZone = installation.getInstallationContainer().getResourceZone(specialization);
		if (resourceZone == null)
		{
			currentResourceZone = null;
		}
		else
		{
			currentResourceZone = resourceZone;
		}

		// Manufacturing proceeds only when a zone exists.
		if (currentResourceZone == null)
			return false;

		return true;
	}

	protected void clearSpecialization()
	{
		if (getSpecialization() != null)
		{
			// The desired specialization is cleared as well, so the factory does not switch back
			// to the old type.
			desiredSpecialization = null;
			setSpecialization(null);
			// The buffer is checked after the specialization changes and before listeners are
			// notified.
			checkBuffer();
			fireTaskUpdated();
		}
	}


	/**
	 * Notifies the storyline of mining by the installation's faction in its solar system.
	 */
	@Override
	protected void periManufacture()
	{
		super.periManufacture();

		Faction faction = installation.getInstallationContainer().getFaction();
		SolarModel solarModel = installation.getInstallationContainer().getSolarModel();
		// The storyline is notified only when both the faction and the solar system are known.
		if (solarModel != null && faction != null)
		{
			context.getStoryline().factionMining(faction, solarModel);
		}
	}

	/**
	 * Returns whether the resource zone for the current specialization is still the one being extracted from.
	 */
	@Override
	protected boolean postManufacture()
	{
		FreightType specialization = getSpecialization();
		if (specialization == null)
			return false;
		ResourceZone resourceZone = installation.getInstallationContainer().getResourceZone(specialization);
		// Compared by identity: if the zone was replaced during the cycle, the result is false
		// even when the freight type is unchanged.
		if (resourceZone != null && resourceZone == currentResourceZone)
			return true;

		return false;
	}

	/**
	 * Returns an instance of this factory that is representative of the current state of this factory.
	 */
	@Override
	public Factory copy()
	{
		// Only module counts and specializations are copied. The remainder, current zone and
		// efficiency start fresh in the copy.
		ResourceExtractionFactory factory = new ResourceExtractionFactory();
		factory.setModules(modules);
		factory.setSpecifiedModules(specifiedModules);
		factory.setAllocatedModules(allocatedModules);
		factory.setDesiredSpecialization(desiredSpecialization);
		factory.setSpecialization(getSpecialization());
		return factory;
	}

	/**
	 * Returns key manufacturing details for the provided manufacturable FreightType.
	 */
	@Override
	protected ManufacturingParameters getManufacturingParameters(FreightType freightType)
	{
		if (freightType == null)
			return null;

		// Each raw type maps to its own parameters. Types not listed yield null, which getOutput
		// treats as nothing to produce.
		switch (freightType)
		{
			case RAW_INDUSTRIAL:
				return PARAMETERS_Industrial;
			case RAW_COMPOUNDS_INORGANIC:
				return PARAMETERS_Inorganic;
			case RAW_COMPOUNDS_ORGANIC:
				return PARAMETERS_Organic;
			case RAW_METALS_FERROUS:
				return PARAMETERS_Ferrous;
			case RAW_METALS_NONFERROUS:
				return PARAMETERS_NonFerrous;
			case RAW_METALS_PRECIOUS:
				return PARAMETERS_Precious;
			case RAW_METALS_RARE:
				return PARAMETERS_Rare;
			case RAW_METALS_SUPERHEAVY:
				return PARAMETERS_SuperHeavy;
			case RAW_K_FILAMENTS:
				return PARAMETERS_K_Filaments;
			case RAW_Q_FILAMENTS:
				return PARAMETERS_Q_Filaments;
			case RAW_E_FILAMENTS:
				return PARAMETERS_E_Filaments;
			case RAW_WATER:
				return PARAMETERS_Water;
			case RAW_GEMSTONES:
				return PARAMETERS_Gemstones;
			case RAW_MINERALS_ORNAMENTAL:
				return PARAMETERS_Ornamental;
		}

		return null;
	}
}
