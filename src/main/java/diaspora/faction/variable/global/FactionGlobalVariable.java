package diaspora.faction.variable.global;

import diaspora.agent.term.constant.ConstantTerm;

/**
 * A global variable and its value. A null term means the variable has no value yet.
 */
public class FactionGlobalVariable {
	private final FactionGlobalVariableKey key;
	private ConstantTerm term;

	public FactionGlobalVariable(FactionGlobalVariableKey key) {
		this.key = key;
	}

	public FactionGlobalVariableKey getKey() {
		return key;
	}

	public ConstantTerm getTerm() {
		return term;
	}

	public void setTerm(ConstantTerm term) {
		this.term = term;
	}
}
