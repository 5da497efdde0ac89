/*
 * Defines the fixed set of cargo kinds the freight code handles, each constant pairing a
 * FreightClass category with lower-case display text. getFreightClass returns the category and
 * toString returns the display text, so lists, tables and dialogs that print a FreightType show
 * that text rather than the constant identifier. Constants are declared grouped by category, and
 * because EnumMap and EnumSet iterate in declaration order, maps keyed by FreightType, such as the
 * one LuxuryStore.getStores builds, list their entries in this order.
 */
package diaspora.freight;

public enum FreightType {

    /**
     * Fourteen raw resource kinds; each has a refined counterpart in the next group declared at
     * the same position with the same suffix, for example RAW_WATER pairs with REFINED_WATER and
     * RAW_GEMSTONES with REFINED_GEMSTONES.
     */
    RAW_METALS_FERROUS(FreightClass.RAW_RESOURCES, "ferrous metals ore"),
    RAW_METALS_NONFERROUS(FreightClass.RAW_RESOURCES, "non-ferrous metals ore"),
    RAW_METALS_PRECIOUS(FreightClass.RAW_RESOURCES, "precious metals ore"),
    RAW_INDUSTRIAL(FreightClass.RAW_RESOURCES, "raw industrial minerals"),
    RAW_COMPOUNDS_ORGANIC(FreightClass.RAW_RESOURCES, "raw organic minerals"),
    RAW_COMPOUNDS_INORGANIC(FreightClass.RAW_RESOURCES, "raw inorganic minerals"),
    RAW_WATER(FreightClass.RAW_RESOURCES, "contaminated water"),
    RAW_K_FILAMENTS(FreightClass.RAW_RESOURCES, "raw K filaments"),
    RAW_E_FILAMENTS(FreightClass.RAW_RESOURCES, "raw E filaments"),
    RAW_Q_FILAMENTS(FreightClass.RAW_RESOURCES, "raw Q filaments"),
    RAW_METALS_RARE(FreightClass.RAW_RESOURCES, "rare metals ore"),
    RAW_METALS_SUPERHEAVY(FreightClass.RAW_RESOURCES, "super-heavy metals ore"),
    RAW_GEMSTONES(FreightClass.RAW_RESOURCES, "gem bearing ore"),
    RAW_MINERALS_ORNAMENTAL(FreightClass.RAW_RESOURCES, "raw ornamental minerals"),
    
    /**
     * Refined counterparts of the raw kinds above, kept in the same order; adding a raw kind
     * without adding its refined partner at the matching place breaks that one-to-one pairing.
     */
    REFINED_METALS_FERROUS(FreightClass.REFINED_RESOURCES, "ferrous metal ingots"),
    REFINED_METALS_NONFERROUS(FreightClass.REFINED_RESOURCES, "non-ferrous metal ingots"),
    REFINED_METALS_PRECIOUS(FreightClass.REFINED_RESOURCES, "precious metal ingots"),
    REFINED_INDUSTRIAL(FreightClass.REFINED_RESOURCES, "refined industrial minerals"),
    REFINED_COMPOUNDS_ORGANIC(FreightClass.REFINED_RESOURCES, "organic compounds"),
    REFINED_COMPOUNDS_INORGANIC(FreightClass.REFINED_RESOURCES, "inorganic compounds"),
    REFINED_WATER(FreightClass.REFINED_RESOURCES, "purified water"),
    REFINED_K_FILAMENTS(FreightClass.REFINED_RESOURCES, "refined K filaments"),
    REFINED_E_FILAMENTS(FreightClass.REFINED_RESOURCES, "refined E filaments"),
    REFINED_Q_FILAMENTS(FreightClass.REFINED_RESOURCES, "refined Q filaments"),
    REFINED_METALS_RARE(FreightClass.REFINED_RESOURCES, "rare metal ingots"),
    REFINED_METALS_SUPERHEAVY(FreightClass.REFINED_RESOURCES, "super-heavy metal ingots"),
    REFINED_GEMSTONES(FreightClass.REFINED_RESOURCES, "uncut gemstones"),
    REFINED_MINERALS_ORNAMENTAL(FreightClass.REFINED_RESOURCES, "dressed ornamental minerals"),
    
    /**
     * The display text never names the category, so code that groups or filters by category should
     * call getFreightClass rather than parse the text or the prefix of the constant identifier.
     */
    CHEMICALS_POLYMERS(FreightClass.CHEMICALS, "polymers"),
    CHEMICALS_PHARMACEUTICALS(FreightClass.CHEMICALS, "pharmaceuticals"),
    CHEMICALS_MINERALIZED_WATER(FreightClass.CHEMICALS, "mineralized water"),
    CHEMICALS_FERTILIZER(FreightClass.CHEMICALS, "fertilizer"),
    CHEMICALS_COMPRESSED_AIR(FreightClass.CHEMICALS, "compressed air"),

    AGRICULTURE_PROTEINS(FreightClass.AGRICULTURE, "proteins"),
    AGRICULTURE_FRUIT_VEGETABLES(FreightClass.AGRICULTURE, "fruits & vegetables"),
    AGRICULTURE_GRAINS(FreightClass.AGRICULTURE, "grains & oilseeds"),
    AGRICULTURE_BEVERAGES(FreightClass.AGRICULTURE, "beverages"),

    MATERIALS_ALLOYS(FreightClass.MATERIALS, "alloys"),
    MATERIALS_EXOTICS(FreightClass.MATERIALS, "exotics"),
    MATERIALS_COMPOSITES(FreightClass.MATERIALS, "composites"),
    MATERIALS_SUPERCONDUCTORS(FreightClass.MATERIALS, "superconductors"),
    MATERIALS_SEMICONDUCTORS(FreightClass.MATERIALS, "semiconductors"),
    MATERIALS_PLASTICS(FreightClass.MATERIALS, "plastics"),
    MATERIALS_FINISHES(FreightClass.MATERIALS, "finishes"),
    MATERIALS_FABRICS(FreightClass.MATERIALS, "fabrics"),
    MATERIALS_SUBSTRATE(FreightClass.MATERIALS, "substrate"),
    MATERIALS_SOIL(FreightClass.MATERIALS, "soil"),

    COMPONENTS_NANOTECH(FreightClass.COMPONENTS, "nanostructures"),
    COMPONENTS_ELECTRONICS(FreightClass.COMPONENTS, "electronics"),
    COMPONENTS_FIELD_GENERATORS(FreightClass.COMPONENTS, "field generators"),
    COMPONENTS_INTELLIGENCE_ARRAYS(FreightClass.COMPONENTS, "intelligence arrays"),
    COMPONENTS_POWER_CONVERTERS(FreightClass.COMPONENTS, "power converters"),
    COMPONENTS_STRUCTURAL(FreightClass.COMPONENTS, "structural supports"),
    COMPONENTS_PLATING(FreightClass.COMPONENTS, "surface plating"),
    COMPONENTS_ENCASEMENTS(FreightClass.COMPONENTS, "encasements"),
    COMPONENTS_MECHANICS(FreightClass.COMPONENTS, "mechanical components"),
    COMPONENTS_ROBOTICS(FreightClass.COMPONENTS, "robotics"),
    COMPONENTS_HYDROPONICS(FreightClass.COMPONENTS, "hydroponics"),
    COMPONENTS_UPHOLSTERY(FreightClass.COMPONENTS, "upholstery"),
    COMPONENTS_CLOTHING(FreightClass.COMPONENTS, "clothing"),
    
    /**
     * Three product texts, "warp inductors", "jump actuators" and "weapon systems", are identical
     * to XENOTECH texts below, so two different types can print the same way.
     */
    PRODUCTS_DROIDS(FreightClass.PRODUCTS, "droids"),
    PRODUCTS_SOUL_FABRIC(FreightClass.PRODUCTS, "Soul fabric"),
    PRODUCTS_HEAVY_MACHINERY(FreightClass.PRODUCTS, "heavy machinery"),
    PRODUCTS_PREFAB(FreightClass.PRODUCTS, "prefabricated construction parts"),
    PRODUCTS_TOOLS(FreightClass.PRODUCTS, "tools"),
    PRODUCTS_CONTROL_SYSTEMS(FreightClass.PRODUCTS, "control systems"),
    PRODUCTS_POWER_SUPPLIES(FreightClass.PRODUCTS, "power supply"),
    PRODUCTS_FIELD_PROJECTORS(FreightClass.PRODUCTS, "field projectors"),
    PRODUCTS_SENSORS(FreightClass.PRODUCTS, "sensors"),
    PRODUCTS_SCIENTIFIC(FreightClass.PRODUCTS, "scientific instruments"),
    PRODUCTS_COMMUNICATIONS(FreightClass.PRODUCTS, "communication arrays"),
    PRODUCTS_WARP_INDUCTOR(FreightClass.PRODUCTS, "warp inductors"),
    PRODUCTS_JUMP_ACTUATOR(FreightClass.PRODUCTS, "jump actuators"),
    PRODUCTS_WEAPON_SYSTEMS(FreightClass.PRODUCTS, "weapon systems"),
    PRODUCTS_LIFE_SUPPORT(FreightClass.PRODUCTS, "life support systems"),
    PRODUCTS_LANDSCAPING(FreightClass.PRODUCTS, "landscaping"),
    PRODUCTS_CONSUMER_ELECTRONICS(FreightClass.PRODUCTS, "consumer electronics"),
    PRODUCTS_FURNISHINGS(FreightClass.PRODUCTS, "furnishings"),

    SUPPLIES_SPARE_PARTS(FreightClass.SUPPLIES, "spare parts"),
    SUPPLIES_REPLENISHMENTS(FreightClass.SUPPLIES, "replenishments"),
    SUPPLIES_HULL_REPAIR(FreightClass.SUPPLIES, "hull repair kits"),
    SUPPLIES_FOREIGN_AID(FreightClass.SUPPLIES, "foreign aid"),

    MUNITIONS_NOVA(FreightClass.MUNITIONS, "nova"),
    MUNITIONS_COMPLEX_NOVA(FreightClass.MUNITIONS, "complex nova"),
    MUNITIONS_ANTIMATTER(FreightClass.MUNITIONS, "antimatter"),
    MUNITIONS_COLLAPSED_ANTIMATTER(FreightClass.MUNITIONS, "collapsed antimatter"),
    MUNITIONS_MIRROR_FIELD(FreightClass.MUNITIONS, "mirror field charge"),
    MUNITIONS_ABLATIVE_ARMOUR(FreightClass.MUNITIONS, "ablative armour charge"),

    /**
     * All nine merchandise kinds appear in LuxuryStore.LUXURIES, which lists them alphabetically
     * rather than in this order; a new merchandise constant is not treated as a luxury unless it
     * is also added there.
     */
    MERCHANDISE_GEMSTONES(FreightClass.MERCHANDISE, "phenomenal gemstones"),
    MERCHANDISE_PETS(FreightClass.MERCHANDISE, "exotic pets"),
    MERCHANDISE_PSYCHOACTIVE(FreightClass.MERCHANDISE, "psychoactive herbs"),
    MERCHANDISE_SPICES(FreightClass.MERCHANDISE, "indigenous spices"),
    MERCHANDISE_FRUIT(FreightClass.MERCHANDISE, "delectable fruits"),
    MERCHANDISE_BEVERAGE(FreightClass.MERCHANDISE, "aromatic beverage"),
    MERCHANDISE_MINERALS_ORNAMENTAL(FreightClass.MERCHANDISE, "polished ornamental minerals"),
    MERCHANDISE_FLOWERS(FreightClass.MERCHANDISE, "exquisite flowers"),
    MERCHANDISE_ESSENTIAL_OILS(FreightClass.MERCHANDISE, "essential oils"),

    /**
     * Because display texts repeat across categories, equality checks and map keys must use the
     * constants themselves, never toString, or a xenotech item could be mistaken for the product
     * of the same name.
     */
    XENOTECH_WARP_INDUCTORS(FreightClass.XENOTECH, "warp inductors"),
    XENOTECH_JUMP_ACTUATORS(FreightClass.XENOTECH, "jump actuators"),
    XENOTECH_WEAPON_SYSTEMS(FreightClass.XENOTECH, "weapon systems"),
    XENOTECH_COMMAND_SYSTEMS(FreightClass.XENOTECH, "command systems"),
    XENOTECH_DEFLECTOR_FIELD_GENERATORS(FreightClass.XENOTECH, "deflector field generators"),
    XENOTECH_DEFLECTOR_FIELD_STABILISERS(FreightClass.XENOTECH, "deflector field stabilisers"),
    XENOTECH_HULL_PLATING(FreightClass.XENOTECH, "hull plating"),
    XENOTECH_EPM_SYSTEMS(FreightClass.XENOTECH, "EPM systems"),
    XENOTECH_DREDGE_COMPONENTS(FreightClass.XENOTECH, "dredge components"),

    LIVE_REFUGEES(FreightClass.LIVE, "refugees"),
    LIVE_PIRATES(FreightClass.LIVE, "pirates"),
    LIVE_PRISONERS(FreightClass.LIVE, "prisoners");

    /**
     * Set once by the constructor; every constant passes a non-null FreightClass, so
     * getFreightClass never returns null.
     */
    private final FreightClass freightClass;
    /**
     * Display text only; Enum.name() still returns the constant identifier, so
     * FreightType.valueOf("RAW_WATER") succeeds while valueOf("contaminated water") throws
     * IllegalArgumentException.
     */
    private final String name;

    /**
     * Runs once per constant when the enum class initialises; enum constructors are implicitly
     * private, so no other code can create further freight types.
     */
    private FreightType(FreightClass freightClass, String name) {
        this.freightClass = freightClass;
        this.name = name;
    }

    /**
     * @return the freightClass
     */
    public FreightClass getFreightClass() {
        return freightClass;
    }

    /**
     * Returns the display text instead of the identifier, so a printed value cannot be turned back
     * into a constant with valueOf.
     */
    @Override
    public String toString() {
        return name;
    }

}
