package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Lets a scout fleet attack only hostile fleets weaker than itself. Once none is left it carries
 * on scouting, unless stronger hostile fleets remain, from which it withdraws.
 */
public class DefaultScoutInterceptAI extends AbstractInterceptAI {

	public DefaultScoutInterceptAI(ClassicFactionController controller, DiasporaContext context,
			Faction faction, Fleet fleet) {
		super(controller, context, faction, fleet);
	}

	@Override
	protected boolean isTarget(Fleet other) {
		return super.isTarget(other) && other.getThreat() < fleet.getThreat();
	}

	@Override
	protected void concluded(SolarModel solarModel) {
		if (solarModel.hasHostileFleets(faction)) {
			controller.evacuateFleet(fleet);
		} else {
			controller.resetScout(fleet);
		}
	}
}
