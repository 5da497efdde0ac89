/*
 * Term that evaluates to a fleet member Designation for an agent.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.solar.object.fleet.member.Designation;

public interface DesignationTerm extends Term 
{
	public Designation evaluate( Agent agent );
}
