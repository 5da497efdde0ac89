/*
 * Builds a fleet task that sends the agent's managed fleet to meet another fleet and swap freight
 * described by two manifests. The fleet and both manifest terms are resolved against the agent on
 * each evaluate call. If the agent manages no fleet, or any term resolves to null, no task
 * results. getTarget resolves only the fleet term, so it can return a fleet even when evaluate
 * returns null.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.ManifestTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.freight.Manifest;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FreightRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

/**
 * Meets another fleet to take the in manifest and hand over the out manifest; terms are fleet, in
 * manifest and out manifest.
 */
public class ExchangeAgentTask extends AbstractAgentTask {

	/**
	 * Each slot starts as an editable constant of the type that getTermType reports for that
	 * index.
	 */
	public ExchangeAgentTask(){
		this(new Term[3]);
		terms[0] = new FleetConstant(); terms[1] = new ManifestConstant(); terms[2] = new ManifestConstant();
	}

	public ExchangeAgentTask(Term[] terms){
		super(terms);
	}

	@Override
	public int getNumberOfTerms(){
		return 3;
	}

	@Override
	public TermType getTermType(int i){
		// Any index outside 0 to 2 gives null.
		switch(i){
			case 0:
				return TermType.Fleet;
			case 1:
			case 2:
				return TermType.Manifest;
			default:
				return null;
		}
	}

	@Override
	public String toString(){
		return String.format("%s( %s, %s, %s )", getName(), terms[0], terms[1], terms[2]);
	}

	@Override
	public String getName(){
		return "Exchange";
	}

	/**
	 * Unlike Rendezvous, both manifests must be set, so nothing runs without a defined exchange.
	 */
	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		FleetTerm fleetTerm = (FleetTerm)terms[0];
		ManifestTerm inTerm = (ManifestTerm)terms[1];
		ManifestTerm outTerm = (ManifestTerm)terms[2];

		// The managed fleet is the one that moves; other is the fleet it meets.
		Fleet fleet = agent.getManaging();
		Fleet other = fleetTerm.evaluate(agent);
		Manifest in = inTerm.evaluate(agent);
		Manifest out = outTerm.evaluate(agent);

		if(fleet == null || other == null || in == null || out == null)
			return null;

		// The action takes the in manifest first and the out manifest second, the same order as
		// terms 1 and 2.
		FreightRendezvousAction action = new FreightRendezvousAction(in, out);

		// context here is an inherited field, not the agent parameter; Fleet.RANGE is the meeting
		// distance.
		return new RendezvousTask(fleet, context, behaviour, other, Fleet.RANGE, action);
	}

	@Override
	public Fleet getTarget(Agent agent){
		return ((FleetTerm)terms[0]).evaluate(agent);
	}
}
