package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.member.FleetMember;

import java.util.ArrayList;

/**
 * rendezvous action which merges the fleet into the other one: its members, freight, inhabitants,
 * replenishments and spares pass to the other fleet, and the fleet is destroyed.
 */
public class JoinRendezvousAction implements RendezvousAction {

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		if (fleet.isDestroyed() || other.isDestroyed() || fleet == other) {
			return;
		}
		for (FleetMember member : new ArrayList<FleetMember>(fleet.getConstituents())) {
			member.setFleet(other);
		}
		fleet.getFreightStore().mergeWith(other.getFreightStore());
		other.addInhabitants(fleet.getInhabitantModels());
		other.setReplenishments(other.getReplenishments() + fleet.getReplenishments());
		other.setSpares(other.getSpares() + fleet.getSpares());
		// A view watching the fleet follows it into the other one.
		fleet.setJoined(other);
		fleet.destroy();
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
