package diaspora.faction.diplomacy;

/**
 * An opinion with its descriptor. Instances are immutable and compare by opinion, so table columns
 * of them sort from the worst opinion to the best.
 */
public final class OpinionValue implements Comparable<OpinionValue> {
	private final OpinionDescriptor descriptor;
	private final int opinion;

	public OpinionValue(OpinionDescriptor descriptor, int opinion) {
		this.descriptor = descriptor;
		this.opinion = opinion;
	}

	public static OpinionValue getValue(int opinion) {
		return new OpinionValue(OpinionDescriptor.getDescriptor(opinion), opinion);
	}

	public OpinionDescriptor getDescriptor() {
		return descriptor;
	}

	public int getOpinion() {
		return opinion;
	}

	@Override
	public int compareTo(OpinionValue other) {
		return Integer.compare(opinion, other.opinion);
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof OpinionValue) && (((OpinionValue) other).opinion == opinion);
	}

	@Override
	public int hashCode() {
		return opinion;
	}

	@Override
	public String toString() {
		return descriptor + " (" + opinion + ")";
	}
}
