package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.util.Equals;

/**
 * Refers to a solar system by UID; equality compares only UIDs, so an unrecovered constant equals
 * a recovered one with the same UID.
 */
public class SystemConstant extends AbstractConstant implements SystemTerm {
	
	private String systemUID;
	private SolarModel value;
	
	public static SystemConstant getConstant(SolarModel system) {
		SystemConstant value = new SystemConstant();
		if (system != null) {
			value.setValue(system);
		}
		return value;
	}
	
	/**
	 * No arg constructor. This object will return null. It may need to be recovered or set to
	 * get a system.
	 */
	public SystemConstant() { }
	
	/**
	 * Constructor that takes the UID of the system to use for recovery.
	 * @param systemUID the UID of the system
	 */
	public SystemConstant(String systemUID) {
		this.systemUID = systemUID;
	}
	
	/**
	 * @return the value
	 */
	public SolarModel getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(SolarModel value) {
		this.value = value;
		if (value != null) {
			// The UID follows the system so recover() finds the same one again.
			systemUID = value.getUID();
		} else {
			systemUID = null;
		}
	}

	public String getSystemUID() {
		return systemUID;
	}
	
	@Override
	public void recover(RecoveryYellowPages yellowPages) {
		if (systemUID == null) {
			value = null;
		} else {
			value = yellowPages.getSolarModel(systemUID);
		}
		// A UID that no longer resolves is dropped so the term reads as empty.
		if (value == null) {
			systemUID = null;
		}
	}

	@Override
	public SolarModel evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}

	@Override
	public Term copy() {
		// A null value gives an empty constant rather than failing.
		return getConstant(value);
	}
	
	/**
	 * hashCode follows the UID, so equal constants hash the same.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof SystemConstant) {
			SystemConstant c = (SystemConstant) o;
			return Equals.safeEquals(systemUID, c.systemUID);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return systemUID == null ? 0 : systemUID.hashCode();
	}
	
	@Override
	public void clearVariables() {
		setValue(null);
	}
	
}
