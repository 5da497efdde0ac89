/*
 * Kinds of solar objects, each with a display label that both getDescription and toString return.
 */
package diaspora.solar.object;

/**
 * Kinds of solar objects.
 */
public enum SolarObjectType {
	Star("Star"),
	RockyPlanet("Rocky Planet"),
	GasGiant("Gas Giant"),
	Satellite("Satellite"),
	ResourceField("Resource Field"),
	InterSystemLink("Inter-System Link"),
	Fleet("Fleet");

	private final String description;

	private SolarObjectType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Printing a type, as descriptions do, gives its label rather than the constant name.
	 */
	@Override
	public String toString() {
		return description;
	}
}
