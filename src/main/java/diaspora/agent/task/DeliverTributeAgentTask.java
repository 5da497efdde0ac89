/*
 * Sends the managed fleet to meet the fleet given by its single term and deliver tribute on
 * arrival. It does this through a rendezvous task that carries a tribute action.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.DeliverTributeRendezvousAction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

public class DeliverTributeAgentTask extends AbstractAgentTask {

	public DeliverTributeAgentTask(){
		this(new Term[1]);
		terms[0] = new FleetConstant();
	}

	public DeliverTributeAgentTask(Term[] terms){
		super(terms);
	}

	@Override
	public int getNumberOfTerms(){
		return 1;
	}

	@Override
	public TermType getTermType(int i){
		switch(i){
			case 0:
				return TermType.Fleet;
			default:
				return null;
		}
	}

	@Override
	public String toString(){
		return String.format("%s( %s )", getName(), terms[0]);
	}

	@Override
	public String getName(){
		return "DeliverTribute";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		FleetTerm fleetTerm = (FleetTerm)terms[0];

		Fleet fleet = agent.getManaging();
		Fleet tribute = fleetTerm.evaluate(agent);
		// Without either the acting fleet or the recipient there is nothing to meet, so the result
		// is null.
		if(fleet == null || tribute == null) return null;

		// The rendezvous is made within Fleet.RANGE, and a new action object is created on each
		// evaluation.
		return new RendezvousTask(fleet, context, behaviour, tribute, Fleet.RANGE, new DeliverTributeRendezvousAction());
	}

	@Override
	public Fleet getTarget(Agent agent){
		// The term is evaluated again here, and its result is returned even when the agent manages
		// no fleet.
		return ((FleetTerm)terms[0]).evaluate(agent);
	}
}
