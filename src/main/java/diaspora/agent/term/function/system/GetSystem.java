/*
 * Selects one system from a system list by numeric index, evaluating both arguments against the
 * agent and yielding null when either comes back null.
 */
package diaspora.agent.term.function.system;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;
import diaspora.solar.SolarModel;

/**
 * Get a system from a system list by index
 * 
 */
public class GetSystem
	extends AbstractFunction
	implements SystemTerm
{
	
	public GetSystem()
	{
	}
	
	
	public GetSystem( SystemListTerm list, NumberTerm index )
	{
		setTerms( new Term[] { list, index } );
	}
	
	
	@Override
	public SolarModel evaluate( Agent agent )
	{
		// Both casts follow the argument order declared in getTermType: list first, index second.
		SystemListTerm sysListTerm = (SystemListTerm)terms[ 0 ];
		NumberTerm indexTerm = (NumberTerm)terms[ 1 ];
		SystemList sysList = sysListTerm.evaluate( agent );
		Double i = indexTerm.evaluate( agent );
		if( sysList == null || i == null )
			return null;
		// The Double index is truncated toward zero by intValue, so 2.9 selects position 2 and
		// -0.7 becomes 0; range handling is left to SystemList.get, which also receives the agent.
		return sysList.get( agent, i.intValue() );
	}
	
	
	@Override
	public String toString()
	{
		return String.format( "GetSystem( %s, %s )", terms[ 0 ], terms[ 1 ] );
	}
	
	
	@Override
	public String getName()
	{
		return "GetSystem";
	}
	
	
	@Override
	public int getNumberOfTerms()
	{
		return 2;
	}
	
	
	@Override
	public TermType getTermType( int termIndex )
	{
		switch( termIndex )
		{
			case 0:
				return TermType.SystemList;
			case 1:
				return TermType.Number;
			default:
				return null;
		}
	}
	
	
}
