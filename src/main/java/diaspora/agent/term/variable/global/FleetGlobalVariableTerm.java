/*
 * Evaluates to the Fleet held by the FleetConstant stored under this term's key in the faction's
 * global variables, or to null if none is stored.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.Fleet;

public class FleetGlobalVariableTerm
	extends GlobalVariableTerm< FleetConstant >
	implements FleetTerm
{
	
	public FleetGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public Fleet evaluate( Agent agent )
	{
		FleetConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
