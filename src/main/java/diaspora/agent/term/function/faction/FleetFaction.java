package diaspora.agent.term.function.faction;

import diaspora.agent.Agent;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.faction.Faction;
import diaspora.solar.object.fleet.Fleet;

/**
 * This type of functions implements FactionTerm referring the Faction for the internal FleetTerm.
 * This function role is to make a bridge between FleetTerm and FactionTerm that is internally depending on the Faction.
 * @see Faction
 * @see FactionTerm
 * @see Fleet#getFaction()
 */
public class FleetFaction extends AbstractFunction implements FactionTerm {

    /**
     * In case of using this constructor the FleetTerm must be set later, prior to evaluating step
     * @see AbstractFunction#setTerms(Term[])
     */
    public FleetFaction() {
    }

    /**
     * In case of using this constructor the FleetTerm may or may not be changed later, prior to evaluating step
     * @param ship The FleetTerm faction enquiry will be done
     */
    public FleetFaction( FleetTerm ship ) {
        // Stores the fleet term as the single argument in slot 0.
        setTerms( new Term[]{ ship } );
    }

    /**
     * A fleet that evaluates to null yields a null faction rather than an exception.
     */
    @Override
    public Faction evaluate( Agent agent ) {
        Fleet fleet = ( (FleetTerm) terms[0] ).evaluate( agent );
        if ( fleet == null ) return null;
        return fleet.getFaction();
    }

    @Override
    public String toString() {
        return String.format( "FleetFaction( %s )" , terms[0] );
    }

    @Override
    public String getName() {
        return "FleetFaction";
    }

    @Override
    public int getNumberOfTerms() {
        return 1;
    }

    /**
     * Only slot 0 exists and it holds a Fleet term; any other index returns null.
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
