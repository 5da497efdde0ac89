/*
 * Rebuilds a landing order after loading by finding the planet in the passed system, returning
 * null for a null system, a missing UID or an object that is not a Planet. The landing task is
 * built without its chain, and the recovered chained task is set on it afterwards. This method
 * never calls start, whether or not the task is chained.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a landing order.
 */
public class RecoverablePlanetaryLandingTask extends AbstractRecoverableTask {

	private final String planetUID;

	public RecoverablePlanetaryLandingTask(String behaviourUID, String planetUID, RecoverableTask task) {
		super(behaviourUID, task);
		this.planetUID = planetUID;
	}

	public String getPlanetUID() {
		return planetUID;
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		// The model can be null, so it is checked before the lookup; instanceof then rejects a
		// null result as well.
		SolarObject planet = model == null ? null : model.getByUID(planetUID);
		if (!(planet instanceof Planet)) {
			return null;
		}
		FleetTask task = new PlanetaryLandingTask(fleet, context, callback, (Planet) planet);
		if (chainedTask != null) {
			task.setChainedTask(chainedTask.recover(fleet, context, model, callback, yellowPages, true));
		}
		return task;
	}

}
