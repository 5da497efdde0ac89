/*
 * Kind of term that evaluates, for a given agent, to a solar system model.
 */
package diaspora.agent.term;

import diaspora.agent.Agent;
import diaspora.solar.SolarModel;

public interface SystemTerm extends Term
{
	public SolarModel evaluate(Agent a);
}
