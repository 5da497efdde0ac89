package diaspora.solar;

/**
 * Kinds of resource fields. The constant names are written to save files.
 */
public enum ResourceBeltType {
	Inner("Inner Asteroid Belt"),
	Outer("Outer Asteroid Belt"),
	Ring("Planetary Ring"),
	Filament("Filament Field");

	private final String description;

	private ResourceBeltType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
