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

/**
 * Builds the Empire faction's mobile hull designs. Each builder method assembles
 * one design from its installation stats, equipment list and hardpoint mounting.
 */
public class EmpireShipDesignFactory {
    /**
     * Every design built here is handed this faction at construction, so all hulls from one
     * factory instance belong to the same faction.
     */
    private final Faction faction;

    /**
     * Builds the Conflict. It is the only design here with 600 cargo and 25 recreation modules,
     * and the only one whose equipment values all differ from every other builder, so it has no
     * twin to keep in step.
     */
    private MobileHullDesign createIFLConflict() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(600);
        // Dock and shipyard modules are zero in every builder in this class, so none of these
        // hulls can dock other ships or build them.
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(50);
        installationDesign.setRecreationModules(25);

        // Each builder makes its own equipment list and mounting list, so no two designs share a
        // mutable list and editing one design cannot change another. A LinkedList keeps insertion
        // order, so equipment is stored in the order it is added.
        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15500));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 5000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
        installationDesign.setEquipmentDesigns(equipmentDesigns);


        MountingList mountingList = new MountingList();
        // NovaEmission and AntiMatter are always mounted as a pair in this class, with the same
        // middle value and a last value of 2. Keep the two matched when retuning one.
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 225, 2)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 225, 2)));
        // The first string is always "empire/" followed by the name given as the third string.
        // Every design is given the same EmpireGroupStaticData.attributes.
        MobileHullDesign ship = new MobileHullDesign(this.faction, "empire/Conflict", "IFL", "Conflict", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        // The constructor takes no designation, so each builder sets Military afterwards. A new
        // builder that skips this line leaves the hull with whatever default MobileHullDesign
        // gives.
        ship.setDesignation(Designation.Military);

        return ship;

    }

    /**
     * Builds the Gallant. Its installation and equipment match the Glory exactly; only the
     * mounting differs. Change both together if the two should stay paired.
     */
    private MobileHullDesign createIFAGallant() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(950);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(75);
        installationDesign.setRecreationModules(75);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 20000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        // A new Emplacement and HardpointModel are made on each pass, so the two identical mounts
        // are separate objects rather than one object added twice.
        for (int i = 0; i < 2; i++) {
            mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 600, 1)));
        }

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Gallant", "IFA", "Gallant", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Glory: the Gallant's stats with a sensor and a NovaEmission/AntiMatter pair in
     * place of the two PhysicalDissociators.
     */
    private MobileHullDesign createIFAGlory() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(950);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(75);
        installationDesign.setRecreationModules(75);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 20000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 200, 1)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 2)));

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Glory", "IFA", "Glory", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Triumph. It matches the Glory except for WarpDrive (17000 against 20000) and the
     * sensor value (168 against 200). It is the only builder here that sets an export price. Every
     * other design keeps whatever export price MobileHullDesign starts with.
     */
    private MobileHullDesign createXFATriumph() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(950);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(75);
        installationDesign.setRecreationModules(75);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 17000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 168, 1)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 2)));
        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Triumph", "XFA", "Triumph", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        // export price is the square of the maintenance cost
        double maintenanceSCU = ship.getMaintenanceSCU();
        // The maintenance cost is read from the finished ship, so this must stay after the
        // constructor. For example, a cost of 1234.5 gives 1523990.25.
        double dmsq = maintenanceSCU * maintenanceSCU;
        // The cast drops the fraction toward zero, so 1523990.25 becomes 1523990. Costs whose
        // square exceeds the long range clamp to Long.MAX_VALUE, and NaN becomes 0. A negative
        // cost still gives a positive price.
        ship.setExportPrice((long)dmsq);
        return ship;
    }

    /**
     * Builds the Defiance. It moves 5000 from WarpDrive into JumpDrive compared with the Gallant
     * (15000/12000 against 20000/7000) and keeps the same two-PhysicalDissociator mounting. It is
     * paired with the Devastation.
     */
    private MobileHullDesign createIFXDefiance() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(950);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(75);
        installationDesign.setRecreationModules(75);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 12000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        for (int i = 0; i < 2; i++) {
            mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 600, 1)));
        }

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Defiance", "IFX", "Defiance", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Devastation: the Defiance's stats with the Glory's sensor and
     * NovaEmission/AntiMatter mounting.
     */
    private MobileHullDesign createIFXDevastation() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(950);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(75);
        installationDesign.setRecreationModules(75);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 12000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 200, 1)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 2)));

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Devastation", "IFX", "Devastation", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Conquest. Like the Conflict and the IDL designs, it carries no JumpDrive. Its
     * installation and equipment match the Chieftain exactly; only the mounting differs.
     */
    private MobileHullDesign createIFLConquest() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(900);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(100);
        installationDesign.setRecreationModules(100);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 27000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        for (int i = 0; i < 2; i++) {
            mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 600, 1)));
        }

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Conquest", "IFL", "Conquest", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Chieftain: the Conquest's stats with a NovaEmission/AntiMatter pair at 300 and no
     * sensor.
     */
    private MobileHullDesign createIFLChieftain() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(900);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(100);
        installationDesign.setRecreationModules(100);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 27000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 300, 2)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 300, 2)));

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Chieftain", "IFL", "Chieftain", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Pathfinder. Its installation and equipment match the Paladin exactly, and both
     * mount a sensor at 108. Here the sensor is followed by two PhysicalDissociators at 700.
     */
    private MobileHullDesign createIDAPathfinder() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(900);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(100);
        installationDesign.setRecreationModules(50);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 31000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 13000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 18000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 9000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 6000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 3000));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
        for (int i = 0; i < 2; i++) {
            mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
        }

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Pathfinder", "IDA", "Pathfinder", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Paladin: the Pathfinder's stats with the sensor followed by a
     * NovaEmission/AntiMatter pair at 350.
     */
    private MobileHullDesign createIDAPaladin() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(900);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(100);
        installationDesign.setRecreationModules(50);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 31000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 13000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 18000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 9000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 6000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 3000));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 2)));

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Paladin", "IDA", "Paladin", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Rapid. Compared with the Pathfinder, it shifts drive values from WarpDrive to
     * JumpDrive: 26000 + 18000 = 44000 against 31000 + 10000 = 41000. It lowers both EPM values.
     * Its mounting matches the Pathfinder's. It is paired with the Ranger.
     */
    private MobileHullDesign createIDXRapid() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(900);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(100);
        installationDesign.setRecreationModules(50);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 26000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 18000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 13000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 18000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 9000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 4000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 2000));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
        for (int i = 0; i < 2; i++) {
            mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
        }

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Rapid", "IDX", "Rapid", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Ranger: the Rapid's stats with the Paladin's mounting.
     */
    private MobileHullDesign createIDXRanger() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(900);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(100);
        installationDesign.setRecreationModules(50);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 26000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 18000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 13000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 18000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 9000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 4000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 2000));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 2)));

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Ranger", "IDX", "Ranger", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Fencer. At 500 cargo modules it has the smallest cargo here, and it has no
     * JumpDrive. Its installation and equipment match the Fierce exactly; only the mounting
     * differs.
     */
    private MobileHullDesign createIDLFencer() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(500);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(100);
        installationDesign.setRecreationModules(50);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 43000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 14000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 18000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 9000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 4000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 2400));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        for (int i = 0; i < 2; i++) {
            mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 754, 1)));
        }

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Fencer", "IDL", "Fencer", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

    /**
     * Builds the Fierce: the Fencer's stats with a NovaEmission/AntiMatter pair at 377 in place of
     * the two PhysicalDissociators at 754. 377 is exactly half of 754.
     */
    private MobileHullDesign createIDLFierce() {
        InstallationDesign installationDesign = new InstallationDesign();
        installationDesign.setCargoModules(500);
        installationDesign.setDockModules(0);
        installationDesign.setShipyardModules(0);
        installationDesign.setAccommodationModules(100);
        installationDesign.setRecreationModules(50);

        List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 43000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 14000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 18000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 9000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 4000));
        equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 2400));
        installationDesign.setEquipmentDesigns(equipmentDesigns);

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 377, 2)));
        mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 377, 2)));

        MobileHullDesign ship = new MobileHullDesign(faction, "empire/Fierce", "IDL", "Fierce", installationDesign, mountingList, EmpireGroupStaticData.attributes);
        ship.setDesignation(Designation.Military);
        return ship;
    }

}
