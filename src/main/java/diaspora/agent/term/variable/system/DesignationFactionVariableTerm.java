/*
 * Resolves a per-system faction variable to a fleet member designation. It evaluates the constant
 * that getTerm finds for the key and system, and returns null when none is found.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.DesignationTerm;
import diaspora.agent.term.constant.DesignationConstant;
import diaspora.solar.object.fleet.member.Designation;

public class DesignationFactionVariableTerm extends FactionSystemVariableTerm<DesignationConstant> implements DesignationTerm {

	public DesignationFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public Designation evaluate(Agent agent) {
		DesignationConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
