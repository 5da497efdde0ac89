/*
 * Default behaviour for constant terms: nothing to initialise, recover or rename, no variable
 * dependencies, and an editor link whose text is the subclass's toString. Subclasses that hold
 * recoverable references override recover and clearVariables.
 */
package diaspora.agent.term.constant;

import diaspora.agent.Agent;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.Map;

public abstract class AbstractConstant implements ConstantTerm {
	
	@Override
	public void init(Agent agent) { }

	@Override
	public void recover(RecoveryYellowPages yellowPages) { }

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
	public void prepareEditors(String path, Map<String, TermEditor> fleetEditors, StringBuilder html) {
		html.append("<a href=\"").append(path).append("\">");
		html.append(toString());
		html.append("</a>");
	}
	
	/**
	 * Binding ignores the fleet, since a constant does not depend on it, and returns the
	 * subclass's copy().
	 */
	@Override
	public Term bindFleetClient(Fleet fleet) {
		return copy();
	}
	
	@Override
	public void clearVariables() { }
	
}
