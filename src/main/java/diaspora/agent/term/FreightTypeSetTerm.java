/*
 * Term whose evaluation against an agent yields a FreightTypeSet.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.freight.FreightTypeSet;

public interface FreightTypeSetTerm extends Term 
{
	public FreightTypeSet evaluate( Agent agent );
}
