/*
 * Keeps a faction's per-system variables in a map sorted by key (definition key, then system UID)
 * and reports every change to its listeners. Every method but recover and listener removal takes
 * the shared BigLock, and listeners are called while it is held, so they see changes in the order
 * they happened. A new listener first gets an image of all current variables, then added, updated
 * and removed callbacks. setFactionVariables replaces the whole map and sends a fresh image to all
 * listeners. recover resolves each key's system and each value against the loaded objects.
 */
package diaspora.faction.variable.system;

import diaspora.BigLock;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.game.RecoveryYellowPages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A faction's per-system variables by key. Listeners hear each change as it happens.
 */
public class FactionSystemVariableSet {
	/**
	 * A TreeMap, so every image and every copy comes out sorted by the key's compareTo.
	 */
	private Map<FactionSystemVariableKey, FactionSystemVariable> variables = new TreeMap<>();
	/**
	 * A copy-on-write list, so removing a listener without the lock cannot disturb a notification
	 * loop in progress.
	 */
	private final List<FactionSystemVariableSetListener> listeners = new CopyOnWriteArrayList<>();

	public void setFactionVariables(Map<FactionSystemVariableKey, FactionSystemVariable> variables) {
		// The lock is re-entrant, so a listener that calls back into this set on the same thread
		// does not deadlock.
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// The map is copied, so later changes to the caller's map do not reach this set.
			this.variables = new TreeMap<>(variables);
			// The same list instance goes to every listener.
			final ArrayList<FactionSystemVariable> image = new ArrayList<>(this.variables.values());

			for (FactionSystemVariableSetListener listener : listeners) {
				listener.factionSystemVariableImage(this, image);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns a copy of the variables by key.
	 */
	public Map<FactionSystemVariableKey, FactionSystemVariable> getFactionSystemVariables() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// This is a shallow copy: it holds the same variable objects, so their terms can still
			// change after the lock is released.
			return new TreeMap<>(variables);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The value of the variable, or null when it is absent or has no value.
	 */
	public ConstantTerm get(FactionSystemVariableKey key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			final FactionSystemVariable variable = variables.get(key);
			// A missing key and a variable with no value both give null; getFactionSystemVariables
			// tells the two apart.
			return (variable != null) ? variable.getTerm() : null;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Adds the variable when it is absent, and sets its value either way.
	 */
	public void addUpdate(FactionSystemVariableKey key, ConstantTerm term) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Keys match by definition key and system UID. A fresh key object for the same pair
			// therefore finds the existing entry.
			FactionSystemVariable variable = variables.get(key);

			if (variable == null) {
				variable = new FactionSystemVariable(key);
				// The value is set before the put and the callbacks, so no listener sees the new
				// variable without its term.
				variable.setTerm(term);
				variables.put(key, variable);

				for (FactionSystemVariableSetListener listener : listeners) {
					listener.factionSystemVariableAdded(this, variable);
				}
			} else {
				// The variable object itself changes, so views holding it show the new value once
				// they repaint.
				variable.setTerm(term);

				for (FactionSystemVariableSetListener listener : listeners) {
					listener.factionSystemVariableUpdated(this, variable);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	public void remove(FactionSystemVariableKey key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			final FactionSystemVariable variable = variables.remove(key);

			// Removing an absent key does nothing and sends no callback.
			if (variable != null) {
				for (FactionSystemVariableSetListener listener : listeners) {
					listener.factionSystemVariableRemoved(this, variable);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Removes the variables of the given definition key in every system.
	 */
	public void removeAll(String definitionKey) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Every variable is scanned. Iterator.remove is what allows removal during the walk
			// without a ConcurrentModificationException, and listeners hear one callback per
			// removed variable.
			for (Iterator<FactionSystemVariable> i = variables.values().iterator(); i.hasNext();) {
				final FactionSystemVariable variable = i.next();

				if (variable.getKey().getDefinition().getKey().equals(definitionKey)) {
					i.remove();

					for (FactionSystemVariableSetListener listener : listeners) {
						listener.factionSystemVariableRemoved(this, variable);
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Resolves the systems of the keys and the values once the saved objects exist.
	 */
	public void recover(RecoveryYellowPages yellowPages) {
		// A variable with a null term only has its key's system recovered.
		for (FactionSystemVariable variable : variables.values()) {
			variable.getKey().getSystem().recover(yellowPages);

			if (variable.getTerm() != null) {
				variable.getTerm().recover(yellowPages);
			}
		}
	}

	public void addFactionSystemVariableSetListener(FactionSystemVariableSetListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			listeners.add(listener);
			// The image is sent under the lock, right after the listener is added, so no change
			// can fall between the image and the first incremental callback.
			listener.factionSystemVariableImage(this, new ArrayList<>(variables.values()));
		} finally {
			lock.unlock();
		}
	}

	public void removeFactionSystemVariableSetListener(FactionSystemVariableSetListener listener) {
		// A loop that is already notifying iterates a snapshot of the list, so a removed listener
		// can still get that loop's callback.
		listeners.remove(listener);
	}

	private ReentrantLock getLock() {
		// Every set shares this one global lock.
		return BigLock.getLock();
	}
}
