package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.StringTerm;
import diaspora.agent.term.Term;

/**
 * Holds a fixed string; the value may be null and evaluation ignores the agent.
 */
public class StringConstant extends AbstractConstant implements StringTerm {

	/** The value of this constant. */
	protected String value;

	/**
	 * Default constructor. The value will be null.
	 */
	public StringConstant() { }

	public StringConstant(String value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		// Quoted, so an empty string still gives the editor link a label.
		return value == null ? "null" : "\"" + value + "\"";
	}

	@Override
	public Term copy() {
		return new StringConstant(value);
	}
}
