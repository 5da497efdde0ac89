package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.object.fleet.Fleet;

/**
 * Fights a faction defence fleet against the strongest hostile fleet of its system until none is
 * left.
 */
public class DefaultFactionDefenceInterceptAI extends AbstractInterceptAI {

	public DefaultFactionDefenceInterceptAI(ClassicFactionController controller,
			DiasporaContext context, Faction faction, Fleet fleet) {
		super(context, faction, fleet);
	}
}
