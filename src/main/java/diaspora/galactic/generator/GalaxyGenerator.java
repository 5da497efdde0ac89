package diaspora.galactic.generator;

import diaspora.galactic.GalaxyFrame;

/**
 * Builds the initial configuration of a cluster from a generator key. The frame is told of the
 * progress and can stop the generation, in which case null is returned.
 */
public interface GalaxyGenerator {
	public GalaxyInitialConfiguration getInitialConfiguration(GalaxyGeneratorKey key, GalaxyFrame frame);
}
