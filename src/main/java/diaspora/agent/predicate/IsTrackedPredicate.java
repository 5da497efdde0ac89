/*
 * Resolves its single fleet term against the agent and reports in three values whether that fleet
 * is tracked. The term count and term type tell editors that the one slot, index 0, takes a fleet.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.solar.object.fleet.Fleet;

/**
 * Single-term predicate asking whether a fleet is currently tracked.
 */
public class IsTrackedPredicate extends AbstractPredicate {

    /**
     * No term is set here, so the terms must be supplied before toStringImpl or evaluateImpl reads
     * index 0.
     */
    public IsTrackedPredicate() {
        super();
    }

    public IsTrackedPredicate(FleetTerm term) {
        setTerms(new Term[] { term });
    }

    @Override
    public int getNumberOfTerms () {
        return 1;
    }

    /**
     * Every index gets Fleet, since index 0 is the only slot there is.
     */
    @Override
    public TermType getTermType (int termIndex) {
        return TermType.Fleet;
    }

    @Override
    public String toStringImpl() {
        // Gives, for example, "IsTracked( x )", where x is the term's own string.
        return String.format("%s( %s )", getName(), 
                    terms[0]
         );
    }

    @Override
    protected String getName () {
        return "IsTracked";
    }

    @Override
    protected PredicateValue evaluateImpl (Agent agent) {
        // The cast needs index 0 to hold a FleetTerm; any other term type throws
        // ClassCastException here.
        Fleet fleet = ((FleetTerm)terms[0]).evaluate(agent);
        // An unresolved fleet gives Undetermined instead of False.
        if (fleet == null) {
            return PredicateValue.Undetermined;
        } else if (fleet.isTracked()) {
            return PredicateValue.True;
        } else {
            return PredicateValue.False;
        }
    }

}
