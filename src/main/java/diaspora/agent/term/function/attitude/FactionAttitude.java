/*
 * Evaluates to the attitude that the first faction term's faction holds toward the second's, or
 * null when either side evaluates to null. Both terms are evaluated against the same agent before
 * the null check. The two-slot count and the Faction slot types declared below are what the editor
 * and copy logic inherited from AbstractFunction rely on.
 */
package diaspora.agent.term.function.attitude;

import diaspora.agent.Agent;
import diaspora.agent.term.AttitudeTerm;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;

/**
 * This function type provide the attitude toward another faction s.t. the term such as <code>FactionAttitude(Faction1, Faction2)</code>
 * @see Faction#getAttitudeTowards(Faction)
 * @see AttitudeTerm
 */
public class FactionAttitude extends AbstractFunction implements AttitudeTerm {

    @Override
    public Attitude evaluate( Agent agent ) {
        Faction faction0 = ( (FactionTerm) terms[0] ).evaluate( agent );
        Faction faction1 = ( (FactionTerm) terms[1] ).evaluate( agent );
        if ( faction0 == null || faction1 == null ) return null;
        // Argument order matters: FactionAttitude(A, B) asks A for its attitude toward B, not B
        // toward A.
        return faction0.getAttitudeTowards( faction1 );
    }

    @Override
    public String toString() {
        return String.format( "FactionAttitude( %s, %s )" , terms[0] , terms[1] );
    }

    @Override
    public String getName() {
        return "FactionAttitude";
    }

    @Override
    public int getNumberOfTerms() {
        return 2;
    }

    @Override
    public TermType getTermType( int n ) {
        switch ( n ) {
            case 0:
            case 1:
                return TermType.Faction;
        }
        // Any index other than 0 or 1 has no slot type, so it yields null.
        return null;
    }

}
