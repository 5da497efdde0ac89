package diaspora.storyline.classic;

/**
 * The last bid and offer prices a faction sent to its markets for one freight type. Either price
 * may be null when the faction does not trade that side.
 */
public class FactionMarketQuote {

	private final Long bidPrice;

	private final Long offerPrice;

	public FactionMarketQuote(Long bidPrice, Long offerPrice) {
		this.bidPrice = bidPrice;
		this.offerPrice = offerPrice;
	}

	public Long getBidPrice() {
		return bidPrice;
	}

	public Long getOfferPrice() {
		return offerPrice;
	}
}
