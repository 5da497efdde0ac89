package diaspora.game;

import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Encodes a list of ship designs for persistance.
 */
public class ShipDesignEncoder extends AbstractEncoder
{
    /**
     * Must equal ShipDesignDecoder.APPLICATION.
     */
    private static final int APPLICATION = 3351729;

    private static final int VERSION = 1;

    public ShipDesignEncoder(OutputStream outputStream)
    {
        super(outputStream, null);
    }

    /**
     * The header, then the count of designs and the designs as a faction's save writes them.
     */
    public void persistShipDesigns(List<MobileHullDesign> shipDesigns) throws IOException
    {
        writeInt(APPLICATION);
        writeInt(VERSION);

        writeShipDesigns(shipDesigns);
    }
}
