/*
 * Global variable term whose value is a solar system, evaluated from the stored SystemConstant to
 * a SolarModel, or null when undefined or unset.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.solar.SolarModel;

public class SystemGlobalVariableTerm
	extends GlobalVariableTerm< SystemConstant >
	implements SystemTerm
{
	
	public SystemGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public SolarModel evaluate( Agent agent )
	{
		SystemConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
