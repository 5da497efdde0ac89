package diaspora.sound;

/**
 * A request to play a clip: which clip, with what priority, and how many times. A player with
 * several requests plays the one of highest priority.
 */
public class DiasporaAudioPlaybackParameters {
	private final String clipName;
	private final int priority;
	private final int loops;
	
	/**
	 * @param clipName file name of the clip.
	 * @param priority higher plays first.
	 * @param loops times to play the clip, or 0 to repeat it until the request is removed.
	 */
	public DiasporaAudioPlaybackParameters(String clipName, int priority, int loops) {
		this.clipName = clipName;
		this.priority = priority;
		this.loops = loops;
	}
	
	public String getClipName() {
		return clipName;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public int getLoops() {
		return loops;
	}
}
