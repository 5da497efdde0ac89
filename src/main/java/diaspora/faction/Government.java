/*
 * Each government kind carries a colour set and one MetricRange per GovernmentMetric, kept in an
 * EnumMap keyed by metric. initMetrics seeds a faction's unset metrics at random inside those
 * ranges. The scoring methods turn a LegislationType into a metric and a step of plus or minus 10,
 * then hand the faction's current value to the matching MetricRange for a resistance, a base
 * probability or a range check. Legislation that moves no metric gets fixed values instead.
 * Switches on the constant decide the article and the aggressive flag.
 */
package diaspora.faction;

import diaspora.color.GeneralColours;
import diaspora.faction.diplomacy.LegislationType;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Random;

public enum Government {
	/**
	 * Each constant passes its colours and then one inclusive range per metric. All twelve
	 * constants define all four metrics, so parameters.get finds a range for every metric that
	 * exists now.
	 */
	Federation(new GeneralColours(new Color(0x009AFF)),
		new MetricRange(GovernmentMetric.Participation, 70, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.IndividualFreedom, 70, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.RuleOfLaw, 70, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.Secularism, 60, 99, MetricPreference.Increase)),
	Republic(new GeneralColours(new Color(0x084081)),
		new MetricRange(GovernmentMetric.Participation, 60, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.IndividualFreedom, 40, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.RuleOfLaw, 40, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.Secularism, 20, 99, MetricPreference.Increase)),
	Socialist(new GeneralColours(new Color(0xC80000)),
		new MetricRange(GovernmentMetric.Participation, 60, 99, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.IndividualFreedom, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.RuleOfLaw, 40, 99, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.Secularism, 20, 99, MetricPreference.Increase)),
	Communist(new GeneralColours(new Color(0xE60000)),
		new MetricRange(GovernmentMetric.Participation, 60, 99, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.IndividualFreedom, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.RuleOfLaw, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.Secularism, 20, 99, MetricPreference.Increase)),
	Aristocracy(new GeneralColours(new Color(0x93259E)),
		new MetricRange(GovernmentMetric.Participation, 20, 70, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.IndividualFreedom, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.RuleOfLaw, 40, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.Secularism, 0, 99, MetricPreference.Neutral)),
	Oligarchy(new GeneralColours(new Color(0xFF7F27)),
		new MetricRange(GovernmentMetric.Participation, 20, 70, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.IndividualFreedom, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.RuleOfLaw, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.Secularism, 20, 99, MetricPreference.Neutral)),
	Plutocracy(new GeneralColours(new Color(0xE6C878)),
		new MetricRange(GovernmentMetric.Participation, 20, 70, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.IndividualFreedom, 40, 99, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.RuleOfLaw, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.Secularism, 20, 99, MetricPreference.Increase)),
	Meritocracy(new GeneralColours(new Color(0x82C8E6)),
		new MetricRange(GovernmentMetric.Participation, 20, 70, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.IndividualFreedom, 40, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.RuleOfLaw, 40, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.Secularism, 20, 99, MetricPreference.Increase)),
	Theocracy(new GeneralColours(new Color(0x008542)),
		new MetricRange(GovernmentMetric.Participation, 20, 70, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.IndividualFreedom, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.RuleOfLaw, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.Secularism, 0, 30, MetricPreference.Decrease)),
	Dictatorship(new GeneralColours(new Color(0xFFFF00)),
		new MetricRange(GovernmentMetric.Participation, 0, 30, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.IndividualFreedom, 0, 99, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.RuleOfLaw, 40, 99, MetricPreference.Increase),
		new MetricRange(GovernmentMetric.Secularism, 0, 99, MetricPreference.Neutral)),
	Autocracy(new GeneralColours(new Color(0xB97A57)),
		new MetricRange(GovernmentMetric.Participation, 0, 30, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.IndividualFreedom, 0, 99, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.RuleOfLaw, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.Secularism, 0, 99, MetricPreference.Neutral)),
	Anarchy(new GeneralColours(new Color(0x000000)),
		new MetricRange(GovernmentMetric.Participation, 0, 30, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.IndividualFreedom, 40, 99, MetricPreference.Neutral),
		new MetricRange(GovernmentMetric.RuleOfLaw, 0, 50, MetricPreference.Decrease),
		new MetricRange(GovernmentMetric.Secularism, 0, 99, MetricPreference.Neutral)),
	;

	private final GeneralColours colours;
	/**
	 * Filled once by the constructor and only read afterwards; a second MetricRange for the same
	 * metric would overwrite the first, because put replaces the key.
	 */
	private final EnumMap<GovernmentMetric,MetricRange> parameters = new EnumMap<GovernmentMetric,MetricRange>(GovernmentMetric.class);

	private Government(GeneralColours colours, MetricRange... parameters) {
		this.colours = colours;
		for( MetricRange it : parameters )
			this.parameters.put(it.getMetric(), it);
	}

	/**
	 * Metrics the faction already holds are left alone, so values loaded or chosen earlier
	 * survive. Each missing one is drawn around the middle of the range: for Federation
	 * Participation, 70 to 99, mid is 84 and range is 14. Two draws of 0 to 13 then give values
	 * from 71 to 97.
	 */
	public void initMetrics(FactionGovernmentMetrics metrics, Random rng) {
		for( MetricRange it : parameters.values() )
			if( !metrics.isSet(it.getMetric()) ) {
				int mid = (it.getMin() + it.getMax()) / 2;
				int range = (it.getMax() - it.getMin()) / 2;
				// Random.nextInt rejects a bound of zero, so each range here needs max - min of at
				// least 2. Subtracting a second draw keeps the spread even on both sides of mid.
				metrics.set(it.getMetric(), mid + rng.nextInt(range) - rng.nextInt(range));
			}
	}

	public GeneralColours getColours() {
		return colours;
	}

	/**
	 * Picks the article from the first sound of the constant name, which toString returns here:
	 * Oligarchy gives "an Oligarchy". Communist and Socialist get no article.
	 */
	public String getIndefiniteForm() {
		switch(this) {
		case Anarchy:
		case Aristocracy:
		case Autocracy:
		case Oligarchy: return "an "+toString();
		case Communist:
		case Socialist: return toString();
		default: return "a "+toString();
		}
	}

	/**
	 * Eight kinds return true and four return false. Every constant is listed, so the switch
	 * answers for all of them.
	 */
	public boolean isAggressive() {
		switch(this) {
		case Anarchy:
		case Aristocracy:
		case Autocracy:
		case Oligarchy:
		case Communist:
		case Dictatorship:
		case Plutocracy:
		case Theocracy:
			return true;
		case Federation:
		case Meritocracy:
		case Republic:
		case Socialist: return false;
		}
		// Java cannot see that the switch covers every constant, so a statement is needed after
		// it. It is reached only by a constant added later and left out of the switch.
		throw new IllegalStateException();
	}

	/**
	 * Metric legislation is scored by the faction's current value in that metric, moved by a fixed
	 * step of 10 in the named direction. For Federation, IncreaseIndividualFreedom meets a
	 * preference of Increase and scores -5; a decrease would score 5.
	 */
	public int getResistance(FactionGovernmentMetrics metrics, LegislationType legislation) {
		switch(legislation) {
		case DecreaseIndividualFreedom: return getResistance(metrics, GovernmentMetric.IndividualFreedom, -10);
		case DecreaseParticipation: return getResistance(metrics, GovernmentMetric.Participation, -10);
		case DecreaseRuleOfLaw: return getResistance(metrics, GovernmentMetric.RuleOfLaw, -10);
		case DecreaseSecularism: return getResistance(metrics, GovernmentMetric.Secularism, -10);
		case IncreaseIndividualFreedom: return getResistance(metrics, GovernmentMetric.IndividualFreedom, 10);
		case IncreaseParticipation: return getResistance(metrics, GovernmentMetric.Participation, 10);
		case IncreaseRuleOfLaw: return getResistance(metrics, GovernmentMetric.RuleOfLaw, 10);
		case IncreaseSecularism: return getResistance(metrics, GovernmentMetric.Secularism, 10);
		// These two do not touch a metric, so their resistance is fixed whatever the faction's
		// values are. Every other non-metric legislation falls to 1.
		case ReformGovernment: return 5;
		case Peace: return 2;
		default: return 1;
		}
	}

	public int getResistance(FactionGovernmentMetrics metrics, GovernmentMetric metric, int change) {
		return getResistance(metric, metrics.get(metric), change);
	}

	/**
	 * The current value and the change go to MetricRange separately, so the Neutral rule can test
	 * value + change against the bounds. A metric with no range scores 1.
	 */
	public int getResistance(GovernmentMetric metric, int value, int change) {
		MetricRange range = parameters.get(metric);
		return range==null ? 1 : range.getResistance(value, change);
	}

	/**
	 * Same mapping as getResistance, but read through MetricRange.getBaseProbability.
	 * ReformGovernment and Peace get 0, and other non-metric legislation gets 50.
	 */
	public int getBaseProbability(FactionGovernmentMetrics metrics, LegislationType legislation) {
		switch(legislation) {
		case DecreaseIndividualFreedom: return getBaseProbability(metrics, GovernmentMetric.IndividualFreedom, -10);
		case DecreaseParticipation: return getBaseProbability(metrics, GovernmentMetric.Participation, -10);
		case DecreaseRuleOfLaw: return getBaseProbability(metrics, GovernmentMetric.RuleOfLaw, -10);
		case DecreaseSecularism: return getBaseProbability(metrics, GovernmentMetric.Secularism, -10);
		case IncreaseIndividualFreedom: return getBaseProbability(metrics, GovernmentMetric.IndividualFreedom, 10);
		case IncreaseParticipation: return getBaseProbability(metrics, GovernmentMetric.Participation, 10);
		case IncreaseRuleOfLaw: return getBaseProbability(metrics, GovernmentMetric.RuleOfLaw, 10);
		case IncreaseSecularism: return getBaseProbability(metrics, GovernmentMetric.Secularism, 10);
		case ReformGovernment: return 0;
		case Peace: return 0;
		default: return 50;
		}
	}

	public int getBaseProbability(FactionGovernmentMetrics metrics, GovernmentMetric metric, int change) {
		return getBaseProbability(metric, metrics.get(metric), change);
	}

	/**
	 * A metric with no range is scored 50, the same figure as a Neutral change that stays clear of
	 * both bounds.
	 */
	public int getBaseProbability(GovernmentMetric metric, int value, int change) {
		MetricRange range = parameters.get(metric);
		return range==null ? 50 : range.getBaseProbability(value, change);
	}

	/**
	 * Metric legislation fits only when the value after the step still lies inside this
	 * government's range. With Federation Participation at 75, DecreaseParticipation gives 65,
	 * which is below 70, so the answer is false. Legislation that touches no metric always fits.
	 */
	public boolean isCompatibleWith(FactionGovernmentMetrics metrics, LegislationType legislation) {
		switch(legislation) {
		case DecreaseIndividualFreedom: return inRange(metrics, GovernmentMetric.IndividualFreedom, -10);
		case DecreaseParticipation: return inRange(metrics, GovernmentMetric.Participation, -10);
		case DecreaseRuleOfLaw: return inRange(metrics, GovernmentMetric.RuleOfLaw, -10);
		case DecreaseSecularism: return inRange(metrics, GovernmentMetric.Secularism, -10);
		case IncreaseIndividualFreedom: return inRange(metrics, GovernmentMetric.IndividualFreedom, 10);
		case IncreaseParticipation: return inRange(metrics, GovernmentMetric.Participation, 10);
		case IncreaseRuleOfLaw: return inRange(metrics, GovernmentMetric.RuleOfLaw, 10);
		case IncreaseSecularism: return inRange(metrics, GovernmentMetric.Secularism, 10);
		default: return true;
		}
	}

	/**
	 * The change is added before the test, so this checks where the value would land and not where
	 * it is now.
	 */
	public boolean inRange(FactionGovernmentMetrics metrics, GovernmentMetric metric, int change) {
		return inRange(metric, metrics.get(metric) + change);
	}

	public boolean inRange(GovernmentMetric metric, int value) {
		MetricRange range = parameters.get(metric);
		return range==null ? true : range.inRange(value);
	}

	/**
	 * True only when all four current values lie inside this government's inclusive ranges. The &&
	 * chain stops at the first metric that falls outside.
	 */
	public boolean isCompatibleWith(FactionGovernmentMetrics metrics) {
		int part = metrics.get(GovernmentMetric.Participation);
		int ind = metrics.get(GovernmentMetric.IndividualFreedom);
		int ruleoflaw = metrics.get(GovernmentMetric.RuleOfLaw);
		int pow = metrics.get(GovernmentMetric.Secularism);
		return inRange(GovernmentMetric.IndividualFreedom, ind)
				&& inRange(GovernmentMetric.Participation, part)
				&& inRange(GovernmentMetric.RuleOfLaw, ruleoflaw)
				&& inRange(GovernmentMetric.Secularism, pow);
	}
}
