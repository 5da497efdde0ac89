package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.ai.ActiveAI;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTaskCallback;
import diaspora.solar.object.fleet.task.InterceptTask;

import java.util.Set;

/**
 * Drives one fleet against the fleets it should fight in its current system. Each tick keeps the
 * current intercept while its target is still there and still a target, else picks a new one.
 * With no target left the AI concludes and disposes of itself; once the fleet has left the system
 * it was started in, it just disposes of itself.
 */
public abstract class AbstractInterceptAI extends ActiveAI {

	/**
	 * The controller of the fleet's faction, or null for a faction outside the classic controllers.
	 */
	protected final ClassicFactionController controller;

	protected final DiasporaContext context;

	protected final Faction faction;

	protected final Fleet fleet;

	private final SolarModel solarModel;

	protected AbstractInterceptAI(ClassicFactionController controller, DiasporaContext context, Faction faction,
			Fleet fleet) {
		this.controller = controller;
		this.context = context;
		this.faction = faction;
		this.fleet = fleet;
		this.solarModel = fleet.getSolarModel();
	}

	@Override
	public void tick(long timeInMillans) {
		if (fleet.isDestroyed() || faction.isDestroyed()) {
			dispose();
			return;
		}
		if (solarModel == null || fleet.getSolarModel() != solarModel || !isActive(solarModel)) {
			dispose();
			return;
		}
		Fleet target = fleet.getIntercepting();
		if (target != null && target.getSolarModel() == solarModel && isTarget(target)) {
			return;
		}
		target = selectTarget(solarModel);
		if (target == null) {
			dispose();
			concluded(solarModel);
		} else {
			FleetTaskCallback callback = (controller != null) ? controller.getDefaultTaskCallback(fleet)
					: AbstractClassicFactionController.DEFAULT_TASK_CALLBACK;
			fleet.setTask(new InterceptTask(fleet, context, callback, target, Fleet.RANGE));
		}
	}

	/**
	 * Whether the fleet is still meant to fight in the system; false ends the AI without concluding.
	 */
	protected boolean isActive(SolarModel solarModel) {
		return true;
	}

	protected boolean isTarget(Fleet other) {
		return !other.isDestroyed() && other.getFaction().isHostileTowards(faction);
	}

	/**
	 * The candidates are the system's hostile fleets.
	 */
	protected Set<Fleet> getCandidates(SolarModel solarModel) {
		return solarModel.getHostileFleets(faction);
	}

	/**
	 * Picks the candidate with the highest threat.
	 */
	protected Fleet selectTarget(SolarModel solarModel) {
		Fleet best = null;
		for (Fleet candidate : getCandidates(solarModel)) {
			if (isTarget(candidate) && (best == null || candidate.getThreat() > best.getThreat())) {
				best = candidate;
			}
		}
		return best;
	}

	/**
	 * Called once no target is left; the fleet returns to orbit the system's primary.
	 */
	protected void concluded(SolarModel solarModel) {
		Orbitable primaryOrbitable = solarModel.getPrimaryOrbitable();
		if (primaryOrbitable != null) {
			fleet.orbit(primaryOrbitable);
		}
	}
}
