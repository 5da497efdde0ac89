package diaspora.renderer;

/**
 * The progress of a timed construction task with a status text: pending (the status says why),
 * running from its start to its completion time, or complete. Orders by the part done, pending
 * first and complete last.
 */
public class TimedTaskProgress implements Comparable<TimedTaskProgress> {
	private static final TimedTaskProgress COMPLETE = new TimedTaskProgress("Complete", false, true, 0, 0, 0);

	private final String status;
	private final boolean pending;
	private final boolean complete;
	private final long clockTimeMillans;
	private final long durationMillans;
	private final long completionTimeMillans;

	private TimedTaskProgress(String status, boolean pending, boolean complete, long clockTimeMillans, long durationMillans, long completionTimeMillans) {
		this.status = status;
		this.pending = pending;
		this.complete = complete;
		this.clockTimeMillans = clockTimeMillans;
		this.durationMillans = durationMillans;
		this.completionTimeMillans = completionTimeMillans;
	}

	/**
	 * A task that waits, for example "Pending [alloys]" or "Suspended".
	 */
	public static TimedTaskProgress getPending(String status) {
		return new TimedTaskProgress(status, true, false, 0, 0, 0);
	}

	public static TimedTaskProgress getComplete() {
		return COMPLETE;
	}

	/**
	 * A running task of the given duration that completes at completionTimeMillans, seen at
	 * clockTimeMillans.
	 */
	public static TimedTaskProgress getProgress(String status, long clockTimeMillans, long durationMillans, long completionTimeMillans) {
		return new TimedTaskProgress(status, false, false, clockTimeMillans, durationMillans, completionTimeMillans);
	}

	public String getStatus() {
		return status;
	}

	public boolean isPending() {
		return pending;
	}

	public boolean isComplete() {
		return complete;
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
	 * -1 while pending, then the part of the duration gone by, and 1 when complete.
	 */
	private double getFractionDone() {
		if (pending) {
			return -1;
		}
		if (complete || durationMillans <= 0) {
			return 1;
		}
		return Math.max(0, durationMillans - Math.max(0, completionTimeMillans - clockTimeMillans)) / (double) durationMillans;
	}

	@Override
	public int compareTo(TimedTaskProgress other) {
		return Double.compare(getFractionDone(), other.getFractionDone());
	}

	@Override
	public String toString() {
		return status;
	}
}
