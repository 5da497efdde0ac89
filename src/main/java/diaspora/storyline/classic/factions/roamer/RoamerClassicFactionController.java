/*
 * Runs a fleet-based faction whose holdings are hub fleets (roles 21 and 22) rather than owned
 * planets. The constructor generates a seeded set of hull designs, and seed() places the starting
 * fleets. Self-rescheduling ticks then build ships, split off scout, guard, interdiction, filament
 * and pioneer fleets, and move cargo between hubs. Each fleet's role is an integer in AI field
 * 100, and most handlers switch on it; other AI fields carry origin, destination, last-visited
 * system and saved deadlines so timers resume after a reload. Shared maps, scratch compositions
 * and colonyFleet are changed under getLock(). Losing the last hub sends every remaining fleet to
 * attack, or destroys them all when there is no target.
 */
package diaspora.storyline.classic.factions.roamer;

import diaspora.DiasporaContext;
import diaspora.ai.ActiveAI;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FleetDesign;
import diaspora.faction.FleetDesignMember;
import diaspora.faction.Group;
import diaspora.faction.NameUtil;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.game.RecoveryYellowPages;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.MountingList;
import diaspora.installation.equipment.EquipmentType;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.SolarModelAdapter;
import diaspora.solar.SolarModelListener;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MobileHullDesignFactory;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.solar.object.fleet.task.RendezvousTask;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.DefaultAssaultInterceptAI;
import diaspora.storyline.classic.FactionMarketQuote;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Designs are built once from the faction seed, so a faction always gets the same hulls; the rest
 * of the class reacts to game events and to the ticks below. Roles in AI field 100 are set as
 * follows: 21 for the colony hub made by seed(Volume), 22 for a hub founded by seed(Fleet), 15 for
 * a pioneer made by createSeedFleet, 7 for a scout, 8 for an assault fleet, 3 and 10 for guard and
 * interdiction fleets, 4 and 11 for reinforcements heading to join those two, 24 for a filament
 * fleet and 28 for a cargo transport.
 */
public class RoamerClassicFactionController extends AbstractClassicFactionController
{
    /**
     * These codes are the class part of every design UID and the values that FleetMember.getType()
     * is compared against when fleets are split or members counted. Changing one changes both the
     * UIDs of new designs and which members match the comparisons.
     */
    private static final String GUNBOAT_TYPE = "RGB";
    private static final String CUTTER_TYPE = "RCU";
    private static final String CORVETTE_TYPE = "RCO";
    private static final String FRIGATE_TYPE = "RFF";
    private static final String DESTROYER_TYPE = "RDD";
    private static final String CRUISER_TYPE = "RCA";
    private static final String BATTLESHIP_TYPE = "RBA";
    private static final String COLONY_TYPE = "RCC";
    private static final String SHIPYARD_TYPE = "MSY";
    private static final String CARGO_SHIP_TYPE = "MCC";
    private static final String PASSENGER_SHIP_TYPE = "MPA";
    private static final String EXTRACTION_SHIP_TYPE = "MEX";
    private static final String MANUFACTURING_SHIP_TYPE = "MMF";

    private static final int ASSAULT_MAX_FLEET_SIZE = 600;
    /**
     * Tick bases are powers of two in the clock's millan units, and each duration getter stretches
     * its base by a random factor. 256 * 1024 * 1024 is 268,435,456, and the scout base is
     * 402,653,184; both still fit in an int.
     */
    private static final long BASE_SHIPYARD_TICK_TIME_MILLANS = 256 * 1024 * 1024;
    private static final long BASE_SCOUT_TICK_TIME_MILLANS = 384 * 1024 * 1024;
    /**
     * The l suffix makes these products long arithmetic. Done in int, 4 * 1024 * 1024 * 1024 is
     * 2^32 and wraps to 0, and 32 * 2^30 wraps to 0 as well, which would give zero-length
     * intervals and a zero endurance.
     */
    private static final long SCOUT_ENDURANCE_MILLANS = 32l * 1024 * 1024 * 1024;
    private static final long BASE_ASSAULT_TICK_TIME_MILLANS = 4l * 1024 * 1024 * 1024;
    private static final long BASE_SEED_TICK_TIME_MILLANS = 4l * 1024 * 1024 * 1024;
    private static final long BASE_LOCAL_TRAFFIC_TICK_TIME_MILLANS = 32 * 1024 * 1024;

    /**
     * Two limit sets that a hub's freight store is switched between. FleetShipyardTick tells which
     * one is active by reference equality with LIMITS_REFUGEES, so these exact instances must be
     * the ones passed to setLimits. Only the refugee set is configured, in initMarket.
     */
    private final FreightStoreLimits LIMITS = new FreightStoreLimits();
    private final FreightStoreLimits LIMITS_REFUGEES = new FreightStoreLimits();

    private final Set<Fleet> interSystemTransportFleets = new HashSet<Fleet>();
    /**
     * Scouts are keyed by the UID of their origin system (AI string 109), so each system has at
     * most one registered scout. checkScoutFleet drops an entry whose fleet is destroyed or no
     * longer holds role 7.
     */
    private final Map<String, Fleet> scoutFleetsBySolarModelUID = new TreeMap<String, Fleet>();
    /**
     * Filament fleets are keyed the same way. getFilamentFleet evicts an entry once its fleet is
     * destroyed or its role is no longer 24.
     */
    private final Map<String, Fleet> filamentFleetsBySolarModelUID = new TreeMap<String, Fleet>();

    /**
     * Set when a role-21 fleet gains control, and cleared when that fleet is destroyed in combat
     * or removed. getHomeAISupport and getHome read it, so while it is null every military support
     * budget is 0.
     */
    private Fleet colonyFleet = null;

    /**
     * Used only by allOutAssault. A system passes only if every faction occupying it is this one
     * or the player, so even a non-player faction that is not hostile blocks the route.
     */
    private final RouteConstraint standardRouteConstraint = new RouteConstraint()
    {
        @Override
        public boolean accepts(SolarModel solarModel)
        {
            for (Faction occupyingFaction : solarModel.getOccupyingFactions()) {
                if (occupyingFaction != faction) {
                    if (!occupyingFaction.isPlayerFaction()) return false;
                }
            }
            return true;
        }
    };

    /**
     * Route rule for most jumps here. It blocks systems held by a non-player faction hostile to
     * this one. While this faction is hostile to the player, it also blocks systems that currently
     * hold player fleets and whose UID is in storyline string set 3, the set
     * factionFleetPostPlayerCombat fills when a scout dies.
     */
    private final RouteConstraint passiveRouteConstraint = new RouteConstraint()
    {
        @Override
        public boolean accepts(SolarModel solarModel)
        {
            for (Faction occupyingFaction : solarModel.getOccupyingFactions()) {
                if (occupyingFaction != faction && !occupyingFaction.isPlayerFaction() && occupyingFaction.isHostileTowards(faction)) return false;
            }

            if (solarModel.hasPlayerFleets() && faction.isHostileTowardsPlayer()) {
                Set<String> values = context.getStoryline().getAIStringSetValues(3);
                if (values.contains(solarModel.getUID())) return false;
            }

            return true;
        }
    };

    /**
     * Holds every generated design and is returned as-is by getShipDesigns. The typed lists below
     * hold the same objects grouped by role, each in creation order.
     */
    private final Set<MobileHullDesign> shipDesigns = new HashSet<MobileHullDesign>();
    /**
     * Sorted by ascending volume at the end of createShipDesigns. checkBaseDefenceFleet relies on
     * this: it counts the designs that fit the largest shipyard and then picks by index from the
     * front. The military checks also walk it smallest first.
     */
    private final LinkedList<MobileHullDesign> combatDesigns = new LinkedList<MobileHullDesign>();
    private final List<MobileHullDesign> cargoDesigns = new LinkedList<MobileHullDesign>();
    private final List<MobileHullDesign> passengerDesigns = new LinkedList<MobileHullDesign>();
    private final List<MobileHullDesign> extractionDesigns = new LinkedList<MobileHullDesign>();
    private final List<MobileHullDesign> manufacturingDesigns = new LinkedList<MobileHullDesign>();

    /**
     * Named hulls used by createColonyFleetDesign, createSeedFleet matching and the shipyard
     * checks. Extra cruiser and battleship sizes exist only in combatDesigns and shipDesigns.
     */
    private MobileHullDesign gunboatDesign;
    private MobileHullDesign cutterDesign;
    private MobileHullDesign corvetteDesign;
    private MobileHullDesign frigateDesign;
    private MobileHullDesign destroyerDesign;
    private MobileHullDesign cruiserDesign;
    private MobileHullDesign colonyDesign;
    private MobileHullDesign shipyardDesign;

    /**
     * One static name factory is shared by every design of every instance; addShipDesign installs
     * it on each design.
     */
    private static final FleetMemberNameFactory MEMBER_NAME_FACTORY = new RoamerFleetMemberNameFactory();

    /**
     * Scratch compositions are refilled by getFleetComposition before each use, so their contents
     * hold only until the next fill. All their users run inside FleetShipyardTick's locked
     * section.
     */
    private final DefaultFleetComposition shipyardFleetComposition = new DefaultFleetComposition();
    private final DefaultFleetComposition filamentFleetComposition = new DefaultFleetComposition();
    private final DefaultFleetComposition battleFleetComposition = new DefaultFleetComposition();
    private final MunitionModel munitionModel = new InfiniteMunitionModel(1.0, 1.0, false, false);
    /**
     * Increases on every establishControlImpl call and is stamped on the fleet. Each tick copies
     * the fleet's number when created and quits once the fleet's number differs. Re-establishing
     * control therefore retires the older tick chains instead of running two at once.
     */
    private int controlSN = 0;

    // Adds a manufacturing station to each mobile hub once the neutral zone has dissolved
    private final Runnable DAILY_TICK = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs under the controller lock because it walks hubFleets and adds members to
            // fleets.
            final ReentrantLock lock = getLock();
            lock.lock();
            try {
                // The neutral-zone test is repeated for each hub. A hub qualifies only if it is
                // mobile and alive. The station's desired modules are getRandomModules of 2000
                // times the AI extraction of the field it orbits, or else of its linked planet;
                // extraction 3 gives 6,000 to 11,999. A hub with neither anchor gets no station.
                for (Fleet fleet : hubFleets) {
                    if (isNeutralZoneDissolved() && !fleet.isDestroyed() && fleet.isMobile()) {
                        OrbitalResourceField resourceField = fleet.getOrbitingResourceField();
                        Planet linkedPlanet = fleet.getLinkedPlanet();
                        if (resourceField != null) {
                            addManufacturingStationFleetMember(context, fleet, 1L).setDesiredModules(getRandomModules(2000L * resourceField.getAIExtraction(), context.getRandomizer()));
                        }
                        else if (linkedPlanet != null) {
                            addManufacturingStationFleetMember(context, fleet, 1L).setDesiredModules(getRandomModules(2000L * linkedPlanet.getAIExtraction(), context.getRandomizer()));
                        }
                    }
                }

                // Clears the saved run time so init does not schedule this tick again after a
                // reload; dailyTick writes a fresh time.
                faction.removeAIIntegerValue(123);
            }
            finally {
                lock.unlock();
            }
        }
    };

    public RoamerClassicFactionController(Faction faction)
    {
        // Designs are generated here, before init, because they depend only on the faction seed.
        super(faction, new RoamerNameFactory());

        createShipDesigns();
    }

    /**
     * With faction UID X, type RGB and serial 0 this gives "X/RGB-0". Uniqueness rests on the type
     * and serial pair, so each create method keeps one counter per type family.
     */
    private String getShipDesignUID(Faction faction, String type, int serial)
    {
        return String.format("%s/%s-%d", faction.getUID(), type, serial);
    }

    /**
     * The transport, extraction and industry layouts share the NovaEmission and AntiMatter entries
     * and differ only in their first, role-specific emplacement. Each call returns a new list.
     */
    private List<Emplacement> getTransportMountingProportions()
    {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        mountings.add(new Emplacement(EmplacementType.Warp, 4, 1));
        mountings.add(new Emplacement(EmplacementType.NovaEmission, 1, 1));
        mountings.add(new Emplacement(EmplacementType.AntiMatter, 1, 1));
        return mountings;
    }

    private List<Emplacement> getExtractionMountingProportions()
    {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        mountings.add(new Emplacement(EmplacementType.Extractor, 4, 1));
        mountings.add(new Emplacement(EmplacementType.NovaEmission, 1, 1));
        mountings.add(new Emplacement(EmplacementType.AntiMatter, 1, 1));
        return mountings;
    }

    private List<Emplacement> getIndustryMountingProportions()
    {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        mountings.add(new Emplacement(EmplacementType.Infrastructure, 4, 1));
        mountings.add(new Emplacement(EmplacementType.NovaEmission, 1, 1));
        mountings.add(new Emplacement(EmplacementType.AntiMatter, 1, 1));
        return mountings;
    }

    /**
     * Fixed gunboat layout. Unlike the larger sizes it takes no randomizer, so it consumes no
     * draws from the design sequence.
     */
    private List<Emplacement> getSmallMountingProportions()
    {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        mountings.add(new Emplacement(EmplacementType.NovaEmission, 1, 1));
        mountings.add(new Emplacement(EmplacementType.AntiMatter, 1, 1));
        mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 1, 1));
        return mountings;
    }

    /**
     * One nextInt(2) draw picks either layout with equal odds. Because the draw comes from the
     * seeded design generator, each call shifts every later draw in createShipDesigns.
     */
    private List<Emplacement> getMediumMountingProportions(Random randomizer)
    {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        switch (randomizer.nextInt(2)) {
            case 0:
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 2, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 2, 1));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 1, 1));
                break;
            case 1:
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 1, 2));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 1, 2));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 1, 1));
                mountings.add(new Emplacement(EmplacementType.ElectroMagnetic, 2, 1));
                break;
            default:
                break;
        }

        return mountings;
    }

    /**
     * One nextInt(4) draw picks among four layouts; layout 2 adds the three-entry group twice,
     * giving six entries.
     */
    private List<Emplacement> getLargeMountingProportions(Random randomizer)
    {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        switch (randomizer.nextInt(4)) {
            case 0:
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 6, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 6, 1));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 4, 1));
                break;
            case 1:
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 3, 2));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 3, 2));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 2, 1));
                mountings.add(new Emplacement(EmplacementType.ElectroMagnetic, 3, 1));
                break;
            case 2:
                for (int i = 0; i < 2; i++) {
                    mountings.add(new Emplacement(EmplacementType.NovaEmission, 2, 1));
                    mountings.add(new Emplacement(EmplacementType.AntiMatter, 2, 1));
                    mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 1, 1));
                }
                break;
            case 3:
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 4, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 4, 1));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 4, 1));
                mountings.add(new Emplacement(EmplacementType.ElectroMagnetic, 4, 1));
                break;
            default:
                break;
        }

        return mountings;
    }

    /**
     * Three layouts, each listing some emplacement types more than once. They are used for the
     * first cruiser and for every larger combat hull.
     */
    private List<Emplacement> getMassiveMountingProportions(Random randomizer)
    {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        switch (randomizer.nextInt(3)) {
            case 0:
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 10, 1));
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 9, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 9, 1));
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 6, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 6, 1));
                mountings.add(new Emplacement(EmplacementType.ElectroMagnetic, 4, 1));
                break;
            case 1:
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 6, 2));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 6, 2));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 8, 1));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 8, 1));
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 4, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 4, 1));
                break;
            case 2:
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 8, 1));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 8, 1));
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 6, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 6, 1));
                mountings.add(new Emplacement(EmplacementType.ElectroMagnetic, 4, 1));
                mountings.add(new Emplacement(EmplacementType.ElectroMagnetic, 4, 1));
                break;
            default:
                break;
        }

        return mountings;
    }

    /**
     * Same three-way pick as the massive layouts, with larger entries. createShipDesigns calls it
     * separately for the colony and for the shipyard, so the two hulls can get different layouts.
     */
    private List<Emplacement> getColonyMountingProportions(Random randomizer)
    {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        switch (randomizer.nextInt(3)) {
            case 0:
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 10, 1));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 10, 1));
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 8, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 8, 1));
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 6, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 6, 1));
                mountings.add(new Emplacement(EmplacementType.ElectroMagnetic, 4, 1));
                break;
            case 1:
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 6, 1));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 6, 1));
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 6, 2));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 6, 2));
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 4, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 4, 1));
                break;
            case 2:
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 8, 1));
                mountings.add(new Emplacement(EmplacementType.PhysicalDissociator, 8, 1));
                mountings.add(new Emplacement(EmplacementType.NovaEmission, 6, 1));
                mountings.add(new Emplacement(EmplacementType.AntiMatter, 6, 1));
                mountings.add(new Emplacement(EmplacementType.ElectroMagnetic, 4, 1));
                mountings.add(new Emplacement(EmplacementType.ElectroMagnetic, 4, 1));
                break;
            default:
                break;
        }
        return mountings;
    }

    /**
     * Every design passes through here so that it gets the shared name factory and appears in
     * shipDesigns.
     */
    private void addShipDesign(MobileHullDesign shipDesign)
    {
        shipDesign.setNameFactory(MEMBER_NAME_FACTORY);
        this.shipDesigns.add(shipDesign);
    }

    private List<ShipManufacturer> createShipManufacturers()
    {
        // Seeded from the faction seed, so names and manufacturer seeds repeat each time the
        // faction is built.
        Random randomizer = new Random(faction.getSeed());
        List<ShipManufacturer> shipManufacturers = new LinkedList<ShipManufacturer>();
        // The bound 3 + nextInt(4) is drawn again on every test. So at least three manufacturers
        // are made, and at most six. At i = 3 the loop continues only if that test's draw is 1 or
        // more, and at i = 5 only if it is 3.
        for (int i = 0; i < 3 + randomizer.nextInt(4); i++) {
            String name = RoamerNames.getMajorName(randomizer, 2 + randomizer.nextInt(2));
            shipManufacturers.add(new ShipManufacturer(name, randomizer.nextLong()));
        }

        return shipManufacturers;
    }

    private void createShipDesigns()
    {
        List<ShipManufacturer> shipManufacturers = createShipManufacturers();

        int serialNumber = 0;
        // A second generator with the same seed as createShipManufacturers, so its draws start
        // over from the first. Every design property below comes from this one sequence, so
        // inserting, removing or reordering a draw changes all designs generated after it.
        Random randomizer = new Random(faction.getSeed());

        // conicBase is 2.0, 2.25, 2.5 or 2.75. tungstenCarbide is 0.60 to 1.00 in steps of 0.05.
        // Combat hulls use 1.5 times conicBase, which is 3.0 to 4.125.
        double conicBase = 2.0 + randomizer.nextInt(4) * 0.25;
        double tungstenCarbide = 0.6 + randomizer.nextInt(9) * 0.05;
        double combatConicBase = conicBase * 1.5;

        {
            // Picks one of four colony/shipyard tiers. Tier 0 is the largest: colony volume 50
            // with 1,000,000 habitation, shipyard volume 27 with 300,000 manufacturing. The
            // default tier is the smallest: 20 with 100,000, and 12 with 25,000.
            switch (randomizer.nextInt(4)) {
                case 0:
                    colonyDesign = createColony(serialNumber++, COLONY_TYPE, 50, randomizer, 1000000, conicBase, tungstenCarbide, getColonyMountingProportions(randomizer), shipManufacturers);
                    shipyardDesign = createShipyard(serialNumber++, SHIPYARD_TYPE, 27, randomizer, 300000, conicBase, tungstenCarbide, getColonyMountingProportions(randomizer), shipManufacturers);
                    break;
                case 1:
                    colonyDesign = createColony(serialNumber++, COLONY_TYPE, 40, randomizer, 500000, conicBase, tungstenCarbide, getColonyMountingProportions(randomizer), shipManufacturers);
                    shipyardDesign = createShipyard(serialNumber++, SHIPYARD_TYPE, 21, randomizer, 150000, conicBase, tungstenCarbide, getColonyMountingProportions(randomizer), shipManufacturers);
                    break;
                case 2:
                    colonyDesign = createColony(serialNumber++, COLONY_TYPE, 30, randomizer, 200000, conicBase, tungstenCarbide, getColonyMountingProportions(randomizer), shipManufacturers);
                    shipyardDesign = createShipyard(serialNumber++, SHIPYARD_TYPE, 15, randomizer, 50000, conicBase, tungstenCarbide, getColonyMountingProportions(randomizer), shipManufacturers);
                    break;
                default:
                    colonyDesign = createColony(serialNumber++, COLONY_TYPE, 20, randomizer, 100000, conicBase, tungstenCarbide, getColonyMountingProportions(randomizer), shipManufacturers);
                    shipyardDesign = createShipyard(serialNumber++, SHIPYARD_TYPE, 12, randomizer, 25000, conicBase, tungstenCarbide, getColonyMountingProportions(randomizer), shipManufacturers);
                    break;
            }

            // Colony and shipyard go into shipDesigns only, not into combatDesigns or any typed
            // list.
            addShipDesign(colonyDesign);
            addShipDesign(shipyardDesign);
        }

        // The remaining families are generated in this fixed order. Each one draws from the same
        // randomizer, so their order is part of what determines every design.
        createCombatShips(combatConicBase, tungstenCarbide, randomizer, shipManufacturers);

        createCargoShips(conicBase, tungstenCarbide, randomizer, shipManufacturers);

        createPassengerShips(conicBase, tungstenCarbide, randomizer, shipManufacturers);

        createExtractionShips(conicBase, tungstenCarbide, randomizer, shipManufacturers);

        createManufacturingShips(conicBase, tungstenCarbide, randomizer, shipManufacturers);


        // Sorting after all combat hulls exist puts the extra cruisers and battleships after the
        // named classes in volume order.
        Collections.sort(combatDesigns, new Comparator<MobileHullDesign>()
        {
            @Override
            public int compare(MobileHullDesign shipDesign1, MobileHullDesign shipDesign2)
            {
                return Long.compare(shipDesign1.getVolume(), shipDesign2.getVolume());
            }
        });
    }

    private void createCombatShips(double combatConicBase, double tungstenCarbide, Random randomizer, List<ShipManufacturer> shipManufacturers)
    {
        {
            List<Emplacement> mountings = getSmallMountingProportions();
            // One equipment map is shared by all combat designs, so its amounts are drawn once and
            // every combat hull gets the same armour, deflector and EPM values.
            Map<EquipmentType, Integer> equipment = new EnumMap<EquipmentType, Integer>(EquipmentType.class);
            equipment.put(EquipmentType.Armour, 120 + randomizer.nextInt(50));
            equipment.put(EquipmentType.DeflectorField, 80 + randomizer.nextInt(50));
            equipment.put(EquipmentType.DeflectorStabliser, 20 + randomizer.nextInt(10));
            equipment.put(EquipmentType.EPMShell, 20 + randomizer.nextInt(10));
            equipment.put(EquipmentType.EPMAgency, 10 + randomizer.nextInt(5));

            // Combat serials run from 0 across all classes, so UIDs stay distinct even though
            // every cruiser-sized hull after the first reuses RCA.
            int serialNumber = 0;
            {
                // The drag multiplier scales with size: a quarter of tungstenCarbide for gunboats,
                // a third for cutters, a half for corvettes, and the full value from frigates up.
                gunboatDesign = createCapitalCombat(serialNumber++, GUNBOAT_TYPE, 5, randomizer, combatConicBase, tungstenCarbide, tungstenCarbide / 4, equipment, mountings, shipManufacturers);
                addShipDesign(gunboatDesign);
                combatDesigns.add(gunboatDesign);
            }

            {
                cutterDesign = createCapitalCombat(serialNumber++, CUTTER_TYPE, 7, randomizer, combatConicBase, tungstenCarbide, tungstenCarbide / 3, equipment, getMediumMountingProportions(randomizer), shipManufacturers);
                addShipDesign(cutterDesign);
                combatDesigns.add(cutterDesign);
            }

            {
                corvetteDesign = createCapitalCombat(serialNumber++, CORVETTE_TYPE, 9, randomizer, combatConicBase, tungstenCarbide, tungstenCarbide / 2, equipment, getMediumMountingProportions(randomizer), shipManufacturers);
                addShipDesign(corvetteDesign);
                combatDesigns.add(corvetteDesign);
            }

            {
                frigateDesign = createCapitalCombat(serialNumber++, FRIGATE_TYPE, 12, randomizer, combatConicBase, tungstenCarbide, tungstenCarbide, equipment, getLargeMountingProportions(randomizer), shipManufacturers);
                addShipDesign(frigateDesign);
                combatDesigns.add(frigateDesign);
            }

            {
                destroyerDesign = createCapitalCombat(serialNumber++, DESTROYER_TYPE, 15, randomizer, combatConicBase, tungstenCarbide, tungstenCarbide, equipment, getLargeMountingProportions(randomizer), shipManufacturers);
                addShipDesign(destroyerDesign);
                combatDesigns.add(destroyerDesign);
            }

            {
                cruiserDesign = createCapitalCombat(serialNumber++, CRUISER_TYPE, 18, randomizer, combatConicBase, tungstenCarbide, tungstenCarbide, equipment, getMassiveMountingProportions(randomizer), shipManufacturers);
                addShipDesign(cruiserDesign);
                combatDesigns.add(cruiserDesign);
            }

            // Extra cruisers start at volume 20 or 21 and grow by 2 or 3 while they stay at most
            // 28. One run is 20, 22, 25, 27; the next value, 29 or 30, ends this loop.
            int tonnage = 20 + randomizer.nextInt(2);
            while (tonnage <= 28) {
                MobileHullDesign shipDesign = createCapitalCombat(serialNumber++, CRUISER_TYPE, tonnage, randomizer, combatConicBase, tungstenCarbide, tungstenCarbide, equipment, getMassiveMountingProportions(randomizer), shipManufacturers);
                addShipDesign(shipDesign);
                combatDesigns.add(shipDesign);
                tonnage += 2 + randomizer.nextInt(2);
            }

            // Battleships continue from the first volume above 28 up to 40. The step is 2 +
            // nextInt(min(3, floor(sqrt(tonnage)))). Tonnage is at least 29 here, so the root is
            // at least 5 and the step is always 2 to 4; one run is 29, 32, 34, 38, 40.
            while (tonnage <= 40) {
                MobileHullDesign shipDesign = createCapitalCombat(serialNumber++, BATTLESHIP_TYPE, tonnage, randomizer, combatConicBase, tungstenCarbide, tungstenCarbide, equipment, getMassiveMountingProportions(randomizer), shipManufacturers);
                addShipDesign(shipDesign);
                combatDesigns.add(shipDesign);
                tonnage += 2 + randomizer.nextInt(Math.min(3, (int)Math.pow(tonnage, 0.5)));
            }
        }

    }

    private MobileHullDesign createCapitalCombat(int serialNumber, String className, int volume, Random randomizer, double conicBase, double tungstenCarbide, double dragMultiplier, Map<EquipmentType, Integer> equipment, List<Emplacement> mountings, List<ShipManufacturer> shipManufacturers)
    {
        // Designated Military. The type class comes from RoamerNameFactory, which is given the
        // manufacturer list and consumes its own randomizer draws.
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, className, serialNumber),
                className, RoamerNameFactory.getShipTypeClass(faction, className, volume, randomizer, shipManufacturers),
                volume, conicBase, tungstenCarbide, 0, 0, 0, 2, 0, 0,
                null, equipment, dragMultiplier, mountings, RoamerGroupStaticData.ATTRIBUTES, Designation.Military);
    }

    private MobileHullDesign createColony(int serialNumber, String className, int volume, Random randomizer, long habitation, double conicBase, double tungstenCarbide, List<Emplacement> mountings, List<ShipManufacturer> shipManufacturers)
    {
        // Colony equipment is drawn separately from combat hulls: armour 80 to 129 against 120 to
        // 169, and deflector stabiliser 40 to 49 against 20 to 29. These draws come before the
        // name draw in the shared sequence.
        Map<EquipmentType, Integer> equipment = new EnumMap<EquipmentType, Integer>(EquipmentType.class);
        equipment.put(EquipmentType.Armour, 80 + randomizer.nextInt(50));
        equipment.put(EquipmentType.DeflectorField, 80 + randomizer.nextInt(50));
        equipment.put(EquipmentType.DeflectorStabliser, 40 + randomizer.nextInt(10));
        equipment.put(EquipmentType.EPMShell, 20 + randomizer.nextInt(10));
        equipment.put(EquipmentType.EPMAgency, 10 + randomizer.nextInt(5));

        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, className, serialNumber),
                className, RoamerNameFactory.getShipTypeClass(faction, className, volume, randomizer, shipManufacturers), volume,
                conicBase, tungstenCarbide, 0, habitation, 50, 50, 50, 0,
                null, equipment, tungstenCarbide, mountings, RoamerGroupStaticData.ATTRIBUTES, Designation.General);
    }

    private MobileHullDesign createShipyard(int serialNumber, String className, int volume, Random randomizer, long manufacturing, double conicBase, double tungstenCarbide, List<Emplacement> mountings, List<ShipManufacturer> shipManufacturers)
    {
        Map<EquipmentType, Integer> equipment = new EnumMap<EquipmentType, Integer>(EquipmentType.class);
        equipment.put(EquipmentType.Armour, 80 + randomizer.nextInt(50));
        equipment.put(EquipmentType.DeflectorField, 80 + randomizer.nextInt(50));
        equipment.put(EquipmentType.DeflectorStabliser, 40 + randomizer.nextInt(10));
        equipment.put(EquipmentType.EPMShell, 20 + randomizer.nextInt(10));
        equipment.put(EquipmentType.EPMAgency, 10 + randomizer.nextInt(5));

        // Same equipment ranges as the colony. The manufacturing amount is passed in the position
        // where createColony passes habitation, and the design is designated Manufacturing.
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, className, serialNumber),
                className, RoamerNameFactory.getShipTypeClass(faction, className, volume, randomizer, shipManufacturers), volume, conicBase, tungstenCarbide, 0, manufacturing,
                0, 0, 0, 0, null, equipment, tungstenCarbide, mountings, RoamerGroupStaticData.ATTRIBUTES, Designation.Manufacturing);
    }

    private void createCargoShips(double conicBase, double tungstenCarbide, Random randomizer, List<ShipManufacturer> shipManufacturers)
    {
        // Volumes start at 6 or 7, and each step adds 4 + nextInt(tonnage / 2) while the volume
        // stays at most 40; from 6 the next is 10 to 12. The first step reaches at most 13, so at
        // least two cargo designs always exist, which createColonyFleetDesign and
        // createFilamentFleetDesign need when they call get(1).
        int tonnage = 6 + randomizer.nextInt(2);
        Map<EquipmentType, Integer> equipment = new EnumMap<EquipmentType, Integer>(EquipmentType.class);
        equipment.put(EquipmentType.Armour, 10 + randomizer.nextInt(5));
        equipment.put(EquipmentType.DeflectorField, 50 + randomizer.nextInt(25));
        equipment.put(EquipmentType.DeflectorStabliser, 5 + randomizer.nextInt(3));
        List<Emplacement> mountings = getTransportMountingProportions();

        int serialNumber = 0;
        while (tonnage <= 40) {
            MobileHullDesign shipDesign = createCargo(serialNumber++, CARGO_SHIP_TYPE, tonnage, randomizer, conicBase, tungstenCarbide, equipment, mountings, shipManufacturers);
            addShipDesign(shipDesign);
            cargoDesigns.add(shipDesign);
            tonnage += 4 + randomizer.nextInt(tonnage / 2);
        }
    }

    private void createPassengerShips(double conicBase, double tungstenCarbide, Random randomizer, List<ShipManufacturer> shipManufacturers)
    {
        // Starts at 6 to 9 and steps by 3 + nextInt(tonnage / 2). From 9 the next volume is at
        // most 15, so at least two passenger designs always exist for createColonyFleetDesign.
        int tonnage = 6 + randomizer.nextInt(4);
        Map<EquipmentType, Integer> equipment = new EnumMap<EquipmentType, Integer>(EquipmentType.class);
        equipment.put(EquipmentType.Armour, randomizer.nextInt(5));
        equipment.put(EquipmentType.DeflectorField, 10 + randomizer.nextInt(5));
        equipment.put(EquipmentType.DeflectorStabliser, 1 + randomizer.nextInt(4));
        List<Emplacement> mountings = getTransportMountingProportions();


        int serialNumber = 0;
        while (tonnage <= 40) {
            MobileHullDesign shipDesign = createPassenger(serialNumber++, PASSENGER_SHIP_TYPE, tonnage, randomizer, conicBase, tungstenCarbide, equipment, mountings, shipManufacturers);
            addShipDesign(shipDesign);
            passengerDesigns.add(shipDesign);
            tonnage += 3 + randomizer.nextInt(tonnage / 2);
        }
    }

    private void createExtractionShips(double conicBase, double tungstenCarbide, Random randomizer, List<ShipManufacturer> shipManufacturers)
    {
        // Starts at 6 to 9 and steps by 4 + nextInt(tonnage / 2). The second volume is at most 16,
        // so the get(0) and get(1) calls in both fleet designs always find an extraction hull.
        int tonnage = 6 + randomizer.nextInt(4);
        Map<EquipmentType, Integer> equipment = new EnumMap<EquipmentType, Integer>(EquipmentType.class);
        equipment.put(EquipmentType.Armour, randomizer.nextInt(5));
        equipment.put(EquipmentType.DeflectorField, 30 + randomizer.nextInt(10));
        equipment.put(EquipmentType.DeflectorStabliser, 3 + randomizer.nextInt(4));
        List<Emplacement> mountings = getExtractionMountingProportions();

        int serialNumber = 0;
        while (tonnage <= 40) {
            MobileHullDesign shipDesign = createExtraction(serialNumber++, EXTRACTION_SHIP_TYPE, tonnage, randomizer, conicBase, tungstenCarbide, equipment, mountings, shipManufacturers);
            addShipDesign(shipDesign);
            extractionDesigns.add(shipDesign);
            tonnage += 4 + randomizer.nextInt(tonnage / 2);
        }
    }

    private void createManufacturingShips(double conicBase, double tungstenCarbide, Random randomizer, List<ShipManufacturer> shipManufacturers)
    {
        // Starts at 8 to 11 and steps by 4 + nextInt(tonnage / 2). The second volume is at most
        // 19, so two manufacturing designs always exist.
        int tonnage = 8 + randomizer.nextInt(4);
        Map<EquipmentType, Integer> equipment = new EnumMap<EquipmentType, Integer>(EquipmentType.class);
        equipment.put(EquipmentType.Armour, randomizer.nextInt(5));
        equipment.put(EquipmentType.DeflectorField, 30 + randomizer.nextInt(10));
        equipment.put(EquipmentType.DeflectorStabliser, 3 + randomizer.nextInt(4));
        List<Emplacement> mountings = getIndustryMountingProportions();

        int serialNumber = 0;
        while (tonnage <= 40) {
            MobileHullDesign shipDesign = createManufacturing(serialNumber++, MANUFACTURING_SHIP_TYPE, tonnage, randomizer, conicBase, tungstenCarbide, equipment, mountings, shipManufacturers);
            addShipDesign(shipDesign);
            manufacturingDesigns.add(shipDesign);
            tonnage += 4 + randomizer.nextInt(tonnage / 2);
        }
    }

    private MobileHullDesign createCargo(int serialNumber, String className, int volume, Random randomizer, double conicBase, double tungstenCarbide, Map<EquipmentType, Integer> equipment, List<Emplacement> mountings, List<ShipManufacturer> shipManufacturers)
    {
        // Zero drag multiplier and the Cargo designation. FactionTrafficTick selects moving
        // members by that designation.
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, className, serialNumber++),
                className, RoamerNameFactory.getShipTypeClass(faction, className, volume, randomizer, shipManufacturers), volume,
                conicBase, tungstenCarbide, 0, 0, 1000, 2, 0, 0,
                null, equipment, 0.0, mountings, RoamerGroupStaticData.ATTRIBUTES, Designation.Cargo);
    }

    private MobileHullDesign createPassenger(int serialNumber, String className, int volume, Random randomizer, double conicBase, double tungstenCarbide, Map<EquipmentType, Integer> equipment, List<Emplacement> mountings, List<ShipManufacturer> shipManufacturers)
    {
        // Designated Habitat, which puts passenger hulls outside the cargo traffic selection.
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, className, serialNumber++),
                className, RoamerNameFactory.getShipTypeClass(faction, className, volume, randomizer, shipManufacturers), volume,
                conicBase, tungstenCarbide, 0, 0, 10, 80, 10, 0,
                null, equipment, 0.0, mountings, RoamerGroupStaticData.ATTRIBUTES, Designation.Habitat);
    }

    private MobileHullDesign createExtraction(int serialNumber, String className, int volume, Random randomizer, double conicBase, double tungstenCarbide, Map<EquipmentType, Integer> equipment, List<Emplacement> mountings, List<ShipManufacturer> shipManufacturers)
    {
        // Uses the extraction refinery factory template and the Extraction designation.
        // getBaseMountingList halves the hardpoint volume limit for Extraction members.
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, className, serialNumber++),
                className, RoamerNameFactory.getShipTypeClass(faction, className, volume, randomizer, shipManufacturers), volume,
                conicBase, tungstenCarbide, 0, 0, 75, 2, 0, 500,
                MobileHullDesignFactory.EXTRACTION_REFINERY_FACTORY_TEMPLATE, equipment, 0.0, mountings, RoamerGroupStaticData.ATTRIBUTES, Designation.Extraction);
    }

    private MobileHullDesign createManufacturing(int serialNumber, String className, int volume, Random randomizer, double conicBase, double tungstenCarbide, Map<EquipmentType, Integer> equipment, List<Emplacement> mountings, List<ShipManufacturer> shipManufacturers)
    {
        // Only hulls larger than volume 15 get the 7,000 figure, which is passed in the same
        // position as the shipyard's manufacturing amount.
        int beltWorkers = (volume > 15) ? 7000 : 0;
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, className, serialNumber++),
                className, RoamerNameFactory.getShipTypeClass(faction, className, volume, randomizer, shipManufacturers), volume,
                conicBase, tungstenCarbide, 0, beltWorkers, 400, 2, 0, 500,
                MobileHullDesignFactory.MANUFACTURING_FACTORY_TEMPLATE, equipment, 0.0, mountings, RoamerGroupStaticData.ATTRIBUTES, Designation.Manufacturing);
    }

    /**
     * Called from init. It configures refugee freight on LIMITS_REFUGEES only; LIMITS keeps
     * whatever defaults FreightStoreLimits starts with.
     */
    public void initMarket()
    {
        {
            setFreightLimits(LIMITS_REFUGEES, FreightType.LIVE_REFUGEES, 100, 0, 10000);
            setMarketPrice(LIMITS_REFUGEES, FreightType.LIVE_REFUGEES, null, 0L);
        }
    }

    @Override
    public void init(DiasporaContext context)
    {
        // The base init runs first so that context is available before the market, metrics and
        // ticks below use it.
        super.init(context);
        initMarket();

        faction.getGovernment().initMetrics(faction.getGovernmentMetrics(), context.getRandomizer());

        // Faction integer 123 holds the pending DAILY_TICK time that dailyTick saved; restoring it
        // resumes a run due before the save.
        Long nextTickTime = faction.getAIIntegerValue(123);
        if (nextTickTime != null) {
            context.getTaskManager().scheduleAbsolute(DAILY_TICK, nextTickTime.longValue());
        }

        // A new traffic tick chain starts on every init. It reschedules itself from its finally
        // block, so it never ends on its own.
        long nextTickTimeMillans = context.getClock().getTimeInMillans() + getLocalTrafficTickDurationMillans();
        context.getTaskManager().scheduleAbsolute(new FactionTrafficTick(), nextTickTimeMillans);
    }

    @Override
    public void recover(RecoveryYellowPages yellowPages)
    {
        super.recover(yellowPages);

        // Opinion modifiers are reset from group alone on every recovery: +10 Kindred toward
        // Roamer factions, −50 Animosity toward Human ones and −20 Animosity toward all others.
        // Null entries in the faction list are skipped.
        for (Faction otherFaction : context.getFactionManager().getFactions()) {
            if (otherFaction == null) continue;

            switch (otherFaction.getGroup()) {
                case Roamer:
                    faction.getRelationTo(otherFaction).setOpinionModifier(OpinionModifierTrigger.Kindred, 10);
                    break;
                case Human:
                    faction.getRelationTo(otherFaction).setOpinionModifier(OpinionModifierTrigger.Animosity, -50);
                    break;
                default:
                    faction.getRelationTo(otherFaction).setOpinionModifier(OpinionModifierTrigger.Animosity, -20);
                    break;
            }
        }
    }

    @Override
    public void resetScout(Fleet fleet)
    {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // A destroyed fleet, or one that cannot jump, is left untouched; otherwise the scout
            // takes a random orbit in its current system.
            if (fleet.isDestroyed()) return;

            if (!fleet.isJumpCapable()) return;

            orbitRandom(fleet);
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public void dispatchAssault()
    {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            Faction playerFaction = context.getFactionManager().getPlayerFaction();

            // Counts each player-occupied adjacent system once per hub that neighbours it, but
            // only whether the total is above zero matters: any such neighbour adds a −5 Proximity
            // modifier toward the player.
            int adjacentPlayerSystems = 0;
            for (Fleet fleet : hubFleets) {
                SolarModel solarModel = fleet.getSolarModel();
                if (solarModel == null) continue;

                for (SolarModel other : solarModel.getAIAdjacentModels()) {
                    for (Faction adjacentFaction : other.getOccupyingFactions()) {
                        if (adjacentFaction.isPlayerFaction()) {
                            ++adjacentPlayerSystems;
                        }
                    }
                }
            }

            if (adjacentPlayerSystems > 0) {
                faction.getRelationTo(playerFaction).setOpinionModifier(OpinionModifierTrigger.Proximity, -5);
            }

            // Storyline integer 7 defaults to 0; any positive value adds a −5 Mistrust modifier
            // toward the player.
            final long awareness = context.getStoryline().getAIIntegerValue(7, 0L);
            if (awareness > 0) {
                faction.getRelationTo(playerFaction).setOpinionModifier(OpinionModifierTrigger.Mistrust, -5);
            }


            AssaultTargets assaultTargets = getAssaultTargets();
            // Returning here still releases the lock, because unlock is in finally.
            if (assaultTargets.size() <= 0) return;

            dispatchAssault(assaultTargets);
        }
        finally {
            lock.unlock();
        }
    }

    private void dispatchAssault(AssaultTargets assaultTargets)
    {
        final LinkedList<Fleet> assaultCandidates = new LinkedList<Fleet>();
        // Collects every fleet isAssaultCandidate accepts and sorts them by threat, strongest
        // first, so primary targets get the strongest fleets.
        for (Fleet fleet : faction.getFleets()) {
            if (isAssaultCandidate(fleet)) assaultCandidates.add(fleet);
        }

        Collections.sort(assaultCandidates, new Comparator<Fleet>()
        {
            @Override
            public int compare(Fleet fleet1, Fleet fleet2)
            {
                return Double.compare(fleet2.getThreat(), fleet1.getThreat());
            }
        });

        // Both calls drain the same candidate list, so secondary targets get only the fleets left
        // over from primary ones. Tertiary targets are never assigned here.
        dispatchAssault(assaultCandidates, assaultTargets.primaryTargets);
        dispatchAssault(assaultCandidates, assaultTargets.secondaryTargets);
    }

    private void dispatchAssault(LinkedList<Fleet> assaultCandidates, List<TargetSystem> targets)
    {
        // Pairs targets in list order with the strongest remaining fleet, one fleet per target,
        // and stops when fleets run out. For example, three targets and two candidates leave the
        // third target unassigned.
        for (TargetSystem targetSystem : targets) {
            if (assaultCandidates.size() == 0) break;

            SolarModel solarModel = targetSystem.getSolarModel();
            targetSystem.getThreat();
            Fleet assaulterFleet = assaultCandidates.removeFirst();

            // Records the system the fleet leaves as its origin, if none is set yet.
            // factionFleetArrivedImpl compares this origin to tell a return trip from an attack.
            String originUID = assaulterFleet.getAIStringValue(109);
            if (originUID == null) {
                originUID = assaulterFleet.getSolarModel().getUID();
                assaulterFleet.putAIStringValue(109, originUID);
            }

            // An interdiction fleet (role 10) is removed from the registry under its origin UID
            // before it changes role, so that system no longer counts on it.
            Long typeLong = assaulterFleet.getAIIntegerValue(100);
            if (typeLong != null) {
                switch (typeLong.intValue()) {
                    case 10:
                        interdictionFleetsBySolarModelUID.remove(originUID);
                        break;
                }
            }

            // Role 8 is set before sendAssault so that arrival and combat handlers already treat
            // the fleet as an assault fleet.
            assaulterFleet.putAIIntegerValue(100, 8L);
            assaulterFleet.setName(getRandomAssaultFleetName(assaulterFleet.getSolarModel(), context.getRandomizer()));

            sendAssault(assaulterFleet, solarModel);
        }
    }

    private void scheduleShipyard(Fleet fleet)
    {
        // Reuses the deadline saved in AI field 102, so after a reload the tick resumes at the
        // same time. A new jittered interval is drawn only when none is saved.
        Long nextTickTimeMillans = fleet.getAIIntegerValue(102);
        if (nextTickTimeMillans == null) {
            nextTickTimeMillans = context.getClock().getTimeInMillans() + getShipyardTickDurationMillans();
            fleet.putAIIntegerValue(102, nextTickTimeMillans);
        }

        context.getTaskManager().scheduleAbsolute(new FleetShipyardTick(fleet), nextTickTimeMillans);
    }

    @Override
    protected Fleet getHub(SolarModel solarModel)
    {
        // Returns the first role-21 colony hub in the system; seeded role-22 hubs are not counted
        // here.
        for (Fleet otherFleet : solarModel.getFactionFleets(faction)) {
            Long typeLong = otherFleet.getAIIntegerValue(100);
            if (typeLong != null) {
                switch (typeLong.intValue()) {
                    case 21:
                        return otherFleet;
                }
            }
        }

        return null;
    }

    @Override
    protected final void establishControlImpl(Fleet fleet)
    {
        // A destroyed or unplaced fleet is ignored, and controlSN is not advanced for it.
        if (fleet.isDestroyed() || fleet.getSolarModel() == null) return;

        checkForRemarkable(fleet.getSolarModel());
        // Bumping the serial before the role cases start new ticks makes any older tick for this
        // fleet stop at its next run.
        fleet.setControlSN(++controlSN);

        // AI field 100 holds the fleet's role
        Long typeLong = fleet.getAIIntegerValue(100);
        if (typeLong != null) {
            switch (typeLong.intValue()) {
                case 3:
                    {
                        // Guards record their origin if none is set, register under it, then
                        // re-check whether the guard needs an intercept AI in its current system.
                        String originUID = fleet.getAIStringValue(109);
                        if (originUID == null) {
                            originUID = fleet.getSolarModel().getUID();
                            fleet.putAIStringValue(109, originUID);
                        }

                        registerGuardFleet(originUID, fleet);
                        checkSystemGuard(fleet.getSolarModel());
                    }
                    break;
                case 7:
                    {
                        String originUID = fleet.getAIStringValue(109);
                        if (originUID == null) {
                            originUID = fleet.getSolarModel().getUID();
                            fleet.putAIStringValue(109, originUID);
                        }

                        // The scout registers under its origin, and its tick deadline comes from
                        // AI field 105 or a fresh scout interval. Listening to the system lets
                        // arrivals there trigger defence and offence checks.
                        scoutFleetsBySolarModelUID.put(originUID, fleet);

                        Long nextTickTimeMillans = fleet.getAIIntegerValue(105);
                        if (nextTickTimeMillans == null) {
                            nextTickTimeMillans = context.getClock().getTimeInMillans() + getScoutTickDurationMillans();
                            fleet.putAIIntegerValue(105, nextTickTimeMillans);
                        }

                        context.getTaskManager().scheduleAbsolute(new FleetScoutTick(fleet), nextTickTimeMillans);

                        fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                        checkOffence(fleet.getSolarModel());
                    }
                    break;
                case 24:
                    {
                        String originUID = fleet.getAIStringValue(109);
                        if (originUID == null) {
                            originUID = fleet.getSolarModel().getUID();
                            fleet.putAIStringValue(109, originUID);
                        }

                        // Filament fleets only register and listen; they get no tick of their own.
                        filamentFleetsBySolarModelUID.put(originUID, fleet);

                        fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                    }
                    break;
                case 8:
                    // Assault fleets listen to their current system and immediately evaluate
                    // offence there.
                    fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                    checkOffence(fleet.getSolarModel());
                    break;
                case 10:
                    {
                        String originUID = fleet.getAIStringValue(109);
                        if (originUID == null) {
                            originUID = fleet.getSolarModel().getUID();
                            fleet.putAIStringValue(109, originUID);
                        }

                        // Interdiction fleets use AI field 105 for their tick deadline, the same
                        // field scouts use, with the interdiction interval.
                        registerInterdictionFleet(originUID, fleet);
                        checkSystemInterdiction(fleet.getSolarModel());

                        Long nextTickTimeMillans = fleet.getAIIntegerValue(105);
                        if (nextTickTimeMillans == null) {
                            nextTickTimeMillans = context.getClock().getTimeInMillans() + getInterdictionTickDurationMillans();
                            fleet.putAIIntegerValue(105, nextTickTimeMillans);
                        }

                        context.getTaskManager().scheduleAbsolute(new FleetInterdictionTick(fleet), nextTickTimeMillans);
                    }
                    break;
                case 21:
                    {
                        // The colony hub becomes colonyFleet, which makes its system the budget
                        // base for getHomeAISupport. It then starts both the seed and shipyard
                        // ticks, names the system, listens to it and joins hubFleets.
                        this.colonyFleet = fleet;

                        scheduleSeed(fleet);

                        scheduleShipyard(fleet);

                        fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction, fleet.getSolarModel()));

                        fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);

                        registerHubFleet(fleet);
                    }
                    break;
                case 22:
                    {
                        // Seeded hubs get the same ticks, naming and listener as the colony hub,
                        // but they do not replace colonyFleet.
                        scheduleSeed(fleet);

                        scheduleShipyard(fleet);

                        fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction, fleet.getSolarModel()));

                        fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);

                        registerHubFleet(fleet);
                    }
                    break;
            }
        }
    }

    private final long getLocalTrafficTickDurationMillans()
    {
        // Each duration is its base times a factor from 1.0 up to but excluding 1.25. For local
        // traffic that is 33,554,432 up to 41,943,040 millans.
        return (long)((double)BASE_LOCAL_TRAFFIC_TICK_TIME_MILLANS * (1.0 + context.getRandomizer().nextDouble() * 0.25));
    }

    private final long getShipyardTickDurationMillans()
    {
        // 268,435,456 up to 335,544,320 millans between shipyard runs.
        return (long)((double)BASE_SHIPYARD_TICK_TIME_MILLANS * (1.0 + context.getRandomizer().nextDouble() * 0.25));
    }

    private final long getScoutTickDurationMillans()
    {
        // Scouts use up to 1.5 times the base, so 402,653,184 up to 603,979,776 millans.
        return (long)((double)BASE_SCOUT_TICK_TIME_MILLANS * (1.0 + context.getRandomizer().nextDouble() * 0.5));
    }

    private final long getSeedTickDurationMillans()
    {
        // 4,294,967,296 up to 6,442,450,944 millans between seeding attempts.
        return (long)((double)BASE_SEED_TICK_TIME_MILLANS * (1.0 + context.getRandomizer().nextDouble() * 0.5));
    }

    @Override
    protected long getAssaultTickDurationMillans()
    {
        return (long)((double)BASE_ASSAULT_TICK_TIME_MILLANS * (1.0 + context.getRandomizer().nextDouble() * 0.25));
    }

    @Override
    protected long getDefenceTickDurationMillans()
    {
        return 0;
    }

    @Override
    public void dailyTick(double days)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            // The base daily work runs first, under the same lock.
            super.dailyTick(days);

            // The offset is under 65,536 millans: BASE_SEED_TICK_TIME_MILLANS / 256 is 16,777,216,
            // and dividing by 256.0 gives 65,536. The time is also saved in faction integer 123,
            // so init can restore a pending DAILY_TICK after a reload.
            long time = context.getClock().getTimeInMillans() + (long)(context.getRandomizer().nextDouble() * (BASE_SEED_TICK_TIME_MILLANS / 256) / 256.0);
            faction.putAIIntegerValue(123, time);
            context.getTaskManager().scheduleAbsolute(DAILY_TICK, time);
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Retries the design whose UID a failed build parked in AI string 113. It returns true only
     * while that design still cannot be built, which ends the shipyard chain for this tick. It
     * clears the entry and returns false when the design is unknown, no longer fits the largest
     * shipyard, or is finally built. An ArrayIndexOutOfBoundsException from getShipDesign is
     * handled like an unknown UID.
     */
    private boolean checkExistingBuild(Fleet fleet, int aiLevel, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        // The expense is a thirtieth of total shipyard capacity, the same cap FleetShipyardTick
        // puts on each tick's allowance; capacity 300,000 gives 10,000.
        long expense = fleetComposition.getTotalShipyardCapacity() / 30;

        String existingTypeUID = fleet.getAIStringValue(113);
        if (existingTypeUID != null) {
            try {
                MobileHullDesign existingDesign = faction.getShipDesign(existingTypeUID);
                if (existingDesign == null) {
                    fleet.removeAIStringValue(113);
                    return false;
                }

                if (fleetComposition.getMaxShipyardCapacity() < existingDesign.getVolume()) {
                    fleet.removeAIStringValue(113);
                    return false;
                }

                if (tryBuildMember(fleet, existingDesign, granted, expense)) {
                    fleet.removeAIStringValue(113);
                    return false;
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                fleet.removeAIStringValue(113);
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Keeps at least two of each combat class that fits the largest shipyard, smallest design
     * first, within the full home support. The composition is not refreshed in the loop, so each
     * design is tried at most once per call. It returns true at the first failed build without
     * parking it in 113, so that build is tried again through this check on a later tick.
     */
    private boolean checkBaseBasicDefenceFleet(Fleet fleet, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        long expense = fleetComposition.getTotalShipyardCapacity() / 30;

        final long supportLimit = getHomeAISupport();
        if (fleet.getMobileMaintenanceSCU() > supportLimit) return false;

        // Budget example: a limit of 1,000 and current mobile maintenance of 700 leave 300.
        // Designs costing 120 each are then built twice (300 to 180 to 60), and the third is
        // skipped.
        double goodwill = (double)supportLimit - fleet.getMobileMaintenanceSCU();

        for (MobileHullDesign shipDesign : combatDesigns) {
            double maintenance = shipDesign.getMaintenanceSCU();

            if (fleetComposition.getMemberClassCount(shipDesign.getTypeClass()) < 2 && fleetComposition.getMaxShipyardCapacity() >= shipDesign.getVolume() && goodwill >= maintenance) {
                if (tryBuildMember(fleet, shipDesign, granted, expense)) {
                    goodwill -= maintenance;
                }
                else {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean checkBaseDefenceFleet(Fleet fleet, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        // Grows the general defence with a quarter of home support. A hub with more than 200
        // members, or already over budget, builds nothing here.
        long expense = fleetComposition.getTotalShipyardCapacity() / 30;

        final Long supportLimit;
        supportLimit = getHomeAISupport() / 4;
        if (supportLimit == null) return false;
        if (fleet.getMobileMaintenanceSCU() > supportLimit) return false;

        final int initialSize = fleet.getNumberOfMembers();
        if (initialSize > 200) return false;

        int candidates = 0;
        // combatDesigns is sorted by volume, so the designs that fit form a prefix, and any index
        // below this count picks a design that fits.
        for (MobileHullDesign shipDesign : combatDesigns) {
            if (shipDesign.getVolume() <= fleetComposition.getMaxShipyardCapacity()) {
                ++candidates;
            }
        }

        if (candidates <= 0) return false;

        int counter = 0;
        double goodwill = (double)supportLimit - fleet.getMobileMaintenanceSCU();

        // Makes up to ten random picks, counting skipped ones. A pick is built only if its class
        // has fewer than 20 members, its type fewer than 60, and its maintenance is affordable.
        // The first failed build is parked in AI string 113 and ends this tick's construction.
        while (goodwill > 0 && counter < 10) {
            ++counter;

            int shipType = context.getRandomizer().nextInt(candidates);
            MobileHullDesign shipDesign = combatDesigns.get(shipType);

            int classCount = fleetComposition.getMemberClassCount(shipDesign.getTypeClass());
            int typeCount = fleetComposition.getMemberTypeCount(shipDesign.getType());

            double maintenance = shipDesign.getMaintenanceSCU();
            if (classCount < 20 && typeCount < 60 && goodwill >= maintenance) {
                if (tryBuildMember(fleet, shipDesign, granted, expense)) {
                    goodwill -= maintenance;
                }
                else {
                    fleet.putAIStringValue(113, shipDesign.getUID());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds one randomly chosen design from the list, among those that fit the largest shipyard.
     * It returns false when nothing fits or the build succeeds, so the caller moves on; a failed
     * build parks the design in AI string 113 and returns true. The expense argument here is the
     * composition's shipyard max modules.
     */
    private boolean buildRandom(Fleet fleet, List<MobileHullDesign> shipDesignList, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        final LinkedList<MobileHullDesign> shuffleList = new LinkedList<MobileHullDesign>();
        for (MobileHullDesign shipDesign : shipDesignList) {
            if (shipDesign.getVolume() <= fleetComposition.getMaxShipyardCapacity()) {
                shuffleList.add(shipDesign);
            }
        }

        if (shuffleList.size() > 0) {
            // Collections.shuffle without a Random argument uses its own default source, not
            // context.getRandomizer().
            Collections.shuffle(shuffleList);

            MobileHullDesign shipDesign = shuffleList.removeFirst();
            if (tryBuildMember(fleet, shipDesign, granted, fleetComposition.getShipyardMaxModules())) {

            }
            else {
                fleet.putAIStringValue(113, shipDesign.getUID());
                return true;
            }
        }

        return false;
    }

    private boolean checkGeneralAncillaryFleet(Fleet fleet, int aiLevel, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        // Civilian quotas are filled in a fixed priority: extraction up to 12, shipyards 3, cargo
        // 6, passenger 6, manufacturing 4. Each quota gets at most one attempt per call. A failed
        // attempt returns true and ends the chain; a success continues to the next quota.
        if (fleetComposition.getMemberTypeCount(EXTRACTION_SHIP_TYPE) < 12) {
            if (buildRandom(fleet, extractionDesigns, fleetComposition, granted)) {
                return true;
            }
        }

        if (fleetComposition.getMemberTypeCount(SHIPYARD_TYPE) < 3) {
            // The shipyard is built directly rather than through buildRandom, because there is one
            // shipyard design. A failure is parked like buildRandom does.
            if (tryBuildMember(fleet, shipyardDesign, granted, fleetComposition.getShipyardMaxModules())) {
            }
            else {
                fleet.putAIStringValue(113, shipyardDesign.getUID());
                return true;
            }
        }

        if (fleetComposition.getMemberTypeCount(CARGO_SHIP_TYPE) < 6) {
            if (buildRandom(fleet, cargoDesigns, fleetComposition, granted)) {
                return true;
            }
        }

        if (fleetComposition.getMemberTypeCount(PASSENGER_SHIP_TYPE) < 6) {
            if (buildRandom(fleet, passengerDesigns, fleetComposition, granted)) {
                return true;
            }
        }

        if (fleetComposition.getMemberTypeCount(MANUFACTURING_SHIP_TYPE) < 4) {
            if (buildRandom(fleet, manufacturingDesigns, fleetComposition, granted)) {
                return true;
            }
        }

        return false;
    }

    private boolean checkFilamentFleet(Fleet fleet, int aiLevel, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        // With no live filament fleet registered for the hub's current system, it tries to split
        // one off. Otherwise it tops up the existing one under an eighth of home support, tagging
        // transfers with instruction 25.
        SolarModel solarModel = fleet.getSolarModel();
        if (solarModel == null) return false;

        Fleet haveFleet = getFilamentFleet(solarModel);
        if (haveFleet == null) {
            return createFilamentFleet(fleet, fleetComposition);
        }

        final long supportLimit = getHomeAISupport() / 8;

        return checkFilamentFleet(fleet, aiLevel, fleetComposition, haveFleet, supportLimit, 25);
    }

    private boolean createFilamentFleet(Fleet fleet, DefaultFleetComposition fleetComposition)
    {
        int assignedExtraction = 0;
        int assignedCargo = 0;
        int assignedIndustry = 0;
        // Quotas: 2 to 5 corvettes, 2 to 4 frigates, 1 or 2 destroyers, and two each of
        // manufacturing, cargo and extraction ships. Only mobile members count.
        int assignedCorvettes = 2 + context.getRandomizer().nextInt(4);
        int assignedFrigates = 2 + context.getRandomizer().nextInt(3);
        int assignedDestroyers = 1 + context.getRandomizer().nextInt(2);

        final List<FleetMember> assigned = new LinkedList<FleetMember>();

        final List<FleetMember> randomizedMembers = new LinkedList<FleetMember>(fleet.getConstituents());
        Collections.shuffle(randomizedMembers);

        // All six tests run for each member, but a member has one type, so it is added at most
        // once.
        for (FleetMember member : randomizedMembers) {
            if (member.isMobile()) {
                if (member.getType().equals(CORVETTE_TYPE) && assignedCorvettes > 0) {
                    assigned.add(member);
                    --assignedCorvettes;
                }
                if (member.getType().equals(FRIGATE_TYPE) && assignedFrigates > 0) {
                    assigned.add(member);
                    --assignedFrigates;
                }
                if (member.getType().equals(DESTROYER_TYPE) && assignedDestroyers > 0) {
                    assigned.add(member);
                    --assignedDestroyers;
                }
                if (member.getType().equals(MANUFACTURING_SHIP_TYPE) && assignedIndustry < 2) {
                    assigned.add(member);
                    ++assignedIndustry;
                }
                if (member.getType().equals(CARGO_SHIP_TYPE) && assignedCargo < 2) {
                    assigned.add(member);
                    ++assignedCargo;
                }
                if (member.getType().equals(EXTRACTION_SHIP_TYPE) && assignedExtraction < 2) {
                    assigned.add(member);
                    ++assignedExtraction;
                }
            }
        }

        // Nothing is split off unless at least one extraction and one manufacturing ship were
        // found; the hub is left unchanged.
        if (assigned.size() <= 0 || assignedExtraction <= 0 || assignedIndustry <= 0) {
            return false;
        }

        String randomFleetName = getRandomFilamentFleetName(fleet.getSolarModel(), context.getRandomizer());
        FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), randomFleetName);
        Fleet recoveryFleet = new Fleet(fleetDescriptor);
        recoveryFleet.init(context);
        // Each member's dock is cleared and the member is moved to the new fleet before that fleet
        // gets its role and is spawned from the hub.
        for (FleetMember member : assigned) {
            member.getDockModel().removeAll();
            member.setFleet(recoveryFleet);
        }

        recoveryFleet.putAIIntegerValue(100, 24L);
        recoveryFleet.spawnFrom(fleet);
        recoveryFleet.setDesignation(Designation.Extraction);

        // If the hub has a destination in AI string 111 in another system, the new fleet jumps
        // there. Otherwise, or when the hub is already there, it orbits the local filament.
        String originUID = fleet.getAIStringValue(111);
        if (originUID != null) {
            SolarModel originSystem = context.getGalacticModel().getSolarModelByUID(originUID);
            if (originSystem != null && recoveryFleet.getSolarModel() != originSystem) {
                moveFleetTo(recoveryFleet, originSystem);
            }
            else {
                orbitFilament(recoveryFleet);
            }
        }
        else {
            orbitFilament(recoveryFleet);
        }


        return true;
    }

    private boolean checkFilamentFleet(Fleet fleet, int aiLevel, DefaultFleetComposition fleetComposition, Fleet filamentFleet, long supportLimit, int instruction)
    {
        // Fills the shared scratch composition with the filament fleet's current members.
        filamentFleet.getFleetComposition(filamentFleetComposition);

        final List<FleetMember> transfers = new LinkedList<FleetMember>();

        int extractors = filamentFleetComposition.getMemberTypeCount(EXTRACTION_SHIP_TYPE);
        int cargoShips = filamentFleetComposition.getMemberTypeCount(CARGO_SHIP_TYPE);
        int industryShips = filamentFleetComposition.getMemberTypeCount(MANUFACTURING_SHIP_TYPE);

        // Tops up toward 6 extraction, 3 cargo and 3 manufacturing ships from the hub's own
        // members. The index starts at the current count, so target minus count members move,
        // limited by how many the hub has. With 4 extractors and 5 available, members 0 and 1
        // move.
        if (extractors < 6) {
            List<FleetMember> members = fleetComposition.getTypeMembers(EXTRACTION_SHIP_TYPE);
            Collections.shuffle(members);

            for (int i = extractors; i < 6 && i - extractors < members.size(); ++i) {
                transfers.add(members.get(i - extractors));
            }
        }

        if (cargoShips < 3) {
            List<FleetMember> members = fleetComposition.getTypeMembers(CARGO_SHIP_TYPE);
            Collections.shuffle(members);

            for (int i = cargoShips; i < 3 && i - cargoShips < members.size(); ++i) {
                transfers.add(members.get(i - cargoShips));
            }
        }

        if (industryShips < 3) {
            List<FleetMember> members = fleetComposition.getTypeMembers(MANUFACTURING_SHIP_TYPE);
            Collections.shuffle(members);

            for (int i = industryShips; i < 3 && i - industryShips < members.size(); ++i) {
                transfers.add(members.get(i - industryShips));
            }
        }

        // The moved ships form one fleet that rendezvouses with the filament fleet and joins it.
        if (transfers.size() > 0) {
            FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), "Transfer");
            Fleet transferFleet = new Fleet(fleetDescriptor);
            transferFleet.init(context);
            for (FleetMember member : transfers) {
                member.getDockModel().removeAll();
                member.setFleet(transferFleet);
            }

            transferFleet.putAIIntegerValue(100, instruction);
            transferFleet.spawnFrom(fleet);

            transferFleet.setTask(new RendezvousTask(transferFleet, context, DEFAULT_TASK_CALLBACK, filamentFleet, Fleet.RANGE, new JoinRendezvousAction()));
        }

        // checkMilitaryFleet alone decides the return value, so an ancillary transfer without a
        // military one does not count as construction.
        return checkMilitaryFleet(fleet, fleetComposition, filamentFleet, supportLimit, instruction);
    }

    private boolean checkGuardFleet(Fleet fleet, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        // Both forming a new guard and reinforcing an existing one use a sixth of home support.
        SolarModel solarModel = fleet.getSolarModel();
        if (solarModel == null) return false;

        Fleet haveFleet = getGuardFleet(solarModel);
        if (haveFleet == null) {
            return createGuardFleet(fleet, fleetComposition, getHomeAISupport() / 6);
        }

        final long supportLimit = getHomeAISupport() / 6;

        return checkGuardFleet(fleet, fleetComposition, haveFleet, supportLimit, granted);
    }

    private boolean createGuardFleet(Fleet fleet, DefaultFleetComposition fleetComposition, long supportLimit)
    {
        // Only hubs whose largest shipyard holds at least 100,000 volume form guards; the new
        // fleet gets role 3.
        if (fleetComposition.getMaxShipyardCapacity() < 100000) return false;

        return createMilitaryFleet(fleet, fleetComposition, supportLimit, 3, getRandomDefenceFleetName(fleet.getSolarModel(), context.getRandomizer()));
    }

    public String getRandomDefenceFleetName(SolarModel solarModel, Random randomizer)
    {
        // Names are an ordinal from NameUtil for a number from 1 to 999, the system's name, and a
        // role word; the methods below differ only in that word.
        return getRandomFleetNumber(randomizer) + " " + nameFactory.getSystemName(faction, solarModel) + " Watch";
    }

    public String getRandomScoutFleetName(SolarModel solarModel, Random randomizer)
    {
        return getRandomFleetNumber(randomizer) + " " + nameFactory.getSystemName(faction, solarModel) + " Picket";
    }

    public String getRandomPioneerFleetName(SolarModel solarModel, Random randomizer)
    {
        return getRandomFleetNumber(randomizer) + " " + nameFactory.getSystemName(faction, solarModel) + " Pioneer";
    }

    public String getRandomFilamentFleetName(SolarModel solarModel, Random randomizer)
    {
        return getRandomFleetNumber(randomizer) + " " + nameFactory.getSystemName(faction, solarModel) + " Scourers";
    }

    private boolean checkMilitaryFleet(Fleet fleet, DefaultFleetComposition fleetComposition, Fleet haveFleet, long supportLimit, int instruction)
    {
        // Skipped when haveFleet's mobile maintenance already exceeds the limit or it has more
        // than 400 members.
        if (haveFleet.getMobileMaintenanceSCU() > supportLimit) return false;

        final int initialSize = haveFleet.getNumberOfMembers();
        if (initialSize > 400) return false;

        haveFleet.getFleetComposition(battleFleetComposition);
        final List<FleetMember> transfers = new LinkedList<FleetMember>();

        // The budget is the limit minus haveFleet's maintenance. First, tryObtainMultiple is asked
        // for enough of each combat design to lift haveFleet's class count to 2, smallest first,
        // and what it returns is subtracted.
        double goodwill = supportLimit - haveFleet.getMaintenanceSCU();

        if (goodwill > 0) {
            for (MobileHullDesign shipDesign : combatDesigns) {
                if (goodwill <= 0) break;

                int haveNumber = battleFleetComposition.getMemberClassCount(shipDesign.getTypeClass());
                if (haveNumber < 2) {
                    int size = 2 - haveNumber;
                    goodwill -= tryObtainMultiple(shipDesign, size, transfers, battleFleetComposition, fleet);
                }
            }
        }

        // Any budget left buys random military mobile members from the hub. The check comes after
        // each add, so the last member can take the budget below zero.
        if (goodwill > 0) {
            List<FleetMember> mobileMembers = fleetComposition.getMilitaryMobileMembers();
            Collections.shuffle(mobileMembers);

            for (FleetMember member : mobileMembers) {
                transfers.add(member);
                goodwill -= member.getMaintenanceSCU();

                if (goodwill <= 0) break;
            }
        }

        // All transfers form one fleet carrying the given instruction as its role. It rendezvouses
        // with haveFleet and joins it; true is returned only when something was sent.
        if (transfers.size() > 0) {
            FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), "Transfer");
            Fleet recoveryFleet = new Fleet(fleetDescriptor);
            recoveryFleet.init(context);
            for (FleetMember member : transfers) {
                member.getDockModel().removeAll();
                member.setFleet(recoveryFleet);
            }

            recoveryFleet.putAIIntegerValue(100, instruction);
            recoveryFleet.spawnFrom(fleet);

            recoveryFleet.setTask(new RendezvousTask(recoveryFleet, context, DEFAULT_TASK_CALLBACK, haveFleet, Fleet.RANGE, new JoinRendezvousAction()));

            return true;
        }

        return false;
    }

    private boolean checkGuardFleet(Fleet fleet, DefaultFleetComposition fleetComposition, Fleet haveFleet, long supportLimit, AtomicLong granted)
    {
        // Instruction 4 marks guard reinforcements. If they lose their target, resetFleet promotes
        // them to the system's guard (role 3).
        return checkMilitaryFleet(fleet, fleetComposition, haveFleet, supportLimit, 4);
    }

    private boolean checkScoutFleet(Fleet fleet, int aiLevel, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        SolarModel solarModel = fleet.getSolarModel();
        if (solarModel == null) return false;

        // A cached scout that is destroyed or no longer role 7 is dropped and a new one formed.
        // While a scout exists the result is false, so the chain continues.
        Fleet haveFleet = scoutFleetsBySolarModelUID.get(solarModel.getUID());
        if (haveFleet != null && (haveFleet.isDestroyed() || haveFleet.getAIIntegerValue(100, -1L) != 7L)) {
            scoutFleetsBySolarModelUID.remove(solarModel.getUID());
            haveFleet = null;
        }
        if (haveFleet == null) {
            return createScoutFleet(fleet, fleetComposition);
        }

        return false;
    }

    private boolean createScoutFleet(Fleet fleet, DefaultFleetComposition fleetComposition)
    {
        // Scouts need a largest shipyard of at least 100,000 volume.
        if (fleetComposition.getMaxShipyardCapacity() < 100000) return false;

        final List<FleetMember> transfers = new LinkedList<FleetMember>();

        fleet.getConstituents();
        final List<FleetMember> mobileMembers = fleetComposition.getMilitaryMobileMembers();
        Collections.shuffle(mobileMembers);
        // Takes 1 to 3 random military mobile members. The new fleet gets role 7 and the Military
        // designation, then jumps toward the hub's destination or orbits the primary.
        int scouts = 1 + context.getRandomizer().nextInt(3);
        for (FleetMember member : mobileMembers) {
            transfers.add(member);
            if (--scouts <= 0) break;
        }

        if (transfers.size() > 0) {
            String randomFleetName = getRandomScoutFleetName(fleet.getSolarModel(), context.getRandomizer());
            FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), randomFleetName);
            Fleet recoveryFleet = new Fleet(fleetDescriptor);
            recoveryFleet.init(context);
            for (FleetMember member : transfers) {
                member.getDockModel().removeAll();
                member.setFleet(recoveryFleet);
            }

            recoveryFleet.putAIIntegerValue(100, 7L);
            recoveryFleet.spawnFrom(fleet);
            recoveryFleet.setDesignation(Designation.Military);

            String originUID = fleet.getAIStringValue(111);
            if (originUID != null) {
                SolarModel originSystem = context.getGalacticModel().getSolarModelByUID(originUID);
                if (originSystem != null && recoveryFleet.getSolarModel() != originSystem) {
                    moveFleetTo(recoveryFleet, originSystem);
                }
                else {
                    orbitPrimary(recoveryFleet);
                }
            }
            else {
                orbitPrimary(recoveryFleet);
            }


            return true;
        }

        return false;
    }

    private boolean checkRingBasePrimaryFleet(Fleet fleet, int aiLevel, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        // The extraction target rises with aiLevel up to 32; aiLevel 10 keeps building until ten
        // extraction ships exist.
        if (fleetComposition.getMemberTypeCount(EXTRACTION_SHIP_TYPE) < Math.min(aiLevel, 32)) {
            if (buildRandom(fleet, extractionDesigns, fleetComposition, granted)) {
                return true;
            }
        }

        return false;
    }

    private boolean checkFilamentBasePrimaryFleet(Fleet fleet, int aiLevel, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        // Same rule, with the target capped at 12.
        if (fleetComposition.getMemberTypeCount(EXTRACTION_SHIP_TYPE) < Math.min(aiLevel, 12)) {
            if (buildRandom(fleet, extractionDesigns, fleetComposition, granted)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Budget base for every military check: the colony system's AI support divided by 32 while the
     * colony fleet is mobile, or by 8 once it is not; 64,000 gives 2,000 or 8,000. Callers divide
     * again: basic defence uses all of it, general defence a quarter, guards a sixth, interdiction
     * and filament an eighth.
     */
    private long getHomeAISupport()
    {
        if (colonyFleet != null && !colonyFleet.isDestroyed()) {
            SolarModel solarModel = colonyFleet.getSolarModel();
            if (colonyFleet.isMobile()) {
                return solarModel.getAISupport() / 32;
            }
            else {
                return solarModel.getAISupport() / 8;
            }
        }

        return 0;
    }

    private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition fleetComposition, AtomicLong granted)
    {
        // Both forming and reinforcing interdiction use an eighth of home support.
        SolarModel solarModel = fleet.getSolarModel();
        if (solarModel == null) return false;

        Fleet haveFleet = getInterdictionFleet(solarModel);
        if (haveFleet == null) {
            return createInterdictionFleet(fleet, fleetComposition, getHomeAISupport() / 8);
        }

        final long supportLimit = getHomeAISupport() / 8;

        return checkInterdictionFleet(fleet, fleetComposition, haveFleet, supportLimit, granted);
    }

    private boolean createInterdictionFleet(Fleet fleet, DefaultFleetComposition fleetComposition, long supportLimit)
    {
        // Interdiction needs a largest shipyard of at least 500,000 volume; the new fleet gets
        // role 10.
        if (fleetComposition.getMaxShipyardCapacity() < 500000) return false;

        return createMilitaryFleet(fleet, fleetComposition, supportLimit, 10, getRandomInterdictionFleetName(fleet.getSolarModel(), context.getRandomizer()));
    }

    private boolean createMilitaryFleet(Fleet fleet, DefaultFleetComposition fleetComposition, long supportLimit, int instruction, String fleetName)
    {
        final List<FleetMember> transfers = new LinkedList<FleetMember>();

        // The budget is a long, so each double returned by tryObtainMultiple is subtracted and
        // then truncated. A limit of 0 or less leaves no transfers and returns false.
        long goodwill = supportLimit;

        for (MobileHullDesign shipDesign : combatDesigns) {
            if (goodwill <= 0) break;

            int size = 2;
            // Two of each combat design are requested, smallest first. The empty composition means
            // none of the hub's existing members count toward those two.
            goodwill = (long)(goodwill - tryObtainMultiple(shipDesign, size, transfers, new DefaultFleetComposition(), fleet));
        }

        if (transfers.size() > 0) {
            FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), fleetName);
            Fleet recoveryFleet = new Fleet(fleetDescriptor);
            recoveryFleet.init(context);
            for (FleetMember member : transfers) {
                member.getDockModel().removeAll();
                member.setFleet(recoveryFleet);
            }

            recoveryFleet.putAIIntegerValue(100, instruction);
            recoveryFleet.spawnFrom(fleet);

            // The new fleet follows the hub's destination (AI string 111) when that is another
            // system, and otherwise orbits the primary.
            String originUID = fleet.getAIStringValue(111);
            if (originUID != null) {
                SolarModel originSystem = context.getGalacticModel().getSolarModelByUID(originUID);
                if (originSystem != null && recoveryFleet.getSolarModel() != originSystem) {
                    moveFleetTo(recoveryFleet, originSystem);
                }
                else {
                    orbitPrimary(recoveryFleet);
                }
            }
            else {
                orbitPrimary(recoveryFleet);
            }


            return true;
        }

        return false;
    }

    private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition fleetComposition, Fleet haveFleet, long supportLimit, AtomicLong granted)
    {
        return checkMilitaryFleet(fleet, fleetComposition, haveFleet, supportLimit, 11);
    }

    @Override
    protected void checkSystemGuard(SolarModel solarModel)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            Fleet guardFleet = getGuardFleet(solarModel);
            if (guardFleet == null) return;

            // Attaches a RoamerGuardInterceptAI to the live guard once hostile or player fleets
            // are present and it has no active AI yet. An existing AI is kept, and nothing here
            // removes one when the threat leaves.
            ActiveAI existingActiveAI = guardFleet.getActiveAI();

            if (solarModel.hasHostileFleets(faction) || solarModel.hasPlayerFleets()) {
                if (existingActiveAI == null) {
                    RoamerGuardInterceptAI interceptAI = new RoamerGuardInterceptAI(this, context, faction, guardFleet);
                    existingActiveAI = context.getAIManager().addAI(interceptAI);
                    guardFleet.setActiveAI(existingActiveAI);
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    protected void checkSystemTackle(SolarModel solarModel)
    {
    }

    @Override
    protected void checkSystemInterdiction(SolarModel solarModel)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            // The registry is keyed by origin UID, so the registered fleet may be in another
            // system.
            final Fleet interdictionFleet = interdictionFleetsBySolarModelUID.get(solarModel.getUID());
            if (interdictionFleet == null) return;

            // Away from this system, the fleet jumps back only when hostile fleets are present;
            // player fleets alone do not recall it.
            if (interdictionFleet.getSolarModel() != solarModel) {
                if (solarModel.hasHostileFleets(faction)) {
                    interdictionFleet.sacrificeForJump();
                    interdictionFleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                }
            }
            else {
                ActiveAI existingActiveAI = interdictionFleet.getActiveAI();

                // In the system, it gets a RoamerTackleInterceptAI once hostile or player fleets
                // are present and it has no active AI.
                if (solarModel.hasHostileFleets(faction) || solarModel.hasPlayerFleets()) {
                    if (existingActiveAI == null) {
                        RoamerTackleInterceptAI interceptAI = new RoamerTackleInterceptAI(this, context, faction, interdictionFleet);
                        existingActiveAI = context.getAIManager().addAI(interceptAI);
                        interdictionFleet.setActiveAI(existingActiveAI);
                    }
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask task)
    {
        return DEFAULT_TASK_CALLBACK;
    }

    @Override
    public FleetTaskCallback getDefaultTaskCallback(Fleet fleet)
    {
        return DEFAULT_TASK_CALLBACK;
    }

    @Override
    public void factionFleetLeft(Fleet fleet, SolarModel solarModel)
    {
        // The listener stays attached while any fleet of this faction remains in the system.
        if (solarModel.getFactionFleets(faction).size() == 0) {
            solarModel.removeSolarModelListener(aiSolarModelListener);
        }
    }

    @Override
    public void factionFleetArrived(final Fleet fleet, final SolarModel solarModel)
    {
        // Arrival handling runs as a task manager job that takes the lock there, rather than in
        // the caller.
        context.getTaskManager().execute(new Runnable()
        {
            @Override
            public void run()
            {
                final ReentrantLock lock = getLock();
                lock.lock();
                try {
                    factionFleetArrivedImpl(fleet, solarModel);
                }
                finally {
                    lock.unlock();
                }
            }
        });
    }

    private void factionFleetArrivedImpl(Fleet fleet, SolarModel solarModel)
    {
        checkForPlayer(solarModel);
        checkForRemarkable(solarModel);

        Long typeLong = fleet.getAIIntegerValue(100);
        String originUID = fleet.getAIStringValue(109);
        String destinationUID = fleet.getAIStringValue(111);

        // The destination in AI string 111 is cleared only when the arrival system matches it, so
        // passing through other systems leaves it in place.
        if (typeLong != null) {
            switch (typeLong.intValue()) {
                case 21:
                    // The colony hub, on reaching its destination, orbits the outer asteroid
                    // field, or else the primary.
                    if (destinationUID != null && destinationUID.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        orbitFieldOrPrimary(fleet);
                    }

                    solarModel.addSolarModelListener(aiSolarModelListener);
                    break;
                case 15:
                    // A pioneer that reaches its target tries to found a hub there.
                    if (destinationUID != null && destinationUID.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        seed(fleet, solarModel);
                    }
                    break;
                case 8:
                    solarModel.addSolarModelListener(aiSolarModelListener);

                    if (destinationUID != null && destinationUID.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);

                        // An assault fleet reaching its destination either is back at its origin,
                        // where it orbits and re-checks offence, or starts its attack. A system it
                        // is only passing through gets an offence check.
                        if (Objects.equals(originUID, solarModel.getUID())) {
                            orbitPrimary(fleet);
                            checkOffence(solarModel);
                        }
                        else {
                            beginAssault(fleet, solarModel);
                        }
                    }
                    else {
                        checkOffence(solarModel);
                    }

                    break;
                case 24:
                    if (destinationUID != null && destinationUID.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        orbitFilament(fleet);
                    }

                    solarModel.addSolarModelListener(aiSolarModelListener);
                    break;
                case 7:
                    // A scout that reaches its destination takes a random orbit. Every arrival,
                    // destination or not, triggers an offence check.
                    if (destinationUID != null && destinationUID.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        orbitRandom(fleet);
                    }

                    solarModel.addSolarModelListener(aiSolarModelListener);
                    checkOffence(solarModel);
                    break;
            }
        }
    }


    /**
     * Runs when no hub fleet remains. If there are no targets at all, every remaining fleet is
     * destroyed.
     */
    private void allOutAssault()
    {
        AssaultTargets assaultTargets = getAssaultTargets();

        // The fleet list is copied now, because the async job below reads it later.
        final List<Fleet> assaulterFleets = new LinkedList<Fleet>(faction.getFleets());
        if (assaultTargets.size() <= 0) {
            for (Fleet fleet : assaulterFleets) {
                if (!fleet.isDestroyed()) fleet.destroy();
            }
        }
        else {
            context.getAsyncExecutorService().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    SolarModel primarySolarModel = null;

                    // The single target is the first primary target, or the first secondary or
                    // tertiary one if earlier lists are empty.
                    if (assaultTargets.primaryTargets.size() > 0) {
                        primarySolarModel = assaultTargets.primaryTargets.get(0).getSolarModel();
                    }
                    else if (assaultTargets.secondaryTargets.size() > 0) {
                        primarySolarModel = assaultTargets.secondaryTargets.get(0).getSolarModel();
                    }
                    else if (assaultTargets.tertiaryTargets.size() > 0) {
                        primarySolarModel = assaultTargets.tertiaryTargets.get(0).getSolarModel();
                    }
                    else {
                        return;
                    }

                    for (Fleet assaulterFleet : assaulterFleets) {
                        if (assaulterFleet.isDestroyed()) continue;

                        // Each surviving fleet drops its active AI and becomes an assault fleet.
                        // The target is recorded in AI string 111, so factionFleetArrivedImpl
                        // starts the attack on arrival. The jump uses standardRouteConstraint.
                        ActiveAI activeAI = assaulterFleet.getActiveAI();
                        if (activeAI != null) {
                            activeAI.dispose();
                        }

                        assaulterFleet.putAIIntegerValue(100, 8L);
                        assaulterFleet.setName(getRandomAssaultFleetName(assaulterFleet.getSolarModel(), context.getRandomizer()));

                        assaulterFleet.putAIStringValue(111, primarySolarModel.getUID());

                        assaulterFleet.sacrificeForJump();
                        assaulterFleet.generalJump(primarySolarModel, DEFAULT_TASK_CALLBACK, standardRouteConstraint);
                    }
                }
            });
        }
    }

    @Override
    public void factionFleetPostPlayerCombat(SolarModel solarModel, Fleet fleet, Fleet targetFleet, long accommodation)
    {
        // A destroyed scout whose destination system still holds player fleets adds that system to
        // storyline set 3. The route checks, evacuateFleet, the scout tick and updatePlayerOpinion
        // all read that set.
        if (fleet.isDestroyed()) {
            Long typeLong = fleet.getAIIntegerValue(100);
            if (typeLong != null) {
                switch (typeLong.intValue()) {
                    case 7:
                        {
                            String destinationUID = fleet.getAIStringValue(111);
                            if (destinationUID != null) {
                                SolarModel destinationSolarModel = context.getGalacticModel().getSolarModelByUID(destinationUID);
                                if (destinationSolarModel != null && destinationSolarModel.hasPlayerFleets()) {
                                    context.getStoryline().addAIStringSetValue(3, destinationUID);
                                }
                            }
                        }
                        break;
                    // Losing a hub either triggers allOutAssault, when it was the last, or lets
                    // the player armistice check run.
                    case 21:
                        colonyFleet = null;
                        hubFleets.remove(fleet);
                        if (hubFleets.size() == 0) {
                            allOutAssault();
                        }
                        else {
                            checkPlayerArmistice();
                        }
                        break;
                    case 22:
                        hubFleets.remove(fleet);
                        if (hubFleets.size() == 0) {
                            allOutAssault();
                        }
                        else {
                            checkPlayerArmistice();
                        }
                        break;
                }
            }
        }
        else {
            // A fleet that survives is sent back to its resting behaviour.
            resetFleet(fleet);
        }
    }

    @Override
    public void factionFleetPostAICombat(SolarModel solarModel, Fleet fleet, Fleet aiFleet, long accommodation)
    {
        if (!fleet.isDestroyed()) {
            resetFleet(fleet);
        }
    }

    @Override
    protected final void resetFleet(Fleet fleet)
    {
        if (fleet.isDestroyed()) return;

        Long typeLong = fleet.getAIIntegerValue(100);
        if (typeLong != null) {
            switch (typeLong.intValue()) {
                // A guard reinforcement joins the system's guard if one exists. Otherwise it
                // becomes the guard itself: role 3, registered under its current system.
                case 4:
                    {
                        Fleet otherFleet = getGuardFleet(fleet.getSolarModel());
                        if (otherFleet != null) {
                            fleet.setTask(new RendezvousTask(fleet, context, DEFAULT_TASK_CALLBACK, otherFleet, Fleet.RANGE, new JoinRendezvousAction()));
                        }
                        else {
                            fleet.putAIIntegerValue(100, 3L);
                            guardFleetsBySolarModelUID.put(fleet.getSolarModel().getUID(), fleet);
                            orbitPrimary(fleet);
                        }
                    }
                    break;
                // An interdiction reinforcement is treated the same way: it joins the registered
                // interdiction fleet, or becomes role 10 under its current system.
                case 11:
                    {
                        Fleet otherFleet = null;

                        Fleet someFleet = interdictionFleetsBySolarModelUID.get(fleet.getSolarModel().getUID());
                        if (someFleet != null && !someFleet.isDestroyed()) {
                            otherFleet = someFleet;
                        }

                        if (otherFleet != null) {
                            fleet.setTask(new RendezvousTask(fleet, context, DEFAULT_TASK_CALLBACK, otherFleet, Fleet.RANGE, new JoinRendezvousAction()));
                        }
                        else {
                            fleet.putAIIntegerValue(100, 10L);
                            interdictionFleetsBySolarModelUID.put(fleet.getSolarModel().getUID(), fleet);
                            orbitPrimary(fleet);
                        }
                    }
                    break;
                // Hubs keep their position; every other role orbits the primary. A fleet with no
                // role is left alone.
                case 21:
                    break;
                default:
                    orbitPrimary(fleet);
            }
        }
    }

    @Override
    protected int getAssaultFleetMaxSize()
    {
        return 0;
    }

    private final void checkForRemarkable(SolarModel solarModel)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Only systems with remarks and a filament field join faction set 126, the sole source
            // of seeding targets for dispatchSeed. Control and arrival both call this.
            if (!solarModel.hasRemarks()) return;
            if (solarModel.getFilamentField() == null) return;

            faction.addAIStringSetValue(126, solarModel.getUID());
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    protected final void beginAssault(Fleet fleet, SolarModel solarModel)
    {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // At the target, with no hostile fleets left, the assault is reset. Otherwise a
            // DefaultAssaultInterceptAI is attached once.
            if (!solarModel.hasHostileFleets(faction)) {
                resetAssault(fleet);
            }
            else {
                ActiveAI activeAI = fleet.getActiveAI();
                if (activeAI == null) {
                    DefaultAssaultInterceptAI interceptAI = new DefaultAssaultInterceptAI(this, context, faction, fleet);
                    activeAI = context.getAIManager().addAI(interceptAI);
                    fleet.setActiveAI(activeAI);
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public void factionFleetRemoved(Faction aiFaction, Fleet fleet, SolarModel solarModel)
    {
        // A missing role counts as 0, which matches no case.
        Long typeLong = fleet.getAIIntegerValue(100);
        int type = typeLong == null ? 0 : typeLong.intValue();
        switch(type) {
            case 21:
                colonyFleet = null;
                hubFleets.remove(fleet);
                break;
            case 22:
                hubFleets.remove(fleet);
                break;
        }

        // The hub count is re-checked on every removal, not just a hub's, so allOutAssault runs
        // again on each removal while no hub is left.
        if (hubFleets.size() == 0) {
            allOutAssault();
        }
    }

    @Override
    public Set<MobileHullDesign> getShipDesigns()
    {
        return shipDesigns;
    }

    @Override
    public SkillModel createSkillModel()
    {
        return RoamerGroupStaticData.getSkillModel();
    }

    private static final long getRandomModules(long moduleCount, Random randomizer)
    {
        // Returns a value from moduleCount up to but excluding twice it; 6,000 gives 6,000 to
        // 11,999.
        return (long)((double)moduleCount + randomizer.nextDouble() * moduleCount);
    }

    private FleetDesign createColonyFleetDesign()
    {
        // The colony fleet has 74 members: colony and shipyard, 12 extraction, 4 each of the two
        // smallest cargo and passenger hulls, 4 manufacturing, then 16 gunboats, 12 cutters, 8
        // corvettes, and 4 each of frigates, destroyers and cruisers. The typed lists are in
        // creation order, so get(0) and get(1) are the two smallest hulls.
        List<FleetDesignMember> designs = new LinkedList<FleetDesignMember>();
        designs.add(new FleetDesignMember(colonyDesign));
        designs.add(new FleetDesignMember(shipyardDesign));
        for (int i = 0; i < 8; ++i) {
            designs.add(new FleetDesignMember(extractionDesigns.get(0)));
        }
        for (int i = 0; i < 4; ++i) {
            designs.add(new FleetDesignMember(extractionDesigns.get(1)));
        }
        for (int i = 0; i < 2; ++i) {
            designs.add(new FleetDesignMember(cargoDesigns.get(0)));
            designs.add(new FleetDesignMember(cargoDesigns.get(1)));
            designs.add(new FleetDesignMember(passengerDesigns.get(0)));
            designs.add(new FleetDesignMember(passengerDesigns.get(1)));
        }
        for (int i = 0; i < 2; ++i) {
            designs.add(new FleetDesignMember(manufacturingDesigns.get(0)));
            designs.add(new FleetDesignMember(manufacturingDesigns.get(1)));
        }
        for (int i = 0; i < 16; ++i) {
            designs.add(new FleetDesignMember(gunboatDesign));
        }
        for (int i = 0; i < 12; ++i) {
            designs.add(new FleetDesignMember(cutterDesign));
        }
        for (int i = 0; i < 8; ++i) {
            designs.add(new FleetDesignMember(corvetteDesign));
        }
        for (int i = 0; i < 4; ++i) {
            designs.add(new FleetDesignMember(frigateDesign));
        }
        for (int i = 0; i < 4; ++i) {
            designs.add(new FleetDesignMember(destroyerDesign));
        }
        for (int i = 0; i < 4; ++i) {
            designs.add(new FleetDesignMember(cruiserDesign));
        }

        return new FleetDesign(Designation.General, designs);
    }

    private FleetDesign createFilamentFleetDesign()
    {
        // The filament fleet has 14 members: 6 extraction, 4 cargo and 4 manufacturing, taken from
        // the two smallest hulls of each list.
        List<FleetDesignMember> designs = new LinkedList<FleetDesignMember>();
        for (int i = 0; i < 4; ++i) {
            designs.add(new FleetDesignMember(extractionDesigns.get(0)));
        }
        for (int i = 0; i < 2; ++i) {
            designs.add(new FleetDesignMember(extractionDesigns.get(1)));
        }
        for (int i = 0; i < 2; ++i) {
            designs.add(new FleetDesignMember(cargoDesigns.get(0)));
            designs.add(new FleetDesignMember(cargoDesigns.get(1)));
        }
        for (int i = 0; i < 2; ++i) {
            designs.add(new FleetDesignMember(manufacturingDesigns.get(0)));
            designs.add(new FleetDesignMember(manufacturingDesigns.get(1)));
        }

        return new FleetDesign(Designation.Extraction, designs);
    }

    @Override
    public void seed(Volume volume, DiasporaContext context, Faction faction)
    {
        SolarModel solarModel = volume.getSolarModel();

        nameFactory.getSystemName(faction, solarModel);

        OrbitalResourceField filamentField = solarModel.getFilamentField();
        // With a filament field, a role-24 fleet is added first. It is anchored on the field at
        // offset 0 and phase 0, with the field's own period, radius and speed.
        if (filamentField != null) {
            Fleet filamentFleet = createFilamentFleetDesign().create(getRandomFilamentFleetName(solarModel, context.getRandomizer()), faction, nameFactory, context);

            solarModel.addSolarObject(filamentFleet);
            filamentFleet.putAIIntegerValue(100, 24L);

            OrbitalConfiguration orbitalConfiguration = filamentField.getOrbitalConfiguration();
            long offset = 0;
            long period = orbitalConfiguration.getOrbitalPeriod();
            double phase = 0.0;
            double orbitalRadius = orbitalConfiguration.getOrbitalRadius();
            double speed = orbitalConfiguration.getOrbitalSpeed();
            filamentFleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(filamentField, offset, period, phase, orbitalRadius, speed));
        }

        Fleet colonyFleet = createColonyFleetDesign().create(nameFactory.getHubName(faction, solarModel), faction, nameFactory, context);

        solarModel.addSolarObject(colonyFleet);
        // The colony hub gets role 21. establishControlImpl later makes it colonyFleet and starts
        // its ticks.
        colonyFleet.putAIIntegerValue(100, 21L);

        OrbitalResourceField innerField = solarModel.getInnerAsteroidField();
        OrbitalResourceField outerField = solarModel.getOuterAsteroidField();

        // The first anchor found wins and the method returns: a remarkable unlinked rocky planet,
        // then a satellite, then an inner asteroid field with remarks, then any outer asteroid
        // field. Planet and fleet are linked both ways, which makes dispatchSeed and seed skip
        // that body later.
        for (RockyPlanet planet : solarModel.getRockyPlanets()) {
            if (planet.isRemarkable() && planet.getLinkedFleet() == null) {
                colonyFleet.setLinkedPlanet(planet);
                planet.setLinkedFleet(colonyFleet);
                return;
            }
        }

        for (Satellite satellite : solarModel.getSatellites()) {
            if (satellite.isRemarkable() && satellite.getLinkedFleet() == null) {
                colonyFleet.setLinkedPlanet(satellite);
                satellite.setLinkedFleet(colonyFleet);
                return;
            }
        }

        if (innerField != null && innerField.getRemarks().size() > 0) {
            OrbitalConfiguration orbitalConfiguration = innerField.getOrbitalConfiguration();
            long offset = 0;
            long period = orbitalConfiguration.getOrbitalPeriod();
            double phase = 0.0;
            double orbitalRadius = orbitalConfiguration.getOrbitalRadius();
            double speed = orbitalConfiguration.getOrbitalSpeed();
            colonyFleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(innerField, offset, period, phase, orbitalRadius, speed));
            return;
        }

        // With none of these, no anchor is set here.
        if (outerField != null) {
            OrbitalConfiguration orbitalConfiguration = outerField.getOrbitalConfiguration();
            long offset = 0;
            long period = orbitalConfiguration.getOrbitalPeriod();
            double phase = 0.0;
            double orbitalRadius = orbitalConfiguration.getOrbitalRadius();
            double speed = orbitalConfiguration.getOrbitalSpeed();
            colonyFleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(outerField, offset, period, phase, orbitalRadius, speed));
            return;
        }
    }

    @Override
    public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet fleet)
    {
        return null;
    }

    @Override
    public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet fleet)
    {
        return null;
    }

    @Override
    public LightweightBaseTemplate getBaseTemplate(String templateName)
    {
        return RoamerGroupStaticData.getBaseTemplate(templateName);
    }

    @Override
    public MountingList getBaseMountingList(FleetMember member)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Rebuilt on every call, under the lock.
            long volumeLimit = member.getHardpointVolumeLimit();
            int countLimit = member.getHardpointCountLimit();

            MountingList mountings = new MountingList();

            switch (member.getDesignation()) {
                case Manufacturing:
                case Extraction:
                    // Manufacturing and Extraction members get only half the hardpoint volume
                    // limit for weapons.
                    volumeLimit /= 2;
                    break;
            }

            // NovaEmission and AntiMatter are added in pairs. AntiMatter is tried only if
            // NovaEmission was added, because && stops early. The size estimate doubles after each
            // added pair (50, 100, ... 51,200, then capped at 100,000) and drops back to 50 after
            // the cap or after a failure. The loop ends at the fifth failure, when rounds falls
            // below 0.
            int volumeEstimate = 50;
            int rounds = 4;
            while (true) {
                final boolean added = tryAddMounting(mountings, EmplacementType.NovaEmission, volumeEstimate, 4, volumeLimit, countLimit)
                        && tryAddMounting(mountings, EmplacementType.AntiMatter, volumeEstimate, 4, volumeLimit, countLimit);
                if (!added) {
                    if (--rounds < 0) break;
                    volumeEstimate = 50;
                }
                else {
                    if (volumeEstimate >= 100000) {
                        volumeEstimate = 50;
                    }
                    else {
                        volumeEstimate = Math.min(100000, volumeEstimate * 2);
                    }
                }
            }

            return mountings;
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public RouteConstraint getRouteConstraint(Fleet fleet)
    {
        return passiveRouteConstraint;
    }

    @Override
    public MunitionModel getMunitionModel()
    {
        return munitionModel;
    }

    public String getRandomFleetNumber(Random randomizer)
    {
        // The ordinal comes from a number drawn from 1 to 999.
        return NameUtil.getOrdinal(getRandomFleetReportingNumber(randomizer));
    }

    public int getRandomFleetReportingNumber(Random randomizer)
    {
        // nextInt(999) yields 0 to 998, so the result is 1 to 999.
        return 1 + randomizer.nextInt(999);
    }

    public String getRandomInterdictionFleetName(SolarModel solarModel, Random randomizer)
    {
        return getRandomFleetNumber(randomizer) + " " + nameFactory.getSystemName(faction, solarModel) + " Hunters";
    }

    public String getRandomAssaultFleetName(SolarModel solarModel, Random randomizer)
    {
        return getRandomFleetNumber(randomizer) + " " + nameFactory.getSystemName(faction, solarModel) + " Raiders";
    }

    public static char getRandomFleetRouteIdentifier(Random randomizer)
    {
        // Returns a capital letter from A to Z.
        return (char)('A' + randomizer.nextInt(26));
    }

    @Override
    protected void updateTreaties(FactionRelation factionRelation)
    {
    }

    @Override
    public void incTurnover(Faction faction, BigInteger adjustment)
    {
    }

    @Override
    public void incForeignAid(Faction faction, BigInteger adjustment)
    {
    }

    protected final void orbitFieldOrPrimary(Fleet fleet)
    {
        SolarModel solarModel = fleet.getSolarModel();
        // The outer asteroid field wins over the primary; a fleet with no solar model, or a system
        // with neither, is left where it is.
        if (solarModel != null) {
            OrbitalResourceField outerField = solarModel.getOuterAsteroidField();
            Orbitable primary = solarModel.getPrimaryOrbitable();
            if (outerField != null) {
                fleet.orbit(outerField);
            }
            else if (primary != null) {
                fleet.orbit(primary);
            }
        }
    }

    private final void moveFleetTo(final Fleet fleet, final SolarModel bridgeheadSystem)
    {
        if (fleet == null || fleet.isDestroyed() || bridgeheadSystem == null) return;

        // The system being left becomes the last-visited entry (107), and the target becomes the
        // destination (111) that arrival handlers match.
        fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
        fleet.putAIStringValue(111, bridgeheadSystem.getUID());

        fleet.sacrificeForJump();
        fleet.generalJump(bridgeheadSystem, AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
    }

    @Override
    public void evacuateFleet(Fleet fleet)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (fleet.isDestroyed()) return;

            if (!fleet.isJumpCapable()) return;

            // A fleet already bound elsewhere keeps its destination in AI string 111 and heads
            // there.
            String destinationUID = fleet.getAIStringValue(111);
            if (destinationUID != null) {
                SolarModel destinationSystem = context.getGalacticModel().getSolarModelByUID(destinationUID);
                if (destinationSystem != null) {
                    if (fleet.getSolarModel() != destinationSystem) {
                        fleet.sacrificeForJump();
                        fleet.generalJump(destinationSystem, AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                        return;
                    }
                }
            }

            // Otherwise it flees to a random adjacent system whose proportional distance from the
            // centre is between 0.85 and 1.0. While this faction is hostile to the player, systems
            // in storyline set 3 are excluded.
            ArrayList<SolarModel> systems = new ArrayList<SolarModel>(fleet.getSolarModel().getAIAdjacentModels());
            Set<String> sensitiveUIDs = context.getStoryline().getAIStringSetValues(3);

            Iterator<SolarModel> iterator = systems.iterator();
            while (iterator.hasNext()) {
                SolarModel system = iterator.next();

                double distance = system.getProportionalDistanceFromCentre();
                if (distance < 0.85 || distance > 1.0) {
                    iterator.remove();
                    continue;
                }

                if (faction.isHostileTowardsPlayer()) {
                    if (sensitiveUIDs.contains(system.getUID())) {
                        iterator.remove();
                    }
                }
            }

            if (systems.size() > 0) {
                SolarModel solarModel = systems.get(context.getRandomizer().nextInt(systems.size()));

                fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                fleet.putAIStringValue(111, solarModel.getUID());

                // This escape uses transfuseJump, which takes no route constraint.
                fleet.sacrificeForJump();
                fleet.transfuseJump(solarModel, AbstractClassicFactionController.DEFAULT_TASK_CALLBACK);
            }
            else {
                // With no candidate, the fleet returns to its origin system (AI string 109). If it
                // has no origin it takes a random local orbit, and if it is already home it stays.
                SolarModel myStarSystem = getHomeSystem(fleet);

                if (myStarSystem == null) {
                    orbitRandom(fleet);
                }
                else {
                    if (fleet.getSolarModel() != myStarSystem) {
                        fleet.putAIStringValue(111, myStarSystem.getUID());

                        fleet.sacrificeForJump();
                        fleet.generalJump(myStarSystem, AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                    }
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public final Fleet getGuardFleet(SolarModel solarModel)
    {
        // A stale entry is evicted when read: a destroyed fleet, or one whose role is no longer 3,
        // is removed and null returned.
        Fleet fleet = guardFleetsBySolarModelUID.get(solarModel.getUID());
        if (fleet == null) return null;

        Long typeLong = fleet.getAIIntegerValue(100);
        if (fleet.isDestroyed() || typeLong == null || typeLong.intValue() != 3) {
            guardFleetsBySolarModelUID.remove(solarModel.getUID());
            return null;
        }

        return fleet;
    }

    @Override
    public final Fleet getInterdictionFleet(SolarModel solarModel)
    {
        // Same eviction, for role 10.
        Fleet fleet = interdictionFleetsBySolarModelUID.get(solarModel.getUID());
        if (fleet == null) return null;

        Long typeLong = fleet.getAIIntegerValue(100);
        if (fleet.isDestroyed() || typeLong == null || typeLong.intValue() != 10) {
            interdictionFleetsBySolarModelUID.remove(solarModel.getUID());
            return null;
        }

        return fleet;
    }

    public final Fleet getFilamentFleet(SolarModel solarModel)
    {
        // Same eviction, for role 24.
        Fleet fleet = filamentFleetsBySolarModelUID.get(solarModel.getUID());
        if (fleet == null) return null;

        Long typeLong = fleet.getAIIntegerValue(100);
        if (fleet.isDestroyed() || typeLong == null || typeLong.intValue() != 24) {
            filamentFleetsBySolarModelUID.remove(solarModel.getUID());
            return null;
        }

        return fleet;
    }

    @Override
    public Fleet getPrimarySovereignFleet(SolarModel solarModel)
    {
        // Returns the first hub of either kind in the system.
        for (Fleet otherFleet : solarModel.getFactionFleets(faction)) {
            Long typeLong = otherFleet.getAIIntegerValue(100);
            if (typeLong != null) {
                switch (typeLong.intValue()) {
                    case 21:
                    case 22:
                        return otherFleet;
                }
            }
        }

        return null;
    }

    @Override
    protected void beginHostilities(Faction otherFaction)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            // The systems are collected under the lock; the checks run later as a task manager
            // job, which takes the lock itself inside each check.
            final Set<SolarModel> solarModels = new HashSet<SolarModel>();
            for ( Fleet fleet : faction.getFleetsList() ) {
                if (fleet.getSolarModel() != null) {
                    solarModels.add(fleet.getSolarModel());
                }
            }

            context.getTaskManager().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    for (SolarModel solarModel : solarModels) {

                        checkOffence(solarModel);

                        checkSystemGuard(solarModel);
                        checkSystemInterdiction(solarModel);
                    }
                }
            });
        }
        finally {
            lock.unlock();
        }
    }

    private double getMobilePlayerThreat(SolarModel solarModel)
    {
        // Sums the threat of mobile player fleets only; 0 when none are present.
        if (!solarModel.hasPlayerFleets()) return 0;

        double threatSize = 0;

        for (Fleet playerFleet : solarModel.getPlayerFleets()) {
            if (playerFleet.isMobile()) {
                threatSize += playerFleet.getThreat();
            }
        }

        return threatSize;
    }

    /**
     * Per-hub build timer. It handles refugee cargo on the colony hub, works out this tick's build
     * allowance, and runs the construction checks in priority order until one reports
     * construction.
     */
    private final class FleetShipyardTick implements Runnable
    {
        private final Fleet fleet;
        private final int controlSN;

        public FleetShipyardTick(Fleet fleet)
        {
            this.fleet = fleet;
            controlSN = fleet.getControlSN();
        }

        private long randomAmount(long amount)
        {
            // Returns a value from 0 up to but excluding amount.
            return (long)(context.getRandomizer().nextDouble() * amount);
        }

        @Override
        public void run()
        {
            final ReentrantLock lock = getLock();
            lock.lock();
            try {
                // These returns end the chain for good, because rescheduling sits at the end of
                // the try body rather than in finally.
                if (fleet.isDestroyed()) return;
                if (fleet.getControlSN() != controlSN) return;

                if (fleet.getSolarModel() == null) return;

                if (fleet.getAIIntegerValue(100, -1L) == 21L) {
                    long maximumCapacity = fleet.getFreightStore().getCapacity();
                    int military = faction.getHostileMajorFactionCount();
                    // While any major faction is hostile and no refugee total is stored, a total
                    // is set: a tenth of accommodation plus a random share of up to half. 10,000
                    // accommodation gives 1,000 to 5,999.
                    if (military > 0 && fleet.getAIIntegerValue(130) == null) {
                        long accommodation = fleet.getTotalAccommodation();
                        long refugees = (accommodation / 10) + (long)(context.getRandomizer().nextDouble() * (accommodation / 2));
                        fleet.putAIIntegerValue(130, refugees);
                    }

                    long refugees = fleet.getAIIntegerValue(130, 0L);

                    boolean refugeeMode = fleet.getFreightStore().getLimits() == LIMITS_REFUGEES;
                    if (refugees > 0) {
                        if (!refugeeMode) {
                            fleet.getFreightStore().setLimits(LIMITS_REFUGEES);
                        }

                        // Each tick dumps 1 to about a five-thousandth of capacity (1 to 200 for
                        // 1,000,000), then adds 1 up to the stored total. Any excess the store
                        // rejects lowers the total: 3,000 with 500 rejected becomes 2,500.
                        fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1 + randomAmount(maximumCapacity / 5000));

                        long amount = 1 + randomAmount(refugees);
                        long authInExcess = fleet.getFreightStore().addUpdate(new FreightItem(FreightType.LIVE_REFUGEES, amount));
                        if (authInExcess > 0) {
                            fleet.putAIIntegerValue(130, refugees - authInExcess);
                        }

                    }
                    else if (refugeeMode) {
                        fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1 + randomAmount(maximumCapacity / 5000));

                        long stored = fleet.getFreightStore().getLoad(FreightType.LIVE_REFUGEES);
                        if (stored == 0) {
                            fleet.getFreightStore().setLimits(LIMITS);
                        }
                    }
                }

                fleet.getFleetComposition(shipyardFleetComposition);

                // Building needs some shipyard capacity and more than 10,000 free freight
                // capacity; otherwise the saved allowance in AI field 103 is left unchanged.
                if (shipyardFleetComposition.getTotalShipyardCapacity() > 0 && fleet.getFreightStore().getAvailableCapacity() > 10000) {
                    Long nextConstructionLong = fleet.getAIIntegerValue(103);
                    long nextConstruction = nextConstructionLong == null ? 0 : nextConstructionLong.longValue();

                    // The allowance grows by 1 plus the build-rate share of itself. With rate 0.5,
                    // 0 becomes 1, and 100 becomes 151. It is capped at a thirtieth of total
                    // capacity.
                    nextConstruction += (long)(1.0 + ((double)nextConstruction) * context.getSettingsManager().getBuildRate());

                    final long shipyardConstructionLimit = shipyardFleetComposition.getTotalShipyardCapacity() / 30;
                    if (nextConstruction > shipyardConstructionLimit) {
                        nextConstruction = shipyardConstructionLimit;
                    }

                    // The checks share this counter, which tryBuildMember is given as the granted
                    // amount.
                    AtomicLong capacity = new AtomicLong(nextConstruction);

                    boolean construction = false;

                    Long typeLong = fleet.getAIIntegerValue(100);
                    if (typeLong != null) {
                        // The first check that reports construction stops the chain. Parked builds
                        // come first, then filament, basic defence, civilian ships, scouts,
                        // guards, interdiction and general defence.
                        final int level = getFleetScale(fleet);

                        switch (typeLong.intValue()) {
                            case 21:
                            case 22:
                                if (!construction) {
                                    construction |= checkExistingBuild(fleet, level, shipyardFleetComposition, capacity);
                                }

                                if (!construction) {
                                    construction |= checkFilamentFleet(fleet, level, shipyardFleetComposition, capacity);
                                }

                                if (!construction) {
                                    construction |= checkBaseBasicDefenceFleet(fleet, shipyardFleetComposition, capacity);
                                }

                                if (!construction) {
                                    construction |= checkGeneralAncillaryFleet(fleet, level, shipyardFleetComposition, capacity);
                                }

                                if (!construction) {
                                    construction |= checkScoutFleet(fleet, level, shipyardFleetComposition, capacity);
                                }

                                if (!construction) {
                                    construction |= checkGuardFleet(fleet, shipyardFleetComposition, capacity);
                                }

                                if (!construction) {
                                    construction |= checkInterdictionFleet(fleet, shipyardFleetComposition, capacity);
                                }

                                if (!construction) {
                                    construction |= checkBaseDefenceFleet(fleet, shipyardFleetComposition, capacity);
                                }

                                break;
                        }
                    }

                    // A tick with no construction resets the allowance to 0, so accrual starts
                    // over.
                    if (!construction) {
                        capacity.set(0);
                    }

                    fleet.putAIIntegerValue(103, capacity.get());
                }

                // The next deadline is saved in AI field 102, so scheduleShipyard resumes it after
                // a reload.
                long nextShipyardTickTime = context.getClock().getTimeInMillans() + getShipyardTickDurationMillans();
                fleet.putAIIntegerValue(102, nextShipyardTickTime);
                context.getTaskManager().scheduleAbsolute(this, nextShipyardTickTime);
            }
            finally {
                lock.unlock();
            }
        }
    }

    /**
     * Scout timer that roams adjacent rim systems. It does not take the lock.
     */
    private final class FleetScoutTick implements Runnable
    {
        private final Fleet fleet;
        private final int controlSN;

        public FleetScoutTick(Fleet fleet)
        {
            this.fleet = fleet;
            controlSN = fleet.getControlSN();
        }

        @Override
        public void run()
        {
            // Returns before try end the chain; returns inside try still reschedule through
            // finally.
            if (fleet.isDestroyed()) return;
            if (fleet.getControlSN() != controlSN) return;

            try {
                // A fleet already travelling to a recorded destination is left alone this tick.
                if (fleet.getAIStringValue(111) != null && fleet.hasActiveTravelTask()) {
                    return;
                }

                Long endTime = fleet.getAIIntegerValue(108);
                // Once the endurance time in AI field 108 passes, the field is cleared and the
                // scout heads back to its origin. If it is already there, it simply stays this
                // tick.
                if (endTime != null && context.getClock().getTimeInMillans() > endTime) {
                    fleet.removeAIIntegerValue(108);

                    String originUID = fleet.getAIStringValue(109);
                    if (originUID != null) {
                        SolarModel originSystem = context.getGalacticModel().getSolarModelByUID(originUID);
                        if (originSystem != null) {
                            if (fleet.getSolarModel() == originSystem) {
                                return;
                            }

                            fleet.putAIStringValue(111, originSystem.getUID());
                            fleet.sacrificeForJump();
                            fleet.generalJump(originSystem, AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                            return;
                        }
                    }
                }

                // With 20% odds the scout stays and takes a random local orbit.
                if (context.getRandomizer().nextInt(100) < 20) {
                    orbitRandom(fleet);
                }
                else {
                    // Candidates are adjacent systems with proportional distance 0.85 to 1.0.
                    // Systems in storyline set 3 are dropped while this faction is hostile to the
                    // player, as are systems held by another non-player faction hostile to this
                    // one.
                    ArrayList<SolarModel> systems = new ArrayList<SolarModel>(fleet.getSolarModel().getAIAdjacentModels());
                    Set<String> sensitiveUIDs = context.getStoryline().getAIStringSetValues(3);

                    Iterator<SolarModel> iterator = systems.iterator();
                    while (iterator.hasNext()) {
                        SolarModel system = iterator.next();

                        double distance = system.getProportionalDistanceFromCentre();
                        if (distance < 0.85 || distance > 1.0) {
                            iterator.remove();
                            continue;
                        }

                        if (faction.isHostileTowardsPlayer()) {
                            if (sensitiveUIDs.contains(system.getUID())) {
                                iterator.remove();
                                continue;
                            }
                        }

                        for (Faction adjacentFaction : system.getOccupyingFactions()) {
                            if (adjacentFaction != faction && !adjacentFaction.isPlayerFaction()) {
                                if (adjacentFaction.isHostileTowards(faction)) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }

                    String lastVisited = fleet.getAIStringValue(107);
                    // The last-visited system is skipped only when another choice remains, so a
                    // dead end still lets the scout go back.
                    if (lastVisited != null && systems.size() > 1) {
                        SolarModel lastVisitedSolarModel = context.getGalacticModel().getSolarModelByUID(lastVisited);
                        if (lastVisitedSolarModel != null) systems.remove(lastVisitedSolarModel);
                    }

                    if (systems.size() > 0) {
                        SolarModel solarModel = systems.get(context.getRandomizer().nextInt(systems.size()));

                        fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                        fleet.putAIStringValue(111, solarModel.getUID());

                        fleet.sacrificeForJump();
                        fleet.generalJump(solarModel, AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);

                        // Endurance starts on the first trip after being cleared: now plus
                        // 34,359,738,368 millans.
                        if (endTime == null) {
                            fleet.putAIIntegerValue(108, context.getClock().getTimeInMillans() + SCOUT_ENDURANCE_MILLANS);
                        }
                    }
                    else {
                        orbitRandom(fleet);
                    }
                }
            }
            finally {
                long nextScoutTick = context.getClock().getTimeInMillans() + getScoutTickDurationMillans();
                fleet.putAIIntegerValue(105, nextScoutTick);
                context.getTaskManager().scheduleAbsolute(this, nextScoutTick);
            }
        }

    }

    public LightweightBaseFleetMember addManufacturingStationFleetMember(DiasporaContext context, Fleet fleet, long number)
    {
        // The station is made from STATION_BELT_TEMPLATE with the given count, and uses this
        // controller's skill model. It is initialised, attached to the fleet, and then recovered,
        // in that order.
        LightweightBaseFleetMember fleetMember = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(), number, RoamerGroupStaticData.STATION_BELT_TEMPLATE, createSkillModel());
        fleetMember.init(context);
        fleetMember.setFleet(fleet);
        fleetMember.recover();

        return fleetMember;
    }

    private SolarModel getHomeSystem(Fleet fleet)
    {
        // Returns null when the fleet has no origin recorded.
        String originUID = fleet.getAIStringValue(109);
        if (originUID != null) {
            return context.getGalacticModel().getSolarModelByUID(originUID);
        }

        return null;
    }

    private void scheduleSeed(Fleet fleet)
    {
        final long time;

        // Resumes from AI field 112 if set, and otherwise draws a fresh seed interval and saves
        // it.
        final Long existingTime = fleet.getAIIntegerValue(112);
        if (existingTime == null) {
            time = context.getClock().getTimeInMillans() + getSeedTickDurationMillans();
            fleet.putAIIntegerValue(112, time);
        }
        else {
            time = existingTime;
        }

        context.getTaskManager().scheduleAbsolute(new FleetSeedTick(fleet), time);
    }

    /**
     * Seeding timer for hubs. dispatchSeed takes the lock; the tick itself only checks the serial
     * and reschedules.
     */
    private final class FleetSeedTick implements Runnable
    {
        private final Fleet fleet;
        private final int controlSN;

        public FleetSeedTick(Fleet fleet)
        {
            this.fleet = fleet;
            controlSN = fleet.getControlSN();
        }

        @Override
        public void run()
        {
            if (fleet.isDestroyed()) return;
            if (fleet.getControlSN() != controlSN) return;

            try {
                dispatchSeed(fleet);
            }
            finally {
                long nextSeedTick = context.getClock().getTimeInMillans() + getSeedTickDurationMillans();
                fleet.putAIIntegerValue(112, nextSeedTick);
                context.getTaskManager().scheduleAbsolute(this, nextSeedTick);
            }
        }

    }

    /**
     * Moves cargo ships between this faction's fleets, but only in the system the player is
     * currently watching.
     */
    private final class FactionTrafficTick implements Runnable
    {
        public FactionTrafficTick()
        {
        }

        @Override
        public void run()
        {
            final ReentrantLock lock = getLock();
            lock.lock();
            try {
                // watchedSystem is set by the AI solar model listener's watchStateChanged.
                SolarModel solarModel = watchedSystem;
                if (solarModel == null) return;

                final List<Fleet> constraintFleets = new LinkedList<Fleet>();

                // Role 12 is included as a source or destination alongside hubs and filament
                // fleets.
                for (Fleet fleet : solarModel.getFactionFleets(faction)) {
                    Long typeLong = fleet.getAIIntegerValue(100);
                    if (typeLong != null) {
                        switch (typeLong.intValue()) {
                            case 12:
                            case 21:
                            case 22:
                            case 24:
                                constraintFleets.add(fleet);
                                break;
                        }
                    }
                }

                if (constraintFleets.size() > 1) {
                    // The source is removed before the destination is drawn, so the two always
                    // differ. With three candidates the destination comes from the remaining two.
                    Fleet source = constraintFleets.remove(context.getRandomizer().nextInt(constraintFleets.size()));
                    Fleet destination = constraintFleets.get(context.getRandomizer().nextInt(constraintFleets.size()));

                    LinkedList<FleetMember> members = new LinkedList<FleetMember>();
                    // Only mobile Cargo members with positive acceleration can be sent.
                    for (FleetMember member : source.getConstituents()) {
                        if (!member.isMobile()) continue;
                        if (member.getAcceleration() <= 0) continue;

                        switch (member.getDesignation()) {
                            case Cargo:
                                members.add(member);
                                break;
                            default:
                                break;
                        }
                    }

                    Collections.shuffle(members);

                    final List<FleetMember> transport = new LinkedList<FleetMember>();

                    // Sends 1 or 2 of them, or fewer if fewer are eligible.
                    int count = Math.min(members.size(), 1 + context.getRandomizer().nextInt(2));

                    for (int i = 0; i < count; ++i) {
                        transport.add(members.removeFirst());
                    }

                    if (transport.size() > 0) {
                        String randomFleetName = nameFactory.getSystemName(faction, solarModel) + " Filament Transport";
                        FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), randomFleetName);
                        Fleet filamentFleet = new Fleet(fleetDescriptor);
                        filamentFleet.init(context);

                        for (FleetMember member : transport) {
                            member.getDockModel().removeAll();
                            member.setFleet(filamentFleet);
                        }

                        // The transport gets role 28 and the Cargo designation, then rendezvouses
                        // with and joins the destination.
                        filamentFleet.putAIIntegerValue(100, 28L);

                        filamentFleet.spawnFrom(source);
                        filamentFleet.setDesignation(Designation.Cargo);

                        filamentFleet.rendezvous(destination, new JoinRendezvousAction(), AbstractClassicFactionController.DEFAULT_TASK_CALLBACK);
                    }
                }
            }
            finally {
                // Unlocks before rescheduling. This runs even when no system is watched, so the
                // chain never stops.
                lock.unlock();
                long nextTickTime = context.getClock().getTimeInMillans() + getLocalTrafficTickDurationMillans();
                context.getTaskManager().scheduleAbsolute(this, nextTickTime);
            }
        }

    }

    public void dispatchSeed(Fleet fleet)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            SolarModel fleetSolarModel = fleet.getSolarModel();
            if (fleet.isDestroyed() || fleetSolarModel == null) return;

            Set<SolarModel> possibleSystems = new HashSet<SolarModel>();
            // Candidates come only from faction set 126, filled by checkForRemarkable; UIDs that
            // no longer resolve are skipped.
            for (String systemUID : faction.getAIStringSetValues(126)) {
                SolarModel system = context.getGalacticModel().getSolarModelByUID(systemUID);
                if (system != null) possibleSystems.add(system);
            }

            LinkedList<SolarModel> realSystems = new LinkedList<SolarModel>();

            for (SolarModel system : possibleSystems) {
                // Systems held by anyone else are skipped. While this faction is hostile to the
                // player, so is any system with a nonzero desired threat.
                if (isNonPlayerOccupied(system)) continue;
                if (isOtherRoamerOccupied(system)) continue;
                if (isPlayerOccupied(system)) continue;

                if (faction.isPlayerHostile()) {
                    double systemThreat = getDesiredThreat(system);
                    if (systemThreat != 0) continue;
                }

                // An asteroid or filament field with remarks counts as a site unless some fleet
                // already orbits it.
                Set<OrbitalResourceField> systemFields = new HashSet<OrbitalResourceField>();

                OrbitalResourceField filamentField = system.getFilamentField();
                if (filamentField != null && filamentField.getRemarks().size() > 0) systemFields.add(filamentField);

                OrbitalResourceField innerAsteroidField = system.getInnerAsteroidField();
                if (innerAsteroidField != null && innerAsteroidField.getRemarks().size() > 0) systemFields.add(innerAsteroidField);

                OrbitalResourceField outerAsteroidField = system.getOuterAsteroidField();
                if (outerAsteroidField != null && outerAsteroidField.getRemarks().size() > 0) systemFields.add(outerAsteroidField);

                for (Fleet squattingFleet : system.getFleets()) {
                    OrbitalResourceField orbitalResourceField = squattingFleet.getOrbitingResourceField();
                    if (orbitalResourceField != null) systemFields.remove(orbitalResourceField);
                }

                if (systemFields.size() > 0) {
                    realSystems.add(system);
                }


                // Each unlinked remarkable planet or satellite adds the system again. Systems with
                // more open sites therefore appear more often in the shuffled list and are more
                // likely to be picked.
                for (RockyPlanet rockyPlanet : system.getRockyPlanets()) {
                    if (rockyPlanet.isRemarkable() && rockyPlanet.getLinkedFleet() == null) {
                        realSystems.add(system);
                    }
                }

                for (Satellite satellite : system.getSatellites()) {
                    if (satellite.isRemarkable() && satellite.getLinkedFleet() == null) {
                        realSystems.add(system);
                    }
                }
            }

            if (realSystems.size() > 0) {
                Collections.shuffle(realSystems);

                SolarModel targetSystem = realSystems.getFirst();

                // An idle pioneer near the hub is reused first. Only when there is none is a new
                // one split off, and that can fail and return null.
                Fleet outfittingFleet = getNearestIdleSeedFleet(fleetSolarModel);

                if (outfittingFleet == null) {
                    outfittingFleet = createSeedFleet(fleet);
                }

                if (outfittingFleet != null) {
                    // The pioneer's current system becomes its origin, which seed() jumps back to
                    // when founding fails.
                    outfittingFleet.putAIStringValue(109, outfittingFleet.getSolarModel().getUID());

                    if (targetSystem == outfittingFleet.getSolarModel()) {
                        seed(outfittingFleet, outfittingFleet.getSolarModel());
                    }
                    else {
                        outfittingFleet.putAIStringValue(111, targetSystem.getUID());

                        outfittingFleet.sacrificeForJump();
                        outfittingFleet.generalJump(targetSystem, AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                    }
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    private Fleet createSeedFleet(Fleet fleet)
    {
        // Wants 6 extraction ships, one each of cargo, passenger, manufacturing and shipyard, 2 to
        // 5 gunboats, 2 to 4 cutters and 1 or 2 corvettes, all mobile and taken from a shuffled
        // copy of the hub's members.
        int assignedExtraction = 6;
        int assignedCargo = 1;
        int assignedPassenger = 1;
        int assignedIndustry = 1;
        int assignedShipyards = 1;
        int assignedGunboats = 2 + context.getRandomizer().nextInt(4);
        int assignedCutters = 2 + context.getRandomizer().nextInt(3);
        int assignedCorvettes = 1 + context.getRandomizer().nextInt(2);

        List<FleetMember> assigned = new LinkedList<FleetMember>();

        List<FleetMember> randomizedMembers = new LinkedList<FleetMember>(fleet.getConstituents());
        Collections.shuffle(randomizedMembers);

        for (FleetMember member : randomizedMembers) {
            if (member.isMobile()) {
                if (member.getType().equals(GUNBOAT_TYPE) && assignedGunboats > 0) {
                    assigned.add(member);
                    --assignedGunboats;
                }
                if (member.getType().equals(CUTTER_TYPE) && assignedCutters > 0) {
                    assigned.add(member);
                    --assignedCutters;
                }
                if (member.getType().equals(CORVETTE_TYPE) && assignedCorvettes > 0) {
                    assigned.add(member);
                    --assignedCorvettes;
                }
                if (member.getType().equals(CARGO_SHIP_TYPE) && assignedCargo > 0) {
                    assigned.add(member);
                    --assignedCargo;
                }
                if (member.getType().equals(PASSENGER_SHIP_TYPE) && assignedPassenger > 0) {
                    assigned.add(member);
                    --assignedPassenger;
                }
                if (member.getType().equals(EXTRACTION_SHIP_TYPE) && assignedExtraction > 0) {
                    assigned.add(member);
                    --assignedExtraction;
                }
                if (member.getType().equals(MANUFACTURING_SHIP_TYPE) && assignedIndustry > 0) {
                    assigned.add(member);
                    --assignedIndustry;
                }
                if (member.getType().equals(SHIPYARD_TYPE) && assignedShipyards > 0) {
                    assigned.add(member);
                    --assignedShipyards;
                }
            }
        }

        // The four single-ship quotas must all be met, or nothing is split off. Extraction and
        // combat quotas may fall short.
        if (assignedIndustry != 0 || assignedShipyards != 0 || assignedCargo != 0 || assignedPassenger != 0) {
            return null;
        }

        String randomFleetName = getRandomPioneerFleetName(fleet.getSolarModel(), context.getRandomizer());
        FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), randomFleetName);
        Fleet recoveryFleet = new Fleet(fleetDescriptor);
        recoveryFleet.init(context);
        for (FleetMember member : assigned) {
            member.getDockModel().removeAll();
            member.setFleet(recoveryFleet);
        }

        recoveryFleet.putAIIntegerValue(100, 15L);
        recoveryFleet.spawnFrom(fleet);
        recoveryFleet.setDesignation(Designation.General);

        // The new pioneer gets role 15 and the General designation, and orbits the primary until
        // dispatchSeed sends it.
        orbitPrimary(recoveryFleet);

        return recoveryFleet;
    }

    private void seed(Fleet fleet, SolarModel solarModel)
    {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            // If the target became occupied, the pioneer jumps back to its origin without
            // founding.
            if (isNonPlayerOccupied(solarModel) || isOtherRoamerOccupied(solarModel) || isPlayerOccupied(solarModel)) {
                String destinationUID = fleet.getAIStringValue(109);
                if (destinationUID != null) {
                    SolarModel destinationSystem = context.getGalacticModel().getSolarModelByUID(destinationUID);
                    if (destinationSystem != null) {
                        fleet.generalJump(destinationSystem, AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                    }
                }

                return;
            }

            Set<OrbitalResourceField> systemFields = new HashSet<OrbitalResourceField>();

            OrbitalResourceField innerAsteroidField = solarModel.getInnerAsteroidField();
            if (innerAsteroidField != null && innerAsteroidField.getRemarks().size() > 0) systemFields.add(innerAsteroidField);

            OrbitalResourceField outerAsteroidField = solarModel.getOuterAsteroidField();
            if (outerAsteroidField != null && outerAsteroidField.getRemarks().size() > 0) systemFields.add(outerAsteroidField);

            boolean homeStarOccupied = false;

            OrbitalResourceField filamentField = solarModel.getFilamentField();

            // Orbited fields are removed from the candidates. homeStarOccupied notes whether any
            // fleet's orbited field equals the filament field. When there is no filament field, a
            // fleet orbiting nothing also matches, but the last branch requires a filament field
            // anyway.
            for (Fleet squattingFleet : solarModel.getFleets()) {
                OrbitalResourceField orbitalResourceField = squattingFleet.getOrbitingResourceField();
                if (orbitalResourceField != null) systemFields.remove(orbitalResourceField);

                if (orbitalResourceField == filamentField) {
                    homeStarOccupied = true;
                }
            }

            // An open asteroid field with remarks is preferred; which one comes from HashSet
            // iteration order.
            if (systemFields.size() > 0) {
                OrbitalResourceField anyField = systemFields.iterator().next();

                fleet.setName(nameFactory.getHubName(faction, solarModel));
                // The role is set to 22 before establishControl, so establishControlImpl starts
                // this new hub's seed and shipyard ticks.
                fleet.putAIIntegerValue(100, 22L);
                fleet.putAIStringValue(109, solarModel.getUID());
                fleet.setDesignation(Designation.General);

                fleet.orbit(anyField);

                establishControl(fleet);
                return;
            }


            // Next choice: land on an unlinked remarkable rocky planet, then on a satellite.
            for (RockyPlanet rockyPlanet : solarModel.getRockyPlanets()) {
                if (rockyPlanet.isRemarkable() && rockyPlanet.getLinkedFleet() == null) {
                    fleet.setName(nameFactory.getHubName(faction, solarModel));
                    fleet.putAIIntegerValue(100, 22L);
                    fleet.putAIStringValue(109, solarModel.getUID());
                    fleet.planetaryLanding(rockyPlanet);

                    establishControl(fleet);
                    fleet.setDesignation(Designation.General);
                    return;
                }
            }

            for (Satellite satellite : solarModel.getSatellites()) {
                if (satellite.isRemarkable() && satellite.getLinkedFleet() == null) {
                    fleet.setName(nameFactory.getHubName(faction, solarModel));
                    fleet.putAIIntegerValue(100, 22L);
                    fleet.putAIStringValue(109, solarModel.getUID());
                    fleet.planetaryLanding(satellite);

                    establishControl(fleet);
                    fleet.setDesignation(Designation.General);
                    return;
                }
            }

            // Last choice: the outer asteroid field, even when it lacks remarks or is orbited,
            // provided the filament field has remarks and no fleet orbits it.
            if (outerAsteroidField != null && filamentField != null && filamentField.getRemarks().size() > 0 && !homeStarOccupied) {
                fleet.setName(nameFactory.getHubName(faction, solarModel));
                fleet.putAIIntegerValue(100, 22L);
                fleet.putAIStringValue(109, solarModel.getUID());

                fleet.orbit(outerAsteroidField);

                establishControl(fleet);
                fleet.setDesignation(Designation.General);
                return;
            }

            // With no site, the pioneer heads back to its origin.
            String destinationUID = fleet.getAIStringValue(109);
            if (destinationUID != null) {
                SolarModel destinationSystem = context.getGalacticModel().getSolarModelByUID(destinationUID);
                if (destinationSystem != null) {
                    fleet.generalJump(destinationSystem, AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                }
            }
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    protected void updatePlayerOpinion(FactionRelation relation, int oldOpinion, int newOpinion)
    {
        // Opinion changes can bring war only while it is falling, the relation is not yet hostile,
        // and storyline set 3 is not empty.
        final Set<String> sensitiveSystems = context.getStoryline().getAIStringSetValues(3);

        if (oldOpinion > newOpinion && !relation.isHostile() && sensitiveSystems.size() > 0) {
            context.getTaskManager().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // The chance is (−60 − opinion) × 5 percent: −70 gives 50, −80 or lower gives
                    // 100 or more, and −60 or above never triggers.
                    int attackChance = (-60 - newOpinion) * 5;
                    if (context.getRandomizer().nextInt(100) < attackChance) {
                        declareWarOnPlayer();
                    }
                }
            });
        }
    }

    protected boolean isOtherRoamerOccupied(SolarModel solarModel)
    {
        for (Fleet fleet : solarModel.getFleets()) {
            // Only hubs (roles 21 and 22) of another Roamer-group faction count as occupation.
            if (fleet.getFaction() != faction && fleet.getFaction().getGroup() == Group.Roamer) {
                Long typeLong = fleet.getAIIntegerValue(100);
                if (typeLong != null) {
                    switch (typeLong.intValue()) {
                        case 21:
                        case 22:
                            return true;
                    }
                }
            }
        }

        return false;
    }

    public SolarModel getHome()
    {
        // Null when the colony hub is gone or destroyed.
        if (colonyFleet != null && !colonyFleet.isDestroyed()) return colonyFleet.getSolarModel();

        return null;
    }

    @Override
    public boolean isSovereign(Fleet fleet)
    {
        Long typeLong = fleet.getAIIntegerValue(100);
        if (typeLong != null) {
            // Only a hub that is anchored to a linked planet or an orbited resource field counts
            // as sovereign.
            if (fleet.getLinkedPlanet() != null || fleet.getOrbitingResourceField() != null) {
                switch (typeLong.intValue()) {
                    case 21:
                    case 22:
                        return true;
                }
            }
        }

        return false;
    }

    @Override
    protected SolarModelListener getAISolarModelListener()
    {
        // A new adapter is returned on each call. It detaches itself from a system once no fleet
        // of this faction remains there.
        return new SolarModelAdapter() {

            @Override
            public void fleetRemoved(SolarModel solarModel, Fleet fleet)
            {
                if (solarModel.getFactionFleets(faction).size() == 0) solarModel.removeSolarModelListener(this);
            }

            @Override
            public void fleetAdded(final SolarModel solarModel, Fleet fleet)
            {
                // Arrivals of hostile or player fleets queue defence and offence checks for the
                // system on the task manager.
                if (solarModel.getFactionFleets(faction).size() == 0) solarModel.removeSolarModelListener(this);
                else if (faction.isHostileTowards(fleet.getFaction())) {

                    context.getTaskManager().execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            checkDefence(solarModel);
                            checkOffence(solarModel);
                        }
                    });
                }
                else if (fleet.getFaction().isPlayerFaction()) {

                    context.getTaskManager().execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            checkDefence(solarModel);
                            checkOffence(solarModel);
                        }
                    });
                }
            }

            @Override
            public void watchStateChanged(SolarModel solarModel, boolean watched)
            {
                // Tracks the one watched system for FactionTrafficTick; unwatching a different
                // system leaves it unchanged.
                if (watched) {
                    watchedSystem = solarModel;
                }
                else if (watchedSystem == solarModel) {
                    watchedSystem = null;
                }
            }
        };
    }

    @Override
    public boolean isFactionViable()
    {
        // The faction stays viable while it occupies at least one system.
        int hubs = faction.getNumberOccupiedSystems();
        if (hubs <= 0) {
            return false;
        }

        return true;
    }

    @Override
    protected int getDefenceFleetMaxSize()
    {
        return 0;
    }

    @Override
    protected double getDesiredDefenceFleetThreat()
    {
        return 0;
    }

    @Override
    protected int getDesiredNumberDefenceFleets()
    {
        return 0;
    }

    @Override
    protected String getDefenceFleetName(Fleet ourFleet, SolarModel threatSystem)
    {
        return ourFleet.getName();
    }

    @Override
    protected String getAssaultFleetName(Fleet ourFleet, SolarModel threatSystem)
    {
        return ourFleet.getName();
    }

    @Override
    protected void militaryJump(Fleet ourFleet, SolarModel solarModel)
    {
        // Military jumps are asynchronous and follow the passive route rule.
        ourFleet.asyncGeneralJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
    }

    @Override
    public boolean wouldJoinAlliance(Alliance alliance)
    {
        // Rejects its own alliance, any alliance with a member hostile to this faction, and any
        // with a non-Roamer member.
        if (faction.getAlliance() == alliance) return false;

        for (Faction otherFaction : alliance.getMembers()) {
            if (faction.isHostileTowards(otherFaction)) return false;

            if (otherFaction.getGroup() != Group.Roamer) return false;
        }

        // When already allied, the new alliance plus this faction must not be weaker than the
        // current allied threat. Alliance 300 plus own 100 against allied 500 is refused.
        if (faction.getAlliance() != null) {
            double ourThreat = faction.getAlliedThreat();

            if (alliance.getThreat() + faction.getThreat() < ourThreat) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean wouldAcceptFactionInAlliance(Faction otherFaction, Alliance alliance)
    {
        // Accepts only non-hostile Roamer-group factions.
        if (faction.isHostileTowards(otherFaction)) return false;

        if (otherFaction.getGroup() != Group.Roamer) return false;

        return true;
    }

    @Override
    public boolean checkSeedPrecondition(SolarModel solarModel)
    {
        // Applies the same occupancy and threat filter that dispatchSeed uses for candidate
        // systems.
        if (isNonPlayerOccupied(solarModel)) return false;
        if (isOtherRoamerOccupied(solarModel)) return false;
        if (isPlayerOccupied(solarModel)) return false;

        if (faction.isPlayerHostile()) {
            double systemThreat = getDesiredThreat(solarModel);
            if (systemThreat != 0) return false;
        }

        return true;
    }

    @Override
    public FactionMarketQuote getQuote(FreightType commodity)
    {
        return null;
    }
}
