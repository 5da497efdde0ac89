package diaspora.solar;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;

/**
 * Keeps the fleets that intercept, or are intercepted by, other fleets moving even in systems that
 * no view draws, so their intercepts resolve on time.
 */
public interface InterceptionManager {
	public void init(DiasporaContext context);

	public void start();

	public void addFleet(Fleet fleet);

	public void removeFleet(Fleet fleet);
}
