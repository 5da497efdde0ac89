/*
 * Grows, shrinks and runs a research facility's modules and tasks against the game clock.
 * scheduleModuleConstruction starts a signed batch of modules, taking construction materials from
 * the container's freight store when building, and schedules facilityConstructionRunnable at the
 * batch's completion time; that runnable applies the batch and starts the next one. scheduleTask
 * first moves the specialization toward the desired one and then starts research batches, and each
 * task is finished by a TaskCompletion. When nothing can start, both loops poll again through
 * scheduleReal, and freight store sequence numbers suppress retries until the store changes. State
 * changes happen under the global BigLock lock.
 */
package diaspora.installation.research;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.faction.Proficiency;
import diaspora.faction.ProficiencyLevel;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreCapacityListener;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.installation.Installation;
import diaspora.installation.factory.Factory;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TaskState;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimedTaskProgress;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillModel;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractFacility implements Facility,
		FreightStoreCapacityListener, FleetMemberListener {
	/**
	 * Count of built modules; incModules and destroyModules clamp it at zero.
	 */
	protected long modules = 0;

	/**
	 * Ceiling that construction may reach, set through updateAllocatedModules and lowered to
	 * max(modules, specifiedModules) whenever the specified count drops below it.
	 */
	protected long allocatedModules = 0;

	/**
	 * Target module count, kept non-negative by setSpecifiedModules; zero together with zero built
	 * modules makes scheduleModuleConstruction destroy the facility.
	 */
	protected long specifiedModules = 1;

	/**
	 * Signed size of the batch in flight: positive builds, negative removes, zero means none, and
	 * only at zero may scheduleModuleConstruction start another.
	 */
	protected long pendingModules;

	protected long pendingModulesConstructionTimeMillans;

	/**
	 * Absolute clock time of the batch's end, which recover uses to reschedule the completion
	 * runnable.
	 */
	protected long pendingModulesCompletionTimeMillans;

	protected ResearchInputParameters researchInputParameters = null;

	protected Proficiency desiredSpecialization = null;

	protected TaskDescriptor taskDescriptor;

	protected FacilityTask task;

	protected DiasporaContext context;

	protected Installation installation;

	/**
	 * Store sequence number seen at the last failed construction acquire; -1 forces the next
	 * attempt regardless of the store.
	 */
	protected int lastInsufficientConstructionFreightStoreSequenceNumber = -1;

	/**
	 * First shortfall type from the last failed acquire, shown in the construction progress label.
	 */
	protected FreightType missingConstructionMaterial = null;

	/**
	 * Same as the construction counterpart, but for research materials; reset to -1 when
	 * specialization changes.
	 */
	protected int lastInsufficientResearchFreightStoreSequenceNumber = -1;

	protected FreightType missingResearchMaterial = null;

	protected boolean suspended;

	private boolean destroyed = false;

	/**
	 * Store this listener is registered on, kept so the same store can be unregistered on destroy
	 * or on a fleet change.
	 */
	private FreightStore observedFreightStore;

	@Override
	public void init(final DiasporaContext context,
			final Installation installation) {
		this.context = context;
		this.installation = installation;
	}

	@Override
	public void destroy() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Unregisters from the research model, the freight store and the fleet member before
			// marking itself destroyed, all under the shared lock.
			installation.getResearchModel().removeFacility(this);

			if (observedFreightStore != null)
				observedFreightStore.removeCapacityListener(this);
			installation.getInstallationContainer().getFleetMember()
					.removeFleetMemberListener(this);

			destroyed = true;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isDestroyed() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return destroyed;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * A NullPointerException anywhere along the container, fleet, faction and knowledge chain
	 * yields a level-1 proficiency instead.
	 */
	protected ProficiencyLevel getFactionProficiency(
			final Proficiency proficiency) {
		try {
			return installation.getInstallationContainer().getFleetMember()
					.getFleet().getFaction().getFactionKnowledge()
					.get(proficiency);
		} catch (final NullPointerException e) {
			return new ProficiencyLevel(proficiency, 1);
		}
	}

	@Override
	public Installation getInstallation() {
		return installation;
	}

	/**
	 * Both sequence numbers are reset so the new specialization's materials are tried at once even
	 * if the store has not changed since the last failure.
	 */
	@Override
	public void specializationComplete(
			final FacilitySpecializationTask completedTask) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			setSpecialization(completedTask.getPendingSpecialization());
			task = null;
			fireTaskUpdated();
			lastInsufficientConstructionFreightStoreSequenceNumber = -1;
			lastInsufficientResearchFreightStoreSequenceNumber = -1;
			scheduleTask();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public TaskDescriptor getTaskDescriptor() {
		return taskDescriptor;
	}

	/**
	 * Returns null when no task is running.
	 */
	@Override
	public TimeProgress getTaskProgress() {
		if (task != null) {
			return task.getProgress(context.getClock().getTimeInMillans());
		} else
			return null;
	}

	/**
	 * Starts at most one batch: builds while specified exceeds built and allocation leaves room,
	 * removes while built exceeds specified, and otherwise polls; it returns early when suspended
	 * or a batch is already pending.
	 */
	private void scheduleModuleConstruction() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (installation.isDestroyed() || suspended)
				return;

			if (pendingModules != 0)
				return;

			// Example: specified 10, built 4 gives 6 to build; with allocation 7 only 3 are
			// available, and the batch is capped further by getMaxConcurrentModuleConstruction.
			final long moduleDelta = specifiedModules - modules;

			final FreightStore freightStore = installation
					.getInstallationContainer().getFreightStore();
			if (freightStore == null)
				return;

			final long timeInMillans = context.getClock().getTimeInMillans();

			if (moduleDelta > 0) {
				final long availableModules = allocatedModules - modules;
				if (availableModules > 0) {
					// An unchanged sequence number means the store holds what it held at the last
					// failure, so the acquire is skipped and only a recheck is scheduled.
					if (freightStore.getStoreSequenceNumber() != lastInsufficientConstructionFreightStoreSequenceNumber) {
						final LinkedList<FreightType> shortfall = new LinkedList<FreightType>();
						final long acquire = freightStore.acquire(
								getConstructionManifest(),
								new LinkedList<FreightItem>(),
								Math.min(
										getMaxConcurrentModuleConstruction(),
										availableModules), shortfall);
						// The returned count becomes the batch size; the materials are already
						// taken here, so the completion runnable only adds modules.
						if (acquire > 0) {
							pendingModules = acquire;
							pendingModulesConstructionTimeMillans = getModuleConstructionTimeInMillans(pendingModules);
							pendingModulesCompletionTimeMillans = timeInMillans
									+ pendingModulesConstructionTimeMillans;
							context.getTaskManager().scheduleAbsolute(
									facilityConstructionRunnable,
									pendingModulesCompletionTimeMillans);
						} else {
							// Remembering the sequence number stops repeated failing acquires
							// until the store's contents change.
							lastInsufficientConstructionFreightStoreSequenceNumber = freightStore
									.getStoreSequenceNumber();
							if (shortfall.size() > 0)
								missingConstructionMaterial = shortfall
										.getFirst();
							scheduleModuleConstructionCheck();
						}
					} else {
						scheduleModuleConstructionCheck();
					}
				} else {
					scheduleModuleConstructionCheck();
				}
			} else if (moduleDelta < 0) {
				final long min = Math.min(-moduleDelta,
						getMaxConcurrentModuleConstruction());
				getModuleConstructionTimeInMillans(-min);
				pendingModules = -min;
				pendingModulesConstructionTimeMillans = getModuleConstructionTimeInMillans(pendingModules);
				pendingModulesCompletionTimeMillans = timeInMillans
						+ pendingModulesConstructionTimeMillans;
				context.getTaskManager().scheduleAbsolute(
						facilityConstructionRunnable,
						pendingModulesCompletionTimeMillans);
			} else if (specifiedModules == 0 && modules == 0) {
				destroy();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Each poll creates a new Runnable and reenters scheduleModuleConstruction after 5000 through
	 * scheduleReal.
	 */
	private final void scheduleModuleConstructionCheck() {
		context.getTaskManager().scheduleReal(new Runnable() {
			@Override
			public void run() {
				scheduleModuleConstruction();
			}
		}, 5000);
	}

	/**
	 * Applies the pending batch, then clears it and immediately tries the next, so batches chain
	 * until specified and built match.
	 */
	private final Runnable facilityConstructionRunnable = new Runnable() {
		@Override
		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();
			try {
				if (installation.isDestroyed())
					return;

				if (pendingModules > 0)
					incModules(pendingModules);
				else if (pendingModules < 0) {
					// A removal can be partly cancelled when the specified count rose meanwhile.
					// Example: built 10, pending -4, specified 9, allocation 9: after the batch 6
					// would remain, room is 9 - 6 = 3, so min(4, 3) = 3 is spared and only 1
					// module is removed.
					long remaining = -pendingModules;

					if (specifiedModules > (modules + pendingModules)) {
						remaining -= Math.min(
								-pendingModules,
								allocatedModules
										- (modules + pendingModules));
					}

					if (remaining > 0) {
						incModules(-remaining);

						// Return the construction materials of the removed modules
						final FreightStore freightStore = installation
								.getInstallationContainer().getFreightStore();
						for (final ManifestItem item : getConstructionManifest()) {
							freightStore.addUpdate(new FreightItem(item
									.getType(), item.getVolume() * remaining));
						}

						// Allocation is pulled down to what is now needed and the research model
						// is asked to rebalance.
						if (allocatedModules > specifiedModules) {
							allocatedModules = Math.max(modules,
									specifiedModules);
							installation.getResearchModel()
									.checkAllocation();
						}

						// With no modules left the facility destroys itself, and the return skips
						// the reset and rescheduling below.
						if (modules == 0) {
							destroy();
							return;
						}
					}
				}

				pendingModules = 0;
				pendingModulesConstructionTimeMillans = 0;
				pendingModulesCompletionTimeMillans = 0;

				fireModulesUpdated();
				installation.getInstallationContainer().fireHullModelUpdated();

				scheduleModuleConstruction();
			} finally {
				lock.unlock();
			}
		}
	};

	/**
	 * Checks run in order: suspended, batch in flight, nothing specified, allocation not yet built
	 * (waiting for materials), and specified beyond allocation (waiting for allocation); otherwise
	 * complete.
	 */
	@Override
	public TimedTaskProgress getConstructionProgress() {
		if (suspended)
			return TimedTaskProgress.getPending("Suspended");
		else if (pendingModules != 0 && pendingModulesCompletionTimeMillans > 0) {
			String label;
			if (pendingModules > 0)
				label = "Construction [" + pendingModules + "]";
			else
				label = "Deconstruction [" + (-pendingModules) + "]";
			return TimedTaskProgress.getProgress(label, context.getClock()
					.getTimeInMillans(), pendingModulesConstructionTimeMillans,
					pendingModulesCompletionTimeMillans);
		} else if (specifiedModules == 0)
			return null;
		else if (allocatedModules > modules)
			if (missingConstructionMaterial != null)
				return TimedTaskProgress.getPending("Pending ["
						+ missingConstructionMaterial + "]");
			else
				return TimedTaskProgress.getPending("Pending");
		else if (specifiedModules > modules)
			return TimedTaskProgress.getPending("Pending [unit construction]");
		else
			return TimedTaskProgress.getComplete();
	}

	/**
	 * One shared instance is reused for every task poll; toString gives it a readable name.
	 */
	private final Runnable taskCheck = new Runnable() {
		@Override
		public void run() {
			scheduleTask();
		}

		@Override
		public String toString() {
			return "AbstractFacility.taskCheck";
		}
	};

	@Override
	public FacilityTask getTask() {
		return task;
	}

	/**
	 * An invalid task clears the current one and returns false, so callers skip scheduling its
	 * completion; a valid one gets a descriptor reflecting suspension.
	 */
	public boolean setTask(final FacilityTask task) {
		if (task != null && !task.isValid()) {
			System.out.println(researchInputParameters + " " + task
					+ " invalid: "
					+ installation.getInstallationContainer()
					);
			this.task = null;
			return false;
		}

		this.task = task;

		if (task != null)
			taskDescriptor = new TaskDescriptor(task.getDescription(),
					suspended ? TaskState.PendingSuspended : TaskState.Active);
		return true;
	}

	/**
	 * Reattaches listeners and reschedules any in-flight batch or task at its stored completion
	 * time, clamped at zero; with nothing in flight it starts both loops fresh.
	 */
	@Override
	public void recover() {
		installation.getInstallationContainer().getFleetMember()
				.addFleetMemberListener(this);

		observedFreightStore = installation.getInstallationContainer()
				.getFreightStore();
		if (observedFreightStore != null)
			observedFreightStore.addCapacityListener(this);

		if (pendingModules != 0)
			context.getTaskManager().scheduleAbsolute(
					facilityConstructionRunnable,
					Math.max(0, pendingModulesCompletionTimeMillans));
		else
			scheduleModuleConstruction();

		if (task != null) {
			taskDescriptor = new TaskDescriptor(task.getDescription(),
					suspended ? TaskState.PendingSuspended : TaskState.Active);
			context.getTaskManager().scheduleAbsolute(new TaskCompletion(task),
					Math.max(0, task.getCompletionTimeMillans()));
		} else {
			scheduleTask();
		}
	}

	/**
	 * Completion only counts if the facility still holds the same task object; a task cancelled or
	 * replaced in the meantime is ignored.
	 */
	private final class TaskCompletion implements Runnable {
		private final FacilityTask pendingTask;

		public TaskCompletion(final FacilityTask pendingTask) {
			this.pendingTask = pendingTask;
		}

		@Override
		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();
			try {
				if (task == pendingTask)
					task.complete(AbstractFacility.this);
			} finally {
				lock.unlock();
			}
		}
	}

	@Override
	public long getModules() {
		return modules;
	}

	public void setModules(final long modules) {
		this.modules = modules;
	}

	/**
	 * Always returns true; the count never drops below zero.
	 */
	protected boolean incModules(final long increment) {
		modules += increment;

		if (modules < 0)
			modules = 0;

		return true;
	}

	@Override
	public Proficiency getSpecialization() {
		if (researchInputParameters == null)
			return null;

		return researchInputParameters.getSpecialization();
	}

	/**
	 * Null clears the research parameters; otherwise the subclass builds them for the given
	 * proficiency.
	 */
	public void setSpecialization(final Proficiency proficiency) {
		if (proficiency == null)
			researchInputParameters = null;
		else
			researchInputParameters = getResearchInputParameters(proficiency);
	}

	public Proficiency getDesiredSpecialization() {
		return desiredSpecialization;
	}

	public void setDesiredSpecialization(
			final Proficiency desiredSpecialization) {
		this.desiredSpecialization = desiredSpecialization;
	}

	/**
	 * Only a running specialization task is cancelled; a research task is left to finish, after
	 * which scheduleTask starts a specialization toward the new target.
	 */
	@Override
	public void updateDesiredSpecialization(
			final Proficiency desiredSpecialization) {
		this.desiredSpecialization = desiredSpecialization;
		lastInsufficientConstructionFreightStoreSequenceNumber = -1;
		lastInsufficientResearchFreightStoreSequenceNumber = -1;

		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (task != null && task instanceof FacilitySpecializationTask) {
				((FacilitySpecializationTask) task).cancel();
				task = null;
			}

			fireTaskUpdated();
			scheduleTask();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public long getAllocatedModules() {
		return allocatedModules;
	}

	@Override
	public long getSpecifiedModules() {
		return specifiedModules;
	}

	/**
	 * Goes through updateSpecifiedModules, so clamping and rescheduling apply; example: specified
	 * 2, increment -5 stores and returns 0.
	 */
	@Override
	public long incAndGetSpecifiedModules(long increment) {
		updateSpecifiedModules(specifiedModules + increment);
		return specifiedModules;
	}

	public void setAllocatedModules(final long allocatedModules) {
		this.allocatedModules = allocatedModules;
	}

	public void setSpecifiedModules(final long specifiedModules) {
		this.specifiedModules = Math.max(0, specifiedModules);
	}

	/**
	 * No-op when unchanged. Example: built 3, allocation 8, new target 5 makes allocation 5; new
	 * target 1 makes allocation max(3, 1) = 3.
	 */
	@Override
	public void updateSpecifiedModules(final long specifiedModules) {
		if (this.specifiedModules != specifiedModules) {
			setSpecifiedModules(specifiedModules);
			if (specifiedModules < allocatedModules)
				allocatedModules = Math.max(modules, specifiedModules);

			fireModulesUpdated();
			installation.getResearchModel().checkAllocation();
			scheduleModuleConstruction();
		}
	}

	/**
	 * Clears the construction failure memory so the new allocation is tried at once, and starts
	 * construction through the task manager instead of directly.
	 */
	@Override
	public void updateAllocatedModules(final long allocatedModules) {
		if (this.allocatedModules != allocatedModules) {
			this.allocatedModules = allocatedModules;
			lastInsufficientConstructionFreightStoreSequenceNumber = -1;
			missingConstructionMaterial = null;

			context.getTaskManager().execute(constructRunnable);
		}
	}

	public long getPendingModules() {
		return pendingModules;
	}

	public void setPendingModules(long pendingModules) {
		this.pendingModules = pendingModules;
	}

	public long getPendingModulesConstructionTimeMillans() {
		return pendingModulesConstructionTimeMillans;
	}

	public void setPendingModulesConstructionTimeMillans(
			long pendingModulesConstructionTimeMillans) {
		this.pendingModulesConstructionTimeMillans = pendingModulesConstructionTimeMillans;
	}

	public long getPendingModulesCompletionTimeMillans() {
		return pendingModulesCompletionTimeMillans;
	}

	public void setPendingModulesCompletionTimeMillans(
			long pendingModulesCompletionTimeMillans) {
		this.pendingModulesCompletionTimeMillans = pendingModulesCompletionTimeMillans;
	}

	/**
	 * One global reentrant lock shared across facilities, so calls such as destroy or scheduleTask
	 * made while holding it do not block.
	 */
	protected final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Base time times sqrt(50 / mastery), mastery at least 1, then a fresh skill check scales it.
	 * Example: base 60000 at mastery 200 gives 30000, and a critical failure makes it 37500. The
	 * argument is not read, so every batch takes the same time whatever its size.
	 */
	private long getModuleConstructionTimeInMillans(final long modules) {
		final SkillModel skillModel = installation.getInstallationContainer().getSkillModel();
		final AttributeModel attributeModel = installation
				.getInstallationContainer().getAttributeModel();
		final int masteryLevel = Math.max(1,skillModel.getMasteryLevel(Skill.Construction, attributeModel));

		double time = getFacilityType().getConstructionParameters()
				.getConstructionTimeMillans()
				* Math.sqrt(50.0 / masteryLevel);

		switch (skillModel.skillCheck(Skill.Construction, attributeModel, 0)) {
		case CriticalFailure:
			return (long) (time *= 1.25);
		case MarginalFailure:
			return (long) (time *= 1.1);
		case CriticalSuccess:
			return (long) (time *= 0.90);
		default:
			return (long) time;
		}
	}

	/**
	 * Same scaling as construction time, using the facility type's skill and the raw research
	 * time; the skill check is rolled anew on each call.
	 */
	private long getResearchTimeInMillans() {
		final Skill skill = getFacilityType().getSkill();
		final AttributeModel attributeModel = installation
				.getInstallationContainer().getAttributeModel();
		SkillModel skillModel = installation.getInstallationContainer().getSkillModel();
		final int masteryLevel = Math.max(1,skillModel.getMasteryLevel(skill, attributeModel));

		double time = getRawResearchTimeInMillans()
				* Math.sqrt(50.0 / masteryLevel);

		switch (skillModel.skillCheck(skill, attributeModel, 0)) {
		case CriticalFailure:
			return (long) (time *= 1.25);
		case MarginalFailure:
			return (long) (time *= 1.1);
		case CriticalSuccess:
			return (long) (time *= 0.90);
		default:
			return (long) time;
		}
	}

	/**
	 * base times modules^0.9 / modules is base times modules^-0.1, so more modules shorten each
	 * batch slightly; example: 10 modules gives about 0.794 of base, then times complexity.
	 * scheduleTask reaches this only with modules above zero.
	 */
	private long getRawResearchTimeInMillans() {
		final double researchTimeMillans = getBaseResearchTimeMillans();

		final ResearchInputParameters params = getResearchInputParameters();
		if (params == null)
			return (long) (researchTimeMillans * Math.pow(modules, 0.9) / modules);

		return (long) ((researchTimeMillans * Math.pow(modules, 0.9)) / modules * params
				.getComplexity());
	}

	/**
	 * 1 + 1.6 times modules^0.666 times build rate, truncated. Example: 8 modules at rate 1 gives
	 * 1 + 6.397, so 7; with no modules it is 1.
	 */
	private long getMaxConcurrentModuleConstruction() {
		return (long) (1.0 + 1.6 * Math
				.pow(modules, 0.666) * context.getSettingsManager().getBuildRate());
	}

	@Override
	public boolean isSuspended() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return suspended;
		} finally {
			lock.unlock();
		}
	}

	public void setSuspended(final boolean suspended) {
		this.suspended = suspended;
	}

	/**
	 * A task or batch already scheduled still completes; suspension only stops new ones, and the
	 * descriptor is refreshed to show the pending state.
	 */
	@Override
	public void updateSuspended(final boolean suspended) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.suspended = suspended;
			if (task != null)
				taskDescriptor = new TaskDescriptor(task.getDescription(),
						suspended ? TaskState.PendingSuspended
								: TaskState.Active);

			scheduleTask();
			scheduleModuleConstruction();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Early returns skip polling: a task running, suspended, specialization started, or research
	 * started. Otherwise, when idle or blocked, it polls again via scheduleTaskCheck, and the
	 * finally block always notifies listeners.
	 */
	protected void scheduleTask() {
		if (installation.getInstallationContainer().isDestroyed() || isDestroyed()) {
			return;
		}

		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (task != null)
				return;

			if (suspended) {
				taskDescriptor = new TaskDescriptor("Suspended",
						TaskState.Suspended);
				return;
			}

			taskDescriptor = new TaskDescriptor("Idle", TaskState.Idle);

			final long timeInMillans = context.getClock().getTimeInMillans();

			// References are compared, so any difference from the current specialization,
			// including clearing it to null, starts a specialization task first.
			if (desiredSpecialization != getSpecialization()) {
				final long specializationTimeMillans = getBaseSpecializationTimeMillans();

				if (setTask(new FacilitySpecializationTask(desiredSpecialization,
						specializationTimeMillans, timeInMillans
								+ specializationTimeMillans)))
					context.getTaskManager().scheduleAbsolute(
							new TaskCompletion(task),
							task.getCompletionTimeMillans());

				return;
			}

			final FreightStore freightStore = installation
					.getInstallationContainer().getFreightStore();

			// Research needs a store, a specialization, at least one module and the subclass's
			// preResearch approval; otherwise the facility stays idle and polls.
			if (freightStore != null && researchInputParameters != null && modules > 0 &&
				preResearch()) {
				if (freightStore.getStoreSequenceNumber() != lastInsufficientResearchFreightStoreSequenceNumber) {
					final LinkedList<FreightItem> acquiredMaterials = new LinkedList<FreightItem>();
					final LinkedList<FreightType> blockedMaterials = new LinkedList<FreightType>();
					// Without a manifest no materials are taken and trials are based on all
					// modules.
					if (getManufacturingManifest() == null) {
						final long researchTimeMillans = getResearchTimeInMillans();
						if (setTask(new FacilityResearchTask(getTrials(modules, acquiredMaterials),
								getMaterialProficiency(modules, acquiredMaterials),
								getComplexity(modules, acquiredMaterials),
								researchTimeMillans, timeInMillans
										+ researchTimeMillans)))
							context.getTaskManager().scheduleAbsolute(
									new TaskCompletion(task),
									task.getCompletionTimeMillans());
						return;
					}

					// Asks the store for up to one batch per module; the acquired count sets
					// trials, proficiency and complexity of the task.
					final long acquire = freightStore.acquire(
							getManufacturingManifest(), acquiredMaterials, modules, blockedMaterials);
					if (acquire > 0) {
						final long researchTimeMillans = getResearchTimeInMillans();
						if (setTask(new FacilityResearchTask(getTrials(acquire, acquiredMaterials),
								getMaterialProficiency(acquire, acquiredMaterials),
								getComplexity(acquire, acquiredMaterials),
								researchTimeMillans, timeInMillans
										+ researchTimeMillans)))
							context.getTaskManager().scheduleAbsolute(
									new TaskCompletion(task),
									task.getCompletionTimeMillans());

						return;
					} else if (blockedMaterials.size() > 0) {
						missingResearchMaterial = blockedMaterials.getFirst();
						taskDescriptor = new TaskDescriptor("Awaiting "
								+ missingResearchMaterial,
								TaskState.Blocked);
					} else
						taskDescriptor = new TaskDescriptor(
								"Awaiting materials", TaskState.Blocked);

					// A failure is recorded so later polls show the blocked state without retrying
					// until the store changes.
					lastInsufficientResearchFreightStoreSequenceNumber = freightStore
							.getStoreSequenceNumber();
				} else if (missingResearchMaterial != null)
					taskDescriptor = new TaskDescriptor("Awaiting "
							+ missingResearchMaterial, TaskState.Blocked);
				else
					taskDescriptor = new TaskDescriptor("Awaiting materials",
							TaskState.Blocked);
			}

			scheduleTaskCheck();
		} finally {
			fireTaskUpdated();
			lock.unlock();
		}
	}

	/**
	 * Reuses the single taskCheck instance.
	 */
	private final void scheduleTaskCheck() {
		context.getTaskManager().scheduleReal(taskCheck, 5000);
	}

	protected void fireTaskUpdated() {
		installation.getResearchModel().fireTaskUpdated();
	}

	/**
	 * Reports module changes through the same research model notification as task changes.
	 */
	protected void fireModulesUpdated() {
		installation.getResearchModel().fireTaskUpdated();
	}

	protected List<ManifestItem> getManufacturingManifest() {
		final ResearchInputParameters params = getResearchInputParameters();
		if (params == null)
			return null;

		return params.getBatchConstituents();
	}

	/**
	 * Example: 3 acquired batches times 5 trials per batch gives 15; without parameters it is 0.
	 * The materials list is not read here.
	 */
	protected long getTrials(long acquire,
			final List<FreightItem> availableMaterials) {
		final ResearchInputParameters params = getResearchInputParameters();
		if (params == null)
			return 0;

		return acquire * params.getBatchTrials();
	}

	/**
	 * Default of zero, ignoring the acquired materials.
	 */
	protected BigDecimal getMaterialProficiency(long acquire,
			final List<FreightItem> availableMaterials) {
		return BigDecimal.ZERO;
	}

	/**
	 * Default complexity of 1, ignoring the acquired materials.
	 */
	protected double getComplexity(long acquire,
			final List<FreightItem> availableMaterials) {
		return 1;
	}

	@Override
	public List<ManifestItem> getConstructionManifest() {
		return getFacilityType().getConstructionParameters().getMaterials();
	}

	/**
	 * True when built modules equal the allocation, not the specified count.
	 */
	@Override
	public boolean isComplete() {
		return modules == allocatedModules;
	}

	/**
	 * Clears construction failure memory so rebuilding is tried immediately instead of waiting for
	 * a store change.
	 */
	@Override
	public void destroyModules(final long modulesToDestroy) {
		modules = Math.max(0, modules - modulesToDestroy);
		lastInsufficientConstructionFreightStoreSequenceNumber = -1;
		fireModulesUpdated();
		scheduleModuleConstruction();
	}

	@Override
	public Proficiency[] getResearchOptions() {
		return getFacilityType().getSpecializationOptions();
	}

	/**
	 * Capacity changes are not acted on; both loops notice store changes through sequence numbers
	 * on their polls.
	 */
	@Override
	public void freightStoreCapacityChanged(final FreightStore freightStore,
			final FreightType freightType) {
	}

	@Override
	public void freightStoreCapacityChanged(final FreightStore freightStore) {
	}

	/**
	 * Hook checked before research starts; returning false leaves the facility idle and polling.
	 */
	protected boolean preResearch() {
		return true;
	}

	protected boolean postResearch() {
		return true;
	}

	/**
	 * Of the fleet member callbacks, only the fleet change is handled; the rest do nothing.
	 */
	@Override
	public void fleetMemberNameChanged(final FleetMember fleetMember,
			final String name) {
	}

	@Override
	public void fleetMemberDesignationChanged(final FleetMember fleetMember,
			final Designation designation) {
	}

	@Override
	public void fleetMemberHullModelUpdated(final FleetMember fleetMember,
			final FleetMemberHullModel hullModel) {
	}

	@Override
	public void fleetMemberMountsUpdated(final FleetMember fleetMember) {
	}

	@Override
	public void fleetMemberEquipmentUpdated(final FleetMember fleetMember) {
	}

	@Override
	public void fleetMemberFactoryAdded(final FleetMember fleetMember,
			final Factory factory) {
	}

	@Override
	public void fleetMemberFactoryRemoved(final FleetMember fleetMember,
			final Factory factory) {
	}

	@Override
	public void fleetMemberFacilityAdded(final FleetMember fleetMember,
			final Facility facility) {
	}

	@Override
	public void fleetMemberFacilityRemoved(final FleetMember fleetMember,
			final Facility facility) {
	}

	/**
	 * Moves the capacity listener from the previously observed store to the container's current
	 * store.
	 */
	@Override
	public void fleetMemberFleetChanged(final FleetMember fleetMember,
			final Fleet fleet) {
		if (observedFreightStore != null)
			observedFreightStore.removeCapacityListener(this);

		observedFreightStore = installation.getInstallationContainer()
				.getFreightStore();

		// The new container may have no freight store, as in recover.
		if (observedFreightStore != null)
			observedFreightStore.addCapacityListener(this);
	}

	/**
	 * Subclass-supplied base duration of a specialization task.
	 */
	protected abstract long getBaseSpecializationTimeMillans();

	/**
	 * Subclass-supplied base research time, before module, complexity and skill scaling.
	 */
	protected abstract long getBaseResearchTimeMillans();

	@Override
	public ResearchInputParameters getResearchInputParameters() {
		return researchInputParameters;
	}

	/**
	 * Builds the research parameters for a proficiency; setSpecialization relies on it.
	 */
	protected abstract ResearchInputParameters getResearchInputParameters(
			final Proficiency proficiency);

	/**
	 * Reused by updateAllocatedModules to start construction and then notify listeners.
	 */
	private final Runnable constructRunnable = new Runnable() {
		@Override
		public void run() {
			scheduleModuleConstruction();
			fireModulesUpdated();
		}
	};
}
