package diaspora.storyline.classic.factions.empire;

import diaspora.faction.Faction;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.LinkedList;
import java.util.List;

// Private factory methods that each build one Empire warship design: its installation, equipment,
// hardpoints and hull.
public class EmpireShipDesignFactory {
  /**
   * This is passed as the owner of every MobileHullDesign built here.
   */
  private final Faction faction;

  /**
   * Vindictive (IBB), Indignant (IBX) and Defence (IBL) share 10200 cargo and 1250 accommodation
   * and recreation.
   */
  private MobileHullDesign createIBBVindictive() {
    // Dock and shipyard modules are 0 in every design here, and accommodation always equals
    // recreation.
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(10200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(1250L);
    installation.setRecreationModules(1250L);

    List equipment = new LinkedList<>();
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 750000L));
    equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 220000L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 340000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 400000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 140000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 70000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 101, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1600, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1600, 1)));
    // Each second row uses half the size with 2 as the last argument: 800 × 2 = 1600, matching the
    // single row above. The same halving holds in every design here (900 × 2 = 1800, 1000 × 2 =
    // 2000, 1200 × 2 = 2400).
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
    // This adds two separate HardpointModel entries, each on its own Emplacement with 1 as the
    // last argument, rather than one entry with 2 as in the rows above.
    for (int i = 0; i < 2; i++)
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
    // The second argument is "empire/" plus the design name, and the third is the same prefix used
    // in the method name. Every design here receives the same EmpireGroupStaticData.attributes.
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Vindictive", "IBB", "Vindictive", installation, mountings, EmpireGroupStaticData.attributes);
    // Every design in this class is marked Military after construction.
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

  /**
   * Indignant matches Vindictive in installation, armour, deflector, EPM and mountings, and
   * differs only in how the drives are split. Warp 550000 plus jump 420000 gives the same 970000
   * as Vindictive's 750000 plus 220000.
   */
  private MobileHullDesign createIBXIndignant() {
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(10200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(1250L);
    installation.setRecreationModules(1250L);

    List equipment = new LinkedList<>();
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 550000L));
    equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 420000L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 340000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 400000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 140000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 70000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 101, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1600, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1600, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
    for (int i = 0; i < 2; i++)
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Indignant", "IBX", "Indignant", installation, mountings, EmpireGroupStaticData.attributes);
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

  /**
   * Defence drops the Sensor and gives all drive capacity to WarpDrive. Its 1070000 is 100000 more
   * than the 970000 that Vindictive and Indignant split between warp and jump. Its armour of
   * 300000 and EPM of 100000 and 50000 sit below their 340000, 140000 and 70000.
   */
  private MobileHullDesign createIBLDefence() {
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(10200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(1250L);
    installation.setRecreationModules(1250L);

    List equipment = new LinkedList<>();
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1070000L));
    // JumpDrive stays in the list with size 0, so this list holds the same seven entries as the
    // IBB and IBX designs.
    equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 0L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 300000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 400000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 100000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1600, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1600, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
    // Neither IBL design has a Sensor emplacement. This first PhysicalDissociator is 501, which is
    // the 400 of the one below plus the 101 that the Sensor takes in Vindictive and Indignant.
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 501, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Defence", "IBL", "Defence", installation, mountings, EmpireGroupStaticData.attributes);
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

  /**
   * Valorous and Imperial carry 8200 cargo, less than Vindictive's 10200, although their
   * accommodation, drives and weapon sizes are all larger. No IBL design uses these installation
   * values.
   */
  private MobileHullDesign createIBBValorous() {
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(8200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(1500L);
    installation.setRecreationModules(1500L);

    List equipment = new LinkedList<>();
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1060000L));
    equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 300000L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 500000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 600000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 300000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 180000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 80000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 186, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 900, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 900, 2)));
    for (int i = 0; i < 2; i++)
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Valorous", "IBB", "Valorous", installation, mountings, EmpireGroupStaticData.attributes);
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

  /**
   * Imperial matches Valorous except for the drive split. 760000 warp plus 600000 jump is 1360000,
   * the same total as Valorous's 1060000 plus 300000.
   */
  private MobileHullDesign createIBXImperial() {
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(8200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(1500L);
    installation.setRecreationModules(1500L);

    List equipment = new LinkedList<>();
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 760000L));
    equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 600000L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 500000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 600000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 300000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 180000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 80000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 186, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 900, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 900, 2)));
    for (int i = 0; i < 2; i++)
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Imperial", "IBX", "Imperial", installation, mountings, EmpireGroupStaticData.attributes);
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

  /**
   * Valiant, Implacable and Disruptor share 13200 cargo and 1750 accommodation and recreation.
   */
  private MobileHullDesign createIBBValiant() {
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(13200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(1750L);
    installation.setRecreationModules(1750L);

    List equipment = new LinkedList<>();
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1500000L));
    equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 450000L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 690000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 200000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 193, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
    for (int i = 0; i < 2; i++)
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Valiant", "IBB", "Valiant", installation, mountings, EmpireGroupStaticData.attributes);
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

  /**
   * Implacable matches Valiant except for the drive split. 1100000 plus 850000 is 1950000, the
   * same total as Valiant's 1500000 plus 450000.
   */
  private MobileHullDesign createIBXImplacable() {
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(13200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(1750L);
    installation.setRecreationModules(1750L);

    List equipment = new LinkedList<>();
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1100000L));
    equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 850000L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 690000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 200000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 193, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
    for (int i = 0; i < 2; i++)
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Implacable", "IBX", "Implacable", installation, mountings, EmpireGroupStaticData.attributes);
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

  /**
   * Disruptor also has no Sensor or JumpDrive. Its 2040000 warp is 90000 more than the 1950000
   * drive total of Valiant and Implacable, and its armour is 600000 against their 690000.
   */
  private MobileHullDesign createIBLDisruptor() {
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(13200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(1750L);
    installation.setRecreationModules(1750L);

    List equipment = new LinkedList<>();
    // No JumpDrive entry is added, so this list holds six entries.
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 2040000L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 600000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 200000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
    // There is no Sensor emplacement here either. This PhysicalDissociator is 1193, which is the
    // 1000 below plus the 193 that the Sensor takes in Valiant and Implacable.
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1193, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Disruptor", "IBL", "Disruptor", installation, mountings, EmpireGroupStaticData.attributes);
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

  /**
   * Victory and Indomitable keep 13200 cargo but raise accommodation and recreation to 2000, with
   * the same Sensor and PhysicalDissociator sizes as Valiant.
   */
  private MobileHullDesign createIBBVictory() {
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(13200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(2000L);
    installation.setRecreationModules(2000L);

    List equipment = new LinkedList<>();
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1950000L));
    equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 600000L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 1000000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 300000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 150000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 193, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2400, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2400, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1200, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1200, 2)));
    for (int i = 0; i < 2; i++)
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Victory", "IBB", "Victory", installation, mountings, EmpireGroupStaticData.attributes);
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

  /**
   * Indomitable matches Victory except for the drive split. 1500000 plus 1050000 is 2550000, the
   * same total as Victory's 1950000 plus 600000.
   */
  private MobileHullDesign createIBXIndomitable() {
    InstallationDesign installation = new InstallationDesign();
    installation.setCargoModules(13200L);
    installation.setDockModules(0L);
    installation.setShipyardModules(0L);
    installation.setAccommodationModules(2000L);
    installation.setRecreationModules(2000L);

    List equipment = new LinkedList<>();
    equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1500000L));
    equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 1050000L));
    equipment.add(new EquipmentDesign(EquipmentType.Armour, 1000000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000000L));
    equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 300000L));
    equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 150000L));
    installation.setEquipmentDesigns(equipment);

    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 193, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2400, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2400, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1200, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1200, 2)));
    for (int i = 0; i < 2; i++)
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
    final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Indomitable", "IBX", "Indomitable", installation, mountings, EmpireGroupStaticData.attributes);
    masterDesign.setDesignation(Designation.Military);
    return masterDesign;
  }

}
