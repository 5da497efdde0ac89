/*
 * Holds an ordered list of SystemTerm entries. Every method except the constructors takes the
 * shared lock from BigLock.getLock() for the length of the call, so threads using that same lock
 * see each operation as one step. Lookups such as contains and get resolve each term against an
 * agent with evaluate instead of handing out the term. getSystems and copy return new lists that
 * hold the same SystemTerm objects, so callers can iterate without touching the backing list.
 */
package diaspora.agent.term;

import diaspora.BigLock;
import diaspora.agent.Agent;
import diaspora.solar.SolarModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class SystemList {
	private final ArrayList<SystemTerm> systems;

	public SystemList() {
		this.systems = new ArrayList<SystemTerm>();
	}

	public SystemList(List<SystemTerm> systems) {
		this.systems = new ArrayList<SystemTerm>();
		this.systems.addAll(systems);
	}

	public SystemList(SystemTerm system) {
		this.systems = new ArrayList<SystemTerm>();
		this.systems.add(system);
	}

	public int size() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return this.systems.size();
		} finally {
			lock.unlock();
		}
	}

	public boolean add(SystemTerm s) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return this.systems.add(s);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Compares each evaluated model with == (identity, not equals) and returns true at the first
	 * match; an empty list returns false.
	 */
	public boolean contains(Agent a, SolarModel systemModel) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (SystemTerm s : systems) {
				if (s.evaluate(a) == systemModel)
					return true;
			}
			return false;
		} finally {
			lock.unlock();
		}
	}

	public void add(int index, SystemTerm system) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.systems.add(index, system);
		} finally {
			lock.unlock();
		}
	}

	public boolean remove(SystemTerm system) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return this.systems.remove(system);
		} finally {
			lock.unlock();
		}
	}

	public SystemTerm remove(int index) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return this.systems.remove(index);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * An out-of-range index returns null instead of throwing. For example, with 3 entries index 3
	 * or -1 gives null. A term that evaluates to null also gives null, so the two cases look the
	 * same to the caller.
	 */
	public SolarModel get(Agent agent, int index) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (index < 0 || index >= systems.size())
				return null;

			return this.systems.get(index).evaluate(agent);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Collections.rotate with distance 1 turns [A,B,C] into [C,A,B]; a negative distance moves
	 * entries the other way.
	 */
	public void rotate(int distance) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Collections.rotate(this.systems, distance);
		} finally {
			lock.unlock();
		}
	}

	public void reverse() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Collections.reverse(this.systems);
		} finally {
			lock.unlock();
		}
	}

	public void shuffle() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Collections.shuffle(this.systems);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Only the list is duplicated: the new SystemList holds the same SystemTerm objects, so
	 * clearing variables on one clears them on the other.
	 */
	public SystemList copy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return new SystemList(this.systems);
		} finally {
			lock.unlock();
		}
	}

	public List<SystemTerm> getSystems() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return new ArrayList<SystemTerm>(systems);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Every SystemList uses this single global lock. It is reentrant, so a thread that already
	 * holds it can call these methods without blocking.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	@Override
	public String toString() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Above 5 entries only the first two and last two are shown. With 7 entries the result
			// is [e0,e1,...,e5,e6]. Up to 5 are all listed with commas and no spaces, and an empty
			// list gives [].
			if (this.systems.size() > 5) {
				return String.format("[%s,%s,...,%s,%s]", this.systems.get(0), this.systems.get(1),
						this.systems.get(this.systems.size() - 2), this.systems.get(this.systems.size() - 1));
			} else {
				StringBuilder builder = new StringBuilder("[");
				for (int i = 0; i < this.systems.size(); i++) {
					builder.append(this.systems.get(i));
					if (i < this.systems.size() - 1)
						builder.append(",");
				}
				builder.append("]");
				return builder.toString();
			}
		} finally {
			lock.unlock();
		}
	}

	public void clearVariables() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			for (SystemTerm system : systems) {
				system.clearVariables();
			}
		} finally {
			lock.unlock();
		}
	}

}
