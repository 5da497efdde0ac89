package diaspora.storyline.classic.factions.empire;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.NameUtil;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.MountingList;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Planet;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class EmpireClassicFactionController extends AbstractClassicFactionController {
    private final ClassicFactionMerchandisePrices merchandisePrices;
    private final FreightStoreLimits HUB_LIMITS = new FreightStoreLimits();
    private final FreightStoreLimits HUB_LIMITS_REFUGEES = new FreightStoreLimits();
    private final FreightStoreLimits OTHER_LIMITS = new FreightStoreLimits();
    private final MunitionModel munitionModel = new InfiniteMunitionModel(2.0, 2.0, true, true);

    /**
     * A repeating seed task tied to one fleet. It remembers the fleet's control serial from when
     * it was created, so it only acts while that control is unchanged.
     */
    private final class FleetSeedTick implements Runnable {
        private final Fleet fleet;
        private final int controlSN;

        public FleetSeedTick(Fleet fleet) {
            this.fleet = fleet;
            this.controlSN = fleet.getControlSN();
        }

        @Override
        public void run() {
            // A tick left over from an earlier owner or a destroyed fleet stops here without
            // rescheduling. Once the control serial changes, that chain of ticks ends for good.
            if (fleet.isDestroyed() || fleet.getControlSN() != controlSN) return;
            try {
                dispatchSeed(fleet);
            } finally {
                long nextTick = context.getClock().getTimeInMillans()+getSeedTickDurationMillans();
                fleet.putAIIntegerValue(112,nextTick);
                context.getTaskManager().scheduleAbsolute(this,nextTick);
            }
        }
    }

    @Override
    public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet fleet) {
        Planet planet = fleet.getLinkedPlanet();
        if (planet != null) {
            String systemName = nameFactory.getSystemName(faction,planet.getSolarModel());
            if (planet instanceof RockyPlanet) {
                RockyPlanet rockyPlanet = (RockyPlanet)planet;
                if (EmpireGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) {
                    fleet.putAIIntegerValue(100, 1L);
                    fleet.setName(String.format("%s %s",systemName,NameUtil.toRomanNumerals(rockyPlanet.getOrdinal())));
                    fleet.setDesignation(Designation.General);
                    establishControl(fleet);
                    LightweightBaseFleetMember template = this.addBaseHabitatFleetMember(context,fleet,1L);
                    // Fixed habitat size of 200*200*5 = 200000 modules. The literal is int
                    // arithmetic, which fits without overflow.
                    long capacity = 200*200*5;
                    template.setDesiredModules(capacity);
                    return template;
                } else {
                    fleet.putAIIntegerValue(100, 19L);
                    fleet.setName(String.format("%s %s",systemName,NameUtil.toRomanNumerals(rockyPlanet.getOrdinal())));
                    fleet.setDesignation(Designation.Extraction);
                    establishControl(fleet);
                    LightweightBaseFleetMember template = this.addBaseManufacturingFleetMember(context,fleet,1L);
                    // Manufacturing size grows with the planet's AI support. For example, a
                    // support of 50 gives 2000 before getRandomModules varies it. The 40L keeps
                    // the product in long.
                    long capacity = 40L*planet.getAISupport();
                    capacity = EmpireClassicFactionController.getRandomModules(capacity,context.getRandomizer());
                    template.setDesiredModules(capacity);
                    return template;
                }
            } else if (planet instanceof Satellite) {
                Satellite satellite = (Satellite)planet;
                fleet.putAIIntegerValue(100, 1L);
                fleet.setDesignation(Designation.General);
                // Satellite ordinals start at 1 and map to letters: ordinal 1 gives 'a', 3 gives
                // 'c'. An ordinal of 0 or less would produce a character before 'a'.
                char planetLetter = (char)(('a')+(satellite.getOrdinal()-1));
                fleet.setName(String.format("%s %s%c",systemName,
                        NameUtil.toRomanNumerals(satellite.getParentOrdinal()),planetLetter));
                establishControl(fleet);
                LightweightBaseFleetMember template = this.addBaseHabitatFleetMember(context,fleet,1L);
                long capacity = 200*200*5;
                template.setDesiredModules(capacity);
                return template;
            }
        }
        return null;
    }

    public LightweightBaseFleetMember addBaseHabitatFleetMember(DiasporaContext context, Fleet fleet, long quantity) {
        LightweightBaseFleetMember member = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),
                quantity,EmpireGroupStaticData.STATION_BASE_HABITAT_TEMPLATE,createSkillModel());
        member.init(context);
        member.setFleet(fleet);
        member.recover();
        return member;
    }

    public LightweightBaseFleetMember addBaseExtractionFleetMember(DiasporaContext context, Fleet fleet, long quantity) {
        LightweightBaseFleetMember member = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),
                quantity,EmpireGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE, createSkillModel());
        member.init(context);
        member.setFleet(fleet);
        member.recover();
        return member;
    }

    public LightweightBaseFleetMember addBaseManufacturingFleetMember(DiasporaContext context, Fleet fleet, long quantity) {
        LightweightBaseFleetMember member = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),
                quantity,EmpireGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE,createSkillModel());
        member.init(context);
        member.setFleet(fleet);
        member.recover();
        return member;
    }

    @Override
    public LightweightBaseTemplate getBaseTemplate(String baseTemplateKey) {
        return EmpireGroupStaticData.getBaseTemplate(baseTemplateKey);
    }

    @Override
    public MountingList getBaseMountingList(FleetMember member) {
        // The mounting list is built under the controller lock, and the lock is released in
        // finally even if tryAddMounting throws.
        ReentrantLock ivlock = getLock();
        ivlock.lock();
        try {
            long volume = member.getHardpointVolumeLimit();
            int count = member.getHardpointCountLimit();
            MountingList mountingList = new MountingList();
            switch (member.getDesignation()) {
                case Extraction:
                case Manufacturing:
                    // Extraction and Manufacturing bases get half the hardpoint volume for
                    // mountings. For example, a limit of 10000 becomes 5000, while the count limit
                    // stays as it is.
                    volume/=2;
                    break;
                default:
                    break;
            }
            int volumeIncrement = 100*2;
            int step = 4;
            // Tries PhysicalDissociator mounts at sizes 200, 400, 800 and so on, capped at 100000,
            // and wraps back to 200 after the cap. Each failed attempt also restarts at 200 and
            // uses up one of five tries (step runs from 4 down past 0). The loop therefore ends
            // only after five failures, so tryAddMounting must eventually fail once volume or
            // count is used up, or this never returns.
            while (true) {
                if (!tryAddMounting(mountingList,EmplacementType.PhysicalDissociator,
                        volumeIncrement,1,volume,count)) {
                    // reset volume
                    volumeIncrement = 100*2;
                    // on failure start again from the smallest size; give up after five failures
                    if (--step<0) break;
                } else if (volumeIncrement>=100000) {
                    // reset volume if already at the largest size
                    volumeIncrement = 100*2;
                } else {
                    volumeIncrement = Math.min(100000,volumeIncrement*2);
                }
            }
            return mountingList;
        } finally {
            ivlock.unlock();
        }
    }

    /**
     * Most limits and prices go to both hub stores through the two-store overloads below.
     * LIVE_REFUGEES is priced separately: the plain hub buys them at 12, and the refugee hub sells
     * them at 0. Foreign aid in OTHER_LIMITS has its own capacity of 500 and a purchase price of
     * 0.
     */
    public void initMarket() {
        setFreightLimits(FreightType.REFINED_METALS_FERROUS,100,0,null);
        setFreightLimits(FreightType.REFINED_METALS_NONFERROUS,100,0,null);
        setFreightLimits(FreightType.REFINED_METALS_PRECIOUS,100,0,null);
        setFreightLimits(FreightType.REFINED_METALS_RARE,20,0,null);
        setFreightLimits(FreightType.REFINED_METALS_SUPERHEAVY,20,0,null);
        setFreightLimits(FreightType.REFINED_INDUSTRIAL,100,0,null);
        setFreightLimits(FreightType.REFINED_COMPOUNDS_ORGANIC,100,0,null);
        setFreightLimits(FreightType.REFINED_COMPOUNDS_INORGANIC,100,0,null);
        setFreightLimits(FreightType.REFINED_WATER,100,0,null);
        setFreightLimits(FreightType.REFINED_K_FILAMENTS,100,0,null);
        setFreightLimits(FreightType.REFINED_Q_FILAMENTS,20,0,null);
        setFreightLimits(FreightType.REFINED_E_FILAMENTS,20,0,null);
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
        setFreightLimits(FreightType.MERCHANDISE_SPICES,24,0,10000);
        setFreightLimits(FreightType.MERCHANDISE_PSYCHOACTIVE,20,0,10000);
        setFreightLimits(FreightType.MERCHANDISE_GEMSTONES,32,0,10000);
        setFreightLimits(FreightType.MERCHANDISE_PETS,32,0,10000);
        setFreightLimits(FreightType.MERCHANDISE_FLOWERS,16,0,10000);
        setFreightLimits(FreightType.MERCHANDISE_ESSENTIAL_OILS,16,0,10000);
        setFreightLimits(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL,32,0,10000);
        setFreightLimits(FreightType.LIVE_REFUGEES,100,0,10000);
        setFreightLimits(FreightType.LIVE_PIRATES,50,null,10000);
        setFreightLimits(FreightType.LIVE_PRISONERS,50,null,10000);
        setFreightLimits(FreightType.SUPPLIES_FOREIGN_AID,100,0,10000);

        setMarketPrice(FreightType.REFINED_METALS_FERROUS,null,2L);
        setMarketPrice(FreightType.REFINED_METALS_NONFERROUS,null,4L);
        setMarketPrice(FreightType.REFINED_METALS_PRECIOUS,null,5L);
        setMarketPrice(FreightType.REFINED_METALS_RARE,null,12L);
        setMarketPrice(FreightType.REFINED_METALS_SUPERHEAVY,null,24L);

        setMarketPrice(FreightType.REFINED_INDUSTRIAL,null,2L);

        setMarketPrice(FreightType.REFINED_COMPOUNDS_ORGANIC,null,3L);
        setMarketPrice(FreightType.REFINED_COMPOUNDS_INORGANIC,null,3L);

        setMarketPrice(FreightType.REFINED_WATER,null,1L);

        setMarketPrice(FreightType.REFINED_K_FILAMENTS,null,8L);
        setMarketPrice(FreightType.REFINED_Q_FILAMENTS,null,16L);
        setMarketPrice(FreightType.REFINED_E_FILAMENTS,null,12L);

        merchandisePrices.initBasePrice(FreightType.MERCHANDISE_BEVERAGE,22L);
        merchandisePrices.initBasePrice(FreightType.MERCHANDISE_FRUIT,12L);
        merchandisePrices.initBasePrice(FreightType.MERCHANDISE_SPICES,13L);
        merchandisePrices.initBasePrice(FreightType.MERCHANDISE_PSYCHOACTIVE,13L);
        merchandisePrices.initBasePrice(FreightType.MERCHANDISE_GEMSTONES,75L);
        merchandisePrices.initBasePrice(FreightType.MERCHANDISE_PETS,26L);
        merchandisePrices.initBasePrice(FreightType.MERCHANDISE_FLOWERS,12L);
        merchandisePrices.initBasePrice(FreightType.MERCHANDISE_ESSENTIAL_OILS,12L);
        merchandisePrices.initBasePrice(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL,55L);

        setMarketPrice(FreightType.XENOTECH_COMMAND_SYSTEMS,12L,null);
        setMarketPrice(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS,5L,null);
        setMarketPrice(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS,6L,null);
        setMarketPrice(FreightType.XENOTECH_EPM_SYSTEMS,7L,null);
        setMarketPrice(FreightType.XENOTECH_HULL_PLATING,5L,null);
        setMarketPrice(FreightType.XENOTECH_JUMP_ACTUATORS,3L,null);
        setMarketPrice(FreightType.XENOTECH_WARP_INDUCTORS,2L,null);
        setMarketPrice(FreightType.XENOTECH_WEAPON_SYSTEMS,9L,null);
        setMarketPrice(FreightType.XENOTECH_DREDGE_COMPONENTS,8L,null);

        // These calls write a single store, so the two hub stores differ only in refugee pricing.
        setMarketPrice(HUB_LIMITS,FreightType.LIVE_REFUGEES,12L,null);

        setMarketPrice(HUB_LIMITS_REFUGEES,FreightType.LIVE_REFUGEES,null,0L);

        setMarketPrice(FreightType.LIVE_PIRATES,2L,null);

        setMarketPrice(FreightType.LIVE_PRISONERS,2L,null);

        setMarketPrice(FreightType.SUPPLIES_FOREIGN_AID,0L,null);

        setFreightLimits(OTHER_LIMITS,FreightType.SUPPLIES_FOREIGN_AID,500,0,10000);
        setMarketPrice(OTHER_LIMITS,FreightType.SUPPLIES_FOREIGN_AID,0L, null);
    }

    /**
     * Writes the same limits to both hub stores so they stay in step. OTHER_LIMITS has to be set
     * on its own.
     */
    protected final void setFreightLimits(FreightType commodity, int capacity, Integer minimum, Integer maximum) {
        this.setFreightLimits(HUB_LIMITS, commodity, capacity, minimum, maximum);
        this.setFreightLimits(HUB_LIMITS_REFUGEES, commodity, capacity, minimum, maximum);
    }

    protected final void setMarketPrice(FreightType commodity, Long purchase, Long sale) {
        this.setMarketPrice(HUB_LIMITS, commodity, purchase, sale);
        this.setMarketPrice(HUB_LIMITS_REFUGEES, commodity, purchase, sale);
    }

    @Override
    public RouteConstraint getRouteConstraint(Fleet fleet) {
        return passiveRouteConstraint;
    }

    @Override
    public MunitionModel getMunitionModel() {
        return munitionModel;
    }

    @Override
    protected boolean isRival(Faction faction) {
        switch (faction.getGroup()) {
            case Federation:
                return true;
            default:
                break;
        }
        return super.isRival(faction);
    }

    @Override
    public void evacuateFleet(Fleet fleet) {
        ReentrantLock ivlock = getLock();
        ivlock.lock();
        try {
            if (fleet.isDestroyed() || !fleet.isJumpCapable()) return;
            String evacuationSolarModelUid = fleet.getAIStringValue(111);
            // If an earlier evacuation target (AI value 111) still resolves to a system, the fleet
            // keeps heading there rather than picking a new one. If the fleet is already in that
            // system, a new target is chosen below.
            if (evacuationSolarModelUid!=null) {
                SolarModel solarModel = context.getGalacticModel().getSolarModelByUID(evacuationSolarModelUid);
                if (solarModel!=null) {
                    if (fleet.getSolarModel()!=solarModel) {
                        // evacuation target is set, jump to the location
                        fleet.sacrificeForJump();
                        fleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                        return;
                    }
                }
            }
            List<SolarModel> adjacentSystems = new ArrayList<>(fleet.getSolarModel().getAIAdjacentModels());

            Set<String> storylineForbiddenSystems = context.getStoryline().getAIStringSetValues(3);

            // clean list
            Iterator<SolarModel> adjacentSystemsIterator = adjacentSystems.iterator();
            while (adjacentSystemsIterator.hasNext()) {
                SolarModel source = adjacentSystemsIterator.next();
                // Systems listed in storyline set 3 are dropped only while this faction is hostile
                // toward the player.
                if ((faction.isHostileTowardsPlayer() &&
                        storylineForbiddenSystems.contains(source.getUID()))) {
                    adjacentSystemsIterator.remove();
                    continue;
                }
            }
            if (adjacentSystems.size()>0) {
                SolarModel target = adjacentSystems.get(context.getRandomizer().nextInt(adjacentSystems.size()));
                // Records where the fleet came from (107) and where it is going (111) before the
                // jump, so the next call continues toward the same target.
                fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                fleet.putAIStringValue(111, target.getUID());
                fleet.sacrificeForJump();
                // instead of using generalJump, we transfuse to a different target
                fleet.transfuseJump(target,DEFAULT_TASK_CALLBACK);
            } else {
                // With no allowed neighbour, the fleet falls back to its home system from AI value
                // 109. If none is recorded, or the fleet is already home, it does nothing.
                SolarModel target = getHomeSystem(fleet);
                if (target==null) return; // nowhere to go
                if (fleet.getSolarModel()== target) {
                    // already there, forget it
                    return;
                }
                fleet.putAIStringValue(111,target.getUID());
                fleet.sacrificeForJump();
                fleet.generalJump(target,DEFAULT_TASK_CALLBACK,passiveRouteConstraint);
            }
        } finally {
            ivlock.unlock();
        }
    }

    private SolarModel getHomeSystem(Fleet fleet) {
        String solarModelUid = fleet.getAIStringValue(109);
        if (solarModelUid!=null) return context.getGalacticModel().getSolarModelByUID(solarModelUid);
        return null;
    }

    @Override
    public Fleet getPrimarySovereignFleet(SolarModel solarModel) {
        for (Fleet fleet:solarModel.getFactionFleets(faction)) {
            Long lvalue = fleet.getAIIntegerValue(100);
            if (lvalue ==null) continue;
            switch (lvalue.intValue()) {
                case 16:
                case 22:
                case 23:
                    return fleet;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    protected void beginHostilities(Faction againstFaction) {
        ReentrantLock ivlock = getLock();
        ivlock.lock();
        try {
            // the checks run asynchronously to avoid recursive calls
            final Set<SolarModel> systems = new HashSet();
            for (Fleet fleet:this.faction.getFleetsList()) {
                if (fleet.getSolarModel()!=null) {
                    systems.add(fleet.getSolarModel());
                }
            }
            context.getTaskManager().execute(new Runnable() {
                @Override
                public void run() {
                    for (SolarModel solarModel : systems) {
                        // check offence
                        EmpireClassicFactionController.this.checkOffence(solarModel);
                        // check system guard
                        EmpireClassicFactionController.this.checkSystemGuard(solarModel);
                        // check system tackle
                        EmpireClassicFactionController.this.checkSystemTackle(solarModel);
                        // check interdiction
                        EmpireClassicFactionController.this.checkSystemInterdiction(solarModel);
                    }
                }
            });
        } finally {
            ivlock.unlock();
        }
    }

    /**
     * Returns true only while a pending design (AI value 113) is still waiting to be built. The
     * pending name is cleared once the build goes through, when the design is unknown, when the
     * largest shipyard is too small for its volume, or when an index error occurs. Each build may
     * use up to 1/30 of the total shipyard capacity. For example, a total of 3000 allows 100.
     */
    private boolean checkExistingBuild(Fleet fleet, int index, DefaultFleetComposition composition, AtomicLong sc) {
        long maxConstruction = composition.getTotalShipyardCapacity()/30L;
        String designName = fleet.getAIStringValue(113);
        if (designName !=null) {
            try {
                MobileHullDesign design = faction.getShipDesign(designName);
                if (design != null) {
                    // check if shipyard capacity is enough to support this
                    if (composition.getMaxShipyardCapacity()<design.getVolume()) {
                        // abort
                    } else if (!tryBuildMember(fleet, design, sc, maxConstruction)) {
                        // build still pending
                        return true;
                    }
                }
                // clear the pending design
                fleet.removeAIStringValue(113);
            } catch (ArrayIndexOutOfBoundsException exception) {
                fleet.removeAIStringValue(113);
            }
        }
        return false;
    }

    /**
     * Reuses a stored next-tick time (AI value 112) if one exists, so the seed timing carries
     * over. Otherwise it schedules one seed duration from now and records that time.
     */
    private void scheduleSeed(Fleet fleet) {
        Long nextTickTime = fleet.getAIIntegerValue(112);
        long absoluteTime;
        if (nextTickTime == null) {
            absoluteTime = context.getClock().getTimeInMillans()+getSeedTickDurationMillans();
            fleet.putAIIntegerValue(112,absoluteTime);
        } else {
            absoluteTime = nextTickTime;
        }
        context.getTaskManager().scheduleAbsolute(new FleetSeedTick(fleet),absoluteTime);
    }

    @Override
    public boolean isFactionViable() {
        return faction.getNumberOccupiedSystems()>0;
    }

    @Override
    protected int getAssaultFleetMaxSize() {
        return 1000;
    }

    @Override
    protected int getDefenceFleetMaxSize() {
        return 1000;
    }
}
