package diaspora.storyline.classic.factions.privateer;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FleetDesign;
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
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs the Privateer faction of the classic storyline: marauders who raid the neutral zone from
 * camps in its rogue systems. Their raider designs are drawn from the faction seed. Each waypoint
 * the faction is seeded with gets a camp on its primary with a raider band; the camps are the bases
 * the storyline may expose to the player, and the shared classic machinery sends the raids.
 */
public class PrivateerClassicFactionController extends AbstractClassicFactionController {

    /**
     * Fleet purposes (AI integer 100) of the faction's settlements: the camps 16, set up at
     * waypoints or on resource fields.
     */
    private static final int PURPOSE_CAMP = 16;

    /**
     * Names a member built to one of the faction's designs by its type and a number drawn from
     * its UID, so a member keeps its name.
     */
    private static final FleetMemberNameFactory MEMBER_NAME_FACTORY = member -> String.format("%s-%05d",
            member.getType(), new Random(member.getUID()).nextInt(100000));

    private final Set<MobileHullDesign> shipDesigns = new TreeSet<MobileHullDesign>();

    /**
     * The raider band every camp starts with.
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

    public PrivateerClassicFactionController(Faction faction) {
        super(faction, new AbandonedNameFactory());
        seedFleetDesign = createShipDesigns();
    }

    /**
     * Builds the raiders from the faction seed, fast and lightly armoured, and a hauler for the
     * loot. Returns the seed band: two of each of the three smallest raiders and a hauler.
     */
    private FleetDesign createShipDesigns() {
        Random random = new Random(faction.getSeed());
        double propulsion = 0.8 + random.nextInt(5) * 0.1;
        double armour = 0.15 + random.nextInt(6) * 0.025;
        EnumMap<EquipmentType, Integer> equipment = new EnumMap<EquipmentType, Integer>(EquipmentType.class);
        equipment.put(EquipmentType.Armour, 60 + random.nextInt(40));
        equipment.put(EquipmentType.DeflectorField, 80 + random.nextInt(40));
        equipment.put(EquipmentType.DeflectorStabliser, 30 + random.nextInt(10));
        int index = 0;
        List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
        for (int size = 5; size <= 18; size += 2 + random.nextInt(3)) {
            MobileHullDesign design = MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID("PR", index++), "PR",
                    "Raider " + size, size, propulsion, armour, 0, 0, 1, 2, 0, 0, null, equipment, 0.0,
                    getMilitaryMountings(), PrivateerGroupStaticData.ATTRIBUTES, Designation.Military);
            shipDesigns.add(design);
            if (members.size() < 6) {
                members.add(new FleetDesignMember(design));
                members.add(new FleetDesignMember(design));
            }
        }
        MobileHullDesign hauler = MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID("PC", index++), "PC",
                "Hauler", 12, propulsion, armour / 2, 0, 0, 10, 1, 0, 0, null, equipment, 0.0, getCivilianMountings(),
                PrivateerGroupStaticData.ATTRIBUTES, Designation.Cargo);
        shipDesigns.add(hauler);
        members.add(new FleetDesignMember(hauler));
        for (MobileHullDesign design : shipDesigns) {
            design.setNameFactory(MEMBER_NAME_FACTORY);
        }
        return new FleetDesign(Designation.Military, members);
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
     * The faction's camps that still stand.
     */
    public Collection<Fleet> getBases() {
        List<Fleet> bases = new ArrayList<Fleet>();
        for (Fleet fleet : hubFleets) {
            if (!fleet.isDestroyed()) {
                bases.add(fleet);
            }
        }
        return bases;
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



    private static void orbitPrimary(Fleet fleet, Orbitable primary) {
        OrbitalConfiguration oc = primary.getOrbitalConfiguration();
        fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(primary, 0, oc.getOrbitalPeriod(),
                oc.getOrbitalRadius(), 0.0));
    }



    /**
     * A waypoint gets a camp on its primary, with the raider band.
     */
    @Override
    public void seed(Volume volume, DiasporaContext context, Faction faction) {
        SolarModel solarModel = volume.getSolarModel();
        Orbitable primary = solarModel.getPrimaryOrbitable();
        if (primary != null) {
            Fleet fleet = createSeedFleet(context, solarModel, seedFleetDesign,
                    nameFactory.getStationName(faction, solarModel, "Camp"), PURPOSE_CAMP);
            orbitPrimary(fleet, primary);
            addStation(context, fleet, PrivateerGroupStaticData.STATION_BELT_TEMPLATE,
                    getRandomModules(1000000L, context.getRandomizer()));
        }
    }

    /**
     * Camps claim and name their system, watch it and check its threat. Guard, tackle and interdiction fleets, registered by the base class,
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
        case PURPOSE_CAMP:
            scheduleSystemThreatCheck(fleet);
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
     * A fleet orbiting a resource field sets up a camp there.
     */
    @Override
    public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet fleet) {
        OrbitalResourceField field = fleet.getOrbitingResourceField();
        if (field == null) {
            return null;
        }
        fleet.setName(nameFactory.getStationName(faction, field.getSolarModel(), "Camp"));
        fleet.putAIIntegerValue(100, PURPOSE_CAMP);
        fleet.setDesignation(Designation.Manufacturing);
        establishControl(fleet);
        LightweightBaseFleetMember station = addStation(context, fleet, PrivateerGroupStaticData.STATION_BELT_TEMPLATE, 1L);
        station.setDesiredModules(getRandomModules(2500L * field.getAIExtraction(), context.getRandomizer()));
        return station;
    }

    /**
     * Privateers build no bases on planets.
     */
    @Override
    public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet fleet) {
        return null;
    }

    @Override
    public LightweightBaseTemplate getBaseTemplate(String templateID) {
        return PrivateerGroupStaticData.getBaseTemplate(templateID);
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
        return PrivateerGroupStaticData.getSkillModel();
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
     * Privateers take only unheld rogue systems inside the neutral zone, where the interior
     * factions cannot follow them.
     */
    @Override
    public boolean checkSeedPrecondition(SolarModel solarModel) {
        double distance = solarModel.getProportionalDistanceFromCentre();
        return !isNonPlayerOccupied(solarModel) && !isPlayerOccupied(solarModel) && !isNeutralZoneDissolved()
                && distance >= 0.85 && distance <= 1.0;
    }

    /**
     * The Privateers keep no market of its own, so it quotes no price.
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
     * The camp that holds the system for the faction.
     */
    @Override
    public Fleet getPrimarySovereignFleet(SolarModel solarModel) {
        for (Fleet fleet : solarModel.getFactionFleets(faction)) {
            Long purpose = fleet.getAIIntegerValue(100);
            if (purpose != null && purpose.intValue() == PURPOSE_CAMP) {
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
        return String.format("%s Raiders", nameFactory.getSystemName(faction, target));
    }

    @Override
    protected String getDefenceFleetName(Fleet fleet, SolarModel target) {
        return String.format("%s Watch", nameFactory.getSystemName(faction, target));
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
     * One defence fleet, and one more for every five camps.
     */
    @Override
    protected int getDesiredNumberDefenceFleets() {
        return 1 + hubFleets.size() / 5;
    }
}
