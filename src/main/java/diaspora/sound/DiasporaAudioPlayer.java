package diaspora.sound;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

/**
 * Plays one clip for any number of playback requests. Of the requests present, the one of
 * highest priority is played, as often as it asks; a request that has played its count is
 * dropped. All work runs on the audio executor, so callers never wait for the sound system.
 * Without a sound device the requests are kept and timed as usual but nothing is heard.
 */
public class DiasporaAudioPlayer {
	private static final Logger logger = Logger.getLogger(DiasporaAudioPlayer.class.getName());
	
	private final DiasporaAudioClip clip;
	private final ScheduledExecutorService executor;
	// The fields below are used only on the executor's thread.
	private final List<DiasporaAudioPlaybackParameters> requests = new ArrayList<DiasporaAudioPlaybackParameters>();
	private DiasporaAudioPlaybackParameters playing;
	private ScheduledFuture<?> playback;
	private Clip line;
	private boolean lineUnavailable;
	
	public DiasporaAudioPlayer(DiasporaAudioClip clip, ScheduledExecutorService executor) {
		this.clip = clip;
		this.executor = executor;
	}
	
	/**
	 * Adds a playback request; a request already present is left as it is.
	 */
	public void add(final DiasporaAudioPlaybackParameters parameters) {
		submit(new Runnable() {
			@Override
			public void run() {
				if (!requests.contains(parameters)) {
					requests.add(parameters);
					update();
				}
			}
		});
	}
	
	/**
	 * Removes a playback request, stopping it if it is playing.
	 */
	public void remove(final DiasporaAudioPlaybackParameters parameters) {
		submit(new Runnable() {
			@Override
			public void run() {
				if (requests.remove(parameters)) {
					update();
				}
			}
		});
	}
	
	private void submit(Runnable task) {
		try {
			executor.execute(task);
		} catch (RejectedExecutionException e) {
			// The audio manager has been disposed of; there is nothing left to play.
		}
	}
	
	private void update() {
		DiasporaAudioPlaybackParameters best = null;
		for (DiasporaAudioPlaybackParameters parameters : requests) {
			if (best == null || parameters.getPriority() > best.getPriority()) {
				best = parameters;
			}
		}
		if (best == playing) {
			return;
		}
		if (playback != null) {
			playback.cancel(false);
			playback = null;
		}
		if (line != null) {
			line.stop();
			if (best == null) {
				line.close();
				line = null;
			}
		}
		playing = best;
		if (best != null) {
			start(best);
		}
	}
	
	/**
	 * Plays the clip once per clip length until the request's count is reached.
	 */
	private void start(final DiasporaAudioPlaybackParameters parameters) {
		final int loops = parameters.getLoops();
		playback = executor.scheduleAtFixedRate(new Runnable() {
			private int played;
			
			@Override
			public void run() {
				if (loops > 0 && played >= loops) {
					playback.cancel(false);
					playback = null;
					requests.remove(parameters);
					update();
					return;
				}
				played++;
				play();
			}
		}, 0, Math.max(1, clip.getLengthInMicroseconds()), TimeUnit.MICROSECONDS);
	}
	
	private void play() {
		Clip l = getLine();
		if (l == null) {
			return;
		}
		l.stop();
		l.setFramePosition(0);
		if (l.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
			FloatControl control = (FloatControl) l.getControl(FloatControl.Type.MASTER_GAIN);
			float gain = clip.getMasterGain();
			float db = gain > 0 ? (float) (20 * Math.log10(gain)) : control.getMinimum();
			control.setValue(Math.max(control.getMinimum(), Math.min(control.getMaximum(), db)));
		}
		l.start();
	}
	
	/**
	 * Opens the line on first use. With no sound device this fails once, quietly, and the player
	 * stays silent.
	 */
	private Clip getLine() {
		if (line == null && !lineUnavailable) {
			try {
				Clip l = AudioSystem.getClip();
				l.open(clip.getFormat(), clip.getData(), 0, clip.getData().length);
				line = l;
			} catch (Exception e) {
				lineUnavailable = true;
				logger.log(Level.FINE, "No audio line for clip " + clip.getName(), e);
			}
		}
		return line;
	}
}
