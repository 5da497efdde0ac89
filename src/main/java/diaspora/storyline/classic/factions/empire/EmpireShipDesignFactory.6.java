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
 * Builds the mobile hull designs for the Empire ship classes, each with its
 * installation layout, equipment list and hardpoint mounting list.
 */
public class EmpireShipDesignFactory {
   
	/**
	 * Passed as the owning faction to every design built here.
	 */
	private final Faction faction;

	
	/**
	 * Builds the ICX Assurance: one sensor and two equal dissociator hardpoints on a hull of 2400
	 * cargo modules and 500 each of accommodation and recreation. In every design accommodation
	 * equals recreation.
	 */
	private MobileHullDesign createICXAssurance() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	2400 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(500);
		installationDesign.setRecreationModules(500);
		
		// In every design here the DeflectorStabliser value is half the DeflectorField value and
		// EPMAgency is half EPMShell, e.g. 55000 against 110000 and 20000 against 40000. Changing
		// one side alone breaks a pattern every class in this factory keeps.
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add(new EquipmentDesign(EquipmentType.WarpDrive,180000));
		equipmentList.add(new EquipmentDesign(EquipmentType.JumpDrive,135000));
		equipmentList.add(new EquipmentDesign(EquipmentType.Armour,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorField,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,55000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMShell,40000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMAgency,20000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		// A fresh MountingList, InstallationDesign and equipment list are built on every call, so
		// no two designs share these objects.
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,241,1)));
		// Each pass builds its own HardpointModel, so the two dissociators are separate objects
		// with the same arguments (1900, 1). Raising the bound adds more identical entries.
		for ( int i=0; i<2; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,1900,1)));

		// The resource path repeats the class name after "empire/". Every design receives the same
		// EmpireGroupStaticData.attributes, so a change there reaches every Empire class at once.
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Assurance", "ICX","Assurance", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Every design in this factory is Military.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	
	/**
	 * Adamant shares Assurance's hull and equipment exactly. Only the mounting list differs,
	 * replacing the two large dissociators with the NovaEmission/AntiMatter pair and one smaller
	 * dissociator.
	 */
	private MobileHullDesign createICXAdamant() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	2400 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(500);
		installationDesign.setRecreationModules(500);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add(new EquipmentDesign(EquipmentType.WarpDrive,180000));
		equipmentList.add(new EquipmentDesign(EquipmentType.JumpDrive,135000));
		equipmentList.add(new EquipmentDesign(EquipmentType.Armour,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorField,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,55000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMShell,40000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMAgency,20000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,241,1)));
		// In this factory NovaEmission and AntiMatter are always added as a pair with matching
		// arguments, here 850 and 2.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,850,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,850,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,400,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Adamant", "ICX","Adamant", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}
 	

	/**
	 * Storm uses the ICL hull of 1400 cargo modules and carries no JumpDrive entry. Its WarpDrive
	 * is 314000 against the ICX 180000.
	 */
	private MobileHullDesign createICLStorm() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(1400);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(500);
		installationDesign.setRecreationModules(500);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add(new EquipmentDesign(EquipmentType.WarpDrive,314000));
		equipmentList.add(new EquipmentDesign(EquipmentType.Armour,112000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorField,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,55000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMShell,50000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMAgency,25000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		// Three identical dissociator hardpoints and no sensor. None of the ICL designs here
		// mounts a Sensor.
		for ( int i=0; i<3; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,1362,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Storm", "ICL","Storm", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}
 	

	/**
	 * Sentinel has the same hull and equipment as Storm. It is armed with the
	 * NovaEmission/AntiMatter pair at 900 plus one dissociator at 400.
	 */
	private MobileHullDesign createICLSentinel() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	1400 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(500);
		installationDesign.setRecreationModules(500);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add( new EquipmentDesign(EquipmentType.WarpDrive,314000));
		equipmentList.add( new EquipmentDesign(EquipmentType.Armour,112000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,110000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,55000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,50000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,25000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,900,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,900,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,400,1)));
	
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Sentinel", "ICL","Sentinel", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}
 	

	/**
	 * Tenacious uses the ICA hull of 3400 cargo modules and 750 each of accommodation and
	 * recreation. Its mounting layout matches Assurance's with larger values: sensor 143 and
	 * dissociators 2300.
	 */
	private MobileHullDesign createICATenacious() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	3400 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(750);
		installationDesign.setRecreationModules(750);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add( new EquipmentDesign(EquipmentType.WarpDrive,310000));
		equipmentList.add( new EquipmentDesign(EquipmentType.JumpDrive,90000));
		equipmentList.add( new EquipmentDesign(EquipmentType.Armour,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,160000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,80000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,70000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,35000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,143,1)));
		for ( int i=0; i<2; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,2300,1)));
	
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Tenacious", "ICA","Tenacious", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}
 	
	
	/**
	 * Tormentor shares Tenacious's hull and equipment; only the mountings change.
	 */
	private MobileHullDesign createICATormentor() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(3400);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(750);
		installationDesign.setRecreationModules(750);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add( new EquipmentDesign(EquipmentType.WarpDrive,310000));
		equipmentList.add( new EquipmentDesign(EquipmentType.JumpDrive,90000));
		equipmentList.add( new EquipmentDesign(EquipmentType.Armour,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,160000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,80000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,70000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,35000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,143,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1000,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1000,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));
		
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Tormentor", "ICA","Tormentor", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}
 	

	/**
	 * Arrogant has the 3400/750/750 hull but its own equipment mix: WarpDrive drops to 250000
	 * while JumpDrive rises to 180000. Its mountings match Tenacious exactly.
	 */
	private MobileHullDesign createICXArrogant() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(3400);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(750);
		installationDesign.setRecreationModules(750);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add( new EquipmentDesign(EquipmentType.WarpDrive,250000));
		equipmentList.add( new EquipmentDesign(EquipmentType.JumpDrive,180000));
		equipmentList.add( new EquipmentDesign(EquipmentType.Armour,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,75000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,60000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,30000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,143,1)));
		for ( int i=0; i<2; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,2300,1)));
		
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Arrogant", "ICX","Arrogant", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}
 	

	/**
	 * Ascension relates to Arrogant as Tormentor does to Tenacious. It has the same hull and
	 * equipment, with mountings identical to Tormentor's.
	 */
	private MobileHullDesign createICXAscension() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	3400 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(750);
		installationDesign.setRecreationModules(750);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add( new EquipmentDesign(EquipmentType.WarpDrive,250000));
		equipmentList.add( new EquipmentDesign(EquipmentType.JumpDrive,180000));
		equipmentList.add( new EquipmentDesign(EquipmentType.Armour,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,75000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,60000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,30000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,143,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1000,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1000,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));
		
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Ascension", "ICX","Ascension", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}
 	

	/**
	 * Staunch and Stoic are the only designs here with shipyard modules (1400), and cargo falls to
	 * 2000. Dock modules stay 0 in every design.
	 */
	private MobileHullDesign createICLStaunch() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	2000 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(1400);
		installationDesign.setAccommodationModules(750);
		installationDesign.setRecreationModules(750);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		// With no JumpDrive entry, WarpDrive is 430000, larger than any drive entry in the ICX,
		// ICL or ICA designs above.
		equipmentList.add( new EquipmentDesign(EquipmentType.WarpDrive,430000));
		equipmentList.add( new EquipmentDesign(EquipmentType.Armour,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,75000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,60000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,30000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		// Two dissociators at 2371 and no sensor.
		for ( int i=0; i<2; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,2371,1)));
		
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Staunch", "ICL","Staunch", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}
 	

	/**
	 * Stoic shares Staunch's hull and equipment. Its mountings are the NovaEmission/AntiMatter
	 * pair at 1030 plus one dissociator at 600.
	 */
	private MobileHullDesign createICLStoic() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	2000 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(1400);
		installationDesign.setAccommodationModules(750);
		installationDesign.setRecreationModules(750);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add( new EquipmentDesign(EquipmentType.WarpDrive,430000));
		equipmentList.add( new EquipmentDesign(EquipmentType.Armour,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,75000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,60000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,30000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1030,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1030,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Stoic", "ICL","Stoic", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}

 	
	
	/**
	 * Vendetta has the largest hull here: 9700 cargo modules and 1000 each of accommodation and
	 * recreation. Armour and DeflectorField are both 240000.
	 */
	private MobileHullDesign createIBBVendetta() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	9700 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(1000);
		installationDesign.setRecreationModules(1000);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add(new EquipmentDesign(EquipmentType.WarpDrive,500000));
		equipmentList.add(new EquipmentDesign(EquipmentType.JumpDrive,150000));
		equipmentList.add(new EquipmentDesign(EquipmentType.Armour,240000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorField,240000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,120000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMShell,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMAgency,55000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,143,1)));
		// The same emplacement type may appear twice with different arguments. NovaEmission and
		// AntiMatter each appear once as (1300, 1) and once as (650, 2).
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1300,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1300,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,650,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,650,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Vendetta", "IBB","Vendetta", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}

	
	/**
	 * Integrity keeps Vendetta's hull and mountings apart from the sensor at 172 instead of 143.
	 * Its equipment shifts to WarpDrive 400000 and JumpDrive 280000 instead of 500000 and 150000,
	 * with the EPM pair at 90000/45000.
	 */
	private MobileHullDesign createIBXIntegrity() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	9700 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(1000);
		installationDesign.setRecreationModules(1000);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		equipmentList.add(new EquipmentDesign(EquipmentType.WarpDrive,400000));
		equipmentList.add(new EquipmentDesign(EquipmentType.JumpDrive,280000));
		equipmentList.add(new EquipmentDesign(EquipmentType.Armour,240000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorField,240000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,120000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMShell,90000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMAgency,45000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,172,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1300,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1300,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,650,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,650,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Integrity", "IBX","Integrity", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		design.setDesignation(Designation.Military);
		
		return design;
	}

   
}
