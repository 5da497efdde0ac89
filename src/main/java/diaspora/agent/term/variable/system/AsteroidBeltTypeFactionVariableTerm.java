/*
 * Resolves a per-system faction variable to a resource belt type. The base class looks up the
 * constant stored for the key and system, and evaluate returns that constant's value, or null when
 * none is stored.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.AsteroidBeltTypeTerm;
import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.solar.ResourceBeltType;

public class AsteroidBeltTypeFactionVariableTerm extends FactionSystemVariableTerm<AsteroidBeltTypeConstant> implements AsteroidBeltTypeTerm {
	
	public AsteroidBeltTypeFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public ResourceBeltType evaluate(Agent agent) {
		AsteroidBeltTypeConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
