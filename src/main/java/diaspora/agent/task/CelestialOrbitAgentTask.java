/*
 * Puts the managed fleet into orbit around the orbitable object produced by its single term. A
 * star gets a star-orbit task and any other object a relative-orbit task. If the object lies in
 * another system, the task is wrapped in a general jump.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.OrbitableTerm;
import diaspora.agent.term.OrbitableValue;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.OrbitableConstant;
import diaspora.solar.object.Orbitable;
import diaspora.solar.object.OrbitableStar;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.AbstractFleetTask;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.RelativeOrbitTask;
import diaspora.solar.object.fleet.task.StarOrbitTask;

public class CelestialOrbitAgentTask extends AbstractAgentTask {

	public CelestialOrbitAgentTask(){
		this(new Term[1]);
		terms[0] = new OrbitableConstant();
	}

	public CelestialOrbitAgentTask(Term[] terms){
		super(terms);
	}

	/**
	 * A convenience constructor that wraps a single orbitable term into the term array.
	 */
	public CelestialOrbitAgentTask(OrbitableTerm orbitableTerm){
		this(new Term[]{orbitableTerm});
	}

	@Override
	public int getNumberOfTerms(){
		return 1;
	}

	@Override
	public TermType getTermType(int i){
		switch(i){
			case 0:
				return TermType.Orbitable;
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
		return "CelestialOrbit";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		OrbitableTerm orbitableTerm = (OrbitableTerm)terms[0];

		Fleet fleet = agent.getManaging();
		OrbitableValue argOV = orbitableTerm.evaluate(agent);

		// Only the fleet and the term's value are checked for null; argO and its solar model are
		// used without a check.
		if(fleet == null || argOV == null) return null;
		Orbitable argO = argOV.getOrbitable();

		// The choice is made by runtime type: only an OrbitableStar gets StarOrbitTask, and every
		// other Orbitable orbits relatively.
		AbstractFleetTask task =
			argO instanceof OrbitableStar ?
			new StarOrbitTask(fleet, context, behaviour, (OrbitableStar)argO, null)
		:
			new RelativeOrbitTask(fleet, context, behaviour, argO, null);
		// Systems are compared by reference, so only the very same model object counts as already
		// being there.
		if(argO.getSolarModel() == fleet.getSolarModel())
			return task;
		// target lies in another system: jump there first
		return fleet.calculateGeneralJump(argO.getSolarModel(), task, behaviour);
	}

	@Override
	public Fleet getTarget(Agent agent){
		return null;
	}
}
