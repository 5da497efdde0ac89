package diaspora.sound;

import diaspora.DiasporaContext;

import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default audio manager implementation.
 */
public class DefaultAudioManager implements AudioManager {
	private static final Logger logger=Logger.getLogger(DefaultAudioManager.class.getName());
	private static final String[] internalClipNames=new String[] {
		"col01.wav",
		"col02.wav",
		"col03.wav",
		"crash01.wav",
		"dive01.wav",
		"dive02.wav",
		"GQ01.wav",
		"GQ02.wav",
		"GQ03.wav",
		"GQ04.wav",
		"GQ05.wav",
		"GQ06.wav",
		"GQ07.wav",
		"GQ08.wav",
		"GQ09.wav",
		"klaxx01.wav",
		"klaxx02.wav",
		"msl.wav",
		"mslJet01.wav",
		"mslJet02.wav",
		"PP01.wav",
		"PP02.wav",
		"PP03.wav",
		"sonar01.wav",
		"SSMaster01.wav"
	};
	
	private Map<String,DiasporaAudioClip> clips;
	
	private DiasporaContext context;
	private float masterGain;
	private Map<DiasporaAudioClip,DiasporaAudioPlayer> players;
	
	/**
	 * A single worker thread runs the work of every player this manager creates, so scheduled
	 * audio tasks run one at a time, in submission order.
	 */
	private final ScheduledExecutorService audioExecutor=Executors.newScheduledThreadPool(1,new ThreadFactory(){
		@Override
		public Thread newThread(Runnable r){
			return new Thread(r,"DiasporaAudioThread");
		}
	});
	
	/**
	 * Constructs a default audio manager with a default gain of 1 (i.e.
	 * unity).
	 */
	public DefaultAudioManager(){
		this(1);
	}
	
	/**
	 * Constructs a default audio manager with the specified default
	 * gain.
	 * @param masterGain initial master gain.
	 */
	public DefaultAudioManager(float masterGain){
		clips=new HashMap<String,DiasporaAudioClip>();
		players=new HashMap<DiasporaAudioClip,DiasporaAudioPlayer>();
		this.masterGain=masterGain;
	}
	
	/**
	 * Initializes the builtin DiasporaAudioClips for programmatic
	 * access. Clips that fail to load are not made available.
	 */
	@Override
	public void init(DiasporaContext context){
		this.context=context;
		ClassLoader cl=DefaultAudioManager.class.getClassLoader();
		for(String name:internalClipNames){
			String url="diaspora/sounds/"+name;
			URL resURL=cl.getResource(url);
			// A missing resource is only logged. That clip stays out of the map, and getClip
			// returns null for its name.
			if(null==resURL){
				logger.warning("Could not find clip "+url);
			} else {
				try {
					DiasporaAudioClip clip=new DiasporaAudioClip(name,resURL);
					// Clips take the current master gain as they load, so a gain set before init
					// still applies to them.
					clip.setMasterGain(masterGain);
					clips.put(clip.getName(),clip);
				} catch(Exception e){
					logger.log(Level.WARNING,"Failed to load internal clip "+name,e);
				}
			}
		}
	}
	
	@Override
	public void dispose(){
		// shutdownNow interrupts any running task and drops queued ones. Players made earlier keep
		// a reference to this stopped executor.
		audioExecutor.shutdownNow();
	}
	
	@Override
	public DiasporaAudioClip getClip(String name){
		return clips.get(name);
	}
	
	@Override
	public Collection<DiasporaAudioClip> getClips(){
		// This is the live value view of the map, so clips loaded later appear in it.
		return clips.values();
	}
	
	@Override
	public float getMasterGain(){
		return masterGain;
	}
	
	@Override
	public void setMasterGain(float masterGain){
		this.masterGain=masterGain;
		// Pushes the new gain to every clip already loaded. Clips that failed to load are not in
		// the map and are never touched.
		for(DiasporaAudioClip clip:clips.values()){
			clip.setMasterGain(masterGain);
		}
	}
	
	/**
	 * Retrieves the DiasporaAudioPlayer for the specified
	 * DiasporaAudioClip, creating one if necessary.
	 * @param clip the DiasporaAudioClip for which to acquire a
	 *  DiasporaAudioPlayer.
	 * @return specified DiasporaAudioPlayer
	 */
	@Override
	public DiasporaAudioPlayer getPlayer(DiasporaAudioClip clip){
		// Lock on the map so two threads asking for the same clip at once get one shared player,
		// not two.
		synchronized(players){
			DiasporaAudioPlayer player=players.get(clip);
			if(null==player){
				player=new DiasporaAudioPlayer(clip,audioExecutor);
				players.put(clip,player);
			}
			return player;
		}
	}
}
