package diaspora.agent.term.function.fleet;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.solar.object.fleet.Fleet;

/**
 * This function works as a member selector of the internal FleetList during the evaluation step according to the internal FleetListTerm and NumberTerm
 */
public class GetFleet extends AbstractFunction implements FleetTerm {

    /**
     * Fleet selection according to the listTerm and index internal values will be done at the evaluate step.
     * If the internal terms are not set prior to the evaluation step NullPointerException will be thrown.
     */
    public GetFleet() {
    }

    /**
     * Fleet selection according to the listTerm and index will be done at the evaluate step
     * @param list The given FleetListTerm where the Fleets will be selected from
     * @param index The given NumberTerm value for indexing at the given FleetList during the evaluate step
     */
    public GetFleet( FleetListTerm list, NumberTerm index ) {
        setTerms( new Term[] { list , index } );
    }

    /**
     * Both arguments are evaluated before the null check, so they run even when the other one is
     * null.
     */
    @Override
    public Fleet evaluate( Agent agent ) {
        FleetListTerm listt = (FleetListTerm) terms[0];
        NumberTerm numbert = (NumberTerm) terms[1];
        FleetList list = listt.evaluate( agent );
        Double number = numbert.evaluate( agent );
        if ( list == null || number == null ) return null;
        // The number is truncated toward zero by intValue, so 2.9 selects index 2 and -0.5 selects
        // index 0.
        return list.get( number.intValue() );
    }

    @Override
    public String toString() {
        return String.format( "GetFleet( %s, %s )" , terms[0] , terms[1] );
    }

    @Override
    public String getName() {
        return "GetFleet";
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    /**
     * Slot 0 takes the list and slot 1 the index; any other index returns null.
     */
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
