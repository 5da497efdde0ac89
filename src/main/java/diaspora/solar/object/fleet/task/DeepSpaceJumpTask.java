package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.solar.object.fleet.Fleet;

/**
 * A jump task whose final destination is a point of deep space.
 */
public abstract class DeepSpaceJumpTask extends JumpTask {

	public DeepSpaceJumpTask(Fleet fleet, DiasporaContext context, FleetTaskCallback callback, FleetTask chainedTask) {
		super(fleet, context, callback, chainedTask);
	}

	/**
	 * Returns the key of the deep space at the end of the jump.
	 */
	public abstract DeepSpaceKey getTarget();

}
