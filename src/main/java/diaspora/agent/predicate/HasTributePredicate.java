/*
 * Asks whether the first fleet has tribute for the second, and gives Undetermined if either fleet
 * term evaluates to null. Only the default public constructor exists, which the base class's
 * reflective copy uses.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.TermType;
import diaspora.solar.object.fleet.Fleet;

/**
 * Default node class for the "has tribute" predicate.
 */
public class HasTributePredicate extends AbstractPredicate
{
	@Override
	public int getNumberOfTerms()
	{
		return 2;
	}
	
	@Override
	public TermType getTermType(final int i)
	{
		// Both slots take fleets, so the index is not checked.
		return TermType.Fleet;
	}
	
	@Override
	public String toStringImpl()
	{
		return String.format("%s( %s, %s )", getName(), terms[0], terms[1]);
	}

	@Override
	protected String getName()
	{
		return "HasTributeFor";
	}

	@Override
	protected PredicateValue evaluateImpl(final Agent agent)
	{
		final Fleet[] fleets = new Fleet[terms.length];
		for(int i = 0; i < fleets.length; ++i)
			fleets[i] = ((FleetTerm)terms[i]).evaluate(agent);
		
		if( fleets[0] != null && fleets[1] != null )
		{
			// Direction matters: swapping the two terms may change the result.
			if( fleets[0].hasTributeFor(fleets[1]) )
				return PredicateValue.True;
			else
				return PredicateValue.False;
		}
		else
			return PredicateValue.Undetermined;
	}
}
