package diaspora.solar.object.fleet;

import diaspora.DiasporaContext;
import diaspora.freight.FreightType;
import diaspora.freight.TradeItem;
import diaspora.game.RecoveryYellowPages;

import java.math.BigInteger;

/**
 * Rendezvous that moves passengers within an age range, buys the other fleet's exported freight,
 * and resupplies when both fleets belong to the same faction.
 */
public class TransferLimitedPassengersRendezvousAction implements
		RendezvousAction {
	private final int minAge;
	private final int maxAge;
	
	public TransferLimitedPassengersRendezvousAction(int minAge, int maxAge) {
		this.minAge = minAge;
		this.maxAge = maxAge;
	}
	
	public int getMinAge() {
		return minAge;
	}
	
	public int getMaxAge() {
		return maxAge;
	}
	
	@Override
	public void doRendezvous(Fleet thisFleet, Fleet otherFleet) {
		//  Transfer passengers
		otherFleet.transferPassengers(thisFleet, minAge, maxAge);
		//  Sell freight that is for sale
		for (TradeItem imp : otherFleet.getExportsTo(thisFleet)) {
			// A price of zero marks a gift, moved in full whatever the buyer's funds.
			long price = imp.getPricePerUnit();
			if (price == 0) {
				//  If gift, transfer freight (not limited by price)
				otherFleet.getFreightStore().transferTo(imp.getType(), imp.getSubType(), imp.getVolume(), thisFleet.getFreightStore());
				if (imp.getType() == FreightType.SUPPLIES_FOREIGN_AID) {
					// Foreign-aid gifts are also credited to the receiving faction's foreign aid
					// total.
					thisFleet.getFaction().incForeignAid(BigInteger.valueOf(imp.getVolume()), otherFleet.getFaction());
				}
			} else {
				//  If item can be afforded, sell all of it, otherwise, sell
				//  as many as can be afforded
				BigInteger canAfford = thisFleet.getFaction().getDrams().divide(BigInteger.valueOf(price));
				long amountPurchased = 0;
				if (canAfford.compareTo(BigInteger.valueOf(imp.getVolume())) >= 0) {
					//  Can afford all!
					amountPurchased = imp.getVolume();
				} else {
					//  Buy all we can afford
					amountPurchased = canAfford.longValue();
				}
				
				//  Transfer purchased amount and deduct tradingDrams
				otherFleet.getFreightStore().transferTo(imp.getType(), imp.getSubType(), amountPurchased, thisFleet.getFreightStore());
				// The buyer is charged and the seller credited the same amount, so total drams
				// stay the same.
				thisFleet.getFaction().incTradingDrams(BigInteger.valueOf(amountPurchased).multiply(BigInteger.valueOf(-price)), otherFleet.getFaction());
				otherFleet.getFaction().incTradingDrams(BigInteger.valueOf(amountPurchased).multiply(BigInteger.valueOf(price)), thisFleet.getFaction());
			}
		}
		
		// then, if same faction, acquire replenishments, spare parts, munitions
		if (thisFleet.getFaction() == otherFleet.getFaction()) {
			// Runs after buying, so freight just bought from the other fleet is no longer in its
			// store.
			thisFleet.acquireReplenishments(otherFleet.getFreightStore());
			thisFleet.acquireSpareParts(otherFleet.getFreightStore());
			thisFleet.acquireMunitions(otherFleet.getFreightStore());
		}
	}

	@Override
	public void recover(DiasporaContext context, RecoveryYellowPages yellowPages) {
		//  Do nothing
	}
	
	@Override
	public void inhabitantTick() {
	}
}
