/*
 * Resolves a per-system faction variable to a mining resource type. It evaluates the constant the
 * base class looks up for the key and system, and returns null when none is stored.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.MiningResourceTypeTerm;
import diaspora.agent.term.constant.MiningResourceTypeConstant;
import diaspora.resource.ResourceType;

public class MiningResourceTypeFactionVariableTerm extends FactionSystemVariableTerm<MiningResourceTypeConstant> implements MiningResourceTypeTerm {

	public MiningResourceTypeFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public ResourceType evaluate(Agent agent) {
		MiningResourceTypeConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
