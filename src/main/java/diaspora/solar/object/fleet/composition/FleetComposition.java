package diaspora.solar.object.fleet.composition;

import diaspora.solar.object.fleet.member.FleetMember;

/**
 * Summary of a fleet's make-up, filled in member by member by Fleet.getFleetComposition so that
 * one composition can be reused for many fleets.
 */
public interface FleetComposition {

	/**
	 * Forgets the members of the previous fleet.
	 */
	public void reset();

	public void add(FleetMember member);

}
