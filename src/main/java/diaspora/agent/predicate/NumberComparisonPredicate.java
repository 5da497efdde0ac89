/*
 * Shared base for two-term numeric comparisons: it fixes both terms to the Number type, formats
 * them as name(a, b), and lets subclasses fetch both values at once through evaluateTerms before
 * applying their own comparison.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;

public abstract class NumberComparisonPredicate extends AbstractPredicate {

    public NumberComparisonPredicate() {
        super();
    }

    public NumberComparisonPredicate (Term term1, Term term2) {
        setTerms(new Term[] { term1, term2 });
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType (int termIndex) {
        return TermType.Number;
    }

    @Override
    public String toStringImpl() {
        return String.format("%s( %s, %s )", getName(), 
                    terms[0],
                    terms[1]
         );
    }

    /**
     * Returns one boxed Double per term, in term order; an entry stays null when its NumberTerm
     * resolves to null, so subclasses null-check before comparing.
     */
    protected Double[] evaluateTerms (Agent agent) {
        Double [] vals = new Double[terms.length];
        for (int i = 0; i < vals.length; i++) {
            vals[i] = ((NumberTerm)terms[i]).evaluate(agent);
        }
        return vals;
    }

}
