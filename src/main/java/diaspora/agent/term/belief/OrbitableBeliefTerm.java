/*
 * Resolves an orbitable value by evaluating the orbitable constant stored under its key in the
 * agent's beliefs, or returns null when that key holds nothing.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.OrbitableTerm;
import diaspora.agent.term.OrbitableValue;
import diaspora.agent.term.constant.OrbitableConstant;

public class OrbitableBeliefTerm extends BeliefTerm<OrbitableConstant> implements OrbitableTerm
{
	public OrbitableBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public OrbitableValue evaluate(Agent a)
	{
		OrbitableConstant oc=getTerm();
		
		if(oc!=null)
			return oc.evaluate(a);
		else
			return null;
	}
}
