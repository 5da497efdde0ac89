/*
 * Immutable offer of a treaty type with a cost in drams, zero when no cost is given. Two offers
 * are equal when their type is the same instance and their costs are numerically equal.
 */
package diaspora.faction.diplomacy;

import java.math.BigInteger;

public class PossibleTreaty {
	
	private final TreatyType type;
	private final BigInteger costDrams;
	
	public PossibleTreaty(TreatyType type) {
		this(type, BigInteger.ZERO);
	}
	
	public PossibleTreaty(TreatyType type, BigInteger costDrams) {
		this.type = type;
		this.costDrams = costDrams;
	}
	
	public TreatyType getType() {
		return type;
	}
	
	public BigInteger getCostDrams() {
		return costDrams;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof PossibleTreaty) {
			final PossibleTreaty pt = (PossibleTreaty)o;
			
			return (pt.type == type) && (pt.costDrams.equals(costDrams));
		}
		return false;
	}
}
