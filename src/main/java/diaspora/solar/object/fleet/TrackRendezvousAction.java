package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;

/**
 * rendezvous action with a foreign fleet, which keeps the other fleet tracked for a while after
 * it has been met.
 */
public class TrackRendezvousAction implements RendezvousAction {

	/**
	 * Days for which a fleet met stays tracked.
	 */
	private static final long TRACKED_DAYS = 365L;

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		if (fleet.getFaction() != other.getFaction()) {
			other.addTracked(TRACKED_DAYS);
		}
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
