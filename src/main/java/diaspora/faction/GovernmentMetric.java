/*
 * The four measures on which each government sets a permitted range.
 */
package diaspora.faction;

public enum GovernmentMetric {
	Participation,
	IndividualFreedom,
	RuleOfLaw,
	Secularism,
}
