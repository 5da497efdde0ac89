package diaspora.storyline.classic.factions.outcast;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FleetDesign;
import diaspora.faction.NameUtil;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.faction.FleetDesignMember;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.MountingList;
import diaspora.installation.equipment.EquipmentType;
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
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MobileHullDesignFactory;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.FactionMarketQuote;
import diaspora.storyline.classic.factions.abandoned.AbandonedNameFactory;
import diaspora.time.TimeUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs an Outcast faction of the classic storyline, one of the clans of the rogue systems beyond
 * the neutral zone. Its hull designs are drawn from the faction seed, so a clan keeps its designs
 * across saves. Seeding gives a rogue system a hive on its primary, camps on its candidate planets
 * and satellites and orbitals on its resource fields, each with a seed fleet. Once controlled, its
 * settlements claim their systems and watch them, and its guard, tackle, interdiction, scout and
 * assault fleets are run by the shared classic machinery.
 */
public class OutcastClassicFactionController extends AbstractClassicFactionController {

    /**
     * Fleet purposes (AI integer 100) of the faction's settlements: habitat worlds 1, belt
     * orbitals 2, filament orbitals 12, the hive 16 and mining worlds 19.
     */
    private static final int PURPOSE_HABITAT = 1;
    private static final int PURPOSE_BELT = 2;
    private static final int PURPOSE_FILAMENT = 12;
    private static final int PURPOSE_HUB = 16;
    private static final int PURPOSE_MINE = 19;

    /**
     * Names a member built to one of the faction's designs by its type and a number drawn from
     * its UID, so a member keeps its name.
     */
    private static final FleetMemberNameFactory MEMBER_NAME_FACTORY = member -> String.format("%s-%05d",
            member.getType(), new Random(member.getUID()).nextInt(100000));

    private final Set<MobileHullDesign> shipDesigns = new TreeSet<MobileHullDesign>();

    /**
     * The ships every seeded settlement starts with.
     */
    private final FleetDesign seedFleetDesign;

    private final MunitionModel munitionModel = new InfiniteMunitionModel(1.0, 1.0, false, false);

    /**
     * Keeps the faction's routes out of systems held by factions hostile to it, and, while it is
     * hostile to the player, out of the player's known systems (storyline string set 3).
     */
    private final RouteConstraint passiveRouteConstraint = new RouteConstraint() {

        @Override
        public boolean accepts(SolarModel model) {
            for (Faction occupier : model.getOccupyingFactions()) {
                if (occupier != faction && !occupier.isPlayerFaction() && occupier.isHostileTowards(faction)) {
                    return false;
                }
            }
            return !(model.hasPlayerFleets() && faction.isHostileTowardsPlayer()
                    && context.getStoryline().getAIStringSetValues(3).contains(model.getUID()));
        }
    };

    public OutcastClassicFactionController(Faction faction) {
        super(faction, new AbandonedNameFactory());
        seedFleetDesign = createShipDesigns();
    }

    /**
     * Builds the clan's designs from the faction seed: warships of growing size, a freighter, a
     * colony ship, a mining ship and a factory ship. Returns the seed fleet: the two smallest
     * warships and one of each civilian ship.
     */
    private FleetDesign createShipDesigns() {
        Random random = new Random(faction.getSeed());
        double propulsion = 0.4 + random.nextInt(5) * 0.1;
        double armour = 0.25 + random.nextInt(8) * 0.025;
        EnumMap<EquipmentType, Integer> equipment = new EnumMap<EquipmentType, Integer>(EquipmentType.class);
        equipment.put(EquipmentType.Armour, 100 + random.nextInt(50));
        equipment.put(EquipmentType.DeflectorField, 60 + random.nextInt(50));
        equipment.put(EquipmentType.DeflectorStabliser, 20 + random.nextInt(10));
        int index = 0;
        List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
        for (int size = 5 + random.nextInt(2); size <= 30; size += 3 + random.nextInt(3)) {
            MobileHullDesign design = MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID("OW", index++), "OW",
                    "Warband " + size, size, propulsion, armour, 0, 0, 0, 2, 0, 0, null, equipment, 0.0,
                    getMilitaryMountings(), OutcastGroupStaticData.ATTRIBUTES, Designation.Military);
            shipDesigns.add(design);
            if (members.size() < 4) {
                members.add(new FleetDesignMember(design));
                members.add(new FleetDesignMember(design));
            }
        }
        MobileHullDesign[] civilians = {
            MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID("OC", index++), "OC", "Hauler", 16,
                    propulsion, armour / 2, 0, 0, 10, 1, 0, 0, null, equipment, 0.0, getCivilianMountings(),
                    OutcastGroupStaticData.ATTRIBUTES, Designation.Cargo),
            MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID("OH", index++), "OH", "Brood Ship", 14,
                    propulsion, armour / 2, 0, 0, 1, 10, 5, 0, null, equipment, 0.0, getCivilianMountings(),
                    OutcastGroupStaticData.ATTRIBUTES, Designation.Habitat),
            MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID("OE", index++), "OE", "Digger", 12,
                    propulsion, armour / 2, 0, 0, 4, 1, 0, 6, MobileHullDesignFactory.EXTRACTION_REFINERY_FACTORY_TEMPLATE,
                    equipment, 0.0, getCivilianMountings(), OutcastGroupStaticData.ATTRIBUTES, Designation.Extraction),
            MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID("OM", index++), "OM", "Forge Ship", 16,
                    propulsion, armour / 2, 0, 2, 4, 1, 0, 6, MobileHullDesignFactory.MANUFACTURING_FACTORY_TEMPLATE,
                    equipment, 0.0, getCivilianMountings(), OutcastGroupStaticData.ATTRIBUTES, Designation.Manufacturing)
        };
        for (MobileHullDesign design : civilians) {
            shipDesigns.add(design);
            members.add(new FleetDesignMember(design));
        }
        for (MobileHullDesign design : shipDesigns) {
            design.setNameFactory(MEMBER_NAME_FACTORY);
        }
        return new FleetDesign(Designation.General, members);
    }

    /**
     * Mounting proportions of the warships: nova and antimatter guns with a sensor.
     */
    private static List<Emplacement> getMilitaryMountings() {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        mountings.add(new Emplacement(EmplacementType.NovaEmission, 3, 1));
        mountings.add(new Emplacement(EmplacementType.AntiMatter, 3, 1));
        mountings.add(new Emplacement(EmplacementType.Sensor, 1, 1));
        return mountings;
    }

    /**
     * Mounting proportions of the civilian ships: a warp booster and a light gun.
     */
    private static List<Emplacement> getCivilianMountings() {
        List<Emplacement> mountings = new LinkedList<Emplacement>();
        mountings.add(new Emplacement(EmplacementType.Warp, 3, 1));
        mountings.add(new Emplacement(EmplacementType.NovaEmission, 1, 1));
        return mountings;
    }

    /**
     * Produces the UID as "<faction UID>/<type>-<index>".
     */
    private String getShipDesignUID(String type, int index) {
        return String.format("%s/%s-%d", faction.getUID(), type, index);
    }


    /**
     * Returns a value in [baseNumber, 2 * baseNumber).
     */
    private static long getRandomModules(long baseNumber, Random random) {
        return (long) (baseNumber + (baseNumber * random.nextDouble()));
    }

    /**
     * Adds a fully recovered station of the template to the fleet. Its desired size is the given
     * module count.
     */
    private LightweightBaseFleetMember addStation(DiasporaContext context, Fleet fleet,
            LightweightBaseTemplate template, long modules) {
        LightweightBaseFleetMember member = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(),
                modules, template, createSkillModel());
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
        Fleet fleet = design.create(name, faction, nameFactory, context);
        solarModel.addSolarObject(fleet);
        fleet.putAIIntegerValue(100, purpose);
        return fleet;
    }

    private static void orbitField(Fleet fleet, OrbitalResourceField field) {
        OrbitalConfiguration oc = field.getOrbitalConfiguration();
        fleet.setOrbitingConfiguration(new AbsoluteOrbitingConfiguration(field, 0, oc.getOrbitalPeriod(), 0.0,
                oc.getOrbitalRadius(), oc.getOrbitalSpeed()));
    }

    private static void orbitPrimary(Fleet fleet, Orbitable primary) {
        OrbitalConfiguration oc = primary.getOrbitalConfiguration();
        fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(primary, 0, oc.getOrbitalPeriod(),
                oc.getOrbitalRadius(), 0.0));
    }

    private void addSettlementBases(DiasporaContext context, Fleet fleet, Planet planet, long habitat) {
        Random random = context.getRandomizer();
        if (habitat > 0L) {
            addStation(context, fleet, OutcastGroupStaticData.STATION_BASE_HABITAT_TEMPLATE, getRandomModules(habitat, random));
        }
        addStation(context, fleet, OutcastGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE,
                getRandomModules(planet.getAISupport() * (habitat > 0L ? 40000L : 400L), random));
        for (long extraction = 100000L; extraction >= 1000L; extraction /= 10L) {
            addStation(context, fleet, OutcastGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE, getRandomModules(extraction, random));
        }
    }

    /**
     * A rogue system's primary gets the clan's hive. Candidate planets and satellites get camps,
     * the other hot planets mining pits, and the filament and asteroid fields orbitals.
     */
    @Override
    public void seed(Volume volume, DiasporaContext context, Faction faction) {
        SolarModel solarModel = volume.getSolarModel();
        String systemName = nameFactory.getSystemName(faction, solarModel);
        Random random = context.getRandomizer();

        Orbitable primary = solarModel.getPrimaryOrbitable();
        if (primary != null) {
            Fleet fleet = createSeedFleet(context, solarModel, seedFleetDesign, nameFactory.getHubName(faction, solarModel),
                    PURPOSE_HUB);
            orbitPrimary(fleet, primary);
            addStation(context, fleet, OutcastGroupStaticData.STATION_HUB_TEMPLATE, getRandomModules(100000000L, random));
        }
        for (RockyPlanet planet : solarModel.getRockyPlanets()) {
            String name = String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal()));
            if (OutcastGroupStaticData.isPlanetSeedCandidate(solarModel, planet)) {
                Fleet planetFleet = createSeedFleet(context, solarModel, seedFleetDesign, name, PURPOSE_HABITAT);
                addSettlementBases(context, planetFleet, planet, 100000000L);
                planetFleet.setLinkedPlanet(planet);
                planet.setLinkedFleet(planetFleet);
            } else if (OutcastGroupStaticData.isPlanetMineCandidate(planet)) {
                Fleet planetFleet = createSeedFleet(context, solarModel, seedFleetDesign, name, PURPOSE_MINE);
                addSettlementBases(context, planetFleet, planet, 0L);
                planetFleet.setLinkedPlanet(planet);
                planet.setLinkedFleet(planetFleet);
            }
        }
        for (Satellite satellite : solarModel.getSatellites()) {
            if (OutcastGroupStaticData.isSatelliteSeedCandidate(solarModel, satellite)) {
                char ordinal = (char) ('a' + (satellite.getOrdinal() - 1));
                String name = String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()), ordinal);
                Fleet satelliteFleet = createSeedFleet(context, solarModel, seedFleetDesign, name, PURPOSE_HABITAT);
                addSettlementBases(context, satelliteFleet, satellite, 1000000L);
                satelliteFleet.setLinkedPlanet(satellite);
                satellite.setLinkedFleet(satelliteFleet);
            }
        }
        OrbitalResourceField filament = solarModel.getFilamentField();
        for (OrbitalResourceField field : new OrbitalResourceField[] {filament, solarModel.getOuterAsteroidField(), solarModel.getInnerAsteroidField()}) {
            if (field != null) {
                Fleet fieldFleet = createSeedFleet(context, solarModel, seedFleetDesign,
                        nameFactory.getStationName(faction, solarModel, "Hive"), field == filament ? PURPOSE_FILAMENT : PURPOSE_BELT);
                orbitField(fieldFleet, field);
                addStation(context, fieldFleet, OutcastGroupStaticData.STATION_ORBITAL_TEMPLATE,
                        getRandomModules((field == filament ? 1500L : 2500L) * field.getAIExtraction(), random));
            }
        }
    }

    /**
     * Settlements claim and name their system and watch it; the hive also checks its
     * threat. Guard, tackle and interdiction fleets, registered by the base class,
     * take up their watch, and scout and assault fleets look for targets.
     */
    @Override
    protected void establishControlImpl(Fleet fleet) {
        if (fleet.isDestroyed() || fleet.getSolarModel() == null) {
            return;
        }
        Long purpose = fleet.getAIIntegerValue(100);
        if (purpose == null) {
            return;
        }
        SolarModel solarModel = fleet.getSolarModel();
        switch (purpose.intValue()) {
        case PURPOSE_HUB:
            scheduleSystemThreatCheck(fleet);
            // fall through
        case PURPOSE_HABITAT:
        case PURPOSE_BELT:
        case PURPOSE_FILAMENT:
        case PURPOSE_MINE:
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
        OrbitalResourceField field = fleet.getOrbitingResourceField();
        if (field == null) {
            return null;
        }
        boolean filament = field == field.getSolarModel().getFilamentField();
        fleet.setName(nameFactory.getStationName(faction, field.getSolarModel(), "Hive"));
        fleet.putAIIntegerValue(100, filament ? PURPOSE_FILAMENT : PURPOSE_BELT);
        fleet.setDesignation(Designation.Extraction);
        establishControl(fleet);
        LightweightBaseFleetMember station = addStation(context, fleet, OutcastGroupStaticData.STATION_ORBITAL_TEMPLATE, 1L);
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
        if (!(planet instanceof RockyPlanet) && !(planet instanceof Satellite)) {
            return null;
        }
        String systemName = nameFactory.getSystemName(faction, planet.getSolarModel());
        boolean habitat;
        if (planet instanceof Satellite) {
            Satellite satellite = (Satellite) planet;
            habitat = true;
            fleet.setName(String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()),
                    (char) ('a' + (satellite.getOrdinal() - 1))));
        } else {
            habitat = OutcastGroupStaticData.isPlanetSeedCandidate(planet.getSolarModel(), (RockyPlanet) planet);
            fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
        }
        fleet.putAIIntegerValue(100, habitat ? PURPOSE_HABITAT : PURPOSE_MINE);
        fleet.setDesignation(habitat ? Designation.General : Designation.Extraction);
        establishControl(fleet);
        LightweightBaseFleetMember base = addStation(context, fleet, habitat
                ? OutcastGroupStaticData.STATION_BASE_HABITAT_TEMPLATE : OutcastGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE, 1L);
        base.setDesiredModules(habitat ? 200L * 200L * 5L : getRandomModules(40L * planet.getAISupport(), context.getRandomizer()));
        return base;
    }

    @Override
    public LightweightBaseTemplate getBaseTemplate(String templateID) {
        return OutcastGroupStaticData.getBaseTemplate(templateID);
    }

    /**
     * Fills the hardpoints with AntiMatter mountings of doubling size, from 200 up to 100,000;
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
                volume /= 2;
            }
            MountingList mountingList = new MountingList();
            int size = 200;
            int failures = 0;
            while (failures < 5) {
                if (!tryAddMounting(mountingList, EmplacementType.AntiMatter, size, 1, volume, count)) {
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
        return OutcastGroupStaticData.getSkillModel();
    }

    @Override
    public Set<MobileHullDesign> getShipDesigns() {
        return shipDesigns;
    }

    @Override
    public RouteConstraint getRouteConstraint(Fleet fleet) {
        return passiveRouteConstraint;
    }

    @Override
    public MunitionModel getMunitionModel() {
        return munitionModel;
    }

    /**
     * A clan settles only unheld systems beyond the neutral zone, and inside it once the zone is
     * dissolved.
     */
    @Override
    public boolean checkSeedPrecondition(SolarModel solarModel) {
        return !isNonPlayerOccupied(solarModel) && !isPlayerOccupied(solarModel)
                && (isNeutralZoneDissolved() || solarModel.getProportionalDistanceFromCentre() > 1.0);
    }

    /**
     * An Outcast clan keeps no market of its own, so it quotes no price.
     */
    @Override
    public FactionMarketQuote getQuote(FreightType type) {
        return null;
    }

    @Override
    public boolean isFactionViable() {
        return faction.getNumberOccupiedSystems() > 0;
    }

    @Override
    public void resetScout(Fleet fleet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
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
            for (SolarModel neighbour : fleet.getSolarModel().getAIAdjacentModels()) {
                if (passiveRouteConstraint.accepts(neighbour)) {
                    targets.add(neighbour);
                }
            }
            if (targets.size() > 0) {
                SolarModel target = targets.get(context.getRandomizer().nextInt(targets.size()));
                fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                fleet.putAIStringValue(111, target.getUID());
                fleet.sacrificeForJump();
                fleet.generalJump(target, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * The hive that holds the system for the faction.
     */
    @Override
    public Fleet getPrimarySovereignFleet(SolarModel solarModel) {
        for (Fleet fleet : solarModel.getFactionFleets(faction)) {
            Long purpose = fleet.getAIIntegerValue(100);
            if (purpose != null && purpose.intValue() == PURPOSE_HUB) {
                return fleet;
            }
        }
        return null;
    }

    @Override
    public FleetTaskCallback getDefaultTaskCallback(Fleet fleet) {
        return DEFAULT_TASK_CALLBACK;
    }

    /**
     * The offence and watch checks of every system the faction's fleets are in run later on the
     * task thread, so no check runs inside the hostility change itself.
     */
    @Override
    protected void beginHostilities(Faction target) {
        final Set<SolarModel> systems = new HashSet<SolarModel>();
        for (Fleet fleet : faction.getFleetsList()) {
            if (fleet.getSolarModel() != null) {
                systems.add(fleet.getSolarModel());
            }
        }
        context.getTaskManager().execute(new Runnable() {

            @Override
            public void run() {
                for (SolarModel solarModel : systems) {
                    checkOffence(solarModel);
                    checkSystemGuard(solarModel);
                    checkSystemTackle(solarModel);
                    checkSystemInterdiction(solarModel);
                }
            }

            @Override
            public String toString() {
                return faction + " hostilities";
            }
        });
    }

    @Override
    protected int getAssaultFleetMaxSize() {
        return 1000;
    }

    @Override
    protected int getDefenceFleetMaxSize() {
        return 1000;
    }

    @Override
    protected void militaryJump(Fleet fleet, SolarModel destination) {
        fleet.asyncGeneralJump(destination, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
    }

    @Override
    protected String getAssaultFleetName(Fleet fleet, SolarModel target) {
        return String.format("%s Warband", nameFactory.getSystemName(faction, target));
    }

    @Override
    protected String getDefenceFleetName(Fleet fleet, SolarModel target) {
        return String.format("%s Guard", nameFactory.getSystemName(faction, target));
    }

    /**
     * 2^32 to 2^32 + 2^30 units.
     */
    @Override
    protected long getAssaultTickDurationMillans() {
        return (long) (TimeUtil.MILLANS_PER_YEAR + (context.getRandomizer().nextDouble() * 1073741824L));
    }

    /**
     * 2^31 to 2^31 + 2^30 units.
     */
    @Override
    protected long getDefenceTickDurationMillans() {
        return (long) (2147483648L + (context.getRandomizer().nextDouble() * 1073741824L));
    }

    /**
     * One defence fleet, and one more for every five hives.
     */
    @Override
    protected int getDesiredNumberDefenceFleets() {
        return 1 + hubFleets.size() / 5;
    }
}
