package diaspora.faction.diplomacy;

/**
 * The kinds of treaty one faction can hold with another. Saves store the constant name.
 */
public enum TreatyType {
	War("War"),
	Armistice("Armistice"),
	NonAggressionPact("Non-Aggression Pact"),
	Trade("Trade"),
	CulturalExchange("Cultural Exchange"),
	Restitution("Restitution");

	private final String description;

	private TreatyType(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
