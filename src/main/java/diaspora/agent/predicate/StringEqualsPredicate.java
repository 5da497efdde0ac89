/*
 * Compares two string-valued terms for exact equality, producing True, False or Undetermined for
 * an agent. Its name, Equal, is the same one the numeric equality predicate returns, so the
 * printed form alone does not show which of the two is meant.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.StringTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;

public class StringEqualsPredicate extends AbstractPredicate {

    public StringEqualsPredicate() {
        super();
    }

    public StringEqualsPredicate(StringTerm term1, StringTerm term2) {
        setTerms(new Term[] { term1, term2 });
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType(int termIndex) {
        return TermType.String;
    }

    @Override
    public String toStringImpl() {
        return String.format("%s( %s, %s )", getName(), 
                    terms[0],
                    terms[1]
         );
    }

    @Override
    public String getName() {
        return "Equal";
    }

    @Override
    public PredicateValue evaluateImpl(Agent agent) {
        // Both terms are resolved in order before any null check, so each StringTerm is evaluated
        // even when the first one yields null.
        String [] vals = new String[terms.length];
        for (int i = 0; i < vals.length; i++) {
            vals[i] = ((StringTerm)terms[i]).evaluate(agent);
        }
        if (vals[0] == null || vals[1] == null) {
            return PredicateValue.Undetermined;
        } else if (vals[0].equals(vals[1])) {
            return PredicateValue.True;
        } else {
            return PredicateValue.False;
        }
    }

}
