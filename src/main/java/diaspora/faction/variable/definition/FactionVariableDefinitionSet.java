/*
 * Keeps variable definitions in a TreeMap by key, so every listing comes out in key order. Each
 * method that touches the map takes the shared BigLock first and releases it in a finally block,
 * even on an early return or an exception. Changes call fireChanged while still holding that lock,
 * and listeners sit in a CopyOnWriteArrayList so one may register or leave during notification.
 */
package diaspora.faction.variable.definition;

import diaspora.BigLock;
import diaspora.agent.term.TermType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A faction's variable definitions by key. Keys are unique; listeners are told after every change.
 */
public class FactionVariableDefinitionSet {
	private Map<String, FactionVariableDefinition> definitions = new TreeMap<>();
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	public void setFactionVariables(Map<String, FactionVariableDefinition> definitions) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Copies the given map, so later edits by the caller don't reach this set.
			this.definitions = new TreeMap<>(definitions);
			fireChanged();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Defining a key again with the same type changes nothing; with another type it throws
	 * IllegalArgumentException.
	 */
	public void add(String key, TermType type) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			final FactionVariableDefinition defined = definitions.get(key);
			if (defined != null) {
				// Types are compared by reference; an identical definition returns without firing
				// an event.
				if (defined.getType() != type) {
					throw new IllegalArgumentException("Variable " + key + " is already defined as " + defined.getType());
				}
				return;
			}

			definitions.put(key, new FactionVariableDefinition(key, type));
			fireChanged();
		} finally {
			lock.unlock();
		}
	}

	public FactionVariableDefinition remove(String key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			final FactionVariableDefinition definition = definitions.remove(key);

			// Only an actual removal notifies listeners; removing an unknown key returns null
			// quietly.
			if (definition != null) {
				fireChanged();
			}

			return definition;
		} finally {
			lock.unlock();
		}
	}

	public FactionVariableDefinition get(String key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			return definitions.get(key);
		} finally {
			lock.unlock();
		}
	}

	public Collection<FactionVariableDefinition> getDefinitions() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Returns a snapshot list, so callers can iterate it after the lock is released.
			return new ArrayList<>(definitions.values());
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The keys of the definitions of the given type, in order.
	 */
	public Set<String> getKeys(TermType type) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// A TreeSet keeps the matching keys sorted; with no match the set is empty.
			final Set<String> keys = new TreeSet<>();

			for (FactionVariableDefinition definition : definitions.values()) {
				if (definition.getType() == type) {
					keys.add(definition.getKey());
				}
			}

			return keys;
		} finally {
			lock.unlock();
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	private void fireChanged() {
		final ChangeEvent event = new ChangeEvent(this);

		// Listeners run on the calling thread while the lock is still held.
		for (ChangeListener listener : listeners) {
			listener.stateChanged(event);
		}
	}

	private ReentrantLock getLock() {
		return BigLock.getLock();
	}
}
