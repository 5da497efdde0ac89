/*
 * Brings a fleet to a halt along a single linear deceleration, computed from its current position,
 * heading, speed and acceleration. The task ends not when the stop is planned but when the fleet
 * reports its last motion segments complete. start and replan both replace the fleet's motion with
 * a fresh deceleration from where it is at that moment.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.motion.MotionPlan;

import java.util.LinkedList;

public class StopTask extends AbstractFleetTask {

    /**
     * Set on the first completion report, so endTask runs only once even if completion is reported
     * again.
     */
    private boolean complete = false;

    public StopTask(Fleet fleet,
            DiasporaContext context,
            FleetTaskCallback callback) {

        super(fleet, context, callback, null);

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

        final long timeMillans = context.getClock().getTimeInMillans();

        LinkedList linearDecelerationSegment = MotionPlan
                .getLinearDecelerationSegment(
                        fleet.getX(),
                        fleet.getY(),
                        fleet.getAngle(),
                        fleet.getSpeed(),
                        fleet.getAcceleration(),
                        timeMillans);

        fleet.setMotionSegments(linearDecelerationSegment, timeMillans);

    }

    @Override
    public void dispose() {

        // NOOP

    }

    @Override
    public String getDescription() {
        return "stop";
    }

    @Override
    public void lastMotionSegmentsComplete(long timeMillans, long scheduledComplete) {
        if (!complete) {
            complete = true;
            endTask();
        }
    }

    @Override
    public RecoverableTask getRecoverableTask() {
        return new RecoverableStopTask(getBehaviourUID(),
                null == chainedTask ? null : chainedTask.getRecoverableTask());
    }

    @Override
    public void inhabitantTick() {
    }

    @Override
    public SolarModel getDestination() {
        // Stopping keeps the fleet where it is, so the destination is the fleet's own solar model.
        return fleet.getSolarModel();
    }

}
