/*
 * Reads a version 3 fleet body in the order FleetEncoder writes it: identifiers and name, freight
 * store, designation, members, inhabitants, replenishment and spares counters, cultural factor,
 * and last spares time. It then reads a counted list of luxury name and quantity pairs. The values
 * are packed into an EncodedFleet through the constructor that takes a last spares time.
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
 * The version 3 fleet decoder class
 * 
 */
public class FleetDecoder3 extends AbstractDecoder11 implements FleetDecoderImpl
{

    public FleetDecoder3(InputStream inputStream)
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
        
        // EnumMap keys the luxuries by FreightType constant, so a repeated name keeps only its
        // last quantity.
        Map<FreightType, Long> luxuries = new EnumMap<FreightType, Long>(FreightType.class);
        int luxuryCount = readInt();
        for (int i = 0; i < luxuryCount; i++) {
            String luxury = readString();
            long quantity = readLong();
            // A name that matches no FreightType constant makes valueOf throw, and that entry is
            // dropped; its quantity was already read, so the stream stays aligned for the next
            // pair.
            try {
                luxuries.put(FreightType.valueOf(luxury), quantity);
            } catch (IllegalArgumentException ise) {
                // Do nothing - we throw away the bogus value
            }
        }

        return new EncodedFleet(fleetUUID, schwarzschildUUID, name, freightStore, designation, members,
                inhabitantData, replenishments, spares, culturalFactor, lastSparesTime, luxuries);
    }

}
