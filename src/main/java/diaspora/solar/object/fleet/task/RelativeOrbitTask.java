/*
 * Puts a fleet into orbit around an Orbitable that may itself move. calculateMotion ends at once
 * if the fleet already orbits the target, or lifts a fleet landed on it straight into orbit.
 * Otherwise it sets an orbit motion plan on the fleet and schedules an OrbitEntrySubTask at the
 * plan's ETA through the task manager. At that time checkEnterOrbit measures the fleet against the
 * orbitable's position at the arrival time. A fleet too far off the orbital radius replans via
 * retry; otherwise it gets a RelativeOrbitingConfiguration and the task ends. dispose cancels any
 * pending entry.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.Planet;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.OrbitingConfiguration;
import diaspora.solar.object.fleet.RelativeOrbitingConfiguration;
import diaspora.solar.object.fleet.motion.MotionPlan;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.logging.Logger;

public class RelativeOrbitTask extends AbstractFleetTask {

    @SuppressWarnings("unused")
    private final static Logger logger = Logger.getLogger(RelativeOrbitTask.class
            .getName());

    private final Orbitable orbitable;
    /**
     * ETA of the current plan. It is used as the orbit epoch, saved for recovery, and reset by
     * each scheduling.
     */
    private long arrivalTime;

    private OrbitEntrySubTask scheduledOrbitEntry = null;

    /**
     * Skips the entry check when cancelled or when the fleet has been destroyed, leaving the task
     * unfinished.
     */
    private final class OrbitEntrySubTask extends ScheduledSubTask {

        public void run() {
            if (!isCancelled()) {
                if (fleet.isDestroyed()) {
                    return;
                }
                checkEnterOrbit();
            }
        }
    };

    public RelativeOrbitTask(Fleet fleet,
            DiasporaContext context,
            FleetTaskCallback callback,
            Orbitable orbitable,
            FleetTask chainedTask) {

        super(fleet, context, callback, chainedTask);

        this.orbitable = orbitable;
    }

    public Orbitable getOrbitable() {
        return orbitable;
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

        if (fleet.getOrbiting() == orbitable) {
            endTask();
        } else {

            Planet linkedPlanet = fleet.getLinkedPlanet();
            // A fleet landed on this planet enters its orbit without travelling. The links are
            // removed on both sides, and the orbit starts at epoch 0 and angle 0 with the planet's
            // own period and radius.
            if (linkedPlanet != null && linkedPlanet == orbitable) {
                OrbitalConfiguration orbitalConfig = linkedPlanet.getOrbitalConfiguration();
                long orbitalPeriod = orbitalConfig.getOrbitalPeriod();
                double orbitalRadius = orbitalConfig.getOrbitalRadius();

                fleet.setLinkedPlanet(null);
                linkedPlanet.removeLinkedFleet(fleet);
                fleet.setOrbitingConfiguration(new RelativeOrbitingConfiguration(
                        linkedPlanet, 0, orbitalPeriod, orbitalRadius, 0));
                endTask();
            } else {

                LinkedList orbitMotionPlan =
                        MotionPlan.getOrbitMotionPlan(
                                fleet.getX(),
                                fleet.getY(),
                                fleet.getAngle(),
                                fleet.getSpeed(),
                                fleet.getAcceleration(),
                                orbitable,
                                timeMillans);
                if (orbitMotionPlan == null) {
                    fail();
                } else {
                    fleet.setMotionSegments(orbitMotionPlan, timeMillans);
                    scheduleOrbitEntry(MotionPlan.getETA(orbitMotionPlan, timeMillans));
                }

            }

        }
    }

    private void scheduleOrbitEntry(long arrivalTime) {

        // Cancelling any earlier entry means a replan never leaves two sub-tasks that would both
        // try to enter orbit.
        if (scheduledOrbitEntry != null) {
            scheduledOrbitEntry.cancel();
        }

        this.arrivalTime = arrivalTime;

        scheduledOrbitEntry = new OrbitEntrySubTask();
        context.getTaskManager().scheduleAbsolute(scheduledOrbitEntry, this.arrivalTime);

    }

    /**
     * Reschedules a saved arrival time without computing a new motion plan, and only when the
     * fleet does not already orbit the target.
     */
    public void recoverArrivalTime(long arrivalTime) {

        if (fleet.getOrbiting() != orbitable) {
            scheduleOrbitEntry(arrivalTime);
        }

    }

    private void checkEnterOrbit() {

        // Enter the orbit, provided the fleet is close enough to the orbital
        // radius around the orbitable's position at the arrival time.

        OrbitalConfiguration orbitalConfig = orbitable.getOrbitalConfiguration();

        long orbitalPeriod = orbitalConfig.getOrbitalPeriod();
        double orbitalRadius = orbitalConfig.getOrbitalRadius();

        long entryTimeMillans = arrivalTime;

        // Get the center position of the orbitable at the time we entered the
        // orbit.
        AffineTransform positionalTransform = orbitable
                .getPositionalTransform(arrivalTime);

        // Transforming the origin gives the orbitable's center in solar coordinates at the arrival
        // time.
        Point2D.Double orbitableAt = new Point2D.Double(0, 0);
        positionalTransform.transform(orbitableAt, orbitableAt);

        // Get the difference between the orbiting object and the Fleet
        double dy = fleet.getY() - orbitableAt.y;
        double dx = fleet.getX() - orbitableAt.x;

        // The tolerance is only checked if the fleet has been drawn within
        // the last 500 milliseconds.

        long millansSinceLastDraw = System.currentTimeMillis() - fleet.getLastDrawnMillis();

        if (millansSinceLastDraw < 500) {

            // Allow a deviation from the calculted plan.
            double trajectoryDeviation = Math.sqrt(dx * dx + dy * dy);
            // Deviation as a fraction of the orbital radius. For example, radius 100 and distance
            // 130 give 1.3. That retries below 4096x (band 0.8 to 1.2). It passes at 4096x, where
            // only values above 1.3 fail, and also at 8192x.
            double toleranceRatio = trajectoryDeviation / orbitalRadius;

            // The accepted band widens with clock rate: 0.2 either side of 1 below 4096x, 0.3 at
            // 4096x, and 0.5 from 8192x.
            int rate = context.getClock().getRate();

            if (rate >= 8192) {

                // tolerance for 8192x and above
                if (toleranceRatio < 0.5 || toleranceRatio > 1.5) {
                    // wrong orbit
                    retry();
                    return;
                }

            } else if (rate >= 4096) {

                // tolerance for 4096x
                if (toleranceRatio < 0.7 || toleranceRatio > 1.3) {
                    // wrong orbit
                    retry();
                    return;
                }

            } else {

                // tolerance for everything below 4096x
                if (toleranceRatio < 0.8 || toleranceRatio > 1.2) {
                    // wrong orbit
                    retry();
                    return;
                }

            }

        }

        // Get the angle of the Fleet around the orbiting object.
        double orbitingAngle = MotionPlan.getBearing(dx, dy);

        // The epoch is the scheduled arrival time, not the current clock time.
        fleet.setOrbitingConfiguration(getOrbitingConfiguration(
                entryTimeMillans,
                orbitalPeriod,
                orbitalRadius,
                orbitingAngle));

        endTask();

    }

    /**
     * Restarts the whole approach from the fleet's current position and speed; the new scheduling
     * cancels the old entry.
     */
    protected void retry() {
        start();
    }

    /**
     * Overridable hook for the orbit given on entry; by default a relative orbit about the
     * orbitable.
     */
    protected OrbitingConfiguration getOrbitingConfiguration(long epoch,
            long orbitalPeriod, double orbitalRadius, double orbitingAngle) {

        return new RelativeOrbitingConfiguration(orbitable, epoch, orbitalPeriod,
                orbitalRadius, orbitingAngle);
    }

    @Override
    public void dispose() {
        if (scheduledOrbitEntry != null) {
            scheduledOrbitEntry.cancel();
        }
    }

    @Override
    public String getDescription() {
        return "orbit " + orbitable.getName();
    }

    @Override
    public void lastMotionSegmentsComplete(long timeMillans, long scheduledComplete) {
        // NOOP (We don't start Orbiting until we reach the orbit. See OrbitEntrySubTask)
    }

    @Override
    public RecoverableTask getRecoverableTask() {
        // arrivalTime is saved so that recoverArrivalTime can reschedule the entry.
        return new RecoverableRelativeOrbitTask(getBehaviourUID(), orbitable.getUID(),
                arrivalTime,
                null == chainedTask ? null : chainedTask.getRecoverableTask());
    }

    public String getOrbitableUID() {
        return orbitable.getUID();
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    @Override
    public SolarModel getDestination() {
        return orbitable.getSolarModel();
    }
}
