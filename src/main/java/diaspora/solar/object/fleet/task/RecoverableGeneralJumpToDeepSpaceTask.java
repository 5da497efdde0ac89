/*
 * Rebuilds a general jump to deep space after loading. recover maps each waypoint UID to a system
 * through the yellow pages, recovers the chained order in the target's system, then builds a
 * GeneralJumpToDeepSpaceTask. The model argument is not used. The head of a chain is started at
 * once, while a chained jump is left unstarted.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.galactic.object.DeepSpaceKey;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.util.LinkedList;
import java.util.List;

/**
 * Saved form of a general jump to deep space, with its remaining waypoints.
 */
public class RecoverableGeneralJumpToDeepSpaceTask extends AbstractRecoverableTask {

	private final DeepSpaceKey target;
	private final List<String> waypointUIDs;
	private final long arrivalTime;

	public RecoverableGeneralJumpToDeepSpaceTask(String behaviourUID, DeepSpaceKey target, List<String> waypointUIDs,
			long arrivalTime, RecoverableTask task) {
		super(behaviourUID, task);
		this.target = target;
		this.waypointUIDs = waypointUIDs;
		this.arrivalTime = arrivalTime;
	}

	public DeepSpaceKey getTarget() {
		return target;
	}

	public List<String> getWaypointUIDs() {
		return waypointUIDs;
	}

	public long getArrivalTime() {
		return arrivalTime;
	}

	/**
	 * The next hop is not saved, so a resumed task plans it again from the fleet's position.
	 */
	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		LinkedList<SolarModel> waypoints = new LinkedList<SolarModel>();
		for (String uid : waypointUIDs) {
			SolarModel waypoint = yellowPages.getSolarModel(uid);
			// Waypoints that cannot be found are dropped rather than failing the recovery, so the
			// route can come back shorter than it was saved.
			if (waypoint != null) {
				waypoints.add(waypoint);
			}
		}
		FleetTask chained = null;
		if (chainedTask != null) {
			// The chained order begins in the deep space, looked up by its key's UID; if that
			// lookup gives null, the chained recover receives a null model.
			chained = chainedTask.recover(fleet, context, yellowPages.getSolarModel(target.getUID()), callback,
					yellowPages, true);
		}
		FleetTask task = new GeneralJumpToDeepSpaceTask(fleet, context, callback, target, waypoints, chained);
		if (!isChained) {
			task.start();
		}
		return task;
	}

}
