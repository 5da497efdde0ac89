/*
 * Drives a fleet hop by hop toward a target system, visiting any queued waypoints first.
 * calculateNextJump picks either an arterial link from the current system to the next waypoint or
 * a route node with a seeded jump point, sets a motion plan toward it, and schedules a sub-task
 * for the expected arrival time. When that JumpArterial or JumpTransfuse sub-task fires, it checks
 * the fleet's predicted position against range, moves the fleet into the next system, runs
 * interdiction checks and calls calculateNextJump again. The loop repeats until the fleet's system
 * is the target and endTask hands control on. The fields link, transfuseTarget and arrivalTime
 * carry each planning result to whichever sub-task runs.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.galactic.object.Volume;
import diaspora.solar.SolarModel;
import diaspora.solar.object.InterSystemLink;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.interdiction.InterdictionUtil;
import diaspora.solar.object.fleet.motion.MotionPlan;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

/**
 * Jumps the fleet towards the target solar model through the given waypoints,
 * using arterial links where possible and deep space jump points otherwise.
 * 
 *
 */
public class GeneralJumpToSystemTask extends SystemJumpTask {
    
    private static final Logger logger = Logger.getLogger(GeneralJumpToSystemTask.class.getName());
    
    /**
     * Absolute clock time at which the pending jump fires. Both sub-tasks predict the fleet's
     * position at this moment, and the recoverable form saves it.
     */
    private long arrivalTime;
    
    private final SolarModel target;
    /**
     * Route node chosen on the non-arterial path. It is reset to null at the start of every
     * planning pass and is only read by JumpTransfuse.
     */
    private GeneralRouteNode transfuseTarget;
    /**
     * Arterial link chosen by the latest planning pass, or null when the route-node path is used.
     * JumpArterial reads it when it fires, and the null check below selects the branch.
     */
    private InterSystemLink link;
    /**
     * Ordered systems to pass through before the target. The head is removed when the fleet is
     * found in it, or when an arterial jump to it completes. The list passed in is kept as is, so
     * the caller's list changes with it.
     */
    private final LinkedList<SolarModel> waypoints;
    /**
     * At most one jump is pending at a time; scheduleJump cancels this one before replacing it.
     */
    private ScheduledSubTask scheduledJump = null;

    public GeneralJumpToSystemTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, SolarModel target, LinkedList<SolarModel> waypoints, FleetTask chainedTask) {
        super(fleet, context, callback, chainedTask);
        this.target = target;
        // A null list is treated as no waypoints, so getDestination and planning fall back to the
        // target.
        if (waypoints != null) {
            this.waypoints = waypoints;
        } else {
            this.waypoints = new LinkedList<SolarModel>();
        }
    }
    
    public InterSystemLink getLink() {
        return link;
    }
    
    public LinkedList<SolarModel> getWaypoints() {
        return waypoints;
    }

    @Override
    public SolarModel getTarget() {
        return target;
    }

    public String getTargetUID() {
        return target.getUID();
    }
    
    /**
     * Hands the fleet on. A chained task comes first. Otherwise, if this is still the fleet's
     * task, an orbit task for the reached system is used. The task only completes when neither
     * exists, or when the fleet has already moved to another task.
     */
    @Override
    protected void endTask() {
        if (chainedTask != null) {
            fleet.setTask(chainedTask, true);
        } else if (fleet.getTask() == this) {
            FleetTask orbitTask = getOrbitTask(fleet.getSolarModel());
            if (orbitTask != null) {
                fleet.setTask(orbitTask, true);
            } else {
                complete();
            }
        } else {
            complete();
        }
    }

    /**
     * Cancelling the previous sub-task keeps a replan from leaving two jumps firing. arrivalTime
     * is stored before scheduling, so the sub-task predicts the fleet's position at the same time
     * it runs.
     */
    private void scheduleJump(ScheduledSubTask jumpTask, long arrivalTime) {
        
        if (scheduledJump != null) {
            scheduledJump.cancel();
        }
        
        scheduledJump = jumpTask;
        this.arrivalTime = arrivalTime;
        context.getTaskManager().scheduleAbsolute(jumpTask, arrivalTime);
        
    }
    
    /**
     * Plans one hop from the fleet's current system. It is called from start, replan, retry and
     * after every successful jump, so each call recomputes everything from the fleet's present
     * state.
     */
    public void calculateNextJump() {
        
        //return if we are dead or gone
        if (fleet.isDestroyed() || fleet.getNumberOfMembers() == 0) {
            return;
        }
        
        //alert if we have suddenly become jump incapable
        if (!fleet.isJumpCapable()) {
            // Planning still continues after the alert; each sub-task checks jump capability again
            // when it fires and fails the task there.
            fleet.raiseJumpIncapableAlert();
        }

        // Cleared first so a choice left over from the previous hop cannot steer the branches
        // below.
        link = null;
        transfuseTarget = null;
        
        //return if we've arrived at the target
        if (fleet.getSolarModel() == target) {
            endTask();
            return;
        }
        
        //we need the time right now
        long now = context.getClock().getTimeInMillans();

        //see if we have a waypoint
        if (waypoints.size() > 0) {
            
            SolarModel nextWp = waypoints.getFirst();
            
            //see if we've reached the next waypoint
            if (nextWp == fleet.getSolarModel()) {
                // Each recursive call drops one reached waypoint, so the recursion ends once the
                // queue is empty or its head is another system.
                waypoints.removeFirst();
                calculateNextJump();
                return;
            }
            
            //see if there is an arterial link to the next waypoint
            InterSystemLink arterialLink = fleet.getSolarModel().getArterialLink(nextWp);
            // Arterial links are only looked up for waypoints, so with an empty queue the final
            // hop to the target always takes the route-node path.
            if (arterialLink != null) {
                link = arterialLink;
                
                //see if we are close enough to use the link
                AffineTransform linkTransform2 = link.getPositionalTransform(now);
                Point2D.Double tempLinkPosition2 = new Point2D.Double(0, 0);
                linkTransform2.transform(tempLinkPosition2, tempLinkPosition2);
                double dy = fleet.getY() - tempLinkPosition2.y;
                double dx = fleet.getX() - tempLinkPosition2.x;
                double distance = Math.sqrt((dx*dx) + (dy*dy));
                // Immediate use needs the fleet within a hundredth of Fleet.RANGE, much tighter
                // than the full-RANGE check in the sub-task. If RANGE were 1000, the fleet would
                // have to be within 10 units to jump without moving first.
                if (distance < Fleet.RANGE / 100d) {
                    //use the link now. No need for motion to it.
                    scheduleJump(new JumpArterial(), now);
                } else {
                    //calculate motion for link.

                    //calculate the motion for the jump prior to moving
                    LinkedList jumpMotion = MotionPlan.getJumpMotionPlan(fleet.getX(), fleet.getY(), fleet.getAngle(), fleet.getSpeed(), fleet.getAcceleration(), link, now);

                    // With no motion plan to the link, the whole task fails; it does not fall back
                    // to the deep-space path.
                    if (jumpMotion == null) {
                        logger.info(fleet + " [" + fleet.getNumberOfMembers() + " members] (" + fleet.getFaction() + "): no motion {general system/art}");
                        fail();
                        return;
                    }

                    //attempt the jump when we expect to be within range.
                    long eta = MotionPlan.getETA(jumpMotion, now);

                    //set motion plan for jump
                    fleet.setMotionSegments(jumpMotion, now);

                    //attempt jump when expected to be in range
                    scheduleJump(new JumpArterial(), eta);
                }

            }
            
        }
        
        //no arterial link
        if (link == null) {
            
            //find out the route node for the next system
            if (waypoints.size() > 0) {
                
                // calcJumpTowards returning null means the route node is the waypoint system
                // itself. A key means the hop goes into the deep-space volume for that key.
                SolarModel nextWp = waypoints.getFirst();
                DeepSpaceKey key = fleet.calcJumpTowards(nextWp);
                if (key == null) {
                    transfuseTarget = new SolarModelRouteNode(nextWp);
                } else {
                    transfuseTarget = new DeepSpaceRouteNode(context.getGalacticModel(), key);
                }
                
            } else {
                
                DeepSpaceKey key = fleet.calcJumpTowards(target);
                if (key == null) {
                    transfuseTarget = new SolarModelRouteNode(target);
                } else {
                    transfuseTarget = new DeepSpaceRouteNode(context.getGalacticModel(), key);
                }

            }
            
            //get the position of the jump point
            Point2D.Double jumpPoint = getJumpPoint(fleet.getSolarModel().getSystemSeed(), transfuseTarget.getSeed(), fleet.getSolarModel().getNextLinkMinorAxis());
            
            //check if we're in range already
            double dy = fleet.getY() - jumpPoint.y;
            double dx = fleet.getX() - jumpPoint.x;
            double distance = Math.sqrt((dx*dx) + (dy*dy));
            // Same hundredth-of-range rule as the arterial branch, applied to the seeded jump
            // point.
            if (distance < Fleet.RANGE / 100d) {
                //use the jump point now. No need for motion to it.
                scheduleJump(new JumpTransfuse(), now);
            } else {
                
                //calculate the motion for the jump prior to moving
                LinkedList jumpMotion = MotionPlan.getMotionSegmentsTo(fleet.getX(), fleet.getY(), fleet.getAngle(), fleet.getSpeed(), fleet.getAcceleration(), jumpPoint.x, jumpPoint.y, 0, now);
                // No motion plan to the jump point fails the task.
                if (jumpMotion == null) {
                    logger.info(fleet + " [" + fleet.getNumberOfMembers() + " members] (" + fleet.getFaction() + "): no motion {general system/trans}");
                    fail();
                    return;
                }

                //get the time the fleet will arrive at the jump point
                long eta = MotionPlan.getETA(jumpMotion, now);

                //set jump motion plan
                fleet.setMotionSegments(jumpMotion, now);

                //attempt the jump when we expect to be within range.
                scheduleJump(new JumpTransfuse(), eta);
            }

        }
        
    }

    @Override
    public void start() {
        calculateNextJump();
    }

    @Override
    public void replan() {
        calculateNextJump();
    }
    
    /**
     * The angle is deterministic for a given seed pair, so the same two systems always give the
     * same point on a circle of radius minorAxis around the origin. Swapping the seeds changes the
     * angle, which lets each side of a hop have its own point. For example, minorAxis 500 with
     * angle π/2 gives roughly (0, 500).
     */
    private final Point2D.Double getJumpPoint(long seedA, long seedB, int minorAxis) {
        double angle = 2 * Math.PI * new Random(seedA * 31 + seedB).nextDouble();
        double x = minorAxis * Math.cos(angle);
        double y = minorAxis * Math.sin(angle);
        return new Point2D.Double(x, y);
    }

    /**
     * Retrying replans from scratch through start, so a fresh motion plan and jump are scheduled.
     */
    protected void retry() {
        start();
    }
    
    /**
     * Runs at the scheduled time to carry the fleet across the chosen arterial link.
     */
    private final class JumpArterial extends ScheduledSubTask {

        @Override
        public void run() {
            
            // A cancelled sub-task (replaced by a later scheduleJump), a disposed task, or a
            // destroyed fleet each end the run silently without failing.
            if (isCancelled()) {
                return;
            }
            
            if (!isActive) {
                return;
            }
            
            if (fleet.isDestroyed()) {
                return;
            }
            
            if (!fleet.isJumpCapable()) {
                fleet.raiseJumpIncapableAlert();
                fail();
                return;
            }
            
            //see if we are close enough to use the link
            AffineTransform linkTransform = link.getPositionalTransform(arrivalTime);
            // The link and the fleet are both placed at arrivalTime, using the fleet's predicted
            // configuration instead of its present coordinates.
            Point2D.Double tempLinkPosition = new Point2D.Double(0, 0);
            linkTransform.transform(tempLinkPosition, tempLinkPosition);

            NavigationalConfiguration navConfig = new NavigationalConfiguration();
            fleet.getPerfectPredictedNavigationalConfig(arrivalTime, navConfig);
            double dy = navConfig.getY() - tempLinkPosition.y;
            double dx = navConfig.getX() - tempLinkPosition.x;
            double distance = Math.sqrt((dx * dx) + (dy * dy));

            // A retry happens only when the fleet is beyond full RANGE and it was drawn within the
            // last 500 ms of wall-clock time; a fleet not drawn recently jumps whatever the
            // distance. At twice RANGE and drawn 200 ms ago it retries, but drawn 800 ms ago it
            // jumps.
            if (distance > Fleet.RANGE && (System.currentTimeMillis() - fleet.getLastDrawnMillis()) < 500) {
                logger.info(fleet.getName() + "." + hashCode() + ": jump failed (not in range dist= " + distance + ", range=" + Fleet.RANGE + ")");
                retry();
                return;
            }
            
            // The arrival point is the foreign end of the link at the same arrivalTime.
            AffineTransform linkTransform2 = link.getForeignLink().getPositionalTransform(arrivalTime);
            Point2D.Double tempLinkPosition2 = new Point2D.Double(0, 0);
            linkTransform2.transform(tempLinkPosition2, tempLinkPosition2);

            //remove waypoint
            waypoints.removeFirst();
            
            //add to system
            link.getForeignSystem().addSolarObject(fleet);
            // Interdiction is checked only after the fleet has been placed in the foreign system
            // at the link's far end.
            fleet.setLocation(tempLinkPosition2.x, tempLinkPosition2.y);
            
            //check interdictions on arterial
            InterdictionUtil.checkArterialInterdiction(fleet, arrivalTime, context);

            //plan the next jump
            calculateNextJump();

        }
        
        @Override
        public String toString() {
            return "GeneralJumpToSystemTask.jumpArterial";
        }

    }
    
    private final class JumpTransfuse extends ScheduledSubTask {

        @Override
        public void run() {
            
            if (isCancelled()) {
                return;
            }
            
            if (!isActive) {
                return;
            }
            
            if (fleet.isDestroyed()) {
                return;
            }
            
            if (!fleet.isJumpCapable()) {
                fleet.raiseJumpIncapableAlert();
                fail();
                return;
            }
            
            // The departure point uses (current, target) seeds and the current system's minor
            // axis. The arrival point swaps the seeds and uses the route node's minor axis.
            Point2D.Double fromJumpPoint = getJumpPoint(fleet.getSolarModel().getSystemSeed(), transfuseTarget.getSeed(), fleet.getSolarModel().getNextLinkMinorAxis());
            Point2D.Double toJumpPoint = getJumpPoint(transfuseTarget.getSeed(), fleet.getSolarModel().getSystemSeed(), transfuseTarget.getNextLinkMinorAxis());

            //see if we are close enough to use the jump point
            NavigationalConfiguration navConfig = new NavigationalConfiguration();
            fleet.getPerfectPredictedNavigationalConfig(arrivalTime, navConfig);
            double dy = navConfig.getY() - fromJumpPoint.y;
            double dx = navConfig.getX() - fromJumpPoint.x;
            double distance = Math.sqrt((dx * dx) + (dy * dy));
        
            // Same range-and-recently-drawn rule as the arterial jump.
            if (distance > Fleet.RANGE && (System.currentTimeMillis() - fleet.getLastDrawnMillis()) < 500) {
                logger.info(fleet.getName() + "." + hashCode() + ": jump failed (not in range dist= " + distance + ", range=" + Fleet.RANGE + ")");
                retry();
                return;
            }
            
            //use the deep space link
            SolarModel sm = transfuseTarget.getSolarModel();
            // The fleet enters the route node's system model, and interdiction is checked only
            // when that model's volume is deep space.
            sm.addSolarObject(fleet);
            fleet.setLocation(toJumpPoint.x, toJumpPoint.y);
            Volume jumpVolume = sm.getVolume();
            if (jumpVolume instanceof DeepSpace) {
                InterdictionUtil.checkDeepSpaceInterdiction(fleet, (DeepSpace) jumpVolume, arrivalTime, toJumpPoint, context);
            }
            
            //plan the next jump
            calculateNextJump();

        }
        
        @Override
        public String toString() {
            return "GeneralJumpToSystemTask.jumpTransfuse";
        }

    }

    /**
     * Only clears isActive, so a scheduled sub-task that still fires returns without acting.
     */
    @Override
    public void dispose() {
        isActive = false;
    }

    @Override
    public String getDescription() {
        return "general jump to " + target.getName();
    }

    /**
     * Left empty because hops are driven by scheduled sub-tasks, not by motion completion.
     */
    @Override
    public void lastMotionSegmentsComplete(long predictionTime, long remainingTime) {}

    /**
     * Waypoints are stored as UIDs together with the target, arrivalTime and the chained task's
     * own recoverable form; link and transfuseTarget are not stored.
     */
    @Override
    public RecoverableTask getRecoverableTask() {
        List<String> serWaypoints = new LinkedList<String>();
        for (SolarModel wp : waypoints) {
            serWaypoints.add(wp.getUID());
        }
        return new RecoverableGeneralJumpToSystemTask(getBehaviourUID(), target.getUID(), serWaypoints, arrivalTime, (chainedTask == null)?null:chainedTask.getRecoverableTask());
    }
    
    public String getLinkUID() {
        return link.getUID();
    }
    
    public long getArrivalTime() {
        return arrivalTime;
    }

    @Override
    public void inhabitantTick() {}
    
    /**
     * Reports the next waypoint while any remain, otherwise the final target.
     */
    @Override
    public SolarModel getDestination() {
        if (waypoints != null && waypoints.size() > 0) {
            return waypoints.getFirst();
        } else {
            return target;
        }
    }

}
