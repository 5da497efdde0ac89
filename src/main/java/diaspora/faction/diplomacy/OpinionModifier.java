package diaspora.faction.diplomacy;

/**
 * One contribution to a relation's opinion, with its trigger and the time it was last changed.
 * The mutators return the value the modifier holds afterwards.
 */
public class OpinionModifier {
	/**
	 * A modifier starts to decay once this long has passed since it was last changed: one
	 * relation tick, 2^28 millans.
	 */
	private static final long DECAY_DELAY_MILLANS = 268435456L;

	private final OpinionModifierTrigger trigger;
	private int modifier;
	private long lastChangedMillans;

	public OpinionModifier(OpinionModifierTrigger trigger, int modifier, long lastChangedMillans) {
		this.trigger = trigger;
		this.modifier = modifier;
		this.lastChangedMillans = lastChangedMillans;
	}

	public OpinionModifierTrigger getTrigger() {
		return trigger;
	}

	public int getModifier() {
		return modifier;
	}

	public long getLastChangedMillans() {
		return lastChangedMillans;
	}

	public int set(int value, long timeMillans) {
		if (value != modifier) {
			modifier = value;
			lastChangedMillans = timeMillans;
		}

		return modifier;
	}

	public int increment(int delta, long timeMillans) {
		return set(modifier + delta, timeMillans);
	}

	/**
	 * Moves the modifier towards zero by the amount, never past zero.
	 */
	public int shrink(int amount, long timeMillans) {
		if (modifier > 0) {
			return set(Math.max(0, modifier - amount), timeMillans);
		} else {
			return set(Math.min(0, modifier + amount), timeMillans);
		}
	}

	/**
	 * Moves the modifier towards zero by its trigger's decay, once a full tick has passed since
	 * the last change. The decay itself does not count as a change.
	 */
	public int decay(long timeMillans) {
		if ((trigger.getDecay() > 0) && ((timeMillans - lastChangedMillans) >= DECAY_DELAY_MILLANS)) {
			if (modifier > 0) {
				modifier = Math.max(0, modifier - trigger.getDecay());
			} else {
				modifier = Math.min(0, modifier + trigger.getDecay());
			}
		}

		return modifier;
	}

	@Override
	public String toString() {
		return trigger.getDescription() + " " + modifier;
	}
}
