/*
 * Resolves a per-system faction variable to a solar system by evaluating the stored constant,
 * returning null when getTerm finds none.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.solar.SolarModel;

public class SystemFactionVariableTerm extends FactionSystemVariableTerm<SystemConstant> implements SystemTerm {

	public SystemFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public SolarModel evaluate(Agent agent) {
		SystemConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
