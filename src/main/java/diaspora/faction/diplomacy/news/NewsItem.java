/*
 * Holds one news entry: a fixed timestamp, category, headline, message and urgency flag, plus a
 * changeable read flag, optional location and set of involved factions. Equality is by object
 * identity and ordering is by timestamp alone.
 */
package diaspora.faction.diplomacy.news;

import diaspora.faction.Faction;
import diaspora.solar.SolarModel;

import java.util.Set;
import java.util.TreeSet;

/**
 * NewsItems form the basis of the data feed in the news view.
 *
 */
public class NewsItem implements Comparable<NewsItem>
{
	private final long timestampMillans;
	private final NewsCategory category;
	private final String headline;
	private final String message;
	private final boolean urgent;
	private boolean read = false;
	/**
	 * The TreeSet keeps factions ordered and drops duplicates, so adding the same faction twice
	 * leaves one entry.
	 */
	private final Set<Faction> factions = new TreeSet<>();
	private SolarModel location;
	
	public NewsItem(
			long timestampMillans,
			NewsCategory category,
			String headline,
			String message,
			boolean urgent)
	{
		// Both shorter constructors delegate to the full one with read set to false; this one also
		// passes no location.
		this(timestampMillans, category, headline, message, (SolarModel)null, urgent, false);
	}
	
	public NewsItem(
			long timestampMillans,
			NewsCategory category,
			String headline,
			String message,
			SolarModel location,
			boolean urgent)
	{
		this(timestampMillans, category, headline, message, location, urgent, false);
	}
	
	public NewsItem(
			long timestampMillans,
			NewsCategory category,
			String headline,
			String message,
			SolarModel location,
			boolean urgent,
			boolean read)
	{
		this.timestampMillans = timestampMillans;
		this.category = category;
		this.headline = headline;
		this.message = message;
		this.location = location;
		this.urgent = urgent;
		this.read = read;
	}
	
	public long getTimestampMillans()
	{
		return timestampMillans;
	}
	
	public NewsCategory getCategory()
	{
		return category;
	}
	
	public void addFaction(Faction faction)
	{
		factions.add(faction);
	}
	
	public int getFactionCount()
	{
		return factions.size();
	}
	
	public Set<Faction> getFactions()
	{
		// Returns the item's own set, so changes made through it change the item.
		return factions;
	}
	
	public boolean concerns(Faction faction)
	{
		return factions.contains(faction);
	}
	
	public String getHeadline()
	{
		return headline;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public boolean isUrgent()
	{
		return urgent;
	}

	public boolean isRead()
	{
		return read;
	}

	public void setRead(boolean read)
	{
		this.read = read;
	}
	
	/**
	 * Two news items are equal if and only if they represent
	 * the same object.
	 */
	@Override
	public boolean equals(Object other)
	{
		// hashCode is not overridden, so Object's identity hash matches this identity equality.
		// Two items with identical fields are still distinct in sets and in removal by object.
		if(other == this) return true;
		return false;
	}

	public void setLocation(SolarModel location)
	{
		this.location = location;
	}

	public SolarModel getLocation()
	{
		return location;
	}

	@Override
	public int compareTo(NewsItem o)
	{
		// Orders by timestamp only: items stamped 100 and 200 sort with 100 first, and two items
		// with the same stamp compare as 0.
		return Long.compare(timestampMillans, o.timestampMillans);
	}
}
