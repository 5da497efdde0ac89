package diaspora.game;

import java.io.IOException;

/**
 * Diaspora agent decoder.
 */
public interface AgentDecoderImpl {
    /**
     * Read an encoded agent.
     *
     * @return Encoded agent.
     * @throws IOException on stream errors.
     */
    EncodedAgent readEncodedAgent() throws IOException;
}
