package diaspora.faction.diplomacy.demand;

import diaspora.freight.FreightType;

import java.math.BigInteger;

/**
 * A demand to hand over a quantity of one freight type. The remaining quantity falls as tribute is
 * delivered.
 */
public class TributeFactionDemandModel extends AbstractFactionDemandModel {
	private final FreightType freightType;
	private final BigInteger initialQuantity;
	private BigInteger remainingQuantity;

	public TributeFactionDemandModel(FreightType freightType, BigInteger initialQuantity, BigInteger remainingQuantity) {
		super(FactionDemandType.Tribute);
		this.freightType = freightType;
		this.initialQuantity = initialQuantity;
		this.remainingQuantity = remainingQuantity;
	}

	public FreightType getFreightType() {
		return freightType;
	}

	public BigInteger getInitialQuantity() {
		return initialQuantity;
	}

	public BigInteger getRemainingQuantity() {
		return remainingQuantity;
	}

	/**
	 * Counts a delivery against the remaining quantity, which never falls below zero.
	 */
	public void deliver(long quantity) {
		remainingQuantity = remainingQuantity.subtract(BigInteger.valueOf(quantity)).max(BigInteger.ZERO);
	}

	/**
	 * The share already delivered, from 0 to 1. A demand for nothing counts as filled.
	 */
	public double getFilledProportion() {
		if (initialQuantity.signum() <= 0) {
			return 1.0;
		}

		return initialQuantity.subtract(remainingQuantity).doubleValue() / initialQuantity.doubleValue();
	}

	@Override
	public String getMessage() {
		return String.format("Tribute of %,d %s (%,d remaining)", initialQuantity, freightType, remainingQuantity);
	}
}
