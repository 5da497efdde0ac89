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

// Factory methods that build the Empire ship hull designs, each one assembling its installation,
// equipment and hardpoints.
public class EmpireShipDesignFactory {
    /**
     * The faction that owns every hull built here. Each factory method passes it straight to the
     * MobileHullDesign constructor.
     */
    private final Faction faction;


    /**
     * Builds the Prudent hull. Its seven equipment sizes sum to 135000
     * (46000+15000+23000+26000+13000+8000+4000). Patriot, Repulse, Robust and Fervent share that
     * total, so changing one entry here moves Prudent away from them.
     */
    private MobileHullDesign createIDAPrudent(){
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(900L);
        // Dock and shipyard modules are set to zero explicitly on every design in this factory.
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(125L);
        installation.setRecreationModules(75L);

        // Each factory method builds its own list, so no two hulls hold the same equipment list
        // instance.
        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 46000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 15000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 23000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 26000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 13000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 8000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 4000L )  );

        installation.setEquipmentDesigns( equipmentList );

        // Each hull likewise gets a fresh MountingList. Hardpoints are added one HardpointModel
        // per mount, and repeated mounts are separate objects.
        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,164,1 ) ));
        // Adds two separate, identical PhysicalDissociator mounts rather than one. The last two
        // Emplacement arguments multiply to 840×1 = 840 per mount, or 1680 for the pair, which
        // matches Patriot's 420×2 + 420×2.
        for(int i=0;i<2;i++)
            mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,840,1 ) ));

        // The key pairs the "empire/" prefix with the same name passed as the fourth argument, so
        // keep the two in step when renaming. Every design shares
        // EmpireGroupStaticData.attributes.
        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Prudent","IDA","Prudent",installation,mountingList,
                EmpireGroupStaticData.attributes);
        // Designation is set after construction rather than passed in. Every hull built here is
        // Military.
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Patriot hull. Installation and equipment are identical to Prudent, and only the
     * hardpoints differ: one NovaEmission and one AntiMatter mount replace the two
     * PhysicalDissociator mounts.
     */
    private MobileHullDesign createIDAPatriot(){
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(900L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(125L);
        installation.setRecreationModules(75L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 46000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 15000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 23000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 26000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 13000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 8000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 4000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,164,1 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,420,2 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,420,2 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Patriot","IDA","Patriot",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Repulse hull. WarpDrive and JumpDrive shift to 40000 and 27000 and the EPM pair
     * halves to 4000 and 2000, which keeps the equipment total at 135000.
     */
    private MobileHullDesign createIDXRepulse() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(900L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(125L);
        installation.setRecreationModules(75L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 40000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 27000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 23000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 26000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 13000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 4000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 2000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,164,1 ) ));
        // These mounts halve Patriot's first Emplacement value and double its second, so each
        // still comes to 210×4 = 840. The two weapon mounts keep the 1680 total, alongside the
        // unchanged sensor.
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,210,4 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,210,4 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Repulse","IDX","Repulse",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Robust hull. Its equipment is identical to Repulse and its hardpoints are
     * identical to Patriot, at 420×2 per weapon mount.
     */
    private MobileHullDesign createIDXRobust() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(900L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(125L);
        installation.setRecreationModules(75L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 40000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 27000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 23000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 26000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 13000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 4000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 2000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,164,1 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,420,2 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,420,2 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Robust","IDX","Robust",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Fervent hull. It carries no JumpDrive and no Sensor mount, yet its six equipment
     * sizes still total 135000 (65000+22000+24000+12000+8000+4000). Cargo drops to 750 modules,
     * with 150 each for accommodation and recreation.
     */
    private MobileHullDesign createIDLFervent() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(750L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(150L);
        installation.setRecreationModules(150L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 65000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 22000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 24000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 12000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 8000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 4000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        // Adds two identical PhysicalDissociator mounts at 920×1 each, 1840 together.
        for(int i=0;i<2;i++)
            mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,920,1 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Fervent","IDL","Fervent",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Fearless hull. It uses Fervent's installation and equipment, with NovaEmission
     * and AntiMatter mounts in place of the dissociators.
     */
    private MobileHullDesign createIDLFearless() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(750L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(150L);
        installation.setRecreationModules(150L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 65000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 22000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 24000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 12000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 8000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 4000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        // Each mount gives 461×2 = 922, or 1844 for the pair.
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,461,2 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,461,2 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Fearless","IDL","Fearless",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Powerful hull. Modules rise to 950 cargo, 300 accommodation and 100 recreation.
     * Its equipment sums to 193000 (66000+20000+30000+40000+20000+12000+5000), the total shared by
     * Protector, Resolute, Regent, Formidable and Furious.
     */
    private MobileHullDesign createIDAPowerful() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(950L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(300L);
        installation.setRecreationModules(100L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 66000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 20000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 30000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 40000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 20000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 12000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 5000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,204,1 ) ));
        // Each mount gives 1000×1, or 2000 for the pair, equal to Protector's 500×2 + 500×2.
        for(int i=0;i<2;i++)
            mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,1000,1 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Powerful","IDA","Powerful",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Protector hull. It uses Powerful's installation and equipment, with NovaEmission
     * and AntiMatter mounts in place of the dissociators.
     */
    private MobileHullDesign createIDAProtector() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(950L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(300L);
        installation.setRecreationModules(100L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 66000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 20000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 30000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 40000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 20000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 12000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 5000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,204,1 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,500,2 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,500,2 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Protector","IDA","Protector",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Resolute hull. WarpDrive drops to 50000, JumpDrive rises to 38000 and EPMShell
     * falls to 10000. The equipment total therefore stays at 193000.
     */
    private MobileHullDesign createIDXResolute() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(950L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(300L);
        installation.setRecreationModules(100L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 50000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 38000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 30000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 40000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 20000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 10000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 5000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,204,1 ) ));
        for(int i=0;i<2;i++)
            mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,1000,1 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Resolute","IDX","Resolute",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Regent hull. It uses Resolute's installation and equipment with Protector's
     * hardpoints.
     */
    private MobileHullDesign createIDXRegent() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(950L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(300L);
        installation.setRecreationModules(100L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 50000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 38000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 30000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 40000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 20000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 10000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 5000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,204,1 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,500,2 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,500,2 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Regent","IDX","Regent",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Formidable hull. Like the other IDL designs it has no JumpDrive and no Sensor
     * mount. Its equipment sums to 193000 (92000+29000+38000+19000+10000+5000), and accommodation
     * and recreation both take 300 modules.
     */
    private MobileHullDesign createIDLFormidable() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(750L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(300L);
        installation.setRecreationModules(300L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 92000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 29000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 38000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 19000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 10000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 5000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        // Each mount gives 1102×1, or 2204 together, equal to Furious's 551×2 + 551×2.
        for(int i=0;i<2;i++)
            mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,1102,1 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Formidable","IDL","Formidable",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Furious hull. It uses Formidable's installation and equipment, with NovaEmission
     * and AntiMatter mounts in place of the dissociators.
     */
    private MobileHullDesign createIDLFurious() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(750L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(300L);
        installation.setRecreationModules(300L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 92000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 29000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 38000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 19000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 10000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 5000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,551,2 ) ));
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,551,2 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Furious","IDL","Furious",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }

    /**
     * Builds the Torrent hull, the largest design in this factory. It has 2000 cargo modules and
     * equipment totalling 352000 (122000+36000+65000+70000+35000+16000+8000).
     */
    private MobileHullDesign createICATorrent() {
        InstallationDesign installation = new InstallationDesign();

        installation.setCargoModules(2000L);
        installation.setDockModules(0L);
        installation.setShipyardModules(0L);
        installation.setAccommodationModules(400L);
        installation.setRecreationModules(200L);

        List<EquipmentDesign> equipmentList = new LinkedList<>();
        equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 122000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 36000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 65000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 70000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 35000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 16000L )  );
        equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 8000L )  );

        installation.setEquipmentDesigns( equipmentList );

        MountingList mountingList = new MountingList();
        mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,177,1 ) ));
        for(int i=0;i<2;i++)
            mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,1400,1 ) ));

        MobileHullDesign hull = new MobileHullDesign( faction,"empire/Torrent","ICA","Torrent",installation,mountingList,
                EmpireGroupStaticData.attributes);
        hull.setDesignation( Designation.Military );

        return hull;
    }
}
