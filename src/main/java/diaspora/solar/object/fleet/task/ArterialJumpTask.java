package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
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
import java.util.logging.Logger;

/**
 * Task which moves a fleet to an arterial link and performs jumps along a
 * route of linked systems. A null onward route is replaced by an empty one.
 * 
 * @see diaspora.solar.object.InterSystemLink
 */
public class ArterialJumpTask extends SystemJumpTask {

	private static final Logger logger = Logger.getLogger(ArterialJumpTask.class
			.getName());
	private InterSystemLink link;
	private long arrivalTime;
	/**
	 * Never null, because the constructor substitutes an empty list. The caller's list is kept by
	 * reference and is consumed from the front as each jump lands, so the caller sees it shrink.
	 */
	private final LinkedList<SolarModel> onwardRoute;
	/**
	 * At most one jump is pending; scheduling another cancels this one first.
	 */
	private ScheduledSubTask scheduledJump = null;

	/**
	 * Creates an ArterialJumpTask.
	 * 
	 * @param fleet
	 *            the fleet performing the task
	 * @param controller
	 *            the context which controls solar model
	 * @param callback
	 *            the callback
	 * @param link
	 *            the current link to the next system in the route
	 * @param onwardRoute
	 *            the remaining systems of the route after the current link
	 * @param chainedTask
	 *            the next task to perform after this one completes or null
	 */
	public ArterialJumpTask(Fleet fleet, DiasporaContext controller,
			FleetTaskCallback callback, InterSystemLink link,
			LinkedList<SolarModel> onwardRoute, FleetTask chainedTask) {
		super(fleet, controller, callback, chainedTask);
		this.link = link;
		if (onwardRoute != null) {
			this.onwardRoute = onwardRoute;
		} else {
			this.onwardRoute = new LinkedList<SolarModel>();
		}
	}

	/**
	 * Returns the currently active link.
	 * 
	 * @return link
	 */
	public InterSystemLink getLink() {
		return link;
	}
	
	/**
	 * Returns the remaining systems of the route.
	 * 
	 * @return onward route
	 */
	public LinkedList<SolarModel> getOnwardRoute() {
		return onwardRoute;
	}

	/**
	 * Cancels any pending jump before recording the new one, so a replan never leaves two jumps
	 * firing. arrivalTime is kept both for the range check in JumpArterial and for saving.
	 */
	private void scheduleJump(ScheduledSubTask scheduledEvent, long time) {
		if (this.scheduledJump != null) {
			this.scheduledJump.cancel();
		}
		this.scheduledJump = scheduledEvent;
		this.arrivalTime = time;
		context.getTaskManager().scheduleAbsolute(scheduledEvent, time);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * If the fleet is not already at the jump point, motion segments are set
	 * which move the fleet to the location of the jump point prior to jumping.
	 * 
	 * @see diaspora.solar.object.fleet.task.AbstractFleetTask#start()
	 */
	@Override
	public void start() {
		calculateNextJump();
	}

	@Override
	public void replan() {
		calculateNextJump();
	}

	/**
	 * Destroyed or empty fleets get nothing scheduled. Otherwise the jump is scheduled now if the
	 * fleet sits at the gate, or motion is planned to the gate and the jump is scheduled at the
	 * ETA.
	 */
	private void calculateNextJump() {
		if (fleet.isDestroyed()) {
			return;
		}
		if (fleet.getNumberOfMembers() == 0) {
			return;
		}
		long currentTime = context.getClock().getTimeInMillans();

		// check whether the fleet is within jump range
		AffineTransform transformToStargate = link
				.getPositionalTransform(currentTime);
		// The gate is the origin of the link's transform, mapped into system coordinates at the
		// current time.
		Point2D.Double stargateCoord = new Point2D.Double(0, 0);
		transformToStargate.transform(stargateCoord, stargateCoord);
		double dy = fleet.getY() - stargateCoord.y;
		double dx = fleet.getX() - stargateCoord.x;
		double distance = Math.sqrt(dx * dx + dy * dy);

		// An immediate jump needs the fleet within one hundredth of RANGE. JumpArterial accepts up
		// to the full RANGE, so a fleet that arrives by motion still passes.
		if (distance < Fleet.RANGE / 100.0) {
			// jump can be performed
			scheduleJump(this.new JumpArterial(), currentTime);
		} else {
			// jump cannot be performed
			LinkedList config = MotionPlan.getJumpMotionPlan(
					fleet.getX(), fleet.getY(), fleet.getAngle(),
					fleet.getSpeed(), fleet.getAcceleration(), link,
					currentTime);
			// Without a plan to the gate the task fails rather than retrying.
			if (config == null) {
				logger.info(fleet + " [" + fleet.getNumberOfMembers()
						+ " members] (" + fleet.getFaction() + "): no motion {arterial}");
				this.fail();
			} else {
				// calculate time at which point can be used
				long eta = MotionPlan.getETA(config, currentTime);
				// set motion configuration
				fleet.setMotionSegments(config, currentTime);
				scheduleJump(this.new JumpArterial(), eta);
			}
		}
	}

	/**
	 * Used to recover an arterial jump task which was active when the game was
	 * saved. The jump is scheduled without testing whether the fleet is in
	 * range of the jump point.
	 * 
	 * @param arrivalTime
	 */
	public void recoverArrivalTime(long arrivalTime) {
		scheduleJump(this.new JumpArterial(), arrivalTime);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The chained task is performed if there is one. Otherwise, if this is
	 * still the fleet's task, an attempt is made to set an orbit.
	 * 
	 * @see diaspora.solar.object.fleet.task.AbstractFleetTask#endTask()
	 */
	@Override
	protected void endTask() {
		if (chainedTask != null) {
			fleet.setTask(chainedTask, true);
		} else if (fleet.getTask() == this) {
			FleetTask aoTask = getOrbitTask(fleet.getSolarModel());
			if (aoTask != null) {
				fleet.setTask(aoTask, true);
			} else {
				// no chained task, no viable orbits
				// stop here
				this.complete();
			}
		} else {
			// The fleet has moved on to another task, so this one just completes without touching
			// the fleet's task.
			this.complete();
		}
	}

	protected void retry() {
		this.calculateNextJump();
	}

	@Override
	public void dispose() {
		// Only marks the task inactive; a pending JumpArterial still fires but returns at its
		// isActive check.
		this.isActive = false;
	}

	@Override
	public String getDescription() {
		if (onwardRoute == null || onwardRoute.size() <= 0) {
			return "arterial jump to " + link.getForeignSystem().getName();
		} else {
			return "arterial jump to "
					+ onwardRoute.peekLast().getName();
		}
	}

	@Override
	public void lastMotionSegmentsComplete(long endTime, long arrivalTime) {
		
	}

	@Override
	public RecoverableTask getRecoverableTask() {
		List<String> onwardIds = new LinkedList<String>();
		for (SolarModel model: this.onwardRoute) {
			onwardIds.add(model.getUID());
		}
		return new RecoverableArterialJumpTask(this.getBehaviourUID(),
				link.getUID(), onwardIds,
				this.arrivalTime, (this.chainedTask == null) ? null
						: this.chainedTask.getRecoverableTask());
	}

	/**
	 * For recovery only
	 */
	public String getLinkUID() {
		return link.getUID();
	}

	/**
	 * For recovery only
	 */
	public long getArrivalTime() {
		return arrivalTime;
	}

	/**
	 * Fires at arrivalTime. Checks run in order: cancelled, inactive, destroyed, jump capability.
	 * The first three return silently; the last raises an alert and fails the task.
	 */
	public class JumpArterial extends ScheduledSubTask {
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
			// check whether the fleet is within jump range
			AffineTransform transformToStargate = link
					.getPositionalTransform(arrivalTime);
			Point2D.Double stargateCoord = new Point2D.Double(0, 0);
			transformToStargate.transform(stargateCoord, stargateCoord);
			NavigationalConfiguration predictedConfig = new NavigationalConfiguration();
			fleet.getPerfectPredictedNavigationalConfig(arrivalTime,
					predictedConfig);
			double dy = predictedConfig.getY() - stargateCoord.y;
			double dx = predictedConfig.getX() - stargateCoord.x;
			double distance = Math.sqrt(dx * dx + dy * dy);
			// The range check only blocks the jump when the fleet was drawn less than 500 ms ago
			// by wall clock; otherwise the jump goes ahead at any distance.
			if (distance > Fleet.RANGE
					&& (System.currentTimeMillis() - fleet.getLastDrawnMillis()) < 500) {
				logger.info(fleet.getName() + "." + this.hashCode() + ": jump failed (not in range dist= "+ distance + ", range=" + Fleet.RANGE + ")");
				retry();
				return;
			}

			// jump to other end
			AffineTransform transformFromStargate = link.getForeignLink()
					.getPositionalTransform(arrivalTime);
			Point2D.Double foreignDestination = new Point2D.Double(0, 0);
			transformFromStargate.transform(foreignDestination,
					foreignDestination);

			// The fleet joins the foreign system before its location is set, so the coordinates
			// are read in that system.
			link.getForeignSystem().addSolarObject(fleet);
			fleet.setLocation(foreignDestination.x, foreignDestination.y);
			InterdictionUtil.checkArterialInterdiction(fleet,arrivalTime,context);
			// interdiction check may have destroyed fleet
			if (fleet.isDestroyed()) {
				return;
			}

			// check whether fleet has reached its destination
			if (onwardRoute.size() > 0) {
				// continue jumping
				SolarModel nextLocation = onwardRoute.removeFirst();
				InterSystemLink link = ArterialJumpTask.this.link
						.getForeignSystem().getArterialLink(nextLocation);
				if (link != null) {
					ArterialJumpTask.this.link = link;
					// The next leg is planned from the game clock, not from arrivalTime.
					calculateNextJump();
				} else {
					endTask();
				}
			} else {
				// complete
				endTask();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * No recurrent behaviour
	 * 
	 * @see diaspora.solar.object.fleet.task.AbstractFleetTask#inhabitantTick()
	 */
	@Override
	public void inhabitantTick() {
	}

	@Override
	public SolarModel getDestination() {
		// Destination is the far end of the current link, while getTarget gives the last system of
		// the whole route.
		if (link != null) {
			return link.getForeignSystem();
		} else if (onwardRoute.size() > 0) {
			return onwardRoute.getFirst();
		} else {
			return null;
		}
	}

	@Override
	public SolarModel getTarget() {
		if (onwardRoute.size() > 0) {
			return onwardRoute.peekLast();
		} else if (link != null) {
			return link.getForeignSystem();
		} else {
			return null;
		}
	}

}
