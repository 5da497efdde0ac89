package diaspora.renderer;

/**
 * The time left until a deadline, seen at one clock time, with the full span from the start to
 * the deadline. Orders by deadline, the earliest first.
 */
public class DeadlineProgress implements Comparable<DeadlineProgress> {
	private final long clockTimeMillans;
	private final long durationMillans;
	private final long deadlineTimeMillans;

	private DeadlineProgress(long clockTimeMillans, long durationMillans, long deadlineTimeMillans) {
		this.clockTimeMillans = clockTimeMillans;
		this.durationMillans = durationMillans;
		this.deadlineTimeMillans = deadlineTimeMillans;
	}

	public static DeadlineProgress getProgress(long clockTimeMillans, long durationMillans, long deadlineTimeMillans) {
		return new DeadlineProgress(clockTimeMillans, durationMillans, deadlineTimeMillans);
	}

	/**
	 * True once the clock has reached the deadline.
	 */
	public boolean isExpired() {
		return clockTimeMillans >= deadlineTimeMillans;
	}

	public long getClockTimeMillans() {
		return clockTimeMillans;
	}

	public long getDurationMillans() {
		return durationMillans;
	}

	public long getDeadlineTimeMillans() {
		return deadlineTimeMillans;
	}

	@Override
	public int compareTo(DeadlineProgress other) {
		return Long.compare(deadlineTimeMillans, other.deadlineTimeMillans);
	}
}
