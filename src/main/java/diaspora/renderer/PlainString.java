package diaspora.renderer;

/**
 * A string shown as it is, in its own column class so that tables can give it a renderer apart
 * from the one they use for String. Orders by text.
 */
public class PlainString implements Comparable<PlainString> {
	private final String value;

	public PlainString(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof PlainString) {
			return String.valueOf(((PlainString) o).value).equals(String.valueOf(value));
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return String.valueOf(value).hashCode();
	}

	@Override
	public int compareTo(PlainString other) {
		return String.valueOf(value).compareTo(String.valueOf(other.value));
	}

	@Override
	public String toString() {
		return value;
	}
}
