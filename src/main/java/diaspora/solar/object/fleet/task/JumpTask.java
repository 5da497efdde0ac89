package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;

/**
 * Base of the tasks which move a fleet to another system or deep space. A jump task is active
 * until it is disposed; its scheduled jumps do nothing once it is inactive.
 */
public abstract class JumpTask extends AbstractFleetTask {

	protected volatile boolean isActive = true;

	public JumpTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, FleetTask chainedTask) {
		super(fleet, context, callback, chainedTask);
	}

	@Override
	public boolean isActiveTravelTask() {
		return isActive;
	}

	/**
	 * Returns the last jump of the chain: a later jump if the chain holds one, else this one.
	 */
	@Override
	public JumpTask getLastJumpTask() {
		if (chainedTask != null) {
			JumpTask last = chainedTask.getLastJumpTask();
			if (last != null) {
				return last;
			}
		}
		return this;
	}

	@Override
	protected boolean isThisAppendable() {
		return true;
	}

}
