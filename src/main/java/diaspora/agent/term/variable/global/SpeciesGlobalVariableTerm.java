package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.SpeciesTerm;
import diaspora.agent.term.constant.SpeciesConstant;
import diaspora.species.Species;

/**
 * Global variable term yielding a species; null when the variable is undefined or unset.
 */
public class SpeciesGlobalVariableTerm
	extends GlobalVariableTerm< SpeciesConstant >
	implements SpeciesTerm
{
	
	public SpeciesGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public Species evaluate( Agent agent )
	{
		SpeciesConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
