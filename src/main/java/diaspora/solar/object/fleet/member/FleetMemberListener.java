/*
 * Callbacks a FleetMember sends to its registered listeners when its fleet, name, designation,
 * hull, mounts, equipment, factories or research facilities change. Each callback passes the
 * member, and eight of the ten also pass the new value or the item added or removed. Implementers
 * leave the callbacks they do not need empty.
 */
package diaspora.solar.object.fleet.member;

import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.solar.object.fleet.Fleet;

/**
 * Told of changes to a FleetMember. Registered with FleetMember.addFleetMemberListener.
 */
public interface FleetMemberListener
{
	void fleetMemberFleetChanged (FleetMember member, Fleet fleet);

	void fleetMemberNameChanged (FleetMember member, String name);

	void fleetMemberDesignationChanged (FleetMember member, Designation designation);

	/**
	 * The hull model may be null for members without one.
	 */
	void fleetMemberHullModelUpdated (FleetMember member, FleetMemberHullModel model);

	void fleetMemberMountsUpdated (FleetMember member);

	void fleetMemberEquipmentUpdated (FleetMember member);

	void fleetMemberFactoryAdded (FleetMember member, Factory factory);

	void fleetMemberFactoryRemoved (FleetMember member, Factory factory);

	void fleetMemberFacilityAdded (FleetMember member, Facility facility);

	void fleetMemberFacilityRemoved (FleetMember member, Facility facility);
}
