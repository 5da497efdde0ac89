/*
 * Rebuilds a pending jump to deep space after a game is loaded. The chained task is recovered
 * first and handed to a fresh pending jump, which works out its route again. The new jump is
 * started only when it heads the chain, and nothing is looked up before it is built, so this
 * method itself always returns a task.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a jump to deep space whose route was still being worked out.
 */
public class RecoverablePendingGeneralJumpToDeepSpaceTask extends AbstractRecoverableTask {

	private final DeepSpaceKey target;

	public RecoverablePendingGeneralJumpToDeepSpaceTask(String behaviourUID, DeepSpaceKey target,
			RecoverableTask task) {
		super(behaviourUID, task);
		this.target = target;
	}

	public DeepSpaceKey getTarget() {
		return target;
	}

	/**
	 * A resumed task works out its route again.
	 */
	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		FleetTask chained = null;
		if (chainedTask != null) {
			// The chained task begins where this jump ends, so its UIDs are resolved in the system
			// found under the target key's UID rather than in the model passed in.
			chained = chainedTask.recover(fleet, context, yellowPages.getSolarModel(target.getUID()), callback,
					yellowPages, true);
		}
		FleetTask task = new PendingGeneralJumpToDeepSpaceTask(fleet, context, callback, target, chained);
		if (!isChained) {
			task.start();
		}
		return task;
	}

}
