/*
 * Two-term numeric equality test built on NumberComparisonPredicate, returning Undetermined when
 * either value is missing.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;

public class NumberEqualsPredicate extends NumberComparisonPredicate {

    @Override
    public PredicateValue evaluateImpl (Agent agent) {
        Double [] vals = evaluateTerms(agent);
        if (vals[0] == null || vals[1] == null) {
            return PredicateValue.Undetermined;
        } else if (vals[0].equals(vals[1])) {
            return PredicateValue.True;
        } else {
            return PredicateValue.False;
        }
    }

    @Override
    public String getName() {
        return "Equal";
    }

}
