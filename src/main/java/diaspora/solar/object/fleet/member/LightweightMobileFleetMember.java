/*
 * Models a mobile fleet member whose stats come almost entirely from a MobileHullDesign; the
 * instance itself keeps only its UID, name, damage, dock link and a lazily built copy of the
 * design's hardpoints. It is built either with a design object or with only a design UID, which
 * init resolves through the context. recover then, once only, re-links the member to its carrier
 * by the saved UID and rebuilds the damaged capabilities. Docking, fleet changes, destruction and
 * hardpoint access run under the lock returned by BigLock, while UI refreshes are queued on the
 * Swing event thread. inflate turns the member into a DefaultFleetMember that carries its
 * hardpoints and damage.
 */
package diaspora.solar.object.fleet.member;

import diaspora.BigLock;
import diaspora.DiasporaContext;
import diaspora.IconLoader;
import diaspora.faction.Faction;
import diaspora.faction.FactionController;
import diaspora.freight.FreightItem;
import diaspora.freight.FreightStore;
import diaspora.freight.FreightType;
import diaspora.freight.XenotechFreightSubType;
import diaspora.game.AbstractDecoder1;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointContainer;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointViewPanel;
import diaspora.hardpoint.MountingList;
import diaspora.info.InfoGenerator;
import diaspora.info.InfoPanel;
import diaspora.installation.Installation;
import diaspora.installation.InstallationDesign;
import diaspora.installation.InstallationShipyardModel;
import diaspora.installation.ShipyardSummary;
import diaspora.installation.equipment.EquipmentCapabilities;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.factory.Factory;
import diaspora.installation.research.Facility;
import diaspora.renderer.DoubleProperty;
import diaspora.resource.ResourceZone;
import diaspora.solar.object.SolarScale;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.engagement.DeploymentArea;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class LightweightMobileFleetMember implements FleetMember, LightweightDockContainer, HardpointContainer {

  private static final Logger logger = Logger.getLogger(AbstractDecoder1.class.getName());
  private long uid;

  private MobileHullDesign design;
  private String name;
  private DiasporaContext context;

  /**
   * Holds the fleet reference; init, setFleet, recoverFleet and destroy all pass through to it.
   */
  private final FleetMembership fleetMembership = new FleetMembership(this);

  private boolean destroyed = false;

  /**
   * Live link to the carrier; dockedWithUID below is only the saved UID that recover uses to find
   * that carrier again.
   */
  private FleetMember dockedWith;
  private FleetMemberInfoGenerator infoGenerator;
  private String designUID;
  private Long dockedWithUID;
  /**
   * Measured against getVolume(): damage percent is damage*100/volume and hull integrity is 1 -
   * damage/volume.
   */
  private long damage;

  /**
   * Null means the hull is undamaged; when set, acceleration and jump range come from it instead
   * of from the design.
   */
  private EquipmentCapabilities damagedCapabilities;
  /**
   * Set by the design-based constructor or by init; it stays null until init succeeds when the
   * member was built from a design UID.
   */
  private DockModel dockModel;
  private final SkillModel skillModel;

  private final static MunitionModel INFINITE_AMMO = new InfiniteMunitionModel();
  /**
   * Shared dock model for hulls with no dock modules: it has zero capacity, refuses every member,
   * and throws from add so that setDocked on such a hull returns false.
   */
  private final static DockModel NO_DOCK = new DockModel() {

    private final DockSummary summary = new DockSummary() {

      @Override
      public long getDockLoad() {
        return 0L;
      }

      @Override
      public long getDockCapacity() {
        return 0L;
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
      return 0L;
    }

    @Override
    public long getDockCapacity() {
      return 0L;
    }

    @Override
    public long getAvailableCapacity() {
      return 0L;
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
    public void apply(DockModel.DockAction action) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void removeAll() {
    }

  };
  /**
   * Makes recover run its body only once per instance.
   */
  private boolean recovered = false;
  /**
   * Clock time at which the current hardpoint copy was built, used by getHardpoints to decide when
   * to rebuild it.
   */
  private long mountingsCreatedMillans = 0L;
  private MountingList mountings = null;
  /**
   * Loot rolls use this shared static generator, not the context randomizer used for damage rolls.
   */
  private final static Random LOOT_RANDOM = new Random();

  public LightweightMobileFleetMember(long uid, MobileHullDesign design, SkillModel skillModel) {
    this(uid, design, skillModel, null);
  }

  public LightweightMobileFleetMember(long uid, MobileHullDesign design, SkillModel skillModel, Long dockedWithUID) {
    this.uid = uid;
    this.design = design;
    this.skillModel = skillModel;
    this.dockedWithUID = dockedWithUID;

    // The dock model is sized by the design's dock module count; a count of zero gets NO_DOCK.
    if (design.getInstallationDesign().getDockModules() > 0L) {
      dockModel = new LightweightDockModel(this, design.getInstallationDesign().getDockModules());
    } else {
      dockModel = NO_DOCK;
    }
  }

  /**
   * Leaves design and dockModel null; init must resolve designUID before the member can be used.
   */
  public LightweightMobileFleetMember(long uid, String designUID, SkillModel skillModel, Long dockedWithUID) {
    this.uid = uid;
    this.designUID = designUID;
    this.skillModel = skillModel;
    this.dockedWithUID = dockedWithUID;
  }

  @Override
  public boolean init(DiasporaContext context) {
    this.context = context;
    fleetMembership.init(context);

    // Only a member built from a UID gets here; if design was passed in, init just stores the
    // context and returns true. It returns false when there is no UID or the design manager has no
    // design for it.
    if (design == null) {
      if (designUID == null) {
        logger.warning("LightweightFleetMember without design or designUID");
        return false;
      }
      design = context.getMobileHullDesignManager().getMobileHullDesign(designUID);
      if (design == null) {
        logger.warning("MobileHullDesign " + designUID + " not found");
        return false;
      }
      if (design.getInstallationDesign().getDockModules() > 0L) {
        dockModel = new LightweightDockModel(this, design.getInstallationDesign().getDockModules());
      } else {
        dockModel = NO_DOCK;
      }
    }

    return true;
  }

  @Override
  public void recover() {
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      // Scans the fleet's constituents for the saved carrier UID and docks through setDocked,
      // which also adds this member to the carrier's dock model. With no fleet or no match, the
      // member stays undocked.
      if (!recovered) {
        if (dockedWithUID != null) {
          long dockedWithUID = this.dockedWithUID;
          Fleet fleet = fleetMembership.getFleet();
          if (fleet != null) {
            Iterator iterator = fleet.getConstituents().iterator();
            while (iterator.hasNext()) {
              FleetMember member = (FleetMember) iterator.next();
              if (member.getUID() == dockedWithUID) {
                setDocked(member);
                break;
              }
            }
          }
        }

        // Rebuilds the damaged capabilities from the damage value, since that field is not
        // restored on its own.
        if (damage > 0L) {
          damagedCapabilities = design.getDamagedCapabilities(damage);
        }
        recovered = true;
      }
    } finally {
      lock.unlock();
    }
  }

  public Long getDockedWithUID() {
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      // Derived from the live link rather than the saved dockedWithUID, so it is null whenever the
      // member is undocked.
      return dockedWith == null ? null : dockedWith.getUID();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void recoverFleet(Fleet fleet) {
    this.fleetMembership.recoverFleet(fleet);
  }

  @Override
  public void setFleet(final Fleet f) {
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      // A member whose carrier is in another fleet is undocked before the fleet changes. Members
      // docked in this hull are then moved to the same fleet through the dock model's apply.
      if (dockedWith != null) {
        if (dockedWith.getFleet() != f) {
          undock();
        }
      }
      fleetMembership.setFleet(f);
      getDockModel().apply(new DockModel.DockAction() {

        @Override
        public void act(FleetMember fleetMember) {
          fleetMember.setFleet(f);
        }
      });
      // The refresh is deferred to the Swing event thread, and infoGenerator is checked there
      // because it is created only on demand by getInfoGenerator.
      SwingUtilities.invokeLater(new Runnable() {

        @Override
        public void run() {
          if (infoGenerator != null) {
            infoGenerator.fireUpdated();
          }
        }
      });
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
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        if (infoGenerator != null) {
          infoGenerator.fireUpdated();
        }
      }
    });
  }

  /**
   * Ignored: the designation is always read from the design.
   */
  @Override
  public void setDesignation(Designation designation) {
  }

  @Override
  public Designation getDesignation() {
    return design.getDesignation();
  }

  @Override
  public void fireHullModelUpdated() {
  }

  @Override
  public void fireMountsUpdated() {
  }

  @Override
  public void fireEquipmentUpdated() {
  }

  @Override
  public void fireFactoryAdded(Factory fm) {
  }

  @Override
  public void fireFactoryRemoved(Factory fm) {
  }

  @Override
  public void fireFacilityAdded(Facility environmentEquipmentModule) {
  }

  @Override
  public void fireFacilityRemoved(Facility environmentEquipmentModule) {
  }

  @Override
  public String getName() {
    // Falls back to a name generated by the design and caches it; setName replaces it.
    if (name == null) {
      name = design.getName(this);
    }
    return name;
  }

  @Override
  public void addFleetMemberListener(FleetMemberListener listener) {
  }

  @Override
  public void removeFleetMemberListener(FleetMemberListener listener) {
  }

  /**
   * ReentrantLock lets methods holding it call other locking methods, such as
   * fireDockContentsChanged calling isDestroyed.
   */
  private final ReentrantLock getLock() {
    return BigLock.getLock();
  }

  @Override
  public void destroy() {
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      // Makes repeated destroy calls do nothing. Undocking comes first so the carrier's dock model
      // drops this member, and mountings are destroyed only if getHardpoints ever built them.
      if (destroyed) {
        return;
      }
      undock();
      destroyed = true;
      fleetMembership.destroy();
      dockModel.destroy();
      if (mountings != null) {
        mountings.destroy();
      }
      SwingUtilities.invokeLater(new Runnable() {

        @Override
        public void run() {
          if (infoGenerator != null) {
            infoGenerator.fireUpdated();
          }
        }

      });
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

  @Override
  public FleetMember getDockedWith() {
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      return dockedWith;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void fireDockContentsChanged() {
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      if (isDestroyed()) {
        return;
      }
      if (fleetMembership.getFleet() == null) {
        return;
      }
      fleetMembership.getFleet().updateFleetDocked();
    } finally {
      lock.unlock();
    }
  }

  @Override
  public DockModel getDockModel() {
    return dockModel;
  }

  @Override
  public InstallationShipyardModel getShipyardModel() {
    return null;
  }

  @Override
  public void fireShipyardContentsChanged() {
  }

  @Override
  public boolean setDocked(FleetMember dockedWith) {
    // Null is treated as a request to undock and always succeeds.
    if (dockedWith == null) {
      undock();
      return true;
    }
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      // Fails if either side is destroyed. The previous carrier is left before the new one is
      // tried, so on a DockOverflowException the member ends up undocked and false is returned.
      if (isDestroyed() || dockedWith.isDestroyed()) {
        return false;
      }
      if (this.dockedWith != null) {
        this.dockedWith.getDockModel().remove(this);
      }
      this.dockedWith = dockedWith;
      dockedWith.getDockModel().add(this);
      return true;
    } catch (DockOverflowException ex) {
      this.dockedWith = null;
      return false;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void undock() {
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      if (dockedWith != null) {
        DockModel dockModel = dockedWith.getDockModel();
        // The field is cleared before remove is called, so the member already reads as undocked
        // while the dock model removes it.
        dockedWith = null;
        dockModel.remove(this);
      }
    } finally {
      lock.unlock();
    }
  }

  private ImageIcon getIcon(String name) {
    return IconLoader.getIcon(name);
  }

  @Override
  public String toString() {
    return getName();
  }

  @Override
  public List<InfoPanel> getInfoPanels() {
    List<InfoPanel> result = new LinkedList<InfoPanel>();
    result.add(new FleetMemberViewPanel(context, this));
    result.add(new HardpointViewPanel(context, this));
    return result;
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
    return true;
  }

  @Override
  public int getHullClass() {
    // The hull class reported is the design's combat initiative.
    return design.getCombatInitiative();
  }

  @Override
  public CapabilitiesView getCapabilitiesView() {
    return new CapabilitiesView(this);
  }

  @Override
  public long getThreatValue() {
    return design.getThreat();
  }

  @Override
  public void healAll() {
    // Resets damage and damaged capabilities, and heals mountings only if they have been built.
    damage = 0L;
    if (mountings != null) {
      mountings.healAll();
    }
    damagedCapabilities = null;
  }

  @Override
  public long getVolume() {
    return design.getVolume();
  }

  @Override
  public long getSpecifiedVolume() {
    return design.getVolume();
  }

  @Override
  public double getAcceleration() {
    if (damagedCapabilities != null) {
      // The damaged value is derived from the damaged G acceleration, converted by
      // SolarScale.metresToPixels and divided by 200; the undamaged case uses the design's stored
      // value.
      return SolarScale.metresToPixels(getAccelerationInG()) / 200D;
    } else {
      return design.getAcceleration();
    }
  }

  @Override
  public double getAccelerationInG() {
    if (damagedCapabilities != null) {
      return damagedCapabilities.getWarpAccelerationG(getVolume(), getWarpBoost());
    } else {
      return design.getAccelerationInG();
    }
  }

  @Override
  public InfoPanel getConfigurationPanel() {
    return null;
  }

  @Override
  public AttributeModel getAttributeModel() {
    return design.getAttributeModel();
  }

  @Override
  public long getDamage() {
    return damage;
  }

  public void setDamage(long damage) {
    this.damage = damage;
  }

  @Override
  public SkillModel getSkillModel() {
    return skillModel;
  }

  @Override
  public String getType() {
    return design.getType();
  }

  @Override
  public String getTypeClass() {
    return design.getTypeClass();
  }

  @Override
  public long getCargoCapacity() {
    return design.getCargoCapacity();
  }

  @Override
  public double getJumpDriveRange() {
    if (damagedCapabilities != null) {
      return damagedCapabilities.getJumpDriveRange(getVolume());
    } else {
      return design.getJumpDriveRange();
    }
  }

  @Override
  public double getSEWRange() {
    return design.getSEWRange();
  }

  @Override
  public double getDredgeFactor() {
    return 0D;
  }

  @Override
  public double getInfrastructureFactor() {
    return 0D;
  }

  @Override
  public double getWarpBoost() {
    return design.getWarpBoost();
  }

  @Override
  public MountingList getHardpoints() {
    ReentrantLock lock = getLock();
    lock.lock();
    try {
      long timeInMillans = context.getClock().getTimeInMillans();
      // rebuild the hardpoint copy when missing or stale
      if ((mountings == null) || ((timeInMillans - mountingsCreatedMillans) > 536870912L)) {
        mountingsCreatedMillans = timeInMillans;
        mountings = design.getMountings().copy();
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
    return design.getInstallationDesign().getRecreationModules();
  }

  @Override
  public long getInhabitantCapacity() {
    // Five inhabitants per accommodation module; for example, 3 modules give 15.
    return design.getInstallationDesign().getAccommodationModules() * 5L;
  }

  @Override
  public long getMaintenance() {
    // Combines the base cost of the design's module counts with the specified maintenance of the
    // design's mountings, not of this member's hardpoint copy.
    return InstallationDesign.getBaseMaintenance(
            design.getInstallationDesign().getCargoModules(),
            design.getInstallationDesign().getEquipmentModules(),
            design.getInstallationDesign().getDockModules(),
            design.getInstallationDesign().getShipyardModules(),
            design.getInstallationDesign().getIndustrialModules(),
            design.getInstallationDesign().getResearchModules()) +
            design.getMountings().getSpecifiedMaintenance();
  }

  @Override
  public double getMaintenanceSCU() {
    // The division is done in floating point, so the fraction is kept: maintenance 5000 gives about
    // 2.44.
    return getMaintenance() / 2048D;
  }

  @Override
  public boolean checkSoulIntegrity() {
    Random randomizer = context.getRandomizer();
    long volume = getVolume();
    // Passes when a roll of 0 to 9 plus the damage percent is at most 30. For example, volume 1000
    // and damage 250 give 25%, which passes on rolls 0 to 5, 6 times in 10. Zero volume counts as
    // 100% and never passes.
    int damagePercent = (volume == 0) ? 100 : (int) (damage * 100 / volume);
    return randomizer.nextInt(10) + damagePercent <= 30;
  }

  @Override
  public void receiveDamage(long amount) {
    // Non-positive amounts change nothing.
    if (amount <= 0L) {
      return;
    }
    long volume = getVolume();
    damage += amount;
    Random randomizer = context.getRandomizer();
    int damagePercent = (volume == 0) ? 100 : (int) (damage * 100 / volume);
    int amountPercent = (volume == 0) ? 100 : (int) (amount * 100 / volume);
    // The destruction roll happens only above 60% damage. For example, with volume 1000, a hit of
    // 100 on damage 600 gives 70% plus 10%, so any two rolls summing above 0 destroy the member
    // and only 1 case in 100 survives. Hardpoints and capabilities are still updated afterwards.
    if (damagePercent > 60) {

      if (randomizer.nextInt(10) + randomizer.nextInt(10) + damagePercent + amountPercent > 80) {
        destroy();
      }
    }
    getHardpoints().receiveDamage(amount);
    damagedCapabilities = design.getDamagedCapabilities(damage);
  }

  private double getProportionalHullIntegrity() {
    // Returns 1.0 when undamaged; for example, damage 250 on volume 1000 gives 0.75. Armour,
    // deflector and EPM strengths scale by this, while the Desired getters return the design's
    // full value.
    return 1D - (((double) damage) / getVolume());
  }

  @Override
  public double getArmourStrength() {
    return getProportionalHullIntegrity() * design.getArmourStrength();
  }

  @Override
  public double getDesiredArmourStrength() {
    return design.getArmourStrength();
  }

  @Override
  public double getDeflectorResistanceMultiplier(EmplacementType type) {
    return design.getDeflectorResistanceMultiplier(type);
  }

  @Override
  public double getArmourResistanceMultiplier(EmplacementType type) {
    return design.getArmourResistanceMultiplier(type);
  }

  @Override
  public double getAntiMatterYieldMultiplier() {
    return design.getAntiMatterYieldMultiplier();
  }

  @Override
  public double getNovaYieldMultiplier() {
    return design.getNovaYieldMultiplier();
  }

  @Override
  public double getDissociatorYieldMultiplier() {
    return design.getDissociatorYieldMultiplier();
  }

  @Override
  public double getEMYieldMultiplier() {
    return design.getEMYieldMultiplier();
  }

  @Override
  public int getTargettingBonus() {
    return design.getTargettingBonus();
  }

  @Override
  public int getEvasionBonus() {
    return design.getEvasionBonus();
  }

  @Override
  public double getDeflectorFieldStrength() {
    return getProportionalHullIntegrity() * design.getDeflectorFieldStrength();
  }

  @Override
  public double getDeflectorStabiliserBoost() {
    return design.getDeflectorStabiliserBoost();
  }

  @Override
  public double getEPMAgencyBoost() {
    return design.getEPMAgencyBoost();
  }

  @Override
  public double getEPMResistanceMultiplier() {
    return design.getEPMResistanceMultiplier();
  }

  @Override
  public double getDesiredDeflectorFieldStrength() {
    return design.getDeflectorFieldStrength();
  }

  @Override
  public double getEPMStrength() {
    return getProportionalHullIntegrity() * design.getEPMStrength();
  }

  @Override
  public double getDesiredEPMStrength() {
    return design.getEPMStrength();
  }

  @Override
  public double getHullResistanceMultiplier(EmplacementType type) {
    return design.getHullResistanceMultiplier(type);
  }

  @Override
  public void rearm() {
  }

  @Override
  public List<Factory> getFactories() {
    return Collections.emptyList();
  }

  @Override
  public List<Facility> getFacilities() {
    return Collections.emptyList();
  }

  @Override
  public boolean containsInstallation(Installation i) {
    return false;
  }

  @Override
  public long getDesiredRepair() {
    if (damage == 0L) {
      return 0L;
    }
    // The desired repair is the damage, capped by getMaxRepair.
    return Math.min(damage, getMaxRepair());
  }

  private long getMaxRepair() {
    // The cap shrinks as damage grows. For example, volume 1000 and damage 100 give 1 + (long)
    // 900^0.666, which is 1 + 92 = 93, so getDesiredRepair returns 93.
    return 1L + (long) Math.pow(getVolume() - damage, 0.666D);
  }

  @Override
  public void repair(long amount) {
    if (amount > 0L) {
      // Damage never drops below zero. Capabilities are recomputed and built mountings are fully
      // healed on every call, even for a non-positive amount.
      damage = Math.max(0L, damage - amount);
    }
    if (damage == 0L) {
      damagedCapabilities = null;
    } else {
      damagedCapabilities = design.getDamagedCapabilities(damage);
    }
    if (mountings != null) {
      mountings.healAll();
    }
  }

  @Override
  public MunitionModel getMunitionModel() {
    // Takes the munition model from the fleet's faction controller; if any link in that chain is
    // missing, the shared infinite model is used.
    Fleet fleet = getFleet();
    if (fleet != null) {
      Faction faction = fleet.getFaction();
      if (faction != null) {
        FactionController factionController = faction.getFactionController();
        if (factionController != null) {
          return factionController.getMunitionModel();
        }
      }
    }
    return INFINITE_AMMO;
  }

  @Override
  public DockSummary getDockSummary() {
    return dockModel.getSummary();
  }

  @Override
  public ShipyardSummary getShipyardSummary() {
    // A new summary is made on each call: the load is always zero and the capacity is 20 per
    // shipyard module.
    return new ShipyardSummary() {

      @Override
      public long getShipyardLoad() {
        return 0L;
      }

      @Override
      public long getShipyardCapacity() {
        return design.getInstallationDesign().getShipyardModules() * 20L;
      }

    };
  }

  public String getDesignUID() {
    return design.getUID();
  }

  @Override
  public DoubleProperty getAccelerationInGProperty() {
    // Pairs the current, possibly damaged, value with the undamaged design value.
    return new DoubleProperty(getAccelerationInG(), design.getAccelerationInG());
  }

  @Override
  public DoubleProperty getJumpDriveRangeProperty() {
    return new DoubleProperty(getJumpDriveRange(), design.getJumpDriveRange());
  }

  @Override
  public boolean isSovereign() {
    return false;
  }

  @Override
  public int getHardpointCountLimit() {
    return design.getHardpointCountLimit();
  }

  @Override
  public long getHardpointVolumeLimit() {
    return design.getHardpointVolumeLimit();
  }

  @Override
  public int getSpecifiedHardpointCountLimit() {
    return design.getHardpointCountLimit();
  }

  @Override
  public long getSpecifiedHardpointVolumeLimit() {
    return design.getHardpointVolumeLimit();
  }

  @Override
  public FreightStore getFreightStore() {
    // Needs a fleet; the member has no store of its own.
    return getFleet().getFreightStore();
  }

  @Override
  public void updateFactionKnowledge(Faction faction) {
    if (faction != null) {
      // The knowledge is set on the design object rather than on this member.
      design.setFactionKnowledge(faction.getFactionKnowledge());
    }
  }

  @Override
  public void addLoot(FreightStore store, double factor) {
    long warpDriveModules = 0;
    long jumpDriveModules = 0;
    long deflectorFieldModules = 0;
    long deflectorStabiliserModules = 0;
    long epmModules = 0;

    // Only the five listed equipment types are counted, both EPM kinds feed one total, and other
    // types add nothing.
    for (EquipmentDesign equipmentDesign : design.getInstallationDesign().getEquipmentDesigns()) {
      switch (equipmentDesign.getType()) {
        case DeflectorField:
          deflectorFieldModules += equipmentDesign.getModules();
          break;

        case DeflectorStabliser:
          deflectorStabiliserModules += equipmentDesign.getModules();
          break;

        case EPMAgency:
        case EPMShell:
          epmModules += equipmentDesign.getModules();
          break;
          
        case JumpDrive:
          jumpDriveModules += equipmentDesign.getModules();
          break;

        case WarpDrive:
          warpDriveModules += equipmentDesign.getModules();
          break;
      }
    }
    
    // For example, 400 real-estate modules give 40 hull modules and 10 command modules, both by
    // integer division.
    long hullModules = design.getInstallationDesign().getRealEstateModules() / 10L;
    long accommodationModules = design.getInstallationDesign().getAccommodationModules();
    long commandModules = hullModules / 4L;

    long weaponVolume = 0;
    long dredgeVolume = 0;
    // Calling getHardpoints may rebuild the hardpoint copy. Only the four weapon emplacement types
    // and Extractor add volume, and empty hardpoints are skipped.
    for (HardpointModel hardpointModel : getHardpoints()) {
      Emplacement emplacement = hardpointModel.getEmplacement();
      if (emplacement != null) {
        switch (emplacement.getType()) {
          case AntiMatter:
          case ElectroMagnetic:
          case NovaEmission:
          case PhysicalDissociator:
            weaponVolume += emplacement.getVolume();
            break;
          case Extractor:
            dredgeVolume += emplacement.getVolume();
            break;
        }
      }
    }

    // Needs both a fleet and a faction, which also supply the live loot below.
    XenotechFreightSubType subType = XenotechFreightSubType.getSubType(getFleet().getFaction().getGroup());

    store.addUpdate(new FreightItem(FreightType.XENOTECH_COMMAND_SYSTEMS, subType, getLootAmount(commandModules * factor)), false);
    store.addUpdate(new FreightItem(FreightType.XENOTECH_DEFLECTOR_FIELD_GENERATORS, subType, getLootAmount(deflectorFieldModules * factor)), false);
    store.addUpdate(new FreightItem(FreightType.XENOTECH_DEFLECTOR_FIELD_STABILISERS, subType, getLootAmount(deflectorStabiliserModules * factor)), false);
    store.addUpdate(new FreightItem(FreightType.XENOTECH_EPM_SYSTEMS, subType, getLootAmount(epmModules * factor)), false);
    store.addUpdate(new FreightItem(FreightType.XENOTECH_HULL_PLATING, subType, getLootAmount(hullModules * factor)), false);
    // Jump drive modules yield half as much and warp drive modules a quarter as much as the other
    // categories.
    store.addUpdate(new FreightItem(FreightType.XENOTECH_JUMP_ACTUATORS, subType, getLootAmount(jumpDriveModules * factor * 0.5D)), false);
    store.addUpdate(new FreightItem(FreightType.XENOTECH_WARP_INDUCTORS, subType, getLootAmount(warpDriveModules * factor * 0.25D)), false);
    store.addUpdate(new FreightItem(FreightType.XENOTECH_WEAPON_SYSTEMS, subType, getLootAmount(weaponVolume * factor)), false);
    store.addUpdate(new FreightItem(FreightType.XENOTECH_DREDGE_COMPONENTS, subType, getLootAmount(dredgeVolume * factor)), false);
    
    for (FreightItem freightItem : getFleet().getFaction().getLiveLoot(getDesignation(), getLootAmount(accommodationModules * factor))) {
      store.addUpdate(freightItem, false);
    }
    
  }

  private long getLootAmount(double amount) {
    // Truncated to long. A destroyed hull gives between amount/200 and amount/200 + amount/40, for
    // example 2 to under 12 for 400. An intact one gives between amount/10 and amount/10 +
    // amount/2, for example 40 to under 240.
    if (destroyed) {
      return (long) ((amount / 200D) + ((LOOT_RANDOM.nextDouble() * amount) / 40D));
    } else {
      return (long) ((amount / 10D) + ((LOOT_RANDOM.nextDouble() * amount) / 2D));
    }
  }

  @Override
  public InfoGenerator getInfoGenerator() {
    // Created on first use and then reused; setName, setFleet and destroy fire updates only after
    // this has run.
    if (infoGenerator != null) {
      return infoGenerator;
    }
    infoGenerator = new FleetMemberInfoGenerator(this, context);
    return infoGenerator;
  }

  @Override
  public void sparesShortfall(double amount) {
  }

  @Override
  public boolean generateMirrorField() {
    // Each use takes one unit from the munition model, which never runs out when the infinite
    // model is in use.
    return getMunitionModel().acquireMirrorField(1L);
  }

  @Override
  public boolean installAblativeArmour() {
    return getMunitionModel().acquireAblativeArmour(1L);
  }

  @Override
  public boolean isExtensible() {
    return false;
  }

  @Override
  public void scale(int scale) {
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
    return design.getExportPrice();
  }

  public FleetMember inflate(SkillModel skillModel) {
    // builds a full fleet member with this one's hull, hardpoints and damage
    MobileFleetMemberHullModel hullModel
            = new MobileFleetMemberHullModel(design.getType(), design.getTypeClass(), design.getVolume(),
                    design.getInstallationDesign().createCompleteInstallation(),
                    getHardpoints().copy(), new MunitionSupply(),
                    getAttributeModel(),
                    skillModel
            );
    FleetMember newFleetMember = new DefaultFleetMember(getUID(), getName(), hullModel);
    // The designation is set and init is called before any damage is applied.
    newFleetMember.setDesignation(getDesignation());
    newFleetMember.init(context);
    // Damage over 100 is applied as 100 equal hits through the new member's receiveDamage, with
    // each hit at least 1 and the remainder dropped by integer division. For example, damage 250
    // becomes 100 hits of 2, a total of 200.
    if (damage > 100L) {
      for (int i=0; i<100; i++) {
        newFleetMember.receiveDamage(Math.max(1L, damage / 100L));
      }
    } else if (damage > 0L) {
      newFleetMember.receiveDamage(damage);
    }
    return newFleetMember;
  }

  @Override
  public ResourceZone getResourceZone() {
    return null;
  }

  @Override
  public void bottleneckThresholdUpdated() {
  }

  @Override
  public void setDeploymentArea(DeploymentArea area) {
  }

  @Override
  public DeploymentArea getDeploymentArea() {
    // Military hulls deploy Forward and every other designation deploys Rear; setDeploymentArea
    // has no effect.
    switch (getDesignation()) {
      case Military:
        return DeploymentArea.Forward;
      default:
        return DeploymentArea.Rear;
    }
  }
}
