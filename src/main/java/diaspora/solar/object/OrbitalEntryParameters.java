package diaspora.solar.object;

import java.awt.geom.Point2D;

/**
 * How a fleet enters an orbit: the speed to match, the centre of the orbit at entry and the
 * heading to take.
 */
public class OrbitalEntryParameters {
	private final double speed;
	private final Point2D.Double centre;
	private final double angle;

	public OrbitalEntryParameters(double speed, Point2D.Double centre, double angle) {
		this.speed = speed;
		this.centre = centre;
		this.angle = angle;
	}

	public double getSpeed() {
		return speed;
	}

	public Point2D.Double getCentre() {
		return centre;
	}

	public double getAngle() {
		return angle;
	}
}
