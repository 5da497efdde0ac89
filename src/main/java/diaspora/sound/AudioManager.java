package diaspora.sound;

import diaspora.DiasporaContext;

import java.util.Collection;

/**
 * Holds the game's sound clips and the players that play them, and the master gain applied to
 * all of them.
 */
public interface AudioManager {
	public void init(DiasporaContext context);
	
	public void dispose();
	
	/**
	 * @return the clip of the given file name, or null when it is not loaded.
	 */
	public DiasporaAudioClip getClip(String name);
	
	public Collection<DiasporaAudioClip> getClips();
	
	/**
	 * @return the linear gain factor, 1 for unity.
	 */
	public float getMasterGain();
	
	public void setMasterGain(float masterGain);
	
	public DiasporaAudioPlayer getPlayer(DiasporaAudioClip clip);
}
