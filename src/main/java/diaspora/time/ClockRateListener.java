package diaspora.time;

/**
 * Told when the clock's rate changes or it is paused or released, that is, whenever the relation
 * between game time and real time changes.
 */
public interface ClockRateListener {
	public void clockRateChanged();
}
