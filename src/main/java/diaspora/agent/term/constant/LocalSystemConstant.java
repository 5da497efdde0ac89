package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

/**
 * A term that refers to the system of the agent's host fleet. This can be used as a term
 * to get the local system.
 */
public class LocalSystemConstant extends AbstractConstant implements SystemTerm {

	/**
	 * Default constructor.
	 */
	public LocalSystemConstant() { }

	/**
	 * Resolved on each evaluation, so it follows the managed fleet from system to system.
	 */
	@Override
	public SolarModel evaluate(Agent agent) {
		Fleet fleet = agent.getManaging();
		if (fleet != null) {
			return fleet.getSolarModel();
		}
		// An agent that manages no fleet has no local system.
		return null;
	}
	
	@Override
	public String toString() {
		return "local";
	}

	@Override
	public Term copy() {
		return new LocalSystemConstant();
	}
	
}
