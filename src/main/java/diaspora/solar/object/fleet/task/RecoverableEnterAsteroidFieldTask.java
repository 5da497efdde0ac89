/*
 * Rebuilds an asteroid field entry order after loading. recover resolves the field UID in the
 * given system and recovers the chained order first, because the EnterAsteroidFieldTask
 * constructor takes it. It returns null if the system is null or the UID is not a field.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of an order to enter an asteroid field, with the orbit planned and the time of the
 * pending orbit entry.
 */
public class RecoverableEnterAsteroidFieldTask extends AbstractRecoverableTask {

	private final String fieldUID;
	private final OrbitalConfiguration orbitalConfiguration;
	private final long arrivalTime;

	public RecoverableEnterAsteroidFieldTask(String behaviourUID, String fieldUID,
			OrbitalConfiguration orbitalConfiguration, long arrivalTime, RecoverableTask task) {
		super(behaviourUID, task);
		this.fieldUID = fieldUID;
		this.orbitalConfiguration = orbitalConfiguration;
		this.arrivalTime = arrivalTime;
	}

	public String getFieldUID() {
		return fieldUID;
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
		SolarObject field = model == null ? null : model.getByUID(fieldUID);
		if (!(field instanceof OrbitalResourceField)) {
			return null;
		}
		// Unlike the build orders, the chained task is handed to the constructor rather than set
		// afterwards, so it is recovered before the task is created.
		FleetTask chained = null;
		if (chainedTask != null) {
			chained = chainedTask.recover(fleet, context, model, callback, yellowPages, true);
		}
		EnterAsteroidFieldTask task = new EnterAsteroidFieldTask(fleet, context, callback,
				(OrbitalResourceField) field, chained);
		// Only the head of a chain gets its planned orbit and arrival time back; a chained entry
		// runs after the tasks before it, so its stored orbit and time are not applied.
		if (!isChained) {
			task.recover(orbitalConfiguration, arrivalTime);
		}
		return task;
	}

}
