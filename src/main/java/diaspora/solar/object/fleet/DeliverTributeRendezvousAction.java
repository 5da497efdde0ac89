package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.faction.diplomacy.demand.FactionDemand;
import diaspora.faction.diplomacy.demand.TributeFactionDemandModel;
import diaspora.freight.FreightType;
import diaspora.freight.TradeItem;
import diaspora.game.RecoveryYellowPages;

import java.util.Map;

/**
 * rendezvous action which hands the tribute demanded of the fleet's faction to the other fleet,
 * free of charge. Each demand's remaining quantity falls by what was delivered.
 */
public class DeliverTributeRendezvousAction implements RendezvousAction {

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		Map<FreightType, FactionDemand> demands = fleet.getFaction().getTributeDemands(other.getFaction());
		for (TradeItem item : fleet.getTributeFor(other, demands)) {
			fleet.getFreightStore().transferTo(item.getType(), item.getVolume(), other.getFreightStore());
			((TributeFactionDemandModel) demands.get(item.getType()).getModel()).deliver(item.getVolume());
		}
	}

	@Override
	public void inhabitantTick() {
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
	}
}
