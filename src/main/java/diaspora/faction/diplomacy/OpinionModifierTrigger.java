package diaspora.faction.diplomacy;

/**
 * What caused an opinion modifier. Each trigger has a description for display and the amount by
 * which its modifier decays towards zero on each relation tick; a decay of 0 leaves the modifier to
 * the faction controllers, which set it themselves. Saves store the constant name.
 */
public enum OpinionModifierTrigger {
	Kindred("Kindred", 0),
	Animosity("Animosity", 0),
	Proximity("Proximity", 0),
	Mistrust("Mistrust", 0),
	Encroachment("Encroachment", 0),
	CulturalInfluence("Cultural Influence", 0),
	NonAggressionPact("Non-Aggression Pact", 0),
	Alliance("Alliance", 0),
	AllianceLeave("Left Alliance", 1),
	Commerce("Commerce", 1),
	CommerceFriend("Commerce with Friend", 1),
	CommerceRival("Commerce with Rival", 1),
	ForeignAid("Foreign Aid", 1),
	AidFriend("Aid to Friend", 1),
	AidRival("Aid to Rival", 1),
	Hostilities("Hostilities", 1),
	HostilitiesVFriend("Hostilities against Friend", 1),
	HostilitiesVRival("Hostilities against Rival", 1),
	MiningViolation("Mining Violation", 1),
	ViolationNeutralZone("Neutral Zone Violation", 1);

	private final String description;
	private final int decay;

	private OpinionModifierTrigger(String description, int decay) {
		this.description = description;
		this.decay = decay;
	}

	public String getDescription() {
		return description;
	}

	public int getDecay() {
		return decay;
	}

	@Override
	public String toString() {
		return description;
	}
}
