/*
 * Holds an ordered list of predicates and treats them as an AND: evaluate returns false at the
 * first predicate whose result is not true. Setup, recovery, dependency checks, variable renaming
 * and clearing are each passed to every predicate. copy and bindFleetClient rebuild the list from
 * the result for each predicate, and toString joins the predicates' text. Unlike Condition, no
 * method here takes a lock.
 */
package diaspora.agent.condition;

import diaspora.agent.Agent;
import diaspora.agent.predicate.Predicate;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Conjunction {

	/**
	 * Insertion order is both the evaluation order and the order that toString shows.
	 */
	private final List<Predicate> predicates;

	public Conjunction() {
		predicates = new LinkedList<Predicate>();
	}

	public void init( Agent agent ) {
		for ( Predicate predicate : predicates ) {
			predicate.init( agent );
		}
	}

	public void recover( RecoveryYellowPages yellowPages ) {
		for ( Predicate predicate : predicates ) {
			predicate.recover( yellowPages );
		}
	}

	/**
	 * Live list, so changes made through it affect this conjunction directly.
	 */
	public List<Predicate> getPredicates() {
		return predicates;
	}

	public boolean add( Predicate predicate ) {
		return predicates.add( predicate );
	}

	public boolean remove( Predicate predicate ) {
		return predicates.remove( predicate );
	}

	/**
	 * Replaces the first element equal to oldPredicate in place; if none is found, newPredicate is
	 * appended at the end instead.
	 */
	public void replace( Predicate oldPredicate, Predicate newPredicate ) {
		int index = predicates.indexOf( oldPredicate );

		if ( index >= 0 ) {
			predicates.set( index, newPredicate );
		} else {
			predicates.add( newPredicate );
		}
	}

	/**
	 * An empty conjunction is true. E.g. for [P, Q] with P true and Q not true, P passes, Q fails
	 * the isTrue check, and the result is false without checking anything after Q.
	 */
	public boolean evaluate( Agent agent ) {

		for ( Predicate predicate : predicates ) {

			if ( !predicate.evaluate( agent ).isTrue() ) {
				return false;
			}
		}

		return true;
	}

	public boolean depends( String key ) {

		for ( Predicate predicate : predicates ) {

			if ( predicate.depends( key ) ) {
				return true;
			}
		}

		return false;
	}

	public boolean dependsFactionVariable( String key ) {

		for ( Predicate predicate : predicates ) {

			if ( predicate.dependsFactionVariable( key ) ) {
				return true;
			}
		}
		return false;
	}

	public void renameFactionVariable( String oldVariableName, String newVariableName ) {
		for ( Predicate predicate : predicates ) {
			predicate.renameFactionVariable( oldVariableName, newVariableName );
		}
	}

	public void clearVariables() {
		for ( Predicate predicate : predicates ) {
			predicate.clearVariables();
		}
	}

	@Override
	public String toString() {
		// A separator is appended only while another predicate follows, so [P, Q, R] gives P sep Q
		// sep R, a single predicate gives just its own text, and no predicates give an empty
		// string.
		StringBuilder builder = new StringBuilder();

		Iterator<Predicate> predicateItr = predicates.iterator();

		while ( predicateItr.hasNext() ) {
			builder.append( predicateItr.next().toString() );

			if ( predicateItr.hasNext() ) {
				builder.append( " \u2227 " );
			}
		}

		return builder.toString();
	}

	/**
	 * Each predicate's copy is cast to Predicate before being added; the order is kept.
	 */
	public Conjunction copy() {
		Conjunction conjunction = new Conjunction();

		for ( Predicate predicate : predicates ) {
			conjunction.add( (Predicate) predicate.copy() );
		}

		return conjunction;
	}

	public Conjunction bindFleetClient( Fleet member ) {
		Conjunction conjunction = new Conjunction();

		for ( Predicate predicate : predicates ) {
			conjunction.add( (Predicate) predicate.bindFleetClient( member ) );
		}

		return conjunction;
	}
}
