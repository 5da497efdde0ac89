/*
 * Term whose evaluation against an agent yields a freight Manifest.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.freight.Manifest;

public interface ManifestTerm extends Term 
{
	public Manifest evaluate( Agent agent );
}
