package diaspora.storyline.classic;

import diaspora.faction.FactionController;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTaskCallback;

/**
 * A faction controller of the classic storyline, as the intercept AIs of its fleets see it.
 */
public interface ClassicFactionController extends FactionController {

	/**
	 * Returns the faction's guard fleet of the system, or null when it has none.
	 */
	public Fleet getGuardFleet(SolarModel solarModel);

	/**
	 * Sends an assault fleet on once its fight in the current system is over.
	 */
	public void resetAssault(Fleet fleet);

	/**
	 * Sends a scout fleet on once it has nothing left to fight.
	 */
	public void resetScout(Fleet fleet);

	/**
	 * Moves a fleet out of a system it cannot hold.
	 */
	public void evacuateFleet(Fleet fleet);

	/**
	 * Returns the fleet that holds the faction's sovereignty over the system, or null.
	 */
	public Fleet getPrimarySovereignFleet(SolarModel solarModel);

	/**
	 * The callback for tasks given to the fleet outside its controller's own plans.
	 */
	public FleetTaskCallback getDefaultTaskCallback(Fleet fleet);
}
