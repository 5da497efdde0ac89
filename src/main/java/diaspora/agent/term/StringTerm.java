package diaspora.agent.term;

import diaspora.agent.Agent;

/**
 * Represents a term in an agent specification that evaluates to a string.
 *
 */
public interface StringTerm extends Term {

	/**
	 * Evaluates this term in the context of the given agent.
	 * 
	 * @param agent the agent in whose context this string term is evaluated
	 * @return the string contained in this term as evaluated by the given agent
	 */
	public String evaluate(Agent agent);
	
}
