/*
 * Term whose evaluation against an agent yields a FleetList.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;

public interface FleetListTerm extends Term 
{
	public FleetList evaluate( Agent agent );
}
