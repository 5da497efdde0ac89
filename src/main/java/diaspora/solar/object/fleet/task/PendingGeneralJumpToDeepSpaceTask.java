/*
 * Turns a request to jump a fleet into a deep-space region into an actual jump, with the route
 * setup done off the calling thread. start hands asyncRouteCalculation to the context's async
 * executor. That job picks a route constraint, looks up the target's solar model, and then calls
 * fleet.generalJump with this task's chained task and callback, so the jump takes over from there.
 * dispose clears isActive, which the job reads just before jumping, so a task dropped during the
 * lookup never jumps.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.util.logging.Logger;

public class PendingGeneralJumpToDeepSpaceTask
        extends DeepSpaceJumpTask {

    private final static Logger logger = Logger.getLogger(PendingGeneralJumpToDeepSpaceTask.class
            .getName());

    private final DeepSpaceKey target;

    /**
     * Runs on an executor thread. When the fleet has no faction nothing happens, so the task
     * neither jumps nor ends itself.
     */
    private final Runnable asyncRouteCalculation = new Runnable() {

        @Override
        public void run() {
            Faction faction = fleet.getFaction();
            if (null != faction) {
                RouteConstraint routeConstraint;
                // Player fleets use their own configured constraint; other factions let their
                // controller choose one per fleet.
                if (faction.isPlayerFaction()) {
                    routeConstraint = fleet.getRouteConstraint();
                } else {
                    routeConstraint = faction.getFactionController()
                            .getRouteConstraint(fleet);
                }

                SolarModel model = context
                        .getGalacticModel()
                            .peekDeepSpaceSolarModel(target);

                // Checked after the lookups, so a dispose that arrives while they run still stops
                // the jump.
                if (!isActive) {
                    return;
                }

                fleet.generalJump(
                        model,
                        chainedTask,
                        callback,
                        routeConstraint);

            }
        }
    };

    public PendingGeneralJumpToDeepSpaceTask(Fleet fleet,
            DiasporaContext context,
            FleetTaskCallback callback,
            DeepSpaceKey target,
            FleetTask chainedTask) {

        super(fleet, context, callback, chainedTask);

        this.target = target;
    }

    @Override
    public DeepSpaceKey getTarget() {
        return target;
    }

    @Override
    public void start() {

        context.getAsyncExecutorService().execute(asyncRouteCalculation);

    }

    /**
     * The route is worked out once by the async job, so there is nothing to redo here.
     */
    @Override
    public void replan() {
        // NOOP
    }

    @Override
    public void dispose() {
        isActive = false;
    }

    @Override
    public String getDescription() {
        return "pending general jump";
    }

    @Override
    public void lastMotionSegmentsComplete(long timeMillans,
            long scheduledComplete) {
    }

    @Override
    public RecoverableTask getRecoverableTask() {
        // Only the deep-space key and the chained task's recoverable form are saved, not the
        // route.
        return new RecoverablePendingGeneralJumpToDeepSpaceTask(getBehaviourUID(),
                target,
                null == chainedTask ? null : chainedTask.getRecoverableTask());
    }

    @Override
    public void inhabitantTick() { }

    @Override
    public SolarModel getDestination() {
        // Resolved through the galaxy frame's model on every call; null when no deep space is
        // known for the key.
        DeepSpace deepSpace = context.getFrameManager().getGalaxyFrame().getGalacticModel()
                .peekDeepSpace(target);
        if (deepSpace != null) {
            return deepSpace.getSolarModel();
        } else {
            return null;
        }
    }

}
