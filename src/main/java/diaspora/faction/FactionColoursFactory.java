package diaspora.faction;

/**
 * Hands each new faction its own colours, taken from its group's primary colour.
 */
public class FactionColoursFactory {
	private FactionColoursFactory() {
	}

	public static FactionColours getFactionColours(Group group) {
		return new FactionColours(group.getPrimaryColor());
	}
}
