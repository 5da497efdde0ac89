/*
 * Moves a fleet, hop by hop, to a target deep-space location, first passing through an ordered
 * list of waypoint systems. calculateNextJump looks at the fleet's current system and does one of
 * three things: it ends the task on arrival, or it moves toward the arterial link to the next
 * waypoint and schedules a JumpArterial, or it picks a transfuse route node and schedules a
 * JumpTransfuse at a jump point derived from seeds. When a scheduled sub-task runs, it relocates
 * the fleet and calls calculateNextJump again, so the chain goes on until arrival, failure or
 * cancellation. Planning and the sub-task that runs later share link, transfuseTarget, arrivalTime
 * and scheduledJump.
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
 * start and replan both plan again from the fleet's present system, so the only route state kept
 * between hops is the waypoint list and the fields set by the last plan.
 */
public class GeneralJumpToDeepSpaceTask extends DeepSpaceJumpTask {
    
    private final static Logger logger = Logger.getLogger(GeneralJumpToDeepSpaceTask.class.getName());
    
    /**
     * Absolute clock time at which the pending jump fires. The sub-tasks evaluate link transforms
     * and the fleet's predicted position at this time, and it is saved in the recoverable form.
     */
    private long arrivalTime;
    
    /**
     * The ultimate destination
     */
    private final DeepSpaceKey target;
    
    /**
     * Route node for a pending transfuse jump. It is reset to null at the start of every
     * calculateNextJump and set only in the transfuse branch.
     */
    private GeneralRouteNode transfuseTarget;
    /**
     * Arterial link for a pending arterial jump. It stays null when no arterial link to the next
     * waypoint exists, and that null value selects transfuse planning.
     */
    private InterSystemLink link;
    
    /**
     * The head is the next system to reach. Entries are removed as they are reached, either after
     * an arterial jump or when planning finds the fleet already in that system.
     */
    private final LinkedList<SolarModel> waypoints;
    
    /**
     * Holds at most one pending sub-task; scheduleJump cancels the old one before replacing it.
     */
    private ScheduledSubTask scheduledJump = null;
    
    public GeneralJumpToDeepSpaceTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, DeepSpaceKey target, LinkedList<SolarModel> waypoints, FleetTask chainedTask) {
        super(fleet, context, callback, chainedTask);
        this.target = target;
        if (waypoints != null) {
            // The caller's list is stored as given and later changed in place by removeFirst. A
            // null list means the route goes straight to the target.
            this.waypoints = waypoints;
        } else {
            this.waypoints = new LinkedList<SolarModel>();
        }
    }
    
    public InterSystemLink getLink() {
        return this.link;
    }
    
    public LinkedList<SolarModel> getWaypoints() {
        return this.waypoints;
    }
    
    public DeepSpaceKey getTarget() {
        return this.target;
    }
    
    /**
     * Cancelling the previous jump means a replan never leaves two jumps pending, because each
     * sub-task's run returns at once when it is cancelled. arrivalTime is set before scheduling so
     * the sub-task reads the matching time.
     */
    private void scheduleJump(ScheduledSubTask scheduledJump, long arrivalTime) {
        if (this.scheduledJump != null) this.scheduledJump.cancel();
        this.scheduledJump = scheduledJump;
        this.arrivalTime = arrivalTime;
        context.getTaskManager().scheduleAbsolute(scheduledJump, arrivalTime);
    }
    
    public void calculateNextJump() {
        
        // A destroyed or empty fleet returns without ending or failing the task, and any jump
        // already scheduled is left as it is.
        if (this.fleet.isDestroyed()) {
            // Fleet was destroyed: nothing to do
            return;
        } else if (this.fleet.getNumberOfMembers() == 0) {
            return;
        }
        
        // Jump capable?
        if (! this.fleet.isJumpCapable()) this.fleet.raiseJumpIncapableAlert(); 

        // These are cleared so the null check on link further down decides between arterial and
        // transfuse planning.
        this.transfuseTarget = null;
        this.link = null;

        // Arrival means the current system's volume is the target deep space itself, compared by
        // key.
        if (this.fleet.getSolarModel().getVolume() instanceof DeepSpace &&
                ((DeepSpace) this.fleet.getSolarModel().getVolume()).getKey().equals(target)) {
            // Fleet has arrived
            endTask();
            return;
        }
        
        long timeInMillans = this.context.getClock().getTimeInMillans();
            
        if (this.waypoints.size() > 0) {
            
            SolarModel scan = this.waypoints.getFirst();
            
            // Identity comparison. Each recursive call removes one reached waypoint, so the
            // recursion depth is bounded by the list size.
            if (scan == fleet.getSolarModel()) {
                
                // Arrived at the next way point: skip the way point and calculate the next jump
                waypoints.removeFirst();
                calculateNextJump();
                return;
                
            } else {

                // Plot a course to the next system on the way point list
                InterSystemLink link = this.fleet.getSolarModel().getArterialLink(scan);
                // With no arterial link, link stays null and the transfuse branch below plans a
                // hop toward this same waypoint.
                if (link != null) {
                    
                    this.link = link;

                    // Are we atop the arterial link already?
                    AffineTransform at = this.link.getPositionalTransform(timeInMillans);
                    // The origin mapped through the link's positional transform at the current
                    // time gives the link's position in system coordinates.
                    Point2D.Double jumpPoint = new Point2D.Double(0, 0);
                    at.transform(jumpPoint, jumpPoint);
                
                    double dy = this.fleet.getY() - jumpPoint.y;
                    double dx = this.fleet.getX() - jumpPoint.x;
                    // The threshold for jumping immediately is one hundredth of Fleet.RANGE. For
                    // example, with a RANGE of 1000 a fleet within 10 units jumps at the current
                    // time instead of moving first.
                    if (Math.sqrt(dx * dx + dy * dy) < (Fleet.RANGE / 100.0)) {
                        
                        // Close enough: plan arterial jump
                        scheduleJump(new JumpArterial(), timeInMillans);
                    
                    } else {
                    
                        // Plan a motion to the jump point
                        LinkedList newMotionSegments = MotionPlan.getJumpMotionPlan(
                                                                            this.fleet.getX(), this.fleet.getY(),
                                                                            this.fleet.getAngle(),
                                                                            this.fleet.getSpeed(), this.fleet.getAcceleration(),
                                                                            this.link, timeInMillans);
                        // A null plan means no motion to the jump point could be found, so the
                        // task fails instead of scheduling.
                        if (newMotionSegments == null) {
                            logger.info(fleet + " [" + fleet.getNumberOfMembers() +
                                    " members] (" + fleet.getFaction() + "): no motion {general deep space/art}");

                            fail();
                            return;
                        }
                        // The jump is scheduled for the time the motion plan ends, and the fleet
                        // gets the plan before the jump is scheduled.
                        long eta = MotionPlan.getETA(newMotionSegments, timeInMillans);
                        this.fleet.setMotionSegments(newMotionSegments, timeInMillans);
                        scheduleJump(new JumpArterial(), eta);
                    }
                }
            }
        }
        
        // This branch is also reached when the waypoint list is empty, and then it heads for the
        // target.
        if (this.link == null) {
            
            // There is no arterial connection to the next system:
            // plot a course to the next way point / to the target via a transfuse jump
            
            if (this.waypoints.size() > 0) {
                SolarModel destination = this.waypoints.getFirst();
                // A non-null key from calcJumpTowards is an intermediate deep space on the way.
                // Null means the hop goes to the destination directly.
                DeepSpaceKey transfuseTargetKey = this.fleet.calcJumpTowards(destination);
                if (transfuseTargetKey == null) {
                    // No intermediate deep space: jump directly to the way point
                    this.transfuseTarget = new SolarModelRouteNode(destination);
                } else {
                    // The hop stops in an intermediate deep space, and the waypoint stays at the
                    // head of the list for later hops.
                    this.transfuseTarget = new DeepSpaceRouteNode(context.getGalacticModel(), transfuseTargetKey);
                }
            } else {
                DeepSpaceKey transfuseTargetKey = this.fleet.calcJumpTowards(target);
                if (transfuseTargetKey == null) {
                    // No intermediate deep space: jump directly to the target
                    this.transfuseTarget = new DeepSpaceRouteNode(context.getGalacticModel(), target);
                } else {
                    this.transfuseTarget = new DeepSpaceRouteNode(context.getGalacticModel(), transfuseTargetKey);
                }
            }
            
            // Jump point for transfuse jumps:
            // one nextLinkMinorAxis away from the central point of the current system,
            // at an angle derived from the current and the next system seed
            Point2D.Double jumpPoint = getJumpPoint(this.fleet.getSolarModel().getSystemSeed(),
                                     this.transfuseTarget.getSeed(),
                                     this.fleet.getSolarModel().getNextLinkMinorAxis()
                                     );
            
            double dy = this.fleet.getY() - jumpPoint.y;
            double dx = this.fleet.getX() - jumpPoint.x;
            // This uses the same one-hundredth-of-RANGE threshold as the arterial case.
            if (Math.sqrt(dx * dx + dy * dy) < (Fleet.RANGE / 100.0)) {
                
                // Close enough: plan transfuse jump
                scheduleJump(new JumpTransfuse(), timeInMillans);
            
            } else {
            
                // Plan a motion to the jump point
                LinkedList newMotionSegments = 
                    MotionPlan.getMotionSegmentsTo(this.fleet.getX(), this.fleet.getY(),
                                                   this.fleet.getAngle(),
                                                   this.fleet.getSpeed(), this.fleet.getAcceleration(),
                                                   jumpPoint.x, jumpPoint.y, 0, timeInMillans);

                if (newMotionSegments == null) {
                    logger.info(fleet + " [" + fleet.getNumberOfMembers() +
                        " members] (" + fleet.getFaction() + "): no motion {general deep space/trans}");
                    fail();
                    return;
                }
                // As in the arterial case, the transfuse jump fires when the motion to the jump
                // point ends.
                long eta = MotionPlan.getETA(newMotionSegments, timeInMillans);
                this.fleet.setMotionSegments(newMotionSegments, timeInMillans);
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
        // A replan recomputes from the current state, and scheduleJump cancels whatever jump was
        // pending.
        calculateNextJump();
    }
    
    /**
     * The seeds are combined as 31 * from + next, so the order matters. A (3, 5) pair gives seed
     * 98 and (5, 3) gives 158, which is why JumpTransfuse swaps the arguments to get the arrival
     * point in the target system. Long overflow wraps but stays deterministic.
     */
    private final Point2D.Double getJumpPoint(long jumpingFromSeed, long nextSeed, int nextLinkMinorAxis) {
        // The jump point lies on a circle of radius nextLinkMinorAxis around the
        // central point of the system. The angle is derived from both seeds only,
        // so that it is position independent and reproducible by both systems.
        
        // x -> nextLinkMinorAxis * cos(angle)
        // y -> nextLinkMinorAxis * sin(angle)
        
        Random random = new Random(31 * jumpingFromSeed + nextSeed);
        // nextDouble lies in [0, 1), so the angle lies in [0, 2π). For example, 0.25 gives π/2 and
        // the point (0, r).
        double angle = random.nextDouble() * Math.PI * 2;
        double x = nextLinkMinorAxis * Math.cos(angle);
        double y = nextLinkMinorAxis * Math.sin(angle);
        return new Point2D.Double(x, y);
    }
    
    /**
     * Called when a jump finds the fleet out of range. Planning starts over from wherever the
     * fleet actually is.
     */
    protected void retry() {
        start();
    }

    @Override
    public void dispose() {
        // After dispose, sub-tasks already scheduled still run, but their isActive check makes
        // them do nothing.
        isActive = false;
    }

    public String getDescription() {
        return "general jump to deep space";
    }

    /**
     * Jumps are driven by the scheduled sub-tasks, not by the end of motion segments.
     */
    public void lastMotionSegmentsComplete(long currentTimeInMillans, long overlappingTimeInMillans) {
        // Nothing to do here
    }

    /**
     * Waypoints are stored as solar model UIDs, and the chained task's recoverable form is nested,
     * or null when there is no chained task.
     */
    public RecoverableTask getRecoverableTask() {
        // Only the UIDs of the solar models on the way point list are stored
        List<String> waypointList = new LinkedList<String>();
        for (SolarModel solarModel: this.waypoints) {
            waypointList.add(solarModel.getUID());
        }
        
        return new RecoverableGeneralJumpToDeepSpaceTask(this.getBehaviourUID(), target, waypointList, this.arrivalTime, chainedTask == null ? null : chainedTask.getRecoverableTask());
    }

    public String getLinkUID() {
        // Callers may only use this while an arterial jump is planned, because link is null
        // otherwise.
        return link.getUID();
    }
    
    public long getArrivalTime() {
        return arrivalTime;
    }

    public void inhabitantTick() {
        // Nothing to do here
    }
    
    public SolarModel getDestination() {
        // Resolve target if possible
        DeepSpace targetDeepSpace = context.getFrameManager().getGalaxyFrame().getGalacticModel().peekDeepSpace(target);
        if (targetDeepSpace != null) {
            return targetDeepSpace.getSolarModel();
        } else {
            // Target deep space is not available
            return null;
        }
    }
    
    /**
     * Carries out a planned arterial jump at arrivalTime, moves the fleet into the linked system
     * and continues the route.
     */
    private final class JumpArterial extends ScheduledSubTask {
        
        @Override
        public void run() {
            if (this.isCancelled()) return;
            
            // isActive is false after dispose, so a disposed task ignores its pending jump.
            if (isActive) {
                if (fleet.isDestroyed()) {
                    // Fleet was destroyed: quit silently
                    return;
                } else if (! fleet.isJumpCapable()) {
                    fleet.raiseJumpIncapableAlert();
                    fail();
                    return;
                }
                
                // Check if the fleet is in range
                AffineTransform at = link.getPositionalTransform(arrivalTime);
                Point2D.Double jumpPoint = new Point2D.Double(0, 0);
                at.transform(jumpPoint, jumpPoint);
                
                NavigationalConfiguration navConf = new NavigationalConfiguration();
                // The fleet's position is predicted at arrivalTime so it can be compared with the
                // link position at that same time.
                fleet.getPerfectPredictedNavigationalConfig(arrivalTime, navConf);
                
                double dy = navConf.getY() - jumpPoint.y;
                double dx = navConf.getX() - jumpPoint.x;
                double distance = Math.sqrt(dx * dx + dy * dy);
                                
                // The jump goes ahead if the fleet is within the full RANGE, a hundred times the
                // planning threshold, or if at least 500 ms of wall-clock time have passed since
                // getLastDrawnMillis.
                if (distance <= Fleet.RANGE || System.currentTimeMillis() - fleet.getLastDrawnMillis() >= 500) {
                    // The exit position is the origin of the foreign link's transform at
                    // arrivalTime, in the foreign system's coordinates.
                    at = link.getForeignLink().getPositionalTransform(arrivalTime);
                    Point2D.Double jumpEndPoint = new Point2D.Double(0, 0);
                    at.transform(jumpEndPoint, jumpEndPoint);
                    
                    // The fleet joins the foreign system before its location is set to coordinates
                    // of that system.
                    link.getForeignSystem().addSolarObject(fleet);
                    fleet.setLocation(jumpEndPoint.x, jumpEndPoint.y);
                    
                    // The head is always the system this link leads to, because link is set only
                    // in the waypoint branch.
                    waypoints.removeFirst(); // Remove the system reached
                    
                    // The interdiction check runs after relocation so it sees the fleet in its new
                    // system.
                    InterdictionUtil.checkArterialInterdiction(fleet, arrivalTime, context);
                    
                    // Jump again
                    calculateNextJump();
                    
                } else {
                    logger.info(fleet.getName() + "." + hashCode() + ": jump failed (not in range dist= " + distance +
                            ", range=" + Fleet.RANGE + ")");
                    retry();
                }
            }

        }

        @Override
        public String toString() {
            return "GeneralJumpToDeepSpaceTask.jumpArterial";
        }
    }
    
    /**
     * Carries out a planned transfuse jump at arrivalTime and moves the fleet into the solar model
     * of transfuseTarget.
     */
    private final class JumpTransfuse extends ScheduledSubTask {
        
        @Override
        public void run() {
            if (this.isCancelled()) return;
            
            if (isActive) {
                if (fleet.isDestroyed()) {
                    // Fleet was destroyed: quit silently
                    return;
                } else if (! fleet.isJumpCapable()) {
                    fleet.raiseJumpIncapableAlert();
                    fail();
                    return;
                }

                // Check if the fleet is in range
                
                // Jump point for transfuse jump (JumpTransfuse task):
                Point2D.Double jumpPoint = getJumpPoint(fleet.getSolarModel().getSystemSeed(),
                                                 transfuseTarget.getSeed(),
                                                 fleet.getSolarModel().getNextLinkMinorAxis()
                                                 );

                // The swapped seeds and the target's own minor axis give the arrival point on the
                // target side.
                Point2D.Double endPoint = getJumpPoint(transfuseTarget.getSeed(),
                        fleet.getSolarModel().getSystemSeed(),
                        transfuseTarget.getNextLinkMinorAxis()
                        );                
                
                NavigationalConfiguration navConf = new NavigationalConfiguration();
                fleet.getPerfectPredictedNavigationalConfig(arrivalTime, navConf);

                double dy = navConf.getY() - jumpPoint.y;
                double dx = navConf.getX() - jumpPoint.x;
                double distance = Math.sqrt(dx * dx + dy * dy);
                                
                if (distance <= Fleet.RANGE || System.currentTimeMillis() - fleet.getLastDrawnMillis() >= 500) {
                    // Waypoints are not removed here. If the hop lands in the head waypoint, the
                    // next calculateNextJump finds it by identity and drops it.
                    SolarModel solarModel = transfuseTarget.getSolarModel();
                    solarModel.addSolarObject(fleet);
                    fleet.setLocation(endPoint.x, endPoint.y);
                    
                    // If the solar model is a deep space, check if the fleet was intercepted there
                    Volume volume = solarModel.getVolume();
                    // Only arrivals in deep space are checked for interdiction.
                    if (volume instanceof DeepSpace) {
                        InterdictionUtil.checkDeepSpaceInterdiction(fleet, (DeepSpace) volume, arrivalTime, endPoint, context);
                    }

                    // Jump again
                    calculateNextJump();

                } else {
                    logger.info(fleet.getName() + "." + hashCode() + ": jump failed (not in range dist= " + distance +
                            ", range=" + Fleet.RANGE + ")");
                    retry();
                }
            }
            
        }

        @Override
        public String toString() {
            return "GeneralJumpToDeepSpaceTask.jumpTransfuse";
        }
    }
    
}
