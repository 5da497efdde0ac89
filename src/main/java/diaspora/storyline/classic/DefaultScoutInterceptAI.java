package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.object.fleet.Fleet;

/**
 * Lets a scout fleet attack only hostile fleets weaker than itself; it leaves stronger ones alone.
 */
public class DefaultScoutInterceptAI extends AbstractInterceptAI {

	public DefaultScoutInterceptAI(ClassicFactionController controller, DiasporaContext context,
			Faction faction, Fleet fleet) {
		super(context, faction, fleet);
	}

	@Override
	protected boolean isTarget(Fleet other) {
		return super.isTarget(other) && other.getThreat() < fleet.getThreat();
	}
}
