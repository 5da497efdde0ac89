/*
 * Term that evaluates to one FreightType for a given agent.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.freight.FreightType;

public interface FreightTypeTerm extends Term 
{
	public FreightType evaluate( Agent agent );
}
