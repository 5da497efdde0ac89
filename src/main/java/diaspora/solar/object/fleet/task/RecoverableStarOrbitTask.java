/*
 * Rebuilds an order to orbit a star from its saved form. The star is found by UID in the passed
 * system, and a null system or an object that is not an OrbitableStar gives null. The chained task
 * is recovered in the same system and passed to the new task, and only a task heading the chain is
 * handed back its saved orbital configuration and arrival time through the task's own recover
 * method.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of an order to orbit a star, with the orbit planned and the time of the pending
 * orbit entry.
 */
public class RecoverableStarOrbitTask extends AbstractRecoverableTask {

	private final String starUID;
	/**
	 * The orbit worked out before saving; a chained task ignores it.
	 */
	private final OrbitalConfiguration orbitalConfiguration;
	private final long arrivalTime;

	public RecoverableStarOrbitTask(String behaviourUID, String starUID, OrbitalConfiguration orbitalConfiguration,
			long arrivalTime, RecoverableTask task) {
		super(behaviourUID, task);
		this.starUID = starUID;
		this.orbitalConfiguration = orbitalConfiguration;
		this.arrivalTime = arrivalTime;
	}

	public String getStarUID() {
		return starUID;
	}

	public OrbitalConfiguration getOrbitalConfiguration() {
		return orbitalConfiguration;
	}

	public long getArrivalTime() {
		return arrivalTime;
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		SolarObject star = model == null ? null : model.getByUID(starUID);
		if (!(star instanceof OrbitableStar)) {
			return null;
		}
		FleetTask chained = null;
		if (chainedTask != null) {
			chained = chainedTask.recover(fleet, context, model, callback, yellowPages, true);
		}
		StarOrbitTask task = new StarOrbitTask(fleet, context, callback, (OrbitableStar) star, chained);
		if (!isChained) {
			// Both saved values go back together; a chained task has not begun, so it has neither.
			task.recover(orbitalConfiguration, arrivalTime);
		}
		return task;
	}

}
