/*
 * Contract for decoders that read one EncodedFleet from their source.
 */
package diaspora.game;

import java.io.IOException;

public interface FleetDecoderImpl
{
	public EncodedFleet readEncodedFleet() throws IOException;
}
