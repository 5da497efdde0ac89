/*
 * Turns a role and a total module count into a complete hull design, and draws starting and
 * remnant fleets from those designs. The constructor fills the design sets and the name-getter
 * map; it passes each role builder's result to add, which records the design together with the
 * getter that will name its members. Each role builder first sets module shares on an
 * installation, then adds equipment shares, and only then sizes mountings from that installation.
 * Fleet generators seed one Random and pass it down through addMembers to createMember, which
 * takes a UID from the context and a name from the design's getter or a numbered fallback. Design
 * picks and names both draw from that same Random, so reordering any call changes every later pick
 * and name for the same seed.
 */
package diaspora.storyline.classic.factions.human;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.HardpointUtil;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryType;
import diaspora.solar.object.fleet.member.Attribute;
import diaspora.solar.object.fleet.member.AttributeLevel;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMember;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.StaticAttributeModel;
import diaspora.solar.object.fleet.member.StaticHullDesign;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;

/**
 * Builds the human hull and structure designs for one faction, and the members of the player's
 * starting fleets and of the fleet remnants that follow it. Each design is built from its role
 * and its total module count: the role fixes the share of every kind of module, and the mountings
 * take fixed shares of the hardpoint volume the hull can carry. Members are named from a
 * PlayerFleetNameFactory, by the getter of their design's class.
 */
public class HumanShipDesignFactory {

	/**
	 * Every attribute gets the same level, 15.
	 */
	private static final AttributeModel ATTRIBUTES;

	static {
		// EnumMap keyed by the attribute enum holds one entry per attribute, and each entry gets
		// its own AttributeLevel instance.
		EnumMap<Attribute, AttributeLevel> levels = new EnumMap<Attribute, AttributeLevel>(Attribute.class);
		for (Attribute attribute : Attribute.values()) {
			levels.put(attribute, new AttributeLevel(15));
		}
		// Built once, when the class loads, and passed to every mobile and static design that any
		// instance of this class builds.
		ATTRIBUTES = new StaticAttributeModel(levels);
	}

	/**
	 * Owns every mobile design built here and supplies a new skill model for each member that
	 * createMember builds.
	 */
	private final Faction faction;

	/**
	 * A TreeSet with no comparator keeps designs in their natural order, and that order fixes the
	 * list indices that generateEccentricFleet and generateRemnantFleet draw from. A design that
	 * compares equal to one already held is not stored again, but add still records its name
	 * getter.
	 */
	private final Set<MobileHullDesign> shipDesigns = new TreeSet<MobileHullDesign>();

	/**
	 * Filled only by the four structure calls at the end of the constructor; the same ordering and
	 * duplicate rules apply as for the ship designs.
	 */
	private final Set<StaticHullDesign> structureDesigns = new TreeSet<StaticHullDesign>();

	/**
	 * The name getter of each design's class.
	 */
	private final Map<MobileHullDesign, BiFunction<PlayerFleetNameFactory, Random, String>> nameGetters =
			new IdentityHashMap<MobileHullDesign, BiFunction<PlayerFleetNameFactory, Random, String>>();

	/**
	 * Every one of these fields is assigned once in the constructor through add, so each is also
	 * in shipDesigns and has a name getter, which createMember needs.
	 */
	public final MobileHullDesign NCO_FLOWER;
	public final MobileHullDesign NPI_RIVER;
	public final MobileHullDesign NCU_FOREST;
	public final MobileHullDesign NFR_TRIBAL;
	public final MobileHullDesign NFR_BLACKWOOD;
	public final MobileHullDesign NFR_LEANDER;
	public final MobileHullDesign NFR_ROTHESAY;
	public final MobileHullDesign NDE_HUNT;
	public final MobileHullDesign NDE_DARING;
	public final MobileHullDesign NDE_DUKE;
	public final MobileHullDesign NCR_LEDA;
	public final MobileHullDesign NCR_BROADSWORD;
	public final MobileHullDesign NCR_DIDO;
	public final MobileHullDesign NCR_MINOTAUR;
	public final MobileHullDesign NCR_REPULSE;
	public final MobileHullDesign NCR_ADMIRAL;
	public final MobileHullDesign NBB_REVENGE;
	public final MobileHullDesign NBB_BELLONA;
	public final MobileHullDesign NBB_ARDENT;
	public final MobileHullDesign NBB_CONQUEROR;
	public final MobileHullDesign NBB_LION;
	public final MobileHullDesign NBB_VANGUARD;
	public final MobileHullDesign NBB_NELSON;
	public final MobileHullDesign NCA_UNICORN;
	public final MobileHullDesign NCA_GLORIOUS;
	public final MobileHullDesign NCA_COLOSSUS;
	public final MobileHullDesign NCA_MAJESTIC;
	public final MobileHullDesign NCA_AUDACIOUS;
	public final MobileHullDesign NCA_IMPLACABLE;
	public final MobileHullDesign NCA_INVINCIBLE;
	public final MobileHullDesign NFA_DALE;
	public final MobileHullDesign NFA_TIDE;
	public final MobileHullDesign NFA_WAVE;
	public final MobileHullDesign NFA_BAY;
	public final MobileHullDesign NFA_FORT;
	public final MobileHullDesign NSV_TON;
	public final MobileHullDesign NSV_BULLDOG;
	public final MobileHullDesign NSV_ECHO;
	public final MobileHullDesign NSV_HECLA;
	public final MobileHullDesign HFE_CARTOGRAPHER;
	public final MobileHullDesign HFE_ADVENTURER;
	public final MobileHullDesign HFE_NAUTES;
	public final MobileHullDesign HSV_YACHT;
	public final MobileHullDesign HCR_ISLAND;
	public final MobileHullDesign HCR_FJORD;
	public final MobileHullDesign HCR_RHINE;
	public final MobileHullDesign HCR_ROYAL;
	public final MobileHullDesign HFR_RAILWAY;
	public final MobileHullDesign HBF_HERBIVORE;
	public final MobileHullDesign HEX_BIRD;
	public final MobileHullDesign HRF_FISH;
	public final MobileHullDesign HMT_PHYSICS;
	public final MobileHullDesign HCF_COMPSCI;
	public final MobileHullDesign HAG_HORTICULTURE;

	public HumanShipDesignFactory(Faction faction) {
		// Must be set before the first builder call, because design passes this field to every
		// MobileHullDesign it creates.
		this.faction = faction;
		// Each line gives a role builder the uid, type class, display name and total module count;
		// the count scales every share. For example, Flower's 200 modules yield 4 cargo, 4
		// accommodation and 2 recreation modules, plus warp 56, jump 24, armour 28, deflector
		// field 32, stabiliser 16, EPM shell 8 and EPM agency 4.
		NCO_FLOWER = add(military("human/Flower", "NCO", "Flower", 200L), PlayerFleetNameFactory::getNCOFlower);
		NPI_RIVER = add(military("human/River", "NPI", "River", 500L), PlayerFleetNameFactory::getNPIRiver);
		NCU_FOREST = add(military("human/Forest", "NCU", "Forest", 2000L), PlayerFleetNameFactory::getNCUForest);
		NFR_TRIBAL = add(military("human/Tribal", "NFR", "Tribal", 5000L), PlayerFleetNameFactory::getNFRTribal);
		NFR_BLACKWOOD = add(military("human/Blackwood", "NFR", "Blackwood", 8000L), PlayerFleetNameFactory::getNFRBlackwood);
		NFR_LEANDER = add(military("human/Leander", "NFR", "Leander", 15000L), PlayerFleetNameFactory::getNFRLeander);
		NFR_ROTHESAY = add(military("human/Rothesay", "NFR", "Rothesay", 25000L), PlayerFleetNameFactory::getNFRRothesay);
		NDE_HUNT = add(military("human/Hunt", "NDE", "Hunt", 40000L), PlayerFleetNameFactory::getNDEHunt);
		NDE_DARING = add(military("human/Daring", "NDE", "Daring", 60000L), PlayerFleetNameFactory::getNDEDaring);
		NDE_DUKE = add(military("human/Duke", "NDE", "Duke", 100000L), PlayerFleetNameFactory::getNDEDuke);
		NCR_LEDA = add(military("human/Leda", "NCR", "Leda", 150000L), PlayerFleetNameFactory::getNCRLeda);
		NCR_BROADSWORD = add(military("human/Broadsword", "NCR", "Broadsword", 220000L), PlayerFleetNameFactory::getNCRBroadsword);
		NCR_DIDO = add(military("human/Dido", "NCR", "Dido", 300000L), PlayerFleetNameFactory::getNCRDido);
		NCR_MINOTAUR = add(military("human/Minotaur", "NCR", "Minotaur", 450000L), PlayerFleetNameFactory::getNCRMinotaur);
		NCR_REPULSE = add(military("human/Repulse", "NCR", "Repulse", 650000L), PlayerFleetNameFactory::getNCRRepulse);
		NCR_ADMIRAL = add(military("human/Admiral", "NCR", "Admiral", 900000L), PlayerFleetNameFactory::getNCRAdmiral);
		NBB_REVENGE = add(military("human/Revenge", "NBB", "Revenge", 1200000L), PlayerFleetNameFactory::getNBBRevenge);
		NBB_BELLONA = add(military("human/Bellona", "NBB", "Bellona", 1500000L), PlayerFleetNameFactory::getNBBBellona);
		NBB_ARDENT = add(military("human/Ardent", "NBB", "Ardent", 2000000L), PlayerFleetNameFactory::getNBBArdent);
		NBB_CONQUEROR = add(military("human/Conqueror", "NBB", "Conqueror", 2600000L), PlayerFleetNameFactory::getNBBConqueror);
		NBB_LION = add(military("human/Lion", "NBB", "Lion", 3500000L), PlayerFleetNameFactory::getNBBLion);
		NBB_VANGUARD = add(military("human/Vanguard", "NBB", "Vanguard", 4500000L), PlayerFleetNameFactory::getNBBVanguard);
		NBB_NELSON = add(military("human/Nelson", "NBB", "Nelson", 6000000L), PlayerFleetNameFactory::getNBBNelson);
		// Carriers share the Military designation with the warships above but use their own
		// shares, with 30% of modules given to docks.
		NCA_UNICORN = add(carrier("human/Unicorn", "NCA", "Unicorn", 250000L), PlayerFleetNameFactory::getNCAUnicorn);
		NCA_GLORIOUS = add(carrier("human/Glorious", "NCA", "Glorious", 500000L), PlayerFleetNameFactory::getNCAGlorious);
		NCA_COLOSSUS = add(carrier("human/Colossus", "NCA", "Colossus", 800000L), PlayerFleetNameFactory::getNCAColossus);
		NCA_MAJESTIC = add(carrier("human/Majestic", "NCA", "Majestic", 1200000L), PlayerFleetNameFactory::getNCAMagestic);
		NCA_AUDACIOUS = add(carrier("human/Audacious", "NCA", "Audacious", 2000000L), PlayerFleetNameFactory::getNCAAudacious);
		NCA_IMPLACABLE = add(carrier("human/Implacable", "NCA", "Implacable", 3000000L), PlayerFleetNameFactory::getNCAImplacable);
		NCA_INVINCIBLE = add(carrier("human/Invincible", "NCA", "Invincible", 5000000L), PlayerFleetNameFactory::getNCAInvincible);
		// Auxiliaries pass five equipment shares, so they get drives, armour and deflectors but no
		// EPM equipment.
		NFA_DALE = add(auxiliary("human/Dale", "NFA", "Dale", 60000L), PlayerFleetNameFactory::getNFADale);
		NFA_TIDE = add(auxiliary("human/Tide", "NFA", "Tide", 100000L), PlayerFleetNameFactory::getNFATide);
		NFA_WAVE = add(auxiliary("human/Wave", "NFA", "Wave", 200000L), PlayerFleetNameFactory::getNFAWave);
		NFA_BAY = add(auxiliary("human/Bay", "NFA", "Bay", 400000L), PlayerFleetNameFactory::getNFABay);
		// Fort is the only hull built by tender, which gives 30% of its modules to shipyards.
		NFA_FORT = add(tender("human/Fort", "NFA", "Fort", 500000L), PlayerFleetNameFactory::getNFAFort);
		// Survey builders give 30% of modules each to warp and jump drives. The HFE classes below
		// reuse the same builder under a different type class.
		NSV_TON = add(survey("human/Ton", "NSV", "Ton", 3000L), PlayerFleetNameFactory::getNSVTon);
		NSV_BULLDOG = add(survey("human/Bulldog", "NSV", "Bulldog", 10000L), PlayerFleetNameFactory::getNSVBulldog);
		NSV_ECHO = add(survey("human/Echo", "NSV", "Echo", 40000L), PlayerFleetNameFactory::getNSVEcho);
		NSV_HECLA = add(survey("human/Hecla", "NSV", "Hecla", 120000L), PlayerFleetNameFactory::getNSVHecla);
		HFE_CARTOGRAPHER = add(survey("human/Cartographer", "HFE", "Cartographer", 20000L), PlayerFleetNameFactory::getHFECartographer);
		HFE_ADVENTURER = add(survey("human/Adventurer", "HFE", "Adventurer", 80000L), PlayerFleetNameFactory::getHFEAdventurer);
		HFE_NAUTES = add(survey("human/Nautes", "HFE", "Nautes", 300000L), PlayerFleetNameFactory::getHFENautes);
		// Passenger hulls are designated Habitat and put 60% of their modules into accommodation
		// and recreation.
		HSV_YACHT = add(passenger("human/Yacht", "HSV", "Yacht", 2000L), PlayerFleetNameFactory::getHSV);
		HCR_ISLAND = add(passenger("human/Island", "HCR", "Island", 100000L), PlayerFleetNameFactory::getHCRIsland);
		HCR_FJORD = add(passenger("human/Fjord", "HCR", "Fjord", 300000L), PlayerFleetNameFactory::getHCRFjord);
		HCR_RHINE = add(passenger("human/Rhine", "HCR", "Rhine", 800000L), PlayerFleetNameFactory::getHCRRhine);
		HCR_ROYAL = add(passenger("human/Royal", "HCR", "Royal", 3000000L), PlayerFleetNameFactory::getHCRRoyal);
		HFR_RAILWAY = add(freighter("human/Freighter", "HFR", "Freighter", 200000L), PlayerFleetNameFactory::getRailway);
		HBF_HERBIVORE = add(freighter("human/BulkFreighter", "HBF", "Bulk Freighter", 800000L), PlayerFleetNameFactory::getHerbivore);
		// The extractor builder, like factory, adds a factory of 40% of the modules, here 60,000
		// of 150,000.
		HEX_BIRD = add(extractor("human/Extractor", "HEX", "Extractor", 150000L), PlayerFleetNameFactory::getBird);
		// The factory type passes straight through to the hull's single FactoryDesign; these four
		// hulls differ only in that type and their names.
		HRF_FISH = add(factory("human/Refinery", "HRF", "Refinery", 150000L, FactoryType.Refinery), PlayerFleetNameFactory::getFish);
		HMT_PHYSICS = add(factory("human/MaterialsPlant", "HMT", "Materials Plant", 150000L, FactoryType.Materials), PlayerFleetNameFactory::getPhysics);
		HCF_COMPSCI = add(factory("human/ComponentsPlant", "HCF", "Components Plant", 150000L, FactoryType.Components), PlayerFleetNameFactory::getCompsci);
		HAG_HORTICULTURE = add(factory("human/AgriculturalShip", "HAG", "Agricultural Ship", 150000L, FactoryType.Agricultural), PlayerFleetNameFactory::getHorticulture);

		// Shares are in the order cargo, dock, shipyard, accommodation, recreation, each taken of
		// a fixed 100,000 modules. Habitat gets 10,000 cargo, 35,000 accommodation and 35,000
		// recreation modules, and no factory because the type is null.
		structureDesigns.add(structure("human/Station/Habitat", "STH", "Habitat", Designation.Habitat,
				0.10d, 0.00d, 0.00d, 0.35d, 0.35d, null));
		structureDesigns.add(structure("human/Station/Shipyard", "STY", "Shipyard", Designation.General,
				0.20d, 0.20d, 0.30d, 0.05d, 0.05d, null));
		// Mine and Refinery each pass a factory type, so each also gets a factory of 20,000
		// modules.
		structureDesigns.add(structure("human/Station/Mine", "STM", "Mine", Designation.Extraction,
				0.20d, 0.00d, 0.00d, 0.05d, 0.05d, FactoryType.Extraction));
		structureDesigns.add(structure("human/Station/Refinery", "STR", "Refinery", Designation.Manufacturing,
				0.20d, 0.00d, 0.00d, 0.05d, 0.05d, FactoryType.Refinery));
	}

	public Set<MobileHullDesign> getShipDesigns() {
		// Returns the live set rather than a copy, so a caller's changes alter what the random
		// fleet generators draw from.
		return shipDesigns;
	}

	public Set<StaticHullDesign> getStructureDesigns() {
		// Returns the live set, as getShipDesigns does.
		return structureDesigns;
	}

	private MobileHullDesign add(MobileHullDesign design, BiFunction<PlayerFleetNameFactory, Random, String> nameGetter) {
		// Storing the design before its getter, then returning it, lets each constructor line
		// assign its public field in one expression. The map is an IdentityHashMap, so later
		// lookups must use this exact instance.
		shipDesigns.add(design);
		nameGetters.put(design, nameGetter);
		return design;
	}

	/**
	 * Shares of the modules, in the order warp drive, jump drive, armour, deflector field,
	 * deflector stabiliser, EPM shell and EPM agency.
	 */
	private static List<EquipmentDesign> equipment(long modules, double... shares) {
		// The share at index i pairs with the type at index i. Passing fewer shares leaves out the
		// later types; passing more than seven would index past this array.
		final EquipmentType[] types = {EquipmentType.WarpDrive, EquipmentType.JumpDrive, EquipmentType.Armour,
				EquipmentType.DeflectorField, EquipmentType.DeflectorStabliser, EquipmentType.EPMShell,
				EquipmentType.EPMAgency};
		List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
		for (int i = 0; i < shares.length; i++) {
			// The cast truncates, so 200 modules at a 0.28 share give 56. A zero share, or one too
			// small for a single module, gives 0, and that type gets no entry at all.
			long amount = (long) (modules * shares[i]);
			if (amount > 0) {
				equipment.add(new EquipmentDesign(types[i], amount));
			}
		}
		return equipment;
	}

	private static InstallationDesign installation(long modules, double cargo, double dock, double shipyard,
			double accommodation, double recreation) {
		InstallationDesign installation = new InstallationDesign();
		// Each share is truncated like the equipment amounts. Only accommodation is raised to at
		// least one: a 20-module hull at a 0.02 share gets 0.4, which truncates to 0 and is then
		// raised to 1.
		installation.setCargoModules((long) (modules * cargo));
		installation.setDockModules((long) (modules * dock));
		installation.setShipyardModules((long) (modules * shipyard));
		// Every hull has room for at least one crew.
		installation.setAccommodationModules(Math.max(1L, (long) (modules * accommodation)));
		installation.setRecreationModules((long) (modules * recreation));
		return installation;
	}

	/**
	 * Adds the mountings as shares of the hull's hardpoint volume, given as type, share and unit
	 * triplets; a mounting too small for a single unit is left out.
	 */
	private static MountingList mountings(InstallationDesign installation, Object... mounts) {
		// Reads the installation's real-estate module count at call time, which is why every
		// builder calls this last, after the installation and equipment are set.
		long hardpointVolume = HardpointUtil.getHardpointVolume(installation.getRealEstateModules());
		MountingList mountings = new MountingList();
		// Arguments come in triplets of EmplacementType, Double and Integer. Literal 0.30d and 2
		// autobox to exactly these types, but a float or long literal would fail the casts with
		// ClassCastException.
		for (int i = 0; i < mounts.length; i += 3) {
			int units = (Integer) mounts[i + 2];
			// The share of the volume is split evenly over the units and then truncated. For
			// example, a volume of 1,000 at a 0.30 share over 2 units gives each unit 150.
			int unitSize = (int) (hardpointVolume * (Double) mounts[i + 1] / units);
			if (unitSize > 0) {
				mountings.add(new HardpointModel(new Emplacement((EmplacementType) mounts[i], unitSize, units)));
			}
		}
		return mountings;
	}

	private MobileHullDesign design(String uid, String typeClass, String name, Designation designation,
			InstallationDesign installation, MountingList mountings) {
		// Every ship design receives this factory's faction and the shared attribute model. The
		// designation is set afterwards, through a setter.
		MobileHullDesign design = new MobileHullDesign(faction, uid, typeClass, name, installation, mountings, ATTRIBUTES);
		design.setDesignation(designation);
		return design;
	}

	private MobileHullDesign military(String uid, String typeClass, String name, long modules) {
		// Warships spend 5% of modules on installation and 84% on equipment. Their five mountings
		// claim 90% of the hardpoint volume, with the first three split over two units each. None
		// of these shares is checked to sum to one.
		InstallationDesign installation = installation(modules, 0.02d, 0d, 0d, 0.02d, 0.01d);
		installation.setEquipmentDesigns(equipment(modules, 0.28d, 0.12d, 0.14d, 0.16d, 0.08d, 0.04d, 0.02d));
		return design(uid, typeClass, name, Designation.Military, installation, mountings(installation,
				EmplacementType.NovaEmission, 0.30d, 2, EmplacementType.AntiMatter, 0.25d, 2,
				EmplacementType.PhysicalDissociator, 0.15d, 2, EmplacementType.ElectroMagnetic, 0.15d, 1,
				EmplacementType.Sensor, 0.05d, 1));
	}

	private MobileHullDesign carrier(String uid, String typeClass, String name, long modules) {
		// Carrier installation shares total 43% and equipment shares total 57%, so together they
		// take the whole module count.
		InstallationDesign installation = installation(modules, 0.05d, 0.30d, 0.02d, 0.04d, 0.02d);
		installation.setEquipmentDesigns(equipment(modules, 0.22d, 0.10d, 0.08d, 0.10d, 0.05d, 0.01d, 0.01d));
		return design(uid, typeClass, name, Designation.Military, installation, mountings(installation,
				EmplacementType.AntiMatter, 0.30d, 2, EmplacementType.ElectroMagneticProtection, 0.20d, 1,
				EmplacementType.DeflectorStabiliser, 0.10d, 1, EmplacementType.Sensor, 0.10d, 1));
	}

	private MobileHullDesign auxiliary(String uid, String typeClass, String name, long modules) {
		// Half the modules are cargo. The five equipment shares plus the installation shares total
		// exactly one.
		InstallationDesign installation = installation(modules, 0.50d, 0.02d, 0d, 0.02d, 0.01d);
		installation.setEquipmentDesigns(equipment(modules, 0.25d, 0.12d, 0.02d, 0.04d, 0.02d));
		return design(uid, typeClass, name, Designation.Cargo, installation, mountings(installation,
				EmplacementType.Warp, 0.30d, 1, EmplacementType.DeflectorStabiliser, 0.10d, 1));
	}

	private MobileHullDesign tender(String uid, String typeClass, String name, long modules) {
		// Gives 30% of modules to shipyards and 5% to docks, with an Infrastructure mounting
		// taking 30% of the hardpoint volume.
		InstallationDesign installation = installation(modules, 0.20d, 0.05d, 0.30d, 0.04d, 0.02d);
		installation.setEquipmentDesigns(equipment(modules, 0.22d, 0.10d, 0.02d, 0.04d, 0.01d));
		return design(uid, typeClass, name, Designation.General, installation, mountings(installation,
				EmplacementType.Infrastructure, 0.30d, 1, EmplacementType.Warp, 0.20d, 1));
	}

	private MobileHullDesign survey(String uid, String typeClass, String name, long modules) {
		// Warp and jump drives take 60% of modules between them. A single Sensor unit takes half
		// the hardpoint volume.
		InstallationDesign installation = installation(modules, 0.05d, 0d, 0d, 0.05d, 0.05d);
		installation.setEquipmentDesigns(equipment(modules, 0.30d, 0.30d, 0.02d, 0.10d, 0.05d));
		return design(uid, typeClass, name, Designation.General, installation, mountings(installation,
				EmplacementType.Sensor, 0.50d, 1, EmplacementType.Warp, 0.20d, 1));
	}

	private MobileHullDesign passenger(String uid, String typeClass, String name, long modules) {
		// The zero armour share yields no armour entry at all. Only one Warp mounting is sized.
		InstallationDesign installation = installation(modules, 0.02d, 0d, 0d, 0.30d, 0.30d);
		installation.setEquipmentDesigns(equipment(modules, 0.20d, 0.10d, 0d, 0.04d, 0.02d));
		return design(uid, typeClass, name, Designation.Habitat, installation, mountings(installation,
				EmplacementType.Warp, 0.30d, 1));
	}

	private MobileHullDesign freighter(String uid, String typeClass, String name, long modules) {
		// Sixty percent cargo plus 38% equipment leaves 2% for accommodation and recreation.
		InstallationDesign installation = installation(modules, 0.60d, 0d, 0d, 0.01d, 0.01d);
		installation.setEquipmentDesigns(equipment(modules, 0.25d, 0.10d, 0d, 0.02d, 0.01d));
		return design(uid, typeClass, name, Designation.Cargo, installation, mountings(installation,
				EmplacementType.Warp, 0.30d, 1));
	}

	private MobileHullDesign extractor(String uid, String typeClass, String name, long modules) {
		InstallationDesign installation = installation(modules, 0.20d, 0d, 0d, 0.02d, 0.01d);
		List<FactoryDesign> factories = new LinkedList<FactoryDesign>();
		// The factory takes 40% of the modules: 60,000 for a 150,000-module hull. With the
		// installation's 23% and 35% equipment, the shares reach 98%.
		factories.add(new FactoryDesign(FactoryType.Extraction, (long) (modules * 0.40d), null));
		installation.setFactoryDesigns(factories);
		installation.setEquipmentDesigns(equipment(modules, 0.22d, 0.10d, 0d, 0.02d, 0.01d));
		return design(uid, typeClass, name, Designation.Extraction, installation, mountings(installation,
				EmplacementType.Extractor, 0.40d, 1, EmplacementType.Warp, 0.20d, 1));
	}

	private MobileHullDesign factory(String uid, String typeClass, String name, long modules, FactoryType factoryType) {
		// Same layout as the extractor but with 5% accommodation and recreation, lighter drives,
		// and the caller's factory type in place of Extraction.
		InstallationDesign installation = installation(modules, 0.20d, 0d, 0d, 0.05d, 0.05d);
		List<FactoryDesign> factories = new LinkedList<FactoryDesign>();
		factories.add(new FactoryDesign(factoryType, (long) (modules * 0.40d), null));
		installation.setFactoryDesigns(factories);
		installation.setEquipmentDesigns(equipment(modules, 0.18d, 0.08d, 0d, 0.02d, 0.01d));
		return design(uid, typeClass, name, Designation.Manufacturing, installation, mountings(installation,
				EmplacementType.Infrastructure, 0.30d, 1, EmplacementType.Warp, 0.20d, 1));
	}

	/**
	 * A station of 100,000 modules with the given shares, its equipment and, when a factory type is
	 * given, a factory of a fifth of its modules.
	 */
	private static StaticHullDesign structure(String uid, String typeClass, String name, Designation designation,
			double cargo, double dock, double shipyard, double accommodation, double recreation, FactoryType factoryType) {
		final long modules = 100000L;
		InstallationDesign installation = installation(modules, cargo, dock, shipyard, accommodation, recreation);
		if (factoryType != null) {
			List<FactoryDesign> factories = new LinkedList<FactoryDesign>();
			// Integer division of the fixed count gives exactly 20,000 factory modules.
			factories.add(new FactoryDesign(factoryType, modules / 5L, null));
			installation.setFactoryDesigns(factories);
		}
		// The zero drive shares produce no warp or jump entries, so stations carry armour,
		// deflectors and EPM equipment only.
		installation.setEquipmentDesigns(equipment(modules, 0d, 0d, 0.05d, 0.05d, 0.02d, 0.01d, 0.01d));
		// Unlike mobile designs, the static design is built without the faction; it still shares
		// the attribute model.
		StaticHullDesign design = new StaticHullDesign(uid, typeClass, name, installation, mountings(installation,
				EmplacementType.Infrastructure, 0.30d, 1, EmplacementType.Sensor, 0.10d, 1), ATTRIBUTES);
		design.setDesignation(designation);
		return design;
	}

	/**
	 * Builds one fully constructed member of the design, named by the getter of its class. A class
	 * whose names are used up numbers its members instead, each with a number new to the fleet.
	 */
	private FleetMember createMember(MobileHullDesign design, Random random, PlayerFleetNameFactory names,
			List<FleetMember> members, DiasporaContext context) {
		// Each call takes a fresh ship UID from the context, whether or not the member is later
		// initialised or kept.
		FleetMember member = design.createDefaultFleetMember(context.getUIDManager().obtainShipUID(),
				faction.createSkillModel());
		// The identity lookup finds a getter only for designs registered through add; for any
		// other design it returns null, and calling apply on that throws NullPointerException. The
		// getter may draw from the shared Random.
		String name = nameGetters.get(design).apply(names, random);
		// A null name falls back to numbering. Only names already in this list count as taken, so
		// uniqueness holds within the fleet being built.
		if (name == null) {
			Set<String> taken = new TreeSet<String>();
			for (FleetMember other : members) {
				taken.add(other.getName());
			}
			do {
				// The draw is 1 to 999, zero-padded to three digits, so a draw of 7 gives the
				// type, the class and "007". A name already taken is drawn again.
				name = String.format("%s %s %03d", design.getType(), design.getTypeClass(), 1 + random.nextInt(999));
			} while (taken.contains(name));
		}
		member.setName(name);
		return member;
	}

	private void addMembers(List<FleetMember> members, MobileHullDesign design, int count, Random random,
			PlayerFleetNameFactory names, DiasporaContext context) {
		for (int i = 0; i < count; i++) {
			FleetMember member = createMember(design, random, names, members, context);
			// Each member is initialised with the context before it joins the list, so later
			// fallback names see its name.
			member.init(context);
			members.add(member);
		}
	}

	/**
	 * Three to twelve members of designs drawn at random, any design at all.
	 */
	public List<FleetMember> generateEccentricFleet(long seed, DiasporaContext context) {
		// The same seed and the same ship design set give the same fleet, because every pick and
		// name comes from this one Random.
		final Random random = new Random(seed);
		// Each fleet gets a new name factory, so names used by one generated fleet do not carry
		// over to the next.
		final PlayerFleetNameFactory names = new InitialFleetNameFactory();
		// Copies the sorted set into a list so designs can be picked by index.
		final List<MobileHullDesign> designs = new ArrayList<MobileHullDesign>(shipDesigns);
		final List<FleetMember> members = new ArrayList<FleetMember>();
		// nextInt(10) returns 0 to 9, so the fleet has 3 to 12 members.
		final int count = 3 + random.nextInt(10);
		for (int i = 0; i < count; i++) {
			// Each pick is independent, so a design can appear more than once.
			addMembers(members, designs.get(random.nextInt(designs.size())), 1, random, names, context);
		}
		return members;
	}

	public List<FleetMember> generateMinimalFleet(long seed, DiasporaContext context) {
		// Three members, built in this fixed order; the order matters because each one advances
		// the shared Random.
		final Random random = new Random(seed);
		final PlayerFleetNameFactory names = new InitialFleetNameFactory();
		final List<FleetMember> members = new ArrayList<FleetMember>();
		addMembers(members, HSV_YACHT, 1, random, names, context);
		addMembers(members, HFR_RAILWAY, 1, random, names, context);
		addMembers(members, NCO_FLOWER, 1, random, names, context);
		return members;
	}

	public List<FleetMember> generateScantFleet(long seed, DiasporaContext context) {
		final Random random = new Random(seed);
		final PlayerFleetNameFactory names = new InitialFleetNameFactory();
		final List<FleetMember> members = new ArrayList<FleetMember>();
		// Nine members in all, across six designs.
		addMembers(members, HCR_ISLAND, 1, random, names, context);
		addMembers(members, HFR_RAILWAY, 2, random, names, context);
		addMembers(members, HEX_BIRD, 1, random, names, context);
		addMembers(members, NPI_RIVER, 2, random, names, context);
		addMembers(members, NCO_FLOWER, 2, random, names, context);
		addMembers(members, NSV_TON, 1, random, names, context);
		return members;
	}

	public List<FleetMember> generateMeagreFleet(long seed, DiasporaContext context) {
		final Random random = new Random(seed);
		final PlayerFleetNameFactory names = new InitialFleetNameFactory();
		final List<FleetMember> members = new ArrayList<FleetMember>();
		// Sixteen members in all, across ten designs.
		addMembers(members, HCR_FJORD, 1, random, names, context);
		addMembers(members, HSV_YACHT, 2, random, names, context);
		addMembers(members, HFR_RAILWAY, 2, random, names, context);
		addMembers(members, HEX_BIRD, 2, random, names, context);
		addMembers(members, HRF_FISH, 1, random, names, context);
		addMembers(members, HAG_HORTICULTURE, 1, random, names, context);
		addMembers(members, NFR_TRIBAL, 2, random, names, context);
		addMembers(members, NCO_FLOWER, 3, random, names, context);
		addMembers(members, NSV_BULLDOG, 1, random, names, context);
		addMembers(members, NFA_DALE, 1, random, names, context);
		return members;
	}

	public List<FleetMember> generateAdequateFleet(long seed, DiasporaContext context) {
		final Random random = new Random(seed);
		final PlayerFleetNameFactory names = new InitialFleetNameFactory();
		final List<FleetMember> members = new ArrayList<FleetMember>();
		// Twenty-three members in all, across fifteen designs.
		addMembers(members, HCR_RHINE, 1, random, names, context);
		addMembers(members, HCR_FJORD, 1, random, names, context);
		addMembers(members, HBF_HERBIVORE, 1, random, names, context);
		addMembers(members, HFR_RAILWAY, 3, random, names, context);
		addMembers(members, HEX_BIRD, 2, random, names, context);
		addMembers(members, HRF_FISH, 1, random, names, context);
		addMembers(members, HMT_PHYSICS, 1, random, names, context);
		addMembers(members, HCF_COMPSCI, 1, random, names, context);
		addMembers(members, HAG_HORTICULTURE, 1, random, names, context);
		addMembers(members, NDE_HUNT, 2, random, names, context);
		addMembers(members, NFR_LEANDER, 2, random, names, context);
		addMembers(members, NCO_FLOWER, 4, random, names, context);
		addMembers(members, NSV_ECHO, 1, random, names, context);
		addMembers(members, NFA_TIDE, 1, random, names, context);
		addMembers(members, NFA_FORT, 1, random, names, context);
		return members;
	}

	public List<FleetMember> generateAmpleFleet(long seed, DiasporaContext context) {
		final Random random = new Random(seed);
		final PlayerFleetNameFactory names = new InitialFleetNameFactory();
		final List<FleetMember> members = new ArrayList<FleetMember>();
		// Thirty-three members in all, across eighteen designs.
		addMembers(members, HCR_ROYAL, 1, random, names, context);
		addMembers(members, HCR_RHINE, 1, random, names, context);
		addMembers(members, HBF_HERBIVORE, 2, random, names, context);
		addMembers(members, HFR_RAILWAY, 4, random, names, context);
		addMembers(members, HEX_BIRD, 3, random, names, context);
		addMembers(members, HRF_FISH, 2, random, names, context);
		addMembers(members, HMT_PHYSICS, 1, random, names, context);
		addMembers(members, HCF_COMPSCI, 1, random, names, context);
		addMembers(members, HAG_HORTICULTURE, 2, random, names, context);
		addMembers(members, NCA_UNICORN, 1, random, names, context);
		addMembers(members, NCR_LEDA, 2, random, names, context);
		addMembers(members, NDE_DARING, 2, random, names, context);
		addMembers(members, NFR_ROTHESAY, 3, random, names, context);
		addMembers(members, NCO_FLOWER, 4, random, names, context);
		addMembers(members, NSV_HECLA, 1, random, names, context);
		addMembers(members, NFA_WAVE, 1, random, names, context);
		addMembers(members, NFA_FORT, 1, random, names, context);
		addMembers(members, HFE_CARTOGRAPHER, 1, random, names, context);
		return members;
	}

	public List<FleetMember> generateConsiderableFleet(long seed, DiasporaContext context) {
		final Random random = new Random(seed);
		final PlayerFleetNameFactory names = new InitialFleetNameFactory();
		final List<FleetMember> members = new ArrayList<FleetMember>();
		// Forty-eight members in all, across twenty designs.
		addMembers(members, HCR_ROYAL, 2, random, names, context);
		addMembers(members, HCR_RHINE, 2, random, names, context);
		addMembers(members, HBF_HERBIVORE, 3, random, names, context);
		addMembers(members, HFR_RAILWAY, 6, random, names, context);
		addMembers(members, HEX_BIRD, 4, random, names, context);
		addMembers(members, HRF_FISH, 2, random, names, context);
		addMembers(members, HMT_PHYSICS, 2, random, names, context);
		addMembers(members, HCF_COMPSCI, 2, random, names, context);
		addMembers(members, HAG_HORTICULTURE, 2, random, names, context);
		addMembers(members, NBB_LION, 1, random, names, context);
		addMembers(members, NCA_COLOSSUS, 1, random, names, context);
		addMembers(members, NCR_DIDO, 2, random, names, context);
		addMembers(members, NCR_BROADSWORD, 2, random, names, context);
		addMembers(members, NDE_DUKE, 3, random, names, context);
		addMembers(members, NFR_LEANDER, 4, random, names, context);
		addMembers(members, NCO_FLOWER, 6, random, names, context);
		addMembers(members, NSV_HECLA, 1, random, names, context);
		addMembers(members, NFA_BAY, 1, random, names, context);
		addMembers(members, NFA_FORT, 1, random, names, context);
		addMembers(members, HFE_ADVENTURER, 1, random, names, context);
		return members;
	}

	/**
	 * One to five members of the smaller designs, drawn at random, that are not yet initialised.
	 * The names come from the given factory, which the caller has cleared of names in use.
	 */
	public List<FleetMember> generateRemnantFleet(Random random, PlayerFleetNameFactory names, DiasporaContext context) {
		final List<MobileHullDesign> designs = new ArrayList<MobileHullDesign>();
		for (MobileHullDesign design : shipDesigns) {
			// Keeps designs whose volume does not exceed Leda's, built from 150,000 modules. Leda
			// itself passes, since its volume equals its own.
			if (design.getVolume() <= NCR_LEDA.getVolume()) {
				designs.add(design);
			}
		}
		final List<FleetMember> members = new ArrayList<FleetMember>();
		// nextInt(5) returns 0 to 4, so the remnant has 1 to 5 members.
		final int count = 1 + random.nextInt(5);
		for (int i = 0; i < count; i++) {
			// Members skip init here and are added directly. Passing the growing list lets
			// fallback numbers avoid names given earlier in the same remnant.
			members.add(createMember(designs.get(random.nextInt(designs.size())), random, names, members, context));
		}
		return members;
	}
}
