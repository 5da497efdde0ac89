/*
 * Looks up the attitude constant held under its key in the agent's beliefs and evaluates it,
 * giving null when no such belief exists.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.AttitudeTerm;
import diaspora.agent.term.constant.AttitudeConstant;
import diaspora.faction.Attitude;

public class AttitudeBeliefTerm extends BeliefTerm<AttitudeConstant> implements AttitudeTerm
{
	public AttitudeBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public Attitude evaluate(Agent a)
	{
		AttitudeConstant ac=getTerm();
		
		if(ac!=null)
			return ac.evaluate(a);
		else
			return null;
	}
}
