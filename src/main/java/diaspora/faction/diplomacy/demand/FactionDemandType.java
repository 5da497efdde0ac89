package diaspora.faction.diplomacy.demand;

/**
 * The kinds of demand one faction makes of another. Saves store the constant name.
 */
public enum FactionDemandType {
	/**
	 * Remove static bases from a system the demanding faction claims.
	 */
	Encroachment,
	/**
	 * Occupy no more than a given number of systems.
	 */
	Containment,
	/**
	 * Hand over a quantity of freight.
	 */
	Tribute,
	/**
	 * Cease resource extraction in a system.
	 */
	MiningViolation,
}
