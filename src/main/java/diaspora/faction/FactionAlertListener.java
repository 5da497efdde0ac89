package diaspora.faction;

import java.util.Collection;

/**
 * Callbacks for a faction's alerts. The image delivers every alert when the listener is added.
 */
public interface FactionAlertListener {

	void factionAlertImage(Faction faction, Collection<FactionAlert> alerts);

	void factionAlertAdded(Faction faction, FactionAlert alert);

	void factionAlertRemoved(Faction faction, FactionAlert alert);

}
