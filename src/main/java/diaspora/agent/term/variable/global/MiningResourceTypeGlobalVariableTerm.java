/*
 * Global variable term of mining resource type, yielding the ResourceType from the
 * MiningResourceTypeConstant stored under its key, or null if the faction defines no such variable
 * or stores no value.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.MiningResourceTypeTerm;
import diaspora.agent.term.constant.MiningResourceTypeConstant;
import diaspora.resource.ResourceType;

public class MiningResourceTypeGlobalVariableTerm
	extends GlobalVariableTerm< MiningResourceTypeConstant >
	implements MiningResourceTypeTerm
{
	
	public MiningResourceTypeGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public ResourceType evaluate( Agent agent )
	{
		MiningResourceTypeConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
