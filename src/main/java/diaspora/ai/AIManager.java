package diaspora.ai;

import diaspora.BigLock;
import diaspora.DiasporaContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs the active AIs of the game. Once started, the manager ticks every AI that is not disposed
 * on the game clock through the task manager, and drops the disposed ones.
 */
public class AIManager {
	/**
	 * Game time between two AI ticks: 1/1024 of a day.
	 */
	private static final long TICK_PERIOD_MILLANS = 0x4000L;

	private final Set<ActiveAI> activeAIs = new LinkedHashSet<ActiveAI>();

	private DiasporaContext context;

	/**
	 * Ticks every AI under the BigLock and schedules itself again one period later. No AI is
	 * ticked while the factions are still being recovered.
	 */
	private final Runnable ticker = new Runnable() {
		public void run() {
			ReentrantLock lock = BigLock.getLock();
			lock.lock();
			try {
				long now = context.getClock().getTimeInMillans();

				if (!context.getFactionManager().isRecovering()) {
					// A copy, because a tick may dispose of AIs or add new ones.
					for (ActiveAI activeAI : new ArrayList<ActiveAI>(activeAIs)) {
						if (!activeAI.isDestroyed()) {
							activeAI.tick(now);
						}
					}
					for (Iterator<ActiveAI> it = activeAIs.iterator(); it.hasNext();) {
						if (it.next().isDestroyed()) {
							it.remove();
						}
					}
				}

				context.getTaskManager().scheduleAbsolute(this, now + TICK_PERIOD_MILLANS);
			} finally {
				lock.unlock();
			}
		}

		public String toString() {
			return "AIManager.ticker";
		}
	};

	public void init(DiasporaContext context) {
		this.context = context;
	}

	/**
	 * Schedules the first tick one period from now.
	 */
	public void start() {
		context.getTaskManager().scheduleAbsolute(ticker, context.getClock().getTimeInMillans() + TICK_PERIOD_MILLANS);
	}

	/**
	 * Registers the AI and returns it, so the caller can hand it to the fleet it drives.
	 */
	public ActiveAI addAI(ActiveAI activeAI) {
		ReentrantLock lock = BigLock.getLock();
		lock.lock();
		try {
			activeAIs.add(activeAI);
			return activeAI;
		} finally {
			lock.unlock();
		}
	}
}
