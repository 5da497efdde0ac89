/*
 * Keeps one pending belief change per key and, through getConcreteChanges, turns them into
 * constant values for an agent. Changes live in a key-sorted map, so iteration, the key sets and
 * the resulting constant map all follow key order. An agent passed to init is remembered so that
 * later add calls can type new changes straight away. Most reads and edits run under the lock
 * obtained from BigLock; init, recover, getChanges, setChanges, bindFleetClient,
 * renameFactionVariable and clearVariables do not take it.
 */
package diaspora.agent.postcondition;

import diaspora.BigLock;
import diaspora.agent.Agent;
import diaspora.agent.term.AsteroidBeltTypeTerm;
import diaspora.agent.term.AttitudeTerm;
import diaspora.agent.term.DesignationTerm;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.FleetList;
import diaspora.agent.term.FleetListTerm;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.FreightTypeSetTerm;
import diaspora.agent.term.FreightTypeTerm;
import diaspora.agent.term.ManifestTerm;
import diaspora.agent.term.MiningResourceTypeTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.OrbitableTerm;
import diaspora.agent.term.OrbitableValue;
import diaspora.agent.term.StringTerm;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.belief.BeliefTerm;
import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.agent.term.constant.AttitudeConstant;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.agent.term.constant.DesignationConstant;
import diaspora.agent.term.constant.FactionConstant;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.FleetListConstant;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.agent.term.constant.FreightTypeSetConstant;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.agent.term.constant.MiningResourceTypeConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.OrbitableConstant;
import diaspora.agent.term.constant.StringConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.agent.term.constant.SystemListConstant;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.freight.FreightType;
import diaspora.freight.FreightTypeSet;
import diaspora.freight.Manifest;
import diaspora.game.RecoveryYellowPages;
import diaspora.resource.ResourceType;
import diaspora.solar.ResourceBeltType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Represents the changes to the model to be enacted by an operator action upon
 * successful completion.
 * 
 */
public class BeliefChangeSet {

	/**
	 * Null until init; while it is null, add leaves new changes untyped.
	 */
	private Agent agent;
	/**
	 * A TreeMap, so there is at most one change per key and keys iterate in sorted order.
	 */
	private final Map<String, BeliefChange> changes;

	public BeliefChangeSet() {
		changes = new TreeMap<String, BeliefChange>();
	}

	public void init( Agent agent ) {
		// Keeps the agent so add can init new changes later; changes added before init are inited here.
		this.agent = agent;
		for ( BeliefChange change : changes.values() ) {
			change.init( agent );
		}
	}

	/**
	 * Hands the lookup to each change, which passes it on to its term; changes with a null term
	 * ignore it.
	 */
	public void recover( RecoveryYellowPages yellowPages ) {
		for ( BeliefChange change : changes.values() ) {
			change.recover( yellowPages );
		}
	}

	/**
	 * Live map; entries put into it directly are not typed unless init runs afterwards.
	 */
	public Map<String, BeliefChange> getChanges() {
		return changes;
	}

	/**
	 * Merges rather than replaces: entries with matching keys are overwritten, others are kept,
	 * and merged changes are not inited here even if an agent is already set.
	 */
	public void setChanges( Map<String, BeliefChange> changes ) {
		this.changes.putAll( changes );
	}

	/**
	 * An existing key only gets its term swapped and keeps its type; a new key is created and
	 * typed from the agent at once, or at init if no agent is set yet.
	 */
	public void add( String key, Term term ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			BeliefChange belief = changes.get( key );

			// put takes the lock from BigLock again; a ReentrantLock lets the thread that already
			// holds it lock it again. A null term here clears the existing change's term.
			if ( belief != null ) {
				put( key, term );
			} else {
				// The new change starts with a null type and is typed below only if an agent is
				// already known.
				belief = new BeliefChange( key );

				// A null term leaves the new change empty, which getConcreteChanges later turns
				// into a null value.
				if ( term != null ) {
					belief.setTerm( term );
				}

				if ( agent != null ) {
					belief.init( agent );
				}

				changes.put( key, belief );
			}

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Returns null both when the key is absent and when its change has no term, so the result
	 * alone cannot tell these two cases apart.
	 */
	public Term get( String key ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			BeliefChange belief = changes.get( key );

			if ( belief == null ) {
				return null;
			}

			return belief.getTerm();

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Collects the keys whose stored type is the same reference as type, sorted. Changes that are
	 * not yet typed have a null type, so they match only a null argument.
	 */
	public Set<String> getKeys( TermType type ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			// A new set on every call, so callers can modify it without affecting the changes.
			Set<String> keys = new TreeSet<String>();

			for ( BeliefChange belief : changes.values() ) {

				if ( belief.getType() == type ) {
					keys.add( belief.getKey() );
				}
			}

			return keys;

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Null for an unknown key and also for a known key that has not been typed yet.
	 */
	public TermType getType( String key ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			BeliefChange belief = changes.get( key );

			if ( belief == null ) {
				return null;
			}

			return belief.getType();

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Only updates keys that already exist; an unknown key is ignored, whereas add would create
	 * it.
	 */
	public void put( String key, Term term ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			BeliefChange belief = changes.get( key );

			if ( belief != null ) {
				belief.setTerm( term );
			}

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Removing a key that is not present does nothing.
	 */
	public void remove( String key ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			changes.remove( key );

		} finally {
			lock.unlock();
		}
	}

	private ArrayList<BeliefChange> getBeliefChangeList() {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			ArrayList<BeliefChange> changes = new ArrayList<BeliefChange>();

			for ( BeliefChange belief : this.changes.values() ) {
				changes.add( belief.copy() );
			}

			return changes;

		} finally {
			lock.unlock();
		}
	}

	/**
	 * No lock is kept per instance; every locked method asks BigLock for it on each call.
	 */
	private ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Builds a new set whose changes are rebound to the fleet, each keeping its key and type. The
	 * new set has no agent, so add calls on it leave changes untyped until it is inited.
	 */
	public BeliefChangeSet bindFleetClient( Fleet member ) {
		BeliefChangeSet binding = new BeliefChangeSet();

		for ( Map.Entry<String, BeliefChange> entry : changes.entrySet() ) {
			binding.changes.put( entry.getKey(), entry.getValue().bindFleetClient( member ) );
		}

		return binding;
	}

	/**
	 * True when any change's own key equals key or its term depends on it.
	 */
	public boolean depends( String key ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {

			for ( BeliefChange change : changes.values() ) {

				if ( change.depends( key ) ) {
					return true;
				}
			}

			return false;

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Only the terms are checked; a change's own key never counts as a faction-variable
	 * dependency.
	 */
	public boolean dependsFactionVariable( String key ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			for ( BeliefChange change : changes.values() ) {

				if ( change.dependsFactionVariable( key ) ) {
					return true;
				}
			}

			return false;

		} finally {
			lock.unlock();
		}
	}

	/**
	 * Runs without the lock; each change that has a term passes the rename on to it.
	 */
	public void renameFactionVariable( String oldVariableName, String newVariableName ) {
		for ( BeliefChange change : changes.values() ) {
			change.renameFactionVariable( oldVariableName, newVariableName );
		}
	}

	public void clearVariables() {
		for ( BeliefChange change : changes.values() ) {
			change.clearVariables();
		}
	}

	/**
	 * Deep copy made under the lock. Like bindFleetClient, the copy has no agent, and copied
	 * changes keep their type only if they had a term.
	 */
	public BeliefChangeSet copy() {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {
			BeliefChangeSet copy = new BeliefChangeSet();

			for ( BeliefChange belief : changes.values() ) {
				copy.changes.put( belief.getKey(), belief.copy() );
			}

			return copy;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Resolves each change to a constant for the given agent. Null terms, and evaluations that
	 * yield null, become null entries, so their keys are still present. E.g. {a: NumberTerm
	 * evaluating to 3.0, b: null term} gives {a: NumberConstant 3.0, b: null}.
	 */
	public Map<String, ConstantTerm> getConcreteChanges( Agent agent ) {
		ReentrantLock lock = this.getLock();
		lock.lock();

		try {

			// Sorted in the same way as changes, so entries come out in key order.
			Map<String, ConstantTerm> concreteChanges = new TreeMap<String, ConstantTerm>();

			for ( BeliefChange change : changes.values() ) {

				Term term = change.getTerm();

				// Stored as an explicit null entry rather than skipped.
				if ( term == null ) {
					concreteChanges.put( change.getKey(), null );

				} else if ( term instanceof BeliefTerm ) {
					// This branch is checked before the typed kinds, so a belief term is never
					// evaluated here; whatever its getTerm returns is stored as it is.
					BeliefTerm beliefTerm = (BeliefTerm) term;

					concreteChanges.put( change.getKey(), beliefTerm.getTerm() );

				} else if ( term instanceof AsteroidBeltTypeTerm ) {
					// Each typed branch follows the same pattern: evaluate against the agent, wrap
					// a non-null value in the matching constant, and otherwise store null.
					AsteroidBeltTypeTerm specificTerm = (AsteroidBeltTypeTerm) term;

					ResourceBeltType value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new AsteroidBeltTypeConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof AttitudeTerm ) {
					AttitudeTerm specificTerm = (AttitudeTerm) term;

					Attitude value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new AttitudeConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof DesignationTerm ) {
					DesignationTerm specificTerm = (DesignationTerm) term;

					Designation value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new DesignationConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof FactionTerm ) {
					FactionTerm specificTerm = (FactionTerm) term;

					Faction value = specificTerm.evaluate( agent );

					if ( value != null ) {
						// Faction, fleet, orbitable and system values are wrapped through static
						// factory methods instead of constructors.
						concreteChanges.put( change.getKey(), FactionConstant.getFactionConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof FleetTerm ) {
					FleetTerm specificTerm = (FleetTerm) term;

					Fleet value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), FleetConstant.getFleetConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof FleetListTerm ) {
					FleetListTerm specificTerm = (FleetListTerm) term;

					FleetList value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new FleetListConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof FreightTypeTerm ) {
					FreightTypeTerm specificTerm = (FreightTypeTerm) term;

					FreightType value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new FreightTypeConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof FreightTypeSetTerm ) {
					FreightTypeSetTerm specificTerm = (FreightTypeSetTerm) term;

					FreightTypeSet value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new FreightTypeSetConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof ManifestTerm ) {
					ManifestTerm specificTerm = (ManifestTerm) term;

					Manifest value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new ManifestConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof MiningResourceTypeTerm ) {
					MiningResourceTypeTerm specificTerm = (MiningResourceTypeTerm) term;

					ResourceType value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new MiningResourceTypeConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof NumberTerm ) {
					NumberTerm specificTerm = (NumberTerm) term;

					// The result is a boxed Double, so it can be null, and it is checked in the
					// same way as the other kinds.
					Double value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new NumberConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof OrbitableTerm ) {
					OrbitableTerm specificTerm = (OrbitableTerm) term;

					OrbitableValue value = specificTerm.evaluate( agent );

					if ( value != null ) {
						// The orbitable value is split into its system and orbitable parts to
						// build the constant.
						concreteChanges.put( change.getKey(), OrbitableConstant.getConstant( value.getSystem(), value.getOrbitable() ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof StringTerm ) {
					StringTerm specificTerm = (StringTerm) term;

					String value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new StringConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof SystemTerm ) {
					SystemTerm specificTerm = (SystemTerm) term;

					SolarModel value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), SystemConstant.getConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}

				} else if ( term instanceof SystemListTerm ) {
					SystemListTerm specificTerm = (SystemListTerm) term;

					SystemList value = specificTerm.evaluate( agent );

					if ( value != null ) {
						concreteChanges.put( change.getKey(), new SystemListConstant( value ) );
					} else {
						concreteChanges.put( change.getKey(), null );
					}
				}
			}

			// A term that matches none of the branches adds no entry, so not every key in changes
			// is guaranteed to appear in this map.
			return concreteChanges;

		} finally {
			lock.unlock();
		}
	}
}
