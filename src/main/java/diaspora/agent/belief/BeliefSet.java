/*
 * Holds an agent's beliefs by key, each with a type and an optional constant term, and reports
 * changes to registered listeners. Mutating and query methods take one shared reentrant lock from
 * BigLock, so nested calls such as add into put, or addBeliefSetListener into getBeliefList,
 * re-enter it safely. Listeners always receive copies of beliefs. init, recover, setBeliefs,
 * getBeliefs and clearVariables run without the lock.
 */
package diaspora.agent.belief;

import diaspora.BigLock;
import diaspora.agent.Agent;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.game.RecoveryYellowPages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

public class BeliefSet  {

	/**
	 * TreeMap keeps beliefs in key order, so iteration and snapshots come out sorted by key.
	 */
	private final Map<String, Belief> beliefs = new TreeMap<String, Belief>();
	private final List<BeliefSetListener> listeners = new LinkedList<BeliefSetListener>();
	
	public void init(Agent agent) {
		for( Belief belief: beliefs.values() ) {
			belief.init(agent);
		}
	}
	
	public void recover(RecoveryYellowPages recoveryYellowPages) {
		for( Belief belief: beliefs.values() ) {
			belief.recover(recoveryYellowPages);
		}
	}

	/**
	 * @return a reference to the internal map of beliefs.
	 */
	public Map<String,Belief> getBeliefs() {
		return beliefs;
	}
	
	/**
	 * Adds all entries of the given map to the internal map of beliefs.
	 * @param map the beliefs to add.
	 */
	public void setBeliefs( Map<String,Belief> map) {
		this.beliefs.putAll(map);
	}
	
	/**
	 * An existing key with the same type is handed to put, firing beliefUpdated; a different type
	 * throws. A new key fires beliefAdded. A null value leaves the new belief without a term.
	 */
	public void add(String key, TermType type, ConstantTerm value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Belief belief = beliefs.get(key);
			if (belief != null) {
				if (belief.getType() != type) {
					throw new IllegalArgumentException("Belief \"" + key + "\" already exists with incompatible type " + belief.getType());
				}
				else {
					put(key, value);
				}
			}
			else {
				belief = new Belief(key, type);
				if (value != null) {
					belief.setTerm(value);
				}
				beliefs.put(key, belief);
				
				for( BeliefSetListener listener : listeners) {
					listener.beliefAdded(this, belief.copy());
				}
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	public ConstantTerm get(String key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Belief belief = beliefs.get(key);
			if (belief == null) {
				return null;
			}
			else {
				return belief.getTerm();
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Returns a new sorted set of the keys whose belief type matches, so callers can change it
	 * freely.
	 */
	public Set<String> getKeys(TermType type) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Set<String> result = new TreeSet<String>();
			
			Iterator<Belief> it = beliefs.values().iterator();
			while(it.hasNext()) {
				Belief belief = it.next();
				if (belief.getType() == type) {
					result.add(belief.getKey());
				}
			}
			
			return result;
		}
		finally {
			lock.unlock();
		}
	}
	
	public TermType getType(String key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Belief belief = beliefs.get(key);
			if (belief == null) {
				return null;
			}
			else {
				return belief.getType();
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * A key that is absent is silently ignored: no belief is created and no listener is notified.
	 */
	public void put(String key, ConstantTerm value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Belief belief = beliefs.get(key);
			if (belief != null) {
				belief.setTerm(value);
				
				if (belief != null) {
					for( BeliefSetListener listener : listeners) {
						listener.beliefUpdated(this, belief.copy());
					}
				}
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	public void remove(String key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Listeners hear beliefRemoved only when the key actually existed.
			Belief belief = beliefs.remove(key);
			if (belief != null) {
				for( BeliefSetListener listener : listeners) {
					listener.beliefRemoved(this, belief.copy());
				}
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	public void addBeliefSetListener(BeliefSetListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			listeners.add(listener);
			// The snapshot is taken while the lock is still held, so no change can slip in between
			// registering the listener and sending it the image.
			listener.beliefImage(this, getBeliefList());
		}
		finally {
			lock.unlock();
		}
	}
	
	private ArrayList<Belief> getBeliefList() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			ArrayList<Belief> result = new ArrayList<Belief>();
			for( Belief belief: beliefs.values() ) {
				result.add(belief.copy());
			}
			return result;
		}
		finally {
			lock.unlock();
		}
	}
	
	public void removeBeliefSetListener(BeliefSetListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			listeners.remove(listener);
		}
		finally {
			lock.unlock();
		}
	}
	
	/**
	 * Every BeliefSet shares this single lock.
	 */
	private ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Clears every term while keeping keys and types. No listener is notified.
	 */
	public void clearVariables() {
		for( Belief belief: beliefs.values() ) {
			belief.setTerm(null);
		}
	}

}
