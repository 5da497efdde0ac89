package diaspora.solar.object;

import diaspora.galactic.generator.VisitablePlanetInitialConfiguration;

/**
 * A satellite, orbiting a planet.
 */
public class Satellite extends VisitablePlanet {
	private final Planet parent;

	public Satellite(VisitablePlanetInitialConfiguration configuration, Planet parent) {
		super(SolarObjectType.Satellite, configuration, 0.1, 1024.0, parent);
		this.parent = parent;
	}

	public Planet getParent() {
		return parent;
	}

	/**
	 * @return the ordinal of the planet this satellite orbits
	 */
	public int getParentOrdinal() {
		return parent.getOrdinal();
	}
}
