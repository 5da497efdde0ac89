/*
 * Recoverable form of a Schwarzschild jump order that rebuilds a SchwarzschildJumpTask for the
 * fleet on recovery.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

public class RecoverableSchwarzschildJumpTask extends AbstractRecoverableTask {

	public RecoverableSchwarzschildJumpTask(String behaviourUID, RecoverableTask task) {
		super(behaviourUID, task);
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		// The chained task given to the constructor plays no part here; the jump task is built
		// with no chained task.
		return new SchwarzschildJumpTask(fleet, context, callback);
	}

}
