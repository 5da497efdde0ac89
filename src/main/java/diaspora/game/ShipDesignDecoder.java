package diaspora.game;

import diaspora.faction.Faction;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the ship designs written by ShipDesignEncoder.
 */
public class ShipDesignDecoder
{
    private static final int APPLICATION = 3351729;

    private static final int VERSION = 1;

    private final InputStream inputStream;

    public ShipDesignDecoder(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    /**
     * Checks the header, then reads the designs with the current game layout and binds them to
     * the given faction.
     */
    public List<MobileHullDesign> readShipDesigns(Faction faction) throws IOException
    {
        int application = readInt();
        if (application != APPLICATION)
        {
            throw new IllegalArgumentException("Invalid application " + application);
        }
        int version = readInt();
        if (version != VERSION)
        {
            throw new IllegalArgumentException("Unknown version " + version);
        }

        return new AbstractDecoder13(inputStream, null).readShipDesigns(faction);
    }

    private int readInt() throws IOException
    {
        // Big-endian four-byte read, as the encoder writes it.
        return (inputStream.read() << 24) | (inputStream.read() << 16) | (inputStream.read() << 8) | inputStream.read();
    }

    public void close() throws IOException
    {
        inputStream.close();
    }
}
