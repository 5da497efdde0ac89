package diaspora.solar.object;

/**
 * Polar coordinates that need to be defined explicitly.
 */
public class PolarPosition {

	private final double radius;
	/**
	 * The angle is a boxed Double so it can be null, which leaves the angle undefined while the
	 * radius is still set.
	 */
	private final Double angle;

	/**
	 * Constructor.
	 * 
	 * @param radius Radius.
	 * @param angle Angle.
	 */
	public PolarPosition(double radius, Double angle) {
		this.radius = radius;
		this.angle = angle;
	}

	/**
	 * Gets the radius.
	 * 
	 * @return Radius.
	 */
	public double getRadius() {
		return radius;
	}

	/**
	 * Gets the angle.
	 * 
	 * @return Angle.
	 */
	public Double getAngle() {
		return angle;
	}
}
