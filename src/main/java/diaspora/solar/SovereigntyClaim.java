package diaspora.solar;

import diaspora.faction.Faction;

/**
 * A claim to a system, dated by the game time at which it was made. Claims held in a system's
 * claim map are keyed by their faction; a conquest claim names the conquering faction itself.
 */
public class SovereigntyClaim {
	private final Faction faction;
	private final long timeInMillans;

	public SovereigntyClaim(long timeInMillans) {
		this(null, timeInMillans);
	}

	public SovereigntyClaim(Faction faction, long timeInMillans) {
		this.faction = faction;
		this.timeInMillans = timeInMillans;
	}

	/**
	 * @return the claiming faction, or null when the claim is held in a map keyed by faction
	 */
	public Faction getFaction() {
		return faction;
	}

	public long getTimeInMillans() {
		return timeInMillans;
	}
}
