/*
 * Callbacks that Market fires after a quote is stored or removed.
 */
package diaspora.freight;

public interface MarketListener {

	void marketQuoteUpdated(Market market, MarketKey key, MarketPrice price);

	void marketQuoteRemoved(Market market, MarketKey key);

}
