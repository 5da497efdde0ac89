/*
 * Counts, as a Double, how often a named behaviour picked a fleet's currently selected target, and
 * passes the evaluating agent along to the fleet's own count. Slot 0 holds a fleet term and slot 1
 * a string term. The two-argument constructor fills both slots, while the no-argument one leaves
 * them to be set later.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.StringTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.solar.object.fleet.Fleet;

/**
 * Return the number of times the behaviour corresponding to the input behaviour name
 * selected the input fleet's current selected target.
 */
public class BehaviourTargetCount extends AbstractFunction implements NumberTerm {
    public BehaviourTargetCount() {}

    /**
     * The argument order here must match getTermType: fleet first, then the behaviour name.
     */
    public BehaviourTargetCount(FleetTerm fleet, StringTerm behaviourName) {
        setTerms(new Term[] {
            fleet, behaviourName
        });
    }

    @Override
    public Double evaluate(Agent agent) {
        FleetTerm fleetTerm = (FleetTerm) terms[0];
        StringTerm nameTerm = (StringTerm) terms[1];

        Fleet fleet = fleetTerm.evaluate(agent);
        String name = nameTerm.evaluate(agent);

        if (fleet != null && name != null) {
            // The integer count is widened to double, so 3 becomes 3.0; a null fleet or a null
            // name gives null instead.
            return (double) fleet.getBehaviourTargetCount(name, agent);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.format("BehaviourTargetCount( %s, %s )", terms[0], terms[1]);
    }

    @Override
    public String getName() {
        return "BehaviourTargetCount";
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType(int position) {
        switch (position) {
            case 0: return TermType.Fleet;
            case 1: return TermType.String;
            // Positions beyond the two slots have no type and return null.
            default: return null;
        }
    }
}
