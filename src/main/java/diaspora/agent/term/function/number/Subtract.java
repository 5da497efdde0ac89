/*
 * Subtracts the second numeric sub-term from the first, and returns null when either evaluates to
 * null.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;

/**
 * Return the difference of two number terms
 */
public class Subtract extends AbstractFunction implements NumberTerm {
    @Override
    public Double evaluate(Agent agent) {
        // Operand order matters because slot 0 is the minuend: 10.0 and 4.0 give 6.0, while
        // swapping them gives -6.0.
        NumberTerm minuend = (NumberTerm) terms[0];
        NumberTerm subtrahend = (NumberTerm) terms[1];

        // Both operands are evaluated before either is checked for null.
        Double value1 = minuend.evaluate(agent);
        Double value2 = subtrahend.evaluate(agent);

        if (value1 != null && value2 != null) {
            return value1 - value2;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.format("Subtract( %s, %s )", terms[0], terms[1]);
    }

    @Override
    public String getName() {
        return "Subtract";
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType(int position) {
        // Both slots take Number terms, so position is not examined.
        return TermType.Number;
    }
}
