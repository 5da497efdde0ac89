package diaspora.faction;

import java.math.BigDecimal;

/**
 * The level a faction has reached in one proficiency. The level is kept as a BigDecimal so that
 * research steps add up exactly.
 */
public final class ProficiencyLevel implements Comparable<ProficiencyLevel> {
	private final Proficiency proficiency;
	private final BigDecimal level;

	public ProficiencyLevel(Proficiency proficiency, BigDecimal level) {
		this.proficiency = proficiency;
		this.level = level;
	}

	public ProficiencyLevel(Proficiency proficiency, double level) {
		this(proficiency, BigDecimal.valueOf(level));
	}

	public ProficiencyLevel(Proficiency proficiency, long level) {
		this(proficiency, BigDecimal.valueOf(level));
	}

	public Proficiency getProficiency() {
		return proficiency;
	}

	public BigDecimal get() {
		return level;
	}

	public int intValue() {
		return level.intValue();
	}

	public long longValue() {
		return level.longValue();
	}

	public double doubleValue() {
		return level.doubleValue();
	}

	@Override
	public int compareTo(ProficiencyLevel other) {
		return level.compareTo(other.level);
	}

	@Override
	public String toString() {
		return level.stripTrailingZeros().toPlainString();
	}
}
