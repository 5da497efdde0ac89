/*
 * Builds a rendezvous of the managed fleet with an exporter fleet given by its single term, and
 * runs an import action on contact. It mirrors the export task with the action reversed.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.ImportRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

public class ImportAgentTask extends AbstractAgentTask {

	public ImportAgentTask(){
		this(new Term[1]);
		terms[0] = new FleetConstant();
	}

	public ImportAgentTask(Term[] terms){
		super(terms);
	}

	/**
	 * A convenience constructor that wraps a single fleet term into the term array.
	 */
	public ImportAgentTask(FleetTerm fleetTerm){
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
		return "Import";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		FleetTerm fleetTerm = (FleetTerm)terms[0];

		Fleet fleet = agent.getManaging();
		Fleet exporter = fleetTerm.evaluate(agent);

		// If the fleet or the exporter is missing, no rendezvous is built.
		if(fleet == null || exporter == null)
			return null;

		// The exporter is met within Fleet.RANGE, and a new import action is created on each
		// evaluation.
		return new RendezvousTask(fleet, context, behaviour, exporter, Fleet.RANGE, new ImportRendezvousAction());
	}

	@Override
	public Fleet getTarget(Agent agent){
		// The term is evaluated again here, and its result is returned whether or not evaluate
		// would produce a task.
		return ((FleetTerm)terms[0]).evaluate(agent);
	}
}
