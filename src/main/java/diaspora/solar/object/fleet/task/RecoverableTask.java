package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * The saved form of a fleet task. It holds UIDs instead of object references, together with the
 * saved form of the chained task, and rebuilds the task once a game has been loaded.
 */
public interface RecoverableTask {

	/**
	 * Returns the UID of the behaviour which issued the task, or null when no behaviour did.
	 */
	public String getBehaviourUID();

	/**
	 * Rebuilds the task for the fleet.
	 * 
	 * @param model
	 *            the system in which the task begins, used to resolve the UIDs of its objects
	 * @param isChained
	 *            true when the task is rebuilt as the chained task of another one: it has not begun
	 *            yet, so nothing of it is resumed
	 * @return the task, or null when its objects no longer exist
	 */
	public FleetTask recover(Fleet fleet, DiasporaContext context, SolarModel model, FleetTaskCallback callback,
			RecoveryYellowPages yellowPages, boolean isChained);

}
