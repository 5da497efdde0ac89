/*
 * Tests whether two SystemTerms resolve to the same star system for an agent, with Undetermined
 * when either resolves to null.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.TermType;
import diaspora.solar.SolarModel;

public class SystemEqualsPredicate extends AbstractPredicate {

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType (int termIndex) {
        // Both positions hold systems, so the index is not range-checked.
        return TermType.System;
    }

    @Override
    public String toStringImpl() {
        return String.format("%s( %s, %s )", getName(), 
                    terms[0],
                    terms[1]
         );
    }

    @Override
    protected String getName() {
        return "Equals";
    }

    @Override
    protected PredicateValue evaluateImpl (Agent agent) {
        SolarModel sm1 = ((SystemTerm)terms[0]).evaluate(agent);
        SolarModel sm2 = ((SystemTerm)terms[1]).evaluate(agent);
        if (sm1 == null || sm2 == null) {
            return PredicateValue.Undetermined;
        } else if (sm1 == sm2) {
            return PredicateValue.True;
        } else {
            return PredicateValue.False;
        }
    }

}
