/*
 * Term whose evaluation against an agent yields a Faction.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.faction.Faction;

public interface FactionTerm extends Term 
{
	public Faction evaluate( Agent agent );
}
