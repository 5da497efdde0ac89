package diaspora.game;

import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Encodes a list of structure designs for persistance.
 */
public class StructureDesignEncoder extends AbstractEncoder
{
    /**
     * Must equal StructureDesignDecoder.APPLICATION.
     */
    private static final int APPLICATION = 3351731;

    private static final int VERSION = 1;

    public StructureDesignEncoder(OutputStream outputStream)
    {
        super(outputStream, null);
    }

    /**
     * The header, then the count of designs and the designs as a faction's save writes them.
     */
    public void persistStructureDesigns(List<StaticHullDesign> structureDesigns) throws IOException
    {
        writeInt(APPLICATION);
        writeInt(VERSION);

        writeStructureDesigns(structureDesigns);
    }
}
