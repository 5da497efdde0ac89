package diaspora.faction;

import diaspora.DiasporaContext;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FleetDescriptor;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A template for an AI fleet: its designation and the ships it starts with, in order. Each call
 * to create builds a new fleet from it.
 */
public class FleetDesign {
	private final Designation designation;
	private final List<FleetDesignMember> members;

	public FleetDesign(Designation designation, Collection<FleetDesignMember> members) {
		this.designation = designation;
		this.members = new ArrayList<>(members);
	}

	public Designation getDesignation() {
		return designation;
	}

	public List<FleetDesignMember> getMembers() {
		return members;
	}

	/**
	 * Builds the fleet with a new lightweight member for each design member, named by the name
	 * factory, and hands it to the faction. The caller places it in a system.
	 */
	public Fleet create(String name, Faction faction, FactionNameFactory nameFactory, DiasporaContext context) {
		final Fleet fleet = new Fleet(new FleetDescriptor(context.getUIDManager().obtainFleetUID(), name));
		fleet.init(context);

		for (FleetDesignMember designMember : members) {
			final MobileHullDesign design = designMember.getDesign();
			final FleetMember member = design.createLightweightFleetMember(context.getUIDManager().obtainShipUID(),
					faction.createSkillModel());
			member.setName(nameFactory.getShipName(faction, design));
			member.init(context);
			member.setFleet(fleet);
			member.recover();
		}

		fleet.setDesignation(designation);
		fleet.setFaction(faction);
		return fleet;
	}
}
