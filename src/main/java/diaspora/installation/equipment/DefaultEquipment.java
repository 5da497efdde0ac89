/*
 * Models one type of equipment as a module count that is built up towards a target. The
 * construction materials, the refund and the base build time all come from the type's construction
 * parameters. Module counts and allocation live in the inherited generic model; this class
 * supplies the type-specific answers and routes change notices to the installation's equipment
 * bay. Suspending and resuming construction, and adding to capabilities, work from the same
 * inherited counts.
 */
package diaspora.installation.equipment;

import diaspora.freight.FreightItem;
import diaspora.freight.ManifestItem;
import diaspora.installation.AbstractInstallationGenericModel;

import java.util.Collections;
import java.util.List;

/**
 * Equipment of one type, built module by module from the type's construction parameters.
 */
public class DefaultEquipment extends AbstractInstallationGenericModel implements Equipment {

    private final EquipmentType type;
    private final List<ManifestItem> constructionManifest;
    private final List<FreightItem> constructionRefund;
    /**
     * Starts false, so new equipment is not suspended until told otherwise.
     */
    private boolean constructionSuspended = false;

    public DefaultEquipment(EquipmentType type) {
        this.type = type;
        final ManifestItem materials = type.getConstructionParameters().getMaterials();
        // Building one module needs exactly one manifest item, the type's materials.
        this.constructionManifest = Collections.singletonList(materials);
        // The refund lists the same freight type and volume as the materials, as a freight item
        // rather than a manifest item.
        this.constructionRefund = Collections.singletonList(new FreightItem(materials.getType(), materials.getVolume()));
    }

    @Override
    public EquipmentType getEquipmentType() {
        return type;
    }

    @Override
    public String getName() {
        return type.toString();
    }

    @Override
    public long getMinimumModules() {
        // Zero means every built module of equipment may be taken down.
        return 0;
    }

    @Override
    public List<ManifestItem> getConstructionManifest() {
        return constructionManifest;
    }

    @Override
    protected List<FreightItem> getConstructionRefund() {
        return constructionRefund;
    }

    @Override
    protected long getBaseConstructionTimeMillans() {
        return type.getConstructionParameters().getConstructionTimeMillans();
    }

    @Override
    protected long getMaxDeconstruct() {
        // Every module currently built can be deconstructed at once.
        return modules;
    }

    @Override
    protected void fireModulesUpdated() {
        // Module changes are reported as a task update on the bay, not on the equipment itself.
        installation.getEquipmentBayModel().fireTaskUpdated();
    }

    /**
     * The bay, not the hull, hands out the modules equipment may build on, so the bay re-checks
     * its allocation after the target changes.
     */
    @Override
    public void updateSpecifiedModules(long newSpecifiedModules) {
        super.updateSpecifiedModules(newSpecifiedModules);
        installation.getEquipmentBayModel().checkAllocation();
    }

    @Override
    public void destroyModules(long count) {
        // A count of zero or less is ignored, so a negative count cannot raise the module total.
        if (count > 0) {
            incModules(-count);
        }
    }

    @Override
    public boolean isConstructionSuspended() {
        return constructionSuspended;
    }

    /**
     * Use carefully! Generally needed only for persistence design.
     */
    public void setConstructionSuspended(boolean constructionSuspended) {
        this.constructionSuspended = constructionSuspended;
    }

    @Override
    public void updateConstructionSuspended(boolean constructionSuspended) {
        // Acts only on a real change, so repeated calls with the same value fire nothing.
        if (this.constructionSuspended != constructionSuspended) {
            this.constructionSuspended = constructionSuspended;
            // Only resuming calls checkConstruction, so that construction is re-checked before
            // listeners hear of the change.
            if (!constructionSuspended) {
                checkConstruction();
            }
            fireModulesUpdated();
        }
    }

    @Override
    public void addCapabilities(EquipmentCapabilities capabilities) {
        // Built and specified counts go in together so capabilities can show both current and
        // designed values.
        capabilities.add(type, modules, specifiedModules);
    }

    @Override
    public DefaultEquipment copy() {
        // The copy gets a fresh manifest and refund from the type; no init call is made on it
        // here.
        DefaultEquipment copy = new DefaultEquipment(type);
        copy.setModules(modules);
        copy.setSpecifiedModules(specifiedModules);
        copy.setAllocatedModules(allocatedModules);
        copy.setConstructionSuspended(constructionSuspended);
        return copy;
    }
}
