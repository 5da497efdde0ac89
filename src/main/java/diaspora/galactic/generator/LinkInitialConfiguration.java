package diaspora.galactic.generator;

/**
 * One end of an arterial link: the orbit of the link in its own system and the system at the far
 * side.
 */
public class LinkInitialConfiguration extends SystemObjectInitialConfiguration {
	private final String farSideUID;
	private final long orbitalPeriod;
	private final long orbitalEpoch;
	private final int orbitMajor;
	private final int orbitMinor;

	public LinkInitialConfiguration(final String uid, final String name, final String farSideUID, final long orbitalPeriod, final long orbitalEpoch, final int orbitMajor, final int orbitMinor, final double angle) {
		super(uid, name, 0, 0, angle);
		this.farSideUID = farSideUID;
		this.orbitalPeriod = orbitalPeriod;
		this.orbitalEpoch = orbitalEpoch;
		this.orbitMajor = orbitMajor;
		this.orbitMinor = orbitMinor;
	}

	public String getFarSideUID() { return this.farSideUID; }
	public long getOrbitalPeriod() { return this.orbitalPeriod; }
	public long getOrbitalEpoch() { return this.orbitalEpoch; }
	public int getOrbitMajor() { return this.orbitMajor; }
	public int getOrbitMinor() { return this.orbitMinor; }
}
