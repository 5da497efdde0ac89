package diaspora.agent.term;

import diaspora.agent.Agent;

/**
 * Represents a term in an agent specification that evaluates to an orbitable.
 *
 */
public interface OrbitableTerm extends Term {

	/**
	 * Evaluates this term in the context of the given agent.
	 * 
	 * @param agent the agent in whose context this orbitable term is evaluated
	 * @return the orbitable value of this term as evaluated by the given agent
	 */
	public OrbitableValue evaluate(Agent agent);
	
}
