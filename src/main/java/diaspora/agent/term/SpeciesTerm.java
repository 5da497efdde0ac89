/*
 * Term whose evaluation against an agent yields a single Species.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.species.Species;

public interface SpeciesTerm extends Term {

	Species evaluate(Agent agent);
}
