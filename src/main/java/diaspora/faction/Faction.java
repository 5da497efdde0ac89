/*
 * Holds the whole state of one faction in the game: its treasury, its relations with other
 * factions, fleets, agents, hull designs, occupied systems, demands, messages, news, alerts,
 * pending legislation and an AI value store keyed by integer. Each change is reported to
 * registered listeners. Nearly every mutator and multi-step reader takes the single global lock
 * from BigLock, so faction state, fleet walks and listener callbacks all run under one lock shared
 * with the rest of the game. A faction is constructed, then init hands it the game context, builds
 * its toolbar actions and wires clock and game-state listeners. Then recover turns saved uids into
 * live objects, recomputes threat and schedules the recurring relation tick. Daily work runs
 * through DailyTicker, which calls the faction controller and then applies a
 * DailyFactionFleetAction to every fleet; player, abandoned and other AI factions each get their
 * own action, and only the player faction drives alert sounds and the message window.
 */
package diaspora.faction;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.agent.Agent;
import diaspora.alliance.Alliance;
import diaspora.command.ToolAction;
import diaspora.faction.diplomacy.DefaultFactionRelation;
import diaspora.faction.diplomacy.FactionDiplomacyViewPanel;
import diaspora.faction.diplomacy.FactionDiplomaticRelationsViewPanel;
import diaspora.faction.diplomacy.FactionDiplomaticTreatiesViewPanel;
import diaspora.faction.diplomacy.FactionGovernmentViewPanel;
import diaspora.faction.diplomacy.FactionRelatedNewsViewPanel;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.RelationSummary;
import diaspora.faction.diplomacy.SelfFactionRelation;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.faction.diplomacy.correspondence.FactionMessageViewPanel;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.correspondence.RecoveredMessage;
import diaspora.faction.diplomacy.demand.ContainmentFactionDemandModel;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.demand.FactionDemandType;
import diaspora.faction.diplomacy.demand.FactionDemandViewPanel;
import diaspora.faction.diplomacy.demand.RecoveredFactionDemand;
import diaspora.faction.diplomacy.demand.TributeFactionDemandModel;
import diaspora.faction.diplomacy.news.FactionNewsViewPanel;
import diaspora.faction.diplomacy.news.NewsCategory;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.faction.diplomacy.news.RecoveredNewsItem;
import diaspora.faction.variable.definition.FactionVariableDefinitionSet;
import diaspora.faction.variable.global.FactionGlobalVariableSet;
import diaspora.faction.variable.system.FactionSystemVariableSet;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.freight.LiveResourceFreightSubType;
import diaspora.game.GameFactory;
import diaspora.game.GameState;
import diaspora.game.GameStateListener;
import diaspora.game.RecoveryYellowPages;
import diaspora.info.InfoFrame;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.factory.Factory;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.DefaultSkillModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.sound.DiasporaAudioClip;
import diaspora.sound.DiasporaAudioPlaybackParameters;
import diaspora.species.InhabitantLimits;
import diaspora.species.Species;
import diaspora.species.SpeciesType;
import diaspora.storyline.Storyline;
import diaspora.storyline.StorylineAIContextViewPanel;
import diaspora.swing.AbstractHistoryItem;
import diaspora.time.ClockRateListener;
import diaspora.util.StatisticsUtil;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

import variable.VariableStore;

/**
 * Equality, hashing and ordering all rest on the uid, so a faction can key the TreeMap and TreeSet
 * collections used here and elsewhere. As a FactionManagerListener it acts only on
 * factionDestroyed; the other two callbacks are empty.
 */
public class Faction implements Comparable<Faction>, FactionManagerListener {
	/**
	 * Fixed balance for non-player factions. The constructor assigns it, and setDrams replaces any
	 * requested amount with it, so an AI balance stays at this value whatever is added or
	 * subtracted.
	 */
	private static final BigInteger AI_DRAMS = BigInteger.valueOf(100_000_000_000L);

	private final String uid;
	private final long seed;
	private String name;
	private final Group group;
	private Species dominantSpecies;
	private Government government;
	private final FactionColours factionColours;
	private final boolean playerFaction;
	private final FactionVariableDefinitionSet variableDefinitions;
	private final FactionGlobalVariableSet globalVariables;
	private final FactionSystemVariableSet systemVariables;
	private final FactionGovernmentMetrics governmentMetrics;
	/**
	 * Proposed policies in the order they were added, seeded from the constructor argument. After
	 * each change, listeners receive a full copy of this list rather than a delta.
	 */
	private final List<PendingLegislation> pendingLegislation = new LinkedList<>();

	/**
	 * Starts at zero; a player faction keeps it as its constructor leaves it, while a non-player
	 * faction is set to AI_DRAMS there. getDrams reads it without taking the lock.
	 */
	private BigInteger drams = BigInteger.ZERO;
	/**
	 * Saved relations keyed by the other faction's uid, waiting to be matched to live factions.
	 * recover copies each match into relations, and getRelationTo takes out any leftover entry by
	 * uid the first time that faction is asked about.
	 */
	private Map<String, FactionRelation> recoveredRelations = new TreeMap<>();
	/**
	 * Live relation per other faction. getRelationTo creates entries lazily and factionDestroyed
	 * drops them; as a TreeMap it iterates in Faction.compareTo order, which is uid order.
	 */
	private Map<Faction, FactionRelation> relations = new TreeMap<>();
	/**
	 * Keyed by fleet uid. Putting a fleet whose uid is already present replaces the entry, and
	 * addFleet then sends no notification.
	 */
	private Map<String, Fleet> fleets = new TreeMap<>();
	private Set<Agent> agents = new TreeSet<>();
	private Set<MobileHullDesign> shipDesigns = new TreeSet<>();
	private Set<StaticHullDesign> structureDesigns = new TreeSet<>();
	private Map<String, FreightStoreLimits> freightStoreLimits = new TreeMap<>();
	private Map<String, PlayerRouteConstraint> routeConstraints = new TreeMap<>();
	private Map<String, InhabitantLimits> inhabitantLimits = new TreeMap<>();

	/**
	 * The recovered* lists below hold loaded data until recover turns each entry into a live
	 * object; entries whose recover call yields null are skipped.
	 */
	private final List<RecoveredFactionDemand> recoveredDemands = new LinkedList<>();
	/**
	 * Every demand, grouped by demand.getFaction(). getDemandsList flattens this map, and
	 * removeDemand takes entries out of the matching list.
	 */
	private final Map<Faction, List<FactionDemand>> demands = new TreeMap<>();
	/**
	 * Second index over the Tribute demands in demands: at most one per faction per freight type,
	 * because a later tribute of the same type overwrites the earlier one here.
	 */
	private final Map<Faction, Map<FreightType, FactionDemand>> tributeDemands = new TreeMap<>();
	private final List<FactionAlert> alerts = new LinkedList<>();
	/**
	 * Containment demands only; checkContainmentDemands compares each demand's limit against the
	 * occupied system count.
	 */
	private final List<FactionDemand> containmentDemands = new LinkedList<>();
	private final List<RecoveredMessage> recoveredMessages = new LinkedList<>();
	private final List<Message> messages = new LinkedList<>();
	private final List<RecoveredNewsItem> recoveredNews = new LinkedList<>();
	/**
	 * Declared as LinkedList so recover can call getLast to show the newest item in the galaxy
	 * frame.
	 */
	private final LinkedList<NewsItem> news = new LinkedList<>();
	private Map<String, MobileHullDesign> shipDesignsByUID = new TreeMap<>();
	/**
	 * The two ByUID maps mirror shipDesigns and structureDesigns for lookup by uid; the add and
	 * remove methods keep each pair in step.
	 */
	private Map<String, StaticHullDesign> structureDesignsByUID = new TreeMap<>();

	/**
	 * Copy-on-write lists let a notification loop keep going while listeners are added or removed
	 * during the callbacks.
	 */
	private final List<FactionListener> listeners = new CopyOnWriteArrayList<>();
	private final List<FactionAlertListener> alertListeners = new CopyOnWriteArrayList<>();
	private final List<FactionBottleneckListener> bottleneckListeners = new CopyOnWriteArrayList<>();
	private DiasporaContext context;
	private ToolAction propertiesAction;
	private ToolAction messagesAction;
	private ToolAction alertsAction;
	private FactionController factionController;
	private VariableStore variableStore = new VariableStore();

	/**
	 * Saved fleet uid to solar model uid; recover resolves each pair through
	 * addFleetSystemSighting.
	 */
	private final Map<String, String> recoveredFleetSystemSightings = new TreeMap<>();
	/**
	 * fleetSystemSightings and systemFleetSightings are two views of one relation, where a fleet
	 * was last sighted. Every sighting method updates both, and a system with no fleets left is
	 * removed from the second map.
	 */
	private final Map<Fleet, SolarModel> fleetSystemSightings = new TreeMap<>();
	private final Map<SolarModel, Set<Fleet>> systemFleetSightings = new TreeMap<>();
	private final Set<SolarModel> occupiedSystems = new TreeSet<>();
	/**
	 * Factories reported as bottlenecked; add and remove notify bottleneck listeners only when the
	 * set actually changes.
	 */
	private final Set<Factory> bottleneckedFactories = new HashSet<>();
	/**
	 * Percentage-style threshold handed to fleets. recover reloads it from AI integer key 59 with
	 * the same default of 75, and updateBottleneckThreshold writes it back there.
	 */
	private int bottleneckThreshold = 75;
	/**
	 * The warning sound, added to its clip's player while an unpacified warning exists and the
	 * clock runs. SOUND_INFO is added when fresh info alerts were just pacified.
	 */
	private static final DiasporaAudioPlaybackParameters SOUND_ALERT =
			new DiasporaAudioPlaybackParameters("GQ09.wav", 1, 0);
	private static final DiasporaAudioPlaybackParameters SOUND_INFO =
			new DiasporaAudioPlaybackParameters("GQ02.wav", 1, 1);
	/**
	 * Real-time delay before an auto-pacify task quiets a raised or escalated alert.
	 */
	private static final int ALERT_TIME_MS = 6000;
	/**
	 * True while an unpacified warning has already slowed the clock to rate 1. This keeps later
	 * recomputations in the same warning spell from resetting the rate again; it is cleared once
	 * no warning remains.
	 */
	private boolean alerting = false;
	/**
	 * Last pause state seen by the clock-rate listener. The listener uses it to react only to
	 * pause and unpause, not to other rate changes.
	 */
	private boolean clockPaused = false;
	private final FactionKnowledge factionKnowledge;

	private DiplomacyInfoGenerator diplomacyInfoGenerator;
	private InfoGenerator factionInfoGenerator;
	private InfoGenerator factionMessageInfoGenerator;
	private Alliance alliance;
	private DailyFactionFleetAction dailyFleetAction;
	private final FactionIdentifier factionIdentifier;
	private double threat;
	private double discoveredThreat;
	private boolean autoPacifyAlert = true;
	private boolean destroyed = false;

	/**
	 * Shared relation returned by getRelationTo when a faction asks about itself; init binds it to
	 * this faction in both roles.
	 */
	private final SelfFactionRelation RELATION_SELF = new SelfFactionRelation();
	/**
	 * The info and message frames are kept so a second request brings the open window forward
	 * instead of opening another.
	 */
	private InfoFrame lastInfoFrame;
	private InfoFrame lastMessageFrame;

	/**
	 * Player factions get the player fleet action and no controller. Every other faction receives
	 * AI_DRAMS, a controller obtained from the storyline and that controller's ship designs, and
	 * Abandoned-group factions get a fleet action that does nothing. The storyline argument is
	 * used only on the non-player path.
	 */
	public Faction(Storyline storyline, String uid, long seed, String name, Group group,
			Species dominantSpecies, Government government, FactionColours factionColours,
			boolean playerFaction, FactionKnowledge factionKnowledge,
			FactionVariableDefinitionSet variableDefinitions,
			FactionGlobalVariableSet globalVariables,
			FactionSystemVariableSet systemVariables,
			FactionGovernmentMetrics governmentMetrics,
			Collection<PendingLegislation> initialLegislation) {

		this.uid = uid;
		this.seed = seed;
		this.name = name;
		this.group = group;
		this.dominantSpecies = dominantSpecies;
		this.government = government;
		this.factionColours = factionColours;
		this.playerFaction = playerFaction;
		this.factionKnowledge = factionKnowledge;
		this.variableDefinitions = variableDefinitions;
		this.globalVariables = globalVariables;
		this.systemVariables = systemVariables;
		this.governmentMetrics = governmentMetrics;
		this.factionIdentifier = new FactionIdentifier(this);
		this.pendingLegislation.addAll(initialLegislation);

		if (playerFaction) {
			dailyFleetAction = new PlayerDailyFactionFleetAction(this);
		} else {
			drams = AI_DRAMS;
			factionController = storyline.getFactionController(this);

			if (group == Group.Abandoned) {
				dailyFleetAction = new AbandonedDailyFactionFleetAction();
			} else {
				dailyFleetAction = new AIDailyFactionFleetAction(this, factionController);
			}

			// Has to follow the factionKnowledge assignment above, because setShipDesigns hands
			// that knowledge to every design.
			setShipDesigns(factionController.getShipDesigns());
		}
	}

	public int getGovernmentMetric(GovernmentMetric metric) {
		return governmentMetrics.get(metric);
	}

	public void setGovernmentMetric(GovernmentMetric metric, int value) {
		governmentMetrics.set(metric, value);
	}

	public void incrementGovernmentMetric(GovernmentMetric metric, int amount) {
		governmentMetrics.inc(metric, amount);
	}

	public FactionGovernmentMetrics getGovernmentMetrics() {
		return governmentMetrics;
	}

	public FactionColours getFactionColours() {
		return factionColours;
	}

	/**
	 * For non-player factions the argument is discarded and AI_DRAMS stored, yet listeners are
	 * still called with the stored value. The lock is reentrant, so incDrams can call this while
	 * already holding it.
	 */
	public void setDrams(BigInteger drams) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (!isPlayerFaction()) {
				drams = AI_DRAMS;
			}

			this.drams = drams;

			for (FactionListener listener : listeners) {
				listener.factionDramsUpdated(this, drams);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Adds the signed amount to the balance, then records its absolute value as turnover with the
	 * trading partner on the controller. A receipt of +500 and a payment of -500 therefore both
	 * add 500 to turnover. Turnover is skipped when there is no controller or no partner.
	 */
	public void incTradingDrams(BigInteger amount, Faction faction) {
		incDrams(amount);

		if ((factionController != null) && (faction != null)) {
			factionController.incTurnover(faction, amount.abs());
		}
	}

	/**
	 * Records aid only on the controller; the balance is left untouched here.
	 */
	public void incForeignAid(BigInteger amount, Faction faction) {
		if ((factionController != null) && (faction != null)) {
			factionController.incForeignAid(faction, amount.abs());
		}
	}

	public void incDrams(long drams) {
		incDrams(BigInteger.valueOf(drams));
	}

	/**
	 * The read of this.drams and the write through setDrams happen under one lock hold, so two
	 * concurrent increments cannot both start from the same old balance.
	 */
	public void incDrams(BigInteger drams) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			setDrams(this.drams.add(drams));
		} finally {
			lock.unlock();
		}
	}

	public BigInteger getDrams() {
		return drams;
	}

	public double getThreat() {
		return threat;
	}

	public double getDiscoveredThreat() {
		return discoveredThreat;
	}

	/**
	 * With an alliance, the whole alliance's threat stands in for this faction's own figure.
	 */
	public double getAlliedThreat() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			Alliance alliance = getAlliance();

			if (alliance != null) {
				return alliance.getThreat();
			}

			return getThreat();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sums the current threat of every faction this one is hostile to. Only relations already
	 * created by getRelationTo or recover are counted, so a faction never looked up adds nothing.
	 */
	public double getHostileThreat() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			double threat = 0.0;

			for (FactionRelation relation : relations.values()) {
				if (relation.isHostile()) {
					threat += relation.getTarget().getThreat();
				}
			}

			return threat;
		} finally {
			lock.unlock();
		}
	}

	public double getAlliedHostileThreat() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			Alliance alliance = getAlliance();

			if (alliance != null) {
				return alliance.getHostileThreat();
			}

			return getHostileThreat();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The four recovered setters append to what is already held rather than replacing it.
	 */
	public void setRecoveredFactionDemands(List<RecoveredFactionDemand> recoveredFactionDemands) {
		recoveredDemands.addAll(recoveredFactionDemands);
	}

	public void setRecoveredCorrespondence(List<RecoveredMessage> recoveredMessages) {
		this.recoveredMessages.addAll(recoveredMessages);
	}

	public void setRecoveredFleetSystemSightings(Map<String, String> fleetSystemSightings) {
		recoveredFleetSystemSightings.putAll(fleetSystemSightings);
	}

	public void setRecoveredNews(List<RecoveredNewsItem> recoveredNews) {
		this.recoveredNews.addAll(recoveredNews);
	}

	/**
	 * Returns the live map, so callers see later sightings and must not modify it.
	 */
	public Map<Fleet, SolarModel> getFleetSystemSightings() {
		return fleetSystemSightings;
	}

	/**
	 * Returns null, not an empty set, when no fleet is currently sighted in the system; a non-null
	 * result is the live set.
	 */
	public Set<Fleet> getFleetSightings(SolarModel solarModel) {
		return systemFleetSightings.get(solarModel);
	}

	/**
	 * Clears any earlier sighting first, so a fleet is listed under at most one system. For
	 * example, a fleet seen in system A and then in system B ends up only in B's set, and A's set
	 * is dropped from the map if that leaves it empty.
	 */
	public void addFleetSystemSighting(Fleet fleet, SolarModel solarModel) {
		removeFleetSighting(fleet);
		fleetSystemSightings.put(fleet, solarModel);

		Set<Fleet> sightings = systemFleetSightings.get(solarModel);

		if (sightings == null) {
			sightings = new TreeSet<>();
			systemFleetSightings.put(solarModel, sightings);
		}

		sightings.add(fleet);
	}

	public void removeFleetSystemSighting(Fleet fleet, SolarModel solarModel) {
		// The two-argument remove drops the fleet entry only if it still points at this system.
		// The fleet is then taken out of this system's set either way.
		fleetSystemSightings.remove(fleet, solarModel);

		Set<Fleet> sightings = systemFleetSightings.get(solarModel);

		if (sightings != null) {
			sightings.remove(fleet);

			if (sightings.size() == 0) {
				systemFleetSightings.remove(solarModel);
			}
		}
	}

	/**
	 * Drops a whole system and every fleet sighted in it from both maps.
	 */
	public void removeSystemSighting(SolarModel solarModel) {
		Set<Fleet> sightings = systemFleetSightings.remove(solarModel);

		if (sightings != null) {
			for (Fleet fleet : sightings) {
				fleetSystemSightings.remove(fleet);
			}
		}
	}

	public void removeFleetSighting(Fleet fleet) {
		final SolarModel solarModel = fleetSystemSightings.remove(fleet);

		if (solarModel != null) {
			Set<Fleet> sightings = systemFleetSightings.get(solarModel);

			if (sightings != null) {
				sightings.remove(fleet);

				if (sightings.size() == 0) {
					systemFleetSightings.remove(solarModel);
				}
			}
		}
	}

	public Group getGroup() {
		return group;
	}

	public Species getDominantSpecies() {
		return dominantSpecies;
	}

	/**
	 * -1 stands in for the uid when no dominant species is set.
	 */
	public long getDominantSpeciesUID() {
		return dominantSpecies == null ? -1L : dominantSpecies.getUID();
	}

	public void setDominantSpecies(Species dominantSpecies) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Identity comparison: listeners hear only about a different object, not about setting
			// the same species again.
			if (dominantSpecies == this.dominantSpecies) {
				return;
			}

			this.dominantSpecies = dominantSpecies;

			for (FactionListener listener : listeners) {
				listener.dominantSpeciesUpdated(this, dominantSpecies);
			}
		} finally {
			lock.unlock();
		}
	}

	public void setGovernment(Government government) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (government == this.government) {
				return;
			}

			this.government = government;

			for (FactionListener listener : listeners) {
				listener.governmentUpdated(this, government);
			}
		} finally {
			lock.unlock();
		}
	}

	public Government getGovernment() {
		return government;
	}

	/**
	 * Controller-backed factions delegate; others fall back to a DefaultSkillModel.
	 */
	public SkillModel createSkillModel() {
		if (factionController != null) {
			return factionController.createSkillModel();
		} else {
			return new DefaultSkillModel();
		}
	}

	/**
	 * These player-facing helpers need init to have set the context, and they read the player's
	 * relation towards this faction, not this faction's relation towards the player.
	 */
	public Attitude getPlayerAttitude() {
		return context.getFactionManager().getPlayerFaction().getAttitudeTowards(this);
	}

	public boolean isPlayerHostile() {
		return context.getFactionManager().getPlayerFaction().isHostileTowards(this);
	}

	public boolean hasPlayerSeen() {
		return context.getFactionManager().getPlayerFaction().hasSeen(this);
	}

	/**
	 * Unlike isPlayerHostile, this asks this faction's own relation towards the player.
	 */
	public boolean isHostileTowardsPlayer() {
		return isHostileTowards(context.getFactionManager().getPlayerFaction());
	}

	public boolean isAlliedWith(Faction faction) {
		return getRelationTo(faction).isAllied();
	}

	public int getOpinionOf(Faction faction) {
		return getRelationTo(faction).getOpinion();
	}

	public boolean isAlliedWithPlayer() {
		return isAlliedWith(context.getFactionManager().getPlayerFaction());
	}

	/**
	 * Resolves the relation lazily. Asking about oneself yields RELATION_SELF. Otherwise it takes
	 * a cached live relation, or else a saved one still waiting under the target's uid, or else a
	 * new DefaultFactionRelation, and initialises and caches whichever is found. A null faction
	 * other than self fails at faction.getUID().
	 */
	public FactionRelation getRelationTo(Faction faction) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (faction == this) {
				return RELATION_SELF;
			}

			FactionRelation relation = relations.get(faction);

			if (relation == null) {
				relation = recoveredRelations.remove(faction.getUID());

				if (relation == null) {
					relation = new DefaultFactionRelation();
				}

				relation.init(context, this, faction);
				relations.put(faction, relation);
			}

			return relation;
		} finally {
			lock.unlock();
		}
	}

	public boolean isHostileTowards(Faction faction) {
		// Self-hostility is answered here without consulting RELATION_SELF.
		if (faction == this) {
			return false;
		}

		return getRelationTo(faction).isHostile();
	}

	public boolean hasSeen(Faction faction) {
		return getRelationTo(faction).isSeen();
	}

	/**
	 * Interdiction follows hostility exactly; no other rule is applied.
	 */
	public boolean wouldInterdict(Faction faction) {
		return getRelationTo(faction).isHostile();
	}

	public Attitude getAttitudeTowards(Faction faction) {
		return getRelationTo(faction).getAttitude();
	}

	/**
	 * Called after a relation's summary changes. The storyline starts hostilities only on a move
	 * from non-hostile to hostile. Fleets on both sides then learn the new attitude, and so does
	 * each side's controller where one exists.
	 */
	void notifyAttitudeChange(Faction target,
			RelationSummary previousRelationSummary,
			RelationSummary newRelationSummary) {

		if (!previousRelationSummary.isHostile() && newRelationSummary.isHostile()) {
			context.getStoryline().beginHostilies(this, target);
		}

		for (Fleet fleet : fleets.values()) {
			fleet.factionAttitudeChanged(this, target, newRelationSummary.getAttitude());
		}

		for (Fleet fleet : target.getFleets()) {
			fleet.factionAttitudeChanged(this, target, newRelationSummary.getAttitude());
		}

		if (factionController != null) {
			factionController.factionAttitudeChanged(this, target, previousRelationSummary, newRelationSummary);
		}

		if (target.factionController != null) {
			target.factionController.factionAttitudeChanged(this, target, previousRelationSummary, newRelationSummary);
		}
	}

	public void setSeen(Faction faction, boolean seen) {
		FactionRelation relation = getRelationTo(faction);
		// The summary is captured before setSeen so the notification can compare the old state
		// with the new one; notification happens only when setSeen returns true.
		RelationSummary previousRelationSummary = relation.getRelationSummary();

		if (relation.setSeen(seen)) {
			notifyAttitudeChange(faction,
					previousRelationSummary,
					relation.getRelationSummary());
		}

		// When the player first sees a faction, that faction's dominant species also becomes seen.
		if (playerFaction) {
			if (seen && (faction.dominantSpecies != null)) {
				faction.dominantSpecies.setSeen(true);
			}
		}
	}

	public void setSeen(Faction faction, boolean seen, SolarModel solarModel) {
		FactionRelation relation = getRelationTo(faction);
		RelationSummary previousRelationSummary = relation.getRelationSummary();

		if (relation.setSeen(seen, solarModel)) {
			notifyAttitudeChange(faction,
					previousRelationSummary,
					relation.getRelationSummary());
		}

		if (playerFaction) {
			if (seen && (faction.dominantSpecies != null)) {
				faction.dominantSpecies.setSeen(true);
			}
		}
	}

	/**
	 * Marks every occupied system's volume as scanned by the player.
	 */
	public void revealSystems() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			for (SolarModel solarModel : occupiedSystems) {
				solarModel.getVolume().setPlayerScanned(true);
			}
		} finally {
			lock.unlock();
		}
	}

	public boolean isConvenienceFaction() {
		return group.getType() == GroupType.Convenience;
	}

	public boolean isIndependentFaction() {
		return group == Group.Independent;
	}

	/**
	 * Independent factions are never drawn into war, on either side. An alliance is left first if
	 * the two are allied, then any Armistice treaty is cancelled and a War treaty added through
	 * the faction manager.
	 */
	public void setHostileTowards(Faction faction) {
		if (isIndependentFaction() || faction.isIndependentFaction()) {
			return;
		}

		if (isAlliedWith(faction)) {
			leaveAlliance();
		}

		context.getFactionManager().cancelTreaty(this, faction, TreatyType.Armistice);
		context.getFactionManager().addTreaty(this, faction, TreatyType.War);
	}

	public void setRecoveredRelations(Map<String, FactionRelation> recoveredRelations) {
		this.recoveredRelations.putAll(recoveredRelations);
	}

	/**
	 * Copy of the live relations only; saved relations not yet matched are not included.
	 */
	public Collection<FactionRelation> getRelations() {
		return new ArrayList<>(relations.values());
	}

	/**
	 * Adds to the existing map by uid rather than clearing it first.
	 */
	public void setFleets(Set<Fleet> fleets) {
		for (Fleet fleet : fleets) {
			this.fleets.put(fleet.getUID(), fleet);
		}
	}

	/**
	 * Keeps the caller's set itself, so later changes through addAgent and removeAgent also affect
	 * that set.
	 */
	public void setAgents(Set<Agent> agents) {
		this.agents = agents;
	}

	/**
	 * Replaces the design set with a new TreeSet, but only adds to the uid map, so uids of designs
	 * from an earlier set stay resolvable through getShipDesign. Each design is handed this
	 * faction's knowledge.
	 */
	public void setShipDesigns(Collection<MobileHullDesign> shipDesignList) {
		shipDesigns = new TreeSet<>(shipDesignList);

		for (MobileHullDesign shipDesign : shipDesignList) {
			shipDesign.setFactionKnowledge(factionKnowledge);
			shipDesignsByUID.put(shipDesign.getUID(), shipDesign);
		}
	}

	public void setStructureDesigns(Collection<StaticHullDesign> structureDesignList) {
		structureDesigns = new TreeSet<>(structureDesignList);

		for (StaticHullDesign structureDesign : structureDesignList) {
			structureDesign.setFactionKnowledge(factionKnowledge);
			structureDesignsByUID.put(structureDesign.getUID(), structureDesign);
		}
	}

	/**
	 * The limits, route constraint and inhabitant limit setters keep the caller's map itself; the
	 * add and remove methods then change that same map.
	 */
	public void setFreightStoreLimits(Map<String, FreightStoreLimits> freightStoreLimits) {
		this.freightStoreLimits = freightStoreLimits;
	}

	public Map<String, FreightStoreLimits> getFreightStoreLimits() {
		return freightStoreLimits;
	}

	public void addFreightStoreLimits(FreightStoreLimits freightStoreLimits) {
		this.freightStoreLimits.put(freightStoreLimits.getName(), freightStoreLimits);
	}

	public FreightStoreLimits getFreightStoreLimits(String name) {
		if (name == null) {
			return null;
		}

		return freightStoreLimits.get(name);
	}

	public void removeFreightStoreLimits(String name) {
		this.freightStoreLimits.remove(name);
	}

	/**
	 * Matches fleets by limits name with equals, so every fleet is expected to return a non-null
	 * id.
	 */
	public boolean isFreightStoreLimitsUsed(String name) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			for (Fleet fleet : fleets.values()) {
				if (fleet.getFreightStoreLimitID().equals(name)) {
					return true;
				}
			}

			return false;
		} finally {
			lock.unlock();
		}
	}

	public void setRouteConstraints(Map<String, PlayerRouteConstraint> routeConstraints) {
		this.routeConstraints = routeConstraints;
	}

	public Map<String, PlayerRouteConstraint> getRouteConstraints() {
		return routeConstraints;
	}

	public void addRouteConstraint(PlayerRouteConstraint routeConstraint) {
		routeConstraints.put(routeConstraint.getName(), routeConstraint);
	}

	public PlayerRouteConstraint getRouteConstraint(String name) {
		if (name == null) {
			return null;
		}

		return routeConstraints.get(name);
	}

	public void removeRouteConstraint(String name) {
		routeConstraints.remove(name);
	}

	/**
	 * Compares by identity, so an equal but separate constraint object does not count as used.
	 */
	public boolean isRouteConstraintUsed(PlayerRouteConstraint routeConstraint) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			for (Fleet fleet : fleets.values()) {
				if (fleet.getRouteConstraint() == routeConstraint) {
					return true;
				}
			}

			return false;
		} finally {
			lock.unlock();
		}
	}

	public void setFactionController(FactionController factionController) {
		this.factionController = factionController;
	}

	/**
	 * Needs to run before recover, which relies on the context set here. The toolbar actions exist
	 * only after this call, so getActions returns null entries before it. Fleets, agents and
	 * inhabitant limits are initialised in that order, and the faction registers with the faction
	 * manager last.
	 */
	public void init(DiasporaContext context) {
		this.context = context;

		// Convenience factions are left without a dominant species; any other faction lacking one
		// gets a species generated for its group.
		if ((dominantSpecies == null) && !group.isConvenienceFaction()) {
			dominantSpecies = GameFactory.initSpecies(context, group);
		}

		if (factionController != null) {
			factionController.init(context);
		}

		// AI designs are published to the shared mobile hull design manager; player designs are
		// not registered here.
		if (!playerFaction) {
			context.getMobileHullDesignManager().addMobileHullDesigns(shipDesigns);
		}

		dailyFleetAction.init(context);

		RELATION_SELF.init(context, this, this);

		String icon;

		// The flag colour marks the player faction apart from everyone else in the toolbar.
		if (playerFaction) {
			icon = "diaspora/icons/dias_flag_blue.png";
		} else {
			icon = "diaspora/icons/dias_flag_red.png";
		}

		// The three actions open the faction's windows next to the clicked component when the
		// event source is a Component; otherwise the window is positioned with a null source.
		propertiesAction = new ToolAction(IconLoader.getIcon(icon), getName()) {
			@Override
			public void actionPerformed(ActionEvent ev) {
				Component source = null;

				if (ev.getSource() instanceof Component) {
					source = (Component) ev.getSource();
				}

				showInfoFrame(source, null);
			}
		};

		messagesAction = new ToolAction(IconLoader.getIcon("diaspora/icons/dias_email.png"), "Messages") {
			@Override
			public void actionPerformed(ActionEvent ev) {
				Component source = null;

				if (ev.getSource() instanceof Component) {
					source = (Component) ev.getSource();
				}

				showMessageFrame(source, null);
			}
		};

		// The "0" text is the alert counter that raiseAlert and retractAlert later overwrite with
		// the alert count.
		alertsAction = new ToolAction("0", IconLoader.getIcon("diaspora/icons/dias_alert_error.png"), "Alerts") {
			@Override
			public void actionPerformed(ActionEvent ev) {
				Component source = null;

				if (ev.getSource() instanceof Component) {
					source = (Component) ev.getSource();
				}

				showMessageFrame(source, "Alerts");
			}
		};

		// Each fleet is initialised before it is tied to this faction.
		for (Fleet fleet : fleets.values()) {
			fleet.init(context);
			fleet.setFaction(this);
		}

		for (Agent agent : agents) {
			agent.init(context, this);
		}

		for (InhabitantLimits model : inhabitantLimits.values()) {
			model.init(context);
		}

		if (playerFaction) {
			// AI integer key 54 holds the auto-pacify switch as a number; a missing key reads as
			// 1, any nonzero value turns auto-pacify on, and only 0 turns it off.
			autoPacifyAlert = variableStore.getAIIntegerValue(54, 1L) != 0L;

			// On each pause or unpause, the alert sounds are recomputed, and the Alerts tab opens
			// if that leaves an active warning or a freshly pacified info alert.
			context.getClock().addClockRateListener(new ClockRateListener() {
				@Override
				public void clockRateChanged() {
					boolean paused = context.getClock().isPaused();

					if (paused != clockPaused) {
						clockPaused = paused;

						if (updateAlertAudio()) {
							showMessageFrame(null, "Alerts");
						}
					}
				}
			});

			// When play becomes active with the clock running, alerts take priority over mail. An
			// active alert sets clock rate 1 and opens Alerts; otherwise any unread message sets
			// rate 1 and opens Messages.
			context.getGameStatusManager().addGameStateListener(new GameStateListener() {
				@Override
				public void gameStateChanged(GameState gameState) {
					if ((gameState == GameState.ACTIVE) && !context.getClock().isPaused()) {
						int unreadMessages = 0;

						for (Message message : getMessagesList()) {
							if (!message.isRead()) {
								unreadMessages++;
							}
						}

						if (updateAlertAudio()) {
							context.getClockController().setRate(1);
							showMessageFrame(null, "Alerts");
						} else if (unreadMessages > 0) {
							context.getClockController().setRate(1);
							showMessageFrame(null, "Messages");
						}
					}
				}
			});
		}

		// Starts clockPaused from the clock's real state so the first rate change is judged
		// correctly.
		clockPaused = context.getClock().isPaused();

		context.getFactionManager().addFactionManagerListener(this);
	}

	public void showInfoFrame(final Component source, final String selectedTab) {
		showInfoFrame(source, selectedTab, null);
	}

	/**
	 * Swing windows must be built on the event dispatch thread, so calls from any other thread are
	 * queued there.
	 */
	public void showInfoFrame(final Component source, final String selectedTab, final Object parameter) {
		if (EventQueue.isDispatchThread()) {
			showInfoFrameImpl(source, selectedTab, parameter);
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					showInfoFrameImpl(source, selectedTab, parameter);
				}
			});
		}
	}

	/**
	 * The player sees ten panels, plus two AI-context panels in wizard mode. Other factions show
	 * five panels, plus the controller's own panel in wizard mode when it supplies one.
	 */
	private List<InfoPanel> getInfoPanels() {
		List<InfoPanel> panelList = new LinkedList<>();

		if (isPlayerFaction()) {
			panelList.add(new FactionAssetViewPanel(context, this));
			panelList.add(new FactionAgentViewPanel(context, this));
			panelList.add(new FactionDesignViewPanel(context, this));
			panelList.add(new FactionKnowledgeViewPanel(context, this));
			panelList.add(new FactionDiplomacyViewPanel(context, this));
			panelList.add(new FactionRouteConstraintsViewPanel(context, this));
			panelList.add(new FactionInhabitantLimitsViewPanel(context, this));
			panelList.add(new FactionFreightLimitsViewPanel(context, this));
			panelList.add(new FactionMarketQuotesViewPanel(context, this));
			panelList.add(new FactionVariablesViewPanel(context, this));

			if (context.isWizardMode()) {
				panelList.add(new FactionAIContextViewPanel(context, this));
				panelList.add(new StorylineAIContextViewPanel(context));
			}
		} else {
			panelList.add(new FactionAssetViewPanel(context, this));
			panelList.add(new FactionAgentViewPanel(context, this));
			panelList.add(new FactionDesignViewPanel(context, this));
			panelList.add(new FactionKnowledgeViewPanel(context, this));
			panelList.add(new FactionDiplomacyViewPanel(context, this));

			if (context.isWizardMode() && (factionController != null)) {
				final InfoPanel infoPanel = factionController.getInfoPanel(context);

				if (infoPanel != null) {
					panelList.add(infoPanel);
				}
			}
		}

		return panelList;
	}

	/**
	 * A frame still on screen is brought forward and switched to the requested tab. A frame that
	 * was closed is disposed and deregistered, and a fresh one is built, shown and registered.
	 */
	private void showInfoFrameImpl(final Component source, final String selectedTab, final Object parameter) {
		if (lastInfoFrame != null) {
			if (lastInfoFrame.isShowing()) {
				lastInfoFrame.toFront();

				if (selectedTab != null) {
					lastInfoFrame.selectTab(selectedTab, parameter);
				}

				return;
			} else {
				lastInfoFrame.setVisible(false);
				lastInfoFrame.dispose();
				context.getFrameManager().deregisterFrame(lastInfoFrame);
			}
		}

		lastInfoFrame = new InfoFrame(getFactionInfoGenerator(), "Faction View", IconLoader.getImage("diaspora/icons/dias_flag_blue.png"));
		lastInfoFrame.setLocationRelativeTo(source);
		lastInfoFrame.setVisible(true);
		lastInfoFrame.toFront();
		context.getFrameManager().registerFrame(lastInfoFrame);

		if (selectedTab != null) {
			lastInfoFrame.selectTab(selectedTab, parameter);
		}
	}

	public void showMessageFrame(final Component source, final String selectedTab) {
		showMessageFrame(source, selectedTab, null);
	}

	public void showMessageFrame(final Component source, final String selectedTab, final Object parameter) {
		if (EventQueue.isDispatchThread()) {
			showMessageFrameImpl(source, selectedTab, parameter);
		} else {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					showMessageFrameImpl(source, selectedTab, parameter);
				}
			});
		}
	}

	/**
	 * Panel order fixes the tab order in the message window: Messages, News, Demands, bottlenecked
	 * factories, Alerts.
	 */
	private List<InfoPanel> getMessageInfoPanels() {
		List<InfoPanel> panelList = new LinkedList<>();

		panelList.add(new FactionMessageViewPanel(context, this));
		panelList.add(new FactionNewsViewPanel(context, this));
		panelList.add(new FactionDemandViewPanel(context, this));
		panelList.add(new FactionBottleneckedFactoryViewPanel(context, this));
		panelList.add(new FactionAlertViewPanel(context, this));

		return panelList;
	}

	/**
	 * Non-player factions have no message window, so requests for them do nothing.
	 */
	private void showMessageFrameImpl(final Component source, final String selectedTab, final Object parameter) {
		if (!isPlayerFaction()) {
			return;
		}

		if (lastMessageFrame != null) {
			if (lastMessageFrame.isShowing()) {
				lastMessageFrame.toFront();

				if (selectedTab != null) {
					lastMessageFrame.selectTab(selectedTab, parameter);
				}

				return;
			} else {
				lastMessageFrame.setVisible(false);
				lastMessageFrame.dispose();
				context.getFrameManager().deregisterFrame(lastMessageFrame);
			}
		}

		lastMessageFrame = new InfoFrame(getFactionMessageInfoGenerator(), "Message View", IconLoader.getImage("diaspora/icons/dias_email.png"));
		lastMessageFrame.setLocationRelativeTo(source);
		lastMessageFrame.setVisible(true);
		lastMessageFrame.toFront();
		context.getFrameManager().registerFrame(lastMessageFrame);

		if (selectedTab != null) {
			lastMessageFrame.selectTab(selectedTab, parameter);
		}
	}

	/**
	 * Runs after init, which supplies the context used throughout. Each saved relation, demand,
	 * message and news item is resolved through the yellow pages, and anything that fails to
	 * resolve is skipped. Threat is then rebuilt from the fleets, knowledge listeners are wired
	 * and the first relation tick is scheduled.
	 */
	public void recover(RecoveryYellowPages recoveryYellowPages) {
		bottleneckThreshold = (int) variableStore.getAIIntegerValue(59, 75L);
		// This local list shadows the fleets field; the knowledge listener below iterates the list
		// captured here.
		List<Fleet> fleets = getFleets();

		for (Map.Entry<String, FactionRelation> entry : recoveredRelations.entrySet()) {
			String factionUID = entry.getKey();
			FactionRelation relation = entry.getValue();

			Faction opposingFaction = recoveryYellowPages.getFaction(factionUID);

			if (opposingFaction != null) {
				relation.init(context, this, opposingFaction);
				relations.put(opposingFaction, relation);
			}
		}

		for (RecoveredFactionDemand recoveredFactionDemand : recoveredDemands) {
			FactionDemand demand = recoveredFactionDemand.recover(context, recoveryYellowPages);

			if (demand != null) {
				// The Impl variants store without notifying listeners or opening windows, so
				// loading a save does not replay alerts or pop up frames.
				addDemandImpl(demand);
			}
		}

		for (RecoveredMessage recoveredCorrespondence : recoveredMessages) {
			Message correspondence = recoveredCorrespondence.recover(context, recoveryYellowPages);

			if (correspondence != null) {
				addMessageImpl(correspondence);
			}
		}

		for (RecoveredNewsItem recoveredNewsItem : recoveredNews) {
			NewsItem newsItem = recoveredNewsItem.recover(context, recoveryYellowPages);

			if (newsItem != null) {
				addNewsItemImpl(newsItem);
			}
		}

		// Threat is summed afresh from the recovered fleets. discoveredThreat counts only fleets
		// in systems the player has scanned or monitors; for example fleets of threat 10 and 4,
		// with only the first in a scanned system, give threat 14 and discoveredThreat 10.
		threat = 0.0;
		discoveredThreat = 0.0;

		for (Fleet fleet : fleets) {
			fleet.recover(recoveryYellowPages);

			threat += fleet.getThreat();

			final SolarModel solarModel = fleet.getSolarModel();

			if ((solarModel != null)
					&& (solarModel.getVolume().isPlayerScanned() || solarModel.getVolume().isPlayerMonitored())) {
				discoveredThreat += fleet.getThreat();
			}
		}

		for (Agent agent : agents) {
			agent.recover(recoveryYellowPages);
		}

		for (InhabitantLimits model : inhabitantLimits.values()) {
			model.recover(recoveryYellowPages);
		}

		globalVariables.recover(recoveryYellowPages);
		systemVariables.recover(recoveryYellowPages);

		for (Map.Entry<String, String> entry : recoveredFleetSystemSightings.entrySet()) {
			String fleetUID = entry.getKey();
			String solarModelUID = entry.getValue();

			Fleet fleet = recoveryYellowPages.getFleet(fleetUID);

			if (fleet != null) {
				SolarModel solarModel = recoveryYellowPages.getSolarModel(solarModelUID);

				if (solarModel != null) {
					addFleetSystemSighting(fleet, solarModel);
				}
			}
		}

		if (factionController != null) {
			factionController.recover(recoveryYellowPages);
		}

		// Any change in this faction's proficiencies asks each fleet to refresh its use of faction
		// knowledge, under the global lock.
		factionKnowledge.addFactionKnowledgeListener(new FactionKnowledgeListener() {
			@Override
			public void factionProficiencyChanged(FactionKnowledge factionKnowledge, Proficiency proficiency, ProficiencyLevel newLevel) {
				updateFleets();
			}

			@Override
			public void factionKnowledgeImage(FactionKnowledge factionKnowledge, Map<Proficiency, ProficiencyLevel> proficiencyLevels) {
				updateFleets();
			}

			private void updateFleets() {
				ReentrantLock lock = getLock();
				lock.lock();

				try {
					for (Fleet fleet : fleets) {
						fleet.updateFactionKnowledge();
					}
				} finally {
					lock.unlock();
				}
			}
		});

		// Next relation tick falls on the following 2^28 ms boundary
		long alignedTime = (context.getClock().getTimeInMillans() & ~0xfffffffL) + 268435456L;
		// The worked case: a clock time of 300,000,000 ms masks down to 268,435,456, and adding
		// 268,435,456 schedules the tick at 536,870,912. The same computation later reschedules
		// each tick.
		context.getTaskManager().scheduleAbsolute(relationTicker, alignedTime);

		// Puts the newest restored news item back in the galaxy frame's headline.
		if (news.size() > 0) {
			context.getFrameManager().getGalaxyFrame().updateLatestNews(news.getLast());
		}
	}

	public String getUID() {
		return uid;
	}

	public long getSeed() {
		return seed;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// this.name must not be null; only a real change notifies listeners and refreshes the
			// three info generators, so open windows retitle.
			if (this.name.equals(name)) {
				return;
			}

			this.name = name;

			for (FactionListener listener : listeners) {
				listener.factionNameChanged(this, name);
			}

			if (diplomacyInfoGenerator != null) {
				diplomacyInfoGenerator.fireUpdated();
			}

			if (factionInfoGenerator != null) {
				factionInfoGenerator.fireUpdated();
			}

			if (factionMessageInfoGenerator != null) {
				factionMessageInfoGenerator.fireUpdated();
			}
		} finally {
			lock.unlock();
		}
	}

	public Alliance getAlliance() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return alliance;
		} finally {
			lock.unlock();
		}
	}

	public String getAllianceUID() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (alliance == null) {
				return null;
			} else {
				return alliance.getUID();
			}
		} finally {
			lock.unlock();
		}
	}

	public void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Keeps membership symmetric: the faction leaves its old alliance and joins the new one before
	 * listeners are told. Setting the same alliance again does nothing, and null simply leaves.
	 */
	public void setAlliance(Alliance alliance) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (this.alliance == alliance) {
				return;
			}

			if (this.alliance != null) {
				this.alliance.removeMember(this);
			}

			this.alliance = alliance;

			if (alliance != null) {
				alliance.addMember(this);
			}

			for (FactionListener listener : listeners) {
				listener.factionAllianceUpdated(this, alliance);
			}
		} finally {
			lock.unlock();
		}
	}

	public void joinAlliance(Alliance alliance) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// AI integer key 138 receives the join time in game milliseconds; leaveAlliance
			// removes it.
			variableStore.putAIIntegerValue(138, context.getClock().getTimeInMillans());
			setAlliance(alliance);
		} finally {
			lock.unlock();
		}
	}

	public void leaveAlliance() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			variableStore.removeAIIntegerValue(138);
			setAlliance(null);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns a fresh copy, so callers may iterate while fleets are added or removed;
	 * getFleetsList does the same.
	 */
	public ArrayList<Fleet> getFleets() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(fleets.values());
		} finally {
			lock.unlock();
		}
	}

	public boolean hasFleets() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return fleets.size() > 0;
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<Agent> getAgentsList() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(agents);
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<MobileHullDesign> getShipDesignsList() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(shipDesigns);
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<StaticHullDesign> getStructureDesignsList() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(structureDesigns);
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<FactionAlert> getAlertsList() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(alerts);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Flattens the per-faction lists in faction uid order into one new list.
	 */
	public ArrayList<FactionDemand> getDemandsList() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			ArrayList<FactionDemand> demandList = new ArrayList<>();

			for (Map.Entry<Faction, List<FactionDemand>> demandEntry : demands.entrySet()) {
				demandList.addAll(demandEntry.getValue());
			}

			return demandList;
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<Message> getMessagesList() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(messages);
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<NewsItem> getNewsList() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(news);
		} finally {
			lock.unlock();
		}
	}

	public Set<SolarModel> getOccupiedSystemsSet() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new TreeSet<>(occupiedSystems);
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<Fleet> getFleetsList() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(fleets.values());
		} finally {
			lock.unlock();
		}
	}

	public TreeSet<Fleet> getFleetsSet() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new TreeSet<>(fleets.values());
		} finally {
			lock.unlock();
		}
	}

	public TreeSet<Agent> getAgentsSet() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new TreeSet<>(agents);
		} finally {
			lock.unlock();
		}
	}

	public TreeSet<MobileHullDesign> getShipDesignsSet() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new TreeSet<>(shipDesigns);
		} finally {
			lock.unlock();
		}
	}

	public TreeSet<StaticHullDesign> getStructureDesignsSet() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new TreeSet<>(structureDesigns);
		} finally {
			lock.unlock();
		}
	}

	public boolean isPlayerFaction() {
		return playerFaction;
	}

	/**
	 * The containment check runs even when the system was already held, which keeps each
	 * containment model's current count fresh.
	 */
	public void addOccupiedSystem(SolarModel model) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (occupiedSystems.add(model)) {
				for (FactionListener listener : listeners) {
					listener.factionOccupiedSystemAdded(this, model);
				}
			}

			checkContainmentDemands();
		} finally {
			lock.unlock();
		}
	}

	public void removeOccupiedSystem(SolarModel model) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (occupiedSystems.remove(model)) {
				for (FactionListener listener : listeners) {
					listener.factionOccupiedSystemRemoved(this, model);
				}
			}

			checkContainmentDemands();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * True when taking a not-yet-held system would push the count past some containment limit.
	 * With a limit of 3 and 3 systems held, a fourth system answers true; with 2 held it answers
	 * false, since reaching 3 stays within the limit.
	 */
	public final boolean occupationWillBreachContainmentDemand(SolarModel solarModel) {
		if (occupiedSystems.contains(solarModel)) {
			return false;
		}

		final int occupiedSystemCount = occupiedSystems.size();

		for (FactionDemand factionDemand : containmentDemands) {
			final ContainmentFactionDemandModel model = (ContainmentFactionDemandModel) factionDemand.getModel();

			if (occupiedSystemCount == model.getOccupiedSystemLimit()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Callers hold the global lock. Every containment model gets the current count, and each
	 * demand whose limit is exceeded is collected, reporting the breach to the storyline when it
	 * carries a storyline id above zero.
	 */
	private final void checkContainmentDemands() {
		final int occupiedSystemCount;
		occupiedSystemCount = occupiedSystems.size();

		if (containmentDemands.size() > 0) {
			List<FactionDemand> demandsList = new LinkedList<>();

			for (FactionDemand factionDemand : containmentDemands) {
				final ContainmentFactionDemandModel model = (ContainmentFactionDemandModel) factionDemand.getModel();
				model.setCurrentOccupied(occupiedSystemCount);

				if (occupiedSystemCount > model.getOccupiedSystemLimit()) {
					demandsList.add(factionDemand);

					if (factionDemand.getStorylineID() > 0) {
						context.getStoryline().storylineDemandBreached(this, factionDemand);
					}
				}
			}

			// Removal happens in a second pass because removeDemand edits containmentDemands,
			// which the loop above is still iterating.
			for (FactionDemand factionDemand : demandsList) {
				removeDemand(factionDemand);
			}
		}
	}

	public void addFleet(Fleet fleet) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Only a fleet whose uid was not present is handed to the controller and announced; a
			// replacement is silent.
			if (fleets.put(fleet.getUID(), fleet) == null) {
				if (factionController != null) {
					factionController.establishControl(fleet);
				}

				for (FactionListener listener : listeners) {
					listener.factionFleetAdded(this, fleet);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns false and notifies no one when the fleet's uid was not held; newSolarModel is passed
	 * through to listeners.
	 */
	public boolean removeFleet(Fleet fleet, SolarModel newSolarModel) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (fleets.remove(fleet.getUID()) == null) {
				return false;
			}

			for (FactionListener listener : listeners) {
				listener.factionFleetRemoved(this, fleet, newSolarModel);
			}

			return true;
		} finally {
			lock.unlock();
		}
	}

	public void addAgent(Agent agent) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (agents.add(agent)) {
				for (FactionListener listener : listeners) {
					listener.factionAgentAdded(this, agent);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void removeAgent(Agent agent) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (agents.remove(agent)) {
				for (FactionListener listener : listeners) {
					listener.factionAgentRemoved(this, agent);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void addShipDesign(MobileHullDesign shipDesign) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// The design receives this faction's knowledge even if it was already in the set; the
			// uid map and listeners change only for a new design.
			shipDesign.setFactionKnowledge(factionKnowledge);

			if (shipDesigns.add(shipDesign)) {
				shipDesignsByUID.put(shipDesign.getUID(), shipDesign);

				for (FactionListener listener : listeners) {
					listener.factionShipDesignAdded(this, shipDesign);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void updateShipDesign(MobileHullDesign shipDesign) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			shipDesign.setFactionKnowledge(factionKnowledge);

			for (FactionListener listener : listeners) {
				listener.factionShipDesignUpdated(this, shipDesign);
			}
		} finally {
			lock.unlock();
		}
	}

	public MobileHullDesign getShipDesign(String uid) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return shipDesignsByUID.get(uid);
		} finally {
			lock.unlock();
		}
	}

	public void removeShipDesign(MobileHullDesign shipDesign) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (shipDesigns.remove(shipDesign)) {
				shipDesignsByUID.remove(shipDesign.getUID());

				for (FactionListener listener : listeners) {
					listener.factionShipDesignRemoved(this, shipDesign);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void addStructureDesign(StaticHullDesign structureDesign) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			structureDesign.setFactionKnowledge(factionKnowledge);

			if (structureDesigns.add(structureDesign)) {
				structureDesignsByUID.put(structureDesign.getUID(), structureDesign);

				for (FactionListener listener : listeners) {
					listener.factionStructureDesignAdded(this, structureDesign);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void updateStructureDesign(StaticHullDesign structureDesign) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			structureDesign.setFactionKnowledge(factionKnowledge);

			for (FactionListener listener : listeners) {
				listener.factionStructureDesignUpdated(this, structureDesign);
			}
		} finally {
			lock.unlock();
		}
	}

	public StaticHullDesign getStructureDesign(String uid) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return structureDesignsByUID.get(uid);
		} finally {
			lock.unlock();
		}
	}

	public void removeStructureDesign(StaticHullDesign structureDesign) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (structureDesigns.remove(structureDesign)) {
				structureDesignsByUID.remove(structureDesign.getUID());

				for (FactionListener listener : listeners) {
					listener.factionStructureDesignRemoved(this, structureDesign);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Registration and a full image of every collection happen under one lock hold, so no change
	 * can slip in between and the listener starts from a consistent state.
	 */
	public void addFactionListener(FactionListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			listeners.add(listener);
			listener.factionFleetImage(this, getFleetsList());
			listener.factionAgentImage(this, getAgentsList());
			listener.factionShipDesignImage(this, getShipDesignsList());
			listener.factionStructureDesignImage(this, getStructureDesignsList());
			listener.factionOccupiedSystemImage(this, getOccupiedSystemsSet());
			listener.factionDemandImage(this, getDemandsList());
			listener.factionMessageImage(this, getMessagesList());
			listener.factionPendingLegislationImage(this, getPendingLegislation());
			listener.factionNewsImage(this, getNewsList());
		} finally {
			lock.unlock();
		}
	}

	public void removeFactionListener(FactionListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			listeners.remove(listener);
		} finally {
			lock.unlock();
		}
	}

	public void addFactionAlertListener(FactionAlertListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			alertListeners.add(listener);
			listener.factionAlertImage(this, getAlertsList());
		} finally {
			lock.unlock();
		}
	}

	public void removeFactionAlertListener(FactionAlertListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			alertListeners.remove(listener);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Every faction shares the one global lock, so holding it here also blocks other factions and
	 * game code using BigLock. Being reentrant, nested calls such as incDrams into setDrams do not
	 * deadlock.
	 */
	private ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * The player gets faction, messages and alerts buttons; other factions get only the faction
	 * button.
	 */
	public ToolAction[] getActions() {
		if (isPlayerFaction()) {
			return new ToolAction[] {propertiesAction, messagesAction, alertsAction};
		} else {
			return new ToolAction[] {propertiesAction};
		}
	}

	public FactionController getFactionController() {
		return factionController;
	}

	public double getAssetVolume() {
		ReentrantLock lock = getLock();
		lock.lock();

		double assets = 0.0;

		try {
			for (Fleet fleet : fleets.values()) {
				assets += fleet.getVolume();
			}

			return assets;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Replaces the whole store; recover reads AI integer key 59 from whichever store is set, so a
	 * loaded store has to be in place before recover runs.
	 */
	public final void setVariableStore(VariableStore variableStore) {
		this.variableStore = variableStore;
	}

	public final VariableStore getVariableStore() {
		return variableStore;
	}

	/*
	 * The AI value store: values kept by integer key in the variable store, which is saved and
	 * loaded with the faction. The methods below reach it under the shared lock.
	 */

	public void setAIStringContext(Map<Integer, String> aiStringContext) {
		variableStore.setAIStringContext(aiStringContext);
	}

	public void setAIIntegerContext(Map<Integer, Long> aiIntegerContext) {
		variableStore.setAIIntegerContext(aiIntegerContext);
	}

	public void setAIStringSetContext(Map<Integer, Set<String>> aiStringSetContext) {
		variableStore.setAIStringSetContext(aiStringSetContext);
	}

	public void setAIIntegerMapContext(Map<Integer, Map<String, Long>> aiIntegerMapContext) {
		variableStore.setAIIntegerMapContext(aiIntegerMapContext);
	}

	public void setAIIntegerListContext(Map<Integer, List<Long>> aiIntegerListContext) {
		variableStore.setAIIntegerListContext(aiIntegerListContext);
	}

	public void setAIDoubleListContext(Map<Integer, List<Double>> aiDoubleListContext) {
		variableStore.setAIDoubleListContext(aiDoubleListContext);
	}

	/**
	 * Returns null when the key is absent, unlike the overload with a default.
	 */
	public Long getAIIntegerValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.getAIIntegerValue(key);
		} finally {
			lock.unlock();
		}
	}

	public long getAIIntegerValue(int key, long defaultValue) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.getAIIntegerValue(key, defaultValue);
		} finally {
			lock.unlock();
		}
	}

	public void putAIIntegerValue(int key, long value) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			variableStore.putAIIntegerValue(key, value);
		} finally {
			lock.unlock();
		}
	}

	public void incAIIntegerValue(int key, long increment) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			variableStore.incAIIntegerValue(key, increment);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Stores the value and returns the one it replaced, 0 when the key was absent.
	 */
	public long getAndSetAIIntegerValue(int key, long value) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.getAndSetAIIntegerValue(key, value);
		} finally {
			lock.unlock();
		}
	}

	public Long removeAIIntegerValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.removeAIIntegerValue(key);
		} finally {
			lock.unlock();
		}
	}

	public String getAIStringValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.getAIStringValue(key);
		} finally {
			lock.unlock();
		}
	}

	public void putAIStringValue(int key, String value) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			variableStore.putAIStringValue(key, value);
		} finally {
			lock.unlock();
		}
	}

	public String removeAIStringValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.removeAIStringValue(key);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns false when the value was already in the set.
	 */
	public boolean addAIStringSetValue(int key, String value) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.addAIStringSetValue(key, value);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Callers iterate the result directly, so an absent key gives an empty set rather than null.
	 */
	public Set<String> getAIStringSetValues(int key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			final Set<String> values = variableStore.getAIStringSetValues(key);
			return (values == null) ? Collections.<String>emptySet() : values;
		} finally {
			lock.unlock();
		}
	}

	public void putAIStringSet(int key, Set<String> values) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			variableStore.putAIStringSet(key, values);
		} finally {
			lock.unlock();
		}
	}

	public Set<String> removeAIStringSet(int key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.removeAIStringSet(key);
		} finally {
			lock.unlock();
		}
	}

	public List<Double> getAIDoubleList(int key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.getAIDoubleList(key);
		} finally {
			lock.unlock();
		}
	}

	public void putAIDoubleList(int key, List<Double> values) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			variableStore.putAIDoubleList(key, values);
		} finally {
			lock.unlock();
		}
	}

	public List<Double> removeAIDoubleList(int key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return variableStore.removeAIDoubleList(key);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Iterates a copy of the fleets so an action that adds or removes fleets, such as one
	 * destroying a fleet, does not disturb the loop.
	 */
	public final void apply(FactionFleetAction action) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			for (Fleet fleet : new LinkedList<Fleet>(fleets.values())) {
				action.apply(fleet);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Makes the alert active again and sets clock rate 1 even for non-player factions. The sound
	 * and Alerts tab follow only for the player while play is active and unpaused, and with
	 * auto-pacify on, the alert is quietened again after ALERT_TIME_MS of real time.
	 */
	public void escalateAlert(final FactionAlert alert) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			alert.setPacified(false);

			context.getClockController().setRate(1);

			if (playerFaction && (context.getGameStatusManager().getGameState() == GameState.ACTIVE)
					&& !context.getClock().isPaused()) {
				updateAlertAudio();
				showMessageFrame(null, "Alerts");
			}

			if (autoPacifyAlert) {
				context.getTaskManager().scheduleReal(new Runnable() {
					@Override
					public void run() {
						pacifyAlert(alert);
					}
				}, ALERT_TIME_MS);
			}
		} finally {
			lock.unlock();
		}
	}

	public FactionAlert raiseAlert(final FactionAlertLevel level, final FactionAlertType type,
			final String description, final Fleet fleet, final SolarModel solarModel) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Stamped with game clock time, then stored and announced to alert listeners.
			final FactionAlert alert = new FactionAlert(context.getClock().getTimeInMillans(), level, type,
					description, fleet, solarModel);
			alerts.add(alert);

			// The toolbar counter is a Swing component, so its update is queued on the event
			// thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					alertsAction.setName(Integer.toString(alerts.size()));
				}
			});

			for (FactionAlertListener listener : alertListeners) {
				listener.factionAlertAdded(this, alert);
			}

			if (playerFaction && (context.getGameStatusManager().getGameState() == GameState.ACTIVE)
					&& !context.getClock().isPaused()) {
				updateAlertAudio();

				// Only warnings open the Alerts tab; info alerts just play their sound.
				if (level == FactionAlertLevel.WARNING) {
					showMessageFrame(null, "Alerts");
				}
			}

			if (autoPacifyAlert) {
				context.getTaskManager().scheduleReal(new Runnable() {
					@Override
					public void run() {
						pacifyAlert(alert);
					}
				}, ALERT_TIME_MS);
			}

			return alert;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns false and silences both sounds while paused. Otherwise it walks the alerts in order:
	 * each unpacified info alert becomes pacified and sets info, and the first unpacified warning
	 * sets warning, slows the clock once per spell and stops the walk. The warning sound plays if
	 * there was a warning; otherwise the info sound plays only when info alerts were just
	 * pacified. The result tells callers whether anything needs attention.
	 */
	private boolean updateAlertAudio() {
		if (!playerFaction) {
			return false;
		}

		boolean warning = false;

		if (context.getClock().isPaused()) {
			DiasporaAudioClip clip = context.getAudioManager().getClip(SOUND_ALERT.getClipName());

			if (clip != null) {
				context.getAudioManager().getPlayer(clip).remove(SOUND_ALERT);
			}

			clip = context.getAudioManager().getClip(SOUND_INFO.getClipName());

			if (clip != null) {
				context.getAudioManager().getPlayer(clip).remove(SOUND_INFO);
			}

			return false;
		}

		boolean info = false;

		for (FactionAlert factionAlert : alerts) {
			if (!factionAlert.isPacified()) {
				switch (factionAlert.getLevel()) {
				case INFO:
					factionAlert.setPacified(true);
					info = true;
					break;
				case WARNING:
					if (!alerting) {
						context.getClockController().setRate(1);
						alerting = true;
					}

					warning = true;
					break;
				}

				// Stopping at the first warning leaves any info alerts after it unpacified until a
				// later call.
				if (warning) {
					break;
				}
			}
		}

		if (warning) {
			DiasporaAudioClip clip = context.getAudioManager().getClip(SOUND_ALERT.getClipName());

			if (clip != null) {
				context.getAudioManager().getPlayer(clip).add(SOUND_ALERT);
			}
		} else {
			alerting = false;

			DiasporaAudioClip clip = context.getAudioManager().getClip(SOUND_ALERT.getClipName());

			if (clip != null) {
				context.getAudioManager().getPlayer(clip).remove(SOUND_ALERT);
			}

			clip = context.getAudioManager().getClip(SOUND_INFO.getClipName());

			if (clip != null) {
				if (info) {
					context.getAudioManager().getPlayer(clip).add(SOUND_INFO);
				} else {
					context.getAudioManager().getPlayer(clip).remove(SOUND_INFO);
				}
			}

		}

		return warning || info;
	}

	/**
	 * A null alert is simply not held; no lock is taken for it.
	 */
	public boolean hasAlert(FactionAlert alert) {
		if (alert == null) {
			return false;
		}

		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return alerts.contains(alert);
		} finally {
			lock.unlock();
		}
	}

	public void retractAlert(FactionAlert factionAlert) {
		if (factionAlert == null) {
			return;
		}

		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// The sound is recomputed after removal, so retracting the last warning silences the
			// alarm.
			alerts.remove(factionAlert);

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					alertsAction.setName(Integer.toString(alerts.size()));
				}
			});

			for (FactionAlertListener listener : alertListeners) {
				listener.factionAlertRemoved(this, factionAlert);
			}

			if (playerFaction) {
				updateAlertAudio();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Scheduled auto-pacify tasks call this, and the alert may have been retracted by then; it is
	 * still marked pacified harmlessly.
	 */
	public void pacifyAlert(FactionAlert factionAlert) {
		if (factionAlert == null) {
			return;
		}

		ReentrantLock lock = getLock();
		lock.lock();

		try {
			factionAlert.setPacified(true);

			if (playerFaction) {
				updateAlertAudio();
			}
		} finally {
			lock.unlock();
		}
	}

	public FactionDemand getTributeDemand(Faction targetFaction, FreightType freightType) {
		Map<FreightType, FactionDemand> tributeDemandMap = tributeDemands.get(targetFaction);

		if (tributeDemandMap == null) {
			return null;
		}

		return tributeDemandMap.get(freightType);
	}

	/**
	 * Returns the live per-type map when one exists, else an immutable empty map.
	 */
	public Map<FreightType, FactionDemand> getTributeDemands(Faction targetFaction) {
		Map<FreightType, FactionDemand> tributeDemandMap = tributeDemands.get(targetFaction);

		if (tributeDemandMap == null) {
			return Collections.emptyMap();
		} else {
			return tributeDemandMap;
		}
	}

	public List<FactionDemand> getFactionDemands(Faction targetFaction) {
		List<FactionDemand> factionDemands = demands.get(targetFaction);

		if (factionDemands == null) {
			factionDemands = Collections.emptyList();
		}

		return factionDemands;
	}

	/**
	 * Files the demand under demand.getFaction() and adds it to the index for its type.
	 * Encroachment demands attach to their reference system, Containment demands are checked
	 * asynchronously under the lock, and Tribute demands replace any earlier tribute of the same
	 * freight type. When this is the player faction, the demanding side's controller is told.
	 */
	private void addDemandImpl(FactionDemand demand) {
		List<FactionDemand> demandList = demands.get(demand.getFaction());

		if (demandList == null) {
			demandList = new LinkedList<>();
			demands.put(demand.getFaction(), demandList);
		}

		demandList.add(demand);

		if (demand.getType() == FactionDemandType.Encroachment) {
			SolarModel solarModel = demand.getReferenceSolarModel();

			if (solarModel != null) {
				solarModel.addDemand(demand);
			}
		}

		if (demand.getType() == FactionDemandType.Containment) {
			containmentDemands.add(demand);

			// Run as a separate task that takes the lock itself, so the check happens after the
			// current caller has finished.
			context.getTaskManager().execute(new Runnable() {
				@Override
				public void run() {
					final ReentrantLock lock = getLock();
					lock.lock();

					try {
						checkContainmentDemands();
					} finally {
						lock.unlock();
					}
				}
			});
		}

		if (demand.getType() == FactionDemandType.Tribute) {
			TributeFactionDemandModel tributeDemandModel = (TributeFactionDemandModel) demand.getModel();
			Map<FreightType, FactionDemand> tributeDemandMap = tributeDemands.get(demand.getFaction());

			if (tributeDemandMap == null) {
				tributeDemandMap = new EnumMap<>(FreightType.class);
				tributeDemands.put(demand.getFaction(), tributeDemandMap);
			}

			tributeDemandMap.put(tributeDemandModel.getFreightType(), demand);
		}

		FactionController factionController = demand.getFaction().getFactionController();

		if (playerFaction && (factionController != null)) {
			factionController.playerDemandAdded(demand);
		}
	}

	/**
	 * After storing and announcing the demand, the player's Demands tab opens at clock rate 1 if
	 * play is active.
	 */
	public void addDemand(FactionDemand demand) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			addDemandImpl(demand);

			for (FactionListener listener : listeners) {
				listener.factionDemandAdded(this, demand);
			}


			if (playerFaction && (context.getGameStatusManager().getGameState() == GameState.ACTIVE)) {
				context.getClockController().setRate(1);
				showMessageFrame(null, "Demands");
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Undoes each index addDemandImpl touched. Listeners hear only when the demand was in its
	 * faction's list, while the type indexes are cleaned regardless.
	 */
	public void removeDemand(FactionDemand demand) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			List<FactionDemand> demandList = demands.get(demand.getFaction());

			if (demandList != null) {
				if (demandList.remove(demand)) {
					for (FactionListener listener : listeners) {
						listener.factionDemandRemoved(this, demand);
					}
				}
			}

			if (demand.getType() == FactionDemandType.Encroachment) {
				SolarModel solarModel = demand.getReferenceSolarModel();

				if (solarModel != null) {
					solarModel.removeDemand(demand);
				}
			}

			if (demand.getType() == FactionDemandType.Containment) {
				containmentDemands.remove(demand);
			}

			if (demand.getType() == FactionDemandType.Tribute) {
				TributeFactionDemandModel tributeDemandModel = (TributeFactionDemandModel) demand.getModel();
				Map<FreightType, FactionDemand> tributeDemandMap = tributeDemands.get(demand.getFaction());

				if (tributeDemandMap != null) {
					tributeDemandMap.remove(tributeDemandModel.getFreightType());
				}
			}

			FactionController factionController = demand.getFaction().getFactionController();

			if (playerFaction && (factionController != null)) {
				factionController.playerDemandRemoved(demand);
			}
		} finally {
			lock.unlock();
		}
	}

	public void addMessage(Message correspondence) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			addMessageImpl(correspondence);

			for (FactionListener listener : listeners) {
				listener.factionMessageAdded(this, correspondence);
			}

			// A new message always opens the Messages tab for the player in active play; only an
			// urgent one also slows the clock to rate 1.
			if (playerFaction && (context.getGameStatusManager().getGameState() == GameState.ACTIVE)) {
				if (correspondence.isUrgent()) {
					context.getClockController().setRate(1);
				}

				showMessageFrame(null, "Messages");
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Storage without notification, used directly by recover.
	 */
	private void addMessageImpl(Message correspondence) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			messages.add(correspondence);
		} finally {
			lock.unlock();
		}
	}

	public void removeMessage(Message correspondence) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (messages.remove(correspondence)) {
				for (FactionListener listener : listeners) {
					listener.factionMessageRemoved(this, correspondence);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void addNewsItem(NewsItem newsItem) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			addNewsItemImpl(newsItem);

			for (FactionListener listener : listeners) {
				listener.factionNewsItemAdded(this, newsItem);
			}

			// The galaxy headline is updated for any faction's news, not only the player's.
			context.getFrameManager().getGalaxyFrame().updateLatestNews(newsItem);

			// Urgent news in active play opens the News tab with this item as the selection
			// parameter.
			if (newsItem.isUrgent() && playerFaction
					&& (context.getGameStatusManager().getGameState() == GameState.ACTIVE)) {
				context.getClockController().setRate(1);
				showMessageFrame(null, "News", newsItem);
			}
		} finally {
			lock.unlock();
		}
	}

	private void addNewsItemImpl(NewsItem newsItem) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			news.add(newsItem);
		} finally {
			lock.unlock();
		}
	}

	public void removeNewsItem(NewsItem newsItem) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (news.remove(newsItem)) {
				for (FactionListener listener : listeners) {
					listener.factionNewsItemRemoved(this, newsItem);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public FactionKnowledge getFactionKnowledge() {
		return factionKnowledge;
	}

	public FactionVariableDefinitionSet getFactionVariableDefinitions() {
		return variableDefinitions;
	}

	public FactionGlobalVariableSet getFactionGlobalVariables() {
		return globalVariables;
	}

	public FactionSystemVariableSet getFactionSystemVariables() {
		return systemVariables;
	}

	/**
	 * Hash and equality use only the uid, matching compareTo, so two objects with the same uid
	 * count as one faction in every collection.
	 */
	@Override
	public int hashCode() {
		return uid.hashCode();
	}

	/**
	 * Orders by uid, which never changes, so sorted maps keyed by a faction stay valid after a
	 * rename. The name tie-break is only reached for equal uids.
	 */
	@Override
	public int compareTo(Faction o) {
		if (this == o) {
			return 0;
		}

		int result = uid.compareTo(o.uid);

		if (result == 0) {
			result = name.compareTo(o.name);
		}

		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o instanceof Faction) {
			Faction other = (Faction) o;
			return uid.equals(other.uid);
		}

		return false;
	}

	/**
	 * Kept while the same ourFaction asks; another viewer gets a generator of its own.
	 */
	public InfoGenerator getDiplomacyInfoGenerator(Faction ourFaction) {
		if (diplomacyInfoGenerator != null && diplomacyInfoGenerator.other == ourFaction) {
			return diplomacyInfoGenerator;
		}

		diplomacyInfoGenerator = new DiplomacyInfoGenerator(this, ourFaction);
		return diplomacyInfoGenerator;
	}

	/**
	 * Created once and then reused, which lets setName refresh the same generator the open frame
	 * uses.
	 */
	public InfoGenerator getFactionInfoGenerator() {
		if (factionInfoGenerator != null) {
			return factionInfoGenerator;
		}

		factionInfoGenerator = new FactionInfoGenerator(this);
		return factionInfoGenerator;
	}

	public InfoGenerator getFactionMessageInfoGenerator() {
		if (factionMessageInfoGenerator != null) {
			return factionMessageInfoGenerator;
		}

		factionMessageInfoGenerator = new FactionMessageInfoGenerator(this);
		return factionMessageInfoGenerator;
	}

	/**
	 * Panels for viewing this faction from targetFaction's side; only the first three take the
	 * target.
	 */
	private List<InfoPanel> getDiplomaticInfoPanels(Faction targetFaction) {
		List<InfoPanel> panelList = new LinkedList<>();

		panelList.add(new FactionDiplomaticRelationsViewPanel(context, this, targetFaction));
		panelList.add(new FactionDiplomaticTreatiesViewPanel(context, this, targetFaction));
		panelList.add(new FactionGovernmentViewPanel(context, this, targetFaction));
		panelList.add(new FactionRelatedNewsViewPanel(context, this));
		panelList.add(new FactionOccupiedSystemsViewPanel(context, this));
		panelList.add(new FactionVisibleFleetsViewPanel(context, this));

		return panelList;
	}

	/**
	 * The player's population counts actual inhabitants of its fleets; AI factions count total
	 * accommodation instead.
	 */
	public double getPopulation() {
		ReentrantLock lock = getLock();
		lock.lock();

		double total = 0;

		try {
			if (isPlayerFaction()) {
				for (Fleet fleet : fleets.values()) {
					total += fleet.getTotalInhabitants();
				}
			} else {
				for (Fleet fleet : fleets.values()) {
					total += fleet.getTotalAccommodation();
				}
			}

			return total;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The asset volume is stored on the single shared ticker before the task is queued, so a
	 * second call before the task runs overwrites the first value.
	 */
	public void dailyTick(double playerFleetAssets) {
		dailyTicker.setPlayerAssetVolume(playerFleetAssets);
		context.getTaskManager().execute(dailyTicker);
	}

	public void yearlyTick() {
		if (factionController != null) {
			factionController.yearlyTick();
		}
	}

	/**
	 * Reads the set size without taking the lock.
	 */
	public int getNumberOccupiedSystems() {
		return occupiedSystems.size();
	}

	public Fleet getFleetByUID(String fleetUID) {
		return fleets.get(fleetUID);
	}

	public FactionIdentifier getFactionIdentifier() {
		return factionIdentifier;
	}

	/**
	 * Returns a new HashSet of hostile factions, or an immutable empty set when none are hostile;
	 * only relations already created are considered.
	 */
	public Set<Faction> getHostileFactions() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			Set<Faction> hostileFactions = null;

			for (Map.Entry<Faction, FactionRelation> entry : relations.entrySet()) {
				if (entry.getValue().isHostile()) {
					if (hostileFactions == null) {
						hostileFactions = new HashSet<>();
					}

					hostileFactions.add(entry.getKey());
				}
			}

			if (hostileFactions != null) {
				return hostileFactions;
			}

			return Collections.emptySet();
		} finally {
			lock.unlock();
		}
	}

	public int getHostileMajorFactionCount() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			int count = 0;

			for (Map.Entry<Faction, FactionRelation> entry : relations.entrySet()) {
				if (entry.getKey().getGroup().isMajorFaction() && entry.getValue().isHostile()) {
					count++;
				}
			}

			return count;
		} finally {
			lock.unlock();
		}
	}

	public Set<Faction> getHostileMajorFactions() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			Set<Faction> majorFactions = null;

			for (Map.Entry<Faction, FactionRelation> entry : relations.entrySet()) {
				if (entry.getKey().getGroup().isMajorFaction() && entry.getValue().isHostile()) {
					if (majorFactions == null) {
						majorFactions = new HashSet<>();
					}

					majorFactions.add(entry.getKey());
				}
			}

			if (majorFactions != null) {
				return majorFactions;
			}

			return Collections.emptySet();
		} finally {
			lock.unlock();
		}
	}

	public List<FactionNeighbour> getFactionNeighbours(Group group) {
		return getFactionNeighbours(EnumSet.of(group));
	}

	public List<FactionNeighbour> getFactionNeighbours(Group group1, Group group2) {
		return getFactionNeighbours(EnumSet.of(group1, group2));
	}

	public List<FactionNeighbour> getFactionNeighbours(Group group1, Group group2, Group group3) {
		return getFactionNeighbours(EnumSet.of(group1, group2, group3));
	}

	public List<FactionNeighbour> getFactionNeighbours(Group group1, Group group2, Group group3, Group group4) {
		return getFactionNeighbours(EnumSet.of(group1, group2, group3, group4));
	}

	public List<FactionNeighbour> getFactionNeighbours(Group group1, Group... groupList) {
		return getFactionNeighbours(EnumSet.of(group1, groupList));
	}

	public List<FactionNeighbour> getFactionNeighbours() {
		return getFactionNeighbours(EnumSet.allOf(Group.class));
	}

	/**
	 * Counts, for each neighbouring faction, one adjacency per pair of an occupied system and an
	 * adjacent system whose primary sovereign is that faction. If two held systems both touch a
	 * single system of faction X, X gets an adjacency of 2. Adjacent systems held by this faction
	 * or owned by a group outside the allowed set are skipped, and the result is sorted by
	 * FactionNeighbour's natural order.
	 */
	public List<FactionNeighbour> getFactionNeighbours(EnumSet<Group> allowedFactionGroups) {
		Map<Faction, FactionNeighbour> factionMap = new TreeMap<>();

		for (SolarModel solarModel : getOccupiedSystemsSet()) {
			for (SolarModel adjacentModel : solarModel.getAIAdjacentModels()) {
				Faction adjacentFaction = adjacentModel.getPrimarySovereign();

				if ((adjacentFaction != null) && (adjacentFaction != this)
						&& allowedFactionGroups.contains(adjacentFaction.getGroup())) {
					FactionNeighbour factionNeighbour = factionMap.get(adjacentFaction);

					if (factionNeighbour == null) {
						factionNeighbour = new FactionNeighbour(adjacentFaction);
						factionMap.put(adjacentFaction, factionNeighbour);
					}

					factionNeighbour.incAdjacency();
				}
			}
		}

		List<FactionNeighbour> factionNeighbourList = new ArrayList<>(factionMap.size());
		factionNeighbourList.addAll(factionMap.values());

		Collections.sort(factionNeighbourList);

		return factionNeighbourList;
	}

	public void setAutoPacifyAlert(boolean autoPacifyAlert) {
		this.autoPacifyAlert = autoPacifyAlert;
	}

	public boolean isAutoPacifyAlert() {
		return autoPacifyAlert;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * The Involved group is named in the plural, so its verbs take plural forms; every other group
	 * takes singular forms.
	 */
	public String getPresentPerfectTense() {
		switch (getGroup()) {
		case Involved:
			return "have";
		default:
			return "has";
		}
	}

	public String getPresentTense() {
		switch (getGroup()) {
		case Involved:
			return "are";
		default:
			return "is";
		}
	}

	/**
	 * The Involved, Federation and Empire groups read by bare name; any other group is wrapped
	 * with its group text, for example The Outcast faction "Name" when the group prints as
	 * Outcast.
	 */
	public String getFullName(boolean initialCaps) {
		switch (getGroup()) {
		case Involved:
		case Federation:
		case Empire:
			return getName();
		default:
			if (initialCaps) {
				return "The " + group + " faction \"" + getName() + "\"";
			} else {
				return "the " + group + " faction \"" + getName() + "\"";
			}
		}
	}

	/**
	 * Measures progress from the first tribute demand in freight type order. Created at 1000, due
	 * at 5000 and read at 3000, the period is 4000 and the elapsed time 2000, giving 50.0. The
	 * result is null with no tribute or a non-positive period, and can pass 100 after the
	 * deadline.
	 */
	public Double getTributeTimeElapsedPercent(Faction faction) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			Map<FreightType, FactionDemand> tributeDemandMap = getTributeDemands(faction);

			if (tributeDemandMap.size() <= 0) {
				return null;
			}

			Iterator<Map.Entry<FreightType, FactionDemand>> iterator = tributeDemandMap.entrySet().iterator();

			if (!iterator.hasNext()) {
				return null;
			}

			FactionDemand factionDemand = iterator.next().getValue();

			long demandPeriod = factionDemand.getDeadlineMillans() - factionDemand.getCreatedMillans();
			long demandElapsed = context.getClock().getTimeInMillans() - factionDemand.getCreatedMillans();

			if (demandPeriod > 0L) {
				return demandElapsed * 100.0 / demandPeriod;
			} else {
				return null;
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void factionImage(FactionManager factionManager, Collection<Faction> factionCollection) {
	}

	@Override
	public void factionAdded(FactionManager factionManager, Faction faction) {
	}

	/**
	 * Drops only the live relation to the destroyed faction; fleets and other records are
	 * untouched.
	 */
	@Override
	public void factionDestroyed(FactionManager factionManager, Faction faction) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			relations.remove(faction);
		} finally {
			lock.unlock();
		}
	}

	public Collection<PendingLegislation> getPendingLegislation() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(pendingLegislation);
		} finally {
			lock.unlock();
		}
	}

	public int getPendingLegislationCount() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return pendingLegislation.size();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * After the full list goes to listeners, the player receives a Politics news item, but only if
	 * the player has seen this faction.
	 */
	public void addPendingLegislation(PendingLegislation pendingLegislation) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			this.pendingLegislation.add(pendingLegislation);

			if (listeners.size() > 0) {
				Collection<PendingLegislation> pendingLegislationCollection = getPendingLegislation();

				for (FactionListener listener : listeners) {
					listener.factionPendingLegislationImage(this, pendingLegislationCollection);
				}
			}

			Faction player = context.getFactionManager().getPlayerFaction();

			if (player.hasSeen(this)) {
				NewsItem newsItem = new NewsItem(
						context.getClock().getTimeInMillans(),
						NewsCategory.Politics,
						getPolicyProposedHeadline(pendingLegislation),
						getFullName(true) + " " + getPresentPerfectTense() + " proposed the policy \""
								+ pendingLegislation.getPolicy() + "\"",
						false
				);

				newsItem.addFaction(this);
				player.addNewsItem(newsItem);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Falls back to a generic headline when the legislation supplies no summary.
	 */
	protected String getPolicyProposedHeadline(PendingLegislation pendingLegislation) {
		final String headlineSummary = pendingLegislation.getHeadlineSummary();

		if (headlineSummary == null) {
			return getName() + " policy proposed";
		} else {
			return getName() + " proposes " + headlineSummary;
		}
	}

	public void removePendingLegislation(PendingLegislation pendingLegislation) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Listeners are told only when the item was actually present, and they get the whole
			// remaining list.
			if (this.pendingLegislation.remove(pendingLegislation)) {
				if (listeners.size() > 0) {
					Collection<PendingLegislation> pendingLegislationCollection = getPendingLegislation();

					for (FactionListener listener : listeners) {
						listener.factionPendingLegislationImage(this, pendingLegislationCollection);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void clearPendingLegislation() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (this.pendingLegislation.size() > 0) {
				this.pendingLegislation.clear();

				if (listeners.size() > 0) {
					Collection<PendingLegislation> pendingLegislationCollection = getPendingLegislation();

					for (FactionListener listener : listeners) {
						listener.factionPendingLegislationImage(this, pendingLegislationCollection);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public int getBottleneckThreshold() {
		return bottleneckThreshold;
	}

	/**
	 * Only a real change is stored in AI integer key 59, so recover can restore it, and each fleet
	 * is told to re-evaluate.
	 */
	public void updateBottleneckThreshold(int bottleneckThreshold) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (this.bottleneckThreshold != bottleneckThreshold) {
				this.bottleneckThreshold = bottleneckThreshold;
				variableStore.putAIIntegerValue(59, bottleneckThreshold);

				for (Fleet fleet : fleets.values()) {
					fleet.bottleneckThresholdUpdated();
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void addBottleneckedFactory(Factory factory) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (bottleneckedFactories.add(factory)) {
				for (FactionBottleneckListener listener : bottleneckListeners) {
					listener.factionBottleneckAdded(this, factory);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void removeBottleneckedFactory(Factory factory) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (bottleneckedFactories.remove(factory)) {
				for (FactionBottleneckListener listener : bottleneckListeners) {
					listener.factionBottleneckRemoved(this, factory);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<Factory> getBottleneckedFactoriesList() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return new ArrayList<>(bottleneckedFactories);
		} finally {
			lock.unlock();
		}
	}

	public void addFactionBottleneckListener(FactionBottleneckListener factionBottleneckListener) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			bottleneckListeners.add(factionBottleneckListener);
			factionBottleneckListener.factionBottleneckImage(this, getBottleneckedFactoriesList());
		} finally {
			lock.unlock();
		}
	}

	public void removeFactionBottleneckListener(FactionBottleneckListener factionBottleneckListener) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			bottleneckListeners.remove(factionBottleneckListener);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Splits count captives by species according to the faction's group. Military designations
	 * yield prisoners and others refugees, while Privateer crews become pirates. A count of zero
	 * or the Abandoned group yields an empty list. Each share is drawn with
	 * StatisticsUtil.getTestResult and a group-specific factor, and the remainder is spread over
	 * further species lists by addLiveLoot.
	 */
	public List<FreightItem> getLiveLoot(Designation designation, long count) {
		final List<FreightItem> freightItems = new LinkedList<>();

		if (count == 0L) {
			return freightItems;
		}

		final FreightType liveFreightType;

		if (designation == Designation.Military) {
			liveFreightType = FreightType.LIVE_PRISONERS;
		} else {
			liveFreightType = FreightType.LIVE_REFUGEES;
		}

		switch (group) {
		case Empire:
			final Species dominantSpecies;
			// Empire: a share with factor 0.9 goes to the latest InteriorCommon species, and the
			// rest is spread over the enslaved interior species.
			dominantSpecies = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);

			long dominantCount = StatisticsUtil.getTestResult(count, 0.9);

			if ((dominantCount > 0L) && (dominantSpecies != null)) {
				freightItems.add(new FreightItem(liveFreightType, LiveResourceFreightSubType.getSubType(dominantSpecies), dominantCount));
				count -= dominantCount;
			}

			addLiveLoot(freightItems, context.getSpeciesManager().getSpecies(SpeciesType.InteriorEnslaved), liveFreightType, count);

			break;
		case Federation:
			final Species interiorCommon;
			interiorCommon = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);

			// Federation: a 0.6 share goes to the latest InteriorCommon species, a further 0.6
			// share of the remainder to federation species, and what is left to enslaved and other
			// interior species.
			dominantCount = StatisticsUtil.getTestResult(count, 0.6);

			if ((dominantCount > 0L) && (interiorCommon != null)) {
				freightItems.add(new FreightItem(liveFreightType, LiveResourceFreightSubType.getSubType(interiorCommon), dominantCount));
				count -= dominantCount;
			}

			long interiorFederationCount = StatisticsUtil.getTestResult(count, 0.6);
			long otherCount = addLiveLoot(freightItems, context.getSpeciesManager().getSpecies(SpeciesType.InteriorFederation), liveFreightType, interiorFederationCount);

			otherCount = count - interiorFederationCount;

			List<Species> otherSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.InteriorEnslaved);
			otherSpeciesList.addAll(context.getSpeciesManager().getSpecies(SpeciesType.InteriorOther));
			addLiveLoot(freightItems, otherSpeciesList, liveFreightType, otherCount);
			break;
		case Human:
			final Species terran = context.getSpeciesManager().getLastSpecies(SpeciesType.Terran);

			if ((count > 0L) && (terran != null)) {
				freightItems.add(new FreightItem(liveFreightType, LiveResourceFreightSubType.getSubType(terran), count));
			}

			break;
		case Independent:
			final Species interiorCommon1;
			interiorCommon1 = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);

			// Independent: a 0.6 share goes to InteriorCommon, and the remaining count is spread
			// over federation and other interior species.
			dominantCount = StatisticsUtil.getTestResult(count, 0.6);

			if ((dominantCount > 0L) && (interiorCommon1 != null)) {
				freightItems.add(new FreightItem(liveFreightType, LiveResourceFreightSubType.getSubType(interiorCommon1), dominantCount));
				count -= dominantCount;
			}

			otherSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.InteriorFederation);
			otherSpeciesList.addAll(context.getSpeciesManager().getSpecies(SpeciesType.InteriorOther));
			addLiveLoot(freightItems, otherSpeciesList, liveFreightType, count);

			break;
		case Privateer:
			final Species interiorCommon2 = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);

			dominantCount = StatisticsUtil.getTestResult(count, 0.6);

			if ((dominantCount > 0L) && (interiorCommon2 != null)) {
				freightItems.add(new FreightItem(FreightType.LIVE_PIRATES, LiveResourceFreightSubType.getSubType(interiorCommon2), dominantCount));
			}

			addLiveLoot(freightItems, context.getSpeciesManager().getSpecies(SpeciesType.InteriorEnslaved), FreightType.LIVE_PIRATES, count / 3L);

			// About a 5% chance of refugees as well: roughly a tenth of count, with Gaussian
			// spread of half that, truncated and kept only when positive.
			if (context.getRandomizer().nextInt(100) < 5) {
				final double numberOfRefugees = (count / 10.0);
				final double half = numberOfRefugees / 2.0;
				final long refugees = (long) (numberOfRefugees + (context.getRandomizer().nextGaussian() * half));

				if (refugees > 0L) {
					List<Species> refugeeSpeciesList;

					// The draw from 0 to 9 picks the refugees' species type: four of ten values
					// give InteriorCommon, two give OutcastCommon, and one each gives
					// InteriorOther, InteriorFederation, InteriorEnslaved and OutcastOther.
					switch (context.getRandomizer().nextInt(10)) {
					case 0:
						refugeeSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.InteriorOther);
						break;
					case 1:
						refugeeSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.InteriorFederation);
						break;
					case 2:
						refugeeSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.InteriorEnslaved);
						break;
					case 3:
						refugeeSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.OutcastOther);
						break;
					case 4:
					case 5:
						refugeeSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.OutcastCommon);
						break;
					case 6:
					case 7:
					case 8:
					case 9:
					default:
						refugeeSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.InteriorCommon);
						break;
					}

					addLiveLoot(freightItems, refugeeSpeciesList, FreightType.LIVE_REFUGEES, refugees);
				}
			}

			break;
		case Interior:
		case Roamer:
			// Interior and Roamer: 0.8 goes to the faction's own dominant species, falling back to
			// the latest InteriorCommon. A 0.6 share of the rest goes to InteriorCommon when that
			// is a different species, and the remainder to other interior species.
			Species dominantSpecies1 = this.dominantSpecies;
			final Species interiorCommon3 = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorCommon);

			if (dominantSpecies1 == null) {
				dominantSpecies1 = interiorCommon3;
			}

			dominantCount = StatisticsUtil.getTestResult(count, 0.8);

			if ((dominantCount > 0L) && (dominantSpecies1 != null)) {
				freightItems.add(new FreightItem(liveFreightType, LiveResourceFreightSubType.getSubType(dominantSpecies1), dominantCount));
				count -= dominantCount;
			}

			otherCount = StatisticsUtil.getTestResult(count, 0.6);

			if ((otherCount > 0L) && (dominantSpecies1 != interiorCommon3) && (interiorCommon3 != null)) {
				freightItems.add(new FreightItem(liveFreightType, LiveResourceFreightSubType.getSubType(interiorCommon3), otherCount));
				count -= otherCount;
			}

			otherSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.InteriorOther);
			addLiveLoot(freightItems, otherSpeciesList, liveFreightType, count);
			break;
		case Outcast:
			// Outcast follows the same pattern with OutcastCommon as both fallback and second
			// species, and outcast others for the remainder.
			Species dominantSpecies2 = this.dominantSpecies;
			final Species outcastCommon = context.getSpeciesManager().getLastSpecies(SpeciesType.OutcastCommon);

			if (dominantSpecies2 == null) {
				dominantSpecies2 = outcastCommon;
			}

			dominantCount = StatisticsUtil.getTestResult(count, 0.8);

			if ((dominantCount > 0L) && (dominantSpecies2 != null)) {
				freightItems.add(new FreightItem(liveFreightType, LiveResourceFreightSubType.getSubType(dominantSpecies2), dominantCount));
				count -= dominantCount;
			}

			otherCount = StatisticsUtil.getTestResult(count, 0.6);

			if ((otherCount > 0L) && (dominantSpecies2 != outcastCommon) && (outcastCommon != null)) {
				freightItems.add(new FreightItem(liveFreightType, LiveResourceFreightSubType.getSubType(outcastCommon), otherCount));
				count -= otherCount;
			}

			otherSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.OutcastOther);
			addLiveLoot(freightItems, otherSpeciesList, liveFreightType, count);
			break;
		case Involved:
			// Involved: 0.9 goes to the latest InteriorInvolved species, and the remainder is
			// spread across the common, federation, enslaved and other interior types and both
			// outcast types.
			final Species interiorInvolved = context.getSpeciesManager().getLastSpecies(SpeciesType.InteriorInvolved);

			dominantCount = StatisticsUtil.getTestResult(count, 0.9);

			if ((dominantCount > 0L) && (interiorInvolved != null)) {
				freightItems.add(new FreightItem(liveFreightType, LiveResourceFreightSubType.getSubType(interiorInvolved), dominantCount));
				count -= dominantCount;
			}

			otherSpeciesList = context.getSpeciesManager().getSpecies(SpeciesType.InteriorCommon);
			otherSpeciesList.addAll(context.getSpeciesManager().getSpecies(SpeciesType.InteriorFederation));
			otherSpeciesList.addAll(context.getSpeciesManager().getSpecies(SpeciesType.InteriorEnslaved));
			otherSpeciesList.addAll(context.getSpeciesManager().getSpecies(SpeciesType.InteriorOther));
			otherSpeciesList.addAll(context.getSpeciesManager().getSpecies(SpeciesType.OutcastCommon));
			otherSpeciesList.addAll(context.getSpeciesManager().getSpecies(SpeciesType.OutcastOther));
			addLiveLoot(freightItems, otherSpeciesList, liveFreightType, count);
			break;
		case Abandoned:
		default:
			break;
		}

		return freightItems;
	}

	/**
	 * Gives each species about count divided by the list size, with Gaussian spread of half that
	 * average, and skips species whose amount comes out zero or negative. The division is done in
	 * long arithmetic: 10 captives over 4 species give an average of 2.0, and a draw of 0.5 yields
	 * 2.5, truncated to 2. Returns the total actually added, which need not equal count; an empty
	 * list adds nothing and returns 0.
	 */
	private long addLiveLoot(List<FreightItem> freightItems, List<Species> speciesList, FreightType freightType, long count) {
		if (speciesList.size() == 0) {
			return 0L;
		}

		long total = 0L;
		final double average = count / speciesList.size();
		final double half = average / 2.0;

		for (final Species species : speciesList) {
			final long amount = (long) (average + (context.getRandomizer().nextGaussian() * half));

			if (amount > 0L) {
				total += amount;
				freightItems.add(new FreightItem(freightType, LiveResourceFreightSubType.getSubType(species), amount));
			}
		}

		return total;
	}

	public void setInhabitantLimits(Map<String, InhabitantLimits> inhabitantLimits) {
		this.inhabitantLimits = inhabitantLimits;
	}

	public Map<String, InhabitantLimits> getInhabitantLimits() {
		return inhabitantLimits;
	}

	public void addInhabitantLimits(InhabitantLimits inhabitantLimits) {
		this.inhabitantLimits.put(inhabitantLimits.getName(), inhabitantLimits);
	}

	public InhabitantLimits getInhabitantLimits(String name) {
		if (name == null) {
			return null;
		}

		return inhabitantLimits.get(name);
	}

	public void removeInhabitantLimits(String name) {
		this.inhabitantLimits.remove(name);
	}

	/**
	 * Matches fleets by limits name with equals, so every fleet is expected to return a non-null
	 * id.
	 */
	public boolean isInhabitantLimitsUsed(String name) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			for (Fleet fleet : fleets.values()) {
				if (fleet.getInhabitantLimitsID().equals(name)) {
					return true;
				}
			}

			return false;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Ticks every live relation under the lock, then schedules itself again at the next 2^28 ms
	 * boundary, so the tick repeats for as long as the task manager runs it.
	 */
	private final Runnable relationTicker = new Runnable() {
		@Override
		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();

			try {
				for (FactionRelation relation : relations.values()) {
					relation.tick();
				}

				long alignedTime = (context.getClock().getTimeInMillans() & ~0xfffffffL) + 268435456L;
				context.getTaskManager().scheduleAbsolute(relationTicker, alignedTime);
			} finally {
				lock.unlock();
			}
		}
	};

	/**
	 * One reusable task per faction, carrying the player asset volume that dailyTick stores before
	 * queuing it.
	 */
	private final DailyTicker dailyTicker = new DailyTicker();

	private final class DailyTicker implements Runnable {
		private double playerAssetVolume = 0.0;

		public void setPlayerAssetVolume(double playerAssetVolume) {
			this.playerAssetVolume = playerAssetVolume;
		}

		/**
		 * Under the lock the controller ticks first, then the fleet action is prepared, applied to
		 * every fleet and read back for threat. For the player, the day's cultural output is added
		 * to AI integer key 144 of every other faction that holds an active CulturalExchange
		 * treaty towards the player.
		 */
		@Override
		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();

			try {
				if (factionController != null) {
					factionController.dailyTick(playerAssetVolume);
				}

				dailyFleetAction.prepare();
				apply(dailyFleetAction);
				Faction.this.threat = dailyFleetAction.getThreat();
				Faction.this.discoveredThreat = dailyFleetAction.getDiscoveredThreat();

				if (isPlayerFaction()) {
					final long culturalOutput = dailyFleetAction.getCulturalOutput();

					for (Faction faction : context.getFactionManager().getFactions()) {
						if ((faction != Faction.this) && faction.getRelationTo(Faction.this).isActiveTreaty(TreatyType.CulturalExchange)) {
							faction.getVariableStore().incAIIntegerValue(144, culturalOutput);
						}
					}
				}
			} finally {
				lock.unlock();
			}
		}

		@Override
		public String toString() {
			return getName() + " dailyTicker";
		}
	}

	/**
	 * Its name cannot be edited and it never reports removal; it is rebuilt whenever a different
	 * faction views this one.
	 */
	private static final class DiplomacyInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
		private final Faction faction;
		private final Faction other;

		public DiplomacyInfoGenerator(Faction faction, Faction other) {
			this.faction = faction;
			this.other = other;
		}

		@Override
		public Object getSource() {
			return faction;
		}

		@Override
		public List<InfoPanel> getPanels() {
			return faction.getDiplomaticInfoPanels(other);
		}

		@Override
		public String getName() {
			return faction.getName();
		}

		@Override
		public void setName(String name) {
		}

		@Override
		public boolean isNameEditable() {
			return false;
		}

		@Override
		public boolean isRemoved() {
			return false;
		}

		@Override
		public String getParentName() {
			return null;
		}

		@Override
		public void showParent() {
		}
	}

	/**
	 * Besides the player fleet daily tick, it tracks total threat and cultural output for the day.
	 * The peak mobile fleet threat is loaded lazily from AI integer key 50 and written back
	 * whenever a fleet beats it. Discovered threat equals total threat, since the player knows its
	 * own fleets.
	 */
	private static final class PlayerDailyFactionFleetAction implements DailyFactionFleetAction {
		private final Faction faction;
		private double threat = 0.0;
		private long culturalOutput = 0L;
		private long peakMobileThreat = 0L;

		public PlayerDailyFactionFleetAction(Faction faction) {
			this.faction = faction;
		}

		@Override
		public void init(DiasporaContext context) {
		}

		@Override
		public void prepare() {
			threat = 0.0;
			culturalOutput = 0L;

			// A zero peak is treated as not yet loaded and reread from the store; once nonzero it
			// only grows within this object.
			if (peakMobileThreat == 0L) {
				peakMobileThreat = faction.getVariableStore().getAIIntegerValue(50, 0L);
			}
		}

		@Override
		public void apply(Fleet fleet) {
			long inhabitants = 0L;

			fleet.playerDailyTick();

			if (fleet.isMobile()) {
				final long fleetThreat = (long) fleet.getThreat();

				if (fleetThreat > peakMobileThreat) {
					peakMobileThreat = fleetThreat;
					faction.getVariableStore().putAIIntegerValue(50, fleetThreat);
				}
			}

			threat += fleet.getThreat();
			// Cultural output for a fleet is its cultural factor times its total inhabitants,
			// added into the long total.
			culturalOutput += (fleet.getCulturalFactor() * fleet.getTotalInhabitants());
		}

		@Override
		public double getThreat() {
			return threat;
		}

		@Override
		public double getDiscoveredThreat() {
			return threat;
		}

		@Override
		public long getCulturalOutput() {
			return culturalOutput;
		}
	}

	/**
	 * Backs the message window; renaming from the window renames the faction, and a destroyed
	 * faction is reported removed.
	 */
	private static final class FactionMessageInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
		private final Faction faction;

		public FactionMessageInfoGenerator(Faction faction) {
			this.faction = faction;
		}

		@Override
		public Object getSource() {
			return faction;
		}

		@Override
		public List<InfoPanel> getPanels() {
			return faction.getMessageInfoPanels();
		}

		@Override
		public String getName() {
			return faction.getName();
		}

		@Override
		public boolean isRemoved() {
			return faction.destroyed;
		}

		@Override
		public void setName(String name) {
			faction.setName(name);
		}

		@Override
		public boolean isNameEditable() {
			return true;
		}

		@Override
		public String getParentName() {
			return null;
		}

		@Override
		public void showParent() {
		}
	}

	/**
	 * Backs the faction view window with the same rename and removal behaviour as the message
	 * generator.
	 */
	private static final class FactionInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
		private final Faction faction;

		public FactionInfoGenerator(Faction faction) {
			this.faction = faction;
		}

		@Override
		public Object getSource() {
			return faction;
		}

		@Override
		public List<InfoPanel> getPanels() {
			return faction.getInfoPanels();
		}

		@Override
		public String getName() {
			return faction.getName();
		}

		@Override
		public boolean isRemoved() {
			return faction.destroyed;
		}

		@Override
		public void setName(String name) {
			faction.setName(name);
		}

		@Override
		public boolean isNameEditable() {
			return true;
		}

		@Override
		public String getParentName() {
			return null;
		}

		@Override
		public void showParent() {
		}
	}

	/**
	 * Each day the fleets are repaired if the controller judges the faction viable, otherwise they
	 * decay. The largest mobile fleet threat of each pass is recorded, and threat is summed with a
	 * player-visible share as in recover.
	 */
	private static final class AIDailyFactionFleetAction implements DailyFactionFleetAction {
		private final Faction faction;
		private final FactionController factionController;
		private DiasporaContext context;
		private boolean factionViable = false;
		private double threat = 0.0;
		private double discoveredThreat = 0.0;
		private long maxMobileThreat = 0L;

		public AIDailyFactionFleetAction(Faction faction, FactionController factionController) {
			this.faction = faction;
			this.factionController = factionController;
		}

		@Override
		public void init(DiasporaContext context) {
			this.context = context;
		}

		/**
		 * Stores the previous pass's largest mobile threat in AI integer key 50 before resetting,
		 * so the stored value always lags one day behind.
		 */
		@Override
		public void prepare() {
			faction.getVariableStore().putAIIntegerValue(50, maxMobileThreat);
			factionViable = factionController.isFactionViable();
			this.threat = 0.0;
			this.discoveredThreat = 0.0;
			this.maxMobileThreat = 0L;
		}

		@Override
		public void apply(Fleet fleet) {
			// fleet.decTracked runs for every fleet, viable or not.
			fleet.decTracked();

			if (factionViable) {
				fleet.repairAI();
			} else {
				// In a non-viable faction each member has a 5% daily chance of losing 1% of its
				// volume in 50 hits of at least 1. A volume of 10,000 gives 50 hits of 2; a volume
				// of 1,000 gives 10 divided by 50, raised to the minimum, so 50 hits of 1.
				for (FleetMember constituent : fleet.getConstituents()) {
					if (context.getRandomizer().nextInt(100) < 5) {
						final double damage = (long) (constituent.getVolume() * 0.01);
						final int ticks = 50;

						for (int tick = 0; tick < ticks; tick++) {
							constituent.receiveDamage(Math.max(1L, (long) (damage / ticks)));
						}
					}
				}

				// A fleet left with no members is destroyed; any other damaged fleet recomputes
				// its capabilities.
				if (fleet.getNumberOfMembers() == 0) {
					fleet.destroy();
				} else {
					fleet.updateFleetCapabilities();
				}
			}

			if (fleet.isMobile()) {
				final long fleetThreat = (long) fleet.getThreat();

				if (fleetThreat > maxMobileThreat) {
					maxMobileThreat = fleetThreat;
				}
			}

			threat += fleet.getThreat();

			final SolarModel solarModel = fleet.getSolarModel();

			if ((solarModel != null)
					&& (solarModel.getVolume().isPlayerScanned() || solarModel.getVolume().isPlayerMonitored())) {
				discoveredThreat += fleet.getThreat();
			}
		}

		@Override
		public double getThreat() {
			return threat;
		}

		@Override
		public double getDiscoveredThreat() {
			return discoveredThreat;
		}

		@Override
		public long getCulturalOutput() {
			return 0L;
		}
	}

	/**
	 * Abandoned factions do nothing daily and report zero threat and cultural output.
	 */
	private static final class AbandonedDailyFactionFleetAction implements DailyFactionFleetAction {
		@Override
		public void apply(Fleet fleet) {
		}

		@Override
		public void init(DiasporaContext context) {
		}

		@Override
		public void prepare() {
		}

		@Override
		public double getThreat() {
			return 0.0;
		}

		@Override
		public double getDiscoveredThreat() {
			return 0.0;
		}

		@Override
		public long getCulturalOutput() {
			return 0L;
		}
	}

	/**
	 * DailyTicker calls prepare once before applying the action to every fleet, and reads the
	 * three totals afterwards; init is called once from Faction.init.
	 */
	private static interface DailyFactionFleetAction extends FactionFleetAction {
		void init(DiasporaContext context);

		void prepare();

		double getThreat();

		double getDiscoveredThreat();

		long getCulturalOutput();
	}
}
