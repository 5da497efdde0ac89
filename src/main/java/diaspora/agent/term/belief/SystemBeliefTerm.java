/*
 * Resolves a solar model from the system constant stored under its key, so a system held in the
 * agent's beliefs can be used as a term; the result is null when unset.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.solar.SolarModel;

public class SystemBeliefTerm extends BeliefTerm<SystemConstant> implements SystemTerm
{
	public SystemBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public SolarModel evaluate(Agent a)
	{
		SystemConstant sc=getTerm();
		
		if(sc!=null)
			return sc.evaluate(a);
		else
			return null;
	}
}
