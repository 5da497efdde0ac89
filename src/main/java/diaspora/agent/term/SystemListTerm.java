package diaspora.agent.term;

import diaspora.agent.Agent;

/**
 * Represents a term in an agent specification that evaluates to a list of solar systems.
 */
public interface SystemListTerm extends Term {

	/**
	 * Evaluates this term in the context of the given agent.
	 * 
	 * @param agent the agent in whose context this system list term is evaluated
	 * @return the systemlist of this term as evaluated by the given agent
	 */
	public SystemList evaluate(Agent agent);
	
}
