package diaspora.storyline.classic.factions.interior;

import diaspora.DiasporaContext;
import diaspora.faction.FleetDesign;
import diaspora.faction.FleetDesignMember;
import diaspora.faction.NameUtil;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.MountingList;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

public class InteriorClassicFactionController extends AbstractClassicFactionController {

	private FreightType increasedDemandMerchandise=null;
	private FreightType decreasedDemandMerchandise=null;
	private final ClassicFactionMerchandisePrices merchandisePrices;
	
	/////////
	//STATIC DATA
	//////////
	private MobileHullDesign military1;
	private MobileHullDesign military2;
	private MobileHullDesign military3;
	private final List<MobileHullDesign> cargoDesigns=new LinkedList<>();
	private final List<MobileHullDesign> passengerDesigns=new LinkedList<>();
	private final List<MobileHullDesign> extractionDesigns=new LinkedList<>();
	private final List<MobileHullDesign> manufacturingDesigns=new LinkedList<>();
	
	private final List<MobileHullTypeDesigns> militaryGuard=new LinkedList<>();
	private final List<MobileHullTypeDesigns> militaryInterdiction=new LinkedList<>();
	private final List<MobileHullTypeDesigns> militaryTackle=new LinkedList<>();
	
	/**
	 * A single instance is created per controller and returned for every getMunitionModel call.
	 */
	private final MunitionModel munitionModel=new InfiniteMunitionModel(2.,2.,true,true);
	
	/**
	 * Configure a base fleet member from a template.
	 * 
	 * @param ctx
	 * @param v
	 * @param position
	 */
	public LightweightBaseFleetMember addBaseHabitatFleetMember(DiasporaContext ctx,Fleet v,long position){
		// Each call draws a fresh ship UID. The init, setFleet, recover order is kept the same
		// across all three base factories.
		final LightweightBaseFleetMember oo=new LightweightBaseFleetMember(ctx.getUIDManager().obtainShipUID(),position,InteriorGroupStaticData.STATION_BASE_HABITAT_TEMPLATE,createSkillModel());
		oo.init(ctx);
		oo.setFleet(v);
		oo.recover();
		return oo;
	}

	public LightweightBaseFleetMember addBaseExtractionFleetMember(DiasporaContext ctx,Fleet v,long position){
		final LightweightBaseFleetMember oo=new LightweightBaseFleetMember(ctx.getUIDManager().obtainShipUID(),position,InteriorGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE,createSkillModel());
		oo.init(ctx);
		oo.setFleet(v);
		oo.recover();
		return oo;
	}
	
	/**
	 * Configure a base fleet member from a template.
	 * 
	 * @param ctx
	 * @param v
	 * @param position
	 */
	public LightweightBaseFleetMember addBaseManufacturingFleetMember(DiasporaContext ctx,Fleet v,long position){
		final LightweightBaseFleetMember oo=new LightweightBaseFleetMember(ctx.getUIDManager().obtainShipUID(),position,InteriorGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE,createSkillModel());
		oo.init(ctx);
		oo.setFleet(v);
		oo.recover();
		return oo;
	}

	@Override
	public LightweightBaseTemplate getBaseTemplate(String name){
		return InteriorGroupStaticData.getBaseTemplate(name);
	}
	
	////////////////BOOTSTRAP DATA///////////////
	
	private FleetDesign createFilamentSeedFleetDesign(){
		final List<FleetDesignMember> lo=new LinkedList<>();
		
		for (int i=0;i<4;++i)
			lo.add(new FleetDesignMember(extractionDesigns.get(0)));
		
		for (int i=0;i<4;++i) 
			lo.add(new FleetDesignMember(extractionDesigns.get(1)));
		
		for (int i=0;i<2;++i){
			lo.add(new FleetDesignMember(cargoDesigns.get(0)));
			lo.add(new FleetDesignMember(passengerDesigns.get(0)));
		}
		
		lo.add(new FleetDesignMember(manufacturingDesigns.get(0)));
		lo.add(new FleetDesignMember(manufacturingDesigns.get(1)));
		
		addMilitarySeed(lo);
		return new FleetDesign(Designation.Extraction,lo);
	}

	/**
	 * Builds the same composition and designation as the filament seed: 44 members.
	 */
	private FleetDesign createBeltSeedFleetDesign(){
		final List<FleetDesignMember> lo=new LinkedList<>();
		
		for (int i=0;i<4;++i)
			lo.add(new FleetDesignMember(extractionDesigns.get(0)));
		
		for (int i=0;i<4;++i) 
			lo.add(new FleetDesignMember(extractionDesigns.get(1)));
		
		for (int i=0;i<2;++i){
			lo.add(new FleetDesignMember(cargoDesigns.get(0)));
			lo.add(new FleetDesignMember(passengerDesigns.get(0)));
		}
		
		lo.add(new FleetDesignMember(manufacturingDesigns.get(0)));
		lo.add(new FleetDesignMember(manufacturingDesigns.get(1)));
		
		addMilitarySeed(lo);
		return new FleetDesign(Designation.Extraction,lo);
	}

	/**
	 * Has 1 cargo, 1 passenger and 2 manufacturing members plus 30 military members, for 34 in
	 * total.
	 */
	private FleetDesign createHubSeedFleetDesign(){
		final List<FleetDesignMember> lo=new LinkedList<>();
		
		lo.add(new FleetDesignMember(cargoDesigns.get(0)));
		lo.add(new FleetDesignMember(passengerDesigns.get(0)));

		lo.add(new FleetDesignMember(manufacturingDesigns.get(0)));
		lo.add(new FleetDesignMember(manufacturingDesigns.get(1)));
				
		addMilitarySeed(lo);
		return new FleetDesign(Designation.General,lo);
	}

	/**
	 * Has 1 cargo and 1 passenger member plus 30 military members, for 32 in total. It needs no
	 * manufacturing designs.
	 */
	private FleetDesign createOutpostSeedFleetDesign(){
		final List<FleetDesignMember> lo=new LinkedList<>();
		
		lo.add(new FleetDesignMember(cargoDesigns.get(0)));
		lo.add(new FleetDesignMember(passengerDesigns.get(0)));

		addMilitarySeed(lo);
		return new FleetDesign(Designation.General,lo);
	}

	/**
	 * Has 34 members in total, and needs at least 2 manufacturing designs.
	 */
	private FleetDesign createPlanetSeedFleetDesign(){
		final List<FleetDesignMember> lo=new LinkedList<>();
		
		lo.add(new FleetDesignMember(cargoDesigns.get(0)));
		lo.add(new FleetDesignMember(passengerDesigns.get(0)));
		lo.add(new FleetDesignMember(manufacturingDesigns.get(0)));
		lo.add(new FleetDesignMember(manufacturingDesigns.get(1)));

		addMilitarySeed(lo);
		return new FleetDesign(Designation.General,lo);
	}

	/**
	 * Has the same 34-member composition as the planet seed.
	 */
	private FleetDesign createSatelliteSeedFleetDesign(){
		final List<FleetDesignMember> lo=new LinkedList<>();
		
		lo.add(new FleetDesignMember(cargoDesigns.get(0)));
		lo.add(new FleetDesignMember(passengerDesigns.get(0)));
		lo.add(new FleetDesignMember(manufacturingDesigns.get(0)));
		lo.add(new FleetDesignMember(manufacturingDesigns.get(1)));

		addMilitarySeed(lo);
		return new FleetDesign(Designation.General,lo);
	}
	
	/**
	 * Appends 30 members: 4 of each of military1..3 (12), plus 2 each of the first design of
	 * guard, tackle and interdiction entries 0 to 2 (18). It requires military1..3 to be set, each
	 * of the three military lists to hold at least 3 entries, and each entry to hold at least one
	 * design, or it throws.
	 */
	private void addMilitarySeed(final List<FleetDesignMember> lo){
		for (int i=0;i<4;++i)
			lo.add(new FleetDesignMember(military1));
		
		for (int i=0;i<4;++i)
			lo.add(new FleetDesignMember(military2));
		
		for (int i=0;i<4;++i)
			lo.add(new FleetDesignMember(military3));

		for (int i=0;i<2;++i)
			lo.add(new FleetDesignMember(militaryGuard.get(0).designs.get(0)));

		for (int i=0;i<2;++i)
			lo.add(new FleetDesignMember(militaryTackle.get(0).designs.get(0)));

		for (int i=0;i<2;++i)
			lo.add(new FleetDesignMember(militaryInterdiction.get(0).designs.get(0)));

		for (int i=0;i<2;++i)
			lo.add(new FleetDesignMember(militaryGuard.get(1).designs.get(0)));

		for (int i=0;i<2;++i)
			lo.add(new FleetDesignMember(militaryTackle.get(1).designs.get(0)));

		for (int i=0;i<2;++i)
			lo.add(new FleetDesignMember(militaryInterdiction.get(1).designs.get(0)));

		for (int i=0;i<2;++i)
			lo.add(new FleetDesignMember(militaryGuard.get(2).designs.get(0)));

		for (int i=0;i<2;++i)
			lo.add(new FleetDesignMember(militaryTackle.get(2).designs.get(0)));

		for (int i=0;i<2;++i)
			lo.add(new FleetDesignMember(militaryInterdiction.get(2).designs.get(0)));
	}
	
	@Override
	public MountingList getBaseMountingList(FleetMember m){
		// The lock is held for the whole mounting search and released in finally, so it is freed
		// even if tryAddMounting throws.
		final ReentrantLock l=getLock();
		l.lock();
		try{
			long maxVolume=m.getHardpointVolumeLimit();
			final int maxCount=m.getHardpointCountLimit();
			final MountingList mountings=new MountingList();
			
			switch (m.getDesignation()){
				case Manufacturing:
				case Extraction:{
					// Halves the volume budget for Manufacturing and Extraction hulls only, using
					// integer division (for example, 7 becomes 3). The fall-through is intended,
					// and every other designation keeps the full limit.
					maxVolume/=2;
				}
			}
			
			// double the charge after each added mounting up to the cap, then restart at 200;
			// each failed attempt uses up one of the limiter tries
			int minCharge=200;
			// Each success doubles the charge for the next try: 200, 400, 800, … 51200, then
			// 102400 is capped to 100000. After a success at the cap the charge goes back to 200.
			// Successes never use up a try, so the loop ends only after five failed attempts in
			// total (4, 3, 2, 1, 0, then -1 breaks). It therefore relies on tryAddMounting
			// eventually failing against maxVolume or maxCount.
			int maxLimiterCount=4;
			charges: while (true){
				if (tryAddMounting(mountings,EmplacementType.PhysicalDissociator,minCharge,1,maxVolume,maxCount)){
					if (minCharge<100000){
						minCharge=Math.min(100000,minCharge*2);
						continue charges;
					}
					
					minCharge=200;
					continue charges;
				}
				if (--maxLimiterCount<0)
					break charges;
				minCharge=200;
			}
			
			return mountings; 		
		}
		finally{
			l.unlock();
		}
	}
	
	public void initMarket(){
		setFreightLimits(FreightType.REFINED_METALS_FERROUS,100,0,10000);
		setFreightLimits(FreightType.REFINED_METALS_NONFERROUS,100,0,10000);
		setFreightLimits(FreightType.REFINED_METALS_PRECIOUS,100,0,10000);
		setFreightLimits(FreightType.REFINED_METALS_RARE,20,0,10000);
		setFreightLimits(FreightType.REFINED_METALS_SUPERHEAVY,20,0,10000);
		setFreightLimits(FreightType.REFINED_INDUSTRIAL,100,0,10000);
		setFreightLimits(FreightType.REFINED_COMPOUNDS_ORGANIC,100,0,10000);
		setFreightLimits(FreightType.REFINED_COMPOUNDS_INORGANIC,100,0,10000);
		setFreightLimits(FreightType.REFINED_WATER,100,0,10000);
		setFreightLimits(FreightType.REFINED_K_FILAMENTS,100,0,10000);
		setFreightLimits(FreightType.REFINED_Q_FILAMENTS,20,0,10000);
		setFreightLimits(FreightType.REFINED_E_FILAMENTS,20,0,10000);
		setFreightLimits(FreightType.XENOTECH_COMMAND_SYSTEMS,50,null,10000);
		setFreightLimits(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS,50,null,10000);
		setFreightLimits(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS,50,null,10000);
		setFreightLimits(FreightType.XENOTECH_EPM_SYSTEMS,50,null,10000);
		setFreightLimits(FreightType.XENOTECH_HULL_PLATING,50,null,10000);
		setFreightLimits(FreightType.XENOTECH_JUMP_ACTUATORS,50,null,10000);
		setFreightLimits(FreightType.XENOTECH_WARP_INDUCTORS,50,null,10000);
		setFreightLimits(FreightType.XENOTECH_WEAPON_SYSTEMS,50,null,10000);
		setFreightLimits(FreightType.XENOTECH_DREDGE_COMPONENTS,50,null,10000);
		setFreightLimits(FreightType.MERCHANDISE_BEVERAGE,32,0,10000);
		setFreightLimits(FreightType.MERCHANDISE_FRUIT,32,0,10000);
		setFreightLimits(FreightType.MERCHANDISE_SPICES,28,0,10000);
		setFreightLimits(FreightType.MERCHANDISE_PSYCHOACTIVE,20,0,10000);
		setFreightLimits(FreightType.MERCHANDISE_GEMSTONES,20,0,10000);
		setFreightLimits(FreightType.MERCHANDISE_PETS,16,0,10000);
		setFreightLimits(FreightType.MERCHANDISE_FLOWERS,20,0,10000);
		setFreightLimits(FreightType.MERCHANDISE_ESSENTIAL_OILS,20,0,10000);
		setFreightLimits(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL,28,0,10000);
		setFreightLimits(FreightType.SUPPLIES_FOREIGN_AID,500,0,10000);
		setFreightLimits(FreightType.LIVE_REFUGEES,100,0,10000);
		setFreightLimits(FreightType.LIVE_PIRATES,50,null,10000);
		setFreightLimits(FreightType.LIVE_PRISONERS,50,null,10000);
		
		
		setMarketPrice(FreightType.REFINED_METALS_FERROUS,null,2L);
		setMarketPrice(FreightType.REFINED_METALS_NONFERROUS,null,4L);
		setMarketPrice(FreightType.REFINED_METALS_PRECIOUS,null,5L);
		setMarketPrice(FreightType.REFINED_METALS_RARE,null,12L);
		setMarketPrice(FreightType.REFINED_METALS_SUPERHEAVY,null,24L);
		setMarketPrice(FreightType.REFINED_INDUSTRIAL,null,2L);
		setMarketPrice(FreightType.REFINED_COMPOUNDS_ORGANIC,null,3L);
		setMarketPrice(FreightType.REFINED_COMPOUNDS_INORGANIC,null,3L);
		setMarketPrice(FreightType.REFINED_WATER,null,1L);
		setMarketPrice(FreightType.REFINED_K_FILAMENTS,null,4L);
		setMarketPrice(FreightType.REFINED_Q_FILAMENTS,null,16L);
		setMarketPrice(FreightType.REFINED_E_FILAMENTS,null,12L);
		setMarketPrice(FreightType.SUPPLIES_FOREIGN_AID,0L,null);
		setBaseMerchandiseMarketPrice(FreightType.MERCHANDISE_BEVERAGE,22);
		setBaseMerchandiseMarketPrice(FreightType.MERCHANDISE_FRUIT,12);
		setBaseMerchandiseMarketPrice(FreightType.MERCHANDISE_SPICES,13);
		setBaseMerchandiseMarketPrice(FreightType.MERCHANDISE_PSYCHOACTIVE,15);
		setBaseMerchandiseMarketPrice(FreightType.MERCHANDISE_GEMSTONES,74);
		setBaseMerchandiseMarketPrice(FreightType.MERCHANDISE_PETS,26);
		setBaseMerchandiseMarketPrice(FreightType.MERCHANDISE_FLOWERS,12);
		setBaseMerchandiseMarketPrice(FreightType.MERCHANDISE_ESSENTIAL_OILS,12);
		setBaseMerchandiseMarketPrice(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL,54);
		setMarketPrice(FreightType.XENOTECH_COMMAND_SYSTEMS,13L,null);
		setMarketPrice(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS,6L,null);
		setMarketPrice(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS,7L,null);
		setMarketPrice(FreightType.XENOTECH_EPM_SYSTEMS,8L,null);
		setMarketPrice(FreightType.XENOTECH_HULL_PLATING,6L,null);
		setMarketPrice(FreightType.XENOTECH_JUMP_ACTUATORS,4L,null);
		setMarketPrice(FreightType.XENOTECH_WARP_INDUCTORS,3L,null);
		setMarketPrice(FreightType.XENOTECH_WEAPON_SYSTEMS,10L,null);
		setMarketPrice(FreightType.XENOTECH_DREDGE_COMPONENTS,10L,null);
		setMarketPrice(FreightType.LIVE_PIRATES,8L,null);
		setMarketPrice(FreightType.LIVE_PRISONERS,4L,null);
				
		// Refugees diverge between the two hub stores, after both received the shared limits
		// above. HUB_LIMITS gets a buy price of 12 and no sell price, while HUB_LIMITS_REFUGEES
		// gets a sell price of 0 and no buy price. These calls must come after the shared setters,
		// or a later shared call would overwrite one side.
		setMarketPrice(HUB_LIMITS,FreightType.LIVE_REFUGEES,12L,null);
		setMarketPrice(HUB_LIMITS_REFUGEES,FreightType.LIVE_REFUGEES,null,0L);

		setFreightLimits(OTHER_LIMITS,FreightType.SUPPLIES_FOREIGN_AID,500,0,10000);
		setMarketPrice(OTHER_LIMITS,FreightType.SUPPLIES_FOREIGN_AID,0L,null);
	}
	
	/**
	 * These are instance field initializers, so they run before any constructor body. They are
	 * therefore non-null whenever initMarket is called, even though they are declared after it.
	 */
	private final FreightStoreLimits HUB_LIMITS=new FreightStoreLimits();
	private final FreightStoreLimits HUB_LIMITS_REFUGEES=new FreightStoreLimits();
	private final FreightStoreLimits OTHER_LIMITS=new FreightStoreLimits();

	/**
	 * This writes to both HUB_LIMITS and HUB_LIMITS_REFUGEES but never to OTHER_LIMITS.
	 * OTHER_LIMITS therefore holds only the foreign-aid entries set explicitly at the end of
	 * initMarket.
	 */
	protected final void setFreightLimits(FreightType type,int maxMass,Integer consumePerDayMass,Integer produceOrReceivePerDayMass){
		setFreightLimits(HUB_LIMITS,type,maxMass,consumePerDayMass,produceOrReceivePerDayMass);
		setFreightLimits(HUB_LIMITS_REFUGEES,type,maxMass,consumePerDayMass,produceOrReceivePerDayMass);
	}	
	
	protected final void setMarketPrice(FreightType type,Long buyPrice,Long sellPrice){
		setMarketPrice(HUB_LIMITS,type,buyPrice,sellPrice);
		setMarketPrice(HUB_LIMITS_REFUGEES,type,buyPrice,sellPrice);
	}
	
	private void setBaseMerchandiseMarketPrice(FreightType type,final long basePrice){
		// The adjustment compares by identity. Both fields start null, so every merchandise type
		// keeps its base price unless they are set before initMarket runs. If the same type were
		// in both fields, the increase wins. Example: gemstones at base 74 become 75 with
		// increased demand and 73 with decreased demand.
		if (type==increasedDemandMerchandise)
			merchandisePrices.initBasePrice(type,basePrice+1);
		else{
			if (type==decreasedDemandMerchandise)
				merchandisePrices.initBasePrice(type,basePrice-1);
			else
				merchandisePrices.initBasePrice(type,basePrice);
		}
	}

	@Override
	public RouteConstraint getRouteConstraint(Fleet f){
		// Every fleet gets the same passive constraint, and the argument is ignored.
		return passiveRouteConstraint;
	}
	
	@Override
	public MunitionModel getMunitionModel(){
		return munitionModel;
	}

	/** get a random fleet reporting number, 1 to 999 */
	public int getRandomFleetReportingNumber(Random r){
		// nextInt(999) yields 0 to 998, so adding 1 gives 1 to 999 inclusive and never 0.
		return (1+r.nextInt(999));
	}
	
	public String getRandomFleetNumber(Random r){
		return NameUtil.getOrdinal(getRandomFleetReportingNumber(r));
	}
	
	public String getRandomMilitaryFleetName(SolarModel m,Random r){
		return getRandomFleetNumber(r)+" "+nameFactory.getSystemName(faction,m)+" Fleet";
	}
	
	public String getRandomGeneralFleetName(Random r){
		// %03d zero-pads the number to three digits, so letters Q and K with number 7 give
		// "QK007". The result is always five characters.
		return String.format("%c%c%03d",getRandomFleetRouteIdentifier(r),getRandomFleetRouteIdentifier(r),getRandomFleetReportingNumber(r));
	}
	
	public char getRandomFleetRouteIdentifier(Random r){
		// 0x41 is 'A', so adding 0 to 25 yields an uppercase letter from A to Z.
		return (char)(0x41+r.nextInt(26));
	}
	
}
