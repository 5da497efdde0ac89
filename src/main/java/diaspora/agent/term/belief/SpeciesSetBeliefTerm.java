/*
 * A belief term, built from a string key, that yields the species set held by its current
 * SpeciesSetConstant.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.SpeciesSet;
import diaspora.agent.term.SpeciesSetTerm;
import diaspora.agent.term.constant.SpeciesSetConstant;

/**
 * A belief entry that wraps a set of species.
 */
public class SpeciesSetBeliefTerm extends BeliefTerm<SpeciesSetConstant> implements SpeciesSetTerm {

	public SpeciesSetBeliefTerm(String key) {
		super(key);
	}

	@Override
	public SpeciesSet evaluate(Agent agent) {
		SpeciesSetConstant term = getTerm();
		// No held constant gives null, which callers must tell apart from an empty SpeciesSet.
		return term != null ? term.evaluate(agent) : null;
	}

}
