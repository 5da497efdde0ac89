package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Fights a system's guard fleet against the strongest hostile fleet there. The AI ends once the
 * fleet is no longer the system's guard, for example after joining another fleet.
 */
public class DefaultGuardInterceptAI extends AbstractInterceptAI {

	public DefaultGuardInterceptAI(ClassicFactionController controller, DiasporaContext context,
			Faction faction, Fleet fleet) {
		super(controller, context, faction, fleet);
	}

	@Override
	protected boolean isActive(SolarModel solarModel) {
		return controller.getGuardFleet(solarModel) == fleet;
	}
}
