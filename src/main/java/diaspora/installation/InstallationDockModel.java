/*
 * Models an installation's docking bay: it holds fleet members up to a capacity of 20 volume units
 * per built module, and tracks their total volume as load. Every read and change of capacity,
 * load, docked members, views and the destroyed flag happens under the lock from getLock, which is
 * reentrant, so these methods can call one another while holding it. Module changes adjust
 * capacity first, and damage to the bay spreads to docked members. Registered views get snapshot
 * copies of the docked list, along with row indexes for each insert or delete.
 */
package diaspora.installation;

import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.solar.object.fleet.member.DockModel;
import diaspora.solar.object.fleet.member.DockOverflowException;
import diaspora.solar.object.fleet.member.DockSummary;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.util.StatisticsUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class InstallationDockModel extends AbstractInstallationGenericModel
implements DockModel, Destructable {

    private static final long BASE_CONSTRUCTION_TIME_MILLANS = 50331648L;
    /**
     * Materials needed to build one dock module; the refund list below holds the same types and
     * quantities.
     */
    public static final List<ManifestItem> DOCK_MODULE_MANIFEST = new LinkedList<ManifestItem>();
    private static final List<FreightItem> DOCK_MODULE_REFUND;


    static {
        DOCK_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_PREFAB, 2));
        DOCK_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 1));
        DOCK_MODULE_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 1));

        DOCK_MODULE_REFUND = new LinkedList<FreightItem>();
        DOCK_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_PREFAB, 2));
        DOCK_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_HEAVY_MACHINERY, 1));
        DOCK_MODULE_REFUND.add(new FreightItem(FreightType.PRODUCTS_CONTROL_SYSTEMS, 1));
    }
    /**
     * Capacity in volume units; setModules resets it to 20 per module, and incrementCapacity moves
     * it by a delta.
     */
    private long dockCapacity = 0;

    @Override
    public void init(DiasporaContext context, Installation installation) {
        super.init(context, installation);
    }

    /**
     * Overwrites capacity from the module count without checking load; for example, 5 modules give
     * a capacity of 100.
     */
    @Override
    public void setModules(long modules) {
        super.setModules(modules);
        dockCapacity = 20 * modules;

    }

    /**
     * Free space is capacity minus load; for example, 100 - 35 = 65.
     */
    @Override
    public long getAvailableCapacity() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return dockCapacity - load;
        } finally {
            lock.unlock();
        }

    }

    @Override
    public long getDockCapacity() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return dockCapacity;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long getLoad() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return load;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Growth is always accepted. A shrink is refused if capacity would fall below the current
     * load: with capacity 100, load 70 and a delta of -40, the new capacity of 60 is less than 70,
     * so it returns false and leaves capacity unchanged.
     */
    private boolean incrementCapacity(long delta) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            long newVol = dockCapacity + delta;
            if (delta < 0 && newVol < load) {
                return false;
            } else {
                dockCapacity = newVol;
                return true;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long getMinimumModules() {
        return 0;
    }

    @Override
    public String getName() {
        return "Docking Bay";
    }

    /**
     * Intentionally empty; views are refreshed in incModules instead.
     */
    @Override
    protected void fireModulesUpdated() {
    }

    @Override
    protected long getBaseConstructionTimeMillans() {
        return BASE_CONSTRUCTION_TIME_MILLANS;
    }

    @Override
    public List<ManifestItem> getConstructionManifest() {
        return DOCK_MODULE_MANIFEST;
    }

    @Override
    protected List<FreightItem> getConstructionRefund() {
        return DOCK_MODULE_REFUND;
    }

    /**
     * Whole modules that can be removed from free space alone, using integer division: 65 free
     * units allow 3 modules, since 3 × 20 = 60 ≤ 65.
     */
    @Override
    protected long getMaxDeconstruct() {
        return getAvailableCapacity() / 20;
    }

    /**
     * Capacity is changed before the module count, so a removal that would leave less capacity
     * than load fails here before super.incModules runs.
     */
    @Override
    protected boolean incModules(long count) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (!incrementCapacity(20 * count)) {
                return false;
            }
            if (!super.incModules(count)) {
                return false;
            }
            for (InstallationDockView view : views) {
                view.updateProgressBar();
            }
            return true;
        } finally {
            lock.unlock();
        }
    }
    /**
     * Sum of the volumes of the members in docked; add and remove keep the two in step.
     */
    private long load = 0;
    /**
     * List position is the row index reported to views.
     */
    private final ArrayList<FleetMember> docked = new ArrayList<>();

    /**
     * Snapshot taken under the lock so views can read it after the lock is released.
     */
    private final ArrayList<FleetMember> getDockedCopy(){
        ReentrantLock lock = getLock();
        lock.lock();
        try{
            return new ArrayList<>(docked);
        }finally{
            lock.unlock();
        }
    }

    /**
     * Runs the action on each member while holding the lock. An action that docks or undocks a
     * member of this same dock changes the list mid-loop, which makes the ArrayList iterator
     * throw.
     */
    @Override
    public final void apply(DockAction action){
        ReentrantLock lock = getLock();
        lock.lock();
        try{
            for(FleetMember member : docked){
                action.act(member);
            }
        }finally{
            lock.unlock();
        }
    }
    private List<InstallationDockView> views = new LinkedList<InstallationDockView>();

    /**
     * A new view immediately receives the full current contents.
     */
    public void addView(InstallationDockView view) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            views.add(view);
            view.tableDataChanged(this.getDockedCopy());
        } finally {
            lock.unlock();
        }

    }

    public void removeView(InstallationDockView view) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            views.remove(view);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Checks the member against total capacity, not free space; add makes the load check
     * separately.
     */
    @Override
    public boolean canDock(FleetMember member) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return dockCapacity >= member.getVolume();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Checks run in order: destroyed, fits at all, fits in the free space. With capacity 100 and
     * load 90, a 20-volume member passes canDock but reaches 110 > 100 and is rejected as full.
     */
    @Override
    public void add(FleetMember member) throws DockOverflowException {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (destroyed) {
                throw new DockOverflowException("Dock destroyed");
            }
            if (!canDock(member)) {
                throw new DockOverflowException(String.format("Dock cannot contain %s", member.getName()));
            }
            long vol = member.getVolume();
            long newLoad = load + vol;
            if (newLoad > dockCapacity) {
                throw new DockOverflowException(String.format("Dock full: item volume=%s current load=%s capacity=%s",
                        member.getVolume(), load, dockCapacity));
            }

            load = newLoad;
            // The old size is the index the member is appended at, and it is reported to views as
            // the inserted row.
            int row = docked.size();
            docked.add(member);
            installation.getInstallationContainer().fireDockContentsChanged();
            if (views.size() > 0) {
                ArrayList<FleetMember> uiCopy = this.getDockedCopy();
                for (InstallationDockView view : views) {
                    view.rowsInserted(row, row, uiCopy);

                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * A member that is not docked, found through equals via indexOf, is ignored. Otherwise the
     * member's current volume is subtracted from the load and its row is reported as deleted.
     */
    @Override
    public void remove(FleetMember member) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            int index = docked.indexOf(member);
            if (index >= 0) {
                docked.remove(index);
                load -= member.getVolume();
                installation.getInstallationContainer().fireDockContentsChanged();
                if (views.size() > 0) {
                    ArrayList<FleetMember> uiCopy = this.getDockedCopy();
                    for (InstallationDockView view : views) {
                        view.rowsDeleted(index, index, uiCopy);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeAll() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            // Iterates a snapshot, so the loop is unaffected if undocking changes docked.
            for (FleetMember member : new ArrayList<FleetMember>(docked)) {
                member.undock();
            }
        } finally {
            lock.unlock();
        }
    }
    private boolean destroyed = false;

    /**
     * The flag is set before members are destroyed, so add rejects any member from then on.
     */
    @Override
    public void destroy() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            this.destroyed = true;

            for (FleetMember member : new LinkedList<FleetMember>(docked)) {
                member.destroy();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isDestroyed() {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            return destroyed;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing without modules. Otherwise it asks StatisticsUtil for the number of modules
     * lost at this ratio and removes them through incModules.
     */
    @Override
    public void sparesShortfall(double ratio) {
        if (modules <= 0) {
            return;
        }
        long lossI = StatisticsUtil.getTestResult(modules, ratio);
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            incModules(-lossI);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Non-positive counts are ignored. Each docked member takes damage of volume × count /
     * startMods, using integer division: a 30-volume member, 2 lost modules out of 10 gives 6. A
     * result of 0 causes no damage, and the startMods check avoids dividing by zero.
     */
    @Override
    public void destroyModules(long count) {
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            if (count <= 0) {
                return;
            }
            long startMods = modules;
            incModules(-count);
            if (startMods != 0) {
                long sim = count;

                FleetMember[] members = new FleetMember[docked.size()];
                docked.toArray(members);

                // damage each docked member in proportion to its volume and the share of modules lost
                for (int i = 0; i < members.length; ++i) {
                    long damage = members[i].getVolume() * sim / startMods;

                    if (damage > 0) {
                        members[i].receiveDamage(damage);
                    }
                }
            }
        } finally {
            lock.unlock();
        }

    }
    /**
     * Live summary that delegates to this model, so each call reads the current load and capacity
     * under the lock.
     */
    private final DockSummary summary = new DockSummary(){

        @Override
        public long getDockLoad() {
            return InstallationDockModel.this.getLoad();
        }

        @Override
        public long getDockCapacity() {
            return InstallationDockModel.this.getDockCapacity();
        }
    };

    @Override
    public DockSummary getSummary() {
        return summary;
    }

    /**
     * Copies only the module counts; setModules rebuilds capacity, while docked members, load,
     * views and the destroyed flag start fresh.
     */
    public InstallationDockModel copy() {
        InstallationDockModel model = new InstallationDockModel();
        model.setModules(modules);
        model.setSpecifiedModules(specifiedModules);
        model.setAllocatedModules(allocatedModules);
        return model;
    }
}
