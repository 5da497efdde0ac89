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

	private final ClassicFactionController controller;

	public DefaultAssaultInterceptAI(ClassicFactionController controller, DiasporaContext context,
			Faction faction, Fleet fleet) {
		super(context, faction, fleet);
		this.controller = controller;
	}

	@Override
	protected void concluded(SolarModel solarModel) {
		controller.resetAssault(fleet);
	}
}
