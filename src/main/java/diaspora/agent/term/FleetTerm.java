/*
 * Term that evaluates to a single Fleet for an agent.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.solar.object.fleet.Fleet;

public interface FleetTerm extends Term 
{
	public Fleet evaluate( Agent agent );
}
