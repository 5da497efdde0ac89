/*
 * Resolves a per-system faction variable for the evaluating agent through the inherited lookup and
 * returns the species set its stored constant holds.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.SpeciesSet;
import diaspora.agent.term.SpeciesSetTerm;
import diaspora.agent.term.constant.SpeciesSetConstant;

/**
 * Reads a per-system faction variable holding a species set; null when unset.
 */
public class SpeciesSetFactionVariableTerm extends FactionSystemVariableTerm<SpeciesSetConstant> implements SpeciesSetTerm {
	
	public SpeciesSetFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public SpeciesSet evaluate(Agent agent) {
		SpeciesSetConstant constant = getTerm(agent);
		// An unset variable yields null, which callers must handle.
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
