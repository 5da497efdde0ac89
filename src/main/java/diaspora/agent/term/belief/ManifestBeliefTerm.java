/*
 * Delegates evaluation to the manifest constant stored under its key, returning that manifest, or
 * null when the belief set holds no value there.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.ManifestTerm;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.freight.Manifest;

public class ManifestBeliefTerm extends BeliefTerm<ManifestConstant> implements ManifestTerm
{
	public ManifestBeliefTerm(String key)
	{
		super(key);
	}

	@Override
	public Manifest evaluate(Agent a)
	{
		ManifestConstant mc=getTerm();
		
		if(mc!=null)
			return mc.evaluate(a);
		else
			return null;
	}
}
