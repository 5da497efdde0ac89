/*
 * Sends the managed fleet into an asteroid field of a chosen system. The field is picked by a belt
 * type, where the inner belt falls back to the outer one. Term 0 gives the system and term 1 the
 * belt type. If the system is not the one the fleet is in, the field-entry task is wrapped in a
 * jump computed by the fleet.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.AsteroidBeltTypeTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.solar.ResourceBeltType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitalResourceField;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.EnterAsteroidFieldTask;
import diaspora.solar.object.fleet.task.FleetTask;

public class AsteroidOrbitAgentTask extends AbstractAgentTask {

	public AsteroidOrbitAgentTask(){
		this(new Term[2]);
		// Default terms are constants matching the declared types, so a freshly created task is
		// complete enough to evaluate and edit.
		terms[0] = new SystemConstant(); terms[1] = new AsteroidBeltTypeConstant();
	}

	public AsteroidOrbitAgentTask(Term[] terms){
		super(terms);
	}

	@Override
	public int getNumberOfTerms(){
		return 2;
	}

	@Override
	public TermType getTermType(int i){
		switch(i){
			case 0:
				return TermType.System;
			case 1:
				return TermType.AsteroidBeltType;
			default:
				// Any index outside 0 and 1 has no type, which matches the declared term count of
				// two.
				return null;
		}
	}

	@Override
	public String toString(){
		return String.format("%s( %s, %s )", getName(), terms[0], terms[1]);
	}

	@Override
	public String getName(){
		return "AsteroidOrbit";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		// The casts rely on the slots holding the types reported by getTermType. An editor that
		// stores a term of another kind makes this throw a ClassCastException.
		SystemTerm systemTerm = (SystemTerm)terms[0];
		AsteroidBeltTypeTerm asteroidBeltTypeTerm = (AsteroidBeltTypeTerm)terms[1];

		Fleet fleet = agent.getManaging();
		SolarModel model = systemTerm.evaluate(agent);
		ResourceBeltType type = asteroidBeltTypeTerm.evaluate(agent);

		if(fleet == null || model == null || type == null) return null;

		OrbitalResourceField field;
		// For example, type Inner with no inner field but an outer one enters the outer field.
		// Type Outer with no outer field leaves field null, and the method returns null.
		switch(type){
			case Inner:
				// fall back to the outer field when there is no inner one
				field = model.getInnerAsteroidField();
				if(field == null)
					field = model.getOuterAsteroidField();
				break;
			case Outer:
				field = model.getOuterAsteroidField();
				break;
			default:
				field = null;
		}
		if(field == null) return null;

		// The last argument is passed as null here, as in the other field and orbit tasks.
		FleetTask task = new EnterAsteroidFieldTask(fleet, context, behaviour, field, null);
		// Systems are compared by identity; a field in another system is reached by a jump first.
		if(model == fleet.getSolarModel())
			return task;
		// The jump is computed by the fleet toward the target system and carries the entry task to
		// run afterwards.
		return fleet.calculateGeneralJump(model, task, behaviour);
	}

	@Override
	public Fleet getTarget(Agent agent){
		return null;
	}
}
