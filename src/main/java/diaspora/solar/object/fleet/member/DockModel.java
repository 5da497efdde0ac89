package diaspora.solar.object.fleet.member;

/**
 * The members docked aboard a host. Load and capacity are in the same volume units as
 * FleetMember.getVolume().
 */
public interface DockModel
{
	/**
	 * An action run on every docked member by apply.
	 */
	public interface DockAction
	{
		void act (FleetMember member);
	}

	DockSummary getSummary();

	long getLoad();

	long getDockCapacity();

	long getAvailableCapacity();

	/**
	 * Whether the member could fit in the empty dock; add also checks the free space.
	 */
	boolean canDock (FleetMember member);

	void add (FleetMember member) throws DockOverflowException;

	/**
	 * Members that are not docked here are ignored.
	 */
	void remove (FleetMember member);

	/**
	 * Undocks every docked member.
	 */
	void removeAll();

	void apply (DockAction action);

	/**
	 * Destroys every docked member; later adds fail.
	 */
	void destroy();
}
