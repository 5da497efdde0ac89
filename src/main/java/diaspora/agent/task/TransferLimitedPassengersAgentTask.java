/*
 * Builds a rendezvous fleet task that carries a capped number of passengers between the agent's
 * managed fleet and a fleet picked by a term. The three terms are a fleet, then two numbers, in
 * the order getTermType reports. evaluate resolves all three against the agent and returns null if
 * any of them, or the managed fleet, is missing. Otherwise it wraps the truncated numbers in a
 * TransferLimitedPassengersRendezvousAction.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.TransferLimitedPassengersRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

public class TransferLimitedPassengersAgentTask extends AbstractAgentTask
{
	/**
	 * Fills the three slots with default constants in the same order that getTermType reports:
	 * fleet, number, number.
	 */
	public TransferLimitedPassengersAgentTask()
	{
		this( new Term[ 3 ] );
		terms[ 0 ] = new FleetConstant();
		terms[ 1 ] = new NumberConstant();
		terms[ 2 ] = new NumberConstant();
	}
	
	public TransferLimitedPassengersAgentTask( Term[] terms )
	{
		super( terms );
	}

	/**
	 * The ints are stored as double constants, and evaluate turns them back with intValue, so
	 * whole values survive the round trip.
	 */
	public TransferLimitedPassengersAgentTask( FleetTerm fleet, int passengers, int max )
	{
		super( new Term[]{ fleet, new NumberConstant( (double)passengers ), new NumberConstant( (double)max ) } );
	}

	public int getNumberOfTerms()
	{
		return 3;
	}

	/**
	 * Any index outside 0 to 2 gets null.
	 */
	public TermType getTermType( int term )
	{
		switch( term )
		{
		case 0:
			return TermType.Fleet;
		case 1:
			return TermType.Number;
		case 2:
			return TermType.Number;
		default:
			return null;
		}
	}
	
	public String toString()
	{
		return String.format( "%s( %s, %s, %s )", getName(), terms[ 0 ], terms[ 1 ], terms[ 2 ] );
	}

	public String getName()
	{
		return "TransferPassengers";
	}

	public FleetTask evaluate( final Agent agent, Behaviour behaviour ) 
	{
		FleetTerm terminal = (FleetTerm)terms[ 0 ];
		NumberTerm passengers = (NumberTerm)terms[ 1 ];
		NumberTerm max = (NumberTerm)terms[ 2 ];
		Fleet local = agent.getManaging();
		Fleet remote = terminal.evaluate( agent );
		Double number = passengers.evaluate( agent );
		// The variable named minimum holds the third term's value, and it is passed as the second
		// argument of the action.
		Double minimum = max.evaluate( agent );
		
		// Numbers are truncated toward zero, so 3.7 becomes 3 and -2.5 becomes -2.
		if ( local != null && remote != null && number != null && minimum != null )
		{
			return new RendezvousTask( local, context, behaviour, remote, Fleet.RANGE, 
				new TransferLimitedPassengersRendezvousAction( number.intValue(), minimum.intValue() ) );
		}
		else
		{
			return null;
		}
	}

	/**
	 * The fleet term is evaluated again on each call, so the result can differ from the fleet used
	 * in evaluate, and it may be null.
	 */
	public Fleet getTarget( Agent agent )
	{
		FleetTerm terminal = (FleetTerm)terms[ 0 ];
		return terminal.evaluate( agent );
	}
}
