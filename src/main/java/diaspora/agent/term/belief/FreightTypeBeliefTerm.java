/*
 * Resolves a freight type through the freight-type constant stored as a belief under its key.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.FreightTypeTerm;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.freight.FreightType;

public class FreightTypeBeliefTerm extends BeliefTerm<FreightTypeConstant> implements FreightTypeTerm
{
	public FreightTypeBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public FreightType evaluate(Agent a)
	{
		// Null propagates when nothing is stored.
		FreightTypeConstant ftc=getTerm();
		
		if(ftc!=null)
			return ftc.evaluate(a);
		else
			return null;
	}
}
