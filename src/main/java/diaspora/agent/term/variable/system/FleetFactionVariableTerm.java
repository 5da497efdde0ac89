/*
 * Resolves a per-system faction variable to a fleet by evaluating the constant found by the base
 * class, or returns null when no constant is stored.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.solar.object.fleet.Fleet;

public class FleetFactionVariableTerm extends FactionSystemVariableTerm<FleetConstant> implements FleetTerm {
	
	public FleetFactionVariableTerm( String key )
	{
		super( key );
	}
	
	/**
	 * Replaces the default system term at construction; init must still be called afterwards so
	 * that the new system term is initialised.
	 */
	public FleetFactionVariableTerm( String key, SystemTerm system )
	{
		super( key );
		
		setSystem( system );
	}

	@Override
	public Fleet evaluate(Agent agent) {
		FleetConstant constant = getTerm(agent);
		if( constant != null )
			return constant.evaluate(agent);
		return null;
	}

}
