/*
 * Checks that an agent stream starts with a fixed application number, then reads a version int and
 * hands the same stream to the matching versioned decoder.
 */
package diaspora.game;

import java.io.IOException;
import java.io.InputStream;

public class AgentDecoder {
	private static final int APPLICATION = 11133207;

	private final InputStream inputStream;

	public AgentDecoder(final InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public EncodedAgent readEncodedAgent() throws IOException {
		final int application = readInt();
		if (application != APPLICATION)
			throw new IllegalArgumentException("Invalid application " + application);
		final int version = readInt();
		final AgentDecoderImpl impl;
		// Only versions 1 to 4 are accepted; any other value throws.
		switch (version) {
			case 1:
				impl = new AgentDecoder1(inputStream);
				break;
			case 2:
				impl = new AgentDecoder2(inputStream);
				break;
			case 3:
				impl = new AgentDecoder3(inputStream);
				break;
			case 4:
				impl = new AgentDecoder4(inputStream);
				break;
			default:
				throw new IllegalArgumentException("Unknown version " + version);
		}

		return impl.readEncodedAgent();
	}

	private int readInt() throws IOException {
		// The four bytes are combined big-endian, first byte most significant; for example, bytes
		// 0x00 0x00 0x01 0x02 give 258.
		return inputStream.read() << 24 | inputStream.read() << 16 | inputStream.read() << 8 | inputStream.read();
	}

	public void close() throws IOException {
		inputStream.close();
	}
}
