/*
 * Resolves a per-system faction variable to a string by evaluating the constant from getTerm, or
 * returns null when none is stored.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.StringTerm;
import diaspora.agent.term.constant.StringConstant;

public class StringFactionVariableTerm extends FactionSystemVariableTerm<StringConstant> implements StringTerm {

	public StringFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public String evaluate(Agent agent) {
		StringConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
