/*
 * Base for terms whose value is a constant stored in the agent's belief set under a fixed key.
 * Subclasses fetch that constant with getTerm and evaluate it. init must run first, because
 * lookups go through the stored agent rather than the one passed to evaluate.
 */
package diaspora.agent.term.belief;

import diaspora.agent.Agent;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.Map;

public abstract class BeliefTerm<X extends ConstantTerm> implements Term
{
	protected final String key;
	protected Agent agent;
	
	public BeliefTerm(String key)
	{
		if(key==null)
			throw new NullPointerException("key must not be null");
		
		this.key=key;
	}
	
	public String getKey()
	{
		return key;
	}
	
	@Override
	public void init(Agent a)
	{
		this.agent=a;
	}
	
	/**
	 * Throws NullPointerException if init has not been called; the cast is unchecked, so a belief
	 * of the wrong constant type fails only where the caller assigns it.
	 */
	@SuppressWarnings("unchecked")
	public X getTerm()
	{
		return (X)agent.getBeliefSet().get(key);
	}

	@Override
	public Term copy()
	{
		try
		{
			// Reflection needs each subclass to keep a public constructor taking only the key; any
			// failure makes copy return null.
			BeliefTerm<?> copy=getClass().getConstructor(String.class).newInstance(key);
			
			copy.init(agent);
			
			return copy;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public void recover(RecoveryYellowPages rec)
	{
	}

	@Override
	public boolean depends(String name)
	{
		return name.equals(key);
	}

	@Override
	public boolean dependsFactionVariable(String name)
	{
		return false;
	}
	
	@Override
	public void renameFactionVariable(String oldname, String newname)
	{

	}

	@Override
	public void clearVariables()
	{
	
	}

	@Override
	public final void prepareEditors(String path, Map<String,TermEditor> editors, StringBuilder sb)
	{
		// Renders as a link to path with the same text as toString; editors is left untouched.
		sb.append("<a href=\"").append(path).append("\">var( ");
		
		sb.append(key);
		
		sb.append(" )</a>");
	}
	
	public String toString()
	{
		return "var( "+key+" )";
	}

	@Override
	public Term bindFleetClient(Fleet fleet)
	{
		return copy();
	}
}
