package diaspora.faction;

/**
 * The kind of a Group: the player's own, a standard AI group, or a convenience group that holds
 * what belongs to no real faction.
 */
public enum GroupType {
	Player,
	Standard,
	Convenience,
}
