/*
 * Runs a factory's module construction and its manufacturing cycle, with all shared state guarded
 * by the lock from BigLock. Construction compares specifiedModules with modules.
 * scheduleModuleConstruction plans one batch at a time: a positive batch takes its materials from
 * the installation's freight store up front, and a negative batch refunds them when it finishes.
 * factoryConstructionRunnable applies the batch at its completion time and plans the next.
 * Manufacturing runs through scheduleTask, which first switches specialization if the desired one
 * differs and otherwise acquires manifest inputs and starts a timed task. TaskCompletion hands a
 * finished task back through its complete callback, and output the store does not absorb is held
 * in a FactoryBufferedTask that is retried later. Failed acquisitions remember the store's
 * sequence number so they are not repeated until the store changes, and 5-second real-time
 * rechecks keep polling in the meantime.
 */
package diaspora.installation.factory;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreCapacityListener;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.installation.Installation;
import diaspora.installation.research.Facility;
import diaspora.renderer.Efficiency;
import diaspora.renderer.TaskDescriptor;
import diaspora.renderer.TaskState;
import diaspora.renderer.TimeProgress;
import diaspora.renderer.TimedTaskProgress;
import diaspora.renderer.Utilization;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberHullModel;
import diaspora.solar.object.fleet.member.FleetMemberListener;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillModel;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractFactory implements Factory, FreightStoreCapacityListener, FleetMemberListener {

	/***************************************************
	 *
	 * Fields
	 *
	 ***************************************************/

	protected long modules = 0;	
	/**
	 * Ceiling the industrial model grants this factory; construction only proceeds while modules
	 * is below it, even if specifiedModules is higher.
	 */
	protected long allocatedModules = 0;	
	/**
	 * Target module count; setSpecifiedModules keeps it at zero or above.
	 */
	protected long specifiedModules = 1;
	/**
	 * Batch in flight: positive means modules being built, negative means modules being torn down,
	 * zero means none; no new batch is planned while it is nonzero.
	 */
	protected long pendingModules;
	/**
	 * Duration of the in-flight batch, in clock units from getModuleConstructionTimeInMillans.
	 */
	protected long pendingModulesConstructionTimeMillans;
	/**
	 * Absolute clock time at which factoryConstructionRunnable is scheduled to apply the batch;
	 * recover reschedules from it.
	 */
	protected long pendingModulesCompletionTimeMillans;
	protected ManufacturingParameters manufacturingParameters = null;
	protected FreightType desiredSpecialization = null;
	protected TaskDescriptor taskDescriptor;
	protected FactoryTask task;
	protected DiasporaContext context;
	protected Installation installation;
	/**
	 * Store sequence number seen at the last failed construction acquire; -1 forces the next
	 * attempt to try the store again.
	 */
	protected int lastInsufficientConstructionFreightStoreSequenceNumber = -1;
	protected FreightType missingConstructionMaterial = null;
	/**
	 * Same as the construction counterpart but for manufacturing inputs; reset to -1 whenever a
	 * task ends so the next scheduleTask retries.
	 */
	protected int lastInsufficientManufacturingFreightStoreSequenceNumber = -1;
	protected FreightType missingManufacturingMaterial = null;
	protected boolean manufacturingSuspended;
	protected boolean constructionSuspended;
	protected FactoryEfficiencyModel efficiencyModel = new FactoryEfficiencyModel();
	protected FactoryUtilizationModel utilizationModel = new FactoryUtilizationModel();
	/**
	 * Set by destroy; scheduleTask, checkBuffer and manufacturingComplete stop early once it is
	 * true.
	 */
	private boolean destroyed = false;
	/**
	 * Store this factory is registered on as capacity listener, kept so the registration can be
	 * removed on destroy or on a fleet change.
	 */
	private FreightStore observedFreightStore;
	/**
	 * Applies the pending batch when its completion time arrives, then clears the pending fields
	 * and plans the next batch.
	 */
	private final Runnable factoryConstructionRunnable = new Runnable() {
		
		@Override
		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();
			try {
				if (installation.isDestroyed()) {
					return;
				}
				// Materials for a positive batch were already taken when it was planned, so the
				// modules are simply added here.
				if (pendingModules > 0) {
					incModules(pendingModules);
				} else if (pendingModules < 0) {
					long net = -pendingModules;
					// Example: modules 10, pending -4, allocated 8, specified 9. Then 9 > 6 and
					// net = 4 - min(4, 8 - 6) = 2, so modules ends at 8. With allocated 10, net
					// becomes 0 and nothing is removed.
					if (specifiedModules > modules + pendingModules) {
						net -= Math.min(-pendingModules, allocatedModules - (modules + pendingModules));
					}
					if (net > 0) {
						incModules(-net);
						final FreightStore freightStore = installation.getInstallationContainer().getFreightStore();
						// Each removed module refunds one construction manifest, so every item's
						// volume is multiplied by net.
						for (final ManifestItem item:getConstructionManifest()) {
							freightStore.addUpdate(new FreightItem(item.getType(), item.getVolume() * net));
						}
						// Keeps the allocation from exceeding the new target, though never below
						// the modules still standing, and lets the industrial model redistribute.
						if (allocatedModules > specifiedModules) {
							allocatedModules = Math.max(modules, specifiedModules);
							installation.getIndustrialModel().checkAllocation();
						}
						// Removing the last module destroys the factory; the early return skips
						// the reset and the rescheduling below.
						if (modules == 0) {
							destroy();
							return;
						}
					}
				}
				// Runs even when net was 0, so a cancelled deconstruction still clears the batch
				// and lets planning resume.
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
		
		@Override
		public String toString() {
			return "AbstractFactory.factoryConstructionRunnable"; //$NON-NLS-1$
		}
	};
	/**
	 * Poll target for scheduleModuleConstructionCheck, used while materials or allocation are
	 * lacking.
	 */
	private final Runnable moduleConstructionCheck = new Runnable() {
		
		@Override
		public void run() {
			scheduleModuleConstruction();
		}
		
		@Override
		public String toString() {
			return "AbstractFactory.moduleConstructionCheck"; //$NON-NLS-1$
		}
	};
	/**
	 * Run through the task manager after an allocation change; scheduleModuleConstruction takes
	 * the lock itself.
	 */
	private final Runnable constructRunnable = new Runnable() {
		
		@Override
		public void run() {
			scheduleModuleConstruction();
			fireModulesUpdated();
		}
		
		@Override
		public String toString() {
			return "AbstractFactory.constructRunnable"; //$NON-NLS-1$
		}
	};
	/**
	 * Periodic retry target for scheduleTaskCheck while manufacturing is blocked or idle.
	 */
	private final Runnable taskCheck = new Runnable() {
		
		@Override
		public void run() {
			scheduleTask();
		}
		
		@Override
		public String toString() {
			return "AbstractFactory.taskCheck"; //$NON-NLS-1$
		}
	};
	/**
	 * Flushes buffered output when a capacity change is reported; false means no new completion is
	 * scheduled from here.
	 */
	private final Runnable checkBuffer = new Runnable() {
		
		@Override
		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();
			try {
				if (task instanceof FactoryBufferedTask) {
					checkBuffer((FactoryBufferedTask) task, false);				
				}
			} finally {
				lock.unlock();
			}
		}

		@Override
		public String toString() {
			return "AbstractFactory.checkBuffer"; //$NON-NLS-1$
		}
	};
	/**
	 * Passes skipCheck true so retries triggered by store changes do not add more 5-second polling
	 * rounds.
	 */
	private final Runnable tryTask = new Runnable() {
		
		@Override
		public void run() {
			scheduleTask(true);
		}
		
		@Override
		public String toString() {
			return "AbstractFactory.tryTask"; //$NON-NLS-1$
		}
	};
	/**
	 * Faction this factory is currently registered with as bottlenecked; null when not registered,
	 * and used by destroy to unregister.
	 */
	private Faction bottleneckFaction = null;
	
	/***************************************************
	 *
	 * Factory interface methods
	 *
	 ***************************************************/
	
	@Override
	public void init(final DiasporaContext context, final Installation installation) {
		// Must run before recover or any scheduling, since both models and every later step read
		// context and installation.
		this.context = context;
		this.installation = installation;
		efficiencyModel.init(context);
		utilizationModel.init(context);
	}

	@Override
	public void destroy() {
		// Unregisters from the industrial model, freight store, fleet member and faction before
		// setting the flag. Already scheduled runnables are not cancelled here; they rely on the
		// destroyed checks.
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			installation.getIndustrialModel().removeFactory(this);
			if (observedFreightStore != null) {
				observedFreightStore.removeCapacityListener(this);
			}
			installation.getInstallationContainer().getFleetMember().removeFleetMemberListener(this);
			if (bottleneckFaction != null) {
				bottleneckFaction.removeBottleneckedFactory(this);
				bottleneckFaction = null;
			}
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
	
	@Override
	public void manufacturingComplete(final FactoryManufacturingTask task) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// The lock is reentrant, so calling isDestroyed while holding it is fine. With no
			// modules left, the output is dropped.
			if (isDestroyed() || modules == 0) {
				return;
			}
			final FreightItem output = task.getOutput();
			// postManufacture can refuse delivery; the task is then cleared like a task with no
			// output.
			if (output != null && postManufacture()) {
				installation.getInstallationContainer().getFreightStore().addUpdate(output);
				// addUpdate leaves volume on output that the store did not take. Zero volume, or a
				// pending specialization change, ends the task; otherwise the remainder is
				// buffered below.
				if (output.getVolume() == 0 || desiredSpecialization != getSpecialization()) {
					this.task = null;
					fireTaskUpdated();
					// Resets both failure caches so the next scheduleTask tries the store again
					// even if its sequence number is unchanged.
					lastInsufficientConstructionFreightStoreSequenceNumber = -1;
					lastInsufficientManufacturingFreightStoreSequenceNumber = -1;
					scheduleTask();
					return;
				}
				this.task = new FactoryBufferedTask(output);
				fireTaskUpdated();
				// The buffered remainder is retried through TaskCompletion every 10000 real
				// milliseconds.
				context.getTaskManager().scheduleReal(new TaskCompletion(this.task), 10000L);
				taskDescriptor = new TaskDescriptor(this.task.getDescription(), manufacturingSuspended ? TaskState.PendingSuspended : TaskState.Active);
			} else {
				this.task = null;
				fireTaskUpdated();
				lastInsufficientConstructionFreightStoreSequenceNumber = -1;
				lastInsufficientManufacturingFreightStoreSequenceNumber = -1;
				scheduleTask();				
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void checkBuffer(final FactoryBufferedTask task, final boolean scheduleCompletion) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// installation is null before init, and a destroyed factory keeps its buffered goods
			// untouched.
			if (installation == null || destroyed) {
				return;
			}
			// Re-evaluates bottleneck registration on every buffer check, since a full buffer
			// keeps utilization high.
			checkBottleneck();
			final FreightItem output = task.getOutput();
			final FreightStore freightStore = installation.getInstallationContainer().getFreightStore();
			if (freightStore == null) {
				return;
			}
			// A buffered task with no output just ends, and manufacturing is rescheduled.
			if (output == null) {
				this.task = null;
				fireTaskUpdated();				
				lastInsufficientConstructionFreightStoreSequenceNumber = -1;
				lastInsufficientManufacturingFreightStoreSequenceNumber = -1;
				scheduleTask();				
				return;
			}
			freightStore.addUpdate(output);
			if (output.getVolume() == 0 || desiredSpecialization != getSpecialization()) {
				this.task = null;
				fireTaskUpdated();				
				lastInsufficientConstructionFreightStoreSequenceNumber = -1;
				lastInsufficientManufacturingFreightStoreSequenceNumber = -1;
				scheduleTask();				
				return;
			}
			if (scheduleCompletion) {
				context.getTaskManager().scheduleReal(new TaskCompletion(this.task), 10000L);
			}
			taskDescriptor = new TaskDescriptor(this.task.getDescription(), manufacturingSuspended ? TaskState.PendingSuspended : TaskState.Active);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public Installation getInstallation() {
		return installation;
	}

	@Override
	public void specializationComplete(final FactorySpecializationTask task) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			setSpecialization(task.getPendingSpecialization());
			this.task = null;
			fireTaskUpdated();
			lastInsufficientConstructionFreightStoreSequenceNumber = -1;
			lastInsufficientManufacturingFreightStoreSequenceNumber = -1;
			scheduleTask();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public TaskDescriptor getTaskDescriptor() {
		return taskDescriptor;
	}

	@Override
	public TimeProgress getTaskProgress() {
		if (task != null) return task.getProgress(context.getClock().getTimeInMillans());
		return null;
	}

	/**
	 * Plans at most one construction or deconstruction batch. It returns early while suspended or
	 * while a batch is already in flight.
	 */
	private void scheduleModuleConstruction() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (installation.isDestroyed() || constructionSuspended || pendingModules != 0) {
				return;
			}
			final long delta = specifiedModules - modules;
			final FreightStore freightStore = installation.getInstallationContainer().getFreightStore();
			if (freightStore == null) {
				return;
			}
			final long t = context.getClock().getTimeInMillans();
			if (delta > 0) {
				// How many more modules the allocation allows. Zero or less means waiting for the
				// industrial model, so it only polls.
				final long buildability = allocatedModules - modules;
				if (buildability > 0) {
					// Skips the acquire while the store has not changed since the last failure.
					if (freightStore.getStoreSequenceNumber() != lastInsufficientConstructionFreightStoreSequenceNumber) {
						final LinkedList<FreightType> types = new LinkedList<FreightType>();
						// Requests up to min(max concurrent, buildability) construction manifests;
						// the result is taken as the number of modules whose materials were
						// acquired, and types collects missing materials. Example: modules 8,
						// build rate 1 gives a max of 7; with buildability 3 it requests 3.
						final long result = freightStore.acquire(getConstructionManifest(), new LinkedList<FreightItem>()
								, Math.min(getMaxConcurrentModuleConstruction(), buildability), types);
						if (result > 0) {
							pendingModules = result;
							pendingModulesConstructionTimeMillans = getModuleConstructionTimeInMillans(pendingModules);
							pendingModulesCompletionTimeMillans = t + pendingModulesConstructionTimeMillans;
							// Delivery is deferred: the modules appear only when
							// factoryConstructionRunnable runs at the completion time.
							context.getTaskManager().scheduleAbsolute(factoryConstructionRunnable, pendingModulesCompletionTimeMillans);
						} else {
							// Records the failure point so identical retries are skipped, but
							// keeps polling every 5 seconds anyway.
							lastInsufficientConstructionFreightStoreSequenceNumber = freightStore.getStoreSequenceNumber();
							if (types.size() > 0) {
								missingConstructionMaterial = types.getFirst();
							}
							scheduleModuleConstructionCheck();
						}
					} else {
						scheduleModuleConstructionCheck();
					}
				} else {
					scheduleModuleConstructionCheck();
				}
			} else if (delta < 0) {
				// Deconstruction takes no materials; up to the max concurrent count is torn down
				// and refunded at completion.
				final long result = Math.min(-delta, getMaxConcurrentModuleConstruction());
				getModuleConstructionTimeInMillans(-result);
				pendingModules = -result;
				pendingModulesConstructionTimeMillans = getModuleConstructionTimeInMillans(pendingModules);
				pendingModulesCompletionTimeMillans = t + pendingModulesConstructionTimeMillans;
				context.getTaskManager().scheduleAbsolute(factoryConstructionRunnable, pendingModulesCompletionTimeMillans);
			} else if (specifiedModules == 0 && modules == 0) {
				destroy();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Retries planning after 5000 real milliseconds.
	 */
	private final void scheduleModuleConstructionCheck() {
		context.getTaskManager().scheduleReal(moduleConstructionCheck, 5000L);
	}
	
	@Override
	public TimedTaskProgress getConstructionProgress() {
		if (constructionSuspended) return TimedTaskProgress.getPending("Suspended"); //$NON-NLS-1$
		if (pendingModules != 0 && pendingModulesCompletionTimeMillans > 0) {
			final String label;
			if (pendingModules > 0) label = "Construction [" + pendingModules + "]";
			else label = "Deconstruction [" + -pendingModules +  "]";
			return TimedTaskProgress.getProgress(label, context.getClock().getTimeInMillans(), pendingModulesConstructionTimeMillans, pendingModulesCompletionTimeMillans);
		}
		// A zero target with no batch in flight shows no progress at all.
		if (specifiedModules == 0) return null;
		
		// missingConstructionMaterial is only cleared by updateAllocatedModules, so the named
		// material can outlive its shortage.
		if (allocatedModules > modules) {
			if (missingConstructionMaterial != null)
				return TimedTaskProgress.getPending("Pending [" + missingConstructionMaterial + "]"); //$NON-NLS-1$
			return TimedTaskProgress.getPending("Pending"); //$NON-NLS-1$
		}
		
		if (specifiedModules > modules)
			return TimedTaskProgress.getPending("Pending [unit construction]"); //$NON-NLS-1$
		
		return TimedTaskProgress.getComplete();
	}

	@Override
	public FactoryTask getTask() {
		return task;
	}

	/**
	 * Rejects an invalid task by clearing the current one and returning false, so callers skip
	 * scheduling its completion. Null is accepted and leaves the descriptor unchanged.
	 */
	public boolean setTask(final FactoryTask task) {
		if (task != null && !task.isValid()) {
			System.out.println(this.manufacturingParameters + " " + task + " invalid: " + installation.getInstallationContainer());
			this.task = null;
			return false;
		}
		this.task = task;
		if (task != null) taskDescriptor = new TaskDescriptor(task.getDescription(), manufacturingSuspended ? TaskState.PendingSuspended : TaskState.Active);
		return true;
	}

	@Override
	public void recover() {
		installation.getInstallationContainer().getFleetMember().addFleetMemberListener(this);
		observedFreightStore = installation.getInstallationContainer().getFreightStore();
		if (observedFreightStore != null) observedFreightStore.addCapacityListener(this);
		if (pendingModules != 0) {
			context.getTaskManager().scheduleAbsolute(factoryConstructionRunnable, Math.max(0, pendingModulesCompletionTimeMillans));
		} else {
			scheduleModuleConstruction();
		}
		if (task != null) {
			taskDescriptor = new TaskDescriptor(task.getDescription(), manufacturingSuspended ? TaskState.PendingSuspended : TaskState.Active);
			context.getTaskManager().scheduleAbsolute(new TaskCompletion(task), Math.max(0, task.getCompletionTimeMillans()));
		} else {
			scheduleTask();
		}
	}

	@Override
	public long getModules() {
		return modules;
	}

	/**
	 * Sets the count without notifying listeners or rescheduling, unlike the update methods.
	 */
	public void setModules(final long modules) {
		this.modules = modules;
	}

	/**
	 * Adds a signed delta and clamps the result at zero; it returns true on every path.
	 */
	protected boolean incModules(final long modules) {
		this.modules += modules;
		if (this.modules < 0) this.modules = 0;
		return true;
	}

	@Override
	public FreightType getSpecialization() {
		// Current specialization is the output type of manufacturingParameters; null means
		// unspecialized.
		if (manufacturingParameters == null) return null;
		return manufacturingParameters.getType();
	}

	/**
	 * Parameters come from the subclass for the given type; null clears them.
	 */
	public void setSpecialization(final FreightType type) {
		if (type == null) {
			manufacturingParameters = null;
		} else {
			manufacturingParameters = getManufacturingParameters(type);
		}
	}

	public FreightType getDesiredSpecialization() {
		return desiredSpecialization;
	}

	/**
	 * Plain setter; updateDesiredSpecialization also cancels and reschedules work.
	 */
	public void setDesiredSpecialization(final FreightType desiredSpecialization) {
		this.desiredSpecialization = desiredSpecialization;
	}

	@Override
	public void updateDesiredSpecialization(final FreightType desiredSpecialization) {
		this.desiredSpecialization = desiredSpecialization;
		lastInsufficientConstructionFreightStoreSequenceNumber = -1;
		lastInsufficientManufacturingFreightStoreSequenceNumber = -1;
		checkBuffer();
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Manufacturing tasks are left to finish; manufacturingComplete then notices the
			// mismatch and stops buffering.
			if (task != null && task instanceof FactorySpecializationTask) {
				final FactorySpecializationTask specializationTask = (FactorySpecializationTask) task;
				specializationTask.cancel();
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

	@Override
	public long incAndGetSpecifiedModules(final long delta) {
		updateSpecifiedModules(specifiedModules + delta);
		return specifiedModules;
	}

	public void setAllocatedModules(final long allocatedModules) {
		this.allocatedModules = allocatedModules;
	}

	/**
	 * Negative targets are stored as zero.
	 */
	public void setSpecifiedModules(final long specifiedModules) {
		this.specifiedModules = Math.max(0, specifiedModules);
	}

	@Override
	public void updateSpecifiedModules(final long specifiedModules) {
		if (this.specifiedModules != specifiedModules) {
			setSpecifiedModules(specifiedModules);
			// Lowering the target shrinks the allocation, but never below modules already built.
			// Example: modules 5, allocated 8, new target 3 gives allocated 5, and construction
			// then deconstructs 2.
			if (specifiedModules < this.allocatedModules) {
				this.allocatedModules = Math.max(this.modules, specifiedModules);
			}
			fireModulesUpdated();
			installation.getIndustrialModel().checkAllocation();
			scheduleModuleConstruction();
		}
	}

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

	public void setPendingModulesConstructionTimeMillans(long pendingModulesConstructionTimeMillans) {
		this.pendingModulesConstructionTimeMillans = pendingModulesConstructionTimeMillans;
	}

	public long getPendingModulesCompletionTimeMillans() {
		return pendingModulesCompletionTimeMillans;
	}

	public void setPendingModulesCompletionTimeMillans(long pendingModulesCompletionTimeMillans) {
		this.pendingModulesCompletionTimeMillans = pendingModulesCompletionTimeMillans;
	}

	/***************************************************
	 *
	 * Package interface
	 *
	 ***************************************************/
	
	protected final ReentrantLock getLock() {
		// Every read and write of factory state goes through this lock; because it is a
		// ReentrantLock, nested locking methods can call each other.
		return BigLock.getLock();
	}
	
	/***************************************************
	 *
	 * Abstract/specialible methods
	 *
	 ***************************************************/
	
	protected abstract long getBaseSpecializationTimeMillans();
	/**
	 * Base time for one manufacturing batch, before module-count, complexity, skill and
	 * infrastructure scaling.
	 */
	protected abstract long getBaseManufacturingTimeMillans();
	/**
	 * Supplies the output type, batch inputs, batch output and complexity for a specialization.
	 */
	protected abstract ManufacturingParameters getManufacturingParameters(final FreightType type);
	
	/***************************************************
	 *
	 * Local
	 *
	 ***************************************************/
	
	private long getModuleConstructionTimeInMillans(final long modules) {
		final SkillModel skillModel = installation.getInstallationContainer().getSkillModel();
		final AttributeModel attributeModel = installation.getInstallationContainer().getAttributeModel();
		final int skillPoints = Math.max(1, skillModel.getMasteryLevel(Skill.Construction, attributeModel));
		final double time = getFactoryType().getConstructionParameters().getConstructionTimeMillans() * Math.sqrt(50.0 / skillPoints);
		switch (skillModel.skillCheck(Skill.Construction, attributeModel, 0)) {
			case CriticalFailure:
				return (long) (time * 1.25);
			case MarginalFailure:
				return (long) (time * 1.1);
			case CriticalSuccess:
				return (long) (time * 0.9);
			default:
				break;
		}
		return (long) time;
	}

	/**
	 * Applies the same skill scaling as construction, then an infrastructure discount of up to 25%
	 * relative to the installation-wide allocated modules. Example: infrastructure 40 against 100
	 * allocated gives 0.9x, and infrastructure above the allocation gives 0.75x. The skill check
	 * adjusts the result at the end.
	 */
	private long getManufacturingTimeInMillans() {
		final Skill skill = getFactoryType().getSkill();
		final AttributeModel attributeModel = installation.getInstallationContainer().getAttributeModel();
		final SkillModel skillModel = installation.getInstallationContainer().getSkillModel();
		final int skillPoints = Math.max(1, skillModel.getMasteryLevel(skill, attributeModel));
		final double timeBySkill = getRawManufacturingTimeInMillans() * Math.sqrt(50.0 / skillPoints);
		final double infrastructure = installation.getInstallationContainer().getFleetMember().getInfrastructureFactor();
		final long allocated = installation.getIndustrialModel().getAllocatedModules();
		final double time;
		if (infrastructure > allocated) {
			time = timeBySkill * 0.75;
		} else {
			time = timeBySkill * (1.0 - (infrastructure / allocated) * 0.25);
		}
		switch (skillModel.skillCheck(skill, attributeModel, 0)) {
			case CriticalFailure:
				return (long) (time * 1.25);
			case MarginalFailure:
				return (long) (time * 1.1);
			case CriticalSuccess:
				return (long) (time * 0.9);
			default:
				break;
		}
		return (long) time;
	}
	
	/**
	 * base * modules^0.9 / modules equals base * modules^-0.1, so 10 modules give about 0.794 *
	 * base, multiplied by complexity when parameters are set. scheduleTask only reaches it with
	 * modules > 0.
	 */
	private long getRawManufacturingTimeInMillans() {
		final double base = getBaseManufacturingTimeMillans();
		final ManufacturingParameters manufacturingParameters = getManufacturingParameters();
		// Per-module time falls off slightly as the module count grows
		if (manufacturingParameters == null) {
			return (long) (base * Math.pow(modules, 0.9) / modules);
		} else {
			return (long) (base * Math.pow(modules, 0.9) / modules * manufacturingParameters.getComplexity());
		}
	}

	/**
	 * Truncates 1 + 1.6 * modules^0.666 * build rate. An empty factory gets 1, and 8 modules at
	 * rate 1 get 7.
	 */
	private long getMaxConcurrentModuleConstruction() {
		// Magic algorithm to control construction speed
		return (long) (1.0 + 1.6 * Math.pow(modules, 0.666) * context.getSettingsManager().getBuildRate());		
	}

	@Override
	public boolean isManufacturingSuspended() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return manufacturingSuspended;
		} finally {
			lock.unlock();
		}
	}

	public void setManufacturingSuspended(final boolean manufacturingSuspended) {
		this.manufacturingSuspended = manufacturingSuspended;
	}

	@Override
	public void updateManufacturingSuspended(final boolean manufacturingSuspended) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.manufacturingSuspended = manufacturingSuspended;
			if (task != null) taskDescriptor = new TaskDescriptor(task.getDescription(), manufacturingSuspended ? TaskState.PendingSuspended : TaskState.Active);
			scheduleTask();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean isConstructionSuspended() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return constructionSuspended;
		} finally {
			lock.unlock();
		}
	}

	public void setConstructionSuspended(final boolean constructionSuspended) {
		this.constructionSuspended = constructionSuspended;
	}

	@Override
	public void updateConstructionSuspended(final boolean constructionSuspended) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.constructionSuspended = constructionSuspended;
			installation.getIndustrialModel().checkAllocation();
			scheduleModuleConstruction();
		} finally {
			lock.unlock();
		}
	}

	private void scheduleTask() {
		scheduleTask(false);
	}
	
	/**
	 * Decides the next manufacturing step under the lock. skipCheck suppresses the 5-second poll,
	 * and the finally block notifies listeners on every path, including early returns.
	 */
	private void scheduleTask(final boolean skipCheck) {
		if (installation == null) return;
		if (installation.getInstallationContainer().isDestroyed()) return;
		if (isDestroyed()) return;
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			checkBottleneck();
			// One task at a time; a running or buffered task blocks new work.
			if (task != null) {
				return;
			}
			if (manufacturingSuspended) {
				taskDescriptor = new TaskDescriptor("Suspended", TaskState.Suspended);
				return;
			}
			taskDescriptor = new TaskDescriptor("Idle", TaskState.Idle);
			final long t = context.getClock().getTimeInMillans();
			// A specialization switch always comes before manufacturing; completion time is now
			// plus the base specialization time.
			if (desiredSpecialization != getSpecialization()) {
				final long specializationTime = getBaseSpecializationTimeMillans();
				if (setTask(new FactorySpecializationTask(desiredSpecialization, specializationTime, t + specializationTime))) {
					context.getTaskManager().scheduleAbsolute(new TaskCompletion(task), task.getCompletionTimeMillans());
				}
				return;
			}
			final FreightStore freightStore = installation.getInstallationContainer().getFreightStore();
			// Manufacturing needs a store, a specialization, at least one module and the
			// preManufacture hook's approval; otherwise it falls through to polling.
			if (freightStore != null && manufacturingParameters != null && modules > 0 && preManufacture()) {
				if (freightStore.getStoreSequenceNumber() != lastInsufficientManufacturingFreightStoreSequenceNumber) {
					final List<FreightItem> inputs = new LinkedList<FreightItem>();
					final LinkedList<FreightType> types = new LinkedList<FreightType>();
					// Without a manifest, output scales with all modules and efficiency records a
					// full batch.
					if (getManufacturingManifest() == null) {
						// No input required, produce with all modules
						final long manufaturingTime = getManufacturingTimeInMillans();
						final FreightItem finishedGoods = getOutput(modules, inputs);
						if (finishedGoods != null && setTask(new FactoryManufacturingTask(finishedGoods, manufaturingTime, t + manufaturingTime))) {
							efficiencyModel.startBatch(modules, modules, manufaturingTime);
							utilizationModel.startBatch(manufaturingTime);
							periManufacture();
							context.getTaskManager().scheduleAbsolute(new TaskCompletion(task), task.getCompletionTimeMillans());
						}
						return;
					}
					// Requests one manifest per module; the result is the number of batches
					// acquired, and missing material types are collected in types.
					final long result = freightStore.acquire(getManufacturingManifest(), inputs, modules, types);
					if (result > 0) {
						long manufaturingTime = getManufacturingTimeInMillans();
						if (result < modules && modules > 0) {
							// Scale the time to the share of the batch that could be acquired
							manufaturingTime = (long) ((manufaturingTime * (((double) result) / modules)));
						}
						final FreightItem finishedGoods = getOutput(result, inputs);
						if (finishedGoods != null && setTask(new FactoryManufacturingTask(finishedGoods,  manufaturingTime, t + manufaturingTime))) {
							// Acquired batches and module count are both recorded, so partial
							// batches count against efficiency.
							efficiencyModel.startBatch(result, modules, manufaturingTime);
							utilizationModel.startBatch(manufaturingTime);
							periManufacture();
							context.getTaskManager().scheduleAbsolute(new TaskCompletion(task), task.getCompletionTimeMillans());
						}
						return;
					} else if (types.size() > 0) {
						missingManufacturingMaterial = types.getFirst();
						taskDescriptor = new TaskDescriptor("Awaiting " + missingManufacturingMaterial, TaskState.Blocked);
					} else {
						taskDescriptor = new TaskDescriptor("Awaiting materials", TaskState.Blocked);
					}
					// Remembers this store state as insufficient, so the else branch only
					// refreshes the descriptor until the store changes.
					lastInsufficientManufacturingFreightStoreSequenceNumber = freightStore.getStoreSequenceNumber();
					efficiencyModel.setBlockedStartMillans(t);
				} else {
					if (missingManufacturingMaterial != null) {
						taskDescriptor = new TaskDescriptor("Awaiting " + missingManufacturingMaterial, TaskState.Blocked);
					} else {
						taskDescriptor = new TaskDescriptor("Awaiting materials", TaskState.Blocked);
					}
					efficiencyModel.setBlockedStartMillans(t);
				}
			}
			// Reached when blocked or when manufacturing preconditions fail; started tasks,
			// suspension and specialization returned earlier.
			if (!skipCheck) scheduleTaskCheck();
		} finally {
			fireTaskUpdated();
			lock.unlock();
		}
	}
	
	private final void scheduleTaskCheck() {
		context.getTaskManager().scheduleReal(taskCheck, 5000L);
	}

	protected void fireTaskUpdated() {
		// fireModulesUpdated raises this same industrial-model event.
		if (installation != null) installation.getIndustrialModel().fireTaskUpdated();
	}

	protected void fireModulesUpdated() {
		if (installation != null) installation.getIndustrialModel().fireTaskUpdated();
	}

	/**
	 * Null when unspecialized; otherwise the per-batch inputs, which may themselves be null for
	 * input-free production.
	 */
	protected List<ManifestItem> getManufacturingManifest() {
		final ManufacturingParameters manufacturingParameters = getManufacturingParameters();
		if (manufacturingParameters == null) {
			return null;
		}
		return manufacturingParameters.getBatchConstituents();
	}

	/**
	 * Output volume is batches times batch output, so 4 batches at 25 give 100. The constituents
	 * argument is unused here and left to overrides.
	 */
	protected FreightItem getOutput(long modules, List<FreightItem> constituents) {
		final ManufacturingParameters manufacturingParameters = getManufacturingParameters();
		if (manufacturingParameters == null) return null;
		return new FreightItem(manufacturingParameters.getType(), modules * manufacturingParameters.getBatchOutput());
	}

	@Override
	public List<ManifestItem> getConstructionManifest() {
		// Materials for one module; construction multiplies them by batch size when acquiring and
		// refunding.
		return getFactoryType().getConstructionParameters().getMaterials();
	}

	public FactoryEfficiencyModel getEfficiencyModel() {
		return efficiencyModel;
	}

	public void setEfficiencyModel(FactoryEfficiencyModel efficiencyModel) {
		this.efficiencyModel = efficiencyModel;
	}

	@Override
	public Efficiency getEfficiency() {
		return efficiencyModel.getEfficiency();
	}

	public FactoryUtilizationModel getUtilizationModel() {
		return utilizationModel;
	}

	public void setUtilizationModel(FactoryUtilizationModel utilizationModel) {
		this.utilizationModel = utilizationModel;
	}

	@Override
	public Utilization getUtilization() {
		return utilizationModel.getUtilization();
	}

	@Override
	public boolean isComplete() {
		// True once built modules equal the allocation, regardless of the target.
		return modules == allocatedModules;
	}

	@Override
	public void destroyModules(final long delta) {
		modules = Math.max(0, modules - delta);
		lastInsufficientConstructionFreightStoreSequenceNumber = -1;
		fireModulesUpdated();
		scheduleModuleConstruction();
	}

	@Override
	public FreightType[] getManufacturingOptions() {
		return getFactoryType().getOutputOptions();
	}

	@Override
	public void freightStoreCapacityChanged(FreightStore freightStore, FreightType freightType) {
		if (freightType == getSpecialization()) {
			checkBuffer();		
		} else if (freightType == missingManufacturingMaterial) {
			tryTask();
		}
	}
	
	@Override
	public void freightStoreCapacityChanged(final FreightStore freightStore) {
		checkBuffer();
	}

	protected void checkBuffer() {
		// context is null before init, so events arriving early are ignored.
		if (context == null) return;
		context.getTaskManager().execute(checkBuffer);
	}

	protected void tryTask() {
		if (context == null) return;
		// nextInt(100) yields 0 to 99, so the delay falls between 100 and 199 milliseconds, which
		// spreads out retries.
		context.getTaskManager().scheduleReal(tryTask, 100 + context.getRandomizer().nextInt(100));
	}
	
	/***************************************************
	 *
	 * Utility
	 *
	 ***************************************************/

	protected boolean preManufacture() {
		return true;
	}
	
	/**
	 * Subclass hook called after a manufacturing task has started and before its completion is
	 * scheduled.
	 */
	protected void periManufacture() {
	}
	
	@Override
	public void checkBottleneck() {
		final Utilization utilization = getUtilization();
		final boolean specifiedReached = getModules() == getSpecifiedModules();
		final Faction faction = getInstallation().getInstallationContainer().getFaction();
		if (faction != null) {
			final double threshold = faction.getBottleneckThreshold() / 100.0;
			if (specifiedReached && bottleneckFaction == null && utilization.getUtilization() >= threshold) {
				bottleneckFaction = faction;
				faction.addBottleneckedFactory(this);
			} else if (bottleneckFaction != null && (!specifiedReached || utilization.getUtilization() < threshold)) {
				bottleneckFaction = null;
				faction.removeBottleneckedFactory(this);
			}
		}
	}

	/**
	 * Subclass hook; returning false discards the finished output.
	 */
	protected boolean postManufacture() {
		return true;
	}
	
	/**
	 * Only fleetMemberFleetChanged below needs to act; these callbacks are no-ops.
	 */
	@Override
	public void fleetMemberNameChanged(FleetMember fleetMember, String name) {
	}

	@Override
	public void fleetMemberDesignationChanged(FleetMember fleetMember, Designation designation) {
	}

	@Override
	public void fleetMemberHullModelUpdated(FleetMember fleetMember, FleetMemberHullModel fleetMemberHullModel) {
	}

	@Override
	public void fleetMemberMountsUpdated(FleetMember fleetMember) {
	}

	@Override
	public void fleetMemberEquipmentUpdated(FleetMember fleetMember) {
	}

	@Override
	public void fleetMemberFactoryAdded(FleetMember fleetMember, Factory factory) {
	}

	@Override
	public void fleetMemberFactoryRemoved(FleetMember fleetMember, Factory factory) {
	}

	@Override
	public void fleetMemberFacilityAdded(FleetMember fleetMember, Facility facility) {
	}

	@Override
	public void fleetMemberFacilityRemoved(FleetMember fleetMember, Facility facility) {
	}

	@Override
	public void fleetMemberFleetChanged(FleetMember fleetMember, Fleet fleet) {
		if (observedFreightStore != null) observedFreightStore.removeCapacityListener(this);
		observedFreightStore = installation.getInstallationContainer().getFreightStore();
		if (observedFreightStore != null) observedFreightStore.addCapacityListener(this);
	}

	@Override
	public ManufacturingParameters getManufacturingParameters() {
		return manufacturingParameters;
	}

	/***************************************************
	 *
	 * Inner classes
	 *
	 ***************************************************/
	
	private final class TaskCompletion implements Runnable {

		/**
		 * Task captured when the completion was scheduled.
		 */
		private final FactoryTask pendingTask;

		public TaskCompletion(final FactoryTask pendingTask) {
			this.pendingTask = pendingTask;
		}

		@Override
		public void run() {
			final ReentrantLock lock = getLock();
			lock.lock();
			try {
				// The identity check drops stale completions, for example a cancelled
				// specialization task or a task that was already replaced.
				if (AbstractFactory.this.task == pendingTask) AbstractFactory.this.task.complete(AbstractFactory.this);
			} finally {
				lock.unlock();
			}
		}
		
	}
	
}
