package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;

/**
 * rendezvous action which takes on the other fleet's passengers of every age, buys its exports
 * and, within a faction, resupplies from it.
 */
public class TransferPassengersRendezvousAction implements RendezvousAction {

	/**
	 * Spans every age, as Fleet.transferPassengers(Fleet) does.
	 */
	private final RendezvousAction transfer = new TransferLimitedPassengersRendezvousAction(0, 65535);

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		transfer.doRendezvous(fleet, other);
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
