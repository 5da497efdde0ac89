/*
 * Pursues a target fleet. start registers the pursuit, after which interceptTick receives the
 * distance and an intercept-time estimate. When the target is in another system, the task hands
 * movement to a jump sub-task from calculateBestJump and replaces it whenever the target shows up
 * in a new system. When both fleets share a system, it engages within range or once the estimated
 * intercept time has passed. lastMotionSegmentsComplete keeps steering toward the predicted
 * intercept point only while the two share a system.
 */
package diaspora.solar.object.fleet.task;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.agent.behaviour.Behaviour;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pursues a target fleet, following it between systems, and engages it once
 * within range.
 * 
 *
 */
public class InterceptTask extends AbstractFleetTask {
    
    private static final boolean ASYNC_JUMP = false;

    protected final Fleet target;
    protected final double range;
    /**
     * Set while the target sits in a volume that is not player monitored. On the target's next
     * system change, a player-faction pursuer of a mobile target stops following.
     */
    protected boolean trailCold = false;
    
    /**
     * Current jump sub-task, or null. The callback compares failures against it, so a replaced
     * jump that later fails does not fail the intercept.
     */
    protected AtomicReference<FleetTask> changeSystemSubTask = new AtomicReference<FleetTask>();
    /**
     * The target's system when the last jump was planned; a new jump is only planned when the
     * target's system differs from it.
     */
    protected SolarModel lastTargetSolarModel = null;
    protected boolean active = true;
    
    /**
     * Absolute time by which the pursuer should reach the target within a shared system.
     * Long.MAX_VALUE means no estimate, and it is reset to that whenever the fleets are in
     * different systems.
     */
    protected long estimatedInterceptTime = Long.MAX_VALUE;
    
    /**
     * The jump sub-task's completion is ignored; failure of the current jump fails the intercept.
     * interceptTick checks the target's system on every tick and starts a new jump when the target moves.
     */
    protected final FleetTaskCallback changeSystemCallback = new FleetTaskCallback() {
        @Override
        public void taskInterrupted(FleetTask interruptedTask) {}
        @Override
        public void taskComplete(FleetTask completedTask) {}
        @Override
        public void taskFailed(FleetTask failedTask) {
            if (failedTask == changeSystemSubTask.get()) InterceptTask.this.fail();
        }
        @Override
        public Behaviour getBehaviour() {
            return callback.getBehaviour();
        }
        @Override
        public void recover(FleetTask task) {
            callback.recover(task);
        }
    };

    public InterceptTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, Fleet target, double range) {
        this(fleet, context, callback, target, range, null);
    }
    
    public InterceptTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, Fleet target, double range, FleetTask chainedTask) {
        super(fleet, context, callback, chainedTask);
        this.fleet = fleet;
        this.context = context;
        this.target = target;
        this.range = range;
    }
    
    public Color getInterceptIndicatorColor() {
        return Color.RED;
    }
    
    /**
     * Failing also halts the fleet's motion.
     */
    @Override
    protected void fail() {
        super.fail();
        fleet.stop();
    }
    
    /**
     * Without a chained task, the task completes, notifies listeners and stops the fleet.
     */
    @Override
    protected void endTask() {
        if (chainedTask != null) {
            fleet.setTask(chainedTask, true);
        } else {
            complete();
            fleet.fireTaskUpdated();
            fleet.stop();
        }
    }
    
    public void interceptTick(long now, double distance, long interceptTime) {

        // A destroyed target ends the pursuit through endTask, so a chained task still runs.
        if (target.isDestroyed()) {
            
            endTask();

        } else if (target.getSolarModel() != fleet.getSolarModel()) {
            
            estimatedInterceptTime = Long.MAX_VALUE;
            
            SolarModel sm1 = fleet.getSolarModel();
            SolarModel sm2 = target.getSolarModel();
            
            // Nothing is replanned while the target stays in the system already being chased.
            if (sm2 != lastTargetSolarModel) {

                if (fleet.getFaction().isPlayerFaction() && target.isMobile() && trailCold) {
                
                    //we've lost the target.
                    if (sm1 == lastTargetSolarModel || changeSystemSubTask.get() == null) {
                        endTask();
                    }
                    return;

                } else {

                    //abandon any jump task already in progress.

                    FleetTask subTask = changeSystemSubTask.get();
                    // The old jump is disposed before a new one replaces it, so two sub-tasks
                    // never steer the fleet.
                    if (subTask != null) subTask.dispose();

                    lastTargetSolarModel = sm2;
                    bestJump(sm2);
                }
            }
            
            // Recomputed on every separated tick, so it describes the target's current system when
            // the target next changes system.
            trailCold = !sm2.getVolume().isPlayerMonitored();
                    
        } else {
        
            //we're in the same system: rendezvous once within range.
            
            trailCold = false;
            
            // Wall-clock check for whether the fleet was drawn within the last 100 ms.
            final boolean fleetWasDrawn = (System.currentTimeMillis() - fleet.getLastDrawnMillis()) < 100;

            // Once the estimate has passed without a rendezvous, the fleet is placed on the target
            // and engages. With an estimate of 10000 and now at 10001, it teleports.
            if (now > estimatedInterceptTime) {

                fleet.teleportTo(target);
                doRendezvous();

            } else {

                // A negative interceptTime means no intercept solution, which clears the estimate.
                if (interceptTime >= 0l) {
                    estimatedInterceptTime = now + interceptTime;
                } else {
                    estimatedInterceptTime = Long.MAX_VALUE;
                }

                // A fleet that was not drawn recently gets double range: with range 50, it engages
                // under 100.
                if ((distance < range) || (!fleetWasDrawn && (distance < 2 * range))) {
                    doRendezvous();
                }
                
            }

        }
        
    }
    
    protected void doRendezvous() {
        fleet.engage(target);
    }
    
    private final static ReentrantLock getLock() {
        return BigLock.getLock();
    }
    
    /**
     * calculateBestJump may return null, leaving no sub-task until the target changes system
     * again.
     */
    protected void bestJump(SolarModel sm2) {
        FleetTask subTask = fleet.calculateBestJump(sm2, null, changeSystemCallback);
        changeSystemSubTask.set(subTask);
        if (subTask != null) subTask.start();
    }
    
    private final class AsyncBestJump implements Runnable {
        
        private final SolarModel target;
        
        public AsyncBestJump(SolarModel target) {
            this.target = target;
        }
        
        @Override
        public void run() {
            FleetTask subTask = fleet.calculateBestJump(target, null, changeSystemCallback);
            changeSystemSubTask.set(subTask);
            if (subTask != null) subTask.start();
        }
        
    }
    
    public FleetTask getChangeSystemSubTask() {
        return this.changeSystemSubTask.get();
    }

    @Override
    public void start() {
        fleet.setIntercepting(target);
    }

    @Override
    public void replan() {
        FleetTask subTask = changeSystemSubTask.get();
        if (subTask != null) subTask.replan();
    }

    @Override
    public void dispose() {
        active = false;
        fleet.setIntercepting(null);
        FleetTask subTask = changeSystemSubTask.get();
        if (subTask != null) subTask.dispose();
    }
    
    /**
     * True while separated; jump sub-tasks then own the motion, and intercept steering is skipped.
     */
    public boolean overrideInterceptTracking() {
        return target.getSolarModel() != fleet.getSolarModel();
    }

    @Override
    public String getDescription() {
        return "intercepting " + target.getName();
    }

    @Override
    public void lastMotionSegmentsComplete(long predictionTime, long remainingTime) {
        if (overrideInterceptTracking()) {
            return;
        }
        // The reused buffer receives the predicted intercept point before the fleet is steered
        // toward it.
        fleet.getInterceptConfig(target, remainingTime, interceptConfigBuffer);
        fleet.intercept(interceptConfigBuffer.getX(), interceptConfigBuffer.getY(), interceptConfigBuffer.getSpeed(), interceptConfigBuffer.getBearing(), predictionTime);
    }
    private final NavigationalConfiguration interceptConfigBuffer = new NavigationalConfiguration();

    /**
     * Only the target UID, range and chained task are saved; the jump sub-task and
     * lastTargetSolarModel are not.
     */
    @Override
    public RecoverableTask getRecoverableTask() {
        return new RecoverableInterceptTask(getBehaviourUID(), target.getUID(), range, (chainedTask == null)?null:chainedTask.getRecoverableTask());
    }
    
    public String getTargetUID() {
        return target.getUID();
    }
    
    public double getRange() {
        return range;
    }

    public Fleet getTarget() {
        return target;
    }

    @Override
    public void inhabitantTick() {}
    
    @Override
    public SolarModel getDestination() {
        return target.getSolarModel();
    }

}
