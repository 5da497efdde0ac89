/*
 * Holds a move order's target position, speed and optional chained recoverable task, and on
 * recovery rebuilds a live MoveToTask for the given fleet and context.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

public class RecoverableMoveToTask extends AbstractRecoverableTask {

	private final double targetX;
	private final double targetY;
	private final double targetSpeed;

	public RecoverableMoveToTask(String behaviourUID, double targetX, double targetY, double targetSpeed,
			RecoverableTask task) {
		super(behaviourUID, task);

		this.targetX = targetX;
		this.targetY = targetY;
		this.targetSpeed = targetSpeed;
	}

	public double getTargetX() {
		return targetX;
	}

	public double getTargetY() {
		return targetY;
	}

	public double getTargetSpeed() {
		return targetSpeed;
	}

	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		FleetTask chained = null;

		// Recover the successor first, flagged as chained, so the rebuilt move task is constructed
		// with it already attached; with no successor the move task gets null.
		if (chainedTask != null)
			chained = chainedTask.recover(fleet, context, model, callback, yellowPages, true);

		return new MoveToTask(fleet, context, callback, targetX, targetY, targetSpeed, chained);
	}

}
