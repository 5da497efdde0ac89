/*
 * Holds a market key with optional import and export limit prices, where null means no limit was
 * set, as the one-argument constructor and the dialog's unticked boxes produce. All fields are
 * final; description and type are read through the key.
 */
package diaspora.freight;

public class MarketPrice {
	final private MarketKey key;
  final private Long importLimitPrice;
  final private Long exportLimitPrice;
  
  public MarketPrice(MarketKey key) {
    this(key, null, null);
  }
  
  public MarketPrice(MarketKey key, Long importLimitPrice, Long exportLimitPrice) {
    this.key = key;
    this.importLimitPrice = importLimitPrice;
    this.exportLimitPrice = exportLimitPrice;
  }
  
  public MarketKey getKey() {
    return key;
  }

  public String getDescription() {
    return key.getDescription();
  }
  
  public FreightType getType() {
    return key.getType();
  }
  
	public Long getImportLimitPrice() {
		return importLimitPrice;
	}

	public Long getExportLimitPrice() {
		return exportLimitPrice;
	}

  @Override
  public String toString() {
    return key.toString();
  }  
}
