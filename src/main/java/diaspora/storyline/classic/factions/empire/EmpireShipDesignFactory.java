/*
 * Builds a fixed catalogue of hull designs for one faction, plus the seed fleet layouts made from
 * them. Each private create method fills an InstallationDesign with module counts, an equipment
 * list and sometimes factory designs. It then adds hardpoints to a MountingList, wraps everything
 * in a MobileHullDesign tied to the faction and the shared attribute data, and sets a designation;
 * every design with an X code also gets an export price. The constructor stores the faction first,
 * calls every hull create method into a public final field and collects those hulls into a sorted
 * set. It gives each hull in that set one shared name factory and only then builds the six seed
 * fleets, which read the hull fields.
 */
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
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Every hull and fleet field is final and is set once in the constructor, so an instance is
 * complete as soon as it is constructed. Each create call makes new objects, so two factories
 * built for different factions never share a design object.
 */
public class EmpireShipDesignFactory
{
	/**
	 * Static, so this one name factory is handed to every design built by every instance of this
	 * class; the constructor attaches it only after all hulls exist.
	 */
	private static final FleetMemberNameFactory	MEMBER_NAME_FACTORY = new EmpireFleetMemberNameFactory();
	/**
	 * Read by every hull create method. The constructor therefore assigns it before calling any of
	 * them; a create call made earlier would pass null as the faction.
	 */
	private final Faction faction;

	/**
	 * Vanquisher.
	 */
	private MobileHullDesign createIBBVanquisher() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// Builds the IBB Vanquisher: 18200 cargo, no dock or shipyard, and 2000 each of
		// accommodation and recreation. IBX Irresistable below repeats every module, equipment
		// entry and mounting here and changes only the warp and jump split and its codes.
		id.setCargoModules(18200L);
		id.setDockModules(0L);
		id.setShipyardModules(0L);
		id.setAccommodationModules(2000L);
		id.setRecreationModules(2000L);

		// add equipment
		List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
		// Warp 2550000 plus jump 750000 gives a drive total of 3300000. Irresistable keeps that
		// total but moves 650000 from warp to jump (1900000 and 1400000).
		equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 2550000L));
		equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 750000L));
		equip.add(new EquipmentDesign(EquipmentType.Armour, 1200000L));
		// Within this list the stabiliser is half the deflector field (700000 of 1400000) and the
		// EPM agency is half the EPM shell (190000 of 380000).
		equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 1400000L));
		equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 700000L));
		equip.add(new EquipmentDesign(EquipmentType.EPMShell, 380000L));
		equip.add(new EquipmentDesign(EquipmentType.EPMAgency, 190000L));
		// The list is built locally and not kept after this call, so the installation design is
		// its only holder in this class.
		id.setEquipmentDesigns(equip);

		// add emplacements
		MountingList mountings = new MountingList();
		// The sensor goes in first. It is followed by a NovaEmission and AntiMatter pair at second
		// argument 2800 with third argument 1, then a second pair at half that value, 1400, with
		// third argument 2.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 410, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1400, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1400, 2)));
		// The loop builds a fresh HardpointModel and Emplacement on each pass, so the two
		// PhysicalDissociator mounts at 900 are separate objects with equal values rather than one
		// shared entry.
		for (int i = 0; i < 2; i++) {
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 900, 1)));
		}

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/Vanquisher", "IBB", "Vanquisher", id, mountings,
				EmpireGroupStaticData.attributes);
		// The designation is not a constructor argument, so it is set on the finished object.
		// Every hull create method in this class does this before returning.
		design.setDesignation(Designation.Military);
		return design;
	}

	/**
	 * Irresistable.
	 */
	private MobileHullDesign createIBXIrresistable() {
		// installation design
		InstallationDesign id = new InstallationDesign();
		// Same as the Vanquisher in cargo, accommodation and recreation. The only differences from
		// that method are the warp and jump entries, the IBX code and the name.
		id.setCargoModules(18200L);
		id.setDockModules(0L);
		id.setShipyardModules(0L);
		id.setAccommodationModules(2000L);
		id.setRecreationModules(2000L);

		// add equipment
		List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
		// Warp 1900000 and jump 1400000 keep the Vanquisher's 3300000 drive total with more of it
		// in jump; armour, deflector and EPM figures are unchanged.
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
		// The mounting list matches the Vanquisher entry for entry: sensor 410, the 2800 pair with
		// third argument 1, the 1400 pair with third argument 2, and two 900 dissociators.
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
		// The constructor stores this result in IBX_IRRESISTABLE and adds it to the shared set
		// alongside the IBB hull it mirrors.
		design.setDesignation(Designation.Military);
		return design;
	}

	/**
	 * Director.
	 */
	private MobileHullDesign createIBLDirector() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// IBL Director keeps the Vanquisher's module counts but has no jump drive entry at all.
		id.setCargoModules(18200L);
		id.setDockModules(0L);
		id.setShipyardModules(0L);
		id.setAccommodationModules(2000L);
		id.setRecreationModules(2000L);

		// add equipment
		List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
		// All drive goes into warp, 3500000, which is 200000 above the Vanquisher's warp plus jump
		// total; armour drops from 1200000 to 1000000.
		equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 3500000L));
		equip.add(new EquipmentDesign(EquipmentType.Armour, 1000000L));
		equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 1400000L));
		equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 700000L));
		equip.add(new EquipmentDesign(EquipmentType.EPMShell, 380000L));
		equip.add(new EquipmentDesign(EquipmentType.EPMAgency, 190000L));
		id.setEquipmentDesigns(equip);

		// add emplacements
		MountingList mountings = new MountingList();
		// No sensor is mounted, unlike the IBB and IBX siblings. The weapon pairs match the
		// Vanquisher at 2800 and 1400.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1400, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1400, 2)));
		// The two PhysicalDissociator mounts have different second arguments, 1310 and 900, so
		// they are added one by one instead of in a loop.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1310, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 900, 1)));

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/Director", "IBL", "Director", id, mountings,
				EmpireGroupStaticData.attributes);
		// Military like its siblings; the constructor stores it in IBL_DIRECTOR.
		design.setDesignation(Designation.Military);
		return design;
	}

	/**
	 * Venerable.
	 */
	private MobileHullDesign createIBBVenerable() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// IBB Venerable is a larger Vanquisher layout: 23200 cargo and 3000 each of accommodation
		// and recreation.
		id.setCargoModules(23200L);
		id.setDockModules(0L);
		id.setShipyardModules(0L);
		id.setAccommodationModules(3000L);
		id.setRecreationModules(3000L);

		// add equipment
		List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
		// Every equipment figure is raised over the Vanquisher. Warp 3400000 and jump 900000 give
		// 4300000 of drive, and the deflector field is 1800000 with a 900000 stabiliser.
		equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 3400000L));
		equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 900000L));
		equip.add(new EquipmentDesign(EquipmentType.Armour, 1500000L));
		equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 1800000L));
		equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 900000L));
		// The EPM pair barely grows (400000 and 200000 against 380000 and 190000) while the drive
		// grows by 1000000.
		equip.add(new EquipmentDesign(EquipmentType.EPMShell, 400000L));
		equip.add(new EquipmentDesign(EquipmentType.EPMAgency, 200000L));
		id.setEquipmentDesigns(equip);

		// add emplacements
		MountingList mountings = new MountingList();
		// The sensor value drops to 107 from the Vanquisher's 410 while the weapon pairs rise to
		// 3200 and 1600, so sensor and weapon values do not scale together across these hulls.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 107, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 3200, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 3200, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1600, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1600, 2)));
		// Two dissociators again, each at 1100 against the Vanquisher's 900.
		for (int i = 0; i < 2; i++) {
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1100, 1)));
		}

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/Venerable", "IBB", "Venerable", id, mountings,
				EmpireGroupStaticData.attributes);
		// Military; stored in IBB_VENERABLE.
		design.setDesignation(Designation.Military);
		return design;
	}

	/**
	 * Vengeance.
	 */
	private MobileHullDesign createIBBVengeance() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// IBB Vengeance steps up again: 53200 cargo and 6000 each of accommodation and recreation,
		// still with no dock or shipyard.
		id.setCargoModules(53200L);
		id.setDockModules(0L);
		id.setShipyardModules(0L);
		id.setAccommodationModules(6000L);
		id.setRecreationModules(6000L);

		// add equipment
		List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
		// Warp 5000000 and jump 1400000 give 6400000 of drive. Armour and deflector field are both
		// 2600000, and the stabiliser is half the field at 1300000.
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
		// Sensor 218, weapon pairs at 4000 and 2000 with third arguments 1 and 2, and two 1200
		// dissociators from the loop below.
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
		// Military; stored in IBB_VENGEANCE.
		design.setDesignation(Designation.Military);
		return design;
	}

	/**
	 * Executor.
	 */
	private MobileHullDesign createIBAExecutor() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// IBA Executor is the only IB hull in this class with shipyard modules, 9600, alongside
		// 103200 cargo and 7500 each of accommodation and recreation.
		id.setCargoModules(103200L);
		id.setDockModules(0L);
		id.setShipyardModules(9600L);
		id.setAccommodationModules(7500L);
		id.setRecreationModules(7500L);

		// add equipment
		List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
		// The largest military equipment list here: warp 12000000 and jump 3500000 (15500000 of
		// drive), armour 6000000, and a deflector field of 6600000 with a 3300000 stabiliser.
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
		// Sensor 265 first, then three NovaEmission and AntiMatter tiers: 4000 with third argument
		// 1, 2000 with 3, and 1000 with 2, each tier adding NovaEmission before AntiMatter.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 265, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 4000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 4000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 3)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 3)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
		// Four passes give four dissociators at 1150, twice the two that the IBB hulls carry.
		for (int i = 0; i < 4; i++) {
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1150, 1)));
		}

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/Executor", "IBA", "Executor", id, mountings,
				EmpireGroupStaticData.attributes);
		// Military; stored in IBA_EXECUTOR.
		design.setDesignation(Designation.Military);
		return design;
	}

	/**
	 * Type I extractor.
	 */
	private MobileHullDesign createCEVTypeI() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// The smallest extraction hull. Type II and Type III below multiply its cargo, extraction
		// factory and drive figures by ten at each step (750, 7500, 75000 cargo), while
		// accommodation and recreation stay at 10.
		id.setCargoModules(750L);
		id.setDockModules(0L);
		id.setShipyardModules(0L);
		id.setAccommodationModules(10L);
		id.setRecreationModules(10L);

		// add factories
		List<FactoryDesign> factories = new LinkedList<FactoryDesign>();
		// One Extraction factory of 6000. The third FactoryDesign argument is null here, as it is
		// in every factory design this class builds.
		factories.add(new FactoryDesign(FactoryType.Extraction, 6000L, null));
		id.setFactoryDesigns(factories);

		// add equipment
		List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
		// This civil list has only four entries, with no armour or EPM entries. Warp is 3100, jump
		// 1200, and the stabiliser is a tenth of the field (20 of 200).
		equip.add(new EquipmentDesign(EquipmentType.WarpDrive, 3100L));
		equip.add(new EquipmentDesign(EquipmentType.JumpDrive, 1200L));
		equip.add(new EquipmentDesign(EquipmentType.DeflectorField, 200L));
		equip.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 20L));
		id.setEquipmentDesigns(equip);

		// add emplacements
		MountingList mountings = new MountingList();
		// A single Extractor emplacement at 531. Type II uses 1678 and Type III 5308, each about
		// 3.16 times the one before (roughly the square root of ten), while the factory figure
		// grows tenfold per step.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 531, 1)));

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/CEVTypeI", "CEV", "Type I Extractor", id, mountings,
				EmpireGroupStaticData.attributes);
		// Extraction is also the designation the filament and belt seed fleets give the whole
		// fleet; four of these hulls go into each of those two fleets.
		design.setDesignation(Designation.Extraction);
		return design;
	}

	/**
	 * Type II extractor.
	 */
	private MobileHullDesign createCEVTypeII() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// Ten times the Type I: 7500 cargo, a 60000 extraction factory, 31000 warp, 12000 jump,
		// 2000 field and 200 stabiliser. XEV Type IIa repeats these figures exactly.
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
		// Extractor at 1678, about 3.16 times the Type I's 531.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 1678, 1)));

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/CEVTypeII", "CEV", "Type II Extractor", id, mountings,
				EmpireGroupStaticData.attributes);
		// Extraction; four of these also join the filament and belt seed fleets.
		design.setDesignation(Designation.Extraction);
		return design;
	}

	/**
	 * Type IIa extractor.
	 */
	private MobileHullDesign createXEVTypeII() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// Identical to the CEV Type II in every module, factory, equipment and mounting figure.
		// Only the XEV code, the Type IIa name and the export price set at the end differ.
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
		// The same 1678 Extractor emplacement as the CEV Type II.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 1678, 1)));

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/XEVTypeII", "XEV", "Type IIa Extractor", id, mountings,
				EmpireGroupStaticData.attributes);
		// The designation is set before the price is read, matching the order the other export
		// variants use.
		design.setDesignation(Designation.Extraction);
		// The maintenance figure is read back from the finished design, so the price can only be
		// worked out after the constructor call.
		double stl = design.getMaintenanceSCU();
		// The cast to long drops any fraction: a maintenance of 12.5 squares to 156.25 and is
		// stored as 156. Under Java narrowing rules, a NaN becomes 0 and a square above
		// Long.MAX_VALUE is clamped to it.
		design.setExportPrice((long)(stl * stl));
		return design;
	}

	/**
	 * Type III extractor.
	 */
	private MobileHullDesign createCEVTypeIII() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// The top of the extractor line, tenfold the Type II again: 75000 cargo, a 600000
		// extraction factory, 310000 warp, 120000 jump, 20000 field and 2000 stabiliser.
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
		// Extractor at 5308, about 3.16 times the Type II's 1678.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 5308, 1)));

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/CEVTypeIII", "CEV", "Type III Extractor", id, mountings,
				EmpireGroupStaticData.attributes);
		// Extraction; no seed fleet in this class uses this size.
		design.setDesignation(Designation.Extraction);
		return design;
	}

	/**
	 * Type I Freighter.
	 */
	private MobileHullDesign createCTVTypeI() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// The smallest freighter: 10000 cargo with the same 10 accommodation and recreation as the
		// extractors, and no factories. Type II and Type III step cargo to 100000 and 1000000.
		id.setCargoModules(10000L);
		id.setDockModules(0L);
		id.setShipyardModules(0L);
		id.setAccommodationModules(10L);
		id.setRecreationModules(10L);

		// add equipment
		List<EquipmentDesign> equip = new LinkedList<EquipmentDesign>();
		// The drive ratios hold across all three freighter sizes: warp is three times jump (6000
		// to 2000) and the field is ten times the stabiliser (500 to 50).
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
		// Ten times the Type I: 100000 cargo, 60000 warp, 20000 jump, 5000 field and 500
		// stabiliser.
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
		// Warp emplacement at 2153, about 3.16 times the Type I's 681.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 2153, 1)));

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/CTVTypeII", "CTV", "Type II Freighter", id, mountings,
				EmpireGroupStaticData.attributes);
		// This is the one freighter that all six seed fleets include, two per fleet.
		design.setDesignation(Designation.Cargo);
		return design;
	}

	/**
	 * Type IIa Freighter.
	 */
	private MobileHullDesign createXTVTypeII() {

		// installation design
		InstallationDesign id = new InstallationDesign();
		// Same cargo and crew modules as the CTV Type II. Warp is cut from 60000 to 40000 while
		// jump, field and stabiliser stay at 20000, 5000 and 500.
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
		// The Warp emplacement drops with the warp drive, to 2034 from the CTV Type II's 2153.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 2034, 1)));

		// create hull
		MobileHullDesign design = new MobileHullDesign(faction, "empire/XTVTypeII", "XTV", "Type IIa Freighter", id, mountings,
				EmpireGroupStaticData.attributes);
		// Cargo, like the freighter it is based on; no seed fleet uses this export variant.
		design.setDesignation(Designation.Cargo);
		// As for the other export variants, the price is the squared maintenance figure, read only
		// after construction and truncated by the long cast.
		double stl = design.getMaintenanceSCU();
		design.setExportPrice((long)(stl * stl));
		return design;
	}

	/**
	 * IBB Vindictive: 10200 cargo and 1250 each of accommodation and recreation. Its 970000 of
	 * drive is split 750000 warp and 220000 jump; IBX Indignant keeps every other figure and
	 * splits the same 970000 as 550000 and 420000.
	 */
	private MobileHullDesign createIBBVindictive() {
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
		// Deflector field 400000 with a 200000 stabiliser, and EPM 140000 with a 70000 agency,
		// keeping the half ratios used by the larger IBB hulls.
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 400000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 140000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 70000L));
		installation.setEquipmentDesigns(equipment);

		MountingList mountings = new MountingList();
		// Sensor 101, weapon pairs at 1600 and 800 with third arguments 1 and 2, then two 400
		// dissociators.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 101, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1600, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1600, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
		// Without braces the loop body is only the next statement, so each pass adds one
		// dissociator.
		for (int i = 0; i < 2; i++)
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
		// Reads the same faction field the other methods use unqualified. The final on the local
		// only stops reassignment inside this method.
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Vindictive", "IBB", "Vindictive", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBB_VINDICTIVE.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * IBX Indignant repeats Vindictive's modules, armour, deflector, EPM and mountings; only the
	 * warp 550000 and jump 420000 entries and the codes differ.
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
		// The mountings are the same as Vindictive's: sensor 101, pairs at 1600 and 800, and two
		// 400 dissociators.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 101, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1600, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1600, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
		for (int i = 0; i < 2; i++)
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Indignant", "IBX", "Indignant", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBX_INDIGNANT.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * IBL Defence shares the Vindictive module counts but puts 1070000 into warp, 100000 above
	 * Vindictive's warp plus jump total.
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
		// The jump drive is listed with an explicit 0L entry, while the Director and Disruptor IBL
		// methods leave jump out of the list entirely.
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 0L));
		// Armour is 300000 against Vindictive's 340000, and the EPM pair is 100000 and 50000
		// against 140000 and 70000.
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 300000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 400000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 100000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000L));
		installation.setEquipmentDesigns(equipment);

		MountingList mountings = new MountingList();
		// No sensor. The 1600 and 800 weapon pairs match Vindictive's, followed by two single
		// dissociators with different values, 501 and 400.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1600, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1600, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 501, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Defence", "IBL", "Defence", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBL_DEFENCE.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * IBB Valorous has less cargo than Vindictive (8200 against 10200) but more crew space, 1500
	 * of each. Its 1360000 of drive splits as 1060000 warp and 300000 jump; IBX Imperial keeps the
	 * total as 760000 and 600000.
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
		// Armour 500000, deflector field 600000 with a 300000 stabiliser, and EPM 180000 with an
		// 80000 agency.
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 500000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 600000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 300000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 180000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 80000L));
		installation.setEquipmentDesigns(equipment);

		MountingList mountings = new MountingList();
		// Sensor 186, weapon pairs at 1800 and 900, then two 700 dissociators from the loop.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 186, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 900, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 900, 2)));
		for (int i = 0; i < 2; i++)
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Valorous", "IBB", "Valorous", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBB_VALOROUS.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * IBX Imperial is Valorous with the drive moved toward jump (760000 warp, 600000 jump);
	 * modules, armour, deflector, EPM and mountings are unchanged.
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
		// The same mountings as Valorous: sensor 186, pairs at 1800 and 900, and two 700
		// dissociators.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 186, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 900, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 900, 2)));
		for (int i = 0; i < 2; i++)
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Imperial", "IBX", "Imperial", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBX_IMPERIAL.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * IBB Valiant: 13200 cargo and 1750 of each crew module. Its 1950000 of drive is 1500000 warp
	 * plus 450000 jump, and armour is 690000; IBX Implacable reuses everything with 1100000 warp
	 * and 850000 jump.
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
		// Deflector field 800000 with a 400000 stabiliser; EPM 200000 with a 100000 agency.
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 200000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000L));
		installation.setEquipmentDesigns(equipment);

		MountingList mountings = new MountingList();
		// Sensor 193, weapon pairs at 2000 and 1000, then two 1000 dissociators.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 193, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
		for (int i = 0; i < 2; i++)
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Valiant", "IBB", "Valiant", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBB_VALIANT.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * IBX Implacable matches Valiant except for the warp and jump split, which keeps the same
	 * 1950000 total.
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
		// The same mountings as Valiant: sensor 193, pairs at 2000 and 1000, and two 1000
		// dissociators.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 193, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
		for (int i = 0; i < 2; i++)
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Implacable", "IBX", "Implacable", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBX_IMPLACABLE.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * IBL Disruptor takes Valiant's module counts and drops jump from the list, putting 2040000
	 * into warp; armour is 600000 against Valiant's 690000.
	 */
	private MobileHullDesign createIBLDisruptor() {
		InstallationDesign installation = new InstallationDesign();
		installation.setCargoModules(13200L);
		installation.setDockModules(0L);
		installation.setShipyardModules(0L);
		installation.setAccommodationModules(1750L);
		installation.setRecreationModules(1750L);

		List equipment = new LinkedList<>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 2040000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 600000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 200000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000L));
		installation.setEquipmentDesigns(equipment);

		MountingList mountings = new MountingList();
		// No sensor; the 2000 and 1000 weapon pairs match Valiant.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
		// The two dissociators differ, 1193 and 1000, so they are added as two separate lines.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1193, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Disruptor", "IBL", "Disruptor", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBL_DISRUPTOR.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * IBB Victory keeps 13200 cargo but raises crew space to 2000 of each. Its drive is 2550000
	 * (1950000 warp, 600000 jump); IBX Indomitable splits the same 2550000 as 1500000 and 1050000.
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
		// Armour and deflector field are both 1000000, with a 500000 stabiliser and an EPM pair of
		// 300000 and 150000.
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 1000000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 300000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 150000L));
		installation.setEquipmentDesigns(equipment);

		MountingList mountings = new MountingList();
		// Sensor 193 as on Valiant, with weapon pairs raised to 2400 and 1200 and two 1000
		// dissociators.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 193, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2400, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2400, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1200, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1200, 2)));
		for (int i = 0; i < 2; i++)
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Victory", "IBB", "Victory", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBB_VICTORY.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * IBX Indomitable matches Victory in modules, armour, deflector, EPM and mountings; only warp
	 * 1500000 and jump 1050000 differ.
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
		// The same mountings as Victory: sensor 193, pairs at 2400 and 1200, and two 1000
		// dissociators.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 193, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2400, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2400, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1200, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1200, 2)));
		for (int i = 0; i < 2; i++)
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign masterDesign = new MobileHullDesign(this.faction, "empire/Indomitable", "IBX", "Indomitable", installation, mountings, EmpireGroupStaticData.attributes);
		// Military; stored in IBX_INDOMITABLE.
		masterDesign.setDesignation(Designation.Military);
		return masterDesign;
	}

	/**
	 * ICX Assurance: 2400 cargo and 500 of each crew module, with 180000 warp and 135000 jump. ICX
	 * Adamant repeats this installation and equipment exactly and differs only in its mountings.
	 */
	private MobileHullDesign createICXAssurance() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	2400 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(500);
		installationDesign.setRecreationModules(500);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		// Armour and deflector field are both 110000; the stabiliser and EPM agency are half their
		// partners at 55000 and 20000.
		equipmentList.add(new EquipmentDesign(EquipmentType.WarpDrive,180000));
		equipmentList.add(new EquipmentDesign(EquipmentType.JumpDrive,135000));
		equipmentList.add(new EquipmentDesign(EquipmentType.Armour,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorField,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,55000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMShell,40000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMAgency,20000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		// The sensor at 241 and two 1900 dissociators form the dissociator layout. Adamant carries
		// paired NovaEmission and AntiMatter mounts at 850 and a single 400 dissociator instead.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,241,1)));
		for ( int i=0; i<2; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,1900,1)));

		// This method names the local installationDesign; the faction is read unqualified, as in
		// the other methods.
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Assurance", "ICX","Assurance", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICX_ASSURANCE.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICX Adamant shares Assurance's installation and equipment entry for entry.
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
		// Both weapon entries use third argument 2 at 850, after the same 241 sensor as Assurance.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,850,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,850,2)));
		// A single 400 dissociator ends the list, where Assurance has two at 1900.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,400,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Adamant", "ICX","Adamant", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICX_ADAMANT.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICL Storm and ICL Sentinel share 1400 cargo and 500 of each crew module, and have no jump
	 * drive entry.
	 */
	private MobileHullDesign createICLStorm() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(1400);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(500);
		installationDesign.setRecreationModules(500);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		// All drive goes into 314000 warp. Armour is 112000, the field 110000 with a 55000
		// stabiliser, and EPM 50000 with 25000.
		equipmentList.add(new EquipmentDesign(EquipmentType.WarpDrive,314000));
		equipmentList.add(new EquipmentDesign(EquipmentType.Armour,112000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorField,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,55000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMShell,50000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMAgency,25000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		// Three passes give three 1362 dissociators and no sensor, the only hull here with three
		// dissociators in one loop.
		for ( int i=0; i<3; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,1362,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Storm", "ICL","Storm", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICL_STORM.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICL Sentinel uses Storm's installation and equipment unchanged; only the mountings differ.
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
		// The weapon pair at 900 with third argument 2, then one 400 dissociator; no sensor.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,900,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,900,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,400,1)));
	
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Sentinel", "ICL","Sentinel", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICL_SENTINEL.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICA Tenacious and ICA Tormentor share 3400 cargo, 750 of each crew module, 310000 warp and
	 * 90000 jump.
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
		// Armour 150000, field 160000 with an 80000 stabiliser, and EPM 70000 with 35000.
		equipmentList.add( new EquipmentDesign(EquipmentType.Armour,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,160000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,80000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,70000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,35000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		// Sensor 143 followed by two 2300 dissociators; Tormentor instead mounts the 1000 weapon
		// pair and a 600 dissociator.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,143,1)));
		for ( int i=0; i<2; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,2300,1)));
	
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Tenacious", "ICA","Tenacious", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICA_TENACIOUS.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICA Tormentor repeats Tenacious's installation and equipment; the mountings below are its
	 * only difference.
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
		// Weapon pair at 1000 with third argument 2, after the same 143 sensor, then one 600
		// dissociator.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1000,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1000,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));
		
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Tormentor", "ICA","Tormentor", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICA_TORMENTOR.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICX Arrogant and ICX Ascension keep Tenacious's modules and 150000 armour. They move drive
	 * toward jump (250000 warp, 180000 jump, 430000 in total against 400000).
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
		// The field is trimmed to 150000 with a 75000 stabiliser, and the EPM pair to 60000 and
		// 30000, each below Tenacious's figures.
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,75000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,60000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,30000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,143,1)));
		// Two 2300 dissociators after the 143 sensor, the same mounts Tenacious uses.
		for ( int i=0; i<2; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,2300,1)));
		
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Arrogant", "ICX","Arrogant", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICX_ARROGANT.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICX Ascension shares Arrogant's installation and equipment; its mountings match Tormentor's.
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
		// Weapon pair at 1000, then a 600 dissociator after the 143 sensor.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1000,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1000,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));
		
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Ascension", "ICX","Ascension", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICX_ASCENSION.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICL Staunch and ICL Stoic are the only IC hulls here with shipyard modules, 1400, alongside
	 * 2000 cargo and 750 of each crew module.
	 */
	private MobileHullDesign createICLStaunch() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(	2000 );
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(1400);
		installationDesign.setAccommodationModules(750);
		installationDesign.setRecreationModules(750);
		
		List<EquipmentDesign> equipmentList = new LinkedList<EquipmentDesign>();
		// No jump entry; 430000 warp, 150000 armour and field, a 75000 stabiliser, and EPM 60000
		// with 30000.
		equipmentList.add( new EquipmentDesign(EquipmentType.WarpDrive,430000));
		equipmentList.add( new EquipmentDesign(EquipmentType.Armour,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorField,150000));
		equipmentList.add( new EquipmentDesign(EquipmentType.DeflectorStabliser,75000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMShell,60000));
		equipmentList.add( new EquipmentDesign(EquipmentType.EPMAgency,30000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		// Two 2371 dissociators and no sensor.
		for ( int i=0; i<2; i++)
			mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,2371,1)));
		
		MobileHullDesign design = new MobileHullDesign( faction, "empire/Staunch", "ICL","Staunch", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICL_STAUNCH.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICL Stoic repeats Staunch's installation, including the 1400 shipyard modules, and its
	 * equipment.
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
		// Weapon pair at 1030 with third argument 2 and one 600 dissociator; no sensor.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1030,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1030,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Stoic", "ICL","Stoic", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in ICL_STOIC.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * IBB Vendetta: 9700 cargo and 1000 of each crew module, with 500000 warp and 150000 jump. IBX
	 * Integrity keeps the modules, armour and deflector but uses 400000 warp, 280000 jump and a
	 * smaller EPM pair.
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
		// EPM 110000 with a 55000 agency; Integrity uses 90000 and 45000.
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMShell,110000));
		equipmentList.add(new EquipmentDesign(EquipmentType.EPMAgency,55000));
		installationDesign.setEquipmentDesigns( equipmentList );
		
		MountingList mountingList = new MountingList();
		// Sensor 143, weapon pairs at 1300 and 650, and a single 600 dissociator added directly
		// rather than in a loop.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,143,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1300,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1300,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,650,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,650,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Vendetta", "IBB","Vendetta", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in IBB_VENDETTA.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * IBX Integrity: Vendetta's modules with 680000 of drive (400000 warp, 280000 jump), 30000
	 * more than Vendetta's 650000.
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
		// The sensor is 172 against Vendetta's 143; the weapon pairs and dissociator match
		// Vendetta.
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.Sensor,172,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1300,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1300,1)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.NovaEmission,650,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.AntiMatter,650,2)));
		mountingList.add( new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator,600,1)));

		MobileHullDesign design = new MobileHullDesign( faction, "empire/Integrity", "IBX","Integrity", installationDesign, mountingList, EmpireGroupStaticData.attributes );
		// Military; stored in IBX_INTEGRITY.
		design.setDesignation(Designation.Military);
		
		return design;
	}

	/**
	 * ICA Tempest: 2000 cargo, 400 accommodation and 200 recreation. ICA Torrent further down uses
	 * identical installation and equipment figures and differs only in mountings.
	 */
	private MobileHullDesign createICATempest() {

		final InstallationDesign installationDesign = new InstallationDesign();

		installationDesign.setCargoModules(2000L);
		installationDesign.setDockModules(0L);
		installationDesign.setShipyardModules(0L);
		installationDesign.setAccommodationModules(400L);
		installationDesign.setRecreationModules(200L);

		final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		// Warp 122000, jump 36000, armour 65000, field 70000 with a 35000 stabiliser, and EPM
		// 16000 with 8000.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 122000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 36000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 65000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 70000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 35000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 8000L));

		installationDesign.setEquipmentDesigns(equipmentDesignList);

		final MountingList hardpoints = new MountingList();

		// Sensor 177, the 600 weapon pair with third argument 2, then one 400 dissociator; Torrent
		// mounts two 1400 dissociators instead of the pair.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 177, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 600, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 600, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Tempest",
				"ICA", "Tempest",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICA_TEMPEST.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICX Affray and ICX Aggressor share Tempest's modules but use 100000 warp and 69000 jump,
	 * 169000 in total against Tempest's 158000.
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
		// Armour drops to 60000 and EPM to 12000 and 6000; field and stabiliser stay at 70000 and
		// 35000.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 60000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 70000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 35000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 12000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 6000L));

		installationDesign.setEquipmentDesigns(equipmentDesignList);

		final MountingList hardpoints = new MountingList();

		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 177, 1)));
		// Two 1400 dissociators after the 177 sensor, the same mounts Torrent uses.
		for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
			hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1400, 1)));
		}

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Affray",
				"ICX", "Affray",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICX_AFFRAY.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICX Aggressor repeats Affray's installation and equipment; its mountings match Tempest's.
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
		// Weapon pair at 600, then a 400 dissociator.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 600, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 600, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Aggressor",
				"ICX", "Aggressor",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICX_AGGRESSOR.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICL Stalker and ICL Sabre: 800 cargo and 400 of each crew module, with no jump entry.
	 */
	private MobileHullDesign createICLStalker() {

		final InstallationDesign installationDesign = new InstallationDesign();

		installationDesign.setCargoModules(800L);
		installationDesign.setDockModules(0L);
		installationDesign.setShipyardModules(0L);
		installationDesign.setAccommodationModules(400L);
		installationDesign.setRecreationModules(400L);

		final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		// Warp 168000, armour 62000, field 66000 with a 33000 stabiliser, and EPM 16000 with 8000.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 168000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 62000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 66000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 33000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 16000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 8000L));

		installationDesign.setEquipmentDesigns(equipmentDesignList);

		final MountingList hardpoints = new MountingList();

		// Two 1488 dissociators and no sensor.
		for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
			hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1488, 1)));
		}

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Stalker",
				"ICL", "Stalker",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICL_STALKER.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICL Sabre uses Stalker's installation and equipment unchanged.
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

		// Weapon pair at 600 plus one 577 dissociator; no sensor.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 600, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 600, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 577, 1)));

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Sabre",
				"ICL", "Sabre",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICL_SABRE.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICA Tornado and ICA Thunderer: 2400 cargo, 500 accommodation and 400 recreation, with 180000
	 * warp and 55000 jump.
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
		// Armour 87000, field 90000 with a 45000 stabiliser, and EPM 40000 with 20000.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 87000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 90000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 45000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 40000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 20000L));

		installationDesign.setEquipmentDesigns(equipmentDesignList);

		final MountingList hardpoints = new MountingList();

		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 206, 1)));
		// Two 1700 dissociators after a 206 sensor.
		for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
			hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1700, 1)));
		}

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Tornado",
				"ICA", "Tornado",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICA_TORNADO.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICA Thunderer shares Tornado's installation and equipment figures.
	 */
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
		// Weapon pair at 800, then a 200 dissociator, after the 206 sensor.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 200, 1)));

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Thunderer",
				"ICA", "Thunderer",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICA_THUNDERER.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICX Avenger and ICX Assault use Tornado's modules with 150000 warp and 104000 jump, 254000
	 * in total against Tornado's 235000.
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
		// Armour 80000, field 86000 with a 43000 stabiliser, and EPM 36000 with 18000, each a
		// little below Tornado's.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 80000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 86000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 43000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 36000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 18000L));

		installationDesign.setEquipmentDesigns(equipmentDesignList);

		final MountingList hardpoints = new MountingList();

		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 206, 1)));
		// Two 1700 dissociators after the 206 sensor, as on Tornado.
		for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
			hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1700, 1)));
		}

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Avenger",
				"ICX", "Avenger",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICX_AVENGER.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICX Assault repeats Avenger's installation and equipment.
	 */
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
		// Weapon pair at 800 and a 200 dissociator, the same mounts Thunderer uses.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 200, 1)));

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Assault",
				"ICX", "Assault",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICX_ASSAULT.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICL Sceptre and ICL Scimitar: 1300 cargo and 500 of each crew module, with no jump entry.
	 */
	private MobileHullDesign createICLSceptre() {

		final InstallationDesign installationDesign = new InstallationDesign();

		installationDesign.setCargoModules(1300L);
		installationDesign.setDockModules(0L);
		installationDesign.setShipyardModules(0L);
		installationDesign.setAccommodationModules(500L);
		installationDesign.setRecreationModules(500L);

		final List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		// Warp 247000 and armour 88000; field, stabiliser and EPM match the ICX Avenger's 86000,
		// 43000, 36000 and 18000.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 247000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 88000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 86000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 43000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 36000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 18000L));

		installationDesign.setEquipmentDesigns(equipmentDesignList);

		final MountingList hardpoints = new MountingList();

		// Two 1803 dissociators and no sensor.
		for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
			hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1803, 1)));
		}

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Sceptre",
				"ICL", "Sceptre",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICL_SCEPTRE.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICL Scimitar uses Sceptre's installation and equipment unchanged.
	 */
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

		// Weapon pair at 800 and one 406 dissociator; no sensor.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 406, 1)));

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Scimitar",
				"ICL", "Scimitar",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICL_SCIMITAR.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICA Turbulent and ICA Templar: 2400 cargo and 500 of each crew module, with 230000 warp and
	 * 70000 jump.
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
		// Armour and field are both 110000, with a 55000 stabiliser and EPM 50000 with 25000.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.Armour, 110000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 110000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 55000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMShell, 50000L));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000L));

		installationDesign.setEquipmentDesigns(equipmentDesignList);

		final MountingList hardpoints = new MountingList();

		// Sensor 241 and two 1900 dissociators, the same mountings as ICX Assurance.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 241, 1)));
		for (int iHardPoint = 0; iHardPoint < 2; iHardPoint++) {
			hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1900, 1)));
		}

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Turbulent",
				"ICA", "Turbulent",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICA_TURBULENT.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * ICA Templar shares Turbulent's installation and equipment.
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
		// Weapon pair at 850 and a 400 dissociator after the 241 sensor, the same mountings as ICX
		// Adamant.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 850, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 850, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

		final MobileHullDesign hullDesign = new MobileHullDesign(this.faction, "empire/Templar",
				"ICA", "Templar",
				installationDesign, hardpoints, EmpireGroupStaticData.attributes);
		// Military; stored in ICA_TEMPLAR.
		hullDesign.setDesignation(Designation.Military);

		return hullDesign;
	}

	/**
	 * IDA Prudent and IDA Patriot: 900 cargo, 125 accommodation and 75 recreation, with 46000 warp
	 * and 15000 jump.
	 */
	private MobileHullDesign createIDAPrudent(){
		InstallationDesign installation = new InstallationDesign();

		installation.setCargoModules(900L);
		installation.setDockModules(0L);
		installation.setShipyardModules(0L);
		installation.setAccommodationModules(125L);
		installation.setRecreationModules(75L);

		List<EquipmentDesign> equipmentList = new LinkedList<>();
		equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 46000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.JumpDrive, 15000L )  );
		// Armour 23000, field 26000 with a 13000 stabiliser, and EPM 8000 with 4000.
		equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 23000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 26000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 13000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 8000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 4000L )  );

		installation.setEquipmentDesigns( equipmentList );

		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,164,1 ) ));
		// Two 840 dissociators follow the 164 sensor; the loop has no braces, so only the next
		// statement repeats.
		for(int i=0;i<2;i++)
			mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,840,1 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Prudent","IDA","Prudent",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDA_PRUDENT.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDA Patriot repeats Prudent's installation and equipment.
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
		// Weapon pair at 420 with third argument 2 and no dissociator, after the same 164 sensor.
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,420,2 ) ));
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,420,2 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Patriot","IDA","Patriot",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDA_PATRIOT.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDX Repulse and IDX Robust use Prudent's modules, with 40000 warp and 27000 jump (67000
	 * against Prudent's 61000).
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
		// The EPM pair is halved against Prudent's, to 4000 and 2000; armour, field and stabiliser
		// match.
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 4000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 2000L )  );

		installation.setEquipmentDesigns( equipmentList );

		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,164,1 ) ));
		// The weapon pair uses second argument 210 with third argument 4, while Robust uses 420
		// with 2.
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,210,4 ) ));
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,210,4 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Repulse","IDX","Repulse",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDX_REPULSE.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDX Robust shares Repulse's installation and equipment.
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
		// The 420 weapon pair with third argument 2, the same mounts as Patriot.
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,420,2 ) ));
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,420,2 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Robust","IDX","Robust",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDX_ROBUST.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDL Fervent and IDL Fearless: 750 cargo and 150 of each crew module, with no jump entry.
	 */
	private MobileHullDesign createIDLFervent() {
		InstallationDesign installation = new InstallationDesign();

		installation.setCargoModules(750L);
		installation.setDockModules(0L);
		installation.setShipyardModules(0L);
		installation.setAccommodationModules(150L);
		installation.setRecreationModules(150L);

		List<EquipmentDesign> equipmentList = new LinkedList<>();
		// Warp 65000, armour 22000, field 24000 with a 12000 stabiliser, and EPM 8000 with 4000.
		equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 65000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 22000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 24000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 12000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 8000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 4000L )  );

		installation.setEquipmentDesigns( equipmentList );

		MountingList mountingList = new MountingList();
		// Two 920 dissociators and no sensor.
		for(int i=0;i<2;i++)
			mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,920,1 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Fervent","IDL","Fervent",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDL_FERVENT.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDL Fearless uses Fervent's installation and equipment unchanged.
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
		// Weapon pair at 461 with third argument 2; no sensor or dissociator.
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,461,2 ) ));
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,461,2 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Fearless","IDL","Fearless",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDL_FEARLESS.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDA Powerful and IDA Protector: 950 cargo, 300 accommodation and 100 recreation, with 66000
	 * warp and 20000 jump.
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
		// Field 40000 with a 20000 stabiliser. The EPM agency is 5000 against a 12000 shell rather
		// than half of it.
		equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 40000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 20000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 12000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 5000L )  );

		installation.setEquipmentDesigns( equipmentList );

		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,204,1 ) ));
		// Two 1000 dissociators after a 204 sensor.
		for(int i=0;i<2;i++)
			mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,1000,1 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Powerful","IDA","Powerful",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDA_POWERFUL.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDA Protector repeats Powerful's installation and equipment.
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
		// Weapon pair at 500 after the 204 sensor; no dissociator.
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,500,2 ) ));
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,500,2 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Protector","IDA","Protector",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDA_PROTECTOR.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDX Resolute and IDX Regent use Powerful's modules with 50000 warp and 38000 jump, 88000 in
	 * total against 86000.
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
		// The EPM shell drops to 10000 while the agency stays at 5000; armour, field and
		// stabiliser match Powerful.
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 10000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 5000L )  );

		installation.setEquipmentDesigns( equipmentList );

		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.Sensor,204,1 ) ));
		// Two 1000 dissociators after the 204 sensor, as on Powerful.
		for(int i=0;i<2;i++)
			mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,1000,1 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Resolute","IDX","Resolute",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDX_RESOLUTE.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDX Regent shares Resolute's installation and equipment.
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
		// Weapon pair at 500, the same mounts as Protector.
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,500,2 ) ));
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,500,2 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Regent","IDX","Regent",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDX_REGENT.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDL Formidable and IDL Furious: 750 cargo and 300 of each crew module, with no jump entry.
	 */
	private MobileHullDesign createIDLFormidable() {
		InstallationDesign installation = new InstallationDesign();

		installation.setCargoModules(750L);
		installation.setDockModules(0L);
		installation.setShipyardModules(0L);
		installation.setAccommodationModules(300L);
		installation.setRecreationModules(300L);

		List<EquipmentDesign> equipmentList = new LinkedList<>();
		// Warp 92000, armour 29000, field 38000 with a 19000 stabiliser, and EPM 10000 with 5000.
		equipmentList.add( new EquipmentDesign( EquipmentType.WarpDrive, 92000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.Armour, 29000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorField, 38000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.DeflectorStabliser, 19000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMShell, 10000L )  );
		equipmentList.add( new EquipmentDesign( EquipmentType.EPMAgency, 5000L )  );

		installation.setEquipmentDesigns( equipmentList );

		MountingList mountingList = new MountingList();
		// Two 1102 dissociators and no sensor.
		for(int i=0;i<2;i++)
			mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,1102,1 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Formidable","IDL","Formidable",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDL_FORMIDABLE.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IDL Furious uses Formidable's installation and equipment unchanged.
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
		// Weapon pair at 551, exactly half the 1102 dissociator value on Formidable.
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.NovaEmission,551,2 ) ));
		mountingList.add(new HardpointModel( new Emplacement( EmplacementType.AntiMatter,551,2 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Furious","IDL","Furious",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in IDL_FURIOUS.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * ICA Torrent has exactly the installation and equipment of ICA Tempest.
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
		// Two 1400 dissociators after the 177 sensor, matching ICX Affray's mounts.
		for(int i=0;i<2;i++)
			mountingList.add(new HardpointModel( new Emplacement( EmplacementType.PhysicalDissociator,1400,1 ) ));

		MobileHullDesign hull = new MobileHullDesign( faction,"empire/Torrent","ICA","Torrent",installation,mountingList,
				EmpireGroupStaticData.attributes);
		// Military; stored in ICA_TORRENT.
		hull.setDesignation( Designation.Military );

		return hull;
	}

	/**
	 * IFL Conflict: 600 cargo, 50 accommodation and 25 recreation, with no jump entry. IFL
	 * Crescent further down has the same installation and equipment.
	 */
	private MobileHullDesign createIFLConflict() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(600);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(50);
		installationDesign.setRecreationModules(25);

		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		// Warp 15500, armour 5000, field 6000 with a 3000 stabiliser, and EPM 2000 with 1000.
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 5000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);


		MountingList mountingList = new MountingList();
		// A 225 weapon pair with third argument 2; Crescent mounts two 455 dissociators instead.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 225, 2)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 225, 2)));
		// Built with this.faction; the local is named ship here.
		MobileHullDesign ship = new MobileHullDesign(this.faction, "empire/Conflict", "IFL", "Conflict", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IFL_CONFLICT.
		ship.setDesignation(Designation.Military);

		return ship;

	}

	/**
	 * IFA Gallant and IFA Glory: 950 cargo and 75 of each crew module, with 20000 warp and 7000
	 * jump. XFA Triumph copies Glory with 17000 warp.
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
		// Armour and field are both 10000, with a 5000 stabiliser and EPM 3000 with 1500.
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);

		MountingList mountingList = new MountingList();
		// Two 600 dissociators and no sensor.
		for (int i = 0; i < 2; i++) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 600, 1)));
		}

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Gallant", "IFA", "Gallant", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IFA_GALLANT.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IFA Glory shares Gallant's installation and equipment.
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
		// Sensor 200 and a 250 weapon pair with third argument 2.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 200, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 2)));

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Glory", "IFA", "Glory", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IFA_GLORY.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * XFA Triumph is Glory with warp 17000 instead of 20000 and a sensor of 168 instead of 200,
	 * plus an export price.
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
		// The sensor drops to 168 while the 250 weapon pair matches Glory.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 168, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 2)));
		// The local is named ship; construction has to finish before the maintenance figure below
		// can be read.
		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Triumph", "XFA", "Triumph", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military, set before the price as in the other export variants.
		ship.setDesignation(Designation.Military);
		// export price is the square of the maintenance cost
		double maintenanceSCU = ship.getMaintenanceSCU();
		// The product stays a double until the cast on the next line, so a maintenance of 40.5
		// gives 1640.25 here and 1640 once stored.
		double dmsq = maintenanceSCU * maintenanceSCU;
		ship.setExportPrice((long)dmsq);
		return ship;
	}

	/**
	 * IFX Defiance and IFX Devastation use Gallant's modules with 15000 warp and 12000 jump; the
	 * 27000 total equals Gallant's 20000 plus 7000.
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
		// Armour, field, stabiliser and EPM match Gallant's 10000, 10000, 5000, 3000 and 1500.
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);

		MountingList mountingList = new MountingList();
		// Two 600 dissociators, the same mounts as Gallant.
		for (int i = 0; i < 2; i++) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 600, 1)));
		}

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Defiance", "IFX", "Defiance", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IFX_DEFIANCE.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IFX Devastation shares Defiance's installation and equipment.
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
		// Sensor 200 and the 250 weapon pair, the same mounts as Glory.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 200, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 2)));

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Devastation", "IFX", "Devastation", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IFX_DEVASTATION.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IFL Conquest and IFL Chieftain: 900 cargo and 100 of each crew module, with no jump entry.
	 */
	private MobileHullDesign createIFLConquest() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(900);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(100);
		installationDesign.setRecreationModules(100);

		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		// All 27000 of drive is warp, equal to the warp plus jump totals of Gallant and Defiance.
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 27000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);

		MountingList mountingList = new MountingList();
		// Two 600 dissociators and no sensor.
		for (int i = 0; i < 2; i++) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 600, 1)));
		}

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Conquest", "IFL", "Conquest", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IFL_CONQUEST.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IFL Chieftain uses Conquest's installation and equipment unchanged.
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
		// Weapon pair at 300 with third argument 2; no sensor.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 300, 2)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 300, 2)));

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Chieftain", "IFL", "Chieftain", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IFL_CHIEFTAIN.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IDA Pathfinder and IDA Paladin: 900 cargo, 100 accommodation and 50 recreation, with 31000
	 * warp and 10000 jump.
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
		// Armour 13000, field 18000 with a 9000 stabiliser, and EPM 6000 with 3000.
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 13000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 18000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 9000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 3000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);

		MountingList mountingList = new MountingList();
		// Sensor 108, then two 700 dissociators.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
		for (int i = 0; i < 2; i++) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
		}

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Pathfinder", "IDA", "Pathfinder", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IDA_PATHFINDER.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IDA Paladin repeats Pathfinder's installation and equipment.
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
		// Weapon pair at 350 after the 108 sensor.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 2)));

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Paladin", "IDA", "Paladin", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IDA_PALADIN.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IDX Rapid and IDX Ranger use Pathfinder's modules with 26000 warp and 18000 jump, 44000 in
	 * total against 41000.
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
		// EPM drops to 4000 and 2000; armour, field and stabiliser match Pathfinder.
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 2000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);

		MountingList mountingList = new MountingList();
		// Sensor 108 and two 700 dissociators, as on Pathfinder.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
		for (int i = 0; i < 2; i++) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
		}

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Rapid", "IDX", "Rapid", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IDX_RAPID.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IDX Ranger shares Rapid's installation and equipment.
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
		// Weapon pair at 350, the same mounts as Paladin.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 2)));

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Ranger", "IDX", "Ranger", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IDX_RANGER.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IDL Fencer and IDL Fierce: 500 cargo, 100 accommodation and 50 recreation, with no jump
	 * entry.
	 */
	private MobileHullDesign createIDLFencer() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(500);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(100);
		installationDesign.setRecreationModules(50);

		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		// Warp 43000, armour 14000, field 18000 with a 9000 stabiliser. The EPM agency is 2400
		// against a 4000 shell.
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 43000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 14000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 18000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 9000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 2400));
		installationDesign.setEquipmentDesigns(equipmentDesigns);

		MountingList mountingList = new MountingList();
		// Two 754 dissociators and no sensor.
		for (int i = 0; i < 2; i++) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 754, 1)));
		}

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Fencer", "IDL", "Fencer", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IDL_FENCER.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	/**
	 * IDL Fierce uses Fencer's installation and equipment unchanged.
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
		// Weapon pair at 377, exactly half of Fencer's 754 dissociator value.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 377, 2)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 377, 2)));

		MobileHullDesign ship = new MobileHullDesign(faction, "empire/Fierce", "IDL", "Fierce", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		// Military; stored in IDL_FIERCE.
		ship.setDesignation(Designation.Military);
		return ship;
	}

	// ********************** IGL Halberd ***********************
	private MobileHullDesign createIGLHalberd()
	{
		// IGL Halberd has no cargo, dock, shipyard or recreation modules, only 2 accommodation.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(2L);
		installationDesign.setRecreationModules(0L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		// Warp 400 with no jump; armour 150, field 160 with an 80 stabiliser, and EPM 60 with 30.
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 400L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 150L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 160L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 80L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 60L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 30L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		// Unlike most pairs here, the two weapon entries differ in both values: NovaEmission at 48
		// with third argument 1, AntiMatter at 50 with 2.
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 48, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 50, 2)));
		
		// The local called designation holds the hull design itself, not a Designation value; the
		// next line sets the hull's Designation.
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Halberd", "IGL", "Halberd", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; four of these go into every seed fleet through addMilitarySeed.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ********************** IGL Havoc ***********************
	private MobileHullDesign createIGLHavoc()
	{
		// IGL Havoc and IGL Herald share 2 accommodation, 1 recreation and no cargo, with no jump
		// entry.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0L);
		installationDesign.setDockModules(0L);
		installationDesign.setShipyardModules(0L);
		installationDesign.setAccommodationModules(2L);
		installationDesign.setRecreationModules(1L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		// Warp 1000, armour 300, field 500 with a 200 stabiliser, and EPM 90 with 40.
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 300L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 500L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 200L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 90L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 40L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		// NovaEmission at 50 and AntiMatter at 65, both with third argument 2.
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 50, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 65, 2)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Havoc", "IGL", "Havoc", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; four go into every seed fleet.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ********************** IGL Herald ***********************
	private MobileHullDesign createIGLHerald()
	{
		// IGL Herald repeats Havoc's installation and equipment.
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
		// Both weapon entries are at 115 with third argument 1.
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 115, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 115, 1)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Herald", "IGL", "Herald", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; four go into every seed fleet.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ***********************************************************
	// ********************** IGA Designs ***********************
	// ***********************************************************
	
	
	// ********************** IGA Escapade ***********************
	private MobileHullDesign createIGAEscapade()
	{
		// IGA Escapade and IGA Endeavour: 80 cargo and 10 of each crew module, with 3300 warp and
		// 1500 jump. XGA Venture copies Endeavour with 2500 warp.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(80L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(10L);
		installationDesign.setRecreationModules(10L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 3300L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500L));
		// Armour 650, field 800 with a 400 stabiliser, and EPM 300 with 150.
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 650L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 300L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 150L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		// Two 212 dissociators and no sensor.
		for (int i = 0; i < 2; i++)
		{
			hardpoints.add(new HardpointModel(new Emplacement(
				EmplacementType.PhysicalDissociator, 212, 1)));
		}
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Escapade", "IGA", "Escapade", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; four go into every seed fleet.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ********************** IGA Endeavour ***********************
	private MobileHullDesign createIGAEndeavour()
	{
		// IGA Endeavour shares Escapade's installation and equipment.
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
		// NovaEmission and AntiMatter both at 212 with third argument 1, the same value as
		// Escapade's dissociators.
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 212, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 212, 1)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Endeavour", "IGA", "Endeavour", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; four go into every seed fleet.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ********************** XGA Venture ***********************
	private MobileHullDesign createXGAVenture()
	{
		// XGA Venture is Endeavour with warp cut from 3300 to 2500 and both weapon values from 212
		// to 200, plus an export price.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(80L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(10L);
		installationDesign.setRecreationModules(10L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		// Jump, armour, deflector and EPM figures all match Endeavour.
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
		// Military, set before the price is read.
		designation.setDesignation(Designation.Military);
		
		// Export price is the square of the maintenance cost
		final double maintenance = designation.getMaintenanceSCU();
		// As in the other export variants, the fraction is dropped: a maintenance of 7.2 squares
		// to 51.84 and is stored as 51.
		designation.setExportPrice((long) (maintenance * maintenance));
		
		return designation;
	}

	// **************************************************************
	// ********************** IGL Designs ***********************
	// **************************************************************
	
	
	
	// ********************** IGL Hurricane ***********************
	private MobileHullDesign createIGLHurricane()
	{
		// IGL Hurricane and IGL Hunter: 50 cargo, 15 accommodation and 10 recreation, with no jump
		// entry.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(50L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(15L);
		installationDesign.setRecreationModules(10L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		// Warp 5250; armour and field are both 2200, the stabiliser 1100, and EPM 400 with 200.
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 5250L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 2200L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 2200L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1100L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 400L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 200L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		// Two 267 dissociators and no sensor.
		for (int i = 0; i < 2; i++)
		{
			hardpoints.add(new HardpointModel(new Emplacement(
				EmplacementType.PhysicalDissociator, 267, 1)));
		}
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Hurricane", "IGL", "Hurricane", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; two go into every seed fleet.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ********************** IGL_Hunter **********************
	private MobileHullDesign createIGLHunter()
	{
		// IGL Hunter repeats Hurricane's installation and equipment.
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
		// Both weapon entries are at 267 with third argument 1.
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 267, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 267, 1)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Hunter", "IGL", "Hunter", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; two go into every seed fleet.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// **************************************************************
	// ********************** IFA Designs ***********************
	// **************************************************************
	
	// ********************** IFA_Gauntlet **********************
	private MobileHullDesign createIFAGauntlet()
	{
		// IFA Gauntlet and IFA Gladiator: 575 cargo and 50 of each crew module, with 11500 warp
		// and 4000 jump. XFA Sword copies Gladiator with 9500 warp.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(575L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(50L);
		installationDesign.setRecreationModules(50L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 11500L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000L));
		// Armour 5000, field 6000 with a 3000 stabiliser, and EPM 2000 with 1000.
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 5000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		// Two 455 dissociators and no sensor.
		for (int i = 0; i < 2; i++)
		{
			hardpoints.add(new HardpointModel(new Emplacement(
				EmplacementType.PhysicalDissociator, 455, 1)));
		}
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Gauntlet", "IFA", "Gauntlet", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; one goes into every seed fleet, after all the IG hulls.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ********************** IFA_Gladiator **********************
	private MobileHullDesign createIFAGladiator()
	{
		// IFA Gladiator shares Gauntlet's installation and equipment.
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
		// Sensor 110, then the 200 weapon pair with third argument 2.
		hardpoints.add(new HardpointModel(
			new Emplacement(EmplacementType.Sensor, 110, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 200, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 200, 2)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Gladiator", "IFA", "Gladiator", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; one goes into every seed fleet, as the last member added.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ********************** XFA_Sword **********************
	private MobileHullDesign createXFASword()
	{
		// XFA Sword is Gladiator with warp cut from 11500 to 9500 and the sensor from 110 to 82,
		// plus an export price.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(575L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(50L);
		installationDesign.setRecreationModules(50L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 9500L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000L));
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 5000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		// The 82 sensor is the only mounting changed from Gladiator; the 200 pair matches.
		hardpoints.add(new HardpointModel(
			new Emplacement(EmplacementType.Sensor, 82, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 200, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 200, 2)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Sword", "XFA", "Sword", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military, set before the price is read.
		designation.setDesignation(Designation.Military);
		
		// Export price is the square of the maintenance cost
		final double maintenance = designation.getMaintenanceSCU();
		// The same squared, truncated maintenance price as the other export variants; no seed
		// fleet uses this hull.
		designation.setExportPrice((long) (maintenance * maintenance));
		return designation;
	}

	// **************************************************************
	// ********************** IFX Designs ***********************
	// **************************************************************
	
	// ********************** IFX Dispatch ***********************
	private MobileHullDesign createIFXDispatch()
	{
		// IFX Dispatch and IFX Decade use Gauntlet's modules with 9000 warp and 7000 jump, 16000
		// in total against Gauntlet's 15500.
		final InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(575L);     // Cargo
		installationDesign.setDockModules(0L);      // Docks
		installationDesign.setShipyardModules(0L);  // Shipyard
		installationDesign.setAccommodationModules(50L);
		installationDesign.setRecreationModules(50L);
		
		final List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 9000L));
		equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000L));
		// Armour drops to 4500; field, stabiliser and EPM match Gauntlet.
		equipment.add(new EquipmentDesign(EquipmentType.Armour, 4500L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000L));
		equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000L));
		equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000L));
		
		installationDesign.setEquipmentDesigns(equipment);
		
		final MountingList hardpoints = new MountingList();
		// Sensor 160, then two 375 dissociators.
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
		// Military; stored in IFX_DISPATCH.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ********************** IFX_Decade **********************
	private MobileHullDesign createIFXDecade()
	{
		// IFX Decade shares Dispatch's installation and equipment.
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
		// Sensor 110 and the 200 weapon pair, the same mountings as Gladiator.
		hardpoints.add(new HardpointModel(
			new Emplacement(EmplacementType.Sensor, 110, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.NovaEmission, 200, 2)));
		hardpoints.add(new HardpointModel(new Emplacement(
			EmplacementType.AntiMatter, 200, 2)));
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Decade", "IFX", "Decade", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; stored in IFX_DECADE.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}

	// ********************** IFL_Crescent **********************
	private MobileHullDesign createIFLCrescent()
	{
		// IFL Crescent has the same installation and equipment as IFL Conflict, with 600 cargo, 50
		// accommodation, 25 recreation and 15500 warp.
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
		// Two 455 dissociators, the same mounts as IFA Gauntlet.
		for (int i = 0; i < 2; i++)
		{
			hardpoints.add(new HardpointModel(new Emplacement(
				EmplacementType.PhysicalDissociator, 455, 1)));
		}
		
		final MobileHullDesign designation = new MobileHullDesign(this.faction,
			"empire/Crescent", "IFL", "Crescent", installationDesign, hardpoints,
			EmpireGroupStaticData.attributes);
		// Military; stored in IFL_CRESCENT.
		designation.setDesignation(Designation.Military);
		
		return designation;
	}
	/**
	 * The field initializer runs before the constructor body, so the set exists when the
	 * constructor adds to it. A TreeSet with no comparator orders designs by their own compareTo,
	 * so iteration follows that order rather than insertion order, and a design comparing equal to
	 * one already present is not added.
	 */
	private final Set<MobileHullDesign>			shipDesigns = new TreeSet<>();

	/**
	 * Each public final hull field is assigned exactly once in the constructor. The seed fleet
	 * methods read these fields, so they must run after the assignments or they would see null.
	 */
	public final MobileHullDesign ISL_MARKSMAN;
	public final MobileHullDesign IPL_UPHOLDER;

	/**
	 * The IG fields hold the smallest warships; all but XGA_VENTURE are placed into every seed
	 * fleet by addMilitarySeed.
	 */
	public final MobileHullDesign IGL_HALBERD;
	public final MobileHullDesign IGL_HAVOC;
	public final MobileHullDesign IGL_HERALD;
	public final MobileHullDesign IGA_ESCAPADE;
	public final MobileHullDesign IGA_ENDEAVOUR;
	public final MobileHullDesign XGA_VENTURE;
	public final MobileHullDesign IGL_HURRICANE;
	public final MobileHullDesign IGL_HUNTER;

	/**
	 * Of the IF group, only IFA_GAUNTLET and IFA_GLADIATOR go into the seed fleets.
	 */
	public final MobileHullDesign IFA_GAUNTLET;
	public final MobileHullDesign IFA_GLADIATOR;
	public final MobileHullDesign IFX_DISPATCH;
	public final MobileHullDesign IFX_DECADE;
	public final MobileHullDesign IFL_CRESCENT;
	public final MobileHullDesign IFL_CONFLICT;
	public final MobileHullDesign XFA_SWORD;
	public final MobileHullDesign IFA_GALLANT;
	public final MobileHullDesign IFA_GLORY;
	public final MobileHullDesign IFX_DEFIANCE;
	public final MobileHullDesign IFX_DEVASTATION;
	public final MobileHullDesign IFL_CONQUEST;
	public final MobileHullDesign IFL_CHIEFTAIN;
	public final MobileHullDesign XFA_TRIUMPH;

	public final MobileHullDesign IDA_PATHFINDER;
	public final MobileHullDesign IDA_PALADIN;
	public final MobileHullDesign IDX_RAPID;
	public final MobileHullDesign IDX_RANGER;
	public final MobileHullDesign IDL_FENCER;
	public final MobileHullDesign IDL_FIERCE;
	public final MobileHullDesign IDA_PRUDENT;
	public final MobileHullDesign IDA_PATRIOT;
	public final MobileHullDesign IDX_REPULSE;
	public final MobileHullDesign IDX_ROBUST;
	public final MobileHullDesign IDL_FERVENT;
	public final MobileHullDesign IDL_FEARLESS;
	public final MobileHullDesign IDA_POWERFUL;
	public final MobileHullDesign IDA_PROTECTOR;
	public final MobileHullDesign IDX_RESOLUTE;
	public final MobileHullDesign IDX_REGENT;
	public final MobileHullDesign IDL_FORMIDABLE;
	public final MobileHullDesign IDL_FURIOUS;

	public final MobileHullDesign ICA_TORRENT;
	public final MobileHullDesign ICA_TEMPEST;
	public final MobileHullDesign ICX_AFFRAY;
	public final MobileHullDesign ICX_AGGRESSOR;
	public final MobileHullDesign ICL_STALKER;
	public final MobileHullDesign ICL_SABRE;
	public final MobileHullDesign ICA_TORNADO;
	public final MobileHullDesign ICA_THUNDERER;
	public final MobileHullDesign ICX_AVENGER;
	public final MobileHullDesign ICX_ASSAULT;
	public final MobileHullDesign ICL_SCEPTRE;
	public final MobileHullDesign ICL_SCIMITAR;
	public final MobileHullDesign ICA_TURBULENT;
	public final MobileHullDesign ICA_TEMPLAR;
	public final MobileHullDesign ICX_ASSURANCE;
	public final MobileHullDesign ICX_ADAMANT;
	public final MobileHullDesign ICL_STORM;
	public final MobileHullDesign ICL_SENTINEL;
	public final MobileHullDesign ICA_TENACIOUS;
	public final MobileHullDesign ICA_TORMENTOR;
	public final MobileHullDesign ICX_ARROGANT;
	public final MobileHullDesign ICX_ASCENSION;
	public final MobileHullDesign ICL_STAUNCH;
	public final MobileHullDesign ICL_STOIC;

	public final MobileHullDesign IBB_VENDETTA;
	public final MobileHullDesign IBX_INTEGRITY;
	public final MobileHullDesign IBB_VINDICTIVE;
	public final MobileHullDesign IBX_INDIGNANT;
	public final MobileHullDesign IBL_DEFENCE;
	public final MobileHullDesign IBB_VALOROUS;
	public final MobileHullDesign IBX_IMPERIAL;
	public final MobileHullDesign IBB_VALIANT;
	public final MobileHullDesign IBX_IMPLACABLE;
	public final MobileHullDesign IBL_DISRUPTOR;
	public final MobileHullDesign IBB_VICTORY;
	public final MobileHullDesign IBX_INDOMITABLE;
	/**
	 * These IB and IBA fields hold the largest warships; none of them appears in a seed fleet.
	 */
	public final MobileHullDesign IBB_VANQUISHER;
	public final MobileHullDesign IBX_IRRESISTABLE;
	public final MobileHullDesign IBL_DIRECTOR;
	public final MobileHullDesign IBB_VENERABLE;
	public final MobileHullDesign IBB_VENGEANCE;

	public final MobileHullDesign IBA_EXECUTOR;

	/**
	 * The extractor fields grow tenfold in cargo per type; only CEV_TYPE_I and CEV_TYPE_II are
	 * seed fleet members.
	 */
	public final MobileHullDesign CEV_TYPE_I;
	public final MobileHullDesign CEV_TYPE_II;
	public final MobileHullDesign CEV_TYPE_III;
	public final MobileHullDesign XEV_TYPE_II;

	/**
	 * Freighters: CTV_TYPE_II is in all six seed fleets and CTV_TYPE_I in five.
	 */
	public final MobileHullDesign CTV_TYPE_I;
	public final MobileHullDesign CTV_TYPE_II;
	public final MobileHullDesign CTV_TYPE_III;
	public final MobileHullDesign XTV_TYPE_II;

	/**
	 * Passenger hulls: CPV_SHUTTLE is in every seed fleet and CPV_FERRY in four of them.
	 */
	public final MobileHullDesign CPV_SHUTTLE;
	public final MobileHullDesign CPV_FERRY;
	public final MobileHullDesign CPV_LINER;
	public final MobileHullDesign XPV_FERRY;

	/**
	 * The refinery and fabricator are the manufacturing hulls added to every seed fleet except the
	 * outpost one.
	 */
	public final MobileHullDesign CFR_REFINERY;
	public final MobileHullDesign CFB_FABRICATOR;

	/**
	 * The largest freighter: 1000000 cargo, ten times the Type II, with the same 10 accommodation
	 * and recreation.
	 */
	private MobileHullDesign createCTVTypeIII()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(1000000);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(10);
		installationDesign.setRecreationModules(10);

		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		// Warp 600000 and jump 200000 keep the three-to-one ratio of the smaller freighters, as
		// the 50000 field and 5000 stabiliser keep ten-to-one.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 600000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 200000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		// Warp emplacement at 6809, about 3.16 times Type II's 2153.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 6809, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/CTVTypeIII", "CTV", "Type III Freighter", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		// Cargo; no seed fleet uses this size.
		mobileHullDesign.setDesignation(Designation.Cargo);

		return mobileHullDesign;
	}

	/**
	 * The smallest passenger hull: 10 cargo with 50 each of accommodation and recreation.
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
		// Jump 1000 is above warp 800. This is the only design in the class where jump is the
		// larger drive entry.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 800));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 1000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 100));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 10));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		// One Warp emplacement at 224.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 224, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/CPVShuttle", "CPV", "Imperial Shuttle", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		// Habitat; two shuttles go into each of the six seed fleets.
		mobileHullDesign.setDesignation(Designation.Habitat);

		return mobileHullDesign;
	}

	/**
	 * CPV Ferry: 100 cargo with 4000 each of accommodation and recreation. XPV Ferry copies it
	 * with less drive.
	 */
	private MobileHullDesign createCPVFerry()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(100);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(4000);
		installationDesign.setRecreationModules(4000);

		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		// Warp 8000, jump 5000, field 1000 and stabiliser 100.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 8000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 5000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 100));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		// Warp emplacement at 744; XPV Ferry uses 692.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 744, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/CPVFerry", "CPV", "Imperial Ferry", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		// Habitat; one ferry goes into the naval base, planet, satellite and outpost seed fleets.
		mobileHullDesign.setDesignation(Designation.Habitat);

		return mobileHullDesign;
	}

	/**
	 * XPV Ferry is the CPV Ferry with warp 6000 and jump 4000 instead of 8000 and 5000, a 692 Warp
	 * emplacement, the XPV code, the Civilian Ferry name and an export price.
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
		// Read only after the designation is set, matching the other export variants.
		double maintenanceSCU = mobileHullDesign.getMaintenanceSCU();
		// The square is truncated by the long cast, so a maintenance of 20.5 gives 420.25 and a
		// stored price of 420.
		mobileHullDesign.setExportPrice((long)(maintenanceSCU * maintenanceSCU));
		return mobileHullDesign;
	}

	/**
	 * The largest passenger hull: 2000 cargo and 50000 each of accommodation and recreation; no
	 * seed fleet uses it.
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
		// Warp 100000, jump 60000, field 10000 and stabiliser 1000.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 100000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 60000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		// Warp emplacement at 2612.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 2612, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/CPVLiner", "CPV", "Imperial Liner", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		mobileHullDesign.setDesignation(Designation.Habitat);

		return mobileHullDesign;
	}

	/**
	 * Mobile refinery: 20000 cargo, 50 of each crew module, no shipyard, and a factory list built
	 * in the loop below.
	 */
	private MobileHullDesign createCFRMobileRefinery()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(20000);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(0);
		installationDesign.setAccommodationModules(50);
		installationDesign.setRecreationModules(50);

		List<FactoryDesign> factoryDesigns = new LinkedList<>();
		// Each of the five passes adds an 8000 and a 2000 refinery, giving ten entries and 50000
		// in total: (8000 plus 2000) times 5.
		for (int i = 0; i < 5; i++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 8000, null));
			factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 2000, null));
		}
		// The whole list is handed over in one call, after the loop has finished filling it.
		installationDesign.setFactoryDesigns(factoryDesigns);
		
		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		// Warp 25000 and jump 15000; the stabiliser is a quarter of the field (500 of 2000), not
		// the tenth used by the freighters.
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 25000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 15000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 2000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		// A single Infrastructure emplacement at 1676.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1676, 1)));

		// The first string is empire/refinery in lower case, unlike the capitalised names most
		// other hulls use.
		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/refinery", "CFR", "Mobile Refinery I", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		// Manufacturing; one refinery goes into every seed fleet except the outpost.
		mobileHullDesign.setDesignation(Designation.Manufacturing);

		return mobileHullDesign;
	}

	/**
	 * Same as the CFR refinery in every module, factory, equipment and mounting figure; only the
	 * codes, the Ia name and the export price differ.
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
		// The same ten refinery entries, 50000 in total, as the CFR version.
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
		// The same 1676 Infrastructure emplacement as the CFR version.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1676, 1)));

		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/xrefinery", "XFR", "Mobile Refinery Ia", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		// Manufacturing, set before the price is read.
		mobileHullDesign.setDesignation(Designation.Manufacturing);
		double maintenanceSCU = mobileHullDesign.getMaintenanceSCU();
		// The squared maintenance is truncated toward zero by the cast; the stored price is never
		// above the double square.
		mobileHullDesign.setExportPrice((long)(maintenanceSCU * maintenanceSCU));
		return mobileHullDesign;
	}

	/**
	 * Mobile fabricator: 20000 cargo, 10000 shipyard modules and 50 of each crew module.
	 */
	private MobileHullDesign createCFBMobileFabricator()
	{
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(20000);
		installationDesign.setDockModules(0);
		installationDesign.setShipyardModules(10000);
		installationDesign.setAccommodationModules(50);
		installationDesign.setRecreationModules(50);

		List<FactoryDesign> factoryDesigns = new LinkedList<>();
		// Each pass adds eleven factory designs: Chemicals 600, Materials 5000, Components 1200,
		// Products 300 and Supplies 200, for 7300 per pass. Five passes give 55 entries and 36500.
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
		
		// This loop runs exactly once, adding one Vacant 3500 entry; the list then holds 56
		// designs totalling 40000.
		for (int i = 0; i < 1; i++)
		{
			factoryDesigns.add(new FactoryDesign(FactoryType.Vacant, 3500, null));
		}
		// Set only after both loops, so the installation gets the full list with the Vacant entry
		// last.
		installationDesign.setFactoryDesigns(factoryDesigns);
		
		List<EquipmentDesign> equipmentDesignList = new LinkedList<>();
		// Warp 27000 and jump 15000; here the stabiliser is half the field (7500 of 15000).
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.WarpDrive, 27000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.JumpDrive, 15000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorField, 15000));
		equipmentDesignList.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 7500));
		installationDesign.setEquipmentDesigns(equipmentDesignList);
		
		MountingList mountingList = new MountingList();
		// A single Infrastructure emplacement at 1834.
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1834, 1)));

		// Uses empire/fabricator in lower case, as the refinery does.
		MobileHullDesign mobileHullDesign = new MobileHullDesign(faction, "empire/fabricator", "CFB", "Mobile Fabricator I", installationDesign, mountingList, EmpireGroupStaticData.attributes);
		
		// Manufacturing; one fabricator goes into every seed fleet except the outpost.
		mobileHullDesign.setDesignation(Designation.Manufacturing);

		return mobileHullDesign;
	}

	/**
	 * Same as the CFB fabricator in every figure, including the 56 factory entries; only the
	 * codes, the Ia name and the export price differ.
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
		// Builds the same 55 factory entries, 36500 in total, as the CFB version.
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
		
		// Runs once, adding the single Vacant 3500 entry that brings the total to 40000.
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
		
		// Manufacturing, set before the price is read.
		mobileHullDesign.setDesignation(Designation.Manufacturing);
		// The price is the square of this figure, truncated to a long on the next line.
		double maintenanceSCU = mobileHullDesign.getMaintenanceSCU();
		mobileHullDesign.setExportPrice((long)(maintenanceSCU * maintenanceSCU));
		return mobileHullDesign;
	}

	/**
	 * Filament seed fleet: 14 civil hulls plus the 34 from addMilitarySeed, 48 members in all,
	 * under the Extraction designation.
	 */
	private FleetDesign createFilamentSeedFleetDesign()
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

		// Each of the two passes adds a Type II freighter and then a shuttle, interleaving them.
		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_II));
			fleetMemberDesigns.add(new FleetDesignMember(CPV_SHUTTLE));
		}

		// A refinery and a fabricator follow the transport hulls.
		fleetMemberDesigns.add(new FleetDesignMember(CFR_REFINERY));
		fleetMemberDesigns.add(new FleetDesignMember(CFB_FABRICATOR));

		// The military members are appended after all civil ones, so they come last in the list.
		addMilitarySeed(fleetMemberDesigns);

		// The fleet is built from the finished list; the list is not used again here.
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

		fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_I));
		
		// Unlike the filament fleet, each pass adds the shuttle before the Type II freighter.
		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CPV_SHUTTLE));
			fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_II));
		}

		fleetMemberDesigns.add(new FleetDesignMember(CFR_REFINERY));
		fleetMemberDesigns.add(new FleetDesignMember(CFB_FABRICATOR));

		// The same 34 military members are appended last.
		addMilitarySeed(fleetMemberDesigns);

		return new FleetDesign(Designation.Extraction, fleetMemberDesigns);		
	}

	private FleetDesign createNavalBaseSeedFleetDesign()
	{
		List<FleetDesignMember> fleetMemberDesigns = new LinkedList<>();
		
		fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_I));
		for (int i = 0; i < 2; i++)
		{
			fleetMemberDesigns.add(new FleetDesignMember(CPV_SHUTTLE));
			fleetMemberDesigns.add(new FleetDesignMember(CTV_TYPE_II));
		}

		// The ferry is added here but not to the filament or belt fleets.
		fleetMemberDesigns.add(new FleetDesignMember(CPV_FERRY));

		fleetMemberDesigns.add(new FleetDesignMember(CFR_REFINERY));
		fleetMemberDesigns.add(new FleetDesignMember(CFB_FABRICATOR));

		addMilitarySeed(fleetMemberDesigns);

		// The Military designation is the only difference from the planet and satellite fleets.
		return new FleetDesign(Designation.Military, fleetMemberDesigns);		
	}

	/**
	 * Planet seed fleet: the same 42 members in the same order as the naval base fleet, under
	 * General.
	 */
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

		// Adds the same 34 military members as every other seed.
		addMilitarySeed(fleetMemberDesigns);

		return new FleetDesign(Designation.General, fleetMemberDesigns);		
	}

	/**
	 * Satellite seed fleet: member for member the same as the planet fleet, also General; only the
	 * field it is stored in differs.
	 */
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

	/**
	 * Outpost seed fleet: the naval base layout without the refinery or fabricator, 6 civil hulls
	 * and 40 members in all, under Military.
	 */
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
		
		// Even without manufacturing hulls, the outpost still gets the full military block.
		addMilitarySeed(fleetMemberDesigns);
		
		return new FleetDesign(Designation.Military, fleetMemberDesigns);		
	}

	/**
	 * Appends 34 members to the given list: four each of Marksman, Upholder, Halberd, Herald,
	 * Havoc, Escapade and Endeavour, then two Hurricanes, two Hunters, one Gauntlet and one
	 * Gladiator. It reads the hull fields, so the constructor must assign them before any seed
	 * fleet is built.
	 */
	private void addMilitarySeed(List<FleetDesignMember> fleetMemberDesigns)
	{
		// Each pass builds a new FleetDesignMember, so the list holds separate member objects that
		// all point at the same hull design.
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

		// The two IFA members are added one each and close the block.
		fleetMemberDesigns.add(new FleetDesignMember(IFA_GAUNTLET));
		fleetMemberDesigns.add(new FleetDesignMember(IFA_GLADIATOR));
	}
	/**
	 * The export refinery and fabricator fields are declared apart from the others but are
	 * assigned and added to the set in the constructor like the rest; no seed fleet uses them.
	 */
	public final MobileHullDesign XFR_REFINERY;
	public final MobileHullDesign XFB_FABRICATOR;

	/**
	 * The seed fleet fields have no access modifier, so only code in this package can read them;
	 * the constructor builds them last.
	 */
	final FleetDesign FLEET_SEED_FILAMENT;
	final FleetDesign FLEET_SEED_BELT;
	final FleetDesign FLEET_SEED_PLANET;
	final FleetDesign FLEET_SEED_SATELLITE;
	final FleetDesign FLEET_SEED_NAVALBASE;
	final FleetDesign FLEET_SEED_OUTPOST;

	/**
	 * Builds every hull, registers the hulls in the sorted set, attaches the shared name factory
	 * and then builds the seed fleets, in that order.
	 */
	public EmpireShipDesignFactory(Faction _faction)
	{
		// Assigned first because every create call below passes this field to the MobileHullDesign
		// constructor.
		faction = _faction;
		// The hull create calls read only the faction, so their order among themselves does not
		// matter; each result goes into its matching final field.
		ISL_MARKSMAN = createISLMarksman();
		IPL_UPHOLDER = createIPLUpholder();
		IGL_HALBERD = createIGLHalberd();
		IGL_HAVOC = createIGLHavoc();
		IGL_HERALD = createIGLHerald();
		IGA_ESCAPADE = createIGAEscapade();
		IGA_ENDEAVOUR = createIGAEndeavour();
		XGA_VENTURE = createXGAVenture();
		IGL_HURRICANE = createIGLHurricane();
		IGL_HUNTER = createIGLHunter();
		IFA_GAUNTLET = createIFAGauntlet();
		IFA_GLADIATOR = createIFAGladiator();
		IFX_DISPATCH = createIFXDispatch();
		IFX_DECADE = createIFXDecade();
		IFL_CRESCENT = createIFLCrescent();
		IFL_CONFLICT = createIFLConflict();
		XFA_SWORD = createXFASword();
		IFA_GALLANT = createIFAGallant();
		IFA_GLORY = createIFAGlory();
		IFX_DEFIANCE = createIFXDefiance();
		IFX_DEVASTATION = createIFXDevastation();
		IFL_CONQUEST = createIFLConquest();
		IFL_CHIEFTAIN = createIFLChieftain();
		XFA_TRIUMPH = createXFATriumph();
		IDA_PATHFINDER = createIDAPathfinder();
		IDA_PALADIN = createIDAPaladin();
		IDX_RAPID = createIDXRapid();
		IDX_RANGER = createIDXRanger();
		IDL_FENCER = createIDLFencer();
		IDL_FIERCE = createIDLFierce();
		IDA_PRUDENT = createIDAPrudent();
		IDA_PATRIOT = createIDAPatriot();
		IDX_REPULSE = createIDXRepulse();
		IDX_ROBUST = createIDXRobust();
		IDL_FERVENT = createIDLFervent();
		IDL_FEARLESS = createIDLFearless();
		IDA_POWERFUL = createIDAPowerful();
		IDA_PROTECTOR = createIDAProtector();
		IDX_RESOLUTE = createIDXResolute();
		IDX_REGENT = createIDXRegent();
		IDL_FORMIDABLE = createIDLFormidable();
		IDL_FURIOUS = createIDLFurious();
		ICA_TORRENT = createICATorrent();
		ICA_TEMPEST = createICATempest();
		ICX_AFFRAY = createICXAffray();
		ICX_AGGRESSOR = createICXAggressor();
		ICL_STALKER = createICLStalker();
		ICL_SABRE = createICLSabre();
		ICA_TORNADO = createICATornado();
		ICA_THUNDERER = createICAThunderer();
		ICX_AVENGER = createICXAvenger();
		ICX_ASSAULT = createICXAssault();
		ICL_SCEPTRE = createICLSceptre();
		ICL_SCIMITAR = createICLScimitar();
		ICA_TURBULENT = createICATurbulent();
		ICA_TEMPLAR = createICATemplar();
		ICX_ASSURANCE = createICXAssurance();
		ICX_ADAMANT = createICXAdamant();
		ICL_STORM = createICLStorm();
		ICL_SENTINEL = createICLSentinel();
		ICA_TENACIOUS = createICATenacious();
		ICA_TORMENTOR = createICATormentor();
		ICX_ARROGANT = createICXArrogant();
		ICX_ASCENSION = createICXAscension();
		ICL_STAUNCH = createICLStaunch();
		ICL_STOIC = createICLStoic();
		IBB_VENDETTA = createIBBVendetta();
		IBX_INTEGRITY = createIBXIntegrity();
		IBB_VINDICTIVE = createIBBVindictive();
		IBX_INDIGNANT = createIBXIndignant();
		IBL_DEFENCE = createIBLDefence();
		IBB_VALOROUS = createIBBValorous();
		IBX_IMPERIAL = createIBXImperial();
		IBB_VALIANT = createIBBValiant();
		IBX_IMPLACABLE = createIBXImplacable();
		IBL_DISRUPTOR = createIBLDisruptor();
		IBB_VICTORY = createIBBVictory();
		IBX_INDOMITABLE = createIBXIndomitable();
		IBB_VANQUISHER = createIBBVanquisher();
		IBX_IRRESISTABLE = createIBXIrresistable();
		IBL_DIRECTOR = createIBLDirector();
		IBB_VENERABLE = createIBBVenerable();
		IBB_VENGEANCE = createIBBVengeance();
		IBA_EXECUTOR = createIBAExecutor();
		// The civil and manufacturing hulls are created after all warships; none of them reads
		// another hull field.
		CEV_TYPE_I = createCEVTypeI();
		CEV_TYPE_II = createCEVTypeII();
		CEV_TYPE_III = createCEVTypeIII();
		XEV_TYPE_II = createXEVTypeII();
		CTV_TYPE_I = createCTVTypeI();
		CTV_TYPE_II = createCTVTypeII();
		CTV_TYPE_III = createCTVTypeIII();
		XTV_TYPE_II = createXTVTypeII();
		CPV_SHUTTLE = createCPVShuttle();
		CPV_FERRY = createCPVFerry();
		CPV_LINER = createCPVLiner();
		XPV_FERRY = createXPVFerry();
		CFR_REFINERY = createCFRMobileRefinery();
		CFB_FABRICATOR = createCFBMobileFabricator();
		XFR_REFINERY = createXFRMobileRefinery();
		XFB_FABRICATOR = createXFBMobileFabricator();
		// Every hull field is added to the sorted set. Because the set keeps one design per
		// compareTo result, its size depends on how MobileHullDesign compares.
		shipDesigns.add(ISL_MARKSMAN);
		shipDesigns.add(IPL_UPHOLDER);
		shipDesigns.add(IGL_HALBERD);
		shipDesigns.add(IGL_HERALD);
		shipDesigns.add(IGL_HAVOC);
		shipDesigns.add(IGA_ESCAPADE);
		shipDesigns.add(IGA_ENDEAVOUR);
		shipDesigns.add(XGA_VENTURE);
		shipDesigns.add(IGL_HUNTER);
		shipDesigns.add(IGL_HURRICANE);
		shipDesigns.add(IFA_GAUNTLET);
		shipDesigns.add(IFA_GLADIATOR);
		shipDesigns.add(IFX_DISPATCH);
		shipDesigns.add(IFX_DECADE);
		shipDesigns.add(IFL_CRESCENT);
		shipDesigns.add(IFL_CONFLICT);
		shipDesigns.add(XFA_SWORD);
		shipDesigns.add(IFA_GALLANT);
		shipDesigns.add(IFA_GLORY);
		shipDesigns.add(IFX_DEFIANCE);
		shipDesigns.add(IFX_DEVASTATION);
		shipDesigns.add(IFL_CONQUEST);
		shipDesigns.add(IFL_CHIEFTAIN);
		shipDesigns.add(XFA_TRIUMPH);
		shipDesigns.add(IDA_PATHFINDER);
		shipDesigns.add(IDA_PALADIN);
		shipDesigns.add(IDX_RAPID);
		shipDesigns.add(IDX_RANGER);
		shipDesigns.add(IDL_FENCER);
		shipDesigns.add(IDL_FIERCE);
		shipDesigns.add(IDA_PRUDENT);
		shipDesigns.add(IDA_PATRIOT);
		shipDesigns.add(IDX_REPULSE);
		shipDesigns.add(IDX_ROBUST);
		shipDesigns.add(IDL_FERVENT);
		shipDesigns.add(IDL_FEARLESS);
		shipDesigns.add(IDA_POWERFUL);
		shipDesigns.add(IDA_PROTECTOR);
		shipDesigns.add(IDX_RESOLUTE);
		shipDesigns.add(IDX_REGENT);
		shipDesigns.add(IDL_FORMIDABLE);
		shipDesigns.add(IDL_FURIOUS);
		shipDesigns.add(ICA_TORRENT);
		shipDesigns.add(ICA_TEMPEST);
		shipDesigns.add(ICX_AFFRAY);
		shipDesigns.add(ICX_AGGRESSOR);
		shipDesigns.add(ICL_STALKER);
		shipDesigns.add(ICL_SABRE);
		shipDesigns.add(ICA_TORNADO);
		shipDesigns.add(ICA_THUNDERER);
		shipDesigns.add(ICX_AVENGER);
		shipDesigns.add(ICX_ASSAULT);
		shipDesigns.add(ICL_SCEPTRE);
		shipDesigns.add(ICL_SCIMITAR);
		shipDesigns.add(ICA_TURBULENT);
		shipDesigns.add(ICA_TEMPLAR);
		shipDesigns.add(ICX_ASSURANCE);
		shipDesigns.add(ICX_ADAMANT);
		shipDesigns.add(ICL_STORM);
		shipDesigns.add(ICL_SENTINEL);
		shipDesigns.add(ICA_TENACIOUS);
		shipDesigns.add(ICA_TORMENTOR);
		shipDesigns.add(ICX_ARROGANT);
		shipDesigns.add(ICX_ASCENSION);
		shipDesigns.add(ICL_STAUNCH);
		shipDesigns.add(ICL_STOIC);
		shipDesigns.add(IBB_VENDETTA);
		shipDesigns.add(IBX_INTEGRITY);
		shipDesigns.add(IBB_VINDICTIVE);
		shipDesigns.add(IBX_INDIGNANT);
		shipDesigns.add(IBL_DEFENCE);
		shipDesigns.add(IBB_VALOROUS);
		shipDesigns.add(IBX_IMPERIAL);
		shipDesigns.add(IBB_VALIANT);
		shipDesigns.add(IBX_IMPLACABLE);
		shipDesigns.add(IBL_DISRUPTOR);
		shipDesigns.add(IBB_VICTORY);
		shipDesigns.add(IBX_INDOMITABLE);
		shipDesigns.add(IBB_VANQUISHER);
		shipDesigns.add(IBX_IRRESISTABLE);
		shipDesigns.add(IBL_DIRECTOR);
		shipDesigns.add(IBB_VENERABLE);
		shipDesigns.add(IBB_VENGEANCE);
		shipDesigns.add(IBA_EXECUTOR);
		shipDesigns.add(CEV_TYPE_I);
		shipDesigns.add(CEV_TYPE_II);
		shipDesigns.add(CEV_TYPE_III);
		shipDesigns.add(XEV_TYPE_II);
		shipDesigns.add(CTV_TYPE_I);
		shipDesigns.add(CTV_TYPE_II);
		shipDesigns.add(CTV_TYPE_III);
		shipDesigns.add(XTV_TYPE_II);
		shipDesigns.add(CPV_SHUTTLE);
		shipDesigns.add(CPV_FERRY);
		shipDesigns.add(CPV_LINER);
		shipDesigns.add(XPV_FERRY);
		shipDesigns.add(CFR_REFINERY);
		shipDesigns.add(CFB_FABRICATOR);
		shipDesigns.add(XFR_REFINERY);
		shipDesigns.add(XFB_FABRICATOR);
		// The name factory is attached to each design the set holds, after all of them are added,
		// and before any seed fleet is built.
		for (MobileHullDesign msd : shipDesigns)
		{
			msd.setNameFactory(MEMBER_NAME_FACTORY);
		}
		// The fleet designs come last because the methods that build them read the hull fields
		// assigned above; any earlier, those fields would still be null.
		FLEET_SEED_FILAMENT = createFilamentSeedFleetDesign();
		FLEET_SEED_BELT = createBeltSeedFleetDesign();
		FLEET_SEED_PLANET = createPlanetSeedFleetDesign();
		FLEET_SEED_SATELLITE = createSatelliteSeedFleetDesign();
		FLEET_SEED_NAVALBASE = createNavalBaseSeedFleetDesign();
		FLEET_SEED_OUTPOST = createOutpostSeedFleetDesign();
	}

	/**
	 * Returns the field itself rather than a copy, so a change a caller makes to the returned set
	 * is also seen here.
	 */
	public Set<MobileHullDesign> getShipDesigns()
	{
		return shipDesigns;
	}

	/**
	 * The smallest hull here: no cargo, dock, shipyard or recreation modules and a single
	 * accommodation module.
	 */
	private MobileHullDesign createISLMarksman()
	{
		InstallationDesign interior = new InstallationDesign();
		interior.setCargoModules(0);
		interior.setDockModules(0);
		interior.setShipyardModules(0);
		interior.setAccommodationModules(1);
		interior.setRecreationModules(0);
		List<EquipmentDesign> list = new LinkedList<EquipmentDesign>();
		// Warp 15 and no jump; armour 5, field 6 with a 3 stabiliser, and EPM 2 with 1.
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 15));
		list.add(new EquipmentDesign(EquipmentType.Armour, 5));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 6));
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 2));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 1));
		interior.setEquipmentDesigns(list);
		MountingList hardpoints = new MountingList();
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 14, 1)));
		// ElectroMagnetic appears only in this method; it is paired with a NovaEmission mount,
		// both at 14 with third argument 1.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 14, 1)));
		MobileHullDesign design = new MobileHullDesign(faction, "empire/Marksman", "ISL", "Marksman", interior, hardpoints, EmpireGroupStaticData.attributes);
		// Military; four Marksman hulls lead the block that addMilitarySeed appends to every seed
		// fleet.
		design.setDesignation(Designation.Military);
		return design;
	}

	/**
	 * IPL Upholder: the same single accommodation module as Marksman, with about eight times the
	 * equipment figures.
	 */
	private MobileHullDesign createIPLUpholder()
	{
		InstallationDesign interior = new InstallationDesign();
		interior.setCargoModules(0);
		interior.setDockModules(0);
		interior.setShipyardModules(0);
		interior.setAccommodationModules(1);
		interior.setRecreationModules(0);
		List<EquipmentDesign> list = new LinkedList<EquipmentDesign>();
		// Warp 120, armour 40, field 50 with a 25 stabiliser, and EPM 20 with 10.
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 120));
		list.add(new EquipmentDesign(EquipmentType.Armour, 40));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 50));
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 20));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 10));
		interior.setEquipmentDesigns(list);
		MountingList hardpoints = new MountingList();
		// NovaEmission at 31 and AntiMatter at 50, each with third argument 1.
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 31, 1)));
		hardpoints.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 50, 1)));
		MobileHullDesign design = new MobileHullDesign(faction, "empire/Upholder", "IPL", "Upholder", interior, hardpoints, EmpireGroupStaticData.attributes);
		// Military; four Upholders follow the Marksman hulls in each seed fleet's military block.
		design.setDesignation(Designation.Military);
		return design;
	}
}
