/*
 * Holds an absolute orbit's parameters, with the orbited object kept as a UID string so the orbit
 * can be stored apart from live objects. recover looks the UID up in a SolarModel and builds an
 * AbsoluteOrbitingConfiguration with the same epoch, period, entry angle, radius and speed.
 */
package diaspora.solar.object.fleet;

import diaspora.solar.SolarModel;
import diaspora.solar.object.SolarObject;

public class RecoverableAbsoluteOrbitingConfiguration implements RecoverableOrbitingConfiguration {
	private final String orbitingUID;
	private final long orbitEpoch;
	private final long orbitPeriod;
	private final double orbitEntryTheta;
	private final double orbitRadius;
	private final double orbitSpeed;

	/**
	 * Entry angle comes before radius here, the reverse of the relative variant's constructor, so
	 * callers must match this order.
	 */
	public RecoverableAbsoluteOrbitingConfiguration(String orbitingUID, long orbitEpoch, long orbitPeriod,
			double orbitEntryTheta, double orbitRadius, double orbitSpeed) {
		this.orbitingUID = orbitingUID;
		this.orbitEpoch = orbitEpoch;
		this.orbitPeriod = orbitPeriod;
		this.orbitEntryTheta = orbitEntryTheta;
		this.orbitRadius = orbitRadius;
		this.orbitSpeed = orbitSpeed;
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
	
	public double getOrbitSpeed() {
		return orbitSpeed;
	}

	/**
	 * Returns null when no model is given. A null UID yields an orbit with no orbited object.
	 * Otherwise the object that getByUID returns is passed on as is.
	 */
	public OrbitingConfiguration recover(SolarModel model) {
		if (model != null) {
			if (orbitingUID == null) {
				return new AbsoluteOrbitingConfiguration(null, orbitEpoch, orbitPeriod, orbitEntryTheta, orbitRadius, orbitSpeed);
			}
			SolarObject so = model.getByUID(orbitingUID);
			return new AbsoluteOrbitingConfiguration(so, orbitEpoch, orbitPeriod, orbitEntryTheta, orbitRadius, orbitSpeed);
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("AbsoluteOrbitingConfiguration[");
		sb.append("orbitingUID=").append(orbitingUID);
		sb.append(",orbitEpoch=").append(orbitEpoch);
		sb.append(",orbitPeriod=").append(orbitPeriod);
		sb.append(",orbitEntryTheta=").append(orbitEntryTheta);
		sb.append(",orbitRadius=").append(orbitRadius);
		sb.append(",orbitSpeed=").append(orbitSpeed);
		sb.append("]");
		return sb.toString();
	}
}
