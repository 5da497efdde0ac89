package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.solar.object.fleet.Fleet;

/**
 * A term that automatically resolves to the fleet that owns the managing agent.
 */
public class ThisFleetConstant extends AbstractConstant implements FleetTerm {

	/**
	 * Stateless; the fleet is read from the agent on every evaluation.
	 */
	public ThisFleetConstant() { }

	@Override
	public Fleet evaluate(Agent agent) {
		// Null when the agent manages no fleet.
		return agent.getManaging();
	}

	@Override
	public String toString() {
		return "this";
	}

	@Override
	public Term copy() {
		return new ThisFleetConstant();
	}
	
}
