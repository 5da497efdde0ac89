package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.Term;
import diaspora.faction.Faction;

/**
 * Faction of the managed fleet, looked up on every evaluation.
 */
public class OurFactionConstant extends AbstractConstant implements FactionTerm {

	/**
	 * Default constructor. The faction is taken from the agent's managed fleet on evaluation.
	 */
	public OurFactionConstant() { }
	
	@Override
	public Faction evaluate(Agent agent) {
		// Throws if the agent manages no fleet.
		return agent.getManaging().getFaction();
	}
	
	@Override
	public String toString() {
		return "ours";
	}

	@Override
	public Term copy() {
		return new OurFactionConstant();
	}
	
}
