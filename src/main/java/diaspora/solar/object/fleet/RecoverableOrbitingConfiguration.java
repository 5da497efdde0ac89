package diaspora.solar.object.fleet;

import diaspora.solar.SolarModel;

/**
 * The saved form of an orbiting configuration, holding the orbited object's UID instead of a
 * reference.
 */
public interface RecoverableOrbitingConfiguration {

	/**
	 * Rebuilds the orbit in the given system, or returns null when it cannot be.
	 */
	public OrbitingConfiguration recover(SolarModel model);

}
