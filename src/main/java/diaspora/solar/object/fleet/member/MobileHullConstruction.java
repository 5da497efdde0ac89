/*
 * Tracks the building of one mobile hull in a shipyard, from its installation construction (real
 * estate, modules, fittings) through the emplacement of its hardpoints to a finished fleet member
 * built by createFleetMember. init must run before progress is reported, because it connects the
 * hardpoints and the installation construction to anonymous containers. Those containers borrow
 * the shipyard installation's freight store, skill model and attribute model. Their change
 * callbacks recompute the cached hardpoint counts and the phase, then notify the shipyard model.
 * Screen updates are posted to the Swing event thread and reach the info generator and view panel
 * only once those have been created lazily.
 */
package diaspora.solar.object.fleet.member;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.hardpoint.HardpointContainer;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointUtil;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.installation.InstallationConstruction;
import diaspora.installation.InstallationContainer;
import diaspora.installation.InstallationShipyardModel;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.resource.ResourceZone;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.engagement.DeploymentArea;
import diaspora.swing.AbstractHistoryItem;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.SwingUtilities;

public class MobileHullConstruction {
    /**
     * Returned as the extension construction time for every module extension of this hull:
     * 80*1024*1024 = 83,886,080.
     */
    private static final long CONSTRUCTION_BASE_CONSTRUCTION_TIME_MILLANS = 80*1024*1024;

    /**
     * Cost of one module extension; the same list instance is returned to every caller of
     * getModuleExtensionCost.
     */
    private static final List<ManifestItem> CONSTRUCTION_MODULE_EXPANSION_MANIFEST;
    static {
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST = new LinkedList<ManifestItem>();
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_PREFAB, 8));
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 1));
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 1));
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_DROIDS, 1));
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_TOOLS, 1));
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_WARP_INDUCTOR, 2));
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_SENSORS, 1));
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_SOUL_FABRIC, 2));
        CONSTRUCTION_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_COMMUNICATIONS, 1));
    }

    /**
     * Matches the expansion manifest type for type and count, so removing a module refunds what
     * extending it cost.
     */
    private static final List<FreightItem> MODULE_DECONSTRUCTION_REFUND;
    static {
        MODULE_DECONSTRUCTION_REFUND = new LinkedList<FreightItem>();
        MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_PREFAB, 8));
        MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 1));
        MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_POWER_SUPPLIES, 1));
        MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_DROIDS, 1));
        MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_TOOLS, 1));
        MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_WARP_INDUCTOR, 2));
        MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_SENSORS, 1));
        MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_SOUL_FABRIC, 2));
        MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_COMMUNICATIONS, 1));
    }

    /**
     * Identity and size are fixed at construction; createFleetMember copies them into the finished
     * member.
     */
    private final long shipUID;
    private final String type;
    private final String typeClass;
    private final String name;
    private final long volume;

    /**
     * Starts as None; the installation container's getDesignation reads this field, so later
     * changes are visible through it.
     */
    private Designation designation;
    private DeploymentArea deployment = DeploymentArea.Forward;

    private InstallationConstruction installationConstruction;
    private MountingList hardpoints;

    private AttributeModel attributes;

    /**
     * Null until the first updateConstructionPhase, so that first call always counts as a phase
     * change and notifies the info generator.
     */
    private MobileHullConstructionPhase phase = null;
    /**
     * Written only by calcHardpointsComplete; while it stays false, updateConstructionPhase can
     * reach Emplacements but never Complete.
     */
    private boolean hardpointsComplete;


    /**
     * Number of hardpoints whose status is Active, added into getTasksComplete.
     */
    private int completeHardpoints = 0;
    private DiasporaContext context;

    /**
     * Both are created lazily and may be null when Swing callbacks run, hence the null checks
     * before use.
     */
    private ConstructionInfoGenerator infoGenerator;
    private MobileHullConstructionViewPanel viewPanel;

    /**
     * Set by destroy and read by the info generator's isRemoved.
     */
    private boolean destroyed = false;

    public MobileHullConstruction(long shipUID, String type, String typeClass,
            String name, long volume, InstallationConstruction installationConstruction,
            MountingList hardpoints, AttributeModel attributes) {
        designation = Designation.None;
        this.shipUID = shipUID;
        this.type = type;
        this.typeClass = typeClass;
        this.name = name;
        this.volume = volume;
        this.installationConstruction = installationConstruction;
        this.hardpoints = hardpoints;
        this.attributes = attributes;
    }

    /**
     * Once the installation construction reports it has started, the recomputed phase moves past
     * Queued.
     */
    public void startConstruction() {
        installationConstruction.startConstruction();
        updateConstructionPhase();
    }

    public Designation getDesignation() {
        return designation;
    }

    public void setDesignation(Designation designation) {
        this.designation = designation;
    }

    /**
     * Where the finished member is placed in an engagement.
     */
    public DeploymentArea getDeployment() {
        return deployment;
    }

    public void setDeployment(DeploymentArea deployment) {
        this.deployment = deployment;
    }

    /**
     * Must be called before construction progresses; it supplies the context used for task
     * execution and view creation.
     */
    public void init(final DiasporaContext context, final InstallationShipyardModel installationShipyardModel,
            final Installation shipyardInstallation) {
        this.context = context;
        // Gives each hardpoint the shipyard installation's freight store, skill model and
        // attribute model, while the mount limits come from this hull's own design and volume.
        HardpointContainer hardpointContainer = new HardpointContainer() {
            @Override
            public FreightStore getFreightStore() {
                return shipyardInstallation.getInstallationContainer().getFreightStore();
            }

            @Override
            public void fireMountsUpdated() {
                // Counts are refreshed before the phase is recomputed, so the phase sees the new
                // hardpoint status; the shipyard model is updated last with the new phase.
                calcHardpointsComplete();
                updateConstructionPhase();
                installationShipyardModel.update(MobileHullConstruction.this);

                // The view refresh is posted to the Swing event thread instead of running on the
                // caller's thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPanel != null)
                            viewPanel.constructionUpdated();
                    }
                });
            }

            @Override
            public long getHardpointVolumeLimit() {
                // Both plain limits are 0; only the specified limits below are computed from the
                // design.
                return 0;
            }

            @Override
            public int getHardpointCountLimit() {
                return 0;
            }

            @Override
            public long getSpecifiedHardpointVolumeLimit() {
                // Derived from the real estate modules of the installation design being built.
                return HardpointUtil.getHardpointVolume(installationConstruction.getInstallationDesign().getRealEstateModules());
            }

            @Override
            public int getSpecifiedHardpointCountLimit() {
                // Hull class plus one, e.g. a volume whose hull class is 2 allows 3 hardpoints.
                return 1 + EquipmentCapabilities.getHullClass(getVolume());
            }

            @Override
            public SkillModel getSkillModel() {
                return shipyardInstallation.getInstallationContainer().getSkillModel();
            }

            @Override
            public AttributeModel getAttributeModel() {
                return shipyardInstallation.getInstallationContainer().getAttributeModel();
            }

            @Override
            public void destroy() {
            }

            public boolean isDestroyed() {
                return false;
            }

            @Override
            public MountingList getHardpoints() {
                return hardpoints;
            }
        };

        // Stands in as the installation's container during construction: freight and models come
        // from the shipyard, while name, designation and hardpoints come from this hull.
        final InstallationContainer installationContainer = new InstallationContainer() {
            @Override
            public List<ManifestItem> getModuleExtensionCost() {
                return CONSTRUCTION_MODULE_EXPANSION_MANIFEST;
            }

            @Override
            public long getExtensionConstructionTimeMillans() {
                return CONSTRUCTION_BASE_CONSTRUCTION_TIME_MILLANS;
            }

            @Override
            public FreightStore getFreightStore() {
                return shipyardInstallation.getInstallationContainer().getFreightStore();
            }

            @Override
            public void fireShipyardContentsChanged() {
            }

            @Override
            public void fireHullModelUpdated() {
                // Hull model and equipment changes both go through updateConstruction.
                updateConstruction();
            }

            @Override
            public void fireEquipmentUpdated() {
                updateConstruction();
            }

            private void updateConstruction() {
                // The construction update and phase recompute run as a task on the context's task
                // manager; the view refresh below is posted separately, and nothing here orders
                // one before the other.
                context.getTaskManager().execute(new Runnable() {
                    @Override
                    public void run() {
                        installationConstruction.update();
                        updateConstructionPhase();
                        installationShipyardModel.update(MobileHullConstruction.this);
                    }
                });

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (viewPanel != null)
                            viewPanel.constructionUpdated();
                    }
                });
            }

            @Override
            public void fireDockContentsChanged() {
            }

            @Override
            public boolean isMobile() {
                // Marks the container as mobile.
                return true;
            }

            @Override
            public void fireFactoryAdded(Factory factory) {
            }

            @Override
            public void fireFactoryRemoved(Factory factory) {
            }

            @Override
            public void fireFacilityAdded(Facility facility) {
            }

            @Override
            public void fireFacilityRemoved(Facility facility) {
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public Designation getDesignation() {
                return designation;
            }

            @Override
            public ResourceZone getResourceZone() {
                // A hull under construction has no resource zones or inhabitants, so these return
                // null or 0.
                return null;
            }

            @Override
            public Collection<ResourceZone> getResourceZones() {
                return null;
            }

            @Override
            public ResourceZone getResourceZone(FreightType prefab) {
                return null;
            }

            @Override
            public void killInhabitants(long count) {
            }

            @Override
            public long getTotalInhabitants() {
                return 0;
            }

            @Override
            public long getTotalAccommodation() {
                return 0;
            }

            @Override
            public AttributeModel getAttributeModel() {
                return shipyardInstallation.getInstallationContainer().getAttributeModel();
            }

            @Override
            public SkillModel getSkillModel() {
                return shipyardInstallation.getInstallationContainer().getSkillModel();
            }

            @Override
            public MountingList getHardpoints() {
                return MobileHullConstruction.this.getHardpoints();
            }

            @Override
            public void destroy() {
            }

            @Override
            public boolean isDestroyed() {
                return false;
            }

            @Override
            public FleetMember getFleetMember() {
                // The fleet member is the one carrying the shipyard installation; each step below
                // returns null when the step before it is null, e.g. no fleet member gives a null
                // fleet, faction and solar model.
                return installationShipyardModel.getInstallation().getInstallationContainer().getFleetMember();
            }

            @Override
            public Fleet getFleet() {
                FleetMember fleetMember = getFleetMember();
                return fleetMember != null ? fleetMember.getFleet() : null;
            }

            @Override
            public Faction getFaction() {
                Fleet fleet = getFleet();
                return fleet != null ? fleet.getFaction() : null;
            }

            @Override
            public SolarModel getSolarModel() {
                Fleet fleet = getFleet();
                return fleet != null ? fleet.getSolarModel() : null;
            }

            @Override
            public List<FreightItem> getModuleDeconstructionRefund() {
                return MODULE_DECONSTRUCTION_REFUND;
            }
        };

        // Every hardpoint receives the hardpoint container before the installation construction
        // receives its own container.
        for (HardpointModel hardpointModel : hardpoints)
            hardpointModel.init(context, hardpointContainer);
        installationConstruction.init(context, installationContainer);
    }

    /**
     * Any status other than Active clears complete, e.g. three hardpoints with two Active give
     * complete false and a count of 2; an empty list gives true and 0.
     */
    private void calcHardpointsComplete() {
        // The flag and count are written together while holding the lock from BigLock.
        ReentrantLock lock = getLock();
        lock.lock();
        try {
            int active = 0;
            boolean complete = true;
            for (HardpointModel hardpoint : hardpoints) {
                switch (hardpoint.getStatus()) {
                case Active:
                    active++;
                    break;
                default:
                    complete = false;
                }
            }
            hardpointsComplete = complete;
            completeHardpoints  = active;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Restores the construction and every hardpoint, then recounts the hardpoints and recomputes
     * the phase so the cached values match the restored state.
     */
    public void recover() {
        installationConstruction.recover();
        installationConstruction.update();
        for (HardpointModel hardpoint : hardpoints)
            hardpoint.recover();
        calcHardpointsComplete();
        updateConstructionPhase();
    }

    /**
     * The phase is the first unmet stage in the order started, real estate, modules, fittings,
     * hardpoints. For example, a started build with real estate done but modules unfinished is
     * Modules, whatever the later flags say.
     */
    private void updateConstructionPhase() {
        MobileHullConstructionPhase phase;
        if (!installationConstruction.isConstructionStarted())
            phase = MobileHullConstructionPhase.Queued;
        else {
            if (!installationConstruction.isRealEstateComplete())
                phase = MobileHullConstructionPhase.Hull;
            else {
                if (!installationConstruction.areModulesComplete())
                    phase = MobileHullConstructionPhase.Modules;
                else {
                    if (!installationConstruction.areFittingsComplete())
                        phase = MobileHullConstructionPhase.Fittings;
                    else {
                        if (!hardpointsComplete)
                            phase = MobileHullConstructionPhase.Emplacements;
                        else
                            phase = MobileHullConstructionPhase.Complete;
                    }
                }
            }
        }

        // Side effects run only when the phase changes; each change into Emplacements calls
        // initializeConstruction on every hardpoint.
        if (phase != this.phase) {
            switch (phase) {
            case Emplacements:
                for (final HardpointModel hardpoint : hardpoints)
                    hardpoint.initializeConstruction();
                break;
            }

            this.phase = phase;

            // Lets the info generator refresh on the Swing event thread, for example so isRemoved
            // can report Complete.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (infoGenerator != null)
                        infoGenerator.fireUpdated();
                }
            });
        }
    }

    /**
     * One task per hardpoint on top of the construction's tasks, e.g. 10 construction tasks and 3
     * hardpoints give 13.
     */
    public long getTasksTotal() {
        return installationConstruction.getTasksTotal() + hardpoints.size();
    }

    public long getTasksComplete() {
        // Uses the cached Active count, so it reflects the last calcHardpointsComplete, not the
        // live hardpoint statuses.
        return installationConstruction.getTasksComplete() + completeHardpoints;
    }

    public long getShipUID() {
        return shipUID;
    }

    public String getType() {
        return type;
    }

    public String getTypeClass() {
        return typeClass;
    }

    public String getName() {
        return name;
    }

    public InstallationConstruction getInstallationConstruction() {
        return installationConstruction;
    }

    public MountingList getHardpoints() {
        return hardpoints;
    }

    public long getVolume() {
        return volume;
    }

    public int getHullClass() {
        // Recomputed from volume on every call; the hardpoint count limit uses the same value.
        return EquipmentCapabilities.getHullClass(volume);
    }

    public MobileHullConstructionPhase getConstructionPhase() {
        // Null until the first phase update.
        return phase;
    }

    /**
     * The installation is copied into the new hull model, but the same hardpoints list and
     * attribute model are passed through directly. The designation and deployment are carried over
     * to the new member.
     */
    public FleetMember createFleetMember(SkillModel skillModel) {
        // The new member gets a fresh MunitionSupply and the skill model passed in; the UID and
        // name carry over unchanged.
        MobileFleetMemberHullModel hullModel = new MobileFleetMemberHullModel(type, typeClass, volume,
                installationConstruction.getInstallation().copy(), hardpoints, new MunitionSupply(),
                attributes, skillModel);
        FleetMember member =  new DefaultFleetMember(shipUID, name, hullModel);
        member.setDesignation(designation);
        member.setDeploymentArea(deployment);
        return member;
    }

    /**
     * Marks the construction destroyed after destroying the installation construction, then
     * notifies the info generator so isRemoved can report true.
     */
    public void destroy() {
        installationConstruction.destroy();
        destroyed = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (infoGenerator != null)
                    infoGenerator.fireUpdated();
            }
        });
    }

    /**
     * Created on first request; every later call returns the same instance.
     */
    public InfoGenerator getInfoGenerator() {
        if (infoGenerator != null)
            return infoGenerator;

        infoGenerator = new ConstructionInfoGenerator(this);

        return infoGenerator;
    }

    /**
     * A new list on each call, always holding the single view panel created on first use.
     */
    private List<InfoPanel> getInfoPanels() {
        List<InfoPanel>panels = new LinkedList<InfoPanel>();

        if (viewPanel == null)
            viewPanel = new MobileHullConstructionViewPanel(context, this);
        panels.add(viewPanel);

        return panels;
    }

    /**
     * Exposes a construction to the info display; its name is read-only and it has no parent.
     */
    private static final class ConstructionInfoGenerator extends AbstractHistoryItem implements InfoGenerator {
        private final MobileHullConstruction construction;

        public ConstructionInfoGenerator(MobileHullConstruction construction) {
            this.construction = construction;
        }

        @Override
        public Object getSource() {
            return construction;
        }

        @Override
        public List<InfoPanel> getPanels() {
            return construction.getInfoPanels();
        }

        @Override
        public String getName() {
            return construction.getName();
        }

        @Override
        public void setName(String name) {
        }

        @Override
        public boolean isNameEditable() {
            return false;
        }

        @Override
        public boolean isRemoved() {
            // Reads the construction's fields directly, so removal shows once it is destroyed or
            // its phase becomes Complete.
            return construction.destroyed || construction.phase == MobileHullConstructionPhase.Complete;
        }

        @Override
        public String getParentName() {
            return null;
        }

        @Override
        public void showParent() {
        }
    }

    private final ReentrantLock getLock() {
        return BigLock.getLock();
    }

    public AttributeModel getAttributeModel() {
        return attributes;
    }

    public void destroyModules(long moduleCount) {
        // Passes the count straight to the installation construction; the phase is not recomputed
        // here.
        installationConstruction.destroyModules(moduleCount);
    }
}
