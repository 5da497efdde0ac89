/*
 * Estimates how much mined output a fleet could still take on from one asteroid belt of a solar
 * system. The slots hold a fleet, a system and a belt type. The belt type selects the system's
 * inner or outer asteroid field, and the fleet's free capacity is then summed over the freight
 * type of each resource zone in that field. Missing inputs give null, while a belt type with no
 * matching field gives 0.0.
 */
package diaspora.agent.term.function.number;

import diaspora.agent.Agent;
import diaspora.agent.term.AsteroidBeltTypeTerm;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.freight.FreightStore;
import diaspora.resource.ResourceZone;
import diaspora.solar.ResourceBeltType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.fleet.Fleet;

/**
 * Return the remaining freight space of the given fleet for the resources of the given belt.
 */
public class MiningOutputSpace extends AbstractFunction implements NumberTerm {
    @Override
    public Double evaluate(Agent agent) {
        FleetTerm fleetTerm = (FleetTerm) terms[0];
        SystemTerm systemTerm = (SystemTerm) terms[1];
        AsteroidBeltTypeTerm beltTerm = (AsteroidBeltTypeTerm) terms[2];

        Fleet fleet = fleetTerm.evaluate(agent);
        SolarModel system = systemTerm.evaluate(agent);
        ResourceBeltType beltType = beltTerm.evaluate(agent);

        if (fleet != null && system != null && beltType != null) {
            OrbitalResourceField field;

            // Only Inner and Outer map to a field; any other belt type, or a getter that returns
            // null, leaves field null and leads to a 0.0 result.
            switch (beltType) {
                case Inner: {
                    field = system.getInnerAsteroidField();
                    break;
                }
                case Outer: {
                    field = system.getOuterAsteroidField();
                    break;
                }
                default: field = null;
            }

            if (field != null) {
                // Get available capacity for each resource type collectable from the field
                FreightStore fStore = fleet.getFreightStore();

                long outputSpace = 0;

                for (ResourceZone rZone : field.getResourceZones()) {
                    // Negative capacities are floored at zero before summing, so capacities of 30
                    // and -5 add up to 30. Each zone is added separately, so two zones sharing a
                    // freight type count its capacity twice.
                    outputSpace += Math.max(0L, fStore.getAvailableCapacity(rZone.getFreightType()));
                }

                // A field with no resource zones leaves the total at 0, which gives 0.0.
                return (double) outputSpace;
            } else {
                return 0.0;
            }
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return String.format("MiningOutputSpace( %s, %s, %s )", terms[0], terms[1], terms[2]);
    }

    @Override
    public String getName() {
        return "MiningOutputSpace";
    }

    @Override
    public int getNumberOfTerms() {
        return 3;
    }

    @Override
    public TermType getTermType(int position) {
        switch (position) {
            case 0: return TermType.Fleet;
            case 1: return TermType.System;
            case 2: return TermType.AsteroidBeltType;
            default: return null;
        }
    }
}
