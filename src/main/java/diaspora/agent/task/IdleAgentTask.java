/*
 * Stops the managed fleet: with no terms, it evaluates to a stop task for the agent's fleet. When
 * the agent manages no fleet, it evaluates to null.
 */
package diaspora.agent.task;

import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTask;
import diaspora.solar.object.fleet.task.StopTask;

public class IdleAgentTask extends AbstractAgentTask {

	public IdleAgentTask(){
		// An empty term array means the term loops in the base class do nothing, and
		// prepareEditors renders only the name with "()".
		this(new Term[0]);
	}

	public IdleAgentTask(Term[] terms){
		super(terms);
	}

	@Override
	public int getNumberOfTerms(){
		return 0;
	}

	@Override
	public TermType getTermType(int i){
		// Every index returns null, since there are no terms.
		return null;
	}

	@Override
	public String toString(){
		return String.format("%s()", getName());
	}

	@Override
	public String getName(){
		return "Idle";
	}

	@Override
	public FleetTask evaluate(Agent agent, Behaviour behaviour){
		// The agent's fleet is the only input; nothing else decides whether a stop task is
		// produced.
		Fleet fleet = agent.getManaging();
		if(fleet != null)
			return new StopTask(fleet, context, behaviour);
		else return null;
	}

	@Override
	public Fleet getTarget(Agent agent){
		return null;
	}
}
