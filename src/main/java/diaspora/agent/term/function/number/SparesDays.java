/*
 * Reports how many days of spares the fleet from its single sub-term has left, as a Double, and
 * returns null when the sub-term yields no fleet.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.solar.object.fleet.Fleet;

/**
 * Return the number of days of spares remaining in the given fleet.
 */
public class SparesDays extends AbstractFunction implements NumberTerm {
    @Override
    public Double evaluate(Agent agent) {
        FleetTerm fleetTerm = (FleetTerm) terms[0];
        Fleet fleet = fleetTerm.evaluate(agent);
        if (fleet == null) return null;
        // The fleet's day count is only widened to double, so 9 becomes 9.0.
        return (double) fleet.getSparesDays();
    }

    @Override
    public String toString() {
        return String.format("SparesDays( %s )", terms[0]);
    }

    @Override
    public String getName() {
        return "SparesDays";
    }

    @Override
    public int getNumberOfTerms() {
        return 1;
    }

    @Override
    public TermType getTermType(int position) {
        // Every position reports Fleet; only position 0 is read.
        return TermType.Fleet;
    }
}
