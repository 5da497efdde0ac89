/*
 * Buys only the other fleet's exports of the chosen freight types, through the same buying routine
 * as ImportRendezvousAction.
 */
package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.freight.FreightTypeSet;
import diaspora.game.RecoveryYellowPages;

/**
 * rendezvous action which buys the other fleet's exports of the given freight types only.
 */
public class ImportTypesRendezvousAction implements RendezvousAction {

	private final FreightTypeSet types;

	public ImportTypesRendezvousAction(FreightTypeSet types) {
		this.types = types;
	}

	public FreightTypeSet getTypes() {
		return types;
	}

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		// Gifts move in full and priced items as far as the buyer's drams go, as in an unfiltered
		// import.
		ImportRendezvousAction.buy(fleet, other, other.getExportsTo(fleet, types));
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
