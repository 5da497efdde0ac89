/*
 * Holds the plan for one factory: its type, size in modules and optional specialization, with a
 * mutable size and specialization. createFactory turns the plan into an unbuilt factory of the
 * matching concrete class. copy and designEquals let callers edit copies and compare plans by
 * value, without relying on object identity.
 */
package diaspora.installation.factory;

import diaspora.freight.FreightType;

/**
 * The planned type, size in modules and specialization of one factory. A vacant design reserves
 * modules without a factory.
 */
public class FactoryDesign {

    private final FactoryType factoryType;
    private long modules;
    private FreightType specialization;

    public FactoryDesign(FactoryType factoryType, long modules, FreightType specialization) {
        this.factoryType = factoryType;
        this.modules = modules;
        this.specialization = specialization;
    }

    public FactoryType getFactoryType() {
        return factoryType;
    }

    public long getModules() {
        return modules;
    }

    public void setModules(long modules) {
        this.modules = modules;
    }

    /**
     * The specialization the factory is set to; null for none.
     */
    public FreightType getSpecialization() {
        return specialization;
    }

    public void setSpecialization(FreightType specialization) {
        this.specialization = specialization;
    }

    /**
     * An unbuilt factory specified to this design, wanting its specialization; null for a vacant
     * design.
     */
    public Factory createFactory() {
        final AbstractFactory factory;
        // Each producing type maps to one concrete class; any other type, such as a vacant design,
        // returns null.
        switch (factoryType) {
        case Extraction:
            factory = new ResourceExtractionFactory();
            break;
        case Refinery:
            factory = new RefineryFactory();
            break;
        case Chemicals:
            factory = new ChemicalFactory();
            break;
        case Agricultural:
            factory = new AgricultureFactory();
            break;
        case Materials:
            factory = new MaterialsFactory();
            break;
        case Components:
            factory = new ComponentFactory();
            break;
        case Products:
            factory = new ProductFactory();
            break;
        case Supplies:
            factory = new SupplyFactory();
            break;
        case Munitions:
            factory = new MunitionsFactory();
            break;
        default:
            return null;
        }
        // Sets the target size only; the new factory starts with nothing built.
        factory.setSpecifiedModules(modules);
        factory.setDesiredSpecialization(specialization);
        return factory;
    }

    public FactoryDesign copy() {
        return new FactoryDesign(factoryType, modules, specialization);
    }

    public boolean designEquals(FactoryDesign other) {
        // Specializations are compared by reference, so two null specializations count as equal.
        return factoryType == other.factoryType && modules == other.modules && specialization == other.specialization;
    }

    @Override
    public String toString() {
        // With no specialization the bracketed part is omitted, leaving the type followed by the
        // module count.
        return factoryType + (specialization == null ? "" : " [" + specialization + "]") + " " + modules;
    }
}
