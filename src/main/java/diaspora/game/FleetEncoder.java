/*
 * Writes a fleet as an application marker, format version 3, and then the fields that
 * FleetDecoder3 reads back in the same order. The marker equals FleetDecoder's, which uses the
 * version number to choose FleetDecoder3.
 */
package diaspora.game;

import diaspora.freight.FreightType;
import diaspora.solar.object.fleet.Fleet;
import diaspora.species.InhabitantDatum;
import diaspora.species.InhabitantModel;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;

/**
 * An encoder to serialise a Fleet
 * 
 */
public class FleetEncoder extends AbstractEncoder
{

    private static final int APPLICATION = 990951;

    private static final int VERSION = 3;

    public FleetEncoder(OutputStream outputStream)
    {
        super(outputStream, null);
    }

    public void persistFleet(String fleetUUID, String schwarzschildUUID, Fleet fleet) throws IOException
    {
        // launch data
        writeInt(APPLICATION);
        writeInt(VERSION);

        writeString(fleetUUID);
        writeString(schwarzschildUUID);
        // Both UUIDs come from the caller, while the name comes from the fleet's descriptor.
        writeString(fleet.getDescriptor().getName());

        writeFreightStore(fleet.getFreightStore());
        writeDesignation(fleet.getDesignation());

        writeFleetMembers(fleet.getConstituents());

        // Inhabitants
        InhabitantModel inhabitantModel = fleet.getInhabitantModel(0L);
        // If the fleet has no model under 0L, null is passed to writeInhabitants; on load,
        // EncodedFleet rebuilds a single model from whatever data was read.
        Collection<InhabitantDatum> data = null;
        if (inhabitantModel != null)
        {
            data = inhabitantModel.getInhabitantData();
        }
        writeInhabitants(data);
        
        writeLong(fleet.getReplenishments());
        writeLong(fleet.getSpares());
        writeInt(fleet.getCulturalFactor());
        writeLong(fleet.getLastSparesTime());

        Map<FreightType, Long> luxuries = fleet.getLuxuries();
        // Each luxury is written as its enum constant name and quantity, which FleetDecoder3 maps
        // back with FreightType.valueOf.
        writeInt(luxuries.size());
        for (Entry<FreightType, Long> luxuryQuantities : luxuries.entrySet())
        {
            writeString(luxuryQuantities.getKey().name());
            writeLong(luxuryQuantities.getValue());
        }
    }
}
