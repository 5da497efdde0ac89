/*
 * Reads a whole sound file from a URL into a byte array once, converting encodings other than
 * signed or unsigned PCM on the way, and keeps the resulting format with the bytes. The clip
 * length is derived from the byte count, the frame size and the frame rate. The master gain is
 * only stored here; it is volatile so a value set on one thread is seen by a player reading it on
 * another.
 */
package diaspora.sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A sound loaded into memory as PCM samples, with the master gain to play it at. Loading needs no
 * sound device.
 */
public class DiasporaAudioClip {
	private final String name;
	private final AudioFormat format;
	private final byte[] data;
	/**
	 * Linear factor, 1 for unity; DiasporaAudioPlayer reads it each time it plays the clip.
	 */
	private volatile float masterGain = 1;
	
	public DiasporaAudioClip(String name, URL url) throws IOException, UnsupportedAudioFileException {
		this.name = name;
		AudioInputStream stream = AudioSystem.getAudioInputStream(url);
		try {
			AudioFormat sourceFormat = stream.getFormat();
			if (!AudioFormat.Encoding.PCM_SIGNED.equals(sourceFormat.getEncoding())
					&& !AudioFormat.Encoding.PCM_UNSIGNED.equals(sourceFormat.getEncoding())) {
				// Compressed clips are decoded to 16-bit little-endian PCM.
				AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, sourceFormat.getSampleRate(), 16,
						sourceFormat.getChannels(), sourceFormat.getChannels() * 2, sourceFormat.getSampleRate(), false);
				stream = AudioSystem.getAudioInputStream(pcm, stream);
			}
			// The format is taken after any conversion, so it always describes the bytes held in
			// data.
			format = stream.getFormat();
			data = readAll(stream);
		} finally {
			stream.close();
		}
	}
	
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
	
	public String getName() {
		return name;
	}
	
	public AudioFormat getFormat() {
		return format;
	}
	
	public byte[] getData() {
		return data;
	}
	
	/**
	 * The length of one play of the clip.
	 */
	public long getLengthInMicroseconds() {
		// Example: 176400 bytes of 16-bit stereo, a frame size of 4, at 44100 frames per second is
		// 44100 frames, giving 1000000 microseconds.
		long frames = data.length / format.getFrameSize();
		return (long) (frames * 1000000.0 / format.getFrameRate());
	}
	
	public float getMasterGain() {
		return masterGain;
	}
	
	public void setMasterGain(float masterGain) {
		this.masterGain = masterGain;
	}
	
	@Override
	public String toString() {
		return name;
	}
}
