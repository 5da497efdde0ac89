/*
 * Decodes one fleet from an input stream by reading its fields in a fixed order and bundling them
 * into an EncodedFleet. Each read consumes the next value, so the order here must match the order
 * in which the fleet was written.
 */
package diaspora.game;

import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.species.InhabitantDatum;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class FleetDecoder1 extends AbstractDecoder7 implements FleetDecoderImpl
{
	public FleetDecoder1(InputStream inputStream)
	{
		super(inputStream, null);
	}

	public EncodedFleet readEncodedFleet() throws IOException
	{
		String fleetUUID = readString();
		String schwarzschildUUID = readString();
		String name = readString();

		FreightStore freightStore = readFreightStore(null);
		Designation designation = readDesignation();

		List <FleetMember> members = readFleetMembers(null);
		Collection <InhabitantDatum> inhabitants = readInhabitants();

		long replenishments = readLong();
		long spares = readLong();
		int culturalFactor = readInt();

		Map <FreightType, Long> luxuries = new EnumMap <FreightType, Long> (FreightType.class);
		// The count comes first, then that many name and amount pairs; a zero or negative count
		// reads no pairs.
		for (int count = readInt(); count > 0; --count)
		{
			String luxuryName = readString();
			long luxuryAmount = readLong();

			// Both name and amount are read before the lookup, so an unrecognised name is dropped
			// without putting the stream out of step; a repeated name keeps its last amount.
			try
			{
				luxuries.put(FreightType.valueOf(luxuryName), luxuryAmount);
			}
			catch (IllegalArgumentException e)
			{
				// unknown luxury type; skip it
			}
		}

		return new EncodedFleet(fleetUUID, schwarzschildUUID, name, freightStore, designation, members, inhabitants, replenishments, spares, culturalFactor,
			luxuries);
	}
}
