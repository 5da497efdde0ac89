package diaspora.freight;

/**
 * The broad class of each FreightType, in the order the types are declared.
 */
public enum FreightClass {
    RAW_RESOURCES,
    REFINED_RESOURCES,
    CHEMICALS,
    AGRICULTURE,
    MATERIALS,
    COMPONENTS,
    PRODUCTS,
    SUPPLIES,
    MUNITIONS,
    MERCHANDISE,
    XENOTECH,
    LIVE
}
