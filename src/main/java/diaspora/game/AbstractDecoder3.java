package diaspora.game;

import diaspora.freight.FreightStore;
import diaspora.freight.FreightStoreLimits;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The extension of Abstract Decoder 1 that decodes legacy format 3.
 */
public class AbstractDecoder3 extends AbstractDecoder1 {
	
	/**
	 * Creates a new Abstract Decoder 3 using the given input stream.
	 * 
	 * @param inStream								the input stream.
	 * @param progressDialog						the progress dialog.
	 */
	public AbstractDecoder3(InputStream inStream, GameProgressDialog progressDialog) {
		super(inStream, progressDialog);
	}
	
	/**
	 * The limits come from the caller and are not part of the stream. Only the store's own fields
	 * are read here.
	 */
	@Override
	protected FreightStore readFreightStore(FreightStoreLimits limits) throws IOException {
		String name = readString();
		long capacity = readLong();
		boolean alertsPacified = readBoolean();
		List items = readFreightItems();
		FreightStore store = new FreightStore(name, capacity, limits, items);
		store.setAlertsPacified(alertsPacified);
		return store;
	}
	
	@Override
	protected FreightStoreLimits readFreightStoreLimits() throws IOException {
		// Four limit maps follow in fixed order (minimums, maximums, targets, reserves), then buy
		// prices and sell prices.
		String name = readString();
		Map minimums = readFreightLimits();
		Map maximums = readFreightLimits();
		Map targets = readFreightLimits();
		Map reserves = readFreightLimits();
		Map buyPrices = readLimitPrices();
		Map sellPrices = readLimitPrices();
		return new FreightStoreLimits(name, minimums, maximums, targets, reserves, buyPrices,
				sellPrices);
	}
	
	/**
	 * Reads an owner's set of freight limit prices from the input stream.
	 * 
	 * @return							an owner's set of freight limit prices.
	 * @throws IOException				if a problem occurs while reading the owner's set of freight
	 * 									limit prices.
	 */
	protected final Map<String, Long> readLimitPrices() throws IOException {
		Map<String, Long> map = new TreeMap<>();
		int totalItems = readInt();
		for (int itemNum = 0; itemNum < totalItems; itemNum++) {
			String key = readString();
			// A key whose optional value is absent is still read, but no map entry is made for it.
			Long value = readOptionalLong();
			if (value != null) {
				map.put(key, value);
			}
		}
		return map;
	}
}
