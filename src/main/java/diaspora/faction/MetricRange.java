/*
 * Holds one metric's inclusive min to max band and a preferred direction, and scores a proposed
 * change against them.
 */
package diaspora.faction;

public class MetricRange {
	private final GovernmentMetric metric;
	private final int min;
	private final int max;
	private final MetricPreference preference;

	public MetricRange(GovernmentMetric metric, int min, int max, MetricPreference preference) {
		this.metric = metric;
		this.min = min;
		this.max = max;
		this.preference = preference;
	}

	public GovernmentMetric getMetric() {
		return metric;
	}

	public MetricPreference getPreference() {
		return preference;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public boolean inRange(int value) {
		return value>=min && value<=max;
	}

	/**
	 * A move in the preferred direction scores -5 and a move against it scores 5, with a change of
	 * 0 counting as preferred. Neutral scores 5 only when value + change lands within 10 of the
	 * bound it moves toward: with 60 to 99, value 85 and change 10, 95 >= 89 gives 5.
	 */
	public int getResistance(int value, int change) {
		switch(preference) {
		case Decrease:
			return (change<=0) ? -5 : 5;
		case Increase:
			return (change>=0) ? -5 : 5;
		case Neutral:
			if( change>0 )
				return (value+change >= max-10) ? 5 : 0;
			else
				return (value+change <= min+10) ? 5 : 0;
		}
		throw new IllegalStateException();
	}

	/**
	 * Mirrors getResistance with 60 for and 40 against. Neutral gives 40 near the bound and 50
	 * otherwise.
	 */
	public int getBaseProbability(int value, int change) {
		switch(preference) {
		case Decrease:
			return (change<=0) ? 60 : 40;
		case Increase:
			return (change>=0) ? 60 : 40;
		case Neutral:
			if( change>0 )
				return (value+change >= max-10) ? 40 : 50;
			else
				return (value+change <= min+10) ? 40 : 50;
		}
		throw new IllegalStateException();
	}
}
