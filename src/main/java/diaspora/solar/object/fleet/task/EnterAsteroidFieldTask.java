/*
 * Moves a fleet to an orbital resource field and then attaches it by setting an
 * AbsoluteOrbitingConfiguration. start and replan both plan a mining motion from the fleet's
 * current position, speed and acceleration to the field's orbital configuration, set those motion
 * segments, and schedule an entry sub-task at the plan's ETA. The sub-task reads the shared
 * arrivalTime and orbitalConfig when it runs, and the same fields are saved for recovery. recover
 * schedules the entry from saved values without planning any motion. Scheduling cancels any
 * earlier entry, so at most one entry stays pending.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.motion.MotionPlan;

import java.util.LinkedList;

/**
 * A mining motion plan approaches the location of the asteroid field and then
 * sets an AbsoluteOrbitingConfiguration which links the fleet to the field.
 * 
 * @see diaspora.solar.object.fleet.motion.MotionPlan
 * @see diaspora.solar.object.fleet.AbsoluteOrbitingConfiguration
 */
public class EnterAsteroidFieldTask extends AbstractFleetTask {

	private final OrbitalResourceField field;
	private long arrivalTime;
	private OrbitalConfiguration orbitalConfig;
	private OrbitEntrySubTask scheduledOrbitEntry = null;

	public EnterAsteroidFieldTask(Fleet fleet, DiasporaContext controller,
			FleetTaskCallback callback, OrbitalResourceField field,
			FleetTask chainedTask) {
		super(fleet, controller, callback, chainedTask);
		this.field = field;
	}

	public OrbitalResourceField getAsteroidField() {
		return field;
	}

	@Override
	public void start() {
		calculateOrbitEntry();
	}

	@Override
	public void replan() {
		calculateOrbitEntry();
	}

	/**
	 * arrivalTime is stored before scheduling because the sub-task reads it when it runs.
	 */
	private void scheduleOrbitEntry(long arrivalTime) {
		if (scheduledOrbitEntry != null) {
			scheduledOrbitEntry.cancel();
		}
		this.arrivalTime = arrivalTime;
		this.scheduledOrbitEntry = this.new OrbitEntrySubTask();
		context.getTaskManager().scheduleAbsolute(scheduledOrbitEntry,
				arrivalTime);
	}

	private void calculateOrbitEntry() {
		// A stale entry is cancelled even when the code below ends or fails without scheduling a
		// new one.
		if (scheduledOrbitEntry != null) {
			scheduledOrbitEntry.cancel();
		}
		// A fleet already in this field ends the task with no motion.
		if (fleet.getOrbitingResourceField() == field) {
			endTask();
			return;
		}
		long currentTime = context.getClock()
				.getTimeInMillans();

		// The configuration read now is kept so the entry and any save use the values the plan was
		// made from.
		orbitalConfig = field.getOrbitalConfiguration();
		LinkedList segments = MotionPlan.getMiningMotionPlan(fleet
				.getX(), fleet.getY(), fleet.getAngle(), fleet.getSpeed(), fleet
				.getAcceleration(), orbitalConfig, currentTime);
		if (segments == null) {
			// With no motion plan the task fails and no entry is scheduled.
			fail();
		} else {
			fleet.setMotionSegments(segments, currentTime);
			scheduleOrbitEntry(MotionPlan.getETA(segments,
					currentTime));
		}
	}

	/**
	 * Used to recover an enter asteroid field task which was active when the
	 * game was saved. The orbit entry is scheduled without testing whether the
	 * fleet is in range of the field.
	 * 
	 * @param orbitalConfig
	 * @param arrivalTime
	 */
	public void recover(OrbitalConfiguration orbitalConfig, long arrivalTime) {
		// An already attached fleet gets no entry; otherwise the saved configuration is used, not
		// the field's current one.
		if (fleet.getOrbitingResourceField() == field) {
			// already orbiting
			return;
		}
		this.orbitalConfig = orbitalConfig;
		scheduleOrbitEntry(arrivalTime);
	}

	@Override
	public void dispose() {
		if (scheduledOrbitEntry != null) {
			// Cancelling stops a pending entry from attaching the fleet after disposal.
			scheduledOrbitEntry.cancel();
		}
	}

	@Override
	public String getDescription() {
		return "enter " + field;
	}

	@Override
	public void lastMotionSegmentsComplete(long endTime, long arrivalTime) {
	}

	@Override
	public RecoverableTask getRecoverableTask() {
		return new RecoverableEnterAsteroidFieldTask(this.getBehaviourUID(),
				this.field.getUID(), this.orbitalConfig, this.arrivalTime,
				(this.chainedTask == null) ? null : this.chainedTask
						.getRecoverableTask());
	}

	/**
	 * For recovery only
	 */
	public String getFieldUID() {
		return field.getUID();
	}

	/**
	 * For recovery only
	 */
	public OrbitalConfiguration getOrbitalConfiguration() {
		return orbitalConfig;
	}

	/**
	 * For recovery only
	 */
	public long getArrivalTime() {
		return arrivalTime;
	}

	private final class OrbitEntrySubTask extends ScheduledSubTask {
		@Override
		public void run() {
			if (isCancelled()) {
				return;
			}
			if (fleet.isDestroyed()) {
				return;
			}
			// A null configuration, possible only through recover, makes the entry do nothing and
			// leaves the task unended.
			if (orbitalConfig == null) {
				return;
			}
			// The bearing comes from the fleet's position when the entry runs, while the start
			// time is the scheduled arrival time.
			double angle = MotionPlan.getBearing(fleet.getX(),
					fleet.getY());
			AbsoluteOrbitingConfiguration config = new AbsoluteOrbitingConfiguration(
					field, arrivalTime, orbitalConfig.getOrbitalPeriod(),
					angle, orbitalConfig.getOrbitalRadius(), orbitalConfig
							.getOrbitalSpeed());
			fleet.setOrbitingConfiguration(config);
			// The task ends only after the fleet has been attached.
			endTask();
		}
	}

	@Override
	public SolarModel getDestination() {
		return field.getSolarModel();
	}
}
