package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Fights an assault fleet through the hostile fleets of the system it attacks, then lets its
 * controller send it on.
 */
public class DefaultAssaultInterceptAI extends AbstractInterceptAI {

	public DefaultAssaultInterceptAI(ClassicFactionController controller, DiasporaContext context,
			Faction faction, Fleet fleet) {
		super(controller, context, faction, fleet);
	}

	@Override
	protected void concluded(SolarModel solarModel) {
		controller.resetAssault(fleet);
	}
}
