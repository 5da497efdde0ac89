/*
 * Tests whether the faction in term 0 is hostile towards the faction in term 1, yielding a
 * three-valued PredicateValue. Both terms are FactionTerms resolved against the agent at
 * evaluation time.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.faction.Faction;

public class IsHostilePredicate extends AbstractPredicate {

    public IsHostilePredicate() {
        super();
    }

    public IsHostilePredicate(FactionTerm term1, FactionTerm term2) {
        setTerms(new Term[] { term1, term2});
    }

    @Override
    public int getNumberOfTerms () {
        return 2;
    }

    @Override
    public TermType getTermType (int termIndex) {
        // Both term positions take a faction, so the index is not range-checked here.
        return TermType.Faction;
    }

    @Override
    public String toStringImpl() {
        return String.format("%s( %s, %s )", getName(), 
                    terms[0],
                    terms[1]
         );
    }

    @Override
    protected String getName () {
        return "IsHostile";
    }

    @Override
    protected PredicateValue evaluateImpl (Agent agent) {
        Faction fac1 = ((FactionTerm)terms[0]).evaluate(agent);
        Faction fac2 = ((FactionTerm)terms[1]).evaluate(agent);
        if (fac1 == null || fac2 == null) {
            return PredicateValue.Undetermined;
        } else if (fac1.isHostileTowards(fac2)) {
            return PredicateValue.True;
        } else {
            return PredicateValue.False;
        }
    }

}
