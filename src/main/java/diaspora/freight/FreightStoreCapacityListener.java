package diaspora.freight;

/**
 * Told when the room a store has for its freight changes.
 */
public interface FreightStoreCapacityListener {

	/**
	 * The load or limit of one freight type changed.
	 */
	void freightStoreCapacityChanged(FreightStore freightStore, FreightType freightType);

	/**
	 * The capacity or the limits of the whole store changed.
	 */
	void freightStoreCapacityChanged(FreightStore freightStore);
}
