package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.EffectorState;

/**
 * An effector's state with the name of its target and its EPM field, shown together in one cell.
 * Orders by state, then target.
 */
public class EffectorStateString implements Comparable<EffectorStateString> {
	private final EffectorState state;
	private final String target;
	private final LongFieldProgress epm;

	public EffectorStateString(EffectorState state, String target, LongFieldProgress epm) {
		this.state = state;
		this.target = target;
		this.epm = epm;
	}

	public EffectorState getState() {
		return state;
	}

	/**
	 * Empty, not null, when there is no target.
	 */
	public String getTarget() {
		return target;
	}

	public LongFieldProgress getEPM() {
		return epm;
	}

	@Override
	public int compareTo(EffectorStateString other) {
		int diff = state.compareTo(other.state);
		if (diff != 0) {
			return diff;
		} else {
			return target.compareTo(other.target);
		}
	}

	@Override
	public String toString() {
		return state + " " + target;
	}
}
