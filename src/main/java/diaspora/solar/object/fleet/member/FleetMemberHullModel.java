/*
 * Defines the hull behind a fleet member. It supplies the member's installation, movement and jump
 * figures, capacities, munitions, and attribute and skill models, and it passes dock and hull
 * change events back to the member. init ties the hull to its member and context. In the mobile
 * implementation, the acceleration and jump properties exist only after init has run.
 */
package diaspora.solar.object.fleet.member;

import diaspora.DiasporaContext;
import diaspora.destructable.Destructable;
import diaspora.faction.FactionKnowledge;
import diaspora.hardpoint.HardpointContainer;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.renderer.DoubleProperty;
import diaspora.resource.ResourceZone;

public interface FleetMemberHullModel extends Destructable, HardpointContainer
{
	/**
	 * Binds this hull to its owning member; the mobile implementation also initialises its
	 * hardpoints and installation here and derives its abilities.
	 */
	void init (FleetMember escort, DiasporaContext context);

	void recover();
	
	////////// info for GUI ///////////////////////
	
	String getType();
	String getTypeClass();
	

	double getAcceleration();
	double getAccelerationInG();
	double getJumpDriveRange();
	
	double getDredgeFactor();
	double getInfrastructureFactor();
	double getWarpBoost();
	
	DoubleProperty getAccelerationInGProperty();
	DoubleProperty getJumpDriveRangeProperty();
	
	
	Installation getInstallation();
	
	long getVolume();
	long getSpecifiedVolume();
	long getDamage();
	long getCargoCapacity();
	
	/**
	 * Inhabitant capacity of the hull's own installation, as opposed to fleet-wide totals.
	 */
	long getAccommodation();
	
	void fireDockContentsChanged();
	void fireHullModelUpdated();
	
	boolean isMobile();

	InfoPanel getConfigurationPanel();
	
	public MunitionModel getMunitionModel();

	AttributeModel getAttributeModel();
	SkillModel getSkillModel();

	boolean isSovereign();

	/////////////////// sensors ///////////////
	
	double getSEWRange();

	void updateFactionKnowledge (FactionKnowledge faction);
	
	boolean isExtensible();

	ResourceZone getResourceZone();

}
