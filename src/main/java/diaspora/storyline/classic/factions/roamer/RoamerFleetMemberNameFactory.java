package diaspora.storyline.classic.factions.roamer;

import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;

import java.util.Random;

/**
 * Names the members of Roamer designs as "RX-04211K" for a warship and "RP-14211K" for any other.
 * The name is drawn from a generator seeded with the member's UID, so a member keeps its name.
 */
public class RoamerFleetMemberNameFactory implements FleetMemberNameFactory
{
	@Override
	public String getName(FleetMember member)
	{
		Random random = new Random(member.getUID());
		if (member.getDesignation() == Designation.Military) {
			return String.format("RX-%05d%c", 1 + random.nextInt(99999), (char) ('A' + random.nextInt(26)));
		}
		return String.format("RP-%05d%c", 10000 + random.nextInt(90000), (char) ('A' + random.nextInt(26)));
	}
}
