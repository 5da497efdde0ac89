package diaspora.renderer;

/**
 * A whole-number capability as it is now and as it is desired. Orders by current value, then
 * desired value.
 */
public class LongProperty implements Comparable<LongProperty> {
	/**
	 * For members without the capability.
	 */
	public static final LongProperty ZERO = new LongProperty(0, 0);

	private final long current;
	private final long desired;

	public LongProperty(long current, long desired) {
		this.current = current;
		this.desired = desired;
	}

	public long getCurrent() {
		return current;
	}

	public long getDesired() {
		return desired;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof LongProperty) {
			LongProperty other = (LongProperty) o;
			return other.current == current && other.desired == desired;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Long.hashCode(current) * 31 + Long.hashCode(desired);
	}

	@Override
	public int compareTo(LongProperty other) {
		int diff = Long.compare(current, other.current);
		if (diff != 0) {
			return diff;
		} else {
			return Long.compare(desired, other.desired);
		}
	}
}
