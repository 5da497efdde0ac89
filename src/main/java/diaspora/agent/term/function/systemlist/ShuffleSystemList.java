/*
 * Expression function returning a new SystemList with the systems of its list argument in random
 * order, or null when the argument evaluates to null.
 */
package diaspora.agent.term.function.systemlist;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;

import java.util.Collections;
import java.util.LinkedList;

public class ShuffleSystemList
	extends AbstractFunction
	implements SystemListTerm
{
	
	@Override
	public SystemList evaluate( Agent agent )
	{
		SystemListTerm sysListTerm = (SystemListTerm)terms[ 0 ];
		SystemList sysList = sysListTerm.evaluate( agent );
		if( sysList == null )
			return null;
		LinkedList< SystemTerm > list = new LinkedList< SystemTerm >( sysList.getSystems() );
		// Collections.shuffle without a Random uses its own default source, so each evaluation can
		// give a different order and the result cannot be seeded; only the copy is shuffled, not
		// the source list.
		Collections.shuffle( list );
		return new SystemList( list );
	}
	
	
	@Override
	public String toString()
	{
		return String.format( "ShuffleSystemList( %s )", terms[ 0 ] );
	}
	
	
	@Override
	public String getName()
	{
		return "ShuffleSystemList";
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
				return TermType.SystemList;
			default:
				return null;
		}
	}
	
	
}
