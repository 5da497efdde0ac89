package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * Holds down hostile fleets for the system's guard: a tackle fleet takes on the fleet the guard is
 * intercepting, else the weakest hostile fleet, which is the one most likely to slip away.
 */
public class DefaultTackleInterceptAI extends AbstractInterceptAI {

	public DefaultTackleInterceptAI(ClassicFactionController controller, DiasporaContext context,
			Faction faction, Fleet fleet) {
		super(controller, context, faction, fleet);
	}

	@Override
	protected Fleet selectTarget(SolarModel solarModel) {
		Fleet guard = controller.getGuardFleet(solarModel);
		if (guard != null && guard != fleet) {
			Fleet guardTarget = guard.getIntercepting();
			if (guardTarget != null && guardTarget.getSolarModel() == solarModel
					&& isTarget(guardTarget)) {
				return guardTarget;
			}
		}
		Fleet weakest = null;
		for (Fleet candidate : getCandidates(solarModel)) {
			if (isTarget(candidate)
					&& (weakest == null || candidate.getThreat() < weakest.getThreat())) {
				weakest = candidate;
			}
		}
		return weakest;
	}
}
