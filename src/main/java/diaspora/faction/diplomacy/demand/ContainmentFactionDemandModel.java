package diaspora.faction.diplomacy.demand;

/**
 * A demand to occupy no more than a given number of systems. The faction updates the current
 * count as it gains and loses systems; the demand is breached once the count exceeds the limit.
 */
public class ContainmentFactionDemandModel extends AbstractFactionDemandModel {
	private int occupiedSystemLimit;
	private int currentOccupied;

	public ContainmentFactionDemandModel(int occupiedSystemLimit, int currentOccupied) {
		super(FactionDemandType.Containment);
		this.occupiedSystemLimit = occupiedSystemLimit;
		this.currentOccupied = currentOccupied;
	}

	public int getOccupiedSystemLimit() {
		return occupiedSystemLimit;
	}

	public void setOccupiedSystemLimit(int occupiedSystemLimit) {
		this.occupiedSystemLimit = occupiedSystemLimit;
	}

	public int getCurrentOccupied() {
		return currentOccupied;
	}

	public void setCurrentOccupied(int currentOccupied) {
		this.currentOccupied = currentOccupied;
	}

	@Override
	public String getMessage() {
		return String.format("Occupy no more than %d system%s (%d occupied)", occupiedSystemLimit,
				(occupiedSystemLimit == 1) ? "" : "s", currentOccupied);
	}
}
