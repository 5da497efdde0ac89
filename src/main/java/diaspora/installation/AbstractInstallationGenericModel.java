/*
 * Tracks an installation's module count and moves it toward a player-set target through timed
 * construction and deconstruction batches. The state is four counts: modules built, an allocated
 * ceiling for growth, the specified target, and a pending batch size (negative for teardown) with
 * its duration and completion time. scheduleModuleConstruction runs under the global lock and
 * starts at most one batch. To grow, it acquires construction materials from the installation's
 * freight store. To shrink, it removes modules at once and refunds materials when the batch
 * completes. When no batch can start, it may queue a retry after five seconds. init must precede
 * recover, which resumes a persisted batch.
 */
package diaspora.installation;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.renderer.TimedTaskProgress;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.util.StatisticsUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractInstallationGenericModel implements InstallationGenericModel {
    /**
     * Built module count; incModules clamps it at zero, while setModules assigns it unchecked.
     */
    protected long modules;
    /**
     * Ceiling for growth: a construction batch is sized from allocatedModules minus modules, so
     * construction cannot exceed this value.
     */
    protected long allocatedModules;
    /**
     * Modules specified by the player; the target module count.
     */
    protected long specifiedModules;
    
    /**
     * The number of modules currently being constructed, negated for deconstruction.
     * Zero when no construction is pending.
     */
    protected long pendingModules;
    
    /**
     * The duration of the pending build operation.
     */
    protected long pendingModulesConstructionTimeMillans;
    
    /**
     * The time when the pending build operation should complete.
     */
    protected long pendingModulesCompletionTimeMillans;
    
    /**
     * Both collaborators are set by init and must be present before recover or any scheduling.
     */
    protected DiasporaContext context;
    protected Installation installation;
    /** The store sequence number which failed a check for module growth.  -1 if no lack of materials  */
    protected int lastInsufficientFreightStoreSequenceNumber = -1; 
    /**
     * First missing freight type reported by the last failed acquire; shown in the progress text
     * and cleared by updateAllocatedModules.
     */
    protected FreightType missingMaterial = null;
    /**
     * Completes the running batch when its completion time arrives, applies its effect, clears the
     * pending fields and looks for the next batch.
     */
    private final Runnable moduleConstructionRunnable = new Runnable() {
        @Override
        public void run() {
            final ReentrantLock lock = getLock();
            lock.lock();
            try {
                // A destroyed installation keeps its pending fields and is not rescheduled.
                if (installation.isDestroyed()) {
                    return;
                }
                // the pendingModules is the count used for the constructing 
                if (pendingModules > 0) {
                    // Materials were taken when the batch started, so the count only grows now.
                    incModules(pendingModules);

                    // Keeps the allocation from falling below the built count once the batch
                    // lands.
                    if (allocatedModules < modules) {
                        allocatedModules = modules;
                        installation.checkAllocation();
                    }
                } else if (pendingModules < 0) {
                    // update the freight store since it was a deconstruction
                    long volume = -pendingModules;
                    if (volume > 0) {
                        FreightStore installationFreight = installation.getInstallationContainer().getFreightStore();
                        for (FreightItem item : getConstructionRefund()) {
                            installationFreight.addUpdate(item.partialCopy(item.getVolume() * volume));
                        }
                    }
                    // After teardown, an allocation above the target is trimmed to max(modules,
                    // specifiedModules).
                    if (allocatedModules > specifiedModules) {
                        allocatedModules = Math.max(modules, specifiedModules);
                        installation.checkAllocation();
                    }
                }
                // Must be zero before scheduling, because scheduleModuleConstruction returns
                // without action while a batch is pending.
                pendingModules = 0;
                pendingModulesConstructionTimeMillans = 0;
                pendingModulesCompletionTimeMillans = 0;
                fireModulesUpdated();
                scheduleModuleConstruction();
            } finally {
                lock.unlock();
            }
        }
    };
    
    /**
     * Ensures recover schedules only once per init.
     */
    private boolean recovered = false;

    public void init(DiasporaContext context, Installation installation) {
        this.context = context;
        this.installation = installation;
        this.recovered = false;
    }
    
    public void recover() {
        if (!recovered) {
            context.getClock().getTimeInMillans();
            
            if (pendingModules != 0) {
                // Resumes the persisted batch at its saved absolute completion time rather than
                // starting a new one.
                context.getTaskManager().scheduleAbsolute(moduleConstructionRunnable, Math.max(0, pendingModulesCompletionTimeMillans));
            } else {
                scheduleModuleConstruction();
            }
            
            recovered = true;
        }
    }
    
    /**
     * With no timed batch, returns null when the target is zero. Otherwise it reports a pending or
     * complete status. For example, specified 10, modules 4, allocated 6 gives "Pending" (naming
     * any missing material); allocated 4 gives "Pending [hull construction]". With a timed batch,
     * pendingModules -3 gives "Deconstruction [3]" with progress on the clock.
     */
    public TimedTaskProgress getConstructionProgress() {
        if (pendingModules == 0 || pendingModulesCompletionTimeMillans <= 0) {
            if (specifiedModules != 0) {
                if (allocatedModules > modules) {
                    if (missingMaterial != null) {
                        return TimedTaskProgress.getPending("Pending [" + missingMaterial + "]");
                    } else {
                        return TimedTaskProgress.getPending("Pending");
                    }
                } else if (specifiedModules > modules) {
                    return TimedTaskProgress.getPending("Pending [hull construction]");
                } else {
                    return TimedTaskProgress.getComplete();
                }
            } else {
                return null;
            }
        } else {
            String text = pendingModules > 0 ? 
                    "Construction [" + pendingModules + "]" :
                    "Deconstruction [" + -pendingModules + "]";
            return TimedTaskProgress.getProgress(text,
                    context.getClock().getTimeInMillans(), 
                    pendingModulesConstructionTimeMillans, 
                    pendingModulesCompletionTimeMillans);
        }
    }
    
    @Override
    public long getModules() {
        return modules;
    }
    
    /**
     * Use carefully!  Generally needed only for persistence design.
     */
    public void setModules(long modules) {
        this.modules = modules;
    }
    
    /**
     * Clamps the count at zero and notifies both the hull and module listeners; any decrease also
     * queues a construction check in five seconds.
     */
    protected boolean incModules(long incrementModulesCount) {
        modules += incrementModulesCount;
        if (modules < 0) {
            modules = 0;
        }
        installation.getInstallationContainer().fireHullModelUpdated();
        fireModulesUpdated();
        if (incrementModulesCount < 0) {
            scheduleModuleConstructionCheck();
        }
        return true;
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
    public long incAndGetSpecifiedModules(long deltaModuleCount) {
        updateSpecifiedModules(specifiedModules + deltaModuleCount);
        return specifiedModules;
    }
    
    @Override
    public void updateSpecifiedModules(long newSpecifiedModules) {
        // Setting the current value again does nothing, so no events fire and nothing is
        // scheduled.
        if (specifiedModules != newSpecifiedModules) {
            setSpecifiedModules(newSpecifiedModules);
            
            // Lowering the target below the allocation pulls the allocation down, but never below
            // the modules plus any in-flight batch. For example, modules 10, pending +4, new
            // target 12 gives max(14, 12) = 14. During teardown, modules minus a negative pending
            // count restores the count before removal: 10 left, pending -3 gives 13.
            if (newSpecifiedModules < allocatedModules) {
                if (pendingModules < 0) {
                    allocatedModules = Math.max(modules - pendingModules, newSpecifiedModules);
                } else if (pendingModules > 0) {
                    allocatedModules = Math.max(modules + pendingModules, newSpecifiedModules);
                } else {
                    allocatedModules = Math.max(modules, newSpecifiedModules);
                }
            }
            fireModulesUpdated();
            installation.checkAllocation();
            scheduleModuleConstruction();
        }
    }
    
    /**
     * Use carefully!  Generally needed only for persistence design.
     */
    public void setAllocatedModules(long allocatedModules) {
        this.allocatedModules = allocatedModules;
    }
    
    /**
     * Use carefully!  Generally needed only for persistence design.
     */
    public void setSpecifiedModules(long specifiedModules) {
        this.specifiedModules = specifiedModules;
    }
    
    @Override
    public void updateAllocatedModules(long newAllocatedModules) {
        // A new allocation clears the remembered material failure, so the next scheduling attempt
        // retries acquire immediately instead of waiting for the store to change.
        if (this.allocatedModules != newAllocatedModules) {
            this.allocatedModules = newAllocatedModules;
            lastInsufficientFreightStoreSequenceNumber = -1;
            missingMaterial = null;
            context.getTaskManager().execute(constructRunnable);
        }
    }
    
    @Override
    public long getPendingModules() {
        return pendingModules;
    }
    
    /**
     * This setter should only be used for persistence implementations.
     */
    public void setPendingModules(long pendingModules) {
        this.pendingModules = pendingModules;
    }
    
    @Override
    public long getPendingModulesConstructionTimeMillans() {
        return pendingModulesConstructionTimeMillans;
    }
    
    /**
     * This setter should only be used for persistence implementations.
     */
    public void setPendingModulesConstructionTimeMillans(long pendingModulesConstructionTimeMillans) {
        this.pendingModulesConstructionTimeMillans = pendingModulesConstructionTimeMillans;
    }
    
    @Override
    public long getPendingModulesCompletionTimeMillans() {
        return pendingModulesCompletionTimeMillans;
    }
    
    /**
     * This setter should only be used for persistence implementations.
     */
    public void setPendingModulesCompletionTimeMillans(long pendingModulesCompletionTimeMillans) {
        this.pendingModulesCompletionTimeMillans = pendingModulesCompletionTimeMillans;
    }
    
    protected abstract void fireModulesUpdated();
    
    /**
     * @return The base time to construct a module.
     */
    protected abstract long getBaseConstructionTimeMillans();
    
    protected abstract List<FreightItem> getConstructionRefund();
    
    protected final ReentrantLock getLock() {
        return BigLock.getLock();
    }
    
    /**
     * Time is base × sqrt(50 / mastery), with mastery at least 1, then adjusted by a skill check:
     * +10% on a marginal failure, +25% on a critical failure, −10% on a critical success. For
     * example, base 1000 and mastery 2 gives 5000 ms, or 6250 on a critical failure.
     */
    private long getModuleConstructionTimeInMillans(long count) {
        final SkillModel sm = installation.getInstallationContainer().getSkillModel();
        final AttributeModel am = installation.getInstallationContainer().getAttributeModel();
        final int mastery = Math.max(1, sm.getMasteryLevel(Skill.Construction, am));
        double rv = getBaseConstructionTimeMillans() * (Math.sqrt(50.0/mastery));
        switch (sm.skillCheck(Skill.Construction, am, 0)) {
            case MarginalFailure: rv *= 1.1; break;
            case CriticalFailure: rv *= 1.25; break;
            case CriticalSuccess: rv *= 0.9; break;
            default: break;
        }
        return (long)rv;
    }
    
    /**
     * Maximum number of modules built or removed in one step, growing with the hull size and the build rate setting.
     */
    private long getMaxConcurrentModuleConstruction() {
        // For example, with 8 modules and build rate 1: 8^0.666 ≈ 3.99, so 1 + 6.39 truncates to
        // 7. An empty hull still allows 1 when the build rate is at least zero.
        return (long)(1+1.6*Math.pow(modules, 0.666)*context.getSettingsManager().getBuildRate());
    }
    
    /**
     * 1. Don't schedule when there is one scheduled. 2. Construct up to a given limit based on the size of the hull 3. Deconstruct up to a given limit based on the size of the hull.
     * 
     * A destroyed installation must not be scheduled.
     */
    private void scheduleModuleConstruction() {
        // The lock is reentrant, so the completion runnable can call this while already holding
        // it.
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (installation.isDestroyed()) {
                return;
            }
            if (pendingModules != 0) {
                // the pendingModules must be 0 while not pending.
                return;
            }
            // Positive means grow and negative means shrink. Zero, or a suspended growth,
            // schedules nothing and queues no retry; checkConstruction must restart it.
            long specifiedDelta = specifiedModules - modules;
            final FreightStore installationFreight = installation.getInstallationContainer().getFreightStore();
            // A missing store ends the attempt without queuing a retry.
            if (installationFreight == null) {
                return;
            }
            long now = context.getClock().getTimeInMillans();
            if (specifiedDelta > 0 && !isConstructionSuspended()) {
                long delta = allocatedModules - modules;
                // The allocation is not ahead of the built count, so only a later check is queued.
                if (delta <= 0) {
                    scheduleModuleConstructionCheck();
                } else if (installationFreight.getStoreSequenceNumber() != lastInsufficientFreightStoreSequenceNumber) {
                    List<FreightItem> substitutionFreightTypes = new LinkedList<FreightItem>();
                    LinkedList<FreightType> missingFreightTypes = new LinkedList<FreightType>();
                    // Requests min(limit, allocation gap) builds. For example, a limit of 7 and a
                    // gap of 3 asks for 3; the return value is how many builds the store could
                    // supply.
                    long availableBuilds = installationFreight.acquire(getConstructionManifest(), substitutionFreightTypes, Math.min(getMaxConcurrentModuleConstruction(), delta),
                            missingFreightTypes);

                    if (availableBuilds > 0) {
                        this.pendingModules = availableBuilds;
                        pendingModulesConstructionTimeMillans = getModuleConstructionTimeInMillans(pendingModules);
                        // Completion is an absolute clock time, which recover reuses after
                        // persistence.
                        pendingModulesCompletionTimeMillans = now + pendingModulesConstructionTimeMillans;
                        context.getTaskManager().scheduleAbsolute(moduleConstructionRunnable, pendingModulesCompletionTimeMillans);
                    } else {
                        // Remembers which store state failed, so acquire is not repeated against
                        // the same contents.
                        lastInsufficientFreightStoreSequenceNumber = installationFreight.getStoreSequenceNumber();
                        if (missingFreightTypes.size() > 0) {
                            missingMaterial = missingFreightTypes.getFirst();
                        }
                        scheduleModuleConstructionCheck();
                    }
                } else {
                    scheduleModuleConstructionCheck();
                }
            } else if (specifiedDelta < 0) {
                // Teardown is bounded by the target gap, the concurrent limit and
                // getMaxDeconstruct. For example, a gap of 15, a limit of 7 and a maximum of 4
                // removes 4.
                long deconstructCount = Math.min(-specifiedDelta, getMaxConcurrentModuleConstruction());
                long maxDeconstruct = getMaxDeconstruct();
                if (maxDeconstruct > 0) {
                    deconstructCount = Math.min(maxDeconstruct, deconstructCount);
                    // Modules leave immediately when teardown starts; the refund is only added
                    // when the runnable completes the batch.
                    if (incModules(-deconstructCount)) {
                        pendingModules = -deconstructCount;
                        pendingModulesConstructionTimeMillans = getModuleConstructionTimeInMillans(pendingModules);
                        pendingModulesCompletionTimeMillans = now + pendingModulesConstructionTimeMillans;
                        context.getTaskManager().scheduleAbsolute(moduleConstructionRunnable, pendingModulesCompletionTimeMillans);
                        fireModulesUpdated();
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
     * Retry scheduling module construction after a short real-time delay.
     */
    private final void scheduleModuleConstructionCheck() {
        // Each unsuccessful attempt queues one retry, so polling continues until a batch starts or
        // no retry is queued.
        context.getTaskManager().scheduleReal(new Runnable() {
            @Override
            public void run() {
                scheduleModuleConstruction();
            }
        }, 5000);
    }
    
    /**
     * Destroy a randomly determined number of modules based on the shortfall likelihood.
     */
    @Override
    public void sparesShortfall(double likelihood) {
        long target = StatisticsUtil.getTestResult(modules, likelihood);
        if (target != 0) {
            destroyModules(target);
        }
    }
    
    /**
     * Grows the target to multiple times its value. For example, a multiple of 3 on a target of 10
     * adds 20, giving 30.
     */
    public void scale(int multiple) {
        // contraction is not supported
        if (multiple < 2) {
            return;
        }
        
        incAndGetSpecifiedModules(getSpecifiedModules() * (multiple - 1));
    }
    
    /**
     * A value of zero or less blocks teardown and only queues a later check.
     */
    protected abstract long getMaxDeconstruct();

    /**
     * A suspended model starts no construction batch; teardown still goes ahead.
     */
    protected boolean isConstructionSuspended() {
        // The default never suspends, so growth always proceeds when other conditions allow.
        return false;
    }

    /**
     * Looks for construction work again, such as when a suspension ends.
     */
    protected final void checkConstruction() {
        context.getTaskManager().execute(constructRunnable);
    }
    
    /**
     * Shared by updateAllocatedModules and checkConstruction; it fires an update, then attempts to
     * schedule on the task manager's thread.
     */
    private final Runnable constructRunnable = new Runnable() {
        @Override
        public void run() {
            fireModulesUpdated();
            scheduleModuleConstruction();
        }
    };
}
