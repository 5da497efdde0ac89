/*
 * Evaluates to the OrbitableValue of the OrbitableConstant kept under this key in the faction's
 * global variables, giving null when the key has no definition or stored value.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.OrbitableTerm;
import diaspora.agent.term.OrbitableValue;
import diaspora.agent.term.constant.OrbitableConstant;

public class OrbitableGlobalVariableTerm
	extends GlobalVariableTerm< OrbitableConstant >
	implements OrbitableTerm
{
	
	public OrbitableGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public OrbitableValue evaluate( Agent agent )
	{
		OrbitableConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
