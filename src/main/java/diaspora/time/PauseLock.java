package diaspora.time;

/**
 * A named hold on the clock: while any pause lock is held through DiasporaClock.pause, the clock
 * stays paused. Locks are told apart by identity, so each holder keeps its own instance; the
 * reason is what the clock shows as its paused state.
 */
public class PauseLock {
	private final String reason;
	
	public PauseLock(String reason) {
		this.reason = reason;
	}
	
	public String getReason() {
		return reason;
	}
	
	@Override
	public String toString() {
		return reason;
	}
}
