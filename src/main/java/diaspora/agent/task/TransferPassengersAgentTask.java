/*
 * Builds a rendezvous fleet task that transfers passengers between the agent's managed fleet and
 * one fleet given by its single term. If either fleet resolves to null, evaluate returns null and
 * no task is made.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.TransferPassengersRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

public class TransferPassengersAgentTask extends AbstractAgentTask
{
	/**
	 * Sets the single slot to a default fleet constant, so the task has a term ready to edit.
	 */
	public TransferPassengersAgentTask()
	{
		this( new Term[ 1 ] );
		terms[ 0 ] = new FleetConstant();
	}
	
	public TransferPassengersAgentTask( Term[] terms )
	{
		super( terms );
	}

	public TransferPassengersAgentTask( FleetTerm fleet )
	{
		super( new Term[]{ fleet } );
	}

	public int getNumberOfTerms()
	{
		return 1;
	}

	/**
	 * Only index 0 is valid, and every other index returns null.
	 */
	public TermType getTermType( int term )
	{
		switch( term )
		{
		case 0:
			return TermType.Fleet;
		default:
			return null;
		}
	}
	
	public String toString()
	{
		return String.format( "%s( %s )", getName(), terms[ 0 ] );
	}

	public String getName()
	{
		return "TransferPassengers";
	}

	public FleetTask evaluate( final Agent agent, Behaviour behaviour )
	{
		FleetTerm terminal = (FleetTerm)terms[ 0 ];
		Fleet local = agent.getManaging();
		Fleet remote = terminal.evaluate( agent );
		
		// Both fleets must exist, because the rendezvous needs a fleet that moves and a fleet it
		// meets.
		if ( local != null && remote != null )
		{
			// This action takes no count, unlike the limited variant, which passes two numbers.
			return new RendezvousTask( local, context, behaviour, remote, Fleet.RANGE, new TransferPassengersRendezvousAction() );
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * The term is evaluated again each time, so the target follows whatever fleet it resolves to
	 * now.
	 */
	public Fleet getTarget( Agent agent )
	{
		FleetTerm terminal = (FleetTerm)terms[ 0 ];
		return terminal.evaluate( agent );
	}
}
