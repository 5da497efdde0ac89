/*
 * Pairs a belief key with the term that will supply its new value, plus the key's type, which init
 * reads from the agent's belief set. The term may be null; every method that uses the term checks
 * for that and then does nothing or reports no dependency.
 */
package diaspora.agent.postcondition;

import diaspora.agent.Agent;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

public class BeliefChange {

	private final String key;
	/**
	 * Null until init runs, unless copy or bindFleetClient set it directly.
	 */
	private TermType type;
	private Term term;

	public BeliefChange( String key ) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public TermType getType() {
		return type;
	}

	public void setTerm( Term term ) {
		this.term = term;
	}

	public Term getTerm() {
		return term;
	}

	public void init( Agent agent ) {

		type = agent.getBeliefSet().getType( key );

		if ( term != null ) {
			term.init( agent );
		}
	}

	public void recover( RecoveryYellowPages yellowPages ) {
		if ( term != null ) {
			term.recover( yellowPages );
		}
	}

	/**
	 * The type is carried over only when a term is present; with a null term the copy's type stays
	 * null until init.
	 */
	public BeliefChange copy() {
		BeliefChange copy = new BeliefChange( key );

		if ( term != null ) {
			copy.setTerm( term.copy() );
			copy.type = type;
		}

		return copy;
	}

	/**
	 * Unlike copy, the type is carried over whether or not there is a term.
	 */
	public BeliefChange bindFleetClient( Fleet member ) {
		BeliefChange binding = new BeliefChange( key );
		binding.type = type;

		if ( term != null ) {
			binding.term = term.bindFleetClient( member );
		} else {
			binding.term = null;
		}

		return binding;
	}

	/**
	 * The change's own key counts as a dependency even when the term is null.
	 */
	public boolean depends( String key ) {
		return this.key.equals( key ) || ( term != null && term.depends( key ) );
	}

	public boolean dependsFactionVariable( String key ) {
		return term != null && term.dependsFactionVariable( key );
	}

	public void clearVariables() {
		if ( term != null ) {
			term.clearVariables();
		}
	}

	public void renameFactionVariable( String oldVariableName, String newVariableName ) {
		if ( term != null ) {
			term.renameFactionVariable( oldVariableName, newVariableName );
		}
	}
}
