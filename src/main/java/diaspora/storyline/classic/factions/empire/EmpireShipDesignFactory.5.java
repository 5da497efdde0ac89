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
 * Builds the Empire's military hull designs for one faction. Designs come in tiers with the same
 * equipment total, and within each tier there are three families. ICA keeps a jump drive and a
 * sensor. ICX trades warp for jump capacity. ICL has neither a jump drive nor a sensor and folds
 * their share into warp and weapons. Each method builds fresh installation, equipment and mounting
 * objects, so designs share only the faction and EmpireGroupStaticData.attributes.
 */
public class EmpireShipDesignFactory {

    private final Faction faction;

    private MobileHullDesign createICATempest() {

        final InstallationDesign installationDesign = new InstallationDesign();

        // ICA and ICX designs of a tier use identical module counts. ICL designs trade cargo for
        // recreation, for example 800 cargo and 400 recreation here against 2000 and 200 on the
        // Tempest.
        installationDesign.setCargoModules(2000L);
        // Dock and shipyard modules are set to zero explicitly on every design rather than left to
        // whatever InstallationDesign starts with.
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(400L);
        installationDesign.setRecreationModules(200L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        // Equipment in this tier totals 352000: 122000 + 36000 + 65000 + 70000 + 35000 + 16000 +
        // 8000. The Affray and Aggressor reach the same total with 100000 warp and 69000 jump.
        // Changing one value here without rebalancing another moves this design out of its tier.
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 122000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 36000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 65000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 70000L));
        // In every design in this class the stabliser is half the deflector field (70000 -> 35000)
        // and EPMAgency is half EPMShell (16000 -> 8000). Keep both ratios when retuning.
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 35000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 8000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        // This is the mixed loadout, with a sensor, paired NovaEmission and AntiMatter mounts, and
        // one dissociator, totalling 177 + 600 + 600 + 400 = 1777. The Aggressor repeats it
        // exactly.
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 177, 1)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 600, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 600, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

        // The key is always "empire/" followed by the name, and the next argument is the family
        // prefix that also appears in the method name. Keep all three in step when adding or
        // renaming a design.
        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Tempest",
                "ICA", "Tempest",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        // Set after construction. Every design in this class is Military.
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    /**
     * Same installation and equipment as the Aggressor. The two differ only in hardpoints, twin
     * dissociators here against the mixed loadout there.
     */
    private MobileHullDesign createICXAffray() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(2000L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(400L);
        installationDesign.setRecreationModules(200L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 100000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 69000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 60000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 70000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 35000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 12000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 6000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 177, 1)));
        // Two identical dissociator mounts are added next to the single sensor. This gives 177 + 2
        // x 1400 = 2977.
        for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
            hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1400, 1)));
        }

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Affray",
                "ICX", "Affray",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    /**
     * Shares its equipment with the Affray and its mounts with the Tempest. Editing either one
     * means deciding whether the twin should follow.
     */
    private MobileHullDesign createICXAggressor() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(2000L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(400L);
        installationDesign.setRecreationModules(200L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 100000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 69000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 60000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 70000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 35000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 12000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 6000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 177, 1)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 600, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 600, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Aggressor",
                "ICX", "Aggressor",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    /**
     * ICL counterpart of the Affray. It drops the jump drive and sensor and keeps two dissociator
     * mounts.
     */
    private MobileHullDesign createICLStalker() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(800L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(400L);
        installationDesign.setRecreationModules(400L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        // No JumpDrive entry, and warp takes most of its share. The total is 168000 + 62000 +
        // 66000 + 33000 + 16000 + 8000 = 353000, which is 1000 above the ICA/ICX designs of this
        // tier.
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 168000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 62000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 66000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 33000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 8000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        // Each dissociator is 1488, so the pair totals 2976. That is one short of the Affray's 177
        // + 2 x 1400 = 2977, because the sensor's odd 177 cannot be split evenly over two mounts.
        for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
            hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1488, 1)));
        }

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Stalker",
                "ICL", "Stalker",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    /**
     * ICL counterpart of the Aggressor, with the same equipment as the Stalker and the mixed
     * weapon loadout minus the sensor.
     */
    private MobileHullDesign createICLSabre() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(800L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(400L);
        installationDesign.setRecreationModules(400L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 168000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 62000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 66000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 33000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 8000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 600, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 600, 2)));
        // 577 is 400 + 177. The Sabre has no sensor, so the sensor's 177 goes to the dissociator
        // and the mounts total 1777, the same as the Tempest and Aggressor.
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 577, 1)));

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Sabre",
                "ICL", "Sabre",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    /**
     * Second tier. The equipment totals 180000 + 55000 + 87000 + 90000 + 45000 + 40000 + 20000 =
     * 517000. The Thunderer is identical apart from hardpoints.
     */
    private MobileHullDesign createICATornado() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(2400L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(500L);
        installationDesign.setRecreationModules(400L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 180000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 55000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 87000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 90000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 45000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 40000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 20000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        // 206 + 2 x 1700 = 3606 for the twin-dissociator variants of this tier.
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 206, 1)));
        for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
            hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1700, 1)));
        }

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Tornado",
                "ICA", "Tornado",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    private MobileHullDesign createICAThunderer() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(2400L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(500L);
        installationDesign.setRecreationModules(400L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 180000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 55000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 87000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 90000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 45000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 40000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 20000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 206, 1)));
        // Mixed mounts for this tier total 206 + 800 + 800 + 200 = 2006. The Assault and, without
        // the sensor, the Scimitar match it.
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 200, 1)));

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Thunderer",
                "ICA", "Thunderer",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    /**
     * ICX entry of the second tier. It shifts capacity from warp (150000) to jump (104000) while
     * keeping the 517000 total.
     */
    private MobileHullDesign createICXAvenger() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(2400L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(500L);
        installationDesign.setRecreationModules(400L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 150000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 104000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 80000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 86000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 43000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 36000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 18000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 206, 1)));
        for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
            hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1700, 1)));
        }

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Avenger",
                "ICX", "Avenger",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    private MobileHullDesign createICXAssault() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(2400L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(500L);
        installationDesign.setRecreationModules(400L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 150000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 104000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 80000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 86000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 43000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 36000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 18000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 206, 1)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 200, 1)));

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Assault",
                "ICX", "Assault",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    /**
     * ICL second tier. With no jump drive, the total is 247000 + 88000 + 86000 + 43000 + 36000 +
     * 18000 = 518000.
     */
    private MobileHullDesign createICLSceptre() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(1300L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(500L);
        installationDesign.setRecreationModules(500L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 247000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 88000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 86000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 43000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 36000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 18000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
            // 1803 x 2 = 3606, the same as 206 + 2 x 1700 on the Tornado and Avenger, with the
            // sensor's share split across the two mounts.
            hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1803, 1)));
        }

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Sceptre",
                "ICL", "Sceptre",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    private MobileHullDesign createICLScimitar() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(1300L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(500L);
        installationDesign.setRecreationModules(500L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 247000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 88000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 86000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 43000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 36000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 18000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        // 406 is 200 + 206, which brings the mounts to 2006, the same as the Thunderer and
        // Assault.
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 406, 1)));

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Scimitar",
                "ICL", "Scimitar",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    /**
     * Third tier, with equipment totalling 230000 + 70000 + 110000 + 110000 + 55000 + 50000 +
     * 25000 = 650000. Recreation rises to 500 here, level with accommodation.
     */
    private MobileHullDesign createICATurbulent() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(2400L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(500L);
        installationDesign.setRecreationModules(500L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 230000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 70000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 110000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 110000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 55000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 50000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        // Twin-dissociator mounts total 241 + 2 x 1900 = 4041. The Templar's mixed loadout totals
        // 241 + 850 + 850 + 400 = 2341.
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 241, 1)));
        for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
            hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1900, 1)));
        }

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Turbulent",
                "ICA", "Turbulent",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

    /**
     * Same installation and equipment as the Turbulent, differing only in the mixed weapon
     * loadout. These two are the only designs in this class on the 650000 tier.
     */
    private MobileHullDesign createICATemplar() {

        final InstallationDesign installationDesign = new InstallationDesign();

        installationDesign.setCargoModules(2400L);
        installationDesign.setDockModules(0L);
        installationDesign.setShipyardModules(0L);
        installationDesign.setAccommodationModules(500L);
        installationDesign.setRecreationModules(500L);

        final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 230000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 70000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 110000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 110000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 55000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 50000L));
        equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000L));

        installationDesign.setEquipmentDesigns(equipmentDesignList);

        final MountingList hardpoints = new MountingList();

        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 241, 1)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 850, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 850, 2)));
        hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

        final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Templar",
                "ICA", "Templar",
                installationDesign, hardpoints, EmpireGroupStaticData.attributes);
        hullDesign.setDesignation(Designation.Military);

        return hullDesign;
    }

}
