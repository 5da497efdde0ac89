/*
 * Divides the first numeric sub-term by the second, and returns null when either operand is null
 * or the divisor is zero.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;

/**
 * Return the fraction of two number terms
 */
public class Divide extends AbstractFunction implements NumberTerm {
    @Override
    public Double evaluate(Agent agent) {
        NumberTerm term1 = (NumberTerm) terms[0];
        NumberTerm term2 = (NumberTerm) terms[1];

        Double value1 = term1.evaluate(agent);
        Double value2 = term2.evaluate(agent);

        if (value1 != null && value2 != null) {
            // Comparing the unboxed divisor with 0 also catches -0.0, so neither signed zero
            // reaches the division; for example, 6.0 and 0.0 give null, while 6.0 and 4.0 give
            // 1.5.
            if (value2 == 0) {
                return null;
            } else {
                return value1 / value2;
            }
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.format("Divide( %s, %s )", terms[0], terms[1]);
    }

    @Override
    public String getName() {
        return "Divide";
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType(int position) {
        return TermType.Number;
    }
}
