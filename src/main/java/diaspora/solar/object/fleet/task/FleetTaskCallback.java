package diaspora.solar.object.fleet.task;

import diaspora.agent.behaviour.Behaviour;

/**
 * Receives the outcome of a fleet task: the task calls back once when it is interrupted, fails or
 * completes.
 */
public interface FleetTaskCallback {

	public void taskInterrupted(FleetTask task);

	public void taskComplete(FleetTask task);

	public void taskFailed(FleetTask task);

	/**
	 * Returns the behaviour which issued the task, or null for manual and controller tasks.
	 */
	public Behaviour getBehaviour();

	/**
	 * Called after loading, once the task has been rebuilt from its saved form and set on its fleet.
	 */
	public void recover(FleetTask task);

}
