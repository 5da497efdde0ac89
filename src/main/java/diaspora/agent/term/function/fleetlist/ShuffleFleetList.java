/*
 * Evaluates the inner fleet list term and returns a new FleetList with the same fleets in random
 * order, or null when that term yields null. Each evaluation shuffles afresh, so repeated
 * evaluations can give different orders.
 */
package diaspora.agent.term.function.fleetlist;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;

import java.util.Collections;
import java.util.LinkedList;

public class ShuffleFleetList extends AbstractFunction implements FleetListTerm {

    @Override
    public FleetList evaluate( Agent agent ) {
        FleetListTerm listTrm = (FleetListTerm) terms[0];
        FleetList fl = listTrm.evaluate( agent );
        if ( fl == null ) return null;
        
        LinkedList list = new LinkedList<>( fl.getFleets() );
        // Without a Random argument, Collections.shuffle uses its own default randomness, so the
        // order can't be reproduced between runs; only the copy is shuffled.
        Collections.shuffle( list );
        return new FleetList( list );
    }

    @Override
    public String toString() {
        return String.format( "ShuffleFleetList( %s )" , terms[0] );
    }

    @Override
    public String getName() {
        return "ShuffleFleetList";
    }

    @Override
    public int getNumberOfTerms() {
        return 1;
    }

    @Override
    public TermType getTermType( int n ) {
        switch ( n ) {
            case 0:
                return TermType.FleetList;
        }
        return null;
    }
    
}
