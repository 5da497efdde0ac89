package diaspora.agent.term;

import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;

/**
 * An orbitable together with the system it lies in, the value of an orbitable term.
 */
public class OrbitableValue {

	private final SolarModel system;
	private final Orbitable orbitable;

	public OrbitableValue(SolarModel system, Orbitable orbitable) {
		this.system = system;
		this.orbitable = orbitable;
	}

	public SolarModel getSystem() {
		return system;
	}

	public Orbitable getOrbitable() {
		return orbitable;
	}

	/**
	 * For example "Sol: Earth".
	 */
	@Override
	public String toString() {
		return system.getName() + ": " + orbitable.getName();
	}
}
