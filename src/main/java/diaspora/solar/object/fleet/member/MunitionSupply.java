/*
 * Holds six fixed munition counts for a hull model to start with; the no-argument constructor
 * gives all zeros, and the other stores the six values given.
 */
package diaspora.solar.object.fleet.member;

/**
 * The munition counts a hull model starts with, as loaded from a save. A new hull starts empty.
 */
public class MunitionSupply
{
	private final long nova;
	private final long complexNova;
	private final long antimatter;
	private final long collapsedAntimatter;
	private final long mirrorField;
	private final long ablativeArmour;

	public MunitionSupply()
	{
		this(0, 0, 0, 0, 0, 0);
	}

	/**
	 * Arguments run nova, complex nova, antimatter, collapsed antimatter, mirror field, ablative
	 * armour. Swapping two would silently mix up the counts. Values are stored as given, with no
	 * range checks.
	 */
	public MunitionSupply(final long nova, final long complexNova, final long antimatter, final long collapsedAntimatter,
			final long mirrorField, final long ablativeArmour)
	{
		this.nova = nova;
		this.complexNova = complexNova;
		this.antimatter = antimatter;
		this.collapsedAntimatter = collapsedAntimatter;
		this.mirrorField = mirrorField;
		this.ablativeArmour = ablativeArmour;
	}

	public long getNova()
	{
		return nova;
	}

	public long getComplexNova()
	{
		return complexNova;
	}

	public long getAntimatter()
	{
		return antimatter;
	}

	public long getCollapsedAntimatter()
	{
		return collapsedAntimatter;
	}

	public long getMirrorField()
	{
		return mirrorField;
	}

	public long getAblativeArmour()
	{
		return ablativeArmour;
	}
}
