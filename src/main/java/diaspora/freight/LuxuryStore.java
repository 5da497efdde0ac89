package diaspora.freight;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Encapsulates the logic for maintaining a luxury product store.
 */
public class LuxuryStore {
	
	/**
	 * One acquired freight unit adds 2048 luxury units to the store.
	 */
	public static final int LUXURIES_PER_SCU = 2048;
	
	/** A list of all freight luxuries. */
	public static final FreightType[] LUXURIES = { FreightType.MERCHANDISE_BEVERAGE,
			FreightType.MERCHANDISE_ESSENTIAL_OILS,
			FreightType.MERCHANDISE_FLOWERS, FreightType.MERCHANDISE_FRUIT,
			FreightType.MERCHANDISE_GEMSTONES,
			FreightType.MERCHANDISE_MINERALS_ORNAMENTAL,
			FreightType.MERCHANDISE_PETS,
			FreightType.MERCHANDISE_PSYCHOACTIVE,
			FreightType.MERCHANDISE_SPICES };
	/** Contains the amount of each luxury type. */
	private final long[] stores = new long[LUXURIES.length];

	/**
	 * Increases the luxury store
	 * 
	 * @param freightStore
	 *            Source of luxuries.
	 * @param load
	 *            No of loads required.
	 */
	public void acquireLuxuries(FreightStore freightStore, long load) {
		for (int n = 0; n < LUXURIES.length; n++) {
			long store = stores[n];
			// A store is refilled only when it falls below 256 units per load. The refill aims for
			// about 513 units per load. For example, with load 4 and a store of 0, required is 1 +
			// 2052/2048 = 2 units, which adds 4096 luxury units. The leading 1 rounds the division
			// up.
			if (store < load * 256) {
				long required = 1L + (load * 513 - store)
						/ LUXURIES_PER_SCU;
				// Each acquire call is given a fresh empty list.
				long acquired = freightStore.acquire(LUXURIES[n], new LinkedList<>(), required);
				if (acquired > 0) {
					// The loop stops after the first luxury that actually acquires something, so
					// each call tops up at most one luxury type. Types later in LUXURIES are
					// reached only when the earlier ones are full or unavailable.
					stores[n] += (acquired * LUXURIES_PER_SCU);
					// only one luxury type per call
					break;
				}
			}
		}
	}

	/**
	 * Empty stores are left out of the returned map, so a missing key means zero.
	 */
	public Map<FreightType, Long> getStores() {
		Map<FreightType, Long> stores = new EnumMap<FreightType, Long>(FreightType.class);
		for (int n=0; n<LUXURIES.length; n++) {
			if (this.stores[n] > 0) {
				stores.put(LUXURIES[n], this.stores[n]);
			}
		}
		return stores;
	}
	
	/**
	 * Types that are not luxuries, and amounts of zero or less, are ignored. A type absent from
	 * the map keeps its current amount instead of being reset. A null value in the map throws on
	 * unboxing.
	 */
	public void setStores(Map<FreightType, Long> commodities) {
		for (Map.Entry<FreightType, Long> e : commodities.entrySet()) {
			FreightType commodity = e.getKey();
			long amount = e.getValue();
			if (amount > 0) {
				for (int n=0; n<LUXURIES.length; n++) {
					if (LUXURIES[n] == commodity) {
						stores[n] = amount;
						break;
					}
				}
			}
		}
	}

	/**
	 * Consumes luxuries units.
	 * @param consumed No of units required from this luxury store.
	 * @return Number of different luxury commodities still in store.
	 */
	public int consume(long consumed) {
		// The same amount is subtracted from every luxury type, and each store is floored at 0.
		// The return value counts only the types that remain positive.
		int different = 0;
		for (int n=0; n<stores.length; n++) {
			stores[n] = Math.max(0L, stores[n] - consumed);
			if (stores[n] > 0L) {
				different++;
			}
		}
		return different;
	}

}
