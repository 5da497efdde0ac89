/*
 * Asks whether a fleet is counted as a behaviour target under a given string target, as seen by
 * the evaluating agent. Slot 0 holds a fleet term and slot 1 a string term. A null fleet or a null
 * string gives Undetermined. The no-argument constructor serves the reflective copy in the base
 * class.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.FleetTerm;
import diaspora.agent.term.StringTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.solar.object.fleet.Fleet;

/**
 * Default node class for the "IsBehaviourTarget" predicate.
 */
public class IsBehaviourTargetPredicate extends AbstractPredicate
{
	public IsBehaviourTargetPredicate()
	{
	}

	public IsBehaviourTargetPredicate(final FleetTerm fleet, final StringTerm target)
	{
		setTerms(new Term[] { fleet, target });
	}
	
	@Override
	public int getNumberOfTerms()
	{
		return 2;
	}
	
	@Override
	public TermType getTermType(final int i)
	{
		// Index 0 is the fleet and index 1 the target string; any other index throws.
		switch(i)
		{
			case 0:
				return TermType.Fleet;
			case 1:
				return TermType.String;
			default:
				throw new IllegalArgumentException("index out of range");
		}
	}
	
	@Override
	public String toStringImpl()
	{
		return String.format("%s( %s, %s )", getName(), terms[0], terms[1]);
	}
	
	@Override
	protected String getName()
	{
		return "IsBehaviourTarget";
	}
	
	@Override
	protected PredicateValue evaluateImpl(final Agent agent)
	{
		final Fleet fleet = ((FleetTerm)terms[0]).evaluate(agent);
		final String target = ((StringTerm)terms[1]).evaluate(agent);
		if( fleet != null && target != null)
		{
			// Any positive count gives True, for example 2, and a count of 0 gives False; the
			// agent is passed in, so the count can differ from one agent to another.
			if( fleet.getBehaviourTargetCount(target, agent) > 0 )
				return PredicateValue.True;
			else
				return PredicateValue.False;
		}
		else
			return PredicateValue.Undetermined;
	}
}
