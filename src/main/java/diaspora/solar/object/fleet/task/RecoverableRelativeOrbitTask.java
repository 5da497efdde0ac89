/*
 * Rebuilds an order to orbit a planet, link or other orbitable from its saved form. The orbitable
 * is resolved by UID in the passed system, and null is returned when the system is null or the
 * object found is not an Orbitable. The chained task is recovered in the same system and given to
 * the new task, and only a task heading the chain has its saved arrival time restored.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of an order to orbit a planet, link or other orbitable, with the time of the pending
 * orbit entry.
 */
public class RecoverableRelativeOrbitTask extends AbstractRecoverableTask {

	private final String orbitableUID;
	/**
	 * The time at which the pending orbit entry was due; it is replayed only when the task is not
	 * chained.
	 */
	private final long arrivalTime;

	public RecoverableRelativeOrbitTask(String behaviourUID, String orbitableUID, long arrivalTime,
			RecoverableTask task) {
		super(behaviourUID, task);
		this.orbitableUID = orbitableUID;
		this.arrivalTime = arrivalTime;
	}

	public String getOrbitableUID() {
		return orbitableUID;
	}

	public long getArrivalTime() {
		return arrivalTime;
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		SolarObject orbitable = model == null ? null : model.getByUID(orbitableUID);
		if (!(orbitable instanceof Orbitable)) {
			return null;
		}
		FleetTask chained = null;
		if (chainedTask != null) {
			chained = chainedTask.recover(fleet, context, model, callback, yellowPages, true);
		}
		RelativeOrbitTask task = new RelativeOrbitTask(fleet, context, callback, (Orbitable) orbitable, chained);
		if (!isChained) {
			task.recoverArrivalTime(arrivalTime);
		}
		return task;
	}

}
