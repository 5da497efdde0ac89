/*
 * Resolves a per-system faction variable to a freight type by evaluating the constant the base
 * class finds, returning null when no constant is stored.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.FreightTypeTerm;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.freight.FreightType;

public class FreightTypeFactionVariableTerm extends FactionSystemVariableTerm<FreightTypeConstant> implements FreightTypeTerm {

	public FreightTypeFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public FreightType evaluate(Agent agent) {
		FreightTypeConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
