package diaspora.time;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/*
 * A clock that can run at variable speeds while looking smooth to clients.
 * The clock also verifies that the system time has not changed.
 * 
 * Important Notes:
 *   -- Multiple PauseLocks can be employed to pause the clock. To unpause the clock, all
 *      PauseLocks must be released, otherwise the clock remains paused. This is to prevent
 *      individual users of the clock from  accidentally unpausing a paused clock because some
 *      other user legitimately wants the clock paused.
 *      
 *   -- There is a default PauseLock that can be accessed through the methods without any
 *      arguments. It behaves exactly like another, explicit PauseLock so if these methods 
 *      are invoked when an explicit PauseLock is in place, the clock will again not be 
 *      unpaused until all pausing parties have resumed it. 
 */
public class DefaultDiasporaClock implements DiasporaClock {
	
	/**
	 * Copy-on-write lets events be fired by iterating without holding the clock lock while
	 * listeners are added or removed.
	 */
	private CopyOnWriteArrayList<ClockRateListener> listeners=
		new CopyOnWriteArrayList<ClockRateListener>();
	
	private long epochTimeInMillans;
	private long epochTimeInMillis;
	/**
	 * Millans gained per 5 real milliseconds; at 1 the clock runs at one fifth of real time.
	 */
	private int millansPer5Millisecond=1;
	private boolean paused=false;
	private long pausedTimeInMillans;
	private long verifiedSystemTimeMillis=System.currentTimeMillis();
	/**
	 * Held across nested calls (pause calls getTimeInMillans, which calls verifySystemTime), so it
	 * must stay reentrant.
	 */
	private final ReentrantLock lock=new ReentrantLock(false);
	
	private final PauseLock defaultPauseLock=new PauseLock("paused");
	/**
	 * The clock stays paused while this list is non-empty; each lock appears at most once.
	 */
	private LinkedList<PauseLock> pauseLocks=new LinkedList<PauseLock>();
	
	/** 
	 * Creates a new instance of DiasporaClock
	 */
	public DefaultDiasporaClock() {
		this(0);
	}
	
	/** 
	 * Creates a new instance of DiasporaClock
	 */
	public DefaultDiasporaClock(long startAtTimeInMillans) {
		epochTimeInMillans=startAtTimeInMillans;
		epochTimeInMillis=System.currentTimeMillis();
		verifiedSystemTimeMillis=epochTimeInMillis;
		
		//start thread that checks to make sure the user didn't change the system time
		//update time accordingly if that did happen.
		Thread verifier=new Thread(new SystemTimeVerifier(), "SystemTime Verifier");
		verifier.setDaemon(true);
		verifier.start();
	}
	
	public void resetEpoch() {
		lock.lock();
		try {
			epochTimeInMillis=System.currentTimeMillis();
			epochTimeInMillans=0;
		}
		finally {
			lock.unlock();
		}
	}
	
	/*
	 * The clock advances by millansPer5Millisecond millans for every 5 real milliseconds
	 * since the start of the current epoch.
	 */
	public long getTimeInMillans() {
		lock.lock();
		try {
			if (paused) {return pausedTimeInMillans;}
			long now=System.currentTimeMillis();
			verifySystemTime(now);
			// Example: rate 4, 1000 ms since the epoch start gives 1000*4/5 = 800 millans added to
			// the epoch value.
			return epochTimeInMillans+((now-epochTimeInMillis)*millansPer5Millisecond)/5;
		}
		finally {
			lock.unlock();
		}
	}
	
	public void setRate(int millansPer5Millisecond) {
		lock.lock();
		try {
			//if paused, just set the rate
			if (paused) {
				this.millansPer5Millisecond=millansPer5Millisecond;
			}
			else {
				//update the epoch time...demon time is fixed from now until the next call to setRate
				long now=System.currentTimeMillis();
				verifySystemTime(now);
				// Folds elapsed time at the old rate into the epoch before switching, so the
				// reported time does not jump when the rate changes.
				epochTimeInMillans+=((now-epochTimeInMillis)*this.millansPer5Millisecond)/5;
				epochTimeInMillis=now;
				this.millansPer5Millisecond=millansPer5Millisecond;
			}
		}
		finally {
			lock.unlock();
		}
		
		//fire ClockRateChanged event while not holding the clock's lock
		for (ClockRateListener listener : listeners) {
			listener.clockRateChanged();
		}
	}
	
	/*
	 * pause using the default PauseLock.
	 */
	@Override
	public void pause() {
		pause(defaultPauseLock);
	}
	
	/*
	 * pause the clock using the specified PauseLock
	 */
	@Override
	public void pause(PauseLock lock) {
		this.lock.lock();
		try {
			// Pausing twice with the same lock adds it once, so one release is enough to drop it.
			if (!pauseLocks.contains(lock)) {
				pauseLocks.add(lock);
			}
			if (!paused) {
				// Must be read before paused is set, otherwise getTimeInMillans would return the
				// stale paused value.
				pausedTimeInMillans=getTimeInMillans();
				paused=true;
			}
		}
		finally {
			this.lock.unlock();
		}

		//fire ClockRateChanged event
		for (ClockRateListener listener : listeners) {
			listener.clockRateChanged();
		}
	}
	
	@Override
	public void release() {
		release(defaultPauseLock);
	}
	
	/*
	 * release the clock from the specified PauseLock
	 */
	@Override
	public void release(PauseLock lock) {
		this.lock.lock();
		try {
			if (pauseLocks.contains(lock)) {
				pauseLocks.remove(lock);
				// Resumes only when the last lock goes; the new epoch starts at the frozen time so
				// the clock continues without a jump.
				if (pauseLocks.size()==0) {
					paused=false;
					epochTimeInMillans=pausedTimeInMillans;
					epochTimeInMillis=System.currentTimeMillis();
					pausedTimeInMillans=0;
				}
			}
		}
		finally {
			this.lock.unlock();
		}

		//fire ClockRateChanged event
		for (ClockRateListener listener : listeners) {
			listener.clockRateChanged();
		}
	}
	
	public String getPausedState() {
		lock.lock();
		try {
			if (!paused) {return null;}
			try {
				PauseLock pl=pauseLocks.getFirst();
				return "paused ("+pl.getReason()+")";
			}
			catch (NoSuchElementException nsee) {
				//shouldn't happen
			}
			return "paused (??)";
		}
		finally {
			lock.unlock();
		}
	}
	public boolean isPaused() {
		lock.lock();
		try {return paused;}
		finally {
			lock.unlock();
		}
	}
	
	/*
	 * get the rate
	 */
	public int getRate() {
		lock.lock();
		try {return millansPer5Millisecond;}
		finally {
			lock.unlock();
		}
	}
	
	public void addClockRateListener(ClockRateListener listener) {
		listeners.add(listener);
	}
	
	public void removeClockRateListener(ClockRateListener listener) {
		listeners.remove(listener);
	}
	
	/*
	 * this really depends on how fast the clock is running... if it is running just 
	 * one millan per 5 millis, then it has to run 5000 millis for the clock to go up
	 * by 1000 millans.
	 */
	public long getMillisUntil(long millanTime) {
		lock.lock();
		try {
			// While paused no real wait reaches the target, so a fixed one-second retry interval
			// is returned.
			if (paused) {return 1000;}
			// Example: 1000 millans ahead at rate 1 gives 5000 ms; a past target gives a negative
			// wait.
			return ((millanTime-getTimeInMillans())*5)/millansPer5Millisecond;
		}
		finally {
			lock.unlock();
		}
	}
	
	/*
	 * called to ensure that the user did not change the system time.
	 */
	private void verifySystemTime(long nowMillis) {
		lock.lock();
		try {
			// A gap over 10 seconds since the last check counts as a system time jump, since the
			// verifier checks every second.
			if (Math.abs(nowMillis-verifiedSystemTimeMillis)>10000) { //user might have changed system time
				if (!paused) { //if running, adjust epoch, but do not alter pausedTime
					// Advances only up to the last verified time and restarts the epoch at now, so
					// the jumped interval adds no clock time.
					epochTimeInMillans+=((verifiedSystemTimeMillis-epochTimeInMillis)*millansPer5Millisecond)/5;
					epochTimeInMillis=nowMillis;
					verifiedSystemTimeMillis=nowMillis;
					
					//fire ClockRateChanged event
					for (ClockRateListener listener : listeners) {
						listener.clockRateChanged();
					}
				}
				else { //if paused, just update the check time
					verifiedSystemTimeMillis=nowMillis;
				}
			}
			else { //system time didn't change, record new check time
				verifiedSystemTimeMillis=nowMillis;
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/*
	 * Periodically checks the system time for jumps.
	 */
	private final class SystemTimeVerifier implements Runnable {
		public void run() {
			while (true) {
				long sysTime=System.currentTimeMillis();
				verifySystemTime(sysTime);
				try {
					// The one-second interval keeps normal gaps well under the 10-second jump
					// threshold.
					Thread.sleep(1000); //verify the system clock every second
				}
				catch (InterruptedException ie) {
					return;
				}
			}
		}
	}
}
