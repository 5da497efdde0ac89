/*
 * Evaluates to a freight type set by delegating to the freight-type-set constant found under its
 * key in the initialized agent's belief set, or null if absent.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.FreightTypeSetTerm;
import diaspora.agent.term.constant.FreightTypeSetConstant;
import diaspora.freight.FreightTypeSet;

public class FreightTypeSetBeliefTerm extends BeliefTerm<FreightTypeSetConstant> implements FreightTypeSetTerm
{
	public FreightTypeSetBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public FreightTypeSet evaluate(Agent a)
	{
		FreightTypeSetConstant ftsc=getTerm();
		
		if(ftsc!=null)
			return ftsc.evaluate(a);
		else
			return null;
	}
}
