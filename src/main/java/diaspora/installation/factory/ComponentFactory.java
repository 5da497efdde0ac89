/*
 * Supplies the component-tier production data for a factory: fixed base times for re-specializing
 * and for manufacturing, and one ManufacturingParameters recipe per component FreightType, each
 * listing its inputs as ManifestItem entries. The inherited factory machinery calls the overridden
 * getters to get these times and, for a chosen FreightType, the matching recipe; types outside the
 * component list get null. Recipes are built once as static constants and shared by every
 * ComponentFactory. copy() builds a fresh instance that carries over the module counts and
 * specialization state.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;

public class ComponentFactory extends AbstractFactory {

    /**
     * 16 × 1024 × 1024 = 16,777,216 millans, twice the manufacturing base below, and returned
     * unchanged by getBaseSpecializationTimeMillans.
     */
    private static final long BASE_SPECIALIZATION_TIME_MILLANS = 16L * 1024L * 1024L * 1L;
    /**
     * 8 × 1024 × 1024 = 8,388,608 millans, returned unchanged by getBaseManufacturingTimeMillans.
     */
    private static final long BASE_MANUFACTURING_TIME_MILLANS = 8L * 1024L * 1024L * 1L;
    /**
     * Each recipe names its output type first and its inputs last. Several inputs are themselves
     * outputs of this same table: Clothing needs Electronics, which needs Nanotech, which is made
     * only from materials and a refined compound. Following the inputs through the table finds no
     * component that depends on itself, directly or indirectly.
     */
    private static final ManufacturingParameters PARAMETERS_Clothing = new ManufacturingParameters(FreightType.COMPONENTS_CLOTHING, 1, 12L, new ManifestItem[]{new ManifestItem(FreightType.MATERIALS_FABRICS, 10L), new ManifestItem(FreightType.MATERIALS_PLASTICS, 1L), new ManifestItem(FreightType.COMPONENTS_ELECTRONICS, 1L)});
    private static final ManufacturingParameters PARAMETERS_Electronics = new ManufacturingParameters(FreightType.COMPONENTS_ELECTRONICS, 2, 12L, new ManifestItem[]{new ManifestItem(FreightType.COMPONENTS_NANOTECH, 5L), new ManifestItem(FreightType.MATERIALS_SEMICONDUCTORS, 3L), new ManifestItem(FreightType.MATERIALS_SUPERCONDUCTORS, 3L), new ManifestItem(FreightType.MATERIALS_PLASTICS, 1L)});
    private static final ManufacturingParameters PARAMETERS_Encasements = new ManufacturingParameters(FreightType.COMPONENTS_ENCASEMENTS, 1, 12L, new ManifestItem[]{new ManifestItem(FreightType.MATERIALS_ALLOYS, 6L), new ManifestItem(FreightType.MATERIALS_PLASTICS, 5L), new ManifestItem(FreightType.MATERIALS_COMPOSITES, 1L)});
    /**
     * Unlike its siblings, whose third argument is 12, this recipe passes 10.
     */
    private static final ManufacturingParameters PARAMETERS_FieldGenerators = new ManufacturingParameters(FreightType.COMPONENTS_FIELD_GENERATORS, 4, 10L, new ManifestItem[]{new ManifestItem(FreightType.MATERIALS_EXOTICS, 5L), new ManifestItem(FreightType.COMPONENTS_ELECTRONICS, 6L), new ManifestItem(FreightType.COMPONENTS_NANOTECH, 2L), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1L)});
    private static final ManufacturingParameters PARAMETERS_Hydroponics = new ManufacturingParameters(FreightType.COMPONENTS_HYDROPONICS, 1, 12L, new ManifestItem[]{new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 3L), new ManifestItem(FreightType.CHEMICALS_MINERALIZED_WATER, 3L), new ManifestItem(FreightType.MATERIALS_SUBSTRATE, 2L), new ManifestItem(FreightType.CHEMICALS_FERTILIZER, 2L)});
    private static final ManufacturingParameters PARAMETERS_IntelligenceArrays = new ManufacturingParameters(FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 4, 12L, new ManifestItem[]{new ManifestItem(FreightType.COMPONENTS_ELECTRONICS, 8L), new ManifestItem(FreightType.COMPONENTS_NANOTECH, 3L), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1L)});
    private static final ManufacturingParameters PARAMETERS_Mechanics = new ManufacturingParameters(FreightType.COMPONENTS_MECHANICS, 1, 12L, new ManifestItem[]{new ManifestItem(FreightType.MATERIALS_COMPOSITES, 6L), new ManifestItem(FreightType.COMPONENTS_NANOTECH, 4L), new ManifestItem(FreightType.MATERIALS_ALLOYS, 3L), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 2L)});
    private static final ManufacturingParameters PARAMETERS_Nanotech = new ManufacturingParameters(FreightType.COMPONENTS_NANOTECH, 3, 12L, new ManifestItem[]{new ManifestItem(FreightType.MATERIALS_COMPOSITES, 3L), new ManifestItem(FreightType.MATERIALS_SUPERCONDUCTORS, 3L), new ManifestItem(FreightType.MATERIALS_SEMICONDUCTORS, 2L), new ManifestItem(FreightType.MATERIALS_ALLOYS, 2L), new ManifestItem(FreightType.REFINED_COMPOUNDS_INORGANIC, 1L), new ManifestItem(FreightType.MATERIALS_PLASTICS, 1L)});
    private static final ManufacturingParameters PARAMETERS_Plating = new ManufacturingParameters(FreightType.COMPONENTS_PLATING, 1, 12L, new ManifestItem[]{new ManifestItem(FreightType.MATERIALS_COMPOSITES, 8L), new ManifestItem(FreightType.MATERIALS_ALLOYS, 3L), new ManifestItem(FreightType.MATERIALS_EXOTICS, 1L)});
    /**
     * Power Converters draw on Field Generators, and Robotics below draws on Power Converters and
     * Mechanics, giving the deepest chain: Robotics, Power Converters, Field Generators,
     * Electronics, Nanotech.
     */
    private static final ManufacturingParameters PARAMETERS_PowerConverters = new ManufacturingParameters(FreightType.COMPONENTS_POWER_CONVERTERS, 2, 12L, new ManifestItem[]{new ManifestItem(FreightType.COMPONENTS_FIELD_GENERATORS, 5L), new ManifestItem(FreightType.COMPONENTS_ELECTRONICS, 5L), new ManifestItem(FreightType.COMPONENTS_NANOTECH, 1L), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1L)});
    private static final ManufacturingParameters PARAMETERS_Robotics = new ManufacturingParameters(FreightType.COMPONENTS_ROBOTICS, 2, 12L, new ManifestItem[]{new ManifestItem(FreightType.COMPONENTS_ELECTRONICS, 4L), new ManifestItem(FreightType.COMPONENTS_MECHANICS, 3L), new ManifestItem(FreightType.COMPONENTS_POWER_CONVERTERS, 2L), new ManifestItem(FreightType.COMPONENTS_NANOTECH, 2L), new ManifestItem(FreightType.COMPONENTS_ENCASEMENTS, 1L)});
    private static final ManufacturingParameters PARAMETERS_Structural = new ManufacturingParameters(FreightType.COMPONENTS_STRUCTURAL, 1, 12L, new ManifestItem[]{new ManifestItem(FreightType.MATERIALS_COMPOSITES, 6L), new ManifestItem(FreightType.MATERIALS_ALLOYS, 4L), new ManifestItem(FreightType.MATERIALS_PLASTICS, 2L)});
    /**
     * The only recipe with a single input.
     */
    private static final ManufacturingParameters PARAMETERS_Upholstery = new ManufacturingParameters(FreightType.COMPONENTS_UPHOLSTERY, 1, 12L, new ManifestItem[]{new ManifestItem(FreightType.MATERIALS_FABRICS, 12L)});

    /**
     * Returns the fixed constant, so every ComponentFactory reports the same base time whatever
     * its modules or specialization.
     */
    @Override
    protected long getBaseSpecializationTimeMillans() {
        return BASE_SPECIALIZATION_TIME_MILLANS;
    }

    @Override
    protected long getBaseManufacturingTimeMillans() {
        return BASE_MANUFACTURING_TIME_MILLANS;
    }

    @Override
    public FactoryType getFactoryType() {
        return FactoryType.Components;
    }

    /**
     * Only these five values are transferred, and anything else the new instance holds stays as
     * its constructor leaves it. The setters receive the same module counts and FreightType
     * references held by this instance.
     */
    @Override
    public Factory copy() {
        ComponentFactory factory = new ComponentFactory();
        factory.setModules(modules);
        factory.setSpecifiedModules(specifiedModules);
        factory.setAllocatedModules(allocatedModules);
        factory.setDesiredSpecialization(desiredSpecialization);
        factory.setSpecialization(getSpecialization());
        return factory;
    }

    /**
     * Maps each of the thirteen component FreightTypes to its shared recipe. The null check comes
     * first because switching on a null enum throws NullPointerException, and every other type
     * falls to default, so callers must handle a null result in both cases.
     */
    @Override
    protected ManufacturingParameters getManufacturingParameters(FreightType type) {
        if(type == null) return null;
        switch(type) {
        case COMPONENTS_CLOTHING:
            return PARAMETERS_Clothing;
        case COMPONENTS_ELECTRONICS:
            return PARAMETERS_Electronics;
        case COMPONENTS_ENCASEMENTS:
            return PARAMETERS_Encasements;
        case COMPONENTS_FIELD_GENERATORS:
            return PARAMETERS_FieldGenerators;
        case COMPONENTS_HYDROPONICS:
            return PARAMETERS_Hydroponics;
        case COMPONENTS_INTELLIGENCE_ARRAYS:
            return PARAMETERS_IntelligenceArrays;
        case COMPONENTS_MECHANICS:
            return PARAMETERS_Mechanics;
        case COMPONENTS_NANOTECH:
            return PARAMETERS_Nanotech;
        case COMPONENTS_PLATING:
            return PARAMETERS_Plating;
        case COMPONENTS_POWER_CONVERTERS:
            return PARAMETERS_PowerConverters;
        case COMPONENTS_ROBOTICS:
            return PARAMETERS_Robotics;
        case COMPONENTS_STRUCTURAL:
            return PARAMETERS_Structural;
        case COMPONENTS_UPHOLSTERY:
            return PARAMETERS_Upholstery;
        default:
            return null;
        }
    }

}
