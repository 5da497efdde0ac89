package diaspora.solar.object.fleet.motion;

/**
 * Position, bearing and speed of a fleet at one moment. A nullified configuration holds no
 * position: the source asked for it had nothing to give.
 */
public class NavigationalConfiguration {

	private double x;
	private double y;
	private double bearing;
	private double speed;
	private boolean nullified;

	/**
	 * Creates a nullified configuration at the origin, to be filled in by a motion segment or an
	 * orbit.
	 */
	public NavigationalConfiguration() {
		this(0.0, 0.0, 0.0, 0.0, true);
	}

	public NavigationalConfiguration(double x, double y, double bearing, double speed, boolean nullified) {
		this.x = x;
		this.y = y;
		this.bearing = bearing;
		this.speed = speed;
		this.nullified = nullified;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	/**
	 * Returns the direction of travel in radians, measured like the angle of the vector (cos,
	 * sin).
	 */
	public double getBearing() {
		return bearing;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public boolean isNullified() {
		return nullified;
	}

	public void setNullified(boolean nullified) {
		this.nullified = nullified;
	}

	@Override
	public String toString() {
		return "NavigationalConfiguration[x=" + x + ",y=" + y + ",bearing=" + bearing + ",speed=" + speed
				+ ",nullified=" + nullified + "]";
	}

}
