/*
 * Rebuilds a base building order after loading. recover looks the planet up by UID in the given
 * system, builds a BuildBaseTask with the stored resource type, then recovers any chained order in
 * the same system and attaches it. A null system, or a UID that does not resolve to a planet,
 * yields null, and the chained order is then not recovered at all.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.resource.ResourceType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a base building order.
 */
public class RecoverableBuildBaseTask extends AbstractRecoverableTask {

	private final String planetUID;
	private final ResourceType resourceType;

	public RecoverableBuildBaseTask(String behaviourUID, String planetUID, ResourceType resourceType,
			RecoverableTask task) {
		super(behaviourUID, task);
		this.planetUID = planetUID;
		this.resourceType = resourceType;
	}

	public String getPlanetUID() {
		return planetUID;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		// A null model gives a null object, so the instanceof check below also covers a system
		// that could not be found.
		SolarObject planet = model == null ? null : model.getByUID(planetUID);
		if (!(planet instanceof Planet)) {
			return null;
		}
		FleetTask task = new BuildBaseTask(fleet, context, callback, (Planet) planet, resourceType);
		if (chainedTask != null) {
			// The chained order is recovered with isChained set and against the same model, since
			// this order does not change the fleet's system.
			task.setChainedTask(chainedTask.recover(fleet, context, model, callback, yellowPages, true));
		}
		return task;
	}

}
