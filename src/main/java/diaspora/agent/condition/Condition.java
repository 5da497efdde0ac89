/*
 * Holds an ordered list of conjunctions and treats them as an OR: evaluate asks each conjunction
 * in turn and stops at the first one that is true. Setup, recovery, variable renaming and clearing
 * are passed down to every conjunction unchanged. copy and bindFleetClient build new conditions
 * from the results of each conjunction. getConjunctions, add, remove, replace, evaluate, depends
 * and dependsFactionVariable run while holding the lock obtained from BigLock; the other methods
 * do not take it.
 */
package diaspora.agent.condition;

import diaspora.BigLock;
import diaspora.agent.Agent;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Represents the disjunction of a set of Conjuctions.
 * 
 */
public class Condition {

	/**
	 * Kept in insertion order, which sets the order in which conjunctions are evaluated and where
	 * replace puts a substitute.
	 */
	private final List<Conjunction> conjunctions;

	public Condition() {
		conjunctions = new LinkedList<Conjunction>();
	}

	/**
	 * Call before evaluating so each conjunction can prepare its predicates with the agent; this
	 * runs without taking the lock.
	 */
	public void init( Agent agent ) {
		for ( Conjunction conjunction : conjunctions ) {
			conjunction.init( agent );
		}
	}

	public void recover( RecoveryYellowPages yellowPages ) {
		for ( Conjunction conjunction : conjunctions ) {
			conjunction.recover( yellowPages );
		}
	}

	/**
	 * Returns the live list, not a copy, so the lock covers only the return itself; edits made
	 * through the returned list skip the locking that add and remove do.
	 */
	public List<Conjunction> getConjunctions() {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			return conjunctions;
		} finally {
			lock.unlock();
		}
	}

	public boolean add( Conjunction conjunction ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			return conjunctions.add( conjunction );
		} finally {
			lock.unlock();
		}
	}

	public boolean remove( Conjunction conjunction ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			return conjunctions.remove( conjunction );

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Swaps in place at the first index whose element equals oldConjunction, so the position is
	 * kept; if nothing matches, the new one is appended, e.g. replacing X in [A, B] gives [A, B,
	 * new].
	 */
	public void replace( Conjunction oldConjunction, Conjunction newConjunction ) {

		ReentrantLock lock = this.getLock();
		lock.lock();

		try {

			int index = conjunctions.indexOf( oldConjunction );

			if ( index >= 0 ) {
				conjunctions.set( index, newConjunction );

			} else {
				conjunctions.add( newConjunction );
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * An empty condition is false. E.g. with [P and Q, R], if P fails then the first conjunction
	 * is false, and if R is true the method returns true without looking further.
	 */
	public boolean evaluate( Agent agent ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {

			for ( Conjunction conjunction : conjunctions ) {

				if ( conjunction.evaluate( agent ) ) {
					return true;
				}
			}

			return false;

		} finally {
			lock.unlock();
		}
	}

	/**
	 * True as soon as one conjunction depends on the key; an empty condition depends on nothing.
	 */
	public boolean depends( String key ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {

			for ( Conjunction conjunction : conjunctions ) {

				if ( conjunction.depends( key ) ) {
					return true;
				}
			}

			return false;

		} finally {
			lock.unlock();
		}
	}

	public boolean dependsFactionVariable( String key ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			for ( Conjunction conjunction : conjunctions ) {

				if ( conjunction.dependsFactionVariable( key ) ) {
					return true;
				}
			}

			return false;

		} finally {
			lock.unlock();
		}
	}

	public void renameFactionVariable( String oldVariableName, String newVariableName ) {
		for ( Conjunction conjunction : conjunctions ) {
			conjunction.renameFactionVariable( oldVariableName, newVariableName );
		}
	}

	public void clearVariables() {
		for ( Conjunction conjunction : conjunctions ) {
			conjunction.clearVariables();
		}
	}

	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Builds a new condition from copies of each conjunction in the same order; the source list is
	 * read without the lock, while each add on the new condition takes it.
	 */
	public Condition copy() {
		Condition condition = new Condition();

		for ( Conjunction conjunction : conjunctions ) {
			condition.add( conjunction.copy() );
		}

		return condition;
	}

	/**
	 * Same shape as copy, but each conjunction is rebound to the given fleet and the source is
	 * left as it was.
	 */
	public Condition bindFleetClient( Fleet member ) {
		Condition condition = new Condition();

		for ( Conjunction conjunction : conjunctions ) {
			condition.add( conjunction.bindFleetClient( member ) );
		}

		return condition;
	}
}
