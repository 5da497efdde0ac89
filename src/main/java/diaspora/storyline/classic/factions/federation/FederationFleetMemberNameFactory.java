package diaspora.storyline.classic.factions.federation;

import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;

import java.util.Random;

/**
 * Names the members of Federation designs as registry numbers, such as "FSR-0421-B" for a warship.
 * The name is drawn from a generator seeded with the member's UID, so a member keeps its name.
 */
public class FederationFleetMemberNameFactory implements FleetMemberNameFactory
{
	@Override
	public String getName(FleetMember member)
	{
		Random random = new Random(member.getUID());
		if (member.getDesignation() == Designation.Military) {
			return String.format("FSR-%04d-%c", 1 + random.nextInt(9999), (char) ('A' + random.nextInt(26)));
		}
		return String.format("FSR-%d", 100_000 + random.nextInt(99999));
	}
}
