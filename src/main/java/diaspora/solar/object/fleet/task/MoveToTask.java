/*
 * Moves a fleet to a fixed point, arriving at a chosen speed, with one motion plan from
 * MotionPlan.getMotionSegmentsTo. start and replan both rebuild the plan from the fleet's current
 * position, heading, speed and acceleration. The task ends when the last motion segment completes,
 * or at once if the fleet already matches the goal.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.motion.MotionPlan;

import java.util.LinkedList;

/**
 * Moves fleet to a location, arriving at the given speed.
 * 
 *
 */
public class MoveToTask extends AbstractFleetTask {
    
    private final double targetX;
    private final double targetY;
    private final double targetSpeed;
    /**
     * Guards endTask so it runs at most once, whether completion comes from the early match or
     * from the motion plan finishing.
     */
    private boolean complete = false;
    
    public MoveToTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, double x, double y, double speed) {
        this(fleet, context, callback, x, y, speed, null);
    }
    
    public MoveToTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, double x, double y, double speed, FleetTask chainedTask) {
        super(fleet, context, callback, chainedTask);
        targetX = x;
        targetY = y;
        targetSpeed = speed;
    }

    @Override
    public void start() {
        calculateMotion();
    }

    @Override
    public void replan() {
        calculateMotion();
    }
    
    private void calculateMotion() {

        
        //if we're not mobile then exit out.
        if (!fleet.isMobile()) {
            fail();
            return;
        }
        
        //if we're already at it, then complete.
        if (targetX == fleet.getX() && targetY == fleet.getY() && targetSpeed == fleet.getSpeed()) {
            complete = true;
            endTask();
            return;
        }

        //get current time
        final long now = context.getClock().getTimeInMillans();

        LinkedList traverseMotion = MotionPlan.getMotionSegmentsTo(
            fleet.getX(), fleet.getY(), 
            fleet.getAngle(), fleet.getSpeed(), 
            fleet.getAcceleration(), 
            targetX, targetY,
            targetSpeed,
            now);

        // With no motion plan available, the task fails instead of leaving the fleet's old motion
        // in place.
        if (traverseMotion == null) {
            fail();
            return;
        }
        
        fleet.setMotionSegments(traverseMotion, now);

    }

    @Override
    public void dispose() {}

    @Override
    public String getDescription() {
        return String.format("move to [%f,%f] (speed=%f)%n", targetX, targetY, targetSpeed);
    }

    /**
     * Only the first completion ends the task; later calls do nothing.
     */
    @Override
    public void lastMotionSegmentsComplete(long predictionTime, long remainingTime) {
        if (!complete) {
            complete = true;
            endTask();
        }
    }

    @Override
    public RecoverableTask getRecoverableTask() {
        return new RecoverableMoveToTask(getBehaviourUID(), targetX, targetY, targetSpeed, (chainedTask == null)?null:chainedTask.getRecoverableTask());
    }
    
    public double getTargetX() {
        return targetX;
    }
    
    public double getTargetY() {
        return targetY;
    }
    
    public double getTargetSpeed() {
        return targetSpeed;
    }

    @Override
    public void inhabitantTick() {}
    
    /**
     * The move never leaves the current system, so that system is the destination.
     */
    @Override
    public SolarModel getDestination() {
        return fleet.getSolarModel();
    }

}
