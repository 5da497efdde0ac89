/*
 * Resolves a per-system faction variable to a system list. It evaluates the constant the base
 * class finds for the key and system, or returns null when none is stored.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.constant.SystemListConstant;

public class SystemListFactionVariableTerm extends FactionSystemVariableTerm<SystemListConstant> implements SystemListTerm {

	public SystemListFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public SystemList evaluate(Agent agent) {
		SystemListConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
