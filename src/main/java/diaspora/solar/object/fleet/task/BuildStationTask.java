/*
 * Adds a station at either an orbitable or an orbital resource field, deferring its work to the
 * Swing event thread like the base task. The two public constructors each set one target and leave
 * the other null, and the private one stores both. In start, a VisitablePlanet target already
 * linked to another fleet fails at once. After that, player factions get a structure query and the
 * task ends, while NPC factions must pass the seed precondition for the target's system, link an
 * unlinked planet, and have the controller add an orbital member before fleet capabilities are
 * updated. getDestination, getRecoverableTask and isThisBuildTask all choose whichever target is
 * set.
 */
package diaspora.solar.object.fleet.task;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.resource.ResourceType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.Planet;
import diaspora.solar.object.SolarObject;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.Fleet;

import javax.swing.SwingUtilities;

public class BuildStationTask extends AbstractFleetTask {

	private final OrbitalResourceField asteroidField;
	private final Orbitable orbitable;
	private final ResourceType resourceType;

	public static boolean canFleetAchieve(Fleet fleet, SolarObject object) {
		// Planet targets follow the same link rule as a base; other orbitables and resource fields
		// accept any mobile fleet, or a fleet that is not mobile only when it already orbits that
		// object or sits in that resource field.
		if (object instanceof VisitablePlanet) {
			Planet planet = (Planet) object;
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
		} else if ((object instanceof Orbitable)
				|| (object instanceof OrbitalResourceField)) {
			if (fleet.isMobile()) {
				return true;
			}
			// For example, a fleet that is not mobile and is orbiting a different body returns
			// false here.
			if ((fleet.getOrbiting() == object)
					|| (fleet.getOrbitingResourceField() == object)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public BuildStationTask(Fleet fleet, DiasporaContext controller,
			FleetTaskCallback callback, OrbitalResourceField asteroidField,
			ResourceType resourceType) {
		// Only the asteroid-field form carries a resource type.
		this(fleet, controller, callback, asteroidField, null, resourceType);
	}

	public BuildStationTask(Fleet fleet, DiasporaContext controller,
			FleetTaskCallback callback, Orbitable orbitable) {
		// The orbitable form passes a null resource type, so a player query on this path gets
		// null.
		this(fleet, controller, callback, null, orbitable, null);
	}

	private BuildStationTask(Fleet fleet, DiasporaContext controller,
			FleetTaskCallback callback, OrbitalResourceField asteroidField,
			Orbitable orbitable, ResourceType resourceType) {
		super(fleet, controller, callback, null);
		this.asteroidField = asteroidField;
		this.orbitable = orbitable;
		this.resourceType = resourceType;
	}

	@Override
	public void start() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final Faction faction = fleet.getFaction();
				// Only a VisitablePlanet target has a fleet link to check; fields and other
				// orbitables skip straight to the faction branch.
				if ((orbitable instanceof VisitablePlanet)) {
					Planet planet = (Planet) orbitable;
					Fleet linkedFleet = planet.getLinkedFleet();
					if ((linkedFleet != null) && (linkedFleet != fleet)) {
						// planet is already linked to another fleet
						fail();
						return;
					}
				}

				if (faction.isPlayerFaction()) {
					context.getFrameManager().getSolarFrame().watch(
							fleet);
					fleet.queryAddStructure(context.getFrameManager()
							.getSolarFrame(), resourceType);
					endTask();
				} else {
					FactionController controller = faction
							.getFactionController();
					// getDestination gives the system of whichever target was set.
					if (!controller.checkSeedPrecondition(getDestination())) {
						// NPC factions fail if the seed precondition is not
						// met
						fail();
					} else {
						// Both branches make the same controller call; the planet branch only sets
						// a missing link first.
						if ((orbitable instanceof VisitablePlanet)) {
							Planet planet = (Planet) orbitable;
							if (planet.getLinkedFleet() == null) {
								fleet.setLinkedPlanet(planet);
								planet.setLinkedFleet(fleet);
							}
							if (controller.addOrbitalFleetMember(context,
									fleet) != null) {
								// Capabilities are refreshed only after the controller returns a
								// non-null member, that is, only on success.
								fleet.updateFleetCapabilities();
								endTask();
							} else {
								fail();
							}
						} else {
							if (controller.addOrbitalFleetMember(context,
									fleet) != null) {
								fleet.updateFleetCapabilities();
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
		// As in the base task, the AI string value is also removed from the fleet after failure.
		fleet.removeAIStringValue(120);
	}

	@Override
	public void dispose() {
	}

	@Override
	public String getDescription() {
		return "build station";
	}

	@Override
	public void lastMotionSegmentsComplete(long endTime, long arrivalTime) {
	}

	@Override
	public RecoverableTask getRecoverableTask() {
		// Only one UID is stored, the field's if set and the orbitable's otherwise, so recovery
		// must tell the target type from that UID.
		return new RecoverableBuildStationTask(this.getBehaviourUID(),
				(this.asteroidField != null) ? this.asteroidField.getUID()
						: this.orbitable.getUID(), this.resourceType,
				(chainedTask == null) ? null : chainedTask.getRecoverableTask());
	}

	/**
	 * For recovery only
	 */
	public String getTargetUID() {
		return (this.asteroidField != null) ? this.asteroidField.getUID()
				: this.orbitable.getUID();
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
		if (asteroidField != null) {
			return this.asteroidField.getSolarModel();
		} else if (this.orbitable != null) {
			return this.orbitable.getSolarModel();
		} else {
			// Reached only when both targets are null.
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Returns true while this task is not terminal and its asteroid field or
	 * orbitable is the passed object.
	 */
	@Override
	protected boolean isThisBuildTask(SolarObject object) {
		if (!this.isTerminal()) {
			// Reference comparison against both targets, and it is false once the task is
			// terminal.
			return (this.asteroidField == object) || (this.orbitable == object);
		} else {
			return false;
		}
	}

}
