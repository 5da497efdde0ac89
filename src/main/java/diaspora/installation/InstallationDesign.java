/*
 * Holds the blueprint of an installation: the module counts set directly for each component, plus
 * lists of factory, research facility and equipment designs whose module totals are cached and
 * recomputed whenever those collections change through this class. Those counts add up to the
 * real-estate total, the required volume and the base maintenance cost. The design can be
 * deep-copied and compared with another design field by field. It can also produce either a new
 * installation whose components are only specified, or a complete one where every component,
 * factory, facility and equipment item is already allocated and built to its specified size.
 */
package diaspora.installation;

import diaspora.installation.equipment.DefaultEquipment;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.AbstractFactory;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.research.AbstractFacility;
import diaspora.installation.research.Facility;
import diaspora.installation.research.FacilityDesign;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InstallationDesign {

    /**
     * Modules reserved but not assigned to any component; they count toward getRealEstateModules
     * but not toward maintenance.
     */
    private long vacantRealEstateModules;
    private long cargoModules;
    private long dockModules;
    private long shipyardModules;
    private long accommodationModules;
    private long recreationModules;
    /**
     * Order matters: designEquals compares factory designs pairwise by position, so the same
     * designs in a different order are unequal. Changes made straight to this list, such as
     * through the list returned by getFactoryDesigns, do not refresh industrialModules until the
     * next add, remove or set.
     */
    private List<FactoryDesign> factoryDesigns = new ArrayList<FactoryDesign>();
    private List<FacilityDesign> facilityDesigns = new ArrayList<FacilityDesign>();
    /**
     * Keyed by each design's type, so there is at most one equipment design per type, and
     * iteration follows the enum declaration order. That order is what designEquals and
     * getEquipmentDesigns rely on.
     */
    private Map<EquipmentType, EquipmentDesign> equipmentDesigns = new EnumMap<EquipmentType, EquipmentDesign>(EquipmentType.class);

    public void addFactoryDesign(FactoryDesign design) {
        factoryDesigns.add(design);
        updateIndustrialModules();
    }

    /**
     * The finally block recomputes the industrial total whether or not remove found the design,
     * and even if it threw.
     */
    public boolean removeFactoryDesign(FactoryDesign design) {
        try {
            return factoryDesigns.remove(design);
        } finally {
            updateIndustrialModules();
        }
    }

    public List<FactoryDesign> getFactoryDesigns() {
        return factoryDesigns;
    }

    /**
     * Adopts the caller's list itself rather than a copy, so later changes the caller makes to it
     * are seen here but leave the cached total stale.
     */
    public void setFactoryDesigns(List<FactoryDesign> factoryDesigns) {
        this.factoryDesigns = factoryDesigns;
        updateIndustrialModules();
    }

    public void addFacilityDesign(FacilityDesign design) {
        facilityDesigns.add(design);
        updateResearchModules();
    }

    public boolean removeFacilityDesign(FacilityDesign design) {
        try {
            return facilityDesigns.remove(design);
        } finally {
            updateResearchModules();
        }
    }

    public List<FacilityDesign> getFacilityDesigns() {
        return facilityDesigns;
    }

    public void setFacilityDesigns(List<FacilityDesign> facilityDesigns) {
        this.facilityDesigns = facilityDesigns;
        updateResearchModules();
    }

    /**
     * Adds or replaces entries but never clears the map. Types not in the list keep their old
     * design, and if two designs share a type the later one wins.
     */
    public void setEquipmentDesigns(List<EquipmentDesign> designs) {
        for (EquipmentDesign design : designs) {
            equipmentDesigns.put(design.getType(), design);
        }
        updateEquipmentModules();
    }

    public void addEquipmentDesign(EquipmentDesign design) {
        equipmentDesigns.put(design.getType(), design);
        updateEquipmentModules();
    }

    /**
     * Returns a new list, so changes to it do not affect the map or the cached equipment total.
     */
    public List<EquipmentDesign> getEquipmentDesigns() {
        return new LinkedList<EquipmentDesign>(equipmentDesigns.values());
    }

    public long getVacantRealEstateModules() {
        return vacantRealEstateModules;
    }

    public void setVacantRealEstateModules(long vacantRealEstateModules) {
        this.vacantRealEstateModules = vacantRealEstateModules;
    }

    public long getCargoModules() {
        return cargoModules;
    }

    public void setCargoModules(long cargoModules) {
        this.cargoModules = cargoModules;
    }

    public long getDockModules() {
        return dockModules;
    }

    public void setDockModules(long dockModules) {
        this.dockModules = dockModules;
    }

    public long getShipyardModules() {
        return shipyardModules;
    }

    public void setShipyardModules(long shipyardModules) {
        this.shipyardModules = shipyardModules;
    }

    public long getAccommodationModules() {
        return accommodationModules;
    }

    public void setAccommodationModules(long accommodationModules) {
        this.accommodationModules = accommodationModules;
    }

    public long getRecreationModules() {
        return recreationModules;
    }

    public void setRecreationModules(long recreationModules) {
        this.recreationModules = recreationModules;
    }

    /**
     * Sums every component, including vacant space and the three derived totals. For example,
     * vacant 2, cargo 3, dock 1, shipyard 0, industrial 4, research 0, accommodation 2, recreation
     * 1 and equipment 1 give 14.
     */
    public long getRealEstateModules() {
        return vacantRealEstateModules
                + getCargoModules()
                + getDockModules()
                + getShipyardModules()
                + getIndustrialModules()
                + getResearchModules()
                + getAccommodationModules()
                + getRecreationModules()
                + getEquipmentModules();
    }
    /**
     * Cached sum of getModules over factoryDesigns; only updateIndustrialModules writes it.
     */
    private long industrialModules;

    public long getIndustrialModules() {
        return industrialModules;
    }

    /**
     * Rebuilds the total from zero instead of adjusting it, so it cannot drift after removals or
     * replacements.
     */
    private void updateIndustrialModules() {
        industrialModules = 0;
        for (FactoryDesign design : factoryDesigns) {
            industrialModules += design.getModules();
        }
    }
    private long researchModules;

    public long getResearchModules() {
        return researchModules;
    }

    private void updateResearchModules() {
        researchModules = 0;
        for (FacilityDesign design : facilityDesigns) {
            researchModules += design.getModules();
        }
    }
    private long equipmentModules;

    public long getEquipmentModules() {
        return equipmentModules;
    }

    /**
     * Sums over the map values, so a design replaced by another of the same type counts only once.
     */
    private void updateEquipmentModules() {
        equipmentModules = 0;
        for (EquipmentDesign design : equipmentDesigns.values()) {
            equipmentModules += design.getModules();
        }
    }

    /**
     * Deep copy: each sub-design is copied with its own copy method and added through the add
     * methods, so the new design's cached totals are rebuilt as it is filled.
     */
    public InstallationDesign copy() {
        InstallationDesign design = new InstallationDesign();
        design.setVacantRealEstateModules(vacantRealEstateModules);
        design.setCargoModules(cargoModules);
        design.setDockModules(dockModules);
        design.setShipyardModules(shipyardModules);
        design.setAccommodationModules(accommodationModules);
        design.setRecreationModules(recreationModules);

        for (FactoryDesign factoryDesign : factoryDesigns) {
            design.addFactoryDesign(factoryDesign.copy());
        }
        for (FacilityDesign facilityDesign : facilityDesigns) {
            design.addFacilityDesign(facilityDesign.copy());
        }
        for (EquipmentDesign equipmentDesign : equipmentDesigns.values()) {
            design.addEquipmentDesign(equipmentDesign.copy());
        }
        return design;
    }

    /**
     * Scalar counts and collection sizes are checked first. Once the sizes match, each pairwise
     * loop visits every element, and any mismatch returns false at once.
     */
    public boolean designEquals(InstallationDesign design) {
        if (vacantRealEstateModules != design.vacantRealEstateModules
                || cargoModules != design.cargoModules
                || dockModules != design.dockModules
                || shipyardModules != design.shipyardModules
                || accommodationModules != design.accommodationModules
                || recreationModules != design.recreationModules
                || factoryDesigns.size() != design.factoryDesigns.size()
                || facilityDesigns.size() != design.facilityDesigns.size()
                || equipmentDesigns.size() != design.equipmentDesigns.size()) {
            return false;
        } else {
            Iterator<EquipmentDesign> equipmentIt1 = equipmentDesigns.values().iterator();
            Iterator<EquipmentDesign> equipmentIt2 = design.equipmentDesigns.values().iterator();
            while (equipmentIt1.hasNext() && equipmentIt2.hasNext()) {
                if (!equipmentIt1.next().designEquals(equipmentIt2.next())) {
                    return false;
                }
            }

            Iterator<FactoryDesign> factoryIt1 = factoryDesigns.iterator();
            Iterator<FactoryDesign> factoryIt2 = design.factoryDesigns.iterator();
            while (factoryIt1.hasNext() && factoryIt2.hasNext()) {
                if (!factoryIt1.next().designEquals(factoryIt2.next())) {
                    return false;
                }
            }

            Iterator<FacilityDesign> facilityIt1 = facilityDesigns.iterator();
            Iterator<FacilityDesign> facilityIt2 = design.facilityDesigns.iterator();
            while (facilityIt1.hasNext() && facilityIt2.hasNext()) {
                if (!facilityIt1.next().designEquals(facilityIt2.next())) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Thirty volume units per real-estate module; the 14-module example above needs 420.
     */
    public long getRequiredVolume() {
        return getRealEstateModules() * 30L;
    }

    /**
     * The construction gets a copy of this design, so later edits to this design do not reach it.
     */
    public InstallationConstruction createInstallationConstruction() {
        InstallationConstruction construction = new InstallationConstruction();

        construction.setInstallationDesign(copy());

        construction.setInstallation(createNewInstallation());
        return construction;
    }

    /**
     * Only specified module counts are set here; allocated and built counts are left to the
     * installation. Factories, facilities and equipment are created from the designs and added one
     * by one.
     */
    public Installation createNewInstallation() {
        Installation installation = new Installation();
        // cargo
        installation.getCargoBayModel().setSpecifiedModules(getCargoModules());
        // dock
        installation.getDockModel().setSpecifiedModules(getDockModules());
        // shipyard
        installation.getShipyardModel().setSpecifiedModules(getShipyardModules());
        // accommodations
        installation.getAccommodationModel().setSpecifiedModules(getAccommodationModules());
        // recreation
        installation.getRecreationModel().setSpecifiedModules(getRecreationModules());
        // industrial
        installation.getIndustrialModel().setSpecifiedModules(getIndustrialModules());
        // research
        installation.getResearchModel().setSpecifiedModules(getResearchModules());
        // equipment
        installation.getEquipmentBayModel().setSpecifiedModules(getEquipmentModules());


        // add factories
        for (FactoryDesign design : getFactoryDesigns()) {
            installation.getIndustrialModel().addFactory(design.createFactory());
        }

        // add facilities
        for (FacilityDesign design : getFacilityDesigns()) {
            installation.getResearchModel().addFacility(design.createFacility());
        }

        // add equipment
        for (EquipmentDesign design : getEquipmentDesigns()) {
            installation.getEquipmentBayModel().addEquipment(design.createEquipment());
        }

        return installation;
    }

    /**
     * Builds an installation that is already finished: real estate gets the total as both
     * allocated and built, and each component gets its own count as specified, allocated and
     * built.
     */
    public Installation createCompleteInstallation() {
        Installation installation = new Installation();

        installation.getRealEstateModel().setAllocatedModules(getRealEstateModules());
        installation.getRealEstateModel().setModules(getRealEstateModules());

        // cargo
        installation.getCargoBayModel().setSpecifiedModules(getCargoModules());
        installation.getCargoBayModel().setAllocatedModules(getCargoModules());
        installation.getCargoBayModel().setModules(getCargoModules());

        // dock
        installation.getDockModel().setSpecifiedModules(getDockModules());
        installation.getDockModel().setAllocatedModules(getDockModules());
        installation.getDockModel().setModules(getDockModules());

        // shipyard
        installation.getShipyardModel().setSpecifiedModules(getShipyardModules());
        installation.getShipyardModel().setAllocatedModules(getShipyardModules());
        installation.getShipyardModel().setModules(getShipyardModules());

        // equipment

        installation.getEquipmentBayModel().setSpecifiedModules(getEquipmentModules());
        installation.getEquipmentBayModel().setAllocatedModules(getEquipmentModules());
        installation.getEquipmentBayModel().setModules(getEquipmentModules());

        // accommodations
        installation.getAccommodationModel().setSpecifiedModules(getAccommodationModules());
        installation.getAccommodationModel().setAllocatedModules(getAccommodationModules());
        installation.getAccommodationModel().setModules(getAccommodationModules());

        // recreation
        installation.getRecreationModel().setSpecifiedModules(getRecreationModules());
        installation.getRecreationModel().setAllocatedModules(getRecreationModules());
        installation.getRecreationModel().setModules(getRecreationModules());

        // industrial
        installation.getIndustrialModel().setSpecifiedModules(getIndustrialModules());
        installation.getIndustrialModel().setAllocatedModules(getIndustrialModules());
        installation.getIndustrialModel().setModules(getIndustrialModules());

        // research
        installation.getResearchModel().setSpecifiedModules(getResearchModules());
        installation.getResearchModel().setAllocatedModules(getResearchModules());
        installation.getResearchModel().setModules(getResearchModules());

        // add factories
        List<Factory> factories = new LinkedList<Factory>();
        for (FactoryDesign design : getFactoryDesigns()) {
            // The created factory is cast to AbstractFactory for the setters it needs. A null
            // result is skipped, and each kept factory is set fully built at its specified size,
            // with its desired specialization.
            AbstractFactory factory = (AbstractFactory) design.createFactory();
            if (null != factory) {
                factory.setAllocatedModules(factory.getSpecifiedModules());
                factory.setModules(factory.getSpecifiedModules());
                factory.setSpecialization(factory.getDesiredSpecialization());
                factories.add(factory);
            }
        }
        // All factories are handed over as one list rather than added singly, as
        // createNewInstallation does.
        installation.getIndustrialModel().setFactories(factories);

        // add facilities
        List<Facility> facilities = new LinkedList<Facility>();
        for (FacilityDesign design : getFacilityDesigns()) {
            // Same treatment as factories: null results are skipped, and each facility is
            // allocated and built at its specified size and given its desired specialization.
            AbstractFacility facility = (AbstractFacility) design.createFacility();
            if (null != facility) {
                facility.setAllocatedModules(facility.getSpecifiedModules());
                facility.setModules(facility.getSpecifiedModules());
                facility.setSpecialization(facility.getDesiredSpecialization());
                facilities.add(facility);
            }
        }
        installation.getResearchModel().setFacilities(facilities);

        // add equipment
        List<Equipment> equipment = new LinkedList<Equipment>();
        for (EquipmentDesign design : getEquipmentDesigns()) {
            // Equipment has no specialization, so only allocated and built modules are set to the
            // specified size.
            DefaultEquipment equip = (DefaultEquipment) design.createEquipment();

            equip.setAllocatedModules(equip.getSpecifiedModules());
            equip.setModules(equip.getSpecifiedModules());
            equipment.add(equip);
        }
        installation.getEquipmentBayModel().setEquipment(equipment);



        return installation;
    }
    /**
     * Maintenance cost per module for each component. Vacant, accommodation and recreation modules
     * carry no base maintenance.
     */
    private static final long BASE_MAINT_IND = 10;
    private static final long BASE_MAINT_RES = 10;
    private static final long BASE_MAINT_CARG = 1;
    private static final long BASE_MAINT_EQ = 10;
    private static final long BASE_MAINT_DOCK = 1;
    private static final long BASE_MAINT_YARD = 5;

    /**
     * Uses the stored counts and the cached derived totals, so it reflects the collections as of
     * their last recomputation.
     */
    public long getBaseMaintenance() {
        return getBaseMaintenance(cargoModules, equipmentModules, dockModules, shipyardModules, industrialModules, researchModules);
    }

    /**
     * Calculates the base maintenance costs for a set of installation component
     * module counts.
     */
    public static long getBaseMaintenance(long cargo, long equipment, long dock, long shipyard, long industrial, long research) {
        // Weighted sum of module counts. For example, cargo 10, equipment 2, dock 4, shipyard 1,
        // industrial 3 and research 0 give 10 + 20 + 4 + 5 + 30 + 0 = 69.
        return (BASE_MAINT_CARG * cargo)
                + (BASE_MAINT_EQ * equipment)
                + (BASE_MAINT_DOCK * dock)
                + (BASE_MAINT_YARD * shipyard)
                + (BASE_MAINT_IND * industrial)
                + (BASE_MAINT_RES * research);
    }
}
