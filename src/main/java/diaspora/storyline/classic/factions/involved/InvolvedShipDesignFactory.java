/*
 * Builds one faction's fixed catalogue of ship hull designs and of the seed fleets made from them.
 * The constructor calls one private builder per hull. Each builder fills an InstallationDesign
 * with module counts and equipment, fills a MountingList with hardpoints, wraps both in a
 * MobileHullDesign tied to the faction, and sets a designation. The hulls are then gathered into a
 * sorted set and given one shared name factory. Only after that are six seed FleetDesigns
 * assembled from the hull fields, so every hull must exist before any fleet builder runs.
 */
package diaspora.storyline.classic.factions.involved;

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
 * Everything is built in the constructor into final fields, so an instance works as a lookup of
 * designs once constructed. The one exception is the set handed out by getShipDesigns, which stays
 * mutable.
 */
public class InvolvedShipDesignFactory
{
	/**
	 * The field is static, so every hull from every instance of this class receives the same
	 * InvolvedFleetMemberNameFactory object. Any state that object keeps is therefore shared
	 * across factions.
	 */
	private static final FleetMemberNameFactory MEMBER_NAME_FACTORY = new InvolvedFleetMemberNameFactory();

	/**
	 * Passed as the owner to every MobileHullDesign constructor, so it must be assigned before the
	 * first builder call in the constructor reads it.
	 */
	private final Faction faction;

	/**
	 * A TreeSet with no comparator uses natural ordering, so MobileHullDesign must be Comparable.
	 * Iteration follows compareTo, not the order of the adds in the constructor. A design that
	 * compares equal to one already present is not stored, and adding null throws.
	 */
	private final Set<MobileHullDesign> shipDesigns = new TreeSet<MobileHullDesign>();
	/**
	 * One public final field per builder method, each assigned exactly once in the constructor.
	 * The prefix before the underscore matches the class label passed to MobileHullDesign, and an
	 * M at the end of the prefix matches the "(M)" form of that label.
	 */
	public final MobileHullDesign LMP_STILETTO;
	public final MobileHullDesign LMP_GLADIUS;
	public final MobileHullDesign LMP_RAPIER;
	public final MobileHullDesign LMP_ESTOC;
	public final MobileHullDesign LOU_KILLER;
	public final MobileHullDesign LOU_HOOLIGAN;
	public final MobileHullDesign LOU_TROUBLEMAKER;
	public final MobileHullDesign ROU_TORTURER;
	public final MobileHullDesign ROU_GANGSTER;
	public final MobileHullDesign ROU_PSYCHOPATH;
	public final MobileHullDesign GOU_MURDERER;
	public final MobileHullDesign GOU_DELINQUENT;
	public final MobileHullDesign GOU_ABOMINATOR;
	/**
	 * LCU, GCU and GCV hulls are the ones addMilitarySeed puts into every seed fleet; LMP_GLADIUS
	 * and LMP_STILETTO are the only LMP hulls it uses.
	 */
	public final MobileHullDesign LCU_SCREE;
	public final MobileHullDesign LCU_RIDGE;
	public final MobileHullDesign GCU_TRENCH;
	public final MobileHullDesign GCU_ESCARPMENT;
	public final MobileHullDesign GCU_MOUNTAIN;
	public final MobileHullDesign GCV_PLAINS;
	/**
	 * The two SL hulls are designated Extraction and are the only designs given a factory list.
	 */
	public final MobileHullDesign SL_BOULDER;
	public final MobileHullDesign SL_CLIFF;
	/**
	 * LTC, MTC and GTC are designated Cargo and each carries a single PhysicalDissociator mount.
	 */
	public final MobileHullDesign LTC_CELESTIAL;
	public final MobileHullDesign MTC_ASTRAL;
	public final MobileHullDesign GTC_INTERSTELLAR;
	/**
	 * From here the hull fields come in pairs: the plain prefix is designated General and the M
	 * variant of the same name is designated Military, with its own module and equipment values.
	 */
	public final MobileHullDesign LSV_BLUE;
	public final MobileHullDesign LSVM_BLUE;
	public final MobileHullDesign LSV_AIR;
	public final MobileHullDesign LSVM_AIR;
	public final MobileHullDesign LSV_TUNDRA;
	public final MobileHullDesign LSVM_TUNDRA;
	public final MobileHullDesign MSV_DESERT;
	public final MobileHullDesign MSVM_DESERT;
	public final MobileHullDesign MSV_STEPPE;
	public final MobileHullDesign MSVM_STEPPE;
	public final MobileHullDesign MSV_SHELF;
	public final MobileHullDesign MSVM_SHELF;
	public final MobileHullDesign GSV_OCEAN;
	public final MobileHullDesign GSVM_OCEAN;
	public final MobileHullDesign GSV_RANGE;
	public final MobileHullDesign GSVM_RANGE;
	public final MobileHullDesign GSV_PLATE;
	public final MobileHullDesign GSVM_PLATE;
	public final MobileHullDesign GSV_CONTINENT;
	public final MobileHullDesign GSVM_CONTINENT;
	public final MobileHullDesign GSV_EQUATOR;
	public final MobileHullDesign GSVM_EQUATOR;
	public final MobileHullDesign GSV_ATMOSPHERE;
	public final MobileHullDesign GSVM_ATMOSPHERE;
	public final MobileHullDesign GSV_SYSTEM;
	public final MobileHullDesign GSVM_SYSTEM;

	/**
	 * The fleet templates are package-private, unlike the public hull fields, so only classes in
	 * this package can read them. Each one is built after the hull fields, so the members it lists
	 * refer to assigned hulls.
	 */
	final FleetDesign FLEET_SEED_FILAMENT;

	final FleetDesign FLEET_SEED_BELT;

	final FleetDesign FLEET_SEED_PLANET;

	final FleetDesign FLEET_SEED_SATELLITE;

	/**
	 * FLEET_SEED_ORBITAL and FLEET_SEED_OUTPOST are the two fleets designated Habitat. Filament
	 * and belt are Extraction, and planet and satellite are General.
	 */
	final FleetDesign FLEET_SEED_ORBITAL;

	final FleetDesign FLEET_SEED_OUTPOST;


	/**
	 * Order matters here: faction first, then the 50 hull builders, then the set and the name
	 * factory, then the fleets. The fleet builders read hull fields through this. Java lets a
	 * method read a final field before the constructor assigns it, so a fleet built earlier would
	 * hold null members.
	 */
	public InvolvedShipDesignFactory (Faction faction)
	{
		// Assigned before anything else because every create method below passes this.faction to
		// MobileHullDesign.
		this.faction = faction;
		// The hull builders only read this.faction and not one another, so their order among
		// themselves does not change any result.
		this.LMP_STILETTO = createLMPStiletto();
		this.LMP_GLADIUS = createLMPGladius();
		this.LMP_RAPIER = createLMPRapier();
		this.LMP_ESTOC = createLMPEstoc();
		this.LOU_KILLER = createLOUKiller();
		this.LOU_HOOLIGAN = createLOUHooligan();
		this.LOU_TROUBLEMAKER = createLOUTroublemaker();
		this.ROU_TORTURER = createROUTorturer();
		this.ROU_GANGSTER = createROUGangster();
		this.ROU_PSYCHOPATH = createROUPsychopath();
		this.GOU_MURDERER = createGOUMurderer();
		this.GOU_DELINQUENT = createGOUDelinquent();
		this.GOU_ABOMINATOR = createGOUAbominator();
		this.LCU_SCREE = createLCUScree();
		this.LCU_RIDGE = createLCURidge();
		this.GCU_TRENCH = createGCUTrench();
		this.GCU_ESCARPMENT = createGCUEscarpment();
		this.GCU_MOUNTAIN = createGCUMountain();
		this.GCV_PLAINS = createGCVPlains();
		this.SL_BOULDER = createSLBoulder();
		this.SL_CLIFF = createSLCliff();
		this.LTC_CELESTIAL = createLTCCelestial();
		this.MTC_ASTRAL = createMTCAstral();
		this.GTC_INTERSTELLAR = createGTCInterstellar();
		this.LSV_BLUE = createLSVBlue();
		this.LSVM_BLUE = createLSVMBlue();
		this.LSV_AIR = createLSVAir();
		this.LSVM_AIR = createLSVMAir();
		this.LSV_TUNDRA = createLSVTundra();
		this.LSVM_TUNDRA = createLSVMTundra();
		this.MSV_DESERT = createMSVDesert();
		this.MSVM_DESERT = createMSVMDesert();
		this.MSV_STEPPE = createMSVSteppe();
		this.MSVM_STEPPE = createMSVMSteppe();
		this.MSV_SHELF = createMSVShelf();
		this.MSVM_SHELF = createMSVMShelf();
		this.GSV_OCEAN = createGSVOcean();
		this.GSVM_OCEAN = createGSVMOcean();
		this.GSV_RANGE = createGSVRange();
		this.GSVM_RANGE = createGSVMRange();
		this.GSV_PLATE = createGSVPlate();
		this.GSVM_PLATE = createGSVMPlate();
		this.GSV_CONTINENT = createGSVContinent();
		this.GSVM_CONTINENT = createGSVMContinent();
		this.GSV_EQUATOR = createGSVEquator();
		this.GSVM_EQUATOR = createGSVMEquator();
		this.GSV_ATMOSPHERE = createGSVAtmosphere();
		this.GSVM_ATMOSPHERE = createGSVMAtmosphere();
		this.GSV_SYSTEM = createGSVSystem();
		this.GSVM_SYSTEM = createGSVMSystem();

		// Local alias for the set. The adds below must finish before the loop sets name factories,
		// because the loop walks only what the set holds.
		final Set<MobileHullDesign> shDes = this.shipDesigns;
		// Fifty adds, one per hull field. A new hull field must be assigned above and also added
		// here; otherwise it gets no name factory and getShipDesigns does not return it.
		shDes.add(this.LMP_STILETTO);
		shDes.add(this.LMP_GLADIUS);
		shDes.add(this.LMP_RAPIER);
		shDes.add(this.LMP_ESTOC);
		shDes.add(this.LOU_KILLER);
		shDes.add(this.LOU_HOOLIGAN);
		shDes.add(this.LOU_TROUBLEMAKER);
		shDes.add(this.ROU_TORTURER);
		shDes.add(this.ROU_GANGSTER);
		shDes.add(this.ROU_PSYCHOPATH);
		shDes.add(this.GOU_MURDERER);
		shDes.add(this.GOU_DELINQUENT);
		shDes.add(this.GOU_ABOMINATOR);
		shDes.add(this.LCU_SCREE);
		shDes.add(this.LCU_RIDGE);
		shDes.add(this.GCU_TRENCH);
		shDes.add(this.GCU_ESCARPMENT);
		shDes.add(this.GCU_MOUNTAIN);
		shDes.add(this.GCV_PLAINS);
		shDes.add(this.SL_BOULDER);
		shDes.add(this.SL_CLIFF);
		shDes.add(this.LTC_CELESTIAL);
		shDes.add(this.MTC_ASTRAL);
		shDes.add(this.GTC_INTERSTELLAR);
		shDes.add(this.LSV_BLUE);
		shDes.add(this.LSVM_BLUE);
		shDes.add(this.LSV_AIR);
		shDes.add(this.LSVM_AIR);
		shDes.add(this.LSV_TUNDRA);
		shDes.add(this.LSVM_TUNDRA);
		shDes.add(this.MSV_DESERT);
		shDes.add(this.MSVM_DESERT);
		shDes.add(this.MSV_STEPPE);
		shDes.add(this.MSVM_STEPPE);
		shDes.add(this.MSV_SHELF);
		shDes.add(this.MSVM_SHELF);
		shDes.add(this.GSV_OCEAN);
		shDes.add(this.GSVM_OCEAN);
		shDes.add(this.GSV_RANGE);
		shDes.add(this.GSVM_RANGE);
		shDes.add(this.GSV_PLATE);
		shDes.add(this.GSVM_PLATE);
		shDes.add(this.GSV_CONTINENT);
		shDes.add(this.GSVM_CONTINENT);
		shDes.add(this.GSV_EQUATOR);
		shDes.add(this.GSVM_EQUATOR);
		shDes.add(this.GSV_ATMOSPHERE);
		shDes.add(this.GSVM_ATMOSPHERE);
		shDes.add(this.GSV_SYSTEM);
		shDes.add(this.GSVM_SYSTEM);

		// Walks the set, not the fields. A design that the TreeSet dropped as equal to another
		// would therefore keep whatever name factory it had before.
		for( final MobileHullDesign design : shDes )
			design.setNameFactory(InvolvedShipDesignFactory.MEMBER_NAME_FACTORY);
	// Fleets
		this.FLEET_SEED_FILAMENT = createFilamentSeedFleetDesign();
		// FLEET_SEED_FILAMENT is assigned just above. These five follow the same pattern and
		// differ only in the hull fields each reads. All of those fields were assigned earlier in
		// this constructor.
		this.FLEET_SEED_BELT = createBeltSeedFleetDesign();
		this.FLEET_SEED_PLANET = createPlanetSeedFleetDesign();
		this.FLEET_SEED_SATELLITE = createSatelliteSeedFleetDesign();
		this.FLEET_SEED_ORBITAL = createOrbitalSeedFleetDesign();
		this.FLEET_SEED_OUTPOST = createOutpostSeedFleetDesign();
	}


	/**
	 * Returns the internal set itself, not a copy. A caller that adds or removes designs changes
	 * what later callers see, and iteration follows the set's compareTo order.
	 */
	public Set<MobileHullDesign> getShipDesigns()
	{
		return this.shipDesigns;
	}


	/**
	 * Smallest LMP hull: all five module counts are zero and there is no JumpDrive or EPM
	 * equipment. It has one NovaEmission and one AntiMatter mount, both built with second argument
	 * 14. Every hull builder follows the same steps: modules, equipment list, mountings,
	 * MobileHullDesign constructor, designation.
	 */
	private MobileHullDesign createLMPStiletto()
	{
		final InstallationDesign design = new InstallationDesign();
		// Each module count is set explicitly, zeros included, rather than left to
		// InstallationDesign's own defaults. The vacant real-estate count is the exception and is
		// set only by some of the larger hulls.
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		// Equipment is handed over as one whole list through setEquipmentDesigns. The LinkedList
		// keeps the add order WarpDrive, Armour, DeflectorField, DeflectorStabliser. Larger hulls
		// insert JumpDrive right after WarpDrive and append EPMShell and EPMAgency at the end.
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 12));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 6));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 9));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 6));
		design.setEquipmentDesigns(equDesigns);
		// Each add builds a new HardpointModel around a new Emplacement, so no two mounts share an
		// object. Two same-type mounts in one list are two separate entries.
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 14, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 14, 1)));
		// The id string is "involved/" plus the lower-case class label and hull name. The third
		// argument is the class label and the fourth is the hull name. Every hull receives the
		// same InvolvedGroupStaticData.attributes object.
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lmp/stiletto", "LMP", "Stiletto",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		// The designation is set after construction rather than passed in. LMP through GCV hulls
		// and every (M) hull use Military.
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Same layout as Stiletto with larger values: WarpDrive 100 against 12, Armour 60 against 6,
	 * and mount second arguments of 41 and 40 instead of 14 and 14. There are still zero modules
	 * and no JumpDrive or EPM entries.
	 */
	private MobileHullDesign createLMPGladius()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 100));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 60));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 70));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 35));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 41, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 40, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lmp/gladius", "LMP", "Gladius",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * First LMP hull with EPMShell and EPMAgency entries, added after the deflector entries. The
	 * EPMAgency value here, 40, is half the EPMShell value, 80. Both mounts use 75.
	 */
	private MobileHullDesign createLMPRapier()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 300));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 150));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 220));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 110));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 80));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 40));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 75, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 75, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lmp/rapier", "LMP", "Rapier",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Largest LMP hull, with the same six equipment types as Rapier at higher values (WarpDrive
	 * 700, Armour 450). EPMAgency is again half of EPMShell, 75 of 150, and both mounts use 115.
	 */
	private MobileHullDesign createLMPEstoc()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 700));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 450));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 500));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 150));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 75));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 115, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 115, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lmp/estoc", "LMP", "Estoc",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * The LOU hulls are the first with non-zero accommodation and recreation, always set equal: 5
	 * here, 10 for Hooligan and 15 for Troublemaker. They are also the first to add a third mount,
	 * ElectroMagnetic. Cargo, dock and shipyard counts stay zero.
	 */
	private MobileHullDesign createLOUKiller()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(5);
		design.setRecreationModules(5);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1500));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 575));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 400));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 180));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 120, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 120, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 82, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lou/killer", "LOU", "Killer",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Doubles Killer's accommodation and recreation to 10 each. Equipment grows to WarpDrive 2500,
	 * with EPMAgency 325 half of EPMShell 650. The ElectroMagnetic mount's second argument rises
	 * from 82 to 124.
	 */
	private MobileHullDesign createLOUHooligan()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(10);
		design.setRecreationModules(10);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 2500));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1800));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 900));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 650));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 325));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 124, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lou/hooligan", "LOU", "Hooligan",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Largest LOU hull, with 15 accommodation and 15 recreation modules. Its Nova and AntiMatter
	 * mounts rise to 220. Its ElectroMagnetic mount uses 94, which is lower than Hooligan's 124.
	 */
	private MobileHullDesign createLOUTroublemaker()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(15);
		design.setRecreationModules(15);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 2500));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1400));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 500));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 220, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 220, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 94, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lou/troublemaker", "LOU", "Troublemaker",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * The ROU hulls are the first military hulls with cargo modules, 75 here. They also add a
	 * JumpDrive entry right after WarpDrive with the same value, 4000. Their third mount is a
	 * PhysicalDissociator instead of ElectroMagnetic.
	 */
	private MobileHullDesign createROUTorturer()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(75);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(20);
		design.setRecreationModules(20);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2650));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 3200));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1600));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 500));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 200, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 253, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/rou/torturer", "ROU", "Torturer",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo 100, with WarpDrive and JumpDrive equal at 6000. Its Nova and AntiMatter emplacements
	 * pass 2 as the last Emplacement argument. Psychopath instead adds two separate Nova mounts
	 * that each pass 1.
	 */
	private MobileHullDesign createROUGangster()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(100);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(20);
		design.setRecreationModules(20);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3250));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2500));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 400));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 179, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/rou/gangster", "ROU", "Gangster",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo jumps to 500 while accommodation and recreation stay at 20, as in the other two ROU
	 * hulls. The loop gives four hardpoints in all: two Nova at 250, one AntiMatter at 250 and one
	 * PhysicalDissociator at 162.
	 */
	private MobileHullDesign createROUPsychopath()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(500);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(20);
		design.setRecreationModules(20);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 8500));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 8500));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4500));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1500));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 750));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		// Two passes, each with new objects, so the list holds two separate Nova mounts rather
		// than one instance added twice.
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 162, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/rou/psychopath", "ROU", "Psychopath",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo 400, with accommodation and recreation at 50 each. JumpDrive 10000 is below WarpDrive
	 * 15000, whereas the ROU hulls keep them equal. It has four mounts, all with second argument
	 * 200. The PhysicalDissociator comes first, and Nova and AntiMatter pass 2 as the last
	 * Emplacement argument.
	 */
	private MobileHullDesign createGOUMurderer()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(400);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(50);
		design.setRecreationModules(50);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 12000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 12000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1100));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 200, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 200, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 200, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gou/murderer", "GOU", "Murderer",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Same 400 cargo as Murderer, but 80 accommodation and recreation. Paired Nova and AntiMatter
	 * mounts are expressed as two loops of single mounts at 350. That makes five hardpoints,
	 * ending with a PhysicalDissociator at 112.
	 */
	private MobileHullDesign createGOUDelinquent()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(400);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(80);
		design.setRecreationModules(80);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 25000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 17500));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 18000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 18000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 9000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2300));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1100));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 112, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gou/delinquent", "GOU", "Delinquent",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo is zero here, unlike the other two GOU hulls at 400; accommodation and recreation stay
	 * at 80. Nova and AntiMatter use 400 with a last Emplacement argument of 2. With one
	 * PhysicalDissociator at 247, that makes three mounts.
	 */
	private MobileHullDesign createGOUAbominator()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(0);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(80);
		design.setRecreationModules(80);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 37000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 24000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 28000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 28000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 14000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3300));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1600));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 400, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 400, 2)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 247, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gou/abominator", "GOU", "Abominator",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * In the LCU hulls JumpDrive exceeds WarpDrive (1100 against 500 here), the reverse of most
	 * other hulls. They list ElectroMagnetic first among their three mounts. Cargo is 60, and
	 * accommodation and recreation are 20 each.
	 */
	private MobileHullDesign createLCUScree()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(60);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(20);
		design.setRecreationModules(20);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 500));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1100));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 130));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 140));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 70));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 60));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 30));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 80, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 75, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 75, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lcu/scree", "LCU", "Scree",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo grows to 170 and accommodation and recreation to 25 each. JumpDrive 1500 still exceeds
	 * WarpDrive 1000. Nova and AntiMatter share the value 111, and ElectroMagnetic gets 100. Two
	 * Ridges and two Screes join every seed fleet.
	 */
	private MobileHullDesign createLCURidge()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(170);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(25);
		design.setRecreationModules(25);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 450));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 500));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 160));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 80));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 100, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 111, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 111, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lcu/ridge", "LCU", "Ridge",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * GCU hulls are the first to mount a Sensor emplacement, and in every hull that has one it is
	 * added first. Trench has 945 cargo, 60 accommodation and recreation, and WarpDrive equal to
	 * JumpDrive at 4000. Its six mounts are Sensor 153, two ElectroMagnetic, then Nova, AntiMatter
	 * and PhysicalDissociator, all non-sensor mounts at 100.
	 */
	private MobileHullDesign createGCUTrench()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(945);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(60);
		design.setRecreationModules(60);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2600));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 3000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1500));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 600));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 300));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 153, 1)));
		// Two passes add two distinct ElectroMagnetic mounts; changing the bound changes the
		// hardpoint count one for one.
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 100, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 100, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 100, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 100, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gcu/trench", "GCU", "Trench",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo 1200, with accommodation and recreation at 145. The mount order differs from Trench:
	 * Sensor 129, PhysicalDissociator 200, two ElectroMagnetic at 125, then Nova and AntiMatter at
	 * 100, six hardpoints in total. Four Escarpments join every seed fleet.
	 */
	private MobileHullDesign createGCUEscarpment()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(1200);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(145);
		design.setRecreationModules(145);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4500));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2250));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 700));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 350));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 129, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 200, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 125, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 100, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 100, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gcu/escarpment", "GCU", "Escarpment",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Largest GCU hull, with cargo 1400 and 215 accommodation and recreation. Its Sensor value
	 * falls to 112, while PhysicalDissociator rises to 300 and ElectroMagnetic to 150.
	 * addMilitarySeed puts two of them into every seed fleet.
	 */
	private MobileHullDesign createGCUMountain()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(1400);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(215);
		design.setRecreationModules(215);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 8500));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 8500));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 500));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 112, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 150, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 100, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 100, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gcu/mountain", "GCU", "Mountain",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Unlike the LMP, LOU, ROU, GOU, LCU and GCU hulls, it has a non-zero shipyard count, 12500,
	 * alongside 6350 cargo and 625 accommodation and recreation. Armour 3000 is a quarter of the
	 * equal WarpDrive and JumpDrive values of 12000. It has six mounts, with the
	 * PhysicalDissociator last at 400.
	 */
	private MobileHullDesign createGCVPlains()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(6350);
		design.setDockModules(0);
		design.setShipyardModules(12500);
		design.setAccommodationModules(625);
		design.setRecreationModules(625);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 12000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 12000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 500));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 200, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 200, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 100, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 100, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gcv/plains", "GCV", "Plains",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * The SL hulls are the only builders that call setFactoryDesigns, here with an Extraction
	 * factory at 7000 and a Refinery at 4000. They have zero accommodation and recreation and no
	 * EPM equipment. Their mounts are one Extractor at 600 and one Infrastructure at 250, and the
	 * designation is Extraction.
	 */
	private MobileHullDesign createSLBoulder()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(2000);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		// The factory list and the equipment list go through separate setters on the same
		// InstallationDesign, each given its own LinkedList. Both FactoryDesign entries pass null
		// as the third argument.
		final List<FactoryDesign> facDesigns = new LinkedList<FactoryDesign>();
		facDesigns.add(new FactoryDesign(FactoryType.Extraction, 7000, null));
		facDesigns.add(new FactoryDesign(FactoryType.Refinery, 4000, null));
		design.setFactoryDesigns(facDesigns);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 8000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 750));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1100));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 600, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 250, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/sl/boulder", "SL", "Boulder",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Extraction);
		return retDes;
	}

	/**
	 * Roughly ten times Boulder: cargo 20000 against 2000, an Extraction factory of 60000 and a
	 * Refinery of 30000, and WarpDrive 65000. The Extractor mount is 1628 and Infrastructure 800.
	 * The filament and belt fleets each take 16 Cliffs against 8 Boulders.
	 */
	private MobileHullDesign createSLCliff()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(20000);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(0);
		design.setRecreationModules(0);
		final List<FactoryDesign> facDesigns = new LinkedList<FactoryDesign>();
		facDesigns.add(new FactoryDesign(FactoryType.Extraction, 60000, null));
		facDesigns.add(new FactoryDesign(FactoryType.Refinery, 30000, null));
		design.setFactoryDesigns(facDesigns);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 65000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 45000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 5000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 1628, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 800, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/sl/cliff", "SL", "Cliff",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Extraction);
		return retDes;
	}

	/**
	 * Cargo hull with 15000 cargo modules and 100 accommodation and recreation. Its only hardpoint
	 * is a PhysicalDissociator at 912, with no Sensor. Two Celestials start the filament,
	 * satellite and outpost seed fleets.
	 */
	private MobileHullDesign createLTCCelestial()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(15000);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(100);
		design.setRecreationModules(100);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 9000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1500));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1500));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 600));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 500));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 912, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/ltc/celestial", "LTC", "Celestial",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Cargo);
		return retDes;
	}

	/**
	 * Ten times Celestial's cargo at 150000, with 300 accommodation and recreation. WarpDrive is
	 * 100000 against JumpDrive 42000, and the single PhysicalDissociator is 2969. The belt and
	 * planet seed fleets each take two.
	 */
	private MobileHullDesign createMTCAstral()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(150000);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(300);
		design.setRecreationModules(300);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 100000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 42000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 20000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 20000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 7000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 3000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 2969, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/mtc/astral", "MTC", "Astral",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Cargo);
		return retDes;
	}

	/**
	 * Largest cargo hull: 400000 cargo, 750 accommodation and recreation, WarpDrive 250000 and
	 * JumpDrive 105000. Its single PhysicalDissociator is 4734. Only the orbital seed fleet uses
	 * it, with two copies.
	 */
	private MobileHullDesign createGTCInterstellar()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(400000);
		design.setDockModules(0);
		design.setShipyardModules(0);
		design.setAccommodationModules(750);
		design.setRecreationModules(750);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 250000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 105000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 50000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 4734, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gtc/interstellar", "GTC", "Interstellar",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Cargo);
		return retDes;
	}

	/**
	 * First hull with non-zero dock modules and the first to call setVacantRealEstateModules, at
	 * 10000. Docks and shipyards match at 20000, and accommodation and recreation at 2000. It has
	 * six mounts: Sensor 345, two Nova and two AntiMatter at 250, and PhysicalDissociator 500. The
	 * designation is General.
	 */
	private MobileHullDesign createLSVBlue()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(10000);
		design.setDockModules(20000);
		design.setShipyardModules(20000);
		design.setAccommodationModules(2000);
		design.setRecreationModules(2000);
		design.setVacantRealEstateModules(10000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 36000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 16000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3250));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 345, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lsv/blue", "LSV", "Blue",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Military counterpart of LSV Blue with identical mountings, but half the cargo, docks and
	 * shipyards. It has 375 accommodation and recreation instead of 2000. It never calls
	 * setVacantRealEstateModules, so that count stays at InstallationDesign's default. Equipment
	 * is heavier, for example Armour 10000 against 3250.
	 */
	private MobileHullDesign createLSVMBlue()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(5000);
		design.setDockModules(10000);
		design.setShipyardModules(10000);
		design.setAccommodationModules(375);
		design.setRecreationModules(375);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 56000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 16000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 16000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 8000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 345, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lsv(m)/blue", "LSV(M)", "Blue",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo 15000, docks and shipyards 30000, accommodation and recreation 4000, and vacant real
	 * estate 20000. The Sensor rises to 500 and the PhysicalDissociator to 700. The two Nova and
	 * two AntiMatter mounts stay at 250, as in Blue.
	 */
	private MobileHullDesign createLSVAir()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(15000);
		design.setDockModules(30000);
		design.setShipyardModules(30000);
		design.setAccommodationModules(4000);
		design.setRecreationModules(4000);
		design.setVacantRealEstateModules(20000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 37000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 23000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 5250));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 15000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 500, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lsv/air", "LSV", "Air",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Unlike LSV(M) Blue, this military variant sets vacant real estate, at 10000. Its docks and
	 * shipyards are 15000, half of LSV Air's. JumpDrive 50000 exceeds WarpDrive 46000, where LSV
	 * Air has the reverse. Its mountings are the same as LSV Air's.
	 */
	private MobileHullDesign createLSVMAir()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(5000);
		design.setDockModules(15000);
		design.setShipyardModules(15000);
		design.setAccommodationModules(375);
		design.setRecreationModules(375);
		design.setVacantRealEstateModules(10000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 46000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 50000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 22000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 11000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 6000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 3000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 500, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lsv(m)/air", "LSV(M)", "Air",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Five mounts and no PhysicalDissociator: Sensor 564 and two each of Nova and AntiMatter at
	 * 500. Docks and shipyards are 40000, accommodation and recreation 5000, and vacant real
	 * estate 15000. The orbital fleet has two Tundras, and the satellite and outpost fleets one
	 * each.
	 */
	private MobileHullDesign createLSVTundra()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(20000);
		design.setDockModules(40000);
		design.setShipyardModules(40000);
		design.setAccommodationModules(5000);
		design.setRecreationModules(5000);
		design.setVacantRealEstateModules(15000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 60000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 30000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 20000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 5000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 3000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 564, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lsv/tundra", "LSV", "Tundra",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Keeps LSV Tundra's 40000 docks and shipyards and its five mountings. It halves cargo to
	 * 10000, drops accommodation and recreation to 500, and does not set vacant real estate.
	 * WarpDrive and JumpDrive match the civilian hull, while Armour doubles to 20000.
	 */
	private MobileHullDesign createLSVMTundra()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(10000);
		design.setDockModules(40000);
		design.setShipyardModules(40000);
		design.setAccommodationModules(500);
		design.setRecreationModules(500);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 60000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 30000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 20000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 30000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 15000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 11000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 6000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 564, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/lsv(m)/tundra", "LSV(M)", "Tundra",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * The civilian MSV hulls have more accommodation and recreation than cargo. Desert has 100000
	 * of each against 50000 cargo, with docks and shipyards at 75000 and vacant real estate at
	 * 50000. It has eight mounts: Sensor 742, Nova and AntiMatter at 750, then five
	 * PhysicalDissociators at 500. The filament and belt fleets take one each.
	 */
	private MobileHullDesign createMSVDesert()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(50000);
		design.setDockModules(75000);
		design.setShipyardModules(75000);
		design.setAccommodationModules(100000);
		design.setRecreationModules(100000);
		design.setVacantRealEstateModules(50000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 200000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 110000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 34500));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 60000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 30000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 742, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 750, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 750, 1)));
		// Five passes give five separate PhysicalDissociator mounts, so the bound sets that
		// hardpoint count directly.
		for( int i = 0; i < 5; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/msv/desert", "MSV", "Desert",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Same eight mountings as MSV Desert. The modules shrink: cargo 20000, docks and shipyards
	 * 25000, accommodation and recreation 4750. Vacant real estate is not set. WarpDrive climbs to
	 * 370000 and Armour to 100000.
	 */
	private MobileHullDesign createMSVMDesert()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(20000);
		design.setDockModules(25000);
		design.setShipyardModules(25000);
		design.setAccommodationModules(4750);
		design.setRecreationModules(4750);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 370000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 140000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 100000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 40000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 20000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 742, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 750, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 750, 1)));
		for( int i = 0; i < 5; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/msv(m)/desert", "MSV(M)", "Desert",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo 75000, docks and shipyards 100000, accommodation and recreation 150000, and vacant
	 * real estate 75000. Its ten mounts are Sensor 865, Nova and AntiMatter at 800, the loop's two
	 * Nova/AntiMatter pairs at 500, and three PhysicalDissociators at 500. The planet seed fleet
	 * takes one.
	 */
	private MobileHullDesign createMSVSteppe()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(75000);
		design.setDockModules(100000);
		design.setShipyardModules(100000);
		design.setAccommodationModules(150000);
		design.setRecreationModules(150000);
		design.setVacantRealEstateModules(75000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 300000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 200000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 100000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 16000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 7500));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 865, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 1)));
		// Each pass adds a Nova and then an AntiMatter, so the list alternates Nova, AntiMatter,
		// Nova, AntiMatter rather than grouping by type as the LSV builders do.
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		}
		for( int i = 0; i < 3; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/msv/steppe", "MSV", "Steppe",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Unlike MSV(M) Desert, it sets vacant real estate, at 25000. Its ten mountings are identical
	 * to MSV Steppe's. JumpDrive 350000 exceeds WarpDrive 330000, and Armour and DeflectorField
	 * both reach 200000.
	 */
	private MobileHullDesign createMSVMSteppe()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(25000);
		design.setDockModules(50000);
		design.setShipyardModules(50000);
		design.setAccommodationModules(9250);
		design.setRecreationModules(9250);
		design.setVacantRealEstateModules(25000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 330000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 350000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 200000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 200000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 100000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 50000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 865, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		}
		for( int i = 0; i < 3; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/msv(m)/steppe", "MSV(M)", "Steppe",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo 100000, docks and shipyards 150000, accommodation and recreation 200000, and vacant
	 * real estate 100000. Its nine mounts are Sensor 1283, Nova and AntiMatter at 1000, two
	 * alternating pairs at 500, and two PhysicalDissociators at 1000. The orbital seed fleet takes
	 * one.
	 */
	private MobileHullDesign createMSVShelf()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(100000);
		design.setDockModules(150000);
		design.setShipyardModules(150000);
		design.setAccommodationModules(200000);
		design.setRecreationModules(200000);
		design.setVacantRealEstateModules(100000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 300000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 150000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 150000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 75000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 32000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 15000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 1283, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		}
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/msv/shelf", "MSV", "Shelf",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Keeps MSV Shelf's 150000 docks and shipyards and its nine mountings. It halves cargo and
	 * vacant real estate to 50000 and cuts accommodation and recreation to 3500. Armour and
	 * DeflectorField double to 300000.
	 */
	private MobileHullDesign createMSVMShelf()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(50000);
		design.setDockModules(150000);
		design.setShipyardModules(150000);
		design.setAccommodationModules(3500);
		design.setRecreationModules(3500);
		design.setVacantRealEstateModules(50000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 525000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 350000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 300000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 300000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 150000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 60000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 30000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 1283, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		}
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/msv(m)/shelf", "MSV(M)", "Shelf",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Every GSV and GSV(M) hull has more shipyard modules than dock modules. Ocean has 200000
	 * docks against 400000 shipyards, 400000 accommodation and recreation, 200000 cargo and 125000
	 * vacant real estate. Its seven mounts are Sensor 1688, Nova and AntiMatter at 1500, one of
	 * each at 750, and two PhysicalDissociators at 2000.
	 */
	private MobileHullDesign createGSVOcean()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(200000);
		design.setDockModules(200000);
		design.setShipyardModules(400000);
		design.setAccommodationModules(400000);
		design.setRecreationModules(400000);
		design.setVacantRealEstateModules(125000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 600000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 300000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 300000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 150000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 52000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 1688, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 750, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 750, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 2000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv/ocean", "GSV", "Ocean",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * The only LSV, MSV or GSV hull with zero dock modules. Shipyards are 50000, cargo 100000, and
	 * accommodation and recreation 3500; vacant real estate is not set. Its mountings match GSV
	 * Ocean's, and WarpDrive rises to 1670000.
	 */
	private MobileHullDesign createGSVMOcean()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(100000);
		design.setDockModules(0);
		design.setShipyardModules(50000);
		design.setAccommodationModules(3500);
		design.setRecreationModules(3500);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1670000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 600000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 600000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 650000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 325000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 100000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 1688, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 750, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 750, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 2000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv(m)/ocean", "GSV(M)", "Ocean",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo 500000, docks 250000, and shipyards, accommodation and recreation at 800000 each, with
	 * vacant real estate 200000. Its eleven mounts are Sensor 2077, two alternating
	 * Nova/AntiMatter pairs at 1500, and six PhysicalDissociators at 1000.
	 */
	private MobileHullDesign createGSVRange()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(500000);
		design.setDockModules(250000);
		design.setShipyardModules(800000);
		design.setAccommodationModules(800000);
		design.setRecreationModules(800000);
		design.setVacantRealEstateModules(200000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 2000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1200000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 77000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2077, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		}
		for( int i = 0; i < 6; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv/range", "GSV", "Range",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Same eleven mountings as GSV Range. Unlike GSV(M) Ocean, it sets vacant real estate, to
	 * 100000. JumpDrive 2200000 exceeds WarpDrive 2000000, and EPMAgency 125000 is half of
	 * EPMShell 250000. Neither Range hull appears in any seed fleet built here.
	 */
	private MobileHullDesign createGSVMRange()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(100000);
		design.setDockModules(230000);
		design.setShipyardModules(400000);
		design.setAccommodationModules(11000);
		design.setRecreationModules(11000);
		design.setVacantRealEstateModules(100000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 2000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 2200000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 250000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 125000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2077, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		}
		for( int i = 0; i < 6; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv(m)/range", "GSV(M)", "Range",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Fourteen hardpoints: Sensor 2173, Nova and AntiMatter at 2000, one of each at 1500, two
	 * ElectroMagnetic at 1500, and seven PhysicalDissociators at 1000. The two Plate hulls are the
	 * only GSV designs with ElectroMagnetic mounts. Cargo is 1000000, docks 250000, and shipyards,
	 * accommodation and recreation 1500000 each.
	 */
	private MobileHullDesign createGSVPlate()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(1000000);
		design.setDockModules(250000);
		design.setShipyardModules(1500000);
		design.setAccommodationModules(1500000);
		design.setRecreationModules(1500000);
		design.setVacantRealEstateModules(300000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 2000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 105000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2173, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1500, 1)));
		for( int i = 0; i < 7; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv/plate", "GSV", "Plate",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Its mountings match GSV Plate's exactly. Cargo falls to 200000, accommodation and recreation
	 * to 27500, and vacant real estate to 100000, while docks and shipyards stay at 250000 and
	 * 1500000. DeflectorField 2500000 is two and a half times the civilian hull's 1000000.
	 */
	private MobileHullDesign createGSVMPlate()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(200000);
		design.setDockModules(250000);
		design.setShipyardModules(1500000);
		design.setAccommodationModules(27500);
		design.setRecreationModules(27500);
		design.setVacantRealEstateModules(100000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 2000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2100000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 2500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1250000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 250000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2173, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1500, 1)));
		for( int i = 0; i < 7; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv(m)/plate", "GSV(M)", "Plate",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo, accommodation and recreation are 2000000 each, shipyards 1500000, docks 400000 and
	 * vacant real estate 500000. Its seven mounts are Sensor 2085, two alternating Nova/AntiMatter
	 * pairs at 2000, and two PhysicalDissociators at 7000. The orbital seed fleet takes one.
	 */
	private MobileHullDesign createGSVContinent()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(2000000);
		design.setDockModules(400000);
		design.setShipyardModules(1500000);
		design.setAccommodationModules(2000000);
		design.setRecreationModules(2000000);
		design.setVacantRealEstateModules(500000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 3500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 2000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 205000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2085, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		}
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 7000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv/continent", "GSV", "Continent",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Halves shipyards to 750000, cuts cargo to 250000 and accommodation and recreation to 27500,
	 * and keeps docks at 400000. JumpDrive 5500000 is close to WarpDrive 6100000. Its seven
	 * mountings equal GSV Continent's.
	 */
	private MobileHullDesign createGSVMContinent()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(250000);
		design.setDockModules(400000);
		design.setShipyardModules(750000);
		design.setAccommodationModules(27500);
		design.setRecreationModules(27500);
		design.setVacantRealEstateModules(250000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6100000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 5500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 600000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 300000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2085, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		}
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 7000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv(m)/continent", "GSV(M)", "Continent",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Cargo, accommodation and recreation are 5000000 each, shipyards 2500000, and docks and
	 * vacant real estate 500000. The mount layout follows Continent, with Sensor 2779 and
	 * PhysicalDissociators at 13000. WarpDrive is 15000000 and JumpDrive 10000000.
	 */
	private MobileHullDesign createGSVEquator()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(5000000);
		design.setDockModules(500000);
		design.setShipyardModules(2500000);
		design.setAccommodationModules(5000000);
		design.setRecreationModules(5000000);
		design.setVacantRealEstateModules(500000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 410000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 200000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2779, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		}
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 13000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv/equator", "GSV", "Equator",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Keeps the civilian docks and shipyards but cuts cargo to 1000000, accommodation and
	 * recreation to 105000, and vacant real estate to 100000. WarpDrive and JumpDrive equal the
	 * civilian hull's, Armour doubles to 8000000, and DeflectorField reaches 10000000.
	 */
	private MobileHullDesign createGSVMEquator()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(1000000);
		design.setDockModules(500000);
		design.setShipyardModules(2500000);
		design.setAccommodationModules(105000);
		design.setRecreationModules(105000);
		design.setVacantRealEstateModules(100000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 8000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1200000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 600000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2779, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		}
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 13000, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv(m)/equator", "GSV(M)", "Equator",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Accommodation and recreation jump to 20000000 each, four times the 5000000 cargo. Its seven
	 * mounts are Sensor 5321, one Nova and one AntiMatter at 4000, and four PhysicalDissociators
	 * at 11500.
	 */
	private MobileHullDesign createGSVAtmosphere()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(5000000);
		design.setDockModules(500000);
		design.setShipyardModules(4000000);
		design.setAccommodationModules(20000000);
		design.setRecreationModules(20000000);
		design.setVacantRealEstateModules(500000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 40000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 25000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 500000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 260000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 5321, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 4000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 4000, 1)));
		for( int i = 0; i < 4; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 11500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv/atmosphere", "GSV", "Atmosphere",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Its 4000000 cargo is four fifths of the civilian 5000000; every other GSV(M) hull has at
	 * most half its civilian cargo. Accommodation and recreation drop to 130000. It has the same
	 * seven mountings, with Armour and DeflectorField at 22000000.
	 */
	private MobileHullDesign createGSVMAtmosphere()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(4000000);
		design.setDockModules(500000);
		design.setShipyardModules(4000000);
		design.setAccommodationModules(130000);
		design.setRecreationModules(130000);
		design.setVacantRealEstateModules(500000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 40000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 35000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 22000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 22000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 11000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 500000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 5321, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 4000, 1)));
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 4000, 1)));
		for( int i = 0; i < 4; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 11500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv(m)/atmosphere", "GSV(M)", "Atmosphere",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	/**
	 * Largest hull: accommodation and recreation 500000000 each, shipyards 50000000, and WarpDrive
	 * 700000000. These int literals stay below Integer.MAX_VALUE, 2147483647, and a literal above
	 * that without an L suffix does not compile. Its eight mounts are Sensor 10000, two
	 * Nova/AntiMatter pairs at 10000, two PhysicalDissociators at 100000 and one at 3500. The
	 * orbital fleet takes one.
	 */
	private MobileHullDesign createGSVSystem()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(10000000);
		design.setDockModules(2000000);
		design.setShipyardModules(50000000);
		design.setAccommodationModules(500000000);
		design.setRecreationModules(500000000);
		design.setVacantRealEstateModules(1000000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 700000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 550000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 100000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 5000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 2600000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 10000, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 10000, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 10000, 1)));
		}
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 100000, 1)));
		// A separate, smaller PhysicalDissociator added after the loop, so the hull carries three
		// PhysicalDissociators with two different values.
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 3500, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv/system", "GSV", "System",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.General);
		return retDes;
	}

	/**
	 * Keeps GSV System's docks, shipyards and vacant real estate, halves cargo to 5000000, and
	 * cuts accommodation and recreation to 300000. Armour and DeflectorField reach 500000000. It
	 * has eleven hardpoints, against the civilian hull's eight.
	 */
	private MobileHullDesign createGSVMSystem()
	{
		final InstallationDesign design = new InstallationDesign();
		design.setCargoModules(5000000);
		design.setDockModules(2000000);
		design.setShipyardModules(50000000);
		design.setAccommodationModules(300000);
		design.setRecreationModules(300000);
		design.setVacantRealEstateModules(1000000);
		final List<EquipmentDesign> equDesigns = new LinkedList<EquipmentDesign>();
		equDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 700000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 550000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.Armour, 500000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 500000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 8000000));
		equDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 4000000));
		design.setEquipmentDesigns(equDesigns);
		final MountingList mountings = new MountingList();
		mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 10000, 1)));
		for( int i = 0; i < 2; i++ )
		{
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 10000, 1)));
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 10000, 1)));
		}
		// Splits the civilian PhysicalDissociator values into more, smaller mounts with the same
		// totals: 4 × 50000 = 200000 = 2 × 100000, and below, 2 × 1750 = 3500.
		for( int i = 0; i < 4; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 50000, 1)));
		for( int i = 0; i < 2; i++ )
			mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1750, 1)));
		final MobileHullDesign retDes = new MobileHullDesign(this.faction, "involved/gsv(m)/system", "GSV(M)", "System",  //$NON-NLS-3$
				design, mountings, InvolvedGroupStaticData.attributes);
		retDes.setDesignation(Designation.Military);
		return retDes;
	}

	// FLEET DESIGNS
	private FleetDesign createFilamentSeedFleetDesign()
	{
		// Filament seed fleet: 8 Boulders, 16 Cliffs, 2 Celestials and one MSV Desert, then the 27
		// hulls from addMilitarySeed, 54 members in all, designated Extraction. Every
		// FleetDesignMember is given a hull field object, and each loop bound sets how many
		// entries refer to that hull.
		final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for( int i = 0; i < 8; i++ )
			members.add(new FleetDesignMember(this.SL_BOULDER));
		for( int i = 0; i < 16; i++ )
			members.add(new FleetDesignMember(this.SL_CLIFF));
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.LTC_CELESTIAL));
		members.add(new FleetDesignMember(this.MSV_DESERT));
		addMilitarySeed(members);
		// The military block goes in last, so in the member list it follows the extraction and
		// transport hulls.
		return new FleetDesign(Designation.Extraction, members);
	}

	/**
	 * Differs from the filament fleet only in using two MTC Astral hulls instead of two LTC
	 * Celestial. It also has 8 + 16 + 2 + 1 + 27 = 54 members and is designated Extraction.
	 */
	private FleetDesign createBeltSeedFleetDesign()
	{
		final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for( int i = 0; i < 8; i++ )
			members.add(new FleetDesignMember(this.SL_BOULDER));
		for( int i = 0; i < 16; i++ )
			members.add(new FleetDesignMember(this.SL_CLIFF));
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.MTC_ASTRAL));
		members.add(new FleetDesignMember(this.MSV_DESERT));
		addMilitarySeed(members);
		return new FleetDesign(Designation.Extraction, members);
	}

	/**
	 * Orbital seed fleet: two GTC Interstellar; one each of GSV System, Continent and Ocean and
	 * MSV Shelf; and two LSV Tundra. With the military block that is 8 + 27 = 35 members,
	 * designated Habitat. It is the only fleet here that uses GSV hulls.
	 */
	private FleetDesign createOrbitalSeedFleetDesign()
	{
		final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.GTC_INTERSTELLAR));
		members.add(new FleetDesignMember(this.GSV_SYSTEM));
		members.add(new FleetDesignMember(this.GSV_CONTINENT));
		members.add(new FleetDesignMember(this.GSV_OCEAN));
		members.add(new FleetDesignMember(this.MSV_SHELF));
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.LSV_TUNDRA));
		addMilitarySeed(members);
		return new FleetDesign(Designation.Habitat, members);
	}

	/**
	 * Two MTC Astral and one MSV Steppe plus the military block, 3 + 27 = 30 members, designated
	 * General.
	 */
	private FleetDesign createPlanetSeedFleetDesign()
	{
		final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.MTC_ASTRAL));
		members.add(new FleetDesignMember(this.MSV_STEPPE));
		addMilitarySeed(members);
		return new FleetDesign(Designation.General, members);
	}

	/**
	 * Two LTC Celestial and one LSV Tundra plus the military block, 30 members, designated
	 * General. createOutpostSeedFleetDesign lists the same hulls but designates its fleet Habitat.
	 */
	private FleetDesign createSatelliteSeedFleetDesign()
	{
		final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.LTC_CELESTIAL));
		members.add(new FleetDesignMember(this.LSV_TUNDRA));
		addMilitarySeed(members);
		return new FleetDesign(Designation.General, members);
	}

	/**
	 * Same 30 members in the same order as the satellite fleet; only the Habitat designation
	 * passed to FleetDesign differs.
	 */
	private FleetDesign createOutpostSeedFleetDesign()
	{
		final List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.LTC_CELESTIAL));
		members.add(new FleetDesignMember(this.LSV_TUNDRA));
		addMilitarySeed(members);
		return new FleetDesign(Designation.Habitat, members);
	}

	/**
	 * Appends to the caller's list in place and returns nothing: 2 GCU Mountain, 4 Escarpment, 4
	 * Trench, 2 LCU Ridge, 2 Scree, 1 GCV Plains, 8 LMP Gladius and 4 Stiletto, 27 members. Every
	 * seed fleet calls it once, so changing a count here changes all six fleets. It uses no LOU,
	 * ROU or GOU hull, no Rapier or Estoc, and no (M) hull.
	 */
	private void addMilitarySeed(List<FleetDesignMember> members)
	{
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.GCU_MOUNTAIN));
		for( int i = 0; i < 4; i++ )
			members.add(new FleetDesignMember(this.GCU_ESCARPMENT));
		for( int i = 0; i < 4; i++ )
			members.add(new FleetDesignMember(this.GCU_TRENCH));
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.LCU_RIDGE));
		for( int i = 0; i < 2; i++ )
			members.add(new FleetDesignMember(this.LCU_SCREE));
		// A single GCV Plains, the only member this method adds without a loop.
		members.add(new FleetDesignMember(this.GCV_PLAINS));
		for( int i = 0; i < 8; i++ )
			members.add(new FleetDesignMember(this.LMP_GLADIUS));
		for( int i = 0; i < 4; i++ )
			members.add(new FleetDesignMember(this.LMP_STILETTO));
	}
}
