package diaspora.storyline.classic.factions.interior;

import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;

import java.util.Random;

/**
 * Names the members of Interior designs by their type and a serial, such as "ICA-KT04211". The
 * name is drawn from a generator seeded with the member's UID, so a member keeps its name.
 */
public class InteriorFleetMemberNameFactory implements FleetMemberNameFactory
{
	@Override
	public String getName(FleetMember member)
	{
		Random random = new Random(member.getUID());
		int number = (member.getDesignation() == Designation.Military) ? 1 + random.nextInt(99999) : 10000 + random.nextInt(99999) % 90000;
		return String.format("%s-%c%c%05d", member.getType(), (char) ('A' + random.nextInt(26)), (char) ('A' + random.nextInt(26)), number);
	}
}
