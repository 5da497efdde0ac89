package diaspora.solar.object;

import diaspora.galactic.generator.VisitablePlanetInitialConfiguration;

/**
 * A rocky planet orbiting the primary of its system.
 */
public class RockyPlanet extends VisitablePlanet {
	public RockyPlanet(VisitablePlanetInitialConfiguration configuration) {
		super(SolarObjectType.RockyPlanet, configuration, 0.001, 128.0, null);
	}
}
