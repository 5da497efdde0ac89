/*
 * String-valued global variable term that evaluates the StringConstant stored under its key, or
 * returns null when the faction has no such variable.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.StringTerm;
import diaspora.agent.term.constant.StringConstant;

public class StringGlobalVariableTerm
	extends GlobalVariableTerm< StringConstant >
	implements StringTerm
{
	
	public StringGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public String evaluate( Agent agent )
	{
		StringConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
