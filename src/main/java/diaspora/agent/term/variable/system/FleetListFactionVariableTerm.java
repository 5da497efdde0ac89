/*
 * Resolves a per-system faction variable to a fleet list. It evaluates the stored constant from
 * getTerm, and returns null when none is found.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.constant.FleetListConstant;

public class FleetListFactionVariableTerm extends FactionSystemVariableTerm<FleetListConstant> implements FleetListTerm {

	public FleetListFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public FleetList evaluate(Agent agent) {
		FleetListConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
