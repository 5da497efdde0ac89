/*
 * Term whose evaluation against an agent yields a SpeciesSet.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;

public interface SpeciesSetTerm extends Term {

	SpeciesSet evaluate(Agent agent);
}
