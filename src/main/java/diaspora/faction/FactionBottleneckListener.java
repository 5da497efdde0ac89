/*
 * Callbacks that report a faction's bottleneck factories, either as one whole collection or as
 * single additions and removals.
 */
package diaspora.faction;

import diaspora.installation.factory.Factory;

import java.util.Collection;

public interface FactionBottleneckListener {

	public abstract void factionBottleneckImage(Faction f, Collection<Factory> images);
	
	public abstract void factionBottleneckAdded(Faction f, Factory factory);
	
	public abstract void factionBottleneckRemoved(Faction f, Factory factory);
	
}
