/*
 * Tests whether two attitude terms evaluate to the same Attitude, compared by reference. If either
 * evaluates to null, the result is Undetermined. With no explicit constructor, the default public
 * one serves the reflective copy in the base class.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.AttitudeTerm;
import diaspora.agent.term.TermType;
import diaspora.faction.Attitude;

/**
 * Predicate comparing two attitudes.
 */
public class AttitudeEqualsPredicate extends AbstractPredicate
{
	@Override
	public int getNumberOfTerms()
	{
		return 2;
	}
	
	@Override
	public TermType getTermType(final int i)
	{
		// Both slots take attitudes, so the index is not checked.
		return TermType.Attitude;
	}
	
	@Override
	public String toStringImpl()
	{
		return String.format("%s( %s, %s )", getName(), terms[0], terms[1]);
	}
	
	@Override
	public String getName()
	{
		return "Equal";
	}
	
	@Override
	public PredicateValue evaluateImpl(final Agent agent)
	{
		// The array is sized from terms, but only the first two entries are compared.
		final Attitude[] attitudes = new Attitude[terms.length];
		for(int i = 0; i < attitudes.length; ++i)
			attitudes[i] = ((AttitudeTerm)terms[i]).evaluate(agent);
		
		if( attitudes[0] != null && attitudes[1] != null )
		{
			if( attitudes[0] == attitudes[1] )
				return PredicateValue.True;
			else
				return PredicateValue.False;
		}
		else
			return PredicateValue.Undetermined;
	}
}
