/*
 * Rebuilds a pending jump to a system after a game is loaded. The target system is looked up by
 * UID first; if it is gone, null is returned and the saved chain after it is dropped too.
 * Otherwise the chained task is recovered inside the target system, where it will begin, and the
 * new jump is started only when it heads the chain.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a jump to a system whose route was still being worked out.
 */
public class RecoverablePendingGeneralJumpToSystemTask extends AbstractRecoverableTask {

	private final String targetUID;

	public RecoverablePendingGeneralJumpToSystemTask(String behaviourUID, String targetUID, RecoverableTask task) {
		super(behaviourUID, task);
		this.targetUID = targetUID;
	}

	public String getTargetUID() {
		return targetUID;
	}

	/**
	 * A resumed task works out its route again.
	 */
	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		SolarModel target = yellowPages.getSolarModel(targetUID);
		if (target == null) {
			return null;
		}
		FleetTask chained = null;
		if (chainedTask != null) {
			chained = chainedTask.recover(fleet, context, target, callback, yellowPages, true);
		}
		FleetTask task = new PendingGeneralJumpToSystemTask(fleet, context, callback, target, chained);
		if (!isChained) {
			task.start();
		}
		return task;
	}

}
