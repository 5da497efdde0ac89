/*
 * Belief term yielding a resource belt type: it fetches the asteroid-belt-type constant stored
 * under its key and evaluates it.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.AsteroidBeltTypeTerm;
import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.solar.ResourceBeltType;

public class AsteroidBeltTypeBeliefTerm extends BeliefTerm<AsteroidBeltTypeConstant> implements AsteroidBeltTypeTerm
{
	public AsteroidBeltTypeBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public ResourceBeltType evaluate(Agent a)
	{
		// Null when the key holds nothing.
		AsteroidBeltTypeConstant abtc=getTerm();
		
		if(abtc!=null)
			return abtc.evaluate(a);
		else
			return null;
	}
}
