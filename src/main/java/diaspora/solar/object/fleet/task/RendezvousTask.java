/*
 * Drives a fleet toward a target fleet and, once close enough, runs a RendezvousAction on the two
 * and ends the task. Each interceptTick checks in turn: whether the target is destroyed (fail),
 * whether it is in another star system (pick a jump once per new system), whether the estimated
 * intercept time has passed (teleport and rendezvous), whether it is within range (rendezvous),
 * and finally whether the target orbits a planet. In that last case a RelativeOrbitTask sub-task
 * orbits the same planet until it completes and triggers the rendezvous. The sub-task lives in
 * orbitSubTask, is replaced or dropped as the target's situation changes, and is disposed along
 * with this task.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.agent.behaviour.Behaviour;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.Star;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.JoinRendezvousAction;
import diaspora.solar.object.fleet.OrbitingConfiguration;
import diaspora.solar.object.fleet.RelativeOrbitingConfiguration;
import diaspora.solar.object.fleet.RendezvousAction;
import diaspora.time.DiasporaClock;

import java.awt.Color;

public class RendezvousTask extends InterceptTask {
    /**
     * Orbit sub-task used while the target orbits a planet; null when none is running. While it is
     * non-null, overrideInterceptTracking returns true.
     */
    private RelativeOrbitTask orbitSubTask = null;
    private final RendezvousAction action;
    /**
     * Cleared by dispose, so isActiveJoinTask reports false once the task is disposed.
     */
    protected boolean isActive = true;

    public RendezvousTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, Fleet target, double range,
            RendezvousAction action) {
        this(fleet, context, callback, target, range, action, null);
    }

    public RendezvousTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, Fleet target, double range,
            RendezvousAction action, FleetTask chainedTask) {
        super(fleet, context, callback, target, range, chainedTask);
        this.action = action;
    }

    @Override
    public void dispose() {
        super.dispose();
        isActive = false;
        if (orbitSubTask != null)
            orbitSubTask.dispose();
    }

    @Override
    public boolean overrideInterceptTracking() {
        return (orbitSubTask != null || target.getSolarModel() != fleet.getSolarModel());
    }

    @Override
    public String getDescription() {
        return "rendezvous with " + target.getName();
    }

    @Override
    public Color getInterceptIndicatorColor() {
        return Color.GREEN;
    }

    @Override
    protected void doRendezvous() {
        action.doRendezvous(fleet, target);
        endTask();
    }

    private void createOrbitSubTask(final Orbitable orbitable, final long time) {
        final DiasporaClock clock = context.getClock();

        // The callback completes the rendezvous when the orbit finishes and starts a fresh
        // sub-task on failure. It passes behaviour and recovery queries to this task's own
        // callback and ignores interruptions.
        orbitSubTask = new RelativeOrbitTask(fleet, context, new FleetTaskCallback() {
            @Override
            public void taskInterrupted(FleetTask task) {
            }

            @Override
            public void taskComplete(FleetTask task) {
                doRendezvous();
                fleet.setTask(null);
            }

            @Override
            public void taskFailed(FleetTask task) {
                // A failure or retry replaces orbitSubTask with a new sub-task around the same
                // orbitable, started at once.
                createOrbitSubTask(orbitable, clock.getTimeInMillans());
            }

            @Override
            public Behaviour getBehaviour() {
                return callback.getBehaviour();
            }

            @Override
            public void recover(FleetTask task) {
                callback.recover(task);
            }
        }, orbitable, null) {
            @Override
            public void retry() {
                createOrbitSubTask(orbitable, clock.getTimeInMillans());
            }
        };

        orbitSubTask.start();
    }

    @Override
    public void interceptTick(long now, double distance, long timeToTarget) {
        //target destroyed?
        if (target.isDestroyed()) {
            fail();
            fleet.stop();
            return;
        }

        //wrong star system recalculate
        if (target.getSolarModel() != fleet.getSolarModel()) {
            // With the target in another system, the estimate is pushed to Long.MAX_VALUE so the
            // missed-intercept teleport below cannot fire on the first tick after the fleet
            // arrives in the right system.
            estimatedInterceptTime = Long.MAX_VALUE;

            SolarModel sm = target.getSolarModel();

            // A jump is chosen only when the target's system differs from the one last seen, so
            // while the target stays in one foreign system this branch just returns. Any earlier
            // change-system sub-task is disposed before the new jump.
            if (sm != lastTargetSolarModel) {
                FleetTask task = changeSystemSubTask.get();
                if (task != null)
                    task.dispose();
                lastTargetSolarModel = sm;

                bestJump(sm);
            }

            return;
        }

        // sdc is true when the fleet was drawn within the last 100 ms of wall-clock time.
        boolean sdc = System.currentTimeMillis() - fleet.getLastDrawnMillis() < 100;

        // Passing the estimate means the fleet overshot. For example, an estimate of 5000 with now
        // at 5200 teleports the fleet onto the target and completes the rendezvous at once.
        if (now > estimatedInterceptTime) {
            if (orbitSubTask != null) {
                orbitSubTask.dispose();
                orbitSubTask = null;
            }

            // if we have missed the target teleport to it and dock with it
            fleet.teleportTo(target);
            doRendezvous();
            fleet.stop();
            return;
        }

        // The estimate is refreshed every tick from the current time-to-target, so a miss is only
        // counted when now exceeds the previous tick's estimate.
        estimatedInterceptTime = now + timeToTarget;

        //when not recently drawn, accept a wider range
        if (distance < range || (!sdc && distance < range * 2)) {
            if (orbitSubTask != null) {
                orbitSubTask.dispose();
                orbitSubTask = null;
            }
            doRendezvous();
            fleet.stop();
            return;
        }

        //if target is orbiting something
        OrbitingConfiguration orbiting = target.getOrbitingConfiguration();
        // The instanceof test alone already excludes null.
        if (orbiting != null && orbiting instanceof RelativeOrbitingConfiguration) {
            RelativeOrbitingConfiguration relativeOrbitingConfiguration = (RelativeOrbitingConfiguration) orbiting;
            Orbitable backOrbitable = relativeOrbitingConfiguration.getOrbitable();

            //if it is orbiting a star we can do nothing more
            if (backOrbitable instanceof Star) {
                if (orbitSubTask != null) {
                    orbitSubTask.dispose();
                    orbitSubTask = null;
                }
                return;
            }

            //target is orbiting a planet, wait for it to get there
            if (orbitSubTask == null || orbitSubTask.getOrbitable() != backOrbitable) {
                if (orbitSubTask != null)
                    orbitSubTask.dispose();

                createOrbitSubTask(backOrbitable, now);
            }
            return;
        }

        //waiting for target to get to its target before we can intercept
        if (orbitSubTask != null) {
            orbitSubTask.dispose();
            orbitSubTask = null;
        }
    }

    @Override
    public RecoverableTask getRecoverableTask() {
        // The recoverable form stores the target by UID, together with range, action and the
        // recoverable form of any chained task.
        return new RecoverableRendezvousTask(getBehaviourUID(), target.getUID(), range, action,
                (chainedTask == null) ? null : chainedTask.getRecoverableTask());
    }

    @Override
    public String getTargetUID() {
        return target.getUID();
    }

    public RendezvousAction getAction() {
        return action;
    }

    @Override
    public void inhabitantTick() {
        action.inhabitantTick();
    }

    @Override
    public boolean isActiveJoinTask() {
        // Counts as an active join only until disposed, and only when the action is a
        // JoinRendezvousAction.
        return isActive && action instanceof JoinRendezvousAction;
    }
}
