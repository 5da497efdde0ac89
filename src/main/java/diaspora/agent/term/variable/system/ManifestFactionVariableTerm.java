/*
 * Resolves a per-system faction variable to a manifest by evaluating the stored constant from
 * getTerm, returning null when none is found.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.ManifestTerm;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.freight.Manifest;

public class ManifestFactionVariableTerm extends FactionSystemVariableTerm<ManifestConstant> implements ManifestTerm {

	public ManifestFactionVariableTerm(String key) {
		super(key);
	}

	@Override
	public Manifest evaluate(Agent agent) {
		ManifestConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
