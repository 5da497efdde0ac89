/*
 * Drives a non-player faction's fleets: each fleet handed over through establishControl or recover
 * gets a repeating shipyard tick and is filed as a core fleet or a guard fleet by the type value
 * stored under AI key 100. On each tick a core fleet with shipyard capacity and free freight room
 * builds ships from a budget that grows and carries over between ticks. When that budget is not
 * used up, the core raises a guard fleet from its own members while player fleets share its
 * system, and recalls it when they leave. Solar model listeners, combat callbacks and yearlyTick
 * feed checkSystemGuard and the faction-wide guard threat under AI key 132, which sizes each new
 * guard. Work on the shared maps and the scratch composition runs under the BigLock.
 */
package diaspora.storyline.classic.factions.aegis;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionAIContextViewPanel;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionController;
import diaspora.faction.FactionFleetAIContextViewPanel;
import diaspora.faction.FactionListener;
import diaspora.faction.Government;
import diaspora.faction.NameUtil;
import diaspora.faction.diplomacy.CombatConclusionAttachment;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.RelationSummary;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.freight.FreightType;
import diaspora.galactic.object.Volume;
import diaspora.game.RecoveryYellowPages;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointStatus;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoPanel;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.SolarModelAdapter;
import diaspora.solar.SolarModelListener;
import diaspora.solar.SovereigntyClaim;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.RockyPlanet;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.InfiniteMunitionModel;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.storyline.classic.FactionMarketQuote;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registers itself as a listener of its own faction in init, so the FactionListener hooks below
 * receive that faction's events.
 */
public class AegisClassicFactionController implements FactionController, FactionListener {

	/**
	 * Shared by every instance; seed uses it for the system part of core fleet names and passes it
	 * to the seed fleet template.
	 */
	public static final AegisNameFactory shipNameFactory = new AegisNameFactory();

	private final Faction faction;

	/**
	 * Set only by init; every method that schedules tasks, reads the clock or draws random numbers
	 * needs init to have run first.
	 */
	private DiasporaContext context;

	// The strategic threat we must maintain before we are willing to provide a
	// guard - this must not go to zero, otherwise we can never build the first fleet
	private static final long MINIMUM_GUARD_THREAT = 5000;

	// Base shipyard tick time
	private static final long BASE_SHIPYARD_TICK_TIME_MILLANS = 67108864; // 2^26

	// Fleet guards, these run strategies against the enemy and can typically be
	// moved around
	private final Map<String, Fleet> guardFleetsBySolarModelUID = new TreeMap<String, Fleet>();

	// Currently owned Core fleets
	private final Map<String, List<Fleet>> coreFleetsBySolarModelUID = new TreeMap<String, List<Fleet>>();

	/**
	 * Systems holding registered core fleets: addSovereigntyClaim adds to it, and
	 * factionFleetRemoved removes a system once getCoreFleets finds no core fleet left there; the
	 * assault-target helpers iterate it.
	 */
	private Set<SolarModel> occupiedSystems = new HashSet<SolarModel>();

	// Scratch fleet composition, refreshed from individual fleets before use
	private DefaultFleetComposition fleetComposition = new DefaultFleetComposition();

	/**
	 * No-op callback with no behaviour; getTaskCallback hands it out for every fleet and task, and
	 * the jumps and rendezvous issued here use it too.
	 */
	public static final FleetTaskCallback DEFAULT_TASK_CALLBACK = new FleetTaskCallback() {

		@Override
		public void taskInterrupted(FleetTask task) {
		}

		@Override
		public void taskComplete(FleetTask task) {
		}

		@Override
		public void taskFailed(FleetTask task) {
		}

		@Override
		public Behaviour getBehaviour() {
			return null;
		}

		@Override
		public void recover(FleetTask task) {
		}

	};

	/**
	 * An instance field rather than static like DEFAULT_TASK_CALLBACK, because taskComplete
	 * reaches this controller's context and orbitRandom.
	 */
	public final FleetTaskCallback CONTACT_TASK_CALLBACK = new FleetTaskCallback() {

		@Override
		public void taskInterrupted(final FleetTask task) {

		}

		@Override
		public void taskComplete(final FleetTask task) {
			// The new orbit is chosen 0x80000 = 524,288 millans after completion, not at once.
			context.getTaskManager().scheduleRelative(new Runnable() {

				@Override
				public void run() {

					orbitRandom(task.getFleet());

				}

			}, 0x80000L);
		}

		@Override
		public void taskFailed(FleetTask task) {

		}

		@Override
		public Behaviour getBehaviour() {
			return null;
		}

		@Override
		public void recover(FleetTask task) {
		}

	};

	/**
	 * Attached to a system whenever a core fleet is registered there; it detaches itself on the
	 * first add or remove event that finds no fleet of this faction left in the system. Guard
	 * checks are queued on the task manager rather than run inside the event, and checkSystemGuard
	 * takes the BigLock itself.
	 */
	private final SolarModelListener defensiveSolarModelListener = new SolarModelAdapter() {

		@Override
		public void fleetRemoved(final SolarModel m, final Fleet fleet) {
			if (m.getFactionFleets(faction).size() == 0)
				m.removeSolarModelListener(this);
			else
				context.getTaskManager().execute(new Runnable() {

					@Override
					public void run() {
						checkSystemGuard(m);
					}

				});
		}

		@Override
		public void fleetAdded(final SolarModel m, final Fleet fleet) {
			// Only arrivals of player fleets trigger a check here; departures of any fleet are
			// handled in fleetRemoved.
			if (m.getFactionFleets(faction).size() == 0)
				m.removeSolarModelListener(this);
			else if (fleet.getFaction().isPlayerFaction())
				// Fast-event check from a player fleet jumping INTO the system
				context.getTaskManager().execute(new Runnable() {

					@Override
					public void run() {

						checkSystemGuard(m);

					}

				});
		}

	};

	/**
	 * Accepts every system, so jumps issued by resetAssault may route through anywhere.
	 */
	private final RouteConstraint routeConstraint = new RouteConstraint() {

		@Override
		public boolean accepts(SolarModel model) {
			return true;
		}

	};

	private final MunitionModel munitionModel = new InfiniteMunitionModel(2.0, 2.0, true, true);

	/**
	 * Only stores the faction; init must follow before any other call, since it supplies the
	 * context and subscribes this controller to faction events.
	 */
	public AegisClassicFactionController(Faction faction) {
		this.faction = faction;
	}

	@Override
	public void init(DiasporaContext context) {
		this.context = context;
		faction.addFactionListener(this);
	}

	@Override
	public void recover(RecoveryYellowPages recoveryYellowPages) {

		// Calls establishControlImpl directly, without the task-manager hop of establishControl,
		// so every fleet's registration and shipyard tick are rebuilt from its stored AI values
		// before this returns.
		for (Fleet fleet : faction.getFleets())
			establishControlImpl(fleet);
	}

	/**
	 * Returns the desired threat for the given system, based on the player
	 * fleets present
	 * 
	 * @param model
	 * @return
	 */
	private double getDesiredThreat(SolarModel model) {
		double ret = 0;
		double currentVolume = 0;

		// Check player
		for (Fleet fleet : model.getPlayerFleets()) {
			ret = ret + fleet.getThreat();
			currentVolume += fleet.getVolume();
		}

		// Volume counts as one unit of threat per 100,000: player fleets with threats 10 and 20
		// and a total volume of 5,000,000 give max(30, 50) = 50. With no player fleets the result
		// is 0.
		return Math.max(ret, currentVolume / 100000.0);
	}

	/**
	 * Returns a set of all SolarModels that are immediately accessible via
	 * inter-system jump from the occupied systems.
	 * 
	 * @return
	 */
	private Set<SystemNeighbour> getNeighbouringSystems() {

		Set<SystemNeighbour> ret = new HashSet<SystemNeighbour>();

		for (SolarModel m : occupiedSystems) {

			// Add self so that we get internal actions
			ret.add(new SystemNeighbour(m, m));

			// Each pair keeps the occupied origin, so one neighbour reached from two occupied
			// systems yields two entries.
			for (SolarModel adjacent : m.getAIAdjacentModels())
				ret.add(new SystemNeighbour(m, adjacent));
		}

		return ret;
	}

	/**
	 * Returns true if there are any foreign sovereign fleets present in the
	 * given system
	 * 
	 * @param model
	 * @return
	 */
	private boolean isForeignOccupied(SolarModel model) {

		// Fleets of this faction are skipped; the first sovereign fleet of any other faction, the
		// player's included, answers true.
		for (Fleet fleet : model.getFleets())
			if (fleet.getFaction() != faction) {

				if (fleet.isSovereign())
					return true;

			}

		return false;
	}

	/**
	 * Sends the fleet toward its stored target (key 111) if that system still resolves and is not
	 * the current one; otherwise toward its home (key 109), or into the primary orbit when already
	 * home. Destroyed or jump-incapable fleets, and fleets with neither key set, are left alone.
	 */
	public void resetAssault(Fleet fleet) {

		ReentrantLock lock = getLock();
		lock.lock();
		try {

			// Fleet dead
			if (fleet.isDestroyed())
				return;

			// Jump drives dead
			if (!fleet.isJumpCapable())
				return;

			String targetModelUID = fleet.getAIStringValue(111);
			if (targetModelUID != null) {
				SolarModel currentTarget = context.getGalacticModel().getSolarModelByUID(targetModelUID);
				// A target equal to the current system falls through to the home logic below.
				if (currentTarget != null && fleet.getSolarModel() != currentTarget) {
					// Resume the jump to the current target
					fleet.sacrificeForJump();
					fleet.generalJump(currentTarget, DEFAULT_TASK_CALLBACK, routeConstraint);
					return;
				}
			}

			// Base target
			String homeUID = fleet.getAIStringValue(109);
			if (homeUID != null) {
				SolarModel homeModel = context.getGalacticModel().getSolarModelByUID(homeUID);
				if (homeModel != null) {
					if (fleet.getSolarModel() != homeModel) {
						// Recording home as the target lets a later resetAssault resume this same
						// jump.
						fleet.putAIStringValue(111, homeModel.getUID());
						fleet.sacrificeForJump();
						fleet.generalJump(homeModel, DEFAULT_TASK_CALLBACK, routeConstraint);

					} else {
						// If we are in the home system, take up the primary
						// orbit for now
						orbitPrimary(fleet);
					}

				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Collects occupied systems and their neighbours that have player presence (desired threat
	 * above zero) and lie beyond proportional distance 1. The list keeps repeats: a system
	 * adjacent to two occupied systems, or both occupied and adjacent, is added once per path.
	 */
	private ArrayList<SolarModel> getNeighbouringAssaultTargets() {

		ArrayList<SolarModel> ret = new ArrayList<SolarModel>();

		for (SolarModel m : occupiedSystems) {

			if (getDesiredThreat(m) > 0 && m.getProportionalDistanceFromCentre() > 1) {
				ret.add(m);
			}

			for (SolarModel adjacent : m.getAIAdjacentModels()) {

				if (getDesiredThreat(adjacent) > 0 && adjacent.getProportionalDistanceFromCentre() > 1) {
					ret.add(adjacent);
				}
			}

		}

		return ret;
	}

	/**
	 * Looks only at player fleets beyond proportional distance 0.9 and returns a single tier:
	 * systems with an immobile fleet over 1,000,000 volume, else systems with a fleet over 100,000
	 * volume and over 1,000 inhabitants, else all the rest. With no qualifying fleets the list is
	 * empty.
	 */
	private ArrayList<SolarModel> getPlayerAssaultTargets() {

		Set<SolarModel> hugeTargets = new HashSet<SolarModel>();
		Set<SolarModel> populatedTargets = new HashSet<SolarModel>();
		Set<SolarModel> otherTargets = new HashSet<SolarModel>();

		for (Fleet fleet : context.getFactionManager().getPlayerFaction().getFleets()) {

			SolarModel model = fleet.getSolarModel();

			// Only outlying systems
			if (model != null && model.getProportionalDistanceFromCentre() > 0.9) {

				// Find player bases that are too big to move
				if (fleet.getVolume() > 1000000 && !fleet.isMobile()) {
					hugeTargets.add(model);
				} else if (fleet.getVolume() > 100000 && fleet.getTotalInhabitants() > 1000) {
					populatedTargets.add(model);
				} else
					otherTargets.add(model);
			}
		}

		// Give huge bases massive priority, otherwise prefer places with lots
		// of people
		if (hugeTargets.size() > 0)
			return new ArrayList<SolarModel>(hugeTargets);
		else if (populatedTargets.size() > 0)
			return new ArrayList<SolarModel>(populatedTargets);

		return new ArrayList<SolarModel>(otherTargets);

	}

	@Override
	public final void establishControl(final Fleet fleet) {
		// Registration is deferred to the task manager, so the fleet is not yet in the maps when
		// this returns.
		context.getTaskManager().execute(new Runnable() {

			@Override
			public void run() {

				establishControlImpl(fleet);

			}

		});
	}

	/**
	 * Adds a fixed sovereignty claim and marks the system as occupied.
	 * 
	 * @param model
	 */
	private void addSovereigntyClaim(SolarModel model) {
		occupiedSystems.add(model);

		// Add occupied claim
		model.addSovereigntyClaim(faction, new SovereigntyClaim(context.getClock().getTimeInMillans()));

		// Allied factions also mark the whole system volume as scanned for the player.
		if (faction.isAlliedWithPlayer()) {

			model.getVolume().setPlayerScanned(true);

		}
	}

	/**
	 * Schedules the shipyard tick for the fleet and registers it as a core or
	 * guard fleet according to its type.
	 * 
	 * @param fleet
	 */
	private final void establishControlImpl(Fleet fleet) {

		// A stored next-tick time under key 102 is reused, so a recovered fleet keeps its
		// schedule; only a fleet with none gets now plus a fresh random duration.
		Long nextTick = fleet.getAIIntegerValue(102);
		if (nextTick == null) {
			nextTick = context.getClock().getTimeInMillans() + getShipyardTickDurationMillans();
			fleet.putAIIntegerValue(102, nextTick);
		}
		// Scheduled even for a destroyed or unplaced fleet; the tick then returns on a destroyed
		// fleet without rescheduling.
		context.getTaskManager().scheduleAbsolute(new FleetShipyardTick(fleet), nextTick);

		// No fleet - assume recovery later
		if (fleet.isDestroyed() || fleet.getSolarModel() == null)
			return;

		Long fleetType = fleet.getAIIntegerValue(100);

		if (fleetType != null)
			switch (fleetType.intValue()) {

			// Type 32 fleets are handled as core fleets: they claim their system, join that
			// system's list and attach the defensive listener.
			case 32: {

				addSovereigntyClaim(fleet.getSolarModel());

				List<Fleet> coreFleets = coreFleetsBySolarModelUID.get(fleet.getSolarModel().getUID());
				if (coreFleets == null) {
					coreFleets = new LinkedList<Fleet>();
					coreFleetsBySolarModelUID.put(fleet.getSolarModel().getUID(), coreFleets);
				}

				coreFleets.add(fleet);
				fleet.getSolarModel().addSolarModelListener(defensiveSolarModelListener);
				break;
			}
			// Type 33 fleets are guards keyed by home system UID, which defaults to the current
			// system and is stored on first registration; a later guard with the same home
			// replaces the earlier map entry.
			case 33: {

				String homeUID = fleet.getAIStringValue(109);

				if (homeUID == null) {
					homeUID = fleet.getSolarModel().getUID();
					fleet.putAIStringValue(109, homeUID);
				}

				guardFleetsBySolarModelUID.put(homeUID, fleet);
				checkSystemGuard(fleet.getSolarModel());
				break;
			}
			default:
				break;

			}
	}

	/**
	 * Looks up by the given system's UID, matching the home key used at registration; a destroyed
	 * or retyped guard is dropped from the map and reported as null.
	 */
	private final Fleet getGuardFleet(SolarModel model) {

		Fleet guardFleet = guardFleetsBySolarModelUID.get(model.getUID());

		if (guardFleet == null)
			return null;

		Long guardType = guardFleet.getAIIntegerValue(100);

		if (guardFleet.isDestroyed() || guardType == null || guardType.intValue() != 33) {
			guardFleetsBySolarModelUID.remove(model.getUID());
			return null;
		}

		return guardFleet;
	}

	/**
	 * Prunes destroyed fleets and fleets no longer typed 32 from the stored list in place, and
	 * once none remain drops the map entry and returns null rather than an empty list. Callers get
	 * the live list, so shuffling it reorders the stored one.
	 */
	private final List<Fleet> getCoreFleets(SolarModel model) {

		List<Fleet> coreFleets = coreFleetsBySolarModelUID.get(model.getUID());

		if (coreFleets == null)
			return null;

		Iterator<Fleet> iterator = coreFleets.iterator();

		while (iterator.hasNext()) {

			Fleet coreFleet = iterator.next();
			Long fleetType = coreFleet.getAIIntegerValue(100);

			if (coreFleet.isDestroyed() || fleetType == null || fleetType.intValue() != 32)
				iterator.remove();
		}

		// No core fleets, drop the entire structure for this system
		if (coreFleets.size() == 0) {
			coreFleetsBySolarModelUID.remove(model.getUID());
			return null;
		}

		return coreFleets;
	}

	/**
	 * Returns a randomised shipyard tick duration, from the base time up to a
	 * quarter longer
	 * 
	 * @return
	 */
	private final long getShipyardTickDurationMillans() {

		// Ranges from 2^26 = 67,108,864 up to just under 67,108,864 + 16,777,216 = 83,886,080
		// millans, since nextDouble stays below 1.
		return (long) (BASE_SHIPYARD_TICK_TIME_MILLANS + context.getRandomizer().nextDouble()
				* BASE_SHIPYARD_TICK_TIME_MILLANS * 0.25);

	}

	@Override
	public void dailyTick(double actualFraction) {

	}

	@Override
	public void yearlyTick() {

		// Drop threat size on guard fleets

		long guardThreat = faction.getAIIntegerValue(132, MINIMUM_GUARD_THREAT);

		// An unset value reads as 5,000; decay is 1% a year by integer division with that floor:
		// 10,000 becomes 9,900, while 5,050 would become 4,999 and is raised to 5,000.
		faction.putAIIntegerValue(132, Math.max(MINIMUM_GUARD_THREAT, guardThreat * 99 / 100));

	}

	/**
	 * Tries to build a ship of the class specified into the fleet. Returns true
	 * if the draw was successful.
	 * 
	 * @param fleet
	 * @param design
	 * @param remainder
	 * @param costDivisor
	 * @return
	 */
	private boolean tryBuildMember(Fleet fleet, MobileHullDesign design, AtomicLong remainder, long costDivisor) {

		// Affordability is judged by the hull module count, but the charge is its square over
		// costDivisor, which must not be zero: remainder 10, cost 8, divisor 2 passes the check
		// and is charged 64 / 2 = 32, leaving -22.
		long cost = design.getHullModules();

		if (remainder.get() >= cost) {

			long addCost = cost * cost / costDivisor;

			remainder.addAndGet(-addCost);

			FleetMember member = design.createLightweightFleetMember(context.getUIDManager().obtainShipUID(),
					createSkillModel());
			member.init(context);
			member.setFleet(fleet);
			member.recover();

			return true;
		}

		return false;

	}

	/**
	 * Same charging rule as the overload above, but the new member is only initialised and
	 * appended to the caller's list, with no fleet attached and no recover call.
	 */
	private boolean tryBuildMember(List<FleetMember> ships, MobileHullDesign design, AtomicLong remainder, long costDivisor) {

		long cost = design.getHullModules();

		if (remainder.get() >= cost) {

			long addCost = cost * cost / costDivisor;

			remainder.addAndGet(-addCost);

			FleetMember member = design.createLightweightFleetMember(context.getUIDManager().obtainShipUID(),
					createSkillModel());
			member.init(context);
			ships.add(member);

			return true;
		}

		return false;

	}

	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Spends whatever shipyards are available on guard ships or specials
	 * 
	 * @param core
	 * @param fleetComposition
	 * @param remainder
	 */
	private boolean checkBaseDefenceFleet(Fleet core, DefaultFleetComposition fleetComposition, AtomicLong remainder) {

		// Each class is topped up to 31 members, counting from the composition snapshot plus this
		// tick's builds, and only if the largest shipyard can hold its volume; capacity 3,000
		// gives a divisor of 100. True means a build was refused for lack of budget, ending
		// building for this tick; false means no eligible class needs more.
		long costDivisor = fleetComposition.getTotalShipyardCapacity() / 30;

		MobileHullDesign[] toCreate = AegisGroupStaticData.SHIP_CLASSES;
		int[] creating = new int[toCreate.length];

		for (int i = 0; i < creating.length; i++)
			creating[i] = fleetComposition.getMemberClassCount(toCreate[i].getTypeClass());

		for (int i = 0; i < AegisGroupStaticData.SHIP_CLASSES.length; i++)
			while (creating[i] < 31 && fleetComposition.getMaxShipyardCapacity() >= toCreate[i].getVolume()) {
				if (tryBuildMember(core, toCreate[i], remainder, costDivisor))
					creating[i]++;
				else
					return true;
			}

		return false;
	}

	/**
	 * Creates an appropriate guard fleet
	 * 
	 * @param core
	 * @param primary
	 */
	private Fleet createGuardFleet(Fleet core, DefaultFleetComposition primary) {

		// Starts from the faction-wide guard threat and spends it on members taken from the core
		// fleet's composition.
		long guardThreat = faction.getAIIntegerValue(132, MINIMUM_GUARD_THREAT);

		List<FleetMember> members = new LinkedList<FleetMember>();

		// At most 227 picks
		for (int i = 0xE3; guardThreat > 0 && i > 0; i--) {

			// Typically sized guard fleet dependent on budget
			MobileHullDesign[] retrieveClasses;

			// The tier is re-chosen each pick from the budget left: 60,000 draws medium classes
			// until it falls to 50,000 or less, then small ones. A pick whose class has no free
			// member costs nothing, and the 227-pick cap ends the loop when the budget cannot be
			// spent.
			if (guardThreat > 5000000)
				retrieveClasses = AegisGroupStaticData.SHIP_CLASSES_HUGE;
			else if (guardThreat > 600000)
				retrieveClasses = AegisGroupStaticData.SHIP_CLASSES_LARGE;
			else if (guardThreat > 50000)
				retrieveClasses = AegisGroupStaticData.SHIP_CLASSES_MEDIUM;
			else
				retrieveClasses = AegisGroupStaticData.SHIP_CLASSES_SMALL;

			MobileHullDesign ofClass = retrieveClasses[context.getRandomizer().nextInt(retrieveClasses.length)];

			// removeFirst on the returned list keeps the same member from being picked twice in
			// this loop.
			LinkedList<FleetMember> availableMembers = primary.getClassMembers(ofClass.getTypeClass());

			if (availableMembers != null && availableMembers.size() > 0) {
				guardThreat -= ofClass.getThreat();
				members.add(availableMembers.removeFirst());
			}
		}

		// Something to add - join guard
		if (members.size() > 0) {

			// Move fleet ships over and create guard fleet
			FleetDescriptor descriptor = new FleetDescriptor(context.getUIDManager().obtainFleetUID(),
					AegisGroupStaticData.getRandomFleetName(faction, context.getRandomizer()));

			// Members move over before the fleet is typed 33 and spawned from the core. The new
			// guard is returned, not put into guardFleetsBySolarModelUID here.
			Fleet ret = new Fleet(descriptor);
			ret.init(context);

			for (FleetMember member : members)
				member.setFleet(ret);

			ret.putAIIntegerValue(100, 33L);
			ret.spawnFrom(core);
			ret.setDesignation(Designation.Military);

			orbitPrimary(ret);

			return ret;
		}

		return null;
	}

	/**
	 * Does nothing when the fleet is not in a system or the system has no primary orbitable.
	 */
	private final void orbitPrimary(Fleet fleet) {

		SolarModel model = fleet.getSolarModel();

		if (model != null) {

			Orbitable primaryOrbit = model.getPrimaryOrbitable();
			if (primaryOrbit != null)
				fleet.orbit(primaryOrbit);
		}
	}

	/**
	 * One draw in four (nextInt(100) below 25) takes the primary orbit; otherwise a uniformly
	 * random entry of the sorted orbitables, or nothing if there are none.
	 */
	private final void orbitRandom(Fleet fleet) {

		SolarModel model = fleet.getSolarModel();

		if (model != null) {

			if (context.getRandomizer().nextInt(100) < 25)
				orbitPrimary(fleet);
			else {
				List<? extends Orbitable> orbitables = model.getOrbitableSortedList();

				if (orbitables.size() > 0)
					fleet.orbit(orbitables.get(context.getRandomizer().nextInt(orbitables.size())));
			}
		}
	}

	/**
	 * Returns true only when player fleets are present and no guard exists, even if
	 * createGuardFleet found no members. A new guard gets a GuardInterceptAI at once; with no
	 * player present an existing guard rendezvouses back into this core.
	 */
	private boolean checkGuardFleet(Fleet core, DefaultFleetComposition fleetComposition, AtomicLong remainder) {

		Fleet guardFleet = getGuardFleet(core.getSolarModel());

		// Only create/task a guard while the player is present
		if (core.getSolarModel().hasPlayerFleets()) {

			// Build
			if (guardFleet == null) {
				Fleet newGuard = createGuardFleet(core, fleetComposition);

				if (newGuard != null) {
					GuardInterceptAI ai = new GuardInterceptAI(context, faction, newGuard);
					newGuard.setActiveAI(context.getAIManager().addAI(ai));
				}
				return true;
			}
		} else {
			// Dismantle
			if (guardFleet != null)
				guardFleet.rendezvous(core, new JoinRendezvousAction(), DEFAULT_TASK_CALLBACK);

		}

		return false;
	}

	/**
	 * Re-evaluate system defensive state during arrival/departure events or
	 * core fleet controller changes.
	 */
	private final void checkSystemGuard(SolarModel model) {

		// Takes the BigLock itself, so queued listener tasks and combat callbacks can call it
		// without holding the lock.
		ReentrantLock lock = getLock();
		lock.lock();
		try {

			Fleet guardFleet = getGuardFleet(model);
			List<Fleet> coreFleets = getCoreFleets(model);

			// System participates
			if (model.hasPlayerFleets()) {

				// Add guard
				if (guardFleet == null && coreFleets != null && coreFleets.size() > 0) {

					// A random core fleet of the system supplies the guard's ships; the shuffle
					// reorders the stored list, which getCoreFleets returns directly.
					Collections.shuffle(coreFleets);
					Fleet core = coreFleets.get(0);
					core.getFleetComposition(fleetComposition);
					guardFleet = createGuardFleet(core, fleetComposition);
				}

				// Update guard fleet strategy (intercept required)
				if (guardFleet != null && guardFleet.getActiveAI() == null) {
					// Also covers a guard that exists but has lost its AI, not only a newly
					// created one.
					GuardInterceptAI ai = new GuardInterceptAI(context, faction, guardFleet);
					guardFleet.setActiveAI(context.getAIManager().addAI(ai));
				}
			}
			// No more player involvement
			else {
				// Remove guard
				if (guardFleet != null && coreFleets != null && coreFleets.size() > 0)
					guardFleet.rendezvous(coreFleets.get(0), new JoinRendezvousAction(), DEFAULT_TASK_CALLBACK);

			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask recoverableTask) {
		return DEFAULT_TASK_CALLBACK;
	}

	@Override
	public void factionFleetLeft(Fleet fleet, SolarModel from) {
	}

	@Override
	public void factionFleetArrived(Fleet fleet, SolarModel from) {
	}

	@Override
	public void factionFleetPostPlayerCombat(SolarModel model, Fleet fleet, Fleet player, long accommodation) {

		// Lost ships results in guard fleet strength increase
		if (fleet.isDestroyed()) {

			// A destroyed fleet adds half the player's threat: 5,000 against a player threat of
			// 3,000 becomes 6,500, then the system's guard is re-evaluated.
			long oldGuardThreat = faction.getAIIntegerValue(132, MINIMUM_GUARD_THREAT);

			faction.putAIIntegerValue(132, oldGuardThreat + (long) (player.getThreat() / 2));

			checkSystemGuard(model);

		} else {

			// Fall back to the primary orbit
			orbitPrimary(fleet);
		}
	}

	@Override
	public void factionFleetPostAICombat(SolarModel model, Fleet fleet, Fleet enemy, long accommodation) {
	}

	@Override
	public Fleet queryInterdict(Fleet fleet, List<Fleet> interdictors) {
		return null;
	}

	@Override
	public InfoPanel getInfoPanel(DiasporaContext context) {
		return new FactionAIContextViewPanel(context, faction);
	}

	@Override
	public InfoPanel getInfoPanel(DiasporaContext context, Fleet fleet) {
		return new FactionFleetAIContextViewPanel(context, faction, fleet);
	}

	@Override
	public void factionFleetImage(Faction faction, Collection<Fleet> fleets) {
	}

	@Override
	public void factionFleetAdded(Faction faction, Fleet fleet) {
	}

	@Override
	public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel causeModel) {
		// A fleet with no type reads as 0 and is ignored, as are removals with no cause system.
		int type = (int) (fleet.getAIIntegerValue(100, 0L));

		if (causeModel != null)
			switch (type) {
			case 32: {
				// Losing a core fleet drops its entry; the occupied mark for that system goes
				// only once no core fleets remain there.
				List<Fleet> coreFleets = coreFleetsBySolarModelUID.get(causeModel.getUID());
				if (coreFleets != null)
					coreFleets.remove(fleet);
				// getCoreFleets also prunes the list and drops its map entry when it empties.
				if (getCoreFleets(causeModel) == null)
					occupiedSystems.remove(causeModel);
				break;
			}
			default:
				break;
			}
	}

	@Override
	public void factionAgentImage(Faction faction, Collection<Agent> agents) {
	}

	@Override
	public void factionAgentAdded(Faction faction, Agent agent) {
	}

	@Override
	public void factionAgentRemoved(Faction faction, Agent agent) {
	}

	@Override
	public void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> designs) {
	}

	@Override
	public void factionShipDesignAdded(Faction faction, MobileHullDesign design) {
	}

	@Override
	public void factionShipDesignUpdated(Faction faction, MobileHullDesign design) {
	}

	@Override
	public void factionShipDesignRemoved(Faction faction, MobileHullDesign design) {
	}

	@Override
	public void factionAlertImage(Faction faction, Collection<FactionAlert> alerts) {
	}

	@Override
	public void factionAlertAdded(Faction faction, FactionAlert alert) {
	}

	@Override
	public void factionAlertRemoved(Faction faction, FactionAlert alert) {
	}

	@Override
	public void factionDramsUpdated(Faction faction, BigInteger value) {
	}

	@Override
	public void factionStructureDesignImage(Faction faction, Collection<StaticHullDesign> designs) {
	}

	@Override
	public void factionStructureDesignAdded(Faction faction, StaticHullDesign design) {
	}

	@Override
	public void factionStructureDesignUpdated(Faction faction, StaticHullDesign design) {
	}

	@Override
	public void factionStructureDesignRemoved(Faction faction, StaticHullDesign design) {
	}

	@Override
	public void factionDemandImage(Faction faction, Collection<FactionDemand> demands) {
	}

	@Override
	public void factionDemandAdded(Faction faction, FactionDemand demand) {
	}

	@Override
	public void factionDemandRemoved(Faction faction, FactionDemand demand) {
	}

	@Override
	public void factionMessageImage(Faction faction, Collection<Message> news) {
	}

	@Override
	public void factionMessageAdded(Faction faction, Message message) {
	}

	@Override
	public void factionMessageRemoved(Faction faction, Message message) {
	}

	@Override
	public void factionNewsImage(Faction faction, Collection<NewsItem> news) {
	}

	@Override
	public void factionNewsItemAdded(Faction faction, NewsItem news) {
	}

	@Override
	public void factionNewsItemRemoved(Faction faction, NewsItem news) {
	}

	@Override
	public void factionOccupiedSystemImage(Faction faction, Collection<SolarModel> occupied) {
	}

	@Override
	public void factionOccupiedSystemAdded(Faction faction, SolarModel occupied) {
	}

	@Override
	public void factionOccupiedSystemRemoved(Faction faction, SolarModel occupied) {
	}

	@Override
	public void factionAllianceUpdated(Faction faction, Alliance alliance) {
	}

	@Override
	public void factionNameChanged(Faction newFaction, String oldFactionName) {
	}

	@Override
	public void factionPendingLegislationImage(Faction faction, Collection<PendingLegislation> legislation) {
	}

	@Override
	public void governmentUpdated(Faction faction, Government government) {
	}

	/**
	 * Puts a core base fleet on every rocky planet of the starting system that
	 * is a suitable core candidate.
	 * 
	 * @param startingVolume
	 * @param context
	 * @param faction
	 */
	@Override
	public void seed(Volume startingVolume, DiasporaContext context, Faction faction) {

		// Each qualifying planet gets its own core fleet, named after the system plus the planet's
		// ordinal in Roman numerals, added to the system, typed 32 and linked to the planet both
		// ways.
		SolarModel model = startingVolume.getSolarModel();

		for (RockyPlanet planet : model.getRockyPlanets())
			if (AegisGroupStaticData.isCoreCandidate(planet)) {

				// Create a fleet and add core member
				String fleetName = String.format("%s %s", shipNameFactory.getSystemName(faction, model),
						NameUtil.toRomanNumerals(planet.getOrdinal()));

				Fleet coreFleet = AegisGroupStaticData.FLEET_SEED_PLANET.create(fleetName, faction, shipNameFactory, context);
				model.addSolarObject(coreFleet);
				coreFleet.putAIIntegerValue(100, 32L);

				// The action count grows with the square of the radius: radius 2 gives 12 × 4 ×
				// 20,000 × 10 = 9,600,000.
				addCoreFleetMember(context, coreFleet, 12 * planet.getRadius() * planet.getRadius() * 20000L * 10L);
				coreFleet.setLinkedPlanet(planet);
				planet.setLinkedFleet(coreFleet);

			}

	}

	/**
	 * Builds one base member from the core station template with a fresh ship UID and this
	 * faction's skill model, then initialises, attaches and recovers it in the same order as
	 * tryBuildMember.
	 */
	public LightweightBaseFleetMember addCoreFleetMember(DiasporaContext context, Fleet fleet, long actions) {

		// Base fleet member
		LightweightBaseFleetMember fleetMember = new LightweightBaseFleetMember(context.getUIDManager().obtainShipUID(), actions,
				AegisGroupStaticData.STATION_BASE_CORE_TEMPLATE, createSkillModel());

		fleetMember.init(context);
		fleetMember.setFleet(fleet);
		fleetMember.recover();
		return fleetMember;
	}

	@Override
	public LightweightBaseTemplate getBaseTemplate(String name) {
		return AegisGroupStaticData.getBaseTemplate(name);
	}

	@Override
	public LightweightBaseFleetMember addOrbitalFleetMember(DiasporaContext context, Fleet fleet) {
		return null;
	}

	@Override
	public LightweightBaseFleetMember addBaseFleetMember(DiasporaContext context, Fleet fleet) {
		return null;
	}

	@Override
	public MountingList getBaseMountingList(FleetMember member) {

		ReentrantLock lock = getLock();
		lock.lock();

		try {

			// Extraction and Manufacturing members get half the volume limit for weapons; the
			// count limit is unchanged.
			long availableHardpoints = member.getHardpointVolumeLimit();
			int availableMountings = member.getHardpointCountLimit();

			MountingList ret = new MountingList();

			// If designated to an internal purpose, use half the capacity
			switch (member.getDesignation()) {

			case Extraction:
			case Manufacturing:

				availableHardpoints = availableHardpoints / 2;

				break;

			default:

				break;
			}

			EmplacementType primaryType = EmplacementType.NovaEmission;
			EmplacementType secondaryType = EmplacementType.AntiMatter;

			// Each pass adds a primary and a secondary mounting of four emplacements at the
			// current size, then doubles it: 50, 100, 200 up to 51,200, then 100,000, then back to
			// 50. The loop stops at the first mounting that breaks a limit, so a pair may end
			// half-added: with 1,000 volume and 10 mountings, primary 50, secondary 50 and primary
			// 100 use 200 + 200 + 400, and secondary 100 would reach 1,200.
			int emplacementSize = 50;

			int numberOfEachType = 4;

			while (true) {

				// All done
				if (!tryAddMounting(ret, primaryType, emplacementSize, numberOfEachType, availableHardpoints, availableMountings))
					break;

				// Try to add secondary, all done if no more room
				if (!tryAddMounting(ret, secondaryType, emplacementSize, numberOfEachType, availableHardpoints, availableMountings))
					break;

				// Allow a spread of emplacement sizes so we can get a few cycle
				// times between projectiles and blasts
				if (emplacementSize >= 100000)
					emplacementSize = 50;
				else
					emplacementSize = Math.min(100000, emplacementSize * 2);

			}

			return ret;

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Refuses when one more mounting would exceed the count limit, or when size × count plus the
	 * volume already specified would exceed the volume limit; otherwise appends an active
	 * hardpoint.
	 */
	private static boolean tryAddMounting(MountingList list, EmplacementType type, int emplacementSize, int actualCount, long availableHardpoints,
			int availableMountings) {

		// Add empty space
		if (list.size() + 1 > availableMountings)
			return false;

		// Add volume
		int neededHardpoints = emplacementSize * actualCount;

		if (list.getSpecifiedVolume() + neededHardpoints > availableHardpoints)
			return false;

		list.add(new HardpointModel(new Emplacement(type, emplacementSize, actualCount), HardpointStatus.Active));

		return true;
	}

	@Override
	public void factionAttitudeChanged(Faction source, Faction target, RelationSummary oldSummary, RelationSummary summary) {

	}

	@Override
	public RouteConstraint getRouteConstraint(Fleet fleet) {
		return null;
	}

	@Override
	public Set<MobileHullDesign> getShipDesigns() {

		return AegisGroupStaticData.SHIP_DESIGNS;
	}

	@Override
	public SkillModel createSkillModel() {

		return AegisGroupStaticData.getSkillModel();

	}

	@Override
	public MunitionModel getMunitionModel() {
		// The same munition model instance serves every call.
		return munitionModel;
	}

	@Override
	public void processDiplomaticEvent(DiplomaticEvent event) {

		/**
		 * Hostilities and combat conclusions against us worsen our opinion of
		 * the agent faction.
		 */

		Faction agent = event.getAgent();
		Faction target = event.getObject();

		// Cannot retaliate since this is an action we initiated.
		if (agent == faction)
			return;

		// Events this faction caused were filtered out above; only events aimed at this faction
		// lower opinion of the acting faction.
		switch (event.getType()) {

		case Hostilities:

			// Declared hostilities cost a flat 10 opinion points per event.
			if (target == faction)
				faction.getRelationTo(agent).incrementOpinionModifier(OpinionModifierTrigger.Hostilities, -10);

			break;

		case CombatConclusion:

			// We were invaded
			if (target == faction) {

				// The attachment is cast without a check. The int cast truncates toward zero:
				// damage 0.5 gives -40 for a sovereign case or -10 otherwise, and damage 0.04 in a
				// non-sovereign case gives -0.8, which becomes 0.
				CombatConclusionAttachment attachment = (CombatConclusionAttachment) event.getAttachment();
				FactionRelation relation = faction.getRelationTo(agent);

				if (attachment.isSovereign())
					// Scale the opinion drop by the damage caused
					relation.incrementOpinionModifier(OpinionModifierTrigger.Hostilities, (int) (-80 * attachment.getDamage()));
				else
					relation.incrementOpinionModifier(OpinionModifierTrigger.Hostilities, (int) (-20 * attachment.getDamage()));

			}
			break;

		default:
			break;

		}
	}

	@Override
	public void addPlayerContestedSystem(SolarModel model) {
	}

	@Override
	public void removePlayerContestedSystem(SolarModel model) {
	}

	@Override
	public void playerMiningSystem(SolarModel model) {
	}

	@Override
	public void playerDemandAdded(FactionDemand demand) {
	}

	@Override
	public void playerDemandRemoved(FactionDemand demand) {
	}

	@Override
	public void incTurnover(Faction faction, BigInteger drams) {
	}

	@Override
	public boolean wouldJoinAlliance(Alliance alliance) {
		// Refuses every alliance, both joining and, below, admitting others.
		return false;
	}

	@Override
	public void incForeignAid(Faction order, BigInteger drams) {
	}

	@Override
	public boolean isFactionDead() {
		return false;
	}

	@Override
	public boolean wouldAcceptFactionInAlliance(Faction recipient, Alliance alliance) {
		return false;
	}

	@Override
	public void acceptRestitution(Faction restitutionFaction) {
	}

	@Override
	public void factionDestroyed(Faction faction) {
	}

	@Override
	public boolean isSovereign(Fleet fleet) {
		return false;
	}

	@Override
	public boolean checkSeedPrecondition(SolarModel occupied) {
		// The seeding precondition holds for no system.
		return false;
	}

	/**
	 * Pairs an occupied system with a system reachable from it, or with itself; toString prints
	 * them as (occupied-neighbour).
	 */
	private final class SystemNeighbour {

		private final SolarModel occupied;
		private final SolarModel neighbour;

		public SystemNeighbour(SolarModel occupied, SolarModel neighbour) {
			this.occupied = occupied;
			this.neighbour = neighbour;
		}

		public SolarModel getOccupied() {
			return occupied;
		}

		public SolarModel getNeighbour() {
			return neighbour;
		}

		@Override
		public String toString() {
			return "(" + occupied + "-" + neighbour + ")";
		}

	}

	/**
	 * Self-rescheduling shipyard task for one fleet: it stops for good once the fleet is
	 * destroyed, otherwise builds when the fleet has shipyard capacity and over 10,000 free
	 * freight capacity, and then stores and schedules its next run.
	 */
	private final class FleetShipyardTick implements Runnable {

		private final Fleet fleet;

		public FleetShipyardTick(Fleet fleet) {
			this.fleet = fleet;
		}

		@Override
		public void run() {

			// Held for the whole tick because it writes the shared scratch composition and the
			// guard and core maps.
			ReentrantLock lock = getLock();
			lock.lock();

			try {

				// Fleet dead
				if (fleet.isDestroyed())
					return;

				// Do actual building
				fleet.getFleetComposition(fleetComposition);

				// Shipyards and capacity
				if (fleetComposition.getTotalShipyardCapacity() > 0 && fleet.getFreightStore().getAvailableCapacity() > 10000) {

					// Guard against propagating an unstable value
					long createThreat = fleet.getAIIntegerValue(103, 0L);
					if (createThreat < 0)
						createThreat = 0;
					// The budget grows as 2c + 1 from the carried value c, so 0, 1, 3, 7, 15 on
					// successive ticks, capped at a thirtieth of total shipyard capacity: capacity
					// 300 caps it at 10.
					createThreat = createThreat + (1 + createThreat);
					long createMax = fleetComposition.getTotalShipyardCapacity() / 30;
					if (createThreat > createMax) {
						createThreat = createMax;
					}

					// Set up for remainder
					AtomicLong remainder = new AtomicLong(createThreat);

					boolean remainderDrawn = false;
					Long fleetTypeValue = fleet.getAIIntegerValue(100);

					// Only core fleets build; any other type draws nothing and its carried budget
					// is cleared.
					if (fleetTypeValue != null)
						switch (fleetTypeValue.intValue()) {

						case 32: {

							remainderDrawn |= checkBaseDefenceFleet(fleet, fleetComposition, remainder);

							// A guard is only considered when base building did not run out of
							// budget.
							if (!remainderDrawn)
								remainderDrawn |= checkGuardFleet(fleet, fleetComposition, remainder);

							break;
						}
						default:
							break;

						}

					// A drawn budget carries its leftover, possibly negative, into key 103 for the
					// next tick; an undrawn one is cleared to 0.
					if (!remainderDrawn)
						remainder.set(0);

					fleet.putAIIntegerValue(103, remainder.get());
				}

				// Schedule next tick
				long originTimeMillans = context.getClock().getTimeInMillans() + getShipyardTickDurationMillans();

				// Stored under key 102 before scheduling so establishControlImpl resumes at this
				// time after recovery.
				fleet.putAIIntegerValue(102, originTimeMillans);
				context.getTaskManager().scheduleAbsolute(this, originTimeMillans);

			} finally {
				lock.unlock();
			}
		}

		@Override
		public String toString() {
			return "AegisClassicFactionController.FleetShipyardTick";
		}

	}

	@Override
	public boolean canProposeLegislation() {
		// Never proposes legislation, matching the empty list of candidates below.
		return false;
	}

	@Override
	public Collection<PendingLegislation> getPossiblePendingLegislation() {
		return Collections.emptyList();
	}

	@Override
	public FactionMarketQuote getQuote(FreightType freightType) {
		return null;
	}

	@Override
	public boolean isFactionViable() {
		return true;
	}

	/**
	 * The Aegis never collapses, so none of its fleets is ever handed to the player.
	 */
	@Override
	public boolean acceptPlayerRescue(Fleet fleet) {
		return false;
	}

	/**
	 * Does nothing; acceptPlayerRescue refuses every fleet, so no rescue should reach here.
	 */
	@Override
	public void doRescue(Fleet fleet) {
	}

}
