package diaspora.solar.object.fleet.member;

import javax.swing.table.TableModel;

/**
 * The munitions a member carries: nova missiles and antimatter warheads for its launchers, in a
 * plain and a stronger (complex nova, collapsed antimatter) kind, and mirror fields and ablative
 * armour for its defences. The fleet buys munitions up to the desired counts.
 */
public interface MunitionModel
{
	/**
	 * Recomputes the desired counts from the member's launchers and equipment.
	 */
	void calcDesires();

	long getNova();
	void setNova (long nova);
	long getComplexNova();
	void setComplexNova (long complexNova);
	long getAntimatter();
	void setAntimatter (long antimatter);
	long getCollapsedAntimatter();
	void setCollapsedAntimatter (long collapsedAntimatter);
	long getMirrorField();
	void setMirrorField (long mirrorField);
	long getAblativeArmour();
	void setAblativeArmour (long ablativeArmour);

	/**
	 * Desired nova missiles; the same count is desired of complex nova missiles.
	 */
	long getDesiredNova();

	/**
	 * Desired antimatter warheads; the same count is desired of collapsed antimatter.
	 */
	long getDesiredAntimatter();

	long getDesiredMirrorField();
	long getDesiredAblativeArmour();

	/**
	 * The impact multiplier the next nova shot would have, 0 when none is left. Nothing is used.
	 */
	double checkNova();

	/**
	 * Uses one nova missile, a complex one first, and returns its impact multiplier, or 0 when
	 * none is left.
	 */
	double acquireNova();

	double checkAntimatter();

	/**
	 * Uses one antimatter warhead, a collapsed one first, and returns its impact multiplier, or 0
	 * when none is left.
	 */
	double acquireAntimatter();

	/**
	 * Uses the given number of mirror fields; false, using none, when there are not enough.
	 */
	boolean acquireMirrorField (long count);

	boolean acquireAblativeArmour (long count);

	/**
	 * A table of the mirror fields and ablative armour held against those desired.
	 */
	TableModel getDefensiveMunitionView();
}
