/*
 * Base for predicates over an array of terms with an optional negation flag. init, recover, the
 * dependency checks, renaming and clearing all pass through to each term in order. evaluate and
 * toString are final: they call the subclass's evaluateImpl or toStringImpl and then apply
 * negation, so subclasses never handle it. Reading or writing a single term goes through the
 * global BigLock. copy and bindFleetClient create a fresh instance through the public no-argument
 * constructor and return null if that fails.
 */
package diaspora.agent.predicate;

import diaspora.BigLock;
import diaspora.agent.Agent;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.TermType;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base class for predicates.
 */
public abstract class AbstractPredicate implements Predicate
{
	/**
	 * Loops here read terms without a null check, so it must be set before init or any traversal;
	 * its length is expected to match getNumberOfTerms().
	 */
	protected Term[] terms;
	protected boolean negation;
	/**
	 * Set by init and passed on to copies so that they are initialised with the same agent.
	 */
	protected Agent agent;
	
	@Override
	public void setTerms(final Term[] terms)
	{
		this.terms = terms;
	}
	
	@Override
	public Term[] getTerms()
	{
		return terms;
	}
	
	@Override
	public boolean isNegation()
	{
		return negation;
	}
	
	@Override
	public void setNegation(final boolean negation)
	{
		this.negation = negation;
	}
	
	/**
	 * This sets the flag rather than toggling it, so calling it twice still leaves the predicate
	 * negated; it returns this for chaining.
	 */
	public Predicate negate()
	{
		setNegation(true);
		
		return this;
	}
	
	@Override
	public void init(final Agent agent)
	{
		this.agent = agent;
		
		for(final Term term : terms)
			term.init(agent);
	}

	@Override
	public void recover(final RecoveryYellowPages pages)
	{
		for(final Term term : terms)
			term.recover(pages);
	}
	
	@Override
	public boolean depends(final String variable)
	{
		for(int i = 0; i < terms.length; ++i)
			if( terms[i].depends(variable) )
				return true;
		
		return false;
	}
	
	@Override
	public boolean dependsFactionVariable(String fact)
	{
		for(int i = 0; i < terms.length; ++i)
			if( terms[i].dependsFactionVariable(fact) )
				return true;
		
		return false;
	}

	@Override
	public void renameFactionVariable(String oldName, String newName)
	{
		for(int i = 0; i < terms.length; ++i)
			terms[i].renameFactionVariable(oldName, newName);
	}
	
	@Override
	public void clearVariables()
	{
		for(int i = 0; i < terms.length; ++i)
			terms[i].clearVariables();
	}
	
	@Override
	public final PredicateValue evaluate(final Agent agent)
	{
		final PredicateValue value = evaluateImpl(agent);
		if( negation )
		{
			// With negation, True becomes False and False becomes True; any other value maps to
			// Undetermined.
			switch(value)
			{
				case True:
					return PredicateValue.False;
				case False:
					return PredicateValue.True;
				default:
					return PredicateValue.Undetermined;
			}
		}
		else
			return value;
	}
	
	@Override
	public final String toString()
	{
		if( negation )
			return "\u00ac" + toStringImpl();
		else
			return toStringImpl();
	}
	
	@Override
	public Term getTerm(final int i)
	{
		// Single-term access takes the shared BigLock, so it is serialised with all other code
		// that holds that lock.
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			return terms[i];
		}
		finally
		{
			lock.unlock();
		}
	}
	
	@Override
	public void setTerm(final int i, final Term term)
	{
		final ReentrantLock lock = getLock();
		lock.lock();
		try
		{
			terms[i] = term;
		}
		finally
		{
			lock.unlock();
		}
	}
	
	/**
	 * @return the big lock
	 */
	private ReentrantLock getLock()
	{
		return BigLock.getLock();
	}
	
	@Override
	public final void prepareEditors(final String prefix, final Map<String, TermEditor> editors, final StringBuilder text)
	{
		// Builds an HTML fragment in which the predicate name is a link to prefix, followed by the
		// terms in parentheses, for example "Equal( a, b )", or "Equal()" when there are no terms.
		text.append("<a href=\"" + prefix + "\">");
		
		if( negation )
			text.append("\u00ac");
		
		text.append(getName());
		text.append("</a>(");
		
		final int n = getNumberOfTerms();
		if( n > 0 )
			text.append(" ");
		
		for(int i = 0; i < n; ++i)
		{
			final int index = i;
			
			// Each editor captures its index and goes through the locked setTerm and getTerm, so
			// edits replace the slot in this predicate.
			final TermEditor editor = new TermEditor()
			{
				@Override
				public void set(final Term term)
				{
					setTerm(index, term);
				}
				
				@Override
				public TermType getType()
				{
					return getTermType(index);
				}
				
				@Override
				public Term get()
				{
					return getTerm(index);
				}
			};
			
			// Editor keys are prefix plus index, for example "p0" and "p1" for prefix "p"; each
			// term then registers its own nested editors under that key.
			final String key = prefix + index;
			
			editors.put(key, editor);
			
			terms[index].prepareEditors(key, editors, text);
			
			if( i < n - 1 )
				text.append(", ");
		}
		
		if( n > 0 )
			text.append(" ");
		
		text.append(")");
	}
	
	@Override
	public Predicate copy()
	{
		try
		{
			// Reflection needs a public no-argument constructor; any exception here makes copy
			// return null.
			final AbstractPredicate copy = getClass().getConstructor().newInstance();
			
			final Term[] terms = new Term[this.terms.length];
			for(int i = 0; i < terms.length; ++i)
				terms[i] = this.terms[i].copy();
			
			copy.terms = terms;
			copy.negation = negation;
			copy.init(agent);
			
			return copy;
		}
		catch(final Exception e)
		{
			/* This should never happen, unless a *very* bad class is used. */
			return null;
		}
	}
	
	@Override
	public Predicate bindFleetClient(final Fleet fleet)
	{
		try
		{
			final AbstractPredicate copy = getClass().getConstructor().newInstance();
			
			final Term[] terms = new Term[this.terms.length];
			for(int i = 0; i < terms.length; ++i)
				terms[i] = this.terms[i].bindFleetClient(fleet);
			
			copy.terms = terms;
			copy.negation = negation;
			copy.init(agent);
			
			return copy;
		}
		catch(final Exception e)
		{
			/* This should never happen, unless a *very* bad class is used. */
			return null;
		}
	}
	
	/**
	 * Subclass hooks: the display name, the un-negated result, and the un-negated text.
	 */
	protected abstract String getName();
	protected abstract PredicateValue evaluateImpl(Agent agent);
	protected abstract String toStringImpl();
}
