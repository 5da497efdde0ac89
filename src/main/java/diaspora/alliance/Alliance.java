package diaspora.alliance;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.color.GeneralColours;
import diaspora.faction.Attitude;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.diplomacy.FactionRelation;
import diaspora.faction.diplomacy.OpinionModifierTrigger;
import diaspora.faction.diplomacy.OpinionValue;
import diaspora.game.RecoveryYellowPages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Alliances are ordered, hashed and compared for equality by UID alone, so two instances with the
 * same UID count as the same alliance in sorted sets and maps.
 */
public class Alliance implements Comparable<Alliance>
{
	// Description items.
	private final String uid;
	private final String name;
	private final AllianceIdentifier allianceIdentifier;
	private GeneralColours allianceColours;
		
	// The member factions.
	private Set<Faction> members = new TreeSet<Faction>();
	
	// The AllianceListeners already added.
	private final List<AllianceListener> listeners = new CopyOnWriteArrayList<AllianceListener>();
	
	// The DiasporaContext.
	private DiasporaContext context;
	
	/**
	 * Creates a new Alliance.
	 * 
	 * @param uid The Alliance's UID.
	 * @param name The Alliance's name.
	 * @param allianceColours The Alliance's colours.
	 */
	public Alliance(String uid,String name,GeneralColours allianceColours)
	{
	    this.uid=uid;
	    this.name=name;
	    this.allianceColours=allianceColours;
	    // The identifier is built from this instance while the constructor is still running, so it
	    // must come after uid and name are assigned.
	    allianceIdentifier=new AllianceIdentifier(this);
	}
	
	/**
	 * Sets the Alliance's colours.
	 * 
	 * @param allianceColours The Alliance's colours.
	 */
	public void setColours(GeneralColours allianceColours)
	{
	    this.allianceColours=allianceColours;
	}
	
	/**
	 * Initializes the Alliance with the context.
	 * 
	 * @param context The DiasporaContext.
	 */
	public void init(DiasporaContext context)
	{
	    this.context=context;
	}
	
	/**
	 * Completes post-loading initialization.
	 * 
	 * @param pages The RecoveryYellowPages.
	 */
	public void recover(RecoveryYellowPages pages)
	{
	}
	
	/**
	 * Returns the Alliance's AllianceIdentifier.
	 * 
	 * @return The Alliance's AllianceIdentifier.
	 */
	public AllianceIdentifier getAllianceIdentifier()
	{
		return allianceIdentifier;
	}
	
	/**
	 * Returns the Alliance's colours.
	 * 
	 * @return The Alliance's colours.
	 */
	public GeneralColours getAllianceColours()
	{
	    return allianceColours;
	}
	
	/**
	 * Returns the Alliance's UID.
	 * 
	 * @return The Alliance's UID.
	 */
	public String getUID()
	{
	    return uid;
	}
	
	/**
	 * Returns the Alliance's name.
	 * 
	 * @return The Alliance's name.
	 */
	public String getName()
	{
	    return name;
	}
	
	/**
	 * Returns the Alliance's threat.
	 * 
	 * @return The Alliance's threat.
	 */
	public double getThreat()
	{
        // Every accessor takes the single global lock shared with the faction manager, so member
        // iteration never overlaps a membership change made elsewhere.
        ReentrantLock lock=getLock();
        lock.lock();
	    
	    try
	    {
            // Add up member threat.
            
	        double threat=0.0;
            
	        for (Faction faction : members)
	            threat+=faction.getThreat();
	        
	        // An alliance with no members has a threat of 0.0.
	        return threat;
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Returns true if the Faction has seen any member of the Alliance.
	 * 
	 * @param faction The Faction to check.
	 * @return True if the Faction has seen any member of the Alliance.
	 */
	public boolean isSeen(Faction faction)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        for (Faction member : members)
	            if (faction.hasSeen(member))
	                    return true;
	        
	        return false;
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Returns the alliance's members.
	 * 
	 * @return The alliance's members.
	 */
	public ArrayList<Faction> getMembers()
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        return new ArrayList<Faction>(members);
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}

	/**
	 * Returns the Factions that the Alliance considers hostile.
	 * 
	 * @return The Factions that the Alliance considers hostile.
	 */
	public Set<Faction> getHostileFactions()
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        // The union of every member's hostile factions. The TreeSet drops a faction that
	        // several members are hostile to, so it is counted once.
	        Set<Faction> hostileFactions=new TreeSet<Faction>();
	        
	        for (Faction faction : members)
	            hostileFactions.addAll(faction.getHostileFactions());
	        
	        return hostileFactions;
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Returns the total threat of all hostile factions.
	 * 
	 * @return The total threat of all hostile factions.
	 */
	public double getHostileThreat()
	{
        // This runs after getHostileFactions has released the lock, so the summed threats may not
        // come from the same instant as the set.
        double hostileThreat=0.0;
        
        for (Faction faction : getHostileFactions())
            hostileThreat+=faction.getThreat();

        return hostileThreat;
	}
	
	public long getWarWeariness()
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	    	long total=0;
	    	int count=0;
	    	for (Faction faction : members)
	    	{
	    		total+=faction.getAIIntegerValue(146, 0L);
	    		++count;
	    	}
	    	// Integer mean of the members' values, truncated toward zero. For example, totals of 7
	    	// over 2 members give 3. An empty alliance gives 0 instead of dividing by zero.
	    	return (count == 0 ? 0 : (total / count));
	    }
	    finally
	    {
	    	lock.unlock();
	    }
	}
	
	/**
	 * Returns true if every member would accept the Faction and the Faction
	 * would not be outmatched by hostile factions the Alliance doesn't already face.
	 * 
	 * @param faction The candidate Faction.
	 * @return True if the Faction can join.
	 */
	public boolean factionJoinable(Faction faction)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        // A faction already in this alliance is never offered again.
	        if (faction.getAlliance() == this)
                return false;

	        Set<Faction> hostile = faction.getHostileFactions();
            
            for (Faction member : members)
            {
                // This leaves only the enemies the candidate would bring that no current member
                // already faces.
                hostile.removeAll(member.getHostileFactions());
                
                FactionController memberController = member.getFactionController();
                
                // A member with no controller is treated as accepting. The first member that
                // refuses vetoes the join.
                if ((memberController != null) && !memberController.wouldAcceptFactionInAlliance(faction, this))
                    return false;
            }
            
            double threat = faction.getThreat();

            // The candidate's own threat must cover the combined threat of the new enemies it
            // brings. For example, a threat of 10 against new enemies of 6 and 5 gives -1, which
            // is rejected. A result of exactly 0.0 is still accepted.
            for (Faction h : hostile)
                threat-=h.getThreat();
            
            if (threat < 0.0)
                return false;

            return true;
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	public Attitude getAttitude(Faction faction)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        // Membership takes priority: a member is Allied even if it is hostile to another
	        // member.
	        if (faction.getAlliance() == this)
	        	return  Attitude.Allied;
	        
            for (Faction memberFaction : members)
                if (faction.isHostileTowards(memberFaction))
                	return Attitude.Hostile;
            
            return Attitude.Neutral;
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}

	public OpinionValue getOpinionValue(Faction faction)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	    	int value = 0;
	        int count = 0;
            
            for (Faction memberFaction : members)
            	if (memberFaction != faction)
            	{
            		value += memberFaction.getRelationTo(faction).getOpinion();
            		++count;
            	}
            
            // The average is an integer division truncated toward zero, so -5 over 2 gives -2.
            // With no other members the value is 0.
            return OpinionValue.getValue(count == 0 ? 0 : (value / count));
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Returns the number of member factions.
	 * 
	 * @return The number of member factions.
	 */
	public int getMemberCount()
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        return members.size();
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	public boolean isMember(Faction candidate)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        return members.contains(candidate);
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Adds a member.
	 * 
	 * @param faction The member faction to add.
	 */
	public void addMember(Faction faction)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        // Listeners and visibility changes fire only when the faction was not already a
	        // member, so adding the same faction twice has no effect.
	        if (members.add(faction))
	        {
	            for (AllianceListener listener : listeners)
	                listener.allianceFactionAdded(this,faction);

	            if (faction.isPlayerFaction())
	            {
	                // A joining player sees every member, including itself, and every member
	                // reveals its systems.
	                for (Faction member : members)
	                {
	                    faction.setSeen(member,true);
	                    member.revealSystems();
	                }
	            }
	            
	            else
	            {
	                // When a non-player joins, any player member sees the newcomer and the
	                // newcomer reveals its systems.
	                for (Faction member : members)
	                    if (member.isPlayerFaction())
	                    {
	                        member.setSeen(faction,true);
	                        faction.revealSystems();
	                    }
	            }
	        }
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Removes a faction.
	 * 
	 * @param faction The faction to remove.
	 */
	public boolean removeMember(Faction faction)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        if (!members.remove(faction))
	            return false;
	        
            // Listeners run while the global lock is held, after the faction has already been
            // removed from the set.
            for (AllianceListener listener : listeners)
                listener.allianceFactionRemoved(this,faction);
	        
	        // If the player left, make the other members dislike them.
	        
            if (faction.isPlayerFaction())
                for (Faction member : members)
                {
                	FactionRelation relation = member.getRelationTo(faction);
                    // Each remaining member gets a -20 leave modifier, and its alliance modifier
                    // toward the leaving player is reset to 0.
                    relation.setOpinionModifier(OpinionModifierTrigger.AllianceLeave, -20);
                    relation.setOpinionModifier(OpinionModifierTrigger.Alliance, 0);
                }
	        
	        // If there is only one non-player member left, remove it.
	        
            if (members.size() == 1)
            {
                // A lone non-player member is dissolved through a scheduled task rather than
                // inline, so setAlliance runs after this call has returned and released the lock.
                // A lone player member keeps the alliance.
                final Faction member=members.iterator().next();

                if (!member.isPlayerFaction())
                    context.getTaskManager().execute(new Runnable()
                    {
                        public void run()
                        {
                            member.setAlliance(null);
                        }
                    });
            }
            
            return true;
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Adds an AllianceListener.
	 * 
	 * @param listener The AllianceListener.
	 */
	public void addAllianceListener(AllianceListener listener)
	{
        ReentrantLock lock=getLock();
        lock.lock();
        
	    try
	    {
	        listeners.add(listener);
	        // The new listener first receives a snapshot of the current members, taken under the
	        // same lock, so it sees no change twice and misses none.
	        listener.allianceFactionImage(this,getMembers());
	    }
	    
	    finally
	    {
	        lock.unlock();
	    }
	}
	
	/**
	 * Removes an AllianceListener.
	 * 
	 * @param listener The AllianceListener.
	 */
	public void removeAllianceListener(AllianceListener listener)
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
	 * Returns the Alliance's name.
	 * 
	 * @return The Alliance's name.
	 */
	public String toString()
	{
	    return name;
	}
	
	public int hashCode()
	{
		return uid.hashCode();
	}

	public int compareTo(Alliance other)
	{
		if (this == other)
			return 0;
		
		return uid.compareTo(other.uid);
	}
	
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		
		else if (other instanceof Alliance)
		{
			Alliance dOther = (Alliance)other;
			
			return uid.equals(dOther.uid);
		}
		
		else
			return false;
	}
}
