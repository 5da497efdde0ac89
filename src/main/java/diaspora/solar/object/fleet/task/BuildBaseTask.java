/*
 * Links a fleet to a planet and adds a base there, with all checks and actions run later on the
 * Swing event thread. A player faction gets the fleet watched in the solar frame and a structure
 * query, and the task ends straight away. An NPC faction must pass its faction controller's seed
 * precondition for the planet's system; the fleet and planet are then linked if unlinked, and the
 * controller is asked to add a base member. The static canFleetAchieve applies the same link rule
 * before a task is made.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.resource.ResourceType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.fleet.Fleet;

import javax.swing.SwingUtilities;

public class BuildBaseTask extends AbstractFleetTask {

	private final Planet planet;
	private final ResourceType resourceType;
	
	/**
	 * True when the planet is already linked to this fleet, or unlinked and the fleet is mobile;
	 * for example a fleet that is not mobile at an unlinked planet gets false, and any fleet gets
	 * false once another fleet holds the link.
	 */
	public static boolean canFleetAchieve(Fleet fleet, Planet planet) {
		if (planet.getLinkedFleet() == fleet) {
			return true;
		} else if (planet.getLinkedFleet() == null) {
			if (fleet.isMobile()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}		
	}
	
	public BuildBaseTask(Fleet fleet, DiasporaContext controller,
			FleetTaskCallback callback, Planet planet, ResourceType resourceType) {
		super(fleet, controller, callback, null);
		this.planet = planet;
		this.resourceType = resourceType;
	}

	@Override
	public void start() {
		// start returns at once; fail or endTask is reached only when the event thread runs this.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final Faction faction = fleet.getFaction();
				Fleet linkedFleet = planet.getLinkedFleet();
				// The link is checked again here because it can change between canFleetAchieve and
				// this deferred run.
				if ((linkedFleet != null) && (linkedFleet != fleet)) {
					// planet is already linked to another fleet
					fail();
				} else {
					if (faction.isPlayerFaction()) {
						context.getFrameManager().getSolarFrame().watch(
								fleet);
						fleet.queryAddStructure(context.getFrameManager()
								.getSolarFrame(), resourceType);
						// endTask follows the query call directly; nothing here checks what the
						// query led to.
						endTask();
					} else {
						FactionController controller = faction
								.getFactionController();
						if (!controller.checkSeedPrecondition(planet
								.getSolarModel())) {
							// NPC factions fail if the seed precondition is
							// not met
							fail();
						} else {
							// The link is set in both directions before the base member is added,
							// so linkedFleet always names this fleet or the fleet already linked
							// to it.
							if (linkedFleet == null) {
								linkedFleet = fleet;
								fleet.setLinkedPlanet(planet);
								planet.setLinkedFleet(fleet);
							}
							// A null result from the controller counts as failure.
							if (controller.addBaseFleetMember(context, linkedFleet) != null) {
								endTask();
							} else {
								fail();
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void replan() {
	}

	@Override
	public void fail() {
		super.fail();
		// After the base-class failure handling, an AI string value is also removed from the
		// fleet.
		fleet.removeAIStringValue(120);
	}

	@Override
	public void dispose() {
	}

	@Override
	public String getDescription() {
		return "build base";
	}

	@Override
	public void lastMotionSegmentsComplete(long endTime, long arrivalTime) {
	}

	@Override
	public RecoverableTask getRecoverableTask() {
		// Saves the planet UID, the resource type and, when present, the chained task's
		// recoverable form.
		return new RecoverableBuildBaseTask(this.getBehaviourUID(), planet
				.getUID(), this.resourceType, (chainedTask == null) ? null
						: chainedTask.getRecoverableTask());
	}

	/**
	 * For recovery only
	 */
	public String getPlanetUID() {
		return planet.getUID();
	}

	/**
	 * For recovery only
	 */
	public ResourceType getResourceType() {
		return resourceType;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * No recurrent behaviour
	 * 
	 * @see diaspora.solar.object.fleet.task.AbstractFleetTask#inhabitantTick()
	 */
	@Override
	public void inhabitantTick() {
	}

	@Override
	public SolarModel getDestination() {
		return planet.getSolarModel();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Returns true while this task is not terminal and its planet is the
	 * passed object.
	 */
	@Override
	protected boolean isThisBuildTask(SolarObject object) {
		// Compares by reference, and a terminal task never claims the object.
		if (!this.isTerminal()) {
			return planet == object;
		} else {
			return false;
		}
	}

}
