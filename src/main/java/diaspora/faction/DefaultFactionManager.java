/*
 * Keeps the game's factions in an ordered list plus a UID lookup map, tracks the special player,
 * abandoned, privateer and independent factions, and drives two self-rescheduling tickers.
 * Construction registers the initial factions, init hands each one the context, and recover
 * restores each faction and then schedules the first yearly and daily ticks, so recover must
 * follow init. The daily tick updates every faction, then destroys any whose controller reports it
 * dead, telling the storyline, the surviving controllers, listeners and the player's news feed.
 * Mutations and most reads hold the shared BigLock, which also serialises the ticks against treaty
 * changes and diplomatic event dispatch.
 */
package diaspora.faction;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.faction.diplomacy.DiplomaticEvent;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.RelationSummary;
import diaspora.faction.diplomacy.Treaty;
import diaspora.faction.diplomacy.TreatyType;
import diaspora.faction.diplomacy.news.NewsCategory;
import diaspora.faction.diplomacy.news.NewsItem;
import diaspora.game.GeneralProgressDialog;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

public class DefaultFactionManager implements FactionManager
{
	private static final Logger logger=Logger.getLogger(DefaultFactionManager.class.getName());
	
	// The factions.
	private LinkedList<Faction> factions=new LinkedList<Faction>();
	/**
	 * Indexed by UID alongside the list; addFaction and removeFaction update both, and adding two
	 * factions with one UID keeps both in the list but only the later one in the map. As a TreeMap
	 * with natural ordering it throws on a null UID.
	 */
	private Map<String, Faction> factionsByUID = new TreeMap<String, Faction>();
	/**
	 * The player, abandoned, privateer and independent references are set by addFaction when a matching faction
	 * arrives. If several factions match, the last one added wins. They are not cleared by
	 * removeFaction.
	 */
	private Faction playerFaction;
	private Faction abandonedFaction;
	private Faction privateerFaction;
	private Faction independentFaction;
	
	// The DiasporaContext.
	private DiasporaContext context;
	
	// The FactionManagerListeners already added.
	private final List<FactionManagerListener> listeners = new LinkedList<FactionManagerListener>();
	
	// The yearly tick runnable.
	private final Runnable yearlyTicker=new Runnable()
	{
		public void run()
		{
	        // Takes the global lock for the whole tick, so no other code using the BigLock can
	        // add, remove or change factions until the updates and the rescheduling are done.
	        ReentrantLock lock=getLock();
	        lock.lock();
	        
            try
            {
            	// Player fleets get their yearly inhabitant update before any faction's
            	// yearlyTick; playerFaction must already be set or this throws a
            	// NullPointerException. Each fleet's SolarModel goes into a set, so a system
            	// shared by several fleets appears once.
            	Set<SolarModel> updatedModels = new HashSet<SolarModel>();
            	
                // Update all player fleets.

            	for (Fleet fleet : playerFaction.getFleets())
            	{
            		fleet.yearlyInhabitantTick();
            		updatedModels.add(fleet.getSolarModel());
            	}
            	
                // Update all the factions.
                
                for (Faction faction : factions)
                    faction.yearlyTick();
                
                // Reshedule.
                
                long nextYear = (context.getClock().getTimeInMillans() & 0xFFFFFFFF00000000L) + 0x100000000L;
                // The next boundary is the current time with its low 32 bits cleared, plus 2^32;
                // for example 0x1_8000_0000 becomes 0x2_0000_0000, and a time already on a
                // boundary moves a full step later. Scheduling comes last in the try block, so an
                // exception from any update above ends the yearly chain.
                context.getTaskManager().scheduleAbsolute(yearlyTicker,nextYear);
            }
		    
		    finally
		    {
		        lock.unlock();
		    }
		}
		
		public String toString()
		{
		    // Gives the anonymous runnable a fixed readable name instead of the default
		    // class-and-hash string.
		    return "DefaultFactionManager.yearlyTicker";
		}
	};
	
	private String getRandomDestroyedHeadline(Faction faction)
	{
		// Picks one of five phrasings from the context's randomizer; cases 0 to 3 are explicit and
		// every other value, 4 included, falls to the default. Each headline puts the word from
		// getPresentPerfectTense between the faction name and "been".
		switch (context.getRandomizer().nextInt(5))
		{
		case 0:
			return String.format("%s %s been annihilated", faction.getName(), faction.getPresentPerfectTense());
		case 1:
			return String.format("%s %s been wiped out", faction.getName(), faction.getPresentPerfectTense());
		case 2:
			return String.format("%s %s been eliminated", faction.getName(), faction.getPresentPerfectTense());
		case 3:
			return String.format("%s %s been obliterated", faction.getName(), faction.getPresentPerfectTense());
		default:
			return String.format("%s %s been crushed", faction.getName(), faction.getPresentPerfectTense());
		}
	}
	
	// The daily tick runnable.
	private final Runnable dailyTicker = new Runnable()
	{
		public void run()
		{
	        ReentrantLock lock=getLock();
	        lock.lock();
	        
            try
            {
                // Calculate the player's asset volume.
                
            	double assetVolume = playerFaction.getAssetVolume();
            	// The player's asset volume is read once before the loop and passed unchanged to
            	// every faction's dailyTick, so all factions see the same start-of-day value. Dead
            	// factions are gathered here instead of removed at once, because removeFaction
            	// edits the factions list and the running LinkedList iterator would then fail.
            	Set<Faction> deadFactions = new TreeSet<Faction>();
            	
                // Update all the factions.

                for (Faction faction : factions)
                {
                	faction.dailyTick(assetVolume);
                    
                    FactionController controller = faction.getFactionController();
                    
                    // A faction without a controller is never treated as dead.
                    if (controller != null && controller.isFactionDead())
                    	deadFactions.add(faction);
                }

                // Remove dead factions.             
                 
                for (Faction faction : deadFactions)
                {
                	// Each dead faction leaves its alliance and is flagged destroyed before
                	// removeFaction fires the listeners' factionDestroyed.
                	faction.setAlliance(null);
                	
                	faction.setDestroyed(true);
                	
                    removeFaction(faction);
                    
                	context.getStoryline().factionDestroyed(faction);
                    
                    // Because the faction was already removed, this loop reaches only the
                    // survivors, and only those with a controller get factionDestroyed.
                    for (Faction remainingFaction : factions)
                    {
                        FactionController controller = remainingFaction.getFactionController();
                        
                        if (controller != null)
                            controller.factionDestroyed(faction);
                    }
                    
                    // Reports the loss in the player's news under Conflict, stamped with the
                    // current clock time, pairing a random headline with a fixed "been
                    // annihilated" body built from the full name.
                    playerFaction.addNewsItem(new NewsItem(context.getClock().getTimeInMillans(), NewsCategory.Conflict, getRandomDestroyedHeadline(faction), faction.getFullName(true) + " " + faction.getPresentPerfectTense() + " been annihilated.", false));
                }
                 
                // Reshedule.
                
                long nextDay = (context.getClock().getTimeInMillans() & 0xFFFFFFFFFF000000L) + 0x1000000;
                // Same rounding as the yearly tick at a finer step: the low 24 bits are cleared
                // and 2^24 added, so 0x1234567 becomes 0x2000000.
                context.getTaskManager().scheduleAbsolute(dailyTicker,nextDay);
            }
		    
		    finally
		    {
		        lock.unlock();
		    }
		}
		
		public String toString()
		{
		    return "DefaultFactionManager.dailyTicker";
		}
	};
	
	// The recovering state.
	private boolean recovering=true;
	
	/**
	 * Creates a new DefaultFactionManager.
	 * 
	 * @param initialFactions The initial factions.
	 */
	public DefaultFactionManager(Collection<Faction> initialFactions)
	{
		// Runs before init, so context is still null and no listeners exist yet; addFaction needs
		// neither and only fills the list, map and special references.
		for (Faction faction : initialFactions)
			addFaction(faction);
	}

	/**
	 * Initializes the FactionManager with the context.
	 * 
	 * @param context The DiasporaContext.
	 */
	public void init(DiasporaContext context)
	{
	    // Only stores the context and passes it to each faction; nothing is scheduled until
	    // recover runs.
	    this.context=context;
	    
	    // Initialize the factions.
	    
	    for (Faction faction : factions)
	        faction.init(context);
	}
	
	/**
	 * Completes post-loading initialization.
	 * 
	 * @param pages The RecoveryYellowPages.
	 */
	public void recover(RecoveryYellowPages pages, GeneralProgressDialog dialog)
	{
	    // recovering is true from construction until this method reaches its end; an exception
	    // while recovering a faction leaves it true and the ticks unscheduled.
	    recovering=true;
	    
        if (dialog != null)
        {
            dialog.appendProgressText("Recovering factions...\n");
            // The progress range has one unit per faction and advances after each faction's
            // recover, ending at factions.size().
            dialog.initProgress(0,factions.size());
        }
        
	    int factionCount=0;
	    
	    for (Faction faction : factions)
	    {
            faction.recover(pages);
            
            if (dialog != null)
            	dialog.updateProgress(++factionCount);
	    }
	    
        // Schedule the first ticks.
        
        long nextYear = (context.getClock().getTimeInMillans() & 0xFFFFFFFF00000000L) + 0x100000000L;
        // The first ticks use the same boundary arithmetic as the tickers' own rescheduling; after
        // this each ticker schedules itself.
        context.getTaskManager().scheduleAbsolute(yearlyTicker,nextYear);
        
        long nextDay = (context.getClock().getTimeInMillans() & 0xFFFFFFFFFF000000L) + 0x1000000L;
        context.getTaskManager().scheduleAbsolute(dailyTicker,nextDay);
        
        recovering=false;
	}
	
	/**
	 * Returns true if the FactionManager is in the process of recovery.
	 * 
	 * @return True if the FactionManager is in the process of recovery.
	 */
	public boolean isRecovering()
	{
	    return recovering;
	}

	/**
	 * Adds a Faction to the faction manager.
	 * 
	 * @param faction The Faction to add.
	 */
	public void addFaction(Faction faction)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        // The list keeps insertion order, which is the order the ticks and event dispatch
	        // visit factions in; duplicates are not checked.
	        factions.add(faction);
	        factionsByUID.put(faction.getUID(), faction);
	        
	        if (faction.isPlayerFaction())
	        	playerFaction = faction;
	        
	        if (faction.getGroup() == Group.Abandoned)
	        	abandonedFaction = faction;

	        if (faction.getGroup() == Group.Privateer)
	        	privateerFaction = faction;

	        if (faction.getGroup() == Group.Independent)
	        	independentFaction = faction;
	        
	        // Listeners run while the lock is held, after the faction is already in both the list
	        // and the map.
	        for (FactionManagerListener listener : listeners)
	            listener.factionAdded(this,faction);
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Removes a Faction from the faction manager.
	 * 
	 * @param faction The Faction to remove.
	 */
	public void removeFaction(Faction faction)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        // Only the first matching list entry is removed, and listeners get factionDestroyed
	        // even when the faction was not present.
	        factions.remove(faction);
	        factionsByUID.remove(faction.getUID());
	        
	        for (FactionManagerListener listener : listeners)
	            listener.factionDestroyed(this,faction);
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Returns the factions in this faction manager.
	 * 
	 * @return The factions in this faction manager.
	 */
	public Collection<Faction> getFactions()
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        // Returns a copy, so callers can iterate or change it without holding the lock and
	        // without affecting the manager.
	        return new LinkedList<Faction>(factions);
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	public Faction getPlayerFaction()
	{
		// These four getters read their fields without the lock and return null until a matching
		// faction has been added.
		return playerFaction;
	}
	
	public Faction getAbandonedFaction()
	{
	    return abandonedFaction;
	}
	
	public Faction getPrivateerFaction()
	{
		return privateerFaction;
	}
	
	public Faction getIndependentFaction()
	{
		return independentFaction;
	}
	
	/**
	 * Returns the global ReentrantLock object.
	 * 
	 * @return The global ReentrantLock object.
	 */
	private ReentrantLock getLock()
	{
		return BigLock.getLock();
	}
	
	/**
	 * Adds an FactionManagerListener.
	 * 
	 * @param listener The FactionManagerListener.
	 */
	public void addFactionManagerListener(FactionManagerListener listener)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        listeners.add(listener);
	        // The image is sent under the same lock as registration, so no add or remove can slip
	        // between them; getFactionsList takes the lock again, which the reentrant lock allows.
	        listener.factionImage(this,getFactionsList());
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Removes an FactionManagerListener.
	 * 
	 * @param listener The FactionManagerListener.
	 */
	public void removeFactionManagerListener(FactionManagerListener listener)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        listeners.remove(listener);
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	public ArrayList<Faction> getFactionsList()
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        return new ArrayList<Faction>(factions);
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Dispatches a DiplomaticEvent to all factions.
	 * 
	 * @param event The DiplomaticEvent.
	 */
	public void dispatchDiplomaticEvent(DiplomaticEvent event)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        // Factions without a controller are skipped; the event reaches the rest in list order.
	        for (Faction faction : factions)
	        {
	        	FactionController controller=faction.getFactionController();
	        	
	        	if (controller != null)
	        		controller.processDiplomaticEvent(event);
	        }
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}

	public void addTreaty(Faction faction1, Faction faction2, TreatyType type)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        // One Treaty object, stamped with the current clock time, is added to both directions
	        // of the relationship.
	        Treaty treaty = new Treaty(type, context.getClock().getTimeInMillans());
	        
			FactionRelation relation1 = faction1.getRelationTo(faction2);
			// Each summary is captured before the change, so notifyAttitudeChange gets old and new
			// summaries, and is called only when addActiveTreaty reports a change.
			RelationSummary summary1 = relation1.getRelationSummary();
			
			if (relation1.addActiveTreaty(treaty))
				faction1.notifyAttitudeChange(faction2, summary1, relation1.getRelationSummary());
			
			FactionRelation relation2 = faction2.getRelationTo(faction1);
			RelationSummary summary2 = relation2.getRelationSummary();
			
			if (relation2.addActiveTreaty(treaty))
				faction2.notifyAttitudeChange(faction1, summary2, relation2.getRelationSummary());
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	public void cancelTreaty(Faction faction1, Faction faction2, TreatyType type)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
			FactionRelation relation1 = faction1.getRelationTo(faction2);
			FactionRelation relation2 = faction2.getRelationTo(faction1);
			RelationSummary summary1 = relation1.getRelationSummary();
			RelationSummary summary2 = relation2.getRelationSummary();
			
			// The non-short-circuit | makes both removals run even when the first returns true. If
			// either side changed, both factions are notified with before and after summaries,
			// even the one whose relation did not change.
			if (relation1.removeActiveTreaty(type) | relation2.removeActiveTreaty(type))
			{
				faction1.notifyAttitudeChange(faction2, summary1, relation1.getRelationSummary());
				faction2.notifyAttitudeChange(faction1, summary2, relation2.getRelationSummary());
			}
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}

	@Override
	public Faction getFactionByUID(String uid)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	    	// Returns null for an unknown UID.
	    	return factionsByUID.get(uid);
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
}
