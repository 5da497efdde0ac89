package diaspora.solar;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Brings the navigational configuration of every registered fleet up to the clock time every 100
 * ms. Updating an intercepting fleet also ticks its intercept task, which may start an engagement
 * and wait for it, so the updates run on a thread of their own.
 */
public class DefaultInterceptionManager implements InterceptionManager {
	private static final Logger logger = Logger.getLogger(DefaultInterceptionManager.class.getName());
	private static final long PERIOD_MILLIS = 100L;

	private final CopyOnWriteArraySet<Fleet> fleets = new CopyOnWriteArraySet<Fleet>();
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			final Thread thread = new Thread(r, "DiasporaInterceptionThread");
			thread.setDaemon(true);
			return thread;
		}
	});
	private DiasporaContext context;

	public void init(DiasporaContext context) {
		this.context = context;
	}

	public void start() {
		executor.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				// The game's renderer executor is shut down when another game is loaded, and this
				// game's updates end with it.
				if (context.getRendererExecutorService().isShutdown()) {
					executor.shutdown();
					return;
				}
				try {
					final long now = context.getClock().getTimeInMillans();
					for (Fleet fleet : fleets) {
						if (fleet.isDestroyed()) {
							fleets.remove(fleet);
						} else {
							fleet.updateNavigationalConfiguration(now);
						}
					}
				} catch (Exception e) {
					// A failure must not cancel the schedule.
					logger.log(Level.WARNING, "Interception update failure", e);
				}
			}
		}, PERIOD_MILLIS, PERIOD_MILLIS, TimeUnit.MILLISECONDS);
	}

	public void addFleet(Fleet fleet) {
		fleets.add(fleet);
	}

	public void removeFleet(Fleet fleet) {
		fleets.remove(fleet);
	}
}
