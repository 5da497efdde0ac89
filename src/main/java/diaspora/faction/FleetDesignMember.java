package diaspora.faction;

import diaspora.solar.object.fleet.member.MobileHullDesign;

/**
 * One ship of a fleet design: the hull design it is built to.
 */
public class FleetDesignMember {
	private final MobileHullDesign design;

	public FleetDesignMember(MobileHullDesign design) {
		this.design = design;
	}

	public MobileHullDesign getDesign() {
		return design;
	}
}
