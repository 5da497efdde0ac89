package diaspora.solar.object.fleet.member;

/**
 * The stages a hull under construction passes through, in build order.
 */
public enum MobileHullConstructionPhase
{
	Queued("Queued"),
	Hull("Hull"),
	Modules("Modules"),
	Fittings("Fittings"),
	Emplacements("Emplacements"),
	Complete("Complete");

	private final String description;

	private MobileHullConstructionPhase(final String description)
	{
		this.description = description;
	}

	@Override
	public String toString()
	{
		return description;
	}
}
