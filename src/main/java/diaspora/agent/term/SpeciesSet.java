/*
 * Sorted set of species used as the value of species-set terms. Every method except the
 * constructors takes the global lock from BigLock, so these reads and writes are serialised
 * against everything else guarded by that lock. copy and getSpecies return independent sets, so
 * callers can iterate them without holding the lock.
 */
package diaspora.agent.term;

import diaspora.BigLock;
import diaspora.species.Species;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

public class SpeciesSet {

	private List<String> uids;
	/**
	 * A TreeSet, so species are kept in their natural order and entries that compare equal are
	 * stored once.
	 */
	private final Set<Species> species = new TreeSet<>();

	public SpeciesSet() {
	}

	public SpeciesSet(Collection<Species> species) {
		this.species.addAll(species);
	}

	public SpeciesSet(Species species) {
		this.species.add(species);
	}

	public int size() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return species.size();
		} finally {
			lock.unlock();
		}
	}

	public boolean add(Species species) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return this.species.add(species);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Matches by reference with a linear scan instead of the set's own lookup, so only the very
	 * same Species object counts as present.
	 */
	public boolean contains(Species species) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (Species s : this.species) {
				if (s == species) {
					return true;
				}
			}
			return false;
		} finally {
			lock.unlock();
		}
	}

	public boolean remove(Species species) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return this.species.remove(species);
		} finally {
			lock.unlock();
		}
	}

	public SpeciesSet copy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return new SpeciesSet(this.species);
		} finally {
			lock.unlock();
		}
	}

	public Set<Species> getSpecies() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return new TreeSet<>(species);
		} finally {
			lock.unlock();
		}
	}

	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	@Override
	public String toString() {
		// Shows at most four species. For {a,b,c,d,e} the loop appends a, b, c and d, then, with
		// count at 3 and more left, it writes ", ..." and stops, giving {a,b,c,d, ...}. Exactly
		// four species print as {a,b,c,d}.
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			StringBuilder builder = new StringBuilder("{");
			Iterator<Species> spi = species.iterator();
			int count = 0;
			while (spi.hasNext()) {
				Species s = spi.next();
				builder.append(s);
				if (spi.hasNext()) {
					if (count > 2) {
						builder.append(", ...");
						break;
					} else {
						builder.append(',');
					}
				}
				count++;
			}
			builder.append('}');
			return builder.toString();
		} finally {
			lock.unlock();
		}
	}

	public void clear() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			species.clear();
		} finally {
			lock.unlock();
		}
	}
}
