package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.SpeciesSet;
import diaspora.agent.term.SpeciesSetTerm;
import diaspora.agent.term.constant.SpeciesSetConstant;

/**
 * Global variable term yielding a species set; null when the variable is undefined or unset.
 */
public class SpeciesSetGlobalVariableTerm
	extends GlobalVariableTerm< SpeciesSetConstant >
	implements SpeciesSetTerm
{
	
	public SpeciesSetGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public SpeciesSet evaluate( Agent agent )
	{
		SpeciesSetConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
