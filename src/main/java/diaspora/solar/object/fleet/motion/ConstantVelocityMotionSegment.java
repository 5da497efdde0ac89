package diaspora.solar.object.fleet.motion;

import diaspora.solar.SolarCanvas;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Motion at a constant speed and bearing which never ends, such as a fleet keeping pace with the
 * fleet it has intercepted.
 */
public class ConstantVelocityMotionSegment extends MotionSegment {

	private final double x0;
	private final double y0;
	private final double speed;
	private final double bearing;

	public ConstantVelocityMotionSegment(double x0, double y0, double speed, double bearing,
			long startTimeInMillans) {
		super(startTimeInMillans);
		this.x0 = x0;
		this.y0 = y0;
		this.speed = speed;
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

	public double getBearing() {
		return bearing;
	}

	@Override
	public long getEndTimeInMillans() {
		return Long.MAX_VALUE;
	}

	@Override
	public void getNavigationalConfiguration(long timeInMillans, NavigationalConfiguration configuration) {
		double covered = speed * Math.max(0L, timeInMillans - startTimeInMillans);
		configuration.setX(x0 + covered * Math.cos(bearing));
		configuration.setY(y0 + covered * Math.sin(bearing));
		configuration.setSpeed(speed);
		configuration.setBearing(bearing);
		configuration.setNullified(false);
	}

	/**
	 * The segment never ends, so its start is given.
	 */
	@Override
	public void getEndNavigationalConfiguration(NavigationalConfiguration configuration) {
		getNavigationalConfiguration(startTimeInMillans, configuration);
	}

	/**
	 * Draws the course ahead across the visible area.
	 */
	@Override
	protected void drawPath(Graphics2D g, long fromTimeInMillans, Rectangle2D.Double clip) {
		if (speed <= 0) {
			return;
		}
		NavigationalConfiguration from = new NavigationalConfiguration();
		getNavigationalConfiguration(fromTimeInMillans, from);
		double length = 2.0 * (clip.width + clip.height);
		SolarCanvas.drawClippedLine(g, from.getX(), from.getY(), from.getX() + length * Math.cos(bearing),
				from.getY() + length * Math.sin(bearing), clip);
	}

}
