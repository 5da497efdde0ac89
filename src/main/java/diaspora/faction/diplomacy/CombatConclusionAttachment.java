package diaspora.faction.diplomacy;

import diaspora.solar.SolarModel;

/**
 * Details of a finished combat: where it was fought, the damage done to the object as a share of
 * its fleet, where 1.0 means the fleet was destroyed, and whether the object was sovereign there.
 */
public class CombatConclusionAttachment {
	private final SolarModel solarModel;
	private final double damage;
	private final boolean sovereign;

	public CombatConclusionAttachment(SolarModel solarModel, double damage, boolean sovereign) {
		this.solarModel = solarModel;
		this.damage = damage;
		this.sovereign = sovereign;
	}

	public SolarModel getSolarModel() {
		return solarModel;
	}

	public double getDamage() {
		return damage;
	}

	public boolean isSovereign() {
		return sovereign;
	}
}
