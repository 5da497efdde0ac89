/*
 * Holds a key and a value that never change once built, with null allowed in either. Equality and
 * hashing go through both parts: the hash is the key's hash times 31 plus the value's hash, with 0
 * for null.
 */
package diaspora.util;

/**
 * Two values kept together.
 */
public class Pair<K, V> {
	private final K key;
	private final V value;
	
	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}
	
	public K getKey() {
		return key;
	}
	
	public V getValue() {
		return value;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> p = (Pair<?, ?>) o;
		return Equals.safeEquals(key, p.key) && Equals.safeEquals(value, p.value);
	}
	
	@Override
	public int hashCode() {
		return (key == null ? 0 : key.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
	}
	
	@Override
	public String toString() {
		return "(" + key + ", " + value + ")";
	}
}
