package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;

/**
 * rendezvous action to transfer inhabitants between two fleets of the same
 * faction
 * 
 */
public class TransferInhabitantsRendezvousAction implements RendezvousAction {

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		// Reference comparison of factions. For different factions the rendezvous does nothing.
		if (fleet.getFaction() == other.getFaction()) {
			fleet.queryTransferInhabitants(other);
		}
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages records) {
	}
}
