/*
 * Tests whether two designation terms evaluate to the same Designation, compared by reference, and
 * gives Undetermined if either is null. The no-argument constructor is needed by the reflective
 * copy and bindFleetClient in the base class, while the two-term constructor builds the predicate
 * directly.
 */
package diaspora.agent.predicate;

import diaspora.agent.Agent;
import diaspora.agent.term.DesignationTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermType;
import diaspora.solar.object.fleet.member.Designation;

/**
 * Default node class for the Designation equality predicate.
 */
public class DesignationEqualsPredicate extends AbstractPredicate
{
	public DesignationEqualsPredicate()
	{
	}

	/**
	 * The terms are stored but not initialised; init must still be called with an agent before
	 * evaluation.
	 */
	public DesignationEqualsPredicate(final DesignationTerm term1, final DesignationTerm term2)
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
		// Both slots take designations, so the index is not checked.
		return TermType.Designation;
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
		final Designation[] designations = new Designation[terms.length];
		for(int i = 0; i < designations.length; ++i)
			designations[i] = ((DesignationTerm)terms[i]).evaluate(agent);
		
		if( designations[0] != null && designations[1] != null )
		{
			// Reference comparison: distinct objects are unequal even if they look alike.
			if( designations[0] == designations[1] )
				return PredicateValue.True;
			else
				return PredicateValue.False;
		}
		else
			return PredicateValue.Undetermined;
	}
}
