package diaspora.storyline.classic.factions.empire;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.composition.DesignationCountFleetComposition;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.task.RendezvousTask;
import diaspora.storyline.classic.AbstractClassicFactionController;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class EmpireClassicFactionController extends AbstractClassicFactionController {

	private static final class MobileHullTypeDesigns {

		private final String type;
		private final int minClassCount;
		private final int maxTypeCount;
		private final MobileHullDesign [] designs;


		public MobileHullTypeDesigns(String type, int minClassCount, int maxTypeCount, MobileHullDesign [] designs) {
			super();
			this.type = type;
			this.minClassCount = minClassCount;
			this.maxTypeCount = maxTypeCount;
			this.designs = designs;
		}
	}


	private final Set<Fleet> interSystemTransportFleets = new HashSet<>();
	private final DefaultFleetComposition battleFleetComposition = new DefaultFleetComposition();

	/**
	 * Calculate a random duration until the next treaty opinion tick.
	 * @return duration in millans.
	 */
	private final long getTreatyOpinionTickDurationMillans() {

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
		faction.putAIDoubleList(122, threat_history);
	}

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

	private void checkNavalBaseComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

		if (fleet.getBaseObjectUID() != null && fleet.getFreightStore().getCapacity() > 10000L) {

			final int navalBaseCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_NAVALBASE_TEMPLATE.getDesignation());
			if (navalBaseCount == 0) {
				final LightweightBaseFleetMember base_member = addNavalBaseFleetMember(context, fleet, 1);
				base_member.setDesiredModules(10000L * 1000000L);
			}
		}
	}

	private void checkMajorOutpostComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

		if (fleet.getBaseObjectUID() != null && fleet.getFreightStore().getCapacity() > 10000L) {

			final int outpostCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_OUTPOST_TEMPLATE.getDesignation());
			if (outpostCount == 0) {
				final LightweightBaseFleetMember base_member = addOutpostFleetMember(context, fleet, 1);
				base_member.setDesiredModules(50L * 1000000L);
			}
		}
	}

	private void checkMinorOutpostComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

		if (fleet.getBaseObjectUID() != null && fleet.getFreightStore().getCapacity() > 10000L) {

			final int miltaryCount = composition.getStaticMemberCount(Designation.Military);
			if (miltaryCount == 0) {
				final LightweightBaseFleetMember base_member = addOutpostFleetMember(context, fleet, 1);
				base_member.setDesiredModules(5L * 1000000L);
			}
		}
	}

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

	private void checkPlanetaryBaseComposition(Fleet fleet, int stage, DesignationCountFleetComposition composition) {

		final Planet planet = fleet.getLinkedPlanet();

		if (fleet.getFreightStore().getCapacity() > 10000L && planet != null) {

			int habitatCount = composition.getStaticMemberCount(EmpireGroupStaticData.STATION_BASE_HABITAT_TEMPLATE.getDesignation());
			while (habitatCount < Math.min(stage, 12)) {
				habitatCount++;
				final LightweightBaseFleetMember base_member = addBaseHabitatFleetMember(context, fleet, 1);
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
				long mining_modules = getRandomModules(50L * planet.getAIExtraction(), context.getRandomizer());
				if (context.getRandomizer().nextInt(3) == 0)
					mining_modules = mining_modules * 4L;
				base_member.setDesiredModules(mining_modules);
			}
		}
	}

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

	private boolean checkBasicBaseDefenceFleet(Fleet primaryFleet, DefaultFleetComposition composition, AtomicLong wealth) {

		final long unit_wealth = composition.getTotalShipyardCapacity() / 30L;
		final long system_support = primaryFleet.getSolarModel().getAISupport();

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

					support -= mm_scu;
				}
			}
		}

		return false;
	}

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

	private boolean checkBaseDefenceFleet(Fleet primaryFleet, DefaultFleetComposition composition, long system_support, AtomicLong wealth) {

		if (primaryFleet.getMobileMaintenanceSCU() > system_support)
			return false;

		final long unit_wealth = composition.getTotalShipyardCapacity() / 30L;

		int excess_number = 0;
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

				if (current_class_count < 20 && current_type_count < 60 && support >= mm_scu) {

					if (!tryBuildMember(primaryFleet, excess_option, wealth, unit_wealth)) {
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

		if (interSystemTransportFleets.size() < getOccupiedSystems().size())
			return createInterSystemTransportFleet(primaryFleet, stage, composition);

		return false;
	}

	private boolean createInterSystemTransportFleet(Fleet primaryFleet, int stage, DefaultFleetComposition composition) {

		if (composition.getMaxShipyardCapacity() < EmpireGroupStaticData.CTV_TYPE_I.getVolume())
			return false;

		int ctv = 1 + context.getRandomizer().nextInt(4);

		final boolean isPlayerHostile = faction.isHostileTowardsPlayer();
		int practical = isPlayerHostile? ctv + context.getRandomizer().nextInt(ctv * 3) : 0;
		int shortRange = isPlayerHostile? ctv + context.getRandomizer().nextInt(ctv * 3) : 0;
		int longRange = isPlayerHostile? ctv + context.getRandomizer().nextInt(ctv * 2) : 0;

		final List transfers = new LinkedList();

		final List<FleetMember> members = primaryFleet.getConstituents();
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

		if (transfers.size() > 0 && ctv == 0) {

			final long uid = context.getUIDManager().obtainFleetUID();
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

		if (getScoutFleet(primaryFleet.getSolarModel()) == null)
			return createScoutFleet(primaryFleet, stage, composition);

		return false;
	}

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

		if (chosen.size() > 6) {

			final long uid = context.getUIDManager().obtainFleetUID();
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
			final long uid = context.getUIDManager().obtainFleetUID();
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

		final long guard_support = system_support / 3L;

		return checkBattleFleet(primaryFleet, composition, guardFleet, MILITARY_GUARD, guard_support, 4);
	}

	private boolean checkBattleFleet(Fleet primaryFleet, DefaultFleetComposition composition, Fleet battleFleet, MobileHullTypeDesigns[] battleFleetTypes, long system_support, int fleetType) {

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
					allowedClassMembers.add(type_designs.designs[h].getType() + "/" + type_designs.designs[h].getTypeClass());
					maxTypeMembers.put(type_designs.designs[h].getType(), Integer.valueOf(type_designs.maxTypeCount));
				}
			}

			final List<FleetMember> members = composition.getMilitaryMobileMembers();
			Collections.shuffle(members);
			for (FleetMember member : members) {
				final String result = member.getType() + "/" + member.getTypeClass();

				if (allowedClassMembers.contains(result)) {

					final int max = ((Integer) maxTypeMembers.getOrDefault(member.getType(), Integer.valueOf(0))).intValue();
					final int current = battleFleetComposition.getMemberTypeCount(member.getType());
					if (max > current) {

						maxTypeMembers.put(member.getType(), Integer.valueOf(max - 1));

						transfers.add(member);
						support -= member.getMaintenanceSCU();

						if (support <= 0.0)
							break;
					}
				}
			}
		}

		if (transfers.size() > 0) {

			final long uid = context.getUIDManager().obtainFleetUID();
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

			fleet.setTask(new RendezvousTask(fleet, context, DEFAULT_TASK_CALLBACK, battleFleet, Fleet.RANGE, new JoinRendezvousAction()));

			return true;
		}

		return false;
	}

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

}
