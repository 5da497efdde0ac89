package diaspora.solar;

import diaspora.faction.Attitude;
import diaspora.faction.Faction;

import java.util.Set;
import java.util.TreeSet;

/**
 * This class is used to store route constraints defined by the players.
 * 
 * There can be a number of predefined constraints such as "not transiting to hostile worlds", "only to allied worlds", ...
 * 
 */
public class PlayerRouteConstraint implements RouteConstraint {

	/** No transit to hostile systems */
	private static final int FLAG_AVOID_HOSTILE=1;
	 
	/**  Transit only through allied systems */
	private static final int FLAG_FRIENDLY_ONLY=1<<1;
	
	/** The name */
	private String name;
	
	/** The feature flags */
	private int flags;
	
	/** List of systems through which to pass */
	private final Set<String> whitelist;
	
	/** List of systems to avoid */
	private final Set<String> blacklist;
	
	
	/**
	 * The basic constructor
	 * 
	 * @param name The name of the constraint
	 */
	public PlayerRouteConstraint(String name) {
		// TreeSet keeps the UIDs sorted and unique, and rejects null entries.
		whitelist=new TreeSet<>();
		blacklist=new TreeSet<>();
		this.name=name;
	}
	
	
	/**
	 * The extended constructor
	 * 
	 * @param name The name of the constraint
	 * @param flags The constraint features flags
	 * @param whitelist Systems allowed to transit
	 * @param blacklist Cannot cross list
	 */
	public PlayerRouteConstraint(String name,int flags,Set<String> whitelist,Set<String> blacklist) {
		// The given sets are copied, so later changes to the caller's sets do not alter this
		// constraint. Passing null for either set throws NullPointerException.
		this.whitelist=new TreeSet<>();
		this.blacklist=new TreeSet<>();
		this.name=name;
		// Stored as given: bits other than the two known flags are kept and returned by getFlags,
		// but never checked.
		this.flags=flags;
		this.whitelist.addAll(whitelist);
		this.blacklist.addAll(blacklist);
	}
	
	
	/**
	 * Renames the constraint
	 * 
	 * @param name The new name
	 */
	public void setName(String name) {
		this.name=name;
	}

	
	/**
	 * Returns the name of the constraint
	 * 
	 * @return The name
	 */
	public String getName() {
		return name;
	}
	
	
	/**
	 * Returns the features flags
	 * 
	 * @return The flags
	 */
	public int getFlags() {
		return flags;
	}
	
	
	/**
	 * Returns the white list
	 * 
	 * @return The whitelist
	 */
	public Set<String> getWhitelist() {
		// This is the live set, so editing it changes what accepts allows.
		return whitelist;
	}

	
	/**
	 * Returns the blacklist
	 * 
	 * @return The blacklist
	 */
	public Set<String> getBlacklist() {
		return blacklist;
	}
	
	
	/**
	 * Sets whether transit through hostile systems should be prevented
	 * 
	 * @param avoidHostile If true, you can't transit through hostile systems
	 */
	public void setAvoidHostile(boolean avoidHostile) {
		if(avoidHostile) {
			setFlag(FLAG_AVOID_HOSTILE);
		}
		else {
			clearFlag(FLAG_AVOID_HOSTILE);
		}
	}
		
	
	/**
	 * Checks whether you're forbiden to transit through hostile systems
	 * 
	 * @return True if you can't transit through hostile systems
	 */
	public boolean isAvoidHostile() {
		return checkFlag(FLAG_AVOID_HOSTILE);
	}
	
	
	/**
	 * Sets whether transit should be limited to friendly worlds
	 * 
	 * @param friendlyOnly If true, you can only transit through friendly systems
	 */
	public void setFriendlyOnly(boolean friendlyOnly) {
		if(friendlyOnly) {
			setFlag(FLAG_FRIENDLY_ONLY);
		}
		else {
			clearFlag(FLAG_FRIENDLY_ONLY);
		}
	}
	
	
	/**
	 * Checks whether you're limited to transit only through friendly systems
	 * 
	 * @return True if you can only transit through friendly systems
	 */
	public boolean isFriendlyOnly() {
		return checkFlag(FLAG_FRIENDLY_ONLY);
	}
	
	
	/**
	 * Sets a flag
	 * 
	 * @param flag The flag to set
	 */
	private void setFlag(int flag) {
		flags|=flag;
	}
	
	
	/**
	 * Clears a flag
	 * 
	 * @param flag The flag to clear
	 */
	private void clearFlag(int flag) {
		// Only the given bit is cleared: flags 3 with FLAG_AVOID_HOSTILE leaves 2.
		flags&=~flag;
	}
	
	
	/**
	 * Checks whether a flag is set
	 * 
	 * @param flag The flag to check whether it is set or not
	 * @return True if the flag is active
	 */
	private boolean checkFlag(int flag) {
		return (flags&flag)!=0;
	}
	
	
	/* (non-Javadoc)
	 * @see diaspora.solar.RouteConstraint#accepts(diaspora.solar.SolarModel)
	 */
	@Override
	public boolean accepts(SolarModel model) {
		String uid=model.getUID();
		// The blacklist wins over the whitelist, so a UID in both is rejected.
		if(blacklist.contains(uid)) {
			return false;
		}
		
		// An empty whitelist allows every system.
		if(whitelist.size()>0) {
			if(!whitelist.contains(uid)) {
				return false;
			}
		}
		
		if(checkFlag(FLAG_AVOID_HOSTILE)) {
			boolean hostile=false;

			// Monitored systems use the system attitude, others fall back to the primary sovereign
			if(model.getVolume().isPlayerMonitored()) {
				hostile=model.getSystemAttitude()==Attitude.Hostile;
			}
			else {
				Faction primarySovereign=model.getPrimarySovereign();
				// A system with no primary sovereign counts as not hostile.
				if(primarySovereign!=null) {
					hostile=primarySovereign.isPlayerHostile();
				}
			}

			if(hostile) {
				return false;
			}
		}
		
		// This check passes only when the primary sovereign is the player's faction, so unowned
		// systems are rejected. Both flags can be active at once.
		if(checkFlag(FLAG_FRIENDLY_ONLY)) {
			Faction primarySovereign=model.getPrimarySovereign();
			if(primarySovereign==null || !primarySovereign.isPlayerFaction()) {
				return false;
			}
		}
		
		return true;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return name;
	}
	

	/**
	 * Returns a copy of the constraint under a new name
	 *  
	 * @param name The name to use for the copy
	 * @return The copied object
	 */
	public PlayerRouteConstraint copy(String name) {
		// The extended constructor copies the sets, so the copy and the original can be edited
		// independently.
		return new PlayerRouteConstraint(name,flags,whitelist,blacklist);
	}
}
