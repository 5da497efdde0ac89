package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;

/**
 * rendezvous action which takes replenishments, spare parts and munitions from a fleet of the same
 * faction.
 */
public class RearmRendezvousAction implements RendezvousAction {

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		if (fleet.getFaction() == other.getFaction()) {
			fleet.acquireReplenishments(other.getFreightStore());
			fleet.acquireSpareParts(other.getFreightStore());
			fleet.acquireMunitions(other.getFreightStore());
		}
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
