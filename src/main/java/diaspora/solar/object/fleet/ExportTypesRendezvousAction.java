package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.freight.FreightTypeSet;
import diaspora.game.RecoveryYellowPages;

/**
 * rendezvous action which sells the fleet's exports of the given freight types to the other fleet.
 */
public class ExportTypesRendezvousAction implements RendezvousAction {

	private final FreightTypeSet types;

	public ExportTypesRendezvousAction(FreightTypeSet types) {
		this.types = types;
	}

	public FreightTypeSet getTypes() {
		return types;
	}

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		ImportRendezvousAction.buy(other, fleet, fleet.getExportsTo(other, types));
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
