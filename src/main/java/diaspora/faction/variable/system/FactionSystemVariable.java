package diaspora.faction.variable.system;

import diaspora.agent.term.constant.ConstantTerm;

/**
 * A system variable and its value. A null term means the variable has no value yet.
 */
public class FactionSystemVariable {
	private final FactionSystemVariableKey key;
	private ConstantTerm term;

	public FactionSystemVariable(FactionSystemVariableKey key) {
		this.key = key;
	}

	public FactionSystemVariableKey getKey() {
		return key;
	}

	public ConstantTerm getTerm() {
		return term;
	}

	public void setTerm(ConstantTerm term) {
		this.term = term;
	}
}
