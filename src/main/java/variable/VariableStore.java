package variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Numbered values kept for the AI of a faction or species: strings, integers, string sets,
 * string-to-integer maps, integer lists and double lists, each kind under its own integer keys.
 * The six maps are saved with the game as they are.
 */
public class VariableStore {
	private Map<Integer, String> aiStringContext = new TreeMap<Integer, String>();
	private Map<Integer, Long> aiIntegerContext = new TreeMap<Integer, Long>();
	private Map<Integer, Set<String>> aiStringSetContext = new TreeMap<Integer, Set<String>>();
	private Map<Integer, Map<String, Long>> aiIntegerMapContext = new TreeMap<Integer, Map<String, Long>>();
	private Map<Integer, List<Long>> aiIntegerListContext = new TreeMap<Integer, List<Long>>();
	private Map<Integer, List<Double>> aiDoubleListContext = new TreeMap<Integer, List<Double>>();
	
	public synchronized Map<Integer, String> getAIStringContext() {
		return aiStringContext;
	}
	
	public synchronized void setAIStringContext(Map<Integer, String> aiStringContext) {
		this.aiStringContext = aiStringContext;
	}
	
	public synchronized Map<Integer, Long> getAIIntegerContext() {
		return aiIntegerContext;
	}
	
	public synchronized void setAIIntegerContext(Map<Integer, Long> aiIntegerContext) {
		this.aiIntegerContext = aiIntegerContext;
	}
	
	public synchronized Map<Integer, Set<String>> getAIStringSetContext() {
		return aiStringSetContext;
	}
	
	public synchronized void setAIStringSetContext(Map<Integer, Set<String>> aiStringSetContext) {
		this.aiStringSetContext = aiStringSetContext;
	}
	
	public synchronized Map<Integer, Map<String, Long>> getAIIntegerMapContext() {
		return aiIntegerMapContext;
	}
	
	public synchronized void setAIIntegerMapContext(Map<Integer, Map<String, Long>> aiIntegerMapContext) {
		this.aiIntegerMapContext = aiIntegerMapContext;
	}
	
	public synchronized Map<Integer, List<Long>> getAIIntegerListContext() {
		return aiIntegerListContext;
	}
	
	public synchronized void setAIIntegerListContext(Map<Integer, List<Long>> aiIntegerListContext) {
		this.aiIntegerListContext = aiIntegerListContext;
	}
	
	public synchronized Map<Integer, List<Double>> getAIDoubleListContext() {
		return aiDoubleListContext;
	}
	
	public synchronized void setAIDoubleListContext(Map<Integer, List<Double>> aiDoubleListContext) {
		this.aiDoubleListContext = aiDoubleListContext;
	}
	
	public synchronized String getAIStringValue(int key) {
		return aiStringContext.get(key);
	}
	
	public synchronized void putAIStringValue(int key, String value) {
		aiStringContext.put(key, value);
	}
	
	public synchronized String removeAIStringValue(int key) {
		return aiStringContext.remove(key);
	}
	
	/**
	 * @return the value, or null when none is stored.
	 */
	public synchronized Long getAIIntegerValue(int key) {
		return aiIntegerContext.get(key);
	}
	
	public synchronized long getAIIntegerValue(int key, long defaultValue) {
		Long value = aiIntegerContext.get(key);
		return value == null ? defaultValue : value;
	}
	
	public synchronized void putAIIntegerValue(int key, long value) {
		aiIntegerContext.put(key, value);
	}
	
	/**
	 * Adds to the value, counting a missing value as 0.
	 */
	public synchronized void incAIIntegerValue(int key, long increment) {
		aiIntegerContext.put(key, getAIIntegerValue(key, 0L) + increment);
	}
	
	/**
	 * Stores the new value and returns the old one, 0 when none was stored.
	 */
	public synchronized long getAndSetAIIntegerValue(int key, long value) {
		Long old = aiIntegerContext.put(key, value);
		return old == null ? 0L : old;
	}
	
	public synchronized Long removeAIIntegerValue(int key) {
		return aiIntegerContext.remove(key);
	}
	
	/**
	 * @return a copy of the set, empty when none is stored.
	 */
	public synchronized Set<String> getAIStringSetValues(int key) {
		Set<String> set = aiStringSetContext.get(key);
		return set == null ? new TreeSet<String>() : new TreeSet<String>(set);
	}
	
	public synchronized boolean addAIStringSetValue(int key, String value) {
		Set<String> set = aiStringSetContext.get(key);
		if (set == null) {
			set = new TreeSet<String>();
			aiStringSetContext.put(key, set);
		}
		return set.add(value);
	}
	
	public synchronized boolean removeAIStringSetValue(int key, String value) {
		Set<String> set = aiStringSetContext.get(key);
		return set != null && set.remove(value);
	}
	
	public synchronized void putAIStringSet(int key, Set<String> values) {
		aiStringSetContext.put(key, new TreeSet<String>(values));
	}
	
	public synchronized Set<String> removeAIStringSet(int key) {
		return aiStringSetContext.remove(key);
	}
	
	/**
	 * @return a copy of the map, empty when none is stored.
	 */
	public synchronized Map<String, Long> getAIIntegerMap(int key) {
		Map<String, Long> map = aiIntegerMapContext.get(key);
		return map == null ? new TreeMap<String, Long>() : new TreeMap<String, Long>(map);
	}
	
	/**
	 * Stores the value under the name in the map of the key, replacing any value there.
	 */
	public synchronized void addAIIntegerMapValue(int key, String name, long value) {
		Map<String, Long> map = aiIntegerMapContext.get(key);
		if (map == null) {
			map = new TreeMap<String, Long>();
			aiIntegerMapContext.put(key, map);
		}
		map.put(name, value);
	}
	
	/**
	 * @return a copy of the list, empty when none is stored.
	 */
	public synchronized List<Double> getAIDoubleList(int key) {
		List<Double> list = aiDoubleListContext.get(key);
		return list == null ? new ArrayList<Double>() : new ArrayList<Double>(list);
	}
	
	public synchronized void putAIDoubleList(int key, List<Double> values) {
		aiDoubleListContext.put(key, new ArrayList<Double>(values));
	}
	
	public synchronized List<Double> removeAIDoubleList(int key) {
		return aiDoubleListContext.remove(key);
	}
}
