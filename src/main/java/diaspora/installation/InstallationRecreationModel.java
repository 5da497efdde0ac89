/*
 * Holds the recreation module counts and supplies the rules the generic model base needs for them.
 * Each module costs one unit of landscaping products and one of consumer electronics, and
 * deconstruction refunds that same pair. The minimum is zero modules, and every built module may
 * be deconstructed. destroyModules lowers the built count while holding the base model's lock, and
 * copy produces a new model with the same built, specified and allocated counts.
 */
package diaspora.installation;

import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Recreation space of an installation, which keeps its inhabitants content.
 */
public class InstallationRecreationModel extends AbstractInstallationGenericModel {

    /**
     * Equals 2^25 millans.
     */
    private static final long BASE_CONSTRUCTION_TIME_MILLANS = 33554432L;
    /**
     * Public and static, so every recreation model shares this single list.
     */
    public static final List<ManifestItem> RECREATION_MODULE_MANIFEST = new LinkedList<ManifestItem>();
    /**
     * Returned on deconstruction; matches the construction manifest item for item.
     */
    private static final List<FreightItem> RECREATION_MODULE_REFUND = new LinkedList<FreightItem>();

    static {
        RECREATION_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_LANDSCAPING, 1));
        RECREATION_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 1));
        RECREATION_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_LANDSCAPING, 1));
        RECREATION_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_CONSUMER_ELECTRONICS, 1));
    }

    @Override
    public String getName() {
        return "Recreation";
    }

    @Override
    public long getMinimumModules() {
        // With a minimum of zero, the bay can be shrunk down to nothing.
        return 0;
    }

    @Override
    protected void fireModulesUpdated() {
    }

    @Override
    protected long getBaseConstructionTimeMillans() {
        return BASE_CONSTRUCTION_TIME_MILLANS;
    }

    @Override
    public List<ManifestItem> getConstructionManifest() {
        return RECREATION_MODULE_MANIFEST;
    }

    @Override
    protected List<FreightItem> getConstructionRefund() {
        return RECREATION_MODULE_REFUND;
    }

    @Override
    protected long getMaxDeconstruct() {
        // Every built module counts as removable, whether or not it is allocated.
        return modules;
    }

    @Override
    public void destroyModules(long count) {
        // A zero or negative count does nothing, so it can never turn into growth through
        // incModules(-count).
        if (count <= 0) {
            return;
        }
        // The count is changed under the base model's lock, the same lock the other module
        // operations use.
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Example: with 5 modules, destroyModules(2) leaves 3; this subtracts directly and
            // does not go through deconstruction, so nothing is refunded.
            incModules(-count);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only the three module counts are carried over; the copy gets its own new lock and no
     * construction state from this model.
     */
    public InstallationRecreationModel copy() {
        InstallationRecreationModel model = new InstallationRecreationModel();
        model.setModules(modules);
        model.setSpecifiedModules(specifiedModules);
        model.setAllocatedModules(allocatedModules);
        return model;
    }
}
