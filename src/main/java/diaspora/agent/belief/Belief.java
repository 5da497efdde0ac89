package diaspora.agent.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.game.RecoveryYellowPages;

/**
 * A typed agent variable. Its key and type are fixed; its term is a constant of the type, or null
 * while the variable is unset.
 */
public class Belief {

	private final String key;
	private final TermType type;
	private ConstantTerm term;

	public Belief(String key, TermType type) {
		this.key = key;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public TermType getType() {
		return type;
	}

	public ConstantTerm getTerm() {
		return term;
	}

	public void setTerm(ConstantTerm term) {
		this.term = term;
	}

	public void init(Agent agent) {
		if (term != null) {
			term.init(agent);
		}
	}

	public void recover(RecoveryYellowPages recoveryYellowPages) {
		if (term != null) {
			term.recover(recoveryYellowPages);
		}
	}

	/**
	 * The copy holds a copy of the term, so changing one does not change the other.
	 */
	public Belief copy() {
		Belief belief = new Belief(key, type);
		if (term != null) {
			belief.term = (ConstantTerm) term.copy();
		}
		return belief;
	}

	@Override
	public String toString() {
		return key;
	}
}
