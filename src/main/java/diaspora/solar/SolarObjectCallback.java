package diaspora.solar;

import diaspora.solar.object.SolarObject;

/**
 * Told when a solar object has been taken out of a solar model.
 */
public interface SolarObjectCallback {
	public void solarObjectRemoved(SolarModel solarModel, SolarObject solarObject);
}
