/*
 * Looks up how much of one freight type a fleet is carrying, taking the fleet from slot 0 and the
 * freight type from slot 1, and returns that amount as a Double. Both sub-terms are evaluated
 * first, and if either gives null the result is null.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.FreightTypeTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.freight.FreightType;
import diaspora.solar.object.fleet.Fleet;

/**
 * Return the given freight type load of the given fleet.
 */
public class FreightTypeLoad extends AbstractFunction implements NumberTerm {
    @Override
    public Double evaluate(Agent agent) {
        FleetTerm fleetTerm = (FleetTerm) terms[0];
        FreightTypeTerm typeTerm = (FreightTypeTerm) terms[1];
        Fleet fleet = fleetTerm.evaluate(agent);
        FreightType type = typeTerm.evaluate(agent);
        if (fleet != null && type != null) {
            // Unlike FreightLoad, this queries the store for a single type; for example, 40 units
            // of that type give 40.0.
            return (double) fleet.getFreightStore().getLoad(type);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.format("FreightTypeLoad( %s, %s )", terms[0], terms[1]);
    }

    @Override
    public String getName() {
        return "FreightTypeLoad";
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType(int position) {
        switch (position) {
            case 0: return TermType.Fleet;
            case 1: return TermType.FreightType;
            // Positions past the two slots have no type and return null.
            default: return null;
        }
    }
}
