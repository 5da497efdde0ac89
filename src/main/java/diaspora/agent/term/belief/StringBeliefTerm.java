/*
 * Evaluates to the string of the string constant stored under its key; the result is null, not an
 * empty string, when the belief is missing.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.StringTerm;
import diaspora.agent.term.constant.StringConstant;

public class StringBeliefTerm extends BeliefTerm<StringConstant> implements StringTerm
{
	public StringBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public String evaluate(Agent a)
	{
		StringConstant sc=getTerm();
		
		if(sc!=null)
			return sc.evaluate(a);
		else
			return null;
	}
}
