/*
 * Base for terms that read a faction variable stored per solar system, naming the variable by a
 * key and choosing the system through a nested system term. init must run before evaluation, since
 * it resolves the key to a definition on the agent's faction and initialises the system term.
 * getTerm evaluates the system term and pairs the definition with that system's constant. It then
 * looks up the stored constant in the faction's system variables, which each subclass evaluates to
 * its own value type.
 */
package diaspora.agent.term.variable.system;

import diaspora.agent.Agent;
import diaspora.agent.term.SystemTerm;
import diaspora.agent.term.Term;
import diaspora.agent.term.TermEditor;
import diaspora.agent.term.TermType;
import diaspora.agent.term.constant.ConstantTerm;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.faction.variable.definition.FactionVariableDefinition;
import diaspora.faction.variable.system.FactionSystemVariableKey;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.util.Map;

public abstract class FactionSystemVariableTerm<X extends ConstantTerm> implements Term
{
	/**
	 * Faction variable key; renameFactionVariable can change it after construction.
	 */
	protected String key;
	protected SystemTerm system;
	
	protected Agent agent;
	protected FactionVariableDefinition def;
	
	public FactionSystemVariableTerm( String key )
	{
		// Defaults to a SystemConstant; setSystem or the editor can replace it.
		this.system = new SystemConstant();
		
		if( key == null )
			throw new NullPointerException( "key must not be null" );
		this.key = key;
	}
	
	public String getKey()
	{
		return key;
	}
	
	@Override
	public void init( Agent agent )
	{
		this.agent = agent;
		// Null when the faction has no definition under this key, and getTerm then always returns
		// null.
		this.def = agent.getFaction().getFactionVariableDefinitions().get( key );
		this.system.init( agent );
	}
	
	public void setSystem( SystemTerm system )
	{
		this.system = system;
	}
	
	public SystemTerm getSystem()
	{
		return system;
	}
	
	@SuppressWarnings("unchecked")
	public X getTerm( Agent agent )
	{
		if( def != null )
		{
			// A null system from the system term also yields null instead of a lookup.
			SolarModel sys = system.evaluate( agent );
			if( sys != null )
			{
				FactionSystemVariableKey key = new FactionSystemVariableKey( def, SystemConstant.getConstant( sys ) );
				return (X) agent.getFaction().getFactionSystemVariables().get( key );
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Term copy()
	{
		try
		{
			// The reflective call needs every subclass to keep a public single-String constructor;
			// if it throws, copy returns null.
			FactionSystemVariableTerm<X> that = (FactionSystemVariableTerm<X>) this.getClass().getConstructor( String.class ).newInstance( key );
			that.setSystem( (SystemTerm) system.copy() );
			// The copy is initialised with this term's agent; a copy taken before init is left
			// uninitialised.
			if( agent != null )
				that.init( agent );
			return that;
		}
		catch( Exception exc )
		{
			return null;
		}
	}

	@Override
	public void clearVariables()
	{
		// nothing
	}

	@Override
	public void recover( RecoveryYellowPages RP ) 
	{
		system.recover(RP);
	}

	@Override
	public boolean depends( String key ) 
	{
		return system.depends( key );
	}

	@Override
	public boolean dependsFactionVariable( String key )
	{
		// True when this term's own key matches or when the nested system term uses that variable.
		return this.key.equals( key ) || system.dependsFactionVariable( key );
	}

	@Override
	public void renameFactionVariable( String oldKey, String newKey )
	{
		// The key is renamed before the call is passed on, so both this term and the system term
		// follow the rename.
		if( this.key.equals( oldKey ) )
			this.key = newKey;
		system.renameFactionVariable( oldKey, newKey );
	}

	@Override
	public final void prepareEditors( String prefix, Map<String, TermEditor> editors, StringBuilder str )
	{
		// Emits the head of the markup as a link back to this term's own prefix, then the key.
		str.append( "<a href=\"" ).append( prefix ).append( "\">" ).append( "sysVar( " );
		str.append( key );
		str.append( ", </a> " );
		
		TermEditor systemEditor = new TermEditor() 
		{
			@Override
			public void set(Term value)
			{
				FactionSystemVariableTerm.this.setSystem( (SystemTerm)value );
			}
			
			@Override
			public TermType getType()
			{
				return TermType.System;
			}
			
			@Override
			public Term get()
			{
				return FactionSystemVariableTerm.this.getSystem();
			}
		};
		// The sub-editor prefix adds a "0" to the end, so a term under prefix "e" registers its
		// system editor as "e0" and that term's own children start from "e0".
		String systemPrefix = prefix + "0";
		editors.put( systemPrefix, systemEditor );
		system.prepareEditors( systemPrefix, editors, str );
		
		str.append( " )" );
	}

	@Override
	public String toString()
	{
		return String.format( "sysVar( %s, %s )", key, system );
	}

	@SuppressWarnings("unchecked")
	@Override
	public Term bindFleetClient( Fleet fleet )
	{
		try
		{
			// Works like copy, except the system term is bound to the fleet rather than copied; a
			// reflective failure returns null.
			FactionSystemVariableTerm<X> that = (FactionSystemVariableTerm<X>) this.getClass().getConstructor( String.class ).newInstance( key );
			that.setSystem( (SystemTerm) system.bindFleetClient( fleet ) );
			if( agent != null )
				that.init( agent );
			return that;
		}
		catch( Exception exc )
		{
			return null;
		}
	}
	
}
