/*
 * Reports the threat figure of the fleet that its single fleet sub-term evaluates to, and returns
 * null when that term yields no fleet. The no-argument constructor leaves the term slot empty for
 * later setup, while the one-argument form fills it directly.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.solar.object.fleet.Fleet;

/**
 * Returns a numeric value representing the given fleet's estimated overall military threat.
 */
public class FleetThreat extends AbstractFunction implements NumberTerm {
    public FleetThreat() {}

    public FleetThreat(FleetTerm fleet) {
        setTerms(new Term[] {
            fleet
        });
    }

    @Override
    public Double evaluate(Agent agent) {
        FleetTerm fleetTerm = (FleetTerm) terms[0];
        Fleet fleet = fleetTerm.evaluate(agent);
        // The guard stops getThreat from being called when no fleet was found.
        if (fleet == null) return null;
        return fleet.getThreat();
    }

    @Override
    public String toString() {
        return String.format("FleetThreat( %s )", terms[0]);
    }

    @Override
    public String getName() {
        return "FleetThreat";
    }

    @Override
    public int getNumberOfTerms() {
        return 1;
    }

    @Override
    public TermType getTermType(int position) {
        // Every position reports Fleet, since only position 0 is read.
        return TermType.Fleet;
    }

}
