/*
 * A MixerProvider whose fake mixer, built from dynamic proxies, is offered only while the enabled
 * flag is set, so a test must set the flag before any sound code asks for mixers. getMixer returns
 * a Mixer proxy, and each getLine call on it builds a new Clip proxy backed by its own SilentClip.
 * Opening that clip reads the whole stream into memory and publishes the SilentClip in lastClip,
 * so the test can read the frame count, loop points, position and running state the code asked
 * for. Methods neither proxy handles go to nothing, which answers the Object methods and otherwise
 * returns a zero or null that fits the return type.
 */
package diaspora.soundmixer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A silent mixer for test machines without a sound device: it offers clips that keep their data,
 * loop points and running state but play nothing. It is only offered once a test enables it.
 */
public class TestMixerProvider extends MixerProvider {

	/** Set by a test that needs clips. */
	static volatile boolean enabled;
	/** The last clip opened. */
	static volatile SilentClip lastClip;

	/**
	 * The one identity of this mixer; getMixer compares against it by reference. The empty
	 * anonymous subclass is needed because the Mixer.Info constructor is protected.
	 */
	private static final Mixer.Info INFO = new Mixer.Info("silent", "test", "silent test mixer", "1") {
	};

	/** What a silent clip holds. */
	static final class SilentClip {
		AudioFormat format;
		byte[] data;
		int frames;
		int position;
		int loopStart;
		int loopEnd;
		boolean running;
		boolean open;
	}

	@Override
	public Mixer.Info[] getMixerInfo() {
		// Returns an empty array while disabled, so the silent mixer is not offered until a test
		// sets enabled.
		return enabled ? new Mixer.Info[] { INFO } : new Mixer.Info[0];
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		// A null info counts as a request for this mixer; any other Info instance, or any request
		// while disabled, is refused.
		if (!enabled || info != null && info != INFO) {
			throw new IllegalArgumentException("no such mixer");
		}
		return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class<?>[] { Mixer.class }, (proxy, method, args) -> {
			switch (method.getName()) {
				case "getMixerInfo":
					return INFO;
				case "isLineSupported":
					// Only Clip lines are reported as supported. getLine ignores its argument and
					// always returns a new clip.
					return ((Line.Info) args[0]).getLineClass() == Clip.class;
				case "getLine":
					return clip();
				case "getMaxLines":
					return AudioSystem.NOT_SPECIFIED;
				case "getSourceLineInfo":
				case "getTargetLineInfo":
					return new Line.Info[0];
				case "getSourceLines":
				case "getTargetLines":
					return new Line[0];
				default:
					return nothing(proxy, method, args);
			}
		});
	}

	private static Clip clip() {
		final SilentClip clip = new SilentClip();
		return (Clip) Proxy.newProxyInstance(Clip.class.getClassLoader(), new Class<?>[] { Clip.class }, (proxy, method, args) -> {
			switch (method.getName()) {
				case "open":
					final AudioInputStream stream = (AudioInputStream) args[0];
					final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					final byte[] buffer = new byte[4096];
					// Reads until read returns 0 or -1, so the clip holds every byte of the
					// stream.
					for (int n; (n = stream.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					clip.format = stream.getFormat();
					clip.data = bytes.toByteArray();
					// A trailing partial frame is dropped by the integer division; for example,
					// 16000 bytes of 2-byte frames give 8000 frames.
					clip.frames = clip.data.length / clip.format.getFrameSize();
					clip.open = true;
					// lastClip is set only on open, so a clip that is obtained but never opened is
					// not published.
					lastClip = clip;
					return null;
				case "getFormat":
					return clip.format;
				case "getLineInfo":
					return new DataLine.Info(Clip.class, clip.format);
				case "getFrameLength":
					return clip.frames;
				case "getMicrosecondLength":
					// Frames divided by the frame rate, in microseconds; for example, 8000 frames
					// at 8000 Hz give 1000000.
					return (long) (clip.frames * 1000000L / clip.format.getFrameRate());
				case "getFramePosition":
					return clip.position;
				case "setFramePosition":
					clip.position = (Integer) args[0];
					return null;
				case "setLoopPoints":
					clip.loopStart = (Integer) args[0];
					clip.loopEnd = (Integer) args[1];
					return null;
				case "loop":
				case "start":
					// loop and start only mark the clip as running. The loop count is ignored and
					// the position never advances.
					clip.running = true;
					return null;
				case "stop":
					clip.running = false;
					return null;
				case "isRunning":
				case "isActive":
					return clip.running;
				case "isOpen":
					return clip.open;
				case "close":
					clip.open = false;
					return null;
				default:
					return nothing(proxy, method, args);
			}
		});
	}

	/**
	 * A null return for a primitive return type would make the proxy throw NullPointerException.
	 * So boolean, int, long and float get a zero, and any other return type, including void, gets
	 * null.
	 */
	private static Object nothing(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
			case "equals":
				// equals compares by identity, matching the identity hash code below.
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "toString":
				return "silent " + method.getDeclaringClass().getSimpleName();
			default:
				break;
		}
		final Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return false;
		}
		if (type == int.class) {
			return 0;
		}
		if (type == long.class) {
			return 0L;
		}
		if (type == float.class) {
			return 0f;
		}
		return null;
	}
}
