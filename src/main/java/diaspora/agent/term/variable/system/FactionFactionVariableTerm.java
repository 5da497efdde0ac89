/*
 * Resolves a per-system faction variable to a faction by evaluating the stored constant from
 * getTerm, or returns null when no constant exists.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.constant.FactionConstant;
import diaspora.faction.Faction;

public class FactionFactionVariableTerm extends FactionSystemVariableTerm<FactionConstant> implements FactionTerm {

	public FactionFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public Faction evaluate(Agent agent) {
		FactionConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
