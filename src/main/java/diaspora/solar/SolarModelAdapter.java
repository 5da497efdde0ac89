package diaspora.solar;

import diaspora.faction.Faction;
import diaspora.solar.object.fleet.Fleet;

/**
 * A solar model listener that ignores every change; subclasses override what they need.
 */
public class SolarModelAdapter implements SolarModelListener {
	public void fleetAdded(SolarModel model, Fleet fleet) {
	}

	public void fleetRemoved(SolarModel model, Fleet fleet) {
	}

	public void nameChanged(SolarModel model, String name) {
	}

	public void sovereigntyClaimAdded(Faction faction, SovereigntyClaim claim) {
	}

	public void sovereigntyClaimRemoved(Faction faction, SovereigntyClaim claim) {
	}

	public void watchStateChanged(SolarModel model, boolean watched) {
	}
}
