package diaspora.faction.variable.definition;

import diaspora.agent.term.TermType;

/**
 * A faction variable's name and the type of term it holds. Definitions are ordered and compared by
 * key.
 */
public final class FactionVariableDefinition implements Comparable<FactionVariableDefinition> {
	private final String key;
	private final TermType type;

	public FactionVariableDefinition(String key, TermType type) {
		this.key = key;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public TermType getType() {
		return type;
	}

	@Override
	public int compareTo(FactionVariableDefinition other) {
		return key.compareTo(other.key);
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof FactionVariableDefinition) && key.equals(((FactionVariableDefinition) other).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key;
	}
}
