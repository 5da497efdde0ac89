package diaspora.storyline.classic;

import diaspora.faction.FactionController;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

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
}
