/*
 * Opens a save file stream by checking its application marker, logging the version, and picking
 * the versioned decoder, GameDecoder1 through GameDecoder13, that reads the rest into a SaveFile.
 * The chosen decoder gets the same stream and progress dialog, so its reading continues from the
 * position this class left after the two header ints. close closes that shared stream.
 */
package diaspora.game;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * 
 * The primary decoder class
 * 
 */
public class GameDecoder
{

    private static final Logger logger = Logger.getLogger(GameDecoder.class.getName());

    private static final int APPLICATION = 1138322;

    // Data
    private final InputStream inputStream;
    /**
     * Passed unchanged to whichever versioned decoder is chosen; this class does not use it
     * itself.
     */
    private final GeneralProgressDialog progressDialog;

    public GameDecoder(InputStream inputStream, GeneralProgressDialog progressDialog)
    {

        this.inputStream = inputStream;
        this.progressDialog = progressDialog;
    }

    public SaveFile readSaveFile() throws IOException
    {
        // Read the application
        int application = readInt();
        // The game marker differs from the fleet marker, so a fleet stream given here fails this
        // check with IllegalArgumentException.
        if (application != APPLICATION)
        {
            throw new IllegalArgumentException("Invalid application " + application);
        }
        // Get the version
        int version = readInt();

        // Logged before the version is validated, so an unsupported version is still recorded
        // ahead of the exception.
        logger.info("Reading save file version " + version);

        // Create the implementation to handle the specified version
        GameDecoderImpl gameDecoder;
        // Each version number maps to exactly one reader; a new format version needs its own case
        // here, or it falls through to default and throws.
        switch (version)
        {
        case 1:
            gameDecoder = new GameDecoder1(inputStream, progressDialog);
            break;
        case 2:
            gameDecoder = new GameDecoder2(inputStream, progressDialog);
            break;
        case 3:
            gameDecoder = new GameDecoder3(inputStream, progressDialog);
            break;
        case 4:
            gameDecoder = new GameDecoder4(inputStream, progressDialog);
            break;
        case 5:
            gameDecoder = new GameDecoder5(inputStream, progressDialog);
            break;
        case 6:
            gameDecoder = new GameDecoder6(inputStream, progressDialog);
            break;
        case 7:
            gameDecoder = new GameDecoder7(inputStream, progressDialog);
            break;
        case 8:
            gameDecoder = new GameDecoder8(inputStream, progressDialog);
            break;
        case 9:
            gameDecoder = new GameDecoder9(inputStream, progressDialog);
            break;
        case 10:
            gameDecoder = new GameDecoder10(inputStream, progressDialog);
            break;
        case 11:
            gameDecoder = new GameDecoder11(inputStream, progressDialog);
            break;
        case 12:
            gameDecoder = new GameDecoder12(inputStream, progressDialog);
            break;
        case 13:
            gameDecoder = new GameDecoder13(inputStream, progressDialog);
            break;
        default:
            throw new IllegalArgumentException("Unknown version " + version);
        }

        // Get on with decoding
        return gameDecoder.readSaveFile();
    }

    private int readInt() throws IOException
    {
        // Same big-endian four-byte read as FleetDecoder: a byte read as -1 at end of stream makes
        // the value negative, and the marker check then rejects it instead of an EOF error being
        // raised.
        return ((inputStream.read() << 24) | (inputStream.read() << 16) | (inputStream.read() << 8) | inputStream
                .read());
    }

    public void close() throws IOException
    {
        inputStream.close();
    }
}
