package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.MiningResourceTypeTerm;
import diaspora.agent.term.Term;
import diaspora.resource.ResourceType;

/**
 * Holds a fixed mining resource type; the value may be null and evaluation ignores the agent.
 */
public class MiningResourceTypeConstant extends AbstractConstant implements MiningResourceTypeTerm {

	/** The value of this constant. */
	protected ResourceType value;

	/**
	 * Default constructor. The ResourceType will be null.
	 */
	public MiningResourceTypeConstant() { }

	public MiningResourceTypeConstant(ResourceType value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public ResourceType getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(ResourceType value) {
		this.value = value;
	}

	@Override
	public ResourceType evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		// Returns the text "null" rather than null so editor links always have a label.
		return value == null ? "null" : value.toString();
	}

	@Override
	public Term copy() {
		// The resource type is shared with the copy, not duplicated.
		return new MiningResourceTypeConstant(value);
	}
}
