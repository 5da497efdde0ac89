/*
 * Defers a fleet's jump to a known solar system until a route constraint has been chosen on the
 * context's async executor. start submits asyncRouteCalculation, which then calls
 * fleet.generalJump with the target, the chained task and the callback. dispose clears isActive,
 * so a job still running when the task is dropped returns before jumping. replan does nothing
 * because the job runs once per start.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.RouteConstraint;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.util.logging.Logger;

public class PendingGeneralJumpToSystemTask extends SystemJumpTask {

    private final static Logger logger = Logger.getLogger(PendingGeneralJumpToSystemTask.class
            .getName());

    private final SolarModel target;

    /**
     * With no faction the job returns without jumping and without ending the task.
     */
    private final Runnable asyncRouteCalculation = new Runnable() {

        @Override
        public void run() {
            Faction faction = fleet.getFaction();
            if (null != faction) {
                RouteConstraint routeConstraint;
                // Player fleets supply their own constraint; other factions ask their controller
                // for one per fleet.
                if (faction.isPlayerFaction()) {
                    routeConstraint = fleet.getRouteConstraint();
                } else {
                    routeConstraint = faction.getFactionController()
                            .getRouteConstraint(fleet);
                }

                // Read after the constraint is chosen, at the last point before the jump is
                // issued.
                if (!isActive) {
                    return;
                }
                fleet.generalJump(
                        target,
                        chainedTask,
                        callback,
                        routeConstraint);

            }
        }
    };

    public PendingGeneralJumpToSystemTask(Fleet fleet,
            DiasporaContext context,
            FleetTaskCallback callback,
            SolarModel target,
            FleetTask chainedTask) {

        super(fleet, context, callback, chainedTask);

        this.target = target;
    }

    @Override
    public SolarModel getTarget() {
        return target;
    }

    public String getTargetUID() {
        return target.getUID();
    }

    @Override
    public void start() {

        context.getAsyncExecutorService().execute(asyncRouteCalculation);

    }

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
        // The target is stored by UID rather than as a model reference, together with the chained
        // task's recoverable form.
        return new RecoverablePendingGeneralJumpToSystemTask(getBehaviourUID(),
                target.getUID(),
                null == chainedTask ? null : chainedTask.getRecoverableTask());
    }

    @Override
    public void inhabitantTick() { }

    @Override
    public SolarModel getDestination() {
        return target;
    }

}
