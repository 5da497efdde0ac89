package diaspora.renderer;

/**
 * A percentage held in basis points, so 10000 means 100%. A null value means none is set. Orders
 * by value, with none first.
 */
public class BasisPointsPercentage implements Comparable<BasisPointsPercentage> {
	private final Integer value;

	public BasisPointsPercentage(Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof BasisPointsPercentage) {
			Integer other = ((BasisPointsPercentage) o).value;
			return (value == null) ? other == null : value.equals(other);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return (value == null) ? 0 : value;
	}

	@Override
	public int compareTo(BasisPointsPercentage other) {
		if (value == null || other.value == null) {
			return Boolean.compare(value != null, other.value != null);
		}
		return Integer.compare(value, other.value);
	}
}
