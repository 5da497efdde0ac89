package diaspora.storyline.classic.factions.interior;

import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.composition.ShipyardCapacityFleetComposition;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.task.RendezvousTask;
import diaspora.storyline.classic.AbstractClassicFactionController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

public class InteriorClassicFactionController extends AbstractClassicFactionController
{
	private final Set<Fleet> interSystemTransportFleets = new HashSet<>();
	
	private final ArrayList<MobileHullDesign> combatDesigns = new ArrayList<>();
	
	private final List<MobileHullTypeDesigns> militaryAll = new LinkedList<>();
	private final List<MobileHullTypeDesigns> militaryGuard = new LinkedList<>();
	private final List<MobileHullTypeDesigns> militaryTackle = new LinkedList<>();
	
	private final List<MobileHullDesign> cargoDesigns = new LinkedList<>();
	private final List<MobileHullDesign> passengerDesigns = new LinkedList<>();
	private final List<MobileHullDesign> extractionDesigns = new LinkedList<>();
	private final List<MobileHullDesign> manufacturingDesigns = new LinkedList<>();
	
	private final List<MobileHullTypeDesigns> militaryExport = new LinkedList<>();
	private final List<MobileHullDesign> exportCargoDesigns = new LinkedList<>();
	private final List<MobileHullDesign> exportPassengerDesigns = new LinkedList<>();
	private final List<MobileHullDesign> exportExtractionDesigns = new LinkedList<>();
	private final List<MobileHullDesign> exportManufacturingDesigns = new LinkedList<>();
	
	private final DefaultFleetComposition battleFleetComposition = new DefaultFleetComposition();
	
	private static final class MobileHullTypeDesigns
	{
		private final String type;
		private final int minClassCount;
		private final int maxTypeCount;
		private final List<MobileHullDesign> designs;
		
		public MobileHullTypeDesigns(String type, int minClassCount, int maxTypeCount, List<MobileHullDesign> designs)
		{
			this.type = type;
			this.minClassCount = minClassCount;
			this.maxTypeCount = maxTypeCount;
			this.designs = designs;
		}
	}
	
	/**
	 * Resumes a build recorded under AI string key 113 by an earlier call. Returns true only when
	 * that design still fits the shipyard and tryBuildMember reports false, so the pending order
	 * keeps the slot. Otherwise the key is cleared and the caller may pick a new build.
	 */
	private boolean checkExistingBuild(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet, AtomicLong maxCost)
	{
		// Slot time is one thirtieth of total shipyard capacity, so a capacity of 600000 gives
		// 20000.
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
				// The key is cleared after a build that went through, after a design that no
				// longer fits and after an unknown design, so a stale order is not retried
				// forever.
				baseFleet.removeAIStringValue(113);
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				baseFleet.removeAIStringValue(113);
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Builds the minimum class count of each military design, limited by the system's AI support
	 * minus the maintenance this fleet already carries. It returns false at once when the fleet is
	 * already over that limit.
	 */
	private boolean checkBasicBaseDefenceFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, AtomicLong maxCost)
	{
		long slotTime = facilityPeekFleet.getTotalShipyardCapacity() / 30;
		
		long supportLimit = baseFleet.getSolarModel().getAISupport();
		if (baseFleet.getMobileMaintenanceSCU() > supportLimit) return false;
		
		double maximumSupportBuild = supportLimit - baseFleet.getMobileMaintenanceSCU();
		
		for (MobileHullTypeDesigns all : militaryAll)
		{
			for (MobileHullDesign design : all.designs)
			{
				double designCost = design.getMaintenanceSCU();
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
	 * Export ships are topped up in a fixed order: first the military minimums, then at most one
	 * civilian order per call for cargo, passengers, manufacturing and extraction, each with its
	 * own type cap.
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
	 * Adds random combat ships until the fleet's maintenance reaches massTarget. Each pick is
	 * capped at 20 of its class and 60 of its type, and the loop stops after 10 tries even if
	 * budget remains.
	 */
	private boolean checkBaseDefenceFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, long massTarget, AtomicLong maxCost)
	{
		long slotTime = facilityPeekFleet.getTotalShipyardCapacity() / 30;
		
		if (baseFleet.getMobileMaintenanceSCU() > massTarget) return false;
		
		// This counts the designs that fit the shipyard, but the pick draws from the first
		// "available" entries of combatDesigns. It assumes combatDesigns is ordered so the ones
		// that fit come first.
		int available = 0;
		for (MobileHullDesign design : combatDesigns)
		{
			if (design.getVolume() <= facilityPeekFleet.getMaxShipyardCapacity())
				++available;
		}
		
		if (available > 0)
		{
			int tries = 0;
			double maximumSupportBuild = massTarget - baseFleet.getMobileMaintenanceSCU();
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
					// A build that did not go through is stored under key 113 so that
					// checkExistingBuild retries the same design on the next call.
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
	 * Aims for one transport fleet per occupied system. The count uses the size of
	 * interSystemTransportFleets, which this method does not add to.
	 */
	private boolean checkInterSystemTransportFleet(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet, AtomicLong maxBuyCost)
	{
		if (this.interSystemTransportFleets.size() < getOccupiedSystems().size())
		{
			return createInterSystemTransportFleet(baseFleet, maxFleetBuildJobs, facilityPeekFleet);
		}
		return false;
	}
	
	private boolean createInterSystemTransportFleet(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet)
	{
		if (facilityPeekFleet.getMaxShipyardCapacity() < 500000L) return false;
		
		// Picks 1 to 4 cargo ships. Against a hostile faction the escort scales with cargo: with
		// cargo 2 there are 2 to 7 fighters, 2 to 5 escorts and 1 or 2 critical ships.
		int cargo = 1 + context.getRandomizer().nextInt(4);
		boolean hostile = faction.isHostileTowardsPlayer();
		int fighter = hostile ? cargo + context.getRandomizer().nextInt(cargo * 3) : 0;
		int escort = hostile ? cargo + context.getRandomizer().nextInt(cargo * 2) : 0;
		int critical = hostile ? 1 + context.getRandomizer().nextInt(2) : 0;
		
		List<FleetMember> fleetMembers = new LinkedList<>();
		List<FleetMember> constituentsCopy = new LinkedList<>(baseFleet.getConstituents());
		// Members are shuffled so the ships that get detached vary between calls.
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
			// The fleet is formed only when the full cargo quota was met; a lack of escorts alone
			// does not stop it. If cargo falls short, the picked members stay in the base fleet
			// untouched.
			if (0 == cargo)
			{
				FleetDescriptor fleetDesc = new FleetDescriptor(context.getUIDManager().obtainFleetUID(), getRandomGeneralFleetName(context.getRandomizer()));
				Fleet fleet = new Fleet(fleetDesc);
				fleet.init(context);
				
				for (FleetMember inMember : fleetMembers)
				{
					// Each member's docked contents are emptied before it moves to the new fleet.
					inMember.getDockModel().removeAll();
					inMember.setFleet(fleet);
				}
				
				// AI integer key 100 tags the fleet's role, and each creator here writes its own
				// value.
				fleet.putAIIntegerValue(100, 13);
				
				fleet.spawnFrom(baseFleet);
				
				fleet.setDesignation(Designation.Cargo);
				
				orbitPrimary(fleet);
				
				return true;
			}
		}
		return false;
	}
	
	private boolean checkScoutFleet(Fleet baseFleet, int maxFleetBuildJobs, DefaultFleetComposition facilityPeekFleet, AtomicLong maxBuyCost)
	{
		if (null == getScoutFleet(baseFleet.getSolarModel()))
		{
			return createScoutFleet(baseFleet, maxFleetBuildJobs, facilityPeekFleet);
		}
		return false;
	}
	
	/**
	 * Forms a scout fleet from 4 to 6 "FS", 2 to 4 "DS" and 1 or 2 "CS" members, taking fewer when
	 * the base has fewer. It needs more than 5 members in total, so at least 6 ships.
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
			
			fleet.putAIIntegerValue(100, 7);
			
			fleet.spawnFrom(baseFleet);
			
			fleet.setDesignation(Designation.Military);
			
			orbitPrimary(fleet);
			
			return true;
		}
		
		return false;
	}
	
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
	
	private boolean createGuardFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, long aiSupport)
	{
		if (facilityPeekFleet.getMaxShipyardCapacity() < 500000L) return false;
		
		return createBattleFleet(baseFleet, facilityPeekFleet, aiSupport, militaryGuard, 3, getRandomMilitaryFleetName(baseFleet.getSolarModel(), context.getRandomizer()));
	}
	
	/**
	 * The guard fleet is topped up toward one third of AI support and tagged 4, where a new guard
	 * fleet is tagged 3.
	 */
	private boolean checkGuardFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, Fleet guardFleet, long aiSupport, AtomicLong maxBuyCost)
	{
		return checkBattleFleet(baseFleet, facilityPeekFleet, guardFleet, militaryGuard, aiSupport / 3, 4);
	}
	
	/**
	 * Takes up to minClassCount of each design while the support budget stays positive. Because
	 * the check runs before each design, the last take may push the budget below zero. Each call
	 * gets an empty composition, so no existing counts limit the take.
	 */
	private boolean createBattleFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, long aiSupport, List<MobileHullTypeDesigns> sourceDesignList, int domain, String nameOfNewFleet)
	{
		List<FleetMember> fleetMembers = new LinkedList<FleetMember>();
		long maintenanceSCU = aiSupport;
		
		for (MobileHullTypeDesigns designSet : sourceDesignList)
		{
			for (MobileHullDesign design : designSet.designs)
			{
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
	 * Tops up an existing battle fleet in two passes: first up to each design's class minimum,
	 * then, while maintenance is still short, with random shipyard members of any listed type and
	 * class up to that type's maximum. The picked ships leave as a separate fleet that joins the
	 * target by rendezvous.
	 */
	private boolean checkBattleFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, Fleet guardFleet, List<MobileHullTypeDesigns> sourceDesignList, long aiSupportDemoninator, int fleetTypeValue)
	{
		// A fleet already above its share gets nothing.
		if (guardFleet.getMaintenanceSCU() > aiSupportDemoninator) return false;
		
		// battleFleetComposition is a shared field, refilled here from the target fleet on every
		// call.
		guardFleet.getFleetComposition(battleFleetComposition);
		
		List<FleetMember> transferList = new LinkedList<FleetMember>();
		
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
					interests.add(design.getType() + "/" + design.getTypeClass());
					// When several design sets share a type, the last set's maxTypeCount wins.
					typeMax.put(design.getType(), designSet.maxTypeCount);
				}
			}
			
			List<FleetMember> facilityMobileMembers = facilityPeekFleet.getMilitaryMobileMembers();
			Collections.shuffle(facilityMobileMembers);
			for (FleetMember member : facilityMobileMembers)
			{
				if (interests.contains(member.getType() + "/" + member.getTypeClass()))
				{
					int maxCount = typeMax.getOrDefault(member.getType(), 0);
					if (maxCount > battleFleetComposition.getMemberTypeCount(member.getType()))
					{
						// The per-type allowance drops as members are taken, and it is compared
						// with the fleet's existing count of that type. So with a maximum of 5 and
						// 2 already present, at most 3 more are added.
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
			
			fleet.setTask(new RendezvousTask(fleet, context, DEFAULT_TASK_CALLBACK, guardFleet, Fleet.RANGE, new JoinRendezvousAction()));
			
			return true;
		}
		
		return false;
	}
	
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
	
	private boolean createTackleFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, long aiSupport)
	{
		if (facilityPeekFleet.getMaxShipyardCapacity() < 500000L) return false;
		
		return createBattleFleet(baseFleet, facilityPeekFleet, aiSupport, militaryTackle, 5, getRandomMilitaryFleetName(baseFleet.getSolarModel(), context.getRandomizer()));
	}
	
	/**
	 * The tackle fleet is topped up toward one sixth of AI support and tagged 6, where a new
	 * tackle fleet is tagged 5.
	 */
	private boolean checkTackleFleet(Fleet baseFleet, DefaultFleetComposition facilityPeekFleet, Fleet tackleFleet, long aiSupport, AtomicLong maxBuyCost)
	{
		return checkBattleFleet(baseFleet, facilityPeekFleet, tackleFleet, militaryTackle, aiSupport / 6, 6);
	}
	
	/**
	 * A shipyard can seed new fleets only with a maximum capacity of at least 500000, the same
	 * threshold the other fleet creators use.
	 */
	private boolean isSeedSource(ShipyardCapacityFleetComposition composition)
	{
		return composition.getMaxShipyardCapacity() >= 500000L;
	}
	
	/**
	 * Builds a colony seed fleet. It needs every manufacturing, cargo and habitat slot filled,
	 * while the military and extraction slots may fall short. It returns null when the seed fails,
	 * and the picked members then stay in the base fleet.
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
			
			fleet.putAIIntegerValue(100, 15);
			
			fleet.spawnFrom(baseFleet);
			
			fleet.setDesignation(Designation.Habitat);
			
			orbitPrimary(fleet);
			
			return fleet;
		}
		
		return null;
	}
	
	/**
	 * Picks one design at random among those that fit the shipyard. When the build does not go
	 * through, the design is stored under key 113 for a retry and true is returned.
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
			Collections.shuffle(possible);
			
			MobileHullDesign design = possible.removeFirst();
			
			// This call passes the shipyard's maximum module count as the last argument, where the
			// other callers pass the derived slot time.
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

}
