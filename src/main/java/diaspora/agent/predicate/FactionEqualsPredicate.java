/*
 * Tests whether two faction terms evaluate to factions with equal UIDs, so two distinct Faction
 * objects that share a UID count as equal. If either faction is null, the result is Undetermined.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.FactionTerm;
import diaspora.agent.term.TermType;
import diaspora.faction.Faction;

/**
 * Predicate comparing two factions.
 */
public class FactionEqualsPredicate extends AbstractPredicate
{
	@Override
	public int getNumberOfTerms()
	{
		return 2;
	}
	
	@Override
	public TermType getTermType(final int i)
	{
		// Both slots take factions, so the index is not checked.
		return TermType.Faction;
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
		final Faction[] factions = new Faction[terms.length];
		for(int i = 0; i < factions.length; ++i)
			factions[i] = ((FactionTerm)terms[i]).evaluate(agent);
		
		if( factions[0] != null && factions[1] != null )
		{
			// Relies on getUID() being non-null for any faction that evaluates to non-null.
			if( factions[0].getUID().equals(factions[1].getUID()) )
				return PredicateValue.True;
			else
				return PredicateValue.False;
		}
		else
			return PredicateValue.Undetermined;
	}
}
