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
 * Builds the hull designs for one faction. Each create method makes its own InstallationDesign,
 * equipment list and MountingList, so no two designs built here share those objects. Every design
 * is marked Military and gets EmpireGroupStaticData.attributes.
 */
public class EmpireShipDesignFactory
{
	/**
	 * Passed as the owner to every MobileHullDesign this class builds.
	 */
	private final Faction faction;
	
	// ********************** IGL Halberd ***********************
	private MobileHullDesign createIGLHalberd()
	{
		// Halberd carries the smallest equipment sizes in this class and only two accommodation
		// modules. It has no JumpDrive entry, like every IGL and IFL design here.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(2L);
		installationDesign.setRecreationModules(0L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 400L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 150L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 160L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 80L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 60L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 30L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 48, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 50, 2)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Halberd", "IGL", "Halberd", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	// ********************** IGL Havoc ***********************
	private MobileHullDesign createIGLHavoc()
	{
		// Havoc and Herald share the same modules and equipment line for line and differ only in
		// their hardpoints. A change meant for both has to be made in both methods.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0L);
		installationDesign.setDockModules(0L);
		installationDesign.setShipyardModules(0L);
		installationDesign.setAccommodationModules(2L);
		installationDesign.setRecreationModules(1L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 300L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 500L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 90L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 40L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 50, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 65, 2)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Havoc", "IGL", "Havoc", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	// ********************** IGL Herald ***********************
	private MobileHullDesign createIGLHerald()
	{
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0L);
		installationDesign.setDockModules(0L);
		installationDesign.setShipyardModules(0L);
		installationDesign.setAccommodationModules(2L);
		installationDesign.setRecreationModules(1L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 300L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 500L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 90L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 40L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 115, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 115, 1)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Herald", "IGL", "Herald", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	
	// ***********************************************************
	// ********************** IGA Designs ***********************
	// ***********************************************************
	
	
	// ********************** IGA Escapade ***********************
	private MobileHullDesign createIGAEscapade()
	{
		// Escapade and Endeavour are equal in modules and equipment and differ only in hardpoints.
		// Venture repeats them except for its warp drive and hardpoint values.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(80L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(10L);
		installationDesign.setRecreationModules(10L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 3300L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 650L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 300L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 150L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		// The loop adds two separate HardpointModel entries with identical settings rather than a
		// single entry. Its bound sets how many entries the list gets, and the other
		// PhysicalDissociator designs below follow the same pattern.
		for (int i = 0; i < 2; i++)
		{
			hardpoints.add(new HardpointModel(new Emplacement(
				EmplacementType.PhysicalDissociator, 212, 1)));
		}
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Escapade", "IGA", "Escapade", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	
	// ********************** IGA Endeavour ***********************
	private MobileHullDesign createIGAEndeavour()
	{
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(80L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(10L);
		installationDesign.setRecreationModules(10L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 3300L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 650L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 300L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 150L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 212, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 212, 1)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Endeavour", "IGA", "Endeavour", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	
	// ********************** XGA Venture ***********************
	private MobileHullDesign createXGAVenture()
	{
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(80L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(10L);
		installationDesign.setRecreationModules(10L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		// Apart from the hardpoint values (200 against 212), this is the only difference from
		// Endeavour: 2500 against 3300.
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 2500L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 650L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 300L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 150L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 200, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 200, 1)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Venture", "XGA", "Venture", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		// Export price is the square of the maintenance cost
		final double maintenance = designation.getMaintenanceSCU();
		// The cast drops the fraction, so a maintenance of 12.5 squares to 156.25 and is stored as
		// 156. Once maintenance passes about 3.04e9, the square exceeds Long.MAX_VALUE and the
		// cast yields Long.MAX_VALUE. A NaN maintenance becomes 0. The price is fixed when this
		// line runs, so it has to stay after the design is built, and it is not recomputed if the
		// maintenance changes later.
		designation.setExportPrice((long) (maintenance * maintenance));
		
		return designation;
	}
	
	// **************************************************************
	// ********************** IGL Designs ***********************
	// **************************************************************
	
	
	
	// ********************** IGL Hurricane ***********************
	private MobileHullDesign createIGLHurricane()
	{
		// Hurricane and Hunter share modules and equipment and differ only in hardpoints. Like the
		// small IGL hulls they have no JumpDrive, but they carry 50 cargo and 15 accommodation
		// modules.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(50L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(15L);
		installationDesign.setRecreationModules(10L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 5250L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 2200L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 2200L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1100L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 400L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 200L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		for (int i = 0; i < 2; i++)
		{
			hardpoints.add(new HardpointModel(new Emplacement(
				EmplacementType.PhysicalDissociator, 267, 1)));
		}
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Hurricane", "IGL", "Hurricane", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	// ********************** IGL_Hunter **********************
	private MobileHullDesign createIGLHunter()
	{
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(50L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(15L);
		installationDesign.setRecreationModules(10L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 5250L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 2200L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 2200L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1100L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 400L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 200L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 267, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 267, 1)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Hunter", "IGL", "Hunter", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	
	
	// **************************************************************
	// ********************** IFA Designs ***********************
	// **************************************************************
	
	// ********************** IFA_Gauntlet **********************
	private MobileHullDesign createIFAGauntlet()
	{
		// Gauntlet, Gladiator, Sword, Dispatch and Decade all use 575 cargo, 50 accommodation and
		// 50 recreation modules. Only equipment sizes and hardpoints tell them apart.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(575L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(50L);
		installationDesign.setRecreationModules(50L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 11500L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 5000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		for (int i = 0; i < 2; i++)
		{
			hardpoints.add(new HardpointModel(new Emplacement(
				EmplacementType.PhysicalDissociator, 455, 1)));
		}
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Gauntlet", "IFA", "Gauntlet", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	// ********************** IFA_Gladiator **********************
	private MobileHullDesign createIFAGladiator()
	{
		// Same modules and equipment as Gauntlet. Only the hardpoints differ, with a Sensor added
		// ahead of the weapons.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(575L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(50L);
		installationDesign.setRecreationModules(50L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 11500L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 5000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(
			new Emplacement(EmplacementType.Sensor, 110, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 200, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 200, 2)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Gladiator", "IFA", "Gladiator", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	// ********************** XFA_Sword **********************
	private MobileHullDesign createXFASword()
	{
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(575L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(50L);
		installationDesign.setRecreationModules(50L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		// The warp drive (9500 against 11500) and the Sensor value (82 against 110) are the only
		// differences from Gladiator.
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 9500L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 5000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(
			new Emplacement(EmplacementType.Sensor, 82, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 200, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 200, 2)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Sword", "XFA", "Sword", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		// Export price is the square of the maintenance cost
		final double maintenance = designation.getMaintenanceSCU();
		// Same rule as in Venture: the square is truncated to a long, so a maintenance of 40.2
		// gives 1616.04 and stores 1616. Venture and Sword, the two X-prefixed designs, are the
		// only ones in this class that call setExportPrice.
		designation.setExportPrice((long) (maintenance * maintenance));
		return designation;
	}
	
	
	
	// **************************************************************
	// ********************** IFX Designs ***********************
	// **************************************************************
	
	// ********************** IFX Dispatch ***********************
	private MobileHullDesign createIFXDispatch()
	{
		// Dispatch and Decade share modules and equipment and differ only in hardpoints. Compared
		// with the IFA designs they give up warp drive (9000 against 11500) and armour (4500
		// against 5000) for a larger JumpDrive (7000 against 4000).
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(575L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(50L);
		installationDesign.setRecreationModules(50L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 9000L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 4500L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,
			160, 1)));
		
		for (int i = 0; i < 2; i++)
		{
			hardpoints.add(new HardpointModel(new Emplacement(
				EmplacementType.PhysicalDissociator, 375, 1)));
		}
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Dispatch", "IFX", "Dispatch", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	// ********************** IFX_Decade **********************
	private MobileHullDesign createIFXDecade()
	{
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(575L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(50L);
		installationDesign.setRecreationModules(50L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 9000L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 4500L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		// Decade's hardpoints are the same as Gladiator's, so the two differ only in equipment.
		hardpoints.add(new HardpointModel(
			new Emplacement(EmplacementType.Sensor, 110, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 200, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 200, 2)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Decade", "IFX", "Decade", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	
	// ********************** IFL_Crescent **********************
	private MobileHullDesign createIFLCrescent()
	{
		// Crescent has the most cargo (600) and the largest warp drive (15500) in this class. It
		// has no JumpDrive and half the recreation modules of the IFA and IFX designs (25 against
		// 50).
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(600L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(50L);
		installationDesign.setRecreationModules(25L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 15500L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 5000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		for (int i = 0; i < 2; i++)
		{
			hardpoints.add(new HardpointModel(new Emplacement(
				EmplacementType.PhysicalDissociator, 455, 1)));
		}
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Crescent", "IFL", "Crescent", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
}
