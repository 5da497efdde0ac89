/*
 * Holds a fixed ResourceBeltType that evaluate returns unchanged, ignoring the agent. The value
 * may be null, and toString then renders the text "null".
 */
package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.AsteroidBeltTypeTerm;
import diaspora.agent.term.Term;
import diaspora.solar.ResourceBeltType;

public class AsteroidBeltTypeConstant extends AbstractConstant implements AsteroidBeltTypeTerm {
	
	protected ResourceBeltType value;

	public AsteroidBeltTypeConstant() { }
	
	public AsteroidBeltTypeConstant(ResourceBeltType value) {
		this.value = value;
	}
	
	/**
	 * @return the value
	 */
	public ResourceBeltType getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(ResourceBeltType value) {
		this.value = value;
	}

	@Override
	public ResourceBeltType evaluate(Agent agent) {
		return value;
	}
	
	@Override
	public String toString() {
		return value == null ? "null" : value.toString();
	}

	/**
	 * The copy shares the same ResourceBeltType reference; only the term wrapper is new.
	 */
	@Override
	public Term copy() {
		return new AsteroidBeltTypeConstant(value);
	}

}
