/*
 * Term whose evaluation against an agent yields a faction Attitude.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.faction.Attitude;

public interface AttitudeTerm extends Term 
{
	public Attitude evaluate( Agent agent );
}
