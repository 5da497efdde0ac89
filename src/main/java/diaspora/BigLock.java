package diaspora;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The one game-wide lock. User interface and simulation code take it around every change to the
 * shared model, so the task thread and the event thread never change the model at the same time.
 */
public final class BigLock {
	/**
	 * Reentrant, since model methods that take the lock call each other.
	 */
	private static final ReentrantLock lock = new ReentrantLock();
	
	private BigLock() {
	}
	
	public static ReentrantLock getLock() {
		return lock;
	}
}
