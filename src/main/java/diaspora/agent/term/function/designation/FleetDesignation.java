package diaspora.agent.term.function.designation;

import diaspora.agent.Agent;
import diaspora.agent.term.DesignationTerm;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;

/**
 * This type of functions implements DesignationTerm referring the Designation for the internal FleetTerm.
 * This function role is to make a bridge between FleetTerm and DesignationTerm.
 * @see Designation
 * @see DesignationTerm
 */
public class FleetDesignation extends AbstractFunction implements DesignationTerm {

    /**
     * Unsets the FleetTerm internal, must be set later with setTerms method
     */
    public FleetDesignation() {
    }

    /**
     * Provides a Designation for the given internal FleetTerm
     * @param ship  FleetTerm internal to reference the Designation at the evaluate step
     */
    public FleetDesignation( FleetTerm ship ) {
        // Builds the single-slot argument array that evaluate reads as terms[0].
        setTerms( new Term[]{ ship } );
    }

    /**
     * Maps a null fleet to a null designation, so missing fleets propagate instead of throwing.
     */
    @Override
    public Designation evaluate( Agent agent ) {
        Fleet ship = ( (FleetTerm) terms[0] ).evaluate( agent );
        if ( ship == null ) return null;
        return ship.getDesignation();
    }

    @Override
    public String toString() {
        return String.format( "FleetDesignation( %s )" , terms[0] );
    }

    @Override
    public String getName() {
        return "FleetDesignation";
    }

    @Override
    public int getNumberOfTerms() {
        return 1;
    }

    /**
     * Slot 0 is the only argument and takes a Fleet term; any other index gives null.
     */
    @Override
    public TermType getTermType( int n ) {
        switch ( n ) {
            case 0:
                return TermType.Fleet;
        }
        return null;
    }

}
