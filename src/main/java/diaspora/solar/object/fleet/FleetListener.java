/*
 * Receives fleet events: a full snapshot, member additions and removals, and updates to
 * accommodation, inhabitants, inhabitant limits and supplies.
 */
package diaspora.solar.object.fleet;

import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.species.InhabitantLimits;
import diaspora.species.InhabitantModel;

import java.util.Collection;

public interface FleetListener {

	/**
	 * Carries the whole current state at once; FleetFactoryView treats it as a replacement for
	 * everything it holds.
	 */
	public void fleetImage(Fleet f, Collection<FleetMember> members, long accommodation, Collection<InhabitantModel> inhabitants, long supplies, long suppliesLimit);
	
	public void fleetMemberAdded(Fleet f, FleetMember fm);
	
	public void fleetMemberRemoved(Fleet f, FleetMember fm);
		
	public void fleetAccommodationUpdated(Fleet f, long accommodations);
	
	public void fleetInhabitantsUpdated(Fleet f);

	public void fleetInhabitantsUpdated(Fleet f, InhabitantModel model);
	
	public void fleetInhabitantLimitsChanged(Fleet f, InhabitantLimits limits);
	
	public void fleetSuppliesUpdated(Fleet f, long supplies, long suppliesLimit);
}
