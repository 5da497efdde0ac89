package diaspora.storyline.classic.factions.aegis;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.storyline.classic.AbstractInterceptAI;

import java.util.Set;

/**
 * Sends an Aegis guard fleet after the player's fleets in its system, the strongest first, for as
 * long as any is there.
 */
public class GuardInterceptAI extends AbstractInterceptAI {

	public GuardInterceptAI(DiasporaContext context, Faction faction, Fleet fleet) {
		super(null, context, faction, fleet);
	}

	@Override
	protected boolean isTarget(Fleet other) {
		return !other.isDestroyed() && other.getFaction().isPlayerFaction();
	}

	@Override
	protected Set<Fleet> getCandidates(SolarModel solarModel) {
		return solarModel.getPlayerFleets();
	}
}
