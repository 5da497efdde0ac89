/*
 * Manifest-valued global variable term: the ManifestConstant stored under the key is evaluated
 * with the calling agent, and a missing definition or value gives null.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.ManifestTerm;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.freight.Manifest;

public class ManifestGlobalVariableTerm
	extends GlobalVariableTerm< ManifestConstant >
	implements ManifestTerm
{
	
	public ManifestGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public Manifest evaluate( Agent agent )
	{
		ManifestConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
