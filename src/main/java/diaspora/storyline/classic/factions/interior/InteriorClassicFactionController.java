package diaspora.storyline.classic.factions.interior;
import diaspora.faction.Faction;
import diaspora.faction.FactionFleetAction;
import diaspora.faction.FleetDesign;
import diaspora.faction.NameUtil;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.installation.equipment.EquipmentType;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.composition.DesignationCountFleetComposition;
import diaspora.solar.object.fleet.composition.ShipyardCapacityFleetComposition;
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.storyline.classic.AbstractClassicFactionController;
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

public class InteriorClassicFactionController extends AbstractClassicFactionController {
    
    private static final class MobileHullTypeDesigns {
        
        private final String type;
        private final int minClassCount;
        private final int maxTypeCount;
        private final List<MobileHullDesign> designs;
        
        public MobileHullTypeDesigns(String type, int minClassCount, int maxClassCount, List<MobileHullDesign> designs) {
            this.type = type;
            this.minClassCount = minClassCount;
            this.maxTypeCount = maxClassCount;
            this.designs = designs;
        }
    }
    
    private static final class MilitaryTypeTemplate {
        
        private final List<Emplacement> mountingProportions;
        
        public MilitaryTypeTemplate(List<Emplacement> mountingProportions) {
            this.mountingProportions = mountingProportions;
        }
    }
    
    private static final int ASSAULT_MAX_FLEET_SIZE = 1000;
    private static final int DEFENCE_MAX_FLEET_SIZE = 1000;
    private static final int MOBILE_GUARD_FLEET_SIZE = 600;
    private static final char FRIGATE_TYPE_BASE = 'F';
    private static final char DESTROYER_TYPE_BASE = 'D';
    private static final char CRUISER_TYPE_BASE = 'C';
    private static final char BATTLESHIP_TYPE_BASE = 'B';
 
    private static final String CARGO_SHIP_TYPE = "TT";
    private static final String PASSENGER_SHIP_TYPE = "TP";
    private static final String EXTRACTION_SHIP_TYPE = "TX";
    private static final String MANUFACTURING_SHIP_TYPE = "TF";

    /**
     * These tick times are powers of two. Shipyard is 2^27, freight 2^26, scout 2^28, scout
     * endurance 2^33, seed and legislative 2^29, assault 2^32, defence 2^31 and local traffic
     * 2^22.
     */
    private static final long BASE_SHIPYARD_TICK_TIME_MILLANS = 134217728L;
    private static final long BASE_FREIGHT_TICK_TIME_MILLANS = 67108864L;
    private static final long BASE_SCOUT_TICK_TIME_MILLANS = 268435456L;
    private static final long SCOUT_ENDURANCE_MILLANS = 8589934592L;
    private static final long BASE_SEED_TICK_TIME_MILLANS = 536870912L;
    private static final long BASE_ASSAULT_TICK_TIME_MILLANS = 4294967296L;
    private static final long BASE_DEFENCE_TICK_TIME_MILLANS = 2147483648L;
    private static final long BASE_LOCAL_TRAFFIC_TICK_TIME_MILLANS = 4194304L;
    private static final long BASE_LEGISLATIVE_TICK_TIME_MILLANS = 536870912L;
    
    private final Set<Fleet> interSystemTransportFleets = new HashSet<>();
    private final Map<String, Fleet> scoutFleetsBySolarModelUID = new TreeMap<>();
    private FreightType increasedDemandMerchandise = null;
    private FreightType decreasedDemandMerchandise = null;
    private final ClassicFactionMerchandisePrices merchandisePrices;
    /**
     * This rejects any system that another faction occupies when that faction is neither the
     * player nor this faction and is hostile to this faction.
     */
    private final RouteConstraint passiveRouteConstraint = new RouteConstraint() {
        @Override
        public boolean accepts(SolarModel solarModel) {
            for (Faction occupier : solarModel.getOccupyingFactions()) {
                if ((occupier != faction) && !occupier.isPlayerFaction() && occupier.isHostileTowards(faction)) {
                    return false;
                }
            }

            // A system holding player fleets is also rejected when this faction is hostile to the
            // player and the system's UID is in storyline AI string set 3.
            if (solarModel.hasPlayerFleets() && faction.isHostileTowardsPlayer()) {
                if (context.getStoryline().getAIStringSetValues(3).contains(solarModel.getUID())) {
                    return false;
                }
            }
            return true;
        }
    };

    private final Set<MobileHullDesign> shipDesigns = new HashSet<>();
    private final ArrayList<MobileHullDesign> combatDesigns = new ArrayList<>();
    private final List<MobileHullTypeDesigns> export = new LinkedList<>();
    private final List<MobileHullTypeDesigns> militaryAll = new LinkedList<>();
    private final List<MobileHullTypeDesigns> militaryGuard = new LinkedList<>();
    private final List<MobileHullTypeDesigns> militaryInterdiction = new LinkedList<>();
    private final List<MobileHullTypeDesigns> militaryTackle = new LinkedList<>();  // Includes Types: PI
    
    private final List<MobileHullDesign> cargoDesigns = new LinkedList<>();
    private final List<MobileHullDesign> passengerDesigns = new LinkedList<>();
    private final List<MobileHullDesign> extractionDesigns = new LinkedList<>();
    private final List<MobileHullDesign> manufacturingDesigns = new LinkedList<>();
    private final List<MobileHullTypeDesigns> militaryExport = new LinkedList<>();
    private final List<MobileHullDesign> exportCargoDesigns = new LinkedList<>();
    private final List<MobileHullDesign> exportPassengerDesigns = new LinkedList<>();
    private final List<MobileHullDesign> exportExtractionDesigns = new LinkedList<>();
    private final List<MobileHullDesign> exportManufacturingDesigns = new LinkedList<>();
    
    private FleetDesign seedFleetFilament;
    private FleetDesign seedFleetBelt;
    private FleetDesign seedFleetPlanet;
    private FleetDesign seedFleetSatellite;
    private FleetDesign seedFleetHub;
    private FleetDesign seedFleetOutpost;

    private MobileHullDesign military1;
    private MobileHullDesign military2;
    private MobileHullDesign military3;
    
    private static final FleetMemberNameFactory MEMBER_NAME_FACTORY = new InteriorFleetMemberNameFactory();
    private final DefaultFleetComposition shipyardFleetComposition = new DefaultFleetComposition();
    private final ShipyardCapacityFleetComposition seedFleetComposition = new ShipyardCapacityFleetComposition();
    private int controlSN = 0;
    
    private static final long BASE_TREATY_OPINION_TICK_TIME_MILLANS = 4294967296L;
    
    // Tops up each base fleet according to its AI mode and fleet scale.
    private final FactionFleetAction FLEET_DESIRED_VOLUME_ACTION = new FactionFleetAction() {
        private final DesignationCountFleetComposition fleetComposition = new DesignationCountFleetComposition();

        @Override
        public void apply(Fleet fleet) {
            // This fills the one shared composition object on each call, so apply is not
            // reentrant. DAILY_TICK runs it under the controller lock.
            fleet.getFleetComposition(fleetComposition);
            // AI value 100 holds the base mode. Fleets without one, and modes not listed below,
            // are left unchanged.
            Long fleetMode = fleet.getAIIntegerValue(100);
            if (fleetMode != null) {
                int volume = getFleetScale(fleet);
                switch (fleetMode.intValue()) {
                    case 1:
                        // Each mode checks its anchor first (linked planet, orbited resource field
                        // or orbited object), so a base that has lost its anchor is skipped.
                        if (fleet.getLinkedPlanet() != null) {
                            checkPlanetaryBaseComposition(fleet, volume, fleetComposition);
                        }
                        break;
                        
                    case 2:
                        if (fleet.getOrbitingResourceField() != null) {
                            checkBeltBaseComposition(fleet, volume, fleetComposition);
                        }
                        break;
                        
                    case 12:
                        if (fleet.getOrbitingResourceField() != null) {
                            checkFilamentBaseComposition(fleet, volume, fleetComposition);
                        }
                        break;
                        
                    case 22:
                        if (fleet.getOrbiting() != null) {
                            checkMajorOutpostComposition(fleet, volume, fleetComposition);
                        }
                        break;
                        
                    case 23:
                        if (fleet.getOrbiting() != null) {
                            checkMinorOutpostComposition(fleet, volume, fleetComposition);
                        }
                        break;
                        
                    case 16:
                        if (fleet.getOrbiting() != null) {
                            checkHubComposition(fleet, volume, fleetComposition);
                        }
                        break;
                        
                    case 19:
                        if (fleet.getLinkedPlanet() != null) {
                            checkPlanetaryMineComposition(fleet, volume, fleetComposition);
                        }
                        break;
                }
            }
        }
    };
    
    private final Runnable DAILY_TICK = new Runnable() {
        @Override
        public void run() {
            // The whole pass runs under the controller lock, so fleet top-ups never interleave
            // with other locked controller work.
            ReentrantLock lock = getLock();
            lock.lock();
            try {
                faction.apply(FLEET_DESIRED_VOLUME_ACTION);
                // AI value 123 is cleared after every daily pass, so it holds for at most one day.
                faction.removeAIIntegerValue(123);
            }
            finally {
                lock.unlock();
            }
        }
        @Override
        public String toString() {
            return faction.getName() + " daily ticker";
        }
    };
    
    private final DefaultFleetComposition battleFleetComposition = new DefaultFleetComposition();
    private final FreightStoreLimits HUB_LIMITS = new FreightStoreLimits();
    private final FreightStoreLimits HUB_LIMITS_REFUGEES = new FreightStoreLimits();
    private final FreightStoreLimits OTHER_LIMITS = new FreightStoreLimits();
    private final MunitionModel munitionModel = new InfiniteMunitionModel(2.0, 2.0, true, true);

    public InteriorClassicFactionController(Faction faction) {
        super(faction, new InteriorNameFactory());
        
        // Merchandise is picked from a pre-determined collection.
        Random rand = new Random(faction.getSeed());
        this.increasedDemandMerchandise = MERCHANDISE_TYPES[rand.nextInt(MERCHANDISE_TYPES.length)];
        while (true) {
            // Redraw until the two picks differ, so one merchandise type never has both raised and
            // lowered demand.
            this.decreasedDemandMerchandise = MERCHANDISE_TYPES[rand.nextInt(MERCHANDISE_TYPES.length)];
            if (this.decreasedDemandMerchandise != this.increasedDemandMerchandise) {
                break;
            }
        }
        
        this.merchandisePrices = new ClassicFactionMerchandisePrices(faction);

        createShipDesigns();
        
        // This must run after createShipDesigns(), which fills the guard, tackle and interdiction
        // lists. Before that call they are empty.
        this.militaryAll.addAll(this.militaryGuard);
        this.militaryAll.addAll(this.militaryTackle);
        this.militaryAll.addAll(this.militaryInterdiction);
        
        this.combatDesigns.add(this.military1);
        this.combatDesigns.add(this.military2);
        this.combatDesigns.add(this.military3);
        // The order of militaryAll (guard, then tackle, then interdiction) sets the order before
        // the sort. Collections.sort is stable, so designs of equal volume keep that order.
        for (MobileHullTypeDesigns designs : this.militaryAll) {
            this.combatDesigns.addAll(designs.designs);
        }
        this.seedFleetFilament = createFilamentSeedFleetDesign();
        this.seedFleetBelt = createBeltSeedFleetDesign();
        this.seedFleetPlanet = createPlanetSeedFleetDesign();
        this.seedFleetSatellite = createSatelliteSeedFleetDesign();
        this.seedFleetHub = createHubSeedFleetDesign();
        this.seedFleetOutpost = createOutpostSeedFleetDesign();
        
        // Ordered by increasing volume
        Collections.sort(this.combatDesigns, new Comparator<MobileHullDesign>() {
            @Override
            public int compare(MobileHullDesign o1, MobileHullDesign o2) {
                return Long.compare(o1.getVolume(), o2.getVolume());
            }
        });
    }
    
    /**
     * For example, serial 3 of type "FA" gives "<faction UID>/FA-3".
     */
    private String getShipDesignUID(Faction faction, String type, int serialNumber) {
        return String.format("%s/%s-%d", faction.getUID(), type, serialNumber);
    }
    
    private boolean isEMFaction() {
        // Only seeds that are exact multiples of 5 (negative ones included, since Java's % leaves
        // a zero remainder for them as well) produce an EM faction. That is about one faction in
        // five.
        return this.faction.getSeed() % 5 == 0;
    }
    
    private List<Emplacement> getTransportMountingProportions() {
        List<Emplacement> conf = new LinkedList<>();
        conf.add(new Emplacement(EmplacementType.Warp, 1, 1));
        return conf;
    }
    
    private List<Emplacement> getExtractionMountingProportions() {
        List<Emplacement> conf = new LinkedList<>();
        conf.add(new Emplacement(EmplacementType.Extractor, 1, 1));
        return conf;
    }
    
    private List<Emplacement> getIndustryMountingProportions() {
        List<Emplacement> conf = new LinkedList<>();
        conf.add(new Emplacement(EmplacementType.Infrastructure, 1, 1));
        return conf;
    }
    
    private List<Emplacement> getSmallMountingProportions() {
        List<Emplacement> conf = new LinkedList<>();
        conf.add(new Emplacement(EmplacementType.NovaEmission, 1, 1));
        conf.add(new Emplacement(EmplacementType.AntiMatter, 1, 1));
        return conf;
    }
    
    private List<Emplacement> getMediumMountingProportions() {
        List<Emplacement> conf = new LinkedList<>();
        conf.add(new Emplacement(EmplacementType.NovaEmission, 1, 2));
        conf.add(new Emplacement(EmplacementType.AntiMatter, 1, 2));
        // The EM mount is added only for EM factions, so the size of this list depends on the
        // faction seed.
        if (isEMFaction()) {
            conf.add(new Emplacement(EmplacementType.ElectroMagnetic, 1, 1));
        }
        return conf;
    }
    
    private List<Emplacement> getLargeMountingProportions() {
        List<Emplacement> conf = new LinkedList<>();
        conf.add(new Emplacement(EmplacementType.NovaEmission, 5, 2));
        conf.add(new Emplacement(EmplacementType.AntiMatter, 5, 2));
        conf.add(new Emplacement(EmplacementType.PhysicalDissociator, 2, 1));
        if (isEMFaction()) {
            conf.add(new Emplacement(EmplacementType.ElectroMagnetic, 4, 1));
        }
        return conf;
    }
    
    private List<Emplacement> getVeryLargeMountingProportions() {
        List<Emplacement> conf = new LinkedList<>();
        conf.add(new Emplacement(EmplacementType.NovaEmission, 6, 2));
        conf.add(new Emplacement(EmplacementType.AntiMatter, 6, 2));
        conf.add(new Emplacement(EmplacementType.PhysicalDissociator, 4, 1));
        if (isEMFaction()) {
            conf.add(new Emplacement(EmplacementType.ElectroMagnetic, 5, 1));
        }
        return conf;
    }
    
    private List<Emplacement> getMassiveMountingProportions() {
        List<Emplacement> conf = new LinkedList<>();
        conf.add(new Emplacement(EmplacementType.NovaEmission, 10, 1));
        conf.add(new Emplacement(EmplacementType.AntiMatter, 10, 1));
        // A massive hull carries the very-large weapon set plus one extra pair of larger
        // NovaEmission and AntiMatter entries.
        conf.add(new Emplacement(EmplacementType.NovaEmission, 6, 2));
        conf.add(new Emplacement(EmplacementType.AntiMatter, 6, 2));
        conf.add(new Emplacement(EmplacementType.PhysicalDissociator, 4, 1));
        if (isEMFaction()){ 
            conf.add(new Emplacement(EmplacementType.ElectroMagnetic, 10, 1));
            conf.add(new Emplacement(EmplacementType.ElectroMagnetic, 5, 1));
        }
        return conf;
    }
    
    private void addShipDesign(MobileHullDesign design) {
        // Every design shares the one static member name factory.
        design.setNameFactory(MEMBER_NAME_FACTORY);
        this.shipDesigns.add(design);
    }
    
    private List<ShipManufacturer> createMilitaryShipManufacturers() {
        Random rand = new Random(faction.getSeed());
        List<ShipManufacturer> manufacturers = new LinkedList<>();
        // The bound is drawn again on every pass.
        for (int i=0; i<3 + rand.nextInt(4); i++) {
            String name = NameUtil.getMajorName(rand, 2 + rand.nextInt(2));
            ShipManufacturer manufacturer = new ShipManufacturer(name, rand.nextLong());
            manufacturers.add(manufacturer);
        }
        return manufacturers;
    }
    
    private List<ShipManufacturer> createCivilianShipManufacturers() {
        // The complemented seed gives the civilian manufacturers a sequence separate from the
        // military ones while staying deterministic per faction.
        Random rand = new Random(~faction.getSeed());
        List<ShipManufacturer> manufacturers = new LinkedList<>();
        // The bound is drawn again on every pass.
        for (int i=0; i<2 + rand.nextInt(2); i++) {
            String name = NameUtil.getMajorName(rand, 2 + rand.nextInt(2));
            ShipManufacturer manufacturer = new ShipManufacturer(name, rand.nextLong());
            manufacturers.add(manufacturer);
        }
        return manufacturers;
    }
    
    private void createShipDesigns() {
        List<ShipManufacturer> military = createMilitaryShipManufacturers();
        List<ShipManufacturer> terran = createCivilianShipManufacturers();
        // This generator restarts from the same seed as the military manufacturer generator, but
        // it is a separate instance. Every create* call below draws from it in turn, so reordering
        // or adding a draw changes every design made after that point.
        Random rand = new Random(this.faction.getSeed());
        int serial = 0;
        
        // basePinnace takes one of seven values, 2.5 to 4.0 in steps of 0.25. baseVolume takes one
        // of nine values, 0.5 to 0.7 in steps of 0.025.
        double basePinnace = 2.5 + (rand.nextInt(7) * 0.25);
        double baseVolume = 0.5 + (rand.nextInt(9) * 0.025);
        
        double pCapital = basePinnace;
        double tCapital = 1.5 * basePinnace;
        // oCapital is therefore 1.5 to 3.0, and tCapital is 3.75 to 6.0.
        double oCapital = basePinnace - 1;
        double eCapital = 0.8 * pCapital;
        
        double pVolume = baseVolume;
        double tVolume = baseVolume;
        double oVolume = 2 * baseVolume;
        double eVolume = 0.9 * pVolume;

        List<Emplacement> pMountingProportions = getSmallMountingProportions();
        Map<EquipmentType, Integer> pEquipment = new EnumMap<>(EquipmentType.class);
        pEquipment.put(EquipmentType.Armour, 100 + rand.nextInt(50));
        pEquipment.put(EquipmentType.DeflectorField, 100 + rand.nextInt(50));
        pEquipment.put(EquipmentType.DeflectorStabliser, 50 + rand.nextInt(25));
        // EM factions get roughly two and a half times the EPM equipment. The branch also changes
        // how many draws rand makes, so it shifts every later random value.
        if (isEMFaction()) {
            pEquipment.put(EquipmentType.EPMShell, 50 + rand.nextInt(25));
            pEquipment.put(EquipmentType.EPMAgency, 25 + rand.nextInt(12));
        }
        else {
            pEquipment.put(EquipmentType.EPMShell, 20 + rand.nextInt(10));
            pEquipment.put(EquipmentType.EPMAgency, 10 + rand.nextInt(5));
        }
        
        List<MobileHullDesign> designs = new LinkedList<>();
        // All three pinnaces share one equipment map and mounting list, and the second-to-last
        // argument sets them apart as tiers 1 to 3.
        this.military1 = createPinnace(serial++, "PI", 1, rand, tCapital, pEquipment, pMountingProportions, military);
        addShipDesign(this.military1);
        designs.add(this.military1);
        
        this.military2 = createPinnace(serial++, "PI", 2, rand, tCapital, pEquipment, pMountingProportions, military);
        addShipDesign(this.military2);
        designs.add(this.military2);
        
        this.military3 = createPinnace(serial++, "PI", 3, rand, tCapital, pEquipment, pMountingProportions, military);
        addShipDesign(this.military3);
        designs.add(this.military3);
        // Pinnace type "PI" is given a minimum of 4 and a maximum of 20.
        this.militaryTackle.add(new MobileHullTypeDesigns("PI", 4, 20, designs));

        List<Emplacement> cMountingProportions = getMediumMountingProportions();
        List<Emplacement> dMountingProportions = getLargeMountingProportions();
        List<Emplacement> bMountingProportions = getVeryLargeMountingProportions();
        List<Emplacement> uMountingProportions = getMassiveMountingProportions();
        
        Map<Character, MilitaryTypeTemplate> militaryTypes = new HashMap<>();
        militaryTypes.put(FRIGATE_TYPE_BASE, new MilitaryTypeTemplate(cMountingProportions));
        militaryTypes.put(DESTROYER_TYPE_BASE, new MilitaryTypeTemplate(dMountingProportions));
        militaryTypes.put(CRUISER_TYPE_BASE, new MilitaryTypeTemplate(bMountingProportions));
        militaryTypes.put(BATTLESHIP_TYPE_BASE, new MilitaryTypeTemplate(uMountingProportions));

        createHeavyCapitalShips(pCapital, pVolume, pEquipment, militaryTypes, rand, military);
        createInterdictionCapitalShips(oCapital, oVolume, pEquipment, militaryTypes, rand, military);
        createLightCapitalShips(tCapital, pEquipment, militaryTypes, rand, military);

        createCargoShips(pCapital, pVolume, rand, terran);
        createPassengerShips(tCapital, tVolume, rand, terran);
        createExtractionShips(oCapital, pVolume, rand, terran);
        createManufacturingShips(oCapital, pVolume, rand, terran);
        createExportCapitalShips(eCapital, eVolume, pEquipment, militaryTypes, rand, military);
        createExportCargoShips(eCapital, eVolume, rand, terran);
        createExportPassengerShips(eCapital, eVolume, rand, terran);
        createExportExtractionShips(eCapital, eVolume, rand, terran);
        createExportManufacturingShips(eCapital, eVolume, rand, terran);
    }
    
    /**
     * The thresholds map progression to hull class: 32 and above is battleship, 22 to 31 cruiser,
     * 12 to 21 destroyer, and anything lower frigate.
     */
    private char getMilitaryTypeBase(int XPProgression) {
        if (XPProgression >= 32) {
            return BATTLESHIP_TYPE_BASE;
        }
        if (XPProgression >= 22) {
            return CRUISER_TYPE_BASE;
        }
        if (XPProgression >= 12) {
            return DESTROYER_TYPE_BASE;
        }
        return FRIGATE_TYPE_BASE;
    }
    
    private void createHeavyCapitalShips(double pCapital, double pVolume, Map<EquipmentType, Integer> pEquipment, Map<Character, MilitaryTypeTemplate> militaryTypes, Random rand, List<ShipManufacturer> military) {
        // Progression starts at 5 or 6, so the first heavy design is always a frigate.
        int xpProgression = (5 + rand.nextInt(2));
        // Serials here restart at 0, separate from the pinnace serials in createShipDesigns.
        int serial = 0;
        Map<String, List<MobileHullDesign>> typeDesigns = new TreeMap<>();
        // The loop ends once progression passes 50, so the number of designs varies with the seed.
        while(xpProgression <= 50) {
            char base = getMilitaryTypeBase(xpProgression);
            MilitaryTypeTemplate template = militaryTypes.get(base);
            
            // Adding a char to a String gives text, not a number. For example 'F' + "A" gives
            // "FA".
            String typeCode = base + "A";
            MobileHullDesign design = createCapital(serial++, typeCode, xpProgression, rand, pCapital, pVolume, pEquipment, template.mountingProportions, pVolume, military);
            addShipDesign(design);
            
            List<MobileHullDesign> designs = typeDesigns.get(typeCode);
            if (designs == null) {
                designs = new LinkedList<>();
                typeDesigns.put(typeCode, designs);
            }
            designs.add(design);
            
            // The step is 1 plus a draw below min(4, floor(sqrt(xp))). At xp 5 to 8 that is a step
            // of 1 or 2, and from xp 16 on it is a step of 1 to 4. The bound is never below 2
            // because xp starts at 5 or more, so nextInt never gets zero.
            xpProgression += 1 + rand.nextInt(Math.min(4, (int) Math.pow(xpProgression, 0.5)));
        }
        
        // TreeMap iterates in key order, so guard types are added as BA, CA, DA, FA, each with a
        // minimum of 2 and a maximum of 100.
        for (Map.Entry<String, List<MobileHullDesign>> entry : typeDesigns.entrySet()) {
            this.militaryGuard.add(new MobileHullTypeDesigns(entry.getKey(), 2, 100, entry.getValue()));
        }
    }
}
