/*
 * Moves a fleet into a target solar system, either by one direct jump or through a chain of
 * deep-space hops held in intermediate. calculateNextJump steers the fleet to the jump point for
 * the current leg and schedules a JumpTransfuse sub-task for the arrival time. When that sub-task
 * runs, it checks range and places the fleet at the exit point of the leg's destination. A direct
 * jump ends the task there; a deep-space hop is followed by an interdiction check, a new
 * intermediate and another round of planning. scheduleJump keeps one pending jump, and endTask
 * hands the fleet on to a chained or orbit task.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.galactic.object.DeepSpace;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.interdiction.InterdictionUtil;
import diaspora.solar.object.fleet.motion.MotionPlan;
import diaspora.solar.object.fleet.motion.NavigationalConfiguration;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.Random;
import java.util.logging.Logger;

public class TransfuseJumpToSystemTask
		extends SystemJumpTask
		implements TransfuseJumpTask
{
// -------------------------- STATIC VARIABLES --------------------------

	// CLASS
	private static final Logger logger = Logger.getLogger(TransfuseJumpToSystemTask.class.getName());

// ------------------------------ FIELDS ------------------------------

	// PERSISTENT STATE
	private DeepSpaceKey intermediate = null;
	/**
	 * Final system of the journey; getRecoverableTask saves only its UID.
	 */
	private final SolarModel target;

	// RUNTIME STATE
	private long arrivalTime;

	/**
	 * Pending JumpTransfuse, cancelled and replaced whenever a new jump is scheduled, so only one
	 * can still act.
	 */
	private ScheduledSubTask scheduledJump = null;

// --------------------------- CONSTRUCTORS ---------------------------

	public TransfuseJumpToSystemTask(Fleet fleet,
	                                 DiasporaContext context,
	                                 FleetTaskCallback callback,
	                                 DeepSpaceKey intermediate,
	                                 SolarModel next,
	                                 FleetTask chainedTask)
	{
		super(fleet, context, callback, chainedTask);
		this.intermediate = intermediate;
		this.target = next;
	}

// --------------------- GETTER / SETTER METHODS ---------------------

	public DeepSpaceKey getIntermediate()
	{
		return intermediate;
	}

	/**
	 * The target's string identity, the same value the recoverable form stores.
	 */
	public String getTargetUID()
	{
		return target.getUID();
	}

	public SolarModel getTarget()
	{
		return target;
	}

// -------------------------- STATIC METHODS --------------------------

// -------------------------- OTHER METHODS --------------------------

	private final Point2D.Double getJumpPoint()
	{
		// get the jump point coordinates
		if (intermediate == null) {
			// With no intermediate the current leg goes straight to target, so the jump point
			// comes from the current system and target seeds.
			return getJumpPoint(fleet.getSolarModel().getSystemSeed(),
			                    target.getSystemSeed(),
			                    fleet.getSolarModel().getNextLinkMinorAxis());
		}
		else {
			// Otherwise the leg leads into the intermediate deep space, pairing its seed with the
			// current system's minor axis.
			return getJumpPoint(fleet.getSolarModel().getSystemSeed(),
			                    intermediate.getSeed(),
			                    fleet.getSolarModel().getNextLinkMinorAxis());
		}
	}

	private final Point2D.Double getReverseJumpPoint()
	{
		// get the jump point coordinates
		if (intermediate == null) {
			// The exit point swaps the seed order and uses the destination's minor axis, so it
			// lies on the destination's circle; fleet.getSolarModel() supplies the second seed.
			return getJumpPoint(target.getSystemSeed(),
			                    fleet.getSolarModel().getSystemSeed(),
			                    target.getNextLinkMinorAxis());
		}
		else {
			return getJumpPoint(intermediate.getSeed(),
			                    fleet.getSolarModel().getSystemSeed(),
			                    intermediate.getNextLinkMinorAxis());
		}
	}

	private final Point2D.Double getJumpPoint(long systemA, long systemB, int linkMinorAxis)
	{
		// get the jump point coordinates
		long jumpSeed = (31L * systemA + systemB);
		// Same seeding as the jump point of a deep-space hop: ordered pair 31*A+B, angle uniform
		// in [0, 2π), radius linkMinorAxis; the long product wraps on overflow.
		Random jumpRand = new Random(jumpSeed);
		double angle = jumpRand.nextDouble() * Math.PI * 2;
		double x = linkMinorAxis * Math.cos(angle);
		double y = linkMinorAxis * Math.sin(angle);
		return new Point2D.Double(x, y);
	}

	private void scheduleJump(ScheduledSubTask jump, long time)
	{
		// clear old jump
		if (scheduledJump != null) {
			// A cancelled sub-task returns at once from run(), so only the newest schedule can
			// jump.
			scheduledJump.cancel();
		}

		// save new jump
		scheduledJump = jump;
		// Stored before queueing so run() predicts the position for exactly this time and the
		// saved state can restore it.
		arrivalTime = time;
		context.getTaskManager().scheduleAbsolute(jump, time);
	}

// ------------------------ CANONICAL METHODS ------------------------

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof TransfuseJumpToSystemTask) {
			// Equality depends only on the target system, not on fleet, route or timing.
			if (((TransfuseJumpToSystemTask) o).target.equals(target)) {
				return true;
			}
			return false;
		}
		return false;
	}

// ------------------------ INTERFACE METHODS ------------------------


// --------------------- Interface RecoverableTask ---------------------

	public RecoverableTask getRecoverableTask()
	{
		// Saves the intermediate key, the target UID, the pending arrival time and the chained
		// task's recoverable form.
		return new RecoverableTransfuseJumpToSystemTask(getBehaviourUID(),
		                                                intermediate,
		                                                target.getUID(),
		                                                arrivalTime,
		                                                chainedTask == null
		                                                ? null
		                                                : chainedTask.getRecoverableTask());
	}

// --------------------- Interface TransfuseJumpTask ---------------------

	public long getArrivalTime()
	{
		return arrivalTime;
	}

	public void recoverArrivalTime(long arrivalTime)
	{
		// Restores a saved task by queueing the jump at the saved time without replanning motion.
		scheduleJump(new JumpTransfuse(), arrivalTime);
	}

// --------------------- Interface TransfuseUnloadTask ---------------------

	public double getTargetX()
	{
		return target.getX();
	}

	public double getTargetY()
	{
		return target.getY();
	}

// --------------------- Interface FleetTask ---------------------

	public void inhabitantTick()
	{
	}

	public void lastMotionSegmentsComplete(long arrivalTime, long tickTime)
	{
	}

	public void start()
	{
		calculateNextJump();
	}

	public void replan()
	{
		calculateNextJump();
	}

	private void calculateNextJump()
	{
		// A destroyed or empty fleet gets no plan and no jump, leaving the task idle.
		if (fleet.isDestroyed() || fleet.getNumberOfMembers() == 0) {
			return;
		}

		// current game time
		long currentTime = context.getClock().getTimeInMillans();

		// get the coordinates of the jump point
		Point2D.Double jumpPoint = getJumpPoint();

		// check if we are close enough already
		double dy = fleet.getY() - jumpPoint.y;
		double dx = fleet.getX() - jumpPoint.x;
		double len = Math.sqrt(dx * dx + dy * dy);
		// Within one hundredth of the range the jump is scheduled at the current time; with a
		// range of 500 that means within 5 units.
		if (len < Fleet.RANGE / 100.0) {
			// just schedule the jump
			scheduleJump(new JumpTransfuse(), currentTime);
		}
		else {
			// get path to arrive at the jump point
			LinkedList segments =
				MotionPlan.getMotionSegmentsTo(fleet.getX(),
				                               fleet.getY(),
				                               fleet.getAngle(),
				                               fleet.getSpeed(),
				                               fleet.getAcceleration(),
				                               jumpPoint.x,
				                               jumpPoint.y,
				                               0.0,
				                               currentTime);

			// Without a path the task fails and no jump is scheduled.
			if (segments == null) {
				logger.info(fleet +
				            " [" + fleet.getNumberOfMembers() + " members]" +
				            " (" + fleet.getFaction() + ")" +
				            ": no motion {transfuse to system}");

				fail();
				return;
			}

			// get the arrival time for the jump point
			long eta = MotionPlan.getETA(segments, currentTime);

			// set new motion
			fleet.setMotionSegments(segments, currentTime);

			// schedule the jump
			scheduleJump(new JumpTransfuse(), eta);
		}
	}

	@Override
	protected void endTask()
	{
		// A chained task takes over first, whether or not this task is still the fleet's current
		// one.
		if (chainedTask != null) {
			fleet.setTask(chainedTask, true);
		}
		else {
			// Only while this task is still the fleet's active task does it try to hand the fleet
			// to an orbit task in its current system; otherwise, or when no orbit task is
			// available, the task completes.
			if (fleet.getTask() == this) {
				FleetTask orbit = getOrbitTask(fleet.getSolarModel());
				if (orbit != null) {
					fleet.setTask(orbit, true);
				}
				else {
					complete();
				}
			}
			else {
				complete();
			}
		}
	}

	protected void retry()
	{
		// force replan
		calculateNextJump();
	}

	public void dispose()
	{
		isActive = false;
	}

	public String getDescription()
	{
		return "transfuse jump to " + target.getName();
	}

	public SolarModel getDestination()
	{
		return target;
	}

	private final class JumpTransfuse
			extends ScheduledSubTask
	{
		public void run()
		{
			if (isCancelled()) {
				return;
			}

			// dispose() clears isActive, so a jump queued before disposal does nothing.
			if (!isActive) {
				return;
			}

			// check if our fleet has been destroyed reorganized or whatever
			if (fleet.isDestroyed()) {
				return;
			}

			// A fleet that can no longer jump raises an alert and fails the task instead of
			// moving.
			if (!fleet.isJumpCapable()) {
				fleet.raiseJumpIncapableAlert();
				fail();
				return;
			}

			// get jump point
			Point2D.Double jumpPoint = getJumpPoint();

			// make sure we know where we will come out
			Point2D.Double reverseJumpPoint = getReverseJumpPoint();

			// predicted fleet position at arrival time
			NavigationalConfiguration nconfig = new NavigationalConfiguration();
			// The range test uses the predicted position at the scheduled arrival time.
			fleet.getPerfectPredictedNavigationalConfig(arrivalTime, nconfig);
			double dy = nconfig.getY() - jumpPoint.y;
			double dx = nconfig.getX() - jumpPoint.x;
			double len = Math.sqrt(dx * dx + dy * dy);

			// check if we are in jump range
			if (len > Fleet.RANGE) {
				// only replan while the fleet was drawn recently
				if (System.currentTimeMillis() - fleet.getLastDrawnMillis() < 500) {
					logger.info(fleet.getName() +
					            "." + hashCode() + ": jump failed" +
					            " (not in range dist= " + len +
					            ", range=" + Fleet.RANGE + ")");

					retry();
					return;
				}
			}

			// jump directly into the target system or via deep space
			if (intermediate == null) {
				// enter destination system
				target.addSolarObject(fleet);
				// reverseJumpPoint was computed before addSolarObject, while fleet.getSolarModel()
				// was still the departure system.
				fleet.setLocation(reverseJumpPoint.x, reverseJumpPoint.y);
				// A direct jump finishes the task at once; this branch has no interdiction check.
				endTask();
			}
			else {
				// enter the intermediate deep space
				DeepSpace deepSpace =
					context.getFrameManager().getGalaxyFrame().getGalacticModel().getDeepSpace(intermediate);
				// The fleet joins the intermediate deep space's solar model at the exit point, and
				// interdiction is then checked for the arrival time.
				deepSpace.getSolarModel().addSolarObject(fleet);
				fleet.setLocation(reverseJumpPoint.x, reverseJumpPoint.y);

				// check if interdicted
				InterdictionUtil.checkDeepSpaceInterdiction(fleet,
				                                            deepSpace,
				                                            arrivalTime,
				                                            reverseJumpPoint,
				                                            context);
				// Interdiction may destroy the fleet, which stops the journey here.
				if (fleet.isDestroyed()) {
					return;
				}

				// head for the next jump towards the target
				intermediate = fleet.calcJumpTowards(target);
				// The next hop is computed from the fleet's new position. If calcJumpTowards
				// returns null, the following leg is a direct jump into target, because both jump
				// point helpers branch on a null intermediate.
				calculateNextJump();
			}
		}
	}
}
