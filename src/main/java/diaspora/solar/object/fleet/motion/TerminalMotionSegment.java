package diaspora.solar.object.fleet.motion;

import diaspora.solar.SolarCanvas;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The last segment of a motion plan, reached once the planned motion is done: the fleet slows
 * down along its bearing until it comes to rest, and stays there. It never ends.
 */
public class TerminalMotionSegment extends MotionSegment {

	private final double x0;
	private final double y0;
	private final double speed;
	private final double acceleration;
	private final double bearing;

	public TerminalMotionSegment(double x0, double y0, double speed, double acceleration, double bearing,
			long startTimeInMillans) {
		super(startTimeInMillans);
		this.x0 = x0;
		this.y0 = y0;
		this.speed = speed;
		this.acceleration = acceleration;
		this.bearing = bearing;
	}

	public double getX0() {
		return x0;
	}

	public double getY0() {
		return y0;
	}

	public double getSpeed() {
		return speed;
	}

	public double getAcceleration() {
		return acceleration;
	}

	public double getBearing() {
		return bearing;
	}

	@Override
	public long getEndTimeInMillans() {
		return Long.MAX_VALUE;
	}

	@Override
	public void getNavigationalConfiguration(long timeInMillans, NavigationalConfiguration configuration) {
		double elapsed = Math.max(0L, timeInMillans - startTimeInMillans);
		double covered;
		double currentSpeed;
		if (speed <= 0 || acceleration <= 0) {
			// Without a way to slow down the fleet is taken to be at rest where the plan ended.
			covered = 0.0;
			currentSpeed = 0.0;
		} else {
			covered = distanceAfter(speed, -acceleration, elapsed);
			currentSpeed = Math.max(0.0, speed - acceleration * elapsed);
		}
		configuration.setX(x0 + covered * Math.cos(bearing));
		configuration.setY(y0 + covered * Math.sin(bearing));
		configuration.setSpeed(currentSpeed);
		configuration.setBearing(bearing);
		configuration.setNullified(false);
	}

	/**
	 * Gives the point of rest.
	 */
	@Override
	public void getEndNavigationalConfiguration(NavigationalConfiguration configuration) {
		getNavigationalConfiguration(Long.MAX_VALUE, configuration);
	}

	@Override
	protected void drawPath(Graphics2D g, long fromTimeInMillans, Rectangle2D.Double clip) {
		NavigationalConfiguration from = new NavigationalConfiguration();
		NavigationalConfiguration to = new NavigationalConfiguration();
		getNavigationalConfiguration(fromTimeInMillans, from);
		getEndNavigationalConfiguration(to);
		if (from.getX() != to.getX() || from.getY() != to.getY()) {
			SolarCanvas.drawClippedLine(g, from.getX(), from.getY(), to.getX(), to.getY(), clip);
		}
	}

}
