package diaspora.freight;

/**
 * Told when a freight type's load in a store falls below, or recovers to, its alert threshold.
 */
public interface FreightStoreAlertListener {

	void freightStoreLimitAlertAdded(FreightStore store, FreightType freightType);

	void freightStoreLimitAlertRemoved(FreightStore store, FreightType freightType);
}
