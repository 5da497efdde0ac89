package diaspora.galactic.generator;

import diaspora.solar.object.OrbitalConfiguration;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

/**
 * A planet on its orbit, with the orbit offered to fleets around it and its satellites. Gas giants
 * use this class as it is; bodies that can be landed on use VisitablePlanetInitialConfiguration.
 */
public class PlanetInitialConfiguration extends SystemObjectInitialConfiguration {
	private final long orbitalPeriod;
	private final long orbitalEpoch;
	private final int orbitMajor;
	private final int orbitMinor;
	private final int ordinal;
	private final int mass;
	private final int radius;
	private final Color color;
	private final OrbitalConfiguration orbitalConfiguration;
	private final List<VisitablePlanetInitialConfiguration> satellites;

	/**
	 * @param satellites the satellites, or null for a body that has none
	 */
	public PlanetInitialConfiguration(final String uid, final String name, final long orbitalPeriod, final long orbitalEpoch, final int orbitMajor, final int orbitMinor, final double angle, final int ordinal, final int mass, final int radius, final Color color, final OrbitalConfiguration orbitalConfiguration, final List<VisitablePlanetInitialConfiguration> satellites) {
		super(uid, name, 0, 0, angle);
		this.orbitalPeriod = orbitalPeriod;
		this.orbitalEpoch = orbitalEpoch;
		this.orbitMajor = orbitMajor;
		this.orbitMinor = orbitMinor;
		this.ordinal = ordinal;
		this.mass = mass;
		this.radius = radius;
		this.color = color;
		this.orbitalConfiguration = orbitalConfiguration;
		if (satellites == null) {
			this.satellites = Collections.emptyList();
		} else {
			this.satellites = satellites;
		}
	}

	/**
	 * Satellite names start with the planet name, so they are renamed too.
	 */
	@Override
	public void replaceBasename(final String oldBaseName, final String newBaseName) {
		super.replaceBasename(oldBaseName, newBaseName);
		for (final VisitablePlanetInitialConfiguration satellite : this.satellites) {
			satellite.replaceBasename(oldBaseName, newBaseName);
		}
	}

	/**
	 * @return true if any satellite is remarkable
	 */
	public boolean isRemarkable() {
		for (final VisitablePlanetInitialConfiguration satellite : this.satellites) {
			if (satellite.isRemarkable()) {
				return true;
			}
		}
		return false;
	}

	public long getOrbitalPeriod() { return this.orbitalPeriod; }
	public long getOrbitalEpoch() { return this.orbitalEpoch; }
	public int getOrbitMajor() { return this.orbitMajor; }
	public int getOrbitMinor() { return this.orbitMinor; }
	public int getOrdinal() { return this.ordinal; }
	public int getMass() { return this.mass; }
	public int getRadius() { return this.radius; }
	public Color getColor() { return this.color; }
	public OrbitalConfiguration getOrbitalConfiguration() { return this.orbitalConfiguration; }
	public List<VisitablePlanetInitialConfiguration> getSatellites() { return this.satellites; }
}
