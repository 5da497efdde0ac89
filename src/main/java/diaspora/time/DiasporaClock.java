package diaspora.time;

/**
 * The game clock. Game time is counted in millans: 2^24 millans make a day and 2^32 a year. The
 * clock runs at a variable rate and stays paused while any PauseLock is held.
 */
public interface DiasporaClock {
	public long getTimeInMillans();
	
	/**
	 * Restarts game time at zero.
	 */
	public void resetEpoch();
	
	/**
	 * @param millansPer5Millisecond millans gained per 5 real milliseconds.
	 */
	public void setRate(int millansPer5Millisecond);
	
	public int getRate();
	
	public void pause();
	
	public void pause(PauseLock lock);
	
	public void release();
	
	public void release(PauseLock lock);
	
	public boolean isPaused();
	
	/**
	 * @return "paused (reason)" while paused, otherwise null.
	 */
	public String getPausedState();
	
	/**
	 * Real milliseconds until the clock reaches the given game time at the current rate.
	 */
	public long getMillisUntil(long millanTime);
	
	public void addClockRateListener(ClockRateListener listener);
	
	public void removeClockRateListener(ClockRateListener listener);
}
