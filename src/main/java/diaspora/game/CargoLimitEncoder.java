package diaspora.game;

import diaspora.freight.FreightStoreLimits;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Encodes a set of FreightStoreLimits for persistance.
 *
 */
public class CargoLimitEncoder extends AbstractEncoder
{
    private static final int APPLICATION = 24723791;
    
    private static final int VERSION = 3;
    
    public CargoLimitEncoder(OutputStream outputStream)
    {
        super(outputStream, null);
    }
    
    /**
     * The map's keys are never written; decoders rebuild each key from the store's own name.
     */
    public void persistFreightStoreLimits(Map<String, FreightStoreLimits> freightStores) throws IOException
    {
        // Start with the application and version
        writeInt(APPLICATION);
        writeInt(VERSION);

        // Now write the count of freight stores then the stores
        writeInt(freightStores.size());
        // The count written just above tells the decoder how many stores follow, so it must equal
        // the number written by this loop.
        for (FreightStoreLimits freightStore : freightStores.values()) {
        	writeFreightStoreLimits(freightStore);
        }
    } 
}
