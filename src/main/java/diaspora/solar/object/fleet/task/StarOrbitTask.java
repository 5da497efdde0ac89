/*
 * Moves a fleet onto an orbit around a star, with the orbit's shape taken from an
 * OrbitalConfiguration. calculateOrbitEntry sets a mining motion plan on the fleet and schedules
 * an OrbitEntrySubTask at its ETA. When that sub-task runs, the fleet gets an
 * AbsoluteOrbitingConfiguration whose angle is the bearing of its current coordinates, and the
 * task ends. orbitalConfig and arrivalTime are shared by planning, entry and recovery. recover
 * lets a restored task reuse a saved configuration and arrival time.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.motion.MotionPlan;

import java.util.LinkedList;

public class StarOrbitTask extends AbstractFleetTask {

    private final OrbitableStar star;
    private long arrivalTime;
    /**
     * Starts as the star's configuration at construction. Only recover replaces it, and a null
     * passed there keeps the current one.
     */
    private OrbitalConfiguration orbitalConfig;

    private OrbitEntrySubTask scheduledOrbitEntry = null;

    private final class OrbitEntrySubTask extends ScheduledSubTask {

        public void run() {
            if (!isCancelled()) {
                if (fleet.isDestroyed()) {
                    return;
                }

                // Without a configuration the entry returns and the task stays unfinished.
                if (orbitalConfig == null) {
                    return;
                }

                // Bearing from the fleet's absolute coordinates, not from an offset to the star's
                // position.
                double orbitingAngle = MotionPlan.getBearing(fleet.getX(),
                        fleet.getY());

                // The epoch is the scheduled arrival time; period, radius and speed come from the
                // configuration.
                AbsoluteOrbitingConfiguration orbitingConfig =
                        new AbsoluteOrbitingConfiguration(
                                star,
                                arrivalTime,
                                orbitalConfig.getOrbitalPeriod(),
                                orbitingAngle,
                                orbitalConfig.getOrbitalRadius(),
                                orbitalConfig.getOrbitalSpeed());

                fleet.setOrbitingConfiguration(orbitingConfig);

                endTask();
            }
        }
    };

    public StarOrbitTask(Fleet fleet,
            DiasporaContext context,
            FleetTaskCallback callback,
            OrbitableStar star,
            FleetTask chainedTask) {

        super(fleet, context, callback, chainedTask);

        this.star = star;

        this.orbitalConfig = star.getOrbitalConfiguration();

    }

    public OrbitableStar getStar() {
        return star;
    }

    @Override
    public void start() {
        calculateOrbitEntry();
    }

    @Override
    public void replan() {
        calculateOrbitEntry();
    }

    private void scheduleOrbitEntry(long arrivalTime) {

        // Cancelling the previous entry keeps a replan from entering orbit twice.
        if (scheduledOrbitEntry != null) {
            scheduledOrbitEntry.cancel();
        }

        this.arrivalTime = arrivalTime;

        scheduledOrbitEntry = new OrbitEntrySubTask();
        context.getTaskManager().scheduleAbsolute(scheduledOrbitEntry, this.arrivalTime);

    }

    private void calculateOrbitEntry() {

        if (fleet.getOrbiting() == star) {
            endTask();
        } else {

            final long timeMillans = context.getClock().getTimeInMillans();

            LinkedList miningMotionPlan = MotionPlan
                    .getMiningMotionPlan(
                            fleet.getX(),
                            fleet.getY(),
                            fleet.getAngle(),
                            fleet.getSpeed(),
                            fleet.getAcceleration(),
                            orbitalConfig,
                            timeMillans);

            // No plan reaches this orbit from the fleet's current motion.
            if (miningMotionPlan == null) {
                fail();
            } else {
                fleet.setMotionSegments(miningMotionPlan, timeMillans);
                scheduleOrbitEntry(MotionPlan.getETA(miningMotionPlan, timeMillans));
            }

        }

    }

    /**
     * Does nothing when the fleet already orbits the star. Otherwise it schedules entry at the
     * saved time without setting new motion segments.
     */
    public void recover(OrbitalConfiguration orbitalConfig, long arrivalTime) {
        if (fleet.getOrbiting() != star) {
            if (orbitalConfig != null) {
                this.orbitalConfig = orbitalConfig;
            }
            scheduleOrbitEntry(arrivalTime);
        }

    }

    @Override
    public void dispose() {
        if (scheduledOrbitEntry != null) {
            scheduledOrbitEntry.cancel();
        }
    }

    @Override
    public String getDescription() {
        return "orbit " + star.getName();
    }

    @Override
    public void lastMotionSegmentsComplete(long timeMillans, long scheduledComplete) {
    }

    @Override
    public RecoverableTask getRecoverableTask() {
        // The configuration and arrival time are saved along with the UID so recover can restore
        // them.
        return new RecoverableStarOrbitTask(getBehaviourUID(),
                star.getUID(),
                orbitalConfig,
                arrivalTime,
                null == chainedTask ? null : chainedTask.getRecoverableTask());

    }

    public String getStarUID() {
        return star.getUID();
    }

    public OrbitalConfiguration getOrbitalConfiguration() {
        return orbitalConfig;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    @Override
    public SolarModel getDestination() {
        return star.getSolarModel();
    }

}
