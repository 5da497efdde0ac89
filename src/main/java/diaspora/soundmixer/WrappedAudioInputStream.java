package diaspora.soundmixer;

import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * The part of an audio stream from one byte offset up to and including the frame at another, as
 * a stream of its own, so that a trimmed section can be written out.
 */
public class WrappedAudioInputStream extends AudioInputStream {
	
	/**
	 * @param source the stream to take the section from, positioned at its start.
	 * @param format the format of the source's samples.
	 * @param startByte offset of the first byte of the section.
	 * @param endByte offset of the first byte of the section's last frame.
	 */
	public WrappedAudioInputStream(AudioInputStream source, AudioFormat format, long startByte, long endByte) {
		super(new Section(source, startByte, endByte - startByte + format.getFrameSize()), format, (endByte - startByte) / format.getFrameSize() + 1);
	}
	
	/**
	 * Skips to the start on first read and then gives no more than the section's length.
	 */
	private static final class Section extends InputStream {
		private final InputStream source;
		private long toSkip;
		private long remaining;
		
		private Section(InputStream source, long start, long length) {
			this.source = source;
			this.toSkip = start;
			this.remaining = length;
		}
		
		private void skipToStart() throws IOException {
			while (toSkip > 0) {
				long skipped = source.skip(toSkip);
				if (skipped <= 0) {
					if (source.read() < 0) {
						remaining = 0;
						toSkip = 0;
						return;
					}
					skipped = 1;
				}
				toSkip -= skipped;
			}
		}
		
		@Override
		public int read() throws IOException {
			byte[] b = new byte[1];
			return read(b, 0, 1) < 0 ? -1 : (b[0] & 0xFF);
		}
		
		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			skipToStart();
			if (remaining <= 0) {
				return -1;
			}
			int n = source.read(b, off, (int) Math.min(len, remaining));
			if (n > 0) {
				remaining -= n;
			}
			return n;
		}
		
		@Override
		public void close() throws IOException {
			source.close();
		}
	}
}
