/*
 * Models one fleet member: a hull model plus the fleet membership, docking link, destroyed flag
 * and threat figure that go with it, with most capability queries handed straight through to the
 * hull's installation, equipment bay, hardpoints and munition model. The expected lifecycle is
 * construct, then init(context), then recover(), which turns a persisted docked-with UID into a
 * live link by searching the fleet. Docking, destruction, fleet changes and most state reads run
 * under the process-wide BigLock, and the docking link is recorded in the host's dock model as
 * well as here. Changes are pushed to FleetMemberListeners synchronously, while info-panel
 * refreshes are posted to the Swing event thread.
 */
package diaspora.solar.object.fleet.member;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.faction.Faction;
import diaspora.faction.Group;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.freight.XenotechFreightSubType;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointContainer;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointStatus;
import diaspora.hardpoint.HardpointViewPanel;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.installation.InstallationAccommodationModel;
import diaspora.installation.InstallationCargoBayModel;
import diaspora.installation.InstallationDockModel;
import diaspora.installation.InstallationDockViewPanel;
import diaspora.installation.InstallationEquipmentBayModel;
import diaspora.installation.InstallationIndustrialModel;
import diaspora.installation.InstallationRecreationModel;
import diaspora.installation.InstallationShipyardModel;
import diaspora.installation.InstallationShipyardViewPanel;
import diaspora.installation.ShipyardSummary;
import diaspora.installation.equipment.DefaultEquipment;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.factory.AbstractFactory;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DoubleProperty;
import diaspora.resource.ResourceZone;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.engagement.DeploymentArea;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class DefaultFleetMember implements FleetMember, HardpointContainer {

	// identification
	private long uid;
	/**
	 * Display name; also returned by toString. setName changes it without taking the lock.
	 */
	private String name;
	/**
	 * Starts as None. addLoot reads it: a Military member yields prisoners, and any other
	 * designation yields refugees.
	 */
	private Designation designation = Designation.None;
	/**
	 * Starts as Forward. Unlike name and designation, changing it notifies no listeners.
	 */
	private DeploymentArea deploymentArea = DeploymentArea.Forward;

	/** Constant interior and exterior characteristics of the model */
	private final FleetMemberHullModel hullModel;
	/**
	 * Stays null until init runs. sparesShortfall and the info generator read it, so they need
	 * init to have been called first.
	 */
	private DiasporaContext context;

	// Relationships
	private final FleetMembership fleetMembership = new FleetMembership(this);
	/**
	 * Set once by destroy and never cleared. It makes destroy idempotent, empties getInfoPanels
	 * and switches getLootAmount to its lower range.
	 */
	private boolean destroyed = false;

	// Event Listeners
	private final CopyOnWriteArrayList<FleetMemberListener> listeners = new CopyOnWriteArrayList<FleetMemberListener>();

	// Mutables
	private FleetMember dockedWith;

	/**
	 * Constructs a standard FleetMember
	 */
	public DefaultFleetMember(long uid, String name, FleetMemberHullModel hullModel) {
		// A member built this way starts undocked, because recover has no UID to resolve.
		this(uid, name, hullModel, null);
	}

	/**
	 * Only the host's UID is kept here, since the host object may not exist yet. recover() turns
	 * it into a dockedWith link by looking in this member's fleet.
	 */
	public DefaultFleetMember(long uid, String name, FleetMemberHullModel hullModel, Long dockedWithUID) {
		this.uid = uid;
		this.name = name;
		this.hullModel = hullModel;
		this.dockedWithUID = dockedWithUID;
	}

	/**
	 * Must run before recover and before any method that uses context. Membership, hull, skill and
	 * attribute models are initialised in that order, each given this member.
	 */
	@Override
	public boolean init(DiasporaContext context) {
		this.context = context;
		fleetMembership.init(context);
		hullModel.init(this, context);
		getSkillModel().init(this);
		getAttributeModel().init(this);

		// check that the membermodel skills are configured with consistent level
		SkillModel skillModel = hullModel.getSkillModel();
		AttributeModel attributeModel = hullModel.getAttributeModel();
		// Evasion is checked only for a member that can move and has positive acceleration. A
		// mobile hull with 0 g skips it.
		if (isMobile()) {
			if (getAccelerationInG() > 0.0) {
				skillModel.getMasteryLevel(Skill.Evasion, attributeModel);
			}
		}
		if (hullModel.getHardpoints().hasEM()) {
			skillModel.getMasteryLevel(Skill.EM, attributeModel);
		}
		if (hullModel.getHardpoints().hasPD()) {
			skillModel.getMasteryLevel(Skill.PD, attributeModel);
		}
		if (hullModel.getHardpoints().hasBarrage()) {
			skillModel.getMasteryLevel(Skill.Barrage, attributeModel);
		}
		if (hullModel.getInstallation().getEquipmentBayModel().getEPMStrength() > 0.0) {
			skillModel.getMasteryLevel(Skill.EPM, attributeModel);
		}
		if (hullModel.getInstallation().getEquipmentBayModel().getDeflectorFieldStrength() > 0.0) {
			skillModel.getMasteryLevel(Skill.DeflectorModulation, attributeModel);
		}
		return true;
	}

	/**
	 * Guards recover so that repeat calls do nothing. Docking, munition desires and threat are
	 * then resolved only once per object.
	 */
	private boolean recovered = false;

	@Override
	public void recover() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (!recovered) {
				hullModel.recover();

				// If the member has no fleet yet, or no constituent has the stored UID, the member
				// stays undocked and no error is raised.
				if (dockedWithUID != null) {
					// The local copy unboxes the Long once, so the loop compares primitive longs
					// with == rather than Long identity.
					long dockedWithUID = this.dockedWithUID;
					Fleet fleet = fleetMembership.getFleet();
					if (fleet != null) {
						for (FleetMember constituent : fleet.getConstituents()) {
							if (constituent.getUID() == dockedWithUID) {
								setDocked(constituent);
								break;
							}
						}
					}
				}

				// Munition desires and the threat value are derived and not stored, so they are
				// rebuilt here once the hull state has been recovered.
				hullModel.getMunitionModel().calcDesires();
				recalcThreat();
				recovered = true;
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Created on the first getInfoGenerator call and reused after that. The posted refresh tasks
	 * check it for null, so they do nothing until a generator exists.
	 */
	private FleetMemberInfoGenerator infoGenerator;
	@Override
	public InfoGenerator getInfoGenerator() {
		if (infoGenerator != null) {
			return infoGenerator;
		}
		infoGenerator = new FleetMemberInfoGenerator(this, context);
		return infoGenerator;
	}

	// Docking can refer to an object which has not yet been recovered from persistence, so need to store
	// the UID
	private Long dockedWithUID;
	/**
	 * Reads the live dockedWith link, not the stored dockedWithUID field. Before recover resolves
	 * the link it returns null, even if a UID was passed to the constructor.
	 */
	public Long getDockedWithUID() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return dockedWith == null ? null : dockedWith.getUID();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void recoverFleet(Fleet fleet) {
		fleetMembership.recoverFleet(fleet);
	}


	@Override
	public void setFleet(final Fleet f) {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Docked means the host is in the same fleet, compared by identity. Moving to any
			// other fleet breaks the link before membership changes.
			if (dockedWith != null && dockedWith.getFleet() != f) {
				// Docked with a member of another fleet, so we can no longer be docked.
				undock();
			}

			fleetMembership.setFleet(f);
			// Each member docked here is moved to the same fleet. Its own setFleet repeats this
			// for whatever is docked to it, so the whole nest moves together.
			getDockModel().apply(new DockModel.DockAction() {
				@Override
				public void act(FleetMember member) {
					member.setFleet(f);
				}});
			for (FleetMemberListener l : listeners) {
				l.fleetMemberFleetChanged(this, f);
			}
			// Posted to the Swing event thread because the generator updates UI. It runs after
			// this method returns and the lock is released.
			SwingUtilities.invokeLater(new Runnable() { @Override  public void run() {
				if (infoGenerator != null) {
					infoGenerator.fireUpdated();
				}
			}});
			// f is dereferenced here, so f must not be null. The hull model's faction knowledge is
			// then updated from the new faction.
			updateFactionKnowledge(f.getFaction());
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Fleet getFleet() {
		return fleetMembership.getFleet();
	}

	@Override
	public void setName(String name) {
		this.name = name;
		// Listeners are told before the UI refresh is queued. The CopyOnWriteArrayList lets a
		// listener add or remove listeners during the callback without a
		// ConcurrentModificationException.
		for (FleetMemberListener l : listeners) {
			l.fleetMemberNameChanged(this, name);
		}
		SwingUtilities.invokeLater(new Runnable() { @Override  public void run() {
			if (infoGenerator != null) {
				infoGenerator.fireUpdated();
			}
		}});
	}


	@Override
	public void setDesignation(Designation designation) {
		this.designation = designation;
		// Only listeners are told. No info-panel refresh is queued, unlike setName.
		for (FleetMemberListener l : listeners) {
			l.fleetMemberDesignationChanged(this, designation);
		}
	}
	@Override
	public Designation getDesignation() {
		return designation;
	}

	@Override
	public void setDeploymentArea(DeploymentArea deploymentArea) {
		this.deploymentArea = deploymentArea;
	}

	@Override
	public DeploymentArea getDeploymentArea() {
		return deploymentArea;
	}




	@Override
	public void fireHullModelUpdated() {
		// The capabilities view is updated before threat is recalculated and before listeners run,
		// so listeners see current capabilities. fireMountsUpdated does not update that view.
		capabilitiesView.update();
		recalcThreat();
		for (FleetMemberListener l : listeners) {
			l.fleetMemberHullModelUpdated(this, hullModel);
		}
	}

	@Override
	public void fireMountsUpdated() {
		recalcThreat();
		for (FleetMemberListener l : listeners) {
			l.fleetMemberMountsUpdated(this);
		}
	}

	@Override
	public void fireEquipmentUpdated() {
		capabilitiesView.update();
		recalcThreat();
		for (FleetMemberListener l : listeners) {
			l.fleetMemberEquipmentUpdated(this);
		}
	}

	@Override
	public void fireFactoryAdded(Factory factory) {
		for (FleetMemberListener l : listeners) {
			l.fleetMemberFactoryAdded(this, factory);
		}
	}

	@Override
	public void fireFactoryRemoved(Factory factory) {
		for (FleetMemberListener l : listeners) {
			l.fleetMemberFactoryRemoved(this, factory);
		}
	}

	@Override
	public void fireFacilityAdded(Facility facility) {
		for (FleetMemberListener l : listeners) {
			l.fleetMemberFacilityAdded(this, facility);
		}
	}

	@Override
	public void fireFacilityRemoved(Facility facility) {
		for (FleetMemberListener l : listeners) {
			l.fleetMemberFacilityRemoved(this, facility);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	// Listeners
	@Override
	public void addFleetMemberListener(FleetMemberListener listener) {
		this.listeners.add(listener);
	}


	@Override
	public void removeFleetMemberListener(FleetMemberListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Every member shares the single BigLock. Because it is reentrant, locked methods can call
	 * other locked methods, such as fireDockContentsChanged calling isDestroyed, without
	 * deadlocking.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	@Override
	public void destroy() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// A second destroy returns at once, so undocking and the teardown of the installation,
			// hardpoints and membership happen only once.
			if (destroyed) {
				return;
			}
			// Undocking comes first so that the host's dock model drops this member before its
			// parts are torn down.
			undock();

			hullModel.getInstallation().destroy();
			hullModel.getHardpoints().destroy();
			fleetMembership.destroy();
			destroyed = true;

			SwingUtilities.invokeLater(new Runnable() { @Override  public void run() {
				if (infoGenerator != null) {
					infoGenerator.fireUpdated();
				}
			}});
		} finally {
			lock.unlock();
		}
	}

	@Override public boolean isDestroyed() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return destroyed;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public FleetMember getDockedWith() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			return dockedWith;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void fireDockContentsChanged() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// A destroyed member, or one with no fleet, does not trigger a fleet dock update.
			if (isDestroyed() || fleetMembership.getFleet() == null) {
				return;
			}
			fleetMembership.getFleet().updateFleetDocked();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public InstallationDockModel getDockModel() {
		return hullModel.getInstallation().getDockModel();
	}

	@Override
	public InstallationShipyardModel getShipyardModel() {
		return hullModel.getInstallation().getShipyardModel();
	}

	@Override
	public void fireShipyardContentsChanged() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			fleetMembership.getFleet().updateFleetShipyard();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public boolean setDocked(FleetMember dockedWith) {
		// Passing null means undock and always reports success.
		if (dockedWith == null) {
			undock();
			return true;
		}
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// Any previous host is left first, so this member is never listed in two dock models
			// at once.
			if (this.dockedWith != null) {
				this.dockedWith.getDockModel().remove(this);
			}
			this.dockedWith = dockedWith;
			// The link is set before add is called. If add throws DockOverflowException, the catch
			// clears it.
			dockedWith.getDockModel().add(this);
			return true;
		} catch (DockOverflowException e) {
			this.dockedWith = null;
			return false;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void undock() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (this.dockedWith != null) {
				// The host's model is fetched before the link is cleared, because dockedWith is
				// needed to reach it.
				DockModel model = dockedWith.getDockModel();
				this.dockedWith = null; // set null first
				model.remove(this);
			}
		} finally {
			lock.unlock();
		}
	}

	public FleetMemberHullModel getHullModel() {
		return hullModel;
	}

	private ImageIcon getIcon(String path) {
		return IconLoader.getIcon(path);
	}


	// This must be overwritten to give the display name as the string value
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public List<InfoPanel> getInfoPanels() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			List<InfoPanel> infoPanels = new LinkedList<InfoPanel>();
			// A destroyed member shows no panels, and callers get an empty list rather than null.
			if (destroyed) {
				return infoPanels;
			}
			// The panel order is fixed: overview, equipment, industry, research, dock, shipyard
			// and hardpoints.
			infoPanels.add(new FleetMemberViewPanel(context, this));
			infoPanels.add(hullModel.getInstallation().getEquipmentBayModel().getConfigurationPanel());
			infoPanels.add(hullModel.getInstallation().getIndustrialModel().getConfigurationPanel());
			infoPanels.add(hullModel.getInstallation().getResearchModel().getConfigurationPanel());
			InstallationDockModel dockModel = this.getDockModel();
			infoPanels.add(new InstallationDockViewPanel(context, dockModel));
			infoPanels.add(new InstallationShipyardViewPanel(this, context, hullModel.getInstallation().getShipyardModel()));
			infoPanels.add(new HardpointViewPanel(context, this));
			return infoPanels;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public long getUID() {
		return uid;
	}

	@Override
	public void setUID(long uid) {
		this.uid = uid;
	}

	@Override
	public boolean isMobile() {
		return hullModel.isMobile();
	}

	@Override
	public int getHullClass() {
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			// The hull class is derived only from current volume, so it changes when scale or the
			// hull changes volume.
			return EquipmentCapabilities.getHullClass(this.getVolume());
		} finally {
			lock.unlock();
		}
	}

	private final CapabilitiesView capabilitiesView = new CapabilitiesView(this);
	@Override
	public CapabilitiesView getCapabilitiesView() {
		return capabilitiesView;
	}

	// Threat is the root of the summed weapon impact times the root of the scaled protection,
	// but never less than the hull class.
	private void recalcThreat() {
		// Only the four weapon emplacement types add impact. Extractors, infrastructure and empty
		// hardpoints add nothing.
		long baseImpact = 0L;
		for (HardpointModel hardpoint : hullModel.getHardpoints()) {
			Emplacement em = hardpoint.getEmplacement();
			if (em == null) {
				continue;
			}
			switch (em.getType()) {
			case AntiMatter:
			case ElectroMagnetic:
			case NovaEmission:
			case PhysicalDissociator:
				baseImpact += em.getBaseImpact();
				break;
			default:
			}
		}

		double impactRoot = Math.sqrt(baseImpact);
		double protection = Math.sqrt(
				(
						hullModel.getInstallation().getEquipmentBayModel().getArmourStrength()
						+ hullModel.getInstallation().getEquipmentBayModel().getDeflectorFieldStrength()
						+ hullModel.getInstallation().getEquipmentBayModel().getEPMStrength()
						) / 80.0
				);
		// Example: weapon impacts summing to 400 give a root of 20. Armour 200 plus deflector 80
		// plus EPM 40 is 320, 320/80 = 4, and its root is 2, so 20*2 = 40. With hull class 50 the
		// threat is 50, and with hull class 30 it is 40.
		this.threatValue = Math.max(getHullClass(), (long)(impactRoot * protection));
	}

	/**
	 * Holds the last recalcThreat result and is 0 until the first call. It is recalculated in
	 * recover and in the hull, mounts and equipment update paths.
	 */
	private long threatValue; // Transient
	@Override
	public long getThreatValue() {
		return threatValue;
	}

	@Override
	public void healAll() {
		Installation installation = hullModel.getInstallation();
		// The very large count is meant to cover all outstanding repair in one call.
		installation.getRealEstateModel().repair(1000000000L);

		InstallationCargoBayModel cargoBayModel = installation.getCargoBayModel();
		// Each model's actual modules are reset to its allocated count, which restores capacity
		// lost to damage or shortfall.
		cargoBayModel.setModules(cargoBayModel.getAllocatedModules());

		InstallationDockModel dockModel = installation.getDockModel();
		dockModel.setModules(dockModel.getAllocatedModules());

		InstallationShipyardModel shipyardModel = installation.getShipyardModel();
		shipyardModel.setModules(shipyardModel.getAllocatedModules());

		InstallationEquipmentBayModel equipmentBayModel = installation.getEquipmentBayModel();
		equipmentBayModel.setModules(equipmentBayModel.getAllocatedModules());

		// Every Equipment here is cast to DefaultEquipment, and any other implementation would
		// throw ClassCastException.
		for (Equipment equipment : equipmentBayModel.getEquipment()) {
			DefaultEquipment defaultEquipment = (DefaultEquipment) equipment;
			defaultEquipment.setModules(defaultEquipment.getAllocatedModules());
		}

		// Capabilities are rebuilt after the equipment bay and every equipment item have been
		// restored, so they reflect the full module counts.
		equipmentBayModel.updateCapabilities();

		// rearm refills nova and antimatter stocks to their recalculated desired levels.
		rearm();

		InstallationAccommodationModel accommodationModel = installation.getAccommodationModel();
		accommodationModel.setModules(accommodationModel.getAllocatedModules());

		InstallationRecreationModel recreationModel = installation.getRecreationModel();
		recreationModel.setModules(recreationModel.getAllocatedModules());

		InstallationIndustrialModel industrialModel = installation.getIndustrialModel();
		industrialModel.setModules(industrialModel.getAllocatedModules());

		// As with equipment, every Factory must be an AbstractFactory for the cast to succeed.
		for (Factory factory : industrialModel.getFactories()) {
			AbstractFactory abstractFactory = (AbstractFactory) factory;
			abstractFactory.setModules(abstractFactory.getAllocatedModules());
		}
	}






	// HullModel Delegations
	@Override
	public long getVolume() {
		return hullModel.getVolume();
	}

	@Override
	public long getSpecifiedVolume() {
		return hullModel.getSpecifiedVolume();
	}

	@Override
	public double getAcceleration() {
		return hullModel.getAcceleration();
	}

	@Override
	public double getAccelerationInG() {
		return hullModel.getAccelerationInG();
	}

	@Override
	public InfoPanel getConfigurationPanel() {
		return hullModel.getConfigurationPanel();
	}

	@Override
	public AttributeModel getAttributeModel() {
		return hullModel.getAttributeModel();
	}

	@Override
	public long getDamage() {
		return hullModel.getInstallation().getRealEstateModel().getDamage();
	}

	@Override
	public SkillModel getSkillModel() {
		return hullModel.getSkillModel();
	}

	@Override
	public String getType() {
		return hullModel.getType();
	}

	@Override
	public String getTypeClass() {
		return hullModel.getTypeClass();
	}

	@Override
	public long getCargoCapacity() {
		return hullModel.getCargoCapacity();
	}

	@Override
	public double getJumpDriveRange() {
		return hullModel.getJumpDriveRange();
	}

	@Override
	public double getSEWRange() {
		return hullModel.getSEWRange();
	}

	@Override
	public double getDredgeFactor() {
		return hullModel.getDredgeFactor();
	}

	@Override
	public double getInfrastructureFactor() {
		return hullModel.getInfrastructureFactor();
	}

	@Override
	public double getWarpBoost() {
		return hullModel.getWarpBoost();
	}

	@Override
	public MountingList getHardpoints() {
		return hullModel.getHardpoints();
	}

	@Override
	public long getRecreationModules() {
		return hullModel.getInstallation().getRecreationModel().getModules();
	}

	@Override
	public long getInhabitantCapacity() {
		return hullModel.getInstallation().getAccommodationModel().getInhabitantCapacity();
	}

	@Override
	public long getMaintenance() {
		long baseMaintenance = hullModel.getInstallation().getBaseMaintenance();
		long hardpointMaintenance = hullModel.getHardpoints().getBaseMaintenance();
		// The installation part grows faster than linearly. Example: base 2000 gives 1000^1.1,
		// about 1995, and hardpoint maintenance of 100 brings the total to 2095.
		return (long) Math.pow(baseMaintenance / 2.0, 1.1) + hardpointMaintenance;
	}

	@Override
	public double getMaintenanceSCU() {
		// Example: a maintenance of 4096 is 2.0 SCU.
		return getMaintenance() / 2048.0;
	}

	/** Inflict 1 maintenance shortfall on a random installation or hardpoint */
	@Override
	public void sparesShortfall(double fraction) {
		// nextInt(5) returns 0 to 4, and values 1 to 4 pick the installation. That is 4 out of 5
		// outcomes.
		if (context.getRandomizer().nextInt(5) > 0) { // 80% non-hardpoint
			hullModel.getInstallation().sparesShortfall(fraction);
		} else {
			hullModel.getHardpoints().sparesShortfall(fraction);
		}
	}

	@Override
	public boolean checkSoulIntegrity() {
		return hullModel.getInstallation().getRealEstateModel().checkSoulIntegrity();
	}

	@Override
	public void receiveDamage(long damage) {
		// The full damage amount goes to both the real estate and the hardpoints; it is not split
		// between them. The fleet is then flagged for repairs.
		hullModel.getInstallation().getRealEstateModel().receiveDamage(damage);
		hullModel.getHardpoints().receiveDamage(damage);
		Fleet fleet = getFleet();
		if (fleet != null) {
			fleet.memberNeedsRepairs();
		}
	}

	@Override
	public double getArmourStrength() {
		return hullModel.getInstallation().getEquipmentBayModel().getArmourStrength();
	}

	@Override
	public double getDesiredArmourStrength() {
		return hullModel.getInstallation().getEquipmentBayModel().getDesiredArmourStrength();
	}

	@Override
	public double getAntiMatterYieldMultiplier() {
		return hullModel.getInstallation().getEquipmentBayModel().getAntiMatterYieldMultiplier();
	}

	@Override
	public double getNovaYieldMultiplier() {
		return hullModel.getInstallation().getEquipmentBayModel().getNovaYieldMultiplier();
	}

	@Override
	public double getDissociatorYieldMultiplier() {
		return hullModel.getInstallation().getEquipmentBayModel().getDissociatorYieldMultiplier();
	}

	@Override
	public double getEMYieldMultiplier() {
		return hullModel.getInstallation().getEquipmentBayModel().getEMYieldMultiplier();
	}

	@Override
	public int getTargettingBonus() {
		return hullModel.getInstallation().getEquipmentBayModel().getTargettingBonus();
	}

	@Override
	public int getEvasionBonus() {
		return hullModel.getInstallation().getEquipmentBayModel().getEvasionBonus();
	}

	@Override
	public double getDeflectorResistanceMultiplier(EmplacementType type) {
		return hullModel.getInstallation().getEquipmentBayModel().getDeflectorResistanceMultiplier(type);
	}

	@Override
	public double getEPMResistanceMultiplier() {
		return hullModel.getInstallation().getEquipmentBayModel().getEPMResistanceMultiplier();
	}

	@Override
	public double getArmourResistanceMultiplier(EmplacementType type) {
		return hullModel.getInstallation().getEquipmentBayModel().getArmourResistanceMultiplier(type);
	}


	@Override
	public double getDeflectorFieldStrength() {
		return hullModel.getInstallation().getEquipmentBayModel().getDeflectorFieldStrength();
	}

	@Override
	public double getDeflectorStabiliserBoost() {
		return hullModel.getInstallation().getEquipmentBayModel().getDeflectorStabiliserBoost();
	}

	@Override
	public double getEPMAgencyBoost() {
		return hullModel.getInstallation().getEquipmentBayModel().getEPMAgencyBoost();
	}

	@Override
	public double getDesiredDeflectorFieldStrength() {
		return hullModel.getInstallation().getEquipmentBayModel().getDesiredDeflectorFieldStrength();
	}


	@Override
	public double getEPMStrength() {
		return hullModel.getInstallation().getEquipmentBayModel().getEPMStrength();
	}

	@Override
	public double getDesiredEPMStrength() {
		return hullModel.getInstallation().getEquipmentBayModel().getDesiredEPMStrength();
	}

	@Override
	public double getHullResistanceMultiplier(EmplacementType type) {
		return hullModel.getInstallation().getEquipmentBayModel().getHullResistanceMultiplier(type);
	}

	@Override
	public void rearm() {
		MunitionModel munitionModel = getMunitionModel();
		munitionModel.calcDesires();
		munitionModel.setNova(munitionModel.getDesiredNova());
		munitionModel.setAntimatter(munitionModel.getDesiredAntimatter());
	}

	@Override
	public List<Factory> getFactories() {
		return hullModel.getInstallation().getIndustrialModel().getFactories();
	}

	@Override
	public List<Facility> getFacilities() {
		return hullModel.getInstallation().getResearchModel().getFacilities();
	}

	@Override
	public boolean containsInstallation(Installation installation) {
		return installation == hullModel.getInstallation();
	}

	@Override
	public long getDesiredRepair() {
		return hullModel.getInstallation().getRealEstateModel().getDesiredRepair();
	}

	@Override
	public void repair(long count) {
		hullModel.getInstallation().getRealEstateModel().repair(count);
	}

	@Override
	public MunitionModel getMunitionModel() {
		return hullModel.getMunitionModel();
	}

	@Override
	public DockSummary getDockSummary() {
		return hullModel.getInstallation().getDockModel().getSummary();
	}

	@Override
	public ShipyardSummary getShipyardSummary() {
		return hullModel.getInstallation().getShipyardModel().getSummary();
	}

	@Override
	public DoubleProperty getAccelerationInGProperty() {
		return hullModel.getAccelerationInGProperty();
	}

	@Override
	public DoubleProperty getJumpDriveRangeProperty() {
		return hullModel.getJumpDriveRangeProperty();
	}

	@Override
	public boolean isSovereign() {
		return hullModel.isSovereign();
	}

	@Override
	public int getHardpointCountLimit() {
		return hullModel.getHardpointCountLimit();
	}

	@Override
	public long getHardpointVolumeLimit() {
		return hullModel.getHardpointVolumeLimit();
	}

	@Override
	public int getSpecifiedHardpointCountLimit() {
		return hullModel.getSpecifiedHardpointCountLimit();
	}

	@Override
	public long getSpecifiedHardpointVolumeLimit() {
		return hullModel.getSpecifiedHardpointVolumeLimit();
	}

	@Override
	public FreightStore getFreightStore() {
		// The store belongs to the fleet, so a member with no fleet cannot supply one.
		return getFleet().getFreightStore();
	}

	@Override
	public void updateFactionKnowledge(Faction faction) {
		// A null faction is ignored and the knowledge stays as it was.
		if (faction != null) {
			hullModel.updateFactionKnowledge(faction.getFactionKnowledge());
		}
	}

	@Override
	public void addLoot(FreightStore freightStore, double lootFactor) {
		// Equipment modules are totalled per loot category. Both EPM types count as EPM systems,
		// and equipment of other types yields nothing.
		long warpDrives = 0, jumpDrives = 0, deflectorFields = 0, deflectorStabilisers = 0, epmSystems = 0;
		for (Equipment equipment : hullModel.getInstallation().getEquipmentBayModel().getEquipment()) {
			switch(equipment.getEquipmentType()) {
			case DeflectorField:
				deflectorFields += equipment.getModules();
				break;
			case DeflectorStabliser:
				deflectorStabilisers += equipment.getModules();
				break;
			case EPMAgency:
			case EPMShell:
				epmSystems += equipment.getModules();
				break;
			case JumpDrive:
				jumpDrives += equipment.getModules();
				break;
			case WarpDrive:
				warpDrives += equipment.getModules();
				break;
			default:
			}
		}
		// Integer division. Example: 405 real-estate modules give 40 hull plating modules and 40/4
		// = 10 command systems.
		long hullModules = hullModel.getInstallation().getRealEstateModel().getModules() / 10;
		long accommodationModules = hullModel.getInstallation().getAccommodationModel().getModules();
		long commandSystems = hullModules / 4;
		long weaponSystems = 0;
		long dredgeComponents = 0;
		for (HardpointModel hardpoint : hullModel.getHardpoints()) {
			Emplacement em = hardpoint.getEmplacement();
			if (em == null) {
				continue;
			}
			switch (em.getType()) {
			case AntiMatter:
			case ElectroMagnetic:
			case NovaEmission:
			case PhysicalDissociator:
				weaponSystems += em.getVolume();
				break;
			case Extractor:
				dredgeComponents += em.getVolume();
				break;
			default:
			}
		}
		// The xenotech subtype follows the owning fleet's faction group, so this member needs a
		// fleet with a faction.
		XenotechFreightSubType subType = XenotechFreightSubType.getSubType(getFleet().getFaction().getGroup());
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_COMMAND_SYSTEMS,
				subType,
				getLootAmount(commandSystems * lootFactor)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS,
				subType,
				getLootAmount(deflectorFields * lootFactor)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS,
				subType,
				getLootAmount(deflectorStabilisers * lootFactor)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_EPM_SYSTEMS,
				subType,
				getLootAmount(epmSystems * lootFactor)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_HULL_PLATING,
				subType,
				getLootAmount(hullModules * lootFactor)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_JUMP_ACTUATORS,
				subType,
				getLootAmount(jumpDrives * lootFactor)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_WARP_INDUCTORS,
				subType,
				getLootAmount(warpDrives * lootFactor)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_WEAPON_SYSTEMS,
				subType,
				getLootAmount(weaponSystems * lootFactor)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_DREDGE_COMPONENTS,
				subType,
				getLootAmount(dredgeComponents * lootFactor)), false);

		// Privateers give live pirates, Abandoned factions give no live cargo, and every other
		// group gives prisoners or refugees depending on designation.
		if (getFleet().getFaction().getGroup() == Group.Privateer) {
			freightStore.addUpdate(new FreightItem(FreightType.LIVE_PIRATES, getLootAmount(accommodationModules * lootFactor)), false);
		} else if (getFleet().getFaction().getGroup() != Group.Abandoned) {
			if (getDesignation() == Designation.Military) {
				freightStore.addUpdate(new FreightItem(FreightType.LIVE_PRISONERS, getLootAmount(accommodationModules * lootFactor)), false);
			} else {
				freightStore.addUpdate(new FreightItem(FreightType.LIVE_REFUGEES, getLootAmount(accommodationModules * lootFactor)), false);
			}
		}
	}


	private final static Random LOOT_RANDOM = new Random();
	/**
	 * Example: with 1000 available, a destroyed member yields 5 up to just under 30 and an intact
	 * one yields 100 up to just under 600. The long cast truncates, so small amounts often yield
	 * 0.
	 */
	private long getLootAmount(double available) {
		if (destroyed) {
			// 0.5% to 3%
			return (long) (available / 200.0 + LOOT_RANDOM.nextDouble() * available / 40.0);
		} else {
			// 10% to 60%
			return (long) (available / 10.0 + LOOT_RANDOM.nextDouble() * available / 2.0);
		}
	}

	@Override
	public boolean generateMirrorField() {
		// The mirror field is sized by the deflector modules actually in service.
		return getMunitionModel().acquireMirrorField(hullModel.getInstallation().getEquipmentBayModel().getActualDeflectorModules());
	}

	@Override
	public boolean installAblativeArmour() {
		// The ablative armour is sized by the armour modules actually in service.
		return getMunitionModel().acquireAblativeArmour(hullModel.getInstallation().getEquipmentBayModel().getActualArmourModules());
	}

	@Override
	public boolean isExtensible() {
		return hullModel.isExtensible();
	}

	@Override
	public void scale(int factor) {
		// The specified limits are recorded before and after the installation scales, and their
		// growth decides how many harvesting hardpoints to add.
		long oldMaxVolumeHardpoints = getSpecifiedHardpointVolumeLimit();
		int oldMaxCountHardpoints = getSpecifiedHardpointCountLimit();

		hullModel.getInstallation().scale(factor);

		long deltaMaxVolumeHardpoints = getSpecifiedHardpointVolumeLimit() - oldMaxVolumeHardpoints;
		int deltaMaxCountHardpoints = getSpecifiedHardpointCountLimit() - oldMaxCountHardpoints;

		List<HardpointModel> toAdd = new LinkedList<HardpointModel>();

		int existingExtractorCount = 0;
		int existingInfrastructureCount = 0;
		long existingExtractorVolume = 0;
		long existingInfrastructureVolume = 0;
		MountingList hardpoints = getHardpoints();
		for (HardpointModel model : hardpoints.getHardpoints()) {
			// Empty hardpoints are skipped here, as in recalcThreat and addLoot.
			Emplacement em = model.getEmplacement();
			if (em == null) {
				continue;
			}
			switch (em.getType()) {
			case Extractor:
				existingExtractorCount++;
				existingExtractorVolume += model.getVolume();
				break;
			case Infrastructure:
				existingInfrastructureCount++;
				existingInfrastructureVolume += model.getVolume();
				break;
			default:
			}
		}

		if (existingExtractorCount > 0 && existingExtractorVolume > 0) {
			// New count and volume keep each type's share of the old limits. Example: old limits
			// of 10 count and 1000 volume, which grow by 10 and 1000, with 2 extractors using 300:
			// count is max(1, 0.2*10) = 2 and volume is (0.3*1000)/2 = 150 each.
			int additionalCount = Math.max(1, (int)(((double)existingExtractorCount / oldMaxCountHardpoints) * deltaMaxCountHardpoints));
			// The share of the added volume is divided evenly across the new hardpoints, and the
			// int cast drops any remainder.
			int additionalVolume = (int)(((double)existingExtractorVolume / oldMaxVolumeHardpoints) * deltaMaxVolumeHardpoints) / additionalCount;
			for (int i = 0; i < additionalCount; i++) {
				toAdd.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, additionalVolume, 1), HardpointStatus.Pending));
			}
		}

		// Infrastructure follows the same sizing as extractors. Its entries come after the
		// extractor entries in toAdd.
		if (existingInfrastructureCount > 0 && existingInfrastructureVolume > 0) {
			int additionalCount = Math.max(1, (int)(((double)existingInfrastructureCount / oldMaxCountHardpoints) * deltaMaxCountHardpoints));
			int additionalVolume = (int)(((double)existingInfrastructureVolume / oldMaxVolumeHardpoints) * deltaMaxVolumeHardpoints) / additionalCount;
			for (int i = 0; i < additionalCount; i++) {
				toAdd.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, additionalVolume, 1), HardpointStatus.Pending));
			}
		}

		// Add the harvesting mountings, up to the increase in hardpoint count
		for (HardpointModel model : toAdd) {
			// Example: growth of 3 in count and 5 candidates means only the first 3 are added, so
			// extractors take priority over infrastructure.
			deltaMaxCountHardpoints--;
			if (deltaMaxCountHardpoints >= 0) {
				hardpoints.add(model);
			}
		}
	}

	@Override
	public boolean isConstructionSuspended() {
		return hullModel.getInstallation().getRealEstateModel().isConstructionSuspended();
	}
	@Override
	public void suspendConstruction(boolean suspend) {
		hullModel.getInstallation().getRealEstateModel().updateConstructionSuspended(suspend);
	}

	@Override
	public long getExportPrice() {
		return 0;
	}

	@Override
	public ResourceZone getResourceZone() {
		return hullModel.getResourceZone();
	}

	@Override
	public void bottleneckThresholdUpdated() {
		// The installation is notified while holding the lock, keeping the update in step with the
		// other locked member operations.
		final ReentrantLock lock = getLock();
		lock.lock();
		try {
			hullModel.getInstallation().bottleneckThresholdUpdated();
		} finally {
			lock.unlock();
		}
	}
}
