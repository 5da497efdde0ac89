package diaspora.renderer;

/**
 * A text carried with whether what it describes is suspended, so that the renderer can mark
 * suspended rows. Orders by text.
 */
public class SuspendableString implements Comparable<SuspendableString> {
	private final String value;
	private final boolean suspended;

	public SuspendableString(String value, boolean suspended) {
		this.value = value;
		this.suspended = suspended;
	}

	public String getValue() {
		return value;
	}

	public boolean isSuspended() {
		return suspended;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SuspendableString) {
			SuspendableString other = (SuspendableString) o;
			return String.valueOf(other.value).equals(String.valueOf(value)) && other.suspended == suspended;
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return String.valueOf(value).hashCode();
	}

	@Override
	public int compareTo(SuspendableString other) {
		return String.valueOf(value).compareTo(String.valueOf(other.value));
	}

	@Override
	public String toString() {
		return value;
	}
}
