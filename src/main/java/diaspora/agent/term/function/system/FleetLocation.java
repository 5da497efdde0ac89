/*
 * Expression function that evaluates its single fleet argument and returns the SolarModel that
 * fleet reports, so a fleet can stand wherever a system is expected.
 */
package diaspora.agent.term.function.system;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

public class FleetLocation
	extends AbstractFunction
	implements SystemTerm
{
	
	public FleetLocation()
	{
	}
	
	
	public FleetLocation( Term f )
	{
		setTerms( new Term[] { f } );
	}
	
	
	@Override
	public SolarModel evaluate( Agent agent )
	{
		// The cast requires the argument to be a Fleet term, matching getTermType.
		FleetTerm fleetTerm = (FleetTerm)terms[ 0 ];
		Fleet f = fleetTerm.evaluate( agent );
		// A fleet that evaluates to null gives null; otherwise whatever getSolarModel returns,
		// including null, is passed on.
		return f == null ? null : f.getSolarModel();
	}
	
	
	@Override
	public String toString()
	{
		return String.format( "FleetLocation( %s )", terms[ 0 ] );
	}
	
	
	@Override
	public String getName()
	{
		return "FleetLocation";
	}
	
	
	@Override
	public int getNumberOfTerms()
	{
		return 1;
	}
	
	
	@Override
	public TermType getTermType( int termIndex )
	{
		switch( termIndex )
		{
			case 0:
				return TermType.Fleet;
			default:
				return null;
		}
	}
	
	
}
