/*
 * Holds one long per freight type in an array sized from FreightType.values(). Every slot starts
 * at zero, and an index outside the array throws.
 */
package diaspora.freight;

/**
 * One quantity per FreightType, indexed by the type's ordinal.
 */
public class FreightQuantities {

    private final long[] quantities = new long[FreightType.values().length];

    public long get(final int typeIndex) {
        return quantities[typeIndex];
    }

    public void set(final int typeIndex, final long quantity) {
        quantities[typeIndex] = quantity;
    }

    public int length() {
        return quantities.length;
    }

    public long[] getCopy() {
        return quantities.clone();
    }
}
