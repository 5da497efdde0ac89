package diaspora.solar.object.fleet.member;

import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.faction.Faction;
import diaspora.freight.FreightStore;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointContainer;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.installation.InstallationShipyardModel;
import diaspora.installation.ShipyardSummary;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DoubleProperty;
import diaspora.resource.ResourceZone;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.engagement.DeploymentArea;

import java.util.List;

/**
 * An individual member of a Fleet. It contains an Installation representing
 * its physical structure, and mounts (Hardpoints) which carry its equipment.
 */
public interface FleetMember extends Destructable, HardpointContainer
{

	/**
	 * Must be called before the ability and model getters are used. Implementations build their
	 * cached values here. Returns false when the member cannot be set up and must be dropped.
	 */
	boolean init (DiasporaContext context);
	/////////// settings specific to each implementation ////////////////
	
	/**
	 * The size of this object, irrespective of any specified size
	 * @return The number of cubic standard containers this object occupies.
	 */
	long getVolume();
	
	/**
	 * The size of this object; for extensible members this takes into account
	 * any declared configuration, not just the minimum size.
	 */
	long getSpecifiedVolume();
	
	/**
	 * When true, scale() and the specified volume and limits can differ from the minimum size.
	 */
	boolean isExtensible();
	
	/**
	 * Multiplies every module by the given factor. The configuration panel offers factors 2 and 5.
	 */
	void scale (int scalar);
	
	/////////// ID ////////////////////////

	void recoverFleet (Fleet fleet);
	
	/**
	 * Listeners must be removed again with removeFleetMemberListener when their owner is disposed.
	 */
	void addFleetMemberListener (FleetMemberListener l);
	void removeFleetMemberListener (FleetMemberListener l);
	
	void recover();
	
	/**
	   * Get the value uniquely identifying a FleetMember
	  */	
	long getUID();
	void setUID (long uid);

	void setName (String name);
	
	String getName();

	void setDesignation (Designation designation);
	Designation getDesignation();

	/**
	 * Where the member is placed when an engagement starts.
	 */
	void setDeploymentArea (DeploymentArea area);
	DeploymentArea getDeploymentArea();
	
	/**
	   * Replace the Fleet to which this FleetMember belongs
	 */	
	void setFleet (Fleet fleet);
	
	Fleet getFleet();
	
	/////////////////////////////////////// docking ////////////////////////////////////
	
	FleetMember getDockedWith();
	
	/**
	 * Returns whether docking with the target took place.
	 */
	boolean setDocked (FleetMember target);
	
	void undock();

	
	/////////////////////////////////////// attributes ////////////////////////////////////
	
	AttributeModel getAttributeModel();
	
	/////////////////////////////////////// skills ////////////////////////////////////
	
	SkillModel getSkillModel();
	
	void suspendConstruction (boolean yesNo);
	boolean isConstructionSuspended();
	
	DockSummary getDockSummary();
	ShipyardSummary getShipyardSummary();
	
	DockModel getDockModel();
	InstallationShipyardModel getShipyardModel();
	
	void fireDockContentsChanged();
	void fireShipyardContentsChanged();
	
	void fireEquipmentUpdated();
	void fireHullModelUpdated();
	
	
	///////////////////// facilities / factories ////////////////////////
	
	void fireFactoryAdded (Factory factory);
	void fireFactoryRemoved (Factory factory);
	
	void fireFacilityAdded (Facility facility);
	void fireFacilityRemoved (Facility facility);
	
	
	int getHullClass();
	
	boolean isMobile();

	/**
	 * Returns a table view of this member's capabilities
	 */
	public CapabilitiesView getCapabilitiesView();
	public long getThreatValue();

	void healAll();	
	void rearm();
	
	////////////////// abilities /////////////////////////
	
	double getAcceleration();
	
	double getAccelerationInG();
	DoubleProperty getAccelerationInGProperty();
	
	DoubleProperty getJumpDriveRangeProperty();
	
	/////////////////// getPanel /////////////
	
	InfoPanel getConfigurationPanel();
	
	/////////////////// stats /////////////////////////////
	
	long getDamage();
	
	String getType();
	String getTypeClass();
	
	long getCargoCapacity();
	long getInhabitantCapacity();
	
	long getRecreationModules();	
	
	double getJumpDriveRange();
	
	////////// sensors ///////////
	
	double getSEWRange();

	double getDredgeFactor();
	
	double getInfrastructureFactor();
	
	double getWarpBoost();

	MountingList getHardpoints();
	
	////////////////// factories ///////////////////////
	List<Factory> getFactories();
	List<Facility> getFacilities();
	
	////////////////////////// weapons ///////////////////////////
	
	double getArmourStrength();
	double getDesiredArmourStrength();
	
	double getArmourResistanceMultiplier (EmplacementType emType);
	
	double getDeflectorFieldStrength();
	double getDesiredDeflectorFieldStrength();
	
	double getDeflectorResistanceMultiplier (EmplacementType emType);
	
	double getDeflectorStabiliserBoost();
	
	/**
	 * Amount is in the same units as getDamage() and getDesiredRepair().
	 */
	void receiveDamage (long amount);
	
	double getAntiMatterYieldMultiplier();	
	double getNovaYieldMultiplier();
	double getEMYieldMultiplier();
	double getDissociatorYieldMultiplier();
	
	//////////////////////// targetting and evasion //////////////////
	
	int getTargettingBonus();
	
	int getEvasionBonus();
	
	///////////////////////// EPM field ///////////////////////////////
	
	
	double getEPMStrength();
	
	double getDesiredEPMStrength();
	
	double getEPMAgencyBoost();
		
	double getEPMResistanceMultiplier();
	
	//////////////////////////////////////////////////////////////////////
	
	double getHullResistanceMultiplier (EmplacementType emType);
	// how much damage will a torpedo do to me?	
	
	boolean containsInstallation (Installation candidate);
	
	long getDesiredRepair();
	
	/**
	 * Repairs all (up-to) specified damage to the hull
	 */
	void repair (long maxHealing);
	
	
	MunitionModel getMunitionModel();
	
	
	boolean generateMirrorField();
	boolean installAblativeArmour();
	
	boolean checkSoulIntegrity();
	
	long getMaintenance();
	
	double getMaintenanceSCU();
	
	boolean isSovereign();
	
	/**
	 * Count limit from the current hull size. The specified variants below use the declared
	 * configuration of extensible members.
	 */
	int getHardpointCountLimit();

	long getHardpointVolumeLimit();
	
	int getSpecifiedHardpointCountLimit();

	long getSpecifiedHardpointVolumeLimit();
	
	
	////////// faction knowledge ////////////////////
	
	void updateFactionKnowledge (Faction faction);
	
	/////// drop a stash! ////////////////////
	
	void addLoot (FreightStore fs, double killerXP);
	
	//////////////// info ////////////////
	
	InfoGenerator getInfoGenerator();
	
	List<InfoPanel> getInfoPanels();
	
	void sparesShortfall (double percentage);
	
	long getExportPrice();
	
	
	ResourceZone getResourceZone();
	
	void bottleneckThresholdUpdated();

}
