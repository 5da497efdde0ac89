/*
 * Keeps the game's species in three views held in step: a list in insertion order, a map by unique
 * ID and one list per type. It tells registered listeners of each addition. Every read and write
 * takes the lock from BigLock, and the list reads return copies, so callers never hold the
 * internal lists. The create methods need init to have set the context first: they take a fresh
 * species UID and a random seed from it, pass the names already in use to GameFactory, and
 * register the result through addSpecies.
 */
package diaspora.species;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.game.GameFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

/**
 * This is a default implementation of the {@link SpeciesManager} interface.
 * Note that each handled {@link Species species} 's {@link Species#getUID unique ID} 
 * must be unique, but there is no check for the species names.
 */
public class DefaultSpeciesManager implements SpeciesManager {
	private static final Logger logger = Logger.getLogger(DefaultSpeciesManager.class.getName());
	private LinkedList<Species> species = new LinkedList<Species>();
	private Map<Long, Species> speciesByUID = new TreeMap<Long, Species>();
	/**
	 * Each per-type list is created on the first species of that type, so a list found here is
	 * never empty.
	 */
	private Map<SpeciesType, LinkedList<Species>> speciesByType = new EnumMap<SpeciesType, LinkedList<Species>>(SpeciesType.class);
	private DiasporaContext context;
	private final List<SpeciesManagerListener> listeners = new LinkedList<SpeciesManagerListener>();

	/**
	 * Constructs a SpeciesManager, which entries are from the parameter
	 * @param speciesCollection Initial species.
	 */
	public DefaultSpeciesManager(Collection<Species> speciesCollection) {
		// This runs before init, so the context is still null and no listeners are registered yet;
		// only the collections are filled.
		for (Species species : speciesCollection) {
			addSpecies(species);
		}
	}

	public void init(DiasporaContext context) {
		this.context = context;
	}

	/**
	 * Add another species handled by this manager.
	 * @param species Species to add.
	 */
	public void addSpecies(Species species) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.species.add(species);
			// A species whose UID is already in use replaces the earlier one in this map, while
			// both stay in the ordered and per-type lists.
			speciesByUID.put(species.getUID(), species);
			LinkedList<Species> speciesL = speciesByType.get(species.getType());
			if (speciesL == null) {
				speciesL = new LinkedList<Species>();
				speciesByType.put(species.getType(), speciesL);
			}
			speciesL.add(species);
			// Listeners are called while the lock is still held, and they see the species already
			// present in all three views.
			for (SpeciesManagerListener l : listeners) {
				l.speciesAdded(this, species);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * @return All handled species, in the order they were added.
	 */
	public List<Species> getSpecies() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return new ArrayList<Species>(species);
		} finally {
			lock.unlock();
		}
	}

	public List<Species> getSpecies(SpeciesType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			List<Species> result = speciesByType.get(type);
			if (result == null) {
				// An unknown type yields an immutable empty list, while a known type yields a
				// modifiable copy.
				return Collections.emptyList();
			}
			return new ArrayList<Species>(result);
		} finally {
			lock.unlock();
		}
	}


	public Species getLastSpecies(SpeciesType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			LinkedList<Species> species = speciesByType.get(type);
			if (species == null) {
				// Null when no species of this type was ever added; otherwise getLast has an entry
				// to return, because a stored list always holds at least one.
				return null;
			}
			return species.getLast();
		} finally {
			lock.unlock();
		}
	}


	/**
	 * The lock is reentrant, so a locking method such as addSpeciesManagerListener can call
	 * another, such as getSpeciesList, on the same thread.
	 */
	private ReentrantLock getLock() {
		return BigLock.getLock();
	}
	
	public void addSpeciesManagerListener(SpeciesManagerListener l) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			listeners.add(l);
			// The new listener first receives a snapshot of all current species, taken under the
			// same lock that addSpecies uses, so no addition falls between registering and the
			// snapshot.
			l.speciesImage(this, getSpeciesList());
		} finally {
			lock.unlock();
		}
	}



	public void removeSpeciesManagerListener(SpeciesManagerListener l) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			listeners.remove(l);
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<Species> getSpeciesList() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return new ArrayList<Species>(species);
		} finally {
			lock.unlock();
		}
	}

	public Species getSpeciesByUID(long uid) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return speciesByUID.get(uid);
		} finally {
			lock.unlock();
		}
	}

	private Set<String> getUsedNames() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Set<String> usedNames = new TreeSet<String>();
			for (Species sp : species) {
				usedNames.add(sp.getName());
			}
			return usedNames;
		} finally {
			lock.unlock();
		}
	}

    /**
     * Create Federation interior system species; their number grows with the galaxy size.
     */
    public void createInteriorFederationSpecies() {
		// The count grows with the square root of the galaxy's solar systems: for 10000 systems,
		// 10000 * 0.01 = 100, sqrt gives 10, so 12 species are created.
		int num = 2 + (int)Math.sqrt(context.getGalacticModel().getGeneratorKey().getTotalSolarSystems() * 0.01);
		Set<String> usedNames = getUsedNames();
		for (int ii = 0; ii < num; ++ ii) {
			Species fedSpec = GameFactory.createInteriorFederationSpecies(
							context.getUIDManager().obtainSpeciesUID(), 
						   context.getRandomizer().nextLong(),
						   usedNames);
			addSpecies(fedSpec);
			// Adding each new name to the local set lets the next factory call in this loop see it
			// as used.
			usedNames.add(fedSpec.getName());
		}
	}

    /**
     * Create enslaved interior system species; their number grows with the galaxy size.
     */
    public void createInteriorEnslavedSpecies() {
		// For 10000 systems, 10000 * 0.005 = 50, sqrt is about 7.07 and truncates to 7, so 8
		// species are created.
		int num = 1 + (int)Math.sqrt(context.getGalacticModel().getGeneratorKey().getTotalSolarSystems() * 0.005);
		Set<String> usedNames = getUsedNames();
		for (int ii = 0; ii < num; ++ ii) {
			Species enslavedSpec = GameFactory.createInteriorEnslavedSpecies(
				context.getUIDManager().obtainSpeciesUID(), 
				context.getRandomizer().nextLong(),
						   usedNames);
			addSpecies(enslavedSpec);
			usedNames.add(enslavedSpec.getName());
		}
	}

    /**
     * Creates and registers a single species, passing the names in use at this moment, and hands
     * it back to the caller.
     */
    public Species createInteriorOtherSpecies() {
		Species otherSpec = GameFactory.createInteriorOtherSpecies(
			context.getUIDManager().obtainSpeciesUID(), 
			context.getRandomizer().nextLong(),
				   getUsedNames());
		addSpecies(otherSpec);
		return otherSpec;
	}

    public Species createOutcastOtherSpecies() {
		Species otherSpec = GameFactory.createOutcastOtherSpecies(
			context.getUIDManager().obtainSpeciesUID(), 
			context.getRandomizer().nextLong(),
				   getUsedNames());
		addSpecies(otherSpec);
		return otherSpec;
	}

}
