package diaspora.installation;

import diaspora.destructable.Destructable;
import diaspora.faction.Faction;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.freight.ManifestItem;
import diaspora.hardpoint.MountingList;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.resource.ResourceZone;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.SkillModel;

import java.util.Collection;
import java.util.List;

/**
 * Whatever holds an Installation: it supplies the freight, crew and surroundings the installation
 * works with, and is told when the installation changes.
 */
public interface InstallationContainer extends Destructable {

	String getName();

	Designation getDesignation();

	/**
	 * The materials for each real estate module added to the hull.
	 */
	List<ManifestItem> getModuleExtensionCost();

	long getExtensionConstructionTimeMillans();

	/**
	 * What a removed real estate module gives back.
	 */
	List<FreightItem> getModuleDeconstructionRefund();

	FreightStore getFreightStore();

	boolean isMobile();

	void fireShipyardContentsChanged();

	void fireHullModelUpdated();

	void fireEquipmentUpdated();

	void fireDockContentsChanged();

	void fireFactoryAdded(Factory factory);

	void fireFactoryRemoved(Factory factory);

	void fireFacilityAdded(Facility facility);

	void fireFacilityRemoved(Facility facility);

	/**
	 * The zone the container works, or null.
	 */
	ResourceZone getResourceZone();

	Collection<ResourceZone> getResourceZones();

	/**
	 * The zone yielding the given raw freight type, or null.
	 */
	ResourceZone getResourceZone(FreightType freightType);

	void killInhabitants(long count);

	long getTotalInhabitants();

	long getTotalAccommodation();

	AttributeModel getAttributeModel();

	SkillModel getSkillModel();

	MountingList getHardpoints();

	FleetMember getFleetMember();

	Fleet getFleet();

	Faction getFaction();

	SolarModel getSolarModel();
}
