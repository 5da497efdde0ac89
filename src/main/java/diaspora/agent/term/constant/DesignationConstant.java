/*
 * Holds a fixed Designation that evaluate returns regardless of the agent. The value is null after
 * the no-arg constructor or setValue(null), and toString then yields the text "null".
 */
package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.DesignationTerm;
import diaspora.agent.term.Term;
import diaspora.solar.object.fleet.member.Designation;

public class DesignationConstant extends AbstractConstant implements DesignationTerm {

	protected Designation value;

	/**
	 * No-arg constructor. The initial value will be null.
	 */
	public DesignationConstant() { }
	
	public DesignationConstant(Designation value) {
		this.value = value;
	}
	
	/**
	 * @return the value
	 */
	public Designation getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(Designation value) {
		this.value = value;
	}

	@Override
	public Designation evaluate(Agent agent) {
		return value;
	}
	
	@Override
	public String toString() {
		return value == null ? "null" : value.toString();
	}

	/**
	 * The copy shares the same Designation reference, so a later setValue on either term leaves
	 * the other unchanged.
	 */
	@Override
	public Term copy() {
		return new DesignationConstant(value);
	}

}
