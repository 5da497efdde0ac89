package diaspora.freight;

/**
 * A required volume of a freight type, of any sub-type.
 */
public class ManifestItem {
    private final FreightType type;
    private final long volume;

    public ManifestItem(final FreightType type, final long volume) {
        this.type = type;
        this.volume = volume;
    }

    public FreightType getType() {
        return type;
    }

    public long getVolume() {
        return volume;
    }

    /**
     * @return an entry of the same type with the volume multiplied by the factor
     */
    public ManifestItem multiply(final long factor) {
        return new ManifestItem(type, volume * factor);
    }

    /**
     * Whether the freight item can fill this entry; any sub-type of the type will do.
     */
    public boolean matches(final FreightItem item) {
        return item.getType() == type;
    }

    @Override
    public String toString() {
        return volume + " " + type;
    }
}
