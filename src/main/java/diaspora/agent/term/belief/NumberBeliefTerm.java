/*
 * Evaluates to the Double of the number constant under its key; a missing belief gives null, which
 * cannot be unboxed to a primitive.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.constant.NumberConstant;

public class NumberBeliefTerm extends BeliefTerm<NumberConstant> implements NumberTerm
{
	public NumberBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public Double evaluate(Agent a)
	{
		NumberConstant ac=getTerm();
		
		if(ac!=null)
			return ac.evaluate(a);
		else
			return null;
	}
}
