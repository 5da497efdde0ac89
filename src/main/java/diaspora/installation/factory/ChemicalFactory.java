/*
 * Defines a chemical factory that turns refined water and refined organic and inorganic compounds
 * into compressed air, fertilizer, mineralized water, pharmaceuticals and polymers. It supplies
 * fixed recipes, timing constants and its factory type through the protected and public hooks it
 * overrides. Its fertilizer, mineralized water and pharmaceuticals appear as inputs in the
 * agricultural recipes.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;

public class ChemicalFactory extends AbstractFactory {

    private static final long BASE_SPECIALIZATION_TIME_MILLANS = 8388608L;
    /**
     * Manufacturing time equals specialization time here, unlike the agricultural factory's
     * eightfold ratio.
     */
    private static final long BASE_MANUFACTURING_TIME_MILLANS = BASE_SPECIALIZATION_TIME_MILLANS;

    /**
     * Recipes draw only on refined water and refined compounds, and the numeric pair after the
     * output type differs per product.
     */
    private static final ManufacturingParameters PARAMETERS_CompressedAir = new ManufacturingParameters(FreightType.CHEMICALS_COMPRESSED_AIR, 2, 12, 
            new ManifestItem[] { 
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 10), 
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 1),
                    new ManifestItem(FreightType.REFINED_WATER, 1) });
    
    private static final ManufacturingParameters PARAMETERS_Fertilizer = new ManufacturingParameters(FreightType.CHEMICALS_FERTILIZER, 2, 6, 
            new ManifestItem[] { 
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 8), 
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 4)});
    
    private static final ManufacturingParameters PARAMETERS_MineralizedWater = new ManufacturingParameters(FreightType.CHEMICALS_MINERALIZED_WATER, 1, 12, 
            new ManifestItem[] { 
                    new ManifestItem(FreightType.REFINED_WATER, 11), 
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 1)});
    
    private static final ManufacturingParameters PARAMETERS_Pharmaceuticals = new ManufacturingParameters(FreightType.CHEMICALS_PHARMACEUTICALS, 7, 4, 
            new ManifestItem[] { 
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 6), 
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 6),
                    new ManifestItem(FreightType.REFINED_WATER, 1) });
    
    private static final ManufacturingParameters PARAMETERS_Polymers = new ManufacturingParameters(FreightType.CHEMICALS_POLYMERS, 4, 4, 
            new ManifestItem[] { 
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_ORGANIC, 6), 
                    new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 5)});
    
    protected long getBaseSpecializationTimeMillans() {
        return BASE_SPECIALIZATION_TIME_MILLANS;
    }
    
    protected long getBaseManufacturingTimeMillans() {
        return BASE_MANUFACTURING_TIME_MILLANS;
    }
    
    public FactoryType getFactoryType() {
        return FactoryType.Chemicals;
    }
    
    /**
     * Builds a new chemical factory with the same modules, specified and allocated modules,
     * desired specialization and current specialization as this one, each passed through its
     * setter.
     */
    public Factory copy() {
        ChemicalFactory newFactory = new ChemicalFactory();
        newFactory.setModules(this.modules);
        newFactory.setSpecifiedModules(this.specifiedModules);
        newFactory.setAllocatedModules(this.allocatedModules);
        newFactory.setDesiredSpecialization(this.desiredSpecialization);
        newFactory.setSpecialization(this.getSpecialization());
        return newFactory;
    }
    
    /**
     * Only the five chemical types resolve to a recipe. A null input or any other freight type,
     * such as an agricultural one, gives null.
     */
    protected ManufacturingParameters getManufacturingParameters(FreightType type) {
        if (null == type) {
            return null;
        }
        switch (type) {
        case CHEMICALS_COMPRESSED_AIR:
            return PARAMETERS_CompressedAir;
        case CHEMICALS_FERTILIZER:
            return PARAMETERS_Fertilizer;
        case CHEMICALS_MINERALIZED_WATER:
            return PARAMETERS_MineralizedWater;
        case CHEMICALS_PHARMACEUTICALS:
            return PARAMETERS_Pharmaceuticals;
        case CHEMICALS_POLYMERS:
            return PARAMETERS_Polymers;
        }
        
        return null;
    }
}
