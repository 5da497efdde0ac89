/*
 * Numeric global variable term: evaluate returns the Double of the stored NumberConstant, or null
 * when the variable is undefined or unset.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.constant.NumberConstant;

public class NumberGlobalVariableTerm
	extends GlobalVariableTerm< NumberConstant >
	implements NumberTerm
{
	
	public NumberGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public Double evaluate( Agent agent )
	{
		NumberConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
