/*
 * Declares a source of ship names for the player's fleets in which every getter has the same
 * shape: it takes the caller's Random and returns a String. Which name comes out is decided by
 * that generator together with the implementing class, so callers must handle a null result for
 * each pool on its own.
 */
package diaspora.storyline.classic.factions.human;

import java.util.Random;

/**
 * Ship names for the player's fleets, one getter per ship class or theme. Each getter draws a name
 * without replacement and returns null once its pool is used up.
 */
public interface PlayerFleetNameFactory {

	/**
	 * The interface holds no state and no default bodies, so any record of names already drawn
	 * lives in the implementing class, which has to keep that record between calls for each pool
	 * to be drawn without repeats.
	 */
	public String getNCAMagestic(Random random);

	public String getNCAUnicorn(Random random);

	public String getNCAImplacable(Random random);

	public String getNCAColossus(Random random);

	public String getNCAAudacious(Random random);

	public String getNCAInvincible(Random random);

	public String getNCAGlorious(Random random);

	public String getHCRRhine(Random random);

	public String getHCRFjord(Random random);

	public String getHCRIsland(Random random);

	public String getHCRRoyal(Random random);

	public String getHFECartographer(Random random);

	public String getHFEAdventurer(Random random);

	public String getHFENautes(Random random);

	public String getHorticulture(Random random);

	public String getNPIRiver(Random random);

	public String getNCOFlower(Random random);

	public String getNCUForest(Random random);

	public String getNFRTribal(Random random);

	public String getNFRBlackwood(Random random);

	public String getNFRRothesay(Random random);

	public String getNFRLeander(Random random);

	public String getNDEDuke(Random random);

	public String getNDEDaring(Random random);

	public String getNDEHunt(Random random);

	public String getNCRBroadsword(Random random);

	public String getNCRDido(Random random);

	public String getNCRMinotaur(Random random);

	public String getNCRAdmiral(Random random);

	public String getNCRRepulse(Random random);

	public String getNCRLeda(Random random);

	public String getNBBConqueror(Random random);

	public String getNBBNelson(Random random);

	public String getNBBVanguard(Random random);

	public String getNBBArdent(Random random);

	public String getNBBBellona(Random random);

	public String getNBBRevenge(Random random);

	public String getNBBLion(Random random);

	public String getNFAFort(Random random);

	public String getNFATide(Random random);

	public String getNFABay(Random random);

	public String getNFADale(Random random);

	public String getNFAWave(Random random);

	/**
	 * From here on the getters are named by theme rather than by prefix, but the signature stays
	 * the same; adding a getter means every implementing class must add it too, since none has a
	 * default body.
	 */
	public String getFish(Random random);

	public String getBird(Random random);

	public String getCompsci(Random random);

	public String getPhysics(Random random);

	public String getHerbivore(Random random);

	public String getRailway(Random random);

	public String getHSV(Random random);

	public String getNSVEcho(Random random);

	public String getNSVTon(Random random);

	public String getNSVBulldog(Random random);

	public String getNSVHecla(Random random);
}
