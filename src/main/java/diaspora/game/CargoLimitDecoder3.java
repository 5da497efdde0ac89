/*
 * Reads a counted run of freight store limit records into a name-sorted map, with each record read
 * by the AbstractDecoder3 base.
 */
package diaspora.game;

import diaspora.freight.FreightStoreLimits;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements decoding for persisting cargo limits.
 * 
 *
 */
public class CargoLimitDecoder3 extends AbstractDecoder3 implements CargoLimitDecoderImpl
{

    public CargoLimitDecoder3(InputStream inputStream)
    {
        super(inputStream, null);
    }
    
    @Override
    public Map<String, FreightStoreLimits> readFreightStoreLimitCollection() throws IOException
    {
    	TreeMap<String, FreightStoreLimits> freightStores = new TreeMap<String, FreightStoreLimits>();
    	
    	// As in the version 1 reader, duplicate names keep only the last record, and a count of
    	// zero or less returns an empty map.
    	int count = readInt();
    	for (int i = 0; i < count; i++) {
    		FreightStoreLimits limits = readFreightStoreLimits();
    		freightStores.put(limits.getName(), limits);
    	}
    	return freightStores;
    }
}
