/*
 * Asks whether the first fleet has exports to the second limited to a set of freight types, using
 * three terms: two fleets and a FreightTypeSet. A null value from any of the three terms gives
 * Undetermined; otherwise the result is that of fleet1.hasExportsTo(fleet2, types).
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.FreightTypeSetTerm;
import diaspora.agent.term.TermType;
import diaspora.freight.FreightTypeSet;
import diaspora.solar.object.fleet.Fleet;

/**
 * Default node class for the "has exports of types" predicate.
 */
public class HasExportsOfTypesPredicate extends AbstractPredicate
{
	@Override
	public int getNumberOfTerms()
	{
		return 3;
	}
	
	@Override
	public TermType getTermType(final int i)
	{
		// Slots 0 and 1 are fleets and slot 2 is the freight type set; any other index throws, for
		// example getTermType(3).
		switch(i)
		{
			case 0:
			case 1:
				return TermType.Fleet;
			case 2:
				return TermType.FreightTypeSet;
			default:
				throw new IllegalArgumentException("index out of range");
		}
	}
	
	@Override
	public String toStringImpl()
	{
		return String.format("%s( %s, %s, %s )", getName(), terms[0], terms[1], terms[2]);
	}

	@Override
	protected String getName()
	{
		return "HasExports";
	}

	@Override
	protected PredicateValue evaluateImpl(final Agent agent)
	{
		final Fleet fleet1 = ((FleetTerm)terms[0]).evaluate(agent);
		final Fleet fleet2 = ((FleetTerm)terms[1]).evaluate(agent);
		final FreightTypeSet types = ((FreightTypeSetTerm)terms[2]).evaluate(agent);
		// All three values must be non-null before hasExportsTo is called.
		if( fleet1 == null || fleet2 == null || types == null )
			return PredicateValue.Undetermined;
		else if( fleet1.hasExportsTo(fleet2, types) )
			return PredicateValue.True;
		else
			return PredicateValue.False;
	}
}
