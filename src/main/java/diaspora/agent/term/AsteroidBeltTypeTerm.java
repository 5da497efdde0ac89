/*
 * Term that evaluates to a ResourceBeltType for a given agent.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.solar.ResourceBeltType;

public interface AsteroidBeltTypeTerm extends Term
{
	public ResourceBeltType evaluate( Agent agent );
}
