package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.OrbitableTerm;
import diaspora.agent.term.OrbitableValue;
import diaspora.agent.term.Term;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;

/**
 * Refers to an orbitable by system UID plus orbitable UID, since the orbitable is looked up within
 * its system on recovery.
 */
public class OrbitableConstant extends AbstractConstant implements OrbitableTerm {
	
	private String systemUID;
	private String orbitableUID;
	private OrbitableValue value;
	
	/**
	 * Returns an empty constant unless both the system and the orbitable are given.
	 */
	public static OrbitableConstant getConstant(SolarModel system, Orbitable orbitable) {
		OrbitableConstant value = new OrbitableConstant();
		if (system != null && orbitable != null) {
			value.setValue(new OrbitableValue(system, orbitable));
		}
		return value;
	}
	
	/**
	 * No arg constructor. This object will return null. It may need to be recovered or set to
	 * get an orbitable.
	 */
	public OrbitableConstant() { }
	
	/**
	 * Constructor that takes the UIDs of the system and orbitable to use for recovery.
	 * @param systemUID the UID of the system
	 * @param orbitableUID the UID of the orbitable
	 */
	public OrbitableConstant(String systemUID, String orbitableUID) {
		this.systemUID = systemUID;
		this.orbitableUID = orbitableUID;
	}
	
	/**
	 * @return the value
	 */
	public OrbitableValue getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(OrbitableValue value) {
		this.value = value;
		if (value != null) {
			// Both UIDs follow the value so recover() can rebuild the same reference.
			this.systemUID = value.getSystem().getUID();
			this.orbitableUID = value.getOrbitable().getUID();
		} else {
			this.systemUID = null;
			this.orbitableUID = null;
		}
	}

	public String getSystemUID() {
		return systemUID;
	}
	
	public String getOrbitableUID() {
		return orbitableUID;
	}
	
	@Override
	public void recover(RecoveryYellowPages yellowPages) {
		// Both UIDs are needed; if either is missing the value is cleared.
		if (systemUID != null && orbitableUID != null) {
			SolarModel model = yellowPages.getSolarModel(systemUID);
			if (model != null) {
				// Assumes the object with this UID in the system is an Orbitable; any other type
				// would throw on the cast.
				Orbitable orbitable = (Orbitable) model.getByUID(orbitableUID);
				if (orbitable != null) {
					value = new OrbitableValue(model, orbitable);
				}
			}
		} else {
			value = null;
		}
		// Any failed lookup clears both UIDs, so a partial reference is never kept.
		if (value == null) {
			orbitableUID = null;
			systemUID = null;
		}
	}


	@Override
	public OrbitableValue evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}

	@Override
	public Term copy() {
		if (value == null) {
			return new OrbitableConstant();
		} else {
			// Builds the copy from the same system and orbitable objects rather than sharing the
			// value wrapper.
			return getConstant(value.getSystem(), value.getOrbitable());
		}
	}
	
	@Override
	public void clearVariables() {
		setValue(null);
	}
	
}
