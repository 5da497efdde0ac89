/*
 * Holds four tagged AI context maps for a storyline: strings, longs, string sets and maps of
 * longs, each keyed by an integer tag. Every accessor takes the lock from getLock, which
 * subclasses supply, around its read or write. The whole-map getters and setters hand over the
 * live map, not a copy, so changes made through a returned map happen outside the lock. The
 * per-key helpers for integers and string sets do their lookups and updates inside the lock.
 */
package diaspora.storyline;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps a storyline's AI contexts: values under integer tags, guarded by the storyline's lock.
 */
public abstract class AbstractStoryline implements Storyline {

	/**
	 * TreeMaps keep the tags in ascending order.
	 */
	private Map<Integer, String> aiStringContext = new TreeMap<Integer, String>();

	private Map<Integer, Long> aiIntegerContext = new TreeMap<Integer, Long>();

	private Map<Integer, Set<String>> aiStringSetContext = new TreeMap<Integer, Set<String>>();

	private Map<Integer, Map<String, Long>> aiIntegerMapContext = new TreeMap<Integer, Map<String, Long>>();

	/**
	 * Must return the same lock on every call for the accessors to exclude one another.
	 */
	protected abstract ReentrantLock getLock();

	public final Map<Integer, String> getAIStringContext() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiStringContext;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Replaces the map itself; the caller's map is kept as given, so later changes to it show
	 * through here.
	 */
	public final void setAIStringContext(Map<Integer, String> aiStringContext) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.aiStringContext = aiStringContext;
		} finally {
			lock.unlock();
		}
	}

	public final Map<Integer, Long> getAIIntegerContext() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiIntegerContext;
		} finally {
			lock.unlock();
		}
	}

	public final void setAIIntegerContext(Map<Integer, Long> aiIntegerContext) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.aiIntegerContext = aiIntegerContext;
		} finally {
			lock.unlock();
		}
	}

	public final Map<Integer, Set<String>> getAIStringSetContext() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiStringSetContext;
		} finally {
			lock.unlock();
		}
	}

	public final void setAIStringSetContext(Map<Integer, Set<String>> aiStringSetContext) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.aiStringSetContext = aiStringSetContext;
		} finally {
			lock.unlock();
		}
	}

	public final Map<Integer, Map<String, Long>> getAIIntegerMapContext() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiIntegerMapContext;
		} finally {
			lock.unlock();
		}
	}

	public final void setAIIntegerMapContext(Map<Integer, Map<String, Long>> aiIntegerMapContext) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			this.aiIntegerMapContext = aiIntegerMapContext;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns null when the tag has no value.
	 */
	public final Long getAIIntegerValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			return aiIntegerContext.get(key);
		} finally {
			lock.unlock();
		}
	}

	public final long getAIIntegerValue(int key, long defaultValue) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Long value = aiIntegerContext.get(key);
			return ((value == null) ? defaultValue : value.longValue());
		} finally {
			lock.unlock();
		}
	}

	public final void putAIIntegerValue(int key, long value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			aiIntegerContext.put(key, value);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * A missing key counts as 0.
	 */
	public final void incAIIntegerValue(int key, long increment) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// getOrDefault gives 0 for a missing tag, so a first increment of 5 stores 5. A sum
			// beyond Long.MAX_VALUE wraps to a negative number, as long addition does.
			long current = aiIntegerContext.getOrDefault(key, 0L).longValue();
			aiIntegerContext.put(key, current + increment);
		} finally {
			lock.unlock();
		}
	}

	public final Long removeAIIntegerValue(int key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Returns the removed value, or null when the tag had none.
			return aiIntegerContext.remove(Integer.valueOf(key));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets are made on first use; returns false when the value was already present.
	 */
	public final boolean addAIStringSetValue(int key, String value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Set<String> set = aiStringSetContext.get(key);
			if (set == null) {
				// A TreeSet keeps the strings sorted and ignores duplicates.
				set = new TreeSet<String>();
				aiStringSetContext.put(key, set);
			}
			return set.add(value);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * A key with no set gives an empty set, since callers walk the result directly.
	 */
	public final Set<String> getAIStringSetValues(int key) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Set<String> set = aiStringSetContext.get(key);
			// The set from Collections cannot be changed, while a stored set is returned live, so
			// a caller walking it outside the lock shares it with writers.
			return ((set == null) ? Collections.<String>emptySet() : set);
		} finally {
			lock.unlock();
		}
	}

	public final boolean removeAIStringSetValue(int key, String value) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			Set<String> set = aiStringSetContext.get(key);
			// No set is created for a missing tag, and a set emptied by removals stays in the map.
			if (set == null) {
				return false;
			}
			return set.remove(value);
		} finally {
			lock.unlock();
		}
	}
}
