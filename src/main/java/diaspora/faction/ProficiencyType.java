package diaspora.faction;

import java.math.BigDecimal;

/**
 * How a proficiency's level is applied: a Factor multiplies a base value, so an untrained faction
 * stands at 1, while an Absolute level is added to or used as the value itself, so an untrained
 * faction stands at 0.
 */
public enum ProficiencyType {
	Factor(BigDecimal.ONE),
	Absolute(BigDecimal.ZERO);

	private final BigDecimal initialLevel;

	private ProficiencyType(BigDecimal initialLevel) {
		this.initialLevel = initialLevel;
	}

	public BigDecimal getInitialLevel() {
		return initialLevel;
	}
}
