/*
 * Builds the Swing popup menus through which a user replaces one term in an agent's term tree,
 * with one menu per term type. getTermPopupMenu reads the editor's TermType and hands its
 * arguments to the matching private builder. Most items build a new term, pass it to
 * termEditor.set, and then call refreshTermEditor on the container with the same termContext. The
 * predicate negate toggle is different: it edits the held predicate in place. Items offer a
 * constant picked in a dialog seeded with the current term's value, variable references named by
 * the agent's belief keys and its faction's variable definitions, or function terms with
 * placeholder arguments. The show...Dialog helpers return null on cancel, and callers then change
 * nothing.
 */
package diaspora.agent.term;

import diaspora.DiasporaContext;
import diaspora.agent.Agent;
import diaspora.agent.predicate.AttitudeEqualsPredicate;
import diaspora.agent.predicate.DesignationEqualsPredicate;
import diaspora.agent.predicate.FactionEqualsPredicate;
import diaspora.agent.predicate.FleetEqualsPredicate;
import diaspora.agent.predicate.HasExportsOfTypesPredicate;
import diaspora.agent.predicate.HasExportsPredicate;
import diaspora.agent.predicate.HasTributePredicate;
import diaspora.agent.predicate.IsBehaviourTargetPredicate;
import diaspora.agent.predicate.IsFleetMemberOfPredicate;
import diaspora.agent.predicate.IsHostilePredicate;
import diaspora.agent.predicate.IsMobilePredicate;
import diaspora.agent.predicate.IsSystemMemberOfPredicate;
import diaspora.agent.predicate.NumberEqualsPredicate;
import diaspora.agent.predicate.NumberGreaterThanEqualsPredicate;
import diaspora.agent.predicate.NumberGreaterThanPredicate;
import diaspora.agent.predicate.NumberLessThanEqualsPredicate;
import diaspora.agent.predicate.NumberLessThanPredicate;
import diaspora.agent.predicate.Predicate;
import diaspora.agent.predicate.StringEqualsPredicate;
import diaspora.agent.predicate.SystemEqualsPredicate;
import diaspora.agent.predicate.True;
import diaspora.agent.term.belief.AsteroidBeltTypeBeliefTerm;
import diaspora.agent.term.belief.AttitudeBeliefTerm;
import diaspora.agent.term.belief.DesignationBeliefTerm;
import diaspora.agent.term.belief.FactionBeliefTerm;
import diaspora.agent.term.belief.FleetBeliefTerm;
import diaspora.agent.term.belief.FleetListBeliefTerm;
import diaspora.agent.term.belief.FreightTypeBeliefTerm;
import diaspora.agent.term.belief.FreightTypeSetBeliefTerm;
import diaspora.agent.term.belief.ManifestBeliefTerm;
import diaspora.agent.term.belief.MiningResourceTypeBeliefTerm;
import diaspora.agent.term.belief.NumberBeliefTerm;
import diaspora.agent.term.belief.OrbitableBeliefTerm;
import diaspora.agent.term.belief.StringBeliefTerm;
import diaspora.agent.term.belief.SystemBeliefTerm;
import diaspora.agent.term.belief.SystemListBeliefTerm;
import diaspora.agent.term.client.FleetClient;
import diaspora.agent.term.constant.AsteroidBeltTypeConstant;
import diaspora.agent.term.constant.AttitudeConstant;
import diaspora.agent.term.constant.DesignationConstant;
import diaspora.agent.term.constant.FactionConstant;
import diaspora.agent.term.constant.FleetConstant;
import diaspora.agent.term.constant.FleetListConstant;
import diaspora.agent.term.constant.FreightTypeConstant;
import diaspora.agent.term.constant.FreightTypeSetConstant;
import diaspora.agent.term.constant.LocalSystemConstant;
import diaspora.agent.term.constant.ManifestConstant;
import diaspora.agent.term.constant.MiningResourceTypeConstant;
import diaspora.agent.term.constant.NumberConstant;
import diaspora.agent.term.constant.OrbitableConstant;
import diaspora.agent.term.constant.OurFactionConstant;
import diaspora.agent.term.constant.StringConstant;
import diaspora.agent.term.constant.SystemConstant;
import diaspora.agent.term.constant.SystemListConstant;
import diaspora.agent.term.constant.ThisFleetConstant;
import diaspora.agent.term.function.attitude.FactionAttitude;
import diaspora.agent.term.function.designation.FleetDesignation;
import diaspora.agent.term.function.faction.FleetFaction;
import diaspora.agent.term.function.fleet.GetFleet;
import diaspora.agent.term.function.fleetlist.ReverseFleetList;
import diaspora.agent.term.function.fleetlist.RotateFleetList;
import diaspora.agent.term.function.fleetlist.ShuffleFleetList;
import diaspora.agent.term.function.number.Add;
import diaspora.agent.term.function.number.BehaviourTargetCount;
import diaspora.agent.term.function.number.Divide;
import diaspora.agent.term.function.number.FleetThreat;
import diaspora.agent.term.function.number.FreightLoad;
import diaspora.agent.term.function.number.FreightSpace;
import diaspora.agent.term.function.number.FreightTypeLoad;
import diaspora.agent.term.function.number.FreightTypeSpace;
import diaspora.agent.term.function.number.Max;
import diaspora.agent.term.function.number.Min;
import diaspora.agent.term.function.number.MiningOutputSpace;
import diaspora.agent.term.function.number.Multiply;
import diaspora.agent.term.function.number.NumberConditional;
import diaspora.agent.term.function.number.ReplenishmentsDays;
import diaspora.agent.term.function.number.SparesDays;
import diaspora.agent.term.function.number.Subtract;
import diaspora.agent.term.function.number.TributeTimeElapsedPct;
import diaspora.agent.term.function.orbitable.SystemPrimaryStar;
import diaspora.agent.term.function.system.FleetLocation;
import diaspora.agent.term.function.system.GetSystem;
import diaspora.agent.term.function.systemlist.ReverseSystemList;
import diaspora.agent.term.function.systemlist.RotateSystemList;
import diaspora.agent.term.function.systemlist.ShuffleSystemList;
import diaspora.agent.term.variable.global.AsteroidBeltTypeGlobalVariableTerm;
import diaspora.agent.term.variable.global.AttitudeGlobalVariableTerm;
import diaspora.agent.term.variable.global.DesignationGlobalVariableTerm;
import diaspora.agent.term.variable.global.FactionGlobalVariableTerm;
import diaspora.agent.term.variable.global.FleetGlobalVariableTerm;
import diaspora.agent.term.variable.global.FleetListGlobalVariableTerm;
import diaspora.agent.term.variable.global.FreightTypeGlobalVariableTerm;
import diaspora.agent.term.variable.global.FreightTypeSetGlobalVariableTerm;
import diaspora.agent.term.variable.global.ManifestGlobalVariableTerm;
import diaspora.agent.term.variable.global.MiningResourceTypeGlobalVariableTerm;
import diaspora.agent.term.variable.global.NumberGlobalVariableTerm;
import diaspora.agent.term.variable.global.OrbitableGlobalVariableTerm;
import diaspora.agent.term.variable.global.StringGlobalVariableTerm;
import diaspora.agent.term.variable.global.SystemGlobalVariableTerm;
import diaspora.agent.term.variable.global.SystemListGlobalVariableTerm;
import diaspora.agent.term.variable.system.AsteroidBeltTypeFactionVariableTerm;
import diaspora.agent.term.variable.system.AttitudeFactionVariableTerm;
import diaspora.agent.term.variable.system.DesignationFactionVariableTerm;
import diaspora.agent.term.variable.system.FactionFactionVariableTerm;
import diaspora.agent.term.variable.system.FleetFactionVariableTerm;
import diaspora.agent.term.variable.system.FleetListFactionVariableTerm;
import diaspora.agent.term.variable.system.FreightTypeFactionVariableTerm;
import diaspora.agent.term.variable.system.FreightTypeSetFactionVariableTerm;
import diaspora.agent.term.variable.system.ManifestFactionVariableTerm;
import diaspora.agent.term.variable.system.MiningResourceTypeFactionVariableTerm;
import diaspora.agent.term.variable.system.NumberFactionVariableTerm;
import diaspora.agent.term.variable.system.OrbitableFactionVariableTerm;
import diaspora.agent.term.variable.system.StringFactionVariableTerm;
import diaspora.agent.term.variable.system.SystemFactionVariableTerm;
import diaspora.agent.term.variable.system.SystemListFactionVariableTerm;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.freight.FreightType;
import diaspora.freight.FreightTypeSet;
import diaspora.freight.Manifest;
import diaspora.resource.ResourceType;
import diaspora.solar.ResourceBeltType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Designation;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Holds only static builders and dialog helpers and keeps no static fields. Nothing is cached
 * between calls, so each call to a builder creates fresh menus, and their listeners capture that
 * call's agent, editor, container and termContext.
 */
public final class TermEditorUtil
{
  /**
   * The private constructor keeps the class from being instantiated, since every member is static.
   */
  private TermEditorUtil()
  {
  }

  /**
   * Chooses the builder from termEditor.getType() alone. The term the editor currently holds is
   * read later, inside the builders or inside their listeners. The clientable flag is forwarded
   * only in the Fleet case, where it decides whether the client item is added; every other builder
   * ignores it.
   */
  @SuppressWarnings("unchecked")
  public static final JPopupMenu getTermPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent,
      final TermEditor termEditor, final TermEditorContainer container, final Object termContext, final boolean clientable )
  {
    final TermType termType = termEditor.getType();
    
    switch( termType )
    {
      case Attitude:
        return getAttitudePopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case Designation:
        return getDesignationPopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case Faction:
        return getFactionPopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case Fleet:
        return getFleetPopupMenu( ctx, parent, agent, termEditor, container, termContext, clientable );
      case FreightType:
        return getFreightTypePopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case FreightTypeSet:
        return getFreightTypeSetPopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case Number:
        return getNumberPopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case String:
        return getStringPopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case System:
        return getSystemPopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case AsteroidBeltType:        
        return getAsteroidBeltTypePopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case MiningResourceType:
        return getMiningResourceTypePopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case Orbitable:
        return getOrbitablePopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case Manifest:
        return getManifestPopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case Predicate:
        return getPredicatePopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case FleetList:
        return getFleetListPopupMenu( ctx, parent, agent, termEditor, container, termContext );
      case SystemList:
        return getSystemListPopupMenu( ctx, parent, agent, termEditor, container, termContext );
        
      // Any TermType value not named in the switch lands here. The null return means there is no
      // menu for that type, so a caller must check for null before showing the result.
      default:
        return null;
    }
  }
  
  /**
   * Builds the predicate menu: a negate toggle for the held predicate, a separator, then one item
   * per predicate kind. Each of those items discards the current predicate and installs a new one
   * with placeholder arguments.
   */
  public static final JPopupMenu getPredicatePopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer container, final Object termContext )
  {
    // Unlike the other menus, which read termEditor.get() inside each listener, this one reads the
    // predicate once, while the menu is built. If the editor holds anything but a Predicate, the
    // cast throws ClassCastException before any menu appears. The negate listener keeps working on
    // this captured object even if the editor's term changes while the menu is open.
    final Predicate p = (Predicate) termEditor.get();
        
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Predicate" ) );
    
    // The toggle edits the captured predicate in place rather than building a new term, so its
    // argument terms stay as they are. Only the container refresh follows; there is no
    // termEditor.set call on this path.
    final JCheckBoxMenuItem negateItem = new JCheckBoxMenuItem( "negate" );
    negateItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        // Flips the flag from the predicate's own state, not from the checkbox's selection. Each
        // click therefore inverts it exactly once: false becomes true, and a second click makes it
        // false again.
        p.setNegation( !p.isNegation() );
        container.refreshTermEditor( termContext );
      }
    });
    
    // Sets the tick from the predicate before the menu is shown, so a negated predicate opens with
    // the box already checked and the first click clears it.
    negateItem.setSelected( p.isNegation() );
    menu.add( negateItem );
    
    // Separates the in-place negate toggle from the items below, each of which replaces the whole
    // predicate.
    menu.addSeparator();
    
    final JMenuItem equalsAttItem = new JMenuItem( "Equal( attitude, attitude )" );
    equalsAttItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Every replacement item follows the same order. It creates the predicate, gives it
        // default-constructed constants of the argument types it compares, calls init with the
        // agent only once those terms are in place, then installs it and refreshes. The new
        // predicate is built fresh: the negation flag of the one it replaces is not copied, so a
        // negated predicate becomes un-negated when replaced.
        final Predicate target = new AttitudeEqualsPredicate();
        
        // The array's length and element types fix the predicate's slots. Here there are two
        // attitude slots, each a default-constructed AttitudeConstant standing as a placeholder.
        target.setTerms( new Term[] { new AttitudeConstant(), new AttitudeConstant() } );
        target.init( agent );
        
        // The editor is updated before the container is asked to refresh for termContext. Every
        // item in this class that replaces a term uses the same order.
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( equalsAttItem );
    
    final JMenuItem equalsDesignationItem = new JMenuItem( "Equal( designation, designation )" );
    equalsDesignationItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new DesignationEqualsPredicate();
        
        // Designation equality gets two DesignationConstant placeholders; getDesignationPopupMenu
        // in this class supplies the choices for each slot.
        target.setTerms( new Term[] { new DesignationConstant(), new DesignationConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( equalsDesignationItem );
    
    final JMenuItem equalsFactionItem = new JMenuItem( "Equal( faction, faction )" );
    equalsFactionItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new FactionEqualsPredicate();
        
        // FactionEqualsPredicate compares two faction slots, built with the no-argument
        // FactionConstant constructor. That differs from the (String) null form used for faction
        // arguments in the number menu.
        target.setTerms( new Term[] { new FactionConstant(), new FactionConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( equalsFactionItem );
    
    final JMenuItem equalsFleetItem = new JMenuItem( "Equal( fleet, fleet )" );
    equalsFleetItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new FleetEqualsPredicate();
        
        // Fleet equality uses two no-argument FleetConstant placeholders, so each side can be set
        // later through the fleet menu's this, Constant..., variable, function or client items.
        target.setTerms( new Term[] { new FleetConstant(), new FleetConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( equalsFleetItem );
    
    final JMenuItem equalsNumberItem = new JMenuItem( "Equal( num, num )" );
    equalsNumberItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new NumberEqualsPredicate();
        
        // Each numeric comparison starts from two default-constructed NumberConstant slots.
        // Equality, the two greater-than forms and the two less-than forms differ only in the
        // predicate class they build.
        target.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( equalsNumberItem );
    
    final JMenuItem equalsStringItem = new JMenuItem( "Equal( string, string )" );
    equalsStringItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new StringEqualsPredicate();
        
        // String equality uses two StringConstant placeholders; the string menu's Constant... item
        // edits each through a free-text input dialog.
        target.setTerms( new Term[] { new StringConstant(), new StringConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( equalsStringItem );
    
    final JMenuItem equalsSystemItem = new JMenuItem( "Equal( system, system )" );
    equalsSystemItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new SystemEqualsPredicate();
        
        // SystemEqualsPredicate compares two system slots; getSystemPopupMenu in this class
        // supplies the choices for each.
        target.setTerms( new Term[] { new SystemConstant(), new SystemConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( equalsSystemItem );
    
    final JMenuItem gteNumberItem = new JMenuItem( "GreaterThanOrEqual( num, num )" );
    gteNumberItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Builds NumberGreaterThanEqualsPredicate. Its neighbour builds the strict
        // NumberGreaterThanPredicate with the same two number placeholders.
        final Predicate target = new NumberGreaterThanEqualsPredicate();
        
        target.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( gteNumberItem );
    
    final JMenuItem gtNumberItem = new JMenuItem( "GreaterThan( num, num )" );
    gtNumberItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new NumberGreaterThanPredicate();
        
        target.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( gtNumberItem );
    
    // Builds HasExportsPredicate with two fleet slots. The next item adds a third, FreightTypeSet,
    // slot and builds HasExportsOfTypesPredicate instead.
    final JMenuItem hasExportsOfTypes2Item = new JMenuItem( "HasExports( Fleet, Fleet )" );
    hasExportsOfTypes2Item.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new HasExportsPredicate();
        
        target.setTerms( new Term[] { new FleetConstant(), new FleetConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( hasExportsOfTypes2Item );
    
    final JMenuItem hasExportsOfTypesItem = new JMenuItem( "HasExports( Fleet, Fleet, FreightTypes )" );
    hasExportsOfTypesItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new HasExportsOfTypesPredicate();
        
        // Three slots in order: fleet, fleet, then a default-constructed FreightTypeSetConstant,
        // which the FreightTypeSet menu later fills through its set dialog.
        target.setTerms( new Term[] { new FleetConstant(), new FleetConstant(), new FreightTypeSetConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( hasExportsOfTypesItem );
    
    final JMenuItem hasTributeItem = new JMenuItem( "HasTribute( Fleet, Fleet )" );
    hasTributeItem.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        // HasTributePredicate takes two fleet slots, built here with the no-argument FleetConstant
        // constructor.
        final Predicate target = new HasTributePredicate();
        
        target.setTerms( new Term[] { new FleetConstant(), new FleetConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( hasTributeItem );
    
    final JMenuItem isBehaviourTargetItem = new JMenuItem( "IsBehaviourTarget( Fleet, String )" );
    isBehaviourTargetItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new IsBehaviourTargetPredicate();
        
        // The slots are a fleet and a string. The string starts as a default-constructed
        // StringConstant until the user enters a value.
        target.setTerms( new Term[] { new FleetConstant(), new StringConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( isBehaviourTargetItem );
    
    final JMenuItem isMemberOfFleetListItem = new JMenuItem( "IsFleetMemberOf( Fleet, FleetList )" );
    isMemberOfFleetListItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new IsFleetMemberOfPredicate();
        
        // Pairs a fleet slot with a fleet-list slot. The list placeholder is a default-constructed
        // FleetListConstant, which the FleetList menu edits through its list dialog.
        target.setTerms( new Term[] { new FleetConstant(), new FleetListConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( isMemberOfFleetListItem );
    
    final JMenuItem isMemberOfSystemListItem = new JMenuItem( "IsSystemMemberOf( System, SystemList )" );
    isMemberOfSystemListItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new IsSystemMemberOfPredicate();
        
        // The system counterpart of the item above: a system slot and a system-list slot, both
        // default-constructed constants.
        target.setTerms( new Term[] { new SystemConstant(), new SystemListConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( isMemberOfSystemListItem );
    
    final JMenuItem isMobileItem = new JMenuItem( "IsMobile( Fleet )" );
    isMobileItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new IsMobilePredicate();
        
        // IsMobile takes a single fleet slot, so the term array has length one.
        target.setTerms( new Term[] { new FleetConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( isMobileItem ); 
    
    final JMenuItem isHostileItem = new JMenuItem( "IsHostile( Faction, Faction )" );
    isHostileItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new IsHostilePredicate();
        
        // IsHostilePredicate compares two faction slots, the same shape as faction equality but a
        // different predicate class.
        target.setTerms( new Term[] { new FactionConstant(), new FactionConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( isHostileItem );   
    
    final JMenuItem lteNumberItem = new JMenuItem( "LessThanOrEqual( num, num )" );
    lteNumberItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Builds NumberLessThanEqualsPredicate. Its neighbour builds the strict
        // NumberLessThanPredicate with the same two number placeholders.
        final Predicate target = new NumberLessThanEqualsPredicate();
        
        target.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( lteNumberItem );
    
    final JMenuItem ltNumberItem = new JMenuItem( "LessThan( num, num )" );
    ltNumberItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Predicate target = new NumberLessThanPredicate();
        
        target.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( ltNumberItem );     
    
    final JMenuItem trueItem = new JMenuItem( "True()" );
    trueItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // True is the only item in this menu built without setTerms. It gets no argument terms,
        // only init with the agent.
        final Predicate target = new True();
        target.init( agent );
        
        termEditor.set( target );
        container.refreshTermEditor( termContext );
      }
    });
    
    menu.add( trueItem );
    return menu;    
  }
  
  /**
   * Opens a FleetDialog owned by the window that contains parent, seeded with the faction and the
   * fleet to preselect, and reads its result once setVisible(true) returns. A confirmed dialog
   * yields the constant that FleetConstant.getFleetConstant returns for the chosen fleet. A
   * cancelled one yields null.
   */
  public static final FleetConstant showFleetConstantDialog( final Component parent, final DiasporaContext ctx, final Faction faction, final Fleet fleet )
  {
    // SwingUtilities.getWindowAncestor returns the first Window above parent. When parent is not
    // inside a window it returns null, and that null is passed as the dialog's owner.
    final FleetDialog dialog = new FleetDialog( SwingUtilities.getWindowAncestor( parent ), ctx, faction, fleet );
    
    // pack sizes the dialog to its components' preferred sizes before setVisible shows it.
    dialog.pack();
    dialog.setVisible( true );
    
    // The chosen fleet is read only when the dialog was not cancelled. A cancel falls through to
    // the null return, and callers treat null as "leave the term as it is".
    if( !dialog.isCancelled() )
      return FleetConstant.getFleetConstant( dialog.getFleet() );
    
    return null;
  }
  
  /**
   * Builds the fleet menu. It holds this, a constant picker, variable submenus, a function submenu
   * with GetFleet, and, only when clientable is true, a client item. It is the only builder that
   * takes clientable.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getFleetPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext, final boolean clientable )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Fleet" ) );
    
    final JMenuItem thisItem = new JMenuItem( "this" );
    thisItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // ThisFleetConstant carries no chosen value. It is created and given init with the agent
        // before being installed, unlike the constant returned by the dialog below, which is
        // installed without an init call.
        final Term constant = new ThisFleetConstant();
        constant.init( agent );
        
        termEditor.set( constant );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    menu.add( thisItem );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // The current term is evaluated for the agent when the item is clicked, not when the menu
        // was built. Whatever the slot holds at that moment (a constant, variable, function or
        // client term) supplies the fleet preselected in the dialog. The cast requires the editor
        // to hold a FleetTerm.
        final Fleet value = ((FleetTerm) termEditor.get()).evaluate( agent );
        
        // The agent's faction and the evaluated fleet seed the dialog. A null result from a
        // cancelled dialog skips the update, so the slot keeps its previous term.
        final FleetConstant constant = showFleetConstantDialog( parent, ctx, agent.getFaction(), value );
        if( constant != null )
        {      
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );        
        }
      }
    });
    
    menu.add( constantItem );
    
    // Collects variable references in up to three submenus. The agent submenu holds belief-set
    // keys; the global and system submenus both hold the faction's variable definition keys. The
    // var menu is attached only if at least one submenu was added.
    final JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    // Both key sets are requested for TermType.Fleet. Only names registered for that type appear,
    // even if the agent or faction has variables of other types.
    final Set<String> agentFleetVars = agent.getBeliefSet().getKeys( TermType.Fleet );
    final Set<String> factionFleetVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.Fleet );
    
    // An empty key set adds no agent submenu at all rather than an empty one.
    if( agentFleetVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      // var is final in the enhanced for loop, so each anonymous listener captures its own name.
      // Clicking the item labelled with a key builds a belief term for exactly that key.
      for( final String var: agentFleetVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            // The belief term is given init with the agent before installation, the same as the
            // global and system variable terms built below.
            final Term target = new FleetBeliefTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        agentMenu.add( agentVarItem );
      }
      
      varMenu.add( agentMenu );
    }
    
    // Each faction variable name produces two items with the same label, one under global and one
    // under system. They differ only in the term class they build: FleetGlobalVariableTerm or
    // FleetFactionVariableTerm.
    if( factionFleetVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionFleetVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FleetGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            // The system item builds the class from the variable.system package for the same name
            // the global item used. A click on either label installs a term for that one variable
            // name.
            final Term target = new FleetFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    // getItemCount counts the submenus added above. With one agent key and no faction keys it is
    // 1; with no agent keys and two faction keys it is 2 (global and system); with no keys at all
    // it is 0, and the var menu is left out instead of shown empty.
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    // The function submenu is always added, even though GetFleet is its only entry.
    final JMenu functionMenu = new JMenu( "function" );
    
    final JMenuItem getFleetItem = new JMenuItem( "GetFleet( fleetlist, index )" );
    getFleetItem.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        // GetFleet starts with a fleet-list placeholder and a number placeholder for the index. No
        // init call is made on this function term before it is installed.
        final GetFleet typedTerm = new GetFleet();
        typedTerm.setTerms( new Term[] { new FleetListConstant(), new NumberConstant() } );
        
        termEditor.set( typedTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( getFleetItem );
    
    menu.add( functionMenu );
    
    // The client item exists only when the caller passes clientable as true. With false, the menu
    // ends at the function submenu.
    if( clientable )
    {
      final JMenuItem clientItem = new JMenuItem( "client" );
      clientItem.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // FleetClient is built with no arguments and given init with the agent, like the this
          // item.
          final Term target = new FleetClient();
          target.init( agent );

          termEditor.set( target );
          editorContainer.refreshTermEditor( termContext );
        }
      });
      
      menu.add( clientItem );
    }
    
    return menu;
  }
  
  /**
   * Opens a SystemDialog owned by parent's window and seeded with value, which may be null. On
   * confirmation, SystemConstant.getConstant builds the constant from the chosen solar model; on
   * cancel, null is returned.
   */
  public static final SystemConstant showSystemConstantDialog( final DiasporaContext ctx, final Component parent, final SolarModel value )
  {
    final SystemDialog dialog = new SystemDialog( SwingUtilities.getWindowAncestor( parent ), ctx, value );
    dialog.pack();
    dialog.setVisible( true );
    
    if( !dialog.isCancelled() )
      return SystemConstant.getConstant( dialog.getSolarModel() );
    
    return null;
  }
  
  /**
   * Builds the system menu: local, a constant picker, variable submenus keyed by TermType.System,
   * and a function submenu with FleetLocation and GetSystem.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getSystemPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "System" ) );
    
    final JMenuItem localItem = new JMenuItem( "local" );
    localItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Term constant = new LocalSystemConstant();
        // LocalSystemConstant has no chosen value; like ThisFleetConstant, it is given init with
        // the agent before it replaces the current term.
        constant.init( agent );
        
        termEditor.set( constant );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    menu.add( localItem );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Evaluates the current term for the agent at click time. When that yields null and
        // agent.getManaging() is not null, the managed object's solar model is used instead. When
        // both are null, null is passed on to the dialog.
        SolarModel value = ((SystemTerm) termEditor.get()).evaluate( agent );
        if( value == null && agent.getManaging() != null )
          value = agent.getManaging().getSolarModel();
        
        final SystemConstant constant = TermEditorUtil.showSystemConstantDialog( ctx, parent, value );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    final JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    // Keys are requested for TermType.System. The agent keys feed SystemBeliefTerm items, and the
    // faction keys feed both SystemGlobalVariableTerm and SystemFactionVariableTerm items.
    final Set<String> agentFleetVars = agent.getBeliefSet().getKeys( TermType.System );
    final Set<String> factionFleetVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.System );
    
    if( agentFleetVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentFleetVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new SystemBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        agentMenu.add( agentVarItem );
      }
      
      varMenu.add( agentMenu );
    }
    
    if( factionFleetVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      // As in the fleet menu, each faction key appears once under global and once under system, so
      // two faction keys give two items in each submenu.
      for( final String var: factionFleetVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new SystemGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new SystemFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    // Attached only when an agent, global or system submenu was created above.
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    final JMenu functionMenu = new JMenu( "function" );
    
    final JMenuItem fleetLocationItem = new JMenuItem( "FleetLocation( fleet )" );
    fleetLocationItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // FleetLocation takes one fleet slot, filled with a no-argument FleetConstant placeholder.
        final FleetLocation fleetLocationTerm = new FleetLocation();
        fleetLocationTerm.setTerms( new Term[] { new FleetConstant() } );
        
        termEditor.set( fleetLocationTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( fleetLocationItem );
    
    final JMenuItem getSystemItem = new JMenuItem( "GetSystem( systemlist, index )" );
    getSystemItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        // GetSystem mirrors GetFleet: a system-list placeholder and a number placeholder for the
        // index, installed without an init call.
        final GetSystem getTerm = new GetSystem();
        getTerm.setTerms( new Term[] { new SystemListConstant(), new NumberConstant() } );
        
        termEditor.set( getTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( getSystemItem );
    
    menu.add( functionMenu );
    
    return menu;
  }
  
  /**
   * Passes both a solar model and the current orbitable value to the dialog, either of which may
   * be null. On confirmation, the constant is built from both the dialog's solar model and its
   * orbitable; on cancel, null is returned.
   */
  public static final OrbitableConstant showOrbitableConstantDialog( final DiasporaContext ctx, final Component parent, final SolarModel model, final OrbitableValue value )
  {
    final OrbitableDialog dialog = new OrbitableDialog( SwingUtilities.getWindowAncestor( parent ), ctx, model, value );
    dialog.pack();
    dialog.setVisible( true );
    
    if( !dialog.isCancelled() )
      return OrbitableConstant.getConstant( dialog.getSolarModel(), dialog.getOrbitable() );
    
    return null;
  }
  
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getOrbitablePopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Orbitable" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Picks the system for the dialog in this order: the system of the current value; else the
        // managed object's solar model when the agent manages one; else null. The current value is
        // passed as well, even when it is null.
        final OrbitableValue current = ((OrbitableTerm) termEditor.get()).evaluate( agent );
        SolarModel model = null;
        if( current != null )
          model = current.getSystem();
        else if( agent.getManaging() != null )
          model = agent.getManaging().getSolarModel();
        
        final OrbitableConstant constant = TermEditorUtil.showOrbitableConstantDialog( ctx, parent, model, current );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    final JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    // Keys are requested for TermType.Orbitable; the fleet-style local names hold those keys
    // unchanged.
    final Set<String> agentFleetVars = agent.getBeliefSet().getKeys( TermType.Orbitable );
    final Set<String> factionFleetVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.Orbitable );
    
    if( agentFleetVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentFleetVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new OrbitableBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        agentMenu.add( agentVarItem );
      }
      
      varMenu.add( agentMenu );
    }
    
    if( factionFleetVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionFleetVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new OrbitableGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new OrbitableFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    final JMenu functionMenu = new JMenu( "function" );
    
    // SystemPrimaryStar is the only function offered for orbitables. It takes a single system
    // slot.
    final JMenuItem systemPrimaryStarItem = new JMenuItem( "SystemPrimaryStar( system )" );
    systemPrimaryStarItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final SystemPrimaryStar primaryStarTerm = new SystemPrimaryStar();
        // The system placeholder uses the no-argument SystemConstant constructor, unlike
        // MiningOutputSpace in the number menu, which passes null explicitly.
        primaryStarTerm.setTerms( new Term[]{ new SystemConstant() } );
        
        termEditor.set( primaryStarTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( systemPrimaryStarItem );
    
    menu.add( functionMenu );
    
    return menu;
  }
  
  /**
   * Shows the set dialog over parent's window and wraps a confirmed result with new
   * FreightTypeSetConstant rather than a factory method. This dialog's constructor takes the set
   * before ctx, the reverse of the system dialog's order.
   */
  public static final FreightTypeSetConstant showFreightTypeSetConstantDialog( final DiasporaContext ctx, final Component parent, final FreightTypeSet set )
  {
    final FreightTypeSetDialog dialog = new FreightTypeSetDialog( SwingUtilities.getWindowAncestor( parent ), set, ctx );
    dialog.pack();
    dialog.setVisible( true );
    
    if( !dialog.isCancelled() )
      return new FreightTypeSetConstant( dialog.getSet() );
    
    return null;
  }
  
  /**
   * The agent's faction reaches the dialog alongside the list to edit. A confirmed result is
   * wrapped with new FleetListConstant; a cancel gives null.
   */
  public static final FleetListConstant showFleetListConstantDialog( final DiasporaContext ctx, final Component parent, final Faction faction, final FleetList list )
  {
    final FleetListDialog dialog = new FleetListDialog( SwingUtilities.getWindowAncestor( parent ), ctx, faction, list );
    dialog.pack();
    dialog.setVisible( true );
    
    if( !dialog.isCancelled() )
      return new FleetListConstant( dialog.getFleetList() );
    
    return null;
  }  
  
  /**
   * Takes no faction, unlike the fleet-list helper. It returns new SystemListConstant around the
   * dialog's list, or null on cancel.
   */
  public static final SystemListConstant showSystemListConstantDialog( final DiasporaContext ctx, final Component parent, final SystemList list )
  {
    final SystemListDialog dialog = new SystemListDialog( SwingUtilities.getWindowAncestor( parent ), ctx, list );
    dialog.pack();
    dialog.setVisible( true );
    
    if( !dialog.isCancelled() )
      return new SystemListConstant( dialog.getSystemList() );
    
    return null;
  }
  
  /**
   * Offers only a constant picker and variable submenus. There is no function submenu, so with no
   * matching variables the menu holds just the Constant... item.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getFreightTypeSetPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "FreightTypeSet" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // The current set is evaluated for the agent on click and handed to the dialog as its
        // starting contents. The cast requires a FreightTypeSetTerm in the editor.
        final FreightTypeSet current = ((FreightTypeSetTerm) termEditor.get()).evaluate( agent );
        
        final FreightTypeSetConstant constant = TermEditorUtil.showFreightTypeSetConstantDialog( ctx, parent, current );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    // Keys are requested for TermType.FreightTypeSet; the two sets drive the agent, global and
    // system submenus as in the other menus.
    final Set<String> agentVars = agent.getBeliefSet().getKeys( TermType.FreightTypeSet );
    final Set<String> factionVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.FreightTypeSet );
    
    if( agentVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FreightTypeSetBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });
        
        agentMenu.add( agentVarItem );
      }      
        
      varMenu.add( agentMenu );
    }
    
    if( factionVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FreightTypeSetGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FreightTypeSetFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    return menu;
  }
  
  /**
   * Builds the fleet-list menu: a constant picker, variable submenus for TermType.FleetList, and
   * three list functions (reverse, rotate and shuffle), each taking a fleet-list argument.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getFleetListPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "FleetList" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // The evaluated list seeds the dialog, and agent.getFaction() is passed with it; a null
        // result from a cancel leaves the term unchanged.
        final FleetList current = ((FleetListTerm) termEditor.get()).evaluate( agent );
        
        final FleetListConstant constant = TermEditorUtil.showFleetListConstantDialog( ctx, parent, agent.getFaction(), current );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    final Set<String> agentVars = agent.getBeliefSet().getKeys( TermType.FleetList );
    final Set<String> factionVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.FleetList );
    
    if( agentVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FleetListBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });
        
        agentMenu.add( agentVarItem );
      }      
        
      varMenu.add( agentMenu );
    }
    
    if( factionVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FleetListGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FleetListFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    final JMenu functionMenu = new JMenu( "function" );
    
    final JMenuItem reverseFleetListItem = new JMenuItem( "ReverseFleetList( fleetlist )" );
    reverseFleetListItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final ReverseFleetList reverseFleetListTerm = new ReverseFleetList();
        // ReverseFleetList takes one list slot, filled with a default-constructed
        // FleetListConstant.
        reverseFleetListTerm.setTerms( new Term[] { new FleetListConstant() } );
        
        termEditor.set( reverseFleetListTerm );
        editorContainer.refreshTermEditor( termContext );        
      }
    });
    
    functionMenu.add( reverseFleetListItem );
    
    final JMenuItem rotateFleetListItem = new JMenuItem( "RotateFleetList( fleetlist, distance )" );
    rotateFleetListItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final RotateFleetList rotateFleetListTerm = new RotateFleetList();
        // RotateFleetList takes a list and a number placeholder for the distance, in that order.
        rotateFleetListTerm.setTerms( new Term[] { new FleetListConstant(), new NumberConstant() } );
        
        termEditor.set( rotateFleetListTerm );
        editorContainer.refreshTermEditor( termContext );        
      }
    });
    
    functionMenu.add( rotateFleetListItem );
    
    final JMenuItem shuffleFleetListItem = new JMenuItem( "ShuffleFleetList( fleetlist )" );
    shuffleFleetListItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final ShuffleFleetList shuffleFleetListTerm = new ShuffleFleetList();
        // ShuffleFleetList has the same single-slot shape as ReverseFleetList; only the class
        // differs.
        shuffleFleetListTerm.setTerms( new Term[] { new FleetListConstant() } );
        
        termEditor.set( shuffleFleetListTerm );
        editorContainer.refreshTermEditor( termContext );        
      }
    });
    
    functionMenu.add( shuffleFleetListItem );
    
    menu.add( functionMenu );
    
    return menu;
  }
  
  /**
   * Mirrors the fleet-list menu for system lists. It offers a constant picker, TermType.SystemList
   * variables, and reverse, rotate and shuffle functions over a SystemListConstant placeholder.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getSystemListPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "SystemList" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // Evaluates the current list for the agent on click; no faction is passed on this path,
        // unlike the fleet-list dialog.
        final SystemList current = ((SystemListTerm) termEditor.get()).evaluate( agent );
        
        final SystemListConstant constant = TermEditorUtil.showSystemListConstantDialog( ctx, parent, current );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    final Set<String> agentVars = agent.getBeliefSet().getKeys( TermType.SystemList );
    final Set<String> factionVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.SystemList );
    
    if( agentVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new SystemListBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });
        
        agentMenu.add( agentVarItem );
      }      
        
      varMenu.add( agentMenu );
    }
    
    if( factionVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new SystemListGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new SystemListFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    final JMenu functionMenu = new JMenu( "function" );
    
    final JMenuItem reverseSystemListItem = new JMenuItem( "ReverseSystemList( systemlist )" );
    reverseSystemListItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final ReverseSystemList reverseSystemListTerm = new ReverseSystemList();
        reverseSystemListTerm.setTerms( new Term[] { new SystemListConstant() } );
        
        termEditor.set( reverseSystemListTerm );
        editorContainer.refreshTermEditor( termContext );        
      }
    });
    
    functionMenu.add( reverseSystemListItem );
    
    final JMenuItem rotateSystemListItem = new JMenuItem( "RotateSystemList( systemlist, distance )" );
    rotateSystemListItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final RotateSystemList rotateSystemListTerm = new RotateSystemList();
        // Rotation takes the list first and the distance second, both default-constructed
        // placeholders.
        rotateSystemListTerm.setTerms( new Term[] { new SystemListConstant(), new NumberConstant() } );
        
        termEditor.set( rotateSystemListTerm );
        editorContainer.refreshTermEditor( termContext );        
      }
    });
    
    functionMenu.add( rotateSystemListItem );
    
    final JMenuItem shuffleSystemListItem = new JMenuItem( "ShuffleSystemList( systemlist )" );
    shuffleSystemListItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final ShuffleSystemList shuffleSystemListTerm = new ShuffleSystemList();
        shuffleSystemListTerm.setTerms( new Term[] { new SystemListConstant() } );
        
        termEditor.set( shuffleSystemListTerm );
        editorContainer.refreshTermEditor( termContext );        
      }
    });
    
    functionMenu.add( shuffleSystemListItem );
    
    menu.add( functionMenu );
    
    return menu;
  }  
  
  /**
   * Opens the manifest dialog over parent's window with the current manifest. It wraps a confirmed
   * result with new ManifestConstant and returns null on cancel.
   */
  public static final ManifestConstant showManifestConstantDialog( final DiasporaContext ctx, final Component parent, final Manifest manifest )
  {
    final ManifestDialog dialog = new ManifestDialog( SwingUtilities.getWindowAncestor( parent ), manifest, ctx );
    dialog.pack();
    dialog.setVisible( true );
    
    if( !dialog.isCancelled() )
      return new ManifestConstant( dialog.getManifest() );
    
    return null;
  }
  
  /**
   * Manifests get a constant picker and variable submenus only; like freight-type sets, there is
   * no function submenu.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getManifestPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Manifest" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // The current manifest is evaluated for the agent on click and given to the dialog as its
        // starting contents.
        final Manifest manifest = ((ManifestTerm) termEditor.get()).evaluate( agent );
        
        final ManifestConstant constant = TermEditorUtil.showManifestConstantDialog( ctx, parent, manifest );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    final Set<String> agentVars = agent.getBeliefSet().getKeys( TermType.Manifest );
    final Set<String> factionVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.Manifest );
    
    if( agentVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new ManifestBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });
        
        agentMenu.add( agentVarItem );
      }      
        
      varMenu.add( agentMenu );
    }
    
    if( factionVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new ManifestGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new ManifestFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    return menu;
  }    
  
  /**
   * Offers every FreightType constant, via values() in declaration order, in a choice dialog with
   * current preselected. The fourth argument is the message type; DEFAULT_OPTION has the same
   * value, -1, as PLAIN_MESSAGE, and the icon argument is null.
   */
  public static final FreightTypeConstant showFreightTypeConstantDialog( final Component parent, final FreightType current )
  {
    // When given a selection array, showInputDialog returns the chosen element, or null when
    // cancelled. That is why the result is cast to FreightType and checked for null.
    final FreightType value = (FreightType) JOptionPane.showInputDialog( parent, "Select type", "Freight type selection", JOptionPane.DEFAULT_OPTION, null, FreightType.values(), current );
    if( value != null )
      return new FreightTypeConstant( value );
    
    return null;
  }  
  
  /**
   * Builds the freight-type menu: a constant picker that uses the choice dialog above, and
   * variable submenus for TermType.FreightType; there is no function submenu.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getFreightTypePopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Freight" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // The current freight type, evaluated for the agent, becomes the initial selection in the
        // choice dialog.
        final FreightType current = ((FreightTypeTerm) termEditor.get()).evaluate( agent );
        
        final FreightTypeConstant constant = TermEditorUtil.showFreightTypeConstantDialog( parent, current );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    final Set<String> agentVars = agent.getBeliefSet().getKeys( TermType.FreightType );
    final Set<String> factionVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.FreightType );
    
    if( agentVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FreightTypeBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });
        
        agentMenu.add( agentVarItem );
      }      
        
      varMenu.add( agentMenu );
    }
    
    if( factionVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FreightTypeGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FreightTypeFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    return menu;
  }
  
  /**
   * Lists only ResourceBeltType.Inner and Outer, named explicitly rather than taken from values().
   * Any other constant of that enum cannot be picked here.
   */
  public static final AsteroidBeltTypeConstant showAsteroidBeltTypeConstantDialog( final Component parent, final ResourceBeltType current )
  {
    final ResourceBeltType value = (ResourceBeltType) JOptionPane.showInputDialog( parent, "Select type", "Asteroid belt selection", JOptionPane.DEFAULT_OPTION, null, new ResourceBeltType[] { ResourceBeltType.Inner, ResourceBeltType.Outer }, current );
    if( value != null )
      return new AsteroidBeltTypeConstant( value );
    
    return null;
  }  
  
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getAsteroidBeltTypePopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Asteroid Belt" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // The evaluated belt type becomes the initial selection; a cancelled choice returns null
        // and the slot keeps its term.
        final ResourceBeltType current = ((AsteroidBeltTypeTerm) termEditor.get()).evaluate( agent );
        
        final AsteroidBeltTypeConstant constant = TermEditorUtil.showAsteroidBeltTypeConstantDialog( parent, current );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    final Set<String> agentVars = agent.getBeliefSet().getKeys( TermType.AsteroidBeltType );
    final Set<String> factionVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.AsteroidBeltType );
    
    if( agentVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new AsteroidBeltTypeBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });
        
        agentMenu.add( agentVarItem );
      }      
        
      varMenu.add( agentMenu );
    }
    
    if( factionVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new AsteroidBeltTypeGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new AsteroidBeltTypeFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    return menu;
  }  
  
  /**
   * Offers exactly seven resource types, named explicitly. Any other ResourceType constant cannot
   * be chosen through this dialog.
   */
  public static final MiningResourceTypeConstant showMiningResourceTypeConstantDialog( final Component parent, final ResourceType current )
  {
    final ResourceType value = (ResourceType) JOptionPane.showInputDialog( parent, "Select type", "Resource selection", JOptionPane.DEFAULT_OPTION, null, new ResourceType[] { ResourceType.METALS_FERROUS, ResourceType.METALS_NONFERROUS, ResourceType.METALS_PRECIOUS, ResourceType.MINERALS_INDUSTRIAL, ResourceType.MINERALS_ORGANIC, ResourceType.MINERALS_INORGANIC, ResourceType.WATER }, current );
    if( value != null )
      return new MiningResourceTypeConstant( value );
    
    return null;
  }    
  
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getMiningResourceTypePopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Resource" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // The evaluated resource type preselects its entry in the seven-item choice dialog.
        final ResourceType current = ((MiningResourceTypeTerm) termEditor.get()).evaluate( agent );
        
        final MiningResourceTypeConstant constant = TermEditorUtil.showMiningResourceTypeConstantDialog( parent, current );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    final Set<String> agentVars = agent.getBeliefSet().getKeys( TermType.MiningResourceType );
    final Set<String> factionVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.MiningResourceType );
    
    if( agentVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new MiningResourceTypeBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });
        
        agentMenu.add( agentVarItem );
      }      
        
      varMenu.add( agentMenu );
    }
    
    if( factionVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new MiningResourceTypeGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new MiningResourceTypeFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    return menu;
  }    
  
  /**
   * Builds the string menu: a free-text constant picker and variable submenus for TermType.String,
   * with no function submenu.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getStringPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "String" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // The current string is evaluated for the agent and prefilled in the input box; a null
        // value becomes empty text in the dialog helper.
        final String current = ((StringTerm) termEditor.get()).evaluate( agent );
        
        final StringConstant constant = TermEditorUtil.showStringConstantDialog( parent, current );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    JMenu varMenu = new JMenu( "var" );
    
    agent.getBeliefSet();
    final Set<String> agentVars = agent.getBeliefSet().getKeys( TermType.String );
    final Set<String> factionVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.String );
    
    if( agentVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );
      
      for( final String var: agentVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new StringBeliefTerm( var );
            target.init( agent );
            
            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });
        
        agentMenu.add( agentVarItem );
      }      
        
      varMenu.add( agentMenu );
    }
    
    if( factionVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new StringGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new StringFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    return menu;
  }
  
  /**
   * Prompts for a number, prefilled with the current value, and parses the reply into a
   * NumberConstant. A cancel or any reply that fails to parse returns null, so the caller leaves
   * the term unchanged.
   */
  public static final NumberConstant showNumberConstantDialog( final Component parent, final Double current )
  {
    // Prefills "0" when there is no current value. Otherwise it uses Double.toString, so 2.5 shows
    // as "2.5" and 10000000.0 shows as "1.0E7".
    String def = "0";
    if( current != null )
      def = current.toString();
    
    // The three-argument showInputDialog returns the typed text, or null when the user cancels.
    final String input = JOptionPane.showInputDialog( parent, "Enter number", def );
    if( input != null )
    {
      try
      {
        // Parsing follows Double's string rules. "3" gives 3.0, " 4.5 " is trimmed to 4.5, "1e3"
        // gives 1000.0, and "NaN" and "Infinity" are accepted. An empty reply or "abc" throws
        // NumberFormatException and ends in the null return.
        final Double desiredValue = new Double( input );
        return new NumberConstant( desiredValue );
      } catch( NumberFormatException ex )
      {
        // unparsable input is treated like a cancelled dialog
      }
    }
    
    return null;    
  }
  
  /**
   * Prompts for free text prefilled with the current string. Any reply, including an empty one,
   * becomes a StringConstant; only a cancel returns null.
   */
  public static final StringConstant showStringConstantDialog( final Component parent, final String current )
  {
    // A null current value is shown as an empty field, since the dialog needs some initial text.
    final String input = JOptionPane.showInputDialog( parent, "Enter string", current != null ? current : "" );
    if( input != null )
      return new StringConstant( input );
    
    return null;        
  }
  
  /**
   * Builds the number menu: a constant picker, a top-level conditional item, variable submenus for
   * TermType.Number, and a function submenu. That submenu holds arithmetic items, then a
   * separator, then functions that query a fleet, a system, a belt or a faction.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getNumberPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Number" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // Evaluates the current term for the agent. The resulting Double may be null, which the
        // dialog helper turns into a "0" prefill.
        final Double current = ((NumberTerm) termEditor.get()).evaluate( agent );
        
        final NumberConstant constant = TermEditorUtil.showNumberConstantDialog( parent, current );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );    
    
    // The conditional sits in the top-level menu, not in the function submenu. It starts with a
    // True predicate and two number placeholders, so a fresh conditional's predicate is True().
    final JMenuItem isetItem = new JMenuItem( "?( Predicate, num, num )" );
    isetItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final NumberConditional isetTerm = new NumberConditional();
        isetTerm.setTerms( new Term[] { new True(), new NumberConstant(), new NumberConstant() } );
        
        termEditor.set( isetTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    menu.add( isetItem );

    final JMenu varMenu = new JMenu( "var" );

    agent.getBeliefSet();
    // Keys are requested for TermType.Number and drive the agent, global and system submenus
    // exactly as in the fleet menu.
    final Set<String> agentNumberVars = agent.getBeliefSet().getKeys( TermType.Number );
    final Set<String> factionNumberVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.Number );

    if( agentNumberVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );

      for( final String var: agentNumberVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new NumberBeliefTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        agentMenu.add( agentVarItem );
      }

      varMenu.add( agentMenu );
    }
    
    if( factionNumberVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionNumberVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new NumberGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new NumberFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    final JMenu functionMenu = new JMenu( "function" );

    final JMenuItem addItem = new JMenuItem( "Add( num, num )" );
    addItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Add addTerm = new Add();
        // Add, and the Subtract, Multiply, Max and Min items after it, take two
        // default-constructed NumberConstant arguments in the order shown.
        addTerm.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        
        termEditor.set( addTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( addItem );

    final JMenuItem subtractItem = new JMenuItem( "Subtract( num, num )" );
    subtractItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Subtract subtractTerm = new Subtract();
        subtractTerm.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        
        termEditor.set( subtractTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( subtractItem );
    
    final JMenuItem multiplyItem = new JMenuItem( "Multiply( num, num )" );
    multiplyItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Multiply multiplyTerm = new Multiply();
        multiplyTerm.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        
        termEditor.set( multiplyTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( multiplyItem );
    
    final JMenuItem divideItem = new JMenuItem( "Divide( num, num )" );
    divideItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Divide divideTerm = new Divide();
        // Divide is the only arithmetic item whose second argument is set explicitly, to
        // NumberConstant(1.0). The other binary functions use the no-argument constructor for both
        // slots.
        divideTerm.setTerms( new Term[] { new NumberConstant(), new NumberConstant( 1.0 )} );
        
        termEditor.set( divideTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( divideItem );  
    
    final JMenuItem maxItem = new JMenuItem( "Max( num, num )" );
    maxItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Max maxTerm = new Max();
        maxTerm.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        
        termEditor.set( maxTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( maxItem );
    
    final JMenuItem minItem = new JMenuItem( "Min( num, num )" );
    minItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final Min minTerm = new Min();
        minTerm.setTerms( new Term[] { new NumberConstant(), new NumberConstant() } );
        
        termEditor.set( minTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( minItem );
    
    // Separates the pure arithmetic functions above from the functions below, which take fleet,
    // system, belt or faction arguments.
    functionMenu.addSeparator();  
    
    final JMenuItem behaviourTargetItem = new JMenuItem( "BehaviourTargetCount( fleet, string )" );
    behaviourTargetItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final BehaviourTargetCount behaviourTargetTerm = new BehaviourTargetCount();
        // The cast to String makes the null literal pick FleetConstant's String-parameter
        // constructor among its overloads. Every fleet placeholder in this function submenu is
        // built this way, unlike the no-argument FleetConstant used in other menus.
        behaviourTargetTerm.setTerms( new Term[] { new FleetConstant( (String) null ), new StringConstant() } );
        
        termEditor.set( behaviourTargetTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( behaviourTargetItem );
    
    final JMenuItem fleetThreatItem = new JMenuItem( "FleetThreat( fleet )" );
    fleetThreatItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final FleetThreat fleetThreatTerm = new FleetThreat();
        // FleetThreat, and the FreightLoad, FreightSpace, ReplenishmentsDays and SparesDays items
        // below it, each take a single fleet placeholder built with the String overload.
        fleetThreatTerm.setTerms( new Term[] { new FleetConstant( (String) null ) } );
        
        termEditor.set( fleetThreatTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( fleetThreatItem );    
    
    final JMenuItem freightLoadItem = new JMenuItem( "FreightLoad( fleet )" );
    freightLoadItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final FreightLoad freightLoadTerm = new FreightLoad();
        freightLoadTerm.setTerms( new Term[] { new FleetConstant( (String) null ) } );
        
        termEditor.set( freightLoadTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( freightLoadItem );
    
    final JMenuItem freightSpaceItem = new JMenuItem( "FreightSpace( fleet )" );
    freightSpaceItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final FreightSpace freightSpaceTerm = new FreightSpace();
        freightSpaceTerm.setTerms( new Term[] { new FleetConstant( (String) null ) } );
        
        termEditor.set( freightSpaceTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( freightSpaceItem );
    
    final JMenuItem ftypeLoadItem = new JMenuItem( "FreightTypeLoad( fleet, freighttype )" );
    ftypeLoadItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final FreightTypeLoad freightLoadTerm = new FreightTypeLoad();
        // The freight-type slot is FreightTypeConstant(null), so no freight type is chosen until
        // the user sets one through the freight-type menu.
        freightLoadTerm.setTerms( new Term[] { new FleetConstant( (String) null ), new FreightTypeConstant( null ) } );
        
        termEditor.set( freightLoadTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( ftypeLoadItem );
    
    final JMenuItem ftypeSpaceItem = new JMenuItem( "FreightTypeSpace( fleet, freighttype )" );
    ftypeSpaceItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final FreightTypeSpace freightSpaceTerm = new FreightTypeSpace();
        freightSpaceTerm.setTerms( new Term[] { new FleetConstant( (String) null ), new FreightTypeConstant( null ) } );
        
        termEditor.set( freightSpaceTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( ftypeSpaceItem );    
    
    final JMenuItem mineOutItem = new JMenuItem( "MiningOutputSpace( fleet, system, belt )" );
    mineOutItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final MiningOutputSpace miningOutputSpaceTerm = new MiningOutputSpace();
        // Three slots in order: fleet, system and belt. Each is a constant constructed with an
        // explicit null argument.
        miningOutputSpaceTerm.setTerms( new Term[] { new FleetConstant( (String) null ), new SystemConstant( null ), new AsteroidBeltTypeConstant( null ) } );
        
        termEditor.set( miningOutputSpaceTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( mineOutItem );
    
    final JMenuItem repDaysItem = new JMenuItem( "ReplenishmentsDays( fleet )" );
    repDaysItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final ReplenishmentsDays repDaysTerm = new ReplenishmentsDays();
        repDaysTerm.setTerms( new Term[] { new FleetConstant( (String) null ) } );
        
        termEditor.set( repDaysTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( repDaysItem );
    
    final JMenuItem sparesDaysItem = new JMenuItem( "SparesDays( fleet )" );
    sparesDaysItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final SparesDays sparesDaysTerm = new SparesDays();
        sparesDaysTerm.setTerms( new Term[] { new FleetConstant( (String) null ) } );
        
        termEditor.set( sparesDaysTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( sparesDaysItem );
    
    final JMenuItem tributeTimeElapsedPctItem = new JMenuItem( "TributeTimeElapsed%( faction )" );
    tributeTimeElapsedPctItem.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e )
      {
        final TributeTimeElapsedPct tributeTimeElapsedTerm = new TributeTimeElapsedPct();
        // The faction placeholder uses the cast to pick FactionConstant's String-parameter
        // constructor, as the fleet placeholders above do.
        tributeTimeElapsedTerm.setTerms( new Term[] { new FactionConstant( (String) null ) } );
        
        termEditor.set( tributeTimeElapsedTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( tributeTimeElapsedPctItem );
    
    menu.add( functionMenu );
    
    return menu;
  }
  
  /**
   * Builds the faction menu: ours, a constant picker limited to known factions, variable submenus
   * for TermType.Faction, and a FleetFaction function.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getFactionPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Faction" ) );
    
    final JMenuItem oursItem = new JMenuItem( "ours" );
    oursItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // OurFactionConstant carries no chosen faction; it is given init with the agent before
        // being installed.
        final Term constant = new OurFactionConstant();
        constant.init( agent );
        
        termEditor.set( constant );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    menu.add( oursItem );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // The current faction, evaluated for the agent, is passed as the initial selection to the
        // filtered faction list.
        final Faction faction = ((FactionTerm) termEditor.get()).evaluate( agent );
        
        final FactionConstant constant = TermEditorUtil.showFactionConstantDialog( ctx, parent, faction );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );

    final JMenu varMenu = new JMenu( "var" );

    agent.getBeliefSet();
    final Set<String> agentFactionVars = agent.getBeliefSet().getKeys( TermType.Faction );
    // Faction variable definitions supply the global and system item names, while the agent's
    // belief keys supply the agent submenu.
    final Set<String> liegeFactionVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.Faction );

    if( agentFactionVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );

      for( final String var: agentFactionVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FactionBeliefTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        agentMenu.add( agentVarItem );
      }

      varMenu.add( agentMenu );
    }
    
    if( liegeFactionVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: liegeFactionVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FactionGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new FactionFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    final JMenu functionMenu = new JMenu( "function" );
    
    final JMenuItem fleetFactionItem = new JMenuItem( "FleetFaction( fleet )" );
    fleetFactionItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final FleetFaction fleetFactionTerm = new FleetFaction();
        // FleetFaction takes one fleet slot, filled with a no-argument FleetConstant placeholder.
        fleetFactionTerm.setTerms( new Term[] { new FleetConstant() } );
        
        termEditor.set( fleetFactionTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( fleetFactionItem );
    
    menu.add( functionMenu );
    
    return menu;
  }
  
  /**
   * Offers the faction manager's factions that are either the player faction or already seen by
   * the player, in the manager's iteration order. It returns FactionConstant.getFactionConstant
   * for the choice, or null on cancel.
   */
  public static final FactionConstant showFactionConstantDialog( final DiasporaContext ctx, final Component parent, final Faction current )
  {
    final List<Faction> factions = new LinkedList<Faction>();
    for( final Faction f: ctx.getFactionManager().getFactions() )
    {
      // A faction that is neither the player's nor seen by the player is left out, so it cannot be
      // picked as a constant here.
      if( f.isPlayerFaction() || f.hasPlayerSeen() )
        factions.add( f );
    }
    
    // The array is sized to the filtered list, so toArray fills it exactly and the dialog shows
    // only the kept factions.
    final Faction value = (Faction) JOptionPane.showInputDialog( parent, "Select faction", "Faction selection", JOptionPane.DEFAULT_OPTION, null, factions.toArray( new Faction[ factions.size() ] ), current );
    if( value != null ) 
      return FactionConstant.getFactionConstant( value );
    return null;
  }
  
  /**
   * Builds the attitude menu: a constant picker over four attitudes, variable submenus for
   * TermType.Attitude, and a FactionAttitude function.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getAttitudePopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Attitude" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // Evaluates the current attitude for the agent to preselect it in the choice dialog.
        final Attitude attitude = ((AttitudeTerm) termEditor.get()).evaluate( agent );
        
        final AttitudeConstant constant = TermEditorUtil.showAttitudeConstantDialog( parent, attitude );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );

    final JMenu varMenu = new JMenu( "var" );

    agent.getBeliefSet();
    final Set<String> agentAttitudeVars = agent.getBeliefSet().getKeys( TermType.Attitude );
    final Set<String> liegeAttitudeVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.Attitude );

    if( agentAttitudeVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );

      for( final String var: agentAttitudeVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new AttitudeBeliefTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        agentMenu.add( agentVarItem );
      }

      varMenu.add( agentMenu );
    }
    
    if( liegeAttitudeVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: liegeAttitudeVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new AttitudeGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new AttitudeFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    final JMenu functionMenu = new JMenu( "function" );
    
    final JMenuItem factionAttitudeItem = new JMenuItem( "FactionAttitude( faction, faction )" );
    factionAttitudeItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final FactionAttitude factionAttitudeTerm = new FactionAttitude();
        // FactionAttitude takes two faction slots, built with the no-argument FactionConstant
        // constructor.
        factionAttitudeTerm.setTerms( new Term[] { new FactionConstant(), new FactionConstant() } );
        
        termEditor.set( factionAttitudeTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( factionAttitudeItem );
    
    menu.add( functionMenu );
    
    return menu;
  }
  
  /**
   * Lists four attitudes explicitly (Allied, Neutral, Hostile and Unregulated), with current
   * preselected. It returns new AttitudeConstant for the choice, or null on cancel.
   */
  public static final AttitudeConstant showAttitudeConstantDialog( final Component parent, final Attitude current )
  {
    final Attitude value = (Attitude) JOptionPane.showInputDialog( parent, "Select attitude", "Attitude selection", JOptionPane.DEFAULT_OPTION, null, new Attitude[] { Attitude.Allied, Attitude.Neutral, Attitude.Hostile, Attitude.Unregulated }, current );
    if( value != null )
      return new AttitudeConstant( value );
    
    return null;
  }
  
  /**
   * Builds the designation menu: a constant picker over every Designation value, variable submenus
   * for TermType.Designation, and one function that reads a fleet's designation.
   */
  @SuppressWarnings("unchecked")
  private static final JPopupMenu getDesignationPopupMenu( final DiasporaContext ctx, final Component parent, final Agent agent, final TermEditor termEditor, final TermEditorContainer editorContainer, final Object termContext )
  {
    final JPopupMenu menu = new JPopupMenu();
    menu.setBorder( new TitledBorder( "Designation" ) );
    
    final JMenuItem constantItem = new JMenuItem( "Constant..." );
    constantItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {        
        // The current designation, evaluated for the agent, preselects its entry in the choice
        // dialog.
        final Designation designation = ((DesignationTerm) termEditor.get()).evaluate( agent );
        
        final DesignationConstant constant = TermEditorUtil.showDesignationConstantDialog( parent, designation );
        if( constant != null )
        {
          termEditor.set( constant );
          editorContainer.refreshTermEditor( termContext );
        }
      }
    });
    
    menu.add( constantItem );
    
    final JMenu varMenu = new JMenu( "var" );

    agent.getBeliefSet();
    final Set<String> agentDesignationVars = agent.getBeliefSet().getKeys( TermType.Designation );
    final Set<String> factionDesignationVars = agent.getFaction().getFactionVariableDefinitions().getKeys( TermType.Designation );

    if( agentDesignationVars.size() > 0 )
    {
      final JMenu agentMenu = new JMenu( "agent" );

      for( final String var: agentDesignationVars )
      {
        final JMenuItem agentVarItem = new JMenuItem( var );
        agentVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new DesignationBeliefTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        agentMenu.add( agentVarItem );
      }

      varMenu.add( agentMenu );
    }
    
    if( factionDesignationVars.size() > 0 )
    {
      final JMenu globalMenu = new JMenu( "global" );
      final JMenu systemMenu = new JMenu( "system" );
      
      for( final String var: factionDesignationVars )
      {
        final JMenuItem globalVarItem = new JMenuItem( var );
        globalVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new DesignationGlobalVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        globalMenu.add( globalVarItem );
        
        final JMenuItem systemVarItem = new JMenuItem( var );
        systemVarItem.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            final Term target = new DesignationFactionVariableTerm( var );
            target.init( agent );

            termEditor.set( target );
            editorContainer.refreshTermEditor( termContext );
          }
        });

        systemMenu.add( systemVarItem );
      }
      
      varMenu.add( globalMenu );
      varMenu.add( systemMenu );
    }
    
    if( varMenu.getItemCount() > 0 )
      menu.add( varMenu );
    
    final JMenu functionMenu = new JMenu( "function" );
    
    final JMenuItem fleetDesignationItem = new JMenuItem( "Designation( fleet )" );
    fleetDesignationItem.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        final FleetDesignation fleetDesignationTerm = new FleetDesignation();
        // The item labelled "Designation( fleet )" builds FleetDesignation with a single
        // no-argument FleetConstant slot.
        fleetDesignationTerm.setTerms( new Term[] { new FleetConstant() } );
        
        termEditor.set( fleetDesignationTerm );
        editorContainer.refreshTermEditor( termContext );
      }
    });
    
    functionMenu.add( fleetDesignationItem );
    
    menu.add( functionMenu );
    
    return menu;
  }  
  
  /**
   * Lists every Designation constant through values(), in declaration order, with current
   * preselected. It returns new DesignationConstant for the choice, or null on cancel.
   */
  public static final DesignationConstant showDesignationConstantDialog( final Component parent, final Designation current )
  {
    final Designation value = (Designation) JOptionPane.showInputDialog( parent, "Select designation", "Designation selection", JOptionPane.DEFAULT_OPTION, null, Designation.values(), current );
    if( value != null )
      return new DesignationConstant( value );
    
    return null;
  }
}
