/*
 * Hull for a mobile fleet member; it wraps one Installation and one MountingList and acts as the
 * container for both. The constructor stores the type, volume and models and copies four munition
 * stock levels from the supply. init then binds the member and context, initialises the hardpoints
 * before the installation, and runs calcAbilities, which must happen before acceleration or jump
 * range is read. Mount and equipment change events recompute abilities before being passed on to
 * the owning FleetMember. Fleet-wide queries such as freight, resource zones and inhabitants go
 * through the member's current fleet; without a fleet they fall back to the null store, null or
 * zero.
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
import diaspora.hardpoint.HardpointUtil;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.installation.InstallationContainer;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DoubleProperty;
import diaspora.resource.ResourceZone;
import diaspora.solar.SolarModel;
import diaspora.solar.object.SolarScale;
import diaspora.solar.object.fleet.Fleet;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hull model backed by a mobile Installation
 */
public class MobileFleetMemberHullModel implements FleetMemberHullModel, InstallationContainer, HardpointContainer
{

	private final String type;
	private final String typeClass;
	/**
	 * Acceleration in pixel units, derived from accelerationG in calcAbilities; it changes only
	 * when abilities are recalculated.
	 */
	private double acceleration;
	/**
	 * Reassigned from the equipment bay model on every calcAbilities call.
	 */
	private DoubleProperty accelerationG;
	private DoubleProperty jumpDriveRange;
		
	private Installation installation;
	private final long volume;
	
	private DiasporaContext context;
	/**
	 * Set in init; the delegating methods below dereference it without a null check.
	 */
	private FleetMember fleetMember;
	
	private MountingList hardpoints;
	private AttributeModel attributes;
	private SkillModel skillModel;
	
	/**
	 * Created with this hull as its container while fields are initialised, before the constructor
	 * body copies supply levels into it.
	 */
	private final MunitionModel munitionModel = new DefaultMunitionModel(this);
	
	/**
	 * Guards recover so the installation and hardpoints are recovered at most once.
	 */
	private boolean recovered = false;
	
	public MobileFleetMemberHullModel (final String type, final String typeClass, 
		final long volume, 
		final Installation installation, final MountingList hardpoints, 
		final MunitionSupply supply, final AttributeModel attributes, final SkillModel skillModel)
	{
		this.type = type;
		this.typeClass = typeClass;
		this.volume = volume;
		
		this.installation = installation;
		
		this.hardpoints = hardpoints;
		this.attributes = attributes;
		this.skillModel = skillModel;
		
		// supply must be non-null; only its four stock levels are copied, and the supply itself is
		// not kept.
		munitionModel.setNova (supply.getNova());
		munitionModel.setComplexNova (supply.getComplexNova());
		munitionModel.setAntimatter (supply.getAntimatter());
		munitionModel.setCollapsedAntimatter (supply.getCollapsedAntimatter());
	}


	//////////////////////////// life ////////////////////////////////
	
	
	@Override
	public void init (FleetMember escort, DiasporaContext context)
	{
		this.fleetMember = escort;
		
		this.context = context;
		
		// Hardpoints are initialised before the installation, both with this hull as container;
		// calcAbilities then reads from both.
		hardpoints.init (context, this);
		
		installation.init (context, this);
		
		calcAbilities();
	}

	@Override
	public void recover()
	{
		if (!recovered)
		{
			installation.recover();
			hardpoints.recover();
			
			recovered = true;
		}
	}
	
	
	//////////////////// my stuff /////////////////////
	
	@Override
	public String getType()
	{
		return type;
	}

	
	@Override
	public String getTypeClass()
	{
		return typeClass;
	}

	
	@Override
	public double getAcceleration()
	{
		return acceleration;
	}

	
	@Override
	public double getJumpDriveRange()
	{
		// Reads the property set in calcAbilities, so it fails if init has not run; the same holds
		// for getAccelerationInG.
		return jumpDriveRange.getCurrent();
	}
	
	
	@Override
	public double getSEWRange()
	{
		return hardpoints.getSEWRange();
	}
	

	@Override
	public AttributeModel getAttributeModel()
	{
		return attributes;
	}

	
	@Override
	public double getAccelerationInG()
	{
		return accelerationG.getCurrent();
	}
	

	/**
	 * Recalculates hardpoint abilities first because the warp acceleration property is requested
	 * with the hardpoints' warp boost. Acceleration is the G value passed through
	 * SolarScale.metresToPixels and divided by 200; for example, a conversion result of 1000 gives
	 * an acceleration of 5.0.
	 */
	private void calcAbilities()
	{		
		// do this first
		hardpoints.calcAbilities();
		accelerationG = installation.getEquipmentBayModel().getWarpAccelerationGProperty (hardpoints.getWarpBoost());
		jumpDriveRange = installation.getEquipmentBayModel().getJumpDriveRangeProperty();
		acceleration = SolarScale.metresToPixels (accelerationG.getCurrent()) / 200.0;
	}
	
	
	@Override
	public long getVolume()
	{
		return volume;
	}
	
	
	/**
	 * Same as getVolume, since this hull is not extensible and has no size beyond its construction
	 * volume.
	 */
	public long getSpecifiedVolume()
	{
		return volume;
	}
	
	
	@Override
	public long getDamage()
	{
		return installation.getRealEstateModel().getDamage();
	}
	

	@Override
	public long getCargoCapacity()
	{
		return installation.getCargoBayModel().getCargoCapacity();
	}


	@Override
	public boolean isMobile()
	{
		return true;
	}
	
	
	//////////////////// Installation /////////////////////////
	
	
	@Override
	public Installation getInstallation()
	{
		return installation;
	}
	
	
	// mounting list
	
	
	@Override
	public MountingList getHardpoints()
	{
		return hardpoints;
	}
	

	/////////////////////// updates //////////////////////////////////
	
	@Override
	public void fireDockContentsChanged()
	{
		fleetMember.fireDockContentsChanged();
	}
	

	@Override
	public void fireShipyardContentsChanged()
	{
		fleetMember.fireShipyardContentsChanged();
	}
	
	
	private final ReentrantLock getLock()
	{
		return BigLock.getLock();
	}
	
	
	public void destroy()
	{
		// Destruction state lives in the owning member; the hull only forwards the call.
		fleetMember.destroy();
	}
	
	
	public boolean isDestroyed()
	{
		return fleetMember.isDestroyed();
	}
	
	
	public InfoPanel getConfigurationPanel()
	{
		return installation.getConfigurationPanel();
	}


	@Override
	public void fireHullModelUpdated()
	{
		// Pending hardpoints are checked before the member's listeners hear that the hull changed.
		hardpoints.checkPendingHardpoints();
		fleetMember.fireHullModelUpdated();
	}


	@Override
	public void fireMountsUpdated()
	{
		// Abilities are recomputed before notifying the member, so listeners read updated
		// acceleration and jump range.
		calcAbilities();
		fleetMember.fireMountsUpdated();
	}


	@Override
	public void fireEquipmentUpdated()
	{
		calcAbilities();
		fleetMember.fireEquipmentUpdated();
	}


	///////////////////////////// Installation Container /////////////////


	@Override
	public FreightStore getFreightStore()
	{
		final Fleet fleet = fleetMember.getFleet();
		// With no fleet, freight goes to the shared null store instead of failing.
		return (fleet != null) ? fleet.getFreightStore() : FreightStore.NULL_FREIGHTSTORE;
	}


	@Override
	public List<ManifestItem> getModuleExtensionCost()
	{
		// Returns null rather than an empty list, so callers must handle null; the refund below
		// does the same.
		return null; // not extendible - no info to pass here
	}


	@Override
	public List<FreightItem> getModuleDeconstructionRefund()
	{
		return null; // not extendible - no info to pass here
	}


	@Override
	public long getExtensionConstructionTimeMillans()
	{
		return 0;
	}


	@Override
	public long getHardpointVolumeLimit()
	{
		// Based on the current modules; the specified variant below uses the specified modules
		// instead.
		return HardpointUtil.getHardpointVolume (installation.getRealEstateModel().getModules());
	}


	@Override
	public int getHardpointCountLimit()
	{
		// One more than the hull class for this hull's fixed volume; for example, hull class 3
		// allows 4 hardpoints.
		return 1 + EquipmentCapabilities.getHullClass (getVolume());
	}


	@Override
	public long getSpecifiedHardpointVolumeLimit()
	{
		return HardpointUtil.getHardpointVolume (installation.getRealEstateModel().getSpecifiedModules());
	}


	@Override
	public int getSpecifiedHardpointCountLimit()
	{
		// Uses the real-estate model's specified volume rather than the constructor volume, so
		// this limit can differ from getHardpointCountLimit.
		return 1 + EquipmentCapabilities.getHullClass (installation.getRealEstateModel().getSpecifiedVolume());
	}

	@Override
	public void fireFactoryAdded(Factory fa)
	{
		fleetMember.fireFactoryAdded (fa);
	}

	@Override
	public void fireFactoryRemoved(Factory fa)
	{
		fleetMember.fireFactoryRemoved (fa);
	}

	@Override
	public void fireFacilityAdded(Facility facility)
	{
		fleetMember.fireFacilityAdded (facility);
	}

	@Override
	public void fireFacilityRemoved(Facility facility)
	{
		fleetMember.fireFacilityRemoved (facility);
	}


	@Override
	public String getName()
	{
		return fleetMember.getName();
	}


	@Override
	public Designation getDesignation()
	{
		return fleetMember.getDesignation();
	}

	
	@Override
	public ResourceZone getResourceZone()
	{
		// Modules see no resource zone through this method; lookups by freight type use the
		// overload below.
		return null; // do not report resources to Module!
	}


	/**
	 * Returns the first of the fleet's local zones whose freight type is the same object as ft.
	 * Returns null when there is no fleet, no zone list or no match.
	 */
	@Override
	public ResourceZone getResourceZone(FreightType ft)
	{
		final Fleet fleet = fleetMember.getFleet();
		if (fleet != null)
		{
			List <ResourceZone> zones = fleet.getLocalResourceZones();
			
			if (zones != null)
			{
				for (ResourceZone sourceZone : zones)
				{
					if (sourceZone.getFreightType() == ft)
						return sourceZone;
				}
			}
		}
		
		return null;
	}


	/**
	 * Returns null rather than an empty collection when there is no fleet.
	 */
	public Collection<ResourceZone> getResourceZones()
	{
		final Fleet fleet = fleetMember.getFleet();
		if (fleet != null)
			return fleet.getLocalResourceZones();
		return null;
	}


	@Override
	public long getAccommodation()
	{
		return installation.getAccommodationModel().getInhabitantCapacity();
	}


	@Override
	public long getTotalInhabitants()
	{
		final Fleet fleet = fleetMember.getFleet();
		// These are fleet totals, not this hull's figures, and zero when the hull is detached from
		// a fleet.
		return (fleet == null) ? 0 : fleet.getTotalInhabitants();
	}


	@Override
	public long getTotalAccommodation()
	{
		final Fleet fleet = fleetMember.getFleet();
		return (fleet == null) ? 0 : fleet.getTotalAccommodation();
	}


	@Override
	public SkillModel getSkillModel()
	{
		return skillModel;
	}


	@Override
	public void killInhabitants(long amount)
	{
		final Fleet fleet = fleetMember.getFleet();
		// With no fleet, the kill is dropped without effect.
		if (fleet != null)
			fleet.killInhabitants (amount);
	}


	@Override
	public FleetMember getFleetMember()
	{
		return fleetMember;
	}
	
	
	@Override
	public String toString()
	{
		// Uses the member's name, which relies on init having set the member.
		return fleetMember.getName();
	}


	@Override
	public DoubleProperty getAccelerationInGProperty()
	{
		return accelerationG;
	}


	@Override
	public DoubleProperty getJumpDriveRangeProperty()
	{
		return jumpDriveRange;
	}


	@Override
	public MunitionModel getMunitionModel()
	{
		return munitionModel;
	}


	@Override
	public boolean isSovereign()
	{
		return false;
	}


	@Override
	public double getDredgeFactor()
	{
		return hardpoints.getDredgeFactor();
	}


	@Override
	public double getInfrastructureFactor()
	{
		return hardpoints.getInfrastructureFactor();
	}


	@Override
	public double getWarpBoost()
	{
		return hardpoints.getWarpBoost();
	}


	@Override
	public void updateFactionKnowledge (FactionKnowledge faction)
	{
		// Updates the equipment bay first, then recomputes abilities from the updated bay.
		installation.getEquipmentBayModel().updateFactionKnowledge (faction);
		calcAbilities();
	}


	@Override
	public Fleet getFleet()
	{
		// Unlike most delegates, this tolerates a null member, so the faction and solar model
		// lookups return null before init.
		return (fleetMember != null) ? fleetMember.getFleet() : null;
	}
	
	@Override
	public Faction getFaction()
	{
		Fleet fleet = getFleet();
		return (fleet != null) ? fleet.getFaction() : null;
	}


	@Override
	public SolarModel getSolarModel()
	{
		final Fleet fleet = getFleet();
		return (fleet != null) ? fleet.getSolarModel() : null;
	}


	@Override
	public boolean isExtensible()
	{
		// Consistent with the null extension costs and zero extension time above.
		return false;
	}
	
}
