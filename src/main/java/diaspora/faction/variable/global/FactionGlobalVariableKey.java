/*
 * Wraps a variable definition so global variables can serve as map keys; compareTo, equals and
 * hashCode all use only the definition's key string, which keeps TreeMap and HashMap lookups
 * consistent.
 */
package diaspora.faction.variable.global;

import diaspora.faction.variable.definition.FactionVariableDefinition;

/**
 * Identifies a global variable by its definition. Keys are ordered and compared by definition key.
 */
public final class FactionGlobalVariableKey implements Comparable<FactionGlobalVariableKey> {
	private final FactionVariableDefinition definition;

	public FactionGlobalVariableKey(FactionVariableDefinition definition) {
		this.definition = definition;
	}

	public FactionVariableDefinition getDefinition() {
		return definition;
	}

	@Override
	public int compareTo(FactionGlobalVariableKey other) {
		return definition.getKey().compareTo(other.definition.getKey());
	}

	@Override
	public boolean equals(Object other) {
		// Two keys made from different definition objects with the same key string are equal,
		// whatever their types.
		return (other instanceof FactionGlobalVariableKey)
				&& definition.getKey().equals(((FactionGlobalVariableKey) other).definition.getKey());
	}

	@Override
	public int hashCode() {
		return definition.getKey().hashCode();
	}

	@Override
	public String toString() {
		return definition.getKey();
	}
}
