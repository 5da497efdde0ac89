package diaspora.solar.object.fleet.member;

/**
 * Makes up the name of a member built to a design, for members that store no name of their own.
 */
public interface FleetMemberNameFactory
{
	String getName (FleetMember member);
}
