/*
 * Runs one interior-group faction's AI. The constructor derives seed-deterministic ship designs
 * and seed fleet layouts; init and establishControlImpl then start self-rescheduling task-manager
 * ticks (shipyard, seed, scout, freight, traffic, legislation, treaty opinion, daily) that read
 * and write per-fleet and per-faction AI values. A fleet's role is stored in AI integer 100. It
 * decides which ticks the fleet gets, which arrival and combat reactions apply, and which check
 * chain its shipyard tick walks; the chain stops at the first check that returns true. The ticks
 * and callbacks that change fleets or the shared scratch compositions take the reentrant lock from
 * getLock.
 */
package diaspora.storyline.classic.factions.interior;
import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionFleetAction;
import diaspora.faction.FactionNeighbour;
import diaspora.faction.FleetDesign;
import diaspora.faction.FleetDesignMember;
import diaspora.faction.Government;
import diaspora.faction.Group;
import diaspora.faction.NameUtil;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.Treaty;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.game.RecoveryYellowPages;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.MountingList;
import diaspora.installation.equipment.EquipmentType;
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
import diaspora.storyline.classic.ClassicFactionMerchandisePrices;
import diaspora.storyline.classic.DefaultAssaultInterceptAI;
import diaspora.storyline.classic.DefaultScoutInterceptAI;
import diaspora.storyline.classic.FactionMarketQuote;
import diaspora.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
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
 * Instance fields are declared all through the class body, not only at the top. All of them,
 * including the design lists and the freight limit objects, are initialised before the constructor
 * body runs, and the constructor and init depend on that. Several fields are scratch compositions
 * that are refilled on each use, such as shipyardFleetComposition, battleFleetComposition and
 * seedFleetComposition. Their contents only describe the fleet they were last filled from, so read
 * them right after the getFleetComposition call that fills them and while holding the controller
 * lock.
 */
public class InteriorClassicFactionController extends AbstractClassicFactionController {

    /**
     * Groups all designs of one type code with two limits used by the fleet checks. minClassCount
     * is the floor that checkBasicBaseDefenceFleet, checkBasicExportFleet and checkBattleFleet
     * compare against a fleet's member count per type class. maxTypeCount is the per-type ceiling
     * that checkBattleFleet applies when it picks extra members from the base. The generators in
     * this class use 2/100 for capital sets, 2/10 for export sets and 4/20 for the pinnace set.
     */
    private static final class MobileHullTypeDesigns {
        @SuppressWarnings("unused")
        private final String type;
        @SuppressWarnings("unused")
        private final int minClassCount;
        @SuppressWarnings("unused")
        private final int maxTypeCount;
        @SuppressWarnings("unused")
        private final List<MobileHullDesign> designs; 
		
        public MobileHullTypeDesigns(String type, int minClassCount, int maxTypeCount, List<MobileHullDesign> designs) {
            this.type = type;
            this.minClassCount = minClassCount;
            this.maxTypeCount = maxTypeCount;
            this.designs = designs;
        }
    }

    /**
     * Always true, so this faction may put forward legislation whatever its state;
     * NewLegislationTick calls addPendingLegislation on each run.
     */
    @Override
    public boolean canProposeLegislation() {
        return true;
    }

    /**
     * Resumes a build whose design UID was left in fleet AI string 113 by buildRandom or
     * checkBaseDefenceFleet. It returns true only when the stored design is known, fits the
     * largest shipyard and tryBuildMember returns false for it; in that case 113 is kept, so the
     * next shipyard tick tries the same design again. On every other path 113 is cleared and the
     * result is false, so the caller's chain goes on to its next check.
     */
    private boolean checkExistingBuild(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet, AtomicLong maxCost)
    {
        // One thirtieth of total shipyard capacity, the same baseline FleetShipyardTick uses for
        // its demand cap. For example, a capacity of 3,000,000 gives 100,000.
        long slotTime = facilityPeekFleet.getTotalShipyardCapacity() / 30;
        String targetDesign = baseFleet.getAIStringValue(113);
        if (null != targetDesign)
        {
            MobileHullDesign design = null;
            try
            {
                design = faction.getShipDesign(targetDesign);
                if (null != design)
                {
                    if (facilityPeekFleet.getMaxShipyardCapacity() >= design.getVolume())
                    {
                        if (!tryBuildMember(baseFleet, design, maxCost, slotTime))
                            return true;
                    }
                }
                // Reached when the design is unknown, is too large for the largest shipyard, or
                // tryBuildMember returned true. The stored UID is dropped in each of these cases,
                // so a design that can never be built is not retried.
                baseFleet.removeAIStringValue(113);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                // A lookup or build that throws ArrayIndexOutOfBoundsException is handled like an
                // unknown design: the UID is discarded so the fleet does not keep failing on it
                // every tick.
                baseFleet.removeAIStringValue(113);
            }
            return false;
        }
        return false;
    }

    /**
     * Keeps a floor of each military type class at this base while the fleet's mobile maintenance
     * stays within the system's AI support. It walks militaryAll in the order the constructor
     * built it (guard sets, then tackle, then interdiction). For each design whose class is below
     * the set's minClassCount, fits the largest shipyard and fits the remaining support budget, it
     * calls tryBuildMember. A false result ends the walk with true. A true result charges the
     * design's maintenance against the budget.
     */
    private boolean checkBasicBaseDefenceFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, AtomicLong maxCost)
    {
        long slotTime = facilityPeekFleet.getTotalShipyardCapacity() / 30;
		
        long supportLimit = baseFleet.getSolarModel().getAISupport();
        // Already over the system's support, so nothing is built and the caller's chain continues.
        if (baseFleet.getMobileMaintenanceSCU() > supportLimit) return false;
		
        // Example budget: support 1000 and mobile maintenance 700 leave 300. After two accepted
        // designs costing 120 each only 60 remains, so a third design of that cost is skipped.
        double maximumSupportBuild = supportLimit - baseFleet.getMobileMaintenanceSCU();
		
        for (MobileHullTypeDesigns all : militaryAll)
        {
            for (MobileHullDesign design : all.designs)
            {
                double designCost = design.getMaintenanceSCU();
                // facilityPeekFleet is the composition captured at the start of the shipyard tick.
                // Class counts therefore do not rise as builds are accepted during this walk, and
                // only the support budget limits repeated acceptance.
                if (facilityPeekFleet.getMemberClassCount(design.getTypeClass()) < all.minClassCount && facilityPeekFleet.getMaxShipyardCapacity() >= design.getVolume() && maximumSupportBuild >= designCost)
                {
                    if (!tryBuildMember(baseFleet, design, maxCost, slotTime))
                        return true;
                    else
                        maximumSupportBuild -= designCost;
                }
            }
        }
		
        return false;
    }

    /**
     * Used only by the hub role (16), as the last step of its chain. It first tops up each export
     * capital class that is below its set's minClassCount, with no support budget. It then makes
     * sure the base holds at least 2 XTT, 1 XTP, 1 XTF and 4 XTX members, each time picking a
     * random fitting export design through buildRandom. Each stage returns true as soon as an
     * attempt reports true.
     */
    private boolean checkBasicExportFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, AtomicLong maxCost)
    {
        long slotTime = facilityPeekFleet.getTotalShipyardCapacity() / 30;
		
        for (MobileHullTypeDesigns all : militaryExport)
        {
            for (MobileHullDesign design : all.designs)
            {
                if (facilityPeekFleet.getMemberClassCount(design.getTypeClass()) < all.minClassCount && facilityPeekFleet.getMaxShipyardCapacity() >= design.getVolume())
                {
                    if (!tryBuildMember(baseFleet, design, maxCost, slotTime))
                        return true;
                }
            }
        }
		
        // Counts are by exact type code, so every design generated with the prefix XTT counts
        // towards the same total whatever its size.
        if (facilityPeekFleet.getMemberTypeCount("XTT") < 2)
        {
            if (buildRandom(baseFleet, exportCargoDesigns, facilityPeekFleet, maxCost))
                return true;
        }
        if (facilityPeekFleet.getMemberTypeCount("XTP") < 1)
        {
            if (buildRandom(baseFleet, exportPassengerDesigns, facilityPeekFleet, maxCost))
                return true;
        }
        if (facilityPeekFleet.getMemberTypeCount("XTF") < 1)
        {
            if (buildRandom(baseFleet, exportManufacturingDesigns, facilityPeekFleet, maxCost))
                return true;
        }
        if (facilityPeekFleet.getMemberTypeCount("XTX") < 4)
        {
            if (buildRandom(baseFleet, exportExtractionDesigns, facilityPeekFleet, maxCost))
                return true;
        }
		
        return false;
    }

    /**
     * Adds random combat hulls until the base's mobile maintenance reaches massTarget.
     * combatDesigns is sorted by increasing volume in the constructor, so the designs that fit the
     * largest shipyard are exactly the first 'available' entries, and nextInt(available) only ever
     * picks a buildable design. A pick is skipped when its class already has 20 members, its type
     * has 60, or its maintenance is above the remaining budget. When tryBuildMember returns false,
     * the design UID goes into AI string 113 for checkExistingBuild and the method returns true.
     */
    private boolean checkBaseDefenceFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, long massTarget, AtomicLong maxCost)
    {
        long slotTime = facilityPeekFleet.getTotalShipyardCapacity() / 30;
		
        // Callers pass system AI support divided by a role factor: 4 for planetary bases, 3 for
        // belt stations, 30 for filament stations, and 2 for hubs and outposts. For example,
        // support 1200 at a belt station gives a target of 400.
        if (baseFleet.getMobileMaintenanceSCU() > massTarget) return false;
		
        int available = 0;
        for (MobileHullDesign design : combatDesigns)
        {
            if (design.getVolume() <= facilityPeekFleet.getMaxShipyardCapacity())
                ++available;
        }
		
        // With no fitting design, available stays 0 and nextInt(0) would throw
        // IllegalArgumentException, so the picking loop is skipped entirely.
        if (available > 0)
        {
            int tries = 0;
            double maximumSupportBuild = massTarget - baseFleet.getMobileMaintenanceSCU();
            // The loop ends when the budget is spent or after 10 picks, so a run of unsuitable
            // random picks cannot spin for long.
            while (maximumSupportBuild > 0 && tries < 10)
            {
                ++tries;
                int pickIndex = context.getRandomizer().nextInt(available);
                MobileHullDesign design = combatDesigns.get(pickIndex);
                int classCount = facilityPeekFleet.getMemberClassCount(design.getTypeClass());
                int typeCount = facilityPeekFleet.getMemberTypeCount(design.getType());
                double designCost = design.getMaintenanceSCU();
                if (classCount < 20 && typeCount < 60 && maximumSupportBuild >= designCost)
                {
                    // After a true result the budget is recomputed from the fleet's current mobile
                    // maintenance instead of subtracting the design cost, so it reflects whatever
                    // tryBuildMember changed on the fleet.
                    if (!tryBuildMember(baseFleet, design, maxCost, slotTime))
                    {
                        baseFleet.putAIStringValue(113, design.getUID());
                        return true;
                    }
                    else
                        maximumSupportBuild = massTarget - baseFleet.getMobileMaintenanceSCU();
                }
            }
        }
		
        return false;
    }

    /**
     * Aims for one role-13 transport fleet per occupied system. Fleets join
     * interSystemTransportFleets in establishControlImpl and leave it in factionFleetRemoved. For
     * example, 3 occupied systems and 2 registered transports let this base try to form another.
     */
    private boolean checkInterSystemTransportFleet(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet, AtomicLong maxBuyCost)
    {
        if (this.interSystemTransportFleets.size() < getOccupiedSystems().size())
        {
            return createInterSystemTransportFleet(baseFleet, maxFleetBuildJobs, facilityPeekFleet);
        }
        return false;
    }

    /**
     * Splits existing mobile members off the base into a new role-13 cargo fleet instead of
     * building new ships. It wants 1 to 4 cargo-designated members. When the faction is hostile
     * towards the player it also takes FA, DA and CA escorts (the heavy guard line's type codes
     * from createHeavyCapitalShips) in numbers scaled by the cargo count. The fleet is formed only
     * when every wanted cargo slot was filled.
     */
    private boolean createInterSystemTransportFleet(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet)
    {
        // Only bases whose largest shipyard holds at least 500000 volume spawn fleets. The scout,
        // guard, tackle, interdiction and seed paths use the same threshold.
        if (facilityPeekFleet.getMaxShipyardCapacity() < 500000L) return false;
		
        int cargo = 1 + context.getRandomizer().nextInt(4);
        boolean hostile = faction.isHostileTowardsPlayer();
        // Worked example for a hostile faction: cargo 3 gives 3 + nextInt(9) fighters (3 to 11)
        // and 3 + nextInt(6) escorts (3 to 8). cargo is at least 1, so these nextInt bounds are
        // never zero.
        int fighter = hostile ? cargo + context.getRandomizer().nextInt(cargo * 3) : 0;
        int escort = hostile ? cargo + context.getRandomizer().nextInt(cargo * 2) : 0;
        int critical = hostile ? 1 + context.getRandomizer().nextInt(2) : 0;
		
        List<FleetMember> fleetMembers = new LinkedList<>();
        // Iterates a shuffled copy, which makes the member choice random and keeps iteration apart
        // from the setFleet calls that later move members out of the base.
        List<FleetMember> constituentsCopy = new LinkedList<>(baseFleet.getConstituents());
        Collections.shuffle(constituentsCopy);
        for (FleetMember member : constituentsCopy)
        {
            if (member.isMobile())
            {
                if (member.getType().equals("FA"))
                {
                    if (fighter > 0)
                    {
                        fleetMembers.add(member);
                        --fighter;
                    }
                }
                if (member.getType().equals("DA"))
                {
                    if (escort > 0)
                    {
                        fleetMembers.add(member);
                        --escort;
                    }
                }
                if (member.getType().equals("CA"))
                {
                    if (critical > 0)
                    {
                        fleetMembers.add(member);
                        --critical;
                    }
                }
                if (member.getDesignation() == Designation.Cargo)
                {
                    if (cargo > 0)
                    {
                        fleetMembers.add(member);
                        --cargo;
                    }
                }
            }
        }
		
        if (fleetMembers.size() > 0)
        {
            // If the base held fewer cargo members than were drawn, nothing is spawned and every
            // picked member stays in the base; escorts alone never form a transport.
            if (0 == cargo)
            {
                FleetDescriptor fleetDesc = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), getRandomGeneralFleetName(context.getRandomizer()));
                Fleet fleet = new Fleet(fleetDesc);
                fleet.init(context);
				
                for (FleetMember inMember : fleetMembers)
                {
                    // Dock contents are cleared before each member changes fleet.
                    inMember.getDockModel().removeAll();
                    inMember.setFleet(fleet);
                }
				
                // Role 13 is the value establishControlImpl, factionFleetArrivedImpl and
                // factionFleetRemoved dispatch on for transports.
                fleet.putAIIntegerValue(100, 13);
				
                fleet.spawnFrom(baseFleet);
				
                fleet.setDesignation(Designation.Cargo);
				
                orbitPrimary(fleet);
				
                return true;
            }
        }
        return false;
    }

    /**
     * A scout is created only when getScoutFleet finds no live scout registered under this
     * system's UID. Scouts are registered in establishControlImpl under their origin system in AI
     * string 109, which for a new scout is the system it came under control in.
     */
    private boolean checkScoutFleet(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet, AtomicLong maxBuyCost)
    {
        if (null == getScoutFleet(baseFleet.getSolarModel()))
        {
            return createScoutFleet(baseFleet, maxFleetBuildJobs, facilityPeekFleet);
        }
        return false;
    }

    /**
     * Assembles a role-7 military fleet from existing FS, DS and CS members of the base
     * (interdiction-line type codes): 4 to 6 frigates, 2 to 4 destroyers and 1 to 2 cruisers. Each
     * group is shuffled so the chosen hulls are random, and fewer are taken when the base has
     * fewer of a type. The fleet is formed only with more than 5 members, so a base holding 4 FS,
     * 1 DS and no CS (5 members in all) spawns nothing and keeps them.
     */
    private boolean createScoutFleet(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet)
    {
        if (facilityPeekFleet.getMaxShipyardCapacity() < 500000L) return false;
		
        List<FleetMember> fleetMembers = new LinkedList<FleetMember>();
        List<FleetMember> members = baseFleet.getConstituents();
		
        LinkedList<FleetMember> frigates = new LinkedList<FleetMember>();
        LinkedList<FleetMember> destroyers = new LinkedList<FleetMember>();
        LinkedList<FleetMember> cruisers = new LinkedList<FleetMember>();
		
        for (FleetMember member : members)
        {
            if (member.getType().equals("FS"))
            {
                frigates.add(member);
            }
            else if (member.getType().equals("DS"))
            {
                destroyers.add(member);
            }
            else if (member.getType().equals("CS"))
            {
                cruisers.add(member);
            }
        }
		
        Collections.shuffle(frigates);
        int frigateTarget = 4 + context.getRandomizer().nextInt(3);
        for (int i = 0; i < frigateTarget && frigates.size() > 0; ++i)
        {
            fleetMembers.add(frigates.removeFirst());
        }

        Collections.shuffle(destroyers);
        int destroyerTarget = 2 + context.getRandomizer().nextInt(3);
        for (int i = 0; i < destroyerTarget && destroyers.size() > 0; ++i)
        {
            fleetMembers.add(destroyers.removeFirst());
        }
		
        Collections.shuffle(cruisers);
        int cruiserTarget = 1 + context.getRandomizer().nextInt(2);
        for (int i = 0; i < cruiserTarget && cruisers.size() > 0; ++i)
        {
            fleetMembers.add(cruisers.removeFirst());
        }

        if (fleetMembers.size() > 5)
        {
            FleetDescriptor fleetDesc = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), getRandomMilitaryFleetName(baseFleet.getSolarModel(), context.getRandomizer()));
            Fleet fleet = new Fleet(fleetDesc);
            fleet.init(context);
            for (FleetMember inMember : fleetMembers)
            {
                inMember.getDockModel().removeAll();
                inMember.setFleet(fleet);
            }
			
            // Role 7 selects the scout behaviour: registration and FleetScoutTick scheduling in
            // establishControlImpl, the scout intercept AI in checkOffence, and arrival handling
            // in factionFleetArrivedImpl.
            fleet.putAIIntegerValue(100, 7);
			
            fleet.spawnFrom(baseFleet);
			
            fleet.setDesignation(Designation.Military);
			
            orbitPrimary(fleet);
			
            return true;
        }
		
        return false;
    }

    /**
     * Creates the system's guard fleet when getGuardFleet finds none, and otherwise tops up the
     * existing one through checkBattleFleet. A base outside any system (null solar model) does
     * nothing and returns false.
     */
    private boolean checkGuardFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, AtomicLong maxBuyCost)
    {
        SolarModel model = baseFleet.getSolarModel();
        if (null != model)
        {
            Fleet guardFleet = getGuardFleet(baseFleet.getSolarModel());
            if (null == guardFleet)
                return createGuardFleet(baseFleet, facilityPeekFleet, model.getAISupport());
            else
                return checkGuardFleet(baseFleet, facilityPeekFleet, guardFleet, model.getAISupport(), maxBuyCost);
        }
        else
            return false;
    }

    /**
     * Forms a role-3 fleet from the militaryGuard sets, with the whole system AI support as its
     * maintenance budget.
     */
    private boolean createGuardFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, long aiSupport)
    {
        if (facilityPeekFleet.getMaxShipyardCapacity() < 500000L) return false;
		
        return createBattleFleet(baseFleet, facilityPeekFleet, aiSupport, militaryGuard, 3, getRandomMilitaryFleetName(baseFleet.getSolarModel(), context.getRandomizer()));
    }

    /**
     * Guard fleets are topped up towards one third of system AI support, with 4 as the transfer
     * fleet's role value. For example, support 900 gives a target of 300 maintenance.
     */
    private boolean checkGuardFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, Fleet guardFleet, long aiSupport, AtomicLong maxBuyCost)
    {
        return checkBattleFleet(baseFleet, facilityPeekFleet, guardFleet, militaryGuard, aiSupport / 3, 4);
    }

    /**
     * Builds a new battle fleet with role 'domain' from existing members of baseFleet. For each
     * design of each set it calls tryObtainMultiple with the set's minClassCount and a fresh empty
     * composition, and subtracts the returned value from the support budget. The fleet is spawned
     * near the base and sent into orbit when at least one member was gathered; otherwise the
     * method returns false and nothing moves.
     */
    private boolean createBattleFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, long aiSupport, List<MobileHullTypeDesigns> sourceDesignList, int domain, String nameOfNewFleet)
    {
        List<FleetMember> fleetMembers = new LinkedList<FleetMember>();
        long maintenanceSCU = aiSupport;
		
        for (MobileHullTypeDesigns designSet : sourceDesignList)
        {
            for (MobileHullDesign design : designSet.designs)
            {
                // The budget is checked per design, so once it reaches zero or below the remaining
                // designs are skipped, although the loops still run to the end.
                if (maintenanceSCU > 0)
                {
                    maintenanceSCU -= tryObtainMultiple(design, designSet.minClassCount, fleetMembers, new DefaultFleetComposition(), baseFleet);
                }
            }
        }
		
        if (fleetMembers.size() > 0)
        {
            FleetDescriptor fleetDesc = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), nameOfNewFleet);
            Fleet fleet = new Fleet(fleetDesc);
            fleet.init(context);
            for (FleetMember inMember : fleetMembers)
            {
                inMember.getDockModel().removeAll();
                inMember.setFleet(fleet);
            }
			
            fleet.putAIIntegerValue(100, domain);
			
            fleet.spawnFrom(baseFleet);
			
            orbitPrimary(fleet);
			
            return true;
        }
		
        return false;
    }

    /**
     * Tops up an existing battle fleet towards aiSupportDemoninator maintenance. First, for each
     * class below its set's minClassCount, tryObtainMultiple gathers the shortfall into
     * transferList. If maintenance is still short, random military mobile members of the base
     * whose type/class pair appears in the source sets are added, limited per type by
     * maxTypeCount. The gathered members leave in a new 'Transfer' fleet with role fleetTypeValue,
     * which is sent to join the target.
     */
    private boolean checkBattleFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, Fleet guardFleet, List<MobileHullTypeDesigns> sourceDesignList, long aiSupportDemoninator, int fleetTypeValue)
    {
        // A fleet already above its target needs nothing.
        if (guardFleet.getMaintenanceSCU() > aiSupportDemoninator) return false;
		
        // battleFleetComposition is a shared field refilled here, so the class and type counts
        // below describe the target fleet, not the base.
        guardFleet.getFleetComposition(battleFleetComposition);
		
        List<FleetMember> transferList = new LinkedList<FleetMember>();
		
        // Example: target 300 and current maintenance 220 leave 80 to fill.
        double remainingRequired = aiSupportDemoninator - guardFleet.getMaintenanceSCU();
        if (remainingRequired > 0)
        {
            for (MobileHullTypeDesigns designSet : sourceDesignList)
            {
                if (remainingRequired <= 0) break;
				
                for (MobileHullDesign design : designSet.designs)
                {
                    int classCount = battleFleetComposition.getMemberClassCount(design.getTypeClass());
                    if (classCount < designSet.minClassCount)
                    {
                        remainingRequired -= tryObtainMultiple(design, designSet.minClassCount - classCount, transferList, battleFleetComposition, baseFleet);
                    }
                }
            }
        }
		
        if (remainingRequired > 0)
        {
            Set<String> interests = new TreeSet<String>();
            Map<String, Integer> typeMax = new TreeMap<String, Integer>();
            for (MobileHullTypeDesigns designSet : sourceDesignList)
            {
                for (MobileHullDesign design : designSet.designs)
                {
                    // Keys join the type and type class with '/'. When two sets share a type, the
                    // later set's maxTypeCount overwrites the earlier one in typeMax.
                    interests.add(design.getType() + "/" + design.getTypeClass());
                    typeMax.put(design.getType(), designSet.maxTypeCount);
                }
            }
			
            // Candidates come from the base's composition, shuffled so the members taken are
            // random.
            List<FleetMember> facilityMobileMembers = facilityPeekFleet.getMilitaryMobileMembers();
            Collections.shuffle(facilityMobileMembers);
            for (FleetMember member : facilityMobileMembers)
            {
                if (interests.contains(member.getType() + "/" + member.getTypeClass()))
                {
                    int maxCount = typeMax.getOrDefault(member.getType(), 0);
                    // typeMax drops by one per member taken. With maxTypeCount 100 and a target
                    // already holding 98 of a type, only 2 more of that type pass this check.
                    if (maxCount > battleFleetComposition.getMemberTypeCount(member.getType()))
                    {
                        typeMax.put(member.getType(), maxCount - 1);
                        transferList.add(member);
                        remainingRequired -= member.getMaintenanceSCU();
                        if (remainingRequired <= 0) break;
                    }
                }
            }
        }
		
        if (transferList.size() > 0)
        {
            // creates an "overflow" fleet to transfer members
            FleetDescriptor fleetDesc = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), "Transfer");
            Fleet fleet = new Fleet(fleetDesc);
            fleet.init(context);
            for (FleetMember inMember : transferList)
            {
                inMember.getDockModel().removeAll();
                inMember.setFleet(fleet);
            }
			
            fleet.putAIIntegerValue(100, fleetTypeValue);
			
            fleet.spawnFrom(baseFleet);
			
            // The transfer fleet is given a rendezvous task towards the target fleet using
            // JoinRendezvousAction and Fleet.RANGE, instead of having its members moved across
            // directly.
            fleet.setTask(new RendezvousTask(fleet, context, DEFAULT_TASK_CALLBACK, guardFleet, Fleet.RANGE, new JoinRendezvousAction()));
			
            return true;
        }
		
        return false;
    }

    /**
     * Mirror of the guard check for the system's tackle fleet: creates it when getTackleFleet
     * finds none, otherwise tops it up; does nothing outside a system.
     */
    private boolean checkTackleFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, AtomicLong maxBuyCost)
    {
        SolarModel model = baseFleet.getSolarModel();
        if (null != model)
        {
            Fleet tackleFleet = getTackleFleet(baseFleet.getSolarModel());
            if (null == tackleFleet)
                return createTackleFleet(baseFleet, facilityPeekFleet, model.getAISupport());
            else
                return checkTackleFleet(baseFleet, facilityPeekFleet, tackleFleet, model.getAISupport(), maxBuyCost);
        }
        else
            return false;
    }

    /**
     * Forms a role-5 fleet from militaryTackle, which holds the PI pinnace set first and the light
     * capital sets after it, with the whole AI support as budget.
     */
    private boolean createTackleFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, long aiSupport)
    {
        if (facilityPeekFleet.getMaxShipyardCapacity() < 500000L) return false;
		
        return createBattleFleet(baseFleet, facilityPeekFleet, aiSupport, militaryTackle, 5, getRandomMilitaryFleetName(baseFleet.getSolarModel(), context.getRandomizer()));
    }

    /**
     * Tackle fleets are topped up towards one sixth of AI support, for example 1200 gives 200,
     * with 6 as the transfer fleet's role value.
     */
    private boolean checkTackleFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, Fleet tackleFleet, long aiSupport, AtomicLong maxBuyCost)
    {
        return checkBattleFleet(baseFleet, facilityPeekFleet, tackleFleet, militaryTackle, aiSupport / 6, 6);
    }

    /**
     * The 500000 largest-shipyard threshold that gates fleet spawning. dispatchSeed also goes past
     * it once the conflict stage is 1 or more.
     */
    private boolean isSeedSource(ShipyardCapacityFleetComposition composition)
    {
        return composition.getMaxShipyardCapacity() >= 500000L;
    }

    /**
     * Detaches a random colonising party from a base: 3 to 6 extraction, 2 to 4 cargo, 1 to 2
     * habitat and 1 manufacturing member, plus FA/DA/CA escorts, all drawn from a shuffled copy of
     * the constituents. The party becomes a role-15 habitat-designated fleet only when its
     * manufacturing, cargo and habitat quotas are all met; shortfalls in extraction and escorts
     * are accepted. It returns the new fleet, or null with the base unchanged.
     */
    private Fleet createSeedFleet(Fleet baseFleet, ShipyardCapacityFleetComposition facilityPeekFleet)
    {
        if (!isSeedSource(facilityPeekFleet)) return null;

        int extraction = 3 + context.getRandomizer().nextInt(4);
        int cargo = 2 + context.getRandomizer().nextInt(3);
        int habitat = 1 + context.getRandomizer().nextInt(2);
        int manufacturing = 1;
        int fighter = 4 + context.getRandomizer().nextInt(5);
        int escort = 2 + context.getRandomizer().nextInt(3);
        int critical = 1 + context.getRandomizer().nextInt(2);
		
        List<FleetMember> fleetMembers = new LinkedList<>();
        List<FleetMember> constituentsCopy = new LinkedList<>(baseFleet.getConstituents());
        Collections.shuffle(constituentsCopy);
        for (FleetMember member : constituentsCopy)
        {
            if (member.isMobile())
            {
                if (member.getType().equals("FA"))
                {
                    if (fighter > 0)
                    {
                        fleetMembers.add(member);
                        --fighter;
                    }
                }
                if (member.getType().equals("DA"))
                {
                    if (escort > 0)
                    {
                        fleetMembers.add(member);
                        --escort;
                    }
                }
                if (member.getType().equals("CA"))
                {
                    if (critical > 0)
                    {
                        fleetMembers.add(member);
                        --critical;
                    }
                }
                if (member.getDesignation() == Designation.Cargo)
                {
                    if (cargo > 0)
                    {
                        fleetMembers.add(member);
                        --cargo;
                    }
                }
				
                if (member.getDesignation() == Designation.Habitat)
                {
                    if (habitat > 0)
                    {
                        fleetMembers.add(member);
                        --habitat;
                    }
                }
                if (member.getDesignation() == Designation.Extraction)
                {
                    if (extraction > 0)
                    {
                        fleetMembers.add(member);
                        --extraction;
                    }
                }
                if (member.getDesignation() == Designation.Manufacturing)
                {
                    if (manufacturing > 0)
                    {
                        fleetMembers.add(member);
                        --manufacturing;
                    }
                }
            }
        }
		
        // For example, a base holding 2 cargo members when 3 were drawn returns null, even if
        // every other quota was filled.
        if (0 == manufacturing && 0 == cargo && 0 == habitat)
        {
            FleetDescriptor fleetDesc = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), getRandomGeneralFleetName(context.getRandomizer()));
            Fleet fleet = new Fleet(fleetDesc);
            fleet.init(context);
			
            for (FleetMember inMember : fleetMembers)
            {
                inMember.getDockModel().removeAll();
                inMember.setFleet(fleet);
            }
			
            // Role 15 makes factionFleetArrivedImpl call seed when the fleet reaches the system
            // recorded in AI string 111.
            fleet.putAIIntegerValue(100, 15);
			
            fleet.spawnFrom(baseFleet);
			
            fleet.setDesignation(Designation.Habitat);
			
            orbitPrimary(fleet);
			
            return fleet;
        }
		
        return null;
    }

    /**
     * Picks one random design from the list that fits the largest shipyard and passes
     * getShipyardMaxModules to tryBuildMember; the other build paths pass one thirtieth of total
     * capacity. A false result stores the design UID in AI string 113, so checkExistingBuild
     * resumes it next tick, and returns true to stop the caller's chain. An empty list, or one
     * where every design is oversized, gives false.
     */
    private boolean buildRandom(Fleet baseFleet, List<MobileHullDesign> designs, DefaultFleetComposition facilityPeekFleet, AtomicLong maxBuyCost)
    {
        LinkedList<MobileHullDesign> possible = new LinkedList<MobileHullDesign>();
        for (MobileHullDesign design : designs)
        {
            if (design.getVolume() <= facilityPeekFleet.getMaxShipyardCapacity())
            {
                possible.add(design);
            }
        }
		
        if (possible.size() > 0)
        {
            // Shuffling and then taking the first element picks uniformly among the fitting
            // designs.
            Collections.shuffle(possible);
			
            MobileHullDesign design = possible.removeFirst();
			
            if (!tryBuildMember(baseFleet, design, maxBuyCost, facilityPeekFleet.getShipyardMaxModules()))
            {
                baseFleet.putAIStringValue(113, design.getUID());
                return true;
            }
            else
                return false;
        }
        return false;
    }

    /**
     * Keeps civilian counts up to caps bounded by the fleet scale: TT up to min(scale, 10), TP up
     * to min(scale, 8), TF and TX up to min(scale, 4). For example, scale 6 allows 6 cargo, 6
     * passenger, 4 manufacturing and 4 extraction ships. The stages run in that order, and the
     * first buildRandom that returns true ends the check.
     */
    private boolean checkGeneralAncillaryFleet(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet, AtomicLong maxBuyCost)
    {
        // set of orders is used to try and rebuild a reasonable civilian fleet
        if (facilityPeekFleet.getMemberTypeCount("TT") < Math.min(maxFleetBuildJobs, 10))
        {
            if (buildRandom(baseFleet, cargoDesigns, facilityPeekFleet, maxBuyCost))
                return true;
        }
        if (facilityPeekFleet.getMemberTypeCount("TP") < Math.min(maxFleetBuildJobs, 8))
        {
            if (buildRandom(baseFleet, passengerDesigns, facilityPeekFleet, maxBuyCost))
                return true;
        }
        if (facilityPeekFleet.getMemberTypeCount("TF") < Math.min(maxFleetBuildJobs, 4))
        {
            if (buildRandom(baseFleet, manufacturingDesigns, facilityPeekFleet, maxBuyCost))
                return true;
        }
        if (facilityPeekFleet.getMemberTypeCount("TX") < Math.min(maxFleetBuildJobs, 4))
        {
            if (buildRandom(baseFleet, extractionDesigns, facilityPeekFleet, maxBuyCost))
                return true;
        }
		
        return false;
    }

    /**
     * Periodic legislation proposer. The next run time is stored in faction AI integer 149 before
     * any work, so init can resume the same schedule after a reload. Rescheduling happens in
     * finally, so an exception from addPendingLegislation does not end the tick.
     */
    private final class NewLegislationTick  implements Runnable {

        public NewLegislationTick() {
        }

        @Override
        public void run() {
            long time = context.getClock().getTimeInMillans();
            // getLegislativeTickDurationMillans gives 536870912 plus up to 134217728 millans.
            long next = time + getLegislativeTickDurationMillans();
            faction.putAIIntegerValue(149, next);
            try {
                addPendingLegislation(time);
            } finally {
                context.getTaskManager().scheduleAbsolute(this, next);
            }
        }

    }

    /**
     * Resolves pending legislation whose deadline has come, then sleeps until the earliest
     * remaining deadline. When none is pending it waits a fixed pending-legislation interval
     * instead. Rescheduling is in finally, so an exception in checkPendingLegislation does not
     * stop the tick.
     */
    private final class CheckPendingLegislationTick implements Runnable {
        public CheckPendingLegislationTick() {}

        @Override
        public void run() {
            final long time = context.getClock().getTimeInMillans();
            try {
                checkPendingLegislation(time);
            }	finally {
                if(faction.getPendingLegislationCount() > 0) {
                    // eta starts at -1 and takes the first deadline, then each later deadline only
                    // if it is smaller, so it ends as the minimum. For example, deadlines 500, 300
                    // and 400 give 300.
                    long eta = -1;
                    for(PendingLegislation legislation : faction.getPendingLegislation())
                        if(eta >= 0 && legislation.getDeadlineMillans() >= eta)
                            continue;
                        else
                            eta = legislation.getDeadlineMillans();
                    context.getTaskManager().scheduleAbsolute(this, eta);
                } else
                    context.getTaskManager().scheduleAbsolute(this, time + getPendingLegislationTickTimeMillans());
            }
        }
    }

    /**
     * Adjusts this faction's opinion modifiers towards the player from treaties. Cultural
     * influence rises or decays with the cultural impact collected in faction AI integer 144. The
     * non-aggression modifier follows the pact's age, and the alliance modifier follows the time
     * in AI integer 138. The next run time is saved in AI integer 117, which init reads to resume.
     */
    private final class FactionTreatyOpinionTick implements Runnable {
        public FactionTreatyOpinionTick() {}
		
        @Override
        public void run() {
            try {
                final Faction playerFaction = context.getFactionManager().getPlayerFaction();
                final FactionRelation relation = faction.getRelationTo(playerFaction);
				
                if(relation.isActiveTreaty(TreatyType.CulturalExchange)) {
                    //	Under a cultural exchange treaty the cultural influence modifier may grow when the cultural impact
                    //	gathered since the last tick is over twice the expected value for the current modifier, and may
                    //	shrink when it is below that value.
                    final double population = faction.getPopulation();
                    // getAndSetAIIntegerValue reads the impact gathered since the last run and
                    // resets it to 0, so each run judges only its own interval.
                    final long culturalImpact = faction.getAndSetAIIntegerValue(144, 0);
                    if(population > 0 && culturalImpact > 0) {
                        final int informationModifier = Math.max(0, relation.getOpinionModifier(OpinionModifierTrigger.CulturalInfluence));
                        //	The expected impact rises by half with each modifier step.
                        final double expected = population * Math.pow(1.5, informationModifier - 8);
                        if(culturalImpact > expected * 2) {
                            // Growth stops at 20 and, like shrinking, happens on only half of the
                            // eligible runs.
                            if(informationModifier < 20 && context.getRandomizer().nextDouble() < 0.5)
                                relation.setOpinionModifier(OpinionModifierTrigger.CulturalInfluence, informationModifier + 1);
                        } else if(culturalImpact < expected) {
                            if(context.getRandomizer().nextDouble() < 0.5)
                                relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
                        }
                    } else
                        relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
                } else
                    //	Without the treaty the modifier decays.
                    relation.shrinkOpinionModifier(OpinionModifierTrigger.CulturalInfluence, 1);
				
                //	The non-aggression pact modifier grows with the pact's age, up to 10.
                final Treaty nonAgression = relation.getActiveTreaty(TreatyType.NonAggressionPact);
                if(nonAgression != null) {
                    // Pact age in years, divided by 16 and capped at 10. For example, a pact 48
                    // years old gives 3.
                    final int duration = (int)Math.min(10, (context.getClock().getTimeInMillans() - nonAgression.getCreationTimeMillans()) / TimeUtil.MILLANS_PER_YEAR / 16);
                    relation.setOpinionModifier(OpinionModifierTrigger.NonAggressionPact, duration);
                }
                if(faction.isAlliedWith(playerFaction)) {
                    final long since = Math.max(
                            faction.getAIIntegerValue(138, 0),
                            faction.getAIIntegerValue(138, 0));
                    // Years since the time in AI integer 138, divided by 8 and capped at 20, so 40
                    // years gives 5. Without a stored time the default 0 measures from clock zero.
                    final int duration = (int)Math.min(20, (context.getClock().getTimeInMillans() - since) / TimeUtil.MILLANS_PER_YEAR / 8);
                    relation.setOpinionModifier(OpinionModifierTrigger.Alliance, duration);
                }
            }	finally {
                // Scheduling in finally keeps the tick alive if a relation lookup throws.
                final long time = context.getClock().getTimeInMillans() + getTreatyOpinionTickDurationMillans();
                faction.putAIIntegerValue(117, time);
                context.getTaskManager().scheduleAbsolute(this, time);
            }
        }
    }
    /**
     * Simulates a hub's freight market for one fleet. Only role 16 does any work: it adds local
     * goods and drains outgoing goods in random amounts scaled to the fleet's freight capacity. It
     * runs under the controller lock. A destroyed fleet, or one outside a system, returns inside
     * the try, which skips rescheduling and ends this fleet's freight ticks. Any other fleet with
     * a role is rescheduled, even when its role has no case.
     */
    private final class FleetFreightTick implements Runnable {
        private final Fleet fleet;
        public FleetFreightTick(Fleet fleet) {
            this.fleet = fleet;
        }
        /**
         * Uniform in [0, bound) through a double multiply. A bound of 0 simply yields 0 instead of
         * throwing, which matters for small capacities divided by large factors.
         */
        private long randomAmount(long bound) {
            return (long)(context.getRandomizer().nextDouble() * bound);
        }
        @Override
        public void run() {
            var lock = getLock();
            lock.lock();
            try {
                if (fleet.isDestroyed()) return;
                var solarModel = fleet.getSolarModel(); if (solarModel == null) return;
                var capacity = fleet.getFreightStore().getCapacity();
                var aiPattern = fleet.getAIIntegerValue(100);
                // Fleets without an AI pattern are not rescheduled
                if (aiPattern != null) {
                    switch (aiPattern.intValue()) {
                        case 16: {
                            var refugees = fleet.getAIIntegerValue(130, 0L);
                            // Reference comparison: the store is in refugee mode exactly when its
                            // limits object is HUB_LIMITS_REFUGEES itself.
                            var modeRefugees = fleet.getFreightStore().getLimits() == HUB_LIMITS_REFUGEES;
                            // Fleet AI integer 130 holds refugees still waiting to board. While
                            // any wait, the store switches to refugee limits, drops some refugees
                            // and takes in a random batch of 1 up to the waiting count. Only what
                            // addUpdate reports as added is subtracted, so 500 waiting and 120
                            // added leaves 370.
                            if (refugees > 0L) {
                                if (!modeRefugees) fleet.getFreightStore().setLimits(HUB_LIMITS_REFUGEES);
                                // The dump is 1 plus up to capacity/5000, so a capacity of
                                // 1,000,000 drops 1 to 200 per run.
                                fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1L + randomAmount(capacity / 5000L));
                                var add = 1L + randomAmount(refugees);
                                var added = fleet.getFreightStore().addUpdate(new FreightItem(FreightType.LIVE_REFUGEES, add));
                                if (added > 0L) fleet.putAIIntegerValue(130, refugees - added);
                            } else {
                                // With nobody waiting, refugee mode drains gradually and switches
                                // back to HUB_LIMITS only once the refugee load reaches zero.
                                // Outside refugee mode any refugees are dumped in full.
                                if (modeRefugees) {
                                    fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, 1L + randomAmount(capacity / 5000L));
                                    if (fleet.getFreightStore().getLoad(FreightType.LIVE_REFUGEES) == 0L)
                                        fleet.getFreightStore().setLimits(HUB_LIMITS);
                                } else
                                    fleet.getFreightStore().dump(FreightType.LIVE_REFUGEES, capacity);
                            }
                            // Pirates and prisoners never build up at a hub, because the whole
                            // capacity is dumped each run.
                            fleet.getFreightStore().dump(FreightType.LIVE_PIRATES, capacity);
                            fleet.getFreightStore().dump(FreightType.LIVE_PRISONERS, capacity);
                            // Each kind of xenotech leaves in a random amount below capacity/100.
                            fleet.getFreightStore().dump(FreightType.XENOTECH_WARP_INDUCTORS, randomAmount(capacity / 100L));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_JUMP_ACTUATORS, randomAmount(capacity / 100L));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_WEAPON_SYSTEMS, randomAmount(capacity / 100L));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_COMMAND_SYSTEMS, randomAmount(capacity / 100L));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, randomAmount(capacity / 100L));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, randomAmount(capacity / 100L));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_HULL_PLATING, randomAmount(capacity / 100L));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_EPM_SYSTEMS, randomAmount(capacity / 100L));
                            fleet.getFreightStore().dump(FreightType.XENOTECH_DREDGE_COMPONENTS, randomAmount(capacity / 100L));
                            // Goods from indigenous life are produced when the system has that
                            // life and are otherwise drained at a lower rate. For example,
                            // beverage adds below capacity/100 or dumps below capacity/250.
                            if (solarModel.hasLife(IndigenousLife.BEVERAGE))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_BEVERAGE, randomAmount(capacity / 100L)));
                            else
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_BEVERAGE, randomAmount(capacity / 250L));
                            if (solarModel.hasLife(IndigenousLife.FRUIT))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_FRUIT, randomAmount(capacity / 100L)));
                            else
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_FRUIT, randomAmount(capacity / 250L));
                            if (solarModel.hasLife(IndigenousLife.SPICE))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_SPICES, randomAmount(capacity / 200L)));
                            else
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_SPICES, randomAmount(capacity / 500L));
                            if (solarModel.hasLife(IndigenousLife.PSYCHOACTIVE))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_PSYCHOACTIVE, randomAmount(capacity / 500L)));
                            else
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_PSYCHOACTIVE, randomAmount(capacity / 1250L));
                            if (solarModel.hasLife(IndigenousLife.PETS))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_PETS, randomAmount(capacity / 1000L)));
                            else
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_PETS, randomAmount(capacity / 2500L));
                            if (solarModel.hasLife(IndigenousLife.FLOWERS))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_FLOWERS, randomAmount(capacity / 100L)));
                            else
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_FLOWERS, randomAmount(capacity / 250L));
                            if (solarModel.hasLife(IndigenousLife.OILS))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_ESSENTIAL_OILS, randomAmount(capacity / 100L)));
                            else
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_ESSENTIAL_OILS, randomAmount(capacity / 250L));
                            if (solarModel.hasResource(ResourceType.MERCHANDISE_MINERALS_ORNAMENTAL))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, randomAmount(capacity / 400L)));
                            else
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_MINERALS_ORNAMENTAL, randomAmount(capacity / 1000L));
                            if (solarModel.hasResource(ResourceType.MERCHANDISE_GEMSTONES))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.MERCHANDISE_GEMSTONES, randomAmount(capacity / 500L)));
                            else
                                fleet.getFreightStore().dump(FreightType.MERCHANDISE_GEMSTONES, randomAmount(capacity / 1250L));
                            // Foreign aid taken out of the hub feeds faction AI integer 150, the
                            // pool FleetShipyardTick draws extra build effort from.
                            var foreignAidDumped = fleet.getFreightStore().dump(FreightType.SUPPLIES_FOREIGN_AID, randomAmount(capacity / 100L));
                            if (foreignAidDumped > 0L) faction.incAIIntegerValue(150, foreignAidDumped);
                            // Refined staples are always produced; the rare and superheavy metals
                            // and the Q and E filaments below depend on the system's resources.
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_FERROUS, randomAmount(capacity / 20L)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_NONFERROUS, randomAmount(capacity / 20L)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_PRECIOUS, randomAmount(capacity / 20L)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_INDUSTRIAL, randomAmount(capacity / 50L)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_COMPOUNDS_ORGANIC, randomAmount(capacity / 50L)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_COMPOUNDS_INORGANIC, randomAmount(capacity / 50L)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_WATER, randomAmount(capacity / 30L)));
                            fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_K_FILAMENTS, randomAmount(capacity / 20L)));
                            if (solarModel.hasResource(ResourceType.METALS_RARE))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_RARE, randomAmount(capacity / 50L)));
                            else
                                fleet.getFreightStore().dump(FreightType.REFINED_METALS_RARE, randomAmount(capacity / 50L));
                            if (solarModel.hasResource(ResourceType.METALS_SUPERHEAVY))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_METALS_SUPERHEAVY, randomAmount(capacity / 50L)));
                            else
                                fleet.getFreightStore().dump(FreightType.REFINED_METALS_SUPERHEAVY, randomAmount(capacity / 50L));
                            if (solarModel.hasResource(ResourceType.Q_FILAMENTS))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_Q_FILAMENTS, randomAmount(capacity / 50L)));
                            else
                                fleet.getFreightStore().dump(FreightType.REFINED_Q_FILAMENTS, randomAmount(capacity / 50L));
                            if (solarModel.hasResource(ResourceType.E_FILAMENTS))
                                fleet.getFreightStore().addUpdate(new FreightItem(FreightType.REFINED_E_FILAMENTS, randomAmount(capacity / 50L)));
                            else
                                fleet.getFreightStore().dump(FreightType.REFINED_E_FILAMENTS, randomAmount(capacity / 50L));
                            break;
                        }
                        default:
                            break;
                    }
                    // The next run time goes in fleet AI integer 116, which establishControlImpl
                    // reuses for role 16 after a reload.
                    var deadline = context.getClock().getTimeInMillans() + getFreightTickDurationMillans();
                    fleet.putAIIntegerValue(116, deadline);
                    context.getTaskManager().scheduleAbsolute(this, deadline);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Wraps the mounting proportions for one military base letter (F, D, C or B). The capital
     * generators look it up by getMilitaryTypeBase's result.
     */
    private static final class MilitaryTypeTemplate {
        @SuppressWarnings("unused") private final List<Emplacement> mountingProportions;
        public MilitaryTypeTemplate(List<Emplacement> mountingProportions) {
            this.mountingProportions = mountingProportions;
        }
    }

    /**
     * Generates the 'S'-suffixed capital line for interdiction fleets. Sizes start at 5 or 6 and
     * grow by 1 plus a random step below their square root until they pass 50. getMilitaryTypeBase
     * maps 5-11 to FS, 12-21 to DS, 22-31 to CS and 32+ to BS; the steps are too short to skip a
     * band, so all four types appear. Grouping in a TreeMap adds the sets in key order BS, CS, DS,
     * FS, each with minClassCount 2 and maxTypeCount 100. Export demand is 1.5 times massRatio.
     */
    private void createInterdictionCapitalShips(final double hullMassScalar, final double massRatio,
            final Map<EquipmentType, Integer> equipments, final Map<Character, MilitaryTypeTemplate> types, final Random random, final List<ShipManufacturer> manufacturers) {
        int capitalSCU = 5;
        capitalSCU += random.nextInt(2);
        int index = 0;
        Map<String, List<MobileHullDesign>> designs = new TreeMap<>();
        while (capitalSCU <= 50) {
            char typeBase = getMilitaryTypeBase(capitalSCU);
            MilitaryTypeTemplate type = types.get(typeBase);
            String typePrefix = Character.toString(typeBase) + "S";
            MobileHullDesign design = createCapital(index++, typePrefix, capitalSCU, random,
                    hullMassScalar, massRatio, equipments, type.mountingProportions, massRatio * 1.5, manufacturers);
            this.addShipDesign(design);
            List<MobileHullDesign> tdesigns = designs.get(typePrefix);
            if (tdesigns == null) {
                tdesigns = new LinkedList<>();
                designs.put(typePrefix, tdesigns);
            }
            tdesigns.add(design);
            // Step example: at size 16 the bound is (int)4.0 = 4, so the next size is 17 to 20.
            // Sizes start at 5 or more, so the bound is never below 2.
            capitalSCU = capitalSCU + 1 + random.nextInt((int)Math.pow(capitalSCU, 0.5d));
        }
        for (Map.Entry<String, List<MobileHullDesign>> tdesignEntry : designs.entrySet()) {
            this.militaryInterdiction.add(new MobileHullTypeDesigns(tdesignEntry.getKey(), 2, 100, tdesignEntry.getValue()));
        }
    }

    /**
     * Same size walk with suffix 'L' for the tackle line, but with massRatio and export demand
     * both 0. The sets are appended to militaryTackle after the PI pinnace set, in key order BL,
     * CL, DL, FL.
     */
    private void createLightCapitalShips(final double hullMassScalar,
            final Map<EquipmentType, Integer> equipments, final Map<Character, MilitaryTypeTemplate> types, final Random random, final List<ShipManufacturer> manufacturers) {
        int capitalSCU = 5;
        capitalSCU += random.nextInt(2);
        int index = 0;
        Map<String, List<MobileHullDesign>> designs = new TreeMap<>();
        while (capitalSCU <= 50) {
            char typeBase = getMilitaryTypeBase(capitalSCU);
            MilitaryTypeTemplate type = types.get(typeBase);
            String typePrefix = Character.toString(typeBase) + "L";
            MobileHullDesign design = createCapital(index++, typePrefix, capitalSCU, random,
                    hullMassScalar, 0.0d, equipments, type.mountingProportions, 0.0d, manufacturers);
            this.addShipDesign(design);
            List<MobileHullDesign> tdesigns = designs.get(typePrefix);
            if (tdesigns == null) {
                tdesigns = new LinkedList<>();
                designs.put(typePrefix, tdesigns);
            }
            tdesigns.add(design);
            capitalSCU = capitalSCU + 1 + random.nextInt((int)Math.pow(capitalSCU, 0.5d));
        }
        for (Map.Entry<String, List<MobileHullDesign>> tdesignEntry : designs.entrySet()) {
            this.militaryTackle.add(new MobileHullTypeDesigns(tdesignEntry.getKey(), 2, 100, tdesignEntry.getValue()));
        }
    }

    /**
     * Export capital line with suffix 'X', limited to sizes up to 25. It yields FX, DX and CX (BX
     * would start at 32), and the CX band 22-25 cannot be stepped over from 21 or below. Each
     * design's export price is its maintenance squared, so maintenance 40 prices at 1600. The sets
     * go to militaryExport with minClassCount 2 and maxTypeCount 10.
     */
    private void createExportCapitalShips(final double hullMassScalar, final double massRatio,
            final Map<EquipmentType, Integer> equipments, final Map<Character, MilitaryTypeTemplate> types, final Random random, final List<ShipManufacturer> manufacturers) {
        int capitalSCU = 5;
        capitalSCU += random.nextInt(2);
        int index = 0;
        Map<String, List<MobileHullDesign>> designs = new TreeMap<>();
        while (capitalSCU <= 25) {
            char typeBase = getMilitaryTypeBase(capitalSCU);
            MilitaryTypeTemplate type = types.get(typeBase);
            String typePrefix = Character.toString(typeBase) + "X";
            MobileHullDesign design = createCapital(index++, typePrefix, capitalSCU, random,
                    hullMassScalar, massRatio, equipments, type.mountingProportions, massRatio * 1.1, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            List<MobileHullDesign> tdesigns = designs.get(typePrefix);
            if (tdesigns == null) {
                tdesigns = new LinkedList<>();
                designs.put(typePrefix, tdesigns);
            }
            tdesigns.add(design);
            capitalSCU = capitalSCU + 1 + random.nextInt((int)Math.pow(capitalSCU, 0.5d));
        }
        for (Map.Entry<String, List<MobileHullDesign>> tdesignEntry : designs.entrySet()) {
            this.militaryExport.add(new MobileHullTypeDesigns(tdesignEntry.getKey(), 2, 10, tdesignEntry.getValue()));
        }
    }

    /**
     * Civilian 'TT' cargo designs from size 5-8 up to 30. Each step is 4 plus a random amount
     * below half the current size; for example, 6 steps to 10-12. One equipment map and mounting
     * list are shared by every design in the run. The seed layouts take cargoDesigns entry 0,
     * which always exists.
     */
    private void createCargoShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 5 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, 10 + random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 50 + random.nextInt(25));
        equipments.put(EquipmentType.DeflectorStabliser, 5 + random.nextInt(3));
        List<Emplacement> mountingProportions = this.getTransportMountingProportions();
        int index = 0;
        while (shipSCU <= 30) {
            MobileHullDesign design = createCargo(index++, "TT", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            this.addShipDesign(design);
            this.cargoDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    /**
     * Export 'XTT' cargo designs sized from 10-13 up to 20, priced at maintenance squared. The
     * first size is always within the limit, so at least one design exists for
     * checkBasicExportFleet's cargo stage.
     */
    private void createExportCargoShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, 10 + random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 50 + random.nextInt(25));
        equipments.put(EquipmentType.DeflectorStabliser, 5 + random.nextInt(3));
        List<Emplacement> mountingProportions = this.getTransportMountingProportions();
        int index = 0;
        while (shipSCU <= 20) {
            MobileHullDesign design = createCargo(index++, "XTT", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            this.exportCargoDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    /**
     * Civilian 'TP' passenger designs sized 5-8 up to 25, with lighter armour and deflectors than
     * cargo. createPassenger gives them Designation.Habitat, which is what createSeedFleet and the
     * traffic tick select on.
     */
    private void createPassengerShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 5 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 10 + random.nextInt(5));
        equipments.put(EquipmentType.DeflectorStabliser, 1 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getTransportMountingProportions();
        int index = 0;
        while (shipSCU <= 25) {
            MobileHullDesign design = createPassenger(index++, "TP", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            this.addShipDesign(design);
            this.passengerDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    /**
     * Export 'XTP' passenger designs sized 10-13 up to 20, priced at maintenance squared.
     */
    private void createExportPassengerShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 10 + random.nextInt(5));
        equipments.put(EquipmentType.DeflectorStabliser, 1 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getTransportMountingProportions();
        int index = 0;
        while (shipSCU <= 20) {
            MobileHullDesign design = createPassenger(index++, "XTP", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            this.exportPassengerDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    /**
     * Civilian 'TX' extraction designs sized 5-8 up to 35. The second size is at most 8 + 4 + 3 =
     * 15, so at least two designs always exist, which the filament and belt seed layouts need for
     * extractionDesigns.get(1).
     */
    private void createExtractionShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 5 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 30 + random.nextInt(10));
        equipments.put(EquipmentType.DeflectorStabliser, 3 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getExtractionMountingProportions();
        int index = 0;
        while (shipSCU <= 35) {
            MobileHullDesign design = createExtraction(index++, "TX", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            this.addShipDesign(design);
            this.extractionDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    /**
     * Export 'XTX' extraction designs sized 10-13 up to 22, priced at maintenance squared.
     */
    private void createExportExtractionShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 30 + random.nextInt(10));
        equipments.put(EquipmentType.DeflectorStabliser, 3 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getExtractionMountingProportions();
        int index = 0;
        while (shipSCU <= 22) {
            MobileHullDesign design = createExtraction(index++, "XTX", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            this.exportExtractionDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    /**
     * Civilian 'TF' manufacturing designs sized 10-13 up to 40. The second size is at most 13 + 4
     * + 5 = 22, so manufacturingDesigns.get(1), used by several seed layouts, always exists.
     */
    private void createManufacturingShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 30 + random.nextInt(10));
        equipments.put(EquipmentType.DeflectorStabliser, 3 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getIndustryMountingProportions();
        int index = 0;
        while (shipSCU <= 40) {
            MobileHullDesign design = createManufacturing(index++, "TF", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            this.addShipDesign(design);
            this.manufacturingDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    /**
     * Export 'XTF' manufacturing designs sized 10-13 up to 24, priced at maintenance squared.
     */
    private void createExportManufacturingShips(final double hullMassScalar, final double massRatio, final Random random, final List<ShipManufacturer> manufacturers) {
        int shipSCU = 10 + random.nextInt(4);
        Map<EquipmentType, Integer> equipments = new EnumMap<>(EquipmentType.class);
        equipments.put(EquipmentType.Armour, random.nextInt(5));
        equipments.put(EquipmentType.DeflectorField, 30 + random.nextInt(10));
        equipments.put(EquipmentType.DeflectorStabliser, 3 + random.nextInt(4));
        List<Emplacement> mountingProportions = this.getIndustryMountingProportions();
        int index = 0;
        while (shipSCU <= 24) {
            MobileHullDesign design = createManufacturing(index++, "XTF", shipSCU, random,
                    hullMassScalar, massRatio, equipments, mountingProportions, manufacturers);
            double maintenance = design.getMaintenanceSCU();
            design.setExportPrice((long)(maintenance * maintenance));
            this.addShipDesign(design);
            this.exportManufacturingDesigns.add(design);
            shipSCU = shipSCU + 4 + random.nextInt(shipSCU / 2);
        }
    }

    /**
     * The design type is always 'PI'; prefix only feeds the UID and the type-class name. Pinnaces
     * carry no massRatio or export demand and are Designation.Military.
     */
    private MobileHullDesign createPinnace(final int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index), "PI",
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, 0, 0, 0, 0, 3, 0, 0,
                null, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Military
        );
    }

    /**
     * Military hull with the given export demand. The index++ here changes only this method's
     * copy; callers advance their own counters.
     */
    private MobileHullDesign createCapital(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final double exportDemand, final List<ShipManufacturer> manufacturers) {
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix,
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, 0, 5, 1, 1, 0,
                null, equipments, exportDemand, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Military
        );
    }

    /**
     * Differs from the passenger, extraction and manufacturing variants only in the numeric
     * factory arguments, the factory template and Designation.Cargo, which
     * createInterSystemTransportFleet and createSeedFleet select on.
     */
    private MobileHullDesign createCargo(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix,
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, 0, 1000, 1, 1, 0,
                null, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Cargo
        );
    }

    private MobileHullDesign createPassenger(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix, 
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, 0, 2, 50, 50, 0,
                null, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Habitat
        );
    }

    /**
     * Uses EXTRACTION_REFINERY_FACTORY_TEMPLATE and Designation.Extraction, the designation
     * createSeedFleet counts for its extraction quota.
     */
    private MobileHullDesign createExtraction(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix,
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, 0, 75, 1, 1, 500,
                MobileHullDesignFactory.EXTRACTION_REFINERY_FACTORY_TEMPLATE, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Extraction
        );
    }

    /**
     * The refinery figure steps with size: above 20 gives 10000, 16-20 gives 5000, and 15 or below
     * gives 1600. For example, a size-18 TF gets 5000.
     */
    private MobileHullDesign createManufacturing(int index, final String prefix, final int shipSCU, final Random random,
            final double hullMassScalar, final double massRatio, final Map<EquipmentType, Integer> equipments, final List<Emplacement> mountingProportions, final List<ShipManufacturer> manufacturers) {
        int refinery = 0;
        if (shipSCU > 20) {
            refinery = 10000;
        } else if (shipSCU > 15) {
            refinery = 5000;
        } else {
            refinery = 1600;
        }
        return MobileHullDesignFactory.createMobileHullDesign(getShipDesignUID(faction, prefix, index++), prefix,
                InteriorNameFactory.getShipTypeClass(faction, prefix, shipSCU, random, manufacturers), shipSCU,
                hullMassScalar, massRatio, 0, refinery, 400, 1, 1, 500,
                MobileHullDesignFactory.MANUFACTURING_FACTORY_TEMPLATE, equipments, 0.0d, mountingProportions, InteriorGroupStaticData.ATTRIBUTES, Designation.Manufacturing
        );
    }

    /**
     * The startup order matters. Superclass init runs first. Both hub limit objects are registered
     * as markets before initMarket fills them, and updateMarkets then applies prices. After that
     * each periodic tick is scheduled, resuming from a stored time when the faction has one (123
     * daily, 117 treaty opinion, 149 legislation) and otherwise starting one duration from now.
     * Pending legislation wakes at its earliest deadline, and local traffic always starts fresh.
     */
    @Override
    public void init(DiasporaContext context) {
        super.init(context);
        merchandisePrices.init(context);
        merchandisePrices.addMarket(HUB_LIMITS);
        merchandisePrices.addMarket(HUB_LIMITS_REFUGEES);
        initMarket();
        this.merchandisePrices.updateMarkets();
        this.faction.getGovernment().initMetrics(this.faction.getGovernmentMetrics(), context.getRandomizer());
        // The daily tick is scheduled here only when dailyTick stored a time in 123 that
        // DAILY_TICK had not yet consumed; DAILY_TICK removes 123 when it runs.
        Long dailyTime = faction.getAIIntegerValue(123);
        if (dailyTime != null) {
            context.getTaskManager().scheduleAbsolute(DAILY_TICK, dailyTime);
        }
        {
            Long nextTreatyTick = this.faction.getAIIntegerValue(117);
            long timeTreatyTick;
            if (nextTreatyTick == null) {
                timeTreatyTick = context.getClock().getTimeInMillans() + getTreatyOpinionTickDurationMillans();
                // Storing the first time right away means a reload before the first run resumes
                // the same schedule instead of drawing a new one.
                this.faction.putAIIntegerValue(117, timeTreatyTick);
            } else {
                timeTreatyTick = nextTreatyTick;
            }
            context.getTaskManager().scheduleAbsolute(new FactionTreatyOpinionTick(), timeTreatyTick);
        }
        {
            // The earliest deadline is found with a plain minimum; for example, deadlines 900 and
            // 400 wake the tick at 400.
            if (faction.getPendingLegislationCount() > 0) {
                // Wake up at the earliest pending deadline
                long deadline = -1;
                for (PendingLegislation pendingLegislation : faction.getPendingLegislation()) {
                    if (deadline < 0 || pendingLegislation.getDeadlineMillans() < deadline) {
                        deadline = pendingLegislation.getDeadlineMillans();
                    }
                }
                context.getTaskManager().scheduleAbsolute(new CheckPendingLegislationTick(), deadline);
            } else {
                context.getTaskManager().scheduleAbsolute(new CheckPendingLegislationTick(), context.getClock().getTimeInMillans() + getPendingLegislationTickTimeMillans());
            }
        }
        {
            Long nextLegislationTick = this.faction.getAIIntegerValue(149);
            long timeLegislationTick;
            if (nextLegislationTick == null) {
                timeLegislationTick = context.getClock().getTimeInMillans() + getLegislativeTickDurationMillans();
                this.faction.putAIIntegerValue(149, timeLegislationTick);
            } else {
                timeLegislationTick = nextLegislationTick;
            }
            context.getTaskManager().scheduleAbsolute(new NewLegislationTick(), timeLegislationTick);
        }
        {
            long nextLocalTrafficTick = context.getClock().getTimeInMillans() + getLocalTrafficTickDurationMillans();
            context.getTaskManager().scheduleAbsolute(new FactionTrafficTick(), nextLocalTrafficTick);
        }
   }

    /**
     * After the superclass recovery, sets fixed group opinion modifiers towards every known
     * faction: Animosity -20 towards outcasts, Kindred 10 towards empires and federations, and
     * Kindred 20 towards other interior factions. Other groups keep their modifiers, and null
     * entries in the faction list are skipped.
     */
    @Override
    public void recover(RecoveryYellowPages recoveryYellowPages) {
        super.recover(recoveryYellowPages);
        for (Faction faction : context.getFactionManager().getFactions()) {
            if (faction == null) {
                continue;
            }
            switch (faction.getGroup()) {
                case Outcast: {
                    // The loop variable shadows the field, so this.faction is the controller's own
                    // faction and faction is the one being rated.
                    this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Animosity, -20);
                    break;
                }
                case Empire:
                case Federation: {
                    this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Kindred, 10);
                    break;
                }
                case Interior:
                    this.faction.getRelationTo(faction).setOpinionModifier(OpinionModifierTrigger.Kindred, 20);
                    break;
            }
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
     * The shipyard, freight, scout, seed, defence, local traffic and legislative values equal the
     * fixed parts of the matching duration methods at the end of the class, which add a random
     * fraction on top.
     */
    private static final long BASE_SHIPYARD_TICK_TIME_MILLANS = 134217728L;
    private static final long BASE_FREIGHT_TICK_TIME_MILLANS = 67108864L;
    private static final long BASE_SCOUT_TICK_TIME_MILLANS = 268435456L;
    private static final long SCOUT_ENDURANCE_MILLANS = 8589934592L;
    private static final long BASE_SEED_TICK_TIME_MILLANS = 536870912L;
    private static final long BASE_ASSAULT_TICK_TIME_MILLANS = TimeUtil.MILLANS_PER_YEAR;
    private static final long BASE_DEFENCE_TICK_TIME_MILLANS = 2147483648L;
    private static final long BASE_LOCAL_TRAFFIC_TICK_TIME_MILLANS = 4194304L;
    private static final long BASE_LEGISLATIVE_TICK_TIME_MILLANS = 536870912L;
    /**
     * Live role-13 transports. Their count is compared with the occupied system count in
     * checkInterSystemTransportFleet.
     */
    private final Set<Fleet> interSystemTransportFleets = new HashSet<>();
    /**
     * Scout per origin system UID. Destroyed entries are pruned lazily in getScoutFleet rather
     * than when the scout dies.
     */
    private final Map<String, Fleet> scoutFleetsBySolarModelUID = new TreeMap<>();
    /**
     * Chosen from the faction seed in the constructor. setBaseMerchandiseMarketPrice raises this
     * type's base price by one and lowers the decreased type's price by one.
     */
    private FreightType increasedDemandMerchandise = null;
    private FreightType decreasedDemandMerchandise = null;
    private final ClassicFactionMerchandisePrices merchandisePrices;
    /**
     * Route filter for jumps. It refuses systems occupied by a non-player faction hostile to this
     * one. While this faction is hostile to the player, it also refuses systems holding player
     * fleets that are listed in storyline AI string set 3. Every generalJump call in this class
     * and getRouteConstraint use it.
     */
    private final RouteConstraint passiveRouteConstraint = new RouteConstraint() {
        @Override
        public boolean accepts(SolarModel solarModel) {
            for (Faction occupier : solarModel.getOccupyingFactions()) {
                if ((occupier != faction) && !occupier.isPlayerFaction() && occupier.isHostileTowards(faction)) {
                    return false;
                }
            }

            // Set 3 gains a system UID in factionFleetPostPlayerCombat when a scout dies there
            // while player fleets remain.
            if (solarModel.hasPlayerFleets() && faction.isHostileTowardsPlayer()) {
                if (context.getStoryline().getAIStringSetValues(3).contains(solarModel.getUID())) {
                    return false;
                }
            }
            return true;
        }
    };
    /**
     * Every generated design passes through addShipDesign into this set, which getShipDesigns
     * exposes.
     */
    private final Set<MobileHullDesign> shipDesigns = new HashSet<>();
    /**
     * Holds the pinnaces plus every militaryAll design, sorted by increasing volume once in the
     * constructor; checkBaseDefenceFleet relies on that order.
     */
    private final ArrayList<MobileHullDesign> combatDesigns = new ArrayList<>();
    private final List<MobileHullTypeDesigns> export = new LinkedList<>();
    /**
     * Concatenation of the guard, tackle and interdiction sets, built once in the constructor
     * after createShipDesigns. Sets added to those lists later would not appear here.
     */
    private final List<MobileHullTypeDesigns> militaryAll = new LinkedList<>();
    /**
     * The 'A'-suffixed heavy capital sets from createHeavyCapitalShips, in key order BA, CA, DA,
     * FA.
     */
    private final List<MobileHullTypeDesigns> militaryGuard = new LinkedList<>();
    /**
     * The 'S'-suffixed sets from createInterdictionCapitalShips, in key order BS, CS, DS, FS.
     */
    private final List<MobileHullTypeDesigns> militaryInterdiction = new LinkedList<>();
    /**
     * The PI pinnace set is added first in createShipDesigns, then BL, CL, DL and FL, so index 0
     * is always the pinnace set.
     */
    private final List<MobileHullTypeDesigns> militaryTackle = new LinkedList<>();  // Includes Types: PI

    /**
     * Civilian design lists in increasing size. The seed fleet layouts take entry 0, and for
     * extraction and manufacturing also entry 1.
     */
    private final List<MobileHullDesign> cargoDesigns = new LinkedList<>();
    private final List<MobileHullDesign> passengerDesigns = new LinkedList<>();
    private final List<MobileHullDesign> extractionDesigns = new LinkedList<>();

    /**
     * Belt stations (role 2) keep up to min(scale, 24) TX extraction ships, a much higher cap than
     * the 4 in checkGeneralAncillaryFleet, which runs after this.
     */
    private boolean checkBeltBaseAncillaryFleet(Fleet fleet, int maxFleetSize, DefaultFleetComposition composition, AtomicLong remainingSupport) {
        if (composition.getMemberTypeCount("TX") < Math.min(maxFleetSize, 24)) {
            if (buildRandom(fleet, extractionDesigns, composition, remainingSupport)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filament stations (role 12) keep up to min(scale, 6) TX extraction ships.
     */
    private boolean checkFilamentBaseAncillaryFleet(Fleet fleet, int maxFleetSize, DefaultFleetComposition composition, AtomicLong remainingSupport) {
        if (composition.getMemberTypeCount("TX") < Math.min(maxFleetSize, 6)) {
            if (buildRandom(fleet, extractionDesigns, composition, remainingSupport)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of the guard check for the system's interdiction fleet; the local named assaultFleet
     * holds the interdiction fleet.
     */
    private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition composition, AtomicLong remainingSupport) {
        SolarModel solarModel = fleet.getSolarModel();
        if (solarModel != null) {
            Fleet assaultFleet = getInterdictionFleet(fleet.getSolarModel());
            if (assaultFleet == null) {
                return (createInterdictionFleet(fleet, composition, solarModel.getAISupport()));
            } else {
                return (checkInterdictionFleet(fleet, composition, assaultFleet, solarModel.getAISupport(), remainingSupport));
            }
        }
        return false;
    }

    /**
     * Forms a role-10 fleet from the militaryInterdiction sets, with the whole AI support as
     * budget.
     */
    private boolean createInterdictionFleet(Fleet fleet, DefaultFleetComposition composition, long fleetSupport) {
        if (composition.getMaxShipyardCapacity() < 500000L) {
            return false;
        } else {
            return (createBattleFleet(fleet, composition, fleetSupport, militaryInterdiction, 10
                    , getRandomMilitaryFleetName(fleet.getSolarModel(), context.getRandomizer())));
        }
    }

    /**
     * Interdiction fleets are topped up towards a quarter of AI support, with 11 as the transfer
     * fleet's role value.
     */
    private boolean checkInterdictionFleet(Fleet fleet, DefaultFleetComposition composition, Fleet assault, long fleetSupport, AtomicLong remainingSupport) {
        return checkBattleFleet(fleet, composition, assault, militaryInterdiction, fleetSupport / 4, 11);
    }

    /**
     * Every task, recovered or new, gets DEFAULT_TASK_CALLBACK. Only the transport rendezvous in
     * factionFleetArrivedImpl passes TRANSPORT_TASK_CALLBACK directly.
     */
    @Override
    public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask task) {
        return DEFAULT_TASK_CALLBACK;
    }

    @Override
    public FleetTaskCallback getDefaultTaskCallback(Fleet fleet) {
        return DEFAULT_TASK_CALLBACK;
    }

    /**
     * Stops listening to a system once getFactionFleets reports none of this faction's fleets
     * there. Listeners are added per role in establishControlImpl and factionFleetArrivedImpl.
     */
    @Override
    public void factionFleetLeft(Fleet fleet, SolarModel solarModel) {
        if (solarModel.getFactionFleets(faction).size() == 0) {
            solarModel.removeSolarModelListener(aiSolarModelListener);
        }
    }

    /**
     * Arrival handling is handed to the task manager and runs there under the controller lock,
     * rather than inline in the caller.
     */
    @Override
    public void factionFleetArrived(Fleet fleet, SolarModel solarModel) {
        context.getTaskManager().execute(new Runnable() {
            @Override
            public void run() {
                ReentrantLock lock = getLock();
                lock.lock();
                try {
                    factionFleetArrivedImpl(fleet, solarModel);
                } finally {
                    lock.unlock();
                }

            }
        });
    }

    /**
     * Reacts to an arrival by role. Scouts (7) settle into a random orbit at their target. Assault
     * fleets (8) orbit when the target is their own system in AI string 109 and otherwise begin an
     * assault. Role 34 orbits and rechecks faction defence. Seed fleets (15) seed the target, and
     * transports (13) rendezvous with a transport target or orbit. Reaching the target clears AI
     * string 111, so later arrivals count as passing through.
     */
    private void factionFleetArrivedImpl(Fleet fleet, SolarModel solarModel) {
        checkForPlayer(solarModel);
        // AI value 100 holds the fleet role, 111 the system the fleet is heading for
        Long aiRole = fleet.getAIIntegerValue(100);
        String aiLink = fleet.getAIStringValue(109);
        String aiTarget = fleet.getAIStringValue(111);
        if (aiRole != null) {
            switch (aiRole.intValue()) {
                case 7:
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        orbitRandom(fleet);
                    }
                    solarModel.addSolarModelListener(aiSolarModelListener);
                    checkOffence(solarModel);
                    break;
                case 8:
                    solarModel.addSolarModelListener(aiSolarModelListener);
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        // Objects.equals accepts a missing 109 value, which counts as a different
                        // system and leads to an assault.
                        if (Objects.equals(aiLink, solarModel.getUID())) {
                            orbitPrimary(fleet);
                            checkOffence(solarModel);
                        } else {
                            beginAssault(fleet, solarModel);
                        }
                    } else {
                        checkOffence(solarModel);
                    }
                    break;
                case 34:
                    solarModel.addSolarModelListener(aiSolarModelListener);
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        orbitPrimary(fleet);
                        checkFactionDefence(fleet);
                    } else {
                        checkFactionDefence(fleet);
                    }
                    break;
                case 15:
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        seed(fleet, solarModel);
                    }
                    break;
                case 13:
                    if (aiTarget != null && aiTarget.equals(solarModel.getUID())) {
                        fleet.removeAIStringValue(111);
                        // A transport with no target in this system just orbits the primary and
                        // waits.
                        Fleet target = getTransportTarget(solarModel);
                        if (target != null) {
                            fleet.rendezvous(target, new ExportRendezvousAction(), TRANSPORT_TASK_CALLBACK);
                        } else {
                            orbitPrimary(fleet);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Claims a field not yet in the seeded set by recording its UID in AI string 120 and starting
     * an orbital build. A null or already seeded field gives false, so the caller tries the next
     * option.
     */
    private boolean trySeedBelt(Fleet fleet, SolarModel solarModel, String systemName, OrbitalResourceField field, Set<String> seeded) {
        if (field != null && !seeded.contains(field.getUID())) {
            fleet.putAIStringValue(120, field.getUID());
            fleet.buildOrbital(field, null);
            return true;
        }
        return false;
    }

    /**
     * Chooses one seeding target in priority order: filament field, then inner and outer asteroid
     * field, then the primary orbitable (hub, major or minor outpost candidate), then the first
     * unlinked qualifying rocky planet and satellite. The chosen object's UID goes into AI string
     * 120 and the method returns at the first match. With nothing left to seed, the fleet orbits
     * the primary.
     */
    private void seed(Fleet fleet, SolarModel solarModel) {
        if (!isNonPlayerOccupied(solarModel) && !isPlayerOccupied(solarModel)) {
            // The target system becomes the fleet's home in 109, so later returns and evacuations
            // aim here.
            fleet.putAIStringValue(109, solarModel.getUID());
            Orbitable primary = solarModel.getPrimaryOrbitable();
            Set<String> seeded = getSeededObjects(solarModel);
            String systemName = nameFactory.getSystemName(faction, solarModel);
            OrbitalResourceField filamentField = solarModel.getFilamentField();
            // Belts, planets and satellites are considered only when the system has a filament
            // field, because each of those conditions starts with filamentField != null.
            if (filamentField != null && trySeedBelt(fleet, solarModel, systemName, filamentField, seeded)) {
                return;
            } else if (filamentField != null && trySeedBelt(fleet, solarModel, systemName, solarModel.getInnerAsteroidField(), seeded)) {
                return;
            } else if (filamentField != null && trySeedBelt(fleet, solarModel, systemName, solarModel.getOuterAsteroidField(), seeded)) {
                return;
            } else if (primary != null && !seeded.contains(primary.getUID())) {
                // The hub, major and minor outpost branches start the same orbital build on the
                // primary; they differ only in which candidacy test matched.
                if (InteriorGroupStaticData.isHubCandidate(solarModel)) {
                    fleet.putAIStringValue(120, primary.getUID());
                    fleet.buildOrbital(solarModel.getPrimaryOrbitable());
                    return;
                } else if (InteriorGroupStaticData.isMajorOutpostCandidate(solarModel)) {
                    fleet.putAIStringValue(120, primary.getUID());
                    fleet.buildOrbital(solarModel.getPrimaryOrbitable());
                    return;
                } else if (InteriorGroupStaticData.isMinorOutpostCandidate(solarModel)) {
                    fleet.putAIStringValue(120, primary.getUID());
                    fleet.buildOrbital(solarModel.getPrimaryOrbitable());
                    return;
                }
            }
            for (RockyPlanet planet : solarModel.getRockyPlanets()) {
                if (filamentField != null && planet.getLinkedFleet() == null && !seeded.contains(planet.getUID())) {
                    if (InteriorGroupStaticData.isPlanetSeedCandidate(planet)) {
                        fleet.putAIStringValue(120, planet.getUID());
                        fleet.buildBase(planet, ResourceType.MINERALS_INDUSTRIAL);
                        return;
                    } else if (InteriorGroupStaticData.isPlanetMineCandidate(planet)) {
                        fleet.putAIStringValue(120, planet.getUID());
                        fleet.buildBase(planet, ResourceType.MINERALS_INDUSTRIAL);
                        return;
                    }
                }
            }
            for (Satellite satellite : solarModel.getSatellites()) {
                if (filamentField != null && InteriorGroupStaticData.isSatelliteSeedCandidate(satellite) && satellite.getLinkedFleet() == null && !seeded.contains(satellite.getUID())) {
                    fleet.putAIStringValue(120, satellite.getUID());
                    fleet.buildBase(satellite, ResourceType.MINERALS_INDUSTRIAL);
                    return;
                }
            }
            // Reached when every candidate is already seeded or linked.
            orbitPrimary(fleet);
        } else {
            // A system occupied by anyone cannot be seeded, so the fleet jumps back to the home
            // system in 109, if one is recorded.
            String aiModelID = fleet.getAIStringValue(109);
            if (aiModelID != null) {
                SolarModel aiModel = context.getGalacticModel().getSolarModelByUID(aiModelID);
                if (aiModel != null) {
                    fleet.generalJump(aiModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                }
            }
        }
    }

    @Override
    public void factionFleetPostPlayerCombat(SolarModel solarModel, Fleet fleet, Fleet playerFleet, long accommodation) {
        // A surviving fleet is reset. A destroyed fleet of roles 1, 2, 16, 22 or 23 yields
        // refugees sized by the accommodation value and triggers an armistice check; a destroyed role 7
        // fleet whose target system still holds player fleets has that system UID added to
        // storyline set 3.
        if (fleet.isDestroyed()) {
            Long aiRole = fleet.getAIIntegerValue(100);
            if (aiRole != null) {
                switch (aiRole.intValue()) {
                    case 1:
                    case 2:
                    case 16:
                    case 22:
                    case 23:
                        createRefugees(solarModel, accommodation);
                        checkPlayerArmistice();
                        break;
                    case 7:
                        String target = fleet.getAIStringValue(111);
                        if (target != null) {
                            SolarModel targetModel = context.getGalacticModel().getSolarModelByUID(target);
                            if (targetModel != null) {
                                // Only the dead scout's target system is marked, and only while
                                // player fleets are still there. Set 3 is what
                                // passiveRouteConstraint, FleetScoutTick and evacuateFleet avoid
                                // while this faction is hostile to the player.
                                if (targetModel.hasPlayerFleets()) {
                                    context.getStoryline().addAIStringSetValue(3, target);
                                }
                            }

                        }
                        break;
                }
            }
        } else {
            resetFleet(fleet);
        }
    }

    /**
     * Same as the player-combat case, but without the armistice check or the marking of systems;
     * survivors are reset.
     */
    @Override
    public void factionFleetPostAICombat(SolarModel solarModel, Fleet fleet, Fleet otherFleet, long accommodation) {
        if (fleet.isDestroyed()) {
            Long aiRole = fleet.getAIIntegerValue(100);
            if (aiRole != null) {
                switch (aiRole.intValue()) {
                    case 1:
                    case 2:
                    case 16:
                    case 22:
                    case 23:
                        createRefugees(solarModel, accommodation);
                        break;
                }
            }
        } else {
            resetFleet(fleet);
        }
    }

    /**
     * Returns the first role-8 fleet of this faction in the system other than except, or null.
     */
    private Fleet getAssaultExcept(SolarModel solarModel, Fleet except) {
        for (Fleet assaultFleet : solarModel.getFactionFleets(faction)) {
            if (assaultFleet == except) continue;
            Long aiRole = assaultFleet.getAIIntegerValue(100);
            if (aiRole != null) {
                switch (aiRole.intValue()) {
                    case 8:
                        return assaultFleet;
                }
            }
        }
        return null;
    }

    /**
     * When hostile fleets are present, gives each scout (role 7) or assault (role 8) fleet in the
     * system an intercept AI if it has none, so repeated calls never stack AIs. Other roles are
     * untouched. It takes the reentrant lock itself, so callers already holding it, such as
     * factionFleetArrivedImpl, can call it.
     */
    @Override
    protected final void checkOffence(SolarModel solarModel) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            checkForPlayer(solarModel);
            if (solarModel.hasHostileFleets(faction)) {
                for (Fleet fleet : solarModel.getFactionFleets(faction)) {
                    Long aiRole = fleet.getAIIntegerValue(100);
                    if (aiRole != null) {
                        switch (aiRole.intValue()) {
                            case 7:
                                if (fleet.getActiveAI() == null) {
                                    DefaultScoutInterceptAI ai = new DefaultScoutInterceptAI(this, context, faction, fleet);
                                    fleet.setActiveAI(context.getAIManager().addAI(ai));
                                }
                                break;
                            case 8:
                                if (fleet.getActiveAI() == null) {
                                    DefaultAssaultInterceptAI ai = new DefaultAssaultInterceptAI(this, context, faction, fleet);
                                    fleet.setActiveAI(context.getAIManager().addAI(ai));
                                }
                                break;
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops a removed transport from interSystemTransportFleets so checkInterSystemTransportFleet
     * can replace it. A missing role maps to 0, which matches no case.
     */
    @Override
    public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel solarModel) {
        super.factionFleetRemoved(faction, fleet, solarModel);
        Long aiRole = fleet.getAIIntegerValue(100);
        switch (aiRole == null ? 0 : aiRole.intValue()) {
            case 13:
                interSystemTransportFleets.remove(fleet);
                break;
        }
    }

    /**
     * Destroyed or non-jump-capable scouts are left alone; the others go into a random orbit, and
     * their FleetScoutTick picks the next move.
     */
    @Override
    public void resetScout(Fleet fleet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (fleet.isDestroyed() || !fleet.isJumpCapable()) return;
            orbitRandom(fleet);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Uniform in [base, 2*base). For example, 50000 yields 50000 to 99999, since the cast
     * truncates the fractional part.
     */
    private static final long getRandomModules(long baseSupport, Random random) {
        return (long) (baseSupport + (random.nextDouble() * baseSupport));
    }
    private final List<MobileHullDesign> manufacturingDesigns = new LinkedList<>();
    /**
     * Export capital sets in key order CX, DX, FX, used by checkBasicExportFleet.
     */
    private final List<MobileHullTypeDesigns> militaryExport = new LinkedList<>();
    private final List<MobileHullDesign> exportCargoDesigns = new LinkedList<>();
    private final List<MobileHullDesign> exportPassengerDesigns = new LinkedList<>();
    private final List<MobileHullDesign> exportExtractionDesigns = new LinkedList<>();
    private final List<MobileHullDesign> exportManufacturingDesigns = new LinkedList<>();

    /**
     * Initial fleet layouts built once in the constructor; seed(Volume, ...) instantiates them for
     * each station it places.
     */
    private FleetDesign seedFleetFilament;
    private FleetDesign seedFleetBelt;
    private FleetDesign seedFleetPlanet;
    private FleetDesign seedFleetSatellite;
    private FleetDesign seedFleetHub;
    private FleetDesign seedFleetOutpost;

    /**
     * Populates a system at setup. With a filament field it places a role-12 filament station,
     * planet bases (role 1 for settlement candidates, 19 for mines), role-1 satellite bases, and
     * role-2 stations on the outer and inner asteroid fields. Separately, the primary orbitable
     * gets a role-16 hub, a role-22 major outpost or a role-23 minor outpost. Each base gets
     * lightweight members with module counts from getRandomModules. The faction parameter shadows
     * the field.
     */
    @Override
    public void seed(Volume volume, DiasporaContext context, Faction faction) {
        SolarModel solarModel = volume.getSolarModel();

        String systemName = nameFactory.getSystemName(faction, solarModel);

        Random randomizer = context.getRandomizer();

        // The local shares its type's name, and Java resolves the uses below to the variable.
        OrbitalResourceField OrbitalResourceField;

        // Set up filament stations
        OrbitalResourceField = solarModel.getFilamentField();
        if (OrbitalResourceField != null) {
            String stationName = nameFactory.getStationName(faction, solarModel, "Outpost");
            Fleet fleet = seedFleetFilament.create(stationName, faction, nameFactory, context);
            solarModel.addSolarObject(fleet);
            fleet.putAIIntegerValue(100, 12);

            OrbitalConfiguration orbitalConfiguration = OrbitalResourceField.getOrbitalConfiguration();
            orbitalConfiguration.getOrbitalPeriod();
            orbitalConfiguration.getOrbitalRadius();

            // The station orbits the field using the field's own period, radius and speed.
            fleet.setOrbitingConfiguration(
                    new AbsoluteOrbitingConfiguration(OrbitalResourceField, 0, orbitalConfiguration.getOrbitalPeriod(),
                            0, orbitalConfiguration.getOrbitalRadius(), orbitalConfiguration.getOrbitalSpeed()));

            // Module count scales with the field's extraction: AI extraction 3 gives 3000 to 5999.
            addManufacturingStationFleetMember(context, fleet,
                    getRandomModules(1000L * OrbitalResourceField.getAIExtraction(), randomizer));

            for (RockyPlanet planet : solarModel.getRockyPlanets()) {
                if (InteriorGroupStaticData.isPlanetSeedCandidate(planet)) {
                    // Planet bases are named from the system name and NameUtil.toRomanNumerals of
                    // the planet's ordinal.
                    String s = String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal()));
                    fleet = seedFleetPlanet.create(s, faction, nameFactory, context);
                    solarModel.addSolarObject(fleet);
                    fleet.putAIIntegerValue(100, 1);
                    // A settlement planet gets a habitat of 100,000,000 to under 200,000,000
                    // modules, manufacturing at 4000 times the planet's AI support, and seven
                    // extraction members in tiers of 50000, 5000 and 500.
                    addBaseHabitatFleetMember(context, fleet, getRandomModules(100000000, randomizer));
                    addBaseManufacturingFleetMember(context, fleet,
                            getRandomModules(4000L * planet.getAISupport(), randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(50000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(50000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(50000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(5000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(5000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(5000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(500, randomizer));
                    // The link is set in both directions. Later seeding code checks
                    // planet.getLinkedFleet() to skip planets that already have a base.
                    fleet.setLinkedPlanet(planet);
                    planet.setLinkedFleet(fleet);

                } else if (InteriorGroupStaticData.isPlanetMineCandidate(planet)) {
                    String s = String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal()));
                    fleet = seedFleetPlanet.create(s, faction, nameFactory, context);
                    solarModel.addSolarObject(fleet);
                    // Mine planets get role 19, manufacturing at a tenth of the settlement
                    // multiplier, extraction tiers of 10000, 1000 and 100, and no habitat.
                    fleet.putAIIntegerValue(100, 19);
                    addBaseManufacturingFleetMember(context, fleet,
                            getRandomModules(400L * planet.getAISupport(), randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100, randomizer));
                    fleet.setLinkedPlanet(planet);
                    planet.setLinkedFleet(fleet);

                }

            }

            for (Satellite satellite : solarModel.getSatellites()) {
                if (InteriorGroupStaticData.isSatelliteSeedCandidate(satellite)) {
                    // Satellite ordinal 1 maps to 'a', 2 to 'b' and so on, appended after the
                    // parent's Roman ordinal.
                    char c = (char) ('a' + (satellite.getOrdinal() - 1));
                    String s = String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()),
                            c);
                    fleet = seedFleetSatellite.create(s, faction, nameFactory, context);
                    solarModel.addSolarObject(fleet);
                    fleet.putAIIntegerValue(100, 1);
                    addBaseHabitatFleetMember(context, fleet, getRandomModules(10000, randomizer));
                    addBaseManufacturingFleetMember(context, fleet,
                            getRandomModules(4000L * satellite.getAISupport(), randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(1000, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(100, randomizer));
                    addBaseExtractionFleetMember(context, fleet, getRandomModules(10, randomizer));
                    fleet.setLinkedPlanet(satellite);
                    satellite.setLinkedFleet(fleet);
                }

            }

            // Set up belt stations

            OrbitalResourceField outerAsteroidField = solarModel.getOuterAsteroidField();
            OrbitalResourceField innerAsteroidField = solarModel.getInnerAsteroidField();

            if (outerAsteroidField != null) {

                // stationName and orbitalConfiguration are reused from the filament block. Belt
                // stations exist only in systems with a filament field, because this code sits
                // inside that block.
                stationName = nameFactory.getStationName(faction, solarModel, "Outpost");
                fleet = seedFleetBelt.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);
                fleet.putAIIntegerValue(100, 2);

                orbitalConfiguration = outerAsteroidField.getOrbitalConfiguration();
                orbitalConfiguration.getOrbitalPeriod();
                orbitalConfiguration.getOrbitalRadius();
                fleet.setOrbitingConfiguration(
                        new AbsoluteOrbitingConfiguration(outerAsteroidField, 0, orbitalConfiguration.getOrbitalPeriod(),
                                0, orbitalConfiguration.getOrbitalRadius(), orbitalConfiguration.getOrbitalSpeed()));
                // Belt stations use twice the filament multiplier, 2000 per unit of extraction.
                addManufacturingStationFleetMember(context, fleet,
                        getRandomModules(2000L * outerAsteroidField.getAIExtraction(), randomizer));
            }

            if (innerAsteroidField != null) {

                stationName = nameFactory.getStationName(faction, solarModel, "Outpost");
                fleet = seedFleetBelt.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);
                fleet.putAIIntegerValue(100, 2);

                orbitalConfiguration = innerAsteroidField.getOrbitalConfiguration();
                orbitalConfiguration.getOrbitalPeriod();
                orbitalConfiguration.getOrbitalRadius();
                fleet.setOrbitingConfiguration(
                        new AbsoluteOrbitingConfiguration(innerAsteroidField, 0, orbitalConfiguration.getOrbitalPeriod(),
                                0, orbitalConfiguration.getOrbitalRadius(), orbitalConfiguration.getOrbitalSpeed()));
                addManufacturingStationFleetMember(context, fleet,
                        getRandomModules(2000L * innerAsteroidField.getAIExtraction(), randomizer));
            }

        }

        // Set up system hub or outpost

        Orbitable primaryOrbitable = solarModel.getPrimaryOrbitable();

        if (primaryOrbitable != null) {
            // Hub candidacy is tested first, so a system that also qualifies as an outpost gets a
            // hub.
            if (InteriorGroupStaticData.isHubCandidate(solarModel)) {

                String stationName = nameFactory.getHubName(faction, solarModel);
                Fleet fleet = seedFleetHub.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);
                fleet.putAIIntegerValue(100, 16);

                OrbitalConfiguration orbitalConfiguration = primaryOrbitable.getOrbitalConfiguration();
                long planetPeriod = orbitalConfiguration.getOrbitalPeriod();
                double radius = orbitalConfiguration.getOrbitalRadius();

                // The station orbits relative to the primary, reusing the primary's own orbital
                // period and radius.
                fleet.setOrbitingConfiguration(
                        new RelativeOrbitingConfiguration(primaryOrbitable, 0, planetPeriod, radius, 0));

                // The hub's size is random, from 100,000,000 to just under twice that; the
                // outposts below get fixed counts of 30,000,000 (major) and 3,000,000 (minor).
                addHubFleetMember(context, fleet, getRandomModules(100000000, randomizer));

            } else if (InteriorGroupStaticData.isMajorOutpostCandidate(solarModel)) {

                String stationName = nameFactory.getHubName(faction, solarModel);
                Fleet fleet = seedFleetOutpost.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);
                fleet.putAIIntegerValue(100, 22);

                OrbitalConfiguration orbitalConfiguration = primaryOrbitable.getOrbitalConfiguration();
                long planetPeriod = orbitalConfiguration.getOrbitalPeriod();
                double radius = orbitalConfiguration.getOrbitalRadius();

                fleet.setOrbitingConfiguration(
                        new RelativeOrbitingConfiguration(primaryOrbitable, 0, planetPeriod, radius, 0));

                addOutpostFleetMember(context, fleet, 30000000);

            } else if (InteriorGroupStaticData.isMinorOutpostCandidate(solarModel)) {
                String stationName = nameFactory.getHubName(faction, solarModel);
                Fleet fleet = seedFleetOutpost.create(stationName, faction, nameFactory, context);
                solarModel.addSolarObject(fleet);
                fleet.putAIIntegerValue(100, 23);

                OrbitalConfiguration orbitalConfiguration = primaryOrbitable.getOrbitalConfiguration();
                long planetPeriod = orbitalConfiguration.getOrbitalPeriod();
                double radius = orbitalConfiguration.getOrbitalRadius();

                fleet.setOrbitingConfiguration(
                        new RelativeOrbitingConfiguration(primaryOrbitable, 0, planetPeriod, radius, 0));

                addOutpostFleetMember(context, fleet, 3000000);
            }

        }

    }

    @Override
    public Set<MobileHullDesign> getShipDesigns() {
        return shipDesigns;
    }

    @Override
    public SkillModel createSkillModel() {
        return InteriorGroupStaticData.getSkillModel();
    }

    /**
     * Creates a lightweight station member from the hub template, attaches it to the fleet and
     * calls recover. The other add...FleetMember helpers differ only in the template. Callers that
     * follow up with setDesiredModules pass 1 as amount.
     */
    public LightweightBaseFleetMember addHubFleetMember(DiasporaContext context, Fleet fleet, long amount) {
        LightweightBaseFleetMember lightweightBaseFleetMember = new LightweightBaseFleetMember(
                context.getUIDManager().obtainShipUID(), amount, InteriorGroupStaticData.STATION_HUB_TEMPLATE,
                createSkillModel());
        lightweightBaseFleetMember.init(context);
        lightweightBaseFleetMember.setFleet(fleet);
        lightweightBaseFleetMember.recover();
        return lightweightBaseFleetMember;
    }

    public LightweightBaseFleetMember addOutpostFleetMember(DiasporaContext context, Fleet fleet, long amount) {
        LightweightBaseFleetMember lightweightBaseFleetMember = new LightweightBaseFleetMember(
                context.getUIDManager().obtainShipUID(), amount, InteriorGroupStaticData.STATION_OUTPOST_TEMPLATE,
                createSkillModel());
        lightweightBaseFleetMember.init(context);
        lightweightBaseFleetMember.setFleet(fleet);
        lightweightBaseFleetMember.recover();
        return lightweightBaseFleetMember;
    }

    public LightweightBaseFleetMember addManufacturingStationFleetMember(DiasporaContext context, Fleet fleet,
            long amount) {
        LightweightBaseFleetMember lightweightBaseFleetMember = new LightweightBaseFleetMember(
                context.getUIDManager().obtainShipUID(), amount, InteriorGroupStaticData.STATION_BELT_TEMPLATE,
                createSkillModel());
        lightweightBaseFleetMember.init(context);
        lightweightBaseFleetMember.setFleet(fleet);
        lightweightBaseFleetMember.recover();
        return lightweightBaseFleetMember;
    }

    /**
     * Turns a fleet that finished an orbital build into a station, choosing the role from what it
     * orbits. A filament field gives role 12 and any other belt gives role 2. A linked primary
     * rocky planet gives role 23, a settlement planet role 1, a mine planet role 19 and a
     * satellite role 1. Orbiting the primary gives role 16, 22 or 23 by candidacy. Each branch
     * names the fleet, sets its designation, calls establishControl and adds one member; with no
     * matching case it returns null.
     */
    @Override
    public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet fleet) {
        OrbitalResourceField orbitingResourceField = fleet.getOrbitingResourceField();
        if (orbitingResourceField != null) {
            SolarModel solarModel = orbitingResourceField.getSolarModel();
            switch (orbitingResourceField.getBeltType()) {
            case Filament: {
                fleet.setName(nameFactory.getStationName(faction, solarModel, "Outpost"));
                fleet.putAIIntegerValue(100, 12);
                fleet.setDesignation(Designation.Extraction);
                establishControl(fleet);
                // The member is created with 1 module and given a desired count of 1000 per unit
                // of extraction, randomised up to double by getRandomModules.
                LightweightBaseFleetMember fleetMember = addManufacturingStationFleetMember(context, fleet, 1);
                fleetMember.setDesiredModules(getRandomModules(1000L * orbitingResourceField.getAIExtraction(),
                        context.getRandomizer()));
                return fleetMember;
            }
            default: {
                fleet.setName(nameFactory.getStationName(faction, solarModel, "Outpost"));
                fleet.putAIIntegerValue(100, 2);
                fleet.setDesignation(Designation.Extraction);
                establishControl(fleet);
                LightweightBaseFleetMember fleetMember = addManufacturingStationFleetMember(context, fleet, 1);
                fleetMember.setDesiredModules(getRandomModules(2000L * orbitingResourceField.getAIExtraction(),
                        context.getRandomizer()));
                return fleetMember;
            }
            }
        }

        // Reached only when the fleet orbits no resource field.
        Planet planet = fleet.getLinkedPlanet();
        if (planet != null) {
            String systemName = nameFactory.getSystemName(faction, planet.getSolarModel());
            SolarModel solarModel = planet.getSolarModel();
            Orbitable primaryOrbitable = solarModel.getPrimaryOrbitable();
            if (planet instanceof RockyPlanet) {
                RockyPlanet rockyPlanet = (RockyPlanet) planet;
                // A linked rocky planet that is the system's primary becomes a minor outpost here,
                // before the settlement and mine tests are tried.
                if (rockyPlanet == primaryOrbitable) {
                    fleet.putAIIntegerValue(100, 23);
                    fleet.setName(nameFactory.getOutpostName(faction, solarModel));
                    fleet.setDesignation(Designation.General);
                    establishControl(fleet);
                    LightweightBaseFleetMember fleetMember = addOutpostFleetMember(context, fleet, 1);
                    fleetMember.setDesiredModules(3000000);
                    return fleetMember;
                } else if (InteriorGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) {
                    fleet.putAIIntegerValue(100, 1);
                    fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
                    fleet.setDesignation(Designation.General);
                    establishControl(fleet);
                    LightweightBaseFleetMember fleetMember = addBaseHabitatFleetMember(context, fleet, 1);
                    fleetMember.setDesiredModules(200000);
                    return fleetMember;
                } else if (InteriorGroupStaticData.isPlanetMineCandidate(rockyPlanet)) {
                    fleet.putAIIntegerValue(100, 19);
                    fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
                    fleet.setDesignation(Designation.Extraction);
                    establishControl(fleet);
                    LightweightBaseFleetMember fleetMember = addBaseManufacturingFleetMember(context, fleet, 1);
                    fleetMember.setDesiredModules(getRandomModules(40L * planet.getAISupport(), context.getRandomizer()));
                    return fleetMember;
                }
            } else if (planet instanceof Satellite) {
                Satellite satellite = (Satellite) planet;
                fleet.putAIIntegerValue(100, 1);
                fleet.setDesignation(Designation.General);
                char c = (char) ('a' + (satellite.getOrdinal() - 1));
                fleet.setName(String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()),
                        c));
                establishControl(fleet);
                LightweightBaseFleetMember fleetMember = addBaseHabitatFleetMember(context, fleet, 1);
                fleetMember.setDesiredModules(200000);
                return fleetMember;
            }
        }

        // The last fallback: the fleet orbits a body directly, and only the system's primary
        // qualifies.
        Orbitable orbiting = fleet.getOrbiting();
        if (orbiting != null) {
            SolarModel solarModel = orbiting.getSolarModel();
            if (orbiting == solarModel.getPrimaryOrbitable()) {
                if (InteriorGroupStaticData.isHubCandidate(solarModel)) {
                    fleet.putAIIntegerValue(100, 16);
                    fleet.setName(nameFactory.getHubName(faction, solarModel));
                    fleet.setDesignation(Designation.General);
                    establishControl(fleet);
                    LightweightBaseFleetMember fleetMember = addHubFleetMember(context, fleet, 1);
                    fleetMember.setDesiredModules(100000000);
                    return fleetMember;
                } else if (InteriorGroupStaticData.isMajorOutpostCandidate(solarModel)) {
                    fleet.putAIIntegerValue(100, 22);
                    fleet.setName(nameFactory.getOutpostName(faction, solarModel));
                    fleet.setDesignation(Designation.General);
                    establishControl(fleet);
                    LightweightBaseFleetMember fleetMember = addOutpostFleetMember(context, fleet, 1);
                    fleetMember.setDesiredModules(30000000);
                    return fleetMember;
                } else if (InteriorGroupStaticData.isMinorOutpostCandidate(solarModel)) {
                    fleet.putAIIntegerValue(100, 23);
                    fleet.setName(nameFactory.getOutpostName(faction, solarModel));
                    fleet.setDesignation(Designation.General);
                    establishControl(fleet);
                    LightweightBaseFleetMember fleetMember = addOutpostFleetMember(context, fleet, 1);
                    fleetMember.setDesiredModules(3000000);
                    return fleetMember;
                }
            }

        }
        return null;
    }

    /**
     * Planet-build counterpart. A linked rocky planet becomes a role-1 habitat base when it is a
     * settlement candidate and a role-19 mine otherwise; unlike addOrbitalFleetMember, no
     * mine-candidate test is made. A satellite always becomes role 1. It returns null when no
     * planet is linked.
     */
    @Override
    public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet fleet) {
        Planet planet = fleet.getLinkedPlanet();
        if (planet != null) {
            String systemName = nameFactory.getSystemName(faction, planet.getSolarModel());
            if (planet instanceof RockyPlanet) {
                RockyPlanet rockyPlanet = (RockyPlanet) planet;
                if (InteriorGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) {
                    fleet.putAIIntegerValue(100, 1);
                    fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
                    fleet.setDesignation(Designation.General);
                    establishControl(fleet);
                    LightweightBaseFleetMember fleetMember = addBaseHabitatFleetMember(context, fleet, 1);
                    fleetMember.setDesiredModules(200000);
                    return fleetMember;
                } else {
                    fleet.putAIIntegerValue(100, 19);
                    fleet.setName(String.format("%s %s", systemName, NameUtil.toRomanNumerals(planet.getOrdinal())));
                    fleet.setDesignation(Designation.Extraction);
                    establishControl(fleet);
                    LightweightBaseFleetMember fleetMember = addBaseManufacturingFleetMember(context, fleet, 1);
                    fleetMember.setDesiredModules(getRandomModules(40L * planet.getAISupport(), context.getRandomizer()));
                    return fleetMember;
                }
            } else if (planet instanceof Satellite) {
                Satellite satellite = (Satellite) planet;
                fleet.putAIIntegerValue(100, 1);
                fleet.setDesignation(Designation.General);
                char c = (char) ('a' + (satellite.getOrdinal() - 1));
                fleet.setName(String.format("%s %s%c", systemName, NameUtil.toRomanNumerals(satellite.getParentOrdinal()),
                        c));
                establishControl(fleet);
                LightweightBaseFleetMember fleetMember = addBaseHabitatFleetMember(context, fleet, 1);
                fleetMember.setDesiredModules(200000);
                return fleetMember;
            }
        }
        return null;
    }

    /////////
    //STATIC DATA
    //////////
    private MobileHullDesign military1;
    /**
     * military1 above and military2 and military3 here are the pinnace designs of sizes 1, 2 and
     * 3. They head combatDesigns and take four slots each in every seed fleet layout.
     */
    private MobileHullDesign military2;
    private MobileHullDesign military3;

    /**
     * Shared member name factory that addShipDesign sets on every design.
     */
    private static final FleetMemberNameFactory MEMBER_NAME_FACTORY = new InteriorFleetMemberNameFactory();
    /**
     * Scratch composition shared by all shipyard ticks, which refill it at the start of each run
     * while holding the controller lock.
     */
    private final DefaultFleetComposition shipyardFleetComposition = new DefaultFleetComposition();

    /**
     * Moves one or two mobile cargo or habitat members from a random base in the watched system to
     * another base there, as a role-28 fleet that rendezvouses with the destination using
     * JoinRendezvousAction. It does nothing when watchedSystem is null or fewer than two bases
     * qualify, and the outer finally always reschedules it, even on that early return.
     */
    private final class FactionTrafficTick
            implements Runnable
    {
        public FactionTrafficTick()
        {
        }

        @Override
        public void run()
        {
            try
            {
                // watchedSystem is read once into a local, so the whole run works on one system
                // even if the field changes.
                SolarModel model = watchedSystem;
                if(null == model) return;

                // Fleets are collected while locked. The transfer below takes the lock again and
                // works on this snapshot.
                List<Fleet> eligibleFleets = new LinkedList<>();
                ReentrantLock lock = getLock();
                lock.lock();
                try
                {
                    for(Fleet fleet : model.getFactionFleets(faction))
                    {
                        Long general = fleet.getAIIntegerValue(100);
                        if(null != general)
                        {
                            switch(general.intValue())
                            {
                                case 1:
                                case 2:
                                case 12:
                                case 16:
                                case 19:
                                case 22:
                                case 23:
                                    eligibleFleets.add(fleet);
                                    break;
                            }
                        }
                    }
                }
                finally
                {
                    lock.unlock();
                }

                // move a few cargo/habitat ships from one eligible fleet to another
                lock.lock();
                try
                {
                if(eligibleFleets.size() > 1)
                {
                    // The origin is removed from the list before the destination is drawn, so the
                    // two are always different fleets.
                    Fleet originFleet = eligibleFleets.remove(context.getRandomizer().nextInt(eligibleFleets.size()));
                    Fleet destFleet = eligibleFleets.get(context.getRandomizer().nextInt(eligibleFleets.size()));

                    LinkedList<FleetMember> constituents = new LinkedList<>();
                    for(FleetMember member : originFleet.getConstituents())
                    {
                        // Only members with positive acceleration are taken, which excludes static
                        // station members.
                        if(member.isMobile() && member.getAcceleration() > 0)
                        {
                            switch(member.getDesignation())
                            {
                                case Cargo:
                                case Habitat:
                                    constituents.add(member);
                                    break;
                            }
                        }
                    }

                    Collections.shuffle(constituents);

                    List<FleetMember> transportFleetMembers = new LinkedList<>();
                    // One or two members, or fewer if the origin has fewer; with none, no fleet is
                    // spawned.
                    int transportFleetSize = Math.min(constituents.size(), 1 + context.getRandomizer().nextInt(2));
                    for(int i = 0; i < transportFleetSize; i++)
                    {
                        transportFleetMembers.add(constituents.removeFirst());
                    }

                    if(transportFleetMembers.size() > 0)
                    {
                        FleetDescriptor fleetDescriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(),
                                getRandomGeneralFleetName(context.getRandomizer()));
                        Fleet interSystemFleet = new Fleet(fleetDescriptor);
                        interSystemFleet.init(context);
                        for(FleetMember member : transportFleetMembers)
                        {
                            member.getDockModel().removeAll();
                            member.setFleet(interSystemFleet);
                        }

                        // None of this class's role switches handle 28, so this fleet's behaviour
                        // comes from the rendezvous task alone.
                        interSystemFleet.putAIIntegerValue(100, Long.valueOf(28L));
                        interSystemFleet.spawnFrom(originFleet);
                        interSystemFleet.setDesignation(Designation.General);
                        interSystemFleet.rendezvous(destFleet, new JoinRendezvousAction(),
                                AbstractClassicFactionController.DEFAULT_TASK_CALLBACK);
                    }
                }
                }
                finally
                {
                    lock.unlock();
                }
            }
            finally
            {
                long nextTickMillans = context.getClock().getTimeInMillans() + getLocalTrafficTickDurationMillans();
                context.getTaskManager().scheduleAbsolute(this, Long.valueOf(nextTickMillans));
            }
        }
    }

    /**
     * Drives a scout's wandering. The controlSN captured at construction goes stale when
     * establishControlImpl gives the fleet a new number, so an older tick stops on its next run
     * and only the newest keeps going. A scout already travelling to a target waits. Once the
     * deadline in AI integer 108 passes, it heads home to the system in 109. Otherwise it orbits
     * 30% of the time or jumps to a random permitted neighbour, avoiding the system it just came
     * from.
     */
    private final class FleetScoutTick
            implements Runnable
    {
        private final Fleet fleet;
        private final int controlSN;

        public FleetScoutTick(Fleet fleet)
        {
            this.fleet = fleet;
            this.controlSN = fleet.getControlSN();
        }

        @Override
        public void run()
        {
            // These returns are before the try, so the finally does not run and destroyed or
            // superseded scouts are not rescheduled.
            if(fleet.isDestroyed()) return;

            if(fleet.getControlSN() != controlSN) return;

            try
            {
                String destinationUID = fleet.getAIStringValue(111);
                // While a jump to the target in 111 is underway, the run only reschedules.
                if(null != destinationUID && fleet.hasActiveTravelTask()) return;

                Long doJump = fleet.getAIIntegerValue(108);
                // The deadline is removed before acting, so the return home is triggered only
                // once; the next outbound jump sets a new deadline.
                if(null != doJump && context.getClock().getTimeInMillans() > doJump.longValue())
                {
                    fleet.removeAIIntegerValue(108);
                    String exitUID = fleet.getAIStringValue(109);
                    if(null != exitUID)
                    {
                        SolarModel exitModel = context.getGalacticModel().getSolarModelByUID(exitUID);
                        if(null != exitModel)
                        {
                            // Already home: this run ends here, and the next run goes back to
                            // wandering with 108 now cleared.
                            if(exitModel == fleet.getSolarModel())
                            {
                                // already at the exit system
                                return;
                            }
                            else
                            {
                                fleet.putAIStringValue(111, exitModel.getUID());
                                fleet.sacrificeForJump();
                                fleet.generalJump(exitModel,
                                        AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);

                                return; // short-circuit
                            }
                        }
                    }
                }

                if(context.getRandomizer().nextInt(100) < 30)
                {
                    // 30% of time just orbit
                    orbitRandom(fleet);
                }
                else
                {
                    // Copied so the filtering removals below do not change the system's own
                    // adjacency collection.
                    ArrayList<SolarModel> destinations = new ArrayList<>(fleet.getSolarModel().getAIAdjacentModels());

                    Set<String> restrictedZones = context.getStoryline().getAIStringSetValues(3);
                    Iterator<SolarModel> iterator = destinations.iterator();
                    while(iterator.hasNext())
                    {
                        SolarModel model = iterator.next();
                        // Systems at or beyond proportional distance 1.0 count as the buffer zone
                        // until the neutral zone dissolves.
                        if(!isNeutralZoneDissolved() && model.getProportionalDistanceFromCentre() >= 1.0)
                        {
                            // neutral zone not dissolved and moving into
                            // the buffer zone
                            iterator.remove();
                            continue;
                        }
                        // While hostile to the player, systems in storyline set 3 are excluded,
                        // matching passiveRouteConstraint.
                        if(faction.isHostileTowardsPlayer() && restrictedZones.contains(model.getUID()))
                        {
                            iterator.remove();
                            continue;
                        }
                        for(Faction occupier : model.getOccupyingFactions())
                        {
                            // don't enter a zone occupied by
                            // a faction hostile to us
                            if(occupier == faction || occupier.isPlayerFaction()) continue;

                            if(occupier.isHostileTowards(faction))
                            {
                                iterator.remove();
                                break;
                            }
                        }
                    }

                    String lastModelUID = fleet.getAIStringValue(107);
                    // The previous system is dropped only when another choice remains, so a scout
                    // at a dead end can still go back.
                    if(null != lastModelUID && destinations.size() > 1)
                    {
                        SolarModel lastModel = context.getGalacticModel().getSolarModelByUID(lastModelUID);
                        if(null != lastModel)
                        {
                            destinations.remove(lastModel);
                        }
                    }

                    if(destinations.size() > 0)
                    {
                        SolarModel destination =
                                destinations.get(context.getRandomizer().nextInt(destinations.size()));

                        // 107 records where the scout came from, for the next run's backtracking
                        // check; 111 marks the destination, which factionFleetArrivedImpl clears
                        // on arrival.
                        fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                        fleet.putAIStringValue(111, destination.getUID());
                        fleet.sacrificeForJump();
                        fleet.generalJump(destination,
                                AbstractClassicFactionController.DEFAULT_TASK_CALLBACK, passiveRouteConstraint);

                        // only set the jump time if none is pending
                        if(null == doJump)
                        {
                            // The deadline is 8589934592 millans after the first outbound jump,
                            // the same value as SCOUT_ENDURANCE_MILLANS. Later jumps keep the
                            // existing deadline.
                            fleet.putAIIntegerValue(108,
                                    Long.valueOf(context.getClock().getTimeInMillans() + 8589934592L));
                        }
                    }
                    else
                    {
                        // nowhere to go
                        orbitRandom(fleet);
                    }
                }

            }
            finally
            {
                // The next run time goes in 105, so establishControlImpl can resume it after a
                // reload.
                long nextTickMillans = context.getClock().getTimeInMillans() + getScoutTickDurationMillans();
                fleet.putAIIntegerValue(105, Long.valueOf(nextTickMillans));

                context.getTaskManager().scheduleAbsolute(this, Long.valueOf(nextTickMillans));
            }
        }
    }

    /**
     * Runs a base fleet's shipyard. It accumulates build effort in AI integer 103 and spends it on
     * the first build or fleet formation accepted by its role's check chain. The whole body holds
     * the controller lock and uses the shared shipyardFleetComposition. Destroyed, superseded or
     * system-less fleets return without rescheduling. A run taking over a second of wall time is
     * reported on standard output.
     */
    private final class FleetShipyardTick
            implements Runnable
    {
        private final Fleet fleet;
        private final int controlSN;

        public FleetShipyardTick(Fleet fleet)
        {
            this.fleet = fleet;
            this.controlSN = fleet.getControlSN();
        }

        @Override
        public void run()
        {
            // start is taken before lock(), so the reported time covers waiting for the lock as
            // well as the work.
            long start = System.currentTimeMillis();

            ReentrantLock lock = getLock();
            lock.lock();
            try
            {
                // prevent a build from beginning after we've been
                // destroyed
                if(fleet.isDestroyed())
                {
                    return;
                }

                if(fleet.getControlSN() != controlSN)
                {
                    return;
                }

                if(null == fleet.getSolarModel())
                {
                    return;
                }

                fleet.getFleetComposition(shipyardFleetComposition);
                // Nothing accumulates unless the fleet has shipyard capacity and more than 10000
                // free freight capacity, but the run still reschedules.
                if(shipyardFleetComposition.getTotalShipyardCapacity() > 0 &&
                        fleet.getFreightStore().getAvailableCapacity() > 10000L)
                {
                    Long existingBuild = fleet.getAIIntegerValue(103);
                    long buildDelta =
                            existingBuild == null ? 0L : existingBuild.longValue();
                    if(buildDelta < 0L)
                    {
                        buildDelta = 0L; // clamp negative values
                    }

                    // Effort grows with the carried delta. With build rate 0.5 and delta 100,
                    // demand is (long)(1 + 50) = 51 and the delta becomes 151.
                    long demand = (long)(1.0 + buildDelta * context.getSettingsManager().getBuildRate());
                    buildDelta += demand;

                    // baseline 1/30th demand of available shipyard capacity
                    long capacityDemand =
                            shipyardFleetComposition.getTotalShipyardCapacity() / 30L;

                    // The delta is capped at one thirtieth of total capacity; for example,
                    // capacity 3,000,000 caps it at 100,000.
                    if(buildDelta > capacityDemand)
                    {
                        buildDelta = capacityDemand;
                    }

                    // Only while the cap has room can effort come from the faction pool in AI
                    // integer 150, at most the smaller of that room and this run's demand.
                    // Example: cap 100,000, delta 99,990, demand 51 and pool 500 give room 10; the
                    // pool drops to 490 and the delta becomes 100,000.
                    long availableDemand = capacityDemand - buildDelta;
                    if(availableDemand > 0L)
                    {
                        long buildEffort = Math.min(availableDemand, demand);

                        long factionPool = faction.getAIIntegerValue(150, 0L);

                        // draw extra build effort from the faction pool
                        if(buildEffort > 0L && factionPool > 0L)
                        {
                            long demandFromPool = Math.min(factionPool, buildEffort);
                            faction.incAIIntegerValue(150, -demandFromPool);

                            if(demandFromPool > 0)
                            {
                                buildDelta += demandFromPool;
                            }
                        }
                    }

                    // hullDemand is passed to every check as the maxCost budget for
                    // tryBuildMember, and whatever it holds afterwards is saved back to 103.
                    AtomicLong hullDemand = new AtomicLong(buildDelta);
                    boolean triggered = false;
                    Long general = fleet.getAIIntegerValue(100);
                    if(null != general)
                    {
                        // getFleetScale supplies the maxFleetBuildJobs argument that caps the
                        // civilian ship counts.
                        int fleetSupport = getFleetScale(fleet);
                        switch(general.intValue())
                        {
                            // Planetary bases run, in order: resume a pending build, minimum
                            // military classes, civilian ships, guard, transport, tackle,
                            // interdiction and scout fleets, then general combat strength up to a
                            // quarter of AI support. Each step runs only if nothing earlier
                            // returned true.
                            case 1:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 4L, hullDemand);
                                }
                                break;

                            // Belt stations add extraction up to 24 before the general civilian
                            // check and aim combat strength at a third of support.
                            case 2:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkBeltBaseAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 3L, hullDemand);
                                }
                                break;

                            // Filament stations cap extraction at 6 and aim combat strength at a
                            // thirtieth of support.
                            case 12:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkFilamentBaseAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                
                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 30L, hullDemand);
                                }
                                break;

                            // Hubs aim combat strength at half of support and finish by topping up
                            // the export hulls.
                            case 16:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 2L, hullDemand);
                                }
                                // The export step runs only after every other hub need has been
                                // met this run.
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicExportFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                break;
                            // Major and minor outposts share the hub chain without the export
                            // step.
                            case 22:
                            case 23:
                                // check for existing builds first
                                triggered |=
                                        checkExistingBuild(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBasicBaseDefenceFleet(fleet, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGeneralAncillaryFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }

                                if(!triggered)
                                {
                                    triggered |=
                                            checkGuardFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterSystemTransportFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkTackleFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkInterdictionFleet(fleet, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkScoutFleet(fleet, fleetSupport, shipyardFleetComposition, hullDemand);
                                }
                                if(!triggered)
                                {
                                    triggered |=
                                            checkBaseDefenceFleet(fleet, shipyardFleetComposition,
                                                    fleet.getSolarModel().getAISupport() / 2L, hullDemand);
                                }
                                break;
                            // Roles without a case build nothing here, including the mine role 19
                            // that establishControlImpl still schedules.
                            default:
                        }
                    }

                    // no build triggered, so reset the delta so that
                    // it doesn't keep growing
                    if(!triggered)
                    {
                        hullDemand.set(0L);
                    }

                    // Saved so the next run continues from the remaining effort, or from zero when
                    // nothing was triggered.
                    fleet.putAIIntegerValue(103, Long.valueOf(hullDemand.get()));
                }

                long nextTickMillans =
                        context.getClock().getTimeInMillans() + getShipyardTickDurationMillans();
                // The next run time goes in 102, which scheduleShipyard reads on resume.
                fleet.putAIIntegerValue(102, Long.valueOf(nextTickMillans));

                context.getTaskManager().scheduleAbsolute(this, Long.valueOf(nextTickMillans));
            }
            finally
            {
                lock.unlock();

                long duration = System.currentTimeMillis() - start;
                if(duration > 1000L)
                {
                    System.out.printf("%s/%s long duration shipyard tick %.2fs%n",
                            faction, fleet, duration / 1000d);
                }
            }
        }

    }
    /**
     * Scratch composition for seed decisions, refilled before each use in dispatchSeed and
     * createSeedFleet(SolarModel).
     */
    private final ShipyardCapacityFleetComposition seedFleetComposition = new ShipyardCapacityFleetComposition();

    /**
     * Jumps the fleet out of its system: to its recorded jump target, else to a random adjacent system, else home.
     */
    @Override
    public void evacuateFleet(Fleet fleet) {
        // Runs under the controller lock; destroyed or non-jump-capable fleets are left where they
        // are.
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            if(fleet.isDestroyed() || !fleet.isJumpCapable())
                return;
            final String returnTo = fleet.getAIStringValue(111);
            // A recorded target is used only if it resolves to a system other than the current
            // one.
            if(returnTo != null) {
                final SolarModel solarModel = context.getGalacticModel().getSolarModelByUID(returnTo);
                if(solarModel != null && fleet.getSolarModel() != solarModel) {
                    fleet.sacrificeForJump();
                    fleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                    return;
                }
            }
            //	Otherwise jump to a random adjacent system, avoiding no man's land while hostile towards the player...
            final ArrayList<SolarModel> adjacents = new ArrayList<>(fleet.getSolarModel().getAIAdjacentModels());
            final Set<String> nomansLand = context.getStoryline().getAIStringSetValues(3);
            for(Iterator<SolarModel> i = adjacents.iterator(); i.hasNext();) {
                final SolarModel solarModel = i.next();
                if(faction.isHostileTowardsPlayer() && nomansLand.contains(solarModel.getUID()))
                    i.remove();
            }
            // A random permitted neighbour becomes the target, with 107 recording the system being
            // left. This path uses transfuseJump without the route constraint, unlike the target
            // and home paths.
            if(adjacents.size() > 0) {
                final SolarModel solarModel = adjacents.get(context.getRandomizer().nextInt(adjacents.size()));
                fleet.putAIStringValue(107, fleet.getSolarModel().getUID());
                fleet.putAIStringValue(111, solarModel.getUID());
                fleet.sacrificeForJump();
                fleet.transfuseJump(solarModel, DEFAULT_TASK_CALLBACK);
                return;
            }
            //	...else return to 'home' system.
            final SolarModel solarModel = getHomeSystem(fleet);
            if(solarModel == null)
                return;
            // A fleet already in its home system stays there.
            if(fleet.getSolarModel() == solarModel)
                return;
            fleet.putAIStringValue(111, solarModel.getUID());
            fleet.sacrificeForJump();
            fleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
        }	finally {
            lock.unlock();
        }
    }

    /**
     * Reads AI string 109: null when it is unset, otherwise whatever getSolarModelByUID returns
     * for it.
     */
    private SolarModel getHomeSystem(final Fleet fleet) {
        final String homeslandUID = fleet.getAIStringValue(109);
        return homeslandUID == null
                ? null
                : context.getGalacticModel().getSolarModelByUID(homeslandUID);
    }

    /**
     * Returns the first hub (16), major outpost (22) or minor outpost (23) of this faction in the
     * system, in getFactionFleets order. Planetary, belt and filament bases do not count.
     */
    @Override
    public Fleet getPrimarySovereignFleet(SolarModel solarModel) {
        for(Fleet fleet : solarModel.getFactionFleets(faction)) {
            final Long type = fleet.getAIIntegerValue(100);
            if(type != null) {
                switch(type.intValue()) {
                case 16:
                case 22:
                case 23:
                    return fleet;
                }
            }
        }
        return null;
    }

    /**
     * Collects, under the lock, every system holding one of this faction's fleets, then reruns
     * offence and guard, tackle and interdiction checks for each on a task-manager thread. The set
     * is a snapshot taken before the task runs.
     */
    @Override
    protected void beginHostilities(Faction faction) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            //	Re-check offence and system defences in every system holding one of our fleets.
            final Set<SolarModel> systems = new HashSet<>();
            for(Fleet fleet : this.faction.getFleetsList())
                if(fleet.getSolarModel() != null)
                    systems.add(fleet.getSolarModel());
			
            context.getTaskManager().execute(new Runnable() {
                @Override
                public void run() {
                    for(SolarModel solarModel : systems) {
                        checkOffence(solarModel);
                        checkSystemGuard(solarModel);
                        checkSystemTackle(solarModel);
                        checkSystemInterdiction(solarModel);
                    }
                }
            });
        }	finally {
            lock.unlock();
        }
    }

    /**
     * Schedules the fleet's seed tick at its stored time, or one seed tick duration from now.
     */
    private void scheduleSeed(Fleet fleet) {
        final Long seedTick = fleet.getAIIntegerValue(112);
        final long absolute;
        if(seedTick == null) {
            absolute = context.getClock().getTimeInMillans() + getSeedTickDurationMillans();
            fleet.putAIIntegerValue(112, absolute);
        } else
            absolute = seedTick.longValue();
        context.getTaskManager().scheduleAbsolute(new FleetSeedTick(fleet), absolute);
    }

    /**
     * Viable while occupying at least one system. preAssault uses this to decide whether a
     * collapsed faction hands its fleets over.
     */
    @Override
    public boolean isFactionViable() {
        return this.faction.getNumberOccupiedSystems() > 0;
    }

    /**
     * When the changed faction has no alliance, makes peace through effectNPCPeace with each
     * hostile major faction that has no alliance, belongs to the outcast or interior group, and
     * has a government with no antipathy to the new one in either direction.
     */
    @Override
    public void governmentUpdated(Faction faction, Government government) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            if(faction.getAlliance() != null)
                return;
            for(Faction peace : faction.getHostileMajorFactions()) {
                if(peace.getAlliance() != null)
                    continue;
                switch(peace.getGroup()) {
                case Outcast:
                case Interior:
                    break;
                default:
                    continue;
                }
                if(isAntipathy(government, peace.getGovernment()) || isAntipathy(peace.getGovernment(), government))
                    continue;
                effectNPCPeace(faction, peace);
            }
        }	finally {
            lock.unlock();
        }
    }

    /**
     * Runs three checks on each assault cycle. There is a 1-in-20 chance of war on the faction
     * recorded in AI string 145. While at peace from conflict stage 3, it may open war on the
     * weakest antipathic neighbour. A collapsed faction that is not hostile to the player
     * schedules delayed handovers of its fleets.
     */
    @Override
    protected void preAssault() {
        super.preAssault();

        //	Now and then declare war on the faction recorded for this.
        String factionUid = faction.removeAIStringValue(145);
        // removeAIStringValue consumes the record, so a missed 1-in-20 roll drops it until
        // dispatchSeed records a roamer again.
        if(factionUid != null && context.getRandomizer().nextInt(20) == 0) {
            Faction asshole = context.getFactionManager().getFactionByUID(factionUid);
            if(asshole != null)
                declareWar(asshole);
        }
		
        //	While at peace from conflict stage 3 on, consider war on a weak neighbour with an antipathic government.
        final int conflictStage = getConflictStage();
        if(this.faction.getHostileMajorFactions().size() == 0 && conflictStage >= 3) {
            //	Count down the war cooldown.
            final long time = this.faction.getAIIntegerValue(133, 0);
            faction.putAIIntegerValue(133, Math.max(0, time - 1));
            // AI integer 133 counts down by one per call, and war is considered only once it was
            // already 0 or below. A declaration resets it to 4 to 10.
            if(time <= 0) {
                //	From conflict stage 5 interior factions are candidates as well as outcasts.
                List<FactionNeighbour> neighbours;
                // From conflict stage 5, interior neighbours become candidates as well as
                // outcasts.
                if(conflictStage >= 5)
                    neighbours = getHubNeighbours(Group.Interior, Group.Outcast);
                else
                    neighbours = getHubNeighbours(Group.Outcast);
                final double alliedThreat = faction.getAlliedThreat();
                if(alliedThreat > 0) {
                    Faction neighbour = null;
                    double weakThreat = 0;
                    for(FactionNeighbour n : neighbours) {
                        Faction nf = n.getFaction();
                        if(faction.isAlliedWith(nf) || !isAntipathy(faction.getGovernment(), nf.getGovernment()))
                            continue;
                        // Weakness is the neighbour's allied threat minus its allied hostile
                        // threat, and the smallest value wins.
                        double threat = nf.getAlliedThreat() - nf.getAlliedHostileThreat();
                        if(neighbour == null || threat < weakThreat) {
                            neighbour = nf;
                            weakThreat = threat;
                        }
                    }
                    if(neighbour != null) {
                        //	The chance of war grows with our threat relative to the target's and shrinks with the count under key 146.
                        final long wars = this.faction.getAIIntegerValue(146, 0);
                        // Example: allied threat 300 against weak threat 100 gives (3 - 1.5) *
                        // 0.01 = 0.015; two wars counted in AI integer 146 cut it to 0.005. Before
                        // the war penalty the chance never exceeds 0.1, and a non-positive weak
                        // threat takes that cap.
                        double chance = Math.min(0.1, weakThreat <= 0 ? 0.1 : (alliedThreat / weakThreat - 1.5) * 0.01) - wars * 0.005;
                        if(chance > 0 && context.getRandomizer().nextDouble() <= chance) {
                            //	Declare war.
                            declareWar(neighbour);
                            //	Restart the war cooldown.
                            faction.putAIIntegerValue(133, 4 + context.getRandomizer().nextInt(4) + context.getRandomizer().nextInt(4));
                        }
                    }
                }
            }
        }
		
        //	A collapsed faction not hostile to the player hands its fleets over after a random delay if it likes the player.
        if(!isFactionViable() && !faction.isHostileTowardsPlayer())
            for(final Fleet fleet : faction.getFleets())
                context.getTaskManager().scheduleRelative(new Runnable() {
                    @Override
                    public void run() {
                        // When it fires, the fleet must still exist and be in a system, and the
                        // faction's opinion of the player must be positive; otherwise the fleet is
                        // kept. The delay is random, below 1073741824 millans.
                        final SolarModel solarModel = fleet.getSolarModel();
                        if(fleet.isDestroyed() || solarModel == null)
                            return;
                        final Faction playerFaction = context.getFactionManager().getPlayerFaction();
                        if(faction.getRelationTo(context.getFactionManager().getPlayerFaction()).getOpinion() <= 0)
                            return;
                        giveFleetToPlayer(fleet, solarModel, playerFaction, fleet.getName(), "Mayday Mayday Mayday! This is " + fleet.getName() + ". Our position is " + solarModel.getName() + ".\n\nOur government has collapsed; we are low on supplies and require immediate assistance\n\n");
                    }

                    @Override
                    public String toString() {
                        return fleet + " handover";
                    }
                }, (long)((context.getRandomizer().nextDouble() * 1.6777216E07) * 64.0));
    }

    @Override
    protected int getAssaultFleetMaxSize() { return 1000; }

    @Override
    protected int getDefenceFleetMaxSize() { return 1000; }

    /**
     * Uses the asynchronous jump with the passive route constraint.
     */
    @Override
    protected void militaryJump(Fleet fleet, SolarModel solarModel) {
        fleet.asyncGeneralJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
    }

    /**
     * Assault names join a random ordinal, the system name and 'Wing'; defence fleets use
     * 'Squadron'.
     */
    @Override
    protected String getAssaultFleetName(Fleet fleet, SolarModel solarModel) {
        return getRandomFleetNumber(context.getRandomizer()) + " " + nameFactory.getSystemName(faction, solarModel) + " Wing";
    }

    @Override
    protected String getDefenceFleetName(Fleet fleet, SolarModel solarModel) {
        return getRandomFleetNumber(context.getRandomizer()) + " " + nameFactory.getSystemName(faction, solarModel) + " Squadron";
    }

    /**
     * After the superclass reset, if the assault's system is a seed candidate that this faction
     * does not hold as primary sovereign, sends a seed fleet there. It prefers the nearest idle
     * seed fleet; otherwise it creates one at the first neighbouring system this faction holds.
     */
    @Override
    public void resetAssault(Fleet fleet) {
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            if(fleet == null)
                return;
            final SolarModel solarModel = fleet.getSolarModel();
            super.resetAssault(fleet);
            Fleet seedFleet = getNearestIdleSeedFleet(solarModel);
            if(solarModel != null && solarModel.getPrimarySovereign() != this.faction && isSeedCandidate(solarModel))
                //	Send a seed fleet from a neighbouring system we hold into this system.
                for(SystemNeighbour neighbour : getNeighbouringSystems(solarModel)) {
                    if(neighbour.neighbour.getPrimarySovereign() == this.faction) {
                        // Only the first neighbour held by this faction that produces a fleet is
                        // used; the method returns right after dispatching it.
                        if(seedFleet == null)
                            seedFleet = createSeedFleet(neighbour.neighbour);
                        if(seedFleet != null) {
                            // The seed fleet's current system becomes its home (109), which
                            // getHomeSystem reads back. The system being seeded becomes its jump
                            // target (111).
                            seedFleet.putAIStringValue(109, seedFleet.getSolarModel().getUID());
                            seedFleet.putAIStringValue(111, solarModel.getUID());
                            seedFleet.sacrificeForJump();
                            seedFleet.generalJump(solarModel, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                            return;
                        }
                    }
                }
        }	finally {
            lock.unlock();
        }
    }

    /**
     * Tries each base of this faction in the system (roles 1, 2, 12, 16, 19, 22, 23) in turn and
     * returns the first seed fleet one of them can spare. Returns null when none has a 500000
     * shipyard or can fill the quotas.
     */
    protected Fleet createSeedFleet(SolarModel solarModel) {
        for(Fleet f : solarModel.getFactionFleets(this.faction)) {
            final Long type = f.getAIIntegerValue(100);
            if(type == null)
                continue;
            switch(type.intValue()) {
            case 1:
            case 2:
            case 12:
            case 16:
            case 19:
            case 22:
            case 23:
                break;
            default:
                continue;
            }
            f.getFleetComposition(seedFleetComposition);
            final Fleet seedFleet = createSeedFleet(f, seedFleetComposition);
            if(seedFleet != null)
                return seedFleet;
        }
        return null;
    }

    /**
     * One defence fleet plus one per five hubs, using integer division: 12 hubs give 3.
     */
    @Override
    protected int getDesiredNumberDefenceFleets() {
        return 1 + (hubFleets.size() / 5);
    }

    @Override
    public boolean checkSeedPrecondition(SolarModel node) {
        // Occupation by anyone, the player or another faction, rules a system out first.
        if(isNonPlayerOccupied(node) || isPlayerOccupied(node))
            return false;
        //	Belligerent factions won't go into warzones.
        if(faction.isPlayerHostile() && getDesiredThreat(node) != 0)
            return false;
        //	Until the neutral zone is dissolved, only seed systems nearer the centre than 0.85 of the way out.
        return isNeutralZoneDissolved() || node.getProportionalDistanceFromCentre() < 0.85;
    }

    @Override
    public FactionMarketQuote getQuote(FreightType type) {
        return merchandisePrices.getQuote(type);
    }

    /**
     * Seeding tick.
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
            // These returns are outside the try, so a destroyed or superseded fleet's seed tick
            // ends without rescheduling.
            if(fleet.isDestroyed() || fleet.getControlSN() != controlSN)
                return;
            try {
                dispatchSeed(fleet);
            }	finally {
                //	Reschedule seed tick
                final long absolute = context.getClock().getTimeInMillans() + getSeedTickDurationMillans();
                fleet.putAIIntegerValue(112, absolute);
                context.getTaskManager().scheduleAbsolute(this, absolute);
            }
        }
    }

    @Override
    protected String getNewFactionName(Government government) {
        // The name is drawn from the faction seed, so the same seed and government give the same
        // name.
        return InteriorGroupStaticData.getNewFactionName(faction, government);
    }

    /**
     * Federation is removed from the superclass set, so it is never offered to this faction
     * through this list.
     */
    @Override
    protected EnumSet<Government> getCompatibleGovernments() {
        final EnumSet<Government> governments = super.getCompatibleGovernments();
        governments.remove(Government.Federation);
        return governments;
    }
    /**
     * Incremented in establishControlImpl; each fleet takes the new value, which makes its earlier
     * shipyard, seed and scout ticks stop.
     */
    private int controlSN = 0;

    private static final long BASE_TREATY_OPINION_TICK_TIME_MILLANS = TimeUtil.MILLANS_PER_YEAR;

    // Tops up each base fleet according to its AI mode and fleet scale.
    private final FactionFleetAction FLEET_DESIRED_VOLUME_ACTION = new FactionFleetAction() {
        // One composition object reused for every fleet the action visits; DAILY_TICK applies the
        // action under the controller lock.
        private final DesignationCountFleetComposition fleetComposition = new DesignationCountFleetComposition();

        @Override
        public void apply(Fleet fleet) {
            fleet.getFleetComposition(fleetComposition);
            Long fleetMode = fleet.getAIIntegerValue(100);
            if (fleetMode != null) {
                int volume = getFleetScale(fleet);
                // Each role acts only while the fleet still has its anchor: a linked planet for 1
                // and 19, an orbited field for 2 and 12, and an orbited body for 16, 22 and 23.
                switch (fleetMode.intValue()) {
                    case 1:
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

    /**
     * Applies FLEET_DESIRED_VOLUME_ACTION to every faction fleet and clears AI integer 123, so
     * init does not reschedule a run that already happened.
     */
    private final Runnable DAILY_TICK = new Runnable() {
        @Override
        public void run() {
            ReentrantLock lock = getLock();
            lock.lock();
            try {
                faction.apply(FLEET_DESIRED_VOLUME_ACTION);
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

    /**
     * Scratch composition holding the target fleet's counts in checkBattleFleet.
     */
    private final DefaultFleetComposition battleFleetComposition = new DefaultFleetComposition();

    /**
     * HUB_LIMITS and HUB_LIMITS_REFUGEES share every setting except refugee pricing, and
     * FleetFreightTick switches a hub between them by reference. OTHER_LIMITS is for other bases
     * and only carries foreign aid.
     */
    private final FreightStoreLimits HUB_LIMITS=new FreightStoreLimits();
    private final FreightStoreLimits HUB_LIMITS_REFUGEES = new FreightStoreLimits();
    private final FreightStoreLimits OTHER_LIMITS = new FreightStoreLimits();

    /**
     * Applies the same limits to both hub variants so they stay in step; OTHER_LIMITS is set
     * directly in initMarket.
     */
    protected final void setFreightLimits(FreightType type,int maxMass,Integer consumePerDayMass,Integer produceOrReceivePerDayMass){
        setFreightLimits(HUB_LIMITS,type,maxMass,consumePerDayMass,produceOrReceivePerDayMass);
        setFreightLimits(HUB_LIMITS_REFUGEES,type,maxMass,consumePerDayMass,produceOrReceivePerDayMass);
    }

    protected final void setMarketPrice(FreightType type,Long buyPrice,Long sellPrice){
        setMarketPrice(HUB_LIMITS,type,buyPrice,sellPrice);
        setMarketPrice(HUB_LIMITS_REFUGEES,type,buyPrice,sellPrice);
    }

    /**
     * Example: with beverage as the increased-demand type its base 22 becomes 23, while the
     * decreased type drops by one. The constructor makes sure the two types differ.
     */
    private void setBaseMerchandiseMarketPrice(FreightType type,final long basePrice){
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
        return passiveRouteConstraint;
    }

    @Override
    public MunitionModel getMunitionModel(){
        return munitionModel;
    }

    /** get a random fleet reporting number, 1 to 999 */
    public int getRandomFleetReportingNumber(Random r){
        return (1+r.nextInt(999));
    }

    public String getRandomFleetNumber(Random r){
        return NameUtil.getOrdinal(getRandomFleetReportingNumber(r));
    }

    public String getRandomMilitaryFleetName(SolarModel m,Random r){
        return getRandomFleetNumber(r)+" "+nameFactory.getSystemName(faction,m)+" Fleet";
    }

    /**
     * Two random capital letters and a zero-padded three-digit number, for example 'KQ007'.
     */
    public String getRandomGeneralFleetName(Random r){
        return String.format("%c%c%03d",getRandomFleetRouteIdentifier(r),getRandomFleetRouteIdentifier(r),getRandomFleetReportingNumber(r));
    }

    /**
     * 0x41 is 'A', so the result runs from 'A' to 'Z'.
     */
    public char getRandomFleetRouteIdentifier(Random r){
        return (char)(0x41+r.nextInt(26));
    }

    /**
     * A system must pass checkSeedPrecondition. It then qualifies when it has a filament field and
     * either some field lacks an immobile station of this faction or some rocky planet or
     * satellite candidate is unlinked. It also qualifies when no immobile fleet of this faction
     * sits at or is linked to the primary and the system is a hub or outpost candidate. As in
     * seed, belts, planets and satellites count only when a filament field exists.
     */
    private boolean isSeedCandidate(SolarModel solarModel)
    {
        if (!checkSeedPrecondition(solarModel))
        {
            return (false);
        }

        Set<OrbitalResourceField> targets = new HashSet<>();
        OrbitalResourceField filamentField = solarModel.getFilamentField();
        if (filamentField != null)
        {
            targets.add(filamentField);
        }

        OrbitalResourceField innerAsteroidField = solarModel.getInnerAsteroidField();
        if (innerAsteroidField != null)
        {
            targets.add(innerAsteroidField);
        }

        OrbitalResourceField outerAsteroidField = solarModel.getOuterAsteroidField();
        if (outerAsteroidField != null)
        {
            targets.add(outerAsteroidField);
        }

        // Set when one of this faction's immobile fleets is linked to or orbits the primary, which
        // blocks the hub and outpost route below.
        boolean hasPlanetOrHub = false;
        for (Fleet fleet : solarModel.getFactionFleets(faction))
        {
            if (fleet.isMobile() == false)
            {
                OrbitalResourceField orbitingField = fleet.getOrbitingResourceField();
                if (orbitingField != null)
                {
                    // Fields already held by one of this faction's immobile fleets are struck off
                    // the target set.
                    targets.remove(orbitingField);
                }

                if ((fleet.getLinkedPlanet() == solarModel.getPrimaryOrbitable()) ||
                    (fleet.getOrbiting() == solarModel.getPrimaryOrbitable()))
                {
                    hasPlanetOrHub = true;
                }
            }
        }

        if (filamentField != null)
        {
            if (targets.size() > 0)
            {
                return (true);
            }

            for (RockyPlanet rockyPlanet : solarModel.getRockyPlanets())
            {
                if ((rockyPlanet.getLinkedFleet() == null) &&
                        ((InteriorGroupStaticData.isPlanetSeedCandidate(rockyPlanet)) ||
                        (InteriorGroupStaticData.isPlanetMineCandidate(rockyPlanet))))
                {
                    return (true);
                }
            }

            for (Satellite satellite : solarModel.getSatellites())
            {
                if (InteriorGroupStaticData.isSatelliteSeedCandidate(satellite))
                {
                    if (satellite.getLinkedFleet() == null)
                    {
                        return (true);
                    }
                }
            }
        }

        if (!hasPlanetOrHub)
        {
            if (InteriorGroupStaticData.isMajorOutpostCandidate(solarModel) ||
                InteriorGroupStaticData.isMinorOutpostCandidate(solarModel) ||
                InteriorGroupStaticData.isHubCandidate(solarModel))
            {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Run by each base's seed tick under the lock. If the base can spare ships, or the conflict
     * stage is 1 or more, it sends a seed fleet to each neighbouring seed candidate. When no
     * neighbour qualifies it falls back to the system recorded in faction AI string 125. Unserved
     * targets are recorded in 125 from conflict stage 1. Roamers met in non-candidate neighbours
     * may be recorded in 145 as a war target for preAssault.
     */
    private void dispatchSeed(Fleet fleet)
    {
        ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            SolarModel originSystem = fleet.getSolarModel();
            if (originSystem == null)
            {
                return;
            }

            int conflictStage = getConflictStage();

            fleet.getFleetComposition(seedFleetComposition);
            // seedFleetComposition is filled from this base and later passed to createSeedFleet
            // for it.
            if (isSeedSource(seedFleetComposition) || (getConflictStage() >= 1))
            {
                Set<SystemNeighbour> neighbours = new HashSet<>();
                Set<Faction> roamers = new HashSet<>();
                for (SystemNeighbour neighbour : getNeighbouringSystems(originSystem))
                {
                    SolarModel model = neighbour.neighbour;
                    if (isSeedCandidate(model))
                    {
                        neighbours.add(neighbour);
                    }
                    else
                    {
                        for (Faction neighbouringFaction : model.getOccupyingFactions())
                        {
                            Group group = neighbouringFaction.getGroup();
                            if (group == Group.Roamer)
                            {
                                roamers.add(neighbouringFaction);
                            }
                        }
                    }
                }

                String seedAtUID = faction.getAIStringValue(125);
                // The recorded target is used only when no neighbour qualifies and it is still a
                // candidate.
                if ((neighbours.size() == 0) && (seedAtUID != null))
                {
                    SolarModel model = context.getGalacticModel().getSolarModelByUID(seedAtUID);
                    if (model != null)
                    {
                        if (isSeedCandidate(model) == true)
                        {
                            neighbours.add(new SystemNeighbour(originSystem, model));
                        }
                    }
                }

                if (neighbours.size() > 0)
                {
                    // Systems already served in this run are skipped.
                    Set<SolarModel> seeded = new TreeSet<>();
                    Iterator<SystemNeighbour> iterator = neighbours.iterator();
                    while (iterator.hasNext() == true)
                    {
                        SystemNeighbour neighbour = iterator.next();
                        if (seeded.contains(neighbour.neighbour) == true)
                        {
                            continue;
                        }

                        // An idle seed fleet near the target is preferred; a new one is detached
                        // from this base only when none exists.
                        Fleet seedFleet = getNearestIdleSeedFleet(neighbour.neighbour);
                        if (seedFleet == null)
                        {
                            seedFleet = createSeedFleet(fleet, seedFleetComposition);
                        }

                        if (seedFleet != null)
                        {
                            seedFleet.putAIStringValue(109, seedFleet.getSolarModel().getUID());

                            // A seed fleet already in the target system seeds at once instead of
                            // jumping.
                            if (neighbour.neighbour == seedFleet.getSolarModel())
                            {
                                seed(seedFleet, seedFleet.getSolarModel());
                            }
                            else
                            {
                                seedFleet.putAIStringValue(111, neighbour.neighbour.getUID());
                                seedFleet.sacrificeForJump();
                                seedFleet.generalJump(neighbour.neighbour, DEFAULT_TASK_CALLBACK, passiveRouteConstraint);
                            }
                            seeded.add(neighbour.neighbour);
                            // Serving the recorded target clears 125.
                            if ((seedAtUID != null) && (seedAtUID.equals(neighbour.neighbour.getUID())))
                            {
                                faction.removeAIStringValue(125);
                            }
                        }
                        else if (isSeedTarget(neighbour.neighbour.getUID()) == false)
                        {
                            // Targets not yet being seeded are remembered for a later run, but
                            // only once conflict has begun.
                            if (getConflictStage() >= 1)
                            {
                                faction.putAIStringValue(125, neighbour.neighbour.getUID());
                            }
                        }
                    }
                }

                if ((roamers.size() > 0) && (conflictStage > 0))
                {
                    if (faction.getGovernment().isAggressive())
                    {
                        // Only one roamer is considered, the first in HashSet iteration order.
                        Faction roamer = roamers.iterator().next();
                        if (faction.isHostileTowards(roamer) == false)
                        {
                            // Compares own threat plus the roamer's hostile threat with the
                            // roamer's allied threat plus own hostile threat. For example, 200 +
                            // 50 against 150 + 60 records the roamer.
                            double threat = faction.getThreat() + roamer.getHostileThreat();
                            double roamerSupport = (roamer.getAlliedThreat() + faction.getHostileThreat());
                            if (threat > roamerSupport)
                            {
                                faction.putAIStringValue(145, roamer.getUID());
                            }
                        }
                    }
                }
            }
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Resumes the stored shipyard time in AI integer 102, or stores and uses one duration from
     * now.
     */
    private void scheduleShipyard(Fleet fleet)
    {
        Long tickTime = fleet.getAIIntegerValue(102);
        if (tickTime == null)
        {
            tickTime = context.getClock().getTimeInMillans();
            tickTime = tickTime + getShipyardTickDurationMillans();
            fleet.putAIIntegerValue(102, tickTime);
        }
        context.getTaskManager().scheduleAbsolute(new FleetShipyardTick(fleet), tickTime);
    }

    /**
     * Starts a fleet's role behaviour. A fresh controlSN comes first, which stops earlier
     * shipyard, seed and scout ticks for this fleet, so repeated calls do not duplicate them. Base
     * roles 1, 2, 12, 19 and 23 get shipyard and seed ticks, a sovereignty claim, system naming, a
     * listener and OTHER_LIMITS. Role 22 adds a threat check, and hubs (16) get HUB_LIMITS and a
     * freight tick. Guard, tackle, interdiction and scout fleets record an origin in 109 and
     * register under it.
     */
    @Override
    protected final void establishControlImpl(Fleet fleet)
    {
        if ((fleet.isDestroyed() == false) && (fleet.getSolarModel() != null))
        {
            // Only fleets that are alive and in a system get a new number; the others keep their
            // old ticks' number.
            fleet.setControlSN(++controlSN);
            Long controlSI = fleet.getAIIntegerValue(100);
            if (controlSI != null)
            {
                // start the ticks and registrations that belong to the fleet's role
                switch (controlSI.intValue())
                {
                    case 1:
                    case 2:
                    case 12:
                    case 19:
                    case 23:
                        scheduleShipyard(fleet);
                        scheduleSeed(fleet);
                        addSovereigntyClaim(fleet.getSolarModel());
                        fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction, fleet.getSolarModel()));
                        fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                        fleet.getFreightStore().setLimits(OTHER_LIMITS);
                        break;
                    case 3:
                    {
                        String originUID = fleet.getAIStringValue(109);
                        // The origin is recorded only once, so a guard keeps registering under the
                        // system where it first came under control.
                        if (originUID == null)
                        {
                            originUID = fleet.getSolarModel().getUID();
                            fleet.putAIStringValue(109, originUID);
                        }
                        registerGuardFleet(originUID, fleet);
                        checkSystemGuard(fleet.getSolarModel());
                        break;
                    }
                    case 5:
                    {
                        String originUID = fleet.getAIStringValue(109);
                        if (originUID == null)
                        {
                            originUID = fleet.getSolarModel().getUID();
                            fleet.putAIStringValue(109, originUID);
                        }
                        registerTackleFleet(originUID, fleet);
                        checkSystemTackle(fleet.getSolarModel());
                        break;
                    }
                    case 7:
                    {
                        String originUID = fleet.getAIStringValue(109);
                        if (originUID == null)
                        {
                            originUID = fleet.getSolarModel().getUID();
                            fleet.putAIStringValue(109, originUID);
                        }
                        scoutFleetsBySolarModelUID.put(originUID, fleet);
                        // Scouts, interdiction fleets and transports all keep their next tick time
                        // in AI integer 105.
                        Long tickTime = fleet.getAIIntegerValue(105);
                        if (tickTime == null)
                        {
                            tickTime = context.getClock().getTimeInMillans();
                            tickTime = tickTime + getScoutTickDurationMillans();
                            fleet.putAIIntegerValue(105, tickTime);
                        }
                        context.getTaskManager().scheduleAbsolute(new FleetScoutTick(fleet), tickTime);
                        fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                        checkOffence(fleet.getSolarModel());
                        break;
                    }
                    case 8:
                        fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                        checkOffence(fleet.getSolarModel());
                        break;
                    case 10:
                    {
                        String originUID = fleet.getAIStringValue(109);
                        if (originUID == null)
                        {
                            originUID = fleet.getSolarModel().getUID();
                            fleet.putAIStringValue(109, originUID);
                        }
                        registerInterdictionFleet(originUID, fleet);
                        checkSystemInterdiction(fleet.getSolarModel());
                        Long tickTime = fleet.getAIIntegerValue(105);
                        if (tickTime == null)
                        {
                            tickTime = context.getClock().getTimeInMillans();
                            tickTime = tickTime + getInterdictionTickDurationMillans();
                            fleet.putAIIntegerValue(105, tickTime);
                        }
                        context.getTaskManager().scheduleAbsolute(new FleetInterdictionTick(fleet), tickTime);
                        break;
                    }
                    // Transports are added to the set every time control is established; being a
                    // set, it keeps each fleet once.
                    case 13:
                    {
                        interSystemTransportFleets.add(fleet);
                        Long tickTime = fleet.getAIIntegerValue(105);
                        if (tickTime == null)
                        {
                            tickTime = context.getClock().getTimeInMillans();
                            tickTime = tickTime + getTransportTickDurationMillans();
                            fleet.putAIIntegerValue(105, tickTime);
                        }
                        context.getTaskManager().scheduleAbsolute(new FleetTransportTick(fleet), tickTime);
                        break;
                    }
                    // Hubs resume the freight tick from AI integer 116 and use HUB_LIMITS, which
                    // FleetFreightTick may swap for the refugee variant.
                    case 16:
                    {
                        scheduleShipyard(fleet);
                        scheduleSeed(fleet);
                        addSovereigntyClaim(fleet.getSolarModel());
                        fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction, fleet.getSolarModel()));
                        fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                        Long tickTime = fleet.getAIIntegerValue(116);
                        if (tickTime == null)
                        {
                            tickTime = context.getClock().getTimeInMillans();
                            tickTime = tickTime + getFreightTickDurationMillans();
                            fleet.putAIIntegerValue(116, tickTime);
                        }
                        context.getTaskManager().scheduleAbsolute(new FleetFreightTick(fleet), tickTime);
                        fleet.getFreightStore().setLimits(HUB_LIMITS);
                        scheduleSystemThreatCheck(fleet);
                        break;
                    }
                    case 22:
                        scheduleShipyard(fleet);
                        scheduleSeed(fleet);
                        addSovereigntyClaim(fleet.getSolarModel());
                        fleet.getSolarModel().setAIName(nameFactory.getSystemName(faction, fleet.getSolarModel()));
                        fleet.getSolarModel().addSolarModelListener(aiSolarModelListener);
                        fleet.getFreightStore().setLimits(OTHER_LIMITS);
                        scheduleSystemThreatCheck(fleet);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Prunes a destroyed scout lazily, so checkScoutFleet can create a replacement.
     */
    private final Fleet getScoutFleet(SolarModel solarModel)
    {
        Fleet fleet = scoutFleetsBySolarModelUID.get(solarModel.getUID());
        if (fleet == null)
        {
            return (null);
        }

        if (fleet.isDestroyed() == true)
        {
            scoutFleetsBySolarModelUID.remove(solarModel.getUID());
            return (null);
        }

        return (fleet);
    }

    /**
     * Durations are a fixed part plus a random fraction. Example: roll 0.5 gives 134217728 +
     * 16777216 = 150994944 millans.
     */
    private final long getShipyardTickDurationMillans()
    {
        double roll = context.getRandomizer().nextDouble();
        return ((long)(1.34217728E08 + (roll * 3.3554432E07)));
    }

    /**
     * 67108864 plus up to 16777216 millans.
     */
    private final long getFreightTickDurationMillans()
    {
        double roll = context.getRandomizer().nextDouble();
        return ((long)(6.7108864E07 + (roll * 1.6777216E07)));
    }

    /**
     * 4194304 plus up to 1048576 millans.
     */
    private final long getLocalTrafficTickDurationMillans()
    {
        double roll = context.getRandomizer().nextDouble();
        return ((long)(4.194304E06 + (roll * 1.048576E06)));
    }

    /**
     * 268435456 plus up to half again, 134217728 millans.
     */
    private final long getScoutTickDurationMillans()
    {
        double roll = context.getRandomizer().nextDouble();
        return ((long)(2.68435456E08 + (roll * 1.34217728E08)));
    }

    /**
     * 536870912 plus up to 268435456 millans.
     */
    private final long getSeedTickDurationMillans()
    {
        double roll = context.getRandomizer().nextDouble();
        return ((long)(5.36870912E08 + (roll * 2.68435456E08)));
    }

    /**
     * 4294967296 plus up to 1073741824 millans.
     */
    @Override
    protected long getAssaultTickDurationMillans()
    {
        double roll = context.getRandomizer().nextDouble();
        return ((long)(4.294967296E09 + (roll * 1.073741824E09)));
    }

    /**
     * 536870912 plus up to 134217728 millans.
     */
    protected long getLegislativeTickDurationMillans()
    {
        double roll = context.getRandomizer().nextDouble();
        return ((long)(5.36870912E08 + (roll * 1.34217728E08)));
    }

    /**
     * 2147483648 plus up to 1073741824 millans.
     */
    @Override
    protected long getDefenceTickDurationMillans()
    {
        double roll = context.getRandomizer().nextDouble();
        return ((long)(2.147483648E09 + (roll * 1.073741824E09)));
    }

    /**
     * 4294967296 plus up to 2147483648 millans.
     */
    private final long getTreatyOpinionTickDurationMillans()
    {
        double roll = context.getRandomizer().nextDouble();
        return ((long)(4.294967296E09 + (roll * 2.147483648E09)));
    }

    /**
     * Keeps a rolling history of yearly threat in faction AI double list 122, newest first and
     * trimmed to 8 entries, so a ninth value pushes out the oldest.
     */
    @Override
    public void yearlyTick()
    {
        double threat = faction.getThreat();
        List<Double> values = faction.getAIDoubleList(122);
        values.add(0, threat);
        if (values.size() > 8)
        {
            values.remove(values.size() - 1);
        }
        faction.putAIDoubleList(122, values);
    }

    /**
     * After the superclass daily work, schedules DAILY_TICK at a random offset of up to 65536
     * millans and stores that time in 123, so init can reschedule it after a reload.
     */
    @Override
    public void dailyTick(double dayCycle)
    {
        ReentrantLock lock = getLock();
        lock.lock();
        try
        {
            super.dailyTick(dayCycle);

            long millans = context.getClock().getTimeInMillans();
            double roll = context.getRandomizer().nextDouble();
            millans = millans + ((long)((roll * 1.6777216E07) / 256.0));

            faction.putAIIntegerValue(123, millans);
            context.getTaskManager().scheduleAbsolute(DAILY_TICK, millans);
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Re-adds the outpost station member, with a desired 30,000,000 modules, when the composition
     * shows none. Requires a base object UID and freight capacity above 10000.
     */
    private void checkMajorOutpostComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
    {
        if (fleet.getBaseObjectUID() != null)
        {
            if (fleet.getFreightStore().getCapacity() > 10000L)
            {
                int outpostCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_OUTPOST_TEMPLATE.getDesignation());
                if (outpostCount == 0)
                {
                    LightweightBaseFleetMember fm = addOutpostFleetMember(context, fleet, 1L);
                    fm.setDesiredModules(30_000_000L);
                }
            }
        }
    }

    /**
     * Minor outpost counterpart, with a desired 3,000,000 modules.
     */
    private void checkMinorOutpostComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
    {
        if (fleet.getBaseObjectUID() != null)
        {
            if (fleet.getFreightStore().getCapacity() > 10000L)
            {
                int outpostCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_OUTPOST_TEMPLATE.getDesignation());
                if (outpostCount == 0)
                {
                    LightweightBaseFleetMember fm = addOutpostFleetMember(context, fleet, 1L);
                    fm.setDesiredModules(3_000_000L);
                }
            }
        }
    }

    /**
     * Hub counterpart, with a desired 100,000,000 modules.
     */
    private void checkHubComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
    {
        if (fleet.getBaseObjectUID() != null)
        {
            if (fleet.getFreightStore().getCapacity() > 10000L)
            {
                int hubCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_HUB_TEMPLATE.getDesignation());
                if (hubCount == 0)
                {
                    LightweightBaseFleetMember fm = addHubFleetMember(context, fleet, 1L);
                    fm.setDesiredModules(100_000_000L);
                }
            }
        }
    }

    /**
     * Unlike the filament and outpost checks, no base object UID is required here. The desired
     * modules are 2000 per unit of field extraction, randomised up to double.
     */
    private void checkBeltBaseComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
    {
        if (fleet.getFreightStore().getCapacity() > 10000L)
        {
            int manufactoringCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BELT_TEMPLATE.getDesignation());
            OrbitalResourceField field = fleet.getOrbitingResourceField();
            if ((manufactoringCount == 0) && (field != null))
            {
                LightweightBaseFleetMember fm = addManufacturingStationFleetMember(context, fleet, 1L);
                long modules = 2000L * field.getAIExtraction();
                modules = getRandomModules(modules, context.getRandomizer());
                fm.setDesiredModules(modules);
            }
        }
    }

    /**
     * Filament counterpart at 1000 per unit of extraction.
     */
    private void checkFilamentBaseComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
    {
        if (fleet.getBaseObjectUID() != null)
        {
            if (fleet.getFreightStore().getCapacity() > 10000L)
            {
                int manufactoringCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BELT_TEMPLATE.getDesignation());
                OrbitalResourceField field = fleet.getOrbitingResourceField();
                if ((manufactoringCount == 0) && (field != null))
                {
                    LightweightBaseFleetMember fm = addManufacturingStationFleetMember(context, fleet, 1L);
                    long modules = 1000L * field.getAIExtraction();
                    modules = getRandomModules(modules, context.getRandomizer());
                    fm.setDesiredModules(modules);
                }
            }
        }
    }

    /**
     * Tops a planetary base up to min(scale, 12) habitat members, at least one manufacturing
     * member and min(9*scale, 18) extraction members. Example: scale 1 with no habitats and 5
     * extractors adds 1 habitat and 4 extractors; from scale 2 the extraction cap is 18.
     */
    private void checkPlanetaryBaseComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
    {
        Planet hub = fleet.getLinkedPlanet();
        if ((fleet.getFreightStore().getCapacity() > 10000L) &&
            (hub != null))
        {
            int habitatCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_HABITAT_TEMPLATE.getDesignation());
            // Habitats get 50 times the planet's AI support, randomised up to double by
            // getRandomModules.
            for (int i = habitatCount; i < Math.min(conflictIndex, 12); i++)
            {
                LightweightBaseFleetMember fm = addBaseHabitatFleetMember(context, fleet, 1L);
                long modules = 50L * hub.getAISupport();
                modules = getRandomModules(modules, context.getRandomizer());
                fm.setDesiredModules(modules);
            }

            int manufactoringCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE.getDesignation());
            if (manufactoringCount < 1)
            {
                LightweightBaseFleetMember fm = addBaseManufacturingFleetMember(context, fleet, 1L);
                long modules = 4000L * hub.getAISupport();
                modules = getRandomModules(modules, context.getRandomizer());
                fm.setDesiredModules(modules);
            }

            int extractionCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE.getDesignation());
            for (int i = extractionCount; i < Math.min(9 * conflictIndex, 18); i++)
            {
                LightweightBaseFleetMember fm = addBaseExtractionFleetMember(context, fleet, 1L);
                long modules = 50L * hub.getAIExtraction();
                modules = getRandomModules(modules, context.getRandomizer());
                // One extraction member in three, on average, gets four times the modules, so 5000
                // becomes 20000.
                if (context.getRandomizer().nextInt(3) == 0)
                {
                    modules = modules * 4L;
                }
                fm.setDesiredModules(modules);
            }
        }
    }

    /**
     * Mines add no habitat: manufacturing at 40 times support and up to min(9*scale, 16)
     * extractors at 5 times extraction.
     */
    private void checkPlanetaryMineComposition(Fleet fleet, int conflictIndex, DesignationCountFleetComposition fleetComposition)
    {
        Planet hub = fleet.getLinkedPlanet();
        if ((fleet.getFreightStore().getCapacity() > 10000L) &&
            (hub != null))
        {
            int manufactoringCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_MANUFACTURING_TEMPLATE.getDesignation());
            if (manufactoringCount < 1)
            {
                LightweightBaseFleetMember fm = addBaseManufacturingFleetMember(context, fleet, 1L);
                long modules = 40L * hub.getAISupport();
                modules = getRandomModules(modules, context.getRandomizer());
                fm.setDesiredModules(modules);
            }

            int extractionCount = fleetComposition.getStaticMemberCount(InteriorGroupStaticData.STATION_BASE_EXTRACTION_TEMPLATE.getDesignation());
            for (int i = extractionCount; i < Math.min(9 * conflictIndex, 16); i++)
            {
                LightweightBaseFleetMember fm = addBaseExtractionFleetMember(context, fleet, 1L);
                long modules = 5L * hub.getAIExtraction();
                modules = getRandomModules(modules, context.getRandomizer());
                if (context.getRandomizer().nextInt(3) == 0)
                {
                    modules = modules * 4L;
                }
                fm.setDesiredModules(modules);
            }
        }
    }

    /**
     * Single munition model returned by getMunitionModel for every fleet.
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
        // position goes into the same constructor slot as amount in addHubFleetMember. Callers
        // pass 1 when they set desired modules afterwards, or a full random count at setup.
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
        // Seed layout for filament stations: 8 extraction ships (4 each of the two smallest TX
        // designs), 2 cargo and 2 passenger of the smallest designs, and the two smallest TF
        // designs, plus addMilitarySeed's escorts. It depends on createShipDesigns having run,
        // which the constructor does first.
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
     * Identical to the filament layout.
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
     * One cargo, one passenger and the two smallest manufacturing designs, plus the military seed.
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
     * Smallest layout: one cargo and one passenger ship plus the military seed.
     */
    private FleetDesign createOutpostSeedFleetDesign(){
        final List<FleetDesignMember> lo=new LinkedList<>();
		
        lo.add(new FleetDesignMember(cargoDesigns.get(0)));
        lo.add(new FleetDesignMember(passengerDesigns.get(0)));

        addMilitarySeed(lo);
        return new FleetDesign(Designation.General,lo);
    }

    /**
     * Same members as the hub layout; the satellite layout below is the same again.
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
     * Adds 12 pinnaces (4 of each) and 2 each of the first design in the first three guard, tackle
     * and interdiction sets, 30 members in all. By key order that is BA, CA and DA for guard, PI,
     * BL and CL for tackle, and BS, CS and DS for interdiction.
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

        // Tackle index 0 is the pinnace set, so military1 appears six times in every seed fleet.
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

    /**
     * Fills a station member with PhysicalDissociator mountings under the lock. Manufacturing and
     * extraction members get half the volume limit.
     */
    @Override
    public MountingList getBaseMountingList(FleetMember m){
        final ReentrantLock l=getLock();
        l.lock();
        try{
            long maxVolume=m.getHardpointVolumeLimit();
            final int maxCount=m.getHardpointCountLimit();
            final MountingList mountings=new MountingList();
			
            switch (m.getDesignation()){
                case Manufacturing:
                case Extraction:{
                    maxVolume/=2;
                }
            }
			
            // double the charge after each added mounting up to the cap, then restart at 200;
            // each failed attempt uses up one of the limiter tries
            int minCharge=200;
            // The counter allows five failures in all (4, 3, 2, 1, 0, then below zero), after
            // which the loop stops. Doubling from 200 hits the 100000 cap after 9 successes, and
            // the next success restarts at 200.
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

    /**
     * Fills both hub limit sets and prices, then sets refugee pricing per variant: normal hubs buy
     * refugees at 12, and refugee hubs sell them at 0. Refined goods have only sell prices;
     * xenotech, pirates and prisoners have only buy prices and a null consumption rate.
     * Merchandise base prices go to merchandisePrices with the seed-chosen demand shift.
     */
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
				
        setMarketPrice(HUB_LIMITS,FreightType.LIVE_REFUGEES,12L,null);
        setMarketPrice(HUB_LIMITS_REFUGEES,FreightType.LIVE_REFUGEES,null,0L);

        // OTHER_LIMITS only accepts foreign aid, with a buy price of 0.
        setFreightLimits(OTHER_LIMITS,FreightType.SUPPLIES_FOREIGN_AID,500,0,10000);
        setMarketPrice(OTHER_LIMITS,FreightType.SUPPLIES_FOREIGN_AID,0L,null);
    }

    /**
     * Everything here comes from the faction seed, so a faction always gets the same designs and
     * demand shifts. The order matters. createShipDesigns fills the guard, tackle and interdiction
     * lists before militaryAll and combatDesigns copy them. The seed layouts index into those
     * lists, and combatDesigns is sorted last.
     */
    public InteriorClassicFactionController(Faction faction) {
        super(faction, new InteriorNameFactory());
        
        // Merchandise is picked from a pre-determined collection.
        Random rand = new Random(faction.getSeed());
        this.increasedDemandMerchandise = MERCHANDISE_TYPES[rand.nextInt(MERCHANDISE_TYPES.length)];
        // Redraws until the decreased-demand type differs from the increased one. Ending needs
        // MERCHANDISE_TYPES to hold at least two distinct values.
        while (true) {
            this.decreasedDemandMerchandise = MERCHANDISE_TYPES[rand.nextInt(MERCHANDISE_TYPES.length)];
            if (this.decreasedDemandMerchandise != this.increasedDemandMerchandise) {
                break;
            }
        }
        
        // Assigned before createShipDesigns, whose generated designs do not use it; init later
        // registers markets on it.
        this.merchandisePrices = new ClassicFactionMerchandisePrices(faction);

        createShipDesigns();
        
        // Guard sets come first in militaryAll, so checkBasicBaseDefenceFleet serves them before
        // tackle and interdiction.
        this.militaryAll.addAll(this.militaryGuard);
        this.militaryAll.addAll(this.militaryTackle);
        this.militaryAll.addAll(this.militaryInterdiction);
        
        this.combatDesigns.add(this.military1);
        this.combatDesigns.add(this.military2);
        this.combatDesigns.add(this.military3);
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
                // Long.compare orders by ascending volume. checkBaseDefenceFleet depends on this
                // order, because it picks only from the prefix of designs that fit.
                return Long.compare(o1.getVolume(), o2.getVolume());
            }
        });
    }

    /**
     * Format is faction UID, '/', type and '-serial'. Serials restart in each generator, but each
     * generator uses its own type prefixes, so UIDs stay distinct.
     */
    private String getShipDesignUID(Faction faction, String type, int serialNumber) {
        return String.format("%s/%s-%d", faction.getUID(), type, serialNumber);
    }

    /**
     * A faction whose seed is divisible by 5 adds ElectroMagnetic mounts and heavier EPM
     * equipment, roughly one faction in five.
     */
    private boolean isEMFaction() {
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
        if (isEMFaction()) {
            conf.add(new Emplacement(EmplacementType.ElectroMagnetic, 1, 1));
        }
        return conf;
    }

    /**
     * Large and bigger military hulls add PhysicalDissociator mounts, and EM factions also get
     * ElectroMagnetic ones.
     */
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
        design.setNameFactory(MEMBER_NAME_FACTORY);
        this.shipDesigns.add(design);
    }

    /**
     * Seeded with the faction seed; the civilian list uses the bitwise complement, so the two name
     * streams differ.
     */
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

    /**
     * Hull mass scalars all come from one seeded base. For example, rand.nextInt(7) = 2 gives
     * basePinnace 3.0, so pCapital 3.0, tCapital 4.5, oCapital 2.0 and eCapital 2.4. baseVolume
     * lies between 0.5 and 0.7. Every generator shares one Random, so reordering the calls changes
     * every later design.
     */
    private void createShipDesigns() {
        List<ShipManufacturer> military = createMilitaryShipManufacturers();
        List<ShipManufacturer> terran = createCivilianShipManufacturers();
        Random rand = new Random(this.faction.getSeed());
        int serial = 0;
        
        double basePinnace = 2.5 + (rand.nextInt(7) * 0.25);
        double baseVolume = 0.5 + (rand.nextInt(9) * 0.025);
        
        double pCapital = basePinnace;
        double tCapital = 1.5 * basePinnace;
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
        if (isEMFaction()) {
            pEquipment.put(EquipmentType.EPMShell, 50 + rand.nextInt(25));
            pEquipment.put(EquipmentType.EPMAgency, 25 + rand.nextInt(12));
        }
        else {
            pEquipment.put(EquipmentType.EPMShell, 20 + rand.nextInt(10));
            pEquipment.put(EquipmentType.EPMAgency, 10 + rand.nextInt(5));
        }
        
        List<MobileHullDesign> designs = new LinkedList<>();
        // Pinnaces use tCapital as their hull mass scalar.
        this.military1 = createPinnace(serial++, "PI", 1, rand, tCapital, pEquipment, pMountingProportions, military);
        addShipDesign(this.military1);
        designs.add(this.military1);
        
        this.military2 = createPinnace(serial++, "PI", 2, rand, tCapital, pEquipment, pMountingProportions, military);
        addShipDesign(this.military2);
        designs.add(this.military2);
        
        this.military3 = createPinnace(serial++, "PI", 3, rand, tCapital, pEquipment, pMountingProportions, military);
        addShipDesign(this.military3);
        designs.add(this.military3);
        // The pinnace set goes into militaryTackle before createLightCapitalShips appends to it,
        // so it stays at index 0 with minClassCount 4 and maxTypeCount 20.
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

        // Heavy (A) ships use pCapital, interdiction (S) ships use oCapital with double the volume
        // ratio, and light (L) ships use tCapital.
        createHeavyCapitalShips(pCapital, pVolume, pEquipment, militaryTypes, rand, military);
        createInterdictionCapitalShips(oCapital, oVolume, pEquipment, militaryTypes, rand, military);
        createLightCapitalShips(tCapital, pEquipment, militaryTypes, rand, military);

        createCargoShips(pCapital, pVolume, rand, terran);
        createPassengerShips(tCapital, tVolume, rand, terran);
        createExtractionShips(oCapital, pVolume, rand, terran);
        createManufacturingShips(oCapital, pVolume, rand, terran);
        // Export ships use eCapital and eVolume, 0.8 and 0.9 of the heavy-line values.
        createExportCapitalShips(eCapital, eVolume, pEquipment, militaryTypes, rand, military);
        createExportCargoShips(eCapital, eVolume, rand, terran);
        createExportPassengerShips(eCapital, eVolume, rand, terran);
        createExportExtractionShips(eCapital, eVolume, rand, terran);
        createExportManufacturingShips(eCapital, eVolume, rand, terran);
    }

    /**
     * Maps size to base letter: 32 and up gives B, 22-31 gives C, 12-21 gives D, and below 12
     * gives F. For example, 25 gives 'C'.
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

    /**
     * Guard line with suffix 'A'. Unlike the other capital generators the step is capped at 1 plus
     * nextInt(min(4, square root)), so size 30 steps by 1 to 4. Export demand equals the volume
     * ratio. The sets go to militaryGuard in key order BA, CA, DA, FA, each with minClassCount 2
     * and maxTypeCount 100.
     */
    private void createHeavyCapitalShips(double pCapital, double pVolume, Map<EquipmentType, Integer> pEquipment, Map<Character, MilitaryTypeTemplate> militaryTypes, Random rand, List<ShipManufacturer> military) {
        int xpProgression = (5 + rand.nextInt(2));
        int serial = 0;
        Map<String, List<MobileHullDesign>> typeDesigns = new TreeMap<>();
        while(xpProgression <= 50) {
            char base = getMilitaryTypeBase(xpProgression);
            MilitaryTypeTemplate template = militaryTypes.get(base);
            
            // FA, DA, CA and BA are the type codes that createInterSystemTransportFleet and
            // createSeedFleet take as escorts.
            String typeCode = base + "A";
            MobileHullDesign design = createCapital(serial++, typeCode, xpProgression, rand, pCapital, pVolume, pEquipment, template.mountingProportions, pVolume, military);
            addShipDesign(design);
            
            List<MobileHullDesign> designs = typeDesigns.get(typeCode);
            if (designs == null) {
                designs = new LinkedList<>();
                typeDesigns.put(typeCode, designs);
            }
            designs.add(design);
            
            xpProgression += 1 + rand.nextInt(Math.min(4, (int) Math.pow(xpProgression, 0.5)));
        }
        
        for (Map.Entry<String, List<MobileHullDesign>> entry : typeDesigns.entrySet()) {
            this.militaryGuard.add(new MobileHullTypeDesigns(entry.getKey(), 2, 100, entry.getValue()));
        }
    }
}
