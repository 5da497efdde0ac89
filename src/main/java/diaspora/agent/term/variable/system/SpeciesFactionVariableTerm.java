/*
 * Resolves a per-system faction variable for the evaluating agent through the inherited lookup and
 * returns the species its constant holds.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.SpeciesTerm;
import diaspora.agent.term.constant.SpeciesConstant;
import diaspora.species.Species;

/**
 * Reads a per-system faction variable holding a species; null when unset.
 */
public class SpeciesFactionVariableTerm extends FactionSystemVariableTerm<SpeciesConstant> implements SpeciesTerm {
	
	public SpeciesFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public Species evaluate(Agent agent) {
		SpeciesConstant constant = getTerm(agent);
		// An unset variable yields null instead of throwing.
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
