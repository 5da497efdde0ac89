package diaspora.agent.term.function;

import diaspora.agent.term.Term;
import diaspora.agent.term.TermParameterized;

/**
 * A term computed from its argument terms.
 */
public interface Function extends Term, TermParameterized {

	/**
	 * The name shown in editors.
	 */
	public String getName();

	public void setTerms(Term[] terms);
}
