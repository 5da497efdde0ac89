/*
 * Counts a fleet's immobile members per designation, filled member by member and cleared by reset
 * between fleets.
 */
package diaspora.solar.object.fleet.composition;

import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;

import java.util.EnumMap;
import java.util.Map;

/**
 * Composition which counts the static members of a fleet, such as bases and stations, by
 * designation.
 */
public class DesignationCountFleetComposition implements FleetComposition {

	private final Map<Designation, Integer> staticMemberCounts = new EnumMap<Designation, Integer>(Designation.class);

	@Override
	public void reset() {
		staticMemberCounts.clear();
	}

	@Override
	public void add(FleetMember member) {
		// Mobile members and members without a designation are not counted.
		if (!member.isMobile() && member.getDesignation() != null) {
			Integer count = staticMemberCounts.get(member.getDesignation());
			// The first member of a designation stores 1.
			staticMemberCounts.put(member.getDesignation(), count == null ? 1 : count + 1);
		}
	}

	public int getStaticMemberCount(Designation designation) {
		Integer count = staticMemberCounts.get(designation);
		// A designation never added counts as 0.
		return count == null ? 0 : count;
	}

}
