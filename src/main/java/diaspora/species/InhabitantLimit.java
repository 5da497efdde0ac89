/*
 * Holds one species' population limit in basis points together with a bit set of flags.
 * Reproduction restriction is the only flag defined here. It can be built from a Species or from
 * its UID alone. In the latter case the species stays null until recover looks it up by UID.
 */
package diaspora.species;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;

public class InhabitantLimit {
	public static int FLAG_RestrictReproduction = 0x0001;
	
	private Species species;
	private long speciesUID;
	
	private int bpLimit; // inhabitant population limit in basis points
	private int flags;
	
	public InhabitantLimit(Species species) {
		this.species = species;
		speciesUID   = species.getUID();
	}
	
	public InhabitantLimit(long speciesUID) {
		this.speciesUID = speciesUID;
	}
	
	public InhabitantLimit(InhabitantLimit ilimit) {
		// The copy shares the same Species object but has its own limit and flags.
		species    = ilimit.species;
		speciesUID = ilimit.speciesUID;
		bpLimit    = ilimit.bpLimit;
		flags      = ilimit.flags;
	}
	
	public InhabitantLimit(long speciesUID, int bpLimit, int flags) {
		this.speciesUID = speciesUID;
		this.bpLimit    = bpLimit;
		this.flags      = flags;
	}
	
	public InhabitantLimit(Species species, int bpLimit, int flags) {
		this.species    = species;
		this.speciesUID = species.getUID();
		this.bpLimit    = bpLimit;
		this.flags      = flags;
	}
	
	public void init(DiasporaContext context) {
		;
	}
	
	public void recover(RecoveryYellowPages rypages) {
		// Only a missing species is looked up, so an object built from a Species keeps the one it
		// was given.
		if (species == null)
    		species = rypages.getSpecies(speciesUID);
	}
	
	public Species getSpecies()
	{
		return species;
	}

	public long getSpeciesUID() {
		return speciesUID;
	}
	
	public int getBPLimit() {
		return bpLimit;
	}
	
	public void setBPLimit(int bpLimit) {
		this.bpLimit = bpLimit;
	}
	
	public boolean isReproductionRestricted() {
		return isFlag(FLAG_RestrictReproduction);
	}
	
	public void setReproductionRestricted(boolean reproductionRestricted) {
		if (reproductionRestricted)
			setFlag(FLAG_RestrictReproduction);
		else
			resetFlag(FLAG_RestrictReproduction);
	}
	
	public int getFlags() {
		return flags;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public boolean isFlag(int flag) {
		return (flags & flag) != 0;
	}
	
	public void setFlag(int flag) {
		flags |= flag;
	}
	
	public void resetFlag(int flag) {
		// Clears only the given bits: with flags 0x3, resetFlag(0x1) leaves 0x2.
		flags &= ~flag;
	}
}
