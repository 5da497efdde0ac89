/*
 * Resolves a faction global variable to a fleet-member Designation.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.DesignationTerm;
import diaspora.agent.term.constant.DesignationConstant;
import diaspora.solar.object.fleet.member.Designation;

/**
 * Global Variable which points to a designation.
 * 
 */
public class DesignationGlobalVariableTerm
	extends GlobalVariableTerm< DesignationConstant >
	implements DesignationTerm
{
	
	public DesignationGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public Designation evaluate( Agent agent )
	{
		// getTerm yields null before init or when the key has no definition or value; the constant
		// is then evaluated with this call's agent, not the one given to init.
		DesignationConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
