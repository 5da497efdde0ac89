package diaspora.solar.object.fleet.task;

import diaspora.agent.behaviour.Behaviour;
import diaspora.solar.SolarModel;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

/**
 * FleetTasks are responsible for achieving an inhabited fleet's behaviours,
 * such as performing jumps and entering asteroid fields.
 * <p>
 * A FleetTask may be followed by a chained task which is performed once it
 * has been completed.
 * 
 * @see diaspora.solar.object.fleet.task.JumpTask
 */
public interface FleetTask {

	/**
	 * Returns the Fleet executing this task.
	 * 
	 * @return this Fleet
	 */
	public Fleet getFleet();

	/**
	 * Causes this task to initiate action.
	 */
	public void start();

	/**
	 * Inform the task to replan the action of the task, where applicable. This has no effect on non-moving tasks.
	 */
	public void replan();

    /**
     * Interrupts this task.
     */
    public void interrupt();

	/**
	 * Allows subsystems to clean up.
	 */
	public void dispose();

	/**
	 * Returns a description of this task for display to the user.
	 * 
	 * @return a description
	 */
	public String getDescription();

	public void lastMotionSegmentsComplete(long departureTime,
			long arrivalTime);

	/**
	 * The shown implementations save UIDs rather than object references, together with the chained
	 * task's recoverable form, or null when there is none.
	 */
	public RecoverableTask getRecoverableTask();

	public void inhabitantTick();

	public Behaviour getBehaviour();

	public boolean isActiveTravelTask();

	public boolean isActiveJoinTask();

	public boolean isBuildTask(SolarObject object);
	
	/**
	 * May return null, for example for an arterial jump with no link and no route left.
	 */
	public SolarModel getDestination();

	/**
	 * Replaces the next task outright, unlike appendChainedTask, which adds to the end of the
	 * chain.
	 */
	public void setChainedTask(FleetTask chainedTask);

	/**
	 * Return fleet task to perform once this fleet task has been completed.
	 * 
	 * @return next fleet task
	 */
	public FleetTask getChainedTask();

	/**
	 * Appends a task to the chain of tasks for this task. The chained task
	 * should be run once this task has been completed.
	 */
	public void appendChainedTask(FleetTask task);

	/**
	 * Returns final jump task in this task chain.
	 */
	public JumpTask getLastJumpTask();

	/**
	 * Returns whether a chained task can be appended to this task.
	 * 
	 * @return whether a chained task can be appended
	 */
	public boolean isAppendable();
	
	
	/**
	 * Returns whether this is a terminal (ending) task in a taskchain
	 * 
	 * @return whether this is an end of task chain
	 */
	public boolean isTerminal();

}
