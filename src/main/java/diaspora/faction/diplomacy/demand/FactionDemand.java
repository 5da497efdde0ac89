package diaspora.faction.diplomacy.demand;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.renderer.DeadlineProgress;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * A demand made by a faction of the faction holding it, optionally about a fleet or a system. A
 * storyline ID above 0 marks a demand the storyline tracks; a deadline of 0 means none.
 */
public class FactionDemand {
	private final DiasporaContext context;
	private final int storylineID;
	private final long createdMillans;
	private long updatedMillans;
	private final long deadlineMillans;
	private final Faction faction;
	private final FactionDemandModel model;
	private final Fleet referenceFleet;
	private final SolarModel referenceSolarModel;

	public FactionDemand(DiasporaContext context, int storylineID, long createdMillans, long deadlineMillans,
			Faction faction, FactionDemandModel model, Fleet referenceFleet, SolarModel referenceSolarModel) {
		this.context = context;
		this.storylineID = storylineID;
		this.createdMillans = createdMillans;
		this.updatedMillans = createdMillans;
		this.deadlineMillans = deadlineMillans;
		this.faction = faction;
		this.model = model;
		this.referenceFleet = referenceFleet;
		this.referenceSolarModel = referenceSolarModel;
	}

	public int getStorylineID() {
		return storylineID;
	}

	public long getCreatedMillans() {
		return createdMillans;
	}

	public long getUpdatedMillans() {
		return updatedMillans;
	}

	public void setUpdatedMillans(long updatedMillans) {
		this.updatedMillans = updatedMillans;
	}

	public long getDeadlineMillans() {
		return deadlineMillans;
	}

	/**
	 * The faction making the demand.
	 */
	public Faction getFaction() {
		return faction;
	}

	public FactionDemandModel getModel() {
		return model;
	}

	public FactionDemandType getType() {
		return model.getType();
	}

	public String getMessage() {
		return model.getMessage();
	}

	public Fleet getReferenceFleet() {
		return referenceFleet;
	}

	public SolarModel getReferenceSolarModel() {
		return referenceSolarModel;
	}

	/**
	 * The system the demand is about: the reference system, else the system the reference fleet
	 * is in now, else null.
	 */
	public SolarModel getReferenceLocation() {
		if (referenceSolarModel != null) {
			return referenceSolarModel;
		}

		return (referenceFleet != null) ? referenceFleet.getSolarModel() : null;
	}

	/**
	 * Null when the demand has no deadline.
	 */
	public DeadlineProgress getDeadlineProgress() {
		if (deadlineMillans == 0L) {
			return null;
		}

		return DeadlineProgress.getProgress(context.getClock().getTimeInMillans(), deadlineMillans - createdMillans,
				deadlineMillans);
	}

	@Override
	public String toString() {
		return model.getMessage();
	}
}
