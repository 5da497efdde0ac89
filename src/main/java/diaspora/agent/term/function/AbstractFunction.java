package diaspora.agent.term.function;

import diaspora.BigLock;
import diaspora.agent.Agent;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.TermType;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base class for dynamically evaluated terms structured as functions
 * This provides some methods applicable to all Functions, as calling transformers to their internal Terms.
 * @see Function
 */
public abstract class AbstractFunction implements Function {

    /**
     * Holds one Term per argument slot; subclasses expect its length to match getNumberOfTerms and
     * each slot's type to match getTermType.
     */
    protected Term[] terms;
    protected Agent agent;

    /**
     * Initialises the whole argument tree with the agent, so terms must be set before this is
     * called.
     */
    @Override
    public void init(Agent agent) {
        this.agent = agent;
        for ( Term term : terms ) term.init(agent);
    }

    @Override
    public void recover(RecoveryYellowPages recoveryYellowPages) {
        for ( Term term : terms ) term.recover(recoveryYellowPages);
    }

    /**
     * Reads under the shared BigLock so a slot read never overlaps a concurrent setTerm through an
     * editor.
     */
    @Override
    public Term getTerm( int n ) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return terms[n];
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setTerm( int n , Term term ) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            terms[n] = term;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Every function shares one global lock rather than having a lock of its own.
     */
    private ReentrantLock getLock() {
        return BigLock.getLock();
    }

    /**
     * Returns the internal array itself, not under the lock, so a change made through it bypasses
     * setTerm.
     */
    @Override
    public Term[] getTerms() {
        return terms;
    }

    @Override
    public void setTerms( Term[] terms ) {
        this.terms = terms;
    }

    /**
     * Checks the referred dependencies of this AbstractFunction.
     * @param s String identifier of the dependency.
     * @return True if there is at least one dependency to the referred identifier in the internal Terms.
     */
    @Override
    public boolean depends( String s ){
        // Short-circuits on the first term that depends on s; with no terms the answer is false.
        for ( int i = 0; i < terms.length; i++ ) {
            if ( terms[i].depends(s) ) return true;
        }
        return false;
    }

    /**
     * Faction variable dependency checker of this instance
     * @param factionName The name of the faction variable of interest
     * @return True if and only if at least one of the internal Terms depends on the given faction variable
     */
    @Override
    public boolean dependsFactionVariable( String factionName ){
        for ( int i = 0; i < terms.length; i++ ) {
            if ( terms[i].dependsFactionVariable(factionName) ) return true;
        }
        return false;
    }

    /**
     * This method applied to all inner Terms
     * @param oldName name of the dependent variable to be changed
     * @param newName new value if the dependent variable to be changed
     */
    @Override
    public void renameFactionVariable( String oldName , String newName ) {
        for ( int i = 0; i < terms.length; i++ ) {
            terms[i].renameFactionVariable( oldName , newName );
        }
    }

    /**
     * This method clears all variables of all referred terms in this AbstractFunction instance
     */
    @Override
    public void clearVariables() {
        for ( int i = 0; i < terms.length; i++ ) {
            terms[i].clearVariables();
        }
    }

    /**
     * Writes the function as a link named by the prefix, then registers one editor per argument
     * under prefix plus its index. For example prefix "p" and two arguments gives the keys "p0"
     * and "p1", and the output looks like "<a href="p">Name</a>( a, b )".
     */
    @Override
    public final void prepareEditors( String prefix , Map<String, TermEditor> editors, StringBuilder output ) {
        output.append( "<a href=\"" ).append( prefix ).append( "\">" );
        output.append( getName() );
        output.append( "</a>(" );
        int len = getNumberOfTerms();
        // The padding space is only written when there are arguments, so a function with none
        // renders as "Name()".
        if ( len > 0 ) {
            output.append( " " );
        }
        for ( int i = 0; i < len; i++ ) {
            // The loop index is copied to an effectively final local so the anonymous editor can
            // capture it.
            final int j = i;
            editors.put( prefix + i , new TermEditor() {
                @Override public void set( Term term ) {
                    AbstractFunction.this.setTerm( j , term );
                }

                @Override public TermType getType() {
                    return AbstractFunction.this.getTermType( j );
                }

                @Override public Term get() {
                    return AbstractFunction.this.getTerm( j );
                }
            } );
            // Recursion gives nested arguments keys that extend this slot's key, such as "p0" then
            // "p01".
            terms[ i ].prepareEditors( prefix + i , editors , output );
            if ( i < len - 1 ) {
                output.append( ", " );
            }
        }
        if ( len > 0 ) {
            output.append( " " );
        }
        output.append( ")" );
    }

    @Override
    public Term copy() {
        try {
            // Reflection needs a public no-argument constructor; if a subclass lacks one, the
            // exception is caught and null is returned.
            AbstractFunction f = (AbstractFunction) getClass().getConstructor().newInstance(); // copies the type
            Term[] t = new Term[terms.length]; // copies the Term array
            for ( int i = 0; i < t.length; i++ ) {
                t[i] = terms[i].copy();
            }
            // The terms are assigned first because init walks the terms array.
            f.terms = t; // terms must be set before init
            f.init(agent);
            return f;
        } catch ( Exception e ) {
            return null;
        }
    }

    @Override
    public Term bindFleetClient( Fleet fleet ) {
        try {
            // Builds a new function of the same type whose arguments are each bound to the fleet;
            // this function's own terms are not changed.
            AbstractFunction f = (AbstractFunction) getClass().getConstructor().newInstance(); // copies the type
            Term[] t = new Term[ terms.length ]; // copies the Term array
            for ( int i = 0; i < t.length; i++ ) {
                t[i] = terms[i].bindFleetClient( fleet );
            }
            f.terms = t; // terms must be set before init
            f.init(agent);
            return f;
        } catch ( Exception e ) {
            return null;
        }
    }

}
