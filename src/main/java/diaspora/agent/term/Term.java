/*
 * Contract shared by agent expression terms: binding to an agent, recovery through a
 * RecoveryYellowPages, queries and renames of the variables a term depends on, copying, binding to
 * a fleet, and preparing editors under a path.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.Map;

public interface Term
{
	public abstract void init(Agent a);
	
	public void recover(RecoveryYellowPages rec);
	
	public boolean depends(String name);
	
	public boolean dependsFactionVariable(String name);
	
	public void renameFactionVariable(String oldname, String newname);
	
	public void clearVariables();
	
	public Term copy();
	
	public Term bindFleetClient(Fleet fleet);
	
	public void prepareEditors(String path, Map<String,TermEditor> editors, StringBuilder sb);
}
