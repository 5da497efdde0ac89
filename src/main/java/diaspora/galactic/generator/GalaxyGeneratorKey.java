/*
 * Holds the immutable inputs that identify one generated galaxy: a version, a seed and a system
 * count. From the system count it derives the cluster's spatial extent, and it combines all three
 * inputs into a string identifier.
 */
package diaspora.galactic.generator;

public final class GalaxyGeneratorKey {
	private final int version;
	private final long seed;
	private final int totalSolarSystems;
	private final double clusterExtent;
	public GalaxyGeneratorKey(final int version, final long seed, final int totalSolarSystems) {
		super();
		this.version = version;
		this.seed = seed;
		this.totalSolarSystems = totalSolarSystems;
		// The extent grows with the square root of the system count, so the area stays
		// proportional to the number of systems; 100 systems give 700000.
		this.clusterExtent = 70000.00 * Math.sqrt(totalSolarSystems);
	}
	public int getVersion() { return this.version; }
	public long getSeed() { return this.seed; }
	public int getTotalSolarSystems() { return this.totalSolarSystems; }
	public double getClusterExtent() { return this.clusterExtent; }
	/**
	 * Uppercase hex joined by dashes; version 1, seed 255 and 100 systems give "1-FF-64". A
	 * negative seed prints as its 16-digit two's-complement form.
	 */
	public String getUID() { return String.format("%X-%X-%X", this.version, this.seed, this.totalSolarSystems); }
}
