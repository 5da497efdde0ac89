/*
 * Decides whether a star system, held as a SolarModel, is in a SystemList for a given agent. Term
 * 0 resolves to the system and term 1 to the list; both are evaluated before membership is asked,
 * and a null from either gives Undetermined.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.TermType;
import diaspora.solar.SolarModel;

public class IsSystemMemberOfPredicate extends AbstractPredicate {

    public IsSystemMemberOfPredicate () {
        super();
    }

    @Override
    public int getNumberOfTerms () {
        return 2;
    }

    @Override
    public TermType getTermType (int termIndex) {
        // Index 0 is the system and index 1 the list; any other index throws
        // IllegalArgumentException.
        switch (termIndex) {
        case 0:
            return TermType.System;
        case 1:
            return TermType.SystemList;
        default:
            throw new IllegalArgumentException("No such term "+termIndex);
        }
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
        return "IsSystemMemberOf";
    }

    @Override
    protected PredicateValue evaluateImpl(Agent agent) {
        SolarModel sm = ((SystemTerm)terms[0]).evaluate(agent);
        SystemList list = ((SystemListTerm)terms[1]).evaluate(agent);
        if (sm == null || list == null)
            return PredicateValue.Undetermined;
        else if (list.contains(agent, sm))
            return PredicateValue.True;
        else
            return PredicateValue.False;
    }

}
