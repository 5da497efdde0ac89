package diaspora.freight;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A list of freight volumes by type, at most one entry per type.
 */
public class Manifest {
    private final List<ManifestItem> items;

    public Manifest() {
        this(new LinkedList<ManifestItem>());
    }

    public Manifest(final List<ManifestItem> items) {
        this.items = items;
    }

    public List<ManifestItem> getItems() {
        return items;
    }

    /**
     * Replaces the entry for the type; a volume of zero or less removes it.
     */
    public void setVolume(final FreightType type, final long volume) {
        for (final Iterator<ManifestItem> it = items.iterator(); it.hasNext();) {
            if (it.next().getType() == type) {
                it.remove();
            }
        }
        if (volume > 0) {
            items.add(new ManifestItem(type, volume));
        }
    }

    public Manifest copy() {
        return new Manifest(new LinkedList<ManifestItem>(items));
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
