package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a stop order. The deceleration itself is kept in the fleet's saved motion.
 */
public class RecoverableStopTask extends AbstractRecoverableTask {

	public RecoverableStopTask(String behaviourUID, RecoverableTask task) {
		super(behaviourUID, task);
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		FleetTask task = new StopTask(fleet, context, callback);
		if (chainedTask != null) {
			task.setChainedTask(chainedTask.recover(fleet, context, model, callback, yellowPages, true));
		}
		return task;
	}

}
