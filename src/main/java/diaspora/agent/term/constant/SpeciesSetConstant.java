/*
 * Holds a SpeciesSet that evaluate returns whatever the agent. When built from uids it starts with
 * an empty set, and recover fills that set by looking up each uid.
 */
package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.SpeciesSet;
import diaspora.agent.term.SpeciesSetTerm;
import diaspora.agent.term.Term;
import diaspora.game.RecoveryYellowPages;
import diaspora.species.Species;

import java.util.Set;

/**
 * A constant term that wraps a set of species.
 */
public class SpeciesSetConstant extends AbstractConstant implements SpeciesSetTerm {

	private Set<Long> uids;
	private SpeciesSet value;

	public SpeciesSetConstant() {
		this(new SpeciesSet());
	}

	public SpeciesSetConstant(Set<Long> uids) {
		this(new SpeciesSet());
		this.uids = uids;
	}

	public SpeciesSetConstant(SpeciesSet value) {
		this.value = value;
	}

	@Override
	public void recover(RecoveryYellowPages yellowPages) {
		// A uid whose lookup returns null is skipped. For example, uids {3,7} where only 3
		// resolves leave one species added. Constants built without uids ignore recover.
		if (uids != null) {
			for (Long uid : uids) {
				Species s = yellowPages.getSpecies(uid);
				if (s != null)
					value.add(s);
			}
		}
	}

	public SpeciesSet getValue() {
		return value;
	}

	public void setValue(SpeciesSet value) {
		this.value = value;
	}

	@Override
	public SpeciesSet evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? null : value.toString();
	}

	@Override
	public Term copy() {
		// The copy keeps no uids, so recover on it adds nothing.
		return new SpeciesSetConstant(this.value.copy());
	}

	@Override
	public void clearVariables() {
		// Empties the set in place, so any holder of the object from getValue sees it cleared too.
		if (this.value != null)
			this.value.clear();
	}

}
