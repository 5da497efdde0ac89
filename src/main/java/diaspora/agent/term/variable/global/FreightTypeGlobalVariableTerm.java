/*
 * Typed global variable for freight types: evaluate returns the FreightType of the stored
 * FreightTypeConstant, or null when init found no definition for the key or no value is stored.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.FreightTypeTerm;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.freight.FreightType;

public class FreightTypeGlobalVariableTerm
	extends GlobalVariableTerm< FreightTypeConstant >
	implements FreightTypeTerm
{
	
	public FreightTypeGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public FreightType evaluate( Agent agent )
	{
		FreightTypeConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
