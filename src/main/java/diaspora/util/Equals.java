package diaspora.util;

/**
 * Null-safe comparison.
 */
public final class Equals {
	
	private Equals() {
	}
	
	/**
	 * True when both are null or a equals b.
	 */
	public static boolean safeEquals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
