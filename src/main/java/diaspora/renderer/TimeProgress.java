package diaspora.renderer;

import diaspora.freight.FreightType;

/**
 * The progress of a timed task at one clock time: pending, perhaps for want of a freight type, or
 * running from its start to its completion time, or complete once the clock has reached that
 * time. Orders by the part done, pending first and complete last.
 */
public class TimeProgress implements Comparable<TimeProgress> {
	private final boolean pending;
	private final FreightType pendingFreightType;
	private final long clockTimeMillans;
	private final long durationMillans;
	private final long completionTimeMillans;

	private TimeProgress(boolean pending, FreightType pendingFreightType, long clockTimeMillans, long durationMillans, long completionTimeMillans) {
		this.pending = pending;
		this.pendingFreightType = pendingFreightType;
		this.clockTimeMillans = clockTimeMillans;
		this.durationMillans = durationMillans;
		this.completionTimeMillans = completionTimeMillans;
	}

	/**
	 * A task of the given duration that completes at completionTimeMillans, seen at
	 * clockTimeMillans.
	 */
	public static TimeProgress getProgress(long clockTimeMillans, long durationMillans, long completionTimeMillans) {
		return new TimeProgress(false, null, clockTimeMillans, durationMillans, completionTimeMillans);
	}

	/**
	 * A task that has not started; pendingFreightType, if not null, is what it waits for.
	 */
	public static TimeProgress getPending(FreightType pendingFreightType) {
		return new TimeProgress(true, pendingFreightType, 0, 0, 0);
	}

	public boolean isPending() {
		return pending;
	}

	public FreightType getPendingFreightType() {
		return pendingFreightType;
	}

	public boolean isComplete() {
		return !pending && clockTimeMillans >= completionTimeMillans;
	}

	public long getClockTimeMillans() {
		return clockTimeMillans;
	}

	public long getDurationMillans() {
		return durationMillans;
	}

	public long getCompletionTimeMillans() {
		return completionTimeMillans;
	}

	/**
	 * -1 while pending, then the part of the duration gone by, up to 1 when complete.
	 */
	private double getFractionDone() {
		if (pending) {
			return -1;
		}
		if (isComplete() || durationMillans <= 0) {
			return 1;
		}
		return Math.max(0, durationMillans - (completionTimeMillans - clockTimeMillans)) / (double) durationMillans;
	}

	@Override
	public int compareTo(TimeProgress other) {
		return Double.compare(getFractionDone(), other.getFractionDone());
	}
}
