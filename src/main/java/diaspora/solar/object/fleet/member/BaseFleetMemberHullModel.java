/*
 * Serves a planet-bound base as a fleet member's hull, keeping the base's Installation, its
 * mounting list, crew attributes and skills, a munition model and an optional resource zone. The
 * constructor copies the four munition stocks into a fresh DefaultMunitionModel; init then binds
 * the owning member and context, initialises hardpoints and installation with this object as their
 * container, and computes abilities. Recover, which must follow init, runs once to attach the
 * resource zone and recover the parts. Change events from the parts trigger an ability
 * recalculation where needed and are forwarded to the member, while freight, inhabitants and
 * deaths are handed to the member's fleet.
 */
package diaspora.solar.object.fleet.member;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionKnowledge;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.hardpoint.HardpointContainer;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointUtil;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.installation.InstallationContainer;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DoubleProperty;
import diaspora.resource.ResourceType;
import diaspora.resource.ResourceZone;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hull model for a base built on a planet. Like a station it never moves, and volume, damage,
 * cargo and accommodation all come from the Installation, while hardpoints supply the combat and
 * utility factors. Its resource zone is taken from the fleet's local zones, which for a fleet
 * linked to a planet are the planet's.
 */
public class BaseFleetMemberHullModel implements FleetMemberHullModel, InstallationContainer, HardpointContainer {
    /**
     * Fixed build time, in millans, returned for each module extension.
     */
    private static final long BASE_CONSTRUCTION_TIME_MILLANS = 0x5000000L;

    /**
     * Goods one module extension consumes; the refund list below holds the same nine freight types
     * in the same amounts, so taking a module down returns its full cost.
     */
    private static final List<ManifestItem> BASE_MODULE_EXPANSION_MANIFEST = new LinkedList<ManifestItem>();
    static {
    	BASE_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_PREFAB, 8L));
    	BASE_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 1L));
    	BASE_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_POWER_SUPPLIES, 1L));
    	BASE_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_DROIDS, 1L));
    	BASE_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_TOOLS, 1L));
    	BASE_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_WARP_INDUCTOR, 1L));
    	BASE_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_SENSORS, 1L));
    	BASE_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_SOUL_FABRIC, 2L));
    	BASE_MODULE_EXPANSION_MANIFEST.add(new ManifestItem(FreightType.PRODUCTS_COMMUNICATIONS, 1L));
    }
    /**
     * Shared by every base and handed out as is, like the expansion manifest.
     */
    private static final List<FreightItem> MODULE_DECONSTRUCTION_REFUND = new LinkedList<FreightItem>();
    static {
    	MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_PREFAB, 8L));
    	MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_FIELD_PROJECTORS, 1L));
    	MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_POWER_SUPPLIES, 1L));
    	MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_DROIDS, 1L));
    	MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_TOOLS, 1L));
    	MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_WARP_INDUCTOR, 1L));
    	MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_SENSORS, 1L));
    	MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_SOUL_FABRIC, 2L));
    	MODULE_DECONSTRUCTION_REFUND.add(new FreightItem(FreightType.PRODUCTS_COMMUNICATIONS, 1L));
    }

    /**
     * Source of volume, damage, cargo, accommodation, equipment and the module counts that set the
     * hardpoint volume limits.
     */
    private Installation installation;

    private MountingList hardpoints;

    private SkillModel skillModel;

    /**
     * Created in the constructor around this hull, so it is never null.
     */
    private final MunitionModel munitionModel;

    /**
     * Type of local zone to attach to during recover; when null no zone is sought.
     */
    private ResourceType resourceType;

    /**
     * Stays null until recover finds a local zone of the matching type.
     */
    private ResourceZone resourceZone;

    private String typeClass;

    /**
     * Makes recover run its work at most once per hull model.
     */
    private boolean recovered = false;

    /**
     * Only stores parts and fills the munition model, which is why munitionSupply must not be
     * null; fleetMember and context stay null until init, so the methods that delegate to the
     * member fail before then.
     */
    public BaseFleetMemberHullModel(final ResourceType resourceType, final String typeClass,
        final Installation installation, final MountingList hardpoints, final MunitionSupply munitionSupply,
        final AttributeModel attributes, SkillModel skillModel) {
        this.munitionModel = new DefaultMunitionModel(this);
        this.resourceType = resourceType;
        this.typeClass = typeClass;
        this.installation = installation;
        this.hardpoints = hardpoints;
        this.attributes = attributes;
        this.skillModel = skillModel;
        this.munitionModel.setNova(munitionSupply.getNova());
        this.munitionModel.setComplexNova(munitionSupply.getComplexNova());
        this.munitionModel.setAntimatter(munitionSupply.getAntimatter());
        this.munitionModel.setCollapsedAntimatter(munitionSupply.getCollapsedAntimatter());
    }

    private DiasporaContext context;

    private FleetMember fleetMember;

    private AttributeModel attributes;

    @Override
    public void init(final FleetMember fleetMember, final DiasporaContext context) {
        this.fleetMember = fleetMember;
        this.context = context;
        this.hardpoints.init(context, this);
        this.installation.init(context, this);
        calcAbilities();
    }

    @Override
    public void recover() {
        if (!recovered) {

            // attach to the local zone that matches this base's resource type
            if (resourceType != null) {
                // Requires fleetMember and its fleet to be set, so recover must come after init.
                // When there are no local zones, or no zone matches, resourceZone stays null.
                final List<ResourceZone> zones = fleetMember.getFleet().getLocalResourceZones();
                if (zones != null) {
                    for (final ResourceZone zone : zones) {
                        if (zone.getType() == resourceType) {
                            resourceZone = zone;
                            break;
                        }
                    }
                }
            }

            // The installation recovers before each hardpoint, and the flag is set only after all
            // have recovered.
            installation.recover();
            for (HardpointModel hardpoint : hardpoints) {
            	hardpoint.recover();
            }

            recovered = true;
        }
    }

    @Override
    public String getType() {
        return "Base";
    }

    @Override
    public String getTypeClass() {
        return this.typeClass;
    }

    @Override
    public double getAcceleration() {
        return 0;
    }

    @Override
    public double getAccelerationInG() {
        return 0;
    }

    @Override
    public long getVolume() {
        return installation.getRealEstateModel().getVolume();
    }

    @Override
    public long getSpecifiedVolume() {
        // The volume the design calls for, as opposed to what is built now; the specified limits
        // below use it.
        return installation.getRealEstateModel().getSpecifiedVolume();
    }

    @Override
    public long getDamage() {
        return installation.getRealEstateModel().getDamage();
    }

    @Override
    public long getCargoCapacity() {
        return installation.getCargoBayModel().getCargoCapacity();
    }

    @Override
    public boolean isMobile() {
        return false;
    }

    @Override
    public Installation getInstallation() {
        return this.installation;
    }

    @Override
    public void fireDockContentsChanged() {
        fleetMember.fireDockContentsChanged();
    }

    private final ReentrantLock getLock() {
        return BigLock.getLock();
    }

    @Override
    public void destroy() {
        fleetMember.destroy();
    }

    @Override
    public boolean isDestroyed() {
        return fleetMember.isDestroyed();
    }

    @Override
    public InfoPanel getConfigurationPanel() {
        return this.installation.getConfigurationPanel();
    }

    @Override
    public void fireHullModelUpdated() {
        // Pending hardpoints are checked before the member is told the hull changed.
        hardpoints.checkPendingHardpoints();
        fleetMember.fireHullModelUpdated();
    }

    @Override
    public void fireMountsUpdated() {
        // Abilities are recalculated before the event is forwarded, so listeners read the new
        // factors; equipment updates below do the same.
        calcAbilities();
        fleetMember.fireMountsUpdated();
    }

    @Override
    public void fireEquipmentUpdated() {
        calcAbilities();
        fleetMember.fireEquipmentUpdated();
    }

    private void calcAbilities() {
        hardpoints.calcAbilities();
    }

    @Override
    public FreightStore getFreightStore() {
        // With no fleet, the shared null store is returned rather than null.
        final Fleet fleet = fleetMember.getFleet();
        return fleet != null ? fleet.getFreightStore() : FreightStore.NULL_FREIGHTSTORE;
    }

	@Override
	public List<ManifestItem> getModuleExtensionCost() {
		// The shared static list is returned directly; a caller that changes it changes the cost
		// for every base.
		return BASE_MODULE_EXPANSION_MANIFEST;
	}

	@Override
	public List<FreightItem> getModuleDeconstructionRefund() {
		return MODULE_DECONSTRUCTION_REFUND;
	}

	@Override
	public void fireShipyardContentsChanged() {
        fleetMember.fireShipyardContentsChanged();
		
	}

	@Override
	public long getExtensionConstructionTimeMillans() {
        // Every extension takes the same time, whatever the base's size or its number of
        // modules.
        return BASE_CONSTRUCTION_TIME_MILLANS;
	}

    @Override
    public MountingList getHardpoints() {
        return hardpoints;
    }

    @Override
    public long getHardpointVolumeLimit() {
        // Hardpoint volume follows the modules built now; the specified variant below uses the
        // planned modules.
        return HardpointUtil.getHardpointVolume(
            installation.getRealEstateModel().getModules());
    }

    @Override
    public int getHardpointCountLimit() {
        // One more mount than the hull class of the current volume, so a hull class of 3 allows 4
        // hardpoints.
        return 1 + EquipmentCapabilities.getHullClass(getVolume());
    }
	
    @Override
    public long getSpecifiedHardpointVolumeLimit() {
        return HardpointUtil.getHardpointVolume(
            installation.getRealEstateModel().getSpecifiedModules());
    }

    @Override
    public int getSpecifiedHardpointCountLimit() {
        // Same rule as the count limit, applied to the specified volume.
        return 1 + EquipmentCapabilities.getHullClass(
            installation.getRealEstateModel().getSpecifiedVolume());
    }

	@Override
	public void fireFactoryAdded(Factory model) {
		fleetMember.fireFactoryAdded(model);
	}

	@Override
	public void fireFactoryRemoved(Factory model) {
		fleetMember.fireFactoryRemoved(model);
	}

	@Override
	public void fireFacilityAdded(Facility model) {
		fleetMember.fireFacilityAdded(model);
	}

	@Override
	public void fireFacilityRemoved(Facility model) {
		fleetMember.fireFacilityRemoved(model);
	}

	@Override
	public String getName() {
		return fleetMember.getName();
	}

	@Override
	public Designation getDesignation() {
		return this.fleetMember.getDesignation();
	}

	@Override
	public ResourceZone getResourceZone() {
		return resourceZone;
	}

	@Override
	public ResourceZone getResourceZone(FreightType type) {
		// Matches on the zone's freight type, not on the resource type used in recover; any other
		// type, or no zone, gives null.
		if (resourceZone != null) {
			if (resourceZone.getFreightType() == type) {
				return resourceZone;
			}
		}
		return null;
	}

	@Override
	public Collection<ResourceZone> getResourceZones() {
		// When no zone is attached this is a one-element list holding null, not an empty list.
		return Collections.singletonList(resourceZone);
	}
	
	public ResourceType getResourceType() {
		return resourceType;
	}

	@Override
	public long getAccommodation() {
		// Only this base's own capacity; the totals below come from the whole fleet.
		return installation.getAccommodationModel().getInhabitantCapacity();
	}

	@Override
	public long getTotalInhabitants() {
		// Inhabitant figures are taken across the whole fleet, not only this base; these calls
		// require the fleet to be non-null.
		return fleetMember.getFleet().getTotalInhabitants();
	}

	@Override
	public long getTotalAccommodation() {
		return fleetMember.getFleet().getTotalAccommodation();
	}
	
	@Override
	public double getJumpDriveRange() {
		// A base cannot jump; the SEW range, by contrast, comes from the mounted hardpoints.
		return 0.0;
	}

	@Override
	public double getSEWRange() {
		return hardpoints.getSEWRange();
	}

	@Override
	public AttributeModel getAttributeModel() {
		return this.attributes;
	}

	@Override
	public SkillModel getSkillModel() {
		return this.skillModel;
	}

	@Override
	public void killInhabitants(long deathCount) {
		// The deaths are handed to the fleet, which decides where they fall, rather than to this
		// base's accommodation.
		this.fleetMember.getFleet().killInhabitants(deathCount);
	}

	@Override
	public FleetMember getFleetMember() {
		return this.fleetMember;
	}

	@Override
	public DoubleProperty getAccelerationInGProperty() {
		// Constant zero properties, matching the zero acceleration and jump range above.
		return DoubleProperty.ZERO;
	}

	@Override
	public DoubleProperty getJumpDriveRangeProperty() {
		return DoubleProperty.ZERO;
	}

	@Override
	public MunitionModel getMunitionModel() {
		return this.munitionModel;
	}

	@Override
	public boolean isSovereign() {
		return true;
	}

	@Override
	public double getDredgeFactor() {
		// These factors are read from the hardpoints as last set by calcAbilities.
		return this.hardpoints.getDredgeFactor();
	}

	@Override
	public double getInfrastructureFactor() {
		return this.hardpoints.getInfrastructureFactor();
	}

	@Override
	public double getWarpBoost() {
		return this.hardpoints.getWarpBoost();
	}

	@Override
	public void updateFactionKnowledge(FactionKnowledge knowledge) {
		// The equipment bay takes in the new knowledge first, then abilities are recalculated so
		// the hardpoint factors follow it.
		this.installation.getEquipmentBayModel().updateFactionKnowledge(knowledge);
		calcAbilities();
	}
	
	@Override
	public Fleet getFleet() {
		// Unlike getName or getDesignation, this returns null instead of failing before init, and
		// the faction and solar model lookups below build on it.
		return this.fleetMember != null ? this.fleetMember.getFleet() : null;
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
	public boolean isExtensible() {
		// Always extensible; each extension costs the expansion manifest and takes the fixed
		// construction time.
		return true;
	}

}
