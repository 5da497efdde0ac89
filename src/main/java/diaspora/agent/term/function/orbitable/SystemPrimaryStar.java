/*
 * Expression function that maps its one system argument to that system's primary star. Evaluation
 * asks the argument for its SolarModel and wraps the star together with that model in an
 * OrbitableValue, so null from either the system or the star yields null.
 */
package diaspora.agent.term.function.orbitable;

import diaspora.agent.Agent;
import diaspora.agent.term.OrbitableTerm;
import diaspora.agent.term.OrbitableValue;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.solar.SolarModel;
import diaspora.solar.object.OrbitableStar;

public class SystemPrimaryStar
	extends AbstractFunction
	implements OrbitableTerm
{
	
	public SystemPrimaryStar()
	{
	}
	
	
	public SystemPrimaryStar( Term s )
	{
		setTerms( new Term[] { s } );
	}
	
	
	@Override
	public OrbitableValue evaluate( Agent agent )
	{
		// The cast relies on the argument being a System term, as getTermType declares for index
		// 0.
		SystemTerm sTerm = (SystemTerm)terms[ 0 ];
		SolarModel s = sTerm.evaluate( agent );
		if( s == null )
			return null;
		OrbitableStar star = s.getPrimaryStar();
		return star != null ? new OrbitableValue( s, star ) : null;
	}
	
	
	@Override
	public String toString()
	{
		return String.format( "SystemPrimaryStar( %s )", terms[ 0 ] );
	}
	
	
	@Override
	public String getName()
	{
		return "SystemPrimaryStar";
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
				return TermType.System;
			default:
				return null;
		}
	}
	
	
}
