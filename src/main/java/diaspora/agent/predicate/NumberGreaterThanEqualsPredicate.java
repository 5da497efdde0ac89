/*
 * Numeric greater-than-or-equal test over two NumberTerms, with Undetermined when either side
 * resolves to null.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;

public class NumberGreaterThanEqualsPredicate extends NumberComparisonPredicate {

    @Override
    public PredicateValue evaluateImpl (Agent agent) {
        Double [] vals = evaluateTerms(agent);
        if (vals[0] == null || vals[1] == null) {
            return PredicateValue.Undetermined;
        } else if (vals[0].compareTo(vals[1]) >= 0) {
            return PredicateValue.True;
        } else {
            return PredicateValue.False;
        }
    }

    @Override
    public String getName() {
        return "GreaterThanOrEqual";
    }

}
