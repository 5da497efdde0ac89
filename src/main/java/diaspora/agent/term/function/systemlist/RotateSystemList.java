/*
 * Expression function that evaluates a system list and a count, then returns a new SystemList
 * rotated by that count, with null when either argument is null; only a copy is rotated.
 */
package diaspora.agent.term.function.systemlist;

import diaspora.agent.Agent;
import diaspora.agent.term.NumberTerm;
import diaspora.agent.term.SystemList;
import diaspora.agent.term.SystemListTerm;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.agent.term.function.AbstractFunction;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Rotate a SystemList a given number of positions. Positive numbers rotate
 * right, negative numbers rotate left.
 * 
 */
public class RotateSystemList
	extends AbstractFunction
	implements SystemListTerm
{
	
	public RotateSystemList()
	{
	}
	
	
	public RotateSystemList( SystemListTerm list, NumberTerm n )
	{
		setTerms( new Term[] { list, n } );
	}
	
	
	@Override
	public SystemList evaluate( Agent agent )
	{
		SystemListTerm sysListTerm = (SystemListTerm)terms[ 0 ];
		NumberTerm numTerm = (NumberTerm)terms[ 1 ];
		SystemList sysList = sysListTerm.evaluate( agent );
		Double n = numTerm.evaluate( agent );
		if( sysList == null || n == null )
			return null;
		LinkedList< SystemTerm > list = new LinkedList< SystemTerm >( sysList.getSystems() );
		// Collections.rotate moves the element at index i to (i + n) mod size: with [A, B, C, D],
		// n = 1 gives [D, A, B, C] and n = -1 gives [B, C, D, A]; counts wrap, so 5 acts like 1.
		// The count is truncated by intValue first, so 1.8 rotates by one.
		Collections.rotate( list, n.intValue() );
		return new SystemList( list );
	}
	
	
	@Override
	public String toString()
	{
		return String.format( "RotateSystemList( %s, %s )", terms[ 0 ], terms[ 1 ] );
	}
	
	
	@Override
	public String getName()
	{
		return "RotateSystemList";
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
