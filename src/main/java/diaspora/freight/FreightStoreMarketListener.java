package diaspora.freight;

import java.util.ArrayList;

/**
 * Given the full set of a store's market quotes whenever they may have changed.
 */
public interface FreightStoreMarketListener {

	void quoteImage(FreightStore store, ArrayList<MarketQuote> quotes);
}
