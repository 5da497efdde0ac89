package diaspora.storyline.classic.factions.involved;

import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;

import java.util.Random;

/**
 * Names the members of Involved designs by their type and a six-digit hex serial, such as "LMP
 * 04A2F1". The name is drawn from a generator seeded with the member's UID, so a member keeps its
 * name.
 */
public class InvolvedFleetMemberNameFactory implements FleetMemberNameFactory
{
	@Override
	public String getName(FleetMember member)
	{
		Random random = new Random(member.getUID());
		return String.format("%s %06X", member.getType(), 1 + random.nextInt(0xffffff));
	}
}
