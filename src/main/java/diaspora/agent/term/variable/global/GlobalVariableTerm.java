package diaspora.agent.term.variable.global;

import diaspora.agent.Agent;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.faction.variable.definition.FactionVariableDefinition;
import diaspora.faction.variable.global.FactionGlobalVariableKey;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.object.fleet.Fleet;

import java.util.Map;

/**
 * Global variable. Reads a global variable and returns the value. If the
 * variable is not defined in the game, no value is returned.
 * 
 * @param <X>
 *            type of term to return
 */
public abstract class GlobalVariableTerm< X extends ConstantTerm >
	implements Term
{
	
	/**
	 * Name of the faction variable; it can change through renameFactionVariable.
	 */
	protected String						key;
	protected Agent							agent;
	/**
	 * Resolved in init; null when the faction defines no variable with this key.
	 */
	protected FactionVariableDefinition		definition;
	
	
	public GlobalVariableTerm( String key )
	{
		if( key == null )
			throw new NullPointerException( "key must not be null" );
		this.key = key;
	}
	
	
	public String getKey()
	{
		return key;
	}
	
	
	/**
	 * Must run before getTerm, because the definition is looked up from the agent's faction only
	 * here.
	 */
	@Override
	public void init( Agent agent )
	{
		this.agent = agent;
		definition = agent.getFaction().getFactionVariableDefinitions().get( key );
	}
	
	
	/**
	 * The unchecked cast assumes the stored value has the constant type X declared by the
	 * subclass.
	 */
	@SuppressWarnings( "unchecked" )
	public X getTerm()
	{
		return definition != null ? (X)agent.getFaction().getFactionGlobalVariables()
			.get( new FactionGlobalVariableKey( definition ) ) : null;
	}
	
	
	@Override
	public Term copy()
	{
		// Every subclass needs a public constructor taking just the key, or the reflective call
		// fails and copy returns null.
		try
		{
			GlobalVariableTerm< ? > copy = (GlobalVariableTerm< ? >)getClass().getConstructor( String.class )
				.newInstance( key );
			// Once this term has been initialised, the copy is bound to the same agent, which
			// re-resolves the definition against the current key.
			if( agent != null )
				copy.init( agent );
			return copy;
		}
		catch( Exception e )
		{
			return null;
		}
	}
	
	
	@Override
	public void recover( RecoveryYellowPages yp )
	{
	}
	
	
	@Override
	public boolean depends( String varName )
	{
		return false;
	}
	
	
	@Override
	public boolean dependsFactionVariable( String varName )
	{
		// The key is a faction variable name, not a local variable, so only this check reports a
		// dependency.
		return key.equals( varName );
	}
	
	
	@Override
	public void renameFactionVariable( String varName, String newVarName )
	{
		if( key.equals( varName ) )
			key = newVarName;
	}
	
	
	@Override
	public void clearVariables()
	{
	}
	
	
	@Override
	public final void prepareEditors( String stubURL, Map< String, TermEditor > editors, StringBuilder out )
	{
		out.append( "<a href=\"" ).append( stubURL ).append( "\">gVar( " );
		out.append( key );
		out.append( " )</a>" );
	}
	
	
	@Override
	public String toString()
	{
		return String.format( "gVar( %s )", key );
	}
	
	
	@Override
	public Term bindFleetClient( Fleet fleet )
	{
		return copy();
	}
	
}
