package diaspora.solar.object.fleet;

import diaspora.freight.MarketQuote;

import java.util.ArrayList;

/**
 * Given the full set of a fleet's market quotes whenever they may have changed.
 */
public interface FleetMarketListener {

	void quoteImage(Fleet fleet, ArrayList<MarketQuote> quotes);
}
