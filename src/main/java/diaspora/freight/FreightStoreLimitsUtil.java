/*
 * Builds twenty-one named FreightStoreLimits sets once, in the static initializer, and hands all
 * of them to a faction through initPlayerFaction. Each set is created from a label alone and then
 * filled per FreightType by the private setLimits helper. That helper always forwards one limit
 * and three thresholds, and a few sets then get extra setLimitPrices calls. A freight type that a
 * set never mentions receives no call at all on that set. In every set the bpLimit values add up
 * to exactly 10000. Calling initPlayerFaction triggers class initialization first, so the sets are
 * filled before they are handed over.
 */
package diaspora.freight;

import diaspora.faction.Faction;

/**
 * Holder for static configuration only: the private constructor blocks instances, and every field
 * is assigned inside the static block. The block runs once, when the class is first initialized.
 */
public final class FreightStoreLimitsUtil {

	/**
	 * These fields are public, static and not final, so any code can reassign them after the
	 * static block has filled them. initPlayerFaction reads whatever object each field holds at
	 * the time it is called.
	 */
	public static FreightStoreLimits SEED_LIMITS;

	/**
	 * Both sets take their limits mostly from products, supplies and munitions. MILITARY_LIMITS
	 * also covers xenotech, merchandise and live cargo, while SURVEY_LIMITS covers products and
	 * supplies only.
	 */
	public static FreightStoreLimits MILITARY_LIMITS;
	public static FreightStoreLimits SURVEY_LIMITS;

	/**
	 * These four sets are filled in the static block in the order they are declared here, each
	 * right after its constructor call.
	 */
	public static FreightStoreLimits MILITARY_MANUFACTURING_LIMITS;
	public static FreightStoreLimits K_FILAMENT_EXTRACTION_LIMITS;
	public static FreightStoreLimits K_FILAMENT_TRANSPORT_LIMITS;
	public static FreightStoreLimits GENERAL_MANUFACTURING_LIMITS;

	/**
	 * Both sets have entries across products, supplies, munitions and merchandise. HUB_LIMITS
	 * alone adds xenotech and live cargo entries.
	 */
	public static FreightStoreLimits HUB_LIMITS;
	public static FreightStoreLimits PRODUCT_TRANSPORT_LIMITS;

	/**
	 * Both sets give xenotech types their largest bpLimit values. Each xenotech value is 1000 or
	 * 1100 in the trader set and 400 to 800 in the military one.
	 */
	public static FreightStoreLimits XENOTECH_TRADER_LIMITS;
	public static FreightStoreLimits MILITARY_XENOTECH_LIMITS;

	/**
	 * Most of these sets touch only two to six freight types. The exception is MERCHANT_LIMITS,
	 * which has eleven entries.
	 */
	public static FreightStoreLimits RARE_MUNITIONS_LIMITS;
	public static FreightStoreLimits PASSENGER_LIMITS;
	public static FreightStoreLimits SPARES_LIMITS;
	public static FreightStoreLimits FOREIGN_AID_LIMITS;
	public static FreightStoreLimits SUPPLIES_LIMITS;
	public static FreightStoreLimits MERCHANT_LIMITS;

	/**
	 * The extraction and transport pair here follows the same pattern as the K filament pair. Only
	 * the metal types and the set labels differ.
	 */
	public static FreightStoreLimits PRECIOUS_METAL_EXTRACTION_LIMITS;
	public static FreightStoreLimits PRECIOUS_METAL_TRANSPORT_LIMITS;

	/**
	 * The two warehouse sets share identical product and supplies entries. They differ only in
	 * their munitions and merchandise entries.
	 */
	public static FreightStoreLimits WAREHOUSE_MERCHANDISE_LIMITS;
	public static FreightStoreLimits WAREHOUSE_RARE_MUNITIONS_LIMITS;





	static {


		// The seed set is the broadest set apart from general manufacturing. Its bpLimit totals
		// per group are: raw 1500, refined 1500, chemicals 400, agriculture 300, materials 1050,
		// components 1150, products 1975, supplies 2075 and munitions 50, which gives exactly
		// 10000. Changing any single value here moves that total unless another value is changed
		// to match.
		SEED_LIMITS				= new FreightStoreLimits("Seed");
		//RAW MATERIALS (225, 200, 100)
		setLimits(SEED_LIMITS,FreightType.RAW_METALS_FERROUS, 225, null, null, null);
	    // Raw types get only a bpLimit. All three thresholds are passed as null, and the
	    // FreightStoreLimits setters receive those nulls unchanged.
	    setLimits(SEED_LIMITS,FreightType.RAW_METALS_NONFERROUS, 225, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.RAW_METALS_PRECIOUS, 225, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.RAW_INDUSTRIAL, 225, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.RAW_COMPOUNDS_INORGANIC, 200, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.RAW_COMPOUNDS_ORGANIC, 200, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.RAW_WATER, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.RAW_K_FILAMENTS, 100, null, null, null);
	    //REFINED MATERIALS (225, 200, 100)
	    setLimits(SEED_LIMITS,FreightType.REFINED_METALS_FERROUS, 225, null, 9500, null);
	    // Refined types differ from raw ones only in the import threshold of 9500. The export and
	    // alert thresholds stay null.
	    setLimits(SEED_LIMITS,FreightType.REFINED_METALS_NONFERROUS, 225, null, 9500, null);
	    setLimits(SEED_LIMITS,FreightType.REFINED_METALS_PRECIOUS, 225, null, 9500, null);
	    setLimits(SEED_LIMITS,FreightType.REFINED_INDUSTRIAL, 225, null, 9500, null);
	    setLimits(SEED_LIMITS,FreightType.REFINED_COMPOUNDS_INORGANIC, 200, null, 9500, null);
	    setLimits(SEED_LIMITS,FreightType.REFINED_COMPOUNDS_ORGANIC, 200, null, 9500, null);
	    setLimits(SEED_LIMITS,FreightType.REFINED_WATER, 100, null, 9500, null);
	    setLimits(SEED_LIMITS,FreightType.REFINED_K_FILAMENTS, 100, null, 9500, null);
	    //CHEMICALS (100,50)
	    setLimits(SEED_LIMITS,FreightType.CHEMICALS_POLYMERS, 100, null, null, null);
	    // Chemicals carry 100 or 50 with no thresholds, adding 3 × 100 + 2 × 50 = 400 to the set
	    // total.
	    setLimits(SEED_LIMITS,FreightType.CHEMICALS_PHARMACEUTICALS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.CHEMICALS_MINERALIZED_WATER, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.CHEMICALS_FERTILIZER, 50, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.CHEMICALS_COMPRESSED_AIR, 50, null, null, null);
	    //AGRICULTURE (75)
		setLimits(SEED_LIMITS,FreightType.AGRICULTURE_PROTEINS, 75, null, null, null);
	    // The four agriculture types carry 75 each, for 300 in total, with no thresholds.
	    setLimits(SEED_LIMITS,FreightType.AGRICULTURE_GRAINS, 75, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.AGRICULTURE_FRUIT_VEGETABLES, 75, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.AGRICULTURE_BEVERAGES, 75, null, null, null);
	    //MATERIALS (250,150,100,50)
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_ALLOYS, 250, null, null, null);
	    // Materials add 250 + 2 × 150 + 3 × 100 + 4 × 50 = 1050 to the total, with every threshold
	    // null.
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_EXOTICS, 150, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_COMPOSITES, 150, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_SUPERCONDUCTORS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_SEMICONDUCTORS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_PLASTICS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_FABRICS, 50, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_FINISHES, 50, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_SUBSTRATE, 50, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.MATERIALS_SOIL, 50, null, null, null);
	    //COMPONENTS (100, 50)
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_STRUCTURAL, 100, null, null, null);
	    // Ten components at 100 and three at 50 add 1150, again with no thresholds.
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_PLATING, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_ENCASEMENTS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_ELECTRONICS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_NANOTECH, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_FIELD_GENERATORS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_POWER_CONVERTERS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_MECHANICS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_ROBOTICS, 100, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_HYDROPONICS, 50, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_UPHOLSTERY, 50, null, null, null);
	    setLimits(SEED_LIMITS,FreightType.COMPONENTS_CLOTHING, 50, null, null, null);
		//PRODUCTS (250, 125, 75)
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_PREFAB, 250, 5000, 4000, null);
	    // From products onward every seed entry has an export threshold of 5000 and an import
	    // threshold of 4000. The products alone total 250 + 9 × 125 + 8 × 75 = 1975.
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_DROIDS, 125, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_SOUL_FABRIC, 125, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 125, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_TOOLS, 125, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 125, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 125, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 125, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_SENSORS, 125, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_SCIENTIFIC, 75, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 75, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 125, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 75, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 75, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_LIFE_SUPPORT, 75, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_LANDSCAPING, 75, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 75, 5000, 4000, null);
	    setLimits(SEED_LIMITS,FreightType.PRODUCTS_FURNISHINGS, 75, 5000, 4000, null);
	    //SUPPLIES (50, 25)
		setLimits(SEED_LIMITS,FreightType.SUPPLIES_REPLENISHMENTS, 50, 5000, 4000, 2500);
		// Hull repair gets no alert threshold, while replenishments and spare parts both pass
		// 2500. In the whole file, non-null alert thresholds appear only on SUPPLIES_SPARE_PARTS
		// and SUPPLIES_REPLENISHMENTS.
		setLimits(SEED_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 25, 5000, 4000, null);
		//SUPPLIES (2000)
		setLimits(SEED_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 2000, 5000, 4000, 2500);
		//MUNITIONS (15, 5)
		setLimits(SEED_LIMITS,FreightType.MUNITIONS_NOVA, 15, 5000, 4000, null);
		// Two munitions at 15 and four at 5 add the final 50, which brings the seed set to 10000.
		setLimits(SEED_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 15, 5000, 4000, null);
		setLimits(SEED_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 5, 5000, 4000, null);
		setLimits(SEED_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 5, 5000, 4000, null);
		setLimits(SEED_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 5, 5000, 4000, null);
		setLimits(SEED_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 5, 5000, 4000, null);



		/**** MILITARY ****/

		MILITARY_LIMITS					= new FreightStoreLimits("Military");

		//MILITARY SPECIFIC
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_DROIDS, 50, 0, 9500, null);
		// Every military entry except the supplies entries passes 0 as exportThreshold. Hull
		// repair and spare parts pass 1000. The products here total 6200.
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_PREFAB, 1200, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 100, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 1000, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 400, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 800, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_SENSORS, 150, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 100, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 1300, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 900, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 200, 0, 9500, null);
		//SUPPLIES (600)
		setLimits(MILITARY_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 600, 1000, 9500, null);
		//SUPPLIES (2000)
		setLimits(MILITARY_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 2000, 1000, 9500, 500);
		//MUNITIONS (275, 50)
		setLimits(MILITARY_LIMITS,FreightType.MUNITIONS_NOVA, 275, 0, 9500, null);
		// Munitions add 2 × 275 + 4 × 50 = 750, all with the import threshold of 9500.
		setLimits(MILITARY_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 275, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 50, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 50, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 50, 0, 9500, null);
		setLimits(MILITARY_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 50, 0, 9500, null);
		//XENOTECH (20-50)
		setLimits(MILITARY_LIMITS,FreightType.XENOTECH_COMMAND_SYSTEMS, 40, 0, null, null);
		// The xenotech entries pass null as importThreshold, unlike the munitions above. They add
		// 40 + 6 × 50 + 40 + 20 = 400.
		setLimits(MILITARY_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, 50, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, 50, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.XENOTECH_EPM_SYSTEMS, 50, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.XENOTECH_HULL_PLATING, 50, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.XENOTECH_JUMP_ACTUATORS, 50, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.XENOTECH_WARP_INDUCTORS, 50, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.XENOTECH_WEAPON_SYSTEMS, 40, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.XENOTECH_DREDGE_COMPONENTS, 20, 0, null, null);
		//MERCHANDISE
		setLimits(MILITARY_LIMITS,FreightType.MERCHANDISE_BEVERAGE, 0, 0, null, null);
		// The merchandise entries pass 0 as bpLimit and 0 as exportThreshold, so they add nothing
		// to the 10000 total. They still create an entry for each type that the later
		// setLimitPrices calls refer to.
		setLimits(MILITARY_LIMITS,FreightType.MERCHANDISE_FRUIT, 0, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.MERCHANDISE_GEMSTONES, 0, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.MERCHANDISE_PETS, 0, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.MERCHANDISE_PSYCHOACTIVE, 0, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.MERCHANDISE_SPICES, 0, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.MERCHANDISE_FLOWERS, 0, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.MERCHANDISE_ESSENTIAL_OILS, 0, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, 0, 0, null, null);

		// setLimits never touches prices, so prices are set by separate calls. Each call passes
		// null as the second argument and 1 as the third. MILITARY_LIMITS, MERCHANT_LIMITS and
		// FOREIGN_AID_LIMITS are the only sets given such calls.
		MILITARY_LIMITS.setLimitPrices(FreightType.MERCHANDISE_BEVERAGE, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.MERCHANDISE_FRUIT, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.MERCHANDISE_GEMSTONES, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.MERCHANDISE_PETS, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.MERCHANDISE_PSYCHOACTIVE, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.MERCHANDISE_SPICES, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.MERCHANDISE_FLOWERS, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.MERCHANDISE_ESSENTIAL_OILS, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, null, 1L);
		//LIVE CARGOS
		setLimits(MILITARY_LIMITS,FreightType.LIVE_REFUGEES, 30, 0, null, null);
		// Live cargo adds 30 + 10 + 10 = 50. Running total: products 6200, supplies 2600,
		// munitions 750, xenotech 400, live 50, which gives 10000.
		setLimits(MILITARY_LIMITS,FreightType.LIVE_PIRATES, 10, 0, null, null);
		setLimits(MILITARY_LIMITS,FreightType.LIVE_PRISONERS, 10, 0, null, null);

		// The live types get the same null and 1 price pair as merchandise.
		MILITARY_LIMITS.setLimitPrices(FreightType.LIVE_REFUGEES, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.LIVE_PIRATES, null, 1L);
		MILITARY_LIMITS.setLimitPrices(FreightType.LIVE_PRISONERS, null, 1L);




		// The survey set covers nine products and two supplies types. The products total 6200 and
		// the supplies 600 + 3200 = 3800, which gives 10000.
		SURVEY_LIMITS				= new FreightStoreLimits("Survey");
		//PRODUCT ADDENDUM
		setLimits(SURVEY_LIMITS,FreightType.PRODUCTS_PREFAB, 1200, 0, 9500, null);
		// All survey products pass 0 as exportThreshold and 9500 as importThreshold, with no alert
		// threshold.
		setLimits(SURVEY_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 100, 0, 9500, null);
		setLimits(SURVEY_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 1200, 0, 9500, null);
		setLimits(SURVEY_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 800, 0, 9500, null);
		setLimits(SURVEY_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 800, 0, 9500, null);
		setLimits(SURVEY_LIMITS,FreightType.PRODUCTS_SENSORS, 200, 0, 9500, null);
		setLimits(SURVEY_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 100, 0, 9500, null);
		setLimits(SURVEY_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 900, 0, 9500, null);
		setLimits(SURVEY_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 900, 0, 9500, null);
		//SUPPLIES (600)
		setLimits(SURVEY_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 600, 1000, 9500, null);
		//SUPPLIES (3200)
		setLimits(SURVEY_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 3200, 1000, 9500, null);



		// The product list differs from MILITARY_LIMITS, but the products still total 6200. The
		// supplies, munitions, xenotech and live blocks repeat the military values exactly, so
		// this set also sums to 10000.
		MILITARY_MANUFACTURING_LIMITS				= new FreightStoreLimits("Military Manufacturing");
		//PRODUCT ADDENDUM
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_PREFAB, 800, 0, 9500, null);
		// Each product here passes 0 as exportThreshold and 9500 as importThreshold. The per-type
		// values add 800 + 200 + 100 + 200 + 100 + 800 × 3 + 200 + 100 + 200 + 900 × 2 + 100 =
		// 6200.
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_DROIDS, 200, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_SOUL_FABRIC, 100, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 200, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_TOOLS, 100, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 800, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 800, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 800, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_SENSORS, 200, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_SCIENTIFIC, 100, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 200, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 900, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 900, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 100, 0, 9500, null);
		//SUPPLIES (600)
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 600, 1000, 9500, null);
		//SUPPLIES (2000)
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 2000, 1000, 9500, 500);
		//MUNITIONS (275, 50)
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.MUNITIONS_NOVA, 275, 0, 9500, null);
		// Munitions repeat the military 275 and 50 split for a subtotal of 750.
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 275, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 50, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 50, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 50, 0, 9500, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 50, 0, 9500, null);
		//XENOTECH (20-50)
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.XENOTECH_COMMAND_SYSTEMS, 40, 0, null, null);
		// As in the military set, the xenotech entries pass null as importThreshold and add 400.
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, 50, 0, null, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, 50, 0, null, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.XENOTECH_EPM_SYSTEMS, 50, 0, null, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.XENOTECH_HULL_PLATING, 50, 0, null, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.XENOTECH_JUMP_ACTUATORS, 50, 0, null, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.XENOTECH_WARP_INDUCTORS, 50, 0, null, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.XENOTECH_WEAPON_SYSTEMS, 40, 0, null, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.XENOTECH_DREDGE_COMPONENTS, 20, 0, null, null);
		//LIVE CARGOS
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.LIVE_REFUGEES, 30, 0, null, null);
		// The live cargo entries match the military ones, but this set has no setLimitPrices calls
		// for them. It also has no merchandise entries.
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.LIVE_PIRATES, 10, 0, null, null);
		setLimits(MILITARY_MANUFACTURING_LIMITS,FreightType.LIVE_PRISONERS, 10, 0, null, null);

		// Raw and refined K filaments take 4000 each, which is 8000 of this set's 10000. The
		// remaining 2000 comes from products 1400, supplies 550 and munitions 50.
		K_FILAMENT_EXTRACTION_LIMITS				= new FreightStoreLimits("K Filament Extraction");
		//RAW K FILAMENTS (4000)
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.RAW_K_FILAMENTS, 4000, null, null, null);
		//REFINED K FILAMENTS (4000)
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.REFINED_K_FILAMENTS, 4000, 0, null, null);
		//PRODUCTS (250, 150, 75, 25)
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_PREFAB, 250, null, 9500, null);
	    // Product entries pass null as exportThreshold and 9500 as importThreshold. They total 250
	    // + 150 + 12 × 75 + 4 × 25 = 1400.
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_DROIDS, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_SOUL_FABRIC, 150, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_TOOLS, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_SENSORS, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_SCIENTIFIC, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 75, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_LIFE_SUPPORT, 25, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_LANDSCAPING, 25, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 25, null, 9500, null);
	    setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.PRODUCTS_FURNISHINGS, 25, null, 9500, null);
	    //SUPPLIES (25)
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.SUPPLIES_REPLENISHMENTS, 25, null, 9500, null);
		// Replenishments carry no export threshold, while hull repair and spare parts pass 5000.
		// Spare parts alone also passes an alert threshold of 2500.
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 25, 5000, 9500, null);
		//SUPPLIES (500)
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 500, 5000, 9500, 2500);
		//MUNITIONS (15, 5)
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.MUNITIONS_NOVA, 15, null, 9500, null);
		// Munitions add 2 × 15 + 4 × 5 = 50 and close the total at 10000.
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 15, null, 9500, null);
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 5, null, 9500, null);
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 5, null, 9500, null);
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 5, null, 9500, null);
		setLimits(K_FILAMENT_EXTRACTION_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 5, null, 9500, null);




		// Three entries fill this set: 9800 + 100 + 100 = 10000. Refined filaments pass 0 as
		// exportThreshold, while both supplies types pass null.
		K_FILAMENT_TRANSPORT_LIMITS				= new FreightStoreLimits("K Filament Transport");
		//REFINED K FILAMENTS (9800)
		setLimits(K_FILAMENT_TRANSPORT_LIMITS,FreightType.REFINED_K_FILAMENTS, 9800, 0, 9500, null);
		//SUPPLIES (100)
		setLimits(K_FILAMENT_TRANSPORT_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 100, null, 9500, null);
		//SUPPLIES (100)
		setLimits(K_FILAMENT_TRANSPORT_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 100, null, 9500, null);



		// This is the only set that names RAW_METALS_RARE, RAW_METALS_SUPERHEAVY,
		// REFINED_METALS_RARE, REFINED_METALS_SUPERHEAVY, REFINED_Q_FILAMENTS or
		// REFINED_E_FILAMENTS. Group totals are: raw 2000, refined 2600, chemicals 400,
		// agriculture 300, materials 1050, components 1150, products 1950, supplies 497, munitions
		// 44 and merchandise 9, which gives 10000.
		GENERAL_MANUFACTURING_LIMITS				= new FreightStoreLimits("General Manufacturing");
		//RAW MATERIALS (350/300/275/75/25)
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.RAW_METALS_FERROUS, 350, null, null, null);
	    // Raw entries carry no thresholds at all. They add 2 × 350 + 2 × 300 + 2 × 25 + 275 + 300
	    // + 75 = 2000.
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.RAW_METALS_NONFERROUS, 350, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.RAW_METALS_PRECIOUS, 300, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.RAW_METALS_RARE, 25, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.RAW_METALS_SUPERHEAVY, 25, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.RAW_INDUSTRIAL, 275, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.RAW_COMPOUNDS_INORGANIC, 300, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.RAW_COMPOUNDS_ORGANIC, 300, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.RAW_WATER, 75, null, null, null);
	    //REFINED MATERIALS (400/300/250/150/25)
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_METALS_FERROUS, 400, null, 9500, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_METALS_NONFERROUS, 400, null, 9500, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_METALS_PRECIOUS, 400, null, 9500, null);
	    // The rare and superheavy refined metals pass 0 as exportThreshold, while the other
	    // refined types here pass null. All of them pass 9500 as importThreshold.
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_METALS_RARE, 25, 0, 9500, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_METALS_SUPERHEAVY, 25, 0, 9500, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_INDUSTRIAL, 300, null, 9500, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_COMPOUNDS_INORGANIC, 300, null, 9500, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_COMPOUNDS_ORGANIC, 300, null, 9500, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_WATER, 150, null, 9500, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_K_FILAMENTS, 250, null, 9500, null);
	    // Q and E filaments take 25 each. The refined group totals 3 × 400 + 2 × 25 + 3 × 300 +
	    // 150 + 250 + 2 × 25 = 2600.
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_Q_FILAMENTS, 25, null, 9500, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.REFINED_E_FILAMENTS, 25, null, 9500, null);
	    //CHEMICALS (100,50)
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.CHEMICALS_POLYMERS, 100, null, null, null);
	    // The chemicals, agriculture, materials and components blocks repeat the seed set's values
	    // exactly: 400, 300, 1050 and 1150.
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.CHEMICALS_PHARMACEUTICALS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.CHEMICALS_MINERALIZED_WATER, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.CHEMICALS_FERTILIZER, 50, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.CHEMICALS_COMPRESSED_AIR, 50, null, null, null);
	    //AGRICULTURE (75)
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.AGRICULTURE_PROTEINS, 75, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.AGRICULTURE_GRAINS, 75, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.AGRICULTURE_FRUIT_VEGETABLES, 75, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.AGRICULTURE_BEVERAGES, 75, null, null, null);
	    //MATERIALS (250,150,100,50)
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_ALLOYS, 250, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_EXOTICS, 150, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_COMPOSITES, 150, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_SUPERCONDUCTORS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_SEMICONDUCTORS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_PLASTICS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_FABRICS, 50, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_FINISHES, 50, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_SUBSTRATE, 50, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MATERIALS_SOIL, 50, null, null, null);
	    //COMPONENTS (100, 50)
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_STRUCTURAL, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_PLATING, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_ENCASEMENTS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_ELECTRONICS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_NANOTECH, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_INTELLIGENCE_ARRAYS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_FIELD_GENERATORS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_POWER_CONVERTERS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_MECHANICS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_ROBOTICS, 100, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_HYDROPONICS, 50, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_UPHOLSTERY, 50, null, null, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.COMPONENTS_CLOTHING, 50, null, null, null);
		//PRODUCTS (250, 125, 75, 50)
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_PREFAB, 250, 5000, 4000, null);
	    // Products use the seed thresholds of 5000 and 4000. Furnishings drops to 50, so the
	    // products total 250 + 9 × 125 + 7 × 75 + 50 = 1950.
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_DROIDS, 125, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_SOUL_FABRIC, 125, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 125, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_TOOLS, 125, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 125, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 125, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 125, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_SENSORS, 125, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_SCIENTIFIC, 75, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 75, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 125, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 75, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 75, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_LIFE_SUPPORT, 75, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_LANDSCAPING, 75, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 75, 5000, 4000, null);
	    setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.PRODUCTS_FURNISHINGS, 50, 5000, 4000, null);
	    //SUPPLIES (350, 100, 25, 22)
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 350, 5000, 4000, 2500);
		// Supplies sum to 350 + 100 + 22 + 25 = 497. Replenishments and spare parts both carry an
		// alert threshold of 2500.
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.SUPPLIES_REPLENISHMENTS, 100, 5000, 4000, 2500);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 22, 5000, 4000, null);
		// Foreign aid passes 0 as exportThreshold and null as importThreshold. This differs from
		// the other supplies here, which pass 5000 and 4000.
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.SUPPLIES_FOREIGN_AID, 25, 0, null, null);
		//MUNITIONS (14, 4)
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MUNITIONS_NOVA, 14, 5000, 4000, null);
		// The munitions values are one lower than in the seed set: 2 × 14 + 4 × 4 = 44.
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 14, 5000, 4000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 4, 5000, 4000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 4, 5000, 4000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 4, 5000, 4000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 4, 5000, 4000, null);
		//MERCHANDISE (1)
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MERCHANDISE_BEVERAGE, 1, 2500, 2000, null);
		// Each merchandise type gets a bpLimit of 1, which adds the last 9. Their thresholds are
		// 2500 for export and 2000 for import, and 2000 is the only import value of its kind in
		// the file.
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MERCHANDISE_FRUIT, 1, 2500, 2000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MERCHANDISE_GEMSTONES, 1, 2500, 2000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MERCHANDISE_PETS, 1, 2500, 2000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MERCHANDISE_PSYCHOACTIVE, 1, 2500, 2000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MERCHANDISE_SPICES, 1, 2500, 2000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MERCHANDISE_FLOWERS, 1, 2500, 2000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MERCHANDISE_ESSENTIAL_OILS, 1, 2500, 2000, null);
		setLimits(GENERAL_MANUFACTURING_LIMITS,FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, 1, 2500, 2000, null);



		// The hub set spans products, supplies, munitions, xenotech, merchandise and live cargo.
		// Group totals are 6510, 2250, 160, 160, 900 and 20, which gives 10000.
		HUB_LIMITS				= new FreightStoreLimits("Hub");

		//PRODUCTS
		setLimits(HUB_LIMITS,FreightType.PRODUCTS_DROIDS, 300, 5000, 9500, null);
		// Products pass 5000 as exportThreshold and 9500 as importThreshold. They total 300 + 800
		// + 300 + 960 + 13 × 300 + 250 = 6510.
		setLimits(HUB_LIMITS,FreightType.PRODUCTS_SOUL_FABRIC, 800, 5000, 9500, null);
		setLimits(HUB_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_PREFAB, 960, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_TOOLS, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_SENSORS, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_SCIENTIFIC, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_LIFE_SUPPORT, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_LANDSCAPING, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 300, 5000, 9500, null);
	    setLimits(HUB_LIMITS,FreightType.PRODUCTS_FURNISHINGS, 250, 5000, 9500, null);
	    //SUPPLIES
		setLimits(HUB_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 1600, 5000, 9500, 2500);
		// Replenishments and spare parts carry the alert threshold of 2500, as in the seed set.
		setLimits(HUB_LIMITS,FreightType.SUPPLIES_REPLENISHMENTS, 500, 5000, 9500, 2500);
		setLimits(HUB_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 100, 5000, 9500, null);
		// Foreign aid passes 0 as exportThreshold, unlike the other hub supplies, which pass 5000.
		// The supplies sum to 1600 + 500 + 100 + 50 = 2250.
		setLimits(HUB_LIMITS,FreightType.SUPPLIES_FOREIGN_AID, 50, 0, 9500, null);
		//MUNITIONS (40, 20)
		setLimits(HUB_LIMITS,FreightType.MUNITIONS_NOVA, 40, 5000, 9500, null);
		// Munitions add 2 × 40 + 4 × 20 = 160.
		setLimits(HUB_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 40, 5000, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 20, 5000, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 20, 5000, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 20, 5000, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 20, 5000, 9500, null);
		//XENOTECH
		setLimits(HUB_LIMITS,FreightType.XENOTECH_COMMAND_SYSTEMS, 15, 0, 9500, null);
		// Unlike the military sets, the hub xenotech entries pass 9500 as importThreshold. Their
		// exportThreshold is 0, and they add 15 + 6 × 20 + 15 + 10 = 160.
		setLimits(HUB_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, 20, 0, 9500, null);
		setLimits(HUB_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, 20, 0, 9500, null);
		setLimits(HUB_LIMITS,FreightType.XENOTECH_EPM_SYSTEMS, 20, 0, 9500, null);
		setLimits(HUB_LIMITS,FreightType.XENOTECH_HULL_PLATING, 20, 0, 9500, null);
		setLimits(HUB_LIMITS,FreightType.XENOTECH_JUMP_ACTUATORS, 20, 0, 9500, null);
		setLimits(HUB_LIMITS,FreightType.XENOTECH_WARP_INDUCTORS, 20, 0, 9500, null);
		setLimits(HUB_LIMITS,FreightType.XENOTECH_WEAPON_SYSTEMS, 15, 0, 9500, null);
		setLimits(HUB_LIMITS,FreightType.XENOTECH_DREDGE_COMPONENTS, 10, 0, 9500, null);
		//MERCHANDISE
		setLimits(HUB_LIMITS,FreightType.MERCHANDISE_BEVERAGE, 100, 2500, 9500, null);
		// Merchandise entries here pass 2500 as exportThreshold with no price calls, and nine at
		// 100 give 900.
		setLimits(HUB_LIMITS,FreightType.MERCHANDISE_FRUIT, 100, 2500, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MERCHANDISE_GEMSTONES, 100, 2500, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MERCHANDISE_PETS, 100, 2500, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MERCHANDISE_PSYCHOACTIVE, 100, 2500, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MERCHANDISE_SPICES, 100, 2500, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MERCHANDISE_FLOWERS, 100, 2500, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MERCHANDISE_ESSENTIAL_OILS, 100, 2500, 9500, null);
		setLimits(HUB_LIMITS,FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, 100, 2500, 9500, null);
		//LIVE CARGOS
		setLimits(HUB_LIMITS,FreightType.LIVE_REFUGEES, 14, 0, 9500, null);
		// Live cargo totals 14 + 3 + 3 = 20 with the usual 9500 import threshold, and there are no
		// price calls for it in this set.
		setLimits(HUB_LIMITS,FreightType.LIVE_PIRATES, 3, 0, 9500, null);
		setLimits(HUB_LIMITS,FreightType.LIVE_PRISONERS, 3, 0, 9500, null);


		// The product transport set totals: products 6850, supplies 2120, munitions 130 and
		// merchandise 900, which gives 10000.
		PRODUCT_TRANSPORT_LIMITS				= new FreightStoreLimits("Product Transport");
		//PRODUCTS (325, 275, 800, 900)
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_DROIDS, 325, 0, 9500, null);
		// Every product passes 0 as exportThreshold. The values add 325 + 800 + 325 + 900 + 13 ×
		// 325 + 275 = 6850.
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_SOUL_FABRIC, 800, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_PREFAB, 900, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_TOOLS, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_SENSORS, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_SCIENTIFIC, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_LIFE_SUPPORT, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_LANDSCAPING, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 325, 0, 9500, null);
	    setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.PRODUCTS_FURNISHINGS, 275, 0, 9500, null);
	    //SUPPLIES (1600, 400, 70, 50)
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 1600, 1000, 9500, null);
		// Spare parts and hull repair pass 1000 as exportThreshold, while replenishments and
		// foreign aid pass 0. None of them has an alert threshold.
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.SUPPLIES_REPLENISHMENTS, 400, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 70, 1000, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.SUPPLIES_FOREIGN_AID, 50, 0, 9500, null);
		//MUNITIONS (25, 20)
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MUNITIONS_NOVA, 25, 0, 9500, null);
		// Munitions add 2 × 25 + 4 × 20 = 130.
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 25, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 20, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 20, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 20, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 20, 0, 9500, null);
		//MERCHANDISE
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MERCHANDISE_BEVERAGE, 100, 0, 9500, null);
		// Merchandise passes 0 as exportThreshold here, and nine at 100 close the total.
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MERCHANDISE_FRUIT, 100, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MERCHANDISE_GEMSTONES, 100, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MERCHANDISE_PETS, 100, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MERCHANDISE_PSYCHOACTIVE, 100, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MERCHANDISE_SPICES, 100, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MERCHANDISE_FLOWERS, 100, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MERCHANDISE_ESSENTIAL_OILS, 100, 0, 9500, null);
		setLimits(PRODUCT_TRANSPORT_LIMITS,FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, 100, 0, 9500, null);



		// This set holds one supplies entry and nine xenotech entries: 400 + 3 × 1000 + 6 × 1100 =
		// 10000.
		XENOTECH_TRADER_LIMITS				= new FreightStoreLimits("Xenotech Trader");
		//SUPPLIES
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 400, 5000, 9500, null);
		//XENOTECH
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.XENOTECH_COMMAND_SYSTEMS, 1000, 0, 9500, null);
		// The xenotech entries pass 0 as exportThreshold and 9500 as importThreshold.
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, 1100, 0, 9500, null);
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, 1100, 0, 9500, null);
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.XENOTECH_EPM_SYSTEMS, 1100, 0, 9500, null);
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.XENOTECH_HULL_PLATING, 1100, 0, 9500, null);
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.XENOTECH_JUMP_ACTUATORS, 1100, 0, 9500, null);
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.XENOTECH_WARP_INDUCTORS, 1100, 0, 9500, null);
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.XENOTECH_WEAPON_SYSTEMS, 1000, 0, 9500, null);
		setLimits(XENOTECH_TRADER_LIMITS,FreightType.XENOTECH_DREDGE_COMPONENTS, 1000, 0, 9500, null);


		// Xenotech dominates this set at 6400. Products add 1800, supplies 1400 and munitions 400,
		// which gives 10000.
		MILITARY_XENOTECH_LIMITS					= new FreightStoreLimits("Military Xenotech Trader");

		//PRODUCTS
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_PREFAB, 350, 0, 9500, null);
		// Products pass 0 as exportThreshold and sum to 350 + 50 + 350 + 4 × 200 + 2 × 100 + 50 =
		// 1800.
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 50, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 350, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 200, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 200, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_SENSORS, 100, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 50, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 200, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 200, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 100, 0, 9500, null);
		//SUPPLIES
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 200, 1000, 9500, null);
		// Both supplies entries pass 1000 as exportThreshold and no alert threshold, adding 200 +
		// 1200 = 1400.
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 1200, 1000, 9500, null);
		//MUNITIONS
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.MUNITIONS_NOVA, 100, 0, 9500, null);
		// Munitions add 2 × 100 + 4 × 50 = 400.
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 100, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 50, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 50, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 50, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 50, 0, 9500, null);
		//XENOTECH
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.XENOTECH_COMMAND_SYSTEMS, 600, 0, 9500, null);
		// The xenotech values add 600 + 6 × 800 + 600 + 400 = 6400.
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, 800, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, 800, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.XENOTECH_EPM_SYSTEMS, 800, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.XENOTECH_HULL_PLATING, 800, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.XENOTECH_JUMP_ACTUATORS, 800, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.XENOTECH_WARP_INDUCTORS, 800, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.XENOTECH_WEAPON_SYSTEMS, 600, 0, 9500, null);
		setLimits(MILITARY_XENOTECH_LIMITS,FreightType.XENOTECH_DREDGE_COMPONENTS, 400, 0, 9500, null);



		// Only the four complex munitions types appear here; nova and antimatter have no entry in
		// this set. The values add 2000 + 200 + 2 × 2500 + 2 × 1400 = 10000.
		RARE_MUNITIONS_LIMITS				= new FreightStoreLimits("Rare Munitions");
		//SUPPLIES
		setLimits(RARE_MUNITIONS_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 2000, 1000, 9500, null);
		setLimits(RARE_MUNITIONS_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 200, 1000, 9500, null);
		//MUNITIONS
		setLimits(RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 2500, 0, 9500, null);
		// The munitions pass 0 as exportThreshold, while the supplies pass 1000.
		setLimits(RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 2500, 0, 9500, null);
		setLimits(RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 1400, 0, 9500, null);
		setLimits(RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 1400, 0, 9500, null);


		// Two supplies entries fill the set: 1000 + 9000 = 10000. Both pass null for export and
		// alert.
		PASSENGER_LIMITS			= new FreightStoreLimits("Passenger");

		//SUPPLIES (1000, 9000)
		setLimits(PASSENGER_LIMITS, FreightType.SUPPLIES_SPARE_PARTS, 1000, null, 9500, null);
		// Replenishments take 9000 here, the largest replenishments value in the file.
		setLimits(PASSENGER_LIMITS, FreightType.SUPPLIES_REPLENISHMENTS, 9000, null, 9500, null);




		// A single entry takes the whole 10000, passing 1000 as exportThreshold and 9500 as
		// importThreshold.
		SPARES_LIMITS				= new FreightStoreLimits("Spare Parts");

		//SPARE PARTS (10000)
		setLimits(SPARES_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 10000, 1000, 9500, null);




		// Spare parts and foreign aid split the set as 1000 + 9000 = 10000.
		FOREIGN_AID_LIMITS				= new FreightStoreLimits("Foreign Aid");

		//SUPPLIES (1000, 9000)
		setLimits(FOREIGN_AID_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 1000, 1000, 9500, null);
		// Foreign aid passes 0 as exportThreshold, while spare parts passes 1000.
		setLimits(FOREIGN_AID_LIMITS,FreightType.SUPPLIES_FOREIGN_AID, 9000, 0, 9500, null);

		// This is the only price call in the file that passes 0 instead of 1 as the third
		// argument. The second argument stays null.
		FOREIGN_AID_LIMITS.setLimitPrices(FreightType.SUPPLIES_FOREIGN_AID, null, 0L);



		// Spare parts and replenishments split the set as 6600 + 3400 = 10000.
		SUPPLIES_LIMITS				= new FreightStoreLimits("Supplies");

		//SUPPLIES (6600, 3400)
		setLimits(SUPPLIES_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 6600, 1000, 9500, null);
		// Replenishments pass 0 as exportThreshold, while spare parts passes 1000.
		setLimits(SUPPLIES_LIMITS,FreightType.SUPPLIES_REPLENISHMENTS, 3400, 0, 9500, null);




		//MERCHANT

		MERCHANT_LIMITS				= new FreightStoreLimits("Merchant");

		//SUPPLIES
		setLimits(MERCHANT_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 100, 1000, 9500, null);
		// Supplies take 100 + 900 = 1000. The nine merchandise types take the other 9000.
		setLimits(MERCHANT_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 900, 1000, 9500, null);
		//MERCHANDISE
		setLimits(MERCHANT_LIMITS,FreightType.MERCHANDISE_BEVERAGE, 1000, 0, 9500, null);
		// Each merchandise entry passes 0 as exportThreshold and 9500 as importThreshold.
		setLimits(MERCHANT_LIMITS,FreightType.MERCHANDISE_FRUIT, 1000, 0, 9500, null);
		setLimits(MERCHANT_LIMITS,FreightType.MERCHANDISE_GEMSTONES, 1000, 0, 9500, null);
		setLimits(MERCHANT_LIMITS,FreightType.MERCHANDISE_PETS, 1000, 0, 9500, null);
		setLimits(MERCHANT_LIMITS,FreightType.MERCHANDISE_PSYCHOACTIVE, 1000, 0, 9500, null);
		setLimits(MERCHANT_LIMITS,FreightType.MERCHANDISE_SPICES, 1000, 0, 9500, null);
		setLimits(MERCHANT_LIMITS,FreightType.MERCHANDISE_FLOWERS, 1000, 0, 9500, null);
		setLimits(MERCHANT_LIMITS,FreightType.MERCHANDISE_ESSENTIAL_OILS, 1000, 0, 9500, null);
		setLimits(MERCHANT_LIMITS,FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, 1000, 0, 9500, null);

		// These price calls match the military merchandise calls, with null and 1 for each of the
		// nine types.
		MERCHANT_LIMITS.setLimitPrices(FreightType.MERCHANDISE_BEVERAGE, null, 1L);
		MERCHANT_LIMITS.setLimitPrices(FreightType.MERCHANDISE_FRUIT, null, 1L);
		MERCHANT_LIMITS.setLimitPrices(FreightType.MERCHANDISE_GEMSTONES, null, 1L);
		MERCHANT_LIMITS.setLimitPrices(FreightType.MERCHANDISE_PETS, null, 1L);
		MERCHANT_LIMITS.setLimitPrices(FreightType.MERCHANDISE_PSYCHOACTIVE, null, 1L);
		MERCHANT_LIMITS.setLimitPrices(FreightType.MERCHANDISE_SPICES, null, 1L);
		MERCHANT_LIMITS.setLimitPrices(FreightType.MERCHANDISE_FLOWERS, null, 1L);
		MERCHANT_LIMITS.setLimitPrices(FreightType.MERCHANDISE_ESSENTIAL_OILS, null, 1L);
		MERCHANT_LIMITS.setLimitPrices(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, null, 1L);



		// This set mirrors K_FILAMENT_EXTRACTION_LIMITS entry for entry, with precious metals in
		// place of K filaments. Raw 4000 plus refined 4000 plus products 1400, supplies 550 and
		// munitions 50 give 10000.
		PRECIOUS_METAL_EXTRACTION_LIMITS				= new FreightStoreLimits("Precious Metal Extraction");
		//RAW MATERIALS
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.RAW_METALS_PRECIOUS, 4000, null, null, null);
		//REFINED MATERIALS
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.REFINED_METALS_PRECIOUS, 4000, 0, null, null);
		//PRODUCTS (250, 150, 75, 25)
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_PREFAB, 250, null, 9500, null);
	    // The products use the same null export and 9500 import thresholds as the K filament
	    // extraction set.
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_DROIDS, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_SOUL_FABRIC, 150, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_TOOLS, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_SENSORS, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_SCIENTIFIC, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 75, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_LIFE_SUPPORT, 25, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_LANDSCAPING, 25, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 25, null, 9500, null);
	    setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.PRODUCTS_FURNISHINGS, 25, null, 9500, null);
	    //SUPPLIES (25)
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.SUPPLIES_REPLENISHMENTS, 25, null, 9500, null);
		// Only spare parts carries an alert threshold, 2500, and both it and hull repair pass 5000
		// as exportThreshold.
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 25, 5000, 9500, null);
		//SUPPLIES (500)
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 500, 5000, 9500, 2500);
		//MUNITIONS (15, 5)
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.MUNITIONS_NOVA, 15, null, 9500, null);
		// Munitions add the final 50.
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 15, null, 9500, null);
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 5, null, 9500, null);
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 5, null, 9500, null);
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 5, null, 9500, null);
		setLimits(PRECIOUS_METAL_EXTRACTION_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 5, null, 9500, null);




		// This set mirrors the K filament transport set: 9800 + 100 + 100 = 10000.
		PRECIOUS_METAL_TRANSPORT_LIMITS				= new FreightStoreLimits("Precious Metal Transport");
		//REFINED MATERIALS
		setLimits(PRECIOUS_METAL_TRANSPORT_LIMITS,FreightType.REFINED_METALS_PRECIOUS, 9800, 0, 9500, null);
		//SUPPLIES (100)
		setLimits(PRECIOUS_METAL_TRANSPORT_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 100, null, 9500, null);
		//SUPPLIES (100)
		setLimits(PRECIOUS_METAL_TRANSPORT_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 100, null, 9500, null);


		
		// The label passed to the constructor contains square brackets. Group totals are products
		// 1400, supplies 1080, munitions 50 and merchandise 7470, which gives 10000.
		WAREHOUSE_MERCHANDISE_LIMITS				= new FreightStoreLimits("Warehouse [Merchandise]");
		//PRODUCTS (250, 150, 75, 25)
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_DROIDS, 75, null, 9500, null);
	    // These product entries match the extraction sets in value and thresholds, but are listed
	    // in a different order. Their total is still 1400.
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_SOUL_FABRIC, 150, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_PREFAB, 250, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_TOOLS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_SENSORS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_SCIENTIFIC, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_LIFE_SUPPORT, 25, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_LANDSCAPING, 25, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 25, null, 9500, null);
	    setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.PRODUCTS_FURNISHINGS, 25, null, 9500, null);
	    //SUPPLIES (1030, 25)
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 1030, 5000, 9500, 2500);
		// Supplies add 1030 + 25 + 25 = 1080. Only spare parts has an alert threshold, which is
		// 2500.
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.SUPPLIES_REPLENISHMENTS, 25, null, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 25, 5000, 9500, null);
		//MUNITIONS (15, 5)
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MUNITIONS_NOVA, 15, null, 9500, null);
		// Munitions pass null as exportThreshold and add 2 × 15 + 4 × 5 = 50.
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 15, null, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 5, null, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 5, null, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 5, null, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 5, null, 9500, null);
		//MERCHANDISE
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MERCHANDISE_BEVERAGE, 830, 0, 9500, null);
		// Nine merchandise entries at 830 give 7470. Each passes 0 as exportThreshold, and this
		// set has no price calls.
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MERCHANDISE_FRUIT, 830, 0, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MERCHANDISE_GEMSTONES, 830, 0, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MERCHANDISE_PETS, 830, 0, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MERCHANDISE_PSYCHOACTIVE, 830, 0, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MERCHANDISE_SPICES, 830, 0, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MERCHANDISE_FLOWERS, 830, 0, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MERCHANDISE_ESSENTIAL_OILS, 830, 0, 9500, null);
		setLimits(WAREHOUSE_MERCHANDISE_LIMITS,FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, 830, 0, 9500, null);
		
		
		
		// This set shares the product and supplies entries of the merchandise warehouse and has no
		// merchandise entries. Products 1400, supplies 1080 and munitions 7520 give 10000.
		WAREHOUSE_RARE_MUNITIONS_LIMITS				= new FreightStoreLimits("Warehouse [Rare Munitions]");
		//PRODUCTS (250, 150, 75, 25)
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_DROIDS, 75, null, 9500, null);
	    // The products are identical to the merchandise warehouse entries and total 1400.
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_SOUL_FABRIC, 150, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_HEAVY_MACHINERY, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_PREFAB, 250, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_TOOLS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_CONTROL_SYSTEMS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_POWER_SUPPLIES, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_FIELD_PROJECTORS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_SENSORS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_SCIENTIFIC, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_COMMUNICATIONS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_WARP_INDUCTOR, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_JUMP_ACTUATOR, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_WEAPON_SYSTEMS, 75, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_LIFE_SUPPORT, 25, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_LANDSCAPING, 25, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 25, null, 9500, null);
	    setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.PRODUCTS_FURNISHINGS, 25, null, 9500, null);
	    //SUPPLIES (1030, 25)
		setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.SUPPLIES_SPARE_PARTS, 1030, 5000, 9500, 2500);
		// As in the other warehouse, replenishments pass null as exportThreshold, while hull
		// repair and spare parts pass 5000.
		setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.SUPPLIES_REPLENISHMENTS, 25, null, 9500, null);
		setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.SUPPLIES_HULL_REPAIR, 25, 5000, 9500, null);
		//MUNITIONS (60, 1850)
		setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_NOVA, 60, null, 9500, null);
		// Nova and antimatter pass null as exportThreshold and take 60 each.
		setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_ANTIMATTER, 60, null, 9500, null);
		// The four complex munitions pass 0 as exportThreshold and take 1850 each, so munitions
		// total 2 × 60 + 4 × 1850 = 7520.
		setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_COMPLEX_NOVA, 1850, 0, 9500, null);
		setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 1850, 0, 9500, null);
		setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_MIRROR_FIELD, 1850, 0, 9500, null);
		setLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS,FreightType.MUNITIONS_ABLATIVE_ARMOUR, 1850, 0, 9500, null);
	

	}

	/**
	 * The private constructor leaves no way to create an instance, so the class is reached only
	 * through its static members.
	 */
	private FreightStoreLimitsUtil() {}


	/**
	 * Each call applies all four values for one type, so an entry cannot be given a single
	 * threshold without re-sending the others as well. bpLimit is a primitive int and cannot be
	 * null, while the three thresholds are Integer objects and may be null. A second call for the
	 * same type on the same set passes all four values again, including any nulls.
	 */
	private final static void setLimits(FreightStoreLimits limits, FreightType type, int bpLimit, Integer exportThreshold, Integer importThreshold, Integer alertThreshold) {

		// The limit is set first and the three thresholds follow in the order export, import,
		// alert. Any exception thrown by a setter stops the remaining setters for that type, and
		// also stops the static block.
		limits.setBPLimit(type, bpLimit);
		limits.setBPExportThreshold(type, exportThreshold);
		limits.setBPImportThreshold(type, importThreshold);
		limits.setBPAlertThreshold(type, alertThreshold);
	}

	/**
	 * Passes the same twenty-one static objects on every call. This method creates no new set, so
	 * every faction passed in receives the same instances. Because this is a static method, the
	 * first call runs the static block if it has not run yet.
	 */
	public static void initPlayerFaction(Faction faction) {
		// The sets are added in alphabetical order of their field names. That order differs from
		// the order in which the static block builds them.
		faction.addFreightStoreLimits(FOREIGN_AID_LIMITS);
		faction.addFreightStoreLimits(GENERAL_MANUFACTURING_LIMITS);
		faction.addFreightStoreLimits(HUB_LIMITS);
		faction.addFreightStoreLimits(K_FILAMENT_EXTRACTION_LIMITS);
		faction.addFreightStoreLimits(K_FILAMENT_TRANSPORT_LIMITS);
		faction.addFreightStoreLimits(MERCHANT_LIMITS);
		faction.addFreightStoreLimits(MILITARY_LIMITS);
		faction.addFreightStoreLimits(MILITARY_MANUFACTURING_LIMITS);
		faction.addFreightStoreLimits(MILITARY_XENOTECH_LIMITS);
		faction.addFreightStoreLimits(PASSENGER_LIMITS);
		faction.addFreightStoreLimits(PRECIOUS_METAL_EXTRACTION_LIMITS);
		faction.addFreightStoreLimits(PRECIOUS_METAL_TRANSPORT_LIMITS);
		faction.addFreightStoreLimits(PRODUCT_TRANSPORT_LIMITS);
		faction.addFreightStoreLimits(RARE_MUNITIONS_LIMITS);
		// The seed set is added here, between RARE_MUNITIONS_LIMITS and SPARES_LIMITS, following
		// the alphabetical sequence.
		faction.addFreightStoreLimits(SEED_LIMITS);
		faction.addFreightStoreLimits(SPARES_LIMITS);
		faction.addFreightStoreLimits(SUPPLIES_LIMITS);
		faction.addFreightStoreLimits(SURVEY_LIMITS);
		faction.addFreightStoreLimits(WAREHOUSE_MERCHANDISE_LIMITS);
		faction.addFreightStoreLimits(WAREHOUSE_RARE_MUNITIONS_LIMITS);
		// This is the last of the twenty-one calls, one for each field declared at the top of the
		// class. A new field is added to no faction unless it gets its own call here.
		faction.addFreightStoreLimits(XENOTECH_TRADER_LIMITS);
	}


}
