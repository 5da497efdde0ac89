/*
 * Moves a fleet one hop at a time through deep space until it reaches a target deep space.
 * calculateNextJump derives a jump point from the seeds of the current system and the next hop,
 * steers the fleet there with a motion plan and schedules a JumpTransfuse sub-task for the arrival
 * time. When that sub-task runs, it checks range, puts the fleet into the next deep space at the
 * matching exit point and runs interdiction. It then either plans the following hop or ends the
 * task. scheduleJump keeps one pending jump at a time by cancelling the previous one.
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
import diaspora.time.TimeUtil;

import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.Random;
import java.util.logging.Logger;

public class TransfuseJumpToDeepSpaceTask
		extends DeepSpaceJumpTask
		implements TransfuseJumpTask
{
// -------------------------- STATIC VARIABLES --------------------------

	// CLASS
	private static final Logger logger = Logger.getLogger(TransfuseJumpToDeepSpaceTask.class.getName());

// ------------------------------ FIELDS ------------------------------

	// PERSISTENT STATE
	private DeepSpaceKey next;

	// RUNTIME STATE
	private final DeepSpaceKey target;
	/**
	 * Game time the pending jump is scheduled for. run() predicts the fleet position for this
	 * time, and getRecoverableTask saves it so recoverArrivalTime can reschedule the jump after a
	 * reload.
	 */
	private long arrivalTime;

	/**
	 * The outstanding JumpTransfuse, kept so a replan can cancel it before a new one is scheduled;
	 * null until the first schedule.
	 */
	private ScheduledSubTask scheduledJump = null;

// --------------------------- CONSTRUCTORS ---------------------------

	public TransfuseJumpToDeepSpaceTask(Fleet fleet,
	                                    DiasporaContext context,
	                                    FleetTaskCallback callback,
	                                    DeepSpaceKey next,
	                                    DeepSpaceKey target,
	                                    FleetTask chainedTask)
	{
		super(fleet, context, callback, chainedTask);
		this.next = next;
		this.target = target;
	}

// --------------------- GETTER / SETTER METHODS ---------------------

	public DeepSpaceKey getNext()
	{
		return next;
	}

	public DeepSpaceKey getTarget()
	{
		return target;
	}

// -------------------------- STATIC METHODS --------------------------

// -------------------------- OTHER METHODS --------------------------

	private final Point2D.Double getJumpPoint(long systemA, long systemB, int linkMinorAxis)
	{
		// get the jump point coordinates
		long jumpSeed = (31L * systemA + systemB);
		// Seeding with 31*A+B makes the point fixed for an ordered pair of seeds, so the entry
		// point (current, next) and the exit point (next, current) differ but repeat on every
		// call; the long product wraps silently on overflow.
		Random jumpRand = new Random(jumpSeed);
		double angle = jumpRand.nextDouble() * Math.PI * 2;
		// The point lies on a circle of radius linkMinorAxis around the origin; a radius of 1000
		// and a drawn angle of π/2 give roughly (0, 1000).
		double x = linkMinorAxis * Math.cos(angle);
		double y = linkMinorAxis * Math.sin(angle);
		return new Point2D.Double(x, y);
	}

	private void scheduleJump(ScheduledSubTask jump, long time)
	{
		// clear old jump
		if (scheduledJump != null) {
			// A cancelled sub-task returns at once from run(), so after a replan only the newest
			// schedule performs the jump.
			scheduledJump.cancel();
		}

		// save new jump
		scheduledJump = jump;
		// Recorded before scheduling so that run() and the saved state read the same time the
		// sub-task was queued for.
		arrivalTime = time;
		context.getTaskManager().scheduleAbsolute(jump, time);
	}

// ------------------------ CANONICAL METHODS ------------------------

	@Override
	public boolean equals(Object o)
	{
		// Two transfuse tasks are equal when they lead to the same target, whatever their fleet,
		// next hop or timing.
		if (o instanceof TransfuseJumpToDeepSpaceTask) {
			if (((TransfuseJumpToDeepSpaceTask) o).target.equals(target)) {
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
		// Captures next hop, target and pending arrival time, plus the chained task's own
		// recoverable form, so the whole chain can be rebuilt.
		return new RecoverableTransfuseJumpToDeepSpaceTask(getBehaviourUID(),
		                                                   next,
		                                                   target,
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
		// Restores a saved task by queueing the jump at the saved time without planning motion
		// again; the new sub-task and arrivalTime replace any pending ones.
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

	/**
	 * Left empty: the jump is triggered by the scheduled sub-task, not by the end of the motion
	 * segments.
	 */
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
		// A destroyed or empty fleet gets no plan and no scheduled jump, so the task stays idle.
		if (fleet.isDestroyed() || fleet.getNumberOfMembers() == 0) {
			return;
		}

		// current game time
		long currentTime = context.getClock().getTimeInMillans();

		// get the coordinates of the jump point
		Point2D.Double jumpPoint =
			getJumpPoint(fleet.getSolarModel().getSystemSeed(),
			             next.getSeed(),
			             fleet.getSolarModel().getNextLinkMinorAxis());

		// check if we are close enough already
		double dy = fleet.getY() - jumpPoint.y;
		double dx = fleet.getX() - jumpPoint.x;
		double len = Math.sqrt(dx * dx + dy * dy);
		// Within one hundredth of the jump range the fleet jumps now without moving; with a range
		// of 500 the threshold is 5 units.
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
				            ": no motion {transfuse to deep space}");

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

	/**
	 * Called when the jump finds the fleet out of range; replanning from the current position also
	 * cancels the pending sub-task through scheduleJump.
	 */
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
		return "transfuse jump to deep space";
	}

	public SolarModel getDestination()
	{
		// When no deep space is returned for the target key, the destination is reported as null.
		DeepSpace space = context.getFrameManager().getGalaxyFrame().getGalacticModel().peekDeepSpace(target);
		if (space != null) {
			return space.getSolarModel();
		}
		return null;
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

			if (!fleet.isJumpCapable()) {
				fleet.raiseJumpIncapableAlert();
				fail();
				return;
			}

			// get jump point
			Point2D.Double jumpPoint =
				getJumpPoint(fleet.getSolarModel().getSystemSeed(),
				             next.getSeed(),
				             fleet.getSolarModel().getNextLinkMinorAxis());

			// predicted fleet position at arrival time
			NavigationalConfiguration nconfig = new NavigationalConfiguration();
			// Position is predicted for the scheduled arrival time, so the range test uses where
			// the motion plan places the fleet then.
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
					            ", range=" + Fleet.RANGE + ")" +
					            ", arrival=" + TimeUtil.timeToString(arrivalTime) +
					            " actualTime=" + TimeUtil.timeToString(context.getClock().getTimeInMillans()));

					retry();
					return;
				}
			}

			// get the exit point in the next deep space
			Point2D.Double nextJumpPoint =
				getJumpPoint(next.getSeed(),
				             fleet.getSolarModel().getSystemSeed(),
				             next.getNextLinkMinorAxis());

			// enter next deep space
			DeepSpace nextDeepSpace =
				context.getFrameManager().getGalaxyFrame().getGalacticModel().getDeepSpace(next);
			// The fleet joins the next deep space's solar model, then moves to the exit point,
			// whose seeds are the entry pair reversed and whose radius comes from the next deep
			// space.
			nextDeepSpace.getSolarModel().addSolarObject(fleet);
			fleet.setLocation(nextJumpPoint.x, nextJumpPoint.y);

			// check if interdicted
			InterdictionUtil.checkDeepSpaceInterdiction(fleet, nextDeepSpace, arrivalTime, nextJumpPoint, context);
			// Interdiction can destroy the fleet; in that case no further hop is planned.
			if (fleet.isDestroyed()) {
				return;
			}

			if (next != target) {
				// Until the target is reached, the next hop is chosen from the fleet's new
				// location and planning restarts, which schedules a fresh sub-task.
				next = fleet.calcJumpTowards(target);
				calculateNextJump();
			}
			else {
				// we have arrived
				endTask();
			}
		}
	}
}
