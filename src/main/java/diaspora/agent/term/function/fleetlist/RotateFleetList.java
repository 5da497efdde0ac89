/*
 * Evaluates a fleet list term and a number term, then returns a new FleetList whose fleets are
 * rotated by that number, or null when either term evaluates to null. The rotation works on a
 * copy, so the source list keeps its order.
 */
package diaspora.agent.term.function.fleetlist;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;

import java.util.Collections;
import java.util.LinkedList;

public class RotateFleetList extends AbstractFunction implements FleetListTerm {

    public RotateFleetList() {
    }

    /**
     * The list goes in slot 0 and the distance in slot 1, matching the casts in evaluate and
     * getTermType.
     */
    public RotateFleetList( FleetListTerm fleetList , NumberTerm distance ) {
        setTerms( new Term[]{ fleetList , distance } );
    }

    @Override
    public FleetList evaluate( Agent agent ) {
        FleetListTerm listTrm = (FleetListTerm) terms[0];
        NumberTerm distanceTrm = (NumberTerm) terms[1];

        FleetList fl = listTrm.evaluate( agent );
        Double distance = distanceTrm.evaluate( agent );
        if ( fl == null || distance == null ) return null;
        
        LinkedList list = new LinkedList<>( fl.getFleets() );
        // Collections.rotate moves each fleet distance places toward the end and wraps around, so
        // [A, B, C, D] with 1 gives [D, A, B, C] and with -1 gives [B, C, D, A]. intValue
        // truncates toward zero, so 1.9 rotates by 1, and 5 on four fleets acts like 1.
        Collections.rotate( list , distance.intValue() );
        return new FleetList( list );
    }

    @Override
    public String toString() {
        return String.format( "RotateFleetList( %s, %s )" , terms[0] , terms[1] );
    }

    @Override
    public String getName() {
        return "RotateFleetList";
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType( int n ) {
        switch ( n ) {
            case 0:
                return TermType.FleetList;
            case 1:
                return TermType.Number;
        }
        return null;
    }
    
}
