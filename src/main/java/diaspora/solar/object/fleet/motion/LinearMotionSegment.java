/*
 * Moves a fleet in a straight line between two stored points. The bearing is derived once from the
 * endpoints. For a time inside the segment, the distance covered is found from the start speed and
 * acceleration, clamped to the segment's length, and used to interpolate the position. At or after
 * the end time, the exact end state is reported. drawPath draws only the part still ahead.
 */
package diaspora.solar.object.fleet.motion;

import diaspora.solar.SolarCanvas;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Straight motion from one point to another, the speed changing at a constant rate from the start
 * speed to the end speed.
 */
public class LinearMotionSegment extends MotionSegment {

	private final double x0;
	private final double y0;
	private final double speed0;
	private final double x1;
	private final double y1;
	private final double speed1;
	private final long endTimeInMillans;
	/**
	 * Signed: negative while slowing down.
	 */
	private final double acceleration;
	private final double distance;
	private final double bearing;

	public LinearMotionSegment(double x0, double y0, double speed0, long startTimeInMillans, double x1, double y1,
			double speed1, long endTimeInMillans, double acceleration, double distance) {
		super(startTimeInMillans);
		this.x0 = x0;
		this.y0 = y0;
		this.speed0 = speed0;
		this.x1 = x1;
		this.y1 = y1;
		this.speed1 = speed1;
		this.endTimeInMillans = endTimeInMillans;
		this.acceleration = acceleration;
		this.distance = distance;
		// For a zero-length segment, atan2(0, 0) is 0, so the bearing is 0.
		this.bearing = MotionPlan.getBearing(x1 - x0, y1 - y0);
	}

	public double getX0() {
		return x0;
	}

	public double getY0() {
		return y0;
	}

	public double getSpeed0() {
		return speed0;
	}

	public double getX1() {
		return x1;
	}

	public double getY1() {
		return y1;
	}

	public double getSpeed1() {
		return speed1;
	}

	@Override
	public long getEndTimeInMillans() {
		return endTimeInMillans;
	}

	public double getAcceleration() {
		return acceleration;
	}

	public double getDistance() {
		return distance;
	}

	public double getBearing() {
		return bearing;
	}

	@Override
	public void getNavigationalConfiguration(long timeInMillans, NavigationalConfiguration configuration) {
		// At or past the end, the stored end point and speed are returned exactly, so rounding in
		// the formula below cannot leave the fleet short of or beyond x1, y1.
		if (timeInMillans >= endTimeInMillans) {
			getEndNavigationalConfiguration(configuration);
			return;
		}
		// Times before the start count as no time elapsed, which keeps the fleet at the start
		// point.
		double elapsed = Math.max(0L, timeInMillans - startTimeInMillans);
		// Clamping keeps the point on the segment even when the formula gives a negative or too
		// large distance.
		double covered = Math.min(distance, Math.max(0.0, distanceAfter(speed0, acceleration, elapsed)));
		// A zero distance avoids division by zero by placing the fleet at the end point. For
		// distance 100 and covered 25 from (0,0) to (40,0), the fraction is 0.25 and x is 10.
		double fraction = distance > 0 ? covered / distance : 1.0;
		configuration.setX(x0 + (x1 - x0) * fraction);
		configuration.setY(y0 + (y1 - y0) * fraction);
		// Speed changes linearly and is floored at 0. For example, with speed0 2, acceleration
		// -0.01 and 50 elapsed, the speed is 1.5.
		configuration.setSpeed(Math.max(0.0, speed0 + acceleration * elapsed));
		configuration.setBearing(bearing);
		configuration.setNullified(false);
	}

	@Override
	public void getEndNavigationalConfiguration(NavigationalConfiguration configuration) {
		configuration.setX(x1);
		configuration.setY(y1);
		configuration.setSpeed(speed1);
		configuration.setBearing(bearing);
		configuration.setNullified(false);
	}

	@Override
	protected void drawPath(Graphics2D g, long fromTimeInMillans, Rectangle2D.Double clip) {
		NavigationalConfiguration from = new NavigationalConfiguration();
		getNavigationalConfiguration(fromTimeInMillans, from);
		// The line runs from the position at fromTimeInMillans to the end, leaving out the part
		// already flown.
		SolarCanvas.drawClippedLine(g, from.getX(), from.getY(), x1, y1, clip);
	}

	@Override
	public String toString() {
		return "LinearMotionSegment[(" + x0 + "," + y0 + ")@" + speed0 + " t=" + startTimeInMillans + " -> (" + x1
				+ "," + y1 + ")@" + speed1 + " t=" + endTimeInMillans + "]";
	}

}
