/*
 * A named set of per-species population limits, keyed by species UID, whose listeners are told of
 * each rename, addition, update and removal. A write creates an entry on the first use of a
 * species and afterwards updates that entry in place. Each path fires the matching event. Lookups
 * on an absent or null species fall back to a zero limit and restricted reproduction. init and
 * recover pass through to every entry, and recover fills in the species of entries built from a
 * UID.
 */
package diaspora.species;

import diaspora.DiasporaContext;
import diaspora.game.RecoveryYellowPages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class InhabitantLimits implements Comparable<InhabitantLimits> {
	/**
	 * A single shared instance named "--", so any change made to it is seen by every user of this
	 * constant.
	 */
	public static final InhabitantLimits DEFAULT_LIMITS = new InhabitantLimits("--");
	
	private String name;
	private final Map<Long, InhabitantLimit> limits;
	
	/**
	 * Copy-on-write iteration lets a listener add or remove listeners while an event is being
	 * fired.
	 */
	private final CopyOnWriteArrayList<InhabitantLimitsListener> llisteners = new CopyOnWriteArrayList<InhabitantLimitsListener>();
	
	public InhabitantLimits(String name) {
		this.name = name;
		this.limits = new TreeMap<Long, InhabitantLimit>();
	}
	
	public InhabitantLimits(String name, Map<Long, InhabitantLimit> limits) {
		this.name = name;
		// The given map is used directly rather than copied, so later changes through either
		// reference affect both.
		this.limits = limits;
	}
	
	public InhabitantLimits(String name, InhabitantLimits ilimits) {
		this.name = name;
		// Listeners of the source set are not carried over to the copy.
		limits    = new TreeMap<Long, InhabitantLimit>();
		
		for (InhabitantLimit ilimit : ilimits.getLimitsCopy()) {
			// all individually held limits are cloned here
			final InhabitantLimit cpy = new InhabitantLimit(ilimit);
			limits.put(ilimit.getSpeciesUID(), cpy);
		}
	}
	
	public void init(DiasporaContext context) {
		for (InhabitantLimit ilimit : limits.values()) {
			ilimit.init(context);
		}
	}	
	
	public void recover(RecoveryYellowPages rypages) {
		for (InhabitantLimit ilimit : limits.values()) {
			ilimit.recover(rypages);
		}
	}

	public void setName(String newName) {
		final String oldName = name;
		name = newName;
		for (InhabitantLimitsListener l : llisteners) {
			l.inhabitantLimitsNameChanged(this, oldName, newName);
		}
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Sums every entry's basis points: entries of 2500 and 7500 give 10000, that is 100 percent.
	 */
	public int getTotalLimitBasisPoints() {
		int total = 0;
		for (InhabitantLimit ilimit : limits.values()) {
			total += ilimit.getBPLimit();
		}
		
		return total;
	}
	
	public final Collection<InhabitantLimit> getLimitsCopy() {
		return new ArrayList<InhabitantLimit>(limits.values());
	}
	
	/**
	 * When the UID already has an entry, only the limit and flags are copied into that entry, and
	 * newLimit itself is not stored. Returns this so calls can be chained.
	 */
	public InhabitantLimits add(InhabitantLimit newLimit) {
		final InhabitantLimit ilimit = limits.get(newLimit.getSpeciesUID());
		if (ilimit == null) {
			limits.put(newLimit.getSpeciesUID(), newLimit);
			fireLimitsAdded(newLimit);
		}
		else {
			ilimit.setBPLimit(newLimit.getBPLimit());
			ilimit.setFlags(newLimit.getFlags());
			fireLimitsUpdated(ilimit);
		}
		
		return this;
	}
	
	/**
	 * Turns the boolean into the reproduction flag bit alone, so any other flag on an existing
	 * entry is cleared.
	 */
	public void setAll(Species species, int bpLimit, boolean reproductionRestricted) {
		int flags = 0;
		if (reproductionRestricted) { flags |= InhabitantLimit.FLAG_RestrictReproduction; }
		setAll(species, bpLimit, flags);
	}
	
	public void setAll(Species species, int bpLimit, int flags) {
		final InhabitantLimit ilimit = limits.get(species.getUID());
		if (ilimit == null) {
			final InhabitantLimit newLimit = new InhabitantLimit(species, bpLimit, flags);
			limits.put(species.getUID(), newLimit);
			fireLimitsAdded(newLimit);
		}
		else {
			ilimit.setBPLimit(bpLimit);
			ilimit.setFlags(flags);
			fireLimitsUpdated(ilimit);
		}
	}
	
	public void remove(Species species) {
		if (limits.remove(species.getUID()) != null)
			fireLimitsRemoved(species);
	}
	
	public void setBPLimit(Species species, int bpLimit) {
		final InhabitantLimit ilimit = limits.get(species.getUID());
		if (ilimit == null) {
			// A new entry created only to hold a limit starts with no flags, so its reproduction
			// is not restricted.
			final InhabitantLimit newLimit = new InhabitantLimit(species, bpLimit, 0);
			limits.put(species.getUID(), newLimit);
			fireLimitsAdded(newLimit);
		}
		else {
			ilimit.setBPLimit(bpLimit);
			fireLimitsUpdated(ilimit);
		}	
	}
	
	public int getBPLimit(Species species) {
		if (species == null)
			return 0;
		
		final InhabitantLimit ilimit = limits.get(species.getUID());
		if (ilimit != null)
			return ilimit.getBPLimit();
		
		return 0;
	}
	
	public void setReproductionRestricted(Species species, boolean restricted) {
		final InhabitantLimit ilimit = limits.get(species.getUID());
		if (ilimit == null) {
			// A new entry created here starts with a limit of zero basis points.
			final InhabitantLimit newLimit = new InhabitantLimit(species);
			newLimit.setReproductionRestricted(restricted);
			limits.put(species.getUID(), newLimit);
			fireLimitsAdded(newLimit);
		}
		else {
			ilimit.setReproductionRestricted(restricted);
			fireLimitsUpdated(ilimit);
		}	
	}
	
	public boolean isReproductionRestricted(Species species) {
		if (species == null)
			return true;
		
		final InhabitantLimit ilimit = limits.get(species.getUID());
		if (ilimit != null)
			return ilimit.isReproductionRestricted();
		
		// A species without an entry counts as restricted, the same as the null case above.
		return true;
	}
	
	private void fireLimitsAdded(InhabitantLimit ilimit) {
		for (InhabitantLimitsListener l : llisteners) { 
			// The species passed on is null for an entry built from a UID that recover has not yet
			// resolved.
			l.inhabitantLimitsAdded(this, ilimit.getSpecies(), ilimit.getBPLimit(), ilimit.getFlags());
		}
	}
	
	private void fireLimitsRemoved(Species species) {
		for (InhabitantLimitsListener l : llisteners) { 
			l.inhabitantLimitsRemoved(this, species);
		}
	}
	
	private void fireLimitsUpdated(InhabitantLimit ilimit) {
		for (InhabitantLimitsListener l : llisteners) { 
			l.inhabitantLimitsUpdated(this, ilimit.getSpecies(), ilimit.getBPLimit(), ilimit.getFlags());
		}
	}
	
	public void addInhabitantLimitsListener(InhabitantLimitsListener l) {
		llisteners.add(l);
	}
	
	public void removeInhabitantLimitsListener(InhabitantLimitsListener l) {
		llisteners.remove(l);
	}
	
	public String toString() {
		return name;
	}
	
	public boolean equals(Object object) {
		// Equality is by identity, so two sets with the same name and limits are still different.
		return object == this;
	}
	
	public int compareTo(InhabitantLimits cmp)
	{
		if(this==cmp) return 0;
		// Null names sort before any non-null name, and two null names compare equal.
		if(this.name==null&&cmp.name==null) return 0;
		if(this.name==null) return -1;
		if(cmp.name==null) return 1;
		return this.name.compareTo(cmp.name); 
	}
}
