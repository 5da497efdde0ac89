package diaspora.solar.object.fleet.engagement;

import diaspora.hardpoint.EmplacementType;

/**
 * The summed firepower of one side in a fight resolved without the engagement panel. Missiles,
 * warheads and dissociators harm hulls; electromagnetic strikes only count for what the other
 * side's EPM effectors cannot soak up, at half weight.
 */
public class AutoEngagementEffectors
{
	private double hullImpact = 0;
	private double emImpact = 0;
	private double epmImpact = 0;

	public void add(final EmplacementType type, final double impact)
	{
		switch (type)
		{
			case AntiMatter:
			case NovaEmission:
			case PhysicalDissociator:
				hullImpact += impact;
				break;
			case ElectroMagnetic:
				emImpact += impact;
				break;
			case ElectroMagneticProtection:
				epmImpact += impact;
				break;
			default:
				break;
		}
	}

	/**
	 * The damage per round this side does to the other.
	 */
	public double getDamageVersus(final AutoEngagementEffectors other)
	{
		return hullImpact + Math.max(0, emImpact - other.epmImpact) / 2;
	}
}
