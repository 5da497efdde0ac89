package diaspora.task;

import diaspora.DiasporaContext;
import diaspora.time.ClockRateListener;
import diaspora.time.DiasporaClock;

import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs tasks one at a time on a single task thread. Game-time tasks run in order of their due
 * time (tasks due at the same time in the order they were scheduled) once the clock reaches it;
 * real-time tasks run when their delay has passed. The thread sleeps until the next task is due
 * and is woken when tasks are added or the clock's rate changes.
 */
public class DefaultTaskManager implements TaskManager, ClockRateListener {
	private static final Logger logger = Logger.getLogger(DefaultTaskManager.class.getName());
	
	private final PriorityQueue<ScheduledTask> gameTasks = new PriorityQueue<ScheduledTask>();
	private final PriorityQueue<ScheduledTask> realTasks = new PriorityQueue<ScheduledTask>();
	/**
	 * Guards the queues and state below. The task thread never calls the clock while holding it,
	 * since the clock may call clockRateChanged while holding its own lock.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition changed = lock.newCondition();
	private long sequence;
	/** Counts changes, so the thread can tell whether what it read is still current. */
	private long version;
	private int suspended;
	private boolean disposed;
	private DiasporaClock clock;
	
	@Override
	public void init(DiasporaContext context) {
		clock = context.getClock();
		clock.addClockRateListener(this);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runTasks();
			}
		}, "DiasporaTaskThread");
		thread.setDaemon(true);
		thread.start();
	}
	
	@Override
	public void execute(Runnable task) {
		add(gameTasks, task, Long.MIN_VALUE);
	}
	
	@Override
	public void scheduleAbsolute(Runnable task, long timeInMillans) {
		add(gameTasks, task, timeInMillans);
	}
	
	@Override
	public void scheduleRelative(Runnable task, long delayInMillans) {
		add(gameTasks, task, clock.getTimeInMillans() + delayInMillans);
	}
	
	@Override
	public void scheduleReal(Runnable task, long delayInMillis) {
		add(realTasks, task, System.currentTimeMillis() + delayInMillis);
	}
	
	@Override
	public void suspend() {
		lock.lock();
		try {
			suspended++;
			changed();
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public void resume() {
		lock.lock();
		try {
			if (suspended > 0) {
				suspended--;
			}
			changed();
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public void dispose() {
		lock.lock();
		try {
			disposed = true;
			gameTasks.clear();
			realTasks.clear();
			changed();
		} finally {
			lock.unlock();
		}
		if (clock != null) {
			clock.removeClockRateListener(this);
		}
	}
	
	/**
	 * The due time of a game task may now be nearer or further in real time, so the task thread
	 * works its wait out again.
	 */
	@Override
	public void clockRateChanged() {
		lock.lock();
		try {
			changed();
		} finally {
			lock.unlock();
		}
	}
	
	private void add(PriorityQueue<ScheduledTask> queue, Runnable task, long time) {
		lock.lock();
		try {
			if (!disposed) {
				queue.add(new ScheduledTask(task, time, sequence++));
				changed();
			}
		} finally {
			lock.unlock();
		}
	}
	
	private void changed() {
		version++;
		changed.signalAll();
	}
	
	private void runTasks() {
		while (true) {
			Long gameTime = null;
			Long realTime = null;
			long seen;
			lock.lock();
			try {
				while (!disposed && (suspended > 0 || (gameTasks.isEmpty() && realTasks.isEmpty()))) {
					changed.awaitUninterruptibly();
				}
				if (disposed) {
					return;
				}
				if (!gameTasks.isEmpty()) {
					gameTime = gameTasks.peek().time;
				}
				if (!realTasks.isEmpty()) {
					realTime = realTasks.peek().time;
				}
				seen = version;
			} finally {
				lock.unlock();
			}
			
			// The clock is asked outside the lock.
			long wait = Long.MAX_VALUE;
			boolean realDue = false;
			boolean gameDue = false;
			if (realTime != null) {
				long millis = realTime - System.currentTimeMillis();
				realDue = millis <= 0;
				wait = millis;
			}
			if (gameTime != null) {
				gameDue = gameTime <= clock.getTimeInMillans();
				if (!gameDue) {
					wait = Math.min(wait, clock.getMillisUntil(gameTime));
				}
			}
			
			Runnable task = null;
			lock.lock();
			try {
				if (disposed) {
					return;
				}
				if (version == seen) {
					if (realDue) {
						task = realTasks.poll().task;
					} else if (gameDue) {
						task = gameTasks.poll().task;
					} else {
						try {
							changed.await(Math.max(1, wait), TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
							// look again
						}
					}
				}
			} finally {
				lock.unlock();
			}
			
			if (task != null) {
				try {
					task.run();
				} catch (Throwable t) {
					// One failing task must not stop the others.
					logger.log(Level.SEVERE, "Task " + task + " failed", t);
				}
			}
		}
	}
	
	private static final class ScheduledTask implements Comparable<ScheduledTask> {
		private final Runnable task;
		private final long time;
		private final long sequence;
		
		private ScheduledTask(Runnable task, long time, long sequence) {
			this.task = task;
			this.time = time;
			this.sequence = sequence;
		}
		
		@Override
		public int compareTo(ScheduledTask o) {
			if (time != o.time) {
				return time < o.time ? -1 : 1;
			}
			return Long.compare(sequence, o.sequence);
		}
	}
}
