/*
 * Global variable term of asteroid belt type: evaluation reads the AsteroidBeltTypeConstant stored
 * under the key for the initialised agent's faction and yields its ResourceBeltType, or null when
 * the key is undefined or unset.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.AsteroidBeltTypeTerm;
import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.solar.ResourceBeltType;

public class AsteroidBeltTypeGlobalVariableTerm
	extends GlobalVariableTerm< AsteroidBeltTypeConstant >
	implements AsteroidBeltTypeTerm
{
	
	public AsteroidBeltTypeGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public ResourceBeltType evaluate( Agent agent )
	{
		AsteroidBeltTypeConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
