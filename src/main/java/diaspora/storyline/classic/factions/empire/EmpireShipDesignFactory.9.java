package diaspora.storyline.classic.factions.empire;

import diaspora.faction.Faction;
import diaspora.faction.FleetDesign;
import diaspora.faction.FleetDesignMember;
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

// Builds the empire's hull designs, among them the freighter, shuttle, ferry, liner,
// refinery and fabricator hulls, and the seed fleet designs that group them with the
// military hulls.
public class EmpireShipDesignFactory 
{
	/**
	 * Passed as the owner of every hull design built here.
	 */
	private final Faction faction;

	/**
	 * The seed fleet builders read these hull fields. They must run only after every field here is
	 * assigned, or each FleetDesignMember is built around null.
	 */
	public final MobileHullDesign ISL_MARKSMAN;
	
	public final MobileHullDesign IPL_UPHOLDER;
	public final MobileHullDesign IGL_HALBERD;
	public final MobileHullDesign IGL_HAVOC;	
	public final MobileHullDesign IGL_HERALD;
	public final MobileHullDesign IGA_ESCAPADE;
	public final MobileHullDesign IGA_ENDEAVOUR;

	public final MobileHullDesign IGL_HURRICANE;
	public final MobileHullDesign IGL_HUNTER;

	public final MobileHullDesign IFA_GAUNTLET;
	public final MobileHullDesign IFA_GLADIATOR;

	public final MobileHullDesign CEV_TYPE_I;
	public final MobileHullDesign CEV_TYPE_II;
	
	public final MobileHullDesign CTV_TYPE_I;
	public final MobileHullDesign CTV_TYPE_II;
	
	public final MobileHullDesign CPV_SHUTTLE;
	public final MobileHullDesign CPV_FERRY;

	public final MobileHullDesign CFR_REFINERY;
	public final MobileHullDesign CFB_FABRICATOR;

	
	/**
	 * Cargo hull: one million cargo modules against ten accommodation and ten recreation. It is
	 * filed under the CTV prefix with the Cargo designation.
	 */
	private MobileHullDesign createCTVTypeIII()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(1000000);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(10);
		installationDesign.setRecreationModules(10);

		// Every hull lists the same four equipment types in the same order. Only the sizes change
		// between builders.
		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 600000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 200000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 6809, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/CTVTypeIII", "CTV", "Type III Freighter", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Cargo);

		return mobileHullDesign;
	}
	
	/**
	 * The smallest passenger hull here, with 50 accommodation and 50 recreation modules and only
	 * 10 cargo modules.
	 */
	private MobileHullDesign createCPVShuttle()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(10);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(50);
		installationDesign.setRecreationModules(50);

		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 800));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 1000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 100));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 10));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 224, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/CPVShuttle", "CPV", "Imperial Shuttle", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Habitat);

		return mobileHullDesign;
	}
	
	private MobileHullDesign createCPVFerry()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(100);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(4000);
		installationDesign.setRecreationModules(4000);

		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 8000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 5000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 100));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 744, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/CPVFerry", "CPV", "Imperial Ferry", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Habitat);

		return mobileHullDesign;
	}

	/**
	 * The modules match the CPV ferry. The drives are smaller: warp 6000 and jump 4000 against
	 * 8000 and 5000. The Warp emplacement is 692 against 744, and this hull also gets an export
	 * price.
	 */
	private MobileHullDesign createXPVFerry()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(100);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(4000);
		installationDesign.setRecreationModules(4000);

		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 6000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 100));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 692, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/XPVFerry", "XPV", "Civilian Ferry", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Habitat);
		double maintenanceSCU = mobileHullDesign.getMaintenanceSCU();
		// The export price is the square of the maintenance figure, truncated toward zero by the
		// cast to long. A maintenance of 120.5 gives 14520.25 and so a price of 14520. The figure
		// is read from the built hull, so this must come after construction. A square past the
		// long range clamps to Long.MAX_VALUE, and NaN becomes 0.
		mobileHullDesign.setExportPrice((long)(maintenanceSCU * maintenanceSCU));
		return mobileHullDesign;
	}

	/**
	 * The largest passenger hull here, with 50000 accommodation and 50000 recreation modules. Like
	 * the shuttle and ferries it is designated Habitat.
	 */
	private MobileHullDesign createCPVLiner()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(2000);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(50000);
		installationDesign.setRecreationModules(50000);

		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 100000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 60000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 2612, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/CPVLiner", "CPV", "Imperial Liner", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Habitat);

		return mobileHullDesign;
	}

	private MobileHullDesign createCFRMobileRefinery()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(20000);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(50);
		installationDesign.setRecreationModules(50);

		List<FactoryDesign> factoryDesigns = new LinkedList<>();
		// Five passes of two refineries give ten factories, alternating 8000 and 2000, for 50000
		// in total.
		for (int i = 0; i < 5; i++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 8000, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 2000, null));
		}
		installationDesign.setFactoryDesigns(factoryDesigns);
		
		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 25000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 15000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 2000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		// Manufacturing hulls mount an Infrastructure emplacement, while the freight and passenger
		// hulls mount a Warp one. Every hull here carries exactly one emplacement.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1676, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/refinery", "CFR", "Mobile Refinery I", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Manufacturing);

		return mobileHullDesign;
	}

	/**
	 * Same modules, factories, drives and emplacement as the CFR refinery. Only the id, prefix,
	 * name and export price differ, so a change made to one builder does not reach the other.
	 */
	private MobileHullDesign createXFRMobileRefinery()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(20000);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(50);
		installationDesign.setRecreationModules(50);

		List<FactoryDesign> factoryDesigns = new LinkedList<>();
		for (int i = 0; i < 5; i++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 8000, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 2000, null));
		}
		installationDesign.setFactoryDesigns(factoryDesigns);
		
		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 25000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 15000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 2000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1676, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/xrefinery", "XFR", "Mobile Refinery Ia", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Manufacturing);
		double maintenanceSCU = mobileHullDesign.getMaintenanceSCU();
		// Same squared-maintenance price as the civilian ferry. In this class only the X-prefixed
		// builders set an export price.
		mobileHullDesign.setExportPrice((long)(maintenanceSCU * maintenanceSCU));
		return mobileHullDesign;
	}
	
	private MobileHullDesign createCFBMobileFabricator()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(20000);
		installationDesign.setDockModules(0);
		// Only the fabricators carry shipyard modules. Every other hull here sets both shipyard
		// and dock modules to zero.
		installationDesign.setShipyardModules(10000);
		installationDesign.setAccommodationModules(50);
		installationDesign.setRecreationModules(50);

		List<FactoryDesign> factoryDesigns = new LinkedList<>();
		// Each pass adds eleven factories, so five passes give 55. Totals by type: Chemicals 3000,
		// Materials 25000, Components 6000, Products 1500, Supplies 1000.
		for (int i = 0; i < 5; i++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Chemicals, 600, null));
			
			factoryDesigns.add(new FactoryDesign(FactoryType.Materials, 3000, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Materials, 2000, null));
			
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 600, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 400, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 200, null));

			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
			
			factoryDesigns.add(new FactoryDesign(FactoryType.Supplies, 200, null));
		}
		
		// The bound of 1 runs this once. It appends a single Vacant factory of 3500 after the
		// typed ones, giving 56 factories in all.
		for (int i = 0; i < 1; i++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Vacant, 3500, null));
		}
		installationDesign.setFactoryDesigns(factoryDesigns);
		
		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 27000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 15000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 15000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 7500));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1834, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/fabricator", "CFB", "Mobile Fabricator I", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Manufacturing);

		return mobileHullDesign;
	}

	/**
	 * Same modules, factories, drives and emplacement as the CFB fabricator. Only the id, prefix,
	 * name and export price differ, so a change made to one builder does not reach the other.
	 */
	private MobileHullDesign createXFBMobileFabricator()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(20000);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(10000);
		installationDesign.setAccommodationModules(50);
		installationDesign.setRecreationModules(50);

		List<FactoryDesign> factoryDesigns = new LinkedList<>();
		for (int i = 0; i < 5; i++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Chemicals, 600, null));
			
			factoryDesigns.add(new FactoryDesign(FactoryType.Materials, 3000, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Materials, 2000, null));
			
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 600, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 400, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Components, 200, null));

			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
			
			factoryDesigns.add(new FactoryDesign(FactoryType.Supplies, 200, null));
		}
		
		for (int i = 0; i < 1; i++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Vacant, 3500, null));
		}
		installationDesign.setFactoryDesigns(factoryDesigns);
		
		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 27000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 15000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 15000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 7500));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1834, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/xfabricator", "XFB", "Mobile Fabricator Ia", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Manufacturing);
		double maintenanceSCU = mobileHullDesign.getMaintenanceSCU();
		// Same squared-maintenance price as the civilian ferry and the XFR refinery.
		mobileHullDesign.setExportPrice((long)(maintenanceSCU * maintenanceSCU));
		return mobileHullDesign;
	}
	
	/**
	 * The filament seed starts with four each of the two CEV types. It then adds two CTV_TYPE_II
	 * and shuttle pairs, one refinery and one fabricator, and is designated Extraction.
	 */
	private FleetDesign createFilamentSeedFleetDesign()
	{
		List<FleetDesignMember> fleetMemberDesigns = new LinkedList<>();
		
		// Each pass builds a new FleetDesignMember. The list therefore holds separate members that
		// share one hull design object.
		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CEV_TYPE_I));
		}

		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CEV_TYPE_II));
		}

		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_II));
			fleetMemberDesigns.add(new FleetDesignMember(CPV_SHUTTLE));
		}

		fleetMemberDesigns.add(new FleetDesignMember(CFR_REFINERY));
		fleetMemberDesigns.add(new FleetDesignMember(CFB_FABRICATOR));

		// The military members are appended last, after the civilian hulls. 14 civilian plus 34
		// military gives 48 members.
		addMilitarySeed(fleetMemberDesigns);

		return new FleetDesign(Designation.Extraction, fleetMemberDesigns);		
	}

	private FleetDesign createBeltSeedFleetDesign()
	{
		List<FleetDesignMember> fleetMemberDesigns = new LinkedList<>();
		
		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CEV_TYPE_I));
		}

		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CEV_TYPE_II));
		}

		// The belt seed differs from the filament seed by this extra CTV_TYPE_I and by putting
		// each shuttle before its CTV_TYPE_II. 15 civilian plus 34 military gives 49 members.
		fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_I));
		
		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CPV_SHUTTLE));
			fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_II));
		}

		fleetMemberDesigns.add(new FleetDesignMember(CFR_REFINERY));
		fleetMemberDesigns.add(new FleetDesignMember(CFB_FABRICATOR));

		addMilitarySeed(fleetMemberDesigns);

		return new FleetDesign(Designation.Extraction, fleetMemberDesigns);		
	}

	/**
	 * The naval base, planet and satellite seeds each start with one CTV_TYPE_I, two shuttle and
	 * CTV_TYPE_II pairs and one ferry, then a refinery and a fabricator.
	 */
	private FleetDesign createNavalBaseSeedFleetDesign()
	{
		List<FleetDesignMember> fleetMemberDesigns = new LinkedList<>();
		
		fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_I));
		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CPV_SHUTTLE));
			fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_II));
		}

		fleetMemberDesigns.add(new FleetDesignMember(CPV_FERRY));

		fleetMemberDesigns.add(new FleetDesignMember(CFR_REFINERY));
		fleetMemberDesigns.add(new FleetDesignMember(CFB_FABRICATOR));

		addMilitarySeed(fleetMemberDesigns);

		return new FleetDesign(Designation.Military, fleetMemberDesigns);		
	}

	private FleetDesign createPlanetSeedFleetDesign()
	{
		List<FleetDesignMember> fleetMemberDesigns = new LinkedList<>();
		
		fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_I));
		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CPV_SHUTTLE));
			fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_II));
		}

		fleetMemberDesigns.add(new FleetDesignMember(CPV_FERRY));

		fleetMemberDesigns.add(new FleetDesignMember(CFR_REFINERY));
		fleetMemberDesigns.add(new FleetDesignMember(CFB_FABRICATOR));

		addMilitarySeed(fleetMemberDesigns);

		// The planet and satellite seeds build the same members in the same order, both as
		// General. The naval base seed has the same members but is designated Military. 8 civilian
		// plus 34 military gives 42 members.
		return new FleetDesign(Designation.General, fleetMemberDesigns);		
	}

	private FleetDesign createSatelliteSeedFleetDesign()
	{
		List<FleetDesignMember> fleetMemberDesigns = new LinkedList<>();
		
		fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_I));
		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CPV_SHUTTLE));
			fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_II));
		}

		fleetMemberDesigns.add(new FleetDesignMember(CPV_FERRY));

		fleetMemberDesigns.add(new FleetDesignMember(CFR_REFINERY));
		fleetMemberDesigns.add(new FleetDesignMember(CFB_FABRICATOR));

		addMilitarySeed(fleetMemberDesigns);

		return new FleetDesign(Designation.General, fleetMemberDesigns);		
	}

	private FleetDesign createOutpostSeedFleetDesign()
	{
		List<FleetDesignMember> fleetMemberDesigns = new LinkedList<>();
		
		fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_I));
		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CPV_SHUTTLE));
			fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_II));
		}

		fleetMemberDesigns.add(new FleetDesignMember(CPV_FERRY));
		
		// This is the only seed fleet without a refinery or fabricator. 6 civilian plus 34
		// military gives 40 members.
		addMilitarySeed(fleetMemberDesigns);
		
		return new FleetDesign(Designation.Military, fleetMemberDesigns);		
	}
	
	/**
	 * Appends 34 members to the caller's list in place. That is four each of the first seven hulls
	 * below, two each of IGL_HURRICANE and IGL_HUNTER, and one each of the two IFA hulls. Every
	 * call adds a full set, so call it once per list, and the list must accept add.
	 */
	private void addMilitarySeed(List<FleetDesignMember> fleetMemberDesigns)
	{
		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(ISL_MARKSMAN));
		}

		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(IPL_UPHOLDER));
		}

		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(IGL_HALBERD));
		}

		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(IGL_HERALD));
		}

		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(IGL_HAVOC));
		}

		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(IGA_ESCAPADE));
		}

		for (int i = 0; i < 4; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(IGA_ENDEAVOUR));
		}

		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(IGL_HURRICANE));
		}

		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(IGL_HUNTER));
		}

		fleetMemberDesigns.add(new FleetDesignMember(IFA_GAUNTLET));
		fleetMemberDesigns.add(new FleetDesignMember(IFA_GLADIATOR));
	}	
}
