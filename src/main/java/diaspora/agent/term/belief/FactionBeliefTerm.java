/*
 * Evaluates to the faction held by the faction constant stored under its key, or null if that
 * belief is absent.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.constant.FactionConstant;
import diaspora.faction.Faction;

public class FactionBeliefTerm extends BeliefTerm<FactionConstant> implements FactionTerm
{
	public FactionBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public Faction evaluate(Agent a)
	{
		FactionConstant fc=getTerm();
		
		if(fc!=null)
			return fc.evaluate(a);
		else
			return null;
	}
}
