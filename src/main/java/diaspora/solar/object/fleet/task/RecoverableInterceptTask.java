package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of an order to intercept a fleet.
 */
public class RecoverableInterceptTask extends AbstractRecoverableTask {

	private final String targetUID;
	private final double range;

	public RecoverableInterceptTask(String behaviourUID, String targetUID, double range, RecoverableTask task) {
		super(behaviourUID, task);
		this.targetUID = targetUID;
		this.range = range;
	}

	public String getTargetUID() {
		return targetUID;
	}

	public double getRange() {
		return range;
	}

	/**
	 * The pursuit is not saved, so a resumed task starts again and the fleet takes up its target.
	 */
	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		Fleet target = yellowPages.getFleet(targetUID);
		if (target == null) {
			return null;
		}
		FleetTask chained = null;
		if (chainedTask != null) {
			chained = chainedTask.recover(fleet, context, model, callback, yellowPages, true);
		}
		FleetTask task = new InterceptTask(fleet, context, callback, target, range, chained);
		if (!isChained) {
			task.start();
		}
		return task;
	}

}
