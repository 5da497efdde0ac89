package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;

/**
 * Holds a fixed number; the value may be null and evaluation ignores the agent.
 */
public class NumberConstant extends AbstractConstant implements NumberTerm {

	/** The value of this constant. */
	protected Double value;

	/**
	 * Default constructor. The value will be null.
	 */
	public NumberConstant() { }

	public NumberConstant(Double value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public Double getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(Double value) {
		this.value = value;
	}

	@Override
	public Double evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		// Returns the text "null" rather than null so editor links always have a label.
		return value == null ? "null" : value.toString();
	}

	@Override
	public Term copy() {
		return new NumberConstant(value);
	}
}
