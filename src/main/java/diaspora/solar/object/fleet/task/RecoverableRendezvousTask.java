package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.RendezvousAction;

/**
 * Saved form of a rendezvous with a fleet, with the action to perform when it is reached.
 */
public class RecoverableRendezvousTask extends AbstractRecoverableTask {

	private final String targetUID;
	private final double range;
	private final RendezvousAction action;

	public RecoverableRendezvousTask(String behaviourUID, String targetUID, double range, RendezvousAction action,
			RecoverableTask task) {
		super(behaviourUID, task);
		this.targetUID = targetUID;
		this.range = range;
		this.action = action;
	}

	public String getTargetUID() {
		return targetUID;
	}

	public double getRange() {
		return range;
	}

	public RendezvousAction getAction() {
		return action;
	}

	/**
	 * The action resolves its own saved references; a resumed task starts its pursuit again.
	 */
	@Override
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained) {
		Fleet target = yellowPages.getFleet(targetUID);
		if (target == null) {
			return null;
		}
		if (action != null) {
			action.recover(context, yellowPages);
		}
		FleetTask chained = null;
		if (chainedTask != null) {
			chained = chainedTask.recover(fleet, context, model, callback, yellowPages, true);
		}
		FleetTask task = new RendezvousTask(fleet, context, callback, target, range, action, chained);
		if (!isChained) {
			task.start();
		}
		return task;
	}

}
