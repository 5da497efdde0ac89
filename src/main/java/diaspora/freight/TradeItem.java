package diaspora.freight;

/**
 * A volume of a freight type offered for trade at a unit price; a price of zero marks a gift.
 */
public class TradeItem {
	private final FreightType type;
	/**
	 * Null, so a transfer may draw on any sub-type of the type.
	 */
	private final FreightSubType subType;
	private final long volume;
	private final long pricePerUnit;

	public TradeItem(final FreightType type, final long volume, final long pricePerUnit) {
		this.type = type;
		this.subType = null;
		this.volume = volume;
		this.pricePerUnit = pricePerUnit;
	}

	public FreightType getType() {
		return type;
	}

	public FreightSubType getSubType() {
		return subType;
	}

	public long getVolume() {
		return volume;
	}

	public long getPricePerUnit() {
		return pricePerUnit;
	}
}
