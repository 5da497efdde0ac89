/*
 * Resolves a per-system faction variable to a number by evaluating the constant from getTerm, or
 * returns null if none is stored.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.constant.NumberConstant;

public class NumberFactionVariableTerm extends FactionSystemVariableTerm<NumberConstant> implements NumberTerm {
	
	public NumberFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public Double evaluate(Agent agent) {
		NumberConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
