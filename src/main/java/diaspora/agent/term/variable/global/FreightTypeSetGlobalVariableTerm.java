/*
 * Reads a FreightTypeSet from the faction global variable named by the key; the lookup uses the
 * agent given at init, and null stands for an undefined or unset variable.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.FreightTypeSetTerm;
import diaspora.agent.term.constant.FreightTypeSetConstant;
import diaspora.freight.FreightTypeSet;

public class FreightTypeSetGlobalVariableTerm
	extends GlobalVariableTerm< FreightTypeSetConstant >
	implements FreightTypeSetTerm
{
	
	public FreightTypeSetGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public FreightTypeSet evaluate( Agent agent )
	{
		FreightTypeSetConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
