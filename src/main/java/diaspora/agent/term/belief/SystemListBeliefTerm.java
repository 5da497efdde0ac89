/*
 * Evaluates to the system list produced by the system-list constant under its key in the belief
 * set, or null when no such belief is stored.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.constant.SystemListConstant;

public class SystemListBeliefTerm extends BeliefTerm<SystemListConstant> implements SystemListTerm
{
	public SystemListBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public SystemList evaluate(Agent a)
	{
		SystemListConstant slc=getTerm();
		
		if(slc!=null)
			return slc.evaluate(a);
		else
			return null;
	}
}
