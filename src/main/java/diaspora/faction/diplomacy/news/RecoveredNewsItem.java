/*
 * Holds a news item's saved fields, with its location and factions stored as UID strings.
 * recover() rebuilds a live NewsItem by looking those UIDs up in RecoveryYellowPages.
 */
package diaspora.faction.diplomacy.news;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.game.RecoveryYellowPages;
import diaspora.solar.SolarModel;

import java.util.Set;
import java.util.TreeSet;

public class RecoveredNewsItem
{
	private final long timestampMillans;
	private final NewsCategory category;
	private final String headline;
	private final String message;
	private final boolean urgent;
	private final boolean read;
	/**
	 * The TreeSet drops duplicate UIDs, so each faction is added at most once.
	 */
	private final Set<String> factionUIDs = new TreeSet<>();
	private final String locationUID;
	
	public RecoveredNewsItem(
			long timestampMillans,
			NewsCategory category,
			String headline,
			String message,
			boolean urgent,
			boolean read,
			String locationUID)
	{
		this.timestampMillans = timestampMillans;
		this.category = category;
		this.headline = headline;
		this.message = message;
		this.urgent = urgent;
		this.read = read;
		this.locationUID = locationUID;
	}
	
	public void addFactionUID(String uid)
	{
		factionUIDs.add(uid);
	}
	
	public NewsItem recover(DiasporaContext context, RecoveryYellowPages yp)
	{
		SolarModel location = null;
		// A null locationUID skips the lookup and gives no location; otherwise whatever the lookup
		// returns becomes the location.
		if(locationUID != null)
		{
			location = yp.getSolarModel(locationUID);
		}
		// The saved read flag is carried over, so items read before saving stay read.
		NewsItem out = new NewsItem(timestampMillans, category, headline, message, location, urgent, read);
		for(String factionUID : factionUIDs)
		{
			Faction faction = yp.getFaction(factionUID);
			// UIDs the lookup resolves to null are skipped, so the rebuilt item may name fewer
			// factions than were saved.
			if(faction != null)
			{
				out.addFaction(faction);
			}
		}
		return out;
	}
}
