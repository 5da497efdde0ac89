package diaspora.solar;

/**
 * Decides which systems a route may pass through.
 */
public interface RouteConstraint {
	public boolean accepts(SolarModel solarModel);
}
