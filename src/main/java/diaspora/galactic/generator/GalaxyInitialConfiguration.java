package diaspora.galactic.generator;

import java.util.List;

/**
 * Everything generated for a cluster: its key, its background image and its systems, rogue
 * systems included.
 */
public class GalaxyInitialConfiguration {
	private final GalaxyGeneratorKey key;
	private final String backgroundURL;
	private final List<SystemInitialConfiguration> systems;

	public GalaxyInitialConfiguration(final GalaxyGeneratorKey key, final String backgroundURL, final List<SystemInitialConfiguration> systems) {
		this.key = key;
		this.backgroundURL = backgroundURL;
		this.systems = systems;
	}

	public GalaxyGeneratorKey getKey() { return this.key; }
	public String getBackgroundURL() { return this.backgroundURL; }
	public List<SystemInitialConfiguration> getSystems() { return this.systems; }
}
