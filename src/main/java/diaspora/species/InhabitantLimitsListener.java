/*
 * Callbacks that InhabitantLimits fires when it is renamed or when a species entry is added,
 * updated or removed, carrying the new limit and flags.
 */
package diaspora.species;

public interface InhabitantLimitsListener {
	public void inhabitantLimitsNameChanged(InhabitantLimits limits, String oldName, String newName);
	public void inhabitantLimitsAdded(InhabitantLimits limits, Species species, int bpLimit, int flags);
	public void inhabitantLimitsUpdated(InhabitantLimits limits, Species species, int bpLimit, int flags);
	public void inhabitantLimitsRemoved(InhabitantLimits limits, Species species);
}
