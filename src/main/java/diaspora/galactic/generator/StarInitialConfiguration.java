/*
 * Holds one generated star for reading through getters; like the planet and link configurations,
 * it hands its UID, name and angle to the shared base with two zero arguments, and keeps its own
 * orbit, physical values and the orbit offered to fleets.
 */
package diaspora.galactic.generator;

import diaspora.solar.object.OrbitalConfiguration;
import diaspora.solar.object.SolarObjectType;

/**
 * A star of a system. A lone star sits at the centre with no orbit of its own; the stars of a
 * binary orbit their common centre. The orbital configuration is the orbit offered to fleets.
 */
public class StarInitialConfiguration extends SystemObjectInitialConfiguration {
	/**
	 * Kind of star; it has no effect on the object type returned below.
	 */
	private final StarType starType;
	private final long orbitalPeriod;
	private final long orbitalEpoch;
	private final int orbitMajor;
	private final int orbitMinor;
	/**
	 * Mass is stored as a whole number while the radius below is fractional.
	 */
	private final int solarMass;
	private final double solarRadius;
	private final int temperature;
	private final OrbitalConfiguration orbitalConfiguration;

	public StarInitialConfiguration(final String uid, final String name, final StarType starType, final long orbitalPeriod, final long orbitalEpoch, final int orbitMajor, final int orbitMinor, final double angle, final int solarMass, final double solarRadius, final int temperature, final OrbitalConfiguration orbitalConfiguration) {
		// The two zero arguments match those passed by the planet and link configurations.
		super(uid, name, 0, 0, angle);
		this.starType = starType;
		this.orbitalPeriod = orbitalPeriod;
		this.orbitalEpoch = orbitalEpoch;
		this.orbitMajor = orbitMajor;
		this.orbitMinor = orbitMinor;
		this.solarMass = solarMass;
		this.solarRadius = solarRadius;
		this.temperature = temperature;
		this.orbitalConfiguration = orbitalConfiguration;
	}

	/**
	 * Always Star whatever the star type, so callers that need the kind of star must use
	 * getStarType.
	 */
	public SolarObjectType getSolarObjectType() { return SolarObjectType.Star; }
	public StarType getStarType() { return this.starType; }
	public long getOrbitalPeriod() { return this.orbitalPeriod; }
	public long getOrbitalEpoch() { return this.orbitalEpoch; }
	public int getOrbitMajor() { return this.orbitMajor; }
	public int getOrbitMinor() { return this.orbitMinor; }
	public int getSolarMass() { return this.solarMass; }
	public double getSolarRadius() { return this.solarRadius; }
	public int getTemperature() { return this.temperature; }
	public OrbitalConfiguration getOrbitalConfiguration() { return this.orbitalConfiguration; }
}
