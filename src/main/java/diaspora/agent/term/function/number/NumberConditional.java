/*
 * Chooses between two numeric sub-terms according to the predicate in slot 0: True yields the
 * value from slot 1 and False the value from slot 2. A null predicate value, or any other
 * PredicateValue, gives null. Its name and string form use "?".
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.predicate.PredicateValue;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.PredicateTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;

/**
 * Conditional returns the second or third term's value depending on the value of the first term.
 */
public class NumberConditional extends AbstractFunction implements NumberTerm {
    @Override
    public Double evaluate(Agent agent) {
        PredicateTerm firstTerm = (PredicateTerm) terms[0];
        NumberTerm secondTerm = (NumberTerm) terms[1];
        NumberTerm thirdTerm = (NumberTerm) terms[2];

        // All three sub-terms are evaluated before the choice is made, so the branch that is not
        // taken is still evaluated.
        PredicateValue value = firstTerm.evaluate(agent);
        Double value2 = secondTerm.evaluate(agent);
        Double value3 = thirdTerm.evaluate(agent);

        if (value == null) {
            return null;
        }
        switch (value) {
            case True: return value2;
            case False: return value3;
            default: return null;
        }
    }

    @Override
    public String toString() {
        return String.format("?( %s, %s, %s )", terms[0], terms[1], terms[2]);
    }

    @Override
    public String getName() {
        return "?";
    }

    @Override
    public int getNumberOfTerms() {
        return 3;
    }

    @Override
    public TermType getTermType(int position) {
        switch (position) {
            case 0: return TermType.Predicate;
            // Position 0 is the predicate; every other position, including any beyond 2, reports
            // Number.
            default: return TermType.Number;
        }
    }
}
