/*
 * Builds a fixed catalogue of thirteen military hull designs for one faction, all at construction
 * time. The constructor first stores the faction, which every createAgent method reads. It then
 * creates the designs in letter order, adds them to a sorted set and groups them into one full
 * array and four tier arrays. Last, it builds a seed fleet design that repeats all thirteen hulls.
 * Each design method is self-contained and fills three things: an InstallationDesign with zero
 * modules, an equipment list and a mounting list. It passes them to MobileHullDesign and marks the
 * result Military.
 */
package diaspora.storyline.classic.factions.aegis;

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
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Each instance builds its own design objects tied to the faction it was given, so two factories
 * never share hull objects.
 */
public class AegisShipDesignFactory
{
	/**
	 * Read by every createAgent method when it constructs a hull, so it must be assigned before
	 * any of them run; the constructor does this first.
	 */
	private final Faction faction;
	
	/**
	 * A TreeSet with no comparator orders elements by their natural ordering, so MobileHullDesign
	 * must be Comparable or the first add fails with ClassCastException. Two designs whose
	 * compareTo returns 0 collapse to one entry, so the set can hold fewer than thirteen designs
	 * even though thirteen are added.
	 */
	final Set<MobileHullDesign> shipDesigns = new TreeSet<>();
	
	/**
	 * Each AGENT field holds one design, from A (smallest equipment values) to M (largest), and is
	 * assigned exactly once in the constructor. The same objects are shared by the set, the arrays
	 * and the seed fleet.
	 */
	public final MobileHullDesign AGENT_A;
	
	public final MobileHullDesign AGENT_B;
	
	public final MobileHullDesign AGENT_C;
	
	public final MobileHullDesign AGENT_D;
	
	public final MobileHullDesign AGENT_E;
	
	public final MobileHullDesign AGENT_F;
	
	public final MobileHullDesign AGENT_G;
	
	public final MobileHullDesign AGENT_H;
	
	public final MobileHullDesign AGENT_I;
	
	public final MobileHullDesign AGENT_J;
	
	public final MobileHullDesign AGENT_K;
	
	public final MobileHullDesign AGENT_L;
	
	public final MobileHullDesign AGENT_M;
	
	/**
	 * Holds all thirteen designs in letter order. Being final fixes only the array reference;
	 * callers can still overwrite its slots, and the change is seen by anyone else holding this
	 * array.
	 */
	public final MobileHullDesign[] SHIP_CLASSES;	
	
	/**
	 * The four threat constants rise 1000, 50000, 600000, 5000000, that is by factors of 50, 12
	 * and about 8.3. Each sits beside the tier array with the matching size word.
	 */
	public final static long SMALL_THREAT = 1000;
	
	/**
	 * Tier arrays split the thirteen designs without overlap: small A–C, medium D–F, large G–I,
	 * huge J–M, giving 3+3+3+4 = 13.
	 */
	public final MobileHullDesign[] SHIP_CLASSES_SMALL;
	
	public final static long MEDIUM_THREAT = 50000;
	
	public final MobileHullDesign[] SHIP_CLASSES_MEDIUM;

	public final static long LARGE_THREAT = 600000;
	
	public final MobileHullDesign[] SHIP_CLASSES_LARGE;
	
	public final static long HUGE_THREAT = 5000000;
	
	public final MobileHullDesign[] SHIP_CLASSES_HUGE;
	
	/**
	 * Package-private, so only classes in this package can read it. It is built from the AGENT
	 * fields and therefore only after they are set.
	 */
	final FleetDesign FLEET_SEED_PLANET;
	
	public AegisShipDesignFactory(Faction faction)
	{
		// Must stay the first statement: every createAgent call below passes this field to
		// MobileHullDesign, and would pass null if it came later.
		this.faction = faction;

		// Creation order does not affect the design methods, since none reads another AGENT field.
		// It does matter for the seed fleet at the end of the constructor.
		AGENT_A = createAgentA();
		AGENT_B = createAgentB();
		AGENT_C = createAgentC();
		AGENT_D = createAgentD();
		AGENT_E = createAgentE();
		AGENT_F = createAgentF();
		AGENT_G = createAgentG();
		AGENT_H = createAgentH();
		AGENT_I = createAgentI();
		AGENT_J = createAgentJ();
		AGENT_K = createAgentK();
		AGENT_L = createAgentL();
		AGENT_M = createAgentM();
		
		// Adds the same objects that the arrays below hold, so the set and the arrays refer to
		// identical instances rather than copies.
		shipDesigns.add(AGENT_A);
		shipDesigns.add(AGENT_B);
		shipDesigns.add(AGENT_C);
		shipDesigns.add(AGENT_D);
		shipDesigns.add(AGENT_E);
		shipDesigns.add(AGENT_F);
		shipDesigns.add(AGENT_G);
		shipDesigns.add(AGENT_H);
		shipDesigns.add(AGENT_I);
		shipDesigns.add(AGENT_J);
		shipDesigns.add(AGENT_K);
		shipDesigns.add(AGENT_L);
		shipDesigns.add(AGENT_M);

		// Element order here is letter order A to M, independent of the TreeSet's ordering of the
		// same designs.
		SHIP_CLASSES = new MobileHullDesign[]
				{
					AGENT_A,AGENT_B,AGENT_C,AGENT_D,AGENT_E,	
					AGENT_F,AGENT_G,AGENT_H,AGENT_I,AGENT_J,
					AGENT_K,AGENT_L,AGENT_M
				};		
		
		// Each tier is a new array, so replacing a slot in one tier does not affect SHIP_CLASSES
		// or the other tiers, though the design objects themselves are shared.
		SHIP_CLASSES_SMALL = new MobileHullDesign[]{AGENT_A,AGENT_B,AGENT_C};
		
		SHIP_CLASSES_MEDIUM = new MobileHullDesign[]{AGENT_D,AGENT_E,AGENT_F};
		
		SHIP_CLASSES_LARGE = new MobileHullDesign[]{AGENT_G,AGENT_H,AGENT_I};		
		
		SHIP_CLASSES_HUGE = new MobileHullDesign[]{AGENT_J,AGENT_K,AGENT_L,AGENT_M};
			
		// Must run after all AGENT assignments. A blank final field read through a method before
		// its assignment yields null, so moving this call earlier would fill the fleet with null
		// hulls.
		FLEET_SEED_PLANET = createPlanetSeedFleetDesign();
	}
	
	/**
	 * Returns the factory's own set, not a copy. Adding or removing through the result changes
	 * what every later caller sees.
	 */
	public Set<MobileHullDesign> getShipDesigns()
	{
		return shipDesigns;
	}
	
	/**
	 * Sets the pattern all thirteen design methods follow: a zero-module InstallationDesign, a
	 * seven-entry equipment list in a fixed type order, a mounting list, then a Military hull.
	 */
	private MobileHullDesign createAgentA()
	{
		InstallationDesign design = new InstallationDesign();
		// All five module counts are set to zero explicitly, so the hull carries none whatever
		// InstallationDesign starts with.
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);

		// A LinkedList keeps insertion order, so the equipment appears as WarpDrive, JumpDrive,
		// Armour, DeflectorField, DeflectorStabliser, EPMShell, EPMAgency in every design.
		List<EquipmentDesign> list = new LinkedList<>();
		// In this design alone JumpDrive (1050) exceeds WarpDrive (554). The drive total is 554 +
		// 1050 = 1604.
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 554));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 1050));
		//Armour 162
		list.add(new EquipmentDesign(EquipmentType.Armour, 162));
		// DeflectorField always equals Armour, and DeflectorStabliser is half of it rounded down.
		// Here 162 and 162 / 2 = 81. Every design below keeps this relation.
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 162));
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 81));
		//EPM 121
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 81));
		// EPMAgency is half of EPMShell rounded down, 81 / 2 = 40. The shell itself equals the
		// stabiliser, giving the EPM total 81 + 40 = 121.
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 40));
		
		design.setEquipmentDesigns(list);
		
		//4 Hardpoints
		MountingList mounts = new MountingList();
		// Every Sensor and ElectroMagnetic mount in this file has 1 as its third argument. The
		// Sensor's second argument also reappears among the same design's ElectroMagnetic entries,
		// here 38.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,38,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,38,2)));
		// In every design the AntiMatter entries copy the NovaEmission entries one for one, with
		// the same second and third arguments. Changing one list usually means changing the other
		// to keep them paired.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,38,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,38,1)));
		
		// The first string is always "Aegis/" + the second + "/" + the third, here
		// "Aegis/Agent/A". Every hull receives the same AegisGroupStaticData.attributes reference.
		MobileHullDesign hull = new MobileHullDesign(faction, "Aegis/Agent/A","Agent","A",design,mounts,AegisGroupStaticData.attributes);
		// Set after construction, so the constructor's own default, whatever it is, is always
		// replaced by Military for these hulls.
		hull.setDesignation(Designation.Military);
		return hull;
	}
	
	/**
	 * Same layout as A with larger values and the same four-mount shape. Every mount uses 129 as
	 * its second argument.
	 */
	private MobileHullDesign createAgentB()
	{
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);

		List<EquipmentDesign> list = new LinkedList<>();
		//Drives 8926
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 6435));
		// WarpDrive plus JumpDrive gives 6435 + 2491 = 8926, the drive total noted above.
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 2491));
		//Armour 4730
		list.add(new EquipmentDesign(EquipmentType.Armour, 4730));
		//Field 7095
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 4730));
		// Half of the 4730 field is 2365, and the two together give the 7095 field total.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2365));
		//EPM 3547
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 2365));
		// Half of 2365 rounded down is 1182, and 2365 + 1182 = 3547, the EPM total noted above.
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 1182));
		
		design.setEquipmentDesigns(list);
		
		//4 Hardpoints
		MountingList mounts = new MountingList();
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,129,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,129,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,129,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,129,1)));
		
		MobileHullDesign hull = new MobileHullDesign(faction, "Aegis/Agent/B","Agent","B",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;		
	}
	
	/**
	 * First design whose mounts go beyond four: seven in all. Equipment keeps the halving rules,
	 * with Armour at 100727.
	 */
	private MobileHullDesign createAgentC()
	{
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		
		List<EquipmentDesign> list = new LinkedList<>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 141364));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 52105));
		//Armour 100727
		list.add(new EquipmentDesign(EquipmentType.Armour, 100727));
		//Field 151090
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 100727));
		// Half of 100727 rounded down is 50363, so field plus stabiliser is 100727 + 50363 =
		// 151090.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50363));
		//EPM 75544
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 50363));
		// Half of 50363 rounded down is 25181, and 50363 + 25181 = 75544.
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 25181));
		
		design.setEquipmentDesigns(list);
		
		//7 Hardpoints: 419:1 , 503:2 , 83:4
		MountingList mounts = new MountingList();
		// Seven mounts: one Sensor, then two each of NovaEmission, AntiMatter and ElectroMagnetic,
		// giving 1 + 2 + 2 + 2 = 7.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,419,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,503,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,83,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,503,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,83,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,419,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,83,1)));
		
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/C","Agent","C",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;	
	}
	
	/**
	 * Ten mounts, each weapon type with three entries. Equipment follows the same halving rules
	 * from Armour 755029.
	 */
	private MobileHullDesign createAgentD()
	{
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);

		List<EquipmentDesign> list = new LinkedList<>();
		//Drives 1467788
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 1081740));
		// Drive total is 1081740 + 386048 = 1467788.
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 386048));
		//Armour 755029
		list.add(new EquipmentDesign(EquipmentType.Armour, 755029));
		//Field 1132543
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 755029));
		// Half of 755029 rounded down is 377514. The shell repeats that value and the agency is
		// 377514 / 2 = 188757.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 377514));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 377514));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 188757));
		
		design.setEquipmentDesigns(list);
		
		//10 Hardpoints: 1070:1 ,1337:1 ,802:2 ,133:4
		MountingList mounts = new MountingList();
		// Mount count is 1 Sensor plus 3 NovaEmission, 3 AntiMatter and 3 ElectroMagnetic, giving
		// the ten noted above.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,1070,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1337,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,802,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,133,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1337,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,802,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,133,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1070,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,668,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,133,1)));
		
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/D","Agent","D",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;		
	}
	
	/**
	 * Thirteen mounts: one Sensor and four of each weapon type. The NovaEmission and AntiMatter
	 * entries step their third argument through 1, 2, 4 and 8.
	 */
	private MobileHullDesign createAgentE()
	{
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);

		List<EquipmentDesign> list = new LinkedList<>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 16646117));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 5688362));
		//Armour 11297708
		list.add(new EquipmentDesign(EquipmentType.Armour, 11297708));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 11297708));
		// Half of 11297708 is 5648854. The agency 2824427 is half of that, and the two sum to
		// 8473281.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5648854));
		//EPM 8473281
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 5648854));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 2824427	));
		
		design.setEquipmentDesigns(list);
		
		MountingList mounts = new MountingList();
		// Mount count is 1 + 4 + 4 + 4 = 13. The Sensor's 3065 appears again as the first
		// ElectroMagnetic entry.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,3065,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,4087,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,2043,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1226,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,204,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,4087,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,2043,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1226,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,204,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,3065,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1634,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1021,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,204,1)));
		
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/E","Agent","E",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;
	}
	
	
	/**
	 * Sixteen mounts, five per weapon type. The last two NovaEmission and AntiMatter entries both
	 * use 8 as their third argument.
	 */
	private MobileHullDesign createAgentF()
	{	
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);

		List<EquipmentDesign> list = new LinkedList<>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 45719281));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 15374777));
		//Armour 30707561
		list.add(new EquipmentDesign(EquipmentType.Armour, 30707561));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 30707561));
		// Half of 30707561 rounded down is 15353780, then 7676890. EPM sums to 15353780 + 7676890
		// = 23030670.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 15353780));
		//EPM 23030670
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 15353780));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 7676890));
		
		design.setEquipmentDesigns(list);
		
		MountingList mounts = new MountingList();
		// Mount count is 1 + 5 + 5 + 5 = 16. The Sensor's 3515 matches the first ElectroMagnetic
		// entry.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,3515,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,7031,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,2812,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1406,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,843,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,140,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,7031,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,2812,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1406,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,843,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,140,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,3515,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,2109,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1124,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,703,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,140,1)));
		
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/F","Agent","F",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;
	}
	
	/**
	 * Same sixteen-mount shape as F, with larger values throughout. Armour is 152951195.
	 */
	private MobileHullDesign createAgentG()
	{	
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		
		List<EquipmentDesign> list = new LinkedList<>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 231592814));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 75901433));
		//Armour 152951195
		list.add(new EquipmentDesign(EquipmentType.Armour, 152951195));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 152951195));
		// Half of 152951195 rounded down is 76475597, and half of that is 38237798. These sum to
		// 114713395.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 76475597));
		//EPM 114713395
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 76475597));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 38237798));
		
		design.setEquipmentDesigns(list);
		
		MountingList mounts = new MountingList();
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,7861,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,15723,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,6289,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,3144,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1886,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,314,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,15723,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,6289,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,3144,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1886,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,314,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,7861,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,4717,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,2515,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1572,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,314,1)));
				
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/G","Agent","G",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;
	}
	
	/**
	 * Nineteen mounts, six per weapon type. Unlike E–G, the Sensor value 5150 matches the second
	 * ElectroMagnetic entry rather than the first.
	 */
	private MobileHullDesign createAgentH()
	{	
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		
		List<EquipmentDesign> list = new LinkedList<>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 453807618));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 147149716));
		//Armour 297611907
		list.add(new EquipmentDesign(EquipmentType.Armour, 297611907));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 297611907));
		// Half of 297611907 rounded down is 148805953, repeated for the shell. The agency is
		// 74402976.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 148805953));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 148805953));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 74402976));
		
		design.setEquipmentDesigns(list);
		
		MountingList mounts = new MountingList();
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,5150,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,20603,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,10301,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,4120,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,2060,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1236,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,206,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,20603,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,10301,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,4120,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,2060,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1236,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,206,8)));
		// The first ElectroMagnetic entry, 10301, equals the second NovaEmission value instead of
		// the first.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,10301,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,5150,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,3090,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1648,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1030,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,206,1)));
						
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/H","Agent","H",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;
	}
	
	/**
	 * Twenty-two mounts, seven per weapon type. WarpDrive 1441119373 is still below the int limit
	 * of 2147483647, so no L suffix is needed yet.
	 */
	private MobileHullDesign createAgentI()
	{
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		
		List<EquipmentDesign> list = new LinkedList<>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 1441119373));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 458798592));
		//Armour 933726667
		list.add(new EquipmentDesign(EquipmentType.Armour, 933726667));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 933726667));
		// Half of 933726667 rounded down is 466863333. The agency is 466863333 / 2 = 233431666.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 466863333));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 466863333));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 233431666));
		
		design.setEquipmentDesigns(list);
		
		MountingList mounts = new MountingList();
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,4342,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,34740,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,17370,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,8685,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,3474,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1737,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1042,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,173,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,34740,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,17370,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,8685,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,3474,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1737,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1042,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,173,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,17370,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,8685,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,4342,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,2779,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1389,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,868,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,173,1)));		
		
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/I","Agent","I",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;		
	}
	
	/**
	 * First design whose equipment values exceed the int range. It keeps the twenty-two-mount
	 * shape of I.
	 */
	private MobileHullDesign createAgentJ()
	{	
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		
		List<EquipmentDesign> list = new LinkedList<>();
		//Drives 7678454814 
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 5855353178L));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 1823101636));
		//Armour 3738150528
		list.add(new EquipmentDesign(EquipmentType.Armour, 3738150528L));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 3738150528L));
		// 1869075264 is half of 3738150528 and still fits in an int, so it needs no suffix and is
		// widened at the call.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1869075264));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 1869075264));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 934537632));
		
		design.setEquipmentDesigns(list);
		
		MountingList mounts = new MountingList();
		// Mount count is 1 + 7 + 7 + 7 = 22. The Sensor's 8704 reappears as the third
		// ElectroMagnetic entry.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,8704,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,69638,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,34819,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,17409,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,6963,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,3481,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,2089,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,348,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,69638,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,34819,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,17409,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,6963,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,3481,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,2089,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,348,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,34819,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,17409,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,8704,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,5571,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,2785,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1740,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,348,1)));		
		
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/J","Agent","J",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;		
	}
	
	/**
	 * Twenty-five mounts, eight per weapon type. Every equipment literal now carries L, even
	 * 1392887013, which would fit an int.
	 */
	private MobileHullDesign createAgentK()
	{	
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		
		List<EquipmentDesign> list = new LinkedList<>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 8764467372L));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 2711457484L));
		//Armour 5571548054
		list.add(new EquipmentDesign(EquipmentType.Armour, 5571548054L));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 5571548054L));
		// 5571548054 / 2 = 2785774027 exactly, and half of that rounded down is 1392887013.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2785774027L));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 2785774027L));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 1392887013L));
		
		design.setEquipmentDesigns(list);
		
		MountingList mounts = new MountingList();
		// Mount count is 1 + 8 + 8 + 8 = 25. The Sensor's 4863 matches the fourth ElectroMagnetic
		// entry.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,4863,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,97262,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,38904,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,19452,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,9726,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,3890,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1945,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1167,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,194,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,97262,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,38904,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,19452,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,9726,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,3890,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1945,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1167,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,194,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,38904,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,19452,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,9726,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,4863,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,2917,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1556,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,972,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,194,1)));		
		
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/K","Agent","K",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;				
	}
	
	/**
	 * Same twenty-five-mount shape as K with larger values. Armour is 16060956368.
	 */
	private MobileHullDesign createAgentL()
	{	
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		
		List<EquipmentDesign> list = new LinkedList<>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 25553714098L));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 7772391337L));
		//Armour 16060956368
		list.add(new EquipmentDesign(EquipmentType.Armour, 16060956368L));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 16060956368L));
		// 16060956368 / 2 = 8030478184, and 8030478184 / 2 = 4015239092, both exact.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 8030478184L));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 8030478184L));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 4015239092L));
		
		design.setEquipmentDesigns(list);
		
		MountingList mounts = new MountingList();
		// The Sensor's 8268 matches the fourth ElectroMagnetic entry, as in K.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,8268,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,165372,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,66149,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,33074,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,16537,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,6614,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,3307,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1984,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,330,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,165372,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,66149,2)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,33074,4)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,16537,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,6614,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,3307,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1984,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,330,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,66149,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,33074,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,16537,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,8268,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,4961,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,2645,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1653,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,330,1)));		
		
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/L","Agent","L",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;			
	}
	
	/**
	 * The largest design, with twenty-eight mounts: one Sensor and nine of each weapon type.
	 */
	private MobileHullDesign createAgentM()
	{
		InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		
		List<EquipmentDesign> list = new LinkedList<>();
		list.add(new EquipmentDesign(EquipmentType.WarpDrive, 47543020493L));
		list.add(new EquipmentDesign(EquipmentType.JumpDrive, 14318829328L));
		//Armour 29684602526
		list.add(new EquipmentDesign(EquipmentType.Armour, 29684602526L));
		list.add(new EquipmentDesign(EquipmentType.DeflectorField, 29684602526L));
		// 29684602526 / 2 = 14842301263, and half of that rounded down is 7421150631.
		list.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 14842301263L));
		list.add(new EquipmentDesign(EquipmentType.EPMShell, 14842301263L));
		list.add(new EquipmentDesign(EquipmentType.EPMAgency, 7421150631L));
		
		design.setEquipmentDesigns(list);
		
		MountingList mounts = new MountingList();
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.Sensor,6377,1)));
		// Unlike every earlier design, all nine NovaEmission and AntiMatter entries use 8 as the
		// third argument instead of starting at 1.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,63776,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,31888,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,12755,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,6377,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,3188,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,1275,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,637,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,382,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission,63,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,63776,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,31888,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,12755,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,6377,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,3188,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,1275,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,637,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,382,8)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter,63,8)));
		// Nine ElectroMagnetic entries. The Sensor's 6377 is the third of them.
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,31888,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,12755,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,6377,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,3188,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,1594,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,956,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,510,1)));
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,318,1)));	
		mounts.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic,63,1)));
		
		MobileHullDesign hull = new MobileHullDesign(faction,"Aegis/Agent/M","Agent","M",design,mounts,AegisGroupStaticData.attributes);
		hull.setDesignation(Designation.Military);
		return hull;		
	}

	/**
	 * Builds a fleet design from the thirteen hull designs. It reads the AGENT fields directly, so
	 * it is valid only once they are all assigned.
	 */
	private FleetDesign createPlanetSeedFleetDesign()
	{
		List<FleetDesignMember> list = new LinkedList<>();

		// Each pass adds one member per design, A through M in order, so 31 passes give 31 × 13 =
		// 403 members. Each member is a new FleetDesignMember wrapping a shared hull design.
		for(int i=0;i<31;i++)
		{
			list.add(new FleetDesignMember(AGENT_A));
			list.add(new FleetDesignMember(AGENT_B));
			list.add(new FleetDesignMember(AGENT_C));
			list.add(new FleetDesignMember(AGENT_D));
			list.add(new FleetDesignMember(AGENT_E));
			list.add(new FleetDesignMember(AGENT_F));
			list.add(new FleetDesignMember(AGENT_G));
			list.add(new FleetDesignMember(AGENT_H));
			list.add(new FleetDesignMember(AGENT_I));
			list.add(new FleetDesignMember(AGENT_J));
			list.add(new FleetDesignMember(AGENT_K));
			list.add(new FleetDesignMember(AGENT_L));
			list.add(new FleetDesignMember(AGENT_M));
		}

		// The fleet is designated Manufacturing, although every hull in it was marked Military by
		// its own design method.
		return new FleetDesign(Designation.Manufacturing,list);		
	}
	

}
