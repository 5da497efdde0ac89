package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.agent.predicate.PredicateValue;

/**
 * Represents a term in an agent specification that evaluates to a predicate.
 *
 */
public interface PredicateTerm extends Term {

	/**
	 * Evaluates this term in the context of the given agent.
	 * 
	 * @param agent the agent in whose context this predicate term is evaluated
	 * @return the predicate of this term as evaluated by the given agent
	 */
	public PredicateValue evaluate(Agent agent);
	
}
