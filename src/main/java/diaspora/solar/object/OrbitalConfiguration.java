package diaspora.solar.object;

/**
 * A circular orbit, given by its radius and period.
 */
public class OrbitalConfiguration {
	private final double orbitalRadius;
	private final long orbitalPeriod;

	public OrbitalConfiguration(double orbitalRadius, long orbitalPeriod) {
		this.orbitalRadius = orbitalRadius;
		this.orbitalPeriod = orbitalPeriod;
	}

	public double getOrbitalRadius() {
		return orbitalRadius;
	}

	public long getOrbitalPeriod() {
		return orbitalPeriod;
	}

	/**
	 * @return the speed along the orbit, 2πr/T
	 */
	public double getOrbitalSpeed() {
		return 2.0 * Math.PI * orbitalRadius / orbitalPeriod;
	}
}
