package diaspora.solar.object.fleet;
import diaspora.agent.AgentLink;
import diaspora.agent.behaviour.Behaviour;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.faction.FactionAlertLevel;
import diaspora.faction.FactionAlertType;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreAlertListener;
import diaspora.freight.FreightStoreLimits;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.galactic.object.GalacticObject;
import diaspora.solar.PlayerRouteConstraint;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.object.InterSystemLink;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.SolarObjectType;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.motion.MotionSegment;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;
import diaspora.solar.object.fleet.task.RecoverableTask;
import diaspora.sound.DiasporaAudioPlaybackParameters;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.time.DiasporaClock;
import diaspora.time.PauseLock;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener {
    protected double speed;
    /**
     * One entry per FreightType, indexed by ordinal. Entries stay null until getFleetFreightAlert
     * first touches them.
     */
    private FleetFreightAlert[] freightAlerts = new FleetFreightAlert[FreightType.values().length];
    private static final class FleetFreightAlert {
        private FactionAlert alert;
        private long lastBreachTimeMillans = 0L;
    }

    private static final class DefaultSpeciesFilter implements SpeciesFilter {
        @Override
        public long accepts(Fleet fleet, Species species, long requested) {
            double bpLimit = fleet.inhabitantLimits.getBPLimit(species);
            // bpLimit is in basis points of total accommodation. For example, 2000 berths at 2500
            // bp gives a cap of 500, so with 350 already aboard at most 150 are accepted. The
            // result is not clamped, so it is negative when the species already holds more than
            // its share.
            if (bpLimit > 0.0) {
                // limit is expressed in basis points of the fleet's total accommodation
                return Math.min(requested,
                        (long) (fleet.getTotalAccommodation() * bpLimit / 10000.0)
                        - fleet.getOrCreateInhabitantModel(species).getTotalInhabitants());
            }
            // A species with no positive basis-point limit is never accepted.
            return 0L;
        }
    }

    private static final class RestrictedSpeciesFilter implements SpeciesFilter {
        private final SpeciesFilter deferred;
        private Set<Species> allowed;

        public RestrictedSpeciesFilter(SpeciesFilter deferred) {
            this.deferred = deferred;
        }

        /**
         * Returns this so the shared buffer instance can be reconfigured and used in one
         * expression.
         */
        public RestrictedSpeciesFilter setAllowed(Set<Species> allowed) {
            this.allowed = allowed;
            return this;
        }

        @Override
        public long accepts(Fleet fleet, Species species, long requested) {
            // A null allowed set accepts nothing, just like an empty one. Only listed species
            // reach the deferred filter.
            if (allowed != null && allowed.contains(species)) {
                return deferred.accepts(fleet, species, requested);
            }
            return 0L;
        }
    }

    private final GeneralObjectAction interceptGeneralAction = new GeneralObjectAction() {
        @Override
        public String getName() {
            return "Intercept";
        }

        @Override
        protected boolean isValidGeneralTarget(int param, Object target) {
            if (param != 0) {
                return false;
            }
            // A fleet cannot intercept itself, and only fleets of a different faction qualify.
            if (target == Fleet.this) {
                return false;
            }

            if (target instanceof Fleet) {
                return ((Fleet) target).getFaction() != faction;
            } else if (target instanceof Planet) {
                // A planet is a valid target only through a linked fleet that is neither this
                // fleet nor one of its own faction.
                Fleet fleet = ((Planet) target).getLinkedFleet();
                return fleet != null && fleet != Fleet.this && fleet.getFaction() != faction;
            }

            return false;
        }

        @Override
        protected void actGeneral(Point2D.Double clickPoint, int param, Object target, Object intersystemParam, DiasporaClock clock) {
            Fleet src = null;
            if (target instanceof Fleet) {
                src = (Fleet) target;
            } else if (target instanceof Planet) {
                src = ((Planet) target).getLinkedFleet();
            }

            intercept(src);
        }

        @Override
        protected List<Object> getGeneralParameters(int param, Object target) {
            return null;
        }

    };

    private final SolarObjectAction skipAction = new SolarObjectAction() {
        @Override
        public String getName() {
            return "Jump";
        }

        @Override
        public boolean isValidTarget(int param, SolarObject target) {
            if (param != 0) {
                return false;
            }
            // Jumping needs a positive jump range and an inter-system link as the target.
            return getJumpRange() > 0 && target instanceof InterSystemLink;
        }

        @Override
        public void act(Point2D.Double p, int param, SolarObject target, Object intersystemParam, DiasporaClock c) {
            jump((InterSystemLink) target);
        }

        @Override
        public List<Object> getParameters(int param, SolarObject target) {
            return null;
        }
    };

    private final SolarObjectAction orbitAction1 = new SolarObjectAction() {
        @Override
        public String getName() {
            return "Orbit";
        }

        @Override
        public boolean isValidTarget(int param, SolarObject target) {
            if (param != 0) {
                return false;
            }
            // Orbitable and OrbitalResourceField are checked by two separate actions. Each action
            // calls its own orbit overload.
            return isMobile() && target instanceof Orbitable;
        }

        @Override
        public void act(Point2D.Double p, int param, SolarObject target, Object intersystemParam, DiasporaClock c) {
            orbit((Orbitable) target);
        }

        @Override
        public List<Object> getParameters(int param, SolarObject target) {
            return null;
        }
    };

    private final SolarObjectAction orbitAction2 = new SolarObjectAction() {
        @Override
        public String getName() {
            return "Orbit";
        }

        @Override
        public boolean isValidTarget(int param, SolarObject target) {
            if (param != 0) {
                return false;
            }
            return isMobile() && target instanceof OrbitalResourceField;
        }

        @Override
        public void act(Point2D.Double p, int param, SolarObject target, Object intersystemParam, DiasporaClock c) {
            orbit((OrbitalResourceField) target);
        }

        @Override
        public List<Object> getParameters(int param, SolarObject target) {
            return null;
        }
    };

    private final FreightStoreAlertListener freightStoreAlertListener = new FreightStoreAlertListener() {
        @Override
        public void freightStoreLimitAlertRemoved(final FreightStore store, final FreightType freightType) {
            if (faction != null && faction.isPlayerFaction()) {
                context.getTaskManager().scheduleRelative(new Runnable() {
                    @Override
                    public void run() {
                        // The store is checked again when the task runs, because it may have gone
                        // back into alert during the delay. In that case the existing alert is
                        // left in place.
                        if (!store.isAlerted(freightType)) {
                            FleetFreightAlert ffAlert = getFleetFreightAlert(freightType);
                            FactionAlert alert = ffAlert.alert;
                            if (alert != null) {
                                // cancel any old alerts
                                long diff = context.getClock().getTimeInMillans() - ffAlert.lastBreachTimeMillans;
                                // The alert is retracted only if no new breach has been recorded
                                // within the last 1024 << 15 (33,554,432) millans. A breach that
                                // arrives during the wait resets lastBreachTimeMillans and keeps
                                // the alert standing.
                                if (diff >= 1024 << 15) {
                                    faction.retractAlert(alert);
                                    ffAlert.alert = null;
                                }
                            }
                        }
                    }

                    @Override
                    public String toString() {
                        return "Fleet.RetractFreightAlert (" + freightType + ")";
                    }
                }, 1024 << 15);
            }

        }

        @Override
        public void freightStoreLimitAlertAdded(final FreightStore store, final FreightType freightType) {
            // Alerts are raised only for a player faction's fleet that has a context and at least
            // one member.
            if (context != null && faction != null && faction.isPlayerFaction() && getNumberOfMembers() > 0) {
                final FleetFreightAlert ffAlert = getFleetFreightAlert(freightType);
                // The breach time is stamped now, not when the delayed task runs, so the retract
                // task measures its quiet period from the most recent breach.
                ffAlert.lastBreachTimeMillans = context.getClock().getTimeInMillans();

                // Raising is deferred by the same 1024 << 15 millans as retraction. The task
                // raises an alert only if the store is still alerted by then.
                context.getTaskManager().scheduleRelative(new Runnable() {
                    @Override
                    public void run() {
                        // The fleet may have been destroyed during the delay, so nothing is raised
                        // for it.
                        if (isDestroyed()) {
                            return;
                        }
                        if (store.isAlerted(freightType)) {
                            FactionAlert alert = ffAlert.alert;
                            // A new alert is raised when none exists or when the faction no longer
                            // holds the stored one. This way a repeated breach never stacks
                            // duplicate alerts.
                            if (alert == null) {
                                ffAlert.alert = faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.FreightLimit,
                                        Fleet.this.getName() + ": below threshold on " + freightType, Fleet.this, null);
                            } else if (!faction.hasAlert(alert)) {
                                ffAlert.alert = faction.raiseAlert(FactionAlertLevel.INFO, FactionAlertType.FreightLimit,
                                        Fleet.this.getName() + ": below threshold on " + freightType, Fleet.this, null);
                            }
                        }
                    }

                    @Override
                    public String toString() {
                        return "Fleet.RaiseFreightAlert (" + freightType + ")";
                    }
                }, 1024 << 15);
            }
        }
    };

    /**
     * Slots are created lazily and indexed by FreightType ordinal. The array is sized to
     * FreightType.values().length, so every type has a slot.
     */
    private FleetFreightAlert getFleetFreightAlert(FreightType freightType) {
        int ordinal = freightType.ordinal();
        FleetFreightAlert ffAlert = freightAlerts[ordinal];
        if (ffAlert == null) {
            ffAlert = freightAlerts[ordinal] = new FleetFreightAlert();
        }
        return ffAlert;
    }

    /**
     * atan(0.5) is about 0.4636 rad, or about 26.57 degrees.
     */
    private final double aTanMax = Math.atan(0.5);

    private Fleet joined = null;

    private final DefaultSpeciesFilter defaultSpeciesFilter = new DefaultSpeciesFilter();
    /**
     * This single filter instance is reused. setAllowed replaces its allowed set on each use.
     */
    private final RestrictedSpeciesFilter restrictedFilterBuffer = new RestrictedSpeciesFilter(defaultSpeciesFilter);

    private static final LinkedList<FreightItem> assimilated = new LinkedList<>();
    private final AssimilationFilter ASSIMILATION_FILTER = new AssimilationFilter();

    private static final List<ManifestItem> MUNITIONS_NOVA = new LinkedList<>();
    private static final List<ManifestItem> MUNITIONS_COMPLEX_NOVA;
    private static final List<ManifestItem> MUNITIONS_ANTIMATTER;
    private static final List<ManifestItem> MUNITIONS_COLLAPSED_ANTIMATTER;
    private static final List<ManifestItem> MUNITIONS_MIRROR_FIELD;
    private static final List<ManifestItem> MUNITIONS_ABLATIVE_ARMOUR;
    private static final List<ManifestItem> SUPPLIES_REPAIR;

    private boolean needsRepairs = true;
    private long lastMunitionsCheckStoreReceivedSequenceNumber = -1L;

    private static final Color JUMP_RANGE_COLOR;
    private static final Color JUMP_RANGE_COLOR_FADED;

    private final PauseLock combatLock = new PauseLock("interception");
    private static final DiasporaAudioPlaybackParameters SOUND_ENGAGEMENT;
    private static final Condition noEngagement;
    private static boolean engagementInProgress;

    private final Set<Behaviour> behaviourTargets = new HashSet<>();

    static {
        // Each list is a one-unit manifest of a single freight type, built once and shared by all
        // fleets.
        MUNITIONS_NOVA.add(new ManifestItem(FreightType.MUNITIONS_NOVA, 1L));
        MUNITIONS_COMPLEX_NOVA = new LinkedList<>();
        MUNITIONS_COMPLEX_NOVA.add(new ManifestItem(FreightType.MUNITIONS_COMPLEX_NOVA, 1L));
        MUNITIONS_ANTIMATTER = new LinkedList<>();
        MUNITIONS_ANTIMATTER.add(new ManifestItem(FreightType.MUNITIONS_ANTIMATTER, 1L));
        MUNITIONS_COLLAPSED_ANTIMATTER = new LinkedList<>();
        MUNITIONS_COLLAPSED_ANTIMATTER.add(new ManifestItem(FreightType.MUNITIONS_COLLAPSED_ANTIMATTER, 1L));
        MUNITIONS_MIRROR_FIELD = new LinkedList<>();
        MUNITIONS_MIRROR_FIELD.add(new ManifestItem(FreightType.MUNITIONS_MIRROR_FIELD, 1L));
        MUNITIONS_ABLATIVE_ARMOUR = new LinkedList<>();
        MUNITIONS_ABLATIVE_ARMOUR.add(new ManifestItem(FreightType.MUNITIONS_ABLATIVE_ARMOUR, 1L));
        SUPPLIES_REPAIR = new LinkedList<>();
        SUPPLIES_REPAIR.add(new ManifestItem(FreightType.SUPPLIES_HULL_REPAIR, 1L));
        JUMP_RANGE_COLOR = new Color(0, 160, 230, 10);
        JUMP_RANGE_COLOR_FADED = new Color(0, 160, 230, 100);
        SOUND_ENGAGEMENT = new DiasporaAudioPlaybackParameters("col03.wav", 3, 1);
        // The condition belongs to the lock returned by getLock(), so that lock must be held to
        // await or signal on it.
        noEngagement = getLock().newCondition();
        engagementInProgress = false;
    }

    protected volatile OrbitingConfiguration orbitingConfiguration;

    protected Faction faction;

    protected volatile Planet linkedPlanet;

    protected volatile LinkedList<MotionSegment> motionSegments = null;

    protected Designation designation = Designation.None;

    /**
     * This fleet's agent link.
     */
    protected AgentLink agentLink;

    private final ArrayList<FleetListener> listeners = new ArrayList<>();

    private final FreightStore freightStore;

    /**
     * The starting description at creation.
     */
    protected FleetDescriptor descriptor;

    // TODO Recovery -- move to a separate class
    private final LinkedList<MotionSegment> recoveredMotionSegments;
    private final String recoveredSystemUID;
    private String recoveredLinkedPlanetUID;

    private final Collection<FleetMember> recoveredConstituents;
    private final RecoverableOrbitingConfiguration recoveredOrbitingConfiguration;
    private final RecoverableTask recoveredTask;

    private PlayerRouteConstraint routeConstraint;

    private long totalInhabitants = 0L;
    private Map<Long,InhabitantModel> inhabitants = new TreeMap<>();
    private InhabitantLimits inhabitantLimits = InhabitantLimits.DEFAULT_LIMITS;

    public Fleet(FleetDescriptor desc) {
        // A new fleet starts with no members, no motion and no recovered system, orbit or task.
        this(desc, new FreightStore("Cargo", 0L), new NavigationalConfiguration(), null, new LinkedList<FleetMember>(), null, null, null);
    }

    public Fleet(FleetDescriptor desc, FreightStore freightStore, NavigationalConfiguration navigationalConfiguration, LinkedList<MotionSegment> motionSegments,
            Collection<FleetMember> members, String systemUID, RecoverableOrbitingConfiguration orbitingConfiguration, RecoverableTask task) {
        super(SolarObjectType.Fleet, desc.getUID(), desc.getName(), 15, 1e-06, 32.0, navigationalConfiguration.getX(), navigationalConfiguration.getY(), navigationalConfiguration.getBearing());
        this.descriptor = desc;
        this.speed = navigationalConfiguration.getSpeed();
        // The recovered values are held until the fleet is restored into its system. They are not
        // applied here.
        this.recoveredMotionSegments = motionSegments;
        this.recoveredSystemUID = systemUID;
        this.recoveredOrbitingConfiguration = orbitingConfiguration;
        this.recoveredTask = task;
        this.agentLink = new AgentLink(this);

        this.freightStore = freightStore;
        desc.addFleetDescriptorListener(new FleetDescriptorListener() {
            @Override
            public void nameChanged(FleetDescriptor descriptor, String oldName, String newName) {
                // A rename updates the name field first, so the info generator and capabilities
                // are rebuilt from the new name.
                Fleet.this.name = newName;
                updateInfoGenerator();
                updateFleetCapabilities();
            }
        });
        // The fleet listens to its own store's market events from construction onward.
        freightStore.addFreightStoreMarketListener(this);
        this.recoveredConstituents = members;
    }

    public void setLinkedPlanet(Planet linkedPlanet) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Linking to a planet discards any orbit and pending motion. Unlinking with null
            // leaves both as they were.
            if (linkedPlanet != null) {
                this.orbitingConfiguration = null;
                this.motionSegments = null;
            }
            this.linkedPlanet = linkedPlanet;
        } finally {
            lock.unlock();
        }
    }

    public void setLinkedPlanetUID(String linkedPlanetUID) {
        this.recoveredLinkedPlanetUID = linkedPlanetUID;
    }

    public void setFreightStoreLimits(FreightStoreLimits limits) {
        this.freightStore.setLimits(limits);
    }

    public String getFreightStoreLimitID() {
        return freightStore.getLimits().getName();
    }

    public FreightStoreLimits getFreightStoreLimits() {
        return freightStore.getLimits();
    }

    public void setRouteConstraint(PlayerRouteConstraint routeConstraint) {
        this.routeConstraint = routeConstraint;
    }

    public PlayerRouteConstraint getRouteConstraint() {
        return this.routeConstraint;
    }

    public void setDesignation(Designation designation) {
        this.designation = designation;
    }

    public Designation getDesignation() {
        return this.designation;
    }

    public InhabitantLimits getInhabitantLimits() {
        return inhabitantLimits;
    }

    public void setInhabitantLimits(InhabitantLimits inhabitantLimits) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            InhabitantLimits effectiveLimits = inhabitantLimits;
            // Null means the default limits. Listeners are notified only when the limits reference
            // actually changes, and they are notified while the lock is held.
            if (effectiveLimits == null) {
                effectiveLimits = InhabitantLimits.DEFAULT_LIMITS;
            }
            if (this.inhabitantLimits != effectiveLimits) {
                this.inhabitantLimits = effectiveLimits;
                for (FleetListener fl : this.listeners) {
                    fl.fleetInhabitantLimitsChanged(this, effectiveLimits);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public String getInhabitantLimitsID() {
        return this.inhabitantLimits.getName();
    }

    public List<InhabitantModel> getInhabitantModels() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Returns a snapshot copy ordered by species UID, so callers can iterate it without
            // holding the lock.
            return new ArrayList<>(this.inhabitants.values());
        } finally {
            lock.unlock();
        }
    }

    public InhabitantModel getOrCreateInhabitantModel(Species species) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Models are keyed by species UID, so there is at most one model per species.
            InhabitantModel model = this.inhabitants.get(species.getUID());
            if (model == null) {
                model = new InhabitantModel(species);
                this.inhabitants.put(species.getUID(), model);
            }
            return model;
        } finally {
            lock.unlock();
        }
    }

    public InhabitantModel getInhabitantModel(Species species) {
        return getInhabitantModel(species.getUID());
    }

    public InhabitantModel getInhabitantModel(long speciesUID) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return this.inhabitants.get(speciesUID);
        } finally {
            lock.unlock();
        }
    }

    public void setInhabitantModels(Collection<InhabitantModel> inhabitants) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // The total is rebuilt from the given models only. Each model replaces any entry with
            // the same species UID, and listeners hear about each model in turn.
            this.totalInhabitants = 0L;
            for (InhabitantModel model : inhabitants) {
                this.inhabitants.put(model.getSpeciesUID(), model);
                this.totalInhabitants += model.getTotalInhabitants();
                for (FleetListener fl: this.listeners) {
                    fl.fleetInhabitantsUpdated(this, model);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void addInhabitants(Collection<InhabitantModel> addends) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            for (InhabitantModel addend : addends) {
                // Addends with no inhabitants are skipped entirely: no model is created and no
                // listener is called.
                if (addend.getTotalInhabitants() > 0) {
                    this.totalInhabitants += addend.getTotalInhabitants();
                    // The lock is reentrant, so taking it again inside getOrCreateInhabitantModel
                    // is allowed.
                    InhabitantModel model = getOrCreateInhabitantModel(addend.getSpecies());
                    model.addInhabitants(addend);
                    for (FleetListener fl : this.listeners) {
                        fl.fleetInhabitantsUpdated(this, model);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public void incInhabitants(Species species, int adjustment, long minInhabitants, long capacity) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            InhabitantModel model = getOrCreateInhabitantModel(species);
            // The fleet total grows by the amount the model reports it applied, which can differ
            // from the requested adjustment.
            long effectiveAdj = model.incInhabitants(adjustment, minInhabitants, capacity);
            this.totalInhabitants += effectiveAdj;
            for (FleetListener fl : this.listeners) {
                fl.fleetInhabitantsUpdated(this, model);
            }
        } finally {
            lock.unlock();
        }
    }

}
