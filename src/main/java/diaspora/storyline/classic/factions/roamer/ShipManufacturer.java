package diaspora.storyline.classic.factions.roamer;

/**
 * A shipbuilder of the faction. Its name heads the class names of the designs it builds, and its
 * naming seed picks the style of those class names.
 */
public class ShipManufacturer {

	private final String name;

	private final long namingSeed;

	public ShipManufacturer(String name, long namingSeed) {
		this.name = name;
		this.namingSeed = namingSeed;
	}

	public String getName() {
		return name;
	}

	public long getNamingSeed() {
		return namingSeed;
	}
}
