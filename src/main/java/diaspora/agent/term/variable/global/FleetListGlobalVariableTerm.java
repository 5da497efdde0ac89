/*
 * Looks up the FleetListConstant stored under the key among the faction's global variables and
 * evaluates it to a FleetList; null if the key is undefined or unset.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.constant.FleetListConstant;

public class FleetListGlobalVariableTerm
	extends GlobalVariableTerm< FleetListConstant >
	implements FleetListTerm
{
	
	public FleetListGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public FleetList evaluate( Agent agent )
	{
		FleetListConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
