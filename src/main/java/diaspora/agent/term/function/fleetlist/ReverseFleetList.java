/*
 * Evaluates the inner fleet list term and returns a new FleetList holding the same fleets in
 * reverse order, or null when that term yields null. Only the default constructor exists, so the
 * single term must be supplied through setTerms before evaluate.
 */
package diaspora.agent.term.function.fleetlist;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;

import java.util.Collections;
import java.util.LinkedList;

public class ReverseFleetList extends AbstractFunction implements FleetListTerm {

    @Override
    public FleetList evaluate( Agent agent ) {
        FleetListTerm listTrm = (FleetListTerm) terms[0];
        FleetList fl = listTrm.evaluate( agent );
        if ( fl == null ) return null;
        
        // The reversal works on a fresh copy, so the collection from getFleets keeps its order;
        // fleets [A, B, C] give [C, B, A].
        LinkedList list = new LinkedList<>( fl.getFleets() );
        Collections.reverse( list );
        return new FleetList( list );
    }

    @Override
    public String toString() {
        return String.format( "ReverseFleetList( %s )" , terms[0] );
    }

    @Override
    public String getName() {
        return "ReverseFleetList";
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
