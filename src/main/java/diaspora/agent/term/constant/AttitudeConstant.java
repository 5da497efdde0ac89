package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.AttitudeTerm;
import diaspora.agent.term.Term;
import diaspora.faction.Attitude;

/**
 * Holds a fixed attitude; evaluation ignores the agent and may return null.
 */
public class AttitudeConstant extends AbstractConstant implements AttitudeTerm {

	/** The value of this constant. */
	protected Attitude value;
	
	/**
	 * Default constructor. The value will be null.
	 */
	public AttitudeConstant() { }
	
	/**
	 * Constructor.
	 * @param value the attitude
	 */
	public AttitudeConstant(Attitude value) {
		this.value = value;
	}
	
	/**
	 * @return the value
	 */
	public Attitude getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(Attitude value) {
		this.value = value;
	}

	@Override
	public Attitude evaluate(Agent agent) {
		return value;
	}
	
	@Override
	public String toString() {
		// Returns the text "null" rather than null so editor links always have a label.
		return value == null ? "null" : value.toString();
	}

	@Override
	public Term copy() {
		// The attitude is shared with the copy, not duplicated.
		return new AttitudeConstant(value);
	}

}
