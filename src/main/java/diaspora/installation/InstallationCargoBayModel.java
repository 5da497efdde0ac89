/*
 * Tracks the built, allocated and specified cargo bay modules of an installation, each holding 20
 * units of freight. Deconstruction is limited to whole modules of unused space in the installation
 * container's freight store, while destroyModules removes modules without that limit. The
 * overrides give the base construction time and a cost of two prefab per module, refunded in full
 * on deconstruction.
 */
package diaspora.installation;

import diaspora.destructable.Destructable;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.time.TimeUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Cargo bay of an installation. Each built module holds 20 units of freight.
 */
public class InstallationCargoBayModel extends AbstractInstallationGenericModel implements Destructable {

    /**
     * Equals 2^24 millans.
     */
    private static final long BASE_CONSTRUCTION_TIME_MILLANS = TimeUtil.MILLANS_PER_DAY;
    public static final long CAPACITY_PER_MODULE = 20;
    public static final List<ManifestItem> CARGO_MODULE_MANIFEST = new LinkedList<ManifestItem>();
    /**
     * Returned on deconstruction; matches the construction manifest item for item.
     */
    private static final List<FreightItem> CARGO_MODULE_REFUND = new LinkedList<FreightItem>();

    static {
        CARGO_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_PREFAB, 2));
        CARGO_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_PREFAB, 2));
    }

    private boolean destroyed = false;

    public long getCargoCapacity() {
        // E.g. 3 built modules hold 60; only built modules count.
        return modules * CAPACITY_PER_MODULE;
    }

    @Override
    public String getName() {
        return "Cargo Bay";
    }

    @Override
    public long getMinimumModules() {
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
        return CARGO_MODULE_MANIFEST;
    }

    @Override
    protected List<FreightItem> getConstructionRefund() {
        return CARGO_MODULE_REFUND;
    }

    /**
     * Only whole modules of free cargo space can be removed; e.g. 45 free gives 2.
     */
    @Override
    protected long getMaxDeconstruct() {
        final FreightStore freightStore = installation.getInstallationContainer().getFreightStore();
        // With no freight store, no stored cargo holds modules back, so every built module may go.
        if (freightStore == null) {
            return modules;
        }
        // Free capacity is clamped at 0 before dividing and the result capped at the built
        // modules; e.g. 100 free with 3 modules gives min(3, 5) = 3.
        return Math.min(modules, Math.max(0, freightStore.getAvailableCapacity()) / CAPACITY_PER_MODULE);
    }

    @Override
    public void destroyModules(long count) {
        if (count <= 0) {
            return;
        }
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Only the module count drops; no freight is removed here.
            incModules(-count);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public InstallationCargoBayModel copy() {
        InstallationCargoBayModel model = new InstallationCargoBayModel();
        // Copies the three module counts; the destroyed flag starts false in the copy.
        model.setModules(modules);
        model.setSpecifiedModules(specifiedModules);
        model.setAllocatedModules(allocatedModules);
        return model;
    }
}
