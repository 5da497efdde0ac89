package diaspora.hardpoint;

/**
 * The life cycle of a hardpoint. Saved by name.
 */
public enum HardpointStatus {
	Pending,
	Constructing,
	Active,
	Repairing,
	Deconstructing
}
