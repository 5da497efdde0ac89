package diaspora.game;

import diaspora.freight.FreightStoreLimits;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Diaspora cargo limit decoder.
 */
public class CargoLimitDecoder {
    /**
     * Application code.
     */
    private static final int APPLICATION = 24723791;

    /**
     * Encoded input stream.
     */
    private final InputStream inputStream;

    /**
     * Constructor.
     *
     * @param inputStream Input stream.
     */
    public CargoLimitDecoder(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Read freight store limit collection.
     *
     * @return Freight store limit collection.
     * @throws IOException on stream errors.
     */
    public Map<String, FreightStoreLimits> readFreightStoreLimits() throws IOException {
        // The header is the application code followed by the format version, matching
        // CargoLimitEncoder.
        int application = readInt();
        if (application != APPLICATION) {
            throw new IllegalArgumentException("Invalid application " + application);
        }
        int version = readInt();
        CargoLimitDecoderImpl decoder;
        // Only versions 1 and 3 are accepted; any other version, 2 included, is rejected.
        switch (version) {
        case 1:
            decoder = new CargoLimitDecoder1(inputStream);
            break;
        case 3:
            decoder = new CargoLimitDecoder3(inputStream);
            break;
        default:
            throw new IllegalArgumentException("Unknown version " + version);
        }

        return decoder.readFreightStoreLimitCollection();
    }

    /**
     * Read an integer from the stream.
     *
     * @return Integer.
     * @throws IOException on stream errors.
     */
    private int readInt() throws IOException {
        // Big-endian read. At end of stream read() returns -1, so a short stream gives a wrong
        // value rather than an exception.
        return (inputStream.read() << 24) | (inputStream.read() << 16) | (inputStream.read() << 8) | inputStream.read();
    }

    /**
     * Close the input stream.
     *
     * @throws IOException on stream errors.
     */
    public void close() throws IOException {
        inputStream.close();
    }
}
