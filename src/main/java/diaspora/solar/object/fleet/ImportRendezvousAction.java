package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.freight.TradeItem;
import diaspora.game.RecoveryYellowPages;

import java.math.BigInteger;
import java.util.List;

/**
 * rendezvous action which buys the other fleet's exports.
 */
public class ImportRendezvousAction implements RendezvousAction {

	@Override
	public void doRendezvous(Fleet fleet, Fleet other) {
		buy(fleet, other, other.getExportsTo(fleet));
	}

	/**
	 * Moves the items from the seller to the buyer. Gifts, priced at zero, move in full; other
	 * items as far as the buyer's drams go, the drams passing to the seller.
	 */
	static void buy(Fleet buyer, Fleet seller, List<TradeItem> items) {
		for (TradeItem item : items) {
			long price = item.getPricePerUnit();
			if (price == 0) {
				seller.getFreightStore().transferTo(item.getType(), item.getSubType(), item.getVolume(),
						buyer.getFreightStore());
				if (item.getType() == FreightType.SUPPLIES_FOREIGN_AID) {
					buyer.getFaction().incForeignAid(BigInteger.valueOf(item.getVolume()), seller.getFaction());
				}
			} else {
				BigInteger canAfford = buyer.getFaction().getDrams().divide(BigInteger.valueOf(price));
				long volume = canAfford.min(BigInteger.valueOf(item.getVolume())).longValue();
				seller.getFreightStore().transferTo(item.getType(), item.getSubType(), volume, buyer.getFreightStore());
				BigInteger cost = BigInteger.valueOf(volume).multiply(BigInteger.valueOf(price));
				buyer.getFaction().incTradingDrams(cost.negate(), seller.getFaction());
				seller.getFaction().incTradingDrams(cost, buyer.getFaction());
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
