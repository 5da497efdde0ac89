/*
 * Resolves a designation by reading the designation constant stored under its key and evaluating
 * it.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.DesignationTerm;
import diaspora.agent.term.constant.DesignationConstant;
import diaspora.solar.object.fleet.member.Designation;

public class DesignationBeliefTerm extends BeliefTerm<DesignationConstant> implements DesignationTerm
{
	public DesignationBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public Designation evaluate(Agent a)
	{
		// The lookup uses the agent given to init, while a is passed on to the constant.
		DesignationConstant dc=getTerm();
		
		if(dc!=null)
			return dc.evaluate(a);
		else
			return null;
	}
}
