/*
 * Reads a count followed by that many freight store limit records into a map sorted and keyed by
 * each record's name.
 */
package diaspora.game;

import diaspora.freight.FreightStoreLimits;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * Reading support for cargo limits version 1
 * 
 */
public class CargoLimitDecoder1 extends AbstractDecoder1 implements CargoLimitDecoderImpl
{

    public CargoLimitDecoder1(InputStream inputStream)
    {
        super(inputStream, null);
    }

    @Override
    public Map<String, FreightStoreLimits> readFreightStoreLimitCollection() throws IOException
    {
        TreeMap<String, FreightStoreLimits> freightStores = new TreeMap<String, FreightStoreLimits>();

        // A later record with a name already seen replaces the earlier one, so the map can hold
        // fewer entries than count; a count of zero or less yields an empty map.
        int count = readInt();
        for (int i = 0; i < count; i++) {
        	FreightStoreLimits limits = readFreightStoreLimits();
        	freightStores.put(limits.getName(), limits);
        }
        return freightStores;
    }
}
