/*
 * Runs the AI of one faction in the classic storyline. It seeds stations into star systems, keeps
 * their members and attached fleets stocked, runs hub freight and market prices, and decides wars
 * and treaty opinion. Control of a fleet starts in establishControlImpl, which reads the role
 * stored under AI integer key 100, gives the fleet a fresh control serial and schedules the
 * self-rescheduling ticks that role needs (shipyard, seed, scout, freight, interdiction,
 * transport). Shipyard, freight, traffic, seed and daily work run under the lock from getLock().
 * Scheduled times and targets are kept as AI values on fleets, the faction or the storyline, so
 * init and establishControlImpl can resume them after a reload.
 */
package diaspora.storyline.classic.factions.empire;
import diaspora.DiasporaContext;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionFleetAction;
import diaspora.faction.FactionNeighbour;
import diaspora.faction.Group;
import diaspora.faction.NameUtil;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.Treaty;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.game.RecoveryYellowPages;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.MountingList;
import diaspora.resource.IndigenousLife;
import diaspora.resource.ResourceType;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.ExportRendezvousAction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.RelativeOrbitingConfiguration;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.composition.DesignationCountFleetComposition;
import diaspora.solar.object.fleet.composition.ShipyardCapacityFleetComposition;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.solar.object.fleet.task.RendezvousTask;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;
import diaspora.storyline.classic.FactionMarketQuote;
import diaspora.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Extends the classic controller base, from which faction, context, nameFactory, getLock,
 * DEFAULT_TASK_CALLBACK and the guard, tackle, interdiction and hub registries used below are
 * inherited.
 */
public class EmpireClassicFactionController extends AbstractClassicFactionController {

    /**
     * One row of a hull table. Each listed design should reach minClassCount members of its own
     * class, and checkBattleFleet stops pulling members of the row's hull type into a battle fleet
     * once that type reaches maxTypeCount.
     */
    private final static class MobileHullTypeDesigns {
        private final int minClassCount;
        private final int maxTypeCount;
        private final String type;
        private final MobileHullDesign[] designs;

        public MobileHullTypeDesigns(String type, int minClassCount, int maxTypeCount, MobileHullDesign[] designs) {
            this.type = type;
            this.minClassCount = minClassCount;
            this.maxTypeCount = maxTypeCount;
            this.designs = designs;
        }
    }

    /**
     * Periodic task that adjusts this faction's opinion modifiers towards the player from the
     * treaties in force. It reschedules itself on every run, even when the body throws, and stores
     * the next run time under faction key 117 so init can restore the schedule after a reload.
     */
    private final class FactionTreatyOpinionTick implements Runnable {
        public FactionTreatyOpinionTick() {
        }

        @Override
        public void run() {
            try {
                Faction player = context.getFactionManager().getPlayerFaction();
                FactionRelation relation = faction.getRelationTo(player);
				
                if(relation.isActiveTreaty(TreatyType.CulturalExchange)) {
                    double pop = faction.getPopulation();
                    // Takes the cultural score gathered under faction key 144 since the last tick
                    // and resets it to zero, so each tick judges only new contributions.
                    long cs = faction.getAndSetAIIntegerValue(144, 0L);
                    if((pop > 0.0) && (cs > 0)) {
                        // Negative modifiers are read as 0, so the threshold below never drops
                        // under the population itself.
                        int cm = Math.max(0, relation.getOpinionModifier(OpinionModifierTrigger.CulturalInfluence));
                        // Threshold doubles with each modifier point. Population 1000 with
                        // modifier 3 gives tcs = 8000: a score above 16000 may raise the modifier
                        // to 4, a score below 8000 may lower it, and anything from 8000 to 16000
                        // leaves it unchanged.
                        double tcs = pop * Math.pow(2.0, cm);
                        if(cs > (tcs * 2.0)) {
                            // Growth stops at 20. Growth and decay each happen only on a coin
                            // flip, so the modifier moves at most one step per tick.
                            if(cm < 20) {
                                if(context.getRandomizer().nextDouble() < 0.5) {
                                    relation.setOpinionModifier(OpinionModifierTrigger.CulturalInfluence, cm+1);
                                }
                            }
                        } else if(cs < tcs){
                            if(context.getRandomizer().nextDouble() < 0.5) {
                                relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
                            }
                        }
                    } else {
                        // With no population or no score this tick, the modifier decays by one.
                        relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);						
                    }
                } else {
                    // Without a cultural exchange treaty the modifier decays by one on every tick.
                    relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
                }
				
                Treaty nap = relation.getActiveTreaty(TreatyType.NonAggressionPact);
                if(null != nap) {
                    // Age of the pact in millans, divided by 2^32. Every 16 such units add one
                    // point, capped at 10: an age of 40 units gives 40 / 16 = 2.
                    long daysNap = (context.getClock().getTimeInMillans() - nap.getCreationTimeMillans()) / 4294967296L;
                    int v = (int) Math.min(10, daysNap / 16);
                    relation.setOpinionModifier(OpinionModifierTrigger.NonAggressionPact, v);
                }
				
                if(faction.isAlliedWith(player)) {
                    long sa = faction.getAIIntegerValue(138, 0L);
                    sa = Math.max(sa, faction.getAIIntegerValue(138, 0L));
                    // Alliance bonus uses the same scheme, measured from the time stored under
                    // faction key 138. Every 8 units of 2^32 millans add a point, up to 20.
                    int v = (int) Math.min(20, ((context.getClock().getTimeInMillans() - sa) / 4294967296L) / 8);
                    relation.setOpinionModifier(OpinionModifierTrigger.Alliance, v);
                }
				
            } finally {
                // Sits in finally so the tick keeps its cycle even if the opinion code throws.
                long next = context.getClock().getTimeInMillans() + getTreatyOpinionTickDurationMillans(); 
                faction.putAIIntegerValue(117, next);
                context.getTaskManager().scheduleAbsolute(this, next);
            }
        }
    }
    /**
     * Designs that checkTackleFleet tops a tackle fleet up with. Most rows ask for two of each
     * class, IBL for one, and transfers of a type stop at 20 to 100 members.
     */
    private final static MobileHullTypeDesigns[] MILITARY_TACKLE=new MobileHullTypeDesigns[]
    {
        new MobileHullTypeDesigns("ISL",2,20,new MobileHullDesign[]
        {
            EmpireGroupStaticData.ISL_MARKSMAN
        }),
        new MobileHullTypeDesigns("IPL",2,20,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IPL_UPHOLDER
        }),
        new MobileHullTypeDesigns("IGL",2,40,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IGL_HALBERD,
            EmpireGroupStaticData.IGL_HERALD,
            EmpireGroupStaticData.IGL_HAVOC,
            EmpireGroupStaticData.IGL_HURRICANE,
            EmpireGroupStaticData.IGL_HUNTER
        }),
        new MobileHullTypeDesigns("IGA",2,40,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IGA_ENDEAVOUR,
            EmpireGroupStaticData.IGA_ESCAPADE
        }),
        new MobileHullTypeDesigns("IFL",2,40,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IFL_CONFLICT,
            EmpireGroupStaticData.IFL_CRESCENT,
            EmpireGroupStaticData.IFL_CHIEFTAIN,
            EmpireGroupStaticData.IFL_CONQUEST
        }),
        new MobileHullTypeDesigns("IDL",2,40,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IDL_FIERCE,
            EmpireGroupStaticData.IDL_FENCER,
            EmpireGroupStaticData.IDL_FEARLESS,
            EmpireGroupStaticData.IDL_FERVENT,
            EmpireGroupStaticData.IDL_FURIOUS,
            EmpireGroupStaticData.IDL_FORMIDABLE
        }),
        new MobileHullTypeDesigns("ICL",2,80,new MobileHullDesign[]
        {
            EmpireGroupStaticData.ICL_SABRE,
            EmpireGroupStaticData.ICL_STALKER,
            EmpireGroupStaticData.ICL_SCIMITAR,
            EmpireGroupStaticData.ICL_SCEPTRE,
            EmpireGroupStaticData.ICL_SENTINEL,
            EmpireGroupStaticData.ICL_STORM,
            EmpireGroupStaticData.ICL_STAUNCH,
            EmpireGroupStaticData.ICL_STOIC
        }),
        new MobileHullTypeDesigns("IBL",1,100,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IBL_DEFENCE,
            EmpireGroupStaticData.IBL_DISRUPTOR,
            EmpireGroupStaticData.IBL_DIRECTOR
        }),
    };
    /**
     * Designs that checkInterdictionFleet tops an interdiction fleet up with, using the same
     * minimum and cap rules as the tackle table.
     */
    private final static MobileHullTypeDesigns[] MILITARY_INTERDICTION=new MobileHullTypeDesigns[]
    {
        new MobileHullTypeDesigns("IGA",2,20,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IGA_ENDEAVOUR,
            EmpireGroupStaticData.IGA_ESCAPADE
        }),
        new MobileHullTypeDesigns("IFX",2,40,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IFX_DECADE,
            EmpireGroupStaticData.IFX_DISPATCH,
            EmpireGroupStaticData.IFX_DEVASTATION,
            EmpireGroupStaticData.IFX_DEFIANCE
        }),
        new MobileHullTypeDesigns("IDX",2,40,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IDX_RANGER,
            EmpireGroupStaticData.IDX_RAPID,
            EmpireGroupStaticData.IDX_ROBUST,
            EmpireGroupStaticData.IDX_REPULSE,
            EmpireGroupStaticData.IDX_REGENT,
            EmpireGroupStaticData.IDX_RESOLUTE
        }),
        new MobileHullTypeDesigns("ICX",2,80,new MobileHullDesign[]
        {
            EmpireGroupStaticData.ICX_AGGRESSOR,
            EmpireGroupStaticData.ICX_AFFRAY,
            EmpireGroupStaticData.ICX_ASSAULT,
            EmpireGroupStaticData.ICX_AVENGER,
            EmpireGroupStaticData.ICX_ADAMANT,
            EmpireGroupStaticData.ICX_ASSURANCE,
            EmpireGroupStaticData.ICX_ASCENSION,
            EmpireGroupStaticData.ICX_ARROGANT
        }),
        new MobileHullTypeDesigns("IBX",1,100,new MobileHullDesign[]
        {
            EmpireGroupStaticData.IBX_INTEGRITY,
            EmpireGroupStaticData.IBX_INDIGNANT,
            EmpireGroupStaticData.IBX_IMPERIAL,
            EmpireGroupStaticData.IBX_IMPLACABLE,
            EmpireGroupStaticData.IBX_INDOMITABLE,
            EmpireGroupStaticData.IBX_IRRESISTABLE
        }),
    };

    private static final int ASSAULT_MAX_FLEET_SIZE = 1000;

    private static final int DEFENCE_MAX_FLEET_SIZE = 1000;

    /**
     * 2^27 millans; getShipyardTickDurationMillans writes the same base out as 134217728.
     */
    private static final long BASE_SHIPYARD_TICK_TIME_MILLANS = 1l << 27;

    /**
     * 2^26 millans, the base written as 67108864 in getFreightTickDurationMillans.
     */
    private static final long BASE_FREIGHT_TICK_TIME_MILLANS = 1l << 26;

    /**
     * 3 * 2^26 millans, the base written as 201326592 in getScoutTickDurationMillans.
     */
    private static final long BASE_SCOUT_TICK_TIME_MILLANS = 3l << 26;

    /**
     * 2 << 32 is 2^33 = 8589934592, the excursion length FleetScoutTick adds when it starts a
     * timer.
     */
    private static final long SCOUT_ENDURANCE_MILLANS = 2l << 32;

    /**
     * 2^29 millans, the base written as 536870912 in getSeedTickDurationMillans.
     */
    private static final long BASE_SEED_TICK_TIME_MILLANS = 1l << 29;

    private static final long BASE_ASSAULT_TICK_TIME_MILLANS = 1l << 32;

    /**
     * 2^31 millans, the base written as 2147483648L in getDefenceTickDurationMillans.
     */
    private static final long BASE_DEFENCE_TICK_TIME_MILLANS = 1l << 31;

    /**
     * 2^22 millans, the base written as 4194304 in getLocalTrafficTickDurationMillans.
     */
    private static final long BASE_LOCAL_TRAFFIC_TICK_TIME_MILLANS = 1l << 22;

    /**
     * Live inter-system transport fleets (role 13). establishControlImpl adds them and
     * factionFleetRemoved drops them, and checkInterSystemTransportFleet keeps forming new ones
     * until there is one per occupied system.
     */
    private final Set<Fleet> interSystemTransportFleets = new HashSet<>();

    /**
     * Called after a fight with a non-player fleet. A destroyed fleet with a settlement, belt or
     * primary-station role leaves refugees sized by accommodation, while a surviving fleet is
     * reset.
     */
    @Override
    public void factionFleetPostAICombat(SolarModel solarModel, Fleet fleet, Fleet otherFleet, long accommodation) {

        if (fleet.isDestroyed()) {
            // AI integer value 100 holds the fleet's role
            Long fixedRole = fleet.getAIIntegerValue(100);
            if (fixedRole != null) {
                // Roles 1, 2, 16 and 22 fall through to the refugee call under case 23. Any other
                // role produces nothing.
                switch (fixedRole.intValue()) {
                    case 1:

                    case 2:

                    case 16:

                    case 22:

                    case 23:
                        createRefugees(solarModel, accommodation);

                    default:

                }
            }

        }
        else {
            resetFleet(fleet);
        }

    }

    /**
     * Chooses which interdicting fleet engages fleet. Candidates with less than half of fleet's
     * threat are ignored, and among the rest the one whose threat is closest wins. Ties keep the
     * earlier candidate, and an empty or too weak list gives null.
     */
    @Override
    public Fleet queryInterdict(Fleet fleet, List<Fleet> interdictingFleets) {
        double fleetSize = fleet.getThreat();
        Fleet bestFleet = null;
        double bestScore = 0.0;
        for (Fleet interdictingFleet : interdictingFleets) {

            double foreignSize = interdictingFleet.getThreat();
            // With a threat of 100, candidates of 40, 80 and 130 are skipped, scored 20 and scored
            // 30, so the fleet with 80 is returned.
            if (foreignSize < (fleetSize / 2)) {
                continue;
            }
            if (bestFleet == null) {
                bestFleet = interdictingFleet;
                bestScore = Math.abs(fleetSize - foreignSize);
            }
            else {
                double score = Math.abs(fleetSize - foreignSize);
                if (score < bestScore) {
                    bestFleet = interdictingFleet;
                    bestScore = score;
                }
            }
        }
        return bestFleet;
    }

    @Override
    public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel solarModel) {
        // Base bookkeeping runs first, then the role-specific registry below is updated.
        super.factionFleetRemoved(faction, fleet, solarModel);
        Long role = fleet.getAIIntegerValue(100);
        switch (role == null ? 0 : role.intValue()) {
            // Removing a transport lowers the count compared against occupied systems, so a later
            // shipyard tick can form a replacement.
            case 13:
                interSystemTransportFleets.remove(fleet);
            default:
                break;
        }
    }

    @Override
    public void resetScout(Fleet fleet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (fleet.isDestroyed()) {
                return;
            }

            // Only jump-capable scouts are sent to a random orbit; others are left where they are.
            if (fleet.isJumpCapable()) {
                orbitRandom(fleet);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a value in [base, 2 * base). A base of 1000 with a draw of 0.35 gives 1350. The cast
     * truncates, and a base of 0 gives 0.
     */
    private static final long getRandomModules(long baseNumber, Random r) {
        return (long) (baseNumber + (baseNumber * r.nextDouble()));
    }

    /**
     * Populates a newly generated system with this faction's starting stations. Belt, planet and
     * satellite stations appear only when the system has a filament field. The primary station
     * (naval base, else major outpost, else minor outpost) depends only on the primary orbitable
     * and the candidate tests.
     */
    @Override
    public void seed(Volume volume, DiasporaContext context, Faction faction) {
        SolarModel solarModel = volume.getSolarModel();


        String systemName = nameFactory.getSystemName(faction, solarModel);


        Random r = context.getRandomizer();


        // planets, satellites and asteroid belts are only seeded in systems with a filament field
        OrbitalResourceField filamentBelt = solarModel.getFilamentField();
        if (filamentBelt != null) {
            String filamentStationName = nameFactory.getStationName(faction, solarModel, "Imperial Supply Base");
            // Filament station takes role 12 and an absolute orbit built from the field's own
            // period, radius and speed, so it follows the belt.
            Fleet filamentFleet = EmpireGroupStaticData.FLEET_SEED_FILAMENT.create(filamentStationName, faction, nameFactory, context);
            solarModel.addSolarObject(filamentFleet);

            filamentFleet.putAIIntegerValue(100, 12L);
            OrbitalConfiguration filamentOc = filamentBelt.getOrbitalConfiguration();

            long filamentPeriod = filamentOc.getOrbitalPeriod();
            double filamentRadius = filamentOc.getOrbitalRadius();
            filamentFleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(filamentBelt, 0, filamentOc.getOrbitalPeriod(), 0.0, filamentOc.getOrbitalRadius(), filamentOc.getOrbitalSpeed()));

            // Target size is 1500 modules per unit of the field's extraction rating, then
            // randomised to at most double that.
            this.addManufacturingStationFleetMember(context, filamentFleet, getRandomModules(1500L * filamentBelt.getAIExtraction(), r));

            for (RockyPlanet rockyPlanet : solarModel.getRockyPlanets()) {

                // Settlement candidates get a full base with role 1. Mine candidates take the else
                // branch, and planets that are neither get no station.
                if (EmpireGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) {
                    String fleetName = String.format("%s %s", systemName, NameUtil.toRomanNumerals(rockyPlanet.getOrdinal()));
                    Fleet fleet = EmpireGroupStaticData.FLEET_SEED_PLANET.create(fleetName, faction, nameFactory, context);
                    solarModel.addSolarObject(fleet);

                    fleet.putAIIntegerValue(100, 1L);

                    // Each getRandomModules call falls in [n, 2n): one habitat, one manufacturing
                    // member at 40000 per support point, and seven extraction members in three
                    // size tiers.
                    addBaseHabitatFleetMember(context, fleet, getRandomModules(10000000000L, r));
                    addBaseManufacturingFleetMember(context, fleet, getRandomModules(rockyPlanet.getAISupport() * 40000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, r));
                    // Fleet and planet are linked both ways; isSeedCandidate and seed(Fleet,
                    // SolarModel) skip planets whose linked fleet is already set.
                    fleet.setLinkedPlanet(rockyPlanet);
                    rockyPlanet.setLinkedFleet(fleet);

                }
                else if (EmpireGroupStaticData.isPlanetMineCandidate(rockyPlanet)) {
                    String fleetName = String.format("%s %s", systemName, NameUtil.toRomanNumerals(rockyPlanet.getOrdinal()));
                    Fleet fleet = EmpireGroupStaticData.FLEET_SEED_PLANET.create(fleetName, faction, nameFactory, context);
                    solarModel.addSolarObject(fleet);

                    // Mines take role 19 and get no habitat, and their manufacturing target is 400
                    // per support point instead of 40000.
                    fleet.putAIIntegerValue(100, 19L);

                    addBaseManufacturingFleetMember(context, fleet, getRandomModules(rockyPlanet.getAISupport() * 400L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100, r));
                    fleet.setLinkedPlanet(rockyPlanet);
                    rockyPlanet.setLinkedFleet(fleet);

                }
            }
            for (Satellite satellite : solarModel.getSatellites()) {
                if (EmpireGroupStaticData.isSatelliteSeedCandidate(satellite)) {
                    // Satellite ordinal 1 becomes 'a', 2 becomes 'b', and so on. The letter
                    // follows the parent planet's ordinal passed through NameUtil.toRomanNumerals.
                    char ordinal = (char) (('a') + (satellite.getOrdinal() - 1));
                    String fleetName = String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()), ordinal);
                    Fleet fleet = EmpireGroupStaticData.FLEET_SEED_SATELLITE.create(fleetName, faction, nameFactory, context);
                    solarModel.addSolarObject(fleet);

                    // Settled satellites share role 1 with settled planets, but their habitat
                    // target starts from 1000000 instead of 10000000000.
                    fleet.putAIIntegerValue(100, 1L);

                    addBaseHabitatFleetMember(context, fleet, getRandomModules(1000000L, r));
                    addBaseManufacturingFleetMember(context, fleet, getRandomModules(satellite.getAISupport() * 40000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100000L, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, r));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, r));
                    fleet.setLinkedPlanet(satellite);
                    satellite.setLinkedFleet(fleet);

                }
            }




            OrbitalResourceField outerBelt;

            outerBelt = solarModel.getOuterAsteroidField();
            OrbitalResourceField innerBelt = solarModel.getInnerAsteroidField();





            // Each asteroid field present gets its own supply base with role 2, sized at 2500
            // modules per unit of extraction against the filament station's 1500.
            if (outerBelt != null) {
                String stationName = nameFactory.getStationName(faction, solarModel, "Imperial Supply Base");
                Fleet fleet = EmpireGroupStaticData.FLEET_SEED_BELT.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);

                fleet.putAIIntegerValue(100, 2L);
                OrbitalConfiguration oc = outerBelt.getOrbitalConfiguration();

                long period = oc.getOrbitalPeriod();
                double radius = oc.getOrbitalRadius();
                fleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(outerBelt, 0, oc.getOrbitalPeriod(), 0.0, oc.getOrbitalRadius(), oc.getOrbitalSpeed()));

                this.addManufacturingStationFleetMember(context, fleet, getRandomModules(2500L * outerBelt.getAIExtraction(), r));
            }


            if (innerBelt != null) {
                String stationName = nameFactory.getStationName(faction, solarModel, "Imperial Supply Base");
                Fleet fleet = EmpireGroupStaticData.FLEET_SEED_BELT.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);

                fleet.putAIIntegerValue(100, 2L);
                OrbitalConfiguration oc = innerBelt.getOrbitalConfiguration();

                long period = oc.getOrbitalPeriod();
                double radius = oc.getOrbitalRadius();
                fleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(innerBelt, 0, oc.getOrbitalPeriod(), 0.0, oc.getOrbitalRadius(), oc.getOrbitalSpeed()));

                this.addManufacturingStationFleetMember(context, fleet, getRandomModules(2500L * innerBelt.getAIExtraction(), r));
            }
        }


        // Runs whether or not a filament field exists. The else-if chain gives a naval base
        // priority over a major outpost, and a major outpost over a minor one.
        Orbitable orbitable = solarModel.getPrimaryOrbitable();
        if (orbitable != null) {
            if (EmpireGroupStaticData.isNavalBaseCandidate(solarModel)) {
                String stationName = nameFactory.getHubName(faction, solarModel);
                Fleet fleet = EmpireGroupStaticData.FLEET_SEED_NAVALBASE.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);

                fleet.putAIIntegerValue(100, 16L);
                OrbitalConfiguration oc = orbitable.getOrbitalConfiguration();

                long period = oc.getOrbitalPeriod();
                double radius = oc.getOrbitalRadius();
                // Unlike belt stations, the primary station uses a relative orbit around the
                // primary orbitable with that body's period and radius.
                fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(orbitable, 0, period, radius, 0.0));

                addNavalBaseFleetMember(context, fleet, getRandomModules(10000000000L, r));
            }
            else if (EmpireGroupStaticData.isMajorOutpostCandidate(solarModel)) {
                String stationName = nameFactory.getOutpostName(faction, solarModel);
                Fleet fleet = EmpireGroupStaticData.FLEET_SEED_OUTPOST.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);

                fleet.putAIIntegerValue(100, 22L);
                OrbitalConfiguration oc = orbitable.getOrbitalConfiguration();

                long period = oc.getOrbitalPeriod();
                double radius = oc.getOrbitalRadius();
                fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(orbitable, 0, period, radius, 0.0));

                // Outposts get a fixed size: 50000000 modules for a major outpost (role 22) and
                // 5000000 for a minor one (role 23). Only the naval base size is randomised.
                addOutpostFleetMember(context, fleet, 50000000L);
            }
            else if (EmpireGroupStaticData.isMinorOutpostCandidate(solarModel)) {
                String stationName = nameFactory.getOutpostName(faction, solarModel);
                Fleet fleet = EmpireGroupStaticData.FLEET_SEED_OUTPOST.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);

                fleet.putAIIntegerValue(100, 23L);
                OrbitalConfiguration oc = orbitable.getOrbitalConfiguration();

                long period = oc.getOrbitalPeriod();
                double radius = oc.getOrbitalRadius();
                fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(orbitable, 0, period, radius, 0.0));

                addOutpostFleetMember(context, fleet, 5000000L);
            }
        }
    }

    @Override
    public Set<MobileHullDesign> getShipDesigns() {
        return EmpireGroupStaticData.SHIP_DESIGNS;
    }

    @Override
    public SkillModel createSkillModel() {
        return EmpireGroupStaticData.getSkillModel();
    }

    /**
     * Creates one naval-base station member with a new ship UID and attaches it to fleet. The
     * station and base helpers in this class all follow this init, setFleet, recover sequence and
     * differ only in the template used.
     */
    public LightweightBaseFleetMember addNavalBaseFleetMember(DiasporaContext context, Fleet fleet, long desiredModules) {
        LightweightBaseFleetMember baseFleet = new LightweightBaseFleetMember(
                context.getUIDManager().obtainShipUID(), desiredModules,
                EmpireGroupStaticData.STATION_NAVALBASE_TEMPLATE, createSkillModel());

        baseFleet.init(context);
        baseFleet.setFleet(fleet);
        baseFleet.recover();
        return baseFleet;
    }

    public LightweightBaseFleetMember addOutpostFleetMember(DiasporaContext context, Fleet fleet, long desiredModules) {
        LightweightBaseFleetMember baseFleet = new LightweightBaseFleetMember(
                context.getUIDManager().obtainShipUID(), desiredModules,
                EmpireGroupStaticData.STATION_OUTPOST_TEMPLATE, createSkillModel());

        baseFleet.init(context);
        baseFleet.setFleet(fleet);
        baseFleet.recover();
        return baseFleet;
    }

    public LightweightBaseFleetMember addManufacturingStationFleetMember(DiasporaContext context, Fleet fleet, long desiredModules) {
        LightweightBaseFleetMember baseFleet = new LightweightBaseFleetMember(
                context.getUIDManager().obtainShipUID(), desiredModules,
                EmpireGroupStaticData.STATION_BELT_TEMPLATE, createSkillModel());

        baseFleet.init(context);
        baseFleet.setFleet(fleet);
        baseFleet.recover();
        return baseFleet;
    }

    /**
     * Turns a fleet that has just gained an orbital foothold into a station. Role, name and
     * designation come from what the fleet orbits or is linked to; control is then established and
     * one member is added at 1 module with its desired size raised to the target. A resource field
     * is checked first, then a linked planet, then the orbited body; null means none of them
     * qualified.
     */
    @Override
    public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet fleet) {
        OrbitalResourceField ord = fleet.getOrbitingResourceField();
        LightweightBaseFleetMember baseFleet;

        if (ord != null) {
            SolarModel solarModel = ord.getSolarModel();
            switch (ord.getBeltType()) {
                case Filament: {
                    fleet.setName(nameFactory.getStationName(faction, solarModel, "Imperial Supply Base"));
                    fleet.putAIIntegerValue(100, 12L);
                    fleet.setDesignation(Designation.Extraction);
                    this.establishControl(fleet);
                    // Every branch adds the member at 1 module and then sets its desired size
                    // separately.
                    baseFleet = this.addManufacturingStationFleetMember(context, fleet, 1L);
                    // Filament stations aim for [1500e, 3000e) modules for extraction rating e.
                    baseFleet.setDesiredModules(getRandomModules(1500L * ord.getAIExtraction(), context.getRandomizer()));

                    return baseFleet;
                }
                default: {
                    fleet.setName(nameFactory.getStationName(faction, solarModel, "Imperial Supply Base"));
                    fleet.putAIIntegerValue(100, 2L);
                    fleet.setDesignation(Designation.Extraction);
                    this.establishControl(fleet);
                    baseFleet = this.addManufacturingStationFleetMember(context, fleet, 1L);
                    // Any other belt type aims for [2500e, 5000e) modules.
                    baseFleet.setDesiredModules(getRandomModules(2500L * ord.getAIExtraction(), context.getRandomizer()));

                    return baseFleet;
                }
            }

        }

        Planet planet = fleet.getLinkedPlanet();

        if (planet != null) {
            String systemName = nameFactory.getSystemName(faction, planet.getSolarModel());
            SolarModel solarModel = planet.getSolarModel();
            Orbitable orbitable = solarModel.getPrimaryOrbitable();

            if (planet instanceof RockyPlanet) {
                RockyPlanet rockyPlanet = (RockyPlanet) planet;
                // A rocky planet that is itself the system's primary orbitable becomes a minor
                // outpost (role 23, Military) before the seed and mine tests are tried.
                if (rockyPlanet == orbitable) {
                    fleet.putAIIntegerValue(100, 23L);
                    fleet.setName(nameFactory.getOutpostName(faction, solarModel));
                    fleet.setDesignation(Designation.Military);
                    this.establishControl(fleet);
                    baseFleet = this.addOutpostFleetMember(context, fleet, 1L);
                    baseFleet.setDesiredModules(5000000L);
                    return baseFleet;
                }
                else if (EmpireGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) {
                    fleet.putAIIntegerValue(100, 1L);
                    fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(rockyPlanet.getOrdinal())));
                    fleet.setDesignation(Designation.General);
                    this.establishControl(fleet);
                    baseFleet = this.addBaseHabitatFleetMember(context, fleet, 1L);
                    // Settlements start with a fixed habitat target of 200000 modules, the same
                    // 200 * 200 * 5 that addBaseFleetMember uses.
                    baseFleet.setDesiredModules(200000L);
                    return baseFleet;
                }
                else if (EmpireGroupStaticData.isPlanetMineCandidate(rockyPlanet)) {
                    fleet.putAIIntegerValue(100, 19L);
                    fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(rockyPlanet.getOrdinal())));
                    fleet.setDesignation(Designation.Extraction);
                    this.establishControl(fleet);
                    baseFleet = this.addBaseManufacturingFleetMember(context, fleet, 1L);
                    // Mine manufacturing aims for [40s, 80s) modules for support s.
                    baseFleet.setDesiredModules(getRandomModules(40L * planet.getAISupport(), context.getRandomizer()));


                    return baseFleet;
                }
            }
            else if (planet instanceof Satellite) {
                Satellite satellite = (Satellite) planet;
                fleet.putAIIntegerValue(100, 1L);
                fleet.setDesignation(Designation.General);
                char ordinal = (char) (('a') + (satellite.getOrdinal() - 1));
                fleet.setName(String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()), ordinal));
                this.establishControl(fleet);
                baseFleet = this.addBaseHabitatFleetMember(context, fleet, 1L);
                baseFleet.setDesiredModules(200000L);

                return baseFleet;
            }
        }



        // Reached only when neither a resource field nor a linked planet produced a station,
        // including rocky planets that are neither seed nor mine candidates.
        Orbitable orbitable = fleet.getOrbiting();
        if (orbitable != null) {
            SolarModel solarModel = orbitable.getSolarModel();
            // Only the system's primary orbitable is handled; orbiting any other body yields null.
            if (orbitable == solarModel.getPrimaryOrbitable()) {
                if (EmpireGroupStaticData.isNavalBaseCandidate(solarModel)) {
                    fleet.putAIIntegerValue(100, 16L);
                    fleet.setName(nameFactory.getHubName(faction, solarModel));
                    fleet.setDesignation(Designation.Military);
                    this.establishControl(fleet);
                    baseFleet = this.addNavalBaseFleetMember(context, fleet, 1L);
                    baseFleet.setDesiredModules(10000000000L);
                    return baseFleet;
                }
                else if (EmpireGroupStaticData.isMajorOutpostCandidate(solarModel)) {
                    fleet.putAIIntegerValue(100, 22L);
                    fleet.setName(nameFactory.getOutpostName(faction, solarModel));
                    fleet.setDesignation(Designation.Military);
                    this.establishControl(fleet);
                    baseFleet = this.addOutpostFleetMember(context, fleet, 1L);
                    baseFleet.setDesiredModules(50000000L);
                    return baseFleet;
                }
                else if (EmpireGroupStaticData.isMinorOutpostCandidate(solarModel)) {
                    fleet.putAIIntegerValue(100, 23L);
                    fleet.setName(nameFactory.getOutpostName(faction, solarModel));
                    fleet.setDesignation(Designation.Military);
                    this.establishControl(fleet);
                    baseFleet = this.addOutpostFleetMember(context, fleet, 1L);
                    baseFleet.setDesiredModules(5000000L);
                    return baseFleet;
                }
            }
        }
        return null;
    }

    /**
     * Scout fleets keyed by their home system UID, the key 109 value set in establishControlImpl.
     * getScoutFleet drops destroyed entries on lookup.
     */
    private final Map<String, Fleet> scoutFleetsBySolarModelUID = new TreeMap<>();

    /**
     * Merchandise price state built in the constructor; init registers both hub limit sets as its
     * markets.
     */
    private final ClassicFactionMerchandisePrices merchandisePrices;

    /**
     * After the base preparation, makes three decisions: whether to act on a stored rival, whether
     * to start a war of choice, and whether to hand fleets to the player once the faction has
     * collapsed.
     */
    @Override
    protected void preAssault() {
        super.preAssault();
		
        // dispatchSeed sets key 145 when a roamer neighbour looks beatable. Removing it here gives
        // each nomination exactly one 1-in-20 chance of war.
        String rivalUid = faction.removeAIStringValue(145);
        if(null != rivalUid) {
            if(0 == context.getRandomizer().nextInt(20)) {
                Faction rival = context.getFactionManager().getFactionByUID(rivalUid);
                if(null != rival) {
                    declareWar(rival);
                }
            }
        }
		
        int cs = getConflictStage();
        // Wars of choice are considered only at peace with every major faction and from conflict
        // stage 2.
        if((0 == faction.getHostileMajorFactions().size()) && (cs >= 2)) {
            double ff = 0.0;
            // Key 133 is a cooldown counted down by one per call and floored at 0. The test
            // further down uses the value read before this decrement.
            long pwa = faction.getAIIntegerValue(133, 0L);
            faction.putAIIntegerValue(133, Math.max(0L, pwa-1));

            // Later stages need less margin. Own allied threat must exceed the target's net threat
            // times 1.5 at stages 2 to 4, 1.25 at stage 5, 1.0 at stage 6 and 0.75 from stage 7.
            if(cs >= 7) {
                ff = 0.75;
            } else if(cs >= 6) {
                ff = 1.0;
            } else if(cs >= 5) {
                ff = 1.25;
            } else {
                ff = 1.5;
            }
			
            if(pwa <= 0) {
                Group[] groups = null;
                // Stage widens the pool of groups: Outcast only below stage 4, Interior added at
                // 4, and Federation added from stage 5.
                if(cs >= 5) {
                    groups = new Group[] {Group.Interior, Group.Outcast, Group.Federation};
                } else if(cs >= 4) {
                    groups = new Group[] {Group.Interior, Group.Outcast};
                } else {
                    groups = new Group[] {Group.Outcast};
                }
				
                List<FactionNeighbour> hoods = getHubNeighbours(groups[0], groups);
                double at = faction.getAlliedThreat();
                double ht = 0.0;
                Faction troll = null;
				
                for(FactionNeighbour n : hoods) {
                    Faction sn = n.getFaction();
                    if(!faction.isAlliedWith(sn)) {
                        // Net threat is the neighbour's allied threat less the threat hostile to
                        // it. The non-allied neighbour with the lowest net threat is kept, and the
                        // first one found wins ties.
                        double nht = sn.getAlliedThreat() - sn.getAlliedHostileThreat();
                        if((null == troll) || (nht < ht)) {
                            ht = nht;
                            troll = sn;
                        }
                    }
                }
				
                // Allied threat 300 against a target net threat of 180 at stage 5 compares 300 >
                // 225, so war is declared.
                if((null != troll) && (at > ht * ff)) {
                    declareWar(troll);
                    // Cooldown restarts at 4 to 8 calls, from two draws of 0 to 2.
                    faction.putAIIntegerValue(133, 4 + context.getRandomizer().nextInt(3) + context.getRandomizer().nextInt(3));

                    switch(troll.getGroup()) {
                    case Interior:
                    case Federation:
                        // Only wars on Interior or Federation factions increment storyline counter
                        // 15.
                        context.getStoryline().incAIIntegerValue(15, 1L);
                    }
                }
            }
        }
		
        // A faction with no occupied systems that is not hostile to the player schedules a
        // handover for each fleet, at a random delay of up to MILLANS_PER_DAY times 64 millans.
        if((!isFactionViable()) && (!faction.isHostileTowardsPlayer())) {
            for(Fleet fleet : faction.getFleets()) {
                context.getTaskManager().scheduleRelative(new Runnable() {
                    @Override
                    public void run() {
                        SolarModel sm = fleet.getSolarModel();
                        // When the task runs, the fleet must still exist and be in a system, and
                        // the faction's opinion of the player must be positive; otherwise nothing
                        // is handed over.
                        if((!fleet.isDestroyed()) && (null != sm)) {
                            Faction player = context.getFactionManager().getPlayerFaction();
                            if(faction.getRelationTo(context.getFactionManager().getPlayerFaction()).getOpinion() > 0) {

                                giveFleetToPlayer(fleet, sm, player, fleet.getName(), "Mayday Mayday Mayday! This is " + fleet.getName() + ". Our position is " + sm.getName() + ".\n\nOur government has collapsed; we are low on supplies and require immediate assistance\n\n");
                            }
                        }
                    }
					
                    @Override
                    public String toString() {
                        return fleet + " handover";
                    }
                }, (long)(context.getRandomizer().nextDouble() * ((double)TimeUtil.MILLANS_PER_DAY) * ((double)(1L<<6))));
            }
        }
    }

    @Override
    protected void militaryJump(Fleet fleet, SolarModel destination) {
        // Military jumps run asynchronously and route around systems that passiveRouteConstraint
        // rejects.
        fleet.asyncGeneralJump(destination, DEFAULT_TASK_CALLBACK, passiveRouteConstraint); 
    }

    @Override
    protected String getAssaultFleetName(Fleet assaulted, SolarModel destination) {
        // Name is drawn at random from static data; the fleet and destination are not consulted.
        return EmpireGroupStaticData.getRandomAssaultFleetName(context.getRandomizer());
    }

    @Override
    protected String getDefenceFleetName(Fleet assaulted, SolarModel destination) {
        return EmpireGroupStaticData.getRandomDefenceFleetName(context.getRandomizer());
    }

    /**
     * After the base reset, an assault fleet left in an unclaimed system that qualifies for a
     * naval base or major outpost founds the primary station itself. This happens only if the
     * faction has no primary station there yet.
     */
    @Override
    public void resetAssault(Fleet fleet) {
        ReentrantLock l = getLock();
        l.lock();
        try {
            if(null != fleet) {
                SolarModel sm = fleet.getSolarModel();
                super.resetAssault(fleet);
                if((null != sm) && (null == sm.getPrimarySovereign()) && (EmpireGroupStaticData.isMajorOutpostCandidate(sm) || EmpireGroupStaticData.isNavalBaseCandidate(sm))) {
                    Fleet target = null;
                    for(Fleet sf : sm.getFactionFleets(faction)) {
                        Long fat = sf.getAIIntegerValue(100);
                        if(null != fat) {
                            // Roles 16, 22 and 23 are the primary-station roles; finding any one
                            // of them suppresses the new station.
                            switch(fat.intValue()) {
                            case 16:
                            case 22:
                            case 23:
                                target = sf;
                                break;
                            }
                        }
                    }
					
                    if(null == target) {
                        assaultSeedPrimary(sm, fleet);
                    }
                }
            }
        } finally {
            l.unlock();
        }		
    }

    /**
     * Detaches up to two IGA, two IFA and one IDA members, picked in random order from the
     * assaulting fleet, into a new seed fleet (role 15) that orbits the primary. A member matches
     * at most one type, so none is taken twice. With none found it returns null and the assault
     * fleet keeps all its members.
     */
    private Fleet createAssaultSeedFleet(Fleet assaulted) {
        int gacSlots = 2;
        int facSlots = 2;
        int dacSlots = 1;
        List<FleetMember> constituents = new LinkedList<FleetMember>();
        // Shuffles a new list built from the members, so the source fleet's own member order is
        // not changed.
        List<FleetMember> assaulterConstituents = new LinkedList<FleetMember>(assaulted.getConstituents());
        Collections.shuffle(assaulterConstituents);
        for(FleetMember fm : assaulterConstituents) {
            if(fm.getType().equals("IGA") && (gacSlots > 0)) {
                constituents.add(fm);
                gacSlots--;
            }
            if(fm.getType().equals("IFA") && (facSlots > 0)) {
                constituents.add(fm);
                facSlots--;
            }
            if(fm.getType().equals("IDA") && (dacSlots > 0)) {
                constituents.add(fm);
                dacSlots--;
            }
        }
		
        if(constituents.size() > 0) {
            FleetDescriptor fd = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomSeedFleetName(context.getRandomizer()));
            Fleet words = new Fleet(fd);
            words.init(context);
			
            for(FleetMember fm : constituents) {
                // Clears the member's dock model before moving it, as every detaching helper in
                // this class does.
                fm.getDockModel().removeAll();
                fm.setFleet(words);
            }
			
            // Role 15 is set here; assaultSeedPrimary replaces it with the station role
            // afterwards.
            words.putAIIntegerValue(100, 15L);
            words.spawnFrom(assaulted);
            words.setDesignation(Designation.Habitat);
            orbitPrimary(words);
            return words;
        }
		
        return null;
    }

    /**
     * Turns part of creator into the primary station of sm. The new fleet's role is replaced by
     * 16, 22 or 23, key 120 records the primary's UID as the build target, buildOrbital starts
     * construction, and establishControl then schedules ticks for the new role.
     */
    private void assaultSeedPrimary(SolarModel sm, Fleet creator) {
        Orbitable pr = sm.getPrimaryOrbitable();
        if((null != pr)) {
            if(EmpireGroupStaticData.isNavalBaseCandidate(sm)) {
                Fleet nb = createAssaultSeedFleet(creator);
                if(null != nb) {
                    nb.putAIIntegerValue(100, 16L);
                    nb.putAIStringValue(120, pr.getUID());
                    nb.buildOrbital(pr);
                    nb.setName(nameFactory.getHubName(faction, sm));
                    nb.setDesignation(Designation.Military);
                    // establishControl comes last so establishControlImpl sees the station role,
                    // not the seed role 15.
                    establishControl(nb);
                }
            } else if(EmpireGroupStaticData.isMajorOutpostCandidate(sm)) {
                Fleet op = createAssaultSeedFleet(creator);
                if(null != op) {
                    op.putAIIntegerValue(100, 22L);
                    op.putAIStringValue(120, pr.getUID());
                    op.buildOrbital(pr);
                    op.setName(nameFactory.getOutpostName(faction, sm));
                    op.setDesignation(Designation.Military);
                    establishControl(op);
                }
            } else if(EmpireGroupStaticData.isMinorOutpostCandidate(sm)) {
                Fleet op = createAssaultSeedFleet(creator);
                if(null != op) {
                    op.putAIIntegerValue(100, 23L);
                    op.putAIStringValue(120, pr.getUID());
                    op.buildOrbital(pr);
                    op.setName(nameFactory.getOutpostName(faction, sm));
                    op.setDesignation(Designation.Military);
                    establishControl(op);
                }
            }
        }
    }

    @Override
    protected int getDesiredNumberDefenceFleets() {
        // One defence fleet plus one per five hub fleets: 4 hubs give 1, 5 give 2 and 12 give 3.
        return 1 + hubFleets.size() / 5;
    }

    @Override
    public boolean wouldJoinAlliance(Alliance alliance) {
        // This controller never agrees to join an alliance.
        return false;
    }

    @Override
    public boolean checkSeedPrecondition(SolarModel sm) {
        // System may be seeded only when neither the player nor another faction occupies it. A
        // player-hostile faction also needs the system to have zero desired threat. Before the
        // neutral zone dissolves, the system's proportional distance from centre must be below
        // 0.85.
        return (!isNonPlayerOccupied(sm)) && (!isPlayerOccupied(sm))
                && ((!faction.isPlayerHostile()) || (0.0 == getDesiredThreat(sm)))
                && (isNeutralZoneDissolved() || (sm.getProportionalDistanceFromCentre() < 0.85));
    }

    @Override
    public FactionMarketQuote getQuote(FreightType type) {
        // Quotes come from the shared merchandise price state.
        return merchandisePrices.getQuote(type);
    }

    @Override
    protected void updateWarWeariness() {
        // Key 146 counts war weariness. While at war with a major faction it rises by one on half
        // the calls; at peace it falls by two per call while positive, so a value of 1 goes to -1
        // and then stays.
        long ww = faction.getAIIntegerValue(146, 0L);
        if(faction.getHostileMajorFactionCount() > 0) {
            if(context.getRandomizer().nextDouble() < 0.5) {
                faction.putAIIntegerValue(146, ww + 1L);
            }
        } else if(ww > 0L) {
            faction.putAIIntegerValue(146, ww - 2L);
        }
    }

    /**
     * Moves one or two mobile cargo or habitat members between two of this faction's stations in
     * the watched system, then reschedules itself a short random time later.
     */
    private final class FactionTrafficTick implements Runnable {
        public FactionTrafficTick() {			
        }
		
        @Override
        public void run() {
            ReentrantLock l = getLock();
            l.lock();
            try {
                // Local copy of watchedSystem, read once under the lock. With no watched system
                // the tick only reschedules.
                SolarModel ws = watchedSystem;
                if(null != ws) {
                    List<Fleet> fleets = new LinkedList<Fleet>();
                    for(Fleet hf : ws.getFactionFleets(faction)) {
                        Long ft = hf.getAIIntegerValue(100);
                        if(null != ft) {
                            // Only station roles take part, and every case reaches the single add.
                            switch(ft.intValue()) {
                            case 1:
                            case 2:
                            case 12:
                            case 16:
                            case 19:
                            case 22:
                            case 23:
                                fleets.add(hf);							
                            }
                        }
                    }
					
                    // Needs two stations. The source is removed from the list before the
                    // destination is drawn, so the two always differ.
                    if(fleets.size() > 1) {
                        Fleet source = fleets.remove(context.getRandomizer().nextInt(fleets.size()));
                        Fleet destination = fleets.get(context.getRandomizer().nextInt(fleets.size()));
						
                        LinkedList<FleetMember> tps = new LinkedList<FleetMember>();
                        for(FleetMember sfm : source.getConstituents()) {
                            // Members must be mobile with positive acceleration, so stationary
                            // station modules are never moved.
                            if(sfm.isMobile() && (sfm.getAcceleration() > 0.0)) {
                                switch(sfm.getDesignation()) {
                                case Cargo:
                                case Habitat:
                                    tps.add(sfm);
                                    break;
                                }
                            }
                        }
						
                        Collections.shuffle(tps);
                        List<FleetMember> tl = new LinkedList<FleetMember>();
                        // Takes one or two members, fewer if the source has fewer; with none the
                        // tick creates no fleet.
                        int ls = Math.min(tps.size(), 1 + context.getRandomizer().nextInt(2));
                        for(int lc = 0; lc<ls; lc++) {
                            tl.add(tps.removeFirst());
                        }
						
                        if(tl.size() > 0) {
                            FleetDescriptor fd = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomIntraSystemTransportFleetName(context.getRandomizer()));
                            Fleet tf = new Fleet(fd);
                            tf.init(context);
							
                            for(FleetMember tfm : tl) {
                                tfm.getDockModel().removeAll();
                                tfm.setFleet(tf);
                            }
							
                            // New fleet is never passed to establishControl, so it gets no tick of
                            // its own; it only meets and joins the destination.
                            tf.putAIIntegerValue(100, 28L);
                            tf.spawnFrom(source);
                            tf.setDesignation(Designation.General);
                            tf.rendezvous(destination, new JoinRendezvousAction(), DEFAULT_TASK_CALLBACK);
                        }
                    }
                }
            } finally {
                l.unlock();
                // Rescheduling sits in finally, after unlocking, so an exception in the body does
                // not stop the traffic cycle.
                long next = context.getClock().getTimeInMillans() + getLocalTrafficTickDurationMillans(); 
                context.getTaskManager().scheduleAbsolute(this, next);
            }
        }
    }

    /**
     * Route filter for this faction's jumps. It rejects any system held by a non-player faction
     * hostile to this one. While hostile to the player, it also rejects systems with player fleets
     * that are listed in storyline string set 3, which factionFleetPostPlayerCombat fills with
     * systems where a scout was lost.
     */
    protected final RouteConstraint passiveRouteConstraint = new RouteConstraint() {

        @Override
        public boolean accepts(SolarModel model) {
            for (Faction faction : model.getOccupyingFactions()) {
                if (faction != EmpireClassicFactionController.this.faction && !faction.isPlayerFaction()) {
                    if (faction.isHostileTowards(EmpireClassicFactionController.this.faction)) {
                        return false;
                    }
                }
            }
            if (model.hasPlayerFleets()) {
                if (EmpireClassicFactionController.this.faction.isHostileTowardsPlayer()) {
                    if (EmpireClassicFactionController.this.context.getStoryline().getAIStringSetValues(3).contains(model.getUID())) {
                        return false;
                    }
                }
            }
            return true;
        }
    };

    /**
     * Reusable composition that each shipyard tick refills with its fleet's members while holding
     * the lock.
     */
    private final DefaultFleetComposition shipyardFleetComposition = new DefaultFleetComposition();

    /**
     * Scout behaviour for one fleet: it wanders to random neighbouring systems, and after its
     * excursion time runs out it returns to its home system. The tick stops when the fleet is
     * destroyed or its control serial changes, since establishControlImpl then schedules a newer
     * tick.
     */
    private final class FleetScoutTick implements Runnable {

        private final Fleet fleet;
        private final int controlSN;

        public FleetScoutTick(Fleet fleet) {
            this.fleet = fleet;
            // Snapshot of the control serial at creation. A later establishControl bumps the
            // fleet's serial and turns this tick into a no-op that no longer reschedules.
            this.controlSN = fleet.getControlSN();
        }

        @Override
        public void run() {
            if (fleet.isDestroyed() == false && fleet.getControlSN() == controlSN) {
                try {
                    // Key 111 holds the jump target. While a travel task is still active the tick
                    // only reschedules.
                    if (fleet.getAIStringValue(111) != null) {
                        if (fleet.hasActiveTravelTask() == true) {
                            return;
                        }
                    }

                    // Key 108 holds the time the current excursion ends. Once it has passed, the
                    // key is cleared and the scout heads for the home system stored under key 109.
                    Long ml = fleet.getAIIntegerValue(108);
                    if (ml != null) {
                        if (context.getClock().getTimeInMillans() > ml) {
                            fleet.removeAIIntegerValue(108);

                            String homeModelUID = fleet.getAIStringValue(109);
                            if (homeModelUID != null) {
                                SolarModel solarModel = context.getGalacticModel().getSolarModelByUID(homeModelUID);
                                if (solarModel != null) {
                                    if (fleet.getSolarModel() != solarModel) {
                                        fleet.putAIStringValue(111, solarModel.getUID());

                                        fleet.sacrificeForJump();
                                        fleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                                    }

                                    // Returns whether or not a jump was needed, so a scout that is
                                    // already home waits one tick before roaming again.
                                    return;
                                }
                            }

                        }
                    }

                    // Thirty percent of ticks only change orbit; the rest try to jump to a
                    // neighbour.
                    if (context.getRandomizer().nextInt(100) < 30) {
                        orbitRandom(fleet);

                    } else {
                        ArrayList<SolarModel> aiAdjList = new ArrayList(fleet.getSolarModel().getAIAdjacentModels());
                        Set<String> falseRouteSystems = context.getStoryline().getAIStringSetValues(3);

                        Iterator<SolarModel> iter = aiAdjList.iterator();
                        while (iter.hasNext() == true) {
                            SolarModel sm = iter.next();
                            // Before the neutral zone dissolves, neighbours at proportional
                            // distance 1.0 or more are dropped.
                            if (isNeutralZoneDissolved() == true || sm.getProportionalDistanceFromCentre() < 1.0d) {
                                if (faction.isHostileTowardsPlayer() == true) {
                                    if (falseRouteSystems.contains(sm.getUID()) == true) {
                                        iter.remove();
                                        continue;
                                    }
                                }

                                for (Faction occFaction : sm.getOccupyingFactions()) {
                                    if (occFaction != faction && occFaction.isPlayerFaction() == false) {
                                        if (occFaction.isHostileTowards(faction) == true) {
                                            iter.remove();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                iter.remove();
                            }
                        }

                        // Key 107 is the system the scout came from. It is removed unless it is
                        // the only option, so the scout does not bounce straight back.
                        String previousUID = fleet.getAIStringValue(107);
                        if (previousUID != null && aiAdjList.size() > 1) {
                            SolarModel previousModel = context.getGalacticModel().getSolarModelByUID(previousUID);
                            if (previousModel != null) {
                                aiAdjList.remove(previousModel);
                            }
                        }

                        if (aiAdjList.size() > 0) {
                            SolarModel target = aiAdjList.get(context.getRandomizer().nextInt(aiAdjList.size()));

                            // Origin and target are recorded before jumping so the next tick and
                            // factionFleetArrivedImpl can tell where the scout is heading.
                            fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                            fleet.putAIStringValue(111, target.getUID());

                            fleet.sacrificeForJump();
                            fleet.generalJump(target, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);

                            // A timer starts only when none was running: 8589934592 millans, which
                            // is 2^33, the same value as SCOUT_ENDURANCE_MILLANS.
                            if (ml == null) {
                                fleet.putAIIntegerValue(108, context.getClock().getTimeInMillans() + 8589934592l);
                            }


                        } else {
                            orbitRandom(fleet);
                        }
                    }
                } finally {
                    // Next run time goes to key 105 so establishControlImpl can resume the same
                    // schedule after a reload.
                    long nextExecMills = context.getClock().getTimeInMillans() + getScoutTickDurationMillans();
                    fleet.putAIIntegerValue(105, nextExecMills);

                    context.getTaskManager().scheduleAbsolute(this, nextExecMills);
                }
            }
        }
    }

    /**
     * Per-station build tick. It tops up the station's build reserve, runs the role's chain of
     * checks that build ships or detach fleets, and stores the reserve and the next run time on
     * the fleet. It ends without rescheduling when the fleet is destroyed, has changed control
     * serial, or is outside any system.
     */
    private final class FleetShipyardTick implements Runnable {

        private final Fleet fleet;
        private final int controlSN;

        public FleetShipyardTick(Fleet fleet) {
            this.fleet = fleet;
            this.controlSN = fleet.getControlSN();
        }

        @Override
        public void run() {
            // Wall-clock start time, used only for the slow-tick warning in finally.
            long st = System.currentTimeMillis();

            final ReentrantLock mutex = getLock();

            mutex.lock();
            try {
                if (fleet.isDestroyed() == true || fleet.getControlSN() != controlSN) {
                    return;
                }

                if (fleet.getSolarModel() == null) {
                    return;
                }

                // Fills the shared shipyardFleetComposition with this fleet's current members.
                fleet.getFleetComposition(shipyardFleetComposition);
                if (shipyardFleetComposition.getTotalShipyardCapacity() > 0) {
                    // Building needs shipyard capacity and more than 10000 units of free freight
                    // space; otherwise the tick only reschedules.
                    if (fleet.getFreightStore().getAvailableCapacity() > 10000l) {

                        // Key 103 is the saved reserve; missing or negative values count as 0.
                        Long reserve = fleet.getAIIntegerValue(103);
                        if (reserve == null) {
                            reserve = 0l;
                        }
                        if (reserve < 0l) {
                            reserve = 0l;
                        }

                        // Reserve grows by one plus the reserve times the build rate, capped at a
                        // thirtieth of total shipyard capacity. Capacity 30000 caps it at 1000,
                        // and a reserve of 400 with build rate 0.5 gives base 201 and a new
                        // reserve of 601.
                        long base = (long) (1.0d + reserve * context.getSettingsManager().getBuildRate());
                        reserve += base;

                        long maxReserve = (shipyardFleetComposition.getTotalShipyardCapacity() / 30);
                        if (reserve > maxReserve) {
                            reserve = maxReserve;
                        }

                        // Any remaining headroom can be filled from faction key 150, the foreign
                        // aid that hub freight ticks unloaded, but by no more than this tick's
                        // base. In the example the headroom is 399 and the limit 201, so a pool of
                        // 50 is taken whole and the reserve becomes 651.
                        long remainingSpaceForAssistance = maxReserve - reserve;
                        if (remainingSpaceForAssistance > 0) {
                            long maxResourceAssistance = Math.min(remainingSpaceForAssistance, base);

                            long reservedForAssistance = faction.getAIIntegerValue(150, 0l);
                            if (maxResourceAssistance > 0 && reservedForAssistance > 0) {
                                long resourceAssistance = Math.min(reservedForAssistance, maxResourceAssistance);

                                faction.incAIIntegerValue(150, -resourceAssistance);

                                if (resourceAssistance > 0) {
                                    reserve += resourceAssistance;
                                }
                            }
                        }


                        // Holder handed to every check in the chain so they can read and change
                        // the reserve.
                        AtomicLong al = new AtomicLong(reserve);

                        boolean assetAvailable = false;

                        // Role from key 100 picks the chain. Each chain runs its checks in order
                        // and stops at the first that returns true.
                        Long fleetProfile = fleet.getAIIntegerValue(100);
                        if (fleetProfile != null) {
                            int scale = getFleetScale(fleet);

                            switch (fleetProfile.intValue()) {
                                // Settlement chain: finish a stored build, then basic defence,
                                // general ancillary ships, guard, transport, tackle, interdiction
                                // and scout fleets, and finally extra defence within a quarter of
                                // the system's support.
                                case 1:
                                    assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 4, al);
                                    }
                                    break;

                                // Outposts try their primary-fleet check first and allow extra
                                // defence up to half the system's support.
                                case 22:
                                case 23:
                                    assetAvailable |= checkOutpostPrimaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 2, al);
                                    }
                                    break;

                                // Naval base runs the outpost-style chain and ends with the export
                                // hull check, which no other role reaches.
                                case 16:
                                    assetAvailable |= checkNavalBasePrimaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 2, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicExportFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    break;

                                // Mines follow the settlement chain, with extra defence also
                                // capped at a quarter of support.
                                case 19:
                                    assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 4, al);
                                    }
                                    break;

                                // Filament stations add their own CEV escort checks and keep extra
                                // defence within a thirtieth of support.
                                case 12:
                                    assetAvailable |= checkFilamentBasePrimaryFleet(fleet, scale, shipyardFleetComposition, al);

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkFilamentBaseAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 30, al);
                                    }
                                    break;

                                // Belt stations try a stored build before their CEV escort target
                                // and cap extra defence at a third of support.
                                case 2:
                                    assetAvailable |= checkExistingBuild(fleet, scale, shipyardFleetComposition, al);

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBeltBasePrimaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBeltBaseAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGeneralAncillaryFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkGuardFleet(fleet, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterSystemTransportFleet(fleet, scale, shipyardFleetComposition, al);
                                    }

                                    if (assetAvailable == false) {
                                        assetAvailable |= checkTackleFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkInterdictionFleet(fleet, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkScoutFleet(fleet, scale, shipyardFleetComposition, al);
                                    }
                                    if (assetAvailable == false) {
                                        assetAvailable |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, fleet.getSolarModel().getAISupport() / 3, al);
                                    }
                                    break;
                            }
                        }

                        // When no check found anything to do the reserve is reset to 0, so savings
                        // carry over only while some build is waiting.
                        if (assetAvailable == false) {
                            al.set(0l);
                        }
                        fleet.putAIIntegerValue(103, al.get());
                    }
                }

                // Reached only on the normal path; the early returns above end this tick's cycle.
                // Key 102 lets scheduleShipyard resume the time after a reload.
                long nextExecMills = context.getClock().getTimeInMillans() + getShipyardTickDurationMillans();
                fleet.putAIIntegerValue(102, nextExecMills);

                context.getTaskManager().scheduleAbsolute(this, nextExecMills);

            } finally {
                mutex.unlock();

                long duration = System.currentTimeMillis() - st;
                // Ticks that take more than a second of wall-clock time are logged to standard
                // output.
                if (duration > 1000l) {
                    System.out.printf("%s/%s long duration shipyard tick %.2fs%n", faction, fleet, (double) duration / 1000.0d);
                }
            }
        }
    }

    /**
     * Reusable composition that dispatchSeed fills under the lock to test and draw seed sources.
     */
    private final ShipyardCapacityFleetComposition seedFleetComposition = new ShipyardCapacityFleetComposition();

    /**
     * Counter behind every control serial. establishControlImpl pre-increments it, so each call
     * hands out a value this controller has not used before.
     */
    private int controlSN = 0;
    /**
     * Scratch composition of the battle fleet being topped up in checkBattleFleet.
     */
    private final DefaultFleetComposition battleFleetComposition=new DefaultFleetComposition();

    /**
     * Calculate a random duration until the next treaty opinion tick.
     * @return duration in millans.
     */
    private final long getTreatyOpinionTickDurationMillans() {

        // 2^32 plus up to 2^31 millans, the same base as BASE_TREATY_OPINION_TICK_TIME_MILLANS.
        return (long) (4.294967296E09 + context.getRandomizer().nextDouble() * 2.147483648E09);
    }

    @Override
    public void yearlyTick() {

        final double faction_threat = faction.getThreat();

        // keep the eight most recent yearly threat values, newest first
        List threat_history = faction.getAIDoubleList(122);
        threat_history.add(0, Double.valueOf(faction_threat));
        if (threat_history.size() > 8)
            threat_history.remove(threat_history.size() - 1);
        // Writes back under key 122 the list returned by getAIDoubleList after it was changed.
        faction.putAIDoubleList(122, threat_history);
    }

    /**
     * Runs the base daily work, then schedules DAILY_TICK a random 0 to 65535 millans later, since
     * (r * 2^20 * 16) / 256 reduces to r * 2^16. The time is stored under faction key 123 so init
     * can restore it, and DAILY_TICK clears the key when it runs.
     */
    @Override
    public void dailyTick(double percentCap) {

        final ReentrantLock lock = getLock();
        lock.lock();
        try {

            super.dailyTick(percentCap);

            final long next_tick = context.getClock().getTimeInMillans() + (long) ((context.getRandomizer().nextDouble() * ((1 << 20) * 16.0)) / 256.0);
            faction.putAIIntegerValue(123, next_tick);

            context.getTaskManager().scheduleAbsolute(DAILY_TICK , next_tick);

        } finally {
            lock.unlock();
        }
    }

    /**
     * Adds a naval-base station member when the fleet has none of that designation. The fleet
     * needs a base object UID and more than 10000 freight capacity; the member starts at 1 module
     * with a target of 10000000000.
     */
    private void checkNavalBaseComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

        if (fleet.getBaseObjectUID() != null && fleet.getFreightStore().getCapacity() > 10000L) {

            final int navalBaseCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_NAVALBASE_TEMPLATE.getDesignation());
            if (navalBaseCount == 0) {
                final LightweightBaseFleetMember base_member = addNavalBaseFleetMember(context, fleet, 1);
                base_member.setDesiredModules(10000L * 1000000L);
            }
        }
    }

    /**
     * Same rule for major outposts, with a target of 50000000 modules.
     */
    private void checkMajorOutpostComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

        if (fleet.getBaseObjectUID() != null && fleet.getFreightStore().getCapacity() > 10000L) {

            final int outpostCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_OUTPOST_TEMPLATE.getDesignation());
            if (outpostCount == 0) {
                final LightweightBaseFleetMember base_member = addOutpostFleetMember(context, fleet, 1);
                base_member.setDesiredModules(50L * 1000000L);
            }
        }
    }

    /**
     * Minor outposts count any static Military member rather than the outpost template's
     * designation; target 5000000 modules.
     */
    private void checkMinorOutpostComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

        if (fleet.getBaseObjectUID() != null && fleet.getFreightStore().getCapacity() > 10000L) {

            final int miltaryCount = composition.getStaticMemberCount(Designation.Military);
            if (miltaryCount == 0) {
                final LightweightBaseFleetMember base_member = addOutpostFleetMember(context, fleet, 1);
                base_member.setDesiredModules(5L * 1000000L);
            }
        }
    }

    /**
     * Belt stations regain a manufacturing station member aiming for [2500e, 5000e) modules, but
     * only while still orbiting a resource field.
     */
    private void checkBeltBaseComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

        if (fleet.getBaseObjectUID() != null && fleet.getFreightStore().getCapacity() > 10000L) {

            final int beltBaseCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_BELT_TEMPLATE.getDesignation());
            final OrbitalResourceField field = fleet.getOrbitingResourceField();
            if (beltBaseCount == 0 && field != null) {
                final LightweightBaseFleetMember base_member = addManufacturingStationFleetMember(context, fleet, 1);
                base_member.setDesiredModules(getRandomModules(2500L * field.getAIExtraction(), context.getRandomizer()));
            }
        }
    }

    /**
     * Filament stations use the same check with [1500e, 3000e) modules.
     */
    private void checkFilamentBaseComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

        if (fleet.getBaseObjectUID() != null && fleet.getFreightStore().getCapacity() > 10000L) {

            final int beltBaseCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_BELT_TEMPLATE.getDesignation());
            final OrbitalResourceField field = fleet.getOrbitingResourceField();
            if (beltBaseCount == 0 && field != null) {
                final LightweightBaseFleetMember base_member = addManufacturingStationFleetMember(context, fleet, 1);
                base_member.setDesiredModules(getRandomModules(1500L * field.getAIExtraction(), context.getRandomizer()));
            }
        }
    }

    /**
     * Grows a settlement to what its scale allows: habitats up to min(stage, 12), one
     * manufacturing member, and extraction members up to min(9 * stage, 18). Stage 1 gives 1
     * habitat and 9 extraction members; from stage 2 extraction stays at 18 while habitats keep
     * rising to 12.
     */
    private void checkPlanetaryBaseComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

        final Planet planet = fleet.getLinkedPlanet();

        if (fleet.getFreightStore().getCapacity() > 10000L && planet != null) {

            int habitatCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_BASE_HABITAT_TEMPLATE.getDesignation());
            while (habitatCount < Math.min(stage, 12)) {
                habitatCount++;
                final LightweightBaseFleetMember base_member = addBaseHabitatFleetMember(context, fleet, 1);
                // Each new habitat aims for [50s, 100s) modules for support s.
                base_member.setDesiredModules(getRandomModules(50L * planet.getAISupport(), context.getRandomizer()));
            }

            final int manufacturingCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE.getDesignation());
            if (manufacturingCount < 1) {
                final LightweightBaseFleetMember base_member = addBaseManufacturingFleetMember(context, fleet, 1);
                base_member.setDesiredModules(getRandomModules(4000L * planet.getAISupport(), context.getRandomizer()));
            }

            int extractionCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE.getDesignation());
            while (extractionCount < Math.min(9 * stage, 18)) {
                extractionCount++;
                final LightweightBaseFleetMember base_member = addBaseExtractionFleetMember(context, fleet, 1);
                // Extraction targets fall in [50e, 100e) for extraction rating e, and one in three
                // is multiplied by 4.
                long mining_modules = getRandomModules(50L * planet.getAIExtraction(), context.getRandomizer());
                if (context.getRandomizer().nextInt(3) == 0)
                    mining_modules = mining_modules * 4L;
                base_member.setDesiredModules(mining_modules);
            }
        }
    }

    /**
     * Mines get no habitats; extraction members go up to min(9 * stage, 16), so stage 2 already
     * reaches the cap of 16. Targets fall in [5e, 10e), and a third of them are multiplied by 4.
     */
    private void checkPlanetaryMineComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

        final Planet planet = fleet.getLinkedPlanet();

        if (fleet.getFreightStore().getCapacity() > 10000L && planet != null) {

            final int manufacturingBase = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE.getDesignation());
            if (manufacturingBase < 1) {
                final LightweightBaseFleetMember base_member = addBaseManufacturingFleetMember(context, fleet, 1);
                base_member.setDesiredModules(getRandomModules(40L * planet.getAISupport(), context.getRandomizer()));
            }

            int extractionCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE.getDesignation());
            while (extractionCount < Math.min(9 * stage, 16)) {
                extractionCount++;
                final LightweightBaseFleetMember base_member = addBaseExtractionFleetMember(context, fleet, 1);
                long mining_modules = getRandomModules(5L * planet.getAIExtraction(), context.getRandomizer());
                if (context.getRandomizer().nextInt(3) == 0)
                    mining_modules = mining_modules * 4L;
                base_member.setDesiredModules(mining_modules);
            }
        }
    }

    /**
     * Builds the minimum static-defence set. For each MILITARY_STATIC design below its class
     * minimum that fits the largest yard and the remaining maintenance support, one build is
     * attempted. Returns true at the first build tryBuildMember reports as not done, ending the
     * chain for this tick, and false when nothing is pending.
     */
    private boolean checkBasicBaseDefenceFleet(Fleet primaryFleet, DefaultFleetComposition composition, AtomicLong wealth) {

        // Per-build spending limit is a thirtieth of total shipyard capacity, the same cap as the
        // reserve in FleetShipyardTick.
        final long unit_wealth = composition.getTotalShipyardCapacity() / 30L;
        final long system_support = primaryFleet.getSolarModel().getAISupport();

        // Support is the system's AI support less what the mobile ships already cost; over budget
        // means no defence build.
        if (primaryFleet.getMobileMaintenanceSCU() > system_support)
            return false;

        double support = system_support - primaryFleet.getMobileMaintenanceSCU();

        for (int p = 0; p < MILITARY_STATIC.length; p++) {
            final MobileHullTypeDesigns type_designs = MILITARY_STATIC[p];

            for (int h = 0; h < type_designs.designs.length; h++) {
                final double mm_scu = type_designs.designs[h].getMaintenanceSCU();
                if (composition.getMemberClassCount(type_designs.designs[h].getTypeClass()) < type_designs.minClassCount &&
                        composition.getMaxShipyardCapacity() >= type_designs.designs[h].getVolume() &&
                        support >= mm_scu) {

                    if (!tryBuildMember(primaryFleet, type_designs.designs[h], wealth, unit_wealth))
                        return true;

                    // Only completed builds consume support, so later designs see what is left.
                    support -= mm_scu;
                }
            }
        }

        return false;
    }

    /**
     * Same pass over the EXPORT table without a support limit; only the naval-base chain calls it.
     */
    private boolean checkBasicExportFleet(Fleet primaryFleet, DefaultFleetComposition composition, AtomicLong wealth) {

        final long unit_wealth = composition.getTotalShipyardCapacity() / 30L;

        for (int p = 0; p < EXPORT.length; p++) {
            final MobileHullTypeDesigns type_designs = EXPORT[p];

            for (int h = 0; h < type_designs.designs.length; h++) {
                if (composition.getMemberClassCount(type_designs.designs[h].getTypeClass()) < type_designs.minClassCount &&
                        composition.getMaxShipyardCapacity() >= type_designs.designs[h].getVolume()) {

                    if (!tryBuildMember(primaryFleet, type_designs.designs[h], wealth, unit_wealth))
                        return true;

                }
            }
        }

        return false;
    }

    /**
     * Adds surplus warships chosen at random from MILITARY_EXCESS within a support budget given by
     * the caller, using at most 10 draws.
     */
    private boolean checkBaseDefenceFleet(Fleet primaryFleet, DefaultFleetComposition composition, long system_support, AtomicLong wealth) {

        if (primaryFleet.getMobileMaintenanceSCU() > system_support)
            return false;

        final long unit_wealth = composition.getTotalShipyardCapacity() / 30L;

        int excess_number = 0;
        // Counts designs that fit the largest yard. The random index covers only the first
        // excess_number entries, so this relies on MILITARY_EXCESS listing designs from smallest
        // to largest volume.
        for (int h = 0; h < MILITARY_EXCESS.length; h++) {
            if (MILITARY_EXCESS[h].getVolume() <= composition.getMaxShipyardCapacity())
                excess_number++;
        }

        if (excess_number > 0) {

            int retry = 0;
            double support = system_support - primaryFleet.getMobileMaintenanceSCU();

            while (support > 0.0 && retry < 10) {
                retry++;

                final int index = context.getRandomizer().nextInt(excess_number);
                MobileHullDesign excess_option = MILITARY_EXCESS[index];

                final int current_class_count = composition.getMemberClassCount(excess_option.getTypeClass());
                final int current_type_count = composition.getMemberTypeCount(excess_option.getType());

                final double mm_scu = excess_option.getMaintenanceSCU();

                // A draw is skipped when its class already has 20 members, its type has 60, or it
                // costs more support than remains. Skipped draws still use up a try.
                if (current_class_count < 20 && current_type_count < 60 && support >= mm_scu) {

                    if (!tryBuildMember(primaryFleet, excess_option, wealth, unit_wealth)) {
                        // A build that could not finish is stored under key 113, so
                        // checkExistingBuild retries that design first on later ticks.
                        primaryFleet.putAIStringValue(113, excess_option.getUID());
                        return true;
                    }

                    support -= mm_scu;
                }
            }
        }

        return false;
    }

    private boolean checkInterSystemTransportFleet(Fleet primaryFleet, int stage, DefaultFleetComposition composition, AtomicLong wealth) {

        // Forms another transport while there are fewer transports than occupied systems.
        if (interSystemTransportFleets.size() < getOccupiedSystems().size())
            return createInterSystemTransportFleet(primaryFleet, stage, composition);

        return false;
    }

    /**
     * Detaches 1 to 4 CTV transports into a cargo fleet with role 13, adding IGA, IFA and IDA
     * escorts when the faction is hostile to the player. The fleet is formed only if the full CTV
     * quota was found; otherwise no member moves.
     */
    private boolean createInterSystemTransportFleet(Fleet primaryFleet, int stage, DefaultFleetComposition composition) {

        if (composition.getMaxShipyardCapacity() < EmpireGroupStaticData.CTV_TYPE_I.getVolume())
            return false;

        int ctv = 1 + context.getRandomizer().nextInt(4);

        final boolean isPlayerHostile = faction.isHostileTowardsPlayer();
        // Escort quotas scale with the transport count: with ctv = 2, IGA and IFA each take 2 to 7
        // and IDA 2 to 5.
        int practical = isPlayerHostile? ctv + context.getRandomizer().nextInt(ctv * 3) : 0;
        int shortRange = isPlayerHostile? ctv + context.getRandomizer().nextInt(ctv * 3) : 0;
        int longRange = isPlayerHostile? ctv + context.getRandomizer().nextInt(ctv * 2) : 0;

        final List transfers = new LinkedList();

        final List<FleetMember> members = primaryFleet.getConstituents();
        // Shuffles the list returned by getConstituents so members are picked at random.
        Collections.shuffle(members);
        for (FleetMember ctv_candidate : members) {
            if (ctv_candidate.getType().equals("CTV") && ctv > 0) {
                transfers.add(ctv_candidate);
                ctv--;
            }
            if (ctv_candidate.getType().equals("IGA") && practical > 0) {
                transfers.add(ctv_candidate);
                practical--;
            }
            if (ctv_candidate.getType().equals("IFA") && shortRange > 0) {
                transfers.add(ctv_candidate);
                shortRange--;
            }
            if (ctv_candidate.getType().equals("IDA") && longRange > 0) {
                transfers.add(ctv_candidate);
                longRange--;
            }
        }

        // Escorts alone never form a fleet; ctv must have reached 0.
        if (transfers.size() > 0 && ctv == 0) {

            final String uid = context.getUIDManager().obtainFleetUID();
            final FleetDescriptor descriptor = new FleetDescriptor(uid, EmpireGroupStaticData.getRandomGeneralTransportFleetName(context.getRandomizer()));

            final Fleet fleet = new Fleet(descriptor);
            fleet.init(context);

            for (Iterator it = transfers.iterator(); it.hasNext();) {
                final FleetMember transfer  = (FleetMember) it.next();

                transfer.getDockModel().removeAll();
                transfer.setFleet(fleet);
            }

            fleet.putAIIntegerValue(100, 13L);
            fleet.spawnFrom(primaryFleet);
            fleet.setDesignation(Designation.Cargo);
            orbitPrimary(fleet);

            return true;
        }

        return false;
    }

    private boolean checkScoutFleet(Fleet primaryFleet, int stage, DefaultFleetComposition composition, AtomicLong wealth) {

        // One scout per system, looked up through scoutFleetsBySolarModelUID.
        if (getScoutFleet(primaryFleet.getSolarModel()) == null)
            return createScoutFleet(primaryFleet, stage, composition);

        return false;
    }

    /**
     * Draws at random 4 to 8 IGA, 4 to 6 IFX, 2 to 4 IDX and 1 to 2 ICX members, fewer where the
     * fleet lacks them. A military scout fleet (role 7) is formed only if more than six were
     * found.
     */
    private boolean createScoutFleet(Fleet primaryFleet, int stage, DefaultFleetComposition composition) {

        if (composition.getMaxShipyardCapacity() < EmpireGroupStaticData.IGA_ESCAPADE.getVolume())
            return false;

        final List chosen = new LinkedList();

        final List<FleetMember> members = primaryFleet.getConstituents();

        final List igas = new LinkedList();
        final List ifxs = new LinkedList();
        final List idxs = new LinkedList();
        final List icxs = new LinkedList();

        for (FleetMember member : members) {
            if (member.getType().equals("IGA"))
                igas.add(member);
            else if (member.getType().equals("IFX"))
                ifxs.add(member);
            else if (member.getType().equals("IDX"))
                idxs.add(member);
            else if (member.getType().equals("ICX"))
                icxs.add(member);
        }

        Collections.shuffle(igas);
        final int iga_scout = 4 + context.getRandomizer().nextInt(5);
        for (int ret = 0; ret < iga_scout && igas.size() > 0; ret++) {
            FleetMember scout = (FleetMember) igas.remove(0);
            chosen.add(scout);
        }

        Collections.shuffle(ifxs);
        final int ifx_scout = 4 + context.getRandomizer().nextInt(3);
        for (int ret = 0; ret < ifx_scout && ifxs.size() > 0; ret++) {
            FleetMember scout = (FleetMember) ifxs.remove(0);
            chosen.add(scout);
        }

        Collections.shuffle(idxs);
        final int idx_scout = 2 + context.getRandomizer().nextInt(3);
        for (int ret = 0; ret < idx_scout && idxs.size() > 0; ret++) {
            FleetMember scout = (FleetMember) idxs.remove(0);
            chosen.add(scout);
        }

        Collections.shuffle(icxs);
        final int icx_scout = 1 + context.getRandomizer().nextInt(2);
        for (int ret = 0; ret < icx_scout && icxs.size() > 0; ret++) {
            FleetMember scout = (FleetMember) icxs.remove(0);
            chosen.add(scout);
        }

        // Fewer than seven picks leaves every member with the primary fleet.
        if (chosen.size() > 6) {

            final String uid = context.getUIDManager().obtainFleetUID();
            final FleetDescriptor descriptor = new FleetDescriptor(uid, EmpireGroupStaticData.getRandomScoutFleetName(context.getRandomizer()));

            final Fleet fleet = new Fleet(descriptor);
            fleet.init(context);

            for (Iterator it = chosen.iterator(); it.hasNext();) {
                final FleetMember scout = (FleetMember) it.next();

                scout.getDockModel().removeAll();
                scout.setFleet(fleet);
            }

            fleet.putAIIntegerValue(100, 7L);
            fleet.spawnFrom(primaryFleet);
            fleet.setDesignation(Designation.Military);
            orbitPrimary(fleet);

            return true;
        }

        return false;
    }

    /**
     * Creates the system's guard fleet when none is registered, otherwise tops it up from
     * MILITARY_GUARD within a third of the system's support.
     */
    private boolean checkGuardFleet(Fleet primaryFleet, DefaultFleetComposition composition, AtomicLong wealth) {

        final SolarModel system = primaryFleet.getSolarModel();
        if (system != null) {
            final Fleet guardFleet = getGuardFleet(primaryFleet.getSolarModel());

            if (guardFleet == null)
                return createGuardFleet(primaryFleet, composition);
            else
                return checkGuardFleet(primaryFleet, composition, guardFleet, system.getAISupport(), wealth);
        }

        return false;
    }

    /**
     * Seeds a guard fleet (role 3) with up to two Escapade-class and two Endeavour-class IGAs and
     * one Gladiator-class IFA, taken in member order. Any single match is enough to form it.
     */
    private boolean createGuardFleet(Fleet primaryFleet, DefaultFleetComposition composition) {

        if (composition.getMaxShipyardCapacity() < EmpireGroupStaticData.IGA_ESCAPADE.getVolume())
            return false;

        int escapads = 2;
        int endeavours = 2;
        int gladiators = 1;

        final List chosen = new LinkedList();

        final List<FleetMember> members = primaryFleet.getConstituents();

        for (FleetMember member : members) {
            if (member.getTypeClass().equals(EmpireGroupStaticData.IGA_ESCAPADE.getTypeClass()) && escapads > 0) {
                chosen.add(member);
                escapads--;
            }
            if (member.getTypeClass().equals(EmpireGroupStaticData.IGA_ENDEAVOUR.getTypeClass()) && endeavours > 0) {
                chosen.add(member);
                endeavours--;
            }
            if (member.getTypeClass().equals(EmpireGroupStaticData.IFA_GLADIATOR.getTypeClass()) && gladiators > 0) {
                chosen.add(member);
                gladiators--;
            }
        }

        if (chosen.size() > 0) {
            final String uid = context.getUIDManager().obtainFleetUID();
            final FleetDescriptor descriptor = new FleetDescriptor(uid, EmpireGroupStaticData.getRandomGuardFleetName(context.getRandomizer()));

            final Fleet fleet = new Fleet(descriptor);
            fleet.init(context);

            for (Iterator it = chosen.iterator(); it.hasNext();) {
                final FleetMember escort = (FleetMember) it.next();

                escort.getDockModel().removeAll();
                escort.setFleet(fleet);
            }

            fleet.putAIIntegerValue(100, 3L);
            fleet.spawnFrom(primaryFleet);
            orbitPrimary(fleet);

            return true;
        }

        return false;
    }

    private boolean checkGuardFleet(Fleet primaryFleet, DefaultFleetComposition composition, Fleet guardFleet, long system_support, AtomicLong wealth) {

        // Guard top-ups use a third of the given support and are tagged with role 4.
        final long guard_support = system_support / 3L;

        return checkBattleFleet(primaryFleet, composition, guardFleet, MILITARY_GUARD, guard_support, 4);
    }

    /**
     * Tops up an existing battle fleet from the primary fleet's ships. First, every design whose
     * class is below its row minimum is requested through tryObtainMultiple. Then, while support
     * remains, random military members of an allowed type and class are added until each type
     * reaches its row's maxTypeCount. Chosen members leave in a new fleet tagged fleetType that
     * joins the battle fleet; returns true when anything was sent.
     */
    private boolean checkBattleFleet(Fleet primaryFleet, DefaultFleetComposition composition, Fleet battleFleet, MobileHullTypeDesigns[] battleFleetTypes, long system_support, int fleetType) {

        // A battle fleet already costing more than the budget gets nothing.
        if (battleFleet.getMaintenanceSCU() > system_support)
            return false;

        battleFleet.getFleetComposition(battleFleetComposition);

        final List transfers = new LinkedList();

        double support = system_support - battleFleet.getMaintenanceSCU();

        if (support > 0.0) {
            for (int p = 0; p < battleFleetTypes.length; p++) {
                if (support <= 0.0)
                    break;
                final MobileHullTypeDesigns type_designs = battleFleetTypes[p];

                for (int h = 0; h < type_designs.designs.length; h++) {
                    final int class_count = battleFleetComposition.getMemberClassCount(type_designs.designs[h].getTypeClass());

                    if (class_count < type_designs.minClassCount) {
                        final int number = type_designs.minClassCount - class_count;
                        // Whatever tryObtainMultiple returns is taken off the remaining support.
                        support -= tryObtainMultiple(type_designs.designs[h], number, transfers, battleFleetComposition, primaryFleet);
                    }
                }
            }
        }

        if (support > 0.0) {

            final Set allowedClassMembers = new TreeSet();
            final Map maxTypeMembers = new TreeMap();

            for (int p = 0; p < battleFleetTypes.length; p++) {
                final MobileHullTypeDesigns type_designs = battleFleetTypes[p];

                for (int h = 0; h < type_designs.designs.length; h++) {
                    // Allowed members are keyed as "type/class", and the cap per type is the row's
                    // maxTypeCount.
                    allowedClassMembers.add(type_designs.designs[h].getType() + "/" + type_designs.designs[h].getTypeClass());
                    maxTypeMembers.put(type_designs.designs[h].getType(), Integer.valueOf(type_designs.maxTypeCount));
                }
            }

            final List<FleetMember> members = composition.getMilitaryMobileMembers();
            Collections.shuffle(members);
            for (FleetMember member : members) {
                final String result = member.getType() + "/" + member.getTypeClass();

                if (allowedClassMembers.contains(result)) {

                    // Cap is lowered by one per member taken while the battle fleet's count stays
                    // as measured, so a type with cap 20 and 17 members gets at most 3 more.
                    final int max = ((Integer) maxTypeMembers.getOrDefault(member.getType(), Integer.valueOf(0))).intValue();
                    final int current = battleFleetComposition.getMemberTypeCount(member.getType());
                    if (max > current) {

                        maxTypeMembers.put(member.getType(), Integer.valueOf(max - 1));

                        transfers.add(member);
                        // Support drops by each member's maintenance, and the loop ends once it is
                        // used up.
                        support -= member.getMaintenanceSCU();

                        if (support <= 0.0)
                            break;
                    }
                }
            }
        }

        if (transfers.size() > 0) {

            final String uid = context.getUIDManager().obtainFleetUID();
            final FleetDescriptor descriptor = new FleetDescriptor(uid, "Transfer");
            final Fleet fleet = new Fleet(descriptor);
            fleet.init(context);

            for (Iterator it = transfers.iterator(); it.hasNext();) {
                final FleetMember transfer  = (FleetMember) it.next();
                transfer.getDockModel().removeAll();
                transfer.setFleet(fleet);
            }

            fleet.putAIIntegerValue(100, fleetType);
            fleet.spawnFrom(primaryFleet);

            // Transfer fleet is tasked to meet battleFleet within Fleet.RANGE and join it with a
            // JoinRendezvousAction.
            fleet.setTask(new RendezvousTask(fleet, context, DEFAULT_TASK_CALLBACK, battleFleet, Fleet.RANGE, new JoinRendezvousAction()));

            return true;
        }

        return false;
    }

    /**
     * Creates the system's tackle fleet when none is registered, otherwise tops it up from
     * MILITARY_TACKLE.
     */
    private boolean checkTackleFleet(Fleet primaryFleet, DefaultFleetComposition composition, AtomicLong wealth) {

        final SolarModel system = primaryFleet.getSolarModel();
        if (system != null) {
            final Fleet tackleFleet = getTackleFleet(system);

            if (tackleFleet == null)
                return createTackleFleet(primaryFleet, composition);
            else
                return checkTackleFleet(primaryFleet, composition, tackleFleet, system.getAISupport(), wealth);
        }

        return false;
    }

    /**
     * Freight limits and prices for hub fleets (role 16) in normal operation.
     */
    private final FreightStoreLimits HUB_LIMITS = new FreightStoreLimits();

    /**
     * Alternative hub limits used while refugees are taken in; FleetFreightTick tells the two
     * apart by object identity.
     */
    private final FreightStoreLimits HUB_LIMITS_REFUGEES = new FreightStoreLimits();

    /**
     * Hub freight cycle: takes in waiting refugees, unloads prisoners, pirates, xenotech and some
     * goods, and loads local produce and refined materials, each in random amounts scaled to the
     * hub's freight capacity.
     */
    private final class FleetFreightTick implements Runnable {

        private final Fleet fleet;

        public FleetFreightTick(Fleet fleet) {     
             this.fleet = fleet;
        }
    
    
        /**
         * Returns a value in [of / 2, of). An input of 1000 gives 500 to 999; 5 gives 2 to 4
         * because of / 2 is integer division; 0 gives 0.
         */
        private long randomAmount(long of) {
            return ((long) (of / 2)) + ((long)(context.getRandomizer().nextDouble() * ((double) of) / 2.0));
        }
    
        @Override
        public void run() {
      
            ReentrantLock lock = getLock();
            lock.lock();
      
            try {

                // Destroyed fleets, and fleets outside any system, end the cycle because the
                // reschedule below is skipped.
                if (fleet.isDestroyed())
                    return;
        
                final SolarModel solarModel = fleet.getSolarModel();
        
                if (solarModel == null) {
                    return;
                }
               
                final long capacity = fleet.getFreightStore().getCapacity();
        
                // AI value 100 selects the fleet's freight behaviour.
                Long shipType = fleet.getAIIntegerValue(100);
        
                // A fleet without a role value does nothing and is not rescheduled.
                if (shipType != null) {
        
                    // Only hubs (role 16) exchange freight; every other role merely reschedules.
                    switch (shipType.intValue()) {
                
                        case 16: {
            
                            // AI value 130 holds the refugees still waiting to be picked up.
                            long inRefugees = fleet.getAIIntegerValue(130, 0L);
              
                            // Refugee intake mode is detected by which limits object is currently
                            // installed.
                            boolean stopReceiptRefugees = fleet.getFreightStore().getLimits() == HUB_LIMITS_REFUGEES;
              
                            if (inRefugees > 0) {
                
                                if (!stopReceiptRefugees) {
                                    fleet.getFreightStore().setLimits(HUB_LIMITS_REFUGEES);
                                }
                
                                // Some refugees are unloaded on every tick: capacity 1000000 gives
                                // capacity / 5000 = 200, so 101 to 200 leave.
                                fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1 + randomAmount(capacity / 5000));
                
                                // Roughly half to all of the waiting refugees are offered per
                                // tick, and key 130 is lowered only by what the store actually
                                // accepted.
                                long addInRefugees = 1 + randomAmount(inRefugees);
              
                                long unitsPickedUpRefugees = fleet.getFreightStore().addUpdate(new FreightItem(FreightType.LIVE_REFUGEES, addInRefugees));
                                if (unitsPickedUpRefugees > 0) {
                                    fleet.putAIIntegerValue(130, inRefugees - unitsPickedUpRefugees);
                                }
                
                            }
                            else if (stopReceiptRefugees) {
                  
                                // Intake finished: keep unloading until none are left, then return
                                // to the normal hub limits.
                                fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1 + randomAmount(capacity / 5000));
                
                                if (fleet.getFreightStore().getLoad(FreightType.LIVE_REFUGEES) == 0) {
                                    fleet.getFreightStore().setLimits(HUB_LIMITS);
                                }
                
                            }
                            else {
                                // Normal mode unloads all refugees in one go.
                                fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, capacity);
                            }

                            // Unload all pirates and prisoners.
                            fleet.getFreightStore().dump(FreightType.LIVE_PIRATES, capacity);
                            fleet.getFreightStore().dump(FreightType.LIVE_PRISONERS, capacity);

                            // Do not hoard xenotech.
                            fleet.getFreightStore().dump(FreightType.XENOTECH_WARP_INDUCTORS, randomAmount(capacity / 100));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_JUMP_ACTUATORS, randomAmount(capacity / 100));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_WEAPON_SYSTEMS, randomAmount(capacity / 100));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_COMMAND_SYSTEMS, randomAmount(capacity / 100));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, randomAmount(capacity / 100));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, randomAmount(capacity / 100));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_HULL_PLATING, randomAmount(capacity / 100));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_EPM_SYSTEMS, randomAmount(capacity / 100));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_DREDGE_COMPONENTS, randomAmount(capacity / 100));

                            // Load merchandise available locally, otherwise unload some.
                            if (solarModel.hasLife(IndigenousLife.BEVERAGE)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_BEVERAGE, randomAmount(capacity / 100)));
                            }
                            else {
                                // Unloading uses a larger divisor than loading, such as capacity /
                                // 250 against capacity / 100 for beverages, so goods leave more
                                // slowly than they arrive.
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_BEVERAGE, randomAmount(capacity / 250));
                            }
                            if (solarModel.hasLife(IndigenousLife.FRUIT)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_FRUIT, randomAmount(capacity / 100)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_FRUIT, randomAmount(capacity / 250));
                            }
                
                            if (solarModel.hasLife(IndigenousLife.SPICE)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_SPICES, randomAmount(capacity / 200)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_SPICES, randomAmount(capacity / 500));
                            }
                            if (solarModel.hasLife(IndigenousLife.PSYCHOACTIVE)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_PSYCHOACTIVE, randomAmount(capacity / 1000)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_PSYCHOACTIVE, randomAmount(capacity / 2500));
                            }
                            if (solarModel.hasLife(IndigenousLife.PETS)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_PETS, randomAmount(capacity / 500)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_PETS, randomAmount(capacity / 1250));
                            }
                            if (solarModel.hasLife(IndigenousLife.FLOWERS)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_FLOWERS, randomAmount(capacity / 100)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_FLOWERS, randomAmount(capacity / 500));
                            }
              
                            if (solarModel.hasLife(IndigenousLife.OILS)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_ESSENTIAL_OILS, randomAmount(capacity / 100)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_ESSENTIAL_OILS, randomAmount(capacity / 250));
                            }

                            if (solarModel.hasResource(ResourceType.MERCHANDISE_MINERALS_ORNAMENTAL)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, randomAmount(capacity / 400)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, randomAmount(capacity / 1000));
                            }    
              
                            if (solarModel.hasResource(ResourceType.MERCHANDISE_GEMSTONES)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_GEMSTONES, randomAmount(capacity / 400)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_GEMSTONES, randomAmount(capacity / 1000));
                            }
              
                            // dump returns the amount removed, and that amount is credited to
                            // faction key 150, which shipyard ticks draw on.
                            long aidDumped = fleet.getFreightStore().dump(FreightType.SUPPLIES_FOREIGN_AID, randomAmount(capacity / 100));
              
                            if (aidDumped > 0) {
                
                                // Faction AI value 150 accumulates the unloaded foreign aid.
                                faction.incAIIntegerValue(150, aidDumped);
                
                            }
              
                            // Collect refined metals and materials.
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_FERROUS, randomAmount(capacity / 20)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_NONFERROUS, randomAmount(capacity / 20)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_PRECIOUS, randomAmount(capacity / 20)));
              
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_INDUSTRIAL, randomAmount(capacity / 50)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_COMPOUNDS_ORGANIC, randomAmount(capacity / 50)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_COMPOUNDS_INORGANIC, randomAmount(capacity / 50)));
              
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_WATER, randomAmount(capacity / 30)));
                
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_K_FILAMENTS, randomAmount(capacity / 20)));
              
                            // Collect refined resources available locally, otherwise unload some.
                            if (solarModel.hasResource(ResourceType.METALS_RARE)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_RARE, randomAmount(capacity / 50)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.REFINED_METALS_RARE, randomAmount(capacity / 50));
                            }
              
                            if (solarModel.hasResource(ResourceType.METALS_SUPERHEAVY)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_SUPERHEAVY, randomAmount(capacity / 50)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.REFINED_METALS_SUPERHEAVY, randomAmount(capacity / 50));
                            }
              
                            if (solarModel.hasResource(ResourceType.Q_FILAMENTS)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_Q_FILAMENTS, randomAmount(capacity / 50)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.REFINED_Q_FILAMENTS, randomAmount(capacity / 50));
                            }
              
                            if (solarModel.hasResource(ResourceType.E_FILAMENTS)) {
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_E_FILAMENTS, randomAmount(capacity / 50)));
                            }
                            else {
                                fleet.getFreightStore().dump(FreightType.REFINED_E_FILAMENTS, randomAmount(capacity / 50));
                            }
              
                        }
                        break;
                
                    }
        
                    // Record and schedule the next freight tick (AI value 116).
                    long nextTickAt = context.getClock().getTimeInMillans() + getFreightTickDurationMillans();
                    fleet.putAIIntegerValue(116, nextTickAt);
            
                    context.getTaskManager().scheduleAbsolute(this, nextTickAt);
          
                }
        
            }
            finally {

                lock.unlock();
        
            }

        }
    
    }
    /**
     * Freight limits for stations other than hubs; initMarket gives them only a foreign-aid entry
     * with capacity 500.
     */
    private final FreightStoreLimits OTHER_LIMITS=new FreightStoreLimits();
    /**
     * Single munition model returned for every fleet of this faction.
     */
    private final MunitionModel munitionModel=new InfiniteMunitionModel(2.0,2.0,true,true);

    /**
     * Seed cycle for one station. It calls dispatchSeed and reschedules through key 112 until the
     * fleet is destroyed or its control serial changes.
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
            if (fleet.isDestroyed() || fleet.getControlSN() != controlSN) return;
            try {
                dispatchSeed(fleet);
            } finally {
                // Rescheduling is in finally, so an exception in dispatchSeed does not end the
                // cycle.
                long nextTick = context.getClock().getTimeInMillans()+getSeedTickDurationMillans();
                fleet.putAIIntegerValue(112,nextTick);
                context.getTaskManager().scheduleAbsolute(this,nextTick);
            }
        }
    }

    /**
     * Station setup for a fleet linked to a planet or satellite. Seed candidates and satellites
     * become settlements (role 1) with a 200000-module habitat target, and every other rocky
     * planet becomes a mine (role 19). Returns null without a linked planet or for any other
     * planet kind.
     */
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
                    // 200 * 200 * 5 = 200000, the same habitat target addOrbitalFleetMember uses.
                    long capacity = 200*200*5;
                    template.setDesiredModules(capacity);
                    return template;
                } else {
                    fleet.putAIIntegerValue(100, 19L);
                    fleet.setName(String.format("%s %s",systemName,NameUtil.toRomanNumerals(rockyPlanet.getOrdinal())));
                    fleet.setDesignation(Designation.Extraction);
                    establishControl(fleet);
                    LightweightBaseFleetMember template = this.addBaseManufacturingFleetMember(context,fleet,1L);
                    long capacity = 40L*planet.getAISupport();
                    // Mine target falls in [40s, 80s) for support s.
                    capacity = EmpireClassicFactionController.getRandomModules(capacity,context.getRandomizer());
                    template.setDesiredModules(capacity);
                    return template;
                }
            } else if (planet instanceof Satellite) {
                Satellite satellite = (Satellite)planet;
                fleet.putAIIntegerValue(100, 1L);
                fleet.setDesignation(Designation.General);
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

    /**
     * Creates a base habitat member with quantity as its starting module count, following the same
     * sequence as the station helpers.
     */
    public LightweightBaseFleetMember addBaseHabitatFleetMember(DiasporaContext context, Fleet fleet, long quantity) {
        LightweightBaseFleetMember member = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),
                quantity,EmpireGroupStaticData.STATION_BASE_HABITAT_TEMPLATE,createSkillModel());
        member.init(context);
        member.setFleet(fleet);
        member.recover();
        return member;
    }

    /**
     * Same sequence with the base extraction template.
     */
    public LightweightBaseFleetMember addBaseExtractionFleetMember(DiasporaContext context, Fleet fleet, long quantity) {
        LightweightBaseFleetMember member = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),
                quantity,EmpireGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE, createSkillModel());
        member.init(context);
        member.setFleet(fleet);
        member.recover();
        return member;
    }

    /**
     * Same sequence with the base manufacturing template.
     */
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
        // Templates come from static data, keyed by baseTemplateKey.
        return EmpireGroupStaticData.getBaseTemplate(baseTemplateKey);
    }

    /**
     * Fills a base member's hardpoints with physical dissociators in growing sizes. Extraction and
     * manufacturing members get half of their volume limit. Sizes double from 200 up to a cap of
     * 100000 (200, 400, ..., 51200, then 100000) and restart at 200 after the largest one
     * succeeds.
     */
    @Override
    public MountingList getBaseMountingList(FleetMember member) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            long volume = member.getHardpointVolumeLimit();
            int count = member.getHardpointCountLimit();
            MountingList mountingList = new MountingList();
            switch (member.getDesignation()) {
                case Extraction:
                case Manufacturing:
                    volume/=2;
                    break;
                default:
                    break;
            }
            int volumeIncrement = 100*2;
            int step = 4;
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
            lock.unlock();
        }
    }

    /**
     * Sets freight limits for both hub limit sets, buy and sell prices for refined goods, xenotech
     * and live cargo, and base prices for merchandise. Refined goods get a minimum of 0 and no
     * maximum, and xenotech a maximum of 10000 and no minimum.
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

        // Refugees are priced differently per hub set: normal limits carry a purchase price of 12,
        // refugee-intake limits only a sale price of 0.
        setMarketPrice(HUB_LIMITS,FreightType.LIVE_REFUGEES,12L,null);

        setMarketPrice(HUB_LIMITS_REFUGEES,FreightType.LIVE_REFUGEES,null,0L);

        setMarketPrice(FreightType.LIVE_PIRATES,2L,null);

        setMarketPrice(FreightType.LIVE_PRISONERS,2L,null);

        setMarketPrice(FreightType.SUPPLIES_FOREIGN_AID,0L,null);

        // Other stations trade only foreign aid.
        setFreightLimits(OTHER_LIMITS,FreightType.SUPPLIES_FOREIGN_AID,500,0,10000);
        setMarketPrice(OTHER_LIMITS,FreightType.SUPPLIES_FOREIGN_AID,0L, null);
    }

    /**
     * Applies the same limits to both hub sets, so they differ only where initMarket addresses one
     * set directly.
     */
    protected final void setFreightLimits(FreightType commodity, int capacity, Integer minimum, Integer maximum) {
        this.setFreightLimits(HUB_LIMITS, commodity, capacity, minimum, maximum);
        this.setFreightLimits(HUB_LIMITS_REFUGEES, commodity, capacity, minimum, maximum);
    }

    /**
     * Same for prices: both hub sets receive the same purchase and sale values.
     */
    protected final void setMarketPrice(FreightType commodity, Long purchase, Long sale) {
        this.setMarketPrice(HUB_LIMITS, commodity, purchase, sale);
        this.setMarketPrice(HUB_LIMITS_REFUGEES, commodity, purchase, sale);
    }

    @Override
    public RouteConstraint getRouteConstraint(Fleet fleet) {
        // Every fleet uses the passive route filter.
        return passiveRouteConstraint;
    }

    @Override
    public MunitionModel getMunitionModel() {
        return munitionModel;
    }

    @Override
    protected boolean isRival(Faction faction) {
        // Federation factions are always rivals; other groups follow the base rule.
        switch (faction.getGroup()) {
            case Federation:
                return true;
            default:
                break;
        }
        return super.isRival(faction);
    }

    /**
     * Moves a jump-capable fleet out of its system. It goes to its stored target (key 111) when
     * that is elsewhere, otherwise to a random neighbour by transfuse jump, or home (key 109) when
     * no neighbour is allowed.
     */
    @Override
    public void evacuateFleet(Fleet fleet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (fleet.isDestroyed() || !fleet.isJumpCapable()) return;
            String evacuationSolarModelUid = fleet.getAIStringValue(111);
            if (evacuationSolarModelUid!=null) {
                SolarModel solarModel = context.getGalacticModel().getSolarModelByUID(evacuationSolarModelUid);
                if (solarModel!=null) {
                    // If the stored target is the current system, a new neighbour is chosen below.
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
                // Storyline-listed systems are removed only while this faction is hostile to the
                // player.
                if ((faction.isHostileTowardsPlayer() &&
                        storylineForbiddenSystems.contains(source.getUID()))) {
                    adjacentSystemsIterator.remove();
                    continue;
                }
            }
            if (adjacentSystems.size()>0) {
                SolarModel target = adjacentSystems.get(context.getRandomizer().nextInt(adjacentSystems.size()));
                // Origin and target are recorded under keys 107 and 111, as the scout tick does.
                fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                fleet.putAIStringValue(111, target.getUID());
                fleet.sacrificeForJump();
                // instead of using generalJump, we transfuse to a different target
                fleet.transfuseJump(target,DEFAULT_TASK_CALLBACK);
            } else {
                // No allowed neighbour: fall back to the home system, doing nothing if it is
                // unknown or already reached.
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
            lock.unlock();
        }
    }

    /**
     * Home is the system UID under key 109; null when it is unset or unknown to the galactic
     * model.
     */
    private SolarModel getHomeSystem(Fleet fleet) {
        String solarModelUid = fleet.getAIStringValue(109);
        if (solarModelUid!=null) return context.getGalacticModel().getSolarModelByUID(solarModelUid);
        return null;
    }

    /**
     * Returns the first of this faction's fleets in the system with a primary-station role (16, 22
     * or 23), or null.
     */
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

    /**
     * On a new war, collects every system holding one of this faction's fleets and queues a task
     * that reruns the offence, guard, tackle and interdiction checks for each.
     */
    @Override
    protected void beginHostilities(Faction againstFaction) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // the checks run asynchronously to avoid recursive calls
            final Set<SolarModel> systems = new HashSet();
            // System set is built while holding the lock; the queued task only iterates this set.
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
            lock.unlock();
        }
    }

    /**
     * Retries the design that checkBaseDefenceFleet stored under key 113. Returns true while the
     * build is still pending, which halts the shipyard chain. The key is cleared when the build
     * finishes, the design is unknown, it no longer fits the largest yard, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private boolean checkExistingBuild(Fleet fleet, int index, DefaultFleetComposition composition, AtomicLong sc) {
        // Per-build limit is a thirtieth of total capacity, as in the other build checks.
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
     * Resumes the stored seed time from key 112 when present, so a reload keeps the old schedule;
     * otherwise picks a new time and stores it.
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
        // A new FleetSeedTick captures the fleet's current control serial.
        context.getTaskManager().scheduleAbsolute(new FleetSeedTick(fleet),absoluteTime);
    }

    @Override
    public boolean isFactionViable() {
        // Viable while at least one system is occupied; preAssault starts handing fleets to the
        // player once this is false.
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
    /**
     * Passes an EmpireNameFactory to the base and builds the merchandise price state; nothing is
     * scheduled until init.
     */
    public EmpireClassicFactionController(Faction faction)
    {
        super(faction,new EmpireNameFactory());
        this.merchandisePrices=new ClassicFactionMerchandisePrices(faction);
    }
    /**
     * Registers both hub limit sets as markets, fills their limits and prices, then updates the
     * markets. It restores the daily tick from key 123 if one was pending, resumes or starts the
     * treaty tick from key 117, and always starts a fresh traffic tick.
     */
    @Override
    public void init(DiasporaContext context)
    {
        super.init(context);
        merchandisePrices.init(context);
        merchandisePrices.addMarket(HUB_LIMITS);
        merchandisePrices.addMarket(HUB_LIMITS_REFUGEES);
        initMarket();
        merchandisePrices.updateMarkets();
        // Government metrics are initialised with the shared randomizer.
        faction.getGovernment().initMetrics(faction.getGovernmentMetrics(),context.getRandomizer());
        Long dailyTickValue=faction.getAIIntegerValue(123);
        if (dailyTickValue!=null) context.getTaskManager().scheduleAbsolute(DAILY_TICK,dailyTickValue);
        Long treatyTickValue=faction.getAIIntegerValue(117);
        final long treatyTickTime;
        if (treatyTickValue==null) {treatyTickTime=context.getClock().getTimeInMillans()+getTreatyOpinionTickDurationMillans();faction.putAIIntegerValue(117,treatyTickTime);}
        else treatyTickTime=treatyTickValue.longValue();
        context.getTaskManager().scheduleAbsolute(new FactionTreatyOpinionTick(),treatyTickTime);
        // Traffic time is not stored, so each init starts a new traffic cycle.
        final long trafficTickTime=context.getClock().getTimeInMillans()+getLocalTrafficTickDurationMillans();
        context.getTaskManager().scheduleAbsolute(new FactionTrafficTick(),trafficTickTime);
    }
    /**
     * After the base recovery, sets fixed group opinion modifiers towards every known faction.
     * Interior gets Kindred 10 and Empire Kindred 20; Federation gets Animosity -10 and Outcast
     * Animosity -20. Other groups are left unchanged.
     */
    @Override
    public void recover(RecoveryYellowPages pages)
    {
        super.recover(pages);
        for(Faction faction : context.getFactionManager().getFactions())
        {
            if (faction==null) continue;
            switch(faction.getGroup())
            {
                case Interior:this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Kindred,10);break;
                case Empire:this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Kindred,20);break;
                case Federation:this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Animosity,-10);break;
                case Outcast:this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Animosity,-20);break;
            }
        }
    }
    /**
     * True when the system passes checkSeedPrecondition and still has something to claim. Belt and
     * planetary targets count only when the system has a filament field; a free primary station
     * site counts in any system.
     */
    private boolean isSeedCandidate(SolarModel model)
    {
        if (!checkSeedPrecondition(model)) return false;
        final Set<OrbitalResourceField> unclaimedFields=new HashSet<OrbitalResourceField>();
        final OrbitalResourceField filamentField=model.getFilamentField();
        if (filamentField!=null) unclaimedFields.add(filamentField);
        final OrbitalResourceField innerAsteroidField=model.getInnerAsteroidField();
        if (innerAsteroidField!=null) unclaimedFields.add(innerAsteroidField);
        final OrbitalResourceField outerAsteroidField=model.getOuterAsteroidField();
        if (outerAsteroidField!=null) unclaimedFields.add(outerAsteroidField);
        boolean primaryOccupied=false;
        // Only this faction's immobile fleets claim fields and the primary; mobile fleets passing
        // through do not.
        for(Fleet fleet : model.getFactionFleets(faction))
        {
            if (!fleet.isMobile())
            {
                final OrbitalResourceField orbitingResourceField=fleet.getOrbitingResourceField();
                if (orbitingResourceField!=null) unclaimedFields.remove(orbitingResourceField);
                // Primary counts as occupied when a station is linked to it or orbits it.
                if (fleet.getLinkedPlanet()==model.getPrimaryOrbitable()||fleet.getOrbiting()==model.getPrimaryOrbitable()) primaryOccupied=true;
            }
        }
        if (filamentField!=null)
        {
            if (unclaimedFields.size()>0) return true;
            for(RockyPlanet rockyPlanet : model.getRockyPlanets())
            {
                // Planets with any linked fleet are skipped.
                if (rockyPlanet.getLinkedFleet()!=null) continue;
                if (EmpireGroupStaticData.isPlanetSeedCandidate(rockyPlanet)||EmpireGroupStaticData.isPlanetMineCandidate(rockyPlanet)) return true;
            }
            for(Satellite satellite : model.getSatellites())
            {
                if (EmpireGroupStaticData.isSatelliteSeedCandidate(satellite)&&satellite.getLinkedFleet()==null) return true;
            }
        }
        if (!primaryOccupied&&(EmpireGroupStaticData.isMajorOutpostCandidate(model)||
                EmpireGroupStaticData.isMinorOutpostCandidate(model)||EmpireGroupStaticData.isNavalBaseCandidate(model))) return true;
        return false;
    }
    /**
     * Seed planning for one station. A station whose yard cannot fit a fabricator plans only from
     * conflict stage 1. Neighbouring seed candidates are gathered, with the target stored under
     * faction key 125 as a fallback. For each target an idle seed fleet near it is reused, or a
     * new one is detached from this station, and sent there. Neighbours that are not candidates
     * are scanned for roamer factions that might be worth a war.
     */
    private void dispatchSeed(Fleet fleet)
    {
        final ReentrantLock lock=getLock();
        lock.lock();
        try
        {
            final SolarModel solarModel=fleet.getSolarModel();
            if (solarModel==null) return;
			
            final int conflictStage=getConflictStage();
            fleet.getFleetComposition(seedFleetComposition);
            if (!isSeedSource(seedFleetComposition))
            {
                if (conflictStage<1) return;
            }
			
            final Set<SystemNeighbour> seedCandidates=new HashSet<SystemNeighbour>();
            final Set<Faction> roamerFactions=new HashSet<Faction>();
            for(SystemNeighbour neighbour : getNeighbouringSystems(solarModel))
            {
                final SolarModel neighbourModel=neighbour.neighbour;
                if (isSeedCandidate(neighbourModel)) seedCandidates.add(neighbour);
                else for(Faction faction : neighbourModel.getOccupyingFactions())
                {
                    if (faction.getGroup()==Group.Roamer) roamerFactions.add(faction);
                }
            }
            // Key 125 keeps a target for which no seed fleet was found, so a later dispatch can
            // try again even from a station with no candidate neighbours.
            final String seedTargetUID=this.faction.getAIStringValue(125);
            if (seedCandidates.size()==0&&seedTargetUID!=null)
            {
                final SolarModel seedTargetSolarModel=context.getGalacticModel().getSolarModelByUID(seedTargetUID);
                if (seedTargetSolarModel!=null&&isSeedCandidate(seedTargetSolarModel)) seedCandidates.add(new SystemNeighbour(solarModel,seedTargetSolarModel));
            }
            if (seedCandidates.size()>0)
            {
                //several candidates may share the same neighbour system; seed each target only once.
                final Set<SolarModel> foundTargets=new TreeSet<SolarModel>();
                for(SystemNeighbour neighbour : seedCandidates)
                {
                    if (foundTargets.contains(neighbour.neighbour)) continue;
                    Fleet seedFleet=getNearestIdleSeedFleet(neighbour.neighbour);
                    // createSeedFleet may run several times in one dispatch, each time taking
                    // further members from the same station.
                    if (seedFleet==null) seedFleet=createSeedFleet(fleet,seedFleetComposition);
                    if (seedFleet!=null)
                    {
                        seedFleet.putAIStringValue(109,seedFleet.getSolarModel().getUID());//default guard position ...
                        // If the target is the seed fleet's own system it is seeded at once.
                        // Otherwise factionFleetArrivedImpl calls seed when the role-15 fleet
                        // reaches the system stored under key 111.
                        if (neighbour.neighbour==seedFleet.getSolarModel()) seed(seedFleet,seedFleet.getSolarModel());
                        else
                        {
                            //target lies in another system, so jump there first
                            seedFleet.putAIStringValue(111,neighbour.neighbour.getUID());
                            seedFleet.sacrificeForJump();
                            seedFleet.generalJump(neighbour.neighbour,DEFAULT_TASK_CALLBACK,passiveRouteConstraint);
                        }
                        foundTargets.add(neighbour.neighbour);
                        // Stored target is cleared once a fleet has been sent to it.
                        if (seedTargetUID!=null&&seedTargetUID.equals(neighbour.neighbour.getUID())) this.faction.removeAIStringValue(125);
                    }
                    else if (!isSeedTarget(neighbour.neighbour.getUID()))
                    {
                        // Without a seed fleet the target is remembered under key 125 when the
                        // conflict stage is above 0, unless isSeedTarget already reports it.
                        if (conflictStage>0) this.faction.putAIStringValue(125,neighbour.neighbour.getUID());
                    }
                }
            }
            if (roamerFactions.size()>0)
            {
                if (conflictStage>0)
                {
                    // HashSet order is unspecified, so with several roamer factions the one judged
                    // is arbitrary.
                    final Faction hostileFaction=roamerFactions.iterator().next();
                    if (!this.faction.isHostileTowards(hostileFaction))
                    {
                        // Nominates the roamer as rival when this faction's threat plus the
                        // roamer's hostile threat exceeds the roamer's allied threat plus this
                        // faction's hostile threat; 500 + 100 > 400 + 150 passes. preAssault then
                        // gives it a 1-in-20 chance of war.
                        if ((this.faction.getThreat()+hostileFaction.getHostileThreat())>(hostileFaction.getAlliedThreat()+this.faction.getHostileThreat()))
                        { 
                            this.faction.putAIStringValue(145,hostileFaction.getUID());
                        }
                    }
                }
            }
        }
        finally{lock.unlock();}
    }
    /**
     * Resumes the stored shipyard time from key 102 when present, otherwise picks and stores a new
     * one, and schedules a tick bound to the current control serial.
     */
    private void scheduleShipyard(Fleet fleet)
    {
        Long tickTime=fleet.getAIIntegerValue(102);
        if (tickTime==null) {tickTime=context.getClock().getTimeInMillans()+getShipyardTickDurationMillans();fleet.putAIIntegerValue(102,tickTime);}
        context.getTaskManager().scheduleAbsolute(new FleetShipyardTick(fleet),tickTime);
    }
    /**
     * Takes control of a fleet according to its role. Each call gives the fleet a new control
     * serial, which ends the shipyard, seed and scout ticks made for earlier serials. It then
     * schedules the ticks and registrations the role needs, resuming stored times where present.
     */
    @Override
    protected final void establishControlImpl(Fleet fleet)
    {
        // Destroyed fleets and fleets outside any system are ignored and keep their old serial.
        if (fleet.isDestroyed()||fleet.getSolarModel()==null) return;
        fleet.setControlSN(++controlSN);
        final Long role=fleet.getAIIntegerValue(100);
        if (role!=null)
        {
            String guardKey;
            switch(role.intValue())
            {
                // Settlement, belt, mine, minor outpost and filament stations get shipyard and
                // seed ticks, a sovereignty claim on the system, the system's AI name, the solar
                // model listener and the limits for stations other than hubs.
                case 1:
                case 2:
                case 19:
                case 23:
                case 12:
                    scheduleShipyard(fleet);
                    scheduleSeed(fleet);
                    addSovereigntyClaim(fleet.getSolarModel());
                    fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction,fleet.getSolarModel()));
                    fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                    fleet.getFreightStore().setLimits(OTHER_LIMITS);
                    break;
                case 3://guard
                    // Guard, tackle, scout and interdiction fleets set their home (key 109) to the
                    // current system the first time they come under control.
                    guardKey=fleet.getAIStringValue(109);
                    if (guardKey==null)
                    {
                        guardKey=fleet.getSolarModel().getUID();
                        fleet.putAIStringValue(109,guardKey);
                    }
                    registerGuardFleet(guardKey,fleet);
                    checkSystemGuard(fleet.getSolarModel());
                    break;
                case 5://tackle
                    guardKey=fleet.getAIStringValue(109);
                    if (guardKey==null)
                    {
                        guardKey=fleet.getSolarModel().getUID();
                        fleet.putAIStringValue(109,guardKey);
                    }
                    registerTackleFleet(guardKey,fleet);
                    checkSystemTackle(fleet.getSolarModel());
                    break;
                case 16://hub
                    scheduleShipyard(fleet);
                    scheduleSeed(fleet);
                    addSovereigntyClaim(fleet.getSolarModel());
                    fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction,fleet.getSolarModel()));
                    fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                    // Hubs also run the freight tick, resumed from key 116, use HUB_LIMITS and get
                    // a system threat check.
                    Long freightTickTime=fleet.getAIIntegerValue(116);
                    if (freightTickTime==null)
                    {
                        freightTickTime=context.getClock().getTimeInMillans()+getFreightTickDurationMillans();
                        fleet.putAIIntegerValue(116,freightTickTime);
                    }
                    context.getTaskManager().scheduleAbsolute(new FleetFreightTick(fleet),freightTickTime);
                    fleet.getFreightStore().setLimits(HUB_LIMITS);
                    scheduleSystemThreatCheck(fleet);
                    break;
                // Major outposts match the station case plus a threat check, without a freight
                // tick.
                case 22:
                    scheduleShipyard(fleet);
                    scheduleSeed(fleet);
                    addSovereigntyClaim(fleet.getSolarModel());
                    fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction,fleet.getSolarModel()));
                    fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                    fleet.getFreightStore().setLimits(OTHER_LIMITS);
                    scheduleSystemThreatCheck(fleet);
                    break;
                case 7://scouting
                {
                    guardKey=fleet.getAIStringValue(109);
                    if (guardKey==null)
                    {
                        guardKey=fleet.getSolarModel().getUID();
                        fleet.putAIStringValue(109,guardKey);
                    }
                    // Registers the scout under its home key, which getScoutFleet then looks up.
                    scoutFleetsBySolarModelUID.put(guardKey,fleet);
                    Long tickTime=fleet.getAIIntegerValue(105);
                    if (tickTime==null)
                    {
                        tickTime=context.getClock().getTimeInMillans()+getScoutTickDurationMillans();
                        fleet.putAIIntegerValue(105,tickTime);
                    }
                    context.getTaskManager().scheduleAbsolute(new FleetScoutTick(fleet),tickTime);
                    fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                    checkOffence(fleet.getSolarModel());
                    break;
                }
                case 8:
                {
                    // Role 8 only registers the listener and checks offence on control.
                    fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                    checkOffence(fleet.getSolarModel());
					
                    break;
                }
                case 10://interdiction
                {
                    guardKey=fleet.getAIStringValue(109);
                    if (guardKey==null)
                    {
                        guardKey=fleet.getSolarModel().getUID();
                        fleet.putAIStringValue(109,guardKey);
                    }
                    registerInterdictionFleet(guardKey,fleet);
                    checkSystemInterdiction(fleet.getSolarModel());
					
                    // Interdiction and transport fleets store their next tick time under key 105,
                    // the same key scouts use.
                    Long tickTime=fleet.getAIIntegerValue(105);
                    if (tickTime==null)
                    {
                        tickTime=context.getClock().getTimeInMillans()+getInterdictionTickDurationMillans();
                        fleet.putAIIntegerValue(105,tickTime);
                    }
                    context.getTaskManager().scheduleAbsolute(new FleetInterdictionTick(fleet),tickTime);
                    break;
                }
                case 13://inter-system transport
                {
                    // Adding here and removing in factionFleetRemoved keep the transport count in
                    // step with the live fleets.
                    interSystemTransportFleets.add(fleet);
                    Long tickTime=fleet.getAIIntegerValue(105);
                    if (tickTime==null)
                    {
                        tickTime=context.getClock().getTimeInMillans()+getTransportTickDurationMillans();
                        fleet.putAIIntegerValue(105,tickTime);
                    }
                    context.getTaskManager().scheduleAbsolute(new FleetTransportTick(fleet),tickTime);
                    break;
                }
            }
        }
    }
    /**
     * Drops a destroyed scout from the map on lookup, so checkScoutFleet can form a replacement.
     */
    private final Fleet getScoutFleet(SolarModel model)
    {
        final Fleet fleet=scoutFleetsBySolarModelUID.get(model.getUID());
        if (fleet==null) return null;
        if (fleet.isDestroyed()){scoutFleetsBySolarModelUID.remove(model.getUID());return null;}
        return fleet;
    }
    private final long getShipyardTickDurationMillans()
    {
        // 2^27 plus up to 2^25 millans, i.e. 134217728 to 167772159.
        return (long)(134217728+(context.getRandomizer().nextDouble()*33554432));
    }
    private final long getFreightTickDurationMillans()
    {
        // 2^26 plus up to 2^24 millans.
        return (long)(67108864+(context.getRandomizer().nextDouble()*16777216));
    }
    private final long getLocalTrafficTickDurationMillans()
    {
        // 2^22 plus up to 2^20 millans, the shortest cycle here.
        return (long)(4194304+(context.getRandomizer().nextDouble()*1048576));
    }
    private final long getScoutTickDurationMillans()
    {
        // 3 * 2^26 plus up to 3 * 2^25 millans, i.e. 201326592 to 301989887.
        return (long)(201326592+(context.getRandomizer().nextDouble()*100663296));
    }
    private final long getSeedTickDurationMillans()
    {
        // 2^29 plus up to 2^28 millans.
        return (long)(536870912+(context.getRandomizer().nextDouble()*268435456));
    }
    @Override
    protected long getDefenceTickDurationMillans()
    {
        // 2^31 plus up to 2^30 millans.
        return (long)(2147483648L+(context.getRandomizer().nextDouble()*1073741824L));
    }
    @Override
    protected long getAssaultTickDurationMillans()
    {
        // One MILLANS_PER_YEAR plus up to 2^30 millans.
        return (long)(TimeUtil.MILLANS_PER_YEAR+(context.getRandomizer().nextDouble()*1073741824L));
    }

    /**
     * Per-fleet action run by DAILY_TICK. It measures the fleet's static members and, by role,
     * adds any missing station members through the composition checks; roles without a case are
     * left alone.
     */
    private final FactionFleetAction FLEET_DESIRED_VOLUME_ACTION = new FactionFleetAction() {

        // One composition object reused for every fleet the action visits, refilled at the start
        // of each apply.
        private final DesignationCountFleetComposition fleetComposition = new DesignationCountFleetComposition();

        @Override
        public void apply(Fleet fleet) {
            fleet.getFleetComposition(this.fleetComposition);
            Long aiIntegerValue = fleet.getAIIntegerValue(100);
            if (aiIntegerValue != null) {
                // Scale from getFleetScale is passed on as the stage that sets habitat and
                // extraction counts.
                final int i = EmpireClassicFactionController.this.getFleetScale(fleet);
                switch (aiIntegerValue.intValue()) {
                    case 1:
                        if (fleet.getLinkedPlanet() != null) {
                            EmpireClassicFactionController.this.checkPlanetaryBaseComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 2:
                        if (fleet.getOrbitingResourceField() != null) {
                            EmpireClassicFactionController.this.checkBeltBaseComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 12:
                        if (fleet.getOrbitingResourceField() != null) {
                            EmpireClassicFactionController.this.checkFilamentBaseComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 16:
                        if (fleet.getOrbiting() != null) {
                            EmpireClassicFactionController.this.checkNavalBaseComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 19:
                        if (fleet.getLinkedPlanet() != null) {
                            EmpireClassicFactionController.this.checkPlanetaryMineComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 22:
                        if (fleet.getOrbiting() != null) {
                            EmpireClassicFactionController.this.checkMajorOutpostComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                    case 23:
                        if (fleet.getOrbiting() != null) {
                            EmpireClassicFactionController.this.checkMinorOutpostComposition(fleet, i, this.fleetComposition);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Applies the composition action to every fleet of the faction under the lock, then clears key
     * 123 so init does not reschedule a tick that has already run.
     */
    private final Runnable DAILY_TICK = new Runnable() {

        @Override
        public void run() {
            final ReentrantLock lock = EmpireClassicFactionController.this.getLock();
            lock.lock();
            try {
                EmpireClassicFactionController.this.faction.apply(EmpireClassicFactionController.this.FLEET_DESIRED_VOLUME_ACTION);
                EmpireClassicFactionController.this.faction.removeAIIntegerValue(123);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public String toString() {
            return EmpireClassicFactionController.this.faction.getName() + " daily ticker";
        }
    };

    /**
     * 2^32 millans, the base of getTreatyOpinionTickDurationMillans.
     */
    private static final long BASE_TREATY_OPINION_TICK_TIME_MILLANS = 1l << 32;

    /**
     * Export hulls for naval bases. checkBasicExportFleet uses each design's class minimum from
     * these rows.
     */
    private static final MobileHullTypeDesigns[] EXPORT = {
        new MobileHullTypeDesigns("XGA", 2, 5, new MobileHullDesign[]{
            EmpireGroupStaticData.XGA_VENTURE,}),
        new MobileHullTypeDesigns("XFAS", 2, 6, new MobileHullDesign[]{
            EmpireGroupStaticData.XFA_SWORD,
            EmpireGroupStaticData.XFA_TRIUMPH,}),
        new MobileHullTypeDesigns("XFB", 1, 4, new MobileHullDesign[]{
            EmpireGroupStaticData.XFB_FABRICATOR,}),
        new MobileHullTypeDesigns("XFR", 1, 4, new MobileHullDesign[]{
            EmpireGroupStaticData.XFR_REFINERY,}),
        new MobileHullTypeDesigns("XPV", 1, 2, new MobileHullDesign[]{
            EmpireGroupStaticData.XPV_FERRY,}),
        new MobileHullTypeDesigns("XTV", 2, 4, new MobileHullDesign[]{
            EmpireGroupStaticData.XTV_TYPE_II}),};

    /**
     * Minimum static-defence set for checkBasicBaseDefenceFleet. Each design should have at least
     * minClassCount members of its class: 4 for ISL, 2 for IPL and IGL, 1 for the rest.
     */
    private static final MobileHullTypeDesigns[] MILITARY_STATIC = {
        new MobileHullTypeDesigns("ISL", 4, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.ISL_MARKSMAN,}),
        new MobileHullTypeDesigns("IPL", 2, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.IPL_UPHOLDER,}),
        new MobileHullTypeDesigns("IGL", 2, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.IGL_HALBERD,
            EmpireGroupStaticData.IGL_HERALD,
            EmpireGroupStaticData.IGL_HAVOC,
            EmpireGroupStaticData.IGL_HURRICANE,
            EmpireGroupStaticData.IGL_HUNTER}),
        new MobileHullTypeDesigns("IGA", 1, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.IGA_ENDEAVOUR,
            EmpireGroupStaticData.IGA_ESCAPADE}),
        new MobileHullTypeDesigns("IFA", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IFA_GLADIATOR,
            EmpireGroupStaticData.IFA_GAUNTLET,
            EmpireGroupStaticData.IFA_GLORY,
            EmpireGroupStaticData.IFA_GALLANT,}),
        new MobileHullTypeDesigns("IFX", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IFX_DECADE,
            EmpireGroupStaticData.IFX_DISPATCH,
            EmpireGroupStaticData.IFX_DEVASTATION,
            EmpireGroupStaticData.IFX_DEFIANCE}),
        new MobileHullTypeDesigns("IFL", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IFL_CONFLICT,
            EmpireGroupStaticData.IFL_CRESCENT,
            EmpireGroupStaticData.IFL_CHIEFTAIN,
            EmpireGroupStaticData.IFL_CONQUEST}),
        new MobileHullTypeDesigns("IDA", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IDA_PALADIN,
            EmpireGroupStaticData.IDA_PATHFINDER,
            EmpireGroupStaticData.IDA_PATRIOT,
            EmpireGroupStaticData.IDA_PRUDENT,
            EmpireGroupStaticData.IDA_PROTECTOR,
            EmpireGroupStaticData.IDA_POWERFUL}),
        new MobileHullTypeDesigns("IDX", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IDX_RANGER,
            EmpireGroupStaticData.IDX_RAPID,
            EmpireGroupStaticData.IDX_ROBUST,
            EmpireGroupStaticData.IDX_REPULSE,
            EmpireGroupStaticData.IDX_REGENT,
            EmpireGroupStaticData.IDX_RESOLUTE}),
        new MobileHullTypeDesigns("IDL", 1, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IDL_FIERCE,
            EmpireGroupStaticData.IDL_FENCER,
            EmpireGroupStaticData.IDL_FEARLESS,
            EmpireGroupStaticData.IDL_FERVENT,
            EmpireGroupStaticData.IDL_FURIOUS,
            EmpireGroupStaticData.IDL_FORMIDABLE}),
        new MobileHullTypeDesigns("ICA", 1, 80, new MobileHullDesign[]{
            EmpireGroupStaticData.ICA_TORRENT,
            EmpireGroupStaticData.ICA_TEMPEST,
            EmpireGroupStaticData.ICA_THUNDERER,
            EmpireGroupStaticData.ICA_TORNADO,
            EmpireGroupStaticData.ICA_TEMPLAR,
            EmpireGroupStaticData.ICA_TURBULENT,
            EmpireGroupStaticData.ICA_TORMENTOR,
            EmpireGroupStaticData.ICA_TENACIOUS}),
        new MobileHullTypeDesigns("ICX", 1, 80, new MobileHullDesign[]{
            EmpireGroupStaticData.ICX_AGGRESSOR,
            EmpireGroupStaticData.ICX_AFFRAY,
            EmpireGroupStaticData.ICX_ASSAULT,
            EmpireGroupStaticData.ICX_AVENGER,
            EmpireGroupStaticData.ICX_ADAMANT,
            EmpireGroupStaticData.ICX_ASSURANCE,
            EmpireGroupStaticData.ICX_ASCENSION,
            EmpireGroupStaticData.ICX_ARROGANT}),
        new MobileHullTypeDesigns("ICL", 1, 80, new MobileHullDesign[]{
            EmpireGroupStaticData.ICL_SABRE,
            EmpireGroupStaticData.ICL_STALKER,
            EmpireGroupStaticData.ICL_SCIMITAR,
            EmpireGroupStaticData.ICL_SCEPTRE,
            EmpireGroupStaticData.ICL_SENTINEL,
            EmpireGroupStaticData.ICL_STORM,
            EmpireGroupStaticData.ICL_STAUNCH,
            EmpireGroupStaticData.ICL_STOIC}),
        new MobileHullTypeDesigns("IBB", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBB_VENDETTA,
            EmpireGroupStaticData.IBB_VINDICTIVE,
            EmpireGroupStaticData.IBB_VALOROUS,
            EmpireGroupStaticData.IBB_VALIANT,
            EmpireGroupStaticData.IBB_VICTORY,
            EmpireGroupStaticData.IBB_VANQUISHER,
            EmpireGroupStaticData.IBB_VENERABLE,
            EmpireGroupStaticData.IBB_VENGEANCE}),
        new MobileHullTypeDesigns("IBX", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBX_INTEGRITY,
            EmpireGroupStaticData.IBX_INDIGNANT,
            EmpireGroupStaticData.IBX_IMPERIAL,
            EmpireGroupStaticData.IBX_IMPLACABLE,
            EmpireGroupStaticData.IBX_INDOMITABLE,
            EmpireGroupStaticData.IBX_IRRESISTABLE}),
        new MobileHullTypeDesigns("IBL", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBL_DEFENCE,
            EmpireGroupStaticData.IBL_DISRUPTOR,
            EmpireGroupStaticData.IBL_DIRECTOR}),
        new MobileHullTypeDesigns("IBA", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBA_EXECUTOR})};

    /**
     * Candidates for random surplus warships in checkBaseDefenceFleet. Order matters because only
     * a leading part of the array is drawn from.
     */
    private static final MobileHullDesign[] MILITARY_EXCESS = {
        EmpireGroupStaticData.IGA_ENDEAVOUR,
        EmpireGroupStaticData.IGA_ESCAPADE,
        EmpireGroupStaticData.IGL_HURRICANE,
        EmpireGroupStaticData.IGL_HUNTER,
        EmpireGroupStaticData.IFX_DISPATCH,
        EmpireGroupStaticData.IFX_DECADE,
        EmpireGroupStaticData.IFL_CRESCENT,
        EmpireGroupStaticData.IFL_CONFLICT,
        EmpireGroupStaticData.IFA_GLADIATOR,
        EmpireGroupStaticData.IFA_GAUNTLET,
        EmpireGroupStaticData.IFX_DEVASTATION,
        EmpireGroupStaticData.IFX_DEFIANCE,
        EmpireGroupStaticData.IFL_CONQUEST,
        EmpireGroupStaticData.IFL_CHIEFTAIN,
        EmpireGroupStaticData.IFA_GLORY,
        EmpireGroupStaticData.IFA_GALLANT,
        EmpireGroupStaticData.IDX_RAPID,
        EmpireGroupStaticData.IDX_RANGER,
        EmpireGroupStaticData.IDL_FIERCE,
        EmpireGroupStaticData.IDL_FENCER,
        EmpireGroupStaticData.IDA_PALADIN,
        EmpireGroupStaticData.IDA_PATHFINDER,
        EmpireGroupStaticData.IDL_FEARLESS,
        EmpireGroupStaticData.IDL_FERVENT,
        EmpireGroupStaticData.IDX_ROBUST,
        EmpireGroupStaticData.IDX_REPULSE,
        EmpireGroupStaticData.IDA_PATRIOT,
        EmpireGroupStaticData.IDA_PRUDENT,
        EmpireGroupStaticData.IDX_REGENT,
        EmpireGroupStaticData.IDX_RESOLUTE,
        EmpireGroupStaticData.IDL_FURIOUS,
        EmpireGroupStaticData.IDL_FORMIDABLE,
        EmpireGroupStaticData.IDA_PROTECTOR,
        EmpireGroupStaticData.IDA_POWERFUL,
        EmpireGroupStaticData.ICX_AGGRESSOR,
        EmpireGroupStaticData.ICX_AFFRAY,
        EmpireGroupStaticData.ICL_SABRE,
        EmpireGroupStaticData.ICL_STALKER,
        EmpireGroupStaticData.ICA_TORRENT,
        EmpireGroupStaticData.ICA_TEMPEST,
        EmpireGroupStaticData.ICX_ASSAULT,
        EmpireGroupStaticData.ICX_AVENGER,
        EmpireGroupStaticData.ICL_SCIMITAR,
        EmpireGroupStaticData.ICL_SCEPTRE,
        EmpireGroupStaticData.ICA_THUNDERER,
        EmpireGroupStaticData.ICA_TORNADO,
        EmpireGroupStaticData.ICX_ADAMANT,
        EmpireGroupStaticData.ICX_ASSURANCE,
        EmpireGroupStaticData.ICA_TEMPLAR,
        EmpireGroupStaticData.ICA_TURBULENT,
        EmpireGroupStaticData.ICL_SENTINEL,
        EmpireGroupStaticData.ICL_STORM,
        EmpireGroupStaticData.ICX_ASCENSION,
        EmpireGroupStaticData.ICX_ARROGANT,
        EmpireGroupStaticData.ICL_STAUNCH,
        EmpireGroupStaticData.ICL_STOIC,
        EmpireGroupStaticData.ICA_TORMENTOR,
        EmpireGroupStaticData.ICA_TENACIOUS,
        EmpireGroupStaticData.IBB_VENDETTA,
        EmpireGroupStaticData.IBX_INTEGRITY,
        EmpireGroupStaticData.IBB_VINDICTIVE,
        EmpireGroupStaticData.IBX_INDIGNANT,
        EmpireGroupStaticData.IBL_DEFENCE,
        EmpireGroupStaticData.IBB_VALOROUS,
        EmpireGroupStaticData.IBX_IMPERIAL,
        EmpireGroupStaticData.IBB_VALIANT,
        EmpireGroupStaticData.IBX_IMPLACABLE,
        EmpireGroupStaticData.IBL_DISRUPTOR,
        EmpireGroupStaticData.IBB_VICTORY,
        EmpireGroupStaticData.IBX_INDOMITABLE,
        EmpireGroupStaticData.IBB_VANQUISHER,
        EmpireGroupStaticData.IBX_IRRESISTABLE,
        EmpireGroupStaticData.IBL_DIRECTOR,
        EmpireGroupStaticData.IBB_VENERABLE,
        EmpireGroupStaticData.IBB_VENGEANCE,
        EmpireGroupStaticData.IBA_EXECUTOR};

    /**
     * Designs a guard fleet is topped up with: two of each class for IGA, IFA, IDA, ICA and IBB,
     * and one for IBA.
     */
    private static final MobileHullTypeDesigns[] MILITARY_GUARD = {
        new MobileHullTypeDesigns("IGA", 2, 20, new MobileHullDesign[]{
            EmpireGroupStaticData.IGA_ENDEAVOUR,
            EmpireGroupStaticData.IGA_ESCAPADE}),
        new MobileHullTypeDesigns("IFA", 2, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IFA_GLADIATOR,
            EmpireGroupStaticData.IFA_GAUNTLET,
            EmpireGroupStaticData.IFA_GLORY,
            EmpireGroupStaticData.IFA_GALLANT}),
        new MobileHullTypeDesigns("IDA", 2, 40, new MobileHullDesign[]{
            EmpireGroupStaticData.IDA_PALADIN,
            EmpireGroupStaticData.IDA_PATHFINDER,
            EmpireGroupStaticData.IDA_PATRIOT,
            EmpireGroupStaticData.IDA_PRUDENT,
            EmpireGroupStaticData.IDA_PROTECTOR,
            EmpireGroupStaticData.IDA_POWERFUL}),
        new MobileHullTypeDesigns("ICA", 2, 80, new MobileHullDesign[]{
            EmpireGroupStaticData.ICA_TORRENT,
            EmpireGroupStaticData.ICA_TEMPEST,
            EmpireGroupStaticData.ICA_THUNDERER,
            EmpireGroupStaticData.ICA_TORNADO,
            EmpireGroupStaticData.ICA_TEMPLAR,
            EmpireGroupStaticData.ICA_TURBULENT,
            EmpireGroupStaticData.ICA_TORMENTOR,
            EmpireGroupStaticData.ICA_TENACIOUS}),
        new MobileHullTypeDesigns("IBB", 2, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBB_VENDETTA,
            EmpireGroupStaticData.IBB_VINDICTIVE,
            EmpireGroupStaticData.IBB_VALOROUS,
            EmpireGroupStaticData.IBB_VALIANT,
            EmpireGroupStaticData.IBB_VICTORY,
            EmpireGroupStaticData.IBB_VANQUISHER,
            EmpireGroupStaticData.IBB_VENERABLE,
            EmpireGroupStaticData.IBB_VENGEANCE}),
        new MobileHullTypeDesigns("IBA", 1, 100, new MobileHullDesign[]{
            EmpireGroupStaticData.IBA_EXECUTOR})
    };
    /**
     * Seeds a tackle fleet (role 5) with up to two Havoc-class and two Herald-class IGLs and one
     * Endeavour-class IGA, taken in member order. The yard must fit an Endeavour and at least one
     * member must match.
     */
    private boolean createTackleFleet(Fleet fleet, DefaultFleetComposition fleetComposition)
    {
        if ( fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.IGA_ENDEAVOUR.getVolume() )
        {	
            int havocs = 2;
            int heralds = 2;
            int endeavours = 1;
			
            List<FleetMember> members = new LinkedList<FleetMember>();

            for ( FleetMember fleetMember : fleet.getConstituents() )
            { 
                if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGL_HAVOC.getTypeClass()) && havocs > 0 )
                {
                    members.add(fleetMember);
                    --havocs;
                }
				
                if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGL_HERALD.getTypeClass()) && heralds > 0 )
                {
                    members.add(fleetMember);
                    --heralds;
                }
				
                if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGA_ENDEAVOUR.getTypeClass()) && endeavours > 0 )
                {
                    members.add(fleetMember);
                    --endeavours;
                }
            }
			
            if ( members.size() > 0 )
            {
                FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomTackleFleetName(context.getRandomizer()));
				
                Fleet newFleet = new Fleet(fleetDescriptor);
                newFleet.init(context);
	
                for ( FleetMember fleetMember : members )
                {
                    fleetMember.getDockModel().removeAll();
                    fleetMember.setFleet(newFleet);
                }
	
                newFleet.putAIIntegerValue(100, 5L);
	
                newFleet.spawnFrom(fleet);
	
                orbitPrimary(newFleet);
				
                return true;
            }
        }
				
        return false;
    }

    private boolean checkTackleFleet(Fleet fleet, DefaultFleetComposition fleetComposition, Fleet recoveredFleet, long shipyardCapacity, AtomicLong shipyardCapacityRegister)
    {
        // Tackle top-ups get a sixth of the value passed in, which the caller takes from the
        // system's AI support, and are tagged with role 6.
        return checkBattleFleet(fleet, fleetComposition, recoveredFleet, MILITARY_TACKLE, shipyardCapacity / 6, 6);
    }

    private boolean isSeedSource(ShipyardCapacityFleetComposition fleetComposition)
    {
        // A station can source seed fleets when its largest yard fits a CFB fabricator.
        return fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CFB_FABRICATOR.getVolume();
    }

    /**
     * Detaches a colony group: one fabricator and one refinery by class, three CTV, three CPV, up
     * to four CEV, and up to four IGA, four IFA and two IDA escorts. The fleet (role 15, Habitat
     * designation, orbiting the primary) is formed only when the fabricator, refinery, transports
     * and passengers were all found.
     */
    @SuppressWarnings("unchecked")
    private Fleet createSeedFleet(Fleet fleet, ShipyardCapacityFleetComposition fleetComposition)
    {
        if ( isSeedSource(fleetComposition) )
        {
            int fabricators = 1;
            int refineries = 1;
            int transports = 3;
            int passengers = 3;
            int escorts = 4;
            int iga = 4;
            int ifa = 4;
            int ida = 2;
			
            List<FleetMember> members = new LinkedList<FleetMember>();
			
            List<FleetMember> list = new LinkedList<FleetMember>(fleet.getConstituents());
			
            Collections.shuffle(list);

            for ( FleetMember fleetMember : list )
            {
                if ( fleetMember.getType().equals("IGA") && iga > 0 )
                {
                    members.add(fleetMember);
                    --iga;
                }
                if ( fleetMember.getType().equals("IFA") && ifa > 0 )
                {
                    members.add(fleetMember);
                    --ifa;
                }
                if ( fleetMember.getType().equals("IDA") && ida > 0 )
                {
                    members.add(fleetMember);
                    --ida;
                }
				
                if ( fleetMember.getType().equals("CTV") && transports > 0 )
                {
                    members.add(fleetMember);
                    --transports;
                }
                if ( fleetMember.getType().equals("CPV") && passengers > 0 )
                {
                    members.add(fleetMember);
                    --passengers;
                }
                if ( fleetMember.getType().equals("CEV") && escorts > 0 )
                {
                    members.add(fleetMember);
                    --escorts;
                }
				
                if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.CFB_FABRICATOR.getTypeClass()) && fabricators > 0 )
                {
                    members.add(fleetMember);
                    --fabricators;
                }
                if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.CFR_REFINERY.getTypeClass()) && refineries > 0 )
                {
                    members.add(fleetMember);
                    --refineries;
                }				
            }				
			
            // CEV and warship quotas are not part of the test, so a seed fleet may leave with
            // fewer escorts.
            if ( fabricators == 0 && refineries == 0 && transports == 0 && passengers == 0 )
            {
                FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomSeedFleetName(context.getRandomizer()));
				
                Fleet newFleet = new Fleet(fleetDescriptor);
                newFleet.init(context);
				
                for ( FleetMember fleetMember : members )
                {
                    fleetMember.getDockModel().removeAll();
                    fleetMember.setFleet(newFleet);
                }
		
                newFleet.putAIIntegerValue(100, 15L);
	
                newFleet.spawnFrom(fleet);
				
                newFleet.setDesignation(Designation.Habitat);

                orbitPrimary(newFleet);
				
                return newFleet;
            }
        }
		
        return null;
    }

    private boolean checkBeltBasePrimaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
    {
        int cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_I.getTypeClass());
        long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;
		
        while ( cevs < 5 && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_I.getVolume() )
        {
            if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_I, shipyardCapacityRegister, shipyardCapacity) )
            {
                return true;
            }

            ++cevs;
        }
		
        return false;
    }

    /**
     * Returns false so the outpost chain moves on to the next check.
     */
    private boolean checkOutpostPrimaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
    {
        // NOOP
		
        return false;
    }

    /**
     * Returns false so the naval-base chain moves on to the next check.
     */
    private boolean checkNavalBasePrimaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
    {
        // NOOP
		
        return false;
    }

    private boolean checkFilamentBasePrimaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
    {
        int cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_I.getTypeClass());
        long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;
		
        while ( cevs < 2 && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_I.getVolume() )
        {
            if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_I, shipyardCapacityRegister, shipyardCapacity) )
            {
                return true;
            }

            ++cevs;
        }
		
        return false;
    }

    /**
     * Builds civilian ships in a fixed order with targets derived from the scale, ending the chain
     * at the first pending build. Scale 8 asks for 5 shuttles, 4 ferries, 1 liner, CEV I/II/III
     * 4/2/1, CTV I/II/III 4/2/1, then one fabricator and one refinery.
     */
    private boolean checkGeneralAncillaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
    {
        long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;

        if ( !tryBuildMultiple(EmpireGroupStaticData.CPV_SHUTTLE, Math.min(militaryScore, 5), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }
		
        if ( !tryBuildMultiple(EmpireGroupStaticData.CPV_FERRY, Math.min(militaryScore, 4), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }
		
        if ( !tryBuildMultiple(EmpireGroupStaticData.CPV_LINER, Math.min(militaryScore / 5, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }
		
        if ( !tryBuildMultiple(EmpireGroupStaticData.CEV_TYPE_I, Math.min(militaryScore / 2, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }
		
        if ( !tryBuildMultiple(EmpireGroupStaticData.CEV_TYPE_II, Math.min(militaryScore / 4, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }

        if ( !tryBuildMultiple(EmpireGroupStaticData.CEV_TYPE_III, Math.min(militaryScore / 8, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }
		
        if ( !tryBuildMultiple(EmpireGroupStaticData.CTV_TYPE_I, Math.min(militaryScore / 2, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }
		
        if ( !tryBuildMultiple(EmpireGroupStaticData.CTV_TYPE_II, Math.min(militaryScore / 4, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }

        if ( !tryBuildMultiple(EmpireGroupStaticData.CTV_TYPE_III, Math.min(militaryScore / 8, 10), fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }

        if ( !tryBuildMultiple(EmpireGroupStaticData.CFB_FABRICATOR, 1, fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }
	
        if ( !tryBuildMultiple(EmpireGroupStaticData.CFR_REFINERY, 1, fleet, fleetComposition, shipyardCapacity, shipyardCapacityRegister) )
        {
            return true;
        }

        return false;
    }

    private boolean checkBeltBaseAncillaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
    {
        int cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_I.getTypeClass());
        long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;
		
        while ( cevs < Math.min(militaryScore * 2, 10) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_I.getVolume() )
        {
            if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_I, shipyardCapacityRegister, shipyardCapacity) )
            {
                return true;
            }

            ++cevs;
        }
		
        cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_II.getTypeClass());
		
        while ( cevs < Math.min(militaryScore - 4, 10) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_II.getVolume() )
        {
            if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_II, shipyardCapacityRegister, shipyardCapacity) )
            {
                return true;
            }

            ++cevs;
        }
		
        cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_III.getTypeClass());
		
        while ( cevs < Math.min(militaryScore - 10, 10) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_III.getVolume() )
        {
            if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_III, shipyardCapacityRegister, shipyardCapacity) )
            {
                return true;
            }

            ++cevs;
        }

        return false;
    }

    /**
     * Filament escorts use the same formulas with caps of 2, 4 and 2: scale 7 gives 2, 3 and none.
     */
    private boolean checkFilamentBaseAncillaryFleet(Fleet fleet, int militaryScore, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
    {
        int cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_I.getTypeClass());
        long shipyardCapacity = fleetComposition.getTotalShipyardCapacity() / 30L;
		
        while ( cevs < Math.min(militaryScore * 2, 2) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_I.getVolume() )
        {
            if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_I, shipyardCapacityRegister, shipyardCapacity) )
            {
                return true;
            }

            ++cevs;
        }
		
        cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_II.getTypeClass());
		
        while ( cevs < Math.min(militaryScore - 4, 4) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_II.getVolume() )
        {
            if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_II, shipyardCapacityRegister, shipyardCapacity) )
            {
                return true;
            }

            ++cevs;
        }
		
        cevs = fleetComposition.getMemberClassCount(EmpireGroupStaticData.CEV_TYPE_III.getTypeClass());
		
        while ( cevs < Math.min(militaryScore - 10, 2) && fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.CEV_TYPE_III.getVolume() )
        {
            if ( !tryBuildMember(fleet, EmpireGroupStaticData.CEV_TYPE_III, shipyardCapacityRegister, shipyardCapacity) )
            {
                return true;
            }

            ++cevs;
        }

        return false;
    }

    /**
     * Creates the system's interdiction fleet when none is registered, otherwise tops it up from
     * MILITARY_INTERDICTION.
     */
    private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition fleetComposition, AtomicLong shipyardCapacityRegister)
    {
        SolarModel solarModel = fleet.getSolarModel();
		
        if ( solarModel != null )
        {
            Fleet recoveredFleet = getInterdictionFleet(fleet.getSolarModel());
			
            if ( recoveredFleet == null )
            {
                return createInterdictionFleet(fleet, fleetComposition);
            }
            else
            {
                return checkInterdictionFleet(fleet, fleetComposition, recoveredFleet, solarModel.getAISupport(), shipyardCapacityRegister);
            }
        }
		
        return false;
    }

    /**
     * Seeds an interdiction fleet (role 10) with up to two Escapade-class and two Endeavour-class
     * IGAs and one Decade-class IFX; the yard must fit an Escapade.
     */
    private boolean createInterdictionFleet(Fleet fleet, DefaultFleetComposition fleetComposition)
    {
        if ( fleetComposition.getMaxShipyardCapacity() >= EmpireGroupStaticData.IGA_ESCAPADE.getVolume() )
        {	
            int escapades = 2;
            int endeavours = 2;
            int decades = 1;
			
            List<FleetMember> members = new LinkedList<FleetMember>();
			
            for ( FleetMember fleetMember : fleet.getConstituents() )
            { 
                if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGA_ESCAPADE.getTypeClass()) && escapades > 0 )
                {
                    members.add(fleetMember);
                    --escapades;
                }
				
                if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IGA_ENDEAVOUR.getTypeClass()) && endeavours > 0 )
                {
                    members.add(fleetMember);
                    --endeavours;
                }

                if ( fleetMember.getTypeClass().equals(EmpireGroupStaticData.IFX_DECADE.getTypeClass()) && decades > 0 )
                {
                    members.add(fleetMember);
                    --decades;
                }
            }
			
            if ( members.size() > 0 )
            {
                FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), EmpireGroupStaticData.getRandomInterdictionFleetName(context.getRandomizer()));
				
                Fleet newFleet = new Fleet(fleetDescriptor);
                newFleet.init(context);
	
                for ( FleetMember fleetMember : members )
                {
                    fleetMember.getDockModel().removeAll();
                    fleetMember.setFleet(newFleet);
                }
	
                newFleet.putAIIntegerValue(100, 10L);
	
                newFleet.spawnFrom(fleet);
	
                orbitPrimary(newFleet);

                return true;
            }
        }
				
        return false;
    }

    private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition fleetComposition, Fleet recoveredFleet, long shipyardCapacity, AtomicLong shipyardCapacityRegister)
    {
        // Interdiction top-ups use a third of the support passed in and are tagged with role 11.
        return checkBattleFleet(fleet, fleetComposition, recoveredFleet, MILITARY_INTERDICTION, shipyardCapacity / 3, 11);
    }

    @Override
    public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask recoverableTask)
    {
        // Every recovered task gets the shared DEFAULT_TASK_CALLBACK.
        return DEFAULT_TASK_CALLBACK;
    }

    @Override
    public FleetTaskCallback getDefaultTaskCallback(Fleet fleet)
    {
        return DEFAULT_TASK_CALLBACK;
    }

    /**
     * Stops listening to a system once this faction has no fleets left in it.
     */
    @Override
    public void factionFleetLeft(Fleet fleet, SolarModel fromSolarModel)
    {
        if ( fromSolarModel.getFactionFleets(faction).size() == 0 )
        {
            fromSolarModel.removeSolarModelListener(aiSolarModelListener);
        }
    }

    @Override
    public void factionFleetArrived(final Fleet fleet, final SolarModel solarModel)
    {
        // Arrival handling is queued on the task manager and run under the lock, not within the
        // caller's call.
        context.getTaskManager().execute(new Runnable()
        {
            public void run()
            {
                ReentrantLock lock = getLock();
				
                lock.lock();
				
                try
                {
                    factionFleetArrivedImpl(fleet, solarModel);
                }
                finally
                {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Reacts to an arrival by role. Scouts settle into orbit, role 8 fleets return to orbit at
     * their origin or start an assault, transports deliver to a transport target, seed fleets
     * seed, and role 34 fleets check defence. Each of these roles clears key 111 once the target
     * system is reached.
     */
    private void factionFleetArrivedImpl(Fleet fleet, SolarModel solarModel)
    {
        checkForPlayer(solarModel);
		
        Long aiRole = fleet.getAIIntegerValue(100);
        String aiOriginSolarModelUID = fleet.getAIStringValue(109);
        String aiTargetSolarModelUID = fleet.getAIStringValue(111);
		
        if ( aiRole != null )
        {
            switch ( aiRole.intValue() )
            {
            case 7 :

                if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
                {
                    fleet.removeAIStringValue(111);
					
                    orbitRandom(fleet);
                }
				
                solarModel.addSolarModelListener(aiSolarModelListener);
				
                checkOffence(solarModel);
				
                break;
				
            case 8 :

                solarModel.addSolarModelListener(aiSolarModelListener);

                if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
                {
                    fleet.removeAIStringValue(111);
				
                    // Back at the origin (key 109) the fleet orbits; any other target system is
                    // assaulted.
                    if ( Objects.equals(aiOriginSolarModelUID, solarModel.getUID()) )
                    {
                        orbitPrimary(fleet);
					
                        checkOffence(solarModel);
                    }
                    else
                    {
                        beginAssault(fleet, solarModel);
                    }
                }
                else
                {
                    checkOffence(solarModel);
                }
				
                break;
				
            case 13 :
				
                if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
                {
                    fleet.removeAIStringValue(111);
			
                    Fleet recipient = getTransportTarget(solarModel);
					
                    if ( recipient != null )
                    {
                        // Hands the cargo to the system's transport target with an export
                        // rendezvous; with no target the transport orbits the primary.
                        fleet.rendezvous(recipient, new ExportRendezvousAction(), TRANSPORT_TASK_CALLBACK);
                    }
                    else
                    {
                        orbitPrimary(fleet);
                    }
                }
				
                break;

            case 15 :

                if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
                {
                    fleet.removeAIStringValue(111);
					
                    // Seed fleets launched by dispatchSeed arrive here and start building.
                    seed(fleet, solarModel);
                }
				
                break;

            case 34 :

                solarModel.addSolarModelListener(aiSolarModelListener);
				
                if ( aiTargetSolarModelUID != null && aiTargetSolarModelUID.equals(solarModel.getUID()) )
                {
                    fleet.removeAIStringValue(111);

                    orbitPrimary(fleet);

                    // Defence check runs whether or not the target was reached.
                    checkFactionDefence(fleet);
                }
                else
                {
                    checkFactionDefence(fleet);
                }
				
                break;
            }
        }
    }

    /**
     * Starts an orbital build on field unless it is null or its UID is in seededObjects, recording
     * the field under key 120 as the build target. True means a build was started.
     */
    private boolean trySeedBelt(Fleet fleet, SolarModel target, String name, OrbitalResourceField field, Set<String> seededObjects)
    {
        if ( field != null && !seededObjects.contains(field.getUID()) )
        {
            fleet.putAIStringValue(120, field.getUID());

            fleet.buildOrbital(field, null);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Chooses one build for a seed fleet in target, in this order: filament field, inner and outer
     * asteroid fields, primary station site, a planet, then a satellite. The first free option
     * wins, and with none the fleet orbits the primary. If the system is occupied, the fleet jumps
     * back to its origin instead.
     */
    private void seed(Fleet fleet, SolarModel target)
    {
        if ( !isNonPlayerOccupied(target) && !isPlayerOccupied(target) )
        {
            // Home becomes the target system, so later returns lead here.
            fleet.putAIStringValue(109, target.getUID());

            Orbitable orbitable = target.getPrimaryOrbitable();
			
            // Any object whose UID is in this set is passed over.
            Set<String> seededObjects = getSeededObjects(target);
			
            String targetName = nameFactory.getSystemName(faction, target);
			
            OrbitalResourceField filamentField = target.getFilamentField();

            if ( filamentField != null )
            {
                if ( trySeedBelt(fleet, target, targetName, filamentField, seededObjects) )
                {
                    return;
                }
            }

            // Asteroid fields are only taken in systems that have a filament field.
            if ( filamentField != null )
            {
                if ( trySeedBelt(fleet, target, targetName, target.getInnerAsteroidField(), seededObjects) )
                {
                    return;
                }
                if ( trySeedBelt(fleet, target, targetName, target.getOuterAsteroidField(), seededObjects) )
                {
                    return;
                }
            }

            // All three primary candidate tests lead to the same buildOrbital call on the primary,
            // with its UID under key 120.
            if ( orbitable != null && !seededObjects.contains(orbitable.getUID()) )
            {
                if ( EmpireGroupStaticData.isNavalBaseCandidate(target) )
                {
                    fleet.putAIStringValue(120, orbitable.getUID());

                    fleet.buildOrbital(orbitable);
                    return;
                }
				
                if ( EmpireGroupStaticData.isMajorOutpostCandidate(target) )
                {
                    fleet.putAIStringValue(120, orbitable.getUID());

                    fleet.buildOrbital(orbitable);
                    return;
                }

                if ( EmpireGroupStaticData.isMinorOutpostCandidate(target) )
                {
                    fleet.putAIStringValue(120, orbitable.getUID());

                    fleet.buildOrbital(orbitable);
                    return;
                }
            }

            // Planets need a filament field in the system, no linked fleet and no entry in the
            // seeded set. Settlement and mine candidates both start a base for
            // MINERALS_INDUSTRIAL.
            for ( RockyPlanet planet : target.getRockyPlanets() )
            {
                if ( filamentField != null && planet.getLinkedFleet() == null && !seededObjects.contains(planet.getUID()) )
                {
                    if ( EmpireGroupStaticData.isPlanetSeedCandidate(planet) )
                    {
                        fleet.putAIStringValue(120, planet.getUID());
		
                        fleet.buildBase(planet, ResourceType.MINERALS_INDUSTRIAL);
                        return;
                    }
					
                    if ( EmpireGroupStaticData.isPlanetMineCandidate(planet) )
                    {
                        fleet.putAIStringValue(120, planet.getUID());
		
                        fleet.buildBase(planet, ResourceType.MINERALS_INDUSTRIAL);
                        return;
                    }
                }
            }

            for ( Satellite satellite : target.getSatellites() )
            {
                if ( filamentField != null && EmpireGroupStaticData.isSatelliteSeedCandidate(satellite) && satellite.getLinkedFleet() == null && !seededObjects.contains(satellite.getUID()) )
                {
                    fleet.putAIStringValue(120, satellite.getUID());
	
                    fleet.buildBase(satellite, ResourceType.MINERALS_INDUSTRIAL);
                    return;
                }
            }
			
            orbitPrimary(fleet);
        }
        else
        {
            // Occupied target: the fleet heads back to the origin under key 109, and nothing
            // happens if that is unset or unknown.
            String originSolarModelUID = fleet.getAIStringValue(109);
			
            if ( originSolarModelUID != null )
            {
                SolarModel originSolarModel = context.getGalacticModel().getSolarModelByUID(originSolarModelUID);
			
                if ( originSolarModel != null )
                {
                    fleet.generalJump(originSolarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                }
            }
        }
    }

    /**
     * Called after a fight with the player. Destroyed station fleets leave refugees and trigger an
     * armistice check, and a destroyed scout marks its target system in storyline set 3 if player
     * fleets are there. Surviving fleets are reset.
     */
    @Override
    public void factionFleetPostPlayerCombat(SolarModel solarModel, Fleet fleet, Fleet playerFleet, long accommodation)
    {		
        if ( fleet.isDestroyed() )
        {
            Long aiRole = fleet.getAIIntegerValue(100);

            if ( aiRole != null )
            {
                switch ( aiRole.intValue() )
                {
                case 1  :
                case 2  :
                case 16 :
                case 22 :
                case 23 :
					
                    createRefugees(solarModel, accommodation);
                    checkPlayerArmistice();
					
                    break;
					
                case 7 :
					
                    String aiTargetSolarModelUID = fleet.getAIStringValue(111);
					
                    if ( aiTargetSolarModelUID != null )
                    {
                        SolarModel targetSolarModel = context.getGalacticModel().getSolarModelByUID(aiTargetSolarModelUID);
						
                        if ( targetSolarModel != null && targetSolarModel.hasPlayerFleets() )
                        {
                            // Set 3 is read by passiveRouteConstraint, the scout tick and
                            // evacuateFleet to keep a player-hostile faction out of those systems.
                            context.getStoryline().addAIStringSetValue(3, aiTargetSolarModelUID);
                        }
                    }

                    break;
                }
            }
        }
        else
        {
            resetFleet(fleet);
        }
    }
}
