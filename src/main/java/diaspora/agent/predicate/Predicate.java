package diaspora.agent.predicate;

import diaspora.agent.term.PredicateTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermParameterized;
import diaspora.solar.object.fleet.Fleet;

/**
 * A possibly negated test over its argument terms, used in conditions.
 */
public interface Predicate extends PredicateTerm, TermParameterized {

	public void setTerms(Term[] terms);

	public boolean isNegation();

	public void setNegation(boolean negation);

	@Override
	public Predicate copy();

	@Override
	public Predicate bindFleetClient(Fleet fleet);
}
