/*
 * Holds a faction's global variables in a TreeMap ordered by definition key, each entry a mutable
 * variable object whose term addUpdate replaces. Every method except recover and the listener
 * methods takes the shared BigLock and frees it in a finally block. Changes fire listeners while
 * that lock is held, and the CopyOnWriteArrayList lets listeners register or leave during
 * notification.
 */
package diaspora.faction.variable.global;

import diaspora.BigLock;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.game.RecoveryYellowPages;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A faction's global variables by key. Listeners are told after every change.
 */
public class FactionGlobalVariableSet {
	private Map<FactionGlobalVariableKey, FactionGlobalVariable> variables = new TreeMap<>();
	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	public void setFactionVariables(Map<FactionGlobalVariableKey, FactionGlobalVariable> variables) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Copies the given map into a new TreeMap, sorted by key; the variable objects
			// themselves are shared with the caller.
			this.variables = new TreeMap<>(variables);
			fireChanged();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns a copy of the variables by key.
	 */
	public Map<FactionGlobalVariableKey, FactionGlobalVariable> getFactionGlobalVariables() {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			// Only the map is copied; its variable objects are the live ones, so setting a term on
			// them bypasses the lock and fires no event.
			return new TreeMap<>(variables);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The value of the variable, or null when it is absent or has no value.
	 */
	public ConstantTerm get(FactionGlobalVariableKey key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			final FactionGlobalVariable variable = variables.get(key);
			return (variable != null) ? variable.getTerm() : null;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Adds the variable when it is absent, and sets its value either way.
	 */
	public void addUpdate(FactionGlobalVariableKey key, ConstantTerm term) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			FactionGlobalVariable variable = variables.get(key);

			if (variable == null) {
				variable = new FactionGlobalVariable(key);
				variables.put(key, variable);
			}

			variable.setTerm(term);
			// Fires even when the new term equals the old one.
			fireChanged();
		} finally {
			lock.unlock();
		}
	}

	public void remove(FactionGlobalVariableKey key) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			if (variables.remove(key) != null) {
				fireChanged();
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Removes the variable of the given definition key.
	 */
	public void removeAll(String definitionKey) {
		ReentrantLock lock = getLock();
		lock.lock();

		try {
			boolean removed = false;

			// Removing through the iterator avoids a ConcurrentModificationException during the
			// scan; every key whose definition key matches is removed.
			for (Iterator<FactionGlobalVariableKey> i = variables.keySet().iterator(); i.hasNext();) {
				if (i.next().getDefinition().getKey().equals(definitionKey)) {
					i.remove();
					removed = true;
				}
			}

			if (removed) {
				fireChanged();
			}
		} finally {
			lock.unlock();
		}
	}

	public void recover(RecoveryYellowPages yellowPages) {
		// Resolves saved references inside each stored term; variables without a term are skipped,
		// and no change event is fired.
		for (FactionGlobalVariable variable : variables.values()) {
			if (variable.getTerm() != null) {
				variable.getTerm().recover(yellowPages);
			}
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

		for (ChangeListener listener : listeners) {
			listener.stateChanged(event);
		}
	}

	private ReentrantLock getLock() {
		return BigLock.getLock();
	}
}
