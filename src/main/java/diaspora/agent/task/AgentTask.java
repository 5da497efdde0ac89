/*
 * Defines what every agent task offers: an editable list of typed terms, setup through init and
 * recover, and evaluate, which turns the agent's current state into a fleet task. It also declares
 * dependency and variable-renaming queries over the terms, copying and client binding, and a
 * target fleet query. The implementations here return null from evaluate when a required input is
 * missing.
 */
package diaspora.agent.task;

import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.behaviour.Behaviour;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.TermParameterized;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.task.FleetTask;

import java.util.Map;

public interface AgentTask extends TermParameterized {

	public void init(DiasporaContext context, Agent agent);
	public void recover(RecoveryYellowPages pages);

	public String getName();
	/**
	 * The shown implementations read the fleet from agent.getManaging(), evaluate their terms
	 * against the agent, and return null if any of these is null.
	 */
	public FleetTask evaluate(Agent agent, Behaviour behaviour);
	public int getNumberOfTerms();
	public Term[] getTerms();
	public boolean depends(String name);
	public boolean dependsFactionVariable(String name);
	public void renameFactionVariable(String oldName, String newName);
	public void clearVariables();
	public AgentTask copy();
	public AgentTask bindFleetClient(Fleet client);
	/**
	 * Rendezvous-style tasks return the fleet their first term evaluates to; the orbit and idle
	 * tasks return null.
	 */
	public Fleet getTarget(Agent agent);

	public void prepareEditors(String prefix, Map<String, TermEditor> map, StringBuilder content);

}
