/*
 * Evaluates to the fleet held by the fleet constant under its key in the agent's beliefs, or null
 * when the key is unset.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.Fleet;

public class FleetBeliefTerm extends BeliefTerm<FleetConstant> implements FleetTerm
{
	public FleetBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public Fleet evaluate(Agent a)
	{
		FleetConstant fc=getTerm();
		
		if(fc!=null)
			return fc.evaluate(a);
		else
			return null;
	}
}
