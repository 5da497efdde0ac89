/*
 * Meets a fleet given by term 0 and hands over freight of the type from term 1, in the amount from
 * term 2. It builds an offer-only freight rendezvous. The amount must be a positive number, or no
 * task is produced.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.FreightTypeTerm;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.freight.FreightType;
import diaspora.freight.Manifest;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.FreightRendezvousAction;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RendezvousTask;

public class GiveAgentTask extends AbstractAgentTask {

	public GiveAgentTask(){
		this(new Term[3]);
		terms[0] = new FleetConstant(); terms[1] = new FreightTypeConstant(); terms[2] = new NumberConstant();
	}

	public GiveAgentTask(Term[] terms){
		super(terms);
	}

	@Override
	public int getNumberOfTerms(){
		return 3;
	}

	@Override
	public TermType getTermType(int i){
		switch(i){
			case 0:
				return TermType.Fleet;
			case 1:
				return TermType.FreightType;
			case 2:
				return TermType.Number;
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
		return "Give";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		FleetTerm fleetTerm = (FleetTerm)terms[0];
		FreightTypeTerm freightTypeTerm = (FreightTypeTerm)terms[1];
		NumberTerm numberTerm = (NumberTerm)terms[2];

		Fleet fleet = agent.getManaging();
		Fleet importer = fleetTerm.evaluate(agent);
		FreightType type = freightTypeTerm.evaluate(agent);
		// The number term yields a boxed Double, so null must be checked before the value is
		// compared.
		Double size = numberTerm.evaluate(agent);

		// The negated comparison rejects zero, negative values and NaN alike, since NaN > 0.0 is
		// false.
		if(fleet == null || importer == null || type == null || size == null || !(size > 0.0))
			return null;

		// nothing is requested in return, only the given volume is offered
		Manifest request = new Manifest();
		Manifest offer = new Manifest();
		// longValue drops the fraction. A size of 2.9 offers 2 units, and 0.5 passes the check
		// above but offers 0.
		offer.setVolume(type, size.longValue());

		FreightRendezvousAction action = new FreightRendezvousAction(request, offer);

		// The target fleet term is named importer, and it is the fleet the rendezvous is made
		// with.
		return new RendezvousTask(fleet, context, behaviour, importer, Fleet.RANGE, action);
	}

	@Override
	public Fleet getTarget(Agent agent){
		return ((FleetTerm)terms[0]).evaluate(agent);
	}
}
