/*
 * Term that evaluates to a mining ResourceType for an agent.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.resource.ResourceType;

public interface MiningResourceTypeTerm extends Term
{
	public ResourceType evaluate( Agent agent );
}
