/*
 * Multiplies two numeric sub-terms, and returns null when either evaluates to null. The
 * two-argument constructor places the factors in slots 0 and 1, while the no-argument form leaves
 * the terms to be supplied later.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;

/**
 * Return the product of two number terms
 */
public class Multiply extends AbstractFunction implements NumberTerm {
    public Multiply() {}

    public Multiply(NumberTerm factor1, NumberTerm factor2) {
        setTerms(new Term[] {
            factor1, factor2
        });
    }

    @Override
    public Double evaluate(Agent agent) {
        NumberTerm factor1 = (NumberTerm) terms[0];
        NumberTerm factor2 = (NumberTerm) terms[1];

        // Both factors are evaluated before the null check; for example, 2.0 and 1.5 give 3.0,
        // while 2.0 and null give null.
        Double value1 = factor1.evaluate(agent);
        Double value2 = factor2.evaluate(agent);

        if (value1 != null && value2 != null) {
            return value1 * value2;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.format("Multiply( %s, %s )", terms[0], terms[1]);
    }

    @Override
    public String getName() {
        return "Multiply";
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType(int position) {
        // All positions report Number.
        return TermType.Number;
    }
}
