/*
 * Gives the fleet list of the fleet-list constant stored under its key; a missing belief makes
 * evaluate return null instead of throwing.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.constant.FleetListConstant;

public class FleetListBeliefTerm extends BeliefTerm<FleetListConstant> implements FleetListTerm
{
	public FleetListBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public FleetList evaluate(Agent a)
	{
		FleetListConstant flc=getTerm();
		
		if(flc!=null)
			return flc.evaluate(a);
		else
			return null;
	}
}
