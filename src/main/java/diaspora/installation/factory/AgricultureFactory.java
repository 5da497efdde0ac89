/*
 * Models an agricultural factory that turns mineralized water, fertilizer and other inputs into
 * farm staples and, depending on the planet its fleet is linked to, into planet-specific
 * merchandise. Recipes are fixed per output type and looked up by freight type, while the base
 * class reaches timing, factory type and recipes through the overridden hooks. Merchandise is
 * gated by the indigenous life of the planet linked to the installation's fleet. supportsOutput
 * applies that rule both when listing manufacturing options and when producing output, so a
 * specialization whose life is absent yields no output.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.resource.IndigenousLife;
import diaspora.solar.object.Planet;
import diaspora.solar.object.VisitablePlanet;
import diaspora.time.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AgricultureFactory extends AbstractFactory {
    
    private static final long BASE_SPECIALIZATION_TIME_MILLANS = TimeUtil.MILLANS_PER_DAY;
    /**
     * Manufacturing takes eight times the specialization time, which is one day of millans, so the
     * base manufacturing time is eight days of millans.
     */
    private static final long BASE_MANUFACTURING_TIME_MILLANS = 8 * BASE_SPECIALIZATION_TIME_MILLANS;
    
    /**
     * The four staple recipes all pass 1 and 4 as their numeric settings. Each merchandise recipe
     * passes its own first value and 1 as the second, followed by the input manifest it consumes.
     */
    private static final ManufacturingParameters PARAMETERS_Beverages = new ManufacturingParameters(FreightType.AGRICULTURE_BEVERAGES, 1, 4, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 12),
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    private static final ManufacturingParameters PARAMETERS_FruitVegetables = new ManufacturingParameters(FreightType.AGRICULTURE_FRUIT_VEGETABLES, 1, 4, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 14),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    private static final ManufacturingParameters PARAMETERS_Grains = new ManufacturingParameters(FreightType.AGRICULTURE_GRAINS, 1, 4, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 14),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    private static final ManufacturingParameters PARAMETERS_Proteins = new ManufacturingParameters(FreightType.AGRICULTURE_PROTEINS, 1, 4, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 14),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    private static final ManufacturingParameters PARAMETERS_AromaticBeverage = new ManufacturingParameters(FreightType.MERCHANDISE_BEVERAGE, 4, 1, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 12),
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    /**
     * Exotic pets is the only recipe that consumes this factory's own staples (fruit and
     * vegetables, proteins, grains) plus pharmaceuticals, so it depends on those being produced or
     * supplied first.
     */
    private static final ManufacturingParameters PARAMETERS_ExoticPets = new ManufacturingParameters(FreightType.MERCHANDISE_PETS, 14, 1, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 6),
                    new ManifestItem(FreightType.CHEMICALS_PHARMACEUTICALS, 1),
                    new ManifestItem(FreightType.AGRICULTURE_FRUIT_VEGETABLES, 3),
                    new ManifestItem(FreightType.AGRICULTURE_PROTEINS, 3),
                    new ManifestItem(FreightType.AGRICULTURE_GRAINS, 3)});
    
    private static final ManufacturingParameters PARAMETERS_DelectableFruit = new ManufacturingParameters(FreightType.MERCHANDISE_FRUIT, 3, 1, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 12),
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    private static final ManufacturingParameters PARAMETERS_IndigenousSpices = new ManufacturingParameters(FreightType.MERCHANDISE_SPICES, 5, 1, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 12),
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    private static final ManufacturingParameters PARAMETERS_Flowers = new ManufacturingParameters(FreightType.MERCHANDISE_FLOWERS, 5, 1, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 12),
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    private static final ManufacturingParameters PARAMETERS_EssentialOils = new ManufacturingParameters(FreightType.MERCHANDISE_ESSENTIAL_OILS, 5, 1, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 12),
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    private static final ManufacturingParameters PARAMETERS_Psychoactive = new ManufacturingParameters(FreightType.MERCHANDISE_PSYCHOACTIVE, 2, 1, new ManifestItem[]{ 
                    new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 12),
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 2),
                    new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2)});
    
    protected long getBaseSpecializationTimeMillans() {
        return BASE_SPECIALIZATION_TIME_MILLANS;
    }
    
    protected long getBaseManufacturingTimeMillans() {
        return BASE_MANUFACTURING_TIME_MILLANS;
    }
    
    public FactoryType getFactoryType() {
        return FactoryType.Agricultural;
    }
    
    /**
     * Builds a fresh factory of the same kind carrying this one's modules, specified and allocated
     * modules, desired specialization and current specialization, each passed through its setter.
     */
    public Factory copy() {
        AgricultureFactory newFactory = new AgricultureFactory();
        newFactory.setModules(this.modules);
        newFactory.setSpecifiedModules(this.specifiedModules);
        newFactory.setAllocatedModules(this.allocatedModules);
        newFactory.setDesiredSpecialization(this.desiredSpecialization);
        newFactory.setSpecialization(this.getSpecialization());
        return newFactory;
    }
    
    /**
     * Maps a freight type to its static recipe. A null input and any type not listed here, such as
     * a chemicals type, give null.
     */
    protected ManufacturingParameters getManufacturingParameters(FreightType type) {
        if (null == type) {
            return null;
        }
        switch (type) {
        case AGRICULTURE_BEVERAGES:
            return PARAMETERS_Beverages;
        case AGRICULTURE_FRUIT_VEGETABLES:
            return PARAMETERS_FruitVegetables;
        case AGRICULTURE_GRAINS:
            return PARAMETERS_Grains;
        case AGRICULTURE_PROTEINS:
            return PARAMETERS_Proteins;
        case MERCHANDISE_BEVERAGE:
            return PARAMETERS_AromaticBeverage;
        case MERCHANDISE_PETS:
            return PARAMETERS_ExoticPets;
        case MERCHANDISE_PSYCHOACTIVE:
            return PARAMETERS_Psychoactive;
        case MERCHANDISE_SPICES:
            return PARAMETERS_IndigenousSpices;
        case MERCHANDISE_FRUIT:
            return PARAMETERS_DelectableFruit;
        case MERCHANDISE_FLOWERS:
            return PARAMETERS_Flowers;
        case MERCHANDISE_ESSENTIAL_OILS:
            return PARAMETERS_EssentialOils;
        }
        
        return null;
    }
    
    /**
     * Returns true only when the planet is a VisitablePlanet whose indigenous life collection
     * contains the given kind. A null planet or any other planet subtype gives false.
     */
    private static final boolean hasLife(final Planet planet, final IndigenousLife life) {
        if (null == planet) {
            return false;
        } else if (planet instanceof VisitablePlanet) {
            return  ((VisitablePlanet)planet).getIndigenousLife().contains(life);
        }
        else
            return false;
    }
    
    /**
     * Produces nothing when the current specialization is not allowed at the linked planet or no
     * recipe resolves. Otherwise the quantity is inputBatches times the recipe's batch output; for
     * example, 3 batches of a recipe whose batch output is 4 give 12 units.
     */
    protected FreightItem getOutput(long inputBatches, final List<FreightItem> input) {
        // The specialization check comes first, so a merchandise output whose life is absent from
        // the linked planet stops production even though its recipe exists.
        if (!supportsOutput(this.getSpecialization())) {
            return null;
        }
        final ManufacturingParameters manufacturingParameters = this.getManufacturingParameters();
        if (null == manufacturingParameters) {
            return null;
        }
        return new FreightItem(manufacturingParameters.getType(), inputBatches * manufacturingParameters.getBatchOutput());
    }
    
    private boolean supportsOutput(FreightType type) {
        // The planet is reached through installation, container and fleet on every call, so the
        // factory must already be attached to an installation before output or options are
        // requested.
        final Planet location = this.getInstallation().getInstallationContainer().getFleet().getLinkedPlanet();
        switch (type) {
        case MERCHANDISE_BEVERAGE:
            return hasLife(location, IndigenousLife.BEVERAGE);
        case MERCHANDISE_PETS:
            return hasLife(location, IndigenousLife.PETS);
        case MERCHANDISE_PSYCHOACTIVE:
            return hasLife(location, IndigenousLife.PSYCHOACTIVE);
        case MERCHANDISE_SPICES:
            return hasLife(location, IndigenousLife.SPICE);
        case MERCHANDISE_FRUIT:
            return hasLife(location, IndigenousLife.FRUIT);
        case MERCHANDISE_FLOWERS:
            return hasLife(location, IndigenousLife.FLOWERS);
        case MERCHANDISE_ESSENTIAL_OILS:
            return hasLife(location, IndigenousLife.OILS);
        // Staples and any other non-merchandise type are allowed regardless of location.
        default:
            return true;
        }
    }
    
    /**
     * Filters the output options of the agricultural factory type through supportsOutput, keeping
     * their order. At a planet whose life includes only FRUIT, the only merchandise type kept is
     * MERCHANDISE_FRUIT, while non-merchandise options all stay.
     */
    public FreightType[] getManufacturingOptions() {
        this.getInstallation().getInstallationContainer().getFleet().getLinkedPlanet();
        final List<FreightType> l = new ArrayList<FreightType>();
        for (FreightType type : getFactoryType().getOutputOptions())
            if (supportsOutput(type))
                l.add(type);
        return l.toArray(new FreightType[l.size()]);
    }
}
