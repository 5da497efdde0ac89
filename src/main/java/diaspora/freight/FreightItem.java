package diaspora.freight;

/**
 * A stack of one freight type and sub-type. The volume is the only mutable part; stacks of the
 * same type and sub-type can be merged into one.
 */
public class FreightItem {
    private final FreightType type;
    private final FreightSubType subType;
    private long volume;

    /**
     * A commodity item, which has no distinguishing sub-type.
     */
    public FreightItem(final FreightType type, final long volume) {
        this(type, CommodityFreightSubType.getSubType(), volume);
    }

    public FreightItem(final FreightType type, final FreightSubType subType, final long volume) {
        this.type = type;
        this.subType = subType;
        this.volume = volume;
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

    /**
     * @return the volume after adding the (possibly negative) increment
     */
    public long incAndGetVolume(final long increment) {
        volume += increment;
        return volume;
    }

    /**
     * Whether the other item's volume may be merged into this one: same type and same sub-type.
     */
    public boolean mutableWith(final FreightItem other) {
        return type == other.type && subType.equals(other.subType);
    }

    /**
     * @return an item of the same type and sub-type with the given volume
     */
    public FreightItem partialCopy(final long partialVolume) {
        return new FreightItem(type, subType, partialVolume);
    }

    public FreightItem copy() {
        return partialCopy(volume);
    }

    /**
     * The type label, followed by the sub-type description when there is one, e.g.
     * "raw K filaments (yield 3)".
     */
    public String getDescription() {
        final String subTypeDescription = subType.getDescription();
        if (subTypeDescription == null || subTypeDescription.length() == 0) {
            return type.toString();
        }
        return type.toString() + " " + subTypeDescription;
    }

    @Override
    public String toString() {
        return volume + " " + getDescription();
    }
}
