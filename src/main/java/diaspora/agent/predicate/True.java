/*
 * Constant predicate that takes no terms and evaluates to True for any agent.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;

public class True extends AbstractPredicate {

    public True() {
        // terms is set to an empty array so it agrees with getNumberOfTerms returning 0.
        terms = new Term[0];
    }

    @Override
    public int getNumberOfTerms() {
        return 0;
    }

    @Override
    public TermType getTermType (int termIndex) {
        // With no terms there is no valid index, so null is returned instead of a type.
        return null;
    }

    @Override
    public String toStringImpl() {
        return String.format("%s()", getName());
    }

    @Override
    public String getName() {
        return "True";
    }

    @Override
    public PredicateValue evaluateImpl(Agent agent) {
        return PredicateValue.True;
    }
}
