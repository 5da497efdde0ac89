/*
 * Resolves a per-system faction variable to an attitude by evaluating the constant the base class
 * finds, returning null when no constant is stored.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.AttitudeTerm;
import diaspora.agent.term.constant.AttitudeConstant;
import diaspora.faction.Attitude;

public class AttitudeFactionVariableTerm extends FactionSystemVariableTerm<AttitudeConstant> implements AttitudeTerm {

	public AttitudeFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public Attitude evaluate(Agent agent) {
		AttitudeConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
