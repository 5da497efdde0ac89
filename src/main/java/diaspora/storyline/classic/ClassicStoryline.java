/*
 * Drives the classic storyline's timed events. It picks per-group faction controllers and
 * knowledge, sets up the player's opening situation, and runs self-rescheduling Runnable tasks on
 * the context's task manager. Each task stores its next due time under a numeric key of the
 * storyline's AI integer values before scheduling itself, so recover can rebuild the same schedule
 * from saved values and buildRateChanged can rescale it. The neutral-zone flag in key 1 splits
 * play into two phases: containment ticks, privateer base discovery and the dissolution timer run
 * only before it is set, and conflict escalation only after. Four of the seven tasks take the
 * global lock while they run.
 */
package diaspora.storyline.classic;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.DiplomaticEventType;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.ContainmentFactionDemandModel;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.demand.FactionDemandType;
import diaspora.faction.diplomacy.news.NewsCategory;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.galactic.GalacticModel;
import diaspora.game.InitialFleetSize;
import diaspora.game.RecoveryYellowPages;
import diaspora.settings.SettingsListener;
import diaspora.settings.SettingsManager;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.RelativeOrbitingConfiguration;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.storyline.AbstractStoryline;
import diaspora.storyline.StorylineConstants;
import diaspora.storyline.classic.factions.abandoned.AbandonedClassicFactionController;
import diaspora.storyline.classic.factions.abandoned.AbandonedGroupStaticData;
import diaspora.storyline.classic.factions.aegis.AegisClassicFactionController;
import diaspora.storyline.classic.factions.aegis.AegisGroupStaticData;
import diaspora.storyline.classic.factions.empire.EmpireClassicFactionController;
import diaspora.storyline.classic.factions.empire.EmpireGroupStaticData;
import diaspora.storyline.classic.factions.federation.FederationClassicFactionController;
import diaspora.storyline.classic.factions.federation.FederationGroupStaticData;
import diaspora.storyline.classic.factions.human.HumanClassicFactionController;
import diaspora.storyline.classic.factions.human.HumanGroupStaticData;
import diaspora.storyline.classic.factions.independent.IndependentGroupStaticData;
import diaspora.storyline.classic.factions.interior.InteriorClassicFactionController;
import diaspora.storyline.classic.factions.interior.InteriorGroupStaticData;
import diaspora.storyline.classic.factions.involved.InvolvedClassicFactionController;
import diaspora.storyline.classic.factions.involved.InvolvedGroupStaticData;
import diaspora.storyline.classic.factions.outcast.OutcastClassicFactionController;
import diaspora.storyline.classic.factions.outcast.OutcastGroupStaticData;
import diaspora.storyline.classic.factions.privateer.PrivateerClassicFactionController;
import diaspora.storyline.classic.factions.privateer.PrivateerGroupStaticData;
import diaspora.storyline.classic.factions.roamer.RoamerClassicFactionController;
import diaspora.storyline.classic.factions.roamer.RoamerGroupStaticData;
import diaspora.time.TimeUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JOptionPane;

/**
 * Listens for settings changes, registered in init, so that a build-rate change can rescale
 * pending due times.
 */
public class ClassicStoryline extends AbstractStoryline implements
	SettingsListener {

	/**
	 * Set once in init; every helper and task reaches the clock, randomizer, settings and managers
	 * through it, so init must run before any other method.
	 */
	private DiasporaContext context;

	/**
	 * Assigned only in recover, by scanning factions; startGame and the containment tick print an
	 * error instead of acting while it is still null.
	 */
	private Faction involvedFaction;
	/**
	 * Also assigned only in recover; privateer base discovery does nothing while it is null.
	 */
	private Faction privateerFaction;

	private final StorylineConstants constants = new ClassicStorylineConstants();

	/**
	 * Current instance of the task, kept so buildRateChanged can cancel it before scheduling a
	 * replacement; a cancelled instance returns at once when it fires, which ends its own
	 * rescheduling chain.
	 */
	private PrivateerBaseDiscovery privateerBaseDiscovery;

	private PlayerContainmentTick playerContainmentTick;

	private NeutralZoneDissolution neutralZoneDissolution;

	/**
	 * Mayday endings picked at random for every remnant arrival except the one that finds a
	 * remaining count of exactly one.
	 */
	private static final String[] randomRemnantSuffices = {
		"We were scheduled to follow your fleet but were attacked shortly after departure and scattered.",
		"We are a part of the 7th fleet that was attacked before we reached relativistic speeds.",
		"We lost contact with the rest of our fleet when it was attacked shortly after departure.",
		"The 7th fleet was attacked just after departure and scattered, others are still on their way.",
		"We were scattered after departure and unable to re-form and made our way here on our own.",
		"We could not reform with the rest of our fleet after it was scattered.",
		"More of us are on their way, all heavily damaged.",
		"We were attacked as we departed. As we looked back all our homeworlds blinked out one by one.",
		"We came under attack as we left the homeworld. We only just made it out."
	};

	private FleetRemnantArrival fleetRemnantArrival;

	/**
	 * Base durations in millans; the timing helpers below add a random span on top of them.
	 */
	private final static long BASE_NEUTRAL_ZONE_DISSOLUTION_TIME_MILLANS =
			107374182400L;

	private final static long BASE_CONFLICT_INITIALIZATION_TIME_MILLANS =
			103079215104L;

	private final static long BASE_VERY_LONG_CONFLICT_ESCALATION_TIME_MILLANS =
			137438953472L;

	private final static long BASE_LONG_CONFLICT_ESCALATION_TIME_MILLANS =
			103079215104L;

	private final static long BASE_SHORT_CONFLICT_ESCALATION_TIME_MILLANS =
			51539607552L;

	/**
	 * Delay before the next containment review: a base of whole years that shrinks as the player
	 * occupies more systems, plus up to one random year, all divided by the build rate. Example:
	 * occupied 0 gives 8/2 = 4 years, occupied 3 gives 5/2 = 2 by integer division, and occupied 7
	 * or more gives 0 or less and is lifted to the 1-year floor; at build rate 2 a 4.5-year total
	 * becomes 2.25 years.
	 */
	private final long getPlayerContainmentTickDurationMillans(int occupied) {
		long baseTime =
				Math.max(1, (8 - occupied) / 2)
					* TimeUtil.MILLANS_PER_YEAR;
		return (long) (((double) baseTime + context.getRandomizer().nextDouble()
				* TimeUtil.MILLANS_PER_YEAR)
						/ context.getSettingsManager().getBuildRate());
	}

	/**
	 * Base span plus up to four random years, divided by the build rate; the result is a length of
	 * time, not a point on the clock.
	 */
	private final long getNeutralZoneDissolutionTimeMillans() {
		return (long) (((double) BASE_NEUTRAL_ZONE_DISSOLUTION_TIME_MILLANS
				+ context.getRandomizer().nextDouble()
					* TimeUtil.MILLANS_PER_YEAR
					* 4L) / context.getSettingsManager().getBuildRate());
	}

	/**
	 * Base span plus up to four random years; unlike the helpers above it is not divided by the
	 * build rate.
	 */
	private final long getConflictInitializationTimeMillans() {
		return (long) ((double) BASE_CONFLICT_INITIALIZATION_TIME_MILLANS
				+ context.getRandomizer().nextDouble()
					* TimeUtil.MILLANS_PER_YEAR
					* 4L);
	}

	/**
	 * Wait after reaching a conflict stage: stages 1, 2, 4 and 6 use the short base, stage 5 the
	 * very long base, and every other stage (0, 3, 7 and up) the long base. Each adds up to four
	 * random years and is not scaled by the build rate.
	 */
	private final long getConflictEscalationTimeMillans(int conflictStage) {
		switch (conflictStage) {
		case 1:
		case 2:
		case 4:
		case 6:
			return (long) ((double) BASE_SHORT_CONFLICT_ESCALATION_TIME_MILLANS
					+ context.getRandomizer().nextDouble()
						* TimeUtil.MILLANS_PER_YEAR
						* 4L);
		case 5:
			return (long) ((double) BASE_VERY_LONG_CONFLICT_ESCALATION_TIME_MILLANS
					+ context.getRandomizer().nextDouble()
						* TimeUtil.MILLANS_PER_YEAR
						* 4L);
		default:
			return (long) ((double) BASE_LONG_CONFLICT_ESCALATION_TIME_MILLANS
					+ context.getRandomizer().nextDouble()
						* TimeUtil.MILLANS_PER_YEAR
						* 4L);
		}
	}

	/**
	 * Fixed base plus up to one random year, divided by the build rate.
	 */
	private final long getFleetRemnantTimeMillans() {
		double mult = TimeUtil.MILLANS_PER_YEAR;
		return (long) ((2147483648.0
					+ context.getRandomizer().nextDouble() * mult)
						/ context.getSettingsManager().getBuildRate());
	}

	/**
	 * Fixed base plus up to sixteen random days; not scaled by the build rate.
	 */
	private final long getRoamerAllianceNegotiationTimeMillans() {
		long baseTime = 67108864L;
		double addedTimeFactor = 16.0;
		return (long) (baseTime + context.getRandomizer().nextDouble()
				* TimeUtil.MILLANS_PER_DAY * addedTimeFactor);
	}

	/**
	 * Same form as the roamer delay, but with a larger fixed base.
	 */
	private final long getInteriorAllianceNegotiationTimeMillans() {
		long baseTime = 134217728L;
		double addedTimeFactor = 16.0;
		return (long) (baseTime + context.getRandomizer().nextDouble()
				* TimeUtil.MILLANS_PER_DAY * addedTimeFactor);
	}

	/**
	 * One year plus up to two random years, divided by the build rate; at build rate 1 this falls
	 * between one and three years.
	 */
	private final long getPrivateerBaseDiscoveryTimeMillans() {
		double mult = TimeUtil.MILLANS_PER_YEAR;
		return (long) ((TimeUtil.MILLANS_PER_YEAR
						+ context.getRandomizer().nextDouble() * (mult * 2.0))
							/ context.getSettingsManager().getBuildRate());
	}

	/**
	 * Registration here is what makes buildRateChanged get called later.
	 */
	@Override
	public void init(DiasporaContext context) {
		this.context = context;
		context.getSettingsManager().addSettingsListener(this);
	}

	/**
	 * All locking tasks share this one global lock, so their bodies never overlap with each other
	 * or with other code holding it.
	 */
	@Override
	protected final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Rebuilds in-memory state and the task schedule from stored AI values. It locates the
	 * Involved and Privateer factions; then, for each timer, it reuses the stored due time or, if
	 * none is stored, computes a fresh one and stores it before scheduling, so a later save sees
	 * the same time.
	 */
	@Override
	public void recover(RecoveryYellowPages recovery) {

		// If several factions share one of these groups, the last one met wins.
		for (Faction f : context.getFactionManager().getFactions()) {
			switch (f.getGroup()) {

			case Involved:
				involvedFaction = f;
				break;

			case Privateer:
				privateerFaction = f;
				break;

			default:
				break;
			}
		}

		if (null == involvedFaction) {
			System.err.println("No involved faction! (recover)");
		}

		// Key 6 is the count of remnants still to arrive; when absent it reads as 1, so a game
		// with no stored count still expects one arrival.
		if (getAIIntegerValue(6, 1L) > 0L) {

			Long fleetRemnantTime =
					getAIIntegerValue(5);

			if (null == fleetRemnantTime) {
				fleetRemnantTime =
						context.getClock().getTimeInMillans() + getFleetRemnantTimeMillans();
				putAIIntegerValue(5,
						fleetRemnantTime);
			}

			fleetRemnantArrival = new FleetRemnantArrival();
			context.getTaskManager().scheduleAbsolute(fleetRemnantArrival,
					fleetRemnantTime);
		}

		// Pre-dissolution timers are scheduled only while the zone stands; once it is dissolved
		// they are neither restored nor recreated.
		if (!isNeutralZoneDissolved()) {
			Long neutralZoneDueTime =
					getAIIntegerValue(4);

			if (null == neutralZoneDueTime) {
				neutralZoneDueTime = getNeutralZoneDissolutionTimeMillans();
				putAIIntegerValue(
						4,
						neutralZoneDueTime);
			}

			neutralZoneDissolution = new NeutralZoneDissolution();
			context.getTaskManager().scheduleAbsolute(neutralZoneDissolution,
					neutralZoneDueTime);

			// Key 2 is the containment tick's due time; a fresh one uses the delay for zero
			// occupied systems, which has the longest base.
			Long playerContainmentTickDueMillans =
					getAIIntegerValue(2);

			if (null == playerContainmentTickDueMillans) {
				playerContainmentTickDueMillans =
						context.getClock().getTimeInMillans()
							+ getPlayerContainmentTickDurationMillans(0);
				putAIIntegerValue(
						2,
						playerContainmentTickDueMillans);
			}

			playerContainmentTick = new PlayerContainmentTick();
			context.getTaskManager().scheduleAbsolute(playerContainmentTick,
					playerContainmentTickDueMillans);

			// Key 11 holds the due time of the next privateer base discovery.
			Long stillToDiscoverPrivateerBases =
					getAIIntegerValue(11);

			if (null == stillToDiscoverPrivateerBases) {
				stillToDiscoverPrivateerBases =
						context.getClock().getTimeInMillans() + getPrivateerBaseDiscoveryTimeMillans();
				putAIIntegerValue(
						11,
						stillToDiscoverPrivateerBases);
			}

			privateerBaseDiscovery = new PrivateerBaseDiscovery();
			context.getTaskManager().scheduleAbsolute(privateerBaseDiscovery,
					stillToDiscoverPrivateerBases);
		}


		// The alliance timers are rescheduled only if factionDestroyed has already started them;
		// they are never created here.
		Long roamerAllianceNegotiationDue =
				getAIIntegerValue(10);

		if (roamerAllianceNegotiationDue != null) {
			context.getTaskManager().scheduleAbsolute(new RoamerAllianceFormation(),
					roamerAllianceNegotiationDue);
		}

		Long interiorAllianceNegotiationDue =
				getAIIntegerValue(14);

		if (interiorAllianceNegotiationDue != null) {
			context.getTaskManager().scheduleAbsolute(
					new InteriorAllianceFormation(),
					interiorAllianceNegotiationDue);
		}


		// The flag is unchanged since the earlier check, so only one phase's timers are restored.
		// Key 12 holds the next escalation time, and a fresh one uses the stage-0 wait, which is
		// the long one.
		if (isNeutralZoneDissolved()) {
			Long nextConflictEscalationDue =
					getAIIntegerValue(12);

			if (null == nextConflictEscalationDue) {
				nextConflictEscalationDue =
						context.getClock().getTimeInMillans() + getConflictEscalationTimeMillans(0);
				putAIIntegerValue(
						12,
						nextConflictEscalationDue);
			}

			context.getTaskManager().scheduleAbsolute(new ConflictEscalation(),
					nextConflictEscalationDue);
		}
	}

	/**
	 * Sets up a new game. It decides how many fleet remnants will follow the player, seeds the
	 * privateer discovery time, and has the Involved faction greet the player and impose the
	 * containment demand. It reads involvedFaction, which only recover assigns.
	 */
	@Override
	public void startGame() {

		// The player's AI value 57 is compared against InitialFleetSize ordinals and defaults to
		// 1.
		int initialFleetSize =
				(int) context.getFactionManager().getPlayerFaction().getAIIntegerValue(
						57,
						1L);

		int fleetRemnantCount = 0;

		if (initialFleetSize != InitialFleetSize.Eccentric.ordinal()) {
			// nextInt(4) gives 0 to 3, so 4 to 7 remnants; with the Eccentric size the count stays
			// 0 and no arrival time is stored.
			fleetRemnantCount = 4 + context.getRandomizer().nextInt(4);
			putAIIntegerValue(5,
					getFleetRemnantTimeMillans());
		}

		// Storing 0 explicitly matters: without it, key 6 would read as its default of 1 and
		// recover would schedule an arrival.
		putAIIntegerValue(6,
				fleetRemnantCount);

		putAIIntegerValue(11,
				2 * getPrivateerBaseDiscoveryTimeMillans());

		if (null != involvedFaction) {
			final Faction playerFaction = context.getFactionManager().getPlayerFaction();

			final long time = context.getClock().getTimeInMillans();

			int roamerCount = 0;

			for (Faction f : context.getFactionManager().getFactions()) {
				if (f.getGroup() == Group.Roamer) {
					++roamerCount;
				}
			}

			String welcomeText =
					"We have been monitoring your progress towards our cluster for many yan."
					+ "\n\n"
					+ "Our cluster is disunited, having suffered protracted conflicts up until a few hundred yan ago. After the last great cluster wars, the most belligerent factions were forced out of the cluster proper and the more peaceable remained. The outcast factions continue to war amongst each other periodically. A neutral zone buffer was provided around the edge of the cluster to keep the peoples apart. No major factions are allowed to settle, or exploit the resources within this zone. It is in this neutral zone that you find yourself today."
					+ "\n\n"
					+ "We have reached a consensus that for now your people will be allowed to settle in this zone, as long as you remain at peace with the major factions both inside and outside of the cluster proper. For now you will only be permitted to permanently settle in a single system, but we will allow you to exploit resources in other systems as long as you do not build permanent structures there."
					+ "\n\n"
					+ "The Convocation of Major Factions will continue to meet and discuss your future. It is no easy matter to decide how to integrate your peoples without outraging others, so there can be no guarantees.";

			// The Roamer paragraph is appended only when at least one Roamer faction exists.
			if (roamerCount > 0) {
				playerFaction.addMessage(new Message(time, involvedFaction,
						"Welcome", welcomeText
								+ "\n\n"
								+ "Aside from the major factions, some independent companies formed over the years, which became known as \"Roamers\". We have tolerated the exploitation of resources in the neutral zone from these companies as long as they did not build any permanent settlements. Your arrival will certainly unnerve these companies and you should tread carefully. Whilst tolerated, these companies are not recognized as sovereign factions, so we will not intervene in any violence between yourselves and the Roamer companies",
						true));
			} else {
				playerFaction.addMessage(new Message(time, involvedFaction,
						"Welcome", welcomeText, true));
			}

			playerFaction.getRelationTo(involvedFaction).setSeen(true);
			involvedFaction.getRelationTo(playerFaction).setSeen(true);

			// The ContainmentFactionDemandModel carries the occupied-system limit and current
			// count that PlayerContainmentTick compares and raises.
			playerFaction.addDemand(new FactionDemand(context,
					1, time,
					0L, involvedFaction,
					new ContainmentFactionDemandModel(1, 0), null, null));
		} else {
			System.err.println("No involved faction (start game)!");
		}
	}

	/**
	 * Maps each group to its static knowledge data; an unlisted group throws.
	 */
	@Override
	public FactionKnowledge getGroupFactionKnowledge(Group group) {

		switch (group) {

		case Empire:
			return EmpireGroupStaticData.factionKnowledge;

		case Outcast:
			return OutcastGroupStaticData.factionKnowledge;

		case Interior:
			return InteriorGroupStaticData.factionKnowledge;

		case Federation:
			return FederationGroupStaticData.factionKnowledge;

		case Involved:
			return InvolvedGroupStaticData.factionKnowledge;

		case Privateer:
			return PrivateerGroupStaticData.factionKnowledge;

		case Human:
			return HumanGroupStaticData.factionKnowledge;

		case Aegis:
			return AegisGroupStaticData.factionKnowledge;

		case Roamer:
			return RoamerGroupStaticData.factionKnowledge;

		case Abandoned:
			return AbandonedGroupStaticData.factionKnowledge;

		case Independent:
			return IndependentGroupStaticData.factionKnowledge;

		default:
			throw new IllegalArgumentException("Unknown group " + this);
		}
	}

	/**
	 * Returns a new controller on each call; the player faction gets null, and Abandoned and
	 * Independent share one controller class.
	 */
	@Override
	public FactionController getFactionController(Faction f) {

		if (f.isPlayerFaction()) {
			return null;
		}

		switch (f.getGroup()) {

		case Empire:
			return new EmpireClassicFactionController(f);

		case Outcast:
			return new OutcastClassicFactionController(f);

		case Interior:
			return new InteriorClassicFactionController(f);

		case Federation:
			return new FederationClassicFactionController(f);

		case Involved:
			return new InvolvedClassicFactionController(f);

		case Privateer:
			return new PrivateerClassicFactionController(f);

		case Human:
			return new HumanClassicFactionController(f);

		case Aegis:
			return new AegisClassicFactionController(f);

		case Roamer:
			return new RoamerClassicFactionController(f);

		// The independent faction, like the abandoned one, holds fleets but runs nothing.
		case Abandoned:
		case Independent:
			return new AbandonedClassicFactionController(f);
		default:
			throw new IllegalArgumentException("Unknown group \""
					+ f.getGroup() + "\"");
		}
	}

	/**
	 * Storyline ID 1 is the only one handled. A first breach dissolves the zone, announces the
	 * violation as a diplomatic event and tells the breaching faction; a breach after dissolution
	 * just drops the demand. Other IDs are only logged.
	 */
	@Override
	public void storylineDemandBreached(Faction f, FactionDemand d) {

		final int storylineID = d.getStorylineID();

		switch (storylineID) {

		case 1:

			if (!isNeutralZoneDissolved()) {

				// dissolveNeutralZone itself removes the player faction's first ID-1 demand, so
				// this branch removes nothing.
				dissolveNeutralZone();

				context.getFactionManager().dispatchDiplomaticEvent(
						new DiplomaticEvent(DiplomaticEventType.ViolationNeutralZone,
								f, null));

				f.addMessage(new Message(
						context.getClock().getTimeInMillans(),
						d.getFaction(),
						"Neutral Zone Dissolved",
						"As a result of your impertinent expansion in the neutral zone no faction is willing to respect the agreement."
								+ "\n\n"
								+ "Expansion into the neutral zone from all factions is to be expected and the potential for conflict has increased.",
						true));
			} else {
				f.removeDemand(d);
			}

			break;

		default:
			System.err.println("unknown storyline demand breached :"
					+ storylineID);
			break;
		}
	}

	/**
	 * Sets the dissolved flag, starts the conflict-escalation chain, drops the player's ID-1
	 * demand and makes several groups hostile to the privateer and abandoned factions. Tasks that
	 * check the flag stop on their next run: the containment tick clears its key, and the
	 * discovery task returns without rescheduling.
	 */
	private void dissolveNeutralZone() {

		// Key 1 equal to 1 is the flag read by isNeutralZoneDissolved; nothing here ever resets
		// it.
		putAIIntegerValue(1, 1L);

		// Holds an absolute clock time, now plus the initialization delay, stored as key 12 so
		// recover can restore it.
		long timeUntilFirstConflict =
				context.getClock().getTimeInMillans()
					+ getConflictInitializationTimeMillans();

		putAIIntegerValue(12,
				timeUntilFirstConflict);

		context.getTaskManager().scheduleAbsolute(new ConflictEscalation(),
				timeUntilFirstConflict);

		final Faction playerFaction =
				context.getFactionManager().getPlayerFaction();

		// Stops at the first match, so at most one demand is removed and the loop never keeps
		// iterating a list it has just changed.
		for (FactionDemand d : playerFaction.getDemandsList()) {
			if (d.getStorylineID() == 1) {
				playerFaction.removeDemand(d);
				break;
			}
		}

		final Faction privateer = context.getFactionManager().getPrivateerFaction();

		final Faction abandoned = context.getFactionManager().getAbandonedFaction();

		// Federation, Interior, Involved, Roamer and Outcast turn hostile to both the privateer
		// and abandoned factions, Empire only to the abandoned one, and other groups are
		// untouched. Each null check skips a faction the manager does not have.
		for (Faction f : context.getFactionManager().getFactions()) {

			switch (f.getGroup()) {

			case Federation:
			case Interior:
			case Involved:
			case Roamer:
			case Outcast:
				if (privateer != null) {
					f.setHostileTowards(privateer);
				}

				if (abandoned != null) {
					f.setHostileTowards(abandoned);
				}
				break;

			case Empire:
				if (abandoned != null) {
					f.setHostileTowards(abandoned);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * When the player mines a system, every non-player occupier's controller is told; mining by
	 * other factions triggers nothing.
	 */
	@Override
	public void factionMining(Faction f, SolarModel system) {

		if (f.isPlayerFaction()) {

			Set<Faction> occupiers = system.getOccupyingFactions();

			if (occupiers.size() > 0) {
				for (Faction occupier : occupiers) {

					if (!occupier.isPlayerFaction()) {

						FactionController fc = occupier.getFactionController();

						if (fc != null) {

							fc.playerMiningSystem(system);
						}
					}
				}
			}
		}
	}

	/**
	 * Asks the player only when the system has an occupier that is neither the player nor allied
	 * with the player, and the dialog for the first such occupier decides. YES_OPTION is 0, so
	 * only Yes returns true, while No or closing the dialog returns false. Every other case
	 * returns true without asking.
	 */
	@Override
	public boolean confirmExtraction(Faction faction, SolarModel system, Component parent) {

		if (faction.isPlayerFaction()) {
			Set<Faction> occupiers = system.getOccupyingFactions();

			if (occupiers.size() > 0) {
				for (Faction occupier : occupiers) {

					if (!occupier.isPlayerFaction() && !occupier.isAlliedWithPlayer()) {
						return (JOptionPane
								.showConfirmDialog(parent,
										"Resource extraction here will upset"
												+ " an occupying faction. Proceed?",
										"Confirm extraction",
										JOptionPane.YES_NO_OPTION) == 0);
					}
				}
			}
		}
		return true;
	}


	/**
	 * A system is neutral zone only while the zone stands and its proportional distance from
	 * centre lies between 0.85 and 1.0 inclusive; for example 0.9 qualifies and 0.84 does not, and
	 * after dissolution no system does.
	 */
	public boolean isNeutralZone(SolarModel system) {

		double distance = system.getProportionalDistanceFromCentre();

		if (distance >= 0.85
			&& distance <= 1.0
			&& !isNeutralZoneDissolved()) {
			return true;
		}

		return false;
	}

	@Override
	public StorylineConstants getConstants() {
		return constants;
	}

	/**
	 * Argument order matters: only a player f1 starting hostilities against a major-group f2
	 * dissolves the zone, and only the first time; the message names f2 as its sender.
	 */
	@Override
	public void beginHostilies(Faction f1, Faction f2) {

		if (f1.isPlayerFaction()
				&& f2.getGroup().isMajorFaction()
				&& !isNeutralZoneDissolved()) {
			dissolveNeutralZone();

			f1.addMessage(new Message(context.getClock().getTimeInMillans(), f2,
					"Neutral Zone Dissolved",
					"Hostilities involving yourselves have broken the fragile peace accord and the neutral zone agreement is no longer in effect."
							+ "\n\n"
							+ "Expansion into the neutral zone from all factions is to be expected and the potential for widespread conflict has increased.",
					true));
		}
	}

	/**
	 * An absent key 1 defaults to 0, so the zone stands until dissolveNeutralZone stores 1.
	 */
	public boolean isNeutralZoneDissolved() {
		return 1L == getAIIntegerValue(
				1, 0L);
	}

	/**
	 * Key 13 reads 0 before any escalation has run.
	 */
	public int getConflictStage() {
		return (int) getAIIntegerValue(
				13, 0L);
	}

	/**
	 * An absent key is treated as 0, so the first call stores and returns 1.
	 */
	private long incrementAIIntegerValue(int key) {
		long value = getAIIntegerValue(key, 0L);
		++value;
		putAIIntegerValue(key, value);
		return value;
	}

	/**
	 * Counts destroyed factions per family of groups and, for interior-type and Roamer losses,
	 * starts the matching alliance timer once the count reaches 2.
	 */
	@Override
	public void factionDestroyed(Faction destroyed) {

		switch (destroyed.getGroup()) {

		case Empire:
		case Federation:
		case Interior:
			incrementAIIntegerValue(8);


			// A null key 14 means no interior alliance timer has started yet; nothing in this
			// class removes key 14, so this branch schedules at most once and later losses only
			// raise the count.
			if (getAIIntegerValue(8) >= 2L
					&& getAIIntegerValue(14) == null) {

				Long allianceNegotiationDue =
						context.getClock().getTimeInMillans()
							+ getInteriorAllianceNegotiationTimeMillans();

				putAIIntegerValue(
						14,
						allianceNegotiationDue);

				context.getTaskManager().scheduleAbsolute(
						new InteriorAllianceFormation(),
						allianceNegotiationDue);
			}
			break;

		// Outcast losses are counted under key 9 but trigger nothing here.
		case Outcast:
			incrementAIIntegerValue(9);
			break;

		case Roamer:
			incrementAIIntegerValue(7);


			// Same rule as above, using key 7 for the count and key 10 for the Roamer alliance
			// timer.
			if (getAIIntegerValue(7) >= 2L
					&& getAIIntegerValue(10) == null) {

				Long allianceNegotiationDue =
						context.getClock().getTimeInMillans()
							+ getRoamerAllianceNegotiationTimeMillans();

				putAIIntegerValue(
						10,
						allianceNegotiationDue);

				context.getTaskManager().scheduleAbsolute(
						new RoamerAllianceFormation(),
						allianceNegotiationDue);
			}
			break;

		case Privateer:
		case Human:
		case Aegis:
		case Abandoned:
		case Involved:
		default:
			break;
		}
	}

	/**
	 * Periodic review of the player's neutral-zone settlement limit, run while the zone stands.
	 * Each run finds the first containment demand from the Involved faction, may raise its limit
	 * when the player has filled it, and reschedules itself; with no such demand it clears key 2
	 * and stops.
	 */
	private final class PlayerContainmentTick implements Runnable {

		/**
		 * Set by cancel when buildRateChanged replaces this instance.
		 */
		private boolean canceled = false;

		public PlayerContainmentTick() {
		}

		public void cancel() {
			canceled = true;
		}

		@Override
		public void run() {

			if (canceled)
				return;

			if (null == involvedFaction) {
				System.err.println("No involved faction! (containment)");
				return;
			}

			if (isNeutralZoneDissolved()) {
				removeAIIntegerValue(2);
				return;
			}

			final Faction playerFaction =
					context.getFactionManager().getPlayerFaction();

			final long time = context.getClock().getTimeInMillans();

			long nextDueTime = -1L;

			// Only the first matching demand is handled, because of the break below.
			for (FactionDemand d : playerFaction.getDemandsList()) {
				if (d.getType() == FactionDemandType.Containment
						&& d.getFaction() == involvedFaction) {

					ContainmentFactionDemandModel daoModel =
							(ContainmentFactionDemandModel) d.getModel();


					// A raise is considered only when the player occupies exactly as many systems
					// as allowed.
					if (daoModel.getCurrentOccupied() == daoModel.getOccupiedSystemLimit()) {

						// The random veto chance grows by 0.1 per limit step above 12, so a limit
						// of 14 gives 0.2. At 12 or below the chance is zero or negative, and
						// nextDouble never returns less than 0, so no random veto happens.
						double vetoChance =
								(daoModel.getOccupiedSystemLimit() - 12) * 0.1;

						if (context.getRandomizer().nextDouble() < vetoChance) {
							playerFaction.addMessage(new Message(context.getClock().getTimeInMillans(),
									involvedFaction,
									"Neutral Zone Expansion Vetoed",
									"The Convocation has not reached a consensus on allowing you to expand in the Neutral Zone."
									+ "\n\n"
									+ "The Convocation will continue to discuss how to best integrate you into the cluster.",
									true));
						} else {

							boolean major = false;

							// Any non-player major faction whose opinion of the player is below
							// -20 blocks the raise; an opinion of exactly -20 does not.
							for (Faction f : context.getFactionManager().getFactions()) {

								if (!f.isPlayerFaction()
									&& f.getGroup().isMajorFaction()) {

									if (f.getRelationTo(playerFaction).getOpinion() < -20) {
										major = true;
									}
								}
							}

							// The limit goes up by exactly one: a limit of 3 becomes 4, and the
							// message says 4 systems.
							if (!major) {
								int newLevel = daoModel.getOccupiedSystemLimit();
								daoModel.setOccupiedSystemLimit(++newLevel);

								playerFaction.addMessage(new Message(context.getClock().getTimeInMillans(),
										involvedFaction,
										"Neutral Zone Expansion Permit",
										"The Convocation has agreed to allow you to settle " + newLevel + " systems in the Neutral Zone."
										+ "\n\n"
										+ "You are reminded that expansion beyond these limits would have serious consequences. The Convocation will continue to discuss how to best integrate you into the cluster.",
										true));
							} else {
								playerFaction.addMessage(new Message(context.getClock().getTimeInMillans(),
										involvedFaction,
										"Neutral Zone Expansion Vetoed",
										"The Convocation has not reached a consensus on allowing you to expand in the Neutral Zone."
										+ "\n\n"
										+ "The Convocation will continue to discuss how to best integrate you into the cluster. In the meantime you may seek to improve relations with other factions to have a better chance next time.",
										true));
							}
						}
					}

					// The next review's delay depends on the occupied count; with 3 occupied it is
					// a 2-year base plus up to one random year, before build-rate scaling.
					nextDueTime =
							time
								+ getPlayerContainmentTickDurationMillans(daoModel.getCurrentOccupied());
					break;
				}
			}

			// nextDueTime stays -1 only if no matching demand was found.
			if (nextDueTime >= 0L) {
				putAIIntegerValue(2,
						nextDueTime);
				context.getTaskManager().scheduleAbsolute(this, nextDueTime);
			} else {
				removeAIIntegerValue(2);
			}
		}
	}

	/**
	 * One-shot timer that dissolves the zone when its due time arrives and posts cluster news; it
	 * never reschedules itself. If a breach or hostilities already dissolved the zone, it does
	 * nothing.
	 */
	private final class NeutralZoneDissolution implements Runnable {

		private boolean canceled = false;

		public NeutralZoneDissolution() {
		}

		public void cancel() {
			canceled = true;
		}

		@Override
		public void run() {

			if (canceled)
				return;

			if (!isNeutralZoneDissolved()) {
				dissolveNeutralZone();

				final Faction playerFaction =
						context.getFactionManager().getPlayerFaction();

				final long time = context.getClock().getTimeInMillans();

				playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
						NewsCategory.Cluster,
						"Neutral Zone Dissolved!",
						"The Convocation no longer has a consensus regarding the sustainment of the Neutral Zone."
						+ "\n\n"
						+ "Expansion into the neutral zone from all factions is to be expected and the potential for conflict has increased.",
						true));

			}
		}
	}

	/**
	 * Periodically marks one privateer base near the player's largest fleet while the zone stands,
	 * tagging the base with the UID of the nearest Interior or Federation faction and warning the
	 * player.
	 */
	private final class PrivateerBaseDiscovery implements Runnable {

		private boolean canceled = false;

		public PrivateerBaseDiscovery() {
		}

		public void cancel() {
			canceled = true;
		}

		@Override
		public void run() {
			
			if (canceled) return;

			// The lock is taken before the try block, so the finally block releases it on every
			// return path below.
			ReentrantLock lock = getLock();
			lock.lock();

			try {

				// Returns without rescheduling, so the chain ends once the zone is gone.
				if (isNeutralZoneDissolved()) {
					return;
				}

				if (privateerFaction == null) {
					return;
				}
				
				// The cast holds because getFactionController gives Privateer-group factions this
				// controller class; any other controller would throw ClassCastException.
				PrivateerClassicFactionController factionController =
						(PrivateerClassicFactionController) privateerFaction.getFactionController();

				// Iterates over a copy of the controller's base list.
				List<Fleet> bases = new ArrayList<Fleet>(factionController.getBases());

				// Having no bases at all also ends the chain without rescheduling; key 11 keeps
				// its old time.
				if (bases.size() == 0) {
					return;
				}


				// Chooses the system of the player's largest live fleet by volume; a fleet outside
				// any system is ignored, and on equal volume the first one found is kept.
				SolarModel heaviestPlayerSystem = null;
				long heaviestVolume = 0L;

				for (Fleet f : context.getFactionManager().getPlayerFaction().getFleets()) {
					if (f.isDestroyed()) {
						continue;
					}

					SolarModel system = f.getSolarModel();
					if (system != null
							&& (heaviestPlayerSystem == null
								|| f.getVolume() > heaviestVolume)) {
						heaviestPlayerSystem = system;
						heaviestVolume = f.getVolume();
					}
				}

				// With no player fleet in any system, it stores and schedules a retry instead of
				// giving up.
				if (heaviestPlayerSystem == null) {
					long retryTime =
							context.getClock().getTimeInMillans() + getPrivateerBaseDiscoveryTimeMillans();
					putAIIntegerValue(11, retryTime);
					context.getTaskManager().scheduleAbsolute(this, retryTime);
					return;
				}


				// Picks the live, not-yet-tagged base whose system is nearest, in parsecs, to the
				// chosen player system.
				Fleet nearestBase = null;
				SolarModel nearestSystem = null;
				double nearestSystemDistance = 0.0;

				for (Fleet f : bases) {
					if (f.isDestroyed()) {
						continue;
					}

					// String key 128 marks a base already announced; it is set below to the enemy
					// faction's UID, so each base is announced at most once.
					if (f.getAIStringValue(128) != null) {
						continue;
					}

					SolarModel system = f.getSolarModel();

					if (system != null) {
						double distance =
								GalacticModel.getParsecDistance(system.getVolume(),
										heaviestPlayerSystem.getVolume());

						if (nearestSystem == null || distance < nearestSystemDistance) {
							nearestBase = f;
							nearestSystem = system;
							nearestSystemDistance = distance;
						}
					}
				}

				// When every base is destroyed, tagged or outside a system, the task returns
				// without rescheduling.
				if (nearestBase == null || nearestSystem == null) {
					return;
				}


				// Scans every system whose primary sovereign is an Interior or Federation faction
				// and keeps the one nearest the base's system, so a faction owning several systems
				// is measured by its closest one.
				Faction nearestEnemyFaction = null;
				double nearestEnemyFactionDistance = 0.0;

				for (SolarModel s : context.getGalacticModel().getSolarModelsByUID().values()) {

					Faction primarySovereign = s.getPrimarySovereign();

					if (primarySovereign != null
							&& (primarySovereign.getGroup() == Group.Interior
							|| primarySovereign.getGroup() == Group.Federation)) {

						double distance =
								GalacticModel.getParsecDistance(s.getVolume(),
										nearestSystem.getVolume());

						if (nearestEnemyFaction == null
								|| distance < nearestEnemyFactionDistance) {
							nearestEnemyFaction = primarySovereign;
							nearestEnemyFactionDistance = distance;
						}
					}
				}


				// Without any such enemy no base is tagged, but the task still reschedules below.
				if (nearestEnemyFaction != null) {

					nearestSystem.getVolume().setPlayerScanned(true);
					nearestBase.putAIStringValue(128,
							nearestEnemyFaction.getUID());

					context.getFactionManager().getPlayerFaction().addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
							NewsCategory.Conflict,
							"Marauder Incursions in " + nearestSystem.getName(),
							"Marauders are known to be operating out of " + nearestSystem.getName() + ", conducting raids in nearby systems."
							+ "\n"
							+ "Due to restrictions in the Neutral Zone treaty interior factions are unable to respond except in self-defence."
							+ "\n"
							+ "Vessels should navigate with extreme caution in the vicinity and avoid transiting this system."
							+ "\n",
							nearestSystem,
							true));
				}

				// Key 11 is updated with the new time so recover and buildRateChanged see it.
				long nextTime =
						context.getClock().getTimeInMillans() + getPrivateerBaseDiscoveryTimeMillans();


				putAIIntegerValue(11, nextTime);
				context.getTaskManager().scheduleAbsolute(this, nextTime);
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Advances the post-dissolution conflict stage in key 13 one step per run and posts news for
	 * stages 1 to 6 when the factions they mention exist. It then reschedules itself with a wait
	 * chosen from the new stage, and it keeps rescheduling even after the last stage.
	 */
	private final class ConflictEscalation implements Runnable {

		public ConflictEscalation() {
		}

		@Override
		public void run() {

			ReentrantLock lock = getLock();
			lock.lock();

			try {

				// Before dissolution, the run returns without rescheduling.
				boolean proceed = isNeutralZoneDissolved();

				if (!proceed)
					return;

				// Clamped, so a negative stored value reads as 0.
				int conflictStage =
						Math.max(
								0,
								(int) getAIIntegerValue(13, 0L));


				// Stages 7 and above are never advanced further, but they still reach the
				// rescheduling below with the long wait.
				if (conflictStage < 7) {
					switch (conflictStage) {

					case 4:

						// stage 4 is held until AI value 15 has been set
						if (getAIIntegerValue(15,
								0L) < 1L) {

							// The recheck comes one year later, is not scaled by the build rate,
							// and is stored as key 12 so recover restores the wait.
							long nextDueTime =
									context.getClock().getTimeInMillans() + TimeUtil.MILLANS_PER_YEAR;

							putAIIntegerValue(
									12,
									nextDueTime);
							context.getTaskManager().scheduleAbsolute(this, nextDueTime);
							return;
						}

					// Case 4 falls through into this branch once its hold is lifted, so stage 4
					// advances to 5 like any other stage.
					default:
						++conflictStage;

						putAIIntegerValue(13,
								conflictStage);

						Faction playerFaction = context.getFactionManager().getPlayerFaction();

						final long time = context.getClock().getTimeInMillans();

						// Each news item depends on the new stage; for example, a run that finds
						// stage 1 stores 2 and posts the Empire announcement if an Empire and an
						// Outcast faction both exist.
						switch (conflictStage) {

						case 1:
							int outcasts = 0;

							for (Faction f : context.getFactionManager().getFactions()) {
								if (f.getGroup() == Group.Outcast) {
									++outcasts;
								}
							}

							if (outcasts > 0) {
								playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
										NewsCategory.Cluster,
										"Increased military activity in former neutral zone",
										"The Outcast factions are showing signs of increased military activity and belligerence along their borders.",
										true));
							}
							break;

						case 2:
							Faction empire = null;

							outcasts = 0;

							for (Faction f : context.getFactionManager().getFactions()) {
								switch (f.getGroup()) {

								case Empire:
									empire = f;
									break;

								case Outcast:
									++outcasts;
									break;

								default:
									break;
								}
							}

							// If several Empire factions exist, the last one in iteration order is
							// named.
							if (empire != null && outcasts > 0) {
								playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
										NewsCategory.Cluster,
										(empire.getName() + " appear to be gearing up for war"),
										"In an official announcement "
										+ empire.getFullName(false)
										+ " stated that they can no longer tolerate the unchecked expansion of their former enemies the Outcasts.",
										true));
							}
							break;

						case 3:
							int interior = 0;

							for (Faction f : context.getFactionManager().getFactions()) {
								if (f.getGroup() == Group.Interior) {
									++interior;
								}
							}

							if (interior > 0) {
								playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
										NewsCategory.Cluster,
										"Border disputes escalate in former neutral zone",
										"Governments of formerly passive interior factions are under increasing pressure to deal with aggressive neighbours probing their borders.",
										true));
							}
							break;

						case 4:

							empire = null;

							for (Faction f : context.getFactionManager().getFactions()) {
								if (f.getGroup() == Group.Empire) {
									empire =
											f;
								}
							}

							if (empire != null) {
								playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
										NewsCategory.Cluster,
										(empire.getName()
												+ " delivers warning to neighbours"),
										"In a strongly worded statement "
												+ empire.getFullName(false)
												+ " warned that smuggling, espionage and state-sponsored terrorism within or close to their borders is akin to an act of war.",
										true));
							}
							break;

						case 5:

							interior = 0;

							for (Faction f : context.getFactionManager().getFactions()) {

								switch (f.getGroup()) {

								case Interior:
									++interior;
									break;

								default:
									break;
								}
							}

							if (interior > 0) {

								playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
										NewsCategory.Cluster,
										"Disintegration of The Convocation of Major Factions",
										"After the explusion of The Second Colonial Empire, The Convocation of Major Factions has disintegrated; increased conflict is to be expected.",
										true));

							}

							break;

						case 6:

							Faction federation = null;

							empire = null;

							int interiorFactions = 0;

							for (Faction f : context.getFactionManager().getFactions()) {

								switch (f.getGroup()) {

								case Federation:
									federation = f;
									break;

								case Empire:
									empire = f;
									break;

								case Interior:
									++interiorFactions;
									break;

								default:
									break;
								}
							}

							// The League news needs a Federation, an Empire and at least one
							// Interior faction.
							if (null != federation
									&& null != empire
									&& interiorFactions > 0) {

								playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
										NewsCategory.Cluster,
										"League of Free Systems isolationism comes to an end",
										"The League of Free Systems longstanding reluctance to become involved in the wars of the interior appears to be coming to an end.",
										true));
							}

							break;

						default:
							break;
						}
						break;
					}
				}

				// The wait uses the stage just reached, so reaching 5 gives the very long wait and
				// reaching 3 the long one; the held stage-4 case returned earlier with its own
				// one-year recheck.
				long nextTime =
						context.getClock().getTimeInMillans()
							+ getConflictEscalationTimeMillans(conflictStage);

				putAIIntegerValue(12, nextTime);
				context.getTaskManager().scheduleAbsolute(this, nextTime);

			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Brings in the player's scattered fleet remnants one at a time. It builds a damaged, stocked
	 * player fleet in a random starter system the player does not occupy, sends a mayday message,
	 * decrements key 6 and reschedules while any remain.
	 */
	private final class FleetRemnantArrival implements Runnable {

		private boolean canceled = false;

		public FleetRemnantArrival() {
		}

		public void cancel() {
			canceled = true;
		}

		@Override
		public void run() {

			if (canceled)
				return;

			// Defaults to 1, as in recover's check, so an absent count still yields one arrival.
			long remainingRemnants =
					getAIIntegerValue(6, 1L);

			if (remainingRemnants > 0L) {

				final Faction playerFaction =
						context.getFactionManager().getPlayerFaction();

				final long time = context.getClock().getTimeInMillans();


				List<SolarModel> candidateModels =
						new LinkedList<SolarModel>(context.getGalacticModel().getSolarModelsByUID().values());


				// only starter systems the player does not occupy are kept
				for (Iterator<SolarModel> i = candidateModels.iterator(); i.hasNext();) {

					SolarModel m = i.next();

					if (!m.isStarterSystem()
							|| m.getOccupyingFactions().contains(context.getFactionManager().getPlayerFaction())) {
						i.remove();
					}
				}

				// Shuffling makes the chosen system random among the remaining candidates.
				Collections.shuffle(candidateModels);

				Iterator<SolarModel> i = candidateModels.iterator();

				Fleet fleetRemnant = null;
				SolarModel remnantModel = null;
				List<FleetMember> remnantMembers =
						HumanGroupStaticData.generateFleetRemnant(context);

				// If no remnant members are generated or no candidate system is left, no fleet is
				// built and the count is neither decremented nor rescheduled, so the arrival chain
				// ends here.
				if (remnantMembers.size() > 0 && i.hasNext()) {

					remnantModel = i.next();


					// Sorts by volume, largest first, so the next line picks the biggest member to
					// supply the fleet's name and designation.
					Collections.sort(remnantMembers,
							new Comparator<FleetMember>() {

								@Override
								public int compare(FleetMember member1,
										FleetMember member2) {

									return Long.compare(member2.getVolume(),
												member1.getVolume());
								}
					});



					FleetMember flgn = remnantMembers.iterator().next();

					fleetRemnant =
						new Fleet(
							new FleetDescriptor(
									context.getUIDManager().obtainFleetUID(),
									flgn.getName()));

					fleetRemnant.init(context);

					for (FleetMember m : remnantMembers) {
						m.init(context);
						m.setFleet(fleetRemnant);
						m.recover();
					}

					fleetRemnant.setDesignation(flgn.getDesignation());

					fleetRemnant.setFaction(playerFaction);


					// Both population arrays have 256 slots, and only slot 30 is seeded.
					long[] inhabitants = new long[256];
					long[] inhabitantShadows = new long[256];

					long totalAccomm = fleetRemnant.getTotalAccommodation();

					if (totalAccomm > 0L) {


						// One tenth of total accommodation by integer division: 5000 accommodation
						// seeds 500 in both arrays. A fleet with no accommodation keeps all-zero
						// arrays.
						inhabitants[30] = totalAccomm / 10L;
						inhabitantShadows[30] = totalAccomm / 10L;


						// grow the seeded population before the fleet arrives
						for (int breeds = 0; breeds < 2000; ++breeds) {
							Fleet.breedInhabitants(inhabitants,
									inhabitantShadows,
									totalAccomm,
									Long.MAX_VALUE,
									Long.MAX_VALUE,
									true);
						}
					}

					fleetRemnant.setInhabitants(inhabitants, inhabitantShadows);

					long f = fleetRemnant.getFreightStore().getCapacity();

					// Replenishments are 600 times the fleet's total accommodation, and spares 600
					// times its total maintenance.
					fleetRemnant.setReplenishments(600L * fleetRemnant.getTotalAccommodation());
					fleetRemnant.setSpares(600L * fleetRemnant.getTotalMaintenance());

					fleetRemnant.setFreightStoreLimitID("Seed");

					// Products, supplies and munitions are each filled to the store's available
					// capacity for that type; other freight classes stay empty.
					for (FreightType type : FreightType.values()) {
						switch (type.getFreightClass()) {
						case PRODUCTS:
							fleetRemnant.getFreightStore().addUpdate(new FreightItem(type, fleetRemnant.getFreightStore().getAvailableCapacity(type)));
							break;
						case SUPPLIES:
							fleetRemnant.getFreightStore().addUpdate(new FreightItem(type, fleetRemnant.getFreightStore().getAvailableCapacity(type)));
							break;
						case MUNITIONS:
							fleetRemnant.getFreightStore().addUpdate(new FreightItem(type, fleetRemnant.getFreightStore().getAvailableCapacity(type)));
							break;
						default:
							break;
						}
					}


					remnantModel.addSolarObject(fleetRemnant);

					// When the system has a primary body, the fleet orbits it with that body's own
					// period and radius; otherwise no orbit is set.
					Orbitable primary = remnantModel.getPrimaryOrbitable();
					if (primary != null) {

						OrbitalConfiguration primaryOrbitalConfiguration = primary.getOrbitalConfiguration();

						long orbitalPeriod = primaryOrbitalConfiguration.getOrbitalPeriod();
						double semiMajorAxis = primaryOrbitalConfiguration.getOrbitalRadius();


						fleetRemnant.setOrbitingConfiguration(new RelativeOrbitingConfiguration(primary,
								0L,
								orbitalPeriod,
								semiMajorAxis,
								0.0));
					}
				}

				if (fleetRemnant != null) {

					String text = null;

					// A stored count of exactly 1 marks the last arrival and uses the fixed
					// closing line; any other count uses a random suffix.
					switch ((int) remainingRemnants) {

					case 1:
						text =
								"We are the last remnants of the 7th fleet. Please save our souls.";
						break;

					default:
						text =
								randomRemnantSuffices[context.getRandomizer().nextInt(randomRemnantSuffices.length)];
						break;
					}

					playerFaction.addMessage(new Message(context.getClock().getTimeInMillans(),
							playerFaction,
							fleetRemnant.getName()
									+ " Mayday",
							"Mayday Mayday Mayday! This is "
									+ fleetRemnant.getName()
									+ ". Our position is "
									+ remnantModel.getName()
									+ ".\n\n"
									+ "We are heavily damaged and require immediate assistance\n\n"
									+ text,
							fleetRemnant,
							remnantModel,
							true));


					// Each member takes 10 to 24 percent of its volume as damage, split into 50
					// hits of at least 1 each. For example, volume 1000 at 20 percent gives 200,
					// or 50 hits of 4; volume 100 at 10 percent gives 10, whose 0.2 per hit rounds
					// to 0 and is raised to 1, so 50 in total.
					for (FleetMember f : remnantMembers) {

						long timeUnderFire = 10 + context.getRandomizer().nextInt(15);
						long damageVolume = (long) ((double) f.getVolume() * timeUnderFire / 100.0);

						for (int hits = 0; hits < 50; ++hits) {
							f.receiveDamage(Math.max(1L, (long) ((double) damageVolume / 50.0)));
						}
					}

					// The count is stored even when it reaches 0, which stops later arrivals; a
					// new time is stored in key 5 only while more remain.
					--remainingRemnants;

					putAIIntegerValue(6, remainingRemnants);

					if (remainingRemnants > 0L) {
						long nextTime =
								context.getClock().getTimeInMillans()
									+ getFleetRemnantTimeMillans();

						putAIIntegerValue(5, nextTime);
						context.getTaskManager().scheduleAbsolute(this, nextTime);
					}
				}

			}
		}
	}

	/**
	 * Pairs a faction with its home system so alliance formation can order candidates by the home
	 * system's base name.
	 */
	private class FactionBase implements Comparable<FactionBase> {

		private final Faction faction;

		private final SolarModel primaryHome;

		public FactionBase(Faction faction, SolarModel primaryHome) {
			this.faction = faction;
			this.primaryHome = primaryHome;
		}

		/**
		 * Equality is by identity only; sorting relies on compareTo, not on this.
		 */
		@Override
		public boolean equals(Object obj) {
			return obj == this;
		}

		@Override
		public int compareTo(FactionBase o) {
			return primaryHome.getBaseName().compareTo(o.primaryHome.getBaseName());
		}

	}

	/**
	 * Forms an alliance from a contiguous run of unallied Roamer factions ordered by home name,
	 * then reschedules itself. With fewer than two candidates it does nothing and stops, leaving
	 * key 10 with its last time.
	 */
	private final class RoamerAllianceFormation implements Runnable {

		public RoamerAllianceFormation() {
		}

		@Override
		public void run() {

			ReentrantLock lock = getLock();
			lock.lock();

			try {

				List<FactionBase> bases = new ArrayList<FactionBase>();

				for (Faction f : context.getFactionManager().getFactions()) {
					// Only unallied Roamers with a Roamer controller and a known home are
					// candidates.
					if (f.getGroup() == Group.Roamer && f.getAlliance() == null) {

						final FactionController fc = f.getFactionController();

						if (fc != null && fc instanceof RoamerClassicFactionController) {

							final SolarModel home = ((RoamerClassicFactionController) fc).getHome();

							if (home != null) {
								bases.add(new FactionBase(f, home));
							}
						}
					}
				}

				if (bases.size() > 1) {
					Collections.sort(bases);

					final Random r = context.getRandomizer();

					// The target size is 3 to 8, and the actual size is capped at the candidate
					// count.
					int allyCount = 3 + r.nextInt(6);
					int minAlly = Math.min(bases.size(), allyCount);


					int idx = 0;

					// The run's start is drawn from 0 to the candidate count minus the alliance
					// size minus one. With 10 candidates and a size of 5, idx is 0 to 4, and
					// candidates idx through idx+4 join. When every candidate joins, idx stays 0.
					if (minAlly < bases.size()) {
						idx = Math.max(0, r.nextInt(bases.size() - minAlly));
					}

					Faction notify = null;

					Faction playerFaction = context.getFactionManager().getPlayerFaction();
					Alliance alliance =
							context.getAllianceManager().createNewAlliance();

					for (int i = 0; i < minAlly; ++i) {

						Faction f = bases.get(i + idx).faction;
						f.joinAlliance(alliance);

						// News is posted only if the player has seen at least one new member.
						if (playerFaction.hasSeen(f)) {
							notify = f;
						}
					}


					if (notify != null) {
						playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
								NewsCategory.Cluster,
								"New Alliance \"" + alliance.getName() + "\" Formed",
								"A new alliance \"" + alliance.getName() + "\" has been formed.",
								false));
					}

					long nextTime =
							context.getClock().getTimeInMillans()
								+ getRoamerAllianceNegotiationTimeMillans();

					putAIIntegerValue(10,
							nextTime);

					context.getTaskManager().scheduleAbsolute(this, nextTime);
				}
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Works like roamer formation, but its candidates are unallied Interior factions with a
	 * primary base, preferably grouped by government. Any war between a joining faction and
	 * members already in the alliance is cancelled before it joins.
	 */
	private final class InteriorAllianceFormation implements Runnable {

		public InteriorAllianceFormation() {
		}

		@Override
		public void run() {

			ReentrantLock lock = getLock();
			lock.lock();

			try {

				List<FactionBase> a = new ArrayList<FactionBase>();

				List<FactionBase> republics = new ArrayList<FactionBase>();

				List<FactionBase> aristocracies = new ArrayList<FactionBase>();

				List<FactionBase> communists = new ArrayList<FactionBase>();

				for (Faction f : context.getFactionManager().getFactions()) {

					if (f.getGroup() == Group.Interior && f.getAlliance() == null) {

						final FactionController fc = f.getFactionController();

						if (fc != null
								&& fc instanceof InteriorClassicFactionController) {

							final SolarModel home = ((InteriorClassicFactionController) fc).getPrimaryBase();

							if (home != null) {

								FactionBase base = new FactionBase(f, home);

								a.add(base);

								// Republic and Meritocracy, Aristocracy, and Communist and
								// Socialist form three pools; factions with other governments
								// appear only in the full list.
								switch (f.getGovernment()) {
								case Republic:
								case Meritocracy:
									republics.add(base);
									break;

								case Aristocracy:
									aristocracies.add(base);
									break;

								case Communist:
								case Socialist:
									communists.add(base);
									break;

								default:
									break;
								}
							}
						}
					}
				}

				List<FactionBase> bases;

				// The first pool with at least two members wins, checked in the order republics,
				// aristocracies, communists; otherwise all candidates are used.
				if (republics.size() > 1) {
					bases = republics;
				} else if (aristocracies.size() > 1) {
					bases = aristocracies;
				} else if (communists.size() > 1) {
					bases = communists;
				} else {
					bases = a;
				}


				if (bases.size() > 1) {

					Collections.sort(bases);

					final Random r = context.getRandomizer();

					// Alliances formed here hold 2 or 3 factions.
					int allyCount = 2 + r.nextInt(2);
					int minAlly = Math.min(bases.size(), allyCount);


					int idx = 0;

					if (minAlly < bases.size()) {
						idx = Math.max(0, r.nextInt(bases.size() - minAlly));
					}

					Faction notify = null;

					Faction playerFaction = context.getFactionManager().getPlayerFaction();

					Alliance alliance =
							context.getAllianceManager().createNewAlliance();

					for (int i = 0; i < minAlly; ++i) {

						Faction f = bases.get(i + idx).faction;


						// This check runs before joining, so the first member sees an empty
						// alliance and each later one cancels its war treaty with any earlier
						// member it is hostile towards.
						for (Faction f1 : alliance.getMembers()) {

							if (f.isHostileTowards(f1)) {
								context.getFactionManager().cancelTreaty(f,
										f1,
										TreatyType.War);
							}
						}

						f.joinAlliance(alliance);

						if (playerFaction.hasSeen(f)) {
							notify = f;
						}
					}


					if (notify != null) {
						playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(),
								NewsCategory.Cluster,
								"New Alliance \"" + alliance.getName() + "\" Formed",
								"A new alliance \"" + alliance.getName() + "\" has been formed.",
								false));
					}

					long nextTime =
							context.getClock().getTimeInMillans()
								+ getInteriorAllianceNegotiationTimeMillans();

					putAIIntegerValue(14,
							nextTime);

					context.getTaskManager().scheduleAbsolute(this, nextTime);
				}
			} finally {
				lock.unlock();
			}
		}
	}

	/**
	 * Moves a build rate half of the way back towards 1: rate 1 gives 1, rate 3 gives 2, and rate
	 * 0.5 gives 0.75.
	 */
	private static final double timeShiftFactor(double rate) {
		return (1.0 + (rate - 1.0) * 0.5);
	}

	/**
	 * Rescales the remaining time of the four cancellable timers to the new build rate; the
	 * conflict escalation and alliance timers keep their times.
	 */
	@Override
	public void buildRateChanged(SettingsManager source,
			double oldRate, double newRate) {

		final double oldBasis = timeShiftFactor(oldRate);
		final double newBasis = timeShiftFactor(newRate);

		// Example: going from rate 1 to rate 3 gives a scale of 1/2, so an event 100 units away
		// moves to 50 units away.
		double scale = oldBasis / newBasis;

		final long now = context.getClock().getTimeInMillans();

		// Each timer is rescaled only if its key is stored; the old instance is cancelled rather
		// than removed, and a new one is scheduled at the scaled time.
		if (getAIIntegerValue(6, 1L) > 0L) {

			Long fleetRemnantTime =
					getAIIntegerValue(5);

			if (fleetRemnantTime != null) {
				if (fleetRemnantArrival != null) {
					fleetRemnantArrival.cancel();
				}

				// A due time already past has negative remaining time, which scales to another
				// past time.
				long newTime = now + (long) ((fleetRemnantTime - now) * scale);

				fleetRemnantArrival = new FleetRemnantArrival();
				putAIIntegerValue(5, newTime);
				context.getTaskManager().scheduleAbsolute(fleetRemnantArrival, newTime);
			}
		}

		// Pre-dissolution timers are rescaled only while the zone stands.
		if (!isNeutralZoneDissolved()) {

			Long nextDueTime =
					getAIIntegerValue(4);

			if (nextDueTime != null) {
				if (neutralZoneDissolution != null) {
					neutralZoneDissolution.cancel();
				}

				long newTime = now + (long) ((nextDueTime - now) * scale);

				neutralZoneDissolution = new NeutralZoneDissolution();
				putAIIntegerValue(4, newTime);
				context.getTaskManager().scheduleAbsolute(neutralZoneDissolution, newTime);
			}

			nextDueTime =
					getAIIntegerValue(2);

			if (nextDueTime != null) {
				if (playerContainmentTick != null) {
					playerContainmentTick.cancel();
				}

				long newTime = now + (long) ((nextDueTime - now) * scale);

				playerContainmentTick = new PlayerContainmentTick();
				putAIIntegerValue(2, newTime);
				context.getTaskManager().scheduleAbsolute(playerContainmentTick, newTime);
			}

			nextDueTime = getAIIntegerValue(11);

			if (nextDueTime != null) {
				if (privateerBaseDiscovery != null) {
					privateerBaseDiscovery.cancel();
				}

				long newTime = now + (long) ((nextDueTime - now) * scale);

				privateerBaseDiscovery = new PrivateerBaseDiscovery();
				putAIIntegerValue(11, newTime);
				context.getTaskManager().scheduleAbsolute(privateerBaseDiscovery, newTime);
			}
		}
	}

	/**
	 * Flag changes do not affect this storyline.
	 */
	@Override
	public void flagsChanged(SettingsManager source, int oldFlags, int newFlags) {
	}
}
