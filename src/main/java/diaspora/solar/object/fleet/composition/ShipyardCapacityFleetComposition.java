package diaspora.solar.object.fleet.composition;

import diaspora.solar.object.fleet.member.FleetMember;

/**
 * Composition which notes the shipyards of a fleet: the largest one, which limits the hulls the
 * fleet can build, and their total capacity.
 */
public class ShipyardCapacityFleetComposition implements FleetComposition {

	private long maxShipyardCapacity;
	private long totalShipyardCapacity;
	private long shipyardMaxModules;

	@Override
	public void reset() {
		maxShipyardCapacity = 0L;
		totalShipyardCapacity = 0L;
		shipyardMaxModules = 0L;
	}

	@Override
	public void add(FleetMember member) {
		long capacity = member.getShipyardSummary().getShipyardCapacity();
		maxShipyardCapacity = Math.max(maxShipyardCapacity, capacity);
		totalShipyardCapacity += capacity;
		shipyardMaxModules = Math.max(shipyardMaxModules, capacity / 20L);
	}

	/**
	 * Returns the capacity of the largest shipyard, in scu.
	 */
	public long getMaxShipyardCapacity() {
		return maxShipyardCapacity;
	}

	/**
	 * Returns the capacity of all the shipyards, in scu.
	 */
	public long getTotalShipyardCapacity() {
		return totalShipyardCapacity;
	}

	/**
	 * Returns the modules of the largest shipyard, at least 1, which scales the cost of a build.
	 */
	public long getShipyardMaxModules() {
		return Math.max(1L, shipyardMaxModules);
	}

}
