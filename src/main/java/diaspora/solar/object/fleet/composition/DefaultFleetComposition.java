package diaspora.solar.object.fleet.composition;

import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Composition which notes everything the computer controllers ask of a fleet: its shipyards, its
 * members by hull type and type class, its military mobile members and its static members by
 * designation.
 */
public class DefaultFleetComposition extends ShipyardCapacityFleetComposition {

	private final Map<String, List<FleetMember>> typeMembers = new HashMap<String, List<FleetMember>>();
	private final Map<String, LinkedList<FleetMember>> classMembers = new HashMap<String, LinkedList<FleetMember>>();
	private final List<FleetMember> militaryMobileMembers = new LinkedList<FleetMember>();
	private final DesignationCountFleetComposition staticMembers = new DesignationCountFleetComposition();

	@Override
	public void reset() {
		super.reset();
		typeMembers.clear();
		classMembers.clear();
		militaryMobileMembers.clear();
		staticMembers.reset();
	}

	@Override
	public void add(FleetMember member) {
		super.add(member);
		List<FleetMember> members = typeMembers.get(member.getType());
		if (members == null) {
			members = new LinkedList<FleetMember>();
			typeMembers.put(member.getType(), members);
		}
		members.add(member);
		LinkedList<FleetMember> ofClass = classMembers.get(member.getTypeClass());
		if (ofClass == null) {
			ofClass = new LinkedList<FleetMember>();
			classMembers.put(member.getTypeClass(), ofClass);
		}
		ofClass.add(member);
		if (member.isMobile() && member.getDesignation() == Designation.Military) {
			militaryMobileMembers.add(member);
		}
		staticMembers.add(member);
	}

	public int getMemberTypeCount(String type) {
		List<FleetMember> members = typeMembers.get(type);
		return members == null ? 0 : members.size();
	}

	public int getMemberClassCount(String typeClass) {
		List<FleetMember> members = classMembers.get(typeClass);
		return members == null ? 0 : members.size();
	}

	/**
	 * Returns the composition's own list of the members of the given type class, or null when
	 * there are none: a caller taking members out of it keeps them from being taken twice.
	 */
	public LinkedList<FleetMember> getClassMembers(String typeClass) {
		return classMembers.get(typeClass);
	}

	/**
	 * Returns a new list of the members of the given hull type, which the caller may reorder.
	 */
	public List<FleetMember> getTypeMembers(String type) {
		List<FleetMember> members = typeMembers.get(type);
		return members == null ? new LinkedList<FleetMember>() : new LinkedList<FleetMember>(members);
	}

	/**
	 * Returns a new list of the mobile members designated military, which the caller may reorder.
	 */
	public List<FleetMember> getMilitaryMobileMembers() {
		return new LinkedList<FleetMember>(militaryMobileMembers);
	}

	public int getStaticMemberCount(Designation designation) {
		return staticMembers.getStaticMemberCount(designation);
	}

}
