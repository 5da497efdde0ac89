/*
 * Tracks one emplacement through its Pending, Constructing, Active, Repairing and Deconstructing
 * states, taking materials from the container's freight store and timing each task on the
 * context's task manager. scheduleTask picks the next task from the status and damage. When the
 * materials are acquired, it sets an absolute completion time and schedules taskRunnable, whose
 * taskComplete moves the status on. When the materials are short, it records the store state and
 * retries every five seconds through scheduledTaskCheck. The scheduling and completion paths hold
 * the shared BigLock. init must run before recover or any task method, since they dereference
 * context and container.
 */
package diaspora.hardpoint;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.renderer.LongProgress;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.util.StatisticsUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class HardpointModel {

	/*
	 *  Maximum volume limit for individual hardpoints.
	 */
	public static final int MAX_UNIT_VOLUME = 100000;
	
	private DiasporaContext context;
	private HardpointContainer container;
	
	private Emplacement emplacement;
	
	private HardpointStatus status = HardpointStatus.Pending;
	
	/**
	 * Absolute clock time when the running task finishes; zero means no task is in flight, which
	 * recover, scheduleTask and initializeDeconstruction test with > 0.
	 */
	private long completionTimeMillans;
	private long taskDurationMillans;

	/**
	 * Store identity and sequence number at the last failed acquire; scheduleTask skips acquire
	 * while both still match, so it retries only after the store changes, and the null start makes
	 * the first comparison differ from any non-null store.
	 */
	private FreightStore lastFreightStore = null;
	private int lastInsufficientConstructionFreightStoreSequenceNumber = -1;
	private int lastInsufficientRepairFreightStoreSequenceNumber = -1;
	
	/**
	 * First missing type from the most recent failed acquire; a later success does not clear it.
	 */
	private FreightType missingMaterial = null;

	/**
	 * Volume units lost; receiveDamage and sparesShortfall cap it at getVolume, and completed
	 * repairs reset it to zero.
	 */
	private long damage = 0L;
	
	private boolean destroyed = false;
	
	/**
	 * Completes the currently running task.
	 */
	private final Runnable taskRunnable = new Runnable() {
		@Override
		public void run() {
			taskComplete();
		}
		@Override
		public String toString() {
			return "HardpointModel.taskRunnable";
		}
	};
	
	/**
	 * Cycles repeatedly to see if a task needs to be scheduled, until one is scheduled. 
	 */
	private boolean taskCheckScheduled = false;
	/**
	 * taskCheckScheduled keeps at most one check queued; it is cleared before scheduleTask runs so
	 * that scheduleTask can queue another check if materials are still short.
	 */
	private final Runnable scheduledTaskCheck = new Runnable() {
		@Override
		public void run() {
			ReentrantLock lock = getLock();
			lock.lock();
			try {
				taskCheckScheduled = false;
				scheduleTask();
			}
			finally {
				lock.unlock();
			}
		}
		@Override
		public String toString() {
			return "HardpointModel.scheduledTaskCheck";
		}
	};
	
	/**
	 * The one-argument form builds an already Active hardpoint, unlike copyPending.
	 */
	public HardpointModel(Emplacement emplacement) {
		this(emplacement,HardpointStatus.Active);
	}
	
	public HardpointModel(Emplacement emplacement, HardpointStatus status) {
		this.emplacement = emplacement;
		this.status = status;
	}
	
	public void init(DiasporaContext context, HardpointContainer container) {
		this.context = context;
		this.container = container;
	}
	
	public DiasporaContext getContext() {
		return context;
	}
	
	/**
	 * A task saved in flight is rescheduled at its stored absolute completion time; otherwise
	 * scheduleTask decides whether one is needed.
	 */
	public void recover() {
		if (completionTimeMillans > 0L) {
			context.getTaskManager().scheduleAbsolute(taskRunnable, Math.max(0L, completionTimeMillans));
		}
		else {
			scheduleTask();
		}
	}

	/**
	 * Repairing counts as active, so a hardpoint under repair keeps contributing to its list's
	 * abilities.
	 */
	public boolean isActive() {
		switch (status) {
		case Active:
		case Repairing:
			return true;
		default:
			return false;
		}
	}
	
	public void setStatus(HardpointStatus status) {
		this.status = status;
	}
	
	public FreightType getMissingMaterial() {
		return missingMaterial;
	}
	
	public HardpointStatus getStatus() {
		return status;
	}

	public long getTaskDurationMillans() {
		return taskDurationMillans;
	}

	public void setTaskDurationMillans(long taskDurationMillans) {
		this.taskDurationMillans = taskDurationMillans;
	}

	public long getCompletionTimeMillans() {
		return completionTimeMillans;
	}

	public void setCompletionTimeMillans(long completionTimeMillans) {
		this.completionTimeMillans = completionTimeMillans;
	}
	
	public HardpointContainer getContainer() {
		return container;
	}
		
	public long getVolume() {
		return emplacement.getVolume();
	}
		
	/**
	 * For example, volume 1000 with damage 300 gives 700.
	 */
	public long getEffectiveVolume() {
		return emplacement.getVolume() - damage;
	}
	
	public LongProgress getIntegrity() {
		long volume = emplacement.getVolume();
		return new LongProgress(volume - damage, volume);
	}
		
	public Emplacement getEmplacement() {
		return emplacement;
	}
	
	/**
	 * Only the emplacement and status are carried over; damage, timing and context are not, so the
	 * copy needs init.
	 */
	public HardpointModel copy() {
		return new HardpointModel(emplacement,status);
	}
	
	public HardpointModel copyPending() {
		return new HardpointModel(emplacement,HardpointStatus.Pending);
	}
	
	/**
	 * Called by parent to start acquiring resources for construction 
	 * note that the parent MUST be locked and must already be tracking construction allocations
	 */
	public void initializeConstruction() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Only a Pending hardpoint may start, so repeated calls are no-ops.
			if (emplacement == null || status != HardpointStatus.Pending) {
				return;
			}
			status = HardpointStatus.Constructing;
			scheduleTask();
		}
		finally {
			lock.unlock();
		}
	}

	/**
	 * Called by parent to start de-constructing the emplacement
	 * note that the parent MUST be locked.
	 */
	public void initializeDeconstruction() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (emplacement == null) {
				return;
			}
			switch (status) {
			case Pending:
				container.getHardpoints().remove(this);
				break;
			// Materials already acquired for construction are credited back to the container's
			// store before the hardpoint is dropped.
			case Constructing: {
				// A positive completion time means acquire already succeeded, so a refund is due
				// only then.
				if (completionTimeMillans > 0L) {
					FreightStore freightStore = container.getFreightStore();
					ManifestItem materials = emplacement.getMaterials();
					freightStore.addUpdate(new FreightItem(materials.getType(),materials.getVolume()));
				}
				container.getHardpoints().remove(this);
				// Marking it destroyed makes an already scheduled taskRunnable return early
				// instead of turning it Active.
				destroyed = true;
				} break;
			case Active:
			case Repairing: {
					// If a repair timer is running, scheduleTask returns at its completion check,
					// and that timer's firing then performs the deconstruction in taskComplete.
					status = HardpointStatus.Deconstructing;
					scheduleTask();
				}
				break;
			default:
				break;
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	private void taskComplete() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (isDestroyed()) {
				return;
			}
			// Clearing the timer lets the scheduleTask completion check pass for the next task.
			completionTimeMillans = 0;
			taskDurationMillans = 0;
			switch (status) {
			case Repairing:
				status = HardpointStatus.Active;
				// Zeroing damage also clears any damage taken while the repair ran.
				damage = 0L;
				break;
			case Deconstructing: {
					FreightStore freightStore = container.getFreightStore();
					ManifestItem materials = emplacement.getMaterials();
					// The full construction materials are refunded, whatever the damage.
					freightStore.addUpdate(new FreightItem(materials.getType(),materials.getVolume()));
					container.getHardpoints().remove(this);
				}
				break;
			case Constructing:
				status = HardpointStatus.Active;
				break;
			default:
				break;
			}
			container.fireMountsUpdated();
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Returns early for destroyed, Pending, undamaged Active, or any hardpoint whose timer is
	 * running, so only one task runs at a time.
	 */
	private void scheduleTask() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (isDestroyed()) {
				return;
			}
			switch (status) {
			case Active:
				if (damage <= 0L) {
					return;
				}
				break;
			case Pending:
				return;
			default:
				break;
			}
			if (completionTimeMillans > 0L) {
				return;
			}
			FreightStore freightStore = container.getFreightStore();
			long timeInMillans = context.getClock().getTimeInMillans();
			long emplacementSetupMillans = getEmplacementSetupMillans(emplacement.getUnitSize());
			switch (status) {
			case Deconstructing:
				// Deconstruction and repair take an eighth of the setup time; for example, 80000
				// becomes 10000.
				taskDurationMillans = emplacementSetupMillans / 8;
				completionTimeMillans = timeInMillans + taskDurationMillans;
				context.getTaskManager().scheduleAbsolute(taskRunnable, completionTimeMillans);
				container.fireMountsUpdated();
				break;
			case Constructing:
				if (freightStore != lastFreightStore || freightStore.getStoreSequenceNumber() != lastInsufficientConstructionFreightStoreSequenceNumber) {
					List<ManifestItem> requirements = new LinkedList<ManifestItem>();
					requirements.add(emplacement.getMaterials());
					LinkedList<FreightType> missingTypes = new LinkedList<FreightType>();
					// The acquired-items list is discarded; only the success flag and missingTypes
					// are used.
					if (freightStore.acquire(requirements, new LinkedList<FreightItem>(), missingTypes)) {
						taskDurationMillans = emplacementSetupMillans;
						completionTimeMillans = timeInMillans + taskDurationMillans;
						context.getTaskManager().scheduleAbsolute(taskRunnable, completionTimeMillans);
						container.fireMountsUpdated();
						// This break leaves the switch, so no retry check is queued once the task
						// is timed.
						break;
					}
					else if (missingTypes.size() > 0) {
						lastInsufficientConstructionFreightStoreSequenceNumber = freightStore.getStoreSequenceNumber();
						lastFreightStore = freightStore;
						missingMaterial = missingTypes.getFirst();
					}
				}
				scheduleTaskCheck();
				break;
			case Repairing:
			case Active:
				if (damage > 0L) {
					if (freightStore != lastFreightStore || freightStore.getStoreSequenceNumber() != lastInsufficientRepairFreightStoreSequenceNumber) {
						List<ManifestItem> requirements = new LinkedList<ManifestItem>();
						// The repair requirement is the type's construction materials multiplied
						// by the current damage.
						requirements.add(emplacement.getType().getConstructionParameters().getMaterials().multiply(damage));
						LinkedList<FreightType> missingTypes = new LinkedList<FreightType>();
						if (freightStore.acquire(requirements, new LinkedList<FreightItem>(), missingTypes)) {
							// An Active hardpoint becomes Repairing only after its materials are
							// taken.
							status = HardpointStatus.Repairing;
							taskDurationMillans = emplacementSetupMillans / 8;
							completionTimeMillans = timeInMillans + taskDurationMillans;
							context.getTaskManager().scheduleAbsolute(taskRunnable, completionTimeMillans);
							container.fireMountsUpdated();
							break;
						}
						else if (missingTypes.size() > 0) {
							lastInsufficientRepairFreightStoreSequenceNumber = freightStore.getStoreSequenceNumber();
							lastFreightStore = freightStore;
							missingMaterial = missingTypes.getFirst();
						}
					}
					scheduleTaskCheck();
				}
				break;
			default:
				break;
			}
		}
		finally {
			lock.unlock();
		}
	}
		
	/**
	 * Calculates the time it will take to build the module, given its unit size.  The time is adjusted by construction skill.
	 * @param unitSize
	 * @return construction time in millans
	 */
	private long getEmplacementSetupMillans(long unitSize) {
		SkillModel skillModel = container.getSkillModel();
		AttributeModel attributeModel = container.getAttributeModel();
		int masteryLevel = skillModel.getMasteryLevel(Skill.Construction, attributeModel);
		// Clamping to 1 avoids division by zero and caps the skill factor at sqrt(50), about 7.07;
		// mastery 50 gives 1 and mastery 2 gives 5.
		if (masteryLevel < 1) {
			masteryLevel = 1;
		}
		// For example, unit size 1000 (cube root 10), base time 6000, mastery 50 and build rate 1
		// give 60000.
		double result = Math.cbrt(unitSize) * emplacement.getType().getConstructionParameters().getConstructionTimeMillans() * Math.sqrt(50 / (double) masteryLevel) / context.getSettingsManager().getBuildRate();
		
		// Skill check to modify outcome
		switch (skillModel.skillCheck(Skill.Construction, attributeModel, 0)) {
		case CriticalFailure:
			return (long) (result *= 1.25D);
		case MarginalFailure:
			return (long) (result *= 1.1D);			
		case CriticalSuccess:
			return (long) (result *= 0.9D);
		// Every call rolls a fresh skill check, so repeated tasks can differ in length; the other
		// outcomes leave the time unchanged.
		default:
			return (long) result;
		}
	}
	
	private final void scheduleTaskCheck() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (!taskCheckScheduled) {
				// Retries use scheduleReal with 5000, unlike the absolute clock times that
				// scheduleAbsolute uses for tasks.
				context.getTaskManager().scheduleReal(scheduledTaskCheck, 5000L);
				taskCheckScheduled = true;
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	private ReentrantLock getLock() {
		// Every model and list shares this one reentrant lock, so locked methods may call one
		// another.
		return BigLock.getLock();
	}
	
	public void destroy() {
		destroyed = true;
	}
	
	public boolean isDestroyed() {
		// Destroying the container also counts, so its hardpoints stop scheduling work.
		return destroyed || (container != null && container.isDestroyed());
	}
	
	public boolean designEquals(HardpointModel other) {
		return emplacement.designEquals(other.emplacement);
	}
	
	public long getDamage() {
		return damage;
	}

	public void setDamage(long damage) {
		this.damage = damage;
	}

	/**
	 * Whether the hardpoint has been degraded beyond acceptable limits
	 */
	public boolean isDisabled() {
		double volume = getVolume();
		// More than half the volume must be lost; with volume 1000, damage 501 disables it and 500
		// does not.
		double d = (double) damage / volume;
		return d > 0.5;
	}
	
	public void receiveDamage(long amount) {
		if (amount <= 0L) {
			return;
		}
		switch (status) {
		case Pending:
			break;
		default:
			// Damage is capped at the volume; Pending hardpoints are ignored because nothing is
			// built yet.
			damage = Math.min(getVolume(), damage + amount);
			container.fireMountsUpdated();
			scheduleTask();
			break;
		}
	}
	
	public boolean sparesShortfall(double shortfall) {
		switch (status) {
		case Pending:
			break;
		default: {
				long testResult = StatisticsUtil.getTestResult(getVolume(), shortfall);
				if (testResult > 0L) {
					damage = Math.min(getVolume(), damage + testResult);
					// Only a delayed check is queued here; the true result tells the caller to
					// fire the update.
					scheduleTaskCheck();
					return true;
				}
			}
			break;
		}
		return false;
	}
	
	/**
	 * An instant repair that takes no materials; a running repair timer is not cancelled and still
	 * fires later.
	 */
	public void repair() {
		switch (status) {
		case Active:
		case Repairing:
			if (damage > 0L) {
				status = HardpointStatus.Active;
				damage = 0L;
			}
			break;
		default:
			break;
		}
	}
	
}
