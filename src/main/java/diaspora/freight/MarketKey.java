package diaspora.freight;

/**
 * Equality, hash and ordering all depend only on type, so two keys of the same type are
 * interchangeable.
 */
public class MarketKey implements Comparable<MarketKey> {
	/** high-level trade good for a cargo unit (aka ton)  */
  
  private final FreightType type;
  
  public MarketKey(FreightType type) {
    this.type = type;
  }
  
  public String getDescription() {
    return type.toString();
  }
  
  public FreightType getType() {
    return type;
  }
  
  /** checks to see if two types of freights are mutable */
  public boolean mutableWith(MarketKey that) {
    // Same test as equals.
    return this.type.equals(that.type);
  }

  public MarketKey copy() {
  	return new MarketKey(type);
  }
  
  @Override
  public String toString() {
    return getDescription();
  }

  public boolean equals(Object object) {
  	if (object instanceof MarketKey) {
  		MarketKey that = (MarketKey)object;
  		return that.type.equals(type);
  	}
  	return false;
  }

	@Override
	public int compareTo(MarketKey that) {
		return this.type.compareTo(that.type);
	}

	public int hashCode() {
		return type.hashCode();
	}
	
}
