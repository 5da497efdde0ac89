package diaspora.faction.variable.system;

import diaspora.agent.term.constant.SystemConstant;
import diaspora.faction.variable.definition.FactionVariableDefinition;

/**
 * Identifies a system variable by its definition and system, so one definition holds one value per
 * system. Keys are ordered and compared by definition key, then system UID.
 */
public final class FactionSystemVariableKey implements Comparable<FactionSystemVariableKey> {
	private final FactionVariableDefinition definition;
	private final SystemConstant system;

	public FactionSystemVariableKey(FactionVariableDefinition definition, SystemConstant system) {
		this.definition = definition;
		this.system = system;
	}

	public FactionVariableDefinition getDefinition() {
		return definition;
	}

	public SystemConstant getSystem() {
		return system;
	}

	private String getSystemUID() {
		return (system.getSystemUID() != null) ? system.getSystemUID() : "";
	}

	@Override
	public int compareTo(FactionSystemVariableKey other) {
		final int result = definition.getKey().compareTo(other.definition.getKey());
		return (result != 0) ? result : getSystemUID().compareTo(other.getSystemUID());
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof FactionSystemVariableKey) && (compareTo((FactionSystemVariableKey) other) == 0);
	}

	@Override
	public int hashCode() {
		return definition.getKey().hashCode() * 31 + getSystemUID().hashCode();
	}

	@Override
	public String toString() {
		return definition.getKey() + "@" + system;
	}
}
