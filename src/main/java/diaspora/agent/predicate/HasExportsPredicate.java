/*
 * Asks whether the first fleet has exports to the second, with no freight-type filter. The result
 * is Undetermined if either fleet term evaluates to null. The no-argument constructor serves the
 * reflective copy in the base class, while the two-term constructor builds the predicate directly.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.solar.object.fleet.Fleet;

/**
 * Default node class for the "has exports" predicate.
 */
public class HasExportsPredicate extends AbstractPredicate
{
	public HasExportsPredicate()
	{
	}

	public HasExportsPredicate(final FleetTerm term1, final FleetTerm term2)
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
		return "HasExports";
	}

	@Override
	protected PredicateValue evaluateImpl(final Agent agent)
	{
		final Fleet[] fleets = new Fleet[terms.length];
		for(int i = 0; i < fleets.length; ++i)
			fleets[i] = ((FleetTerm)terms[i]).evaluate(agent);
		
		if( fleets[0] != null && fleets[1] != null )
		{
			// Direction matters: only exports from the first fleet to the second are tested.
			if( fleets[0].hasExportsTo(fleets[1]) )
				return PredicateValue.True;
			else
				return PredicateValue.False;
		}
		else
			return PredicateValue.Undetermined;
	}
}
