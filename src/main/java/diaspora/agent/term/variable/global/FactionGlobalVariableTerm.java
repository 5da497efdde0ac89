/*
 * Global variable term whose value is a Faction, taken from the FactionConstant stored under the
 * key; an undefined key or missing value yields null.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.constant.FactionConstant;
import diaspora.faction.Faction;

public class FactionGlobalVariableTerm
	extends GlobalVariableTerm< FactionConstant >
	implements FactionTerm
{
	
	public FactionGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public Faction evaluate( Agent agent )
	{
		FactionConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
