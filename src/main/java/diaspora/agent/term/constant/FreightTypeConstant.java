package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.FreightTypeTerm;
import diaspora.agent.term.Term;
import diaspora.freight.FreightType;

/**
 * Holds a fixed freight type; evaluation ignores the agent and may return null.
 */
public class FreightTypeConstant extends AbstractConstant implements FreightTypeTerm {

	/** The value of this constant. */
	protected FreightType value;
	
	/**
	 * Default constructor. The FreightType will be null.
	 */
	public FreightTypeConstant() { }
	
	/**
	 * Constructor.
	 * @param value the type to use for the value
	 */
	public FreightTypeConstant(FreightType value) {
		this.value = value;
	}
	
	/**
	 * @return the value
	 */
	public FreightType getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(FreightType value) {
		this.value = value;
	}

	@Override
	public FreightType evaluate(Agent agent) {
		return value;
	}
	
	@Override
	public String toString() {
		// Returns the text "null" rather than null so editor links always have a label.
		return value == null ? "null" : value.toString();
	}

	@Override
	public Term copy() {
		// The freight type is shared with the copy, not duplicated.
		return new FreightTypeConstant(value);
	}

	
}
