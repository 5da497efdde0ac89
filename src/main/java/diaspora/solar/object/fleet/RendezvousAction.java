package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;

/**
 * What a fleet does once its rendezvous with another fleet is reached, such as joining it or
 * trading with it.
 */
public interface RendezvousAction {

	/**
	 * Performs the action between the fleet which made the rendezvous and the fleet it met.
	 */
	public void doRendezvous(Fleet fleet, Fleet other);

	/**
	 * Called on each inhabitant tick while the rendezvous is under way.
	 */
	public void inhabitantTick();

	/**
	 * Resolves the references saved by UID once a game has been loaded.
	 */
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages);

}
