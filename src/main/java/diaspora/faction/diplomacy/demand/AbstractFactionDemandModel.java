package diaspora.faction.diplomacy.demand;

/**
 * Base of the demand models, holding the demand type.
 */
public abstract class AbstractFactionDemandModel implements FactionDemandModel {
	private final FactionDemandType type;

	protected AbstractFactionDemandModel(FactionDemandType type) {
		this.type = type;
	}

	@Override
	public FactionDemandType getType() {
		return type;
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
