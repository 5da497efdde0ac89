package diaspora.solar.object.fleet.task;

/**
 * A jump through transfuse jump points, which lie on a circle around a system's centre rather
 * than at an arterial link.
 */
public interface TransfuseJumpTask extends FleetTask {

	/**
	 * Returns the time at which the pending jump fires.
	 */
	public long getArrivalTime();

	/**
	 * Schedules the pending jump of a recovered task at its saved time.
	 */
	public void recoverArrivalTime(long arrivalTime);

	public double getTargetX();

	public double getTargetY();

}
