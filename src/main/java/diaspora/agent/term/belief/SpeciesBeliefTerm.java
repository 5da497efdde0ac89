/*
 * A belief term, built from a string key, that yields the species held by its current
 * SpeciesConstant, or null when it holds none.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.SpeciesTerm;
import diaspora.agent.term.constant.SpeciesConstant;
import diaspora.species.Species;

/**
 * A belief entry that wraps a species.
 */
public class SpeciesBeliefTerm extends BeliefTerm<SpeciesConstant> implements SpeciesTerm {

	public SpeciesBeliefTerm(String key) {
		super(key);
	}

	@Override
	public Species evaluate(Agent agent) {
		SpeciesConstant term = getTerm();
		return term != null ? term.evaluate(agent) : null;
	}

}
