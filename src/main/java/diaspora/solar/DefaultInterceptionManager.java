package diaspora.solar;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Brings the navigational configuration of every registered fleet up to the clock time every 100
 * ms on the async executor. Updating an intercepting fleet also ticks its intercept task.
 */
public class DefaultInterceptionManager implements InterceptionManager {
	private static final Logger logger = Logger.getLogger(DefaultInterceptionManager.class.getName());
	private static final long PERIOD_MILLIS = 100L;

	private final CopyOnWriteArraySet<Fleet> fleets = new CopyOnWriteArraySet<Fleet>();
	private DiasporaContext context;

	public void init(DiasporaContext context) {
		this.context = context;
	}

	public void start() {
		context.getAsyncExecutorService().scheduleWithFixedDelay(new Runnable() {
			public void run() {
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
