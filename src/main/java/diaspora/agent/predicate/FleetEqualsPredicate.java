/*
 * Tests whether two fleet terms evaluate to the very same Fleet object, giving Undetermined when
 * either is null. The no-argument constructor serves the reflective copy in the base class, while
 * the two-term constructor builds the predicate directly.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.solar.object.fleet.Fleet;

/**
 * Default node class for the fleet equality predicate.
 */
public class FleetEqualsPredicate extends AbstractPredicate
{
	public FleetEqualsPredicate()
	{
	}

	public FleetEqualsPredicate(final FleetTerm term1, final FleetTerm term2)
	{
		setTerms(new Term[] { term1, term2 });
	}
	
	@Override
	public int getNumberOfTerms()
	{
		return 2;
	}
	
	@Override
	public TermType getTermType(final int i)
	{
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
		// The displayed name here is "Equals", which toStringImpl and the editor link both use.
		return "Equals";
	}
	
	@Override
	protected PredicateValue evaluateImpl(final Agent agent)
	{
		final Fleet fleet1 = ((FleetTerm)terms[0]).evaluate(agent);
		final Fleet fleet2 = ((FleetTerm)terms[1]).evaluate(agent);
		if( fleet1 != null && fleet2 != null )
		{
			// Reference comparison: two distinct Fleet objects are never equal here.
			if( fleet1 == fleet2 )
				return PredicateValue.True;
			else
				return PredicateValue.False;
		}
		else
			return PredicateValue.Undetermined;
	}
}
