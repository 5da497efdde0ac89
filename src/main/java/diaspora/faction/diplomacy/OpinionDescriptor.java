package diaspora.faction.diplomacy;

/**
 * A word for an opinion value. Each descriptor covers the opinions from its lower bound up to the
 * next descriptor's bound.
 */
public enum OpinionDescriptor {
	Hateful("Hateful", Integer.MIN_VALUE),
	Hostile("Hostile", -50),
	Unfriendly("Unfriendly", -20),
	Wary("Wary", -5),
	Indifferent("Indifferent", 0),
	Cordial("Cordial", 6),
	Friendly("Friendly", 20),
	Congenial("Congenial", 50);

	private final String description;
	private final int lowerBound;

	private OpinionDescriptor(String description, int lowerBound) {
		this.description = description;
		this.lowerBound = lowerBound;
	}

	public int getLowerBound() {
		return lowerBound;
	}

	/**
	 * The descriptor with the highest lower bound not above the opinion.
	 */
	public static OpinionDescriptor getDescriptor(int opinion) {
		OpinionDescriptor result = Hateful;

		for (OpinionDescriptor descriptor : values()) {
			if (opinion >= descriptor.lowerBound) {
				result = descriptor;
			}
		}

		return result;
	}

	@Override
	public String toString() {
		return description;
	}
}
