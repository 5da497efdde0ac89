/*
 * Builds a rendezvous of the managed fleet with an importer fleet given by its single term. On
 * contact, an export action runs. The target it reports is that same importer fleet.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.ExportRendezvousAction;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

public class ExportAgentTask extends AbstractAgentTask {

	public ExportAgentTask(){
		this(new Term[1]);
		terms[0] = new FleetConstant();
	}

	public ExportAgentTask(Term[] terms){
		super(terms);
	}

	/**
	 * A convenience constructor that wraps a single fleet term into the term array.
	 */
	public ExportAgentTask(FleetTerm fleetTerm){
		this(new Term[]{fleetTerm});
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
		return "Export";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		FleetTerm fleetTerm = (FleetTerm)terms[0];

		Fleet fleet = agent.getManaging();
		Fleet importer = fleetTerm.evaluate(agent);

		// If the fleet or the importer is missing, no rendezvous is built.
		if(fleet == null || importer == null)
			return null;

		// The same range constant is used as in the other rendezvous tasks, and only the action
		// differs.
		return new RendezvousTask(fleet, context, behaviour, importer, Fleet.RANGE, new ExportRendezvousAction());
	}

	@Override
	public Fleet getTarget(Agent agent){
		// The term is evaluated again here, independently of evaluate.
		return ((FleetTerm)terms[0]).evaluate(agent);
	}
}
