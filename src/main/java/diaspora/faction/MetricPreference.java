/*
 * Direction a government favours for a metric, which MetricRange uses when scoring.
 */
package diaspora.faction;

public enum MetricPreference {
	Increase,
	Decrease,
	Neutral,
}
