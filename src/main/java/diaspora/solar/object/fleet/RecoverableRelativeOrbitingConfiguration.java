/*
 * Holds a relative orbit's epoch, period, radius and entry angle, with the orbited object kept as
 * a UID string. It rebuilds a RelativeOrbitingConfiguration from a SolarModel on recovery and,
 * unlike the absolute variant, stores no speed.
 */
package diaspora.solar.object.fleet;

import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.SolarObject;

public class RecoverableRelativeOrbitingConfiguration implements RecoverableOrbitingConfiguration {
	private final long orbitEpoch;
	private final long orbitPeriod;
	private final double orbitRadius;
	private final double orbitEntryTheta;
	private final String orbitingUID;

	/**
	 * Radius comes before entry angle here, the reverse of
	 * RecoverableAbsoluteOrbitingConfiguration, so callers must match this order.
	 */
	public RecoverableRelativeOrbitingConfiguration(
			String orbitingUID,
			long orbitEpoch, 
			long orbitPeriod,
			double orbitRadius, 
			double orbitEntryTheta) {
		this.orbitingUID = orbitingUID;
		this.orbitEpoch = orbitEpoch;
		this.orbitPeriod = orbitPeriod;
		this.orbitRadius = orbitRadius;
		this.orbitEntryTheta = orbitEntryTheta;
	}
	
	public String getOrbitingUID() {
		return orbitingUID;
	}

	public long getOrbitEpoch() {
		return orbitEpoch;
	}

	public long getOrbitPeriod() {
		return orbitPeriod;
	}

	public double getOrbitRadius() {
		return orbitRadius;
	}
	
	public double getOrbitEntryTheta() {
		return orbitEntryTheta;
	}
	
	/**
	 * Returns null when the model is missing, no object has the UID, or the object found is not
	 * Orbitable, so callers must handle a failed recovery.
	 */
	public OrbitingConfiguration recover(SolarModel model) {
		if (model != null) {
			SolarObject so = model.getByUID(orbitingUID);
			if (so != null && so instanceof Orbitable) {
				return new RelativeOrbitingConfiguration((Orbitable)so, orbitEpoch, orbitPeriod, orbitRadius, orbitEntryTheta);
			}
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("RecoverableRelativeOrbitingConfiguration[");
		sb.append("orbiting=").append(orbitingUID);
		sb.append(",orbitEpoch=").append(orbitEpoch);
		sb.append(",orbitPeriod=").append(orbitPeriod);
		sb.append(",orbitEntryTheta=").append(orbitEntryTheta);
		sb.append(",orbitRadius=").append(orbitRadius);
		sb.append("]");
		return sb.toString();
	}
}
