/*
 * Models a stationary base as counts of built and desired modules, which a template's proportions
 * split into cargo, dock, shipyard, equipment, accommodation, recreation and industrial shares.
 * Ratings and capacities are derived from those counts rather than from real installations.
 * setModules recomputes every share, the equipment capabilities and the dock size, and
 * construction grows the count through a scheduled cycle of scheduleConstruction,
 * incrementConstruction, setModules and recalcThreat until it reaches desiredModules. Hardpoints
 * come lazily from the faction controller, and threat, loot and repair limits are computed from
 * them and from damage measured against volume. inflate turns the base into a full
 * DefaultFleetMember with a complete Installation, factories scaled from a static reference layout
 * and its damage reapplied. Most mutable state is guarded by the single lock from BigLock, and
 * init must supply the context before recover, getHardpoints or construction use it.
 */
package diaspora.solar.object.fleet.member;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.faction.Group;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.freight.XenotechFreightSubType;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointContainer;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointUtil;
import diaspora.hardpoint.HardpointViewPanel;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.installation.InstallationShipyardModel;
import diaspora.installation.ShipyardSummary;
import diaspora.installation.equipment.DefaultEquipment;
import diaspora.installation.equipment.Equipment;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.AbstractFactory;
import diaspora.installation.factory.Factory;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryType;
import diaspora.installation.research.Facility;
import diaspora.renderer.DoubleProperty;
import diaspora.resource.ResourceZone;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.engagement.DeploymentArea;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Acts as a fleet member, a dock container and a hardpoint container at once, so the three
 * interfaces share the same module counts, damage and lock.
 */
public class LightweightBaseFleetMember implements FleetMember, LightweightDockContainer,
		HardpointContainer {
	/**
	 * Kept mutable because setUID can replace it after construction; inflate hands the current
	 * value to the inflated member.
	 */
	private long uid;
	private final LightweightBaseTemplate template;
	private String name;
	private DiasporaContext context;
	/**
	 * Holds the fleet link for this member and is given the context in init and torn down in
	 * destroy.
	 */
	private final FleetMembership fleetMembership = new FleetMembership(this);
	/**
	 * Set once by destroy and read under the lock by isDestroyed; once set, recalcThreat yields 0
	 * and getLootAmount switches to its much smaller range.
	 */
	private boolean destroyed = false;
	/**
	 * Measured in the same units as getVolume, which is why the damage percentages below divide
	 * damage by volume.
	 */
	private long damage;
	private final LightweightDockModel dockModel;
	private final SkillModel skillModel;
	private long modules; // currently built modules
	private long desiredModules; // specified modules
	/**
	 * Zero means no construction step is pending; otherwise it is the absolute clock time of the
	 * scheduled step, and recover reschedules at that stored time.
	 */
	private long constructionCompletionTimeMillans;
	/**
	 * These seven shares are recomputed only by setModules, each as a truncated product, so their
	 * sum can fall short of modules.
	 */
	private long cargoModules;
	private long dockModules;
	private long shipyardModules;
	private long equipmentModules;
	private long accommodationModules;
	private long recreationModules;
	private long industrialModules;
	private FleetMemberInfoGenerator infoGenerator;
	/**
	 * Reset and refilled on every setModules call; updateFactionKnowledge feeds it the faction
	 * knowledge separately.
	 */
	private final EquipmentCapabilities capabilities = new EquipmentCapabilities();
	/**
	 * Stays null while nobody listens: it is created on the first add and dropped when the last
	 * listener is removed, and the copy-on-write list lets the fire methods iterate a stable
	 * snapshot.
	 */
	private CopyOnWriteArrayList<FleetMemberListener> listeners = null;
	/**
	 * Clock time at which the cached mountings were built; getHardpoints compares it with the
	 * current time to decide on a rebuild.
	 */
	private long mountingsCreatedMillans = 0;
	private MountingList mountings = null;
	/**
	 * Cached result of recalcThreat, refreshed on recover and after every construction step, not
	 * on every read.
	 */
	private long threatValue;

	/**
	 * Built on first request by getConfigurationPanel and reused afterwards.
	 */
	private LightweightBaseConfigurationPanel configurationPanel = null;

	/**
	 * A new base starts fully built because modules is set straight to desiredModules. template
	 * and dockModel must be assigned before setModules runs, since it reads the proportions and
	 * resizes the dock.
	 */
	public LightweightBaseFleetMember(long uid, long desiredModules, LightweightBaseTemplate template,
			SkillModel skillModel) {
		this.uid = uid;
		this.template = template;
		this.skillModel = skillModel;
		dockModel = new LightweightDockModel(this, 0);
		this.desiredModules = desiredModules;
		setModules(desiredModules);
	}

	public long getModules() {
		return modules;
	}

	/**
	 * Every share comes from the new total, for example 100 modules with a cargo proportion of
	 * 0.25 gives 25 cargo modules after truncation; equipment sub-proportions then apply to the
	 * equipment share, so 25 equipment modules with an armour proportion of 0.4 give 10 armour
	 * modules.
	 */
	public void setModules(long modules) {
		this.modules = modules;
		this.cargoModules = (long) (modules * template.getCargoProportion());
		this.dockModules = (long) (modules * template.getDockProportion());
		this.shipyardModules = (long) (modules * template.getShipyardProportion());
		this.equipmentModules = (long) (modules * template.getEquipmentProportion());
		this.accommodationModules = (long) (modules * template.getAccommodationProportion());
		this.recreationModules = (long) (modules * template.getRecreationProportion());
		this.industrialModules = (long) (modules * template.getIndustrialProportion());
		
		/* set equipment */
		long armourModules = (long) (equipmentModules * template.getEquipmentArmourProportion());
		long deflectorFieldModules = (long) (equipmentModules
				* template.getEquipmentDeflectorFieldProportion());
		long deflectorStabiliserModules = (long) (equipmentModules
				* template.getEquipmentDeflectorStabiliserProportion());
		long epmShellModules = (long) (equipmentModules * template.getEquipmentEPMShellProportion());
		long epmAgencyModules = (long) (equipmentModules * template.getEquipmentEPMAgencyProportion());
		
		// The module counts are cleared first, so calling setModules again does not add to what
		// earlier calls added; the faction knowledge is kept.
		capabilities.reset();
		EquipmentDesign.addCapabilities(EquipmentType.Armour, armourModules, armourModules,
				capabilities);
		EquipmentDesign.addCapabilities(EquipmentType.DeflectorField, deflectorFieldModules,
				deflectorFieldModules, capabilities);
		EquipmentDesign.addCapabilities(EquipmentType.DeflectorStabliser,
				deflectorStabiliserModules, deflectorStabiliserModules, capabilities);
		EquipmentDesign.addCapabilities(EquipmentType.EPMShell, epmShellModules, epmShellModules,
				capabilities);
		EquipmentDesign.addCapabilities(EquipmentType.EPMAgency, epmAgencyModules,
				epmAgencyModules, capabilities);

		// The dock model is the only held collaborator resized here. The hardpoints are not rebuilt
		// at this point.
		dockModel.setModules(dockModules);
		fireHullModelUpdated();
	}

	/**
	 * Stores the context that recover, getHardpoints, construction and the panels depend on, so it
	 * must run before them; it always reports success.
	 */
	@Override
	public boolean init(DiasporaContext context) {
		this.context = context;
		fleetMembership.init(context);
		return true;
	}

	/**
	 * Runs once per instance thanks to the recovered flag. A stored completion time is reused as
	 * is, so a restored base keeps its original step time rather than drawing a new random one.
	 */
	@Override
	public void recover() {
		if (!recovered) {
			// When no step was stored, scheduleConstruction starts one only if modules is still
			// below desiredModules.
			if (constructionCompletionTimeMillans > 0)
				context.getTaskManager().scheduleAbsolute(incrementConstructionRunnable,
						constructionCompletionTimeMillans);
			else
				scheduleConstruction();
			// recalcThreat reads the hardpoints, so the fleet and context must already be set when
			// recover is called.
			recalcThreat();
			recovered = true;
		}
	}

	@Override
	public void recoverFleet(Fleet fleet) {
		fleetMembership.recoverFleet(fleet);
	}

	/**
	 * The new fleet is pushed to every member in the dock through the dock model, then the
	 * listeners hear of it, and finally an info refresh is queued; all of it runs while holding
	 * the shared lock.
	 */
	@Override
	public void setFleet(final Fleet fleet) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			fleetMembership.setFleet(fleet);
			getDockModel().apply(new DockModel.DockAction() {
				@Override
				public void act(FleetMember fleetMember) {
					fleetMember.setFleet(fleet);
				}
			});
			if (listeners != null) {
				for (FleetMemberListener listener : listeners) {
					listener.fleetMemberFleetChanged(this, fleet);
				}
			}
			// The refresh is queued for the Swing event thread rather than run here, so the info
			// generator updates off this thread and outside the lock.
			SwingUtilities.invokeLater(new InfoGeneratorUpdate());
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
		SwingUtilities.invokeLater(new InfoGeneratorUpdate());
	}

	/**
	 * Ignored, since getDesignation always answers from the template.
	 */
	@Override
	public void setDesignation(Designation designation) {

	}

	@Override
	public Designation getDesignation() {
		return template.getDesignation();
	}

	/**
	 * Ignored because the area is derived from the designation in getDeploymentArea.
	 */
	@Override
	public void setDeploymentArea(DeploymentArea area) {

	}

	/**
	 * Military bases deploy forward and all others to the rear, as for lightweight ships.
	 */
	@Override
	public DeploymentArea getDeploymentArea() {
		return getDesignation() == Designation.Military ? DeploymentArea.Forward : DeploymentArea.Rear;
	}

	/**
	 * Notifies under the shared lock so listener callbacks see consistent state; nothing happens
	 * when the listener list is null.
	 */
	@Override
	public void fireHullModelUpdated() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (listeners != null) {
				for (FleetMemberListener listener : listeners)
					listener.fleetMemberHullModelUpdated(this, null);
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void fireMountsUpdated() {
		
	}

	@Override
	public void fireEquipmentUpdated() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (listeners != null) {
				for (FleetMemberListener listener : listeners)
					listener.fleetMemberEquipmentUpdated(this);
			}
		} finally {
			lock.unlock();
		}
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

	/**
	 * The first call asks the template for a name and caches it, so a later change to the template
	 * does not rename the base; setName overrides the cache.
	 */
	@Override
	public String getName() {
		if (name == null)
			name = template.getName(this);
		return name;
	}

	/**
	 * The lock makes the lazy creation of the list and the add a single step, so two callers
	 * cannot each create their own list.
	 */
	@Override
	public void addFleetMemberListener(FleetMemberListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (listeners == null)
				listeners = new CopyOnWriteArrayList<>();
			listeners.add(listener);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Dropping the list once it empties lets the fire methods skip work with a single null check.
	 */
	@Override
	public void removeFleetMemberListener(FleetMemberListener listener) {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (listeners != null) {
				listeners.remove(listener);
				if (listeners.size() == 0) {
					listeners = null;
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Every guarded method takes this one shared lock from BigLock; because it is reentrant,
	 * nested calls such as fireDockContentsChanged calling isDestroyed can lock it again.
	 */
	private final ReentrantLock getLock() {
		return BigLock.getLock();
	}

	/**
	 * Repeated calls return at once. undock runs before the flag is set, then the fleet
	 * membership, the dock model and any existing mountings are torn down in that order.
	 */
	@Override
	public void destroy() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (destroyed)
				return;

			undock();

			destroyed = true;

			fleetMembership.destroy();

			dockModel.destroy();

			if (mountings != null) {
				mountings.destroy();
			}

			SwingUtilities.invokeLater(new InfoGeneratorUpdate());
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
	 * Does nothing until getInfoGenerator has created a generator, so refreshes queued before then
	 * are dropped.
	 */
	private final class InfoGeneratorUpdate implements Runnable {
		@Override
		public void run() {
			if (infoGenerator != null) {
				infoGenerator.fireUpdated();
			}
		}
	}

	/**
	 * A base is never docked inside another member, so this is always null.
	 */
	@Override
	public FleetMember getDockedWith() {
		return null;
	}

	/**
	 * Asks the fleet to recount its docked members; skipped when the base is destroyed or has no
	 * fleet.
	 */
	@Override
	public void fireDockContentsChanged() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (isDestroyed() || fleetMembership.getFleet() == null)
				return;
			fleetMembership.getFleet().updateFleetDocked();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public DockModel getDockModel() {
		return dockModel;
	}

	/**
	 * No shipyard model exists here; shipyard capacity is reported only through
	 * getShipyardSummary.
	 */
	@Override
	public InstallationShipyardModel getShipyardModel() {
		return null;
	}

	@Override
	public void fireShipyardContentsChanged() {
		
	}

	/**
	 * Docking this base into another member is always refused.
	 */
	@Override
	public boolean setDocked(FleetMember fleetMember) {
		return false;
	}

	@Override
	public void undock() {
		
	}

	private ImageIcon getIcon(String resource) {
		return IconLoader.getIcon(resource);
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * A fresh list with a general view panel and a hardpoint panel is built on each call.
	 */
	@Override
	public List<InfoPanel> getInfoPanels() {
		List<InfoPanel> list = new LinkedList<>();
		list.add(new FleetMemberViewPanel(context, this));
		list.add(new HardpointViewPanel(context, this));
		return list;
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
		return false;
	}

	/**
	 * The hull class follows from the built volume alone, so it changes whenever setModules
	 * changes modules.
	 */
	@Override
	public int getHullClass() {
		return EquipmentCapabilities.getHullClass(getVolume());
	}

	@Override
	public CapabilitiesView getCapabilitiesView() {
		return new CapabilitiesView(this);
	}

	/**
	 * Sums the base impact of weapon emplacements only, takes its square root and multiplies by
	 * the square root of the combined defence over 80. For example an impact of 400 gives 20,
	 * defences totalling 320 give sqrt(4) = 2, and the threat is 40 unless the hull class is
	 * larger.
	 */
	private void recalcThreat() {
		if (destroyed) {
			threatValue = 0;
			return;
		}

		/*
		 * first calculate the sum of posible impacts for each weapon discharge
		 */
		long impact = 0;
		// Reading the hardpoints here may rebuild the cached mountings if they are missing or
		// stale.
		for (HardpointModel model : getHardpoints()) {
			Emplacement emplacement = model.getEmplacement();
			if (emplacement != null) {
				switch (emplacement.getType()) {
					case AntiMatter:
					case ElectroMagnetic:
					case NovaEmission:
					case PhysicalDissociator: {
						impact += emplacement.getBaseImpact();
						break;
					}
					default:
						break;
				}
			}
		}
		
		/* scale by sqrt of sum */
		double impactRoot = Math.sqrt(impact);

		/*
		 * scale by another sqrt representing the sqrt of the combined defence
		 * rating relative to a baseline of 80
		 */
		double defenceFactor = Math
				.sqrt((getArmourStrength() + getDeflectorFieldStrength() + getEPMStrength()) / 80.0);
		
		/* threat value never less than hull class */
		threatValue = Math.max(getHullClass(), (long) (impactRoot * defenceFactor));
	}

	/**
	 * Returns the cached value; it does not recompute from current damage or hardpoints.
	 */
	@Override
	public long getThreatValue() {
		return threatValue;
	}

	/**
	 * Clears hull damage and passes the heal on to the hardpoints.
	 */
	@Override
	public void healAll() {
		damage = 0;
		mountings.healAll();
	}

	/**
	 * Each built module counts as 30 volume, so 100 modules give 3000; getSpecifiedVolume applies
	 * the same factor to desiredModules.
	 */
	@Override
	public long getVolume() {
		return modules * 30L;
	}

	@Override
	public long getSpecifiedVolume() {
		return desiredModules * 30L;
	}

	@Override
	public double getAcceleration() {
		return 0;
	}

	@Override
	public double getAccelerationInG() {
		return 0;
	}

	/**
	 * Created on first request with the current context and then reused.
	 */
	@Override
	public InfoPanel getConfigurationPanel() {
		if (configurationPanel == null)
			configurationPanel = new LightweightBaseConfigurationPanel(this, context);
		return configurationPanel;
	}

	@Override
	public AttributeModel getAttributeModel() {
		return template.getAttributeModel();
	}

	@Override
	public long getDamage() {
		return damage;
	}

	/**
	 * Stores the value as given, with no range check and no threat recalculation.
	 */
	public void setDamage(long damage) {
		this.damage = damage;
	}

	@Override
	public SkillModel getSkillModel() {
		return skillModel;
	}

	@Override
	public String getType() {
		return template.getType();
	}

	@Override
	public String getTypeClass() {
		return template.getTypeClass();
	}

	/**
	 * Each cargo module holds 20, so 25 cargo modules give 500.
	 */
	@Override
	public long getCargoCapacity() {
		return cargoModules * 20L;
	}

	@Override
	public double getJumpDriveRange() {
		return 0;
	}

	@Override
	public double getSEWRange() {
		return 0;
	}

	@Override
	public double getDredgeFactor() {
		return 0;
	}

	@Override
	public double getInfrastructureFactor() {
		return 0;
	}

	@Override
	public double getWarpBoost() {
		return 0;
	}

	/**
	 * Builds the mountings when none exist or when more than 0x20000000 millans have passed since
	 * the last build. The faction controller supplies the layout when present, otherwise an empty
	 * list is used, and the new list gets init and recover before it is returned.
	 */
	@Override
	public MountingList getHardpoints() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {			
			long nowMillans = context.getClock().getTimeInMillans();
			// The age is tested as a difference of clock readings, so the timestamp is updated
			// before the rebuild.
			if (mountings == null || nowMillans - mountingsCreatedMillans > 0x20000000) {
				mountingsCreatedMillans = nowMillans;
				// This path needs getFleet to return a fleet with a faction.
				Faction faction = getFleet().getFaction();
				FactionController factionController = faction.getFactionController();
				if (factionController != null)
					mountings = factionController.getBaseMountingList(this);
				else
					mountings = new MountingList();
				mountings.init(context, this);
				mountings.recover();
			}
			return mountings;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public long getRecreationModules() {
		return recreationModules;
	}

	/**
	 * Each accommodation module houses 5 inhabitants.
	 */
	@Override
	public long getInhabitantCapacity() {
		return accommodationModules * 5;
	}

	/**
	 * Weights per module are 1 for accommodation, 2 for cargo and dock, 5 for shipyard and 10 for
	 * equipment and industrial. For example 10 accommodation, 20 cargo, 5 equipment, 4 dock, 2
	 * shipyard and 3 industrial give 10 + 40 + 50 + 8 + 10 + 30 = 148.
	 */
	@Override
	public long getMaintenance() {
		return accommodationModules + (cargoModules * 2) + (equipmentModules * 10) + (dockModules * 2)
				+ (shipyardModules * 5) + (industrialModules * 10);
	}

	/**
	 * A maintenance of 2048 gives exactly 1.0 SCU, and 148 gives about 0.072.
	 */
	@Override
	public double getMaintenanceSCU() {
		// Floating-point division keeps the fractional part of the SCU figure.
		return getMaintenance() / 2048.0;
	}

	/**
	 * Passes when the damage percentage plus a roll of 0 to 9 is at most 30. At 20 percent damage
	 * the base always passes, at 25 percent it passes on rolls 0 to 5, six chances in ten, and a
	 * zero volume counts as 100 percent, so it always fails.
	 */
	@Override
	public boolean checkSoulIntegrity() {
		Random randomizer = context.getRandomizer();
		long vol = getVolume();
		int damagePc = (int) (vol == 0 ? 100 : ((damage * 100) / vol));
		int percentile = randomizer.nextInt(10) + damagePc;
		if (percentile > 30)
			return false;
		else
			return true;
	}

	/**
	 * Non-positive deltas are ignored. Past 60 percent damage, two rolls of 0 to 9 plus the total
	 * and hit percentages above 80 destroy the base. For example, volume 1000 with damage now 650
	 * (65) from a hit of 50 (5) needs the two rolls to sum above 10.
	 */
	@Override
	public void receiveDamage(long delta) {
		if (delta <= 0)
			return;
		long vol = getVolume();
		damage += delta;
		Random randomizer = context.getRandomizer();
		int dmgPc = (int) (vol == 0 ? 100 : ((damage * 100) / vol));
		int deltaPc = (int) (vol == 0 ? 100 : ((delta * 100) / vol));
		if (dmgPc > 60) {
			// danger of exploding
			if ((randomizer.nextInt(10) + randomizer.nextInt(10) + dmgPc + deltaPc) > 80) {
				destroy();
			}
		}
		// The hardpoints take the full delta even when this call has just destroyed the base.
		getHardpoints().receiveDamage(delta);
	}

	@Override
	public double getArmourStrength() {
		// The strength is scaled by the intact fraction of the volume. A volume of 0 gives a
		// factor of 0. The same applies to the deflector and EPM strengths below.
		return getIntactFactor() * capabilities.getArmourStrength(getVolume());
	}

	/**
	 * The share of volume not yet damaged, for example damage 250 on volume 1000 gives 0.75; a
	 * zero volume gives 0, so all scaled strengths drop to 0.
	 */
	private double getIntactFactor() {
		long vol = getVolume();
		return vol == 0 ? 0 : 1 - ((double) damage / vol);
	}

	/**
	 * The desired strengths omit the intact factor and so show what the base offers when
	 * undamaged.
	 */
	@Override
	public double getDesiredArmourStrength() {
		return capabilities.getArmourStrength(getVolume());
	}

	/**
	 * The resistance and yield multipliers and the bonuses below come straight from the
	 * capabilities, unaffected by damage or volume.
	 */
	@Override
	public double getDeflectorResistanceMultiplier(EmplacementType emplacementType) {
		return capabilities.getDeflectorResistanceMultiplier(emplacementType);
	}

	@Override
	public double getAntiMatterYieldMultiplier() {
		return capabilities.getAntiMatterYieldMultiplier();
	}

	@Override
	public double getNovaYieldMultiplier() {
		return capabilities.getNovaYieldMultiplier();
	}

	@Override
	public double getDissociatorYieldMultiplier() {
		return capabilities.getDissociatorYieldMultiplier();
	}

	@Override
	public double getEMYieldMultiplier() {
		return capabilities.getEMYieldMultiplier();
	}

	@Override
	public int getTargettingBonus() {
		return capabilities.getTargettingBonus();
	}

	@Override
	public int getEvasionBonus() {
		return capabilities.getEvasionBonus();
	}

	@Override
	public double getArmourResistanceMultiplier(EmplacementType emplacementType) {
		return capabilities.getArmourResistanceMultiplier(emplacementType);
	}

	@Override
	public double getDeflectorFieldStrength() {
		return getIntactFactor() * capabilities.getDeflectorFieldStrength(getVolume());
	}

	/**
	 * The stabiliser and EPM agency boosts grow with volume but ignore damage.
	 */
	@Override
	public double getDeflectorStabiliserBoost() {
		return capabilities.getDeflectorStabiliserBoost(getVolume());
	}

	@Override
	public double getEPMAgencyBoost() {
		return capabilities.getEPMAgencyBoost(getVolume());
	}

	@Override
	public double getEPMResistanceMultiplier() {
		return capabilities.getEPMResistanceMultiplier();
	}

	@Override
	public double getDesiredDeflectorFieldStrength() {
		return capabilities.getDeflectorFieldStrength(getVolume());
	}

	@Override
	public double getEPMStrength() {
		return getIntactFactor() * capabilities.getEPMStrength(getVolume());
	}

	@Override
	public double getDesiredEPMStrength() {
		return capabilities.getEPMStrength(getVolume());
	}

	@Override
	public double getHullResistanceMultiplier(EmplacementType emplacementType) {
		return capabilities.getHullResistanceMultiplier(emplacementType);
	}

	@Override
	public void rearm() {

	}

	/**
	 * The base has no real factories or facilities; only inflate builds factories, inside a new
	 * Installation.
	 */
	@Override
	public List<Factory> getFactories() {
		return Collections.emptyList();
	}

	@Override
	public List<Facility> getFacilities() {
		return Collections.emptyList();
	}

	@Override
	public boolean containsInstallation(Installation installation) {
		return false;
	}

	/**
	 * Repair per request is capped by getMaxRepair. For example, at volume 3000 with damage 1000
	 * the cap is 1 + (long) 2000^0.666 = 1 + 157 = 158, so 158 is requested.
	 */
	@Override
	public long getDesiredRepair() {
		if (damage == 0)
			return 0;
		return Math.min(damage, getMaxRepair());
	}

	/**
	 * Grows roughly with the two-thirds power of the undamaged volume, so larger intact bases
	 * repair faster.
	 */
	private long getMaxRepair() {
		return 1 + (long)Math.pow((getVolume() - damage), 0.666);
	}

	/**
	 * Damage never drops below 0. Non-positive amounts leave the hull unchanged, but the
	 * hardpoints are healed in full on every call.
	 */
	@Override
	public void repair(long repairAmount) {
		if (repairAmount > 0)
			damage = Math.max(0, damage - repairAmount);

		mountings.healAll();
	}

	/**
	 * One shared fallback instance is used by every base that has no faction controller.
	 */
	private final static MunitionModel INFINITE_MUNITIONS = new InfiniteMunitionModel();

	/**
	 * Walks fleet, faction and controller, falling back to the infinite model as soon as any link
	 * is null.
	 */
	@Override
	public MunitionModel getMunitionModel() {
		Fleet fleet = getFleet();
		if (fleet != null) {
			Faction faction = fleet.getFaction();
			if (faction != null) {
				FactionController factionController = faction.getFactionController();
				if (factionController != null)
					return factionController.getMunitionModel();
			}
		}

		return INFINITE_MUNITIONS;
	}

	private final static DockModel NO_DOCK = new DockModel() {

		private final DockSummary summary = new DockSummary() {
			
			@Override
			public long getDockLoad() {
				return 0;
			}
			
			@Override
			public long getDockCapacity() {
				return 0;
			}
		}; 
		
		@Override
		public void remove(FleetMember fleetMember) {
			
		}

		@Override
		public DockSummary getSummary() {
			return summary;
		}

		@Override
		public long getLoad() {
			return 0;
		}

		@Override
		public long getDockCapacity() {
			return 0;
		}

		@Override
		public long getAvailableCapacity() {
			return 0;
		}

		@Override
		public boolean canDock(FleetMember fleetMember) {
			return false;
		}

		@Override
		public void add(FleetMember fleetMember) throws DockOverflowException {
			throw new DockOverflowException("no dock");
		}

		@Override
		public void apply(DockAction dockAction) {
			
		}

		@Override
		public void destroy() {
			
		}

		@Override
		public void removeAll() {
			
		}
	};

	/**
	 * Reports the summary of the live dock model, which setModules resizes.
	 */
	@Override
	public DockSummary getDockSummary() {
		return dockModel.getSummary();
	}

	/**
	 * A new summary object is built on each call; its capacity reads shipyardModules when called,
	 * at 20 per module, and its load is always 0.
	 */
	@Override
	public ShipyardSummary getShipyardSummary() {
		return new ShipyardSummary() {

			@Override
			public long getShipyardLoad() {
				return 0;
			}

			@Override
			public long getShipyardCapacity() {
				return shipyardModules * 20;
			}
		};
	}

	public String getTemplateID() {
		return template.getTemplateID();
	}

	public long getDesiredModules() {
		return desiredModules;
	}

	/**
	 * Only an actual change schedules construction. A value below the built count schedules
	 * nothing and leaves the built modules as they are.
	 */
	public void setDesiredModules(long desiredModules) {
		if (this.desiredModules != desiredModules) {
			this.desiredModules = desiredModules;
			scheduleConstruction();
		}
	}

	public long getConstructionCompletionTimeMillans() {
		return constructionCompletionTimeMillans;
	}
	
	/**
	 * Only stores the time and schedules nothing; recover is what turns a stored time into a
	 * scheduled step.
	 */
	public void setConstructionCompletionTimeMillans(long constructionCompletionTimeMillans) {
		this.constructionCompletionTimeMillans = constructionCompletionTimeMillans;
	}
	
	/**
	 * One construction step adds 1 + 1.6 * modules^0.666 * buildRate modules, truncated and capped
	 * at desiredModules, then draws on the faction's pool for part of what is still missing. For
	 * example 100 modules at build rate 1 gives 35, so 135 toward a goal of 200; 65 are still
	 * missing, min(65, 35) = 35 may be taken, and a pool of 20 lifts the result to 155.
	 */
	private void incrementConstruction() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (isDestroyed())
				return;
			
			// With no modules built yet the power term is 0, so the step is still at least 1.
			long constructionRate = (long)(1 + 1.6 * Math.pow(modules, 0.666) * context.getSettingsManager().getBuildRate());
			long newModules = Math.min(desiredModules, modules + constructionRate);
			
			Fleet fleet = getFleet();
			long modulesRequired = desiredModules - newModules;
			if (fleet != null && modulesRequired > 0) {
				// At most one more step's worth of modules can come from the pool, and never more
				// than the gap left to the goal.
				long diff = Math.min(modulesRequired, constructionRate);
				long appropriatedModules = 0;
				Faction faction = fleet.getFaction();
				if (faction != null) {
					// AI integer slot 150 holds the faction's free modules
					long availableModules = faction.getAIIntegerValue(150, 0);
					if (diff > 0 && availableModules > 0) {
						appropriatedModules = Math.min(availableModules, diff);
						faction.incAIIntegerValue(150, -appropriatedModules);
						if (appropriatedModules > 0) {
							newModules += appropriatedModules;
						}
					}
				}
			}
			
			setModules(newModules);
			
			// Must be cleared before scheduleConstruction, which only schedules when this field is
			// 0.
			constructionCompletionTimeMillans = 0;
			
			recalcThreat();
			
			scheduleConstruction();
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Schedules the next step only once a context exists, no step is pending and the base is below
	 * its goal. The delay lies between 75 and 100 percent of the template time, for example 1000
	 * gives 750 plus 0 to 187.
	 */
	private void scheduleConstruction() {
		ReentrantLock lock = getLock();
		lock.lock();
		try {
			if (context != null && constructionCompletionTimeMillans == 0 && modules < desiredModules) {
				// The template's construction time depends on the current fleet, so the delay can
				// differ between fleets.
				long minTime = (long) (template.getConstructionTimeMillans(getFleet()) * 0.75);
				long time = minTime + (long) (context.getRandomizer().nextDouble() * (minTime * 0.25));
				constructionCompletionTimeMillans = context.getClock().getTimeInMillans() + time;
				context.getTaskManager().scheduleAbsolute(incrementConstructionRunnable,
						constructionCompletionTimeMillans);
			}
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Runs a construction step when the task manager fires; the single instance in
	 * incrementConstructionRunnable is reused for every schedule.
	 */
	private final class IncrementConstructionRunnable implements Runnable {
		@Override
		public void run() {
			incrementConstruction();
		}
	}
	
	private final Runnable incrementConstructionRunnable = new IncrementConstructionRunnable();
	
	/**
	 * Guards recover so a second call does not schedule a second construction step.
	 */
	private boolean recovered = false;

	// reference factory layout, scaled to the industrial modules of the base
	private final static List<FactoryDesign> FACTORY_TEMPLATE = new LinkedList<>();
	
	static {
		// List order here becomes the order of the factories in an inflated installation; designs
		// whose scaled size truncates to 0 are left out.
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Refinery, 80000, FreightType.REFINED_METALS_FERROUS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Refinery, 80000, FreightType.REFINED_METALS_NONFERROUS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Refinery, 80000, FreightType.REFINED_METALS_PRECIOUS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Refinery, 40000, FreightType.REFINED_INDUSTRIAL));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Refinery, 20000, FreightType.REFINED_COMPOUNDS_ORGANIC));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Refinery, 20000, FreightType.REFINED_COMPOUNDS_INORGANIC));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Refinery, 6000, FreightType.REFINED_WATER));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Chemicals, 10000,FreightType.CHEMICALS_POLYMERS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Chemicals, 1000, FreightType.CHEMICALS_FERTILIZER));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Chemicals, 1000, FreightType.CHEMICALS_PHARMACEUTICALS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Chemicals, 1000, FreightType.CHEMICALS_MINERALIZED_WATER));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Chemicals, 1000, FreightType.CHEMICALS_COMPRESSED_AIR));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Agricultural, 1000, FreightType.AGRICULTURE_PROTEINS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Agricultural, 1000, FreightType.AGRICULTURE_FRUIT_VEGETABLES));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Agricultural, 1000, FreightType.AGRICULTURE_GRAINS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Agricultural, 1000, FreightType.AGRICULTURE_BEVERAGES));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 40000, FreightType.MATERIALS_ALLOYS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 20000, FreightType.MATERIALS_EXOTICS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 20000, FreightType.MATERIALS_COMPOSITES));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 10000, FreightType.MATERIALS_SUPERCONDUCTORS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 5000, FreightType.MATERIALS_SEMICONDUCTORS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 5000, FreightType.MATERIALS_PLASTICS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 500, FreightType.MATERIALS_FABRICS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 500, FreightType.MATERIALS_FINISHES));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 500, FreightType.MATERIALS_SUBSTRATE));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Materials, 500, FreightType.MATERIALS_SOIL));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 5000, FreightType.COMPONENTS_NANOTECH));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 5000, FreightType.COMPONENTS_ELECTRONICS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 5000, FreightType.COMPONENTS_FIELD_GENERATORS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 2000, FreightType.COMPONENTS_INTELLIGENCE_ARRAYS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 2000, FreightType.COMPONENTS_POWER_CONVERTERS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 1000, FreightType.COMPONENTS_STRUCTURAL));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 1000, FreightType.COMPONENTS_PLATING));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 1000, FreightType.COMPONENTS_ENCASEMENTS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 1000, FreightType.COMPONENTS_MECHANICS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 1000, FreightType.COMPONENTS_ROBOTICS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 500, FreightType.COMPONENTS_HYDROPONICS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 500, FreightType.COMPONENTS_UPHOLSTERY));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Components, 500, FreightType.COMPONENTS_CLOTHING));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 2000, FreightType.PRODUCTS_DROIDS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 2000, FreightType.PRODUCTS_SOUL_FABRIC));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 2000, FreightType.PRODUCTS_HEAVY_MACHINERY));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_PREFAB));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_TOOLS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_CONTROL_SYSTEMS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_POWER_SUPPLIES));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_FIELD_PROJECTORS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_SENSORS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_SCIENTIFIC));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_WARP_INDUCTOR));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_JUMP_ACTUATOR));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_COMMUNICATIONS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 1000, FreightType.PRODUCTS_WEAPON_SYSTEMS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 500, FreightType.PRODUCTS_LIFE_SUPPORT));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 500, FreightType.PRODUCTS_LANDSCAPING));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 500, FreightType.PRODUCTS_CONSUMER_ELECTRONICS));
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Products, 500, FreightType.PRODUCTS_FURNISHINGS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Supplies, 5000, FreightType.SUPPLIES_SPARE_PARTS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Supplies, 1000, FreightType.SUPPLIES_REPLENISHMENTS));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Supplies, 500, FreightType.SUPPLIES_HULL_REPAIR));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Munitions, 500, FreightType.MUNITIONS_ANTIMATTER));
		
		FACTORY_TEMPLATE.add(new FactoryDesign(FactoryType.Munitions, 500, FreightType.MUNITIONS_NOVA));
	}

	/**
	 * Total module count of the reference layout; its static block comes after the one that fills
	 * the list, and static initialisers run in text order, so the sum sees every design.
	 */
	private final static long FACTORY_TEMPLATE_SZ;
	static {
		long sz = 0;
		for (FactoryDesign design : FACTORY_TEMPLATE) {
			sz += design.getModules();
		}
		FACTORY_TEMPLATE_SZ = sz;
	}
	
	/**
	 * Scales each reference design by industrialModules over the layout total and keeps only those
	 * with at least one module. At a scale of 0.01 an 80000 refinery becomes 800 and a 500 design
	 * becomes 5, and below 1/500 the 500-module designs drop out.
	 */
	private List<FactoryDesign> getFactoryDesigns() {
		double scaleFactor = (double)industrialModules / (double)FACTORY_TEMPLATE_SZ;
		List<FactoryDesign> ret = new LinkedList<>();
		for (FactoryDesign designTemplate : FACTORY_TEMPLATE) {
			long modules = (long)(designTemplate.getModules() * scaleFactor);
			if (modules > 0) {
				ret.add(new FactoryDesign(designTemplate.getFactoryType(), modules,
						designTemplate.getSpecialization()));
			}
		}
		return ret;
	}
	
	/**
	 * stationary selects the station hull model, otherwise the base hull model; both get a
	 * complete installation, the current hardpoint list's copy, a new munition supply and this
	 * base's attributes. The result keeps this base's uid, name and designation and is initialised
	 * with the same context.
	 */
	public FleetMember inflate(SkillModel skillModel, boolean stationary) {
		FleetMemberHullModel hullModel;
		
		if (stationary) {
			hullModel = new StationFleetMemberHullModel(null,
					template.getTypeClass(), 
					createCompleteInstallation(), 
					getHardpoints().copy(), 
					new MunitionSupply(), 
					getAttributeModel(), 
					skillModel);
		} else {
			hullModel = new BaseFleetMemberHullModel(null,
					template.getTypeClass(), 
					createCompleteInstallation(), 
					getHardpoints().copy(), 
					new MunitionSupply(), 
					getAttributeModel(), 
					skillModel);
		}

		FleetMember inflated = new DefaultFleetMember(getUID(), getName(), hullModel);
		inflated.setDesignation(getDesignation());
		inflated.init(context);

		// apply damage
		if (damage > 100) {
			for (int i = 0; i < 100; ++i) {
				inflated.receiveDamage(Math.max(1, damage / 100));
			}
		} else if (damage > 0) {
			inflated.receiveDamage(damage);
		}
		
		return inflated;
	}
	
	/**
	 * Every module category gets equal specified, allocated and built counts, so the installation
	 * starts fully built; the real estate model sets only allocated and built counts.
	 */
	private Installation createCompleteInstallation() {
		/* create installation */
		Installation ret = new Installation();
		ret.getRealEstateModel().setAllocatedModules(modules);
		ret.getRealEstateModel().setModules(modules);
		
		/* cargo bays */
		ret.getCargoBayModel().setSpecifiedModules(cargoModules);
		ret.getCargoBayModel().setAllocatedModules(cargoModules);
		ret.getCargoBayModel().setModules(cargoModules);
		
		/* docks */
		ret.getDockModel().setSpecifiedModules(dockModules);
		ret.getDockModel().setAllocatedModules(dockModules);
		ret.getDockModel().setModules(dockModules);
		
		/* shipyard */
		ret.getShipyardModel().setSpecifiedModules(shipyardModules);
		ret.getShipyardModel().setAllocatedModules(shipyardModules);
		ret.getShipyardModel().setModules(shipyardModules);
		
		/* equipment bay */
		ret.getEquipmentBayModel().setSpecifiedModules(equipmentModules);
		ret.getEquipmentBayModel().setAllocatedModules(equipmentModules);
		ret.getEquipmentBayModel().setModules(equipmentModules);
		
		/* accommodation */
		ret.getAccommodationModel().setSpecifiedModules(accommodationModules);
		ret.getAccommodationModel().setAllocatedModules(accommodationModules);
		ret.getAccommodationModel().setModules(accommodationModules);
		
		/* recreation */
		ret.getRecreationModel().setSpecifiedModules(recreationModules);
		ret.getRecreationModel().setAllocatedModules(recreationModules);
		ret.getRecreationModel().setModules(recreationModules);
		
		/* factories */
		ret.getIndustrialModel().setSpecifiedModules(industrialModules);
		ret.getIndustrialModel().setAllocatedModules(industrialModules);
		ret.getIndustrialModel().setModules(industrialModules);
		
		// Each factory from the scaled designs is set fully built with its desired specialization;
		// a design that creates no factory is skipped.
		List<Factory> factories = new LinkedList<>();
		for (FactoryDesign design : getFactoryDesigns()) {
			AbstractFactory factory = (AbstractFactory)design.createFactory();
			if (factory != null) {
				factory.setAllocatedModules(factory.getSpecifiedModules());
				factory.setModules(factory.getSpecifiedModules());
				factory.setSpecialization(factory.getDesiredSpecialization());
				factories.add(factory);
			}
		}
		ret.getIndustrialModel().setFactories(factories);
		
		/* equipment */
		List<Equipment> equipment = new LinkedList<>();
		equipment.add(createEquipment(EquipmentType.Armour, (long)(equipmentModules * template.getEquipmentArmourProportion())));
		equipment.add(createEquipment(EquipmentType.DeflectorField, (long)(equipmentModules * template.getEquipmentDeflectorFieldProportion())));
		equipment.add(createEquipment(EquipmentType.DeflectorStabliser, (long)(equipmentModules * template.getEquipmentDeflectorStabiliserProportion())));
		equipment.add(createEquipment(EquipmentType.EPMShell, (long)(equipmentModules * template.getEquipmentEPMShellProportion())));
		equipment.add(createEquipment(EquipmentType.EPMAgency, (long)(equipmentModules * template.getEquipmentEPMAgencyProportion())));
		ret.getEquipmentBayModel().setEquipment(equipment);
		
		return ret;		
	}
	
	/**
	 * Sets specified, allocated and built counts to the same value so the item counts as finished.
	 */
	private Equipment createEquipment(EquipmentType equipmentType, long modules) {
		DefaultEquipment ret = new DefaultEquipment(equipmentType);
		ret.setSpecifiedModules(modules);
		ret.setAllocatedModules(modules);
		ret.setModules(modules);
		return ret;
	}

	@Override
	public void bottleneckThresholdUpdated() {
		
	}

	@Override
	public DoubleProperty getAccelerationInGProperty() {
		return DoubleProperty.ZERO;
	}

	@Override
	public DoubleProperty getJumpDriveRangeProperty() {
		return DoubleProperty.ZERO;
	}

	@Override
	public boolean isSovereign() {
		return true;
	}

	/**
	 * One hardpoint plus one per hull class; the specified limits below simply repeat the current
	 * ones.
	 */
	@Override
	public int getHardpointCountLimit() {
		return 1 + EquipmentCapabilities.getHullClass(getVolume());
	}

	/**
	 * Derived from built modules, not desired ones, so the limit grows during construction.
	 */
	@Override
	public long getHardpointVolumeLimit() {
		return HardpointUtil.getHardpointVolume(modules);
	}

	@Override
	public int getSpecifiedHardpointCountLimit() {
		return getHardpointCountLimit();
	}

	@Override
	public long getSpecifiedHardpointVolumeLimit() {
		return getHardpointVolumeLimit();
	}

	/**
	 * The base has no store of its own and needs a fleet for this call.
	 */
	@Override
	public FreightStore getFreightStore() {
		return getFleet().getFreightStore();
	}

	/**
	 * A null faction is ignored; setModules clears module counts but keeps the knowledge stored
	 * here.
	 */
	@Override
	public void updateFactionKnowledge(Faction faction) {
		if (faction != null)
			capabilities.setFactionKnowledge(faction.getFactionKnowledge());
	}

	/**
	 * Loot sizes come from built modules and template proportions: hull plating is one tenth of
	 * modules and command systems a quarter of that, so 1000 modules give 100 and 25. Weapon loot
	 * sums the volume of weapon emplacements, and each amount is scaled by value and randomised by
	 * getLootAmount.
	 */
	@Override
	public void addLoot(FreightStore freightStore, double value) {
		/* compute value loot proportions */
		long deflectorFieldLoot = (long)(template.getEquipmentDeflectorFieldProportion() * 
				template.getEquipmentProportion() * modules);
		long deflectorStabiliserLoot = (long)(template.getEquipmentDeflectorStabiliserProportion() * 
				template.getEquipmentProportion() * modules);
		long epmLoot = (long)(template.getEquipmentEPMShellProportion() * 
				template.getEquipmentProportion() * modules);
		long crewLoot = (long)(template.getAccommodationProportion() * modules);		
		long hullLoot = modules / 10;
		long commandLoot = hullLoot / 4;
		long weaponLoot = 0;
		for (HardpointModel model : getHardpoints()) {
			Emplacement emplacement = model.getEmplacement();
			if (emplacement != null) {
				switch (emplacement.getType()) {
					case AntiMatter:
					case ElectroMagnetic:
					case NovaEmission:
					case PhysicalDissociator: {
						weaponLoot += emplacement.getVolume();
						break;
					}
					default:
						break;
				}
			}
		}
		
		/* create faction freight subtype */
		XenotechFreightSubType subType = XenotechFreightSubType.getSubType(getFleet().getFaction().getGroup());
		
		/* add freight items */
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_COMMAND_SYSTEMS, subType, 
				getLootAmount(commandLoot * value)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, subType, 
				getLootAmount(deflectorFieldLoot * value)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, subType, 
				getLootAmount(deflectorStabiliserLoot * value)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_EPM_SYSTEMS, subType, 
				getLootAmount(epmLoot * value)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_HULL_PLATING, subType, 
				getLootAmount(hullLoot * value)), false);
		freightStore.addUpdate(new FreightItem(FreightType.XENOTECH_WEAPON_SYSTEMS, subType, 
				getLootAmount(weaponLoot * value)), false);
		
		/* crew loot depends on the faction group; abandoned bases yield none */
		if (getFleet().getFaction().getGroup() == Group.Privateer) {
			freightStore.addUpdate(new FreightItem(FreightType.LIVE_PIRATES, 
					getLootAmount(crewLoot * value)), false);	
		} else if (getFleet().getFaction().getGroup() != Group.Abandoned) {
			// military bases yield prisoners of war instead of refugees
			if (template.getDesignation() == Designation.Military) {
				freightStore.addUpdate(new FreightItem(FreightType.LIVE_PRISONERS, 
						getLootAmount(crewLoot * value)), false);	
			} else {
				freightStore.addUpdate(new FreightItem(FreightType.LIVE_REFUGEES, 
						getLootAmount(crewLoot * value)), false);	
			}
		}
	}
	
	/**
	 * A separate generator from the context randomizer, so loot rolls do not consume that
	 * sequence.
	 */
	private static final Random LOOT_RANDOM = new Random();
	
	/**
	 * An intact base yields 10 to 60 percent of the raw amount and a destroyed one 0.5 to 3
	 * percent; for a raw 1000 that gives 100 to 599 or 5 to 29.
	 */
	private long getLootAmount(double raw) {
		if (destroyed)
			return (long)((raw / 200) + LOOT_RANDOM.nextDouble() * (raw / 40));
		else
			return (long)((raw / 10) + LOOT_RANDOM.nextDouble() * (raw / 2));		
	}
	
	/**
	 * Created once with the current context and cached; refreshes queued through
	 * InfoGeneratorUpdate reach it only after this first call.
	 */
	@Override
	public InfoGenerator getInfoGenerator() {
		if (infoGenerator != null)
			return infoGenerator;
		infoGenerator = new FleetMemberInfoGenerator(this, context);
		return infoGenerator;
	}

	@Override
	public void sparesShortfall(double shortfall) {
		
	}

	/**
	 * Draws one mirror field from whichever munition model getMunitionModel chooses;
	 * installAblativeArmour does the same with ablative armour.
	 */
	@Override
	public boolean generateMirrorField() {
		if (getMunitionModel().acquireMirrorField(1))
			return true;
		return false;
	}

	@Override
	public boolean installAblativeArmour() {
		if (getMunitionModel().acquireAblativeArmour(1))
			return true;
		return false;
	}

	@Override
	public boolean isExtensible() {
		return false;
	}

	@Override
	public void scale(int factor) {
		
	}

	@Override
	public boolean isConstructionSuspended() {
		return false;
	}

	@Override
	public void suspendConstruction(boolean suspend) {
		
	}

	@Override
	public long getExportPrice() {
		return 0;
	}

	@Override
	public ResourceZone getResourceZone() {
		return null;
	}
}
