/*
 * Seeds a system with Federation settlement fleets and then runs them. Each fleet is tagged with a
 * purpose number under AI integer key 100. establishControlImpl and getPrimarySovereignFleet read
 * that tag back later. Seeding creates a fleet, tags it, places it and adds its stations.
 * addOrbitalFleetMember and addBaseFleetMember instead tag the fleet and call establishControl
 * before adding a station that is then sized through its desired module count.
 * passiveRouteConstraint is shared by route queries, evacuation and military jumps. Mounting,
 * scout reset and evacuation work run under the base class lock from getLock.
 */
package diaspora.storyline.classic.factions.federation;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FleetDesign;
import diaspora.faction.NameUtil;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.MountingList;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.Satellite;
import diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.RelativeOrbitingConfiguration;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.FactionMarketQuote;
import diaspora.time.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs the Federation faction of the classic storyline. Seeding places the faction's stations and
 * seed fleets, built from FederationGroupStaticData, on the candidate planets, satellites, belts
 * and primary of a system. Once controlled, its settlements claim their systems and watch them,
 * and its guard, tackle, interdiction, scout and assault fleets are run by the shared classic
 * machinery.
 */
public class FederationClassicFactionController extends AbstractClassicFactionController {

    /**
     * Fleet purposes (AI integer 100) of the faction's settlements: habitat worlds 1, belt
     * stations 2, filament stations 12, the starbase 16, mining worlds 19 and outposts 22 and 23.
     */
    private static final int PURPOSE_HABITAT = 1;
    private static final int PURPOSE_BELT = 2;
    private static final int PURPOSE_FILAMENT = 12;
    private static final int PURPOSE_HUB = 16;
    private static final int PURPOSE_MINE = 19;
    private static final int PURPOSE_MAJOR_OUTPOST = 22;
    /**
     * establishControlImpl also matches the bare values 3, 5, 7, 8 and 10, so a new purpose
     * constant must differ from all of these, or the switch gets a duplicate case label and will
     * not compile.
     */
    private static final int PURPOSE_MINOR_OUTPOST = 23;

    /**
     * One instance is built per controller, and getMunitionModel hands out this same object on
     * every call.
     */
    private final MunitionModel munitionModel = new InfiniteMunitionModel(1.0, 1.0, false, false);

    /**
     * Keeps the faction's routes out of systems held by factions hostile to it, and, while it is
     * hostile to the player, out of the player's known systems (storyline string set 3).
     */
    private final RouteConstraint passiveRouteConstraint = new RouteConstraint() {

        // Rejects a system if either of the two checks below fails, and accepts it otherwise.
        @Override
        public boolean accepts(SolarModel model) {
            // The faction itself and the player faction are skipped here, so only a hostile
            // non-player occupier makes the system fail. The player is handled separately by the
            // return below.
            for (Faction occupier : model.getOccupyingFactions()) {
                if (occupier != faction && !occupier.isPlayerFaction() && occupier.isHostileTowards(faction)) {
                    return false;
                }
            }
            // All three conditions must hold to reject the system: player fleets are present, the
            // faction is hostile to the player, and the system's UID is in string set 3. Player
            // fleets in a system missing from that set do not block it.
            return !(model.hasPlayerFleets() && faction.isHostileTowardsPlayer()
                    && context.getStoryline().getAIStringSetValues(3).contains(model.getUID()));
        }
    };

    public FederationClassicFactionController(Faction faction) {
        super(faction, new FederationNameFactory());
    }

    /**
     * Returns a value in [baseNumber, 2 * baseNumber).
     */
    private static long getRandomModules(long baseNumber, Random random) {
        // The random fraction is truncated by the long cast. For example, with baseNumber 1000 and
        // nextDouble 0.5, the result is 1500. A baseNumber of 0 always yields 0.
        return (long) (baseNumber + (baseNumber * random.nextDouble()));
    }

    /**
     * Adds a fully recovered station of the template to the fleet. Its desired size is the given
     * module count.
     */
    private LightweightBaseFleetMember addStation(DiasporaContext context, Fleet fleet,
            LightweightBaseTemplate template, long modules) {
        // The station draws a fresh ship UID and uses this controller's skill model. The modules
        // argument is the size the station is built with here.
        LightweightBaseFleetMember member = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),
                modules, template, createSkillModel());
        // init, then setFleet, then recover, all run before the member is returned, so callers get
        // a station already initialised and bound to the fleet.
        member.init(context);
        member.setFleet(fleet);
        member.recover();
        return member;
    }

    /**
     * Creates a seed fleet of the design in the system with the given purpose.
     */
    private Fleet createSeedFleet(DiasporaContext context, SolarModel solarModel, FleetDesign design,
            String name, int purpose) {
        // The fleet is built from the design with this controller's name factory, and is then
        // added to the system.
        Fleet fleet = design.create(name, faction, nameFactory, context);
        solarModel.addSolarObject(fleet);
        // The purpose tag is the only place that decides how establishControlImpl and
        // getPrimarySovereignFleet treat this fleet later. Callers still have to set the orbit or
        // the planet link themselves.
        fleet.putAIIntegerValue(100, purpose);
        return fleet;
    }

    private static void orbitField(Fleet fleet, OrbitalResourceField field) {
        // The field's own orbital period, radius and speed are copied into an absolute
        // configuration anchored on the field.
        OrbitalConfiguration oc = field.getOrbitalConfiguration();
        fleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(field, 0, oc.getOrbitalPeriod(), 0.0,
                oc.getOrbitalRadius(), oc.getOrbitalSpeed()));
    }

    private static void orbitPrimary(Fleet fleet, Orbitable primary) {
        // The primary's orbital period and radius are reused in a configuration relative to the
        // primary.
        OrbitalConfiguration oc = primary.getOrbitalConfiguration();
        fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(primary, 0, oc.getOrbitalPeriod(),
                oc.getOrbitalRadius(), 0.0));
    }

    private void addSettlementBases(DiasporaContext context, Fleet fleet, Planet planet, long habitat) {
        // A habitat of 0 marks a mining world. In that case no habitat station is built and the
        // manufacturing multiplier drops.
        Random random = context.getRandomizer();
        if (habitat > 0L) {
            addStation(context, fleet, FederationGroupStaticData.STATION_BASE_HABITAT_TEMPLATE, getRandomModules(habitat, random));
        }
        // The manufacturing size scales with the planet's AI support. With support 3, a habitat
        // world gets a base in [120000, 240000) and a mine gets one in [1200, 2400).
        addStation(context, fleet, FederationGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE,
                getRandomModules(planet.getAISupport() * (habitat > 0L ? 40000L : 400L), random));
        // Always adds three extraction stations, sized from bases of 100000, 10000 and 1000. Each
        // size is randomised up to double its base.
        for (long extraction = 100000L; extraction >= 1000L; extraction /= 10L) {
            addStation(context, fleet, FederationGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE, getRandomModules(extraction, random));
        }
    }

    /**
     * Planets, satellites and belts are only seeded in systems with a filament field; the primary
     * gets at most one of starbase, major outpost or minor outpost, in that order.
     */
    @Override
    public void seed(Volume volume, DiasporaContext context, Faction faction) {
        SolarModel solarModel = volume.getSolarModel();
        // The system name is fetched once and reused as the prefix of every planet and satellite
        // fleet name below.
        String systemName = nameFactory.getSystemName(faction, solarModel);
        Random random = context.getRandomizer();

        OrbitalResourceField filament = solarModel.getFilamentField();
        // Without a filament field, none of the planets, satellites or belts are seeded. Only the
        // primary checks below still run.
        if (filament != null) {
            Fleet fleet = createSeedFleet(context, solarModel, FederationGroupStaticData.FLEET_SEED_FILAMENT,
                    nameFactory.getStationName(faction, solarModel, "Federation Supply Station"), PURPOSE_FILAMENT);
            orbitField(fleet, filament);
            // The station size is 1500 times the field's extraction. An extraction of 4 gives a
            // station in [6000, 12000).
            addStation(context, fleet, FederationGroupStaticData.STATION_BELT_TEMPLATE, getRandomModules(1500L * filament.getAIExtraction(), random));

            for (RockyPlanet planet : solarModel.getRockyPlanets()) {
                // The name is built for every rocky planet, even one that ends up unseeded. It is
                // the system name followed by the ordinal formatted by NameUtil.toRomanNumerals.
                String name = String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal()));
                // The seed check comes first, so a planet that passes both checks becomes a
                // habitat and never a mine.
                if (FederationGroupStaticData.isPlanetSeedCandidate(planet)) {
                    Fleet planetFleet = createSeedFleet(context, solarModel, FederationGroupStaticData.FLEET_SEED_PLANET, name, PURPOSE_HABITAT);
                    addSettlementBases(context, planetFleet, planet, 10000000000L);
                    // The link is set in both directions, from the fleet to the planet and from
                    // the planet to the fleet.
                    planetFleet.setLinkedPlanet(planet);
                    planet.setLinkedFleet(planetFleet);
                } else if (FederationGroupStaticData.isPlanetMineCandidate(planet)) {
                    Fleet planetFleet = createSeedFleet(context, solarModel, FederationGroupStaticData.FLEET_SEED_PLANET, name, PURPOSE_MINE);
                    addSettlementBases(context, planetFleet, planet, 0L);
                    planetFleet.setLinkedPlanet(planet);
                    planet.setLinkedFleet(planetFleet);
                }
            }
            for (Satellite satellite : solarModel.getSatellites()) {
                if (FederationGroupStaticData.isSatelliteSeedCandidate(satellite)) {
                    // Satellite ordinal 1 becomes 'a' and ordinal 2 becomes 'b'. A satellite with
                    // ordinal 2 around planet 4 is named from the system name, the parent's
                    // numeral and "b".
                    char ordinal = (char) ('a' + (satellite.getOrdinal() - 1));
                    String name = String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()), ordinal);
                    Fleet satelliteFleet = createSeedFleet(context, solarModel, FederationGroupStaticData.FLEET_SEED_SATELLITE, name, PURPOSE_HABITAT);
                    // Satellites get a habitat base of 10^6 modules, against 10^10 for rocky
                    // planets.
                    addSettlementBases(context, satelliteFleet, satellite, 1000000L);
                    satelliteFleet.setLinkedPlanet(satellite);
                    satellite.setLinkedFleet(satelliteFleet);
                }
            }
            // The outer belt is handled before the inner one. A missing belt is skipped, and each
            // belt that exists gets its own fleet and station name.
            for (OrbitalResourceField belt : new OrbitalResourceField[] {solarModel.getOuterAsteroidField(), solarModel.getInnerAsteroidField()}) {
                if (belt != null) {
                    Fleet beltFleet = createSeedFleet(context, solarModel, FederationGroupStaticData.FLEET_SEED_BELT,
                            nameFactory.getStationName(faction, solarModel, "Federation Supply Station"), PURPOSE_BELT);
                    orbitField(beltFleet, belt);
                    // Belts use a factor of 2500 per unit of extraction, where the filament
                    // station above uses 1500.
                    addStation(context, beltFleet, FederationGroupStaticData.STATION_BELT_TEMPLATE, getRandomModules(2500L * belt.getAIExtraction(), random));
                }
            }
        }

        Orbitable primary = solarModel.getPrimaryOrbitable();
        if (primary != null) {
            // The checks run in order, and only the first that passes builds a fleet. A system
            // that qualifies as a starbase never also gets an outpost.
            if (FederationGroupStaticData.isStarbaseCandidate(solarModel)) {
                Fleet fleet = createSeedFleet(context, solarModel, FederationGroupStaticData.FLEET_SEED_STARBASE,
                        nameFactory.getHubName(faction, solarModel), PURPOSE_HUB);
                orbitPrimary(fleet, primary);
                // The starbase size is randomised from 10^10. Both outpost sizes below are fixed
                // at 5·10^7 and 5·10^6.
                addStation(context, fleet, FederationGroupStaticData.STATION_STARBASE_TEMPLATE, getRandomModules(10000000000L, random));
            } else if (FederationGroupStaticData.isMajorOutpostCandidate(solarModel)) {
                Fleet fleet = createSeedFleet(context, solarModel, FederationGroupStaticData.FLEET_SEED_OUTPOST,
                        nameFactory.getOutpostName(faction, solarModel), PURPOSE_MAJOR_OUTPOST);
                orbitPrimary(fleet, primary);
                addStation(context, fleet, FederationGroupStaticData.STATION_OUTPOST_TEMPLATE, 50000000L);
            } else if (FederationGroupStaticData.isMinorOutpostCandidate(solarModel)) {
                Fleet fleet = createSeedFleet(context, solarModel, FederationGroupStaticData.FLEET_SEED_OUTPOST,
                        nameFactory.getOutpostName(faction, solarModel), PURPOSE_MINOR_OUTPOST);
                orbitPrimary(fleet, primary);
                addStation(context, fleet, FederationGroupStaticData.STATION_OUTPOST_TEMPLATE, 5000000L);
            }
        }
    }

    /**
     * Settlements claim and name their system and watch it; the starbase and the major outposts
     * also check its threat. Guard, tackle and interdiction fleets, registered by the base class,
     * take up their watch, and scout and assault fleets look for targets.
     */
    @Override
    protected void establishControlImpl(Fleet fleet) {
        // A destroyed fleet, or one in no system, is left alone.
        if (fleet.isDestroyed() || fleet.getSolarModel() == null) {
            return;
        }
        Long purpose = fleet.getAIIntegerValue(100);
        // A fleet with no purpose tag gets no control work.
        if (purpose == null) {
            return;
        }
        SolarModel solarModel = fleet.getSolarModel();
        switch (purpose.intValue()) {
        case PURPOSE_HUB:
        case PURPOSE_MAJOR_OUTPOST:
            // There is no break here, so hubs and major outposts also make the settlement claim
            // below after their threat check is scheduled.
            scheduleSystemThreatCheck(fleet);
            // fall through
        case PURPOSE_HABITAT:
        case PURPOSE_BELT:
        case PURPOSE_FILAMENT:
        case PURPOSE_MINE:
        case PURPOSE_MINOR_OUTPOST:
            // Every settlement purpose claims the system, renames it for the faction and registers
            // the AI listener. Many settlements in one system repeat this for that system.
            addSovereigntyClaim(solarModel);
            solarModel.setAIName(nameFactory.getSystemName(faction, solarModel));
            solarModel.addSolarModelListener(aiSolarModelListener);
            break;
        case 3:
            checkSystemGuard(solarModel);
            break;
        case 5:
            checkSystemTackle(solarModel);
            break;
        case 10:
            checkSystemInterdiction(solarModel);
            break;
        case 7:
        case 8:
            // Purposes 7 and 8 register the listener without claiming the system, then look for
            // offence targets.
            solarModel.addSolarModelListener(aiSolarModelListener);
            checkOffence(solarModel);
            break;
        default:
            break;
        }
    }

    /**
     * Builds the station a fleet orbiting a resource field sets up: a filament station or a belt
     * station.
     */
    @Override
    public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet fleet) {
        // Only a fleet orbiting a resource field gets a station. Any other fleet returns null, and
        // nothing about it is changed.
        OrbitalResourceField field = fleet.getOrbitingResourceField();
        if (field == null) {
            return null;
        }
        // The field counts as a filament only if it is the same object as its system's filament
        // field. Any other field is treated as a belt.
        boolean filament = field == field.getSolarModel().getFilamentField();
        fleet.setName(nameFactory.getStationName(faction, field.getSolarModel(), "Federation Supply Station"));
        fleet.putAIIntegerValue(100, filament ? PURPOSE_FILAMENT : PURPOSE_BELT);
        fleet.setDesignation(Designation.Extraction);
        // Control is established, and the system claimed, before the station exists.
        establishControl(fleet);
        // The station is created at 1 module, and its target size is then set the same way seeding
        // sizes it. A belt with extraction 4 aims for [10000, 20000).
        LightweightBaseFleetMember station = addStation(context, fleet, FederationGroupStaticData.STATION_BELT_TEMPLATE, 1L);
        station.setDesiredModules(getRandomModules((filament ? 1500L : 2500L) * field.getAIExtraction(),
                context.getRandomizer()));
        return station;
    }

    /**
     * Builds the base a fleet linked to a planet or satellite sets up: a habitat on a seed
     * candidate, else a mine.
     */
    @Override
    public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet fleet) {
        Planet planet = fleet.getLinkedPlanet();
        // A null linked planet fails both instanceof checks, so the method returns null and the
        // fleet is left untouched.
        if (!(planet instanceof RockyPlanet) && !(planet instanceof Satellite)) {
            return null;
        }
        String systemName = nameFactory.getSystemName(faction, planet.getSolarModel());
        boolean habitat;
        if (planet instanceof Satellite) {
            Satellite satellite = (Satellite) planet;
            habitat = FederationGroupStaticData.isSatelliteSeedCandidate(satellite);
            // The satellite is named the same way seed names it, so seeded and later bases match.
            fleet.setName(String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()),
                    (char) ('a' + (satellite.getOrdinal() - 1))));
        } else {
            habitat = FederationGroupStaticData.isPlanetSeedCandidate((RockyPlanet) planet);
            fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
        }
        // The purpose, the designation and the control call all come before the base is added, as
        // with the orbital stations.
        fleet.putAIIntegerValue(100, habitat ? PURPOSE_HABITAT : PURPOSE_MINE);
        fleet.setDesignation(habitat ? Designation.General : Designation.Extraction);
        establishControl(fleet);
        LightweightBaseFleetMember base = addStation(context, fleet, habitat
                ? FederationGroupStaticData.STATION_BASE_HABITAT_TEMPLATE : FederationGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE, 1L);
        // A habitat aims for a fixed 200·200·5 = 200000 modules. A mine aims for 40 × AI support,
        // randomised: with support 3, that is [120, 240).
        base.setDesiredModules(habitat ? 200L * 200L * 5L : getRandomModules(40L * planet.getAISupport(), context.getRandomizer()));
        return base;
    }

    @Override
    public LightweightBaseTemplate getBaseTemplate(String templateID) {
        // Template lookup goes straight to the static data, so this controller adds no templates
        // of its own.
        return FederationGroupStaticData.getBaseTemplate(templateID);
    }

    /**
     * Fills the hardpoints with NovaEmission mountings of doubling size, from 200 up to 100,000;
     * extraction and manufacturing bases use half their hardpoint volume.
     */
    @Override
    public MountingList getBaseMountingList(FleetMember member) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            long volume = member.getHardpointVolumeLimit();
            int count = member.getHardpointCountLimit();
            if (member.getDesignation() == Designation.Extraction || member.getDesignation() == Designation.Manufacturing) {
                // Integer halving: a volume limit of 1001 becomes 500 for extraction and
                // manufacturing members.
                volume /= 2;
            }
            MountingList mountingList = new MountingList();
            int size = 200;
            int failures = 0;
            // Sizes step through 200, 400, …, 51200 and then 100000, which is capped from 102400,
            // before returning to 200. Any failure also resets the size to 200. The loop ends on
            // the fifth failed attempt in total, and the failures need not be consecutive.
            while (failures < 5) {
                if (!tryAddMounting(mountingList, EmplacementType.NovaEmission, size, 1, volume, count)) {
                    size = 200;
                    failures++;
                } else {
                    size = (size >= 100000) ? 200 : Math.min(100000, size * 2);
                }
            }
            return mountingList;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public SkillModel createSkillModel() {
        // addStation uses this for every station the controller builds.
        return FederationGroupStaticData.getSkillModel();
    }

    @Override
    public Set<MobileHullDesign> getShipDesigns() {
        return FederationGroupStaticData.SHIP_DESIGNS;
    }

    @Override
    public RouteConstraint getRouteConstraint(Fleet fleet) {
        // The fleet argument is ignored, so every fleet of the faction shares one constraint.
        return passiveRouteConstraint;
    }

    @Override
    public MunitionModel getMunitionModel() {
        return munitionModel;
    }

    /**
     * A system can be seeded when nobody holds it, it is not under a threat while the faction is
     * hostile to the player, and it lies inside the neutral zone unless the zone is dissolved.
     */
    @Override
    public boolean checkSeedPrecondition(SolarModel solarModel) {
        // All three parts must hold. For example, an empty system at proportional distance 0.9 is
        // refused until the neutral zone is dissolved, whatever its threat.
        return !isNonPlayerOccupied(solarModel) && !isPlayerOccupied(solarModel)
                && (!faction.isPlayerHostile() || 0.0 == getDesiredThreat(solarModel))
                && (isNeutralZoneDissolved() || solarModel.getProportionalDistanceFromCentre() < 0.85);
    }

    /**
     * The Federation keeps no market of its own, so it quotes no price.
     */
    @Override
    public FactionMarketQuote getQuote(FreightType type) {
        return null;
    }

    @Override
    public boolean isFactionViable() {
        // The faction stops being viable once it occupies no system.
        return faction.getNumberOccupiedSystems() > 0;
    }

    @Override
    public void resetScout(Fleet fleet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Destroyed fleets and fleets that cannot jump are left where they are.
            if (!fleet.isDestroyed() && fleet.isJumpCapable()) {
                orbitRandom(fleet);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sends the fleet to a random neighbouring system its route constraint accepts; a fleet with
     * nowhere to go stays.
     */
    @Override
    public void evacuateFleet(Fleet fleet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (fleet.isDestroyed() || !fleet.isJumpCapable() || fleet.getSolarModel() == null) {
                return;
            }
            List<SolarModel> targets = new ArrayList<SolarModel>();
            // Neighbours are filtered with the same constraint the jump itself is given, so the
            // chosen target passes it.
            for (SolarModel neighbour : fleet.getSolarModel().getAIAdjacentModels()) {
                if (passiveRouteConstraint.accepts(neighbour)) {
                    targets.add(neighbour);
                }
            }
            if (targets.size() > 0) {
                // The target is drawn uniformly from the accepted neighbours.
                SolarModel target = targets.get(context.getRandomizer().nextInt(targets.size()));
                // The origin UID goes under string key 107 and the target UID under key 111, both
                // before the jump starts.
                fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                fleet.putAIStringValue(111, target.getUID());
                // This call runs before generalJump, and the jump itself uses the default callback
                // and the passive constraint.
                fleet.sacrificeForJump();
                fleet.generalJump(target, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The starbase or outpost that holds the system for the faction.
     */
    @Override
    public Fleet getPrimarySovereignFleet(SolarModel solarModel) {
        // Returns the first matching fleet in the order getFactionFleets gives. If several
        // qualify, only that first one is returned, and null is returned when none does.
        for (Fleet fleet : solarModel.getFactionFleets(faction)) {
            Long purpose = fleet.getAIIntegerValue(100);
            if (purpose != null && (purpose.intValue() == PURPOSE_HUB || purpose.intValue() == PURPOSE_MAJOR_OUTPOST
                    || purpose.intValue() == PURPOSE_MINOR_OUTPOST)) {
                return fleet;
            }
        }
        return null;
    }

    @Override
    public FleetTaskCallback getDefaultTaskCallback(Fleet fleet) {
        // The fleet argument is ignored, and every fleet gets the same callback.
        return DEFAULT_TASK_CALLBACK;
    }

    /**
     * The offence and watch checks of every system the faction's fleets are in run later on the
     * task thread, so no check runs inside the hostility change itself.
     */
    @Override
    protected void beginHostilities(Faction target) {
        // The set of systems is taken when hostilities begin, and the HashSet keeps one entry for
        // each system however many fleets are in it. The target faction is not used.
        final Set<SolarModel> systems = new HashSet<SolarModel>();
        for (Fleet fleet : faction.getFleetsList()) {
            if (fleet.getSolarModel() != null) {
                systems.add(fleet.getSolarModel());
            }
        }
        context.getTaskManager().execute(new Runnable() {

            @Override
            public void run() {
                // Each system gets the offence check first, then the guard, tackle and
                // interdiction checks.
                for (SolarModel solarModel : systems) {
                    checkOffence(solarModel);
                    checkSystemGuard(solarModel);
                    checkSystemTackle(solarModel);
                    checkSystemInterdiction(solarModel);
                }
            }

            @Override
            public String toString() {
                // The task is named after the faction, as in the faction followed by
                // "hostilities".
                return faction + " hostilities";
            }
        });
    }

    @Override
    protected int getAssaultFleetMaxSize() {
        // Both assault and defence fleets are capped at 1000.
        return 1000;
    }

    @Override
    protected int getDefenceFleetMaxSize() {
        return 1000;
    }

    @Override
    protected void militaryJump(Fleet fleet, SolarModel destination) {
        // Military jumps use the asynchronous jump, while evacuation uses generalJump. Both take
        // the passive constraint.
        fleet.asyncGeneralJump(destination, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
    }

    @Override
    protected String getAssaultFleetName(Fleet fleet, SolarModel target) {
        // The fleet and target are ignored, and the name is a random pick from the static list.
        return FederationGroupStaticData.getRandomAssaultFleetName(context.getRandomizer());
    }

    @Override
    protected String getDefenceFleetName(Fleet fleet, SolarModel target) {
        return FederationGroupStaticData.getRandomDefenceFleetName(context.getRandomizer());
    }

    /**
     * 2^32 to 2^32 + 2^30 units.
     */
    @Override
    protected long getAssaultTickDurationMillans() {
        // Adds up to 2^30 on top of TimeUtil.MILLANS_PER_YEAR. A draw of 0.5 adds 536870912.
        return (long) (TimeUtil.MILLANS_PER_YEAR + (context.getRandomizer().nextDouble() * 1073741824L));
    }

    /**
     * 2^31 to 2^31 + 2^30 units.
     */
    @Override
    protected long getDefenceTickDurationMillans() {
        // The base is a fixed 2^31. A draw of 0.25 adds 268435456.
        return (long) (2147483648L + (context.getRandomizer().nextDouble() * 1073741824L));
    }

    /**
     * One defence fleet, and one more for every five starbases.
     */
    @Override
    protected int getDesiredNumberDefenceFleets() {
        // Integer division: 0 to 4 hubs give 1 defence fleet, and 12 hubs give 1 + 2 = 3.
        return 1 + hubFleets.size() / 5;
    }
}
