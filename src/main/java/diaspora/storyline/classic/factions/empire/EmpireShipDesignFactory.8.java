package diaspora.storyline.classic.factions.empire;

import diaspora.faction.Faction;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryType;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.LinkedList;
import java.util.List;

/**
 * The empire design factory.
 */
public class EmpireShipDesignFactory {
  /**
   * Each create method builds its own installation design, equipment list and mounting list on
   * every call, so no two designs are handed the same list objects. Every design gets this faction
   * and the EmpireGroupStaticData attributes. The Vanquisher, Venerable and Vengeance all pass
   * "IBB" as the third constructor argument; only their other strings tell them apart.
   */
  private final Faction faction;

  /**
   * Vanquisher.
   */
  private MobileHullDesign createIBBVanquisher() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(18200L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(2000L);
    // Accommodation and recreation are set to the same count in every design in this factory.
    id.setRecreationModules(2000L);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 2550000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 750000L));
    equip.add(new EquipmentDesign(EquipmentType.Armour, 1200000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 1400000L));
    // Across the military hulls the stabiliser is always half the deflector field, and the EPM
    // agency half the EPM shell. Here that is 700,000 of 1,400,000 and 190,000 of 380,000.
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 700000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMShell, 380000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMAgency, 190000L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 410, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1400, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1400, 2)));
    // Each pass creates its own Emplacement and HardpointModel. The list therefore gets two
    // separate entries with a third argument of 1, not one entry with 2 like the two lines above.
    for (int i = 0; i < 2; i++) {
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 900, 1)));
    }

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/Vanquisher", "IBB", "Vanquisher", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Military);
    return design;
  }

  /**
   * Irresistable.
   */
  private MobileHullDesign createIBXIrresistable() {
    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(18200L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(2000L);
    id.setRecreationModules(2000L);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    // Identical to the Vanquisher except warp 1,900,000 against 2,550,000 and jump 1,400,000
    // against 750,000. The common values are written out in both methods, so a change to one must
    // be repeated in the other.
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 1900000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 1400000L));
    equip.add(new EquipmentDesign(EquipmentType.Armour, 1200000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 1400000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 700000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMShell, 380000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMAgency, 190000L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 410, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1400, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1400, 2)));
    for (int i = 0; i < 2; i++) {
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 900, 1)));
    }

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/Irresistable", "IBX", "Irresistable", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Military);
    return design;
  }

  /**
   * Director.
   */
  private MobileHullDesign createIBLDirector() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(18200L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(2000L);
    id.setRecreationModules(2000L);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    // The Director carries no jump drive and, below, no sensor mounting, unlike every other
    // military hull here.
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 3500000L));
    equip.add(new EquipmentDesign(EquipmentType.Armour, 1000000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 1400000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 700000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMShell, 380000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMAgency, 190000L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2800, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1400, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1400, 2)));
    // Two dissociators of different sizes, instead of the loop of equal ones used by the other
    // military hulls.
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1310, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 900, 1)));

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/Director", "IBL", "Director", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Military);
    return design;
  }

  /**
   * Venerable.
   */
  private MobileHullDesign createIBBVenerable() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(23200L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(3000L);
    id.setRecreationModules(3000L);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 3400000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 900000L));
    equip.add(new EquipmentDesign(EquipmentType.Armour, 1500000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 1800000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 900000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMShell, 400000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMAgency, 200000L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 107, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 3200, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 3200, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1600, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1600, 2)));
    for (int i = 0; i < 2; i++) {
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1100, 1)));
    }

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/Venerable", "IBB", "Venerable", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Military);
    return design;
  }


  /**
   * Vengeance.
   */
  private MobileHullDesign createIBBVengeance() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(53200L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(6000L);
    id.setRecreationModules(6000L);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 5000000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 1400000L));
    equip.add(new EquipmentDesign(EquipmentType.Armour, 2600000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 2600000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1300000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMShell, 600000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMAgency, 300000L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 218, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 4000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 4000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 2)));
    for (int i = 0; i < 2; i++) {
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1200, 1)));
    }

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/Vengeance", "IBB", "Vengeance", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Military);
    return design;
  }

  /**
   * Executor.
   */
  private MobileHullDesign createIBAExecutor() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(103200L);
    id.setDockModules(0L);
    // The Executor is the only hull built here with shipyard modules; every other design sets them
    // to 0.
    id.setShipyardModules(9600L);
    id.setAccommodationModules(7500L);
    id.setRecreationModules(7500L);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 12000000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 3500000L));
    equip.add(new EquipmentDesign(EquipmentType.Armour, 6000000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 6600000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3300000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMShell, 1200000L));
    equip.add(new EquipmentDesign(EquipmentType.EPMAgency, 600000L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 265, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 4000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 4000, 1)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 3)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 3)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
    for (int i = 0; i < 4; i++) {
      mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1150, 1)));
    }

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/Executor", "IBA", "Executor", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Military);
    return design;
  }

  /**
   * Type I extractor.
   */
  private MobileHullDesign createCEVTypeI() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(750L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(10L);
    id.setRecreationModules(10L);

    // add factories
    List<FactoryDesign> factories = new LinkedList<FactoryDesign>();
    // Only extractor hulls get a factory list; the freighter and military designs never call
    // setFactoryDesigns.
    factories.add(new FactoryDesign(FactoryType.Extraction, 6000L, null));
    id.setFactoryDesigns(factories);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 3100L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 1200L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 200L));
    // Extractors and freighters instead give the stabiliser a tenth of the deflector field: 20 of
    // 200 here.
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 20L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 531, 1)));

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/CEVTypeI", "CEV", "Type I Extractor", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Extraction);
    return design;
  }

  /**
   * Type II extractor.
   */
  private MobileHullDesign createCEVTypeII() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(7500L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(10L);
    id.setRecreationModules(10L);

    // add factories
    List<FactoryDesign> factories = new LinkedList<FactoryDesign>();
    factories.add(new FactoryDesign(FactoryType.Extraction, 60000L, null));
    id.setFactoryDesigns(factories);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 31000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 12000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 2000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    // 1678 is about 531 × √10 (≈3.162), while cargo, factory and equipment figures grow tenfold
    // from Type I. Type III repeats the step with 5308 ≈ 1678 × 3.162.
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 1678, 1)));

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/CEVTypeII", "CEV", "Type II Extractor", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Extraction);
    return design;
  }

  /**
   * Type IIa extractor.
   */
  private MobileHullDesign createXEVTypeII() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(7500L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(10L);
    id.setRecreationModules(10L);

    // add factories
    List<FactoryDesign> factories = new LinkedList<FactoryDesign>();
    // Modules, factory and equipment match the Type II extractor exactly. This variant differs
    // only in its codes, its name and the export price set below.
    factories.add(new FactoryDesign(FactoryType.Extraction, 60000L, null));
    id.setFactoryDesigns(factories);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 31000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 12000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 2000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 1678, 1)));

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/XEVTypeII", "XEV", "Type IIa Extractor", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Extraction);
    // Only the two "a" variants set an export price. It is the square of the maintenance value
    // read from the finished design. The cast truncates toward zero, so 12.5 gives 156.25 and a
    // price of 156; a result beyond the long range clamps to Long.MAX_VALUE, and NaN becomes 0.
    double stl = design.getMaintenanceSCU();
    design.setExportPrice((long)(stl * stl));
    return design;
  }

  /**
   * Type III extractor.
   */
  private MobileHullDesign createCEVTypeIII() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(75000L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(10L);
    id.setRecreationModules(10L);

    // add factories
    List<FactoryDesign> factories = new LinkedList<FactoryDesign>();
    factories.add(new FactoryDesign(FactoryType.Extraction, 600000L, null));
    id.setFactoryDesigns(factories);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 310000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 120000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 20000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 5308, 1)));

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/CEVTypeIII", "CEV", "Type III Extractor", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Extraction);
    return design;
  }

  /**
   * Type I Freighter.
   */
  private MobileHullDesign createCTVTypeI() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(10000L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(10L);
    id.setRecreationModules(10L);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 6000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 2000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 500L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 681, 1)));

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/CTVTypeI", "CTV", "Type I Freighter", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Cargo);
    return design;
  }

  /**
   * Type II Freighter.
   */
  private MobileHullDesign createCTVTypeII() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(100000L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(10L);
    id.setRecreationModules(10L);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 60000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 20000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    // 2153 ≈ 681 × √10, the same square-root step the extractor mountings take against a tenfold
    // rise in cargo and equipment.
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 2153, 1)));

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/CTVTypeII", "CTV", "Type II Freighter", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Cargo);
    return design;
  }

  /**
   * Type IIa Freighter.
   */
  private MobileHullDesign createXTVTypeII() {

    // installation design
    InstallationDesign id = new InstallationDesign();
    id.setCargoModules(100000L);
    id.setDockModules(0L);
    id.setShipyardModules(0L);
    id.setAccommodationModules(10L);
    id.setRecreationModules(10L);

    // add equipment
    List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
    equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 40000L));
    equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 20000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000L));
    equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500L));
    id.setEquipmentDesigns(equip);

    // add emplacements
    MountingList mountings = new MountingList();
    mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 2034, 1)));

    // create hull
    MobileHullDesign design = new MobileHullDesign(faction, "empire/XTVTypeII", "XTV", "Type IIa Freighter", id, mountings,
        EmpireGroupStaticData.attributes);
    design.setDesignation(Designation.Cargo);
    // Same squared-maintenance pricing as the Type IIa extractor. Apart from its codes and name,
    // this hull differs from the Type II freighter only in its lower warp drive (40,000 against
    // 60,000) and its smaller Warp mounting (2034 against 2153).
    double stl = design.getMaintenanceSCU();
    design.setExportPrice((long)(stl * stl));
    return design;
  }
}
