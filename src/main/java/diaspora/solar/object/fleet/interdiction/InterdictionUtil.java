package diaspora.solar.object.fleet.interdiction;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.galactic.object.DeepSpace;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Checks whether a fleet which has just jumped is interdicted. Every computer controlled faction
 * which would interdict the fleet's faction and has free mobile fleets where the fleet arrives
 * lets its controller pick one of them, which then intercepts the fleet.
 */
public final class InterdictionUtil {

	private InterdictionUtil() {
	}

	/**
	 * Checks a fleet which has arrived in a system through an arterial link.
	 */
	public static void checkArterialInterdiction(Fleet fleet, long time, DiasporaContext context) {
		checkInterdiction(fleet, fleet.getSolarModel());
	}

	/**
	 * Checks a fleet which has arrived in deep space at the given point.
	 */
	public static void checkDeepSpaceInterdiction(Fleet fleet, DeepSpace deepSpace, long time,
			Point2D.Double position, DiasporaContext context) {
		checkInterdiction(fleet, deepSpace.getSolarModel());
	}

	private static void checkInterdiction(Fleet fleet, SolarModel solarModel) {
		if (fleet.isDestroyed() || solarModel == null) {
			return;
		}
		Faction faction = fleet.getFaction();
		Map<Faction, List<Fleet>> candidates = new HashMap<Faction, List<Fleet>>();
		for (Fleet other : solarModel.getHostileFleets(faction)) {
			Faction otherFaction = other.getFaction();
			if (other == fleet || other.isDestroyed() || !other.isMobile() || other.getIntercepting() != null
					|| otherFaction == null || otherFaction.isPlayerFaction()
					|| otherFaction.getFactionController() == null || !otherFaction.wouldInterdict(faction)) {
				continue;
			}
			List<Fleet> factionCandidates = candidates.get(otherFaction);
			if (factionCandidates == null) {
				factionCandidates = new LinkedList<Fleet>();
				candidates.put(otherFaction, factionCandidates);
			}
			factionCandidates.add(other);
		}
		for (Map.Entry<Faction, List<Fleet>> entry : candidates.entrySet()) {
			FactionController controller = entry.getKey().getFactionController();
			Fleet interdictor = controller.queryInterdict(fleet, entry.getValue());
			if (interdictor != null) {
				interdictor.intercept(fleet);
			}
		}
	}

}
