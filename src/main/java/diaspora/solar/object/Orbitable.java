package diaspora.solar.object;

import diaspora.solar.SolarModel;

import java.awt.geom.AffineTransform;

/**
 * A solar object that fleets can be put into orbit around.
 */
public interface Orbitable {
	public String getUID();

	public String getName();

	public SolarModel getSolarModel();

	/**
	 * @return the orbit that fleets take around this object
	 */
	public OrbitalConfiguration getOrbitalConfiguration();

	public AffineTransform getPositionalTransform(long time);

	/**
	 * Works out how a fleet at the given point enters the orbit at the given time.
	 */
	public OrbitalEntryParameters getOrbitalEntryParameters(double x, double y, long time);
}
