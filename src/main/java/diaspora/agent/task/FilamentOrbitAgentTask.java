/*
 * Sends the managed fleet into the filament field of the system given by its single term. It jumps
 * there first when that system is not the fleet's current one. It returns null when there is no
 * managed fleet, no system, or no filament field.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.EnterAsteroidFieldTask;
import diaspora.solar.object.fleet.task.FleetTask;

public class FilamentOrbitAgentTask extends AbstractAgentTask {

	public FilamentOrbitAgentTask(){
		this(new Term[1]);
		terms[0] = new SystemConstant();
	}

	public FilamentOrbitAgentTask(Term[] terms){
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
				return TermType.System;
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
		return "FilamentOrbit";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		SystemTerm systemTerm = (SystemTerm)terms[0];

		Fleet fleet = agent.getManaging();
		SolarModel model = systemTerm.evaluate(agent);

		// Both the fleet and the system are needed before the system's filament field can be
		// looked up.
		if(fleet == null || model == null) return null;

		OrbitalResourceField field = model.getFilamentField();
		// A system without a filament field yields no task; there is no fallback to another field.
		if(field == null) return null;

		FleetTask task = new EnterAsteroidFieldTask(fleet, context, behaviour, field, null);
		// Systems are compared by identity; a field in another system is reached by a jump first.
		if(model == fleet.getSolarModel())
			return task;
		// The fleet computes the jump toward the target system and holds the entry task to run
		// after it.
		return fleet.calculateGeneralJump(model, task, behaviour);
	}

	@Override
	public Fleet getTarget(Agent agent){
		// There is no fleet target, because the destination is a field, not a fleet.
		return null;
	}
}
