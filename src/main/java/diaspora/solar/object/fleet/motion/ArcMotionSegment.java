package diaspora.solar.object.fleet.motion;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

/**
 * Motion along a circular arc around a centre, turning the fleet. The angle on the circle grows
 * with time for a clockwise arc, as seen on the screen, and shrinks for an anticlockwise one; the
 * bearing is a quarter turn ahead of it.
 */
public abstract class ArcMotionSegment extends MotionSegment {

	private final double x0;
	private final double y0;
	private final double radius;
	private final double theta0;
	private final double speed0;
	private final double extent;
	private final double acceleration;
	private final long endTimeInMillans;
	/**
	 * 1 for a clockwise arc, -1 for an anticlockwise one.
	 */
	private final int direction;

	/**
	 * @param x0
	 *            x of the centre
	 * @param y0
	 *            y of the centre
	 * @param theta0
	 *            angle on the circle at the start
	 * @param extent
	 *            angle swept, never negative
	 */
	protected ArcMotionSegment(double x0, double y0, double radius, double theta0, double speed0,
			long startTimeInMillans, double extent, double acceleration, int direction) {
		super(startTimeInMillans);
		this.x0 = x0;
		this.y0 = y0;
		this.radius = radius;
		this.theta0 = theta0;
		this.speed0 = speed0;
		this.extent = extent;
		this.acceleration = acceleration;
		this.direction = direction;
		long duration = timeToCover(speed0, acceleration, radius * extent);
		this.endTimeInMillans = duration == Long.MAX_VALUE ? Long.MAX_VALUE : startTimeInMillans + duration;
	}

	public double getX0() {
		return x0;
	}

	public double getY0() {
		return y0;
	}

	public double getRadius() {
		return radius;
	}

	public double getTheta0() {
		return theta0;
	}

	public double getSpeed0() {
		return speed0;
	}

	public double getExtent() {
		return extent;
	}

	public double getAcceleration() {
		return acceleration;
	}

	@Override
	public long getEndTimeInMillans() {
		return endTimeInMillans;
	}

	/**
	 * Angle swept by the given time.
	 */
	private double getSwept(long timeInMillans) {
		if (timeInMillans >= endTimeInMillans || radius <= 0) {
			return extent;
		}
		double elapsed = Math.max(0L, timeInMillans - startTimeInMillans);
		return Math.min(extent, distanceAfter(speed0, acceleration, elapsed) / radius);
	}

	@Override
	public void getNavigationalConfiguration(long timeInMillans, NavigationalConfiguration configuration) {
		double theta = theta0 + direction * getSwept(timeInMillans);
		double elapsed = Math.max(0L, Math.min(timeInMillans, endTimeInMillans) - startTimeInMillans);
		configuration.setX(x0 + radius * Math.cos(theta));
		configuration.setY(y0 + radius * Math.sin(theta));
		configuration.setSpeed(Math.max(0.0, speed0 + acceleration * elapsed));
		configuration.setBearing(MotionPlan.normalize(theta + direction * Math.PI / 2));
		configuration.setNullified(false);
	}

	@Override
	public void getEndNavigationalConfiguration(NavigationalConfiguration configuration) {
		getNavigationalConfiguration(endTimeInMillans, configuration);
	}

	@Override
	protected void drawPath(Graphics2D g, long fromTimeInMillans, Rectangle2D.Double clip) {
		double swept = getSwept(fromTimeInMillans);
		if (swept >= extent) {
			return;
		}
		Rectangle2D.Double bounds = new Rectangle2D.Double(x0 - radius, y0 - radius, 2 * radius, 2 * radius);
		if (!bounds.intersects(clip)) {
			return;
		}
		// Arc2D measures its angles with y pointing up, so both angles change sign.
		double start = theta0 + direction * swept;
		g.draw(new Arc2D.Double(bounds, -Math.toDegrees(start), -direction * Math.toDegrees(extent - swept),
				Arc2D.OPEN));
	}

}
