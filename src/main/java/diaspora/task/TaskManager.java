package diaspora.task;

import diaspora.DiasporaContext;

/**
 * Runs the game's background work on one task thread: at a given game time, after a game-time
 * or real-time delay, or as soon as possible.
 */
public interface TaskManager {
	public void init(DiasporaContext context);
	
	/**
	 * Runs the task on the task thread as soon as possible.
	 */
	public void execute(Runnable task);
	
	/**
	 * Runs the task once the game clock reaches the given time in millans; a time already passed
	 * runs it at once.
	 */
	public void scheduleAbsolute(Runnable task, long timeInMillans);
	
	/**
	 * Runs the task once the given number of millans of game time have passed.
	 */
	public void scheduleRelative(Runnable task, long delayInMillans);
	
	/**
	 * Runs the task after the given real delay in milliseconds, whether or not the clock runs.
	 */
	public void scheduleReal(Runnable task, long delayInMillis);
	
	/**
	 * Holds back all tasks until resume; calls nest.
	 */
	public void suspend();
	
	/**
	 * Undoes one suspend. With none in force it does nothing.
	 */
	public void resume();
	
	/**
	 * Drops all pending tasks and stops the task thread for good.
	 */
	public void dispose();
}
