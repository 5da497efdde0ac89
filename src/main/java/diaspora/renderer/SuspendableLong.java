package diaspora.renderer;

/**
 * A number carried with whether the work behind it is suspended, so that the renderer can mark
 * suspended rows. Orders by value.
 */
public class SuspendableLong implements Comparable<SuspendableLong> {
	private final long value;
	private final boolean suspended;

	public SuspendableLong(long value, boolean suspended) {
		this.value = value;
		this.suspended = suspended;
	}

	public long getValue() {
		return value;
	}

	public boolean isSuspended() {
		return suspended;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SuspendableLong) {
			SuspendableLong other = (SuspendableLong) o;
			return other.value == value && other.suspended == suspended;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public int compareTo(SuspendableLong other) {
		return Long.compare(value, other.value);
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
