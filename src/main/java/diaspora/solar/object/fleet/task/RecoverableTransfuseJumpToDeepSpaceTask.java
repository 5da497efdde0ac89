/*
 * Rebuilds a transfuse jump towards deep space from its saved next hop, final target and pending
 * jump time. No object is looked up before the task is built, so this method always returns a
 * task. The chained task is recovered in the system found under the target key's UID, where it
 * will begin, and the arrival time is restored only when this task heads the chain.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a transfuse jump to deep space: the next hop, the final deep space and the time of
 * the pending jump.
 */
public class RecoverableTransfuseJumpToDeepSpaceTask extends AbstractRecoverableTask {

	private final DeepSpaceKey next;
	private final DeepSpaceKey target;
	private final long arrivalTime;

	public RecoverableTransfuseJumpToDeepSpaceTask(String behaviourUID, DeepSpaceKey next, DeepSpaceKey target,
			long arrivalTime, RecoverableTask task) {
		super(behaviourUID, task);
		this.next = next;
		this.target = target;
		this.arrivalTime = arrivalTime;
	}

	public DeepSpaceKey getNext() {
		return next;
	}

	public DeepSpaceKey getTarget() {
		return target;
	}

	public long getArrivalTime() {
		return arrivalTime;
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		FleetTask chained = null;
		if (chainedTask != null) {
			chained = chainedTask.recover(fleet, context, yellowPages.getSolarModel(target.getUID()), callback,
					yellowPages, true);
		}
		TransfuseJumpToDeepSpaceTask task = new TransfuseJumpToDeepSpaceTask(fleet, context, callback, next, target,
				chained);
		if (!isChained) {
			// The saved time reschedules the pending jump; a chained jump has nothing pending yet.
			task.recoverArrivalTime(arrivalTime);
		}
		return task;
	}

}
