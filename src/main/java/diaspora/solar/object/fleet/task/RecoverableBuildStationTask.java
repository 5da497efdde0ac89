/*
 * Rebuilds a station building order after loading. recover resolves the target UID in the given
 * system and picks the BuildStationTask constructor by the target's type. It then recovers the
 * chained order in the same system and attaches it. It returns null when the system is null or the
 * target is neither an asteroid field nor an orbitable.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.resource.ResourceType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a station building order. The target is an asteroid field, which carries a
 * resource type, or an orbitable.
 */
public class RecoverableBuildStationTask extends AbstractRecoverableTask {

	private final String targetUID;
	private final ResourceType resourceType;

	public RecoverableBuildStationTask(String behaviourUID, String targetUID, ResourceType resourceType,
			RecoverableTask task) {
		super(behaviourUID, task);
		this.targetUID = targetUID;
		this.resourceType = resourceType;
	}

	public String getTargetUID() {
		return targetUID;
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		SolarObject target = model == null ? null : model.getByUID(targetUID);
		FleetTask task;
		// Only the field branch passes the stored resource type on; an orbitable target is built
		// without it.
		if (target instanceof OrbitalResourceField) {
			task = new BuildStationTask(fleet, context, callback, (OrbitalResourceField) target, resourceType);
		} else if (target instanceof Orbitable) {
			task = new BuildStationTask(fleet, context, callback, (Orbitable) target);
		} else {
			return null;
		}
		// The chained order is recovered with isChained set, against the same system as the
		// target.
		if (chainedTask != null) {
			task.setChainedTask(chainedTask.recover(fleet, context, model, callback, yellowPages, true));
		}
		return task;
	}

}
