package diaspora.solar.object.fleet.task;

/**
 * A step of a fleet task scheduled with the task manager, such as a jump or an orbit entry. A
 * replaced step is cancelled, and its run method returns at once when it fires.
 */
public abstract class ScheduledSubTask implements Runnable {

	private volatile boolean cancelled = false;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

}
