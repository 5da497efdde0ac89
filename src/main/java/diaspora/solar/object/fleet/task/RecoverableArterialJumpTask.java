package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.InterSystemLink;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

import java.util.LinkedList;
import java.util.List;

/**
 * Saved form of an arterial jump: the link in use, the systems of the onward route and the time
 * of the pending jump.
 */
public class RecoverableArterialJumpTask extends AbstractRecoverableTask {

	private final String linkUID;
	private final List<String> onwardRouteUIDs;
	private final long arrivalTime;

	public RecoverableArterialJumpTask(String behaviourUID, String linkUID, List<String> onwardRouteUIDs,
			long arrivalTime, RecoverableTask task) {
		super(behaviourUID, task);
		this.linkUID = linkUID;
		this.onwardRouteUIDs = onwardRouteUIDs;
		this.arrivalTime = arrivalTime;
	}

	public String getLinkUID() {
		return linkUID;
	}

	public List<String> getOnwardRouteUIDs() {
		return onwardRouteUIDs;
	}

	public long getArrivalTime() {
		return arrivalTime;
	}

	/**
	 * The link is looked up in the system the jump leaves from. The chained task begins where the
	 * route ends.
	 */
	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		SolarObject link = model == null ? null : model.getByUID(linkUID);
		if (!(link instanceof InterSystemLink)) {
			return null;
		}
		LinkedList<SolarModel> onwardRoute = new LinkedList<SolarModel>();
		for (String uid : onwardRouteUIDs) {
			SolarModel system = yellowPages.getSolarModel(uid);
			if (system != null) {
				onwardRoute.add(system);
			}
		}
		FleetTask chained = null;
		if (chainedTask != null) {
			SolarModel end = onwardRoute.isEmpty() ? ((InterSystemLink) link).getForeignSystem() : onwardRoute.getLast();
			chained = chainedTask.recover(fleet, context, end, callback, yellowPages, true);
		}
		ArterialJumpTask task = new ArterialJumpTask(fleet, context, callback, (InterSystemLink) link, onwardRoute,
				chained);
		if (!isChained) {
			task.recoverArrivalTime(arrivalTime);
		}
		return task;
	}

}
