/*
 * Decides whether one fleet belongs to a fleet list, answering True, False or Undetermined for a
 * given agent. Term 0 must resolve to a Fleet and term 1 to a FleetList; evaluateImpl resolves
 * both against the agent and then asks the list for membership.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.TermType;
import diaspora.solar.object.fleet.Fleet;

public class IsFleetMemberOfPredicate extends AbstractPredicate {

    public IsFleetMemberOfPredicate () {
        super();
    }

    @Override
    public int getNumberOfTerms () {
        return 2;
    }

    @Override
    public TermType getTermType (int termIndex) {
        // Index 0 is the fleet being tested and index 1 the list searched; any other index throws
        // IllegalArgumentException.
        switch (termIndex) {
        case 0:
            return TermType.Fleet;
        case 1:
            return TermType.FleetList;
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
        return "IsFleetMemberOf";
    }

    @Override
    protected PredicateValue evaluateImpl(Agent agent) {
        Fleet fl1 = ((FleetTerm)terms[0]).evaluate(agent);
        FleetList fl2 = ((FleetListTerm)terms[1]).evaluate(agent);
        // A null from either term yields Undetermined rather than False, so an unresolved fleet or
        // list is never reported as a non-member.
        if (fl1 == null || fl2 == null)
            return PredicateValue.Undetermined;
        else if (fl2.contains(fl1))
            return PredicateValue.True;
        else
            return PredicateValue.False;
    }

}
