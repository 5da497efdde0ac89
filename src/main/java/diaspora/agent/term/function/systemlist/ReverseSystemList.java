/*
 * Expression function returning a new SystemList that holds the systems of its one list argument
 * in reverse order, or null when that argument evaluates to null.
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

public class ReverseSystemList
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
		// Reversal works on a fresh LinkedList copy of the entries, so the source list keeps its
		// order; for example [A, B, C] comes back as [C, B, A], and an empty list stays empty.
		LinkedList< SystemTerm > list = new LinkedList< SystemTerm >( sysList.getSystems() );
		Collections.reverse( list );
		return new SystemList( list );
	}
	
	
	@Override
	public String toString()
	{
		return String.format( "ReverseSystemList( %s )", terms[ 0 ] );
	}
	
	
	@Override
	public String getName()
	{
		return "ReverseSystemList";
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
