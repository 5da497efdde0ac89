/*
 * Rebuilds a transfuse jump to a system from the saved deep space passed through, the target
 * system's UID and the pending jump time. The target is looked up first, and a missing one yields
 * null. The chained task is recovered inside the target system, where it begins, and only a task
 * at the head of the chain gets its arrival time back.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a transfuse jump to a system: the deep space passed through, if any, the target
 * system and the time of the pending jump.
 */
public class RecoverableTransfuseJumpToSystemTask extends AbstractRecoverableTask {

	private final DeepSpaceKey intermediate;
	private final String targetUID;
	private final long arrivalTime;

	public RecoverableTransfuseJumpToSystemTask(String behaviourUID, DeepSpaceKey intermediate, String targetUID,
			long arrivalTime, RecoverableTask task) {
		super(behaviourUID, task);
		this.intermediate = intermediate;
		this.targetUID = targetUID;
		this.arrivalTime = arrivalTime;
	}

	public DeepSpaceKey getIntermediate() {
		return intermediate;
	}

	public String getTargetUID() {
		return targetUID;
	}

	public long getArrivalTime() {
		return arrivalTime;
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		// The passed model is the system the jump starts from, so the target has to come from the
		// yellow pages.
		SolarModel target = yellowPages.getSolarModel(targetUID);
		if (target == null) {
			return null;
		}
		FleetTask chained = null;
		if (chainedTask != null) {
			chained = chainedTask.recover(fleet, context, target, callback, yellowPages, true);
		}
		TransfuseJumpToSystemTask task = new TransfuseJumpToSystemTask(fleet, context, callback, intermediate, target,
				chained);
		if (!isChained) {
			task.recoverArrivalTime(arrivalTime);
		}
		return task;
	}

}
