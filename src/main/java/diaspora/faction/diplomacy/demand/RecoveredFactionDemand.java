package diaspora.faction.diplomacy.demand;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Saved form of a demand that holds UIDs instead of object references, in the order the encoder
 * writes them. It is turned back into a FactionDemand once the referenced objects exist.
 */
public class RecoveredFactionDemand {
	private final int storylineID;
	private final long createdMillans;
	private final long updatedMillans;
	private final long deadlineMillans;
	private final String factionUID;
	private final FactionDemandModel model;
	private final String referenceFleetUID;
	private final String referenceSolarModelUID;

	public RecoveredFactionDemand(int storylineID, long createdMillans, long updatedMillans, long deadlineMillans,
			String factionUID, FactionDemandModel model, String referenceFleetUID, String referenceSolarModelUID) {
		this.storylineID = storylineID;
		this.createdMillans = createdMillans;
		this.updatedMillans = updatedMillans;
		this.deadlineMillans = deadlineMillans;
		this.factionUID = factionUID;
		this.model = model;
		this.referenceFleetUID = referenceFleetUID;
		this.referenceSolarModelUID = referenceSolarModelUID;
	}

	/**
	 * A demand whose faction no longer exists is dropped by returning null. Other references that
	 * no longer resolve are left null.
	 */
	public FactionDemand recover(DiasporaContext context, RecoveryYellowPages yp) {
		final Faction faction = yp.getFaction(factionUID);

		if (faction == null) {
			return null;
		}

		final Fleet fleet = (referenceFleetUID != null) ? yp.getFleet(referenceFleetUID) : null;
		final SolarModel solarModel = (referenceSolarModelUID != null) ? yp.getSolarModel(referenceSolarModelUID) : null;
		final FactionDemand demand = new FactionDemand(context, storylineID, createdMillans, deadlineMillans, faction,
				model, fleet, solarModel);
		demand.setUpdatedMillans(updatedMillans);
		return demand;
	}
}
