/*
 * Tracks the built, allocated and specified accommodation modules of an installation, with room
 * for five inhabitants per built module. Deconstruction is limited to modules no inhabitant needs,
 * while losing modules through destroyModules has no such limit and kills the inhabitants who no
 * longer fit. The overrides give the base construction time, the goods each module costs and the
 * same goods refunded on deconstruction.
 */
package diaspora.installation;

import diaspora.destructable.Destructable;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Living quarters of an installation. Each built module houses five inhabitants.
 */
public class InstallationAccommodationModel extends AbstractInstallationGenericModel implements Destructable {

    /**
     * Equals 2^25 millans.
     */
    private static final long BASE_CONSTRUCTION_TIME_MILLANS = 33554432L;
    public static final long INHABITANTS_PER_MODULE = 5;
    /**
     * Shared by every instance; each module takes one unit each of prefab, life support and
     * furnishings.
     */
    public static final List<ManifestItem> ACCOMMODATION_MODULE_MANIFEST = new LinkedList<ManifestItem>();
    /**
     * Returned on deconstruction; matches the construction manifest item for item.
     */
    private static final List<FreightItem> ACCOMMODATION_MODULE_REFUND = new LinkedList<FreightItem>();

    static {
        ACCOMMODATION_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_PREFAB, 1));
        ACCOMMODATION_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_LIFE_SUPPORT, 1));
        ACCOMMODATION_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_FURNISHINGS, 1));
        ACCOMMODATION_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_PREFAB, 1));
        ACCOMMODATION_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_LIFE_SUPPORT, 1));
        ACCOMMODATION_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_FURNISHINGS, 1));
    }

    private boolean destroyed = false;

    public long getInhabitantCapacity() {
        // E.g. 8 built modules house 40; allocated and specified modules add nothing.
        return modules * INHABITANTS_PER_MODULE;
    }

    @Override
    public String getName() {
        return "Accommodation";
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
        return ACCOMMODATION_MODULE_MANIFEST;
    }

    @Override
    protected List<FreightItem> getConstructionRefund() {
        return ACCOMMODATION_MODULE_REFUND;
    }

    /**
     * Only modules nobody lives in can be removed; e.g. 12 free places give 2.
     */
    @Override
    protected long getMaxDeconstruct() {
        // Inhabitants are counted over the whole installation container; more inhabitants than
        // places gives a negative free count, clamped to 0 so nothing can be removed.
        final long free = getInhabitantCapacity() - installation.getInstallationContainer().getTotalInhabitants();
        return Math.max(0, free) / INHABITANTS_PER_MODULE;
    }

    /**
     * Inhabitants left without a place when modules are lost do not survive.
     */
    @Override
    public void destroyModules(long count) {
        // Zero or negative counts return at once, without taking the lock.
        if (count <= 0) {
            return;
        }
        final ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Modules are reduced first so the capacity read next is the reduced one; e.g. 40
            // inhabitants in 8 modules losing 2 leaves 30 places and kills 10.
            incModules(-count);
            final InstallationContainer container = installation.getInstallationContainer();
            final long homeless = container.getTotalInhabitants() - getInhabitantCapacity();
            if (homeless > 0) {
                container.killInhabitants(homeless);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void destroy() {
        // Only sets the flag; the module counts stay as they are.
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public InstallationAccommodationModel copy() {
        // The copy gets the three module counts only; its destroyed flag starts false.
        InstallationAccommodationModel model = new InstallationAccommodationModel();
        model.setModules(modules);
        model.setSpecifiedModules(specifiedModules);
        model.setAllocatedModules(allocatedModules);
        return model;
    }
}
