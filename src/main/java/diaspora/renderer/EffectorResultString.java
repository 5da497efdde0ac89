package diaspora.renderer;

import diaspora.solar.object.fleet.engagement.EffectorResult;

/**
 * The text of an effector's last result with a description of it, for example "Hit" over
 * "[hull 120]", and the result itself for the colours. Orders by result, then description.
 */
public class EffectorResultString implements Comparable<EffectorResultString> {
	private final String result;
	private final String description;
	private final EffectorResult effectorResult;

	public EffectorResultString(String result, String description, EffectorResult effectorResult) {
		this.result = result;
		this.description = description;
		this.effectorResult = effectorResult;
	}

	public String getResult() {
		return result;
	}

	/**
	 * Empty, not null, when there is nothing to add.
	 */
	public String getDescription() {
		return description;
	}

	public EffectorResult getEffectorResult() {
		return effectorResult;
	}

	@Override
	public int compareTo(EffectorResultString other) {
		int diff = effectorResult.compareTo(other.effectorResult);
		if (diff != 0) {
			return diff;
		} else {
			return description.compareTo(other.description);
		}
	}

	@Override
	public String toString() {
		return result + " " + description;
	}
}
