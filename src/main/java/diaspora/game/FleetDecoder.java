/*
 * Reads a saved fleet stream's header, checks its application marker, and hands the rest of the
 * stream to the decoder for the stated version, 1 to 3. That decoder returns the EncodedFleet,
 * reading on from where the header ended.
 */
package diaspora.game;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * The primary decoder class
 * 
 */
public class FleetDecoder
{

    private static final int APPLICATION = 990951;

    // Data
    private final InputStream inputStream;

    public FleetDecoder(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    public EncodedFleet readEncodedFleet() throws IOException
    {
        int application = readInt();
        if (application != APPLICATION)
        {
            // A wrong marker ends decoding with IllegalArgumentException, not IOException, so
            // callers that catch only IOException will not catch it.
            throw new IllegalArgumentException("Invalid application " + application);
        }
        int version = readInt();
        FleetDecoderImpl impl;
        switch (version)
        {
        case 1:
            impl = new FleetDecoder1(inputStream);
            break;
        case 2:
            impl = new FleetDecoder2(inputStream);
            break;
        case 3:
            impl = new FleetDecoder3(inputStream);
            break;
        default:
            throw new IllegalArgumentException("Unknown version " + version);
        }

        return impl.readEncodedFleet();
    }

    private int readInt() throws IOException
    {
        // Builds a big-endian int from four single-byte reads; any byte read as -1 at end of
        // stream makes the result negative instead of raising an EOF error, and the marker or
        // version check then rejects it.
        return ((inputStream.read() << 24) | (inputStream.read() << 16) | (inputStream.read() << 8) | inputStream
                .read());
    }

    public void close() throws IOException
    {
        inputStream.close();
    }
}
