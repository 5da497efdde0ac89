/*
 * Yields the SystemList of the SystemListConstant stored under the key in the faction's global
 * variables; an undefined key, an unset value or a term not yet initialised gives null.
 */
package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.constant.SystemListConstant;

public class SystemListGlobalVariableTerm
	extends GlobalVariableTerm< SystemListConstant >
	implements SystemListTerm
{
	
	public SystemListGlobalVariableTerm( String key )
	{
		super( key );
	}
	
	
	@Override
	public SystemList evaluate( Agent agent )
	{
		SystemListConstant term = getTerm();
		return term != null ? term.evaluate( agent ) : null;
	}
	
}
