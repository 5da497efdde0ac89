package diaspora.galactic.generator;

import diaspora.galactic.GalacticModelSaveData;
import diaspora.galactic.GalaxyFrame;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds clusters from generator keys. The frame is told that generation starts on the calling
 * thread; the generation itself runs on a thread of its own, and the frame receives the cluster
 * once it is built, unless it stopped the generation.
 */
public final class GalaxyGeneratorFactory {
	private static final Logger logger = Logger.getLogger(GalaxyGeneratorFactory.class.getName());

	private GalaxyGeneratorFactory() {
	}

	/**
	 * Generates a new cluster for the key.
	 */
	public static void getInitialConfiguration(GalaxyFrame frame, GalaxyGeneratorKey key) {
		getInitialConfiguration(frame, key, null);
	}

	/**
	 * Generates the cluster of the key again and hands it to the frame with the save data to
	 * restore into it.
	 */
	public static void getInitialConfiguration(final GalaxyFrame frame, final GalaxyGeneratorKey key, final GalacticModelSaveData data) {
		final GalaxyGenerator generator = getGenerator(key);
		frame.initGeneration(key);
		final Thread thread = new Thread("GalaxyGenerator " + key.getUID()) {
			@Override
			public void run() {
				try {
					final GalaxyInitialConfiguration config = generator.getInitialConfiguration(key, frame);
					if (config != null) {
						frame.generatedCluster(key, config, data);
					}
				} catch (RuntimeException e) {
					logger.log(Level.SEVERE, "Cluster generation failed for " + key.getUID(), e);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * @return the generator of the key's version
	 */
	private static GalaxyGenerator getGenerator(GalaxyGeneratorKey key) {
		switch (key.getVersion()) {
		case 1:
			return new GalaxyGenerator1();
		default:
			throw new IllegalArgumentException("Unknown galaxy generator version " + key.getVersion());
		}
	}
}
