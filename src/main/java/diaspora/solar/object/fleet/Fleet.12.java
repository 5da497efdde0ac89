package diaspora.solar.object.fleet;
import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.faction.Faction;
import diaspora.faction.FactionAlert;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreMarketListener;
import diaspora.freight.FreightSubType;
import diaspora.freight.FreightSubTypeFilter;
import diaspora.freight.FreightType;
import diaspora.freight.LiveResourceFreightSubType;
import diaspora.freight.ManifestItem;
import diaspora.freight.MarketQuote;
import diaspora.galactic.action.GalacticObjectAction;
import diaspora.galactic.object.GalacticObject;
import diaspora.galactic.object.PolarCoordinates;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.solar.SolarModel;
import diaspora.solar.action.SolarObjectAction;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.PolarPosition;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.member.MunitionModel;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.species.InhabitantLimit;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;
import diaspora.species.Species;
import diaspora.swing.AbstractHistoryItem;
import diaspora.time.DiasporaClock;
import diaspora.util.ProbabilityFunction;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;

public class Fleet extends SolarObject implements FleetMemberListener, GalacticObject, FreightStoreMarketListener {
	protected Faction faction;

	//Flags
	protected int flags;
	
	//Navigation
	protected double speed;

	//Tasking
	protected volatile FleetTask task = null;
	protected volatile Planet linkedPlanet;
	
	/**
	 * Stays -1 until a value is set.
	 */
	protected volatile int controlSN = -1;
	
	//Tracking
	private long trackedDian = 0;
	
	//Constituents
	private final List<FleetMember> constituents = new LinkedList<FleetMember>();
	
	//Market
	private List<FleetMarketListener> marketListeners = new LinkedList<FleetMarketListener>();
	
	//Behaviour targets
	private List<FleetBehaviourTargetListener> behaviourTargetListeners = new LinkedList<FleetBehaviourTargetListener>();
	
	//Tasking
	private List<FleetTaskListener> taskListeners = new LinkedList<FleetTaskListener>();

	//Freight
	private final FreightStore freightStore;

	//Inhabitants
	private long totalInhabitants = 0L;
	private InhabitantLimits inhabitantLimits = InhabitantLimits.DEFAULT_LIMITS;

	//Munitions
	private static final List<ManifestItem> MUNITIONS_COMPLEX_NOVA;
	private static final List<ManifestItem> MUNITIONS_COLLAPSED_ANTIMATTER;
	private static final List<ManifestItem> MUNITIONS_MIRROR_FIELD;
	private static final List<ManifestItem> MUNITIONS_ABLATIVE_ARMOUR;

	//Behaviours
	private final Set<Behaviour> behaviourTargets = new HashSet<Behaviour>();
	
	/**
	 * The new listener gets the current quotes at once, under the same lock that guards later
	 * updates. This way it never misses or misorders an update made in between.
	 */
	public void addFleetMarketListener(FleetMarketListener fleetMarketListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			marketListeners.add(fleetMarketListener);
			fleetMarketListener.quoteImage(this, freightStore.getMarketQuotes());
		} finally { lock.unlock(); }
	}

	public void removeFleetMarketListener(FleetMarketListener fleetMarketListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			marketListeners.remove(fleetMarketListener);
		} finally { lock.unlock(); }
	}

	/**
	 * Forwards the store's quotes with this fleet as the source, so listeners see the fleet and
	 * not its freight store.
	 */
	@Override
	public void quoteImage(FreightStore store, ArrayList<MarketQuote> quotes) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (marketListeners.size() > 0) {
				for (FleetMarketListener listener : marketListeners) {
					listener.quoteImage(this, quotes);
				}
			}
		} finally { lock.unlock(); }
	}

	public void setControlSN(int controlSN) {
		this.controlSN = controlSN;
	}

	public int getControlSN() {
		return controlSN;
	}
	
	/**
	 * A mobile fleet has no base. Otherwise the linked planet is checked first, then the orbited
	 * resource field, then whatever is orbited. Null is returned if none is set.
	 */
	public String getBaseObjectUID() {
		if(!isMobile()) {
			Planet linkedPlanet = getLinkedPlanet();
			if(linkedPlanet != null) return linkedPlanet.getUID();
			
			OrbitalResourceField orf = getOrbitingResourceField();
			if(orf != null) return orf.getUID();
			
			Orbitable orbitable = getOrbiting();
			if(orbitable != null) return orbitable.getUID();
		}
		
		return null;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Replaces every flag at once.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	/**
	 * True if any bit of the given mask is set. The flag methods take no lock.
	 */
	public boolean isFlag(int flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(int flag) {
		flags |= flag;
	}
	
	public void resetFlag(int flag) {
		flags &= ~flag;
	}

	/**
	 * Listeners are called while the fleet lock is held.
	 */
	public void addBehaviourTarget(Behaviour behaviour) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			behaviourTargets.add(behaviour);
			for(FleetBehaviourTargetListener behaviourListener : behaviourTargetListeners)
				behaviourListener.behaviourTargetAdded(this, behaviour);
		} finally { lock.unlock(); }
	}

	public void removeBehaviourTarget(Behaviour behaviour) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			behaviourTargets.remove(behaviour);
			for(FleetBehaviourTargetListener behaviourListener : behaviourTargetListeners)
				behaviourListener.behaviourTargetRemoved(this, behaviour);
		} finally { lock.unlock(); }
	}
	
	/**
	 * Counts targets with the given root name, leaving out those whose agent is the requestor
	 * itself (an identity comparison).
	 */
	public int getBehaviourTargetCount(String rootName, Agent requestor) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			int count = 0;
			for(Behaviour target : behaviourTargets) {
				if(target.getRootName().equals(rootName)) {
					if(target.getAgent() != requestor) ++count;
				}
			}

			return count;
		} finally { lock.unlock(); }
	}
	
	/**
	 * Returns a copy so callers can iterate without holding the fleet lock.
	 */
	public Set<Behaviour> getBehaviourTargets() {
		ReentrantLock lock = getLock();
		lock.lock();
		try { return new HashSet<Behaviour>(behaviourTargets); }
		finally { lock.unlock(); }
	}

	/**
	 * getBehaviourTargets takes the same lock again; this works because the lock is reentrant.
	 */
	public void addFleetBehaviourTargetListener(FleetBehaviourTargetListener behaviourTargetListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			behaviourTargetListeners.add(behaviourTargetListener);
			behaviourTargetListener.behaviourTargetImage(this, getBehaviourTargets());
		} finally { lock.unlock(); }
	}

	public void removeFleetBehaviourTargetListener(FleetBehaviourTargetListener behaviourTargetListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try { behaviourTargetListeners.remove(behaviourTargetListener); }
		finally { lock.unlock(); }
	}
	
	/**
	 * The new listener gets the current task right away, which may be null.
	 */
	public void addFleetTaskListener(FleetTaskListener taskListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			taskListeners.add(taskListener);
			taskListener.fleetTaskUpdated(this, task);
		} finally { lock.unlock(); }
	}

	public void removeFleetTaskListener(FleetTaskListener taskListener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try { taskListeners.remove(taskListener); }
		finally { lock.unlock(); }
	}
	
	/**
	 * Brings the navigation state up to the current clock time first, so that x and y are current
	 * when converted.
	 */
	@Override
	public PolarPosition getPosition() {
		this.updateNavigationalConfiguration(context.getClock().getTimeInMillans());
		PolarCoordinates pc = PolarCoordinates.getPolarCoordinates(x, y);
		return new PolarPosition(pc.getRadius(), pc.getDegrees());
	}

	public void bottleneckThresholdUpdated() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for(FleetMember constituent : constituents)
				constituent.bottleneckThresholdUpdated();
		} finally { lock.unlock(); }
	}

	/**
	 * Only a positive count is counted down, so a negative value stays tracked. The fleet stops
	 * being tracked when the count reaches zero, and only that change triggers the recompute and
	 * the notification.
	 */
	public void decTracked() {
		if(trackedDian <= 0) return;
		
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			boolean wasTracked = isTracked();
			--trackedDian;
			boolean isTracked = isTracked();
			
			if((solarModel != null) && (isTracked != wasTracked)) {
				this.updateFleetCapabilities();
				solarModel.fleetTrackedStateChanged(this, isTracked);
			}
		} finally { lock.unlock(); }
	}
	
	/**
	 * Sets the raw count with no lock, no recompute and no notification, even if the tracked state
	 * flips.
	 */
	public void setTracked(long trackedDian) {
		this.trackedDian = trackedDian;
	}
	
	/**
	 * A negative count is sticky: it overrides any current value, and while it holds, a
	 * non-negative call returns without change. A positive call keeps the larger count, so with 3
	 * held, addTracked(5) gives 5 and addTracked(2) leaves 5. Capabilities are recomputed and the
	 * model told only when the tracked state flips.
	 */
	public void addTracked(long trackedDian) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			boolean wasTracked = isTracked();
			
			if(trackedDian < 0) {
				this.trackedDian = trackedDian;
			} else {
				if(this.trackedDian < 0) return;
				
				this.trackedDian = Math.max(this.trackedDian, trackedDian);
			}
			
			boolean isTracked = isTracked();
			if((solarModel != null) && (isTracked != wasTracked)) {
				this.updateFleetCapabilities();
				solarModel.fleetTrackedStateChanged(this, isTracked);
			}
		} finally { lock.unlock(); }
	}
	
	public long getTrackedDian() {
		return trackedDian;
	}

	/**
	 * Any non-zero count, negative included, counts as tracked.
	 */
	public boolean isTracked() {
		return trackedDian != 0;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/**
	 * Holds how many more inhabitants of each species may still be taken in. Call reset before
	 * each pass; only species with a positive limit get an entry, and a missing entry accepts
	 * nothing.
	 */
	private final class AssimilationFilter implements FreightSubTypeFilter {
		private final Map<Long, Long> speciesAcceptMap = new TreeMap<Long, Long>();
		
		public AssimilationFilter reset() {
			speciesAcceptMap.clear();
			long totalAccommodation = getTotalAccommodation();
			
			for(InhabitantLimit limit : inhabitantLimits.getLimitsCopy()) {
				if(limit.getBPLimit() > 0) {
					// The limit is scaled by accommodation over 10000: a limit of 2500 with 400
					// accommodation gives 100.
					long speciesLimit = (long)(limit.getBPLimit() * (double)totalAccommodation / 10000.0d);
					long speciesTotal = getTotalInhabitants(limit.getSpecies());
					speciesAcceptMap.put(limit.getSpeciesUID(), speciesLimit - speciesTotal);
				}
			}

			return this;
		}
		
		/**
		 * Uses up the allowance as it goes. With 100 left, an offer of 30 returns 30 and leaves
		 * 70; a later offer of 80 returns the last 70 and drops the entry, so further offers of
		 * that species get 0. An offer equal to the remainder also drops the entry.
		 */
		@Override
		public long accepts(FreightSubType freightSubType, long amount) {
			if((freightSubType == null) || !(freightSubType instanceof LiveResourceFreightSubType)) return 0;
			Species species = ((LiveResourceFreightSubType)freightSubType).getSpecies();
			if(species == null) return 0;
			
			Long accept = speciesAcceptMap.get(species.getUID());
			if(accept == null) return 0;
			
			if(amount < accept) {
				speciesAcceptMap.put(species.getUID(), accept - amount);
				return amount;
			} else {
				speciesAcceptMap.remove(species.getUID());
				return accept;
			}
		}
	}
	
	private final class SparesShortfall implements Runnable {
		private final double failureChance;
		
		public SparesShortfall(double failureChance) {
			this.failureChance = failureChance;
		}
		
		@Override
		public void run() {
			ReentrantLock lock = getLock();
			lock.lock();
			try {
				for(FleetMember m : constituents) {
					// Each member independently has a 1 in 20 chance of taking the shortfall.
					if(context.getRandomizer().nextInt(20) == 0)
						m.sparesShortfall(failureChance);
				}
				
				removeAIIntegerValue(147);
				removeAIIntegerValue(148);
			} finally { lock.unlock(); }
		}
		
		@Override
		public String toString() {
			return getName() + " spares shortfall";
		}
	}

	private final class NoReplenishmentDeathChance implements ProbabilityFunction {
		private final double basicDeathChance;
		
		public NoReplenishmentDeathChance(double basicDeathChance) {
			this.basicDeathChance = basicDeathChance;
		}
		
		/**
		 * Flat up to 64 units since replenishment, then grows by 5% per unit beyond that. At 78
		 * the chance is 1.05^14, about 1.98 times the basic chance.
		 */
		@Override
		public double p(double timeSinceReplenishment) {
			if(timeSinceReplenishment > 64.0d) {
				return basicDeathChance * Math.pow(1.05d, timeSinceReplenishment - 64.0d);
			} else {
				return basicDeathChance;
			}
		}
	}
	
	private final class TransferModel {
		private final InhabitantModel sourceModel;
		private final long modelCandidates;
		private long acceptable;
		private InhabitantModel targetModel;

		private TransferModel(InhabitantModel sourceModel, long modelCandidates, long acceptable) {
			this.sourceModel = sourceModel;
			this.modelCandidates = modelCandidates;
			this.acceptable = acceptable;
			this.targetModel = null;
		}

		public final InhabitantModel getSourceModel() {
			return sourceModel;
		}

		/**
		 * The target model is looked up or created once, on first use, and reused for the rest of
		 * the transfer.
		 */
		public final InhabitantModel getOrCreateTargetModel(Fleet targetFleet) {
			if(targetModel == null) {
				targetModel = targetFleet.getOrCreateInhabitantModel(sourceModel.getSpecies());
			}
			
			return targetModel;
		}
	}

	private interface SpeciesFilter {
		public long accepts(Fleet targetFleet, Species species, long offered);
	}
	
	/**
	 * Takes the smaller of the offer and the room left under the target's scaled limit. A species
	 * with no positive limit gets nothing. This may create an empty inhabitant model on the target
	 * as a side effect.
	 */
	private static final class DefaultSpeciesFilter implements SpeciesFilter {
		@Override
		public long accepts(Fleet targetFleet, Species species, long offered) {
			double limit = targetFleet.inhabitantLimits.getBPLimit(species);
			
			if(limit > 0) {
				long targetCapacity = (long)(limit * (double)targetFleet.getTotalAccommodation() / 10000.0d);
				long used = targetFleet.getOrCreateInhabitantModel(species).getTotalInhabitants();
				return Math.min(offered, targetCapacity - used);
			} else {
				return 0L;
			}
		}
	}

	private static final class RestrictedSpeciesFilter implements SpeciesFilter {
		private final SpeciesFilter deferred;
		private Set<Species> allowed;
		
		public RestrictedSpeciesFilter(SpeciesFilter deferred) {
			this.deferred = deferred;
		}
		
		public RestrictedSpeciesFilter setAllowed(Set<Species> allowed) {
			this.allowed = allowed;
			return this;
		}
		
		/**
		 * Species outside the allowed set, or any species when no set is given, are refused
		 * without asking the wrapped filter.
		 */
		@Override
		public long accepts(Fleet targetFleet, Species species, long offered) {
			if((allowed != null) && allowed.contains(species))
				return deferred.accepts(targetFleet, species, offered);
			else
				return 0L;
		}
	}

	private static final class FleetInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
		private final Fleet fleet;
		
		public FleetInfoGenerator(Fleet fleet) {
			this.fleet = fleet;
		}
		
		@Override
		public Object getSource() { return fleet; }

		@Override
		public List<InfoPanel> getPanels() { return fleet.getInfoPanels(); }
		
		@Override
		public String getName() { return fleet.getName(); }

		@Override
		public void setName(String name) { fleet.setName(name); }

		@Override
		public boolean isNameEditable() { return fleet.isPlayerCommandable(); }

		/**
		 * A fleet stays listed in wizard mode, when it has no faction or belongs to the player,
		 * and when its solar model is missing or its volume is monitored by the player. A
		 * destroyed fleet is always removed.
		 */
		@Override
		public boolean isRemoved() {
			if(fleet.isDestroyed()) return true;
			
			if(fleet.context.isWizardMode()) return false;
			
			Faction faction = fleet.getFaction();
			if((faction == null) || faction.isPlayerFaction()) return false;
			
			SolarModel solarModel = fleet.getSolarModel();
			if((solarModel == null) || (solarModel.getVolume().isPlayerMonitored())) return false;
			
			return true;
		}

		@Override
		public String getParentName() { return null; }

		@Override
		public void showParent() {}
	}
	
	/**
	 * Routes the galactic and solar overloads into one set of methods taking a plain Object
	 * target.
	 */
	private abstract class GeneralObjectAction implements SolarObjectAction, GalacticObjectAction {
		@Override
		public boolean isValidTarget(int penalty, GalacticObject target) { return isValidGeneralTarget(penalty, target); }

		@Override
		public List<Object> getParameters(int penalty, GalacticObject target) { return getGeneralParameters(penalty, target); }

		@Override
		public void act(Point2D.Double point, int penalty, GalacticObject target, Object clamp, DiasporaClock clock) {
			actGeneral(point, penalty, target, clamp, clock);
		}

		@Override
		public boolean isValidTarget(int penalty, SolarObject target) { return isValidGeneralTarget(penalty, target); }

		@Override
		public List<Object> getParameters(int penalty, SolarObject target) { return getGeneralParameters(penalty, target); }

		@Override
		public void act(Point2D.Double point, int penalty, SolarObject target, Object clamp, DiasporaClock clock) {
			actGeneral(point, penalty, target, clamp, clock);
		}
		
		protected abstract boolean isValidGeneralTarget(int penalty, Object target);
		protected abstract List<Object> getGeneralParameters(int penalty, Object target);
		protected abstract void actGeneral(Point2D.Double point, int penalty, Object target, Object clamp, DiasporaClock clock);
	}
	
	private static final class FleetCapabilities {
		private boolean isMobile;
		private double acceleration;
		private long volume;
		private long mobileVolume;
		private String[] description;
		private FleetDrawProperties drawProperties;
		private long accommodation;
		private long recreation;
		private double jumpDriveRange;
		private double threat;
		private double mobileThreat;
		private double sewRange;
		private long maintenance;
		private boolean sovereign;
		private long mobileMaintenance;
		private boolean constructionSuspended;
		private boolean jumpDriveInoperative;
	}

	private static final class FleetMunitions {
		private final MunitionState nova;
		private final MunitionState antimatter;
		private final MunitionState complexNova;
		private final MunitionState collapsedAntimatter;
		private final MunitionState mirrorField;
		private final MunitionState ablativeArmour;
		
		public FleetMunitions() {
			nova = new NovaMunitionState();
			antimatter = new AntimatterMunitionState();
			complexNova = new ComplexNovaMunitionState();
			collapsedAntimatter = new CollapsedAntimatterMunitionState();
			mirrorField = new MirrorFieldMunitionState();
			ablativeArmour = new AblativeArmourMunitionState();
		}
		
		public void reset() {
			nova.reset();
			antimatter.reset();
			complexNova.reset();
			collapsedAntimatter.reset();
			mirrorField.reset();
			ablativeArmour.reset();
		}
	}
	
	public static final class AblativeArmourMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_ABLATIVE_ARMOUR; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_ABLATIVE_ARMOUR; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setAblativeArmour(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredAblativeArmour();
		}
	}

	public static final class MirrorFieldMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_MIRROR_FIELD; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_MIRROR_FIELD; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setMirrorField(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredMirrorField();
		}
	}

	public static final class CollapsedAntimatterMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_COLLAPSED_ANTIMATTER; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_COLLAPSED_ANTIMATTER; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setCollapsedAntimatter(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredAntimatter();
		}
	}

	public static final class ComplexNovaMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_COMPLEX_NOVA; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_COMPLEX_NOVA; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setComplexNova(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredNova();
		}
	}

	public static final class AntimatterMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_ANTIMATTER; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_ANTIMATTER; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setAntimatter(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredAntimatter();
		}
	}

	public static final class NovaMunitionState extends MunitionState {
		@Override
		public FreightType getFreightType() { return FreightType.MUNITIONS_NOVA; }

		@Override
		public List<ManifestItem> getManifest() { return MUNITIONS_NOVA; }

		@Override
		public void setMemberCurrent(MunitionModel munitionModel, long loaded) {
			munitionModel.setNova(loaded);
		}

		@Override
		public long getMemberDesired(MunitionModel munitionModel) {
			return munitionModel.getDesiredNova();
		}
	}

	private static abstract class MunitionState {
		private long desired;
		private long current;
		private long remainder;
		
		/**
		 * Only desired and current are cleared; remainder is kept across resets.
		 */
		public void reset() {
			desired = 0L;
			current = 0L;
		}
		
		/**
		 * Negative when more is loaded than desired.
		 */
		public long getNeed() { return desired - current; }
		
		public abstract FreightType getFreightType();
		public abstract List<ManifestItem> getManifest();
		public abstract void setMemberCurrent(MunitionModel munitionModel, long loaded);
		public abstract long getMemberDesired(MunitionModel munitionModel);
	}

	private static final class FleetFreightAlert {
		private FactionAlert alert;
		private long lastBreachTimeMillans = 0L;
	}
}
