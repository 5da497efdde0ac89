/*
 * Reads one fleet's record field by field from the stream and returns it as an EncodedFleet. The
 * reads must keep the exact order and widths the writer used, because any drift shifts every later
 * field.
 */
package diaspora.game;

import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.species.InhabitantDatum;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Body decoder for fleet format version 2: the version 1 layout with the last spares time after
 * the cultural factor, and fleet members as AbstractDecoder9 reads them.
 */
public class FleetDecoder2 extends AbstractDecoder9 implements FleetDecoderImpl
{
    public FleetDecoder2(InputStream inputStream)
    {
        super(inputStream, null);
    }

    @Override
    public EncodedFleet readEncodedFleet() throws IOException
    {
        String fleetUUID = readString();
        String schwarzschildUUID = readString();
        String name = readString();

        FreightStore freightStore = readFreightStore(null);
        Designation designation = readDesignation();

        List<FleetMember> members = readFleetMembers(null);
        Collection<InhabitantDatum> inhabitantData = readInhabitants();

        long replenishments = readLong();
        long spares = readLong();
        int culturalFactor = readInt();
        long lastSparesTime = readLong();

        Map<FreightType, Long> luxuries = new EnumMap<FreightType, Long>(FreightType.class);
        // Luxuries come as a count followed by name and quantity pairs. A count of zero or less
        // reads none, and a repeated name keeps the last quantity.
        int luxuryCount = readInt();
        for (int i = 0; i < luxuryCount; i++) {
            String luxury = readString();
            long quantity = readLong();
            // The quantity has already been read before the name is checked, so an unknown name is
            // dropped without putting later fields out of step.
            try {
                luxuries.put(FreightType.valueOf(luxury), quantity);
            } catch (IllegalArgumentException ise) {
                // unknown luxury type; skip it
            }
        }

        return new EncodedFleet(fleetUUID, schwarzschildUUID, name, freightStore, designation, members,
                inhabitantData, replenishments, spares, culturalFactor, lastSparesTime, luxuries);
    }
}
