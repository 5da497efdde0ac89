/*
 * Numeric strict greater-than test: True when term 0 exceeds term 1, for example 5.0 against 3.0,
 * False when equal or smaller, and Undetermined when either is null.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.Term;

public class NumberGreaterThanPredicate extends NumberComparisonPredicate {

    public NumberGreaterThanPredicate() {
        super();
    }

    /**
     * Sets the left and right operands in that order; term1 is the value tested for being larger.
     */
    public NumberGreaterThanPredicate (Term term1, Term term2) {
        super(term1, term2);
    }

    @Override
    public PredicateValue evaluateImpl (Agent agent) {
        Double [] vals = evaluateTerms(agent);
        if (vals[0] == null || vals[1] == null) {
            return PredicateValue.Undetermined;
        } else if (vals[0].compareTo(vals[1]) > 0) {
            return PredicateValue.True;
        } else {
            return PredicateValue.False;
        }
    }

    @Override
    public String getName() {
        return "GreaterThan";
    }

}
