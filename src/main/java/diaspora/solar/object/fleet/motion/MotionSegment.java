package diaspora.solar.object.fleet.motion;

import diaspora.solar.SolarCanvas;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * One stage of a fleet's planned motion through a system, between a start and an end time. A
 * fleet follows a list of segments; the last one, which never ends, tells what the fleet does once
 * the plan is done.
 */
public abstract class MotionSegment {

	protected final long startTimeInMillans;

	protected MotionSegment(long startTimeInMillans) {
		this.startTimeInMillans = startTimeInMillans;
	}

	public long getStartTimeInMillans() {
		return startTimeInMillans;
	}

	/**
	 * Returns the time at which the segment ends, or Long.MAX_VALUE for one which never does.
	 */
	public abstract long getEndTimeInMillans();

	/**
	 * Fills the configuration with the position, bearing and speed at the given time. Times
	 * before the start give the start, times after the end give the end.
	 */
	public abstract void getNavigationalConfiguration(long timeInMillans, NavigationalConfiguration configuration);

	/**
	 * Fills the configuration with the state at the end of the segment.
	 */
	public abstract void getEndNavigationalConfiguration(NavigationalConfiguration configuration);

	/**
	 * Draws the part of the segment still ahead at the given time, in the graphics' colour.
	 */
	public void drawMotionPlan(Graphics2D g, long timeInMillans, double zoom, Rectangle2D.Double clip) {
		Stroke stroke = g.getStroke();
		// Dividing by zoom keeps the line width the same on screen.
		g.setStroke(SolarCanvas.getStroke((float) (0.4D / zoom)));
		drawPath(g, Math.max(timeInMillans, startTimeInMillans), clip);
		g.setStroke(stroke);
	}

	protected abstract void drawPath(Graphics2D g, long fromTimeInMillans, Rectangle2D.Double clip);

	/**
	 * Distance covered after elapsed time, starting at the given speed under constant
	 * acceleration, never running backwards: a decelerating fleet stays where it stopped.
	 */
	protected static double distanceAfter(double speed, double acceleration, double elapsed) {
		if (acceleration < 0 && speed + acceleration * elapsed < 0) {
			return speed * speed / (-2.0 * acceleration);
		}
		return speed * elapsed + 0.5 * acceleration * elapsed * elapsed;
	}

	/**
	 * Time needed to cover a distance from the given speed under constant acceleration, or
	 * Long.MAX_VALUE when the distance is never covered.
	 */
	protected static long timeToCover(double speed, double acceleration, double distance) {
		if (distance <= 0) {
			return 0;
		}
		double time;
		if (acceleration == 0) {
			if (speed <= 0) {
				return Long.MAX_VALUE;
			}
			time = distance / speed;
		} else {
			double discriminant = speed * speed + 2.0 * acceleration * distance;
			if (discriminant < 0) {
				return Long.MAX_VALUE;
			}
			time = (-speed + Math.sqrt(discriminant)) / acceleration;
		}
		return (long) Math.ceil(time);
	}

}
