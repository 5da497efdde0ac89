package diaspora.solar.object.fleet.member;

/**
 * The load and capacity of a member's dock, as shown in fleet tables.
 */
public interface DockSummary
{
	long getDockLoad();

	long getDockCapacity();
}
