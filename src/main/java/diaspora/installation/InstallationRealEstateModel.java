/*
 * Tracks an installation's hull as a count of built modules against a target count, and moves
 * toward that target in timed batches. Changing the target, resuming, or calling recover after
 * loading all call scheduleModuleConstruction. That method either takes materials from the freight
 * store or removes modules at once, then schedules moduleConstructionRunnable for the batch's
 * completion time. The runnable applies or refunds the batch and plans the next one, so at most
 * one batch is pending. When materials are short, scheduling retries after a 5000 delay. Damage
 * removes one module for each MODULE_TOTAL_VOLUME of damage and can destroy the whole container.
 */
package diaspora.installation;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointUtil;
import diaspora.renderer.TimedTaskProgress;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillModel;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class InstallationRealEstateModel implements Extendable {

	/**
	 * Scales the batch limit in getMaxConcurrentModuleConstruction, which is 1 + 1.6 ×
	 * modules^0.666 × build rate. With 1000 built modules and a build rate of 1 that is 1 + 1.6 ×
	 * 99.54, truncated to 160.
	 */
	public static final double CONCURRENT_BUILD_FACTOR = 1.6;

	/**
	 * Volume each built module adds. setModules keeps volume at this times modules, and
	 * receiveDamage destroys one module per this much damage.
	 */
	public static final long MODULE_TOTAL_VOLUME = 30;

	public static final long MODULE_USABLE_VOLUME = 20;

	public static final long REPAIRS_PER_SCU = 32;

	private long modules; // existing functional modules (volume)

	private long allocatedModules = 0; // total modules specified for the hull, including those still pending construction

	private long pendingModules; // modules in the process of being constructed (+) or deconstructed (-)

	private long pendingModulesConstructionTimeMillans; // time to construct or deconstruct pendingModules

	private long pendingModulesCompletionTimeMillans; // time that pendingModules will complete

	private DiasporaContext context;

	private Installation installation;

	/**
	 * Freight store sequence number seen at the last failed material acquire. While the store
	 * reports the same number, scheduling skips acquire and only waits; -1 forces a fresh check.
	 */
	private int lastInsufficientFreightStoreSequenceNumber = -1;

	/**
	 * First freight type listed by the last failed acquire, shown in the Pending progress text;
	 * null until a failure occurs.
	 */
	private FreightType missingMaterials = null;

	/**
	 * Total hull volume, kept equal to MODULE_TOTAL_VOLUME × modules by setModules; the base for
	 * damage percentages and the repair rate.
	 */
	private long volume = 0;

	private long damage = 0; // amount of damage taken

	private InstallationRealEstateModelControlPanel controlPanel;

	private boolean constructionSuspended;

	/**
	 * Runs when the pending batch's completion time arrives and closes that batch under the lock.
	 */
	private final Runnable moduleConstructionRunnable = new Runnable() {

		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();
			try {
				// A destroyed installation leaves its batch as it is and schedules nothing
				// further.
				if (installation.isDestroyed())
					return;
				if (pendingModules > 0) {
					// Built modules appear only now; the runnable takes no materials, so
					// scheduleModuleConstruction's acquire is the batch's only material step.
					incModules(pendingModules);
				} else if (pendingModules < 0) {
					long delta = -pendingModules;
					// Deconstructed modules were removed when the batch started. If the target was
					// raised meanwhile (scheduling is blocked while a batch is pending), as many
					// as are wanted again are restored instead of refunded. Example: modules 100,
					// target 80, batch -20 leaves modules 80; the target is then set to 90, so
					// addBack = min(20, 10) = 10, modules become 90 and 10 are refunded.
					if (allocatedModules > modules) { // module can only be allocated -- but we'll add back any that are still allocated
						long addBack = Math.min(-pendingModules, allocatedModules - modules); // min to account for concurrent allocation
						incModules(addBack);
						delta -= addBack;
					}
					if (delta > 0) {
						// return materials for the modules actually deconstructed
						FreightStore freightStore = installation.getInstallationContainer().getFreightStore();
						List<FreightItem> materials = installation.getInstallationContainer().getModuleDeconstructionRefund();
						if (materials != null) {
							for (FreightItem m : materials) {
								// Each refund item is scaled by the number of modules refunded: an
								// item of volume 3 with delta 10 adds a partial copy of volume 30.
								freightStore.addUpdate(m.partialCopy(m.getVolume() * delta));
							}
						}
					}
				}
				// Clearing the batch must come before the reschedule below, which returns early
				// while pendingModules is nonzero.
				pendingModules = 0;
				pendingModulesConstructionTimeMillans = 0;
				pendingModulesCompletionTimeMillans = 0;

				// A hull with nothing built and nothing wanted destroys its container; otherwise
				// the next batch, if any, is planned.
				if (modules <= 0 && allocatedModules <= 0) {
					installation.getInstallationContainer().destroy();
				} else {
					scheduleModuleConstruction();
				}

			} finally {
				lock.unlock();
			}
		}

	};

	private boolean recovered = false;

	public InstallationRealEstateModel() {
	}

	/**
	 * Must be called before any method that uses context or installation, including on a copy();
	 * clearing recovered lets recover() run again.
	 */
	public void init(DiasporaContext context, Installation installation) {
		this.context = context;
		this.installation = installation;
		recovered = false;
	}

	/**
	 * Restarts timing after init. A batch saved with a completion time is rescheduled at that same
	 * absolute time, so its progress is kept; otherwise a new batch is planned. Runs once per
	 * init.
	 */
	public void recover() {
		if (!recovered) {
			context.getClock().getTimeInMillans();
			if (pendingModules != 0 && pendingModulesCompletionTimeMillans > 0) {
				context.getTaskManager().scheduleAbsolute(moduleConstructionRunnable, pendingModulesCompletionTimeMillans);
			} else {
				scheduleModuleConstruction();
			}
			recovered = true;
		}
	}

	/**
	 * @return null if no modules are allocated
	 */
	public TimedTaskProgress getConstructionProgress() {
		// Order matters: suspension is reported first, then idle states (null with no target,
		// Pending with the short material while below target, Complete), then the running batch's
		// progress.
		if (constructionSuspended)
			return TimedTaskProgress.getPending("Suspended");
		if (pendingModules == 0 || pendingModulesCompletionTimeMillans <= 0) {
			if (allocatedModules == 0)
				return null;
			if (allocatedModules > modules)
				return TimedTaskProgress.getPending("Pending [" + missingMaterials + "]");
			return TimedTaskProgress.getComplete();
		}
		String s;
		if (pendingModules > 0) {
			s = "Construction [" + pendingModules + "]";
		} else {
			s = "Deconstruction [" + (-(pendingModules)) + "]";
		}
		return TimedTaskProgress.getProgress(s,
				context.getClock().getTimeInMillans(), pendingModulesConstructionTimeMillans, pendingModulesCompletionTimeMillans);
	}

	public long getVolume() {
		return volume;
	}

	public long getSpecifiedVolume() {
		return allocatedModules * MODULE_TOTAL_VOLUME;
	}

	public long getDamage() {
		return damage;
	}

	/**
	 * @param damage
	 *            the damage to set
	 */
	public void setDamage(long damage) {
		this.damage = damage;
	}

	/**
	 * Adds damage, then either destroys the whole container on a hull breach, or destroys one
	 * module each time total damage crosses another multiple of MODULE_TOTAL_VOLUME.
	 */
	public void receiveDamage(long increment) {
		if (increment <= 0)
			return;

		// Counted before the increment so only newly crossed multiples destroy modules. Example:
		// damage 25 plus 10 gives 35; the count goes from 0 to 1, so one module is destroyed.
		long currentDamagedModuleCount = damage / MODULE_TOTAL_VOLUME;
		damage += increment;

		Random r = context.getRandomizer();
		// Both percentages are truncated integers; with zero volume both are 100, which passes the
		// damage threshold below.
		int percentdamage = volume == 0 ? 100 : (int) (damage * 100L / volume);
		int percentIncrement = volume == 0 ? 100 : (int) (increment * 100L / volume);

		// hull breach check
		if ((percentdamage > 60) &&
				(r.nextInt(10) + r.nextInt(10) + percentdamage + percentIncrement > 80)) {
			// A breach needs over 60% damage, and two 0-9 rolls plus both percentages must exceed
			// 80. Example: volume 300 and damage 190 after an increment of 30 give 63% and 10%, so
			// the rolls must sum above 7.
			installation.getInstallationContainer().destroy();
		} else {
			long newDamagedModuleCount = (damage / MODULE_TOTAL_VOLUME);
			if (newDamagedModuleCount > currentDamagedModuleCount) {
				long deltaDamagedModuleCount = newDamagedModuleCount - currentDamagedModuleCount;
				installation.destroyModules(deltaDamagedModuleCount);
			}
		}
	}

	/**
	 * True when a 0-9 roll plus the damage percentage is at most 30, so it never holds above 30%
	 * damage, nor with zero volume.
	 */
	public boolean checkSoulIntegrity() {
		Random r = context.getRandomizer();
		int percentdamage = volume == 0 ? 100 : (int) (damage * 100L / volume);
		return (r.nextInt(10) + percentdamage) <= 30;
	}

	@Override
	public long getModules() {
		return modules;
	}

	/**
	 * @param modules
	 *            the modules to set
	 */
	public void setModules(long modules) {
		// Negative counts clamp to zero, and volume follows the clamped count.
		if (modules < 0)
			modules = 0;
		this.modules = modules;
		volume = MODULE_TOTAL_VOLUME * modules;
	}

	/**
	 * @param increment
	 *            (can be negative)
	 * @return true if successful, false if insufficient modules available for deconstruction
	 */
	public boolean incModules(long increment) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Growth always succeeds. Shrinking is refused, leaving modules unchanged, when it
			// would remove more than getMaxDeconstruct allows. Either change notifies the
			// container and rechecks facility allocation while still holding the lock.
			if (increment > 0) {
				setModules(modules + increment);
				installation.getInstallationContainer().fireHullModelUpdated();
				installation.checkAllocation(); // facilities may need to come back online
				return true;
			}
			if (getMaxDeconstruct() < -increment)
				return false;
			setModules(modules + increment);
			installation.getInstallationContainer().fireHullModelUpdated();
			installation.checkAllocation(); // facilities may need to go offline
			return true;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @return total number of allocated modules (can not be allocated to facility) -- may be more than actual modules (if constructing -- excludes damaged)
	 */
	public long getAllocatedModules() {
		return allocatedModules;
	}

	/**
	 * Same as getAllocatedModules
	 */
	@Override
	public long getSpecifiedModules() {
		return allocatedModules;
	}

	@Override
	public long incAndGetSpecifiedModules(long deltaModules) {
		// Goes through updateAllocatedModules so the new target is acted on at once.
		updateAllocatedModules(allocatedModules + deltaModules);
		return allocatedModules;
	}

	/**
	 * Sets the value without rescheduling construction; see updateAllocatedModules.
	 */
	public void setAllocatedModules(long allocatedModules) {
		this.allocatedModules = allocatedModules;
	}

	/**
	 * Use to update the total number of modules which should be allocated in model.
	 * 
	 * @param allocatedModules
	 */
	public void updateAllocatedModules(long allocatedModules) {
		// Resetting the sequence number makes the next scheduling call retry acquire even if the
		// freight store has not changed.
		this.allocatedModules = allocatedModules;
		lastInsufficientFreightStoreSequenceNumber = -1; // ensures we try and double-check our needs
		scheduleModuleConstruction();
	}

	/**
	 * @return the pendingModules
	 */
	public long getPendingModules() {
		return pendingModules;
	}

	/**
	 * @param pendingModules
	 *            the pendingModules to set
	 */
	public void setPendingModules(long pendingModules) {
		this.pendingModules = pendingModules;
	}

	/**
	 * @return the pendingModulesConstructionTimeMillans
	 */
	public long getPendingModulesConstructionTimeMillans() {
		return pendingModulesConstructionTimeMillans;
	}

	/**
	 * @param pendingModulesConstructionTimeMillans
	 *            the pendingModulesConstructionTimeMillans to set
	 */
	public void setPendingModulesConstructionTimeMillans(long pendingModulesConstructionTimeMillans) {
		this.pendingModulesConstructionTimeMillans = pendingModulesConstructionTimeMillans;
	}

	/**
	 * @return the pendingModulesCompletionTimeMillans
	 */
	public long getPendingModulesCompletionTimeMillans() {
		return pendingModulesCompletionTimeMillans;
	}

	/**
	 * @param pendingModulesCompletionTimeMillans
	 *            the pendingModulesCompletionTimeMillans to set
	 */
	public void setPendingModulesCompletionTimeMillans(long pendingModulesCompletionTimeMillans) {
		this.pendingModulesCompletionTimeMillans = pendingModulesCompletionTimeMillans;
	}

	/**
	 * Current number of free modules (ignoring pending changes)
	 */
	public long getCurrentFreeModules() {
		return modules - installation.getTotalAllocatedModules();
	}

	/**
	 * Specified number of free modules (including allocated and pending changes)
	 */
	public long getSpecifiedFreeModules() {
		return allocatedModules - installation.getTotalSpecifiedModules();
	}

	public long getTotalAllocatedModules() {
		return installation.getTotalAllocatedModules();
	}

	/**
	 * @return the lock
	 */
	private final ReentrantLock getLock() {
		// The lock is reentrant, so scheduleModuleConstruction can call incModules, and the
		// runnable can call scheduleModuleConstruction, while already holding it.
		return BigLock.getLock();
	}

	private long getModuleConstructionTimeInMillans(long producibleModules) {
		final SkillModel s = installation.getInstallationContainer().getSkillModel();

		final AttributeModel attributes = installation.getInstallationContainer().getAttributeModel();
		// Mastery is floored at 1 to avoid division by zero. Time is the container's extension
		// time × sqrt(50 / mastery), so mastery 2 gives 5× and mastery 50 gives 1×. The skill
		// check below then adds 25% or 10%, or takes off 10%.
		final int masteryLevel = Math.max(1, s.getMasteryLevel(Skill.Construction, attributes));
		final double baseConstructionTime = installation.getInstallationContainer()
				.getExtensionConstructionTimeMillans() * Math.sqrt((double) 50 / masteryLevel);

		final long time;
		switch (s.skillCheck(Skill.Construction, attributes, 0)) {
			case CriticalFailure: // 25% penalty
				time = (long) (baseConstructionTime * 1.25);
				break;
			case MarginalFailure: // 10% penalty
				time = (long) (baseConstructionTime * 1.1);
				break;
			case CriticalSuccess: // 10% reduction
				time = (long) (baseConstructionTime * 0.9);
				break;
			default:
				time = (long) baseConstructionTime;
		}
		return time;
	}

	public void repair(long increment) {
		if (increment > 0) {
			// Damage never drops below zero, and non-positive increments are ignored.
			damage = Math.max(0, damage - increment);
		}
	}

	public long getDesiredRepair() {
		if (damage == 0)
			return 0;
		return Math.min(damage, getMaxRepair());
	}

	/**
	 * Amount that can be repaired in an interval assuming sufficient resources
	 */
	private long getMaxRepair() {
		// Grows with intact volume: an intact volume of 1000 gives 1 + 99 = 100.
		return 1 + (long) Math.pow(volume - damage, 0.666);
	}

	private long getMaxConcurrentModuleConstruction() {
		return (long) (1 + CONCURRENT_BUILD_FACTOR * Math.pow(modules, 0.666) * context.getSettingsManager().getBuildRate());
	}

	private void scheduleModuleConstruction() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Suspension stops new batches only. A running batch still completes, and its
			// runnable's reschedule then returns here.
			if (installation.isDestroyed() || constructionSuspended)
				return;
			if (pendingModules != 0)
				return; // will be called when current batch completes
			if (modules == 0 && allocatedModules == 0) {
				installation.getInstallationContainer().destroy();
				return;
			}
			// Positive means modules still to build, negative means excess to dismantle, and zero
			// means nothing to do.
			long unconstructedModules = allocatedModules - modules;
			if (unconstructedModules > 0) {
				FreightStore freightStore = installation.getInstallationContainer().getFreightStore();
				if (freightStore == null)
					return;
				// An unchanged store sequence number means the last failed acquire would fail
				// again, so only the delayed retry is set.
				if (freightStore.getStoreSequenceNumber() == lastInsufficientFreightStoreSequenceNumber) {
					// avoid re-checking
					scheduleModuleConstructionCheck();
					return;
				}
				long impliedConstructedModules = getMaxConcurrentModuleConstruction();
				final LinkedList<FreightType> ftList = new LinkedList<FreightType>();
				// Requests materials for at most min(batch limit, modules still needed) modules
				// from the extension-cost manifest. The result is the batch size, and ftList
				// receives freight types whose first entry is kept as missingMaterials when
				// nothing can be built.
				long producibleModules = freightStore.acquire(
						installation.getInstallationContainer().getModuleExtensionCost(),
						new LinkedList<>(),
						Math.min(impliedConstructedModules, unconstructedModules),
						ftList);
				if (producibleModules > 0) {
					long now = context.getClock().getTimeInMillans();
					pendingModules = producibleModules;
					pendingModulesConstructionTimeMillans = getModuleConstructionTimeInMillans(pendingModules);
					// Completion is an absolute clock time so recover() can reschedule the same
					// moment after loading.
					pendingModulesCompletionTimeMillans = now + pendingModulesConstructionTimeMillans;
					context.getTaskManager().scheduleAbsolute(moduleConstructionRunnable, pendingModulesCompletionTimeMillans);
				} else {
					if (ftList.size() > 0)
						missingMaterials = ftList.getFirst();
					lastInsufficientFreightStoreSequenceNumber = freightStore.getStoreSequenceNumber();
					scheduleModuleConstructionCheck();
				}
			} else if (unconstructedModules < 0) {
				// The batch is capped by the excess, the batch limit and getMaxDeconstruct.
				// Example: 1000 built, target 700, limit 160 and max deconstruct 500 give a batch
				// of 160.
				long deconstructedModules = Math.min(-unconstructedModules, getMaxConcurrentModuleConstruction());
				long maxDeconstruct = getMaxDeconstruct();
				if (maxDeconstruct > 0) {
					deconstructedModules = Math.min(maxDeconstruct, deconstructedModules);
					// Modules leave at the start of deconstruction, so facilities lose the space
					// at once; refunds come only when the runnable fires.
					if (incModules(-deconstructedModules)) {
						long now = context.getClock().getTimeInMillans();
						pendingModules = -deconstructedModules;
						pendingModulesConstructionTimeMillans = getModuleConstructionTimeInMillans(pendingModules);
						pendingModulesCompletionTimeMillans = now + pendingModulesConstructionTimeMillans;
						context.getTaskManager().scheduleAbsolute(moduleConstructionRunnable,
								pendingModulesCompletionTimeMillans);
					} else {
						scheduleModuleConstructionCheck();
					}
				} else {
					scheduleModuleConstructionCheck();
				}

			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @return number of modules that can be removed without going below used modules or the hardpoint minimum
	 */
	protected long getMaxDeconstruct() {
		// Free modules are built minus used. The hull must also keep the minimum that
		// HardpointUtil gives for the total hardpoint volume. The result can be zero or negative,
		// which blocks deconstruction.
		long fm = modules - installation.getTotalUsedModules();
		long hardpointvolume = 0;
		for (final HardpointModel m : installation.getInstallationContainer().getHardpoints()) {
			hardpointvolume += m.getVolume();
		}
		final long minModules = HardpointUtil.getMinimumHullModules(hardpointvolume); // ensure hull is at least large
																						// enough for slinging
		return Math.min(modules - minModules, fm);
	}

	public List<ManifestItem> getConstructionManifest() {
		return installation.getInstallationContainer().getModuleExtensionCost();
	}

	public void addModuleConstructionCost(long modules, EnumMap<FreightType, Long> volumeMap) {
		for (final ManifestItem mi : getConstructionManifest()) {
			// Absent types start at zero, and each manifest volume is multiplied by the module
			// count, so 5 per module for 4 modules adds 20.
			Long v = volumeMap.get(mi.getType());
			if (v == null)
				v = 0L;
			volumeMap.put(mi.getType(), v + (mi.getVolume() * modules));
		}
	}

	/** For rescheduling for module construction given lack of resources **/
	private final void scheduleModuleConstructionCheck() {
		// Retries scheduling through scheduleReal with a fixed 5000 delay, so shortages are polled
		// instead of waited on.
		context.getTaskManager().scheduleReal(new Runnable() {
			public void run() {
				scheduleModuleConstruction();
			}
		}, 5000L);
	}

	public InstallationRealEstateModelControlPanel getControlPanel() {
		// Created lazily and only on the Swing event thread; later calls return the same panel.
		if (!SwingUtilities.isEventDispatchThread())
			throw new IllegalStateException("Cannot get configuration panel outside swing thread");
		if (controlPanel == null) {
			controlPanel = new InstallationRealEstateModelControlPanel(context, installation, this);
		}
		return controlPanel;
	}

	public boolean isComplete() {
		return allocatedModules == modules;
	}

	public InstallationRealEstateModel copy() {
		// Copies only the built and target counts, without scheduling. Damage, batch state and
		// context are not copied, so init is needed before use.
		InstallationRealEstateModel copy = new InstallationRealEstateModel();
		copy.setModules(modules);
		copy.setAllocatedModules(allocatedModules);
		return copy;
	}

	public void scale(int factor) {
		if (factor < 2)
			return;
		// Adds (factor - 1) times the target: factor 3 on 10 modules raises the target to 30.
		// Factors below 2 leave it unchanged.
		incAndGetSpecifiedModules(getSpecifiedModules() * (factor - 1));
	}

	public boolean isConstructionSuspended() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return constructionSuspended;
		} finally {
			lock.unlock();
		}
	}

	public void setConstructionSuspended(boolean constructionSuspended) {
		// Sets the flag without the lock or rescheduling; updateConstructionSuspended does both.
		this.constructionSuspended = constructionSuspended;
	}

	/**
	 * Synchronizes and resumes construction if necessary.
	 * 
	 * @param constructionSuspended
	 */
	public void updateConstructionSuspended(boolean constructionSuspended) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Resuming plans the next batch at once; suspending leaves any running batch to
			// finish.
			this.constructionSuspended = constructionSuspended;
			scheduleModuleConstruction();
			installation.getInstallationContainer().fireHullModelUpdated();
		} finally {
			lock.unlock();
		}
	}

}
