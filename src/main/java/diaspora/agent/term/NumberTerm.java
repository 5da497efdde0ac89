package diaspora.agent.term;

import diaspora.agent.Agent;

/**
 * Represents a term in an agent specification that evaluates to a number.
 *
 */
public interface NumberTerm extends Term {

	/**
	 * Evaluates this term in the context of the given agent.
	 * 
	 * @param agent the agent in whose context this number term is evaluated
	 * @return the double value of this term as evaluated by the given agent
	 */
	public Double evaluate(Agent agent);
	
}
