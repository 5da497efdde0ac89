/*
 * Global variable term for attitudes, yielding the Attitude of the AttitudeConstant stored under
 * its key in the faction's global variables, or null when nothing is defined or stored.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.AttitudeTerm;
import diaspora.agent.term.constant.AttitudeConstant;
import diaspora.faction.Attitude;

public class AttitudeGlobalVariableTerm
	extends GlobalVariableTerm< AttitudeConstant >
	implements AttitudeTerm
{
	
	public AttitudeGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public Attitude evaluate( Agent agent )
	{
		AttitudeConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
