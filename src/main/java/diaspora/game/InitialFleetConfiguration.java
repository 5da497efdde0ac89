package diaspora.game;

/**
 * One entry of the initial fleet history: the fleet size and the seed that generate the fleet.
 */
public class InitialFleetConfiguration
{
	private final InitialFleetSize size;
	private final long seed;

	public InitialFleetConfiguration(InitialFleetSize size, long seed)
	{
		this.size = size;
		this.seed = seed;
	}

	public InitialFleetSize getSize()
	{
		return size;
	}

	public long getSeed()
	{
		return seed;
	}
}
