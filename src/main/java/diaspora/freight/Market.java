/*
 * Holds one price per market key, ordered by the key's freight type, and notifies registered
 * listeners when prices are put or removed. The list constructor loads prices without callbacks,
 * while put and removeAll fire them.
 */
package diaspora.freight;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** a commodities market */
public class Market {

  private final TreeMap<MarketKey, MarketPrice> market = new TreeMap<MarketKey, MarketPrice>();

  /**
   * Copy-on-write lets a listener add or remove listeners during a callback without disturbing the
   * loop in progress.
   */
  private final CopyOnWriteArrayList<MarketListener> listeners = new CopyOnWriteArrayList<MarketListener>();

  public Market() {
    // empty
  }
  
  public Market(List<MarketPrice> prices) {
    for (MarketPrice mp : prices)
      market.put(mp.getKey(), mp);
  }
  
  public List<MarketPrice> getPrices() {
    // A copy, unlike values(), which returns the map's live view.
    return new ArrayList<MarketPrice>(market.values()); 
  }
  
  public Collection<MarketPrice> values() {
    return market.values();
  }
  
  public MarketPrice get(MarketKey key) {
  	return market.get(key);
  }
  
	public MarketPrice put(MarketKey key, MarketPrice price) {
		final MarketPrice oldPrice = market.put(key, price);

		for (MarketListener listener : listeners)
			listener.marketQuoteUpdated(this, key, price);

		return oldPrice;
	}

	public int size() {
		return market.size();
	}
	
	public void removeAll(Collection<MarketKey> existingMarketKeys) {
		for (MarketKey key : existingMarketKeys) {
			market.remove(key);
	
			// Fired for each given key whether or not it was present.
			for (MarketListener listener : listeners)
				listener.marketQuoteRemoved(this, key);
		}
	}
	
	public void addMarketListener(MarketListener listener) {
		listeners.add(listener);
	}

	public void removeMarketListener(MarketListener listener) {
		listeners.remove(listener);
	}

}
