package diaspora.freight;

/**
 * One optional quantity per FreightType, indexed by the type's ordinal; null means unset.
 */
public class OptionalFreightQuantities {

    private final Long[] quantities = new Long[FreightType.values().length];

    public Long get(final int typeIndex) {
        return quantities[typeIndex];
    }

    public void set(final int typeIndex, final Long quantity) {
        quantities[typeIndex] = quantity;
    }

    public int length() {
        return quantities.length;
    }

    public Long[] getCopy() {
        return quantities.clone();
    }
}
