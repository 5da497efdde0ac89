package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.SpeciesTerm;
import diaspora.agent.term.Term;
import diaspora.game.RecoveryYellowPages;
import diaspora.species.Species;

/**
 * A constant term that wraps a species value.
 */
public class SpeciesConstant extends AbstractConstant implements SpeciesTerm {

	/**
	 * Set by the uid constructor; -1 when built from a species value.
	 */
	private long uid;
	private Species value;

	public SpeciesConstant() {
		this.value = null;
	}

	public SpeciesConstant(long uid) {
		this.uid = uid;
	}

	public SpeciesConstant(Species value) {
		this.uid = -1;
		this.value = value;
	}

	/**
	 * Whenever uid is non-negative, value is replaced by the species the yellow pages return for
	 * that uid.
	 */
	@Override
	public void recover(RecoveryYellowPages yellowPages) {
		if (uid >= 0)
			value = yellowPages.getSpecies(uid);
	}

	public Species getValue() {
		return value;
	}

	public void setValue(Species value) {
		this.value = value;
	}

	@Override
	public Species evaluate(Agent agent) {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? "null" : value.toString();
	}

	/**
	 * Only the value is carried over; the copy has uid -1.
	 */
	@Override
	public Term copy() {
		return new SpeciesConstant(value);
	}

	@Override
	public void clearVariables() {
		setValue(null);
	}

}
