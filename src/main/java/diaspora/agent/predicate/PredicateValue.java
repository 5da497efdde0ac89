package diaspora.agent.predicate;

/**
 * The result of a predicate: three-valued, since a term may not resolve.
 */
public enum PredicateValue {
	True, False, Undetermined;

	public boolean isTrue() {
		return this == True;
	}
}
