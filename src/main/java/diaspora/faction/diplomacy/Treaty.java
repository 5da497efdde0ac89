package diaspora.faction.diplomacy;

/**
 * An active treaty and the time it was made. Both sides of a treaty share one instance.
 */
public class Treaty {
	private final TreatyType type;
	private final long creationTimeMillans;

	public Treaty(TreatyType type, long creationTimeMillans) {
		this.type = type;
		this.creationTimeMillans = creationTimeMillans;
	}

	public TreatyType getType() {
		return type;
	}

	public long getCreationTimeMillans() {
		return creationTimeMillans;
	}

	@Override
	public String toString() {
		return type.toString();
	}
}
