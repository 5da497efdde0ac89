package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.freight.Manifest;
import diaspora.freight.ManifestItem;
import diaspora.game.RecoveryYellowPages;

/**
 * rendezvous action which moves freight between two fleets: the in cargo is taken from the other
 * fleet, the out cargo handed to it. Either manifest may be null, moving nothing that way.
 */
public class FreightRendezvousAction implements RendezvousAction {

	private final Manifest inCargo;
	private final Manifest outCargo;

	public FreightRendezvousAction(Manifest inCargo, Manifest outCargo) {
		this.inCargo = inCargo;
		this.outCargo = outCargo;
	}

	public Manifest getInCargo() {
		return inCargo;
	}

	public Manifest getOutCargo() {
		return outCargo;
	}

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		if (outCargo != null) {
			for (ManifestItem item : outCargo.getItems()) {
				fleet.getFreightStore().transferTo(item.getType(), item.getVolume(), other.getFreightStore());
			}
		}
		if (inCargo != null) {
			for (ManifestItem item : inCargo.getItems()) {
				other.getFreightStore().transferTo(item.getType(), item.getVolume(), fleet.getFreightStore());
			}
		}
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
