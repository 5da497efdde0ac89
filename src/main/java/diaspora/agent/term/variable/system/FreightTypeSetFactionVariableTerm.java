/*
 * Resolves a per-system faction variable to a freight type set. It evaluates the constant that
 * getTerm finds for the key and system, or returns null when none exists.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.FreightTypeSetTerm;
import diaspora.agent.term.constant.FreightTypeSetConstant;
import diaspora.freight.FreightTypeSet;

public class FreightTypeSetFactionVariableTerm extends FactionSystemVariableTerm<FreightTypeSetConstant> implements FreightTypeSetTerm {

	public FreightTypeSetFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public FreightTypeSet evaluate(Agent agent) {
		FreightTypeSetConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
