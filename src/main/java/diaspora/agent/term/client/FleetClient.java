package diaspora.agent.term.client;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.Map;

/**
 * Represents a per fleet reference to the fleet firing off a particular rule.
 * @see diaspora.agent.term.client.ClientTerm
 */
public class FleetClient implements FleetTerm, ClientTerm {
	
	@Override
	public void init(Agent agent) { }

	@Override
	public void recover(RecoveryYellowPages yellowPages) { }

	/**
	 * A client has no value of its own; it must be bound to a fleet with
	 * {@link #bindFleetClient(Fleet)}. Always returns null.
	 */
	@Override
	public Fleet evaluate(Agent agent) {
		return null;
	}

	@Override
	public String toString() {
		return "client";
	}

	@Override
	public boolean depends(String variable) {
		return false;
	}

	@Override
	public boolean dependsFactionVariable(String variable) {
		return false;
	}

	@Override
	public void renameFactionVariable(String oldName, String newName) { }

	@Override
	public void clearVariables() { }

	@Override
	public Term copy() {
		// Each copy is a fresh unbound client, so binding one copy never affects another.
		return new FleetClient();
	}
	
	@Override
	public final void prepareEditors(String path, Map<String, TermEditor> fleetEditors, StringBuilder html) {
		html.append("<a href=\"").append(path).append("\">client</a>");
	}
	
	/**
	 * Replaces this placeholder with a constant holding the given fleet; a null fleet yields a
	 * constant with no fleet and no UID.
	 */
	@Override
	public Term bindFleetClient(Fleet fleet) {
		return FleetConstant.getFleetConstant(fleet);
	}
	
}
