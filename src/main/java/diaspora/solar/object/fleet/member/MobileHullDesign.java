/*
 * Models a ship hull design: an installation design, a mounting list and an attribute model, plus
 * combat and movement figures derived from them and cached in fields for the getters. The
 * constructor first computes the mounting abilities, then fills the shared capabilities object
 * from the equipment designs, then fixes the hardpoint limits and the threat value.
 * setFactionKnowledge and setInstallationDesign rerun the capability step; setMountings only
 * recomputes mounting abilities. createHullConstruction and createDefaultFleetMember stamp out a
 * construction or a fleet member, each taking the next name from a base-36 serial kept on the
 * design. Identity, ordering and hashing use the uid alone, while designEquals compares content.
 */
package diaspora.solar.object.fleet.member;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.ShipDesignView;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointUtil;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.installation.InstallationDesign;
import diaspora.installation.InstallationEquipmentBayModel;
import diaspora.installation.equipment.DefaultEquipment;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.factory.AbstractFactory;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.research.AbstractFacility;
import diaspora.installation.research.FacilityDesign;
import diaspora.solar.object.SolarScale;
import diaspora.solar.object.fleet.engagement.DeploymentArea;
import diaspora.swing.AbstractHistoryItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Ordering, equals and hashCode all use only the uid, so they agree with each other, and two
 * designs with the same uid but different content count as equal in sets and maps.
 */
public class MobileHullDesign implements Comparable<MobileHullDesign> {

	private final String uid;
	private final String type;
	private final String typeClass;
	private String namePrefix;

	private InstallationDesign installationDesign;
	private MountingList mountings;
	private AttributeModel attributes;

	private Designation designation = Designation.None;
	private DeploymentArea deployment = DeploymentArea.Forward;

	/**
	 * Serial for generated member names; getNextName reads and advances it, so the first name
	 * built ends in "0001".
	 */
	private int nextClassID = 1;

	/**
	 * Single capabilities object that is refilled in place by each recalcCapabilities call and
	 * also read live by the yield, bonus and resistance getters.
	 */
	private final EquipmentCapabilities capabilities = new EquipmentCapabilities();

	/**
	 * The fields from here to threatValue are caches; recalcCapabilities rewrites all of them
	 * except the two hardpoint limits, which only the constructor sets.
	 */
	private double accelerationG;
	private double acceleration;
	private double armourStrength;
	private double deflectorFieldStrength;
	private double deflectorStabiliserBoost;
	private double epmAgencyBoost;
	private double epmStrength;
	private double jumpDriveRange;
	private int combatInitiative;
	private int hardpointCountLimit;
	private long hardpointVolumeLimit;
	private long threatValue;

	private boolean removed = false;

	private long exportPrice = 0;

	private FleetMemberNameFactory nameFactory;

	private MobileHullDesignInfoGenerator infoGenerator;

	public MobileHullDesign(String uid, String type, String typeClass, InstallationDesign installationDesign, MountingList mountings, AttributeModel attributes) {

		this(uid, type, typeClass, typeClass, installationDesign, mountings, attributes);
	}

	/**
	 * The order matters: mountings.calcAbilities must run before setInstallationDesign, because
	 * recalcCapabilities reads the warp boost from the mountings when it computes acceleration.
	 */
	public MobileHullDesign(String uid, String type, String typeClass, String namePrefix, InstallationDesign installationDesign, MountingList mountings, AttributeModel attributes) {

		this.uid = uid;
		this.type = type;
		this.typeClass = typeClass;
		this.namePrefix = namePrefix;
		this.installationDesign = installationDesign;
		this.mountings = mountings;
		this.attributes = attributes;

		calcMountingsCapabilities();

		setInstallationDesign(installationDesign);

		long bayVolume = installationDesign.getRequiredVolume();
		hardpointVolumeLimit = HardpointUtil.getHardpointVolume(installationDesign.getRealEstateModules());
		// One hardpoint more than the hull class of the bay volume, so a hull of class 3 allows 4
		// hardpoints; a later setInstallationDesign leaves this limit unchanged.
		hardpointCountLimit = EquipmentCapabilities.getHullClass(bayVolume) + 1;

		recalcThreat();
	}

	/**
	 * A design of the given faction, whose knowledge sets the design's capabilities.
	 */
	public MobileHullDesign(Faction faction, String uid, String type, String typeClass, InstallationDesign installationDesign, MountingList mountings, AttributeModel attributes) {

		this(faction, uid, type, typeClass, typeClass, installationDesign, mountings, attributes);
	}

	/**
	 * The base constructor has already computed capabilities without faction knowledge;
	 * setFactionKnowledge recomputes them. A null faction leaves the capabilities in that first
	 * state.
	 */
	public MobileHullDesign(Faction faction, String uid, String type, String typeClass, String namePrefix, InstallationDesign installationDesign, MountingList mountings, AttributeModel attributes) {

		this(uid, type, typeClass, namePrefix, installationDesign, mountings, attributes);

		if (faction != null) {

			setFactionKnowledge(faction.getFactionKnowledge());
		}
	}

	/**
	 * Recomputes every cached figure, because the faction's knowledge can change what the
	 * capabilities object reports.
	 */
	public void setFactionKnowledge(FactionKnowledge factionKnowledge) {
		
		capabilities.setFactionKnowledge(factionKnowledge);
		
		recalcCapabilities();
	}

	public double getSensorRangeParsecs() {

		return mountings.getSEWRange();
	}

	public double getWarpBoost() {

		return mountings.getWarpBoost();
	}

	public Designation getDesignation() {

		return designation;
	}

	public void setDesignation(Designation designation) {

		this.designation = designation;
	}

	/**
	 * Where members built to this design are placed in an engagement.
	 */
	public DeploymentArea getDeployment() {

		return deployment;
	}

	public void setDeployment(DeploymentArea deployment) {

		this.deployment = deployment;
	}

	public AttributeModel getAttributeModel() {

		return attributes;
	}

	public String getUID() {

		return uid;
	}

	public String getType() {

		return type;
	}

	public String getTypeClass() {

		return typeClass;
	}

	public String getNamePrefix() {

		return namePrefix;
	}

	public MountingList getMountings() {

		return mountings;
	}

	/**
	 * Recomputes only the mounting abilities; the cached acceleration, which uses the warp boost,
	 * and the threat stay as they were until recalcCapabilities runs again through
	 * setInstallationDesign or setFactionKnowledge.
	 */
	public void setMountings(MountingList mountings) {

		this.mountings = mountings;

		calcMountingsCapabilities();
	}

	public void setNamePrefix(String namePrefix) {

		this.namePrefix = namePrefix;
	}

	public void setInstallationDesign(InstallationDesign installationDesign) {

		this.installationDesign = installationDesign;

		recalcCapabilities();
	}

	/**
	 * Refills the shared capabilities from the equipment designs, then reads each figure for the
	 * current bay volume into its field, and finally rescores the threat from those capabilities.
	 */
	private void recalcCapabilities() {

		InstallationEquipmentBayModel.calcDesignCapabilities(capabilities, installationDesign.getEquipmentDesigns());

		long bayVolume = getVolume();

		accelerationG = capabilities.getWarpAccelerationG(bayVolume, getWarpBoost());
		// The pixel-scale figure returned by getAcceleration: the G value is passed through
		// SolarScale's metre-to-pixel conversion and divided by 200.
		acceleration = SolarScale.metresToPixels(accelerationG) / 200d;
		armourStrength = capabilities.getArmourStrength(bayVolume);
		deflectorFieldStrength = capabilities.getDeflectorFieldStrength(bayVolume);
		epmStrength = capabilities.getEPMStrength(bayVolume);
		deflectorStabiliserBoost = capabilities.getDeflectorStabiliserBoost(bayVolume);
		epmAgencyBoost = capabilities.getEPMAgencyBoost(bayVolume);
		jumpDriveRange = capabilities.getJumpDriveRange(bayVolume);
		// Combat initiative is the hull class of the bay volume, the same number that forms the
		// threat floor in recalcThreat.
		combatInitiative = EquipmentCapabilities.getHullClass(bayVolume);

		recalcThreat();
	}

	/**
	 * Builds a separate capabilities object, so the design's own cached figures are left alone.
	 * The damaged volume becomes a percentage of the total: 250 out of 1000 gives 25. With a total
	 * volume of 0 the double division yields Infinity, or NaN if volume is also 0, rather than
	 * throwing.
	 */
	public EquipmentCapabilities getDamagedCapabilities(long volume) {

		EquipmentCapabilities capabilities = new EquipmentCapabilities();

		double damagePercent = volume * 100d / getVolume();

		InstallationEquipmentBayModel.calcDamagedCapabilities(capabilities, installationDesign.getEquipmentDesigns(), damagePercent);

		return capabilities;
	}

	public long getVolume() {

		return installationDesign.getRequiredVolume();
	}

	public long getHullModules() {

		return installationDesign.getRealEstateModules();
	}

	public InstallationDesign getInstallationDesign() {

		return installationDesign;
	}

	public int getNextClassID() {

		return nextClassID;
	}

	/**
	 * Returns the current serial and then advances it, the same step getNextName takes.
	 */
	public int getAndIncrementNextClassID() {

		return nextClassID++;
	}

	public void setNextClassID(int nextClassID) {

		this.nextClassID = nextClassID;
	}

	/**
	 * Uses a pending copy of the mountings and a copy of the attributes, so later changes to this
	 * design do not reach the construction. Consumes one serial for the name.
	 */
	public MobileHullConstruction createHullConstruction(long constructionID) {

		MountingList mountingsCopy = mountings.copyPending();

		MobileHullConstruction construction = new MobileHullConstruction(constructionID, type, typeClass, getNextName(), getVolume(), installationDesign.createInstallationConstruction(), mountingsCopy,
				attributes.copy());

		construction.setDesignation(designation);
		construction.setDeployment(deployment);

		return construction;
	}

	/**
	 * Builds a complete installation in which each module model has its specified, allocated and
	 * built counts equal to the design's count, so the member starts fully built. The real-estate
	 * model gets only allocated and built counts.
	 */
	public DefaultFleetMember createDefaultFleetMember(long fleetMemberID, SkillModel skillModel) {
		
		MountingList mountingsCopy = mountings.copy();

		Installation newInstallation = new Installation();

		newInstallation.getRealEstateModel().setAllocatedModules(installationDesign.getRealEstateModules());
		
		newInstallation.getRealEstateModel().setModules(installationDesign.getRealEstateModules());

		newInstallation.getCargoBayModel().setSpecifiedModules(installationDesign.getCargoModules());
		newInstallation.getCargoBayModel().setAllocatedModules(installationDesign.getCargoModules());
		newInstallation.getCargoBayModel().setModules(installationDesign.getCargoModules());

		newInstallation.getDockModel().setSpecifiedModules(installationDesign.getDockModules());
		newInstallation.getDockModel().setAllocatedModules(installationDesign.getDockModules());
		newInstallation.getDockModel().setModules(installationDesign.getDockModules());

		newInstallation.getShipyardModel().setSpecifiedModules(installationDesign.getShipyardModules());
		newInstallation.getShipyardModel().setAllocatedModules(installationDesign.getShipyardModules());
		newInstallation.getShipyardModel().setModules(installationDesign.getShipyardModules());

		newInstallation.getEquipmentBayModel().setSpecifiedModules(installationDesign.getEquipmentModules());
		newInstallation.getEquipmentBayModel().setAllocatedModules(installationDesign.getEquipmentModules());
		newInstallation.getEquipmentBayModel().setModules(installationDesign.getEquipmentModules());

		newInstallation.getAccommodationModel().setSpecifiedModules(installationDesign.getAccommodationModules());
		newInstallation.getAccommodationModel().setAllocatedModules(installationDesign.getAccommodationModules());
		newInstallation.getAccommodationModel().setModules(installationDesign.getAccommodationModules());

		newInstallation.getRecreationModel().setSpecifiedModules(installationDesign.getRecreationModules());
		newInstallation.getRecreationModel().setAllocatedModules(installationDesign.getRecreationModules());
		newInstallation.getRecreationModel().setModules(installationDesign.getRecreationModules());

		newInstallation.getIndustrialModel().setSpecifiedModules(installationDesign.getIndustrialModules());
		newInstallation.getIndustrialModel().setAllocatedModules(installationDesign.getIndustrialModules());
		newInstallation.getIndustrialModel().setModules(installationDesign.getIndustrialModules());

		newInstallation.getResearchModel().setSpecifiedModules(installationDesign.getResearchModules());
		newInstallation.getResearchModel().setAllocatedModules(installationDesign.getResearchModules());
		newInstallation.getResearchModel().setModules(installationDesign.getResearchModules());

		// Factories whose design yields null are skipped. Each kept factory is marked fully
		// allocated and built at its specified size, and it starts in its desired specialization.
		List factoryList = new LinkedList<>();

		for (FactoryDesign factoryDesign : installationDesign.getFactoryDesigns()) {

			AbstractFactory factory = (AbstractFactory) factoryDesign.createFactory();

			if (factory != null) {

				factory.setAllocatedModules(factory.getSpecifiedModules());
				factory.setModules(factory.getSpecifiedModules());

				factory.setSpecialization(factory.getDesiredSpecialization());

				factoryList.add(factory);
			}
		}

		newInstallation.getIndustrialModel().setFactories(factoryList);

		// Research facilities get the same treatment as the factories above.
		List facilityList = new LinkedList<>();

		for (FacilityDesign facilityDesign : installationDesign.getFacilityDesigns()) {

			AbstractFacility facility = (AbstractFacility) facilityDesign.createFacility();

			if (facility != null) {

				facility.setAllocatedModules(facility.getSpecifiedModules());
				facility.setModules(facility.getSpecifiedModules());

				facility.setSpecialization(facility.getDesiredSpecialization());

				facilityList.add(facility);
			}
		}

		newInstallation.getResearchModel().setFacilities(facilityList);

		// Every equipment design adds one equipment entry, fully allocated and built at its
		// specified size.
		List equipmentList = new LinkedList<>();

		for (EquipmentDesign equipmentDesign : installationDesign.getEquipmentDesigns()) {

			DefaultEquipment equipment = (DefaultEquipment) equipmentDesign.createEquipment();

			equipment.setAllocatedModules(equipment.getSpecifiedModules());
			equipment.setModules(equipment.getSpecifiedModules());

			equipmentList.add(equipment);
		}

		newInstallation.getEquipmentBayModel().setEquipment(equipmentList);

		// The hull model gets its own copies of the mountings and attributes and an empty munition
		// supply.
		MobileFleetMemberHullModel hullModel = new MobileFleetMemberHullModel(type, typeClass, getVolume(), newInstallation, mountingsCopy, new MunitionSupply(), attributes.copy(), skillModel);

		DefaultFleetMember member = new DefaultFleetMember(fleetMemberID, getNextName(), hullModel);

		member.setDesignation(designation);
		member.setDeploymentArea(deployment);

		return member;
	}

	/**
	 * Turns the serial into uppercase base 36 and left-pads it with zeros to four characters. For
	 * example, serial 37 becomes "11", then "0011", then "<prefix> 0011". Serials from 36^4 =
	 * 1679616 upward give five or more characters, because %4s only pads and never truncates.
	 */
	private final String getNextName() {

		String classID = Integer.toString(nextClassID++, 36).toUpperCase();

		classID = String.format("%4s", classID).replace(' ', '0');

		return String.format("%s %s", namePrefix, classID);
	}

	/**
	 * Unlike the other two factory methods, this does not consume a name serial.
	 */
	public LightweightMobileFleetMember createLightweightFleetMember(long fleetMemberID, SkillModel skillModel) {

		return new LightweightMobileFleetMember(fleetMemberID, this, skillModel);
	}

	@Override
	public int compareTo(MobileHullDesign hullDesign) {

		return uid.compareTo(hullDesign.uid);
	}

	@Override
	public boolean equals(Object o) {

		if (o instanceof MobileHullDesign) {

			MobileHullDesign otherDesign = (MobileHullDesign) o;

			return uid.equals(otherDesign.uid);
		}

		return false;
	}

	@Override
	public int hashCode() {

		return uid.hashCode();
	}

	@Override
	public String toString() {

		return type + " " + typeClass + " (" + installationDesign.getRequiredVolume() + " SCU)";
	}

	/**
	 * Created lazily and then cached, so later calls return the first generator, with the first
	 * context and knowledge, whatever arguments they pass.
	 */
	public InfoGenerator getInfoGenerator(DiasporaContext context, FactionKnowledge factionKnowledge) {

		if (infoGenerator != null) {

			return infoGenerator;
		}

		infoGenerator = new MobileHullDesignInfoGenerator(this, context, factionKnowledge);

		return infoGenerator;
	}

	private List<InfoPanel> getInfoPanels(DiasporaContext context, FactionKnowledge factionKnowledge) {

		List<InfoPanel> panels = new LinkedList<>();

		panels.add(new ShipDesignView(context, this, factionKnowledge));

		return panels;
	}

	public void setAttributeModel(AttributeModel newAttributes) {

		this.attributes = newAttributes;
	}

	/**
	 * Only the four listed weapon emplacement types add their base impact; other types and empty
	 * mountings add nothing. The result is the hull class, or the product of the square roots of
	 * offence and defence if that is larger.
	 */
	private void recalcThreat() {

		long offensivePowerValue = 0;

		for (HardpointModel mounting : mountings) {

			Emplacement emplacement = mounting.getEmplacement();

			if (emplacement != null) {

				switch (emplacement.getType()) {
				
					case AntiMatter:
					case ElectroMagnetic:
					case NovaEmission:
					case PhysicalDissociator:
						offensivePowerValue += emplacement.getBaseImpact();
						break;
				}
			}
		}

		// Worked example: impacts summing to 400 give an offence of 20. Armour, deflector and EPM
		// totalling 320 give sqrt(320 / 80) = 2. The product is 40, which beats a hull class of,
		// say, 5.
		double offensivePower = Math.sqrt(offensivePowerValue);

		long bayVolume = installationDesign.getRequiredVolume();

		double defensivePower = Math.sqrt(
										(capabilities.getArmourStrength(bayVolume) +
										capabilities.getDeflectorFieldStrength(bayVolume) +
										capabilities.getEPMStrength(bayVolume)) / 80d);

		long volumeDerivedThreat = EquipmentCapabilities.getHullClass(bayVolume);

		// The cast truncates, so a product of 4.9 counts as 4 before it is compared with the
		// hull-class floor.
		threatValue = Math.max(volumeDerivedThreat, (long) (offensivePower * defensivePower));
	}

	public long getThreat() {

		return threatValue;
	}

	private void calcMountingsCapabilities() {

		mountings.calcAbilities();
	}

	public int getCombatInitiative() {

		return combatInitiative;
	}

	public double getAccelerationInG() {

		return accelerationG;
	}

	public double getAcceleration() {

		return acceleration;
	}

	/**
	 * 20 units of cargo per cargo module; the dock and shipyard capacities below use the same
	 * factor, and accommodation uses 5 inhabitants per module.
	 */
	public long getCargoCapacity() {

		return installationDesign.getCargoModules() * 20L;
	}

	public double getJumpDriveRange() {

		return jumpDriveRange;
	}

	public double getSEWRange() {

		return mountings.getSEWRange();
	}

	public double getArmourStrength() {

		return armourStrength;
	}

	public double getDeflectorFieldStrength() {

		return deflectorFieldStrength;
	}

	public double getDeflectorStabiliserBoost() {

		return deflectorStabiliserBoost;
	}

	public double getEPMAgencyBoost() {

		return epmAgencyBoost;
	}

	public double getAntiMatterYieldMultiplier() {

		return capabilities.getAntiMatterYieldMultiplier();
	}

	public double getNovaYieldMultiplier() {

		return capabilities.getNovaYieldMultiplier();
	}

	public double getDissociatorYieldMultiplier() {

		return capabilities.getDissociatorYieldMultiplier();
	}

	public double getEMYieldMultiplier() {

		return capabilities.getEMYieldMultiplier();
	}

	public int getTargettingBonus() {

		return capabilities.getTargettingBonus();
	}

	public int getEvasionBonus() {

		return capabilities.getEvasionBonus();
	}

	public double getEPMResistanceMultiplier() {

		return capabilities.getEPMResistanceMultiplier();
	}

	public double getDeflectorResistanceMultiplier(EmplacementType type) {

		return capabilities.getDeflectorResistanceMultiplier(type);
	}

	public double getArmourResistanceMultiplier(EmplacementType type) {

		return capabilities.getArmourResistanceMultiplier(type);
	}

	public double getHullResistanceMultiplier(EmplacementType type) {

		return capabilities.getHullResistanceMultiplier(type);
	}

	public double getEPMStrength() {

		return epmStrength;
	}

	public long getInhabitantCapacity() {

		return installationDesign.getAccommodationModules() * 5L;
	}

	public long getDockCapacity() {

		return installationDesign.getDockModules() * 20L;
	}

	public long getShipyardCapacity() {

		return installationDesign.getShipyardModules() * 20L;
	}

	public int getHardpointCountLimit() {

		return hardpointCountLimit;
	}

	public long getHardpointVolumeLimit() {

		return hardpointVolumeLimit;
	}

	public void setRemoved(boolean removed) {

		this.removed = removed;
	}

	public boolean isRemoved() {

		return removed;
	}

	public void setExportPrice(long price) {

		this.exportPrice = price;
	}

	public long getExportPrice() {

		return exportPrice;
	}

	/**
	 * Compares content only; the uid, deployment, serial, export price, removed flag and name
	 * factory are ignored. Two designs can therefore match here while equals says they differ.
	 */
	public boolean designEquals(MobileHullDesign design) {

		return (type.equals(design.type) &&
				typeClass.equals(design.typeClass) &&
				namePrefix.equals(design.namePrefix) &&
				designation == design.designation &&
				installationDesign.designEquals(design.installationDesign) &&
				mountings.designEquals(design.mountings) &&
				attributes.equals(design.attributes));
	}

	/**
	 * The copy carries the design content, designation and deployment only. nextClassID restarts at 1, and
	 * export price, removed flag and name factory keep their defaults.
	 */
	public MobileHullDesign copy(String uid) {

		MobileHullDesign design = new MobileHullDesign(
										uid,
										type,
										typeClass,
										namePrefix,
										installationDesign.copy(),
										mountings.copy(),
										attributes.copy());

		design.setDesignation(designation);
		design.setDeployment(deployment);

		return design;
	}

	/**
	 * Hull maintenance grows a little faster than linearly: a base of 200 gives 100^1.1 ≈ 158.49,
	 * which truncates to 158, and then the specified mounting maintenance is added unchanged.
	 */
	public long getMaintenance() {

		long hullMaintenance = installationDesign.getBaseMaintenance();
		long mountingMaintenance = getMountings().getSpecifiedMaintenance();

		return (long) Math.pow(hullMaintenance / 2d, 1.1) + mountingMaintenance;
	}

	/**
	 * Maintenance expressed in SCU at 2048 maintenance units per SCU.
	 */
	public double getMaintenanceSCU() {

		return getMaintenance() / 2048d;
	}

	/**
	 * Falls back to "???" until a name factory is set; copies made by copy() start without one.
	 */
	public String getName(FleetMember fleetMember) {

		if (nameFactory != null) {

			return nameFactory.getName(fleetMember);
		}

		return "???";
	}

	public void setNameFactory(FleetMemberNameFactory nameFactory) {

		this.nameFactory = nameFactory;
	}

	/**
	 * Presents a design as a history item for the info panels. Its name is fixed as type plus
	 * class, its removed state follows the design's flag, and it has no parent: getParentName
	 * returns null and showParent does nothing.
	 */
	private static final class MobileHullDesignInfoGenerator extends AbstractHistoryItem implements InfoGenerator {

		private final MobileHullDesign design;
		private final DiasporaContext context;
		private final FactionKnowledge factionKnowledge;

		public MobileHullDesignInfoGenerator(MobileHullDesign design, DiasporaContext context, FactionKnowledge factionKnowledge) {

			this.design = design;
			this.context = context;
			this.factionKnowledge = factionKnowledge;
		}

		@Override
		public Object getSource() {

			return design;
		}

		@Override
		public List<InfoPanel> getPanels() {

			return design.getInfoPanels(context, factionKnowledge);
		}

		@Override
		public String getName() {
			
			return design.getType() + " " + design.getTypeClass();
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
			
			return design.isRemoved();
		}

		@Override
		public String getParentName() {

			return null;
		}

		@Override
		public void showParent() {

		}
	}
}
