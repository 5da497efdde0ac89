/*
 * Resolves a per-system faction variable to an orbitable value. It evaluates the constant the base
 * class finds, and returns null when no constant is stored.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.OrbitableTerm;
import diaspora.agent.term.OrbitableValue;
import diaspora.agent.term.constant.OrbitableConstant;

public class OrbitableFactionVariableTerm extends FactionSystemVariableTerm<OrbitableConstant> implements OrbitableTerm {

	public OrbitableFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public OrbitableValue evaluate(Agent agent) {
		OrbitableConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
