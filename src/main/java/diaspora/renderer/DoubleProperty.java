package diaspora.renderer;

/**
 * A capability as it is now and as it is desired, for example a member's current acceleration
 * and the acceleration of its design. Orders by current value, then desired value.
 */
public class DoubleProperty implements Comparable<DoubleProperty> {
	/**
	 * For members without the capability.
	 */
	public static final DoubleProperty ZERO = new DoubleProperty(0, 0);

	private final double current;
	private final double desired;

	public DoubleProperty(double current, double desired) {
		this.current = current;
		this.desired = desired;
	}

	public double getCurrent() {
		return current;
	}

	public double getDesired() {
		return desired;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DoubleProperty) {
			DoubleProperty other = (DoubleProperty) o;
			return other.current == current && other.desired == desired;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Double.hashCode(current) * 31 + Double.hashCode(desired);
	}

	@Override
	public int compareTo(DoubleProperty other) {
		int diff = Double.compare(current, other.current);
		if (diff != 0) {
			return diff;
		} else {
			return Double.compare(desired, other.desired);
		}
	}
}
