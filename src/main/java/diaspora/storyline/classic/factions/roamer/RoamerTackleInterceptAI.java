/*
 * Extends the default interdiction targeting to the player's fleets by adding them to both the
 * candidate set and the target test. Everything else is inherited from DefaultTackleInterceptAI.
 */
package diaspora.storyline.classic.factions.roamer;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.storyline.classic.ClassicFactionController;
import diaspora.storyline.classic.DefaultTackleInterceptAI;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A Roamer interdiction fleet holds down the player's fleets in its system as well as hostile
 * ones, hostile or not.
 */
public class RoamerTackleInterceptAI extends DefaultTackleInterceptAI {

	public RoamerTackleInterceptAI(ClassicFactionController controller, DiasporaContext context,
			Faction faction, Fleet fleet) {
		super(controller, context, faction, fleet);
	}

	@Override
	protected boolean isTarget(Fleet other) {
		// The parent decides for other fleets; a player fleet only has to be still intact to
		// count.
		return super.isTarget(other) || (!other.isDestroyed() && other.getFaction().isPlayerFaction());
	}

	@Override
	protected Set<Fleet> getCandidates(SolarModel solarModel) {
		// The LinkedHashSet keeps hostile fleets ahead of player fleets and drops a player fleet
		// already listed as hostile.
		Set<Fleet> candidates = new LinkedHashSet<Fleet>(solarModel.getHostileFleets(faction));
		candidates.addAll(solarModel.getPlayerFleets());
		return candidates;
	}
}
