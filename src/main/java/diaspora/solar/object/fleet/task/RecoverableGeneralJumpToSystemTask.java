/*
 * Rebuilds a general jump to a system after loading. recover resolves the target system through
 * the yellow pages, maps each waypoint UID to a system, recovers the chained order in the target
 * system and builds a GeneralJumpToSystemTask. The model argument is not used.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.util.LinkedList;
import java.util.List;

/**
 * Saved form of a general jump to a system, with its remaining waypoints.
 */
public class RecoverableGeneralJumpToSystemTask extends AbstractRecoverableTask {

	private final String targetUID;
	private final List<String> waypointUIDs;
	private final long arrivalTime;

	public RecoverableGeneralJumpToSystemTask(String behaviourUID, String targetUID, List<String> waypointUIDs,
			long arrivalTime, RecoverableTask task) {
		super(behaviourUID, task);
		this.targetUID = targetUID;
		this.waypointUIDs = waypointUIDs;
		this.arrivalTime = arrivalTime;
	}

	public String getTargetUID() {
		return targetUID;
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
		SolarModel target = yellowPages.getSolarModel(targetUID);
		// Unlike a waypoint, a missing target fails the whole recovery, since the jump would have
		// nowhere to go.
		if (target == null) {
			return null;
		}
		LinkedList<SolarModel> waypoints = new LinkedList<SolarModel>();
		for (String uid : waypointUIDs) {
			SolarModel waypoint = yellowPages.getSolarModel(uid);
			// Unresolved waypoints are skipped, so the rebuilt route may be shorter than the saved
			// one.
			if (waypoint != null) {
				waypoints.add(waypoint);
			}
		}
		FleetTask chained = null;
		if (chainedTask != null) {
			chained = chainedTask.recover(fleet, context, target, callback, yellowPages, true);
		}
		FleetTask task = new GeneralJumpToSystemTask(fleet, context, callback, target, waypoints, chained);
		// Only the head of a chain is started here; a chained jump is left unstarted.
		if (!isChained) {
			task.start();
		}
		return task;
	}

}
