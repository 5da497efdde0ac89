package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Fights a faction defence fleet for its system: first against the fleet that is intercepting the
 * faction's sovereign fleet there, else against the strongest hostile fleet, until none is left.
 */
public class DefaultFactionDefenceInterceptAI extends AbstractInterceptAI {

	public DefaultFactionDefenceInterceptAI(ClassicFactionController controller,
			DiasporaContext context, Faction faction, Fleet fleet) {
		super(controller, context, faction, fleet);
	}

	@Override
	protected Fleet selectTarget(SolarModel solarModel) {
		Fleet sovereign = controller.getPrimarySovereignFleet(solarModel);
		if (sovereign != null) {
			for (Fleet candidate : getCandidates(solarModel)) {
				if (candidate.getIntercepting() == sovereign && isTarget(candidate)) {
					return candidate;
				}
			}
		}
		return super.selectTarget(solarModel);
	}
}
