/*
 * Holds a fixed demand message chosen by the caller, returned unchanged by getMessage and so by
 * toString.
 */
package diaspora.faction.diplomacy.demand;

/**
 * A demand described by its message alone.
 */
public class DefaultFactionDemandModel extends AbstractFactionDemandModel {
	private final String message;

	public DefaultFactionDemandModel(FactionDemandType type, String message) {
		super(type);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
