/*
 * Produces a resource type from the mining-resource-type constant kept under its key.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.MiningResourceTypeTerm;
import diaspora.agent.term.constant.MiningResourceTypeConstant;
import diaspora.resource.ResourceType;

public class MiningResourceTypeBeliefTerm extends BeliefTerm<MiningResourceTypeConstant> implements MiningResourceTypeTerm
{
	public MiningResourceTypeBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public ResourceType evaluate(Agent a)
	{
		// Looked up through the agent given to init, not through a, which is only forwarded to the
		// constant's evaluate.
		MiningResourceTypeConstant mrtc=getTerm();
		
		if(mrtc!=null)
			return mrtc.evaluate(a);
		else
			return null;
	}
}
