/*
 * Runs the strategic AI of one non-player faction. It sorts the faction's fleets into roles by an
 * integer purpose tag, keeps per-system registries of those fleets, and drives self-rescheduling
 * ticks that send defence, assault, interdiction, transport and threat-response jumps. Diplomacy
 * arrives through listener callbacks and diplomatic events; these adjust opinion modifiers, offer
 * or cancel treaties, and may declare war or make peace, while proposed legislation shifts
 * government metrics over time. Most state lives in AI integer and string tags on the faction and
 * its fleets. init reads back stored tick times and recover rebuilds the in-memory registries from
 * those tags, so init must run first because every tick and callback reads the context it stores.
 */
package diaspora.storyline.classic;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.ai.ActiveAI;
import diaspora.alliance.Alliance;
import diaspora.faction.Faction;
import diaspora.faction.FactionAIContextViewPanel;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionFleetAIContextViewPanel;
import diaspora.faction.FactionListener;
import diaspora.faction.FactionNameFactory;
import diaspora.faction.FactionNeighbour;
import diaspora.faction.Government;
import diaspora.faction.GovernmentMetric;
import diaspora.faction.Group;
import diaspora.faction.diplomacy.CombatConclusionAttachment;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.DiplomaticEventType;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.FactionRelationListener;
import diaspora.faction.diplomacy.LegislationType;
import diaspora.faction.diplomacy.OpinionModifier;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.PendingLegislation;
import diaspora.faction.diplomacy.PossibleTreaty;
import diaspora.faction.diplomacy.RelationSummary;
import diaspora.faction.diplomacy.Treaty;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.faction.diplomacy.correspondence.Message;
import diaspora.faction.diplomacy.demand.DefaultFactionDemandModel;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.demand.FactionDemandType;
import diaspora.faction.diplomacy.news.NewsCategory;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.galactic.GalacticModel;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.GalacticObject;
import diaspora.galactic.object.Volume;
import diaspora.game.RecoveryYellowPages;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointStatus;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoPanel;
import diaspora.solar.SolarModel;
import diaspora.solar.SolarModelAdapter;
import diaspora.solar.SolarModelListener;
import diaspora.solar.SovereigntyClaim;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.composition.DefaultFleetComposition;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.LightweightMobileFleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticHullDesign;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.solar.object.fleet.task.RendezvousTask;
import diaspora.storyline.Storyline;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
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

public abstract class AbstractClassicFactionController implements ClassicFactionController,
        FactionListener {

    /**
     * Callback that ignores every task outcome and supplies no behaviour. Jumps and rendezvous
     * issued by this controller pass it when nothing should follow the task, and getTaskCallback
     * hands it out for every recovered task.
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
     * Pairs an occupied system with a system the AI treats as adjacent to it, or with itself.
     * Equality is the inherited identity check, so a HashSet of these keeps one entry per object
     * created: a system bordering two occupied systems appears once for each.
     */
    public final class SystemNeighbour {

        public final SolarModel occupied;

        public final SolarModel neighbour;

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
     * The nine merchandise freight types, listed in a fixed order for code that treats them as one
     * group.
     */
    public static final FreightType[] MERCHANDISE_TYPES = {
            FreightType.MERCHANDISE_BEVERAGE, FreightType.MERCHANDISE_ESSENTIAL_OILS,
            FreightType.MERCHANDISE_FLOWERS, FreightType.MERCHANDISE_FRUIT,
            FreightType.MERCHANDISE_GEMSTONES, FreightType.MERCHANDISE_MINERALS_ORNAMENTAL,
            FreightType.MERCHANDISE_PETS, FreightType.MERCHANDISE_PSYCHOACTIVE,
            FreightType.MERCHANDISE_SPICES };

    /**
     * Manifest with a single line of 16 units of foreign-aid supplies, built once in the static
     * block below.
     */
    protected static final List<ManifestItem> FOREIGN_AID;

    static {
        FOREIGN_AID = new LinkedList<ManifestItem>();
        FOREIGN_AID.add(new ManifestItem(FreightType.SUPPLIES_FOREIGN_AID, 16L));
    }

    /**
     * The faction this controller plays; every opinion, tag and fleet lookup below is made from
     * its side.
     */
    protected final Faction faction;

    protected final FactionNameFactory nameFactory;

    /**
     * Set by init, not by the constructor. Every tick, callback and helper dereferences it, so
     * none of them may run before init.
     */
    protected DiasporaContext context;

    /**
     * Systems the player contests with this faction. Each one costs opinion in
     * updateContestedRelationModifier, so additions and removals go through the two methods that
     * recompute it.
     */
    protected Set<SolarModel> playerContestedSystems = new HashSet<SolarModel>();

    /**
     * Last system reported as watched by the AI solar-model listener. It is cleared only when that
     * same system stops being watched.
     */
    protected SolarModel watchedSystem = null;

    /**
     * Guard fleets (purpose 3) keyed by the UID of their reference system, the string in tag 109.
     * Entries are not removed when a fleet dies or changes role; getGuardFleet prunes them at
     * lookup.
     */
    protected final Map<String, Fleet> guardFleetsBySolarModelUID = new TreeMap<String, Fleet>();

    /**
     * Tackle fleets (purpose 5) keyed by reference-system UID. getTackleFleet drops entries whose
     * fleet has been destroyed.
     */
    protected final Map<String, Fleet> tackleFleetsBySolarModelUID = new TreeMap<String, Fleet>();

    /**
     * Interdiction fleets (purpose 10) keyed by reference-system UID. getInterdictionFleet prunes
     * entries that are destroyed or no longer tagged 10.
     */
    protected final Map<String, Fleet> interdictionFleetsBySolarModelUID = new TreeMap<String, Fleet>();

    /**
     * Fleets with purpose 34. This is a TreeSet with no comparator, so ordering and duplicate
     * detection rely on Fleet's natural ordering; factionFleetRemoved drops members when their
     * fleet is removed.
     */
    protected final Set<Fleet> factionDefenceFleets = new TreeSet<Fleet>();

    /**
     * Hub fleets (purpose 16). They serve as redeploy destinations, scale the trade and aid
     * thresholds, anchor getHubNeighbours and decide getPrimaryBase.
     */
    protected final Set<Fleet> hubFleets = new HashSet<Fleet>();

    /**
     * Seed fleets (purposes 15 and 20). getNearestIdleSeedFleet removes stale members while it
     * searches.
     */
    protected final Set<Fleet> seedFleets = new HashSet<Fleet>();

    /**
     * After a transport task completes, this callback waits 1024L << 9 (524,288) millans and then
     * puts the fleet into orbit around its system's primary. Interruption and failure leave the
     * fleet as it is.
     */
    public final FleetTaskCallback TRANSPORT_TASK_CALLBACK = new FleetTaskCallback() {

        @Override
        public void taskInterrupted(final FleetTask task) {
        }

        @Override
        public void taskComplete(final FleetTask task) {
            context.getTaskManager().scheduleRelative(new Runnable() {

                @Override
                public void run() {
                    orbitPrimary(task.getFleet());
                }

            }, 1024L << 9);
        }

        @Override
        public void taskFailed(final FleetTask task) {
        }

        @Override
        public Behaviour getBehaviour() {
            return null;
        }

        @Override
        public void recover(final FleetTask task) {
        }

    };

    /**
     * Same delay as the transport callback, but the scout then picks its orbit through
     * orbitRandom.
     */
    public final FleetTaskCallback SCOUT_TASK_CALLBACK = new FleetTaskCallback() {

        @Override
        public void taskInterrupted(final FleetTask task) {
        }

        @Override
        public void taskComplete(final FleetTask task) {
            context.getTaskManager().scheduleRelative(new Runnable() {

                @Override
                public void run() {
                    orbitRandom(task.getFleet());
                }

            }, 1024L << 9);
        }

        @Override
        public void taskFailed(final FleetTask task) {
        }

        @Override
        public Behaviour getBehaviour() {
            return null;
        }

        @Override
        public void recover(final FleetTask task) {
        }

    };

    /**
     * Base tick lengths; each duration getter adds a random extra of up to a quarter. 1024L << 19
     * is 536,870,912 millans, so a transport tick lands between that and 671,088,640.
     */
    private static final long BASE_TRANSPORT_TICK_TIME_MILLANS = 1024L << 19;

    /**
     * 1024L << 13 is 8,388,608 millans. The system-threat base below uses the same value.
     */
    protected static final long BASE_INTERDICTION_TICK_TIME_MILLANS = 1024L << 13;

    /**
     * 1024L << 17 is 134,217,728 millans, shared by the two mobile-guard durations.
     */
    protected static final long BASE_MOBILE_GUARD_TRANSFER_TICK_TIME_MILLANS = 1024L << 17;

    protected static final long BASE_MOBILE_GUARD_TICK_TIME_MILLANS = 1024L << 17;

    protected static final long BASE_SYSTEM_THREAT_TICK_TIME_MILLANS = 1024L << 13;

    /**
     * Pending assault tick, kept so that a new hostility can cancel it, run an assault at once and
     * start a fresh timer. It stays null when getAssaultTickDurationMillans is not positive.
     */
    protected FactionAssaultTick nextAssaultTick = null;

    /**
     * Built in the constructor through an overridable method. An override therefore runs before
     * any subclass constructor and must not read subclass fields.
     */
    protected final SolarModelListener aiSolarModelListener;

    /**
     * Outstanding player mining-violation demands, one per system. playerDemandAdded and
     * playerDemandRemoved maintain it, playerMiningSystem reads it and dailyTick expires entries.
     */
    protected Map<SolarModel, FactionDemand> miningViolationDemands = new TreeMap<SolarModel, FactionDemand>();

    /**
     * Opinion of the player needed before this faction joins an alliance containing the player or
     * accepts the player into one.
     */
    private static final int PLAYER_ALLIANCE_JOIN_MINIMUM_OPINION = 40;

    public AbstractClassicFactionController(Faction faction, FactionNameFactory nameFactory) {
        this.faction = faction;
        this.nameFactory = nameFactory;
        aiSolarModelListener = getAISolarModelListener();
    }

    /**
     * Wires the controller to the game. It stores the context, marks relations to all other
     * non-player factions as seen, and listens to the faction. It also listens to the relation
     * toward the player: treaty and opinion changes queue updateTreaties, plus updatePlayerOpinion
     * when the opinion value actually moves. Each reaction is queued on the task manager rather
     * than run inside the listener call.
     */
    @Override
    public void init(final DiasporaContext context) {
        this.context = context;
        for (Faction faction : context.getFactionManager().getFactions()) {
            if (faction != this.faction && !faction.isPlayerFaction()) {
                this.faction.getRelationTo(faction).setSeen(true);
            }
        }
        this.faction.addFactionListener(this);

        final Faction playerFaction = context.getFactionManager().getPlayerFaction();
        final FactionRelation relationToPlayer = faction.getRelationTo(playerFaction);
        relationToPlayer.addFactionRelationListener(new FactionRelationListener() {

            @Override
            public void treatyImage(FactionRelation relation, Collection<Treaty> treaties,
                    Collection<PossibleTreaty> possibleTreaties) {
                context.getTaskManager().execute(new Runnable() {

                    @Override
                    public void run() {
                        updateTreaties(relationToPlayer);
                    }

                    @Override
                    public String toString() {
                        return faction.getName() + " treatyImage";
                    }

                });
            }

            @Override
            public void influenceImage(FactionRelation relation, int influence) {
            }

            @Override
            public void influenceUpdated(FactionRelation relation, int oldInfluence, int influence) {
            }

            @Override
            public void opinionModifierUpdated(FactionRelation relation,
                    Collection<OpinionModifier> opinionModifiers, final int oldOpinion,
                    final int newOpinion) {
                context.getTaskManager().execute(new Runnable() {

                    @Override
                    public void run() {
                        updateTreaties(relationToPlayer);
                        if (oldOpinion != newOpinion) {
                            updatePlayerOpinion(relationToPlayer, oldOpinion, newOpinion);
                        }
                    }

                    @Override
                    public String toString() {
                        return faction.getName() + " opinionModifierUpdated";
                    }

                });
            }

            @Override
            public void opinionModifierImage(FactionRelation relation,
                    Collection<OpinionModifier> opinionModifiers) {
                context.getTaskManager().execute(new Runnable() {

                    @Override
                    public void run() {
                        updateTreaties(relationToPlayer);
                    }

                    @Override
                    public String toString() {
                        return faction.getName() + " opinionModifierImage";
                    }

                });
            }

            @Override
            public String toString() {
                return getClass().getName() + " [" + relationToPlayer + "]";
            }

        });

        // Tag 110 on the faction holds the absolute time of the next assault tick. A stored value
        // is reused, so a restored game keeps its old schedule; otherwise the time is now plus one
        // duration and is stored. A duration of zero or less schedules no assault tick at all.
        long assaultTickDurationMillans = getAssaultTickDurationMillans();
        if (assaultTickDurationMillans > 0L) {
            Long aiIntegerValue = faction.getAIIntegerValue(110);
            final long tickTime;
            if (aiIntegerValue == null) {
                tickTime = context.getClock().getTimeInMillans() + assaultTickDurationMillans;
                faction.putAIIntegerValue(110, tickTime);
            } else {
                tickTime = aiIntegerValue;
            }
            nextAssaultTick = new FactionAssaultTick();
            context.getTaskManager().scheduleAbsolute(nextAssaultTick, tickTime);
        }

        // Same pattern with tag 137 for the defence tick. Its Runnable is not kept in a field, so
        // unlike the assault tick it cannot be cancelled.
        long defenceTickDurationMillans = getDefenceTickDurationMillans();
        if (defenceTickDurationMillans > 0L) {
            Long aiIntegerValue = faction.getAIIntegerValue(137);
            final long tickTime;
            if (aiIntegerValue == null) {
                tickTime = context.getClock().getTimeInMillans() + defenceTickDurationMillans;
                faction.putAIIntegerValue(137, tickTime);
            } else {
                tickTime = aiIntegerValue;
            }
            context.getTaskManager().scheduleAbsolute(new FactionDefenceTick(), tickTime);
        }
    }

    /**
     * Starts a new assault tick one duration from now and stores its time in tag 110. Callers
     * cancel the old tick first; the cancelled tick ends its own chain because a cancelled run
     * skips rescheduling.
     */
    protected void rescheduleAssaultTick() {
        long assaultTickDurationMillans = getAssaultTickDurationMillans();
        if (assaultTickDurationMillans > 0L) {
            long tickTime = context.getClock().getTimeInMillans() + assaultTickDurationMillans;
            faction.putAIIntegerValue(110, tickTime);
            nextAssaultTick = new FactionAssaultTick();
            context.getTaskManager().scheduleAbsolute(nextAssaultTick, tickTime);
        }
    }

    /**
     * Fleets with no system are destroyed. The rest are re-registered by purpose and handed to
     * establishControlImpl inline, whereas establishControl defers the same pair of calls to the
     * task manager.
     */
    @Override
    public void recover(RecoveryYellowPages pages) {
        for (Fleet fleet : faction.getFleets()) {
            if (fleet.getSolarModel() == null) {
                fleet.destroy();
            } else {
                registerFleet(fleet);
                establishControlImpl(fleet);
            }
        }
    }

    /**
     * Queues registration and establishControlImpl as one task, so the calling thread does neither
     * directly.
     */
    @Override
    public void establishControl(final Fleet fleet) {
        context.getTaskManager().execute(new Runnable() {

            @Override
            public void run() {
                registerFleet(fleet);
                establishControlImpl(fleet);
            }

        });
    }

    /**
     * Rebuilds the in-memory registries from a fleet's purpose tag. Guard (3), tackle (5) and
     * interdiction (10) fleets are keyed by their reference system, which is taken from the
     * current system and stored if missing. Purpose 34 joins the defence set and gets an intercept
     * check, 15 and 20 are seeds, and 16 is a hub; any other or missing purpose registers nothing.
     */
    private void registerFleet(Fleet fleet) {
        // Integer tag 100 holds the fleet purpose, string tag 109 its reference system
        Long aiIntegerValue = fleet.getAIIntegerValue(100);
        if (aiIntegerValue != null) {
            switch (aiIntegerValue.intValue()) {
            case 3: {
                String aiStringValue = fleet.getAIStringValue(109);
                if (aiStringValue == null) {
                    aiStringValue = fleet.getSolarModel().getUID();
                    fleet.putAIStringValue(109, aiStringValue);
                }
                registerGuardFleet(aiStringValue, fleet);
                break;
            }
            case 5: {
                String aiStringValue = fleet.getAIStringValue(109);
                if (aiStringValue == null) {
                    aiStringValue = fleet.getSolarModel().getUID();
                    fleet.putAIStringValue(109, aiStringValue);
                }
                registerTackleFleet(aiStringValue, fleet);
                break;
            }
            case 34: {
                registerFactionDefenceFleet(fleet);
                checkFactionDefence(fleet);
                break;
            }
            case 15:
            case 20: {
                registerSeedFleet(fleet);
                break;
            }
            case 16: {
                registerHubFleet(fleet);
                break;
            }
            case 10: {
                String aiStringValue = fleet.getAIStringValue(109);
                if (aiStringValue == null) {
                    aiStringValue = fleet.getSolarModel().getUID();
                    fleet.putAIStringValue(109, aiStringValue);
                }
                registerInterdictionFleet(aiStringValue, fleet);
                break;
            }
            }
        }
    }

    /**
     * Refreshes the encroachment opinion modifier and expires mining-violation demands. A demand
     * expires when this faction is destroyed, no longer occupies the demand's system, or has not
     * refreshed the demand for more than 1024L << 16 (67,108,864) millans. playerMiningSystem
     * refreshes it at most once per 1024L << 15.
     */
    @Override
    public void dailyTick(double days) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            updateContestedRelationModifier();
            Faction playerFaction = context.getFactionManager().getPlayerFaction();
            long timeInMillans = context.getClock().getTimeInMillans();
            // Expired demands are collected first and removed from the player afterwards, so
            // removal never happens while the map's values are being walked.
            List<FactionDemand> expiredDemands = new LinkedList<FactionDemand>();
            if (miningViolationDemands.size() > 0) {
                for (FactionDemand demand : miningViolationDemands.values()) {
                    if (faction.isDestroyed()
                            || !isFactionOccupied(demand.getReferenceSolarModel(), faction)
                            || timeInMillans - demand.getUpdatedMillans() > 1024L << 16) {
                        expiredDemands.add(demand);
                    }
                }
            }
            for (FactionDemand demand : expiredDemands) {
                playerFaction.removeDemand(demand);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void yearlyTick() {
        // Stub method
    }

    /**
     * Every recovered task gets the no-op callback, so nothing follows its completion or failure.
     */
    @Override
    public FleetTaskCallback getTaskCallback(Fleet fleet, RecoverableTask task) {
        return DEFAULT_TASK_CALLBACK;
    }

    @Override
    public void factionFleetLeft(Fleet fleet, SolarModel solarModel) {
        // Stub method
    }

    @Override
    public void factionFleetArrived(Fleet fleet, SolarModel solarModel) {
        // Stub method
    }

    @Override
    public void factionFleetPostPlayerCombat(SolarModel solarModel, Fleet fleet, Fleet playerFleet,
            long accommodation) {
        // Stub method
    }

    @Override
    public void factionFleetPostAICombat(SolarModel solarModel, Fleet fleet, Fleet otherFleet, long accommodation) {
        // Stub method
    }

    /**
     * Picks the interdictor whose threat is closest to the transiting fleet's, ignoring any
     * candidate below half of it; on a tie the earlier candidate is kept. Example: transit 100
     * with candidates 40, 60 and 150 drops 40 (under 50) and picks 60, with a gap of 40 against
     * 50. Returns null when the list is empty or every candidate is too weak.
     */
    @Override
    public Fleet queryInterdict(final Fleet transit, List<Fleet> candidates) {
        double transitThreat = transit.getThreat();
        Fleet interdictor = null;
        double gap = 0.0;
        for (Fleet candidate : candidates) {
            double candidateThreat = candidate.getThreat();
            if (candidateThreat < transitThreat / 2.0) {
                continue;
            }
            if (interdictor == null) {
                interdictor = candidate;
                gap = Math.abs(transitThreat - candidateThreat);
            } else {
                double newGap = Math.abs(transitThreat - candidateThreat);
                if (newGap < gap) {
                    interdictor = candidate;
                    gap = newGap;
                }
            }
        }
        return interdictor;
    }

    @Override
    public InfoPanel getInfoPanel(DiasporaContext context) {
        return new FactionAIContextViewPanel(context, faction);
    }

    @Override
    public InfoPanel getInfoPanel(DiasporaContext context, Fleet fleet) {
        return new FactionFleetAIContextViewPanel(context, faction, fleet);
    }

    /**
     * Reacts only to this faction's own attitude changes. Toward the player, every occupied system
     * first refreshes its encroachment demands. On a turn to hostility the reaction is queued.
     * Against the player, Tribute demands between the two are dropped and treaties re-evaluated
     * before anything else. In both branches beginHostilities runs, and a pending assault tick is
     * cancelled, an assault dispatched at once and the timer restarted.
     */
    @Override
    public void factionAttitudeChanged(final Faction faction, final Faction target,
            RelationSummary prior, final RelationSummary post) {
        if (faction != this.faction) {
            return;
        }
        if (target.isPlayerFaction()) {
            for (SolarModel solarModel : getOccupiedSystems()) {
                solarModel.updateEncroachmentDemands();
            }
            if (!prior.isHostile() && post.isHostile()) {
                context.getTaskManager().execute(new Runnable() {

                    @Override
                    public void run() {
                        // Tributes are gathered first and removed in a second loop, so the
                        // collection returned by getFactionDemands is not changed while it is
                        // iterated.
                        List<FactionDemand> tributes = new LinkedList<FactionDemand>();
                        for (final FactionDemand demand : target
                                .getFactionDemands(AbstractClassicFactionController.this.faction)) {
                            switch (demand.getType()) {
                            case Tribute: {
                                tributes.add(demand);
                                break;
                            }
                            }
                        }
                        for (final FactionDemand demand : tributes) {
                            target.removeDemand(demand);
                        }
                        updateTreaties(post.getRelation());
                        beginHostilities(target);
                        if (nextAssaultTick != null) {
                            nextAssaultTick.cancel();
                            dispatchAssault();
                            rescheduleAssaultTick();
                        }
                    }

                });
            }
        } else if (!prior.isHostile() && post.isHostile()) {
            context.getTaskManager().execute(new Runnable() {

                @Override
                public void run() {
                    beginHostilities(target);
                    if (nextAssaultTick != null) {
                        nextAssaultTick.cancel();
                        dispatchAssault();
                        rescheduleAssaultTick();
                    }
                }

            });
        }
    }

    /**
     * Both contested-system mutators recompute the encroachment modifier immediately rather than
     * waiting for the next daily tick.
     */
    @Override
    public void addPlayerContestedSystem(SolarModel solarModel) {
        playerContestedSystems.add(solarModel);
        updateContestedRelationModifier();
    }

    @Override
    public void removePlayerContestedSystem(SolarModel solarModel) {
        playerContestedSystems.remove(solarModel);
        updateContestedRelationModifier();
    }

    /**
     * Sets the Encroachment modifier toward the player from scratch. A contested system with an
     * encroachment demand costs one point plus one per 1024L << 18 millans of the demand's age;
     * one without a demand costs a flat 10. Example: one demand aged three units and one system
     * without a demand give -(3 + 1) - 10 = -14, and no contested systems give 0.
     */
    private void updateContestedRelationModifier() {
        FactionRelation relationToPlayer = faction.getRelationTo(context.getFactionManager()
                .getPlayerFaction());
        int modifier = 0;
        for (SolarModel solarModel : playerContestedSystems) {
            FactionDemand demand = solarModel.getEncroachmentDemand(faction);
            if (demand != null) {
                modifier -= (context.getClock().getTimeInMillans() - demand.getCreatedMillans())
                        / (1024L << 18) + 1;
                continue;
            }
            modifier -= 10;
        }
        relationToPlayer.setOpinionModifier(OpinionModifierTrigger.Encroachment, modifier);
    }

    /**
     * Adjusts this faction's opinion of the event's agent. A friend is a faction in the same
     * alliance; a rival is a major faction this faction is hostile to. Trade or aid to a friend
     * earns +1 and to a rival costs 1. Hostilities cost 10 when aimed at this faction and 2
     * against a friend, and earn 2 against a rival. A neutral-zone violation costs 20, and event
     * types with no case here change nothing.
     */
    @Override
    public void processDiplomaticEvent(DiplomaticEvent event) {
        Faction agent = event.getAgent();
        Faction object = event.getObject();
        if (agent == faction) {
            return; // This is us! No diplomacy with ourselves
        }
        switch (event.getType()) {
        case Commerce: {
            if (object != faction) {
                if (isFriend(object)) {
                    faction.getRelationTo(agent).incrementOpinionModifier(
                            OpinionModifierTrigger.CommerceFriend, +1);
                } else if (isRival(object)) {
                    // The warning reaches a player agent only when this call returns 0, not on
                    // every penalised trade.
                    if (faction.getRelationTo(agent).getAndIncOpinionModifier(
                            OpinionModifierTrigger.CommerceRival, -1) == 0) {
                        if (agent.isPlayerFaction()) {
                            agent.addMessage(new Message(context.getClock().getTimeInMillans(),
                                    faction, "Cease trading with " + object.getName(),
                                    "We must insist that you cease trading with our rivals "
                                            + object.getFullName(false), true));
                        }
                    }
                }
            }
            break;
        }
        case ForeignAid: {
            if (object != faction) {
                if (isFriend(object)) {
                    faction.getRelationTo(agent).incrementOpinionModifier(
                            OpinionModifierTrigger.AidFriend, +1);
                } else if (isRival(object)) {
                    if (faction.getRelationTo(agent).getAndIncOpinionModifier(
                            OpinionModifierTrigger.AidRival, -1) == 0) {
                        if (agent.isPlayerFaction()) {
                            agent.addMessage(new Message(context.getClock().getTimeInMillans(),
                                    faction, "Cease giving aid to " + object.getName(),
                                    "We must insist that you cease providing aid to our rivals "
                                            + object.getFullName(false), true));
                        }
                    }
                }
            }
            break;
        }
        case Hostilities: {
            if (object == faction) {
                faction.getRelationTo(agent).incrementOpinionModifier(
                        OpinionModifierTrigger.Hostilities, -10);
            } else if (isFriend(object)) {
                faction.getRelationTo(agent).incrementOpinionModifier(
                        OpinionModifierTrigger.HostilitiesVFriend, -2);
            } else if (isRival(object)) {
                faction.getRelationTo(agent).incrementOpinionModifier(
                        OpinionModifierTrigger.HostilitiesVRival, +2);
            }
            break;
        }
        // Combat penalties scale with the damage in the attachment. Against this faction the base
        // is 80 for a sovereign fight or 20 otherwise, so damage 0.5 in a sovereign fight costs
        // 40. Against a friend or rival the base is 8 or 4, so damage 0.5 in a non-sovereign fight
        // moves opinion by 2. The int cast truncates, so small damage can yield 0.
        case CombatConclusion: {
            CombatConclusionAttachment conclusion = (CombatConclusionAttachment) event
                    .getAttachment();
            if (object == faction) {
                FactionRelation relation = faction.getRelationTo(agent);
                int base = conclusion.isSovereign() ? 80 : 20;
                int change = (int) (base * conclusion.getDamage());
                relation.incrementOpinionModifier(OpinionModifierTrigger.Hostilities, -change);
            } else {
                int base = conclusion.isSovereign() ? 8 : 4;
                int change = (int) (base * conclusion.getDamage());
                if (isFriend(object)) {
                    faction.getRelationTo(agent).incrementOpinionModifier(
                            OpinionModifierTrigger.HostilitiesVFriend, -change);
                } else if (isRival(object)) {
                    faction.getRelationTo(agent).incrementOpinionModifier(
                            OpinionModifierTrigger.HostilitiesVRival, +change);
                }
            }
            break;
        }
        case ViolationNeutralZone: {
            faction.getRelationTo(agent).incrementOpinionModifier(
                    OpinionModifierTrigger.ViolationNeutralZone, -20);
            break;
        }
        }
    }

    protected final void orbitPrimary(Fleet fleet) {
        SolarModel solarModel = fleet.getSolarModel();
        if (solarModel != null) {
            Orbitable primaryOrbitable = solarModel.getPrimaryOrbitable();
            if (primaryOrbitable != null) {
                fleet.orbit(primaryOrbitable);
            }
        }
    }

    protected final void orbitFilament(Fleet fleet) {
        SolarModel solarModel = fleet.getSolarModel();
        if (solarModel != null) {
            OrbitalResourceField orf = solarModel.getFilamentField();
            if (orf != null) {
                fleet.orbit(orf);
            }
        }
    }

    /**
     * One time in four the fleet orbits the primary. Otherwise it picks uniformly among all the
     * system's orbitables, and stays put when there are none.
     */
    protected void orbitRandom(Fleet fleet) {
        SolarModel solarModel = fleet.getSolarModel();
        if (solarModel != null) {
            if (context.getRandomizer().nextInt(100) < 25) {
                orbitPrimary(fleet);
            } else {
                List<Orbitable> orbitables = solarModel.getOrbitableSortedList();
                if (orbitables.size() > 0) {
                    fleet.orbit(orbitables.get(context.getRandomizer().nextInt(orbitables.size())));
                }
            }
        }
    }

    /**
     * Collects, for every occupied system, a self pair plus one pair per AI-adjacent system.
     */
    protected Set<SystemNeighbour> getNeighbouringSystems() {
        Set<SystemNeighbour> neighbours = new HashSet<SystemNeighbour>();
        for (SolarModel occupied : getOccupiedSystems()) {
            addNeighbouringSystems(neighbours, occupied);
        }
        return neighbours;
    }

    protected Set<SystemNeighbour> getNeighbouringSystems(SolarModel occupied) {
        Set<SystemNeighbour> neighbours = new HashSet<SystemNeighbour>();
        addNeighbouringSystems(neighbours, occupied);
        return neighbours;
    }

    protected void addNeighbouringSystems(Set<SystemNeighbour> neighbours, SolarModel occupied) {
        neighbours.add(new SystemNeighbour(occupied, occupied));
        for (SolarModel neighbour : occupied.getAIAdjacentModels()) {
            neighbours.add(new SystemNeighbour(occupied, neighbour));
        }
    }

    /**
     * True as soon as any occupier other than this faction is found, the player included.
     */
    protected boolean isForeignOccupied(SolarModel solarModel) {
        for (Faction faction : solarModel.getOccupyingFactions()) {
            if (faction != this.faction) {
                return true;
            }
        }
        return false;
    }

    protected boolean isFactionOccupied(SolarModel solarModel, Faction target) {
        return solarModel.getOccupyingFactions().contains(target);
    }

    /**
     * Like isForeignOccupied, but player occupation does not count.
     */
    protected boolean isNonPlayerOccupied(SolarModel solarModel) {
        for (Faction occupier : solarModel.getOccupyingFactions()) {
            if (occupier != faction && !occupier.isPlayerFaction()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when at least one occupier other than this faction and the player exists and every
     * such occupier belongs to the Roamer group. The first non-Roamer found returns false at once.
     */
    protected boolean isRoamerOccupied(SolarModel solarModel) {
        boolean occupied = false;
        for (Faction occupier : solarModel.getOccupyingFactions()) {
            if (occupier != faction && !occupier.isPlayerFaction()) {
                if (occupier.getGroup() == Group.Roamer) {
                    occupied = true;
                } else {
                    return false;
                }
            }
        }
        return occupied;
    }

    /**
     * Uses a player-volume threshold of 1E6.
     */
    protected boolean isPlayerOccupied(SolarModel solarModel) {
        return isPlayerOccupied(solarModel, 1E6);
    }

    /**
     * Decided by the first player-faction occupier found. A player sovereignty claim younger than
     * 1024L << 23 (8,589,934,592) millans settles it. Otherwise the volumes of player fleets that
     * still have spare days are summed and compared with ruleOfThumb. Example: two supplied fleets
     * of 400,000 and 700,000 reach 1.1E6, which meets the default threshold.
     */
    protected boolean isPlayerOccupied(SolarModel solarModel, double ruleOfThumb) {
        for (Faction occupier : solarModel.getOccupyingFactions()) {
            if (occupier.isPlayerFaction()) {
                SovereigntyClaim claim = solarModel.getSovereigntyClaims().get(occupier);
                if (claim != null
                        && context.getClock().getTimeInMillans() - claim.getTimeInMillans() < 1024L << 23) {
                    return true;
                }
                double playerVolume = 0.0;
                for (Fleet playerFleet : solarModel.getPlayerFleets()) {
                    if (playerFleet.getSparesDays() > 0L) {
                        playerVolume += playerFleet.getVolume();
                    }
                }
                return playerVolume >= ruleOfThumb;
            }
        }
        return false;
    }

    /**
     * Stamps this faction's claim on the system with the current time. If the faction is allied
     * with the player, the system's volume is also marked player-scanned.
     */
    protected void addSovereigntyClaim(SolarModel solarModel) {
        solarModel.addSovereigntyClaim(faction, new SovereigntyClaim(context.getClock()
                .getTimeInMillans()));
        if (faction.isAlliedWithPlayer()) {
            solarModel.getVolume().setPlayerScanned(true);
        }
    }

    /**
     * One plus the square root of the fleet volume over 2500, truncated. Volume 25,000,000 has a
     * root of 5000 and gives 3; anything under 6,250,000 gives 1.
     */
    protected int getFleetScale(Fleet fleet) {
        return (int) (1.0 + Math.sqrt(fleet.getVolume()) / 2500.0);
    }

    /**
     * Builds one lightweight member straight into the fleet. Affordability is checked against the
     * hull module count, but the charge is modules squared divided by buildScale: 40 modules at
     * scale 10 need at least 40 credits and cost 160. The member gets a new ship UID and a fresh
     * skill model, and is initialised, attached and recovered.
     */
    protected boolean tryBuildMember(Fleet fleet, MobileHullDesign design, AtomicLong credits,
            long buildScale) {
        if (credits.get() >= design.getHullModules()) {
            credits.addAndGet(-(design.getHullModules() * design.getHullModules() / buildScale));
            FleetMember member = design.createLightweightFleetMember(
                    context.getUIDManager().obtainShipUID(), createSkillModel());
            member.init(context);
            member.setFleet(fleet);
            member.recover();
            return true;
        }
        return false;
    }

    /**
     * Same affordability test and charge as the fleet variant, but the member is only initialised
     * and appended to the list. It is neither attached to a fleet nor recovered.
     */
    protected boolean tryBuildMember(List<FleetMember> members, MobileHullDesign design,
            AtomicLong credits, long buildScale) {
        if (credits.get() >= design.getHullModules()) {
            credits.addAndGet(-(design.getHullModules() * design.getHullModules() / buildScale));
            FleetMember member = design.createLightweightFleetMember(
                    context.getUIDManager().obtainShipUID(), createSkillModel());
            member.init(context);
            members.add(member);
            return true;
        }
        return false;
    }

    /**
     * All controllers share the one BigLock. Because it is reentrant, locked methods such as
     * checkOffence can call other locked methods, like checkForPlayer, on the same thread.
     */
    protected final ReentrantLock getLock() {
        return BigLock.getLock();
    }

    /**
     * Builds members of the design until the composition holds maxNumber of its type class,
     * counting those already present, or until the composition's shipyard capacity is below the
     * design volume. Returns false only when credits run out, and true otherwise, including when
     * no build was needed.
     */
    protected boolean tryBuildMultiple(MobileHullDesign design, int maxNumber, Fleet fleet,
            DefaultFleetComposition composition, long buildScale, AtomicLong credits) {
        int count = composition.getMemberClassCount(design.getTypeClass());
        while (count < maxNumber && composition.getMaxShipyardCapacity() >= design.getVolume()) {
            if (tryBuildMember(fleet, design, credits, buildScale)) {
                count++;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * List variant of tryBuildMultiple, with the same stopping rules and return value.
     */
    protected boolean tryBuildMultiple(MobileHullDesign design, int maxNumber,
            List<FleetMember> members, DefaultFleetComposition composition, long buildScale,
            AtomicLong credits) {
        int count = composition.getMemberClassCount(design.getTypeClass());
        while (count < maxNumber && composition.getMaxShipyardCapacity() >= design.getVolume()) {
            if (tryBuildMember(members, design, credits, buildScale)) {
                count++;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads integer tag 50 on the player faction, defaulting to 0, and returns 0 when there is no
     * player faction. The same tag is read for every hostile faction in
     * getDesiredDefenceFleetThreat and for the player in prepareAssault.
     */
    protected long getPeakPlayerThreat() {
        Faction playerFaction = context.getFactionManager().getPlayerFaction();
        if (playerFaction == null) {
            return 0L;
        } else {
            return playerFaction.getAIIntegerValue(50, 0L);
        }
    }

    /**
     * Reuses existing constituents instead of building. Members of the fleet with the design's
     * type and type class are appended until the composition's count for that class reaches
     * maxNumber. Returns the summed maintenance SCU of the members taken, or 0 if the cap was
     * already met.
     */
    protected double tryObtainMultiple(MobileHullDesign design, int maxNumber, List<FleetMember> members,
            DefaultFleetComposition composition, Fleet fleet) {
        int count = composition.getMemberClassCount(design.getTypeClass());
        double maintenanceSCU = 0.0;
        if (count >= maxNumber) {
            return 0.0;
        }
        for (FleetMember candidate : fleet.getConstituents()) {
            if (candidate.getType().equals(design.getType())
                    && candidate.getTypeClass().equals(design.getTypeClass())) {
                members.add(candidate);
                count++;
                maintenanceSCU += candidate.getMaintenanceSCU();
                if (count >= maxNumber) {
                    return maintenanceSCU;
                }
            }
        }
        return maintenanceSCU;
    }

    /**
     * Picks uniformly among this faction's non-mobile fleets in the system; null when there are
     * none.
     */
    protected Fleet getTransportTarget(SolarModel solarModel) {
        List<Fleet> candidates = new ArrayList<Fleet>();
        for (Fleet candidate : solarModel.getFleets()) {
            if (!candidate.isMobile() && candidate.getFaction() == faction) {
                candidates.add(candidate);
            }
        }
        if (candidates.size() > 0) {
            return candidates.get(context.getRandomizer().nextInt(candidates.size()));
        } else {
            return null;
        }
    }

    /**
     * Returns false if the mounting was not added.
     */
    protected static boolean tryAddMounting(MountingList hardpoints, EmplacementType type,
            int width, int height, long engineVolume, int maxHardpoints) {
        // Two limits apply: the count after adding must not exceed maxHardpoints, and the
        // specified volume plus width times height must not exceed engineVolume. Example: with 90
        // already specified, a 3 by 4 emplacement needs 102 and is refused by an engine volume of
        // 100.
        if (hardpoints.size() + 1 > maxHardpoints) {
            return false;
        } else if (hardpoints.getSpecifiedVolume() + width * height > engineVolume) {
            return false;
        } else {
            Emplacement emplacement = new Emplacement(type, width, height);
            HardpointModel model = new HardpointModel(emplacement, HardpointStatus.Active);
            hardpoints.add(model);
            return true;
        }
    }

    protected final void setFreightLimits(FreightStoreLimits limits, FreightType type, int maximum,
            Integer exportThreshold, Integer importThreshold) {
        limits.setBPLimit(type, maximum);
        limits.setBPExportThreshold(type, exportThreshold);
        limits.setBPImportThreshold(type, importThreshold);
    }

    protected final void setMarketPrice(FreightStoreLimits limits, FreightType type,
            Long selling, Long buying) {
        limits.setLimitPrices(type, selling, buying);
    }

    /**
     * Tracks only mining-violation demands that name a system, one per system; a later demand for
     * the same system replaces the earlier entry.
     */
    @Override
    public void playerDemandAdded(FactionDemand demand) {
        SolarModel referenceSolarModel = demand.getReferenceSolarModel();
        switch (demand.getType()) {
        case MiningViolation: {
            if (referenceSolarModel != null) {
                miningViolationDemands.put(referenceSolarModel, demand);
            }
        }
        }
    }

    /**
     * Removes the entry only if it maps to this very demand, so removing a stale demand cannot
     * drop a newer one for the same system.
     */
    @Override
    public void playerDemandRemoved(FactionDemand demand) {
        SolarModel referenceSolarModel = demand.getReferenceSolarModel();
        switch (demand.getType()) {
        case MiningViolation: {
            if (referenceSolarModel != null) {
                miningViolationDemands.remove(referenceSolarModel, demand);
            }
        }
        }
    }

    /**
     * Unless this faction is allied with the player, the first mining seen in a system creates a
     * mining-violation demand against the player and costs 1 opinion. Later mining costs another
     * point and refreshes the demand only once more than 1024L << 15 (33,554,432) millans have
     * passed since its last refresh. The penalty therefore grows at most once per interval.
     */
    @Override
    public void playerMiningSystem(SolarModel solarModel) {
        Faction playerFaction = context.getFactionManager().getPlayerFaction();
        FactionRelation relation = faction.getRelationTo(playerFaction);
        if (!relation.isAllied()) {
            long timeInMillans = context.getClock().getTimeInMillans();
            FactionDemand demand = miningViolationDemands.get(solarModel);
            if (demand == null) {
                playerFaction.addDemand(new FactionDemand(context, 0, timeInMillans, 0L, faction,
                        new DefaultFactionDemandModel(FactionDemandType.MiningViolation,
                                "Cease resource extraction in " + solarModel.getName()), null,
                        solarModel));
                relation.incrementOpinionModifier(OpinionModifierTrigger.MiningViolation, -1);
            } else if (timeInMillans - demand.getUpdatedMillans() > 1024L << 15) {
                demand.setUpdatedMillans(timeInMillans);
                relation.incrementOpinionModifier(OpinionModifierTrigger.MiningViolation, -1);
            }
        }
    }

    protected Set<SolarModel> getOccupiedSystems() {
        return faction.getOccupiedSystemsSet();
    }

    /**
     * Offers the treaty while opinion meets the prerequisite. Below it the offer is withdrawn, but
     * an active treaty is cancelled, with a message to the target, only once opinion falls ten or
     * more under the prerequisite. Example: a prerequisite of -20 keeps an active treaty at -25
     * and cancels it at -30.
     */
    protected void checkTreatyOpinionPrerequisites(FactionRelation relation, TreatyType type,
            int opinion, int prerequisite) {
        if (opinion >= prerequisite) {
            relation.addPossibleTreaty(new PossibleTreaty(type));
        } else {
            relation.removePossibleTreaty(type);
            if (opinion <= prerequisite - 10 && relation.isActiveTreaty(type)) {
                relation.getTarget().addMessage(
                        new Message(context.getClock().getTimeInMillans(), faction, type
                                + " cancelled", faction.getFullName(true) + " "
                                + faction.getPresentPerfectTense() + " cancelled the " + type,
                                true));
                context.getFactionManager().cancelTreaty(relation.getOwner(), relation.getTarget(),
                        type);
            }
        }
    }

    /**
     * Subclass hook, called for every registered fleet during recovery and for each fleet handed
     * over through establishControl.
     */
    protected abstract void establishControlImpl(Fleet fleet);

    /**
     * Called from queued tasks whenever this faction turns hostile toward another faction.
     */
    protected abstract void beginHostilities(Faction target);

    /**
     * Member cap for one gathered group in prepareAssault; prepareDefence uses the same cap for
     * defence forces.
     */
    protected abstract int getAssaultFleetMaxSize();

    protected abstract int getDefenceFleetMaxSize();

    protected abstract void militaryJump(Fleet fleet, SolarModel destination);

    protected abstract String getAssaultFleetName(Fleet fleet, SolarModel target);

    protected abstract String getDefenceFleetName(Fleet fleet, SolarModel target);

    /**
     * A value of zero or less stops init and rescheduleAssaultTick from scheduling the assault
     * tick.
     */
    protected abstract long getAssaultTickDurationMillans();

    protected abstract long getDefenceTickDurationMillans();

    @Override
    public void factionFleetImage(Faction faction, Collection<Fleet> fleets) {
    }

    @Override
    public void factionFleetAdded(Faction faction, Fleet fleet) {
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
    public void factionShipDesignImage(Faction faction, Collection<MobileHullDesign> shipDesigns) {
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
    public void factionDramsUpdated(Faction faction, BigInteger drams) {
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
    public void factionMessageImage(Faction faction, Collection<Message> messages) {
    }

    @Override
    public void factionMessageAdded(Faction faction, Message message) {
    }

    @Override
    public void factionMessageRemoved(Faction faction, Message message) {
    }

    @Override
    public void factionNewsImage(Faction faction, Collection<NewsItem> newsItems) {
    }

    @Override
    public void factionNewsItemAdded(Faction faction, NewsItem newsItem) {
    }

    @Override
    public void factionNewsItemRemoved(Faction faction, NewsItem newsItem) {
    }

    @Override
    public void factionOccupiedSystemImage(Faction faction, Collection<SolarModel> solarModels) {
    }

    @Override
    public void factionOccupiedSystemAdded(Faction faction, SolarModel solarModel) {
    }

    @Override
    public void factionOccupiedSystemRemoved(Faction faction, SolarModel solarModel) {
    }

    @Override
    public void factionAllianceUpdated(Faction faction, Alliance alliance) {
    }

    /**
     * Opinion thresholds read by updateTreaties; subclasses can override them per faction.
     */
    protected int getCulturalExchangeTreatyPrerequisite() {
        return -20;
    }

    protected int getTradeTreatyPrerequisite() {
        return -20;
    }

    protected int getNonAggressionPactTreatyPrerequisite() {
        return -10;
    }

    /**
     * Re-evaluates the treaties with one faction. Hostility cancels cultural exchange, trade,
     * non-aggression and armistice, and withdraws the first three offers. Otherwise each of the
     * three is offered or withdrawn by checkTreatyOpinionPrerequisites. Afterwards a restitution
     * offer is kept in step with getRestitutionDrams.
     */
    protected void updateTreaties(final FactionRelation relation) {
        final int opinion = relation.getOpinion();
        if (relation.isHostile()) {
            context.getFactionManager().cancelTreaty(relation.getOwner(), relation.getTarget(),
                    TreatyType.CulturalExchange);
            context.getFactionManager().cancelTreaty(relation.getOwner(), relation.getTarget(),
                    TreatyType.Trade);
            context.getFactionManager().cancelTreaty(relation.getOwner(), relation.getTarget(),
                    TreatyType.NonAggressionPact);
            context.getFactionManager().cancelTreaty(relation.getOwner(), relation.getTarget(),
                    TreatyType.Armistice);
            relation.removePossibleTreaty(TreatyType.CulturalExchange);
            relation.removePossibleTreaty(TreatyType.Trade);
            relation.removePossibleTreaty(TreatyType.NonAggressionPact);
        } else {
            checkTreatyOpinionPrerequisites(relation, TreatyType.CulturalExchange, opinion,
                    getCulturalExchangeTreatyPrerequisite());
            checkTreatyOpinionPrerequisites(relation, TreatyType.Trade, opinion,
                    getTradeTreatyPrerequisite());
            checkTreatyOpinionPrerequisites(relation, TreatyType.NonAggressionPact, opinion,
                    getNonAggressionPactTreatyPrerequisite());
        }
        // These resets run whether or not the relation is hostile, so a lapsed pact or a lost
        // player alliance never keeps its opinion bonus.
        if (!relation.isActiveTreaty(TreatyType.NonAggressionPact)) {
            relation.setOpinionModifier(OpinionModifierTrigger.NonAggressionPact, 0);
        }
        if (!faction.isAlliedWithPlayer()) {
            relation.setOpinionModifier(OpinionModifierTrigger.Alliance, 0);
        }
        BigInteger restitutionDrams = getRestitutionDrams(relation);
        if (restitutionDrams != null) {
            relation.addPossibleTreaty(new PossibleTreaty(TreatyType.Restitution, restitutionDrams));
        } else {
            relation.removePossibleTreaty(TreatyType.Restitution);
        }
    }

    /**
     * True only when both factions are in the same non-null alliance.
     */
    protected boolean isFriend(Faction object) {
        Alliance alliance = faction.getAlliance();
        if (alliance != null && alliance == object.getAlliance()) {
            return true;
        }
        return false;
    }

    /**
     * A rival is a major faction that this faction is hostile to.
     */
    protected boolean isRival(Faction object) {
        if (object.getGroup().isMajorFaction() && faction.isHostileTowards(object)) {
            return true;
        }
        return false;
    }

    /**
     * A faction counts as dead once it has no fleets left.
     */
    @Override
    public boolean isFactionDead() {
        return !faction.hasFleets();
    }

    @Override
    public String toString() {
        return getClass().getName() + " [" + faction.getName() + "]";
    }

    /**
     * Only a drop in opinion, while not already hostile, can lead to war. The chance in percent is
     * (-60 - newOpinion) * 5: -70 gives 50, -80 or lower makes war certain, and -60 or above never
     * starts one. An active armistice blocks the declaration until it is older than 1024L << 25
     * (34,359,738,368) millans.
     */
    protected void updatePlayerOpinion(FactionRelation relationToPlayer, int oldOpinion,
            final int newOpinion) {
        if (oldOpinion > newOpinion && !relationToPlayer.isHostile()) {
            context.getTaskManager().execute(new Runnable() {

                @Override
                public void run() {
                    final int warChance = (-60 - newOpinion) * 5;
                    if (context.getRandomizer().nextInt(100) < warChance) {
                        Treaty armisticeTreaty = relationToPlayer
                                .getActiveTreaty(TreatyType.Armistice);
                        if (armisticeTreaty == null
                                || armisticeTreaty.getCreationTimeMillans() < context.getClock()
                                        .getTimeInMillans() - (1024L << 25)) {
                            declareWarOnPlayer();
                        }
                    }
                }

            });
        }
    }

    /**
     * Offers the player an armistice only while none is already offered and a War treaty has been
     * active for more than 5 of the units the code calls years (1024L << 22 millans). The offer is
     * certain when the faction's allied threat is below its allied hostile threat. Otherwise the
     * chance is min(war weariness, years) percent: weariness 8 after 12 years gives 8%.
     */
    protected void checkPlayerArmistice() {
        if (faction.isDestroyed()) {
            return;
        }
        Faction playerFaction = context.getFactionManager().getPlayerFaction();
        FactionRelation relation = faction.getRelationTo(playerFaction);
        if (!relation.isPossibleTreaty(TreatyType.Armistice)) {
            Treaty warTreaty = relation.getActiveTreaty(TreatyType.War);
            if (warTreaty != null) {
                long yearsInWar = (context.getClock().getTimeInMillans() - warTreaty
                        .getCreationTimeMillans()) / (1024L << 22);
                if (yearsInWar > 5) {
                    double armisticeProbability = Math.min(getWarWeariness(), yearsInWar) * 0.01;
                    if (faction.getAlliedThreat() - faction.getAlliedHostileThreat() < 0.0
                            || context.getRandomizer().nextDouble() < armisticeProbability) {
                        relation.addPossibleTreaty(new PossibleTreaty(TreatyType.Armistice));
                        playerFaction.addMessage(new Message(context.getClock()
                                .getTimeInMillans(), faction, "Armistice offered", faction
                                .getFullName(true)
                                + " "
                                + faction.getPresentTense() + " offering an armistice.", true));
                    }
                }
            }
        }
    }

    /**
     * Does nothing if already hostile. A player target is told directly and marked as having seen
     * this faction; any other war is announced to the player as news, and both sides are marked as
     * seen. Hostility is set last.
     */
    protected void declareWar(Faction target) {
        if (!faction.isHostileTowards(target)) {
            if (target.isPlayerFaction()) {
                target.setSeen(faction, true);
                target.addMessage(new Message(context.getClock().getTimeInMillans(), faction,
                        "War declared", faction.getFullName(true) + " "
                                + faction.getPresentPerfectTense() + " declared war on you.", true));
            } else {
                Faction playerFaction = context.getFactionManager().getPlayerFaction();
                NewsItem newsItem = new NewsItem(context.getClock().getTimeInMillans(),
                        NewsCategory.Conflict, faction.getName() + " declares war on "
                                + target.getName(), faction.getFullName(true) + " "
                                + faction.getPresentPerfectTense() + " declared war on "
                                + target.getFullName(false), false);
                newsItem.addFaction(faction);
                newsItem.addFaction(target);
                playerFaction.setSeen(faction, true);
                playerFaction.setSeen(target, true);
                playerFaction.addNewsItem(newsItem);
            }
            faction.setHostileTowards(target);
        }
    }

    protected void declareWarOnPlayer() {
        declareWar(context.getFactionManager().getPlayerFaction());
    }

    /**
     * Throws IllegalArgumentException when the running storyline is not a ClassicStoryline, so the
     * two helpers below only work under that storyline.
     */
    protected ClassicStoryline getClassicStoryline() {
        Storyline storyline = context.getStoryline();
        if (storyline instanceof ClassicStoryline) {
            return (ClassicStoryline) storyline;
        } else {
            throw new IllegalArgumentException("Storyline is not classic");
        }
    }

    protected boolean isNeutralZoneDissolved() {
        return getClassicStoryline().isNeutralZoneDissolved();
    }

    protected int getConflictStage() {
        return getClassicStoryline().getConflictStage();
    }

    /**
     * Zeroing the mining-violation modifier also makes getRestitutionDrams return null, so the
     * next updateTreaties withdraws the restitution offer.
     */
    @Override
    public void acceptRestitution(Faction faction) {
        this.faction.getRelationTo(faction).setOpinionModifier(
                OpinionModifierTrigger.MiningViolation, 0);
    }

    @Override
    public void factionDestroyed(Faction defeated) {
    }

    @Override
    public boolean isSovereign(Fleet fleet) {
        return false;
    }

    /**
     * Only a collapsed faction that is not hostile towards the player lets the player take in its
     * fleets.
     */
    @Override
    public boolean acceptPlayerRescue(Fleet fleet) {
        return !fleet.isDestroyed() && !isFactionViable() && !faction.isHostileTowardsPlayer();
    }

    /**
     * The fleet goes over to the player where it is; the player asked for it, so no message is sent.
     */
    @Override
    public void doRescue(Fleet fleet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Passing the player faction as degradingFaction means members are inflated with the
            // player's skill model.
            giveFleetToPlayer(fleet, fleet.getSolarModel(),
                    context.getFactionManager().getPlayerFaction(), null, null);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Under the lock, an assault fleet whose target has no hostile fleets moves on through
     * resetAssault. Otherwise it gets an assault intercept AI, unless one is already active.
     */
    protected void beginAssault(Fleet fleet, SolarModel target) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (!target.hasHostileFleets(faction)) {
                resetAssault(fleet);
            } else if (fleet.getActiveAI() == null) {
                DefaultAssaultInterceptAI intercept = new DefaultAssaultInterceptAI(this, context,
                        faction, fleet);
                fleet.setActiveAI(context.getAIManager().addAI(intercept));
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Self-rescheduling transport cycle for one fleet. It stops for good once the fleet is
     * destroyed. While string tag 111 is set it only reschedules, because the return inside try
     * still runs the finally block.
     */
    protected final class FleetTransportTick implements Runnable {

        private final Fleet fleet;

        public FleetTransportTick(Fleet fleet) {
            this.fleet = fleet;
        }

        @Override
        public void run() {
            if (fleet.isDestroyed()) {
                return;
            }
            try {
                if (fleet.getAIStringValue(111) != null) {
                    return;
                }

                // The current system is excluded. The remaining systems are sorted by distance and
                // one of the ten nearest is picked at random, or of fewer if fewer remain.
                Set<SolarModel> occupied = faction.getOccupiedSystemsSet();
                occupied.remove(fleet.getSolarModel());

                List<SolarModel> destinations = new LinkedList<SolarModel>(occupied);
                if (destinations.size() > 0) {
                    GalacticModel.sortByDistance(fleet.getSolarModel(), destinations);
                    SolarModel destination = destinations.get(context.getRandomizer().nextInt(
                            Math.min(10, destinations.size())));
                    // Tag 111 records the chosen destination, and while it is set later runs of
                    // this tick issue no further jump.
                    fleet.putAIStringValue(111, destination.getUID());
                    fleet.sacrificeForJump();
                    fleet.generalJump(destination, DEFAULT_TASK_CALLBACK,
                            getRouteConstraint(fleet));
                }
            } finally {
                // The next run time is stored in integer tag 105 before scheduling.
                final long nextTick = context.getClock().getTimeInMillans()
                        + getTransportTickDurationMillans();
                fleet.putAIIntegerValue(105, nextTick);
                context.getTaskManager().scheduleAbsolute(this, nextTick);
            }
        }

    }

    /**
     * Per-fleet watch over one system. When the faction has hostile major factions, it compares
     * this fleet's threat with the hostile threat in nearby deep space (radius 5.0) plus all
     * AI-adjacent systems. If the hostile threat is greater, it secures a faction defence fleet
     * for the system. The remembered defenceFleet is reused across runs while it is alive and in,
     * or heading to, the system.
     */
    protected final class SystemThreatTick implements Runnable {

        private final Fleet fleet;

        private Fleet defenceFleet = null;

        public SystemThreatTick(Fleet fleet) {
            this.fleet = fleet;
        }

        @Override
        public void run() {
            if (fleet.isDestroyed()) {
                return;
            }
            SolarModel solarModel = fleet.getSolarModel();
            // Returning before the try block skips rescheduling, so a destroyed fleet or one
            // outside any system ends this tick's chain.
            if (solarModel == null) {
                return;
            }
            ReentrantLock lock = getLock();
            lock.lock();
            try {
                // With no hostile major faction nothing is checked, but the finally block still
                // reschedules.
                if (faction.getHostileMajorFactions().size() > 0) {
                    double threat = fleet.getThreat();
                    double hostileThreat = context.getGalacticModel().getHostileDeepSpaceThreatNear(
                            faction, solarModel.getVolume(), 5.0);
                    for (SolarModel neighbour : solarModel.getAIAdjacentModels()) {
                        hostileThreat += neighbour.getHostileThreat(faction);
                    }
                    long now = context.getClock().getTimeInMillans();
                    if (hostileThreat > threat) {
                        if (defenceFleet != null) {
                            String targetUID = defenceFleet.getAIStringValue(111);
                            boolean inbound = targetUID != null && targetUID.equals(solarModel.getUID());
                            if (defenceFleet.isDestroyed()
                                    || (defenceFleet.getSolarModel() != solarModel && !inbound)) {
                                defenceFleet = null;
                            }
                        }
                        // Selection order: any usable defence fleet already in the system, or
                        // already bound for it, wins. Failing that, the nearest by straight-line
                        // distance is taken, provided it was not dispatched within the last 1024L
                        // << 16 millans, as read from tag 135. Fleets that are destroyed, outside
                        // a system or intercepting are never chosen.
                        if (defenceFleet == null) {
                            Fleet nearest = null;
                            double nearestDistance = 0.0;
                            for (Fleet candidate : factionDefenceFleets) {
                                SolarModel candidateSystem = candidate.getSolarModel();
                                if (candidate.isDestroyed() || candidateSystem == null
                                        || candidate.getIntercepting() != null) {
                                    continue;
                                }
                                if (candidateSystem == solarModel) {
                                    defenceFleet = candidate;
                                    break;
                                }
                                String targetUID = candidate.getAIStringValue(111);
                                if (targetUID != null && targetUID.equals(solarModel.getUID())) {
                                    defenceFleet = candidate;
                                    break;
                                }
                                // Only fleets not dispatched recently are considered
                                if (now - candidate.getAIIntegerValue(135, 0L) > 1024L << 16) {
                                    double distance = solarModel.getStraightLineDistance(candidateSystem);
                                    if (nearest == null || distance < nearestDistance) {
                                        nearest = candidate;
                                        nearestDistance = distance;
                                    }
                                }
                            }
                            // Only a newly chosen remote fleet is sent. Tag 111 then records this
                            // system, which is how later runs recognise the fleet as inbound.
                            if (defenceFleet == null && nearest != null) {
                                defenceFleet = nearest;
                                defenceFleet.sacrificeForJump();
                                militaryJump(defenceFleet, solarModel);
                                defenceFleet.putAIStringValue(111, solarModel.getUID());
                            }
                        }
                        // Stamping tag 135 with now starts the 1024L << 16 cooldown that the
                        // nearest-fleet search checks; tag 134 is set to 1.
                        if (defenceFleet != null) {
                            defenceFleet.putAIIntegerValue(135, now);
                            defenceFleet.putAIIntegerValue(134, 1L);
                        }
                    }
                }
            } finally {
                lock.unlock();
                // Tag 136 keeps the next run time, which scheduleSystemThreatCheck reads back to
                // resume the chain.
                final long nextTick = context.getClock().getTimeInMillans()
                        + getSystemThreatTickDurationMillans();
                fleet.putAIIntegerValue(136, nextTick);
                context.getTaskManager().scheduleAbsolute(this, nextTick);
            }
        }

        @Override
        public String toString() {
            return faction.getName() + "/" + fleet.getName() + " SystemThreatTick";
        }

    }

    /**
     * Interdiction cycle for one fleet, anchored on its home system from string tag 109. The chain
     * ends without rescheduling if the fleet is destroyed, no longer has purpose 10, has no valid
     * home, or the faction is not hostile to the player.
     */
    protected final class FleetInterdictionTick implements Runnable {

        private final Fleet fleet;

        public FleetInterdictionTick(Fleet fleet) {
            this.fleet = fleet;
        }

        @Override
        public void run() {
            Long purpose = fleet.getAIIntegerValue(100);
            if (fleet.isDestroyed() || purpose == null || purpose.intValue() != 10) {
                return;
            }
            String homeUID = fleet.getAIStringValue(109);
            if (homeUID == null) {
                return;
            }
            SolarModel home = context.getGalacticModel().getSolarModelByUID(homeUID);
            if (home == null) {
                return;
            }
            if (!faction.isHostileTowardsPlayer()) {
                return;
            }
            LinkedList<SolarModel> playerSystems = new LinkedList<SolarModel>();
            double playerThreat = 0.0;
            double threat = fleet.getThreat();
            // Every solar system near home that holds player fleets is collected, and the threats
            // of all those player fleets are summed.
            for (GalacticObject object : context.getGalacticModel().getObjectsNear(home.getVolume())) {
                if (object instanceof Volume) {
                    SolarModel nearby = ((Volume) object).getSolarModel();
                    Set<Fleet> playerFleets = nearby.getPlayerFleets();
                    if (playerFleets.size() > 0) {
                        playerSystems.add(nearby);
                        for (Fleet playerFleet : playerFleets) {
                            playerThreat += playerFleet.getThreat();
                        }
                    }
                }
            }
            // The fleet strikes the first collected system only if the combined player threat is
            // below twice its own: a fleet of threat 100 attacks against 150 and goes home against
            // 250. Otherwise it returns home, jumping only when it is away.
            if (playerSystems.size() > 0 && playerThreat < threat * 2.0) {
                fleet.sacrificeForJump();
                militaryJump(fleet, playerSystems.getFirst());
            } else if (fleet.getSolarModel() != home) {
                fleet.sacrificeForJump();
                militaryJump(fleet, home);
            }
            final long nextTick = context.getClock().getTimeInMillans()
                    + getInterdictionTickDurationMillans();
            // Shares integer tag 105 with the transport tick for the next run time.
            fleet.putAIIntegerValue(105, nextTick);
            context.getTaskManager().scheduleAbsolute(this, nextTick);
        }

        @Override
        public String toString() {
            return faction.getName() + "/" + fleet.getName() + " FleetInterdictionTick";
        }

    }

    /**
     * Runs prepareDefence and reschedules itself in finally, even if prepareDefence throws. The
     * next time is stored in faction tag 137 for init to read back.
     */
    protected final class FactionDefenceTick implements Runnable {

        public FactionDefenceTick() {
        }

        @Override
        public void run() {
            try {
                prepareDefence();
            } finally {
                final long nextTick = context.getClock().getTimeInMillans()
                        + getDefenceTickDurationMillans();
                faction.putAIIntegerValue(137, nextTick);
                context.getTaskManager().scheduleAbsolute(this, nextTick);
            }
        }

        @Override
        public String toString() {
            return faction.getName() + " FactionDefenceTick";
        }

    }

    /**
     * Periodic assault cycle. Cancelling only sets a flag: the next run returns before the try
     * block, so it neither dispatches nor reschedules. That ends this chain, while
     * rescheduleAssaultTick starts a new one.
     */
    protected final class FactionAssaultTick implements Runnable {

        private boolean cancelled = false;

        public FactionAssaultTick() {
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                dispatchAssault();
            } finally {
                final long nextTick = context.getClock().getTimeInMillans()
                        + getAssaultTickDurationMillans();
                faction.putAIIntegerValue(110, nextTick);
                context.getTaskManager().scheduleAbsolute(this, nextTick);
            }
        }

        @Override
        public String toString() {
            return faction.getName() + " FactionAssaultTick";
        }

    }

    /**
     * Threat needed to take on the system's hostile fleets. Player fleets count at face value and
     * others at 1.25 times, with a floor of total hostile volume over 100,000. Example: player
     * threat 200 and an NPC fleet of threat 100 give 325; if their volumes totalled 50,000,000,
     * the floor of 500 would win. No hostile fleets gives 0, which getAssaultTargets treats as no
     * target.
     */
    protected double getDesiredThreat(SolarModel solarModel) {
        double targetThreat = 0.0;
        double total = 0.0;
        for (Fleet fleet : solarModel.getHostileFleets(faction)) {
            if (fleet.getFaction().isPlayerFaction()) {
                targetThreat += fleet.getThreat();
            } else {
                targetThreat += 1.25 * fleet.getThreat();
            }
            total += fleet.getVolume();
        }
        return Math.max(targetThreat, total / 100000.0);
    }

    /**
     * Listener for systems that contain this faction's fleets. It detaches itself from a system
     * once the faction has no fleets there. A hostile fleet arriving queues checkDefence and then
     * checkOffence for that system.
     */
    protected SolarModelListener getAISolarModelListener() {
        return new SolarModelAdapter() {

            @Override
            public void fleetRemoved(final SolarModel solarModel, Fleet fleet) {
                if (solarModel.getFactionFleets(faction).size() == 0) {
                    solarModel.removeSolarModelListener(this);
                }
            }

            @Override
            public void fleetAdded(final SolarModel solarModel, final Fleet fleet) {
                if (solarModel.getFactionFleets(faction).size() == 0) {
                    solarModel.removeSolarModelListener(this);
                } else if (faction.isHostileTowards(fleet.getFaction())) {
                    context.getTaskManager().execute(new Runnable() {

                        @Override
                        public void run() {
                            checkDefence(solarModel);
                            checkOffence(solarModel);
                        }

                    });
                }
            }

            // On unwatch only the recorded system is cleared, so an unwatch for any other system
            // leaves watchedSystem alone.
            @Override
            public void watchStateChanged(SolarModel solarModel, boolean watch) {
                if (watch) {
                    watchedSystem = solarModel;
                } else if (watchedSystem == solarModel) {
                    watchedSystem = null;
                }
            }

        };
    }

    /**
     * Restitution is 20,000,000 drams per point of negative mining-violation modifier, so -3 asks
     * 60,000,000. Returns null when the modifier is zero or positive, which updateTreaties reads
     * as no restitution offer.
     */
    public BigInteger getRestitutionDrams(FactionRelation relation) {
        int miningViolationOpinionModifier = relation
                .getOpinionModifier(OpinionModifierTrigger.MiningViolation);
        if (miningViolationOpinionModifier < 0) {
            return BigInteger.valueOf(20000000L * -miningViolationOpinionModifier);
        }
        return null;
    }

    /**
     * Moves a stored value from one tag to another, removing the old tag; when nothing is stored
     * under the old tag, neither tag changes. The sibling methods below do the same for other
     * value kinds and for fleets.
     */
    protected void convertFactionAIInteger(int oldTag, int tag) {
        Long oldValue = faction.removeAIIntegerValue(oldTag);
        if (oldValue != null) {
            faction.putAIIntegerValue(tag, oldValue);
        }
    }

    protected void convertFleetAIInteger(Fleet fleet, int oldTag, int tag) {
        Long oldValue = fleet.removeAIIntegerValue(oldTag);
        if (oldValue != null) {
            fleet.putAIIntegerValue(tag, oldValue);
        }
    }

    protected void convertFactionAIDoubleList(int oldTag, int tag) {
        List<Double> oldValue = faction.removeAIDoubleList(oldTag);
        if (oldValue != null) {
            faction.putAIDoubleList(tag, oldValue);
        }
    }

    protected void convertFactionAIStringSet(int oldTag, int tag) {
        Set<String> oldValue = faction.removeAIStringSet(oldTag);
        if (oldValue != null) {
            faction.putAIStringSet(tag, oldValue);
        }
    }

    protected void convertFactionAIString(int oldTag, int tag) {
        String oldValue = faction.removeAIStringValue(oldTag);
        if (oldValue != null) {
            faction.putAIStringValue(tag, oldValue);
        }
    }

    protected void convertFleetAIString(Fleet fleet, int oldTag, int tag) {
        String oldValue = fleet.removeAIStringValue(oldTag);
        if (oldValue != null) {
            fleet.putAIStringValue(tag, oldValue);
        }
    }

    /**
     * Sorts candidate systems into three tiers. Primary holds occupied systems and their AI
     * neighbours with any desired threat. Secondary holds, when hostile to the player, discovered
     * player systems that still have player fleets, plus systems occupied by other hostile
     * factions, in each case unless already primary. Tertiary holds neighbours of discovered
     * player systems that are not primary or secondary at that point and not held by another
     * non-player faction; only scouts are sent there.
     */
    protected AssaultTargets getAssaultTargets() {
        Set<TargetSystem> primaryTargets = new HashSet<TargetSystem>();
        Set<TargetSystem> secondaryTargets = new HashSet<TargetSystem>();
        Set<TargetSystem> tertiaryTargets = new HashSet<TargetSystem>();

        final Set<SolarModel> occupied = getOccupiedSystems();
        for (SolarModel solarModel : occupied) {
            // TargetSystem equality is by system alone, so a system reached twice is kept once,
            // with the threat from its first insertion.
            TargetSystem targetSystem = new TargetSystem(solarModel, getDesiredThreat(solarModel));
            if (targetSystem.getThreat() > 0.0) {
                primaryTargets.add(targetSystem);
            }
            for (SolarModel neighbour : solarModel.getAIAdjacentModels()) {
                TargetSystem neighbourTarget = new TargetSystem(neighbour, getDesiredThreat(neighbour));
                if (neighbourTarget.getThreat() > 0.0) {
                    primaryTargets.add(neighbourTarget);
                }
            }
        }

        if (faction.isHostileTowardsPlayer()) {
            // Discovered player systems come from storyline string set 3, which checkForPlayer
            // fills with systems outside deep space where player fleets were seen.
            Set<SolarModel> discoveredPlayerSystems = getDiscoveredPlayerSystems();
            for (SolarModel playerSystem : discoveredPlayerSystems) {
                TargetSystem playerTarget = new TargetSystem(playerSystem,
                        getDesiredThreat(playerSystem));
                if (!primaryTargets.contains(playerTarget)) {
                    if (playerSystem.hasPlayerFleets()) {
                        secondaryTargets.add(playerTarget);
                    }
                }
                for (SolarModel playerSystemNeighbour : playerSystem.getAIAdjacentModels()) {
                    TargetSystem neighbourTarget = new TargetSystem(playerSystemNeighbour,
                            getDesiredThreat(playerSystemNeighbour));
                    if (primaryTargets.contains(neighbourTarget)
                            || secondaryTargets.contains(neighbourTarget)) {
                        continue;
                    }
                    if (!isNonPlayerOccupied(playerSystemNeighbour)) {
                        tertiaryTargets.add(neighbourTarget);
                    }
                }
            }
        }
        for (Faction hostile : faction.getHostileFactions()) {
            if (hostile.isPlayerFaction()) {
                // Handled above
                continue;
            }
            for (SolarModel hostileOccupied : hostile.getOccupiedSystemsSet()) {
                TargetSystem targetSystem = new TargetSystem(hostileOccupied,
                        getDesiredThreat(hostileOccupied));
                if (primaryTargets.contains(targetSystem)) {
                    continue;
                } else {
                    secondaryTargets.add(targetSystem);
                }
            }
        }
        return new AssaultTargets(primaryTargets, secondaryTargets, tertiaryTargets);
    }

    /**
     * Locked entry point of the defence tick. With any hostile faction, it collects defence fleets
     * (purpose 34) and guard fleets (purpose 3), sorts each list strongest first, and merges
     * guards into defence forces. With no hostile faction, all defence fleets are sent back to
     * hubs.
     */
    protected void prepareDefence() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            preDefence();

            if (faction.getHostileFactions().size() > 0) {
                long now = context.getClock().getTimeInMillans();
                LinkedList<Fleet> defenceFleets = new LinkedList<Fleet>();
                LinkedList<Fleet> guardFleets = new LinkedList<Fleet>();

                for (Fleet fleet : faction.getFleets()) {
                    // Fleets without a purpose tag read as 0 and are ignored.
                    switch ((int) fleet.getAIIntegerValue(100, 0L)) {
                    case 34: {
                        defenceFleets.add(fleet);
                        break;
                    }
                    case 3: {
                        guardFleets.add(fleet);
                        break;
                    }
                    }
                }

                Collections.sort(defenceFleets, new Comparator<Fleet>() {

                    @Override
                    public int compare(Fleet o1, Fleet o2) {
                        return Double.compare(o2.getThreat(), o1.getThreat());
                    }

                });

                Collections.sort(guardFleets, new Comparator<Fleet>() {

                    @Override
                    public int compare(Fleet o1, Fleet o2) {
                        return Double.compare(o2.getThreat(), o1.getThreat());
                    }

                });

                prepareDefence(defenceFleets, guardFleets);

            } else {
                disbandDefence();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs preAssault under the lock and then finds targets. The actual moves are queued as two
     * tasks, launching earlier staged fleets first and forming new groups second, so both run
     * later and outside this lock. With no target anywhere, assault fleets are sent back to hubs.
     */
    protected void dispatchAssault() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (faction.isDestroyed()) {
                return;
            }
            preAssault();
            final AssaultTargets targets = getAssaultTargets();
            if (targets.size() > 0) {
                context.getTaskManager().execute(new Runnable() {

                    @Override
                    public void run() {
                        dispatchPendingAssault(targets);
                    }

                });
                context.getTaskManager().execute(new Runnable() {

                    @Override
                    public void run() {
                        prepareAssault(targets);
                    }

                });
            } else {
                disbandAssault();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Launches assault fleets (purpose 8) that carry a staging destination in tag 114, removing
     * the tag as it goes. It also gathers scouts (purpose 7) that have threat and can jump. The
     * strongest scouts are each sent to one tertiary target; surplus targets get no scout and
     * surplus scouts stay put.
     */
    protected void dispatchPendingAssault(AssaultTargets targets) {
        LinkedList<Fleet> scouts = new LinkedList<Fleet>();
        for (Fleet fleet : faction.getFleets()) {
            Long candidatePurpose = fleet.getAIIntegerValue(100);
            if (candidatePurpose != null) {
                switch (candidatePurpose.intValue()) {
                case 7: {
                    if (fleet.getThreat() > 0.0 && fleet.isJumpCapable()) {
                        scouts.add(fleet);
                    }
                    break;
                }
                case 8: {
                    // Removing tag 114 here means each staged fleet is launched once. A UID that
                    // no longer resolves drops the staging without a jump.
                    String waitingRef = fleet.removeAIStringValue(114);
                    if (waitingRef != null) {
                        SolarModel nearbyJunction = context.getGalacticModel().getSolarModelByUID(
                                waitingRef);
                        if (nearbyJunction != null) {
                            sendAssault(fleet, nearbyJunction);
                        }
                    }
                }
                }
            }
        }

        // Stage neighbours
        {
            Collections.sort(scouts, new Comparator<Fleet>() {

                @Override
                public int compare(Fleet o1, Fleet o2) {
                    return Double.compare(o2.getThreat(), o1.getThreat());
                }

            });
            for (TargetSystem stagedTarget : targets.tertiaryTargets) {
                if (scouts.size() > 0) {
                    final Fleet stagingScout = scouts.removeFirst();
                    final SolarModel target = stagedTarget.getSolarModel();
                    context.getTaskManager().execute(new Runnable() {

                        @Override
                        public void run() {
                            stagingScout.putAIStringValue(111, target.getUID());
                            militaryJump(stagingScout, target);
                        }

                        @Override
                        public String toString() {
                            return stagingScout.getName() + " scout jump";
                        }

                    });
                }
            }
        }
    }

    /**
     * Queued, so the jump happens outside the caller's lock. The fleet's current system becomes
     * its reference in tag 109 unless one exists, and resetAssault later uses it to bring the
     * fleet home; tag 111 holds the target.
     */
    protected void sendAssault(final Fleet fleet, final SolarModel target) {
        context.getTaskManager().execute(new Runnable() {

            @Override
            public void run() {
                if (fleet.isDestroyed()) {
                    return;
                }
                if (fleet.getAIStringValue(109) == null) {
                    String referenceUID = fleet.getSolarModel().getUID();
                    fleet.putAIStringValue(109, referenceUID);
                }
                fleet.putAIStringValue(111, target.getUID());
                fleet.sacrificeForJump();
                militaryJump(fleet, target);
            }

            @Override
            public String toString() {
                return fleet.getName() + " assault jump";
            }

        });
    }

    /**
     * Sends every assault fleet (purpose 8) to a hub to rendezvous and join it, clearing its
     * staging tag. Hubs are sorted weakest first and fleets strongest first, then paired round
     * robin. Example: hubs A (10) and B (50) with fleets X (90), Y (70) and Z (30) send X to A, Y
     * to B and Z to A. Nothing happens when there are no hubs.
     */
    protected void disbandAssault() {
        if (hubFleets.size() == 0) {
            return;
        }
        List<Fleet> hubFleets = new ArrayList<Fleet>(this.hubFleets);
        Collections.sort(hubFleets, new Comparator<Fleet>() {

            @Override
            public int compare(Fleet o1, Fleet o2) {
                return Double.compare(o1.getThreat(), o2.getThreat());
            }

        });
        List<Fleet> redeploy = new ArrayList<Fleet>();
        for (Fleet fleet : faction.getFleets()) {
            Long candidatePurpose = fleet.getAIIntegerValue(100);
            if (candidatePurpose != null) {
                switch (candidatePurpose.intValue()) {
                case 8: {
                    fleet.removeAIStringValue(114);
                    redeploy.add(fleet);
                    break;
                }
                }
            }
        }
        Collections.sort(redeploy, new Comparator<Fleet>() {

            @Override
            public int compare(Fleet o1, Fleet o2) {
                return Double.compare(o2.getThreat(), o1.getThreat());
            }

        });
        // Restarting the iterator when it runs out wraps the pairing; the hub list is non-empty
        // here, so next() after a restart always has an element.
        Iterator<Fleet> hubIterator = hubFleets.iterator();
        for (final Fleet assault : redeploy) {
            final Fleet hub;
            if (hubIterator.hasNext()) {
                hub = hubIterator.next();
            } else {
                hubIterator = hubFleets.iterator();
                hub = hubIterator.next();
            }
            context.getTaskManager().execute(new Runnable() {

                @Override
                public void run() {
                    assault.sacrificeForJump();
                    assault.rendezvous(hub, new JoinRendezvousAction(), DEFAULT_TASK_CALLBACK);
                }

                @Override
                public String toString() {
                    return AbstractClassicFactionController.this.faction.getName() + "/"
                            + assault.getName() + " decommission jump";
                }

            });
        }
    }

    /**
     * Same pairing as disbandAssault, applied to faction defence fleets (purpose 34), whose tags
     * are left unchanged.
     */
    protected void disbandDefence() {
        if (hubFleets.size() == 0) {
            return;
        }
        List<Fleet> hubFleets = new ArrayList<Fleet>(this.hubFleets);
        Collections.sort(hubFleets, new Comparator<Fleet>() {

            @Override
            public int compare(Fleet o1, Fleet o2) {
                return Double.compare(o1.getThreat(), o2.getThreat());
            }

        });
        List<Fleet> redeploy = new ArrayList<Fleet>();
        for (Fleet fleet : faction.getFleets()) {
            Long candidatePurpose = fleet.getAIIntegerValue(100);
            if (candidatePurpose != null) {
                switch (candidatePurpose.intValue()) {
                case 34: {
                    redeploy.add(fleet);
                    break;
                }
                }
            }
        }
        Collections.sort(redeploy, new Comparator<Fleet>() {

            @Override
            public int compare(Fleet o1, Fleet o2) {
                return Double.compare(o2.getThreat(), o1.getThreat());
            }

        });
        Iterator<Fleet> hubIterator = hubFleets.iterator();
        for (final Fleet assault : redeploy) {
            final Fleet hub;
            if (hubIterator.hasNext()) {
                hub = hubIterator.next();
            } else {
                hubIterator = hubFleets.iterator();
                hub = hubIterator.next();
            }
            context.getTaskManager().execute(new Runnable() {

                @Override
                public void run() {
                    assault.sacrificeForJump();
                    assault.rendezvous(hub, new JoinRendezvousAction(), DEFAULT_TASK_CALLBACK);
                }

                @Override
                public String toString() {
                    return assault.getName() + " decommission jump";
                }

            });
        }
    }

    /**
     * Candidates are idle assault fleets and all interdiction fleets, strongest first. One shared
     * list is consumed by primary targets before secondary ones, so each fleet joins at most one
     * target per round and the strongest go to the first targets in shuffled order.
     */
    protected void prepareAssault(AssaultTargets targets) {
        LinkedList<Fleet> fleets = new LinkedList<Fleet>();
        for (Fleet fleet : faction.getFleets()) {
            if (isAssaultCandidate(fleet)) {
                fleets.add(fleet);
            }
        }
        Collections.sort(fleets, new Comparator<Fleet>() {

            @Override
            public int compare(Fleet o1, Fleet o2) {
                return Double.compare(o2.getThreat(), o1.getThreat());
            }

        });
        prepareAssault(fleets, targets.primaryTargets);
        prepareAssault(fleets, targets.secondaryTargets);
    }

    /**
     * Builds up to getDesiredNumberDefenceFleets defence forces. Each force starts from the
     * strongest remaining defence fleet, or from the first guard pulled, and absorbs guards until
     * its threat reaches the target or its member count reaches the size cap. Both checks come
     * before a pull, so the last guard may overshoot. Example: target 300, an existing force of
     * 200 threat and 5 members, cap 8: it takes one guard of 150 and 4 members, ending at 350 and
     * 9.
     */
    protected void prepareDefence(LinkedList<Fleet> defenceCandidates,
            LinkedList<Fleet> assaultCandidates) {
        final int maxSize = getAssaultFleetMaxSize();
        double defenceThreatTarget = getDesiredDefenceFleetThreat();
        int defenceFleetTarget = getDesiredNumberDefenceFleets();
        // A zero target threat, as when no hostile major faction has a recorded peak, or a zero
        // force count disbands all defence fleets.
        if (defenceThreatTarget == 0.0 || defenceFleetTarget == 0) {
            disbandDefence();
            return;
        }
        // Without guard fleets to pull, existing defence forces are left as they are.
        if (assaultCandidates.size() == 0) {
            return;
        }

        for (int fleetCount = 0; fleetCount < defenceFleetTarget; fleetCount++) {
            double threatCovered = 0.0;
            Fleet targetFleet = null;
            int current = 0;
            SolarModel oldReservePoint = null;
            if (defenceCandidates.size() > 0) {
                targetFleet = defenceCandidates.removeFirst();
                threatCovered = targetFleet.getThreat();
                current = targetFleet.getNumberOfMembers();
                oldReservePoint = targetFleet.getSolarModel();
            }
            while (assaultCandidates.size() > 0 && threatCovered < defenceThreatTarget
                    && current < maxSize) {
                final Fleet assaultCandidate = assaultCandidates.removeFirst();
                threatCovered += assaultCandidate.getThreat();

                String solarModelUID = assaultCandidate.getAIStringValue(109);
                if (solarModelUID == null) {
                    solarModelUID = assaultCandidate.getSolarModel().getUID();
                    assaultCandidate.putAIStringValue(109, solarModelUID);
                }
                // A converted guard leaves the guard registry only if it is the entry for its
                // reference system, because this remove checks the value as well as the key.
                guardFleetsBySolarModelUID.remove(solarModelUID, assaultCandidate);

                assaultCandidate.putAIIntegerValue(100, 34L);
                assaultCandidate.setName(getDefenceFleetName(assaultCandidate,
                        assaultCandidate.getSolarModel()));

                if (targetFleet == null) {
                    targetFleet = assaultCandidate;
                    current = targetFleet.getNumberOfMembers();
                    oldReservePoint = assaultCandidate.getSolarModel();
                    // The first guard of a new force stays where it is and becomes the gathering
                    // point; later guards rendezvous with it in queued tasks.
                    registerFactionDefenceFleet(targetFleet);
                } else {
                    current += assaultCandidate.getNumberOfMembers();
                    final Fleet defenceFleet = targetFleet;
                    context.getTaskManager().execute(new Runnable() {

                        @Override
                        public void run() {
                            assaultCandidate.sacrificeForJump();
                            assaultCandidate.rendezvous(defenceFleet, new JoinRendezvousAction(),
                                    DEFAULT_TASK_CALLBACK);
                        }

                        @Override
                        public String toString() {
                            return assaultCandidate.getName() + " rendezvous jump";
                        }

                    });
                }

            }
        }
    }

    /**
     * For each target, fleets are pulled until their summed threat reaches the target threat,
     * which is raised to at least three quarters of the player's peak threat when hostile to the
     * player. Each pulled fleet is re-tagged as an assault fleet, gets the destination in tag 114,
     * and leaves the guard or interdiction registry. The first fleet is the gathering point. Later
     * fleets rendezvous with it until it reaches the size cap; then the next fleet starts a new
     * group and jumps to the previous gathering system.
     */
    protected void prepareAssault(LinkedList<Fleet> fleets, List<TargetSystem> targets) {
        final int maxSize = getAssaultFleetMaxSize();
        for (TargetSystem target : targets) {
            if (fleets.size() == 0) {
                break;
            }

            double targetThreat = target.getThreat();
            if (faction.isHostileTowardsPlayer()) {
                Faction playerFaction = context.getFactionManager().getPlayerFaction();
                Long peakThreat = playerFaction.getAIIntegerValue(50);
                if (peakThreat != null) {
                    targetThreat = Math.max(targetThreat, peakThreat * 3.0 / 4.0);
                }
            }

            final SolarModel destination = target.getSolarModel();
            double threatCovered = 0.0;
            Fleet targetFleet = null;
            // groups grows by one for every fleet pulled, not once per group formed.
            int groups = 0;
            int current = 0;
            SolarModel oldAssemblyPoint = null;
            while (true) {
                if (fleets.size() > 0 && threatCovered < targetThreat) {
                    final Fleet fleet = fleets.removeFirst();
                    threatCovered += fleet.getThreat();

                    String solarModelUID = fleet.getAIStringValue(109);
                    if (solarModelUID == null) {
                        solarModelUID = fleet.getSolarModel().getUID();
                        fleet.putAIStringValue(109, solarModelUID);
                    }

                    fleet.putAIStringValue(114, destination.getUID());

                    Long purpose = fleet.getAIIntegerValue(100);
                    if (purpose != null) {
                        switch (purpose.intValue()) {
                        case 3:
                            guardFleetsBySolarModelUID.remove(solarModelUID);
                            break;
                        case 10:
                            interdictionFleetsBySolarModelUID.remove(solarModelUID);
                            break;
                        }
                    }
                    // Purpose 8 marks the fleet as an assault fleet for isAssaultCandidate,
                    // checkOffence and disbandAssault.
                    fleet.putAIIntegerValue(100, 8L);
                    fleet.setName(getAssaultFleetName(fleet, fleet.getSolarModel()));

                    if (targetFleet == null) {
                        targetFleet = fleet;
                        groups = 1;
                        current = targetFleet.getNumberOfMembers();
                        oldAssemblyPoint = fleet.getSolarModel();
                    } else if (current >= maxSize) {
                        // When the current group is full, this fleet becomes the next gathering
                        // point and jumps to the previous group's system. That system is recorded
                        // in tags 111 and 109, so resetAssault would return the fleet there.
                        targetFleet = fleet;
                        groups++;
                        current = targetFleet.getNumberOfMembers();
                        final SolarModel assemblyPoint = oldAssemblyPoint;
                        context.getTaskManager().execute(new Runnable() {

                            @Override
                            public void run() {
                                fleet.sacrificeForJump();
                                fleet.putAIStringValue(111, assemblyPoint.getUID());
                                fleet.putAIStringValue(109, assemblyPoint.getUID());
                                militaryJump(fleet, assemblyPoint);
                            }

                            @Override
                            public String toString() {
                                return fleet.getName() + " staging jump";
                            }

                        });
                    } else {
                        groups++;
                        current += fleet.getNumberOfMembers();
                        final Fleet primary = targetFleet;
                        context.getTaskManager().execute(new Runnable() {

                            @Override
                            public void run() {
                                fleet.sacrificeForJump();
                                fleet.rendezvous(primary, new JoinRendezvousAction(),
                                        DEFAULT_TASK_CALLBACK);
                            }

                            @Override
                            public String toString() {
                                return fleet.getName() + " rendezvous jump";
                            }

                        });
                    }

                } else {
                    // Only a single fleet that covers the threat on its own is launched at once,
                    // with its staging tag cleared. Every other pulled fleet keeps tag 114 and is
                    // launched by dispatchPendingAssault in a later round. Example: a target of
                    // 100 met by one fleet of 120 is attacked now; met by fleets of 60 and 50, it
                    // waits.
                    if (targetFleet != null && groups == 1 && threatCovered >= targetThreat) {
                        targetFleet.removeAIStringValue(114);
                        sendAssault(targetFleet, target.getSolarModel());
                    }
                    break;
                }
            }

        }
    }

    protected void registerSeedFleet(Fleet fleet) {
        seedFleets.add(fleet);
    }

    protected void registerHubFleet(Fleet fleet) {
        hubFleets.add(fleet);
    }

    protected void registerFactionDefenceFleet(Fleet fleet) {
        factionDefenceFleets.add(fleet);
    }

    /**
     * A later fleet for the same system replaces the earlier entry; the guard and interdiction
     * registrations below behave the same way.
     */
    protected void registerTackleFleet(String solarModelUID, Fleet fleet) {
        tackleFleetsBySolarModelUID.put(solarModelUID, fleet);
    }

    /**
     * Drops the entry when its fleet is destroyed. Unlike the guard and interdiction lookups, it
     * does not check the purpose tag.
     */
    protected final Fleet getTackleFleet(SolarModel solarModel) {
        Fleet fleet = tackleFleetsBySolarModelUID.get(solarModel.getUID());
        if (fleet == null) {
            return null;
        } else if (fleet.isDestroyed()) {
            tackleFleetsBySolarModelUID.remove(solarModel.getUID());
            return null;
        } else {
            return fleet;
        }
    }

    protected void registerInterdictionFleet(String solarModelUID, Fleet fleet) {
        interdictionFleetsBySolarModelUID.put(solarModelUID, fleet);
    }

    /**
     * Returns the entry only while its fleet is alive and still tagged purpose 10; otherwise the
     * entry is removed and null is returned.
     */
    protected Fleet getInterdictionFleet(SolarModel solarModel) {
        Fleet fleet = interdictionFleetsBySolarModelUID.get(solarModel.getUID());
        if (fleet == null) {
            return null;
        } else {
            Long aiIntegerValue = fleet.getAIIntegerValue(100);
            if (!fleet.isDestroyed() && aiIntegerValue != null
                    && aiIntegerValue.intValue() == 10) {
                return fleet;
            } else {
                interdictionFleetsBySolarModelUID.remove(solarModel.getUID());
                return null;
            }
        }
    }

    protected void registerGuardFleet(String solarModelUID, Fleet fleet) {
        guardFleetsBySolarModelUID.put(solarModelUID, fleet);
    }

    /**
     * Returns the entry only while its fleet is alive and still tagged purpose 3; otherwise the
     * entry is removed and null is returned.
     */
    @Override
    public Fleet getGuardFleet(SolarModel solarModel) {
        Fleet fleet = guardFleetsBySolarModelUID.get(solarModel.getUID());
        if (fleet == null) {
            return null;
        } else {
            Long aiIntegerValue = fleet.getAIIntegerValue(100);
            if (!fleet.isDestroyed() && aiIntegerValue != null
                    && aiIntegerValue.intValue() == 3) {
                return fleet;
            } else {
                guardFleetsBySolarModelUID.remove(solarModel.getUID());
                return null;
            }
        }
    }

    /**
     * Returns a fleet to its standing duty by purpose. Purposes 6, 4 and 11 rendezvous with the
     * system's tackle or guard fleet if there is one. Otherwise the fleet takes that role itself,
     * becoming purpose 5, 3 or 10, registers under its current system and orbits the primary. Any
     * other purpose just orbits the primary, and an untagged fleet is left alone.
     */
    protected void resetFleet(final Fleet fleet) {
        if (fleet.isDestroyed()) {
            return;
        }
        Long aiIntegerValue = fleet.getAIIntegerValue(100);
        if (aiIntegerValue != null) {
            switch (aiIntegerValue.intValue()) {
            case 6: {
                Fleet taskFleet = getTackleFleet(fleet.getSolarModel());
                if (taskFleet != null) {
                    fleet.setTask(new RendezvousTask(fleet, context, DEFAULT_TASK_CALLBACK,
                            taskFleet, Fleet.RANGE, new JoinRendezvousAction()));
                } else {
                    fleet.putAIIntegerValue(100, 5L);
                    tackleFleetsBySolarModelUID.put(fleet.getSolarModel().getUID(), fleet);
                    orbitPrimary(fleet);
                }
                break;
            }
            case 4: {
                Fleet taskFleet = getGuardFleet(fleet.getSolarModel());
                if (taskFleet != null) {
                    fleet.setTask(new RendezvousTask(fleet, context, DEFAULT_TASK_CALLBACK,
                            taskFleet, Fleet.RANGE, new JoinRendezvousAction()));
                } else {
                    fleet.putAIIntegerValue(100, 3L);
                    guardFleetsBySolarModelUID.put(fleet.getSolarModel().getUID(), fleet);
                    orbitPrimary(fleet);
                }
                break;
            }
            case 11: {
                Fleet taskFleet = getGuardFleet(fleet.getSolarModel());
                if (taskFleet != null) {
                    fleet.setTask(new RendezvousTask(fleet, context, DEFAULT_TASK_CALLBACK,
                            taskFleet, Fleet.RANGE, new JoinRendezvousAction()));
                } else {
                    fleet.putAIIntegerValue(100, 10L);
                    interdictionFleetsBySolarModelUID.put(fleet.getSolarModel().getUID(), fleet);
                    orbitPrimary(fleet);
                }
                break;
            }
            default:
                orbitPrimary(fleet);
                break;
            }
        }
    }

    /**
     * Spreads refugees onto hub counts in tag 130. The source system's hub gets refugees / 20 and
     * each AI-adjacent system's hub gets refugees / 40, each plus a random share of up to refugees
     * / 5. Example: 1000 refugees give the source 50 plus up to 200 and each neighbour 25 plus up
     * to 200. Systems without a hub receive nothing.
     */
    protected void createRefugees(final SolarModel refugeeSource, long refugees) {
        if (refugees > 0) {
            long distanceFactor = 20;
            boolean newsworthy = false;

            {
                long drift = refugees / distanceFactor;
                drift += (long) (context.getRandomizer().nextDouble() * (refugees / 5L));
                Fleet hub = getHub(refugeeSource);
                if (drift > 0 && hub != null) {
                    long present = hub.getAIIntegerValue(130, 0L);
                    hub.putAIIntegerValue(130, present + drift);
                    // News is raised when a hub first crosses 10,000 and the source system has
                    // been scanned by the player; at most one item is posted for the whole spread.
                    if (refugeeSource.getVolume().isPlayerScanned() && present < 10000L
                            && present + drift >= 10000L) {
                        newsworthy = true;
                    }
                }
            }

            distanceFactor *= 2;

            for (SolarModel neighbour : refugeeSource.getAIAdjacentModels()) {
                long drift = refugees / distanceFactor;
                drift += (long) (context.getRandomizer().nextDouble() * (refugees / 5L));
                Fleet hub = getHub(neighbour);
                if (drift > 0 && hub != null) {
                    long present = hub.getAIIntegerValue(130, 0L);
                    hub.putAIIntegerValue(130, present + drift);
                    if (refugeeSource.getVolume().isPlayerScanned() && present < 10000L
                            && present + drift >= 10000L) {
                        newsworthy = true;
                    }
                }
            }
            if (newsworthy) {
                Faction playerFaction = context.getFactionManager().getPlayerFaction();
                NewsItem newsItem = new NewsItem(context.getClock().getTimeInMillans(),
                        NewsCategory.Conflict, getRandomRefugeeHeadline(refugeeSource.getName()),
                        "Refugees from " + faction.getFullName(false)
                                + " are fleeing from hostilities in the system "
                                + refugeeSource.getName(), refugeeSource, false);
                newsItem.addFaction(faction);
                playerFaction.addNewsItem(newsItem);
            }
        }
    }

    /**
     * Seven headline templates, chosen uniformly; the last case doubles as the default.
     */
    protected String getRandomRefugeeHeadline(String systemName) {
        switch (context.getRandomizer().nextInt(7)) {
        case 0:
            return String.format("Hostilities in %s cause mass exodus", systemName);
        case 1:
            return String.format("Citizens flee destruction in %s", systemName);
        case 2:
            return String.format("Citizens flee as homes destroyed in %s", systemName);
        case 3:
            return String.format("Attacks on residential areas cause thousands to flee in %s",
                    systemName);
        case 4:
            return String.format("Citizens forced from homes by conflict in %s", systemName);
        case 5:
            return String.format("Citizens seek safety after being displaced from %s", systemName);
        default:
            return String.format("Refugees flee conflict in %s", systemName);
        }
    }

    /**
     * Returns the first fleet of this faction in the system that has purpose 16, or null.
     */
    protected Fleet getHub(SolarModel solarModel) {
        for (Fleet fleet : solarModel.getFactionFleets(faction)) {
            Long code = fleet.getAIIntegerValue(100);
            if (code == null) {
                continue;
            }
            switch (code.intValue()) {
            case 16:
                return fleet;
            default:
                break;
            }
        }
        return null;
    }

    /**
     * Resolves storyline string set 3 into systems, skipping UIDs that no longer resolve; the
     * TreeSet orders them by SolarModel's natural ordering.
     */
    protected Set<SolarModel> getDiscoveredPlayerSystems() {
        Set<String> aiStringSetValues = context.getStoryline().getAIStringSetValues(3);
        Set<SolarModel> discoveredPlayerSystems = new TreeSet<SolarModel>();
        for (String solarModelUID : aiStringSetValues) {
            SolarModel solarModel = context.getGalacticModel().getSolarModelByUID(
                    solarModelUID);
            if (solarModel != null) {
                discoveredPlayerSystems.add(solarModel);
            }
        }
        return discoveredPlayerSystems;
    }

    /**
     * Chooses the next move for an assault fleet under the lock, in this order. First, resume its
     * recorded target from tag 111 if that system is elsewhere. Next, jump to a random AI-adjacent
     * system whose primary sovereign is hostile to this faction. Last, go back to its reference
     * system from tag 109, or orbit the primary if already there. A destroyed or non-jump-capable
     * fleet, or one with none of these options, is left alone.
     */
    @Override
    public void resetAssault(Fleet fleet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (fleet.isDestroyed() || !fleet.isJumpCapable()) {
                return;
            }
            String targetSystemUID = fleet.getAIStringValue(111);
            if (targetSystemUID != null) {
                SolarModel targetSystem = context.getGalacticModel().getSolarModelByUID(
                        targetSystemUID);
                if (targetSystem != null && fleet.getSolarModel() != targetSystem) {
                    fleet.sacrificeForJump();
                    militaryJump(fleet, targetSystem);
                    return;
                }
            }
            List<SolarModel> adjacentModels = new ArrayList<SolarModel>(
                    fleet.getSolarModel().getAIAdjacentModels());
            // Shuffling makes the choice among hostile neighbours random rather than always the
            // first listed.
            Collections.shuffle(adjacentModels);
            for (SolarModel adjacentModel : adjacentModels) {
                Faction sovereign = adjacentModel.getPrimarySovereign();
                if (sovereign == null) {
                    continue;
                } else if (!sovereign.isHostileTowards(faction)) {
                    continue;
                } else {
                    fleet.putAIStringValue(111, adjacentModel.getUID());
                    fleet.sacrificeForJump();
                    militaryJump(fleet, adjacentModel);
                    return;
                }
            }
            String fromSolarModelUID = fleet.getAIStringValue(109);
            if (fromSolarModelUID != null) {
                SolarModel fromSolarModel = context.getGalacticModel().getSolarModelByUID(
                        fromSolarModelUID);
                if (fromSolarModel != null) {
                    if (fleet.getSolarModel() == fromSolarModel) {
                        orbitPrimary(fleet);
                        return;
                    } else {
                        fleet.putAIStringValue(111, fromSolarModel.getUID());
                        fleet.sacrificeForJump();
                        militaryJump(fleet, fromSolarModel);
                        return;
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * True when any registered seed fleet has this system UID as its destination in tag 111.
     */
    protected boolean isSeedTarget(String targetSystemUID) {
        for (Fleet seedFleet : seedFleets) {
            String destinationTarget = seedFleet.getAIStringValue(111);
            if (destinationTarget == null) {
                continue;
            } else if (destinationTarget.equals(targetSystemUID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each duration getter returns its base plus a uniform random extra of up to a quarter of the
     * base, which spreads the ticks of many fleets apart.
     */
    protected long getTransportTickDurationMillans() {
        return (long) (BASE_TRANSPORT_TICK_TIME_MILLANS + context.getRandomizer().nextDouble()
                * BASE_TRANSPORT_TICK_TIME_MILLANS / 4.0);
    }

    protected long getInterdictionTickDurationMillans() {
        return (long) (BASE_INTERDICTION_TICK_TIME_MILLANS + context.getRandomizer().nextDouble()
                * BASE_INTERDICTION_TICK_TIME_MILLANS / 4.0);
    }

    protected long getMobileGuardTransferTickDurationMillans() {
        return (long) (BASE_MOBILE_GUARD_TRANSFER_TICK_TIME_MILLANS + context.getRandomizer()
                .nextDouble() * BASE_MOBILE_GUARD_TRANSFER_TICK_TIME_MILLANS / 4.0);
    }

    protected long getMobileGuardTickDurationMillans() {
        return (long) (BASE_MOBILE_GUARD_TICK_TIME_MILLANS + context.getRandomizer().nextDouble()
                * BASE_MOBILE_GUARD_TICK_TIME_MILLANS / 4.0);
    }

    protected long getSystemThreatTickDurationMillans() {
        return (long) (BASE_SYSTEM_THREAT_TICK_TIME_MILLANS + context.getRandomizer().nextDouble()
                * BASE_SYSTEM_THREAT_TICK_TIME_MILLANS / 4.0);
    }

    /**
     * Resumes the time stored in tag 136 if present; otherwise it schedules one jittered duration
     * from now and stores that time.
     */
    protected void scheduleSystemThreatCheck(Fleet fleet) {
        Long tickTime = fleet.getAIIntegerValue(136);
        if (tickTime == null) {
            tickTime = context.getClock().getTimeInMillans() + getSystemThreatTickDurationMillans();
            fleet.putAIIntegerValue(136, tickTime);
        }
        context.getTaskManager().scheduleAbsolute(new SystemThreatTick(fleet), tickTime);
    }

    /**
     * Removes the fleet from the hub, defence or seed set according to its purpose; an untagged
     * fleet reads as 0 and matches none. Guard, tackle and interdiction entries are not touched
     * here and are pruned at lookup.
     */
    @Override
    public void factionFleetRemoved(Faction faction, Fleet fleet, SolarModel fleetHome) {
        Long code = fleet.getAIIntegerValue(100);
        switch (code == null ? 0 : code.intValue()) {
        case 16: {
            hubFleets.remove(fleet);
            break;
        }
        case 34: {
            factionDefenceFleets.remove(fleet);
            break;
        }
        case 20:
        case 15: {
            seedFleets.remove(fleet);
            break;
        }
        }
    }

    /**
     * The system of the live hub with the largest volume; null when no hub is alive and in a
     * system.
     */
    protected SolarModel getPrimaryBase() {
        Fleet primaryBase = null;
        for (Fleet hubFleet : hubFleets) {
            if (hubFleet.isDestroyed() || hubFleet.getSolarModel() == null) {
                continue;
            } else if (primaryBase == null || hubFleet.getVolume() > primaryBase.getVolume()) {
                primaryBase = hubFleet;
            }
        }
        return primaryBase == null ? null : primaryBase.getSolarModel();
    }

    /**
     * Interdiction fleets are always candidates. Assault fleets qualify only when idle: no target
     * in tag 111, no staging destination in tag 114 and no active AI.
     */
    protected boolean isAssaultCandidate(Fleet fleet) {
        Long code = fleet.getAIIntegerValue(100);
        if (code != null) {
            switch (code.intValue()) {
            case 8: {
                String lastTarget = fleet.getAIStringValue(111);
                String assemblyPoint = fleet.getAIStringValue(114);
                if (lastTarget == null && assemblyPoint == null
                        && fleet.getActiveAI() == null) {
                    return true;
                }
                break;
            }
            case 10: {
                return true;
            }
            }
        }
        return false;
    }

    /**
     * Compares tag 100 by its int value; a missing tag never matches.
     */
    protected boolean isFleetPurpose(Fleet fleet, int purpose) {
        return isAIIntegerTagValue(fleet, 100, purpose);
    }

    protected boolean isAIIntegerTagValue(Fleet fleet, int tag, int value) {
        Long aiIntegerValue = fleet.getAIIntegerValue(tag);
        return aiIntegerValue != null && aiIntegerValue.intValue() == value;
    }

    /**
     * Runs under dispatchAssault's lock before each assault round. The faction declares war on
     * every major faction that is hostile to any member of its alliance. It then updates war
     * weariness and may offer the player or NPC enemies an armistice.
     */
    protected void preAssault() {
        if (faction.isDestroyed()) {
            return;
        }
        // Join the wars of our allies
        Alliance alliance = faction.getAlliance();
        if (alliance != null) {
            for (Faction member : alliance.getMembers()) {
                for (Faction hostile : member.getHostileMajorFactions()) {
                    if (!faction.isHostileTowards(hostile)) {
                        declareWar(hostile);
                    }
                }
            }
        }
        updateWarWeariness();
        checkPlayerArmistice();
        checkNPCArmistice();
    }

    protected void preDefence() {
    }

    /**
     * Keeps storyline string set 3 in step with where player fleets are. Seeing any player fleet
     * marks the relation to the player as seen and records the system, unless it is deep space;
     * once they are gone, the system is removed again.
     */
    protected void checkForPlayer(SolarModel solarModel) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (solarModel.hasPlayerFleets()) {
                faction.getRelationTo(context.getFactionManager().getPlayerFaction())
                        .setSeen(true);
                if (!(solarModel.getVolume() instanceof DeepSpace)) {
                    context.getStoryline().addAIStringSetValue(3, solarModel.getUID());
                }
            } else if (!solarModel.hasPlayerFleets()) {
                context.getStoryline().removeAIStringSetValue(3, solarModel.getUID());
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * When hostile fleets are present, idle scouts (purpose 7) and idle assault fleets (purpose 8)
     * in the system each get an intercept AI; fleets already running an AI keep it.
     */
    protected void checkOffence(SolarModel solarModel) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            checkForPlayer(solarModel);
            if (solarModel.hasHostileFleets(faction)) {
                for (Fleet fleet : solarModel.getFactionFleets(faction)) {
                    Long aiInteger = fleet.getAIIntegerValue(100);
                    if (aiInteger != null) {
                        switch (aiInteger.intValue()) {
                        case 7: {
                            if (fleet.getActiveAI() == null) {
                                DefaultScoutInterceptAI intercept = new DefaultScoutInterceptAI(
                                        this, context, faction, fleet);
                                fleet.setActiveAI(context.getAIManager().addAI(intercept));
                            }
                            break;
                        }
                        case 8: {
                            if (fleet.getActiveAI() == null) {
                                DefaultAssaultInterceptAI intercept = new DefaultAssaultInterceptAI(
                                        this, context, faction, fleet);
                                fleet.setActiveAI(context.getAIManager().addAI(intercept));
                            }
                            break;
                        }
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Checks the guard, tackle and interdiction posts for the system, then every defence fleet
     * (purpose 34) present. Each check takes the lock on its own.
     */
    protected void checkDefence(SolarModel solarModel) {
        checkSystemGuard(solarModel);
        checkSystemTackle(solarModel);
        checkSystemInterdiction(solarModel);
        for (Fleet fleet : solarModel.getFactionFleets(faction)) {
            long aiIntegerValue = fleet.getAIIntegerValue(100, 0L);
            if (aiIntegerValue == 34L) {
                checkFactionDefence(fleet);
            }
        }
    }

    /**
     * A defence fleet in a system with hostile fleets and no active AI gets a faction-defence
     * intercept AI. Null, destroyed or systemless fleets are ignored.
     */
    protected void checkFactionDefence(Fleet defence) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (defence == null || defence.isDestroyed()) {
                return;
            }
            SolarModel solarModel = defence.getSolarModel();
            if (solarModel != null) {
                ActiveAI activeAI = defence.getActiveAI();
                if (solarModel.hasHostileFleets(faction) && activeAI == null) {
                    DefaultFactionDefenceInterceptAI intercept = new DefaultFactionDefenceInterceptAI(
                            this, context, faction, defence);
                    defence.setActiveAI(context.getAIManager().addAI(intercept));
                }
            }
        } finally {
            lock.unlock();
        }
    }

    protected void checkSystemGuard(SolarModel solarModel) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            Fleet guard = getGuardFleet(solarModel);
            if (guard != null) {
                ActiveAI activeAI = guard.getActiveAI();
                if (solarModel.hasHostileFleets(faction) && activeAI == null) {
                    DefaultGuardInterceptAI intercept = new DefaultGuardInterceptAI(this, context,
                            faction, guard);
                    guard.setActiveAI(context.getAIManager().addAI(intercept));
                }
            }
        } finally {
            lock.unlock();
        }
    }

    protected void checkSystemTackle(SolarModel solarModel) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            Fleet tackle = getTackleFleet(solarModel);
            if (tackle != null) {
                ActiveAI activeAI = tackle.getActiveAI();
                if (solarModel.hasHostileFleets(faction) && activeAI == null) {
                    DefaultTackleInterceptAI intercept = new DefaultTackleInterceptAI(this,
                            context, faction, tackle);
                    tackle.setActiveAI(context.getAIManager().addAI(intercept));
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * An interdiction fleet at its post system intercepts the same way a tackle fleet does. One
     * that is elsewhere jumps back when hostile fleets appear at its post.
     */
    protected void checkSystemInterdiction(SolarModel solarModel) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            Fleet interdiction = getInterdictionFleet(solarModel);
            if (interdiction != null) {
                if (interdiction.getSolarModel() == solarModel) {
                    ActiveAI activeAI = interdiction.getActiveAI();
                    if (solarModel.hasHostileFleets(faction) && activeAI == null) {
                        DefaultTackleInterceptAI intercept = new DefaultTackleInterceptAI(this,
                                context, faction, interdiction);
                        interdiction.setActiveAI(context.getAIManager().addAI(intercept));
                    }
                } else {
                    if (solarModel.hasHostileFleets(faction)) {
                        interdiction.sacrificeForJump();
                        militaryJump(interdiction, solarModel);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Three quarters of the highest peak threat (tag 50) among hostile major factions: peaks of
     * 400 and 1000 give 750, and no hostile major faction gives 0.
     */
    protected double getDesiredDefenceFleetThreat() {
        double desiredThreat = 0.0;
        for (Faction hostile : faction.getHostileMajorFactions()) {
            long peakThreat = hostile.getAIIntegerValue(50, 0L);
            if (peakThreat > desiredThreat) {
                desiredThreat = peakThreat;
            }
        }
        return desiredThreat * 0.75;
    }

    protected abstract int getDesiredNumberDefenceFleets();

    protected long getWarWeariness() {
        return faction.getAIIntegerValue(146, 0L);
    }

    /**
     * Weariness in tag 146 rises by one per assault round while any major faction is hostile, and
     * otherwise falls by one, never below zero.
     */
    protected void updateWarWeariness() {
        long warWeariness = faction.getAIIntegerValue(146, 0L);
        if (faction.getHostileMajorFactionCount() > 0) {
            faction.putAIIntegerValue(146, warWeariness + 1);
        } else if (warWeariness > 0) {
            faction.putAIIntegerValue(146, warWeariness - 1);
        }
    }

    /**
     * Tried when the faction is outmatched, meaning allied threat below allied hostile threat, or
     * else with chance weariness times 0.003 (weariness 100 gives 30%). Nothing happens if the
     * faction shares an alliance with the player. Hostile non-player major factions outside any
     * alliance, or inside the player's, roll their own weariness chance, and the first success
     * makes peace and ends the call. Other hostile alliances are gathered once each and may each
     * make peace.
     */
    protected void checkNPCArmistice() {
        if (faction.isDestroyed()) {
            return;
        }
        final double warWearinessResistance = 0.003;
        if (faction.getAlliedThreat() - faction.getAlliedHostileThreat() < 0.0
                || context.getRandomizer().nextDouble() < getWarWeariness()
                        * warWearinessResistance) {
            Faction playerFaction = context.getFactionManager().getPlayerFaction();
            Alliance playerAlliance = playerFaction.getAlliance();
            Alliance factionAlliance = faction.getAlliance();
            if (factionAlliance != null && factionAlliance == playerAlliance) {
                return;
            }
            Set<Alliance> hostileAlliances = new TreeSet<Alliance>();
            for (Faction hostile : faction.getHostileFactions()) {
                if (hostile.isPlayerFaction() || !hostile.getGroup().isMajorFaction()) {
                    continue;
                }
                Alliance hostileAlliance = hostile.getAlliance();
                if (hostileAlliance == null || hostileAlliance == playerAlliance) {
                    double hostileWarWearinessProbability = hostile.getAIIntegerValue(
                            146, 0L) * warWearinessResistance;
                    if (hostile.getThreat() - hostile.getHostileThreat() < 0.0
                            || context.getRandomizer().nextDouble() < hostileWarWearinessProbability) {
                        if (factionAlliance != null) {
                            effectNPCPeace(faction, factionAlliance, hostile);
                        } else {
                            effectNPCPeace(faction, hostile);
                        }
                        return;
                    }
                } else {
                    hostileAlliances.add(hostileAlliance);
                }
            }
            for (Alliance hostileAlliance : hostileAlliances) {
                double hostileWarWearinessProbability = hostileAlliance.getWarWeariness();
                if (hostileAlliance.getThreat() - hostileAlliance.getHostileThreat() < 0.0
                        || context.getRandomizer().nextDouble() < hostileWarWearinessProbability) {
                    if (factionAlliance != null) {
                        effectNPCPeace(faction, factionAlliance, hostileAlliance);
                    } else {
                        effectNPCPeace(faction, hostileAlliance);
                    }
                }
            }
        }

    }

    /**
     * Rebuilds a fleet for degradingFaction, which doRescue sets to the player faction and which
     * also receives the optional message. Only lightweight members are inflated, using
     * degradingFaction's skill model, and any that come out destroyed are dropped. The source
     * fleet is destroyed whenever it was alive and in a system, even when no member survives; in
     * that case null is returned.
     */
    protected Fleet giveFleetToPlayer(Fleet fleet, SolarModel solarModel,
            Faction degradingFaction, String messageSubject, String messageBody) {
        Fleet playerFleet = null;
        if (!fleet.isDestroyed() && solarModel != null) {
            List<FleetMember> inflatedMembers = new LinkedList<FleetMember>();
            for (FleetMember member : fleet.getConstituents()) {
                if (member instanceof LightweightMobileFleetMember) {
                    LightweightMobileFleetMember lightweight = (LightweightMobileFleetMember) member;
                    FleetMember inflatedMember = lightweight.inflate(degradingFaction
                            .createSkillModel());
                    if (!inflatedMember.isDestroyed()) {
                        inflatedMembers.add(inflatedMember);
                    }
                }
            }
            if (inflatedMembers.size() > 0) {
                // The new fleet is named after the old one, with this faction's name in brackets.
                playerFleet = new Fleet(new FleetDescriptor(context.getUIDManager().obtainFleetUID(),
                        fleet.getName() + " (" + faction.getName() + ")"));
                playerFleet.init(context);
                for (FleetMember member : inflatedMembers) {
                    member.setFleet(playerFleet);
                    member.init(context);
                    member.recover();
                }
                playerFleet.spawnFrom(fleet, degradingFaction);
                playerFleet.setDesignation(fleet.getDesignation());
                // Both 256-slot inhabitant arrays start with one tenth of the accommodation in
                // slot 30, and breedInhabitants runs 200 times before the arrays are set.
                long[] territory = new long[256];
                long[] territoryTarget = new long[256];
                long accommodation = playerFleet.getTotalAccommodation();
                if (accommodation > 0) {
                    territory[30] = accommodation / 10;
                    territoryTarget[30] = accommodation / 10;
                    for (int month = 0; month < 200; month++) {
                        Fleet.breedInhabitants(territory, territoryTarget, accommodation,
                                Long.MAX_VALUE, Long.MAX_VALUE, true);
                    }
                }
                playerFleet.setInhabitants(territory, territoryTarget);
                playerFleet.getFreightStore().getCapacity();
                // Replenishments are 512 times total accommodation, and spares are 512 times total
                // maintenance.
                playerFleet.setReplenishments(playerFleet.getTotalAccommodation() * 512L);
                playerFleet.setSpares(playerFleet.getTotalMaintenance() * 512L);
                playerFleet.setFreightStoreLimitID("Seed");
                // Add in some initial freight
                for (FreightType type : FreightType.values()) {
                    // Supplies and munitions types each get a random fill between none and the
                    // capacity still available for them; other freight classes get nothing here.
                    switch (type.getFreightClass()) {
                    case SUPPLIES: {
                        playerFleet.getFreightStore().addUpdate(
                                new FreightItem(type, (long) (context.getRandomizer()
                                        .nextDouble() * playerFleet.getFreightStore()
                                        .getAvailableCapacity(type))));
                        break;
                    }
                    case MUNITIONS: {
                        playerFleet.getFreightStore().addUpdate(
                                new FreightItem(type, (long) (context.getRandomizer()
                                        .nextDouble() * playerFleet.getFreightStore()
                                        .getAvailableCapacity(type))));
                        break;
                    }
                    default: {
                        break;
                    }
                    }
                }
                // The message is sent only when both subject and body are given; doRescue passes
                // neither.
                if (messageSubject != null && messageBody != null) {
                    degradingFaction.addMessage(new Message(context.getClock().getTimeInMillans(),
                            faction, messageSubject, messageBody, playerFleet, solarModel, true));
                }
            }
            fleet.destroy();
        }
        return playerFleet;
    }

    /**
     * Counts player sales toward a Commerce opinion step. The threshold is max(1, hubs) * 100,000
     * * m squared, where m is one more than the current Commerce modifier; two hubs at modifier 2
     * need more than 1,800,000. Crossing it raises the modifier by one, subtracts the threshold
     * and announces a Commerce event. At most one step is taken per call, and the remainder is
     * saved in tag 118.
     */
    @Override
    public void incTurnover(Faction saleFaction, BigInteger amount) {
        if (saleFaction.isPlayerFaction()) {
            FactionRelation relation = faction.getRelationTo(saleFaction);
            int opinionModifier = 1 + relation.getOpinionModifier(OpinionModifierTrigger.Commerce);
            long totalTurnover = faction.getAIIntegerValue(118, 0L)
                    + amount.longValue();
            long turnoverThreshold = Math.max(1, hubFleets.size()) * 100000L * opinionModifier
                    * opinionModifier;
            if (totalTurnover > turnoverThreshold) {
                relation.incrementOpinionModifier(OpinionModifierTrigger.Commerce, +1);
                totalTurnover -= turnoverThreshold;
                context.getFactionManager().dispatchDiplomaticEvent(
                        new DiplomaticEvent(DiplomaticEventType.Commerce, saleFaction, faction));
            }
            faction.putAIIntegerValue(118, totalTurnover);
        }
    }

    /**
     * Same stepping as incTurnover, but with a base of 10,000 per hub, the ForeignAid modifier and
     * tag 124: one hub at modifier 0 needs more than 10,000.
     */
    @Override
    public void incForeignAid(Faction aiFaction, BigInteger amount) {
        if (aiFaction.isPlayerFaction()) {
            FactionRelation relation = faction.getRelationTo(aiFaction);
            int opinionModifier = 1 + relation.getOpinionModifier(OpinionModifierTrigger.ForeignAid);
            long totalForeignAid = faction.getAIIntegerValue(124, 0L)
                    + amount.longValue();
            long aidThreshold = Math.max(1, hubFleets.size()) * 10000L * opinionModifier
                    * opinionModifier;
            if (totalForeignAid > aidThreshold) {
                relation.incrementOpinionModifier(OpinionModifierTrigger.ForeignAid, +1);
                totalForeignAid -= aidThreshold;
                context.getFactionManager().dispatchDiplomaticEvent(
                        new DiplomaticEvent(DiplomaticEventType.ForeignAid, aiFaction, faction));
            }
            faction.putAIIntegerValue(124, totalForeignAid);
        }
    }

    /**
     * Refuses its own alliance, any alliance with a member it is hostile to, and any with a player
     * member it rates below 40. A faction already in an alliance also refuses when the new
     * alliance plus itself would be weaker than its current allied threat, or worse off once
     * hostile threats are deducted. Example: a current allied threat of 500 against a new alliance
     * of 300 plus its own 100 means refusal.
     */
    @Override
    public boolean wouldJoinAlliance(Alliance alliance) {
        if (faction.getAlliance() == alliance) {
            return false;
        } else {
            for (Faction member : alliance.getMembers()) {
                if (faction.isHostileTowards(member)) {
                    return false;
                } else if (member.isPlayerFaction()
                        && faction.getOpinionOf(member) < PLAYER_ALLIANCE_JOIN_MINIMUM_OPINION) {
                    return false;
                }
            }
            if (faction.getAlliance() != null) {
                double alliedThreat = faction.getAlliedThreat();
                double targetThreat = alliance.getThreat() + faction.getThreat();
                if (targetThreat < alliedThreat) {
                    return false;
                } else if (targetThreat - alliance.getHostileThreat() < alliedThreat
                        - faction.getHostileThreat()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Refuses hostile candidates and a player it rates below 40; every other candidate is
     * accepted.
     */
    @Override
    public boolean wouldAcceptFactionInAlliance(Faction candidate, Alliance alliance) {
        if (faction.isHostileTowards(candidate)) {
            return false;
        } else if (candidate.isPlayerFaction()) {
            return faction.getOpinionOf(candidate) >= PLAYER_ALLIANCE_JOIN_MINIMUM_OPINION;
        }
        return true;
    }

    /**
     * Also prunes the seed set: destroyed or immobile fleets, and fleets no longer tagged 15 or
     * 20, are removed through the iterator. Of the rest, fleets with neither a destination in tag
     * 111 nor a string in tag 120 count as idle. The nearest idle fleet by straight-line distance
     * is returned, or null if there is none.
     */
    protected Fleet getNearestIdleSeedFleet(SolarModel target) {
        Fleet nearestFleet = null;
        double nearestDistance = 0.0;
        for (Iterator<Fleet> candidateIt = seedFleets.iterator(); candidateIt.hasNext();) {
            Fleet candidate = candidateIt.next();
            int code = (int) candidate.getAIIntegerValue(100, 0L);
            if (candidate.isDestroyed() || !candidate.isMobile()) {
                candidateIt.remove();
                continue;
            }
            switch (code) {
            case 15:
            case 20: {
                String destinationUID = candidate.getAIStringValue(111);
                String referenceUID = candidate.getAIStringValue(120);
                if (destinationUID == null && referenceUID == null) {
                    double distance = target.getStraightLineDistance(candidate.getSolarModel());
                    if (nearestFleet == null || distance < nearestDistance) {
                        nearestFleet = candidate;
                        nearestDistance = distance;
                    }
                }
                break;
            }
            default: {
                candidateIt.remove();
                break;
            }
            }
        }
        return nearestFleet;
    }

    /**
     * UIDs of objects this faction builds on or is based at in the system. A fleet's tag 120 UID
     * counts only while the object exists and the fleet has an active build task for it; every
     * base object UID counts.
     */
    protected Set<String> getSeededObjects(SolarModel solarModel) {
        Set<String> uids = new TreeSet<String>();
        for (Fleet fleet : solarModel.getFactionFleets(faction)) {
            String uid = fleet.getAIStringValue(120);
            if (uid != null) {
                SolarObject object = solarModel.getByUID(uid);
                if (object != null && fleet.hasActiveBuildTask(object)) {
                    uids.add(uid);
                }
            }
            uid = fleet.getBaseObjectUID();
            if (uid != null) {
                uids.add(uid);
            }
        }
        return uids;
    }

    /**
     * The overloads build an EnumSet of the groups to accept; the no-argument form accepts every
     * group.
     */
    public List<FactionNeighbour> getHubNeighbours(Group group) {
        return getHubNeighbours(EnumSet.<Group> of(group));
    }

    public List<FactionNeighbour> getHubNeighbours(Group group, Group group1) {
        return getHubNeighbours(EnumSet.<Group> of(group, group1));
    }

    public List<FactionNeighbour> getHubNeighbours(Group group, Group group1, Group group2) {
        return getHubNeighbours(EnumSet.<Group> of(group, group1, group2));
    }

    public List<FactionNeighbour> getHubNeighbours(Group group, Group group1, Group group2,
            Group group3) {
        return getHubNeighbours(EnumSet.<Group> of(group, group1, group2, group3));
    }

    public List<FactionNeighbour> getHubNeighbours(Group group, Group... groups) {
        return getHubNeighbours(EnumSet.<Group> of(group, groups));
    }

    public List<FactionNeighbour> getHubNeighbours() {
        return getHubNeighbours(EnumSet.<Group> allOf(Group.class));
    }

    /**
     * Counts, for each foreign faction that is primary sovereign of a system next to a hub, how
     * many hub-neighbour pairs it holds. A faction adjacent to two hubs, or to one hub through two
     * systems, counts 2. Systems with no sovereign or held by this faction are skipped, and the
     * result is sorted by FactionNeighbour's natural order.
     */
    public List<FactionNeighbour> getHubNeighbours(EnumSet<Group> groups) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            Map<Faction, FactionNeighbour> neighbourMap = new TreeMap<Faction, FactionNeighbour>();
            for (Fleet hub : hubFleets) {
                SolarModel solarModel = hub.getSolarModel();
                if (solarModel == null) {
                    continue;
                } else {
                    for (SolarModel neighbour : solarModel.getAIAdjacentModels()) {
                        Faction neighbourFaction = neighbour.getPrimarySovereign();
                        if (neighbourFaction == null || neighbourFaction == faction) {
                            continue;
                        } else if (groups.contains(neighbourFaction.getGroup())) {
                            FactionNeighbour factionNeighbour = neighbourMap.get(neighbourFaction);
                            if (factionNeighbour == null) {
                                factionNeighbour = new FactionNeighbour(neighbourFaction);
                                neighbourMap.put(neighbourFaction, factionNeighbour);
                            }
                            factionNeighbour.incAdjacency();
                        }
                    }
                }
            }
            List<FactionNeighbour> neighbours = new ArrayList<FactionNeighbour>(neighbourMap.size());
            neighbours.addAll(neighbourMap.values());
            Collections.sort(neighbours);
            return neighbours;
        } finally {
            lock.unlock();
        }
    }

    /**
     * A lone faction makes peace with a whole alliance: one news item is posted, and the War
     * treaty with each member is cancelled.
     */
    protected void effectNPCPeace(Faction first, Alliance second) {
        Faction playerFaction = context.getFactionManager().getPlayerFaction();
        NewsItem newsItem = new NewsItem(
                context.getClock().getTimeInMillans(),
                NewsCategory.Conflict,
                getRandomPeaceHeadline(first.getName(), second.getName()),
                first.getFullName(true) + " " + first.getPresentPerfectTense()
                        + " agreed an armistice with the alliance \"" + second.getName() + "\"",
                false);
        newsItem.addFaction(first);
        playerFaction.addNewsItem(newsItem);
        for (Faction faction : second.getMembers()) {
            context.getFactionManager().cancelTreaty(first, faction, TreatyType.War);
        }
    }

    /**
     * An alliance makes peace with a lone faction: War is cancelled between every member of
     * firstAlliance and second.
     */
    protected void effectNPCPeace(Faction first, Alliance firstAlliance, Faction second) {
        Faction playerFaction = context.getFactionManager().getPlayerFaction();
        NewsItem newsItem = new NewsItem(context.getClock().getTimeInMillans(),
                NewsCategory.Conflict, getRandomPeaceHeadline(firstAlliance.getName(),
                        second.getName()), "The alliance \"" + firstAlliance.getName()
                        + "\" has agreed an armistice with " + second.getFullName(false), false);

        newsItem.addFaction(second);
        playerFaction.addNewsItem(newsItem);
        for (Faction firstFaction : firstAlliance.getMembers()) {
            context.getFactionManager().cancelTreaty(firstFaction, second, TreatyType.War);
        }
    }

    /**
     * Alliance to alliance: War is cancelled for every pair of members across the two alliances.
     */
    protected void effectNPCPeace(Faction first, Alliance firstAlliance, Alliance second) {
        Faction playerFaction = context.getFactionManager().getPlayerFaction();
        NewsItem newsItem = new NewsItem(context.getClock().getTimeInMillans(),
                NewsCategory.Conflict, getRandomPeaceHeadline(firstAlliance.getName(),
                        second.getName()), "The alliance \"" + firstAlliance.getName()
                        + "\" has agreed an armistice with the alliance \"" + second.getName()
                        + "\"", false);

        playerFaction.addNewsItem(newsItem);
        for (Faction firstFaction : firstAlliance.getMembers()) {
            for (Faction secondFaction : second.getMembers()) {
                context.getFactionManager().cancelTreaty(firstFaction, secondFaction, TreatyType.War);
            }
        }
    }

    protected void effectNPCPeace(Faction first, Faction second) {
        Faction playerFaction = context.getFactionManager().getPlayerFaction();
        NewsItem newsItem = new NewsItem(context.getClock().getTimeInMillans(),
                NewsCategory.Conflict, getRandomPeaceHeadline(first.getName(), second.getName()),
                first.getFullName(true) + " " + first.getPresentPerfectTense()
                        + " agreed an armistice with " + second.getFullName(false), false);
        playerFaction.addNewsItem(newsItem);
        context.getFactionManager().cancelTreaty(first, second, TreatyType.War);
    }

    /**
     * Chooses the peace variant from the two factions' alliance memberships, and acts only if
     * first is hostile to second. A lone first facing an allied second makes peace with the
     * second's whole alliance.
     */
    protected void generalEffectNPCPeace(Faction first, Faction second) {
        if (first.isHostileTowards(second)) {
            Alliance firstAlliance = first.getAlliance();
            Alliance secondAlliance =  second.getAlliance();
            if (firstAlliance == null && secondAlliance == null) {
                effectNPCPeace(first, second);
            } else if (firstAlliance == null) {
                effectNPCPeace(first, secondAlliance);
            } else if (secondAlliance == null) {
                effectNPCPeace(first, firstAlliance, second);
            } else {
                effectNPCPeace(first, firstAlliance, secondAlliance);
            }
        }
    }

    /**
     * Acts only when the alliance counts this controller's faction among its hostile factions;
     * that check applies even when ally is some other faction.
     */
    protected void generalEffectNPCPeace(final Faction ally, final Alliance second) {
        Alliance firstAlliance = ally.getAlliance();
        if (second.getHostileFactions().contains(faction)) {
            if (firstAlliance == null) {
                effectNPCPeace(ally, second);
            } else {
                effectNPCPeace(ally, firstAlliance, second);
            }
        }
    }

    /**
     * Five headline templates, chosen uniformly; the last case doubles as the default.
     */
    protected String getRandomPeaceHeadline(String firstEntityName, String secondEntityName) {
        switch (context.getRandomizer().nextInt(5)) {
        case 0:
            return String.format("%s and %s cease hostilities", firstEntityName, secondEntityName);
        case 1:
            return String.format("Conflict between %s and %s ends", firstEntityName,
                    secondEntityName);
        case 2:
            return String.format("Truce between %s and %s", firstEntityName, secondEntityName);
        case 3:
            return String.format("%s and %s declare ceasefire", firstEntityName, secondEntityName);
        default:
            return String.format("%s and %s reach peace deal", firstEntityName, secondEntityName);
        }
    }
    
    @Override
    public void factionNameChanged(Faction faction, String oldName) {
    }

    @Override
    public void factionPendingLegislationImage(Faction faction, Collection<PendingLegislation> pendingLegislation) {
    }

    @Override
    public void governmentUpdated(Faction faction, Government oldGovernment) {
    }

    /**
     * Lists every proposal this faction could table now, all with the same deadline one
     * legislation period ahead. Reform yields one proposal per compatible government other than
     * the current one, with resistance 5 and base probability 0. Other types take their text from
     * getPolicy and their resistance and probability from the government. Peace proposals are
     * added for each hostile non-player major faction whose allied balance is worse than this
     * faction's.
     */
    @Override
    public Collection<PendingLegislation> getPossiblePendingLegislation() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            long now = context.getClock().getTimeInMillans();
            long deadlineMillans = now + getPendingLegislationTickTimeMillans();
            Collection<PendingLegislation> legislation = new LinkedList<>();

            EnumSet<Government> governmentCandidates = getCompatibleGovernments();
            governmentCandidates.remove(faction.getGovernment());
            for (LegislationType type : getPendingLegislationCandidates(governmentCandidates)) {
                if (type == LegislationType.ReformGovernment) {
                    for (Government government : governmentCandidates) {
                        legislation.add(new PendingLegislation(now, deadlineMillans, "Reform government to " + government.getIndefiniteForm(),
                        "reforming to " + government.getIndefiniteForm(),
                        type, government.toString(), 5, 0));
                    }
                } else {
                    PolicyDetails policyDetails = getPolicy(type);
                    legislation.add(new PendingLegislation(now, deadlineMillans, policyDetails.getPolicy(),
                            policyDetails.getHeadlineFormat(), type, "10",
                            faction.getGovernment().getResistance(faction.getGovernmentMetrics(), type),
                            faction.getGovernment().getBaseProbability(faction.getGovernmentMetrics(), type)));
                }
            }
            // Balance is allied threat minus allied hostile threat. Ours of 500 - 300 = 200 beats
            // a hostile's 100 - 400 = -300, so peace is offered, naming its alliance if it has one
            // and otherwise the faction; that UID becomes the parameter.
            double threat = faction.getAlliedThreat();
            double hostileThreat = faction.getAlliedHostileThreat();
            double alliedDifference = threat - hostileThreat;
            for (Faction hostile : faction.getHostileMajorFactions()) {
                if (hostile.isPlayerFaction()) {
                    continue;
                } else {
                    double hostileDifference = hostile.getAlliedThreat() - hostile.getAlliedHostileThreat();
                    if (alliedDifference > hostileDifference) {
                        Alliance hostileAlliance = hostile.getAlliance();
                        String policy;
                        String headlineFormat;
                        String parameter;
                        if (hostileAlliance != null) {
                            policy = "Peace with " + "the alliance \"" + hostileAlliance.getName() + "\"";
                            headlineFormat = "peace with " + "the alliance \"" + hostileAlliance.getName() + "\"";
                            parameter = hostileAlliance.getUID();
                        } else {
                            policy = "Peace with " + hostile.getFullName(false);
                            headlineFormat = "peace with " + hostile.getName();
                            parameter = hostile.getUID();
                        }
                        legislation.add(new PendingLegislation(now, deadlineMillans, policy,
                        headlineFormat, LegislationType.Peace, parameter, 2, 0));
                    }
                }
            }
            return legislation;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Proposal text plus the phrase used in enacted and rejected headlines; getHeadlineFormat
     * returns the phrase.
     */
    protected static class PolicyDetails {

        private final String policy;

        private final String headlineSummary;

        public PolicyDetails(String policy, String headlineSummary) {
            this.policy = policy;
            this.headlineSummary = headlineSummary;
        }

        public String getPolicy() {
            return policy;
        }

        public String getHeadlineFormat() {
            return headlineSummary;
        }

    }

    /**
     * Picks one candidate type uniformly and, for reform, one target government uniformly; returns
     * null when no type qualifies. The other values match getPossiblePendingLegislation.
     */
    protected PendingLegislation generateRandomPendingLegislation(long now, long deadlineMillans) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            EnumSet<Government> governmentCandidates = getCompatibleGovernments();
            governmentCandidates.remove(faction.getGovernment());
            EnumSet<LegislationType> typeCandidates = getPendingLegislationCandidates(governmentCandidates);
            if (typeCandidates.size() == 0) {
                return null;
            }
            LegislationType type = typeCandidates
                    .toArray(new LegislationType[typeCandidates.size()])[context.getRandomizer().nextInt(typeCandidates.size())];
            long creationTimeMillans = context.getClock().getTimeInMillans();
            switch (type) {
            case ReformGovernment: {
                Government proposed = governmentCandidates
                        .toArray(new Government[governmentCandidates.size()])[context.getRandomizer().nextInt(governmentCandidates.size())];
                return new PendingLegislation(now, deadlineMillans, "Reform government to " + proposed.getIndefiniteForm(),
                        "reforming to " + proposed.getIndefiniteForm(),
                        type, proposed.toString(), 5, 0);
            }
            default:
                break;
            }
            PolicyDetails policyDetails = getPolicy(type);
            return new PendingLegislation(now, deadlineMillans, policyDetails.getPolicy(),
                    policyDetails.getHeadlineFormat(),
                    type, "10",
                    faction.getGovernment().getResistance(faction.getGovernmentMetrics(), type),
                    faction.getGovernment().getBaseProbability(faction.getGovernmentMetrics(), type));
        } finally {
            lock.unlock();
        }
    }

    /**
     * Proposal text follows the current metric in bands of ten. A decrease proposes the step below
     * the current band, from 90 and above down to under 20; an increase proposes the step above,
     * from under 10 up to 80 and above. Example: individual freedom 65 gives stricter immigration
     * laws for a decrease and freedom of speech for an increase. Peace, reform and any other type
     * get an empty policy and a null headline, and the headline builders then use generic wording.
     */
    protected PolicyDetails getPolicy(LegislationType type) {
        switch (type) {
        case DecreaseIndividualFreedom: {
            int freedom = faction.getGovernmentMetric(GovernmentMetric.IndividualFreedom);
            if (freedom >= 90) {
                return new PolicyDetails("Adopt clauses to suspend individual rights under exceptional circumstances",
                            "suspension of individual rights");
            } else if (freedom >= 80) {
                return new PolicyDetails("Repeal affirmative action policies", "repeal of affirmative action policies");
            } else if (freedom >= 70) {
                return new PolicyDetails("Restrict freedom of speech where it leads to unrest", "freedom of speech restrictions");
            } else if (freedom >= 60) {
                return new PolicyDetails("Adopt stricter immigration laws at borders", "stricter immigration laws");
            } else if (freedom >= 50) {
                return new PolicyDetails("Adopt tuition fees to pay for higher quality education", "higher education tuition fees");
            } else if (freedom >= 40) {
                return new PolicyDetails("Restrict rights of assembly where it leads to unrest", "restrictions on right of assembly");
            } else if (freedom >= 30) {
                return new PolicyDetails("Abolish unions to increase productivity", "abolition of unions");
            } else if (freedom >= 20) {
                return new PolicyDetails("Repeal various laws restricting employment contracts", "indentured servitude");
            } else {
                return new PolicyDetails("Allow involuntary relocation to increase productivity", "slave codes");
            }
        }
        case DecreaseParticipation: {
            int freedom = faction.getGovernmentMetric(GovernmentMetric.Participation);
            if (freedom >= 90) {
                return new PolicyDetails("Repeal legislative checks and balances with supermajority requirements", "erosion of checks and balances");
            } else if (freedom >= 80) {
                return new PolicyDetails("Adopt oversight of electoral commission", "tighter control of the electorial commission");
            } else if (freedom >= 70) {
                return new PolicyDetails("Adopt unicameral legislature with highly qualified members", "abolishment of elected lower house");
            } else if (freedom >= 60) {
                return new PolicyDetails("Replace head of state with one chosen by selected representatives", "an unelected head of state");
            } else if (freedom >= 50) {
                return new PolicyDetails("Restrict legislative positions to the suitably qualified", "restrictions on legislative positions");
            } else if (freedom >= 40) {
                return new PolicyDetails("Retire members of the legislature who no longer meet the standards required", "tighter restrictions on legislative positions");
            } else if (freedom >= 30) {
                return new PolicyDetails("Increase the efficiency of the legislature by decreasing its size", "trimming the size of the legislature");
            } else if (freedom >= 20) {
                return new PolicyDetails("Disband official opposition", "ban on opposition parties");
            } else {
                return new PolicyDetails("adopt rule by decree", "rule by decree");
            }
        }
        case DecreaseRuleOfLaw: {
            int freedom = faction.getGovernmentMetric(GovernmentMetric.RuleOfLaw);
            if (freedom >= 90) {
                return new PolicyDetails("Establish special courts to cover areas of national security", "special courts to cover areas of national security");
            } else if (freedom >= 80) {
                return new PolicyDetails("Grant government officials immunity of prosecution", "immunity for government officials");
            } else if (freedom >= 70) {
                return new PolicyDetails("Adopt special powers in states of emergency", "special powers in states of emergency");
            } else if (freedom >= 60) {
                return new PolicyDetails("Grant right to appeal to higher courts restricted to special cases", "limits to right of appeal");
            } else if (freedom >= 50) {
                return new PolicyDetails("Adopt delegated legislation in areas of national security", "delegated legislation");
            } else if (freedom >= 40) {
                return new PolicyDetails("Adopt presumption of guilt", "presumption of guilt");
            } else if (freedom >= 30) {
                return new PolicyDetails("Establish inquisitorial judiciary nominated by legislature", "inquisitorial judiciary");
            } else if (freedom >= 20) {
                return new PolicyDetails("Adopt trial by judge", "trial by judge");
            } else {
                return new PolicyDetails("Allow indefinite detainment of high-risk suspects", "indefinite imprisonment");
            }
        }
        case DecreaseSecularism: {
            int freedom = faction.getGovernmentMetric(GovernmentMetric.Secularism);
            if (freedom >= 90) {
                return new PolicyDetails("Adopt official recognition of religious holidays", "recognition of religious holidays");
            } else if (freedom >= 80) {
                return new PolicyDetails("Allow appointments of religious officials", "appointments of religious officials");
            } else if (freedom >= 70) {
                return new PolicyDetails("Allow religious education", "religious education");
            } else if (freedom >= 60) {
                return new PolicyDetails("Incorporate religion in matters of state", "religious ties to matters of state");
            } else if (freedom >= 50) {
                return new PolicyDetails("Enact religious laws", "religious laws");
            } else if (freedom >= 40) {
                return new PolicyDetails("Forbid secular education", "ban on secular education");
            } else if (freedom >= 30) {
                return new PolicyDetails("Forbid appointments of non-religious officials", "ban on non-religious officials");
            } else if (freedom >= 20) {
                return new PolicyDetails("Adopt forced conversion of non-believers", "forced conversion of non-believers");
            } else {
                return new PolicyDetails("Criminalize criticism of national religion", "ban on criticism of national religion");
            }
        }
        case IncreaseIndividualFreedom: {
            int freedom = faction.getGovernmentMetric(GovernmentMetric.IndividualFreedom);
            if (freedom < 10) {
                return new PolicyDetails("Abolish slavery", "abolition of slavery");
            } else if (freedom < 20) {
                return new PolicyDetails("Abolish indentured servitude", "abolition of indentured servitude");
            } else if (freedom < 30) {
                return new PolicyDetails("Undertake emancipation of minorities", "emancipation of minorities");
            } else if (freedom < 40) {
                return new PolicyDetails("Adopt right to assemble", "rights of assembly");
            } else if (freedom < 50) {
                return new PolicyDetails("Adopt free education programmes", "free education programmes");
            } else if (freedom < 60) {
                return new PolicyDetails("Adopt freedom of movement", "freedom of movement");
            } else if (freedom < 70) {
                return new PolicyDetails("Adopt freedom of speech", "freedom of speech");
            } else if (freedom < 80) {
                return new PolicyDetails("Adopt equal opportunities", "equal opportunties");
            } else {
                return new PolicyDetails("Enshrine basic rights for all", "bill of rights");
            }
        }
        case IncreaseParticipation: {
            int freedom = faction.getGovernmentMetric(GovernmentMetric.Participation);
            if (freedom < 10) {
                return new PolicyDetails("Establish limited legislative positions for ruling elite", "limited legislative representation");
            } else if (freedom < 20) {
                return new PolicyDetails("Establish official opposition", "establishment of an official opposition");
            } else if (freedom < 30) {
                return new PolicyDetails("Expand legislative representation amongst ruling elite", "expansion of the legislature");
            } else if (freedom < 40) {
                return new PolicyDetails("Establish limited legislative representation for all", "opening of the legislature");
            } else if (freedom < 50) {
                return new PolicyDetails("Expand legislative representation for all", "expansion of the legislature");
            } else if (freedom < 60) {
                return new PolicyDetails("Establish elected head of state", "elections for head of state");
            } else if (freedom < 70) {
                return new PolicyDetails("Establish bicameral legislature with elected lower house", "bicameral legislature");
            } else if (freedom < 80) {
                return new PolicyDetails("Establish independent electoral commission", "independent electorial oversight");
            } else {
                return new PolicyDetails("Establish legislative checks and balances with supermajority requirements", "legislative checks and balances");
            }
        }
        case IncreaseRuleOfLaw: {
            int freedom = faction.getGovernmentMetric(GovernmentMetric.RuleOfLaw);
            if (freedom < 10) {
                return new PolicyDetails("Abolish arbitrary detainment", "ban on indefinite detainment");
            } else if (freedom < 20) {
                return new PolicyDetails("Adopt right to trial", "right to trial");
            } else if (freedom < 30) {
                return new PolicyDetails("Establish independent judiciary", "an independent judiciary");
            } else if (freedom < 40) {
                return new PolicyDetails("Adopt presumption of innocence", "presumption of innocence");
            } else if (freedom < 50) {
                return new PolicyDetails("Adopt open and transparent enactment of law", "transparent enactment of law");
            } else if (freedom < 60) {
                return new PolicyDetails("Adopt right to appeal to higher courts", "right of appeal");
            } else if (freedom < 70) {
                return new PolicyDetails("Adopt checks and balances on the use of power", "checks and balances on the use of power");
            } else if (freedom < 80) {
                return new PolicyDetails("Make government and officials accountable under the law", "accountability of government officials");
            } else {
                return new PolicyDetails("Ensure law applied equally and fairly to all", "strengthening the rule of law");
            }
        }
        case IncreaseSecularism: {
            int freedom = faction.getGovernmentMetric(GovernmentMetric.Secularism);
            if (freedom < 10) {
                return new PolicyDetails("Decriminalize criticism of national religion", "decriminalization of religious criticism");
            } else if (freedom < 20) {
                return new PolicyDetails("Adopt freedom of religion", "freedom of religion");
            } else if (freedom < 30) {
                return new PolicyDetails("Allow appointments of non-religious officials", "appointments of non-religious officials");
            } else if (freedom < 40) {
                return new PolicyDetails("Allow secular education", "secular education");
            } else if (freedom < 50) {
                return new PolicyDetails("Repeal religious laws", "repeal of religious laws");
            } else if (freedom < 60) {
                return new PolicyDetails("Separate religion from matters of state", "separation of religion from matters of state");
            } else if (freedom < 70) {
                return new PolicyDetails("Dissolve religious education", "dissolution of religious education");
            } else if (freedom < 80) {
                return new PolicyDetails("Forbid appointments of religious officials", "ban on religious officials");
            } else {
                return new PolicyDetails("Cease official recognition of religious holidays", "restrictions on religious observances");
            }
        }
        case Peace:
            break;
        case ReformGovernment:
            break;
        default:
            return new PolicyDetails("", null);
        }
        return new PolicyDetails("", null);
    }

    /**
     * This base controller never proposes legislation.
     */
    @Override
    public boolean canProposeLegislation() {
        return false;
    }

    /**
     * Gap between a proposal's creation and its deadline: 1024L << 21, or 2,097,152 millans.
     */
    protected long getPendingLegislationTickTimeMillans() {
        return 1024L << 21;
    }

    /**
     * All governments that pass the compatibility check for the faction's current metrics, the
     * current government included.
     */
    protected EnumSet<Government> getCompatibleGovernments() {
        EnumSet<Government> governmentCandidates = EnumSet.allOf(Government.class);
        for (Government government : Government.values()) {
            if (!government.isCompatibleWith(faction.getGovernmentMetrics())) {
                governmentCandidates.remove(government);
            }
        }
        return governmentCandidates;
    }

    /**
     * Starts from every type except Peace, which only arises in getPossiblePendingLegislation.
     * Each pending type is removed together with its opposite, so a pending IncreaseSecularism
     * rules out both secularism types. Types the current government forbids are dropped, and
     * reform stays only while another compatible government exists.
     */
    protected EnumSet<LegislationType> getPendingLegislationCandidates(EnumSet<Government> governmentCandidates) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            EnumSet<LegislationType> typeCandidates = EnumSet.allOf(LegislationType.class);
            typeCandidates.remove(LegislationType.Peace);
            for (PendingLegislation legislationCandidate : faction.getPendingLegislation()) {
                typeCandidates.remove(legislationCandidate.getType());
                switch (legislationCandidate.getType()) {
                case DecreaseIndividualFreedom: {
                    typeCandidates.remove(LegislationType.IncreaseIndividualFreedom);
                    break;
                }
                case DecreaseParticipation: {
                    typeCandidates.remove(LegislationType.IncreaseParticipation);
                    break;
                }
                case DecreaseRuleOfLaw: {
                    typeCandidates.remove(LegislationType.IncreaseRuleOfLaw);
                    break;
                }
                case DecreaseSecularism: {
                    typeCandidates.remove(LegislationType.IncreaseSecularism);
                    break;
                }
                case IncreaseIndividualFreedom: {
                    typeCandidates.remove(LegislationType.DecreaseIndividualFreedom);
                    break;
                }
                case IncreaseParticipation: {
                    typeCandidates.remove(LegislationType.DecreaseParticipation);
                    break;
                }
                case IncreaseRuleOfLaw: {
                    typeCandidates.remove(LegislationType.DecreaseRuleOfLaw);
                    break;
                }
                case IncreaseSecularism: {
                    typeCandidates.remove(LegislationType.DecreaseSecularism);
                    break;
                }
                }
            }
            for (LegislationType legislationCandidate : LegislationType.values()) {
                if (!faction.getGovernment().isCompatibleWith(faction.getGovernmentMetrics(), legislationCandidate)) {
                    typeCandidates.remove(legislationCandidate);
                }
            }
            if (governmentCandidates.size() == 0) {
                typeCandidates.remove(LegislationType.ReformGovernment);
            }
            return typeCandidates;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Settles every proposal past its deadline. A roll of 0 to 99 below its probability enacts it.
     * Metric proposals move the metric by 10, peace resolves the parameter first as a faction UID
     * and then as an alliance UID, and reform changes the government. Enacted and rejected
     * proposals are announced if the player has seen this faction, and are then removed.
     */
    protected void checkPendingLegislation(long now) {
        Faction playerFaction = context.getFactionManager().getPlayerFaction();
        for (PendingLegislation legislation : faction.getPendingLegislation()) {
            if (now > legislation.getDeadlineMillans()) {
                if (context.getRandomizer().nextInt(100) < legislation.getProbability()) {
                    switch (legislation.getType()) {
                    case DecreaseIndividualFreedom: {
                        faction.incrementGovernmentMetric(GovernmentMetric.IndividualFreedom, -10);
                        break;
                    }
                    case DecreaseParticipation: {
                        faction.incrementGovernmentMetric(GovernmentMetric.Participation, -10);
                        break;
                    }
                    case DecreaseRuleOfLaw: {
                        faction.incrementGovernmentMetric(GovernmentMetric.RuleOfLaw, -10);
                        break;
                    }
                    case DecreaseSecularism: {
                        faction.incrementGovernmentMetric(GovernmentMetric.Secularism, -10);
                        break;
                    }
                    case IncreaseIndividualFreedom: {
                        faction.incrementGovernmentMetric(GovernmentMetric.IndividualFreedom, 10);
                        break;
                    }
                    case IncreaseParticipation: {
                        faction.incrementGovernmentMetric(GovernmentMetric.Participation, 10);
                        break;
                    }
                    case IncreaseRuleOfLaw: {
                        faction.incrementGovernmentMetric(GovernmentMetric.RuleOfLaw, 10);
                        break;
                    }
                    case IncreaseSecularism: {
                        faction.incrementGovernmentMetric(GovernmentMetric.Secularism, 10);
                        break;
                    }
                    case Peace: {
                        Alliance alliance = context.getAllianceManager().getAllianceByUID(legislation.getParameter());
                        Faction target = context.getFactionManager().getFactionByUID(legislation.getParameter());
                        if (target != null) {
                            generalEffectNPCPeace(faction, target);
                        } else if (alliance != null) {
                            generalEffectNPCPeace(faction, alliance);
                        }
                        break;
                    }
                    // A successful reform renames the faction through getNewFactionName and
                    // announces the change, quoting the old name if it changed. It then clears all
                    // pending legislation and returns, ending the pass over the remaining
                    // proposals. A parameter that names no Government, or names the current one,
                    // leaves the government as it is.
                    case ReformGovernment: {
                        try {
                            Government newGovernment = Government.valueOf(legislation.getParameter());
                            if (newGovernment == faction.getGovernment()) {
                                break;
                            }
                            String oldName = faction.getName();
                            String oldFullName = faction.getFullName(true);
                            String oldGovernmentForm = faction.getGovernment().getIndefiniteForm();
                            faction.setName(getNewFactionName(newGovernment));
                            faction.setGovernment(newGovernment);
                            if (faction.hasPlayerSeen()) {
                                if (faction.getName().equals(oldName)) {
                                    NewsItem newsItem = new NewsItem(now, NewsCategory.Politics,
                                            faction.getName() + " becomes " + newGovernment.getIndefiniteForm(),
                                            faction.getFullName(true) + " " + faction.getPresentPerfectTense() + " reformed from " + oldGovernmentForm + " to " + newGovernment.getIndefiniteForm(),
                                            false);
                                    newsItem.addFaction(faction);
                                    playerFaction.addNewsItem(newsItem);
                                } else {
                                    NewsItem newsItem = new NewsItem(now, NewsCategory.Politics,
                                            oldName + " becomes " + newGovernment.getIndefiniteForm(),
                                            oldFullName + " " + faction.getPresentPerfectTense() + " reformed from " + oldGovernmentForm + " to " + newGovernment.getIndefiniteForm()
                                                    + " and are now known as " + faction.getFullName(false),
                                            false);
                                    newsItem.addFaction(faction);
                                    playerFaction.addNewsItem(newsItem);
                                }
                            }
                            faction.clearPendingLegislation();
                            return;
                        } catch (IllegalArgumentException e) {
                            break;
                        }
                    }
                    }
                    if (faction.hasPlayerSeen()) {
                        NewsItem newsItem = new NewsItem(now, NewsCategory.Politics, getPolicyEnactedHeadline(legislation),
                                faction.getFullName(true) + " " + faction.getPresentPerfectTense() + " enacted the policy \"" + legislation.getPolicy() + "\"",
                                false);
                        newsItem.addFaction(faction);
                        playerFaction.addNewsItem(newsItem);
                    }
                } else {
                    if (faction.hasPlayerSeen()) {
                        NewsItem newsItem = new NewsItem(now, NewsCategory.Politics, getPolicyRejectedHeadline(legislation),
                                faction.getFullName(true) + " " + faction.getPresentPerfectTense() + " rejected the policy \"" + legislation.getPolicy() + "\"",
                                false);
                        newsItem.addFaction(faction);
                        playerFaction.addNewsItem(newsItem);
                    }
                }
                faction.removePendingLegislation(legislation);
            }
        }
    }

    /**
     * A null headline summary, which getPolicy gives for peace and reform, falls back to a generic
     * headline.
     */
    protected String getPolicyEnactedHeadline(PendingLegislation legislation) {
        String summary = legislation.getHeadlineSummary();
        if (summary == null) {
            return faction.getName() + " policy enacted";
        } else {
            return faction.getName() + " enacts " + summary;
        }
    }

    protected String getPolicyRejectedHeadline(PendingLegislation legislation) {
        String summary = legislation.getHeadlineSummary();
        if (summary == null) {
            return faction.getName() + " policy rejected";
        } else {
            return faction.getName() + " rejects " + summary;
        }
    }

    /**
     * A 2% chance per call of a new proposal, and only while none is pending, so at most one
     * proposal exists at a time.
     */
    protected double getNewPendingLegislationProbability() {
        if (faction.getPendingLegislationCount() == 0) {
            return 0.02;
        }
        return 0.0;
    }

    /**
     * A null proposal, returned when no type qualifies, adds nothing.
     */
    protected void addPendingLegislation(long now) {
        double legislationProbability = getNewPendingLegislationProbability();
        if (context.getRandomizer().nextDouble() < legislationProbability) {
            PendingLegislation legislation = generateRandomPendingLegislation(now, now + getPendingLegislationTickTimeMillans());
            if (legislation != null) {
                faction.addPendingLegislation(legislation);
            }
        }
    }

    /**
     * Keeping the current name means reforms are announced without a rename; overrides can supply
     * new names.
     */
    protected String getNewFactionName(Government government) {
        return faction.getName();
    }

    /**
     * Fixed table read from a's side. Anarchy, Autocracy and Dictatorship hold antipathy toward
     * all; Aristocracy toward all but Aristocracy; Communist toward all but Socialist and
     * Communist; Meritocracy only toward Autocracy; Oligarchy and Plutocracy toward all but each
     * other; Theocracy only toward Theocracy. Any other government holds none, and the relation is
     * not symmetric.
     */
    protected boolean isAntipathy(Government a, Government b) {
        switch (a) {
        case Anarchy: {
            return true;
        }
        case Aristocracy: {
            switch (b) {
            case Aristocracy:
                return false;
            default:
                return true;
            }
        }
        case Autocracy: {
            return true;
        }
        case Communist: {
            switch (b) {
            case Socialist:
            case Communist:
                return false;
            default:
                return true;
            }
        }
        case Dictatorship: {
            return true;
        }
        case Meritocracy: {
            switch (b) {
            case Autocracy:
                return true;
            default:
                return false;
            }
        }
        case Oligarchy:
        case Plutocracy: {
            switch (b) {
            case Oligarchy:
            case Plutocracy:
                return false;
            default:
                return true;
            }
        }
        case Theocracy: {
            switch (b) {
            case Theocracy:
                return true;
            default:
                return false;
            }
        }
        default:
            break;
        }
        return false;
    }

    /**
     * Snapshot of the three target tiers as lists shuffled at construction, so the order in which
     * prepareAssault and dispatchPendingAssault serve targets is random each round.
     */
    public static final class AssaultTargets {

        public final ArrayList<TargetSystem> primaryTargets;

        public final ArrayList<TargetSystem> secondaryTargets;

        public final ArrayList<TargetSystem> tertiaryTargets;

        public AssaultTargets(Set<TargetSystem> primary, Set<TargetSystem> secondary,
                Set<TargetSystem> tertiary) {
            primaryTargets = new ArrayList<TargetSystem>(primary);
            secondaryTargets = new ArrayList<TargetSystem>(secondary);
            tertiaryTargets = new ArrayList<TargetSystem>(tertiary);
            Collections.shuffle(primaryTargets);
            Collections.shuffle(secondaryTargets);
            Collections.shuffle(tertiaryTargets);
        }

        public int size() {
            return primaryTargets.size() + secondaryTargets.size() + tertiaryTargets.size();
        }

    }

    /**
     * A system paired with the threat wanted to take it. Equality is identity of the system, while
     * hashing and ordering use its UID; threat plays no part in any of them.
     */
    public static final class TargetSystem implements Comparable<TargetSystem> {

        private final SolarModel solarModel;

        private final double threat;

        public TargetSystem(SolarModel solarModel, double threat) {
            this.solarModel = solarModel;
            this.threat = threat;
        }

        public SolarModel getSolarModel() {
            return solarModel;
        }

        public double getThreat() {
            return threat;
        }

        @Override
        public int hashCode() {
            return solarModel.getUID().hashCode();
        }

        @Override
        public int compareTo(TargetSystem other) {
            return solarModel.getUID().compareTo(other.solarModel.getUID());
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof TargetSystem) {
                TargetSystem other = (TargetSystem) o;
                return solarModel == other.solarModel;
            }
            return false;
        }

        @Override
        public String toString() {
            return solarModel.toString();
        }

    }

}
