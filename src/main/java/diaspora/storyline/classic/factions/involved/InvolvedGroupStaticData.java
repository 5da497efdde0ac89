/*
 * Builds, once when the class loads, a fixed catalogue held in static fields: default attribute
 * levels, faction proficiency values, six station templates, fifty hull designs, six seed fleet
 * designs and a skill model. A single static initializer fills them in a required order. Every
 * hull and template reads the shared attribute model, so it comes first. The hulls then each
 * receive one shared name factory by iterating SHIP_DESIGNS. The fleet designs come last because
 * they hold references to hulls that must already be assigned. Static helpers then serve template
 * lookups, random fleet names, and checks that sort planets and star systems into candidate kinds.
 */
package diaspora.storyline.classic.factions.involved;

import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.FleetDesign;
import diaspora.faction.FleetDesignMember;
import diaspora.faction.NameUtil;
import diaspora.faction.Proficiency;
import diaspora.hardpoint.Emplacement;
import diaspora.hardpoint.EmplacementType;
import diaspora.hardpoint.HardpointModel;
import diaspora.hardpoint.MountingList;
import diaspora.installation.InstallationDesign;
import diaspora.installation.equipment.EquipmentDesign;
import diaspora.installation.equipment.EquipmentType;
import diaspora.installation.factory.FactoryDesign;
import diaspora.installation.factory.FactoryType;
import diaspora.solar.SolarModel;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Attribute;
import diaspora.solar.object.fleet.member.AttributeLevel;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.FleetMemberNameFactory;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillLevel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.member.StaticAttributeModel;
import diaspora.solar.object.fleet.member.StaticSkillModel;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Every member is static, so instances carry no state of their own and callers go through the
 * class itself. Because all data is built in the static initializer, the first touch of any member
 * constructs all fifty hulls, six templates and six fleet designs at once. An exception thrown
 * there would fail class initialization, and every later access to the class would fail too.
 */
public class InvolvedGroupStaticData {
	/**
	 * Baseline levels for the shared attribute model: five attributes are filled, each at level
	 * 25, before the model is built from this map. Within the class only the static initializer
	 * writes it.
	 */
	private static final EnumMap<Attribute, AttributeLevel> defaultAttributes;
	/**
	 * Shared attribute model handed to every hull design and returned by every station template.
	 * It must be assigned before any create method runs, since those methods read it during class
	 * initialization and would otherwise pass null.
	 */
	public static final AttributeModel attributes;

	/**
	 * Proficiency values, filled once in the static initializer. The field is final, but the
	 * object it holds exposes set, so the reference is fixed while its values are not.
	 */
	public static final FactionKnowledge factionKnowledge;
	/**
	 * Station templates, each an anonymous subclass of AbstractInvolvedBaseTemplate. All six are
	 * also registered in BASE_TEMPLATES under their own template IDs, so getBaseTemplate can find
	 * them by string.
	 */
	static final LightweightBaseTemplate STATION_BELT_TEMPLATE;
	static final LightweightBaseTemplate STATION_ORBITAL_TEMPLATE;
	static final LightweightBaseTemplate STATION_OUTPOST_TEMPLATE;
	static final LightweightBaseTemplate STATION_BASE_HABITAT_TEMPLATE;
	static final LightweightBaseTemplate STATION_BASE_MANUFACTURING_TEMPLATE;
	static final LightweightBaseTemplate STATION_BASE_EXTRACTION_TEMPLATE;

	/**
	 * Hull designs, each assigned exactly once by its own create method in the static initializer.
	 * Every one is then added to SHIP_DESIGNS and given the shared name factory, and several are
	 * reused as members of the seed fleet designs.
	 */
	public static final MobileHullDesign LMP_STILETTO;
	public static final MobileHullDesign LMP_GLADIUS;
	public static final MobileHullDesign LMP_RAPIER;
	public static final MobileHullDesign LMP_ESTOC;

	public static final MobileHullDesign LOU_KILLER;
	public static final MobileHullDesign LOU_HOOLIGAN;
	public static final MobileHullDesign LOU_TROUBLEMAKER;

	public static final MobileHullDesign ROU_TORTURER;
	public static final MobileHullDesign ROU_GANGSTER;
	public static final MobileHullDesign ROU_PSYCHOPATH;

	public static final MobileHullDesign GOU_MURDERER;
	public static final MobileHullDesign GOU_DELINQUENT;
	public static final MobileHullDesign GOU_ABOMINATOR;

	public static final MobileHullDesign LCU_SCREE;
	public static final MobileHullDesign LCU_RIDGE;

	public static final MobileHullDesign GCU_TRENCH;
	public static final MobileHullDesign GCU_ESCARPMENT;
	public static final MobileHullDesign GCU_MOUNTAIN;

	public static final MobileHullDesign GCV_PLAINS;

	public static final MobileHullDesign SL_BOULDER;
	public static final MobileHullDesign SL_CLIFF;

	public static final MobileHullDesign LTC_CELESTIAL;
	public static final MobileHullDesign MTC_ASTRAL;
	public static final MobileHullDesign GTC_INTERSTELLAR;

	/**
	 * Paired hulls: each plain design uses Designation.General and its counterpart with the extra
	 * M uses Designation.Military. In every pair the M version has far fewer accommodation and
	 * recreation modules and larger armour and deflector field values. The mounting lists match
	 * within each pair except the System pair.
	 */
	public static final MobileHullDesign LSV_BLUE;
	public static final MobileHullDesign LSVM_BLUE;
	public static final MobileHullDesign LSV_AIR;
	public static final MobileHullDesign LSVM_AIR;
	public static final MobileHullDesign LSV_TUNDRA;
	public static final MobileHullDesign LSVM_TUNDRA;
	public static final MobileHullDesign MSV_DESERT;
	public static final MobileHullDesign MSVM_DESERT;
	public static final MobileHullDesign MSV_STEPPE;
	public static final MobileHullDesign MSVM_STEPPE;
	public static final MobileHullDesign MSV_SHELF;
	public static final MobileHullDesign MSVM_SHELF;
	public static final MobileHullDesign GSV_OCEAN;
	public static final MobileHullDesign GSVM_OCEAN;
	public static final MobileHullDesign GSV_RANGE;
	public static final MobileHullDesign GSVM_RANGE;
	public static final MobileHullDesign GSV_PLATE;
	public static final MobileHullDesign GSVM_PLATE;
	public static final MobileHullDesign GSV_CONTINENT;
	public static final MobileHullDesign GSVM_CONTINENT;
	public static final MobileHullDesign GSV_EQUATOR;
	public static final MobileHullDesign GSVM_EQUATOR;
	public static final MobileHullDesign GSV_ATMOSPHERE;
	public static final MobileHullDesign GSVM_ATMOSPHERE;
	public static final MobileHullDesign GSV_SYSTEM;
	public static final MobileHullDesign GSVM_SYSTEM;

	/**
	 * Single name factory shared by all fifty hulls. It is set on each design only by the loop
	 * over SHIP_DESIGNS, so a hull built but never added to that set would get no factory from
	 * this class.
	 */
	private static final FleetMemberNameFactory MEMBER_NAME_FACTORY;
	/**
	 * Holds every hull design of this class in a TreeSet, so iteration follows the designs'
	 * natural ordering rather than insertion order. Adding relies on MobileHullDesign being
	 * comparable. Two designs that compared equal would collapse to one entry, leaving the second
	 * without the name factory.
	 */
	static final Set<MobileHullDesign> SHIP_DESIGNS;

	/**
	 * Seed fleet designs, each listing its hull members. They are built after all hulls because
	 * the builder methods wrap the hull fields and would otherwise wrap null.
	 */
	static final FleetDesign FLEET_SEED_FILAMENT;
	static final FleetDesign FLEET_SEED_BELT;
	static final FleetDesign FLEET_SEED_PLANET;
	static final FleetDesign FLEET_SEED_SATELLITE;
	static final FleetDesign FLEET_SEED_ORBITAL;
	static final FleetDesign FLEET_SEED_OUTPOST;

    /**
     * Skill levels for the shared skill model. The field is not final but is assigned only in the
     * static initializer, where seven skills are set, each at level 200.
     */
    private static EnumMap<Skill, SkillLevel> SKILLS;
    /**
     * Built once from SKILLS and returned unchanged by getSkillModel.
     */
    private static final SkillModel SKILL_MODEL;
    /**
     * Template lookup keyed by template ID. As a TreeMap it compares keys as strings, and passing
     * a null key to get throws NullPointerException rather than returning null.
     */
    private static final Map<String, LightweightBaseTemplate> BASE_TEMPLATES;

	static {
		// The attribute map is filled first because the model built from it is read by every
		// template and hull created further down.
		defaultAttributes = new EnumMap<Attribute, AttributeLevel>(
				Attribute.class);
		defaultAttributes.put(Attribute.Perception, new AttributeLevel(25));
		defaultAttributes.put(Attribute.Reaction, new AttributeLevel(25));
		defaultAttributes.put(Attribute.Prediction, new AttributeLevel(25));
		defaultAttributes.put(Attribute.Planning, new AttributeLevel(25));
		defaultAttributes.put(Attribute.Creativity, new AttributeLevel(25));
		// From here on attributes is non-null. Every create method passes it to its
		// MobileHullDesign, so moving this assignment below the hull creation would hand null to
		// all fifty designs.
		attributes = new StaticAttributeModel(defaultAttributes);

		// Proficiencies fall into groups: weapon yields with targetting, evasion and coordination,
		// then armour, deflector, EPM and hull values, then drive and extraction values. Most are
		// 5.0. The exceptions are Targetting and Evasion at 100, FleetCoordination and
		// HullArchitecture at 500, JumpRange 3.0, WarpAcceleration 4.0 and ExtractionYield 2.0.
		factionKnowledge = new DefaultFactionKnowledge();
		factionKnowledge.set(Proficiency.AntiMatterYield, 5.0);
		factionKnowledge.set(Proficiency.NovaYield, 5.0);
		factionKnowledge.set(Proficiency.EMYield, 5.0);
		factionKnowledge.set(Proficiency.DissociatorYield, 5.0);
		factionKnowledge.set(Proficiency.Targetting, 100);
		factionKnowledge.set(Proficiency.Evasion, 100);
		factionKnowledge.set(Proficiency.FleetCoordination, 500);

		factionKnowledge.set(Proficiency.ArmourAntiMatterResistance, 5.0);
		factionKnowledge.set(Proficiency.ArmourNovaResistance, 5.0);
		factionKnowledge.set(Proficiency.ArmourStrength, 5.0);
		factionKnowledge.set(Proficiency.DeflectorDissociatorResistance, 5.0);
		factionKnowledge.set(Proficiency.DeflectorAntiMatterResistance, 5.0);
		factionKnowledge.set(Proficiency.DeflectorNovaResistance, 5.0);
		factionKnowledge.set(Proficiency.DeflectorStabilization, 5.0);
		factionKnowledge.set(Proficiency.DeflectorStrength, 5.0);
		factionKnowledge.set(Proficiency.EPMAgency, 5.0);
		factionKnowledge.set(Proficiency.EPMStrength, 5.0);
		factionKnowledge.set(Proficiency.HullArchitecture, 500);
		factionKnowledge.set(Proficiency.HullAntiMatterResistance, 5.0);
		factionKnowledge.set(Proficiency.HullNovaResistance, 5.0);
		factionKnowledge.set(Proficiency.HullDissociatorResistance, 5.0);

		factionKnowledge.set(Proficiency.JumpRange, 3.0);
		factionKnowledge.set(Proficiency.WarpAcceleration, 4.0);

		factionKnowledge.set(Proficiency.ExtractionYield, 2.0);


		// Template with Designation.General, type class M and type Station. Its template ID,
		// Involved/Station/Manufacturing, is the key it is stored under in BASE_TEMPLATES, so
		// lookups for this template must use that exact string.
		STATION_BELT_TEMPLATE = new AbstractInvolvedBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.General;
			}

			@Override
			public String getTypeClass() {
				return "M";
			}

			@Override
			public String getType() {
				return "Station";
			}

			@Override
			public String getTemplateID() {
				return "Involved/Station/Manufacturing";
			}

			// The seven proportions of this template (0.3, 0.0, 0.2, 0.1, 0.1, 0.1 and 0.2) add up
			// to 1.0. Every template here keeps that total, so raising one share means lowering
			// another to match.
			@Override
			public double getCargoProportion() {
				return 0.3;
			}

			@Override
			public double getDockProportion() {
				return 0.0;
			}

			@Override
			public double getShipyardProportion() {
				return 0.2;
			}

			@Override
			public double getEquipmentProportion() {
				return 0.1;
			}

			@Override
			public double getAccommodationProportion() {
				return 0.1;
			}

			@Override
			public double getRecreationProportion() {
				return 0.1;
			}

			@Override
			public double getIndustrialProportion() {
				return 0.2;
			}

			@Override
			public String getName(LightweightBaseFleetMember member) {
				// Seeding Random with the member's UID makes the name repeatable: the same UID
				// always draws the same number, so the name stays stable across calls.
				// nextInt(999) yields 0 to 998 and adding one gives 1 to 999. %03d then pads it to
				// three digits, so a draw of 6 gives Station 007. Distinct UIDs can still draw the
				// same number.
				Random random = new Random(member.getUID());
				return String.format("Station %03d",
						(1 + random.nextInt(999)));
			}
		};

		// Orbital template: Designation.Habitat, type class O, type Orbital, key
		// Involved/Station/Orbital. Unlike the templates that draw a seeded number, it names the
		// member after its fleet.
		STATION_ORBITAL_TEMPLATE = new AbstractInvolvedBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Habitat;
			}

			@Override
			public String getTypeClass() {
				return "O";
			}

			@Override
			public String getType() {
				return "Orbital";
			}

			@Override
			public String getTemplateID() {
				return "Involved/Station/Orbital";
			}

			// Shares here are 0.2 cargo, 0.01 dock, 0.1 shipyard, 0.05 equipment, 0.1
			// accommodation, 0.4 recreation and 0.14 industrial, again totalling 1.0. Recreation
			// takes the largest share.
			@Override
			public double getCargoProportion() {
				return 0.2;
			}

			@Override
			public double getDockProportion() {
				return 0.01;
			}

			@Override
			public double getShipyardProportion() {
				return 0.1;
			}

			@Override
			public double getEquipmentProportion() {
				return 0.05;
			}

			@Override
			public double getAccommodationProportion() {
				return 0.1;
			}

			@Override
			public double getRecreationProportion() {
				return 0.4;
			}

			@Override
			public double getIndustrialProportion() {
				return 0.14;
			}

			@Override
			public String getName(LightweightBaseFleetMember member) {
				// Names the member after the fleet it belongs to; a member with no fleet gets the
				// placeholder ??? rather than a null name.
				Fleet fleet = member.getFleet();
				if (fleet != null) {
					return fleet.getName();
				}
				return "???";
			}
		};

		// Outpost template: Designation.Military, type class X, type Station, key
		// Involved/Station/Outpost. It matches the orbital template in cargo, dock, equipment,
		// accommodation and industrial shares and in naming. It differs only in shipyard (0.3
		// against 0.1) and recreation (0.2 against 0.4), which keeps the total at 1.0.
		STATION_OUTPOST_TEMPLATE = new AbstractInvolvedBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Military;
			}

			@Override
			public String getTypeClass() {
				return "X";
			}

			@Override
			public String getType() {
				return "Station";
			}

			@Override
			public String getTemplateID() {
				return "Involved/Station/Outpost";
			}

			@Override
			public double getCargoProportion() {
				return 0.2;
			}

			@Override
			public double getDockProportion() {
				return 0.01;
			}

			@Override
			public double getShipyardProportion() {
				return 0.3;
			}

			@Override
			public double getEquipmentProportion() {
				return 0.05;
			}

			@Override
			public double getAccommodationProportion() {
				return 0.1;
			}

			@Override
			public double getRecreationProportion() {
				return 0.2;
			}

			@Override
			public double getIndustrialProportion() {
				return 0.14;
			}

			@Override
			public String getName(LightweightBaseFleetMember member) {
				// Because the name comes from the fleet, every outpost member of one fleet reports
				// the same name.
				Fleet fleet = member.getFleet();
				if (fleet != null) {
					return fleet.getName();
				}
				return "???";
			}
		};

		// Habitat base template: Designation.Habitat, type class H, type Base, key
		// Involved/Station/Base/Habitat.
		STATION_BASE_HABITAT_TEMPLATE = new AbstractInvolvedBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Habitat;
			}

			@Override
			public String getTypeClass() {
				return "H";
			}

			@Override
			public String getType() {
				return "Base";
			}

			@Override
			public String getTemplateID() {
				return "Involved/Station/Base/Habitat";
			}

			// Shares are 0.2 cargo, 0.2 accommodation, 0.5 recreation and 0.1 equipment, with zero
			// for dock, shipyard and industrial, summing to 1.0.
			@Override
			public double getCargoProportion() {
				return 0.2;
			}

			@Override
			public double getDockProportion() {
				return 0.0;
			}

			@Override
			public double getShipyardProportion() {
				return 0.0;
			}

			@Override
			public double getEquipmentProportion() {
				return 0.1;
			}

			@Override
			public double getAccommodationProportion() {
				return 0.2;
			}

			@Override
			public double getRecreationProportion() {
				return 0.5;
			}

			@Override
			public double getIndustrialProportion() {
				return 0.0;
			}

			@Override
			public String getName(LightweightBaseFleetMember member) {
				// Same seeded scheme as the belt station but with the Habitat prefix: a UID whose
				// first draw is 41 yields Habitat 042, and that UID yields Habitat 042 on every
				// call.
				Random random = new Random(member.getUID());
				return String.format("Habitat %03d",
						(1 + random.nextInt(999)));
			}
		};

		// Manufacturing base template: Designation.Manufacturing, type class M, type Base, key
		// Involved/Station/Base/Manufacturing. It shares type class M with the belt station
		// template, so the type class alone does not identify a template; the template ID does.
		STATION_BASE_MANUFACTURING_TEMPLATE = new AbstractInvolvedBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Manufacturing;
			}

			@Override
			public String getTypeClass() {
				return "M";
			}

			@Override
			public String getType() {
				return "Base";
			}

			@Override
			public String getTemplateID() {
				return "Involved/Station/Base/Manufacturing";
			}

			// Shares are 0.3 cargo, 0.25 shipyard, 0.05 equipment, 0.1 accommodation and 0.3
			// industrial, with dock and recreation at zero, for a total of 1.0.
			@Override
			public double getCargoProportion() {
				return 0.3;
			}

			@Override
			public double getDockProportion() {
				return 0.0;
			}

			@Override
			public double getShipyardProportion() {
				return 0.25;
			}

			@Override
			public double getEquipmentProportion() {
				return 0.05;
			}

			@Override
			public double getAccommodationProportion() {
				return 0.1;
			}

			@Override
			public double getRecreationProportion() {
				return 0.0;
			}

			@Override
			public double getIndustrialProportion() {
				return 0.3;
			}

			@Override
			public String getName(LightweightBaseFleetMember member) {
				// Seeded by UID like the other numbered templates, giving names Factory 001 to
				// Factory 999.
				Random random = new Random(member.getUID());
				return String.format("Factory %03d",
						(1 + random.nextInt(999)));
			}
		};

		// Extraction base template: Designation.Extraction, type class E, type Base, key
		// Involved/Station/Base/Extraction.
		STATION_BASE_EXTRACTION_TEMPLATE = new AbstractInvolvedBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Extraction;
			}

			@Override
			public String getTypeClass() {
				return "E";
			}

			@Override
			public String getType() {
				return "Base";
			}

			@Override
			public String getTemplateID() {
				return "Involved/Station/Base/Extraction";
			}

			// Industrial takes 0.8 of the total. The rest is 0.05 cargo, 0.05 equipment and 0.1
			// accommodation, with dock, shipyard and recreation at zero, summing to 1.0.
			@Override
			public double getCargoProportion() {
				return 0.05;
			}

			@Override
			public double getDockProportion() {
				return 0.0;
			}

			@Override
			public double getShipyardProportion() {
				return 0.0;
			}

			@Override
			public double getEquipmentProportion() {
				return 0.05;
			}

			@Override
			public double getAccommodationProportion() {
				return 0.1;
			}

			@Override
			public double getRecreationProportion() {
				return 0.0;
			}

			@Override
			public double getIndustrialProportion() {
				return 0.8;
			}

			@Override
			public String getName(LightweightBaseFleetMember member) {
				// Takes two draws from the same UID-seeded Random, in argument order. The first
				// gives 1 to 999, padded to three digits, and the second gives 1 to 9, so draws of
				// 122 then 4 give Mine 123-5. Swapping the two draws would change the name every
				// existing UID maps to.
				Random random = new Random(member.getUID());
				return String.format("Mine %03d-%d",
						(1 + random.nextInt(999)),
						(1 + random.nextInt(9)));
			}
		};

		// Hulls are built here, after attributes and factionKnowledge exist and before the name
		// factory loop and the fleet designs that need them. Each create method returns a fresh
		// design with its own installation design and mounting list, so no two hulls share those
		// objects.
		LMP_STILETTO = createLMPStiletto();
		LMP_GLADIUS = createLMPGladius();
		LMP_RAPIER = createLMPRapier();
		LMP_ESTOC = createLMPEstoc();

		LOU_KILLER = createLOUKiller();
		LOU_HOOLIGAN = createLOUHooligan();
		LOU_TROUBLEMAKER = createLOUTroublemaker();
		ROU_TORTURER = createROUTorturer();
		ROU_GANGSTER = createROUGangster();
		ROU_PSYCHOPATH = createROUPsychopath();
		GOU_MURDERER = createGOUMurderer();
		GOU_DELINQUENT = createGOUDelinquent();
		GOU_ABOMINATOR = createGOUAbominator();

		LCU_SCREE = createLCUScree();
		LCU_RIDGE = createLCURidge();

		GCU_TRENCH = createGCUTrench();
		GCU_ESCARPMENT = createGCUEscarpment();
		GCU_MOUNTAIN = createGCUMountain();

		GCV_PLAINS = createGCVPlains();

		SL_BOULDER = createSLBoulder();
		SL_CLIFF = createSLCliff();

		LTC_CELESTIAL = createLTCCelestial();
		MTC_ASTRAL = createMTCAstral();
		GTC_INTERSTELLAR = createGTCInterstellar();

		LSV_BLUE = createLSVBlue();
		LSVM_BLUE = createLSVMBlue();
		LSV_AIR = createLSVAir();
		LSVM_AIR = createLSVMAir();
		LSV_TUNDRA = createLSVTundra();
		LSVM_TUNDRA = createLSVMTundra();
		MSV_DESERT = createMSVDesert();
		MSVM_DESERT = createMSVMDesert();
		MSV_STEPPE = createMSVSteppe();
		MSVM_STEPPE = createMSVMSteppe();
		MSV_SHELF = createMSVShelf();
		MSVM_SHELF = createMSVMShelf();
		GSV_OCEAN = createGSVOcean();
		GSVM_OCEAN = createGSVMOcean();
		GSV_RANGE = createGSVRange();
		GSVM_RANGE = createGSVMRange();
		GSV_PLATE = createGSVPlate();
		GSVM_PLATE = createGSVMPlate();
		GSV_CONTINENT = createGSVContinent();
		GSVM_CONTINENT = createGSVMContinent();
		GSV_EQUATOR = createGSVEquator();
		GSVM_EQUATOR = createGSVMEquator();
		GSV_ATMOSPHERE = createGSVAtmosphere();
		GSVM_ATMOSPHERE = createGSVMAtmosphere();
		GSV_SYSTEM = createGSVSystem();
		GSVM_SYSTEM = createGSVMSystem();

		// One name factory instance for all hulls; it must exist before the loop below hands it to
		// each design.
		MEMBER_NAME_FACTORY = new InvolvedFleetMemberNameFactory();
		// Each of the fifty hulls is added once; the set then drives the name factory loop.
		SHIP_DESIGNS = new TreeSet<MobileHullDesign>();
		SHIP_DESIGNS.add(LMP_STILETTO);
		SHIP_DESIGNS.add(LMP_GLADIUS);
		SHIP_DESIGNS.add(LMP_RAPIER);
		SHIP_DESIGNS.add(LMP_ESTOC);

		SHIP_DESIGNS.add(LOU_KILLER);
		SHIP_DESIGNS.add(LOU_HOOLIGAN);
		SHIP_DESIGNS.add(LOU_TROUBLEMAKER);
		SHIP_DESIGNS.add(ROU_TORTURER);
		SHIP_DESIGNS.add(ROU_GANGSTER);
		SHIP_DESIGNS.add(ROU_PSYCHOPATH);
		SHIP_DESIGNS.add(GOU_MURDERER);
		SHIP_DESIGNS.add(GOU_DELINQUENT);
		SHIP_DESIGNS.add(GOU_ABOMINATOR);

		SHIP_DESIGNS.add(LCU_SCREE);
		SHIP_DESIGNS.add(LCU_RIDGE);
		SHIP_DESIGNS.add(GCU_TRENCH);
		SHIP_DESIGNS.add(GCU_ESCARPMENT);
		SHIP_DESIGNS.add(GCU_MOUNTAIN);
		SHIP_DESIGNS.add(GCV_PLAINS);

		SHIP_DESIGNS.add(SL_BOULDER);
		SHIP_DESIGNS.add(SL_CLIFF);

		SHIP_DESIGNS.add(LTC_CELESTIAL);
		SHIP_DESIGNS.add(MTC_ASTRAL);
		SHIP_DESIGNS.add(GTC_INTERSTELLAR);

		SHIP_DESIGNS.add(LSV_BLUE);
		SHIP_DESIGNS.add(LSVM_BLUE);
		SHIP_DESIGNS.add(LSV_AIR);
		SHIP_DESIGNS.add(LSVM_AIR);
		SHIP_DESIGNS.add(LSV_TUNDRA);
		SHIP_DESIGNS.add(LSVM_TUNDRA);
		SHIP_DESIGNS.add(MSV_DESERT);
		SHIP_DESIGNS.add(MSVM_DESERT);
		SHIP_DESIGNS.add(MSV_STEPPE);
		SHIP_DESIGNS.add(MSVM_STEPPE);
		SHIP_DESIGNS.add(MSV_SHELF);
		SHIP_DESIGNS.add(MSVM_SHELF);
		SHIP_DESIGNS.add(GSV_OCEAN);
		SHIP_DESIGNS.add(GSVM_OCEAN);
		SHIP_DESIGNS.add(GSV_RANGE);
		SHIP_DESIGNS.add(GSVM_RANGE);
		SHIP_DESIGNS.add(GSV_PLATE);
		SHIP_DESIGNS.add(GSVM_PLATE);
		SHIP_DESIGNS.add(GSV_CONTINENT);
		SHIP_DESIGNS.add(GSVM_CONTINENT);
		SHIP_DESIGNS.add(GSV_EQUATOR);
		SHIP_DESIGNS.add(GSVM_EQUATOR);
		SHIP_DESIGNS.add(GSV_ATMOSPHERE);
		SHIP_DESIGNS.add(GSVM_ATMOSPHERE);
		SHIP_DESIGNS.add(GSV_SYSTEM);
		SHIP_DESIGNS.add(GSVM_SYSTEM);

		// Attaches the shared factory to each design. Only hulls present in SHIP_DESIGNS receive
		// it, so a new hull field also needs an add call above.
		for (MobileHullDesign design : SHIP_DESIGNS) {
			design.setNameFactory(MEMBER_NAME_FACTORY);
		}

		// Fleet designs come after the hulls because each builder wraps hull fields; built
		// earlier, they would wrap null references.
		FLEET_SEED_FILAMENT = createFilamentSeedFleetDesign();
		FLEET_SEED_BELT = createBeltSeedFleetDesign();
		FLEET_SEED_PLANET = createPlanetSeedFleetDesign();
		FLEET_SEED_SATELLITE = createSatelliteSeedFleetDesign();
		FLEET_SEED_ORBITAL = createOrbitalSeedFleetDesign();
		FLEET_SEED_OUTPOST = createOutpostSeedFleetDesign();

		// Seven skills at level 200 each; the map is handed to StaticSkillModel right after.
		SKILLS = new EnumMap<Skill, SkillLevel>(Skill.class);
		SKILLS.put(Skill.Construction, new SkillLevel(200));
		SKILLS.put(Skill.Command, new SkillLevel(200));
		SKILLS.put(Skill.Barrage, new SkillLevel(200));
		SKILLS.put(Skill.Evasion, new SkillLevel(200));
		SKILLS.put(Skill.DeflectorModulation, new SkillLevel(200));
		SKILLS.put(Skill.EM, new SkillLevel(200));
		SKILLS.put(Skill.EPM, new SkillLevel(200));
		// One shared instance, handed out by getSkillModel.
		SKILL_MODEL = new StaticSkillModel(SKILLS);

		// Registers the six station templates under the IDs they report. Put order does not matter
		// for lookups, and since the six IDs all differ, no entry overwrites another.
		BASE_TEMPLATES = new TreeMap<String, LightweightBaseTemplate>();
		BASE_TEMPLATES.put(STATION_ORBITAL_TEMPLATE.getTemplateID(),
				STATION_ORBITAL_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BELT_TEMPLATE.getTemplateID(),
				STATION_BELT_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BASE_HABITAT_TEMPLATE.getTemplateID(),
				STATION_BASE_HABITAT_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BASE_MANUFACTURING_TEMPLATE.getTemplateID(),
				STATION_BASE_MANUFACTURING_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BASE_EXTRACTION_TEMPLATE.getTemplateID(),
				STATION_BASE_EXTRACTION_TEMPLATE);
		BASE_TEMPLATES.put(STATION_OUTPOST_TEMPLATE.getTemplateID(),
				STATION_OUTPOST_TEMPLATE);
	}

	/**
	 * Every hull builder follows the same steps. It sets module counts on a new
	 * InstallationDesign, attaches an equipment list, builds a MountingList of hardpoints,
	 * constructs the MobileHullDesign with a first string of the form involved/<code>/<name in
	 * lower case> plus the code, the name and the shared attributes, and then sets a designation.
	 * Stiletto sets all five module counts to zero. It carries four equipment types (warp 12,
	 * armour 6, deflector field 9, stabiliser 6) and two hardpoints, NovaEmission and AntiMatter,
	 * each Emplacement given 14 and 1.
	 */
	private static MobileHullDesign createLMPStiletto() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(0l);
		installationDesign.setRecreationModules(0l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 12));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 6));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 9));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 6));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		// Each hardpoint gets its own newly built Emplacement, so no two hardpoints in any design
		// share one.
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(
				EmplacementType.NovaEmission, 14, 1)));
		mountingList.add(new HardpointModel(new Emplacement(
				EmplacementType.AntiMatter, 14, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lmp/stiletto", "LMP", "Stiletto", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		// Designation is set after construction. The LMP, LOU, ROU, GOU, LCU, GCU and GCV hulls
		// and each M variant use Military. SL uses Extraction, TC uses Cargo, and the plain SV
		// hulls use General.
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Gladius keeps Stiletto's layout of zero modules, four equipment types and two hardpoints,
	 * with larger values: warp 100 against 12, armour 60 against 6, deflector field 70, stabiliser
	 * 35. Its hardpoints are NovaEmission 41 and AntiMatter 40, whereas the other LMP hulls give
	 * both the same value.
	 */
	private static MobileHullDesign createLMPGladius() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(0l);
		installationDesign.setRecreationModules(0l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 100));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 60));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	70));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 35));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 41, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 40, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lmp/gladius", "LMP", "Gladius", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Rapier is the first LMP hull with EPM equipment. EPMShell 80 and EPMAgency 40 join warp 300,
	 * armour 150, deflector field 220 and stabiliser 110, for six equipment entries. Modules stay
	 * at zero and both hardpoints are 75.
	 */
	private static MobileHullDesign createLMPRapier() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(0l);
		installationDesign.setRecreationModules(0l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 300));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 150));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	220));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	110));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	80));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	40));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 75, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 75, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lmp/rapier", "LMP", "Rapier", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Estoc has the same six equipment types as Rapier at larger values, from warp 700 down to
	 * EPMAgency 75, and two hardpoints at 115. Like all four LMP hulls it has no modules and no
	 * JumpDrive.
	 */
	private static MobileHullDesign createLMPEstoc() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(0l);
		installationDesign.setRecreationModules(0l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 700));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 450));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 150));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 75));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 115, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 115, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lmp/estoc", "LMP", "Estoc", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}


	/**
	 * LOU hulls are the first with accommodation and recreation modules, always set equal to each
	 * other (5 here, 10 and 15 for the next two). They are also the first with a third hardpoint,
	 * of type ElectroMagnetic, and they still have no JumpDrive. Killer has six equipment entries
	 * from warp 1500 to EPMAgency 180 and hardpoints NovaEmission 120, AntiMatter 120 and
	 * ElectroMagnetic 82.
	 */
	private static MobileHullDesign createLOUKiller() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(5l);
		installationDesign.setRecreationModules(5l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 575));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	1000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	400));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	180));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 120, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 120, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 82, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lou/killer", "LOU", "Killer", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Hooligan doubles Killer's module counts to 10 each and raises every equipment value, for
	 * example warp 2500 against 1500. Its three hardpoints are 150, 150 and ElectroMagnetic 124.
	 */
	private static MobileHullDesign createLOUHooligan() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(10l);
		installationDesign.setRecreationModules(10l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 2500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	1800));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	900));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	650));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	325));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 150, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 150, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 124, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lou/hooligan", "LOU", "Hooligan", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Troublemaker has 15 accommodation and 15 recreation modules, warp 4000 and armour 2000. Its
	 * ElectroMagnetic hardpoint is 94, below Hooligan's 124, while its NovaEmission and AntiMatter
	 * values rise to 220.
	 */
	private static MobileHullDesign createLOUTroublemaker() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(15l);
		installationDesign.setRecreationModules(15l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	2500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	1400));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	1000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 220, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 220, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 94, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lou/troublemaker", "LOU", "Troublemaker", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * ROU hulls add cargo modules and a JumpDrive, and carry PhysicalDissociator where LOU carried
	 * ElectroMagnetic. Torturer has 75 cargo, 20 accommodation and 20 recreation modules, and
	 * equal warp and jump values of 4000 among seven equipment entries. Its hardpoints are
	 * NovaEmission 200, AntiMatter 200 and PhysicalDissociator 253.
	 */
	private static MobileHullDesign createROUTorturer() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(75l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(20l);
		installationDesign.setRecreationModules(20l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2650));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	3200));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	1600));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	1000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 200, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 200, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 253, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/rou/torturer", "ROU", "Torturer", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Gangster has 100 cargo modules, with warp and jump both 6000. Its NovaEmission and
	 * AntiMatter hardpoints are each a single entry whose Emplacement takes 2 as its last
	 * argument, so the list holds three entries. Psychopath below instead adds two separate
	 * NovaEmission entries with 1.
	 */
	private static MobileHullDesign createROUGangster() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(100l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(20l);
		installationDesign.setRecreationModules(20l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3250));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	5000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	2500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	1000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	400));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 150, 2)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 150, 2)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 179, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/rou/gangster", "ROU", "Gangster", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Psychopath has the largest ROU cargo, 500 modules, with warp and jump at 8500. Its four
	 * mounting entries are two NovaEmission at 250 from the loop, one AntiMatter at 250 and one
	 * PhysicalDissociator at 162.
	 */
	private static MobileHullDesign createROUPsychopath() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(500l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(20l);
		installationDesign.setRecreationModules(20l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 8500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 8500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	1500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	750));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		// Adds two separate, identical entries; each pass creates its own Emplacement and
		// HardpointModel, so the two hardpoints share no object.
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 250, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 162, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/rou/psychopath", "ROU", "Psychopath", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * GOU hulls reach 50 to 80 accommodation and recreation modules each. Murderer has 400 cargo,
	 * warp 15000 over jump 10000, and armour and deflector field both at 12000. Its four mounting
	 * entries list PhysicalDissociator first, then NovaEmission and AntiMatter each with last
	 * argument 2, then ElectroMagnetic.
	 */
	private static MobileHullDesign createGOUMurderer() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(400l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(50l);
		installationDesign.setRecreationModules(50l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 12000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	12000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	2000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	1100));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 200, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 200, 2)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 200, 2)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 200, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gou/murderer", "GOU", "Murderer", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Delinquent has 400 cargo and 80 each of accommodation and recreation, with warp 25000 and
	 * jump 17500. Its five mounting entries are two NovaEmission and two AntiMatter at 350, each
	 * pair added by its own loop, then one PhysicalDissociator at 112.
	 */
	private static MobileHullDesign createGOUDelinquent() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(400l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(80l);
		installationDesign.setRecreationModules(80l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 25000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 17500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 18000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	18000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	9000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	2300));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	1100));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 112, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gou/delinquent", "GOU", "Delinquent", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Abominator sets cargo to zero, unlike the other ROU and GOU hulls, while carrying the
	 * largest GOU equipment values: warp 37000, jump 24000, armour 28000. It has three mounting
	 * entries: NovaEmission and AntiMatter at 400 with last argument 2, and PhysicalDissociator at
	 * 247.
	 */
	private static MobileHullDesign createGOUAbominator() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(0l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(80l);
		installationDesign.setRecreationModules(80l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 37000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 24000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 28000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	28000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	14000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	3300));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	1600));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 400, 2)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 400, 2)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 247, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gou/abominator", "GOU", "Abominator", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * LCU hulls set JumpDrive above WarpDrive (Scree 1100 against 500), the reverse of the GOU
	 * hulls. Scree has 60 cargo, 20 accommodation and 20 recreation. Its three hardpoints are
	 * ElectroMagnetic 80 first, then NovaEmission and AntiMatter at 75.
	 */
	private static MobileHullDesign createLCUScree() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(60l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(20l);
		installationDesign.setRecreationModules(20l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1100));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 130));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	140));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	70));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	60));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	30));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 80, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 75, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 75, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lcu/scree", "LCU", "Scree", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Ridge has 170 cargo and 25 each of accommodation and recreation, with warp 1000 under jump
	 * 1500. It uses the same three hardpoint types as Scree, at ElectroMagnetic 100 and 111 for
	 * the other two.
	 */
	private static MobileHullDesign createLCURidge() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(170l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(25l);
		installationDesign.setRecreationModules(25l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 450));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	250));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	160));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	80));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 100, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 111, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 111, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lcu/ridge", "LCU", "Ridge", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * GCU hulls open their mounting list with a Sensor hardpoint and carry six entries. Trench has
	 * 945 cargo, 60 accommodation and recreation, and warp and jump both 4000. Its hardpoints are
	 * Sensor 153, two ElectroMagnetic at 100 from the loop, then NovaEmission, AntiMatter and
	 * PhysicalDissociator at 100 each.
	 */
	private static MobileHullDesign createGCUTrench() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(945l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(60l);
		installationDesign.setRecreationModules(60l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2600));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	1500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	600));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	300));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.Sensor, 153, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 100, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 100, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 100, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 100, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gcu/trench", "GCU", "Trench", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Escarpment has 1200 cargo, 145 accommodation and recreation, and warp and jump at 6000.
	 * Sensor is 129, lower than Trench's 153, and PhysicalDissociator (200) comes second in the
	 * list instead of last. Two ElectroMagnetic entries at 125 follow, then NovaEmission and
	 * AntiMatter at 100.
	 */
	private static MobileHullDesign createGCUEscarpment() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(1200l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(145l);
		installationDesign.setRecreationModules(145l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	4500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	2250));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	700));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	350));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.Sensor, 129, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 200, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 125, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 100, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 100, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gcu/escarpment", "GCU", "Escarpment", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Mountain has 1400 cargo, 215 accommodation and recreation, and warp and jump at 8500. It
	 * uses the same six-entry order as Escarpment, with Sensor 112, PhysicalDissociator 300 and
	 * ElectroMagnetic 150. Across the three GCU hulls the Sensor value falls (153, 129, 112) as
	 * the other values rise.
	 */
	private static MobileHullDesign createGCUMountain() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(1400l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(215l);
		installationDesign.setRecreationModules(215l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 8500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 8500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	1000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.Sensor, 112, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 300, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 150, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 100, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 100, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gcu/mountain", "GCU", "Mountain", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}


	/**
	 * Plains is the only hull created before LSV_BLUE with a nonzero shipyard count, 12500,
	 * alongside 6350 cargo and 625 each of accommodation and recreation. Warp and jump are both
	 * 12000. Its six hardpoints are Sensor 200, two ElectroMagnetic at 200, NovaEmission and
	 * AntiMatter at 100, and PhysicalDissociator 400.
	 */
	private static MobileHullDesign createGCVPlains() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(6350l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(12500l);
		installationDesign.setAccommodationModules(625l);
		installationDesign.setRecreationModules(625l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 12000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 12000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField,	6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser,	3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell,	1000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency,	500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.Sensor, 200, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.ElectroMagnetic, 200, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 100, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 100, 1)));
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 400, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gcv/plains", "GCV", "Plains", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * SL hulls take Designation.Extraction and carry no accommodation or recreation modules.
	 * Boulder has 2000 cargo and five equipment entries with no EPM types. Its two hardpoints are
	 * Extractor 600 and Infrastructure 250.
	 */
	private static MobileHullDesign createSLBoulder() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(2000l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(0l);
		installationDesign.setRecreationModules(0l);
		// Only the two SL builders create FactoryDesign lists; here an Extraction factory at 7000
		// and a Refinery at 4000, each built with null as its third argument.
		List<FactoryDesign> factoryDesigns = new LinkedList<FactoryDesign>();
		factoryDesigns.add(new FactoryDesign(FactoryType.Extraction, 7000,
				null));
		factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 4000, null));
		installationDesign.setFactoryDesigns(factoryDesigns);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 8000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 750));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1100));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(
				EmplacementType.Extractor, 600, 1)));
		mountingList.add(new HardpointModel(new Emplacement(
				EmplacementType.Infrastructure, 250, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/sl/boulder", "SL", "Boulder", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Extraction);
		return mobileHullDesign;
	}

	/**
	 * Cliff scales Boulder up: 20000 cargo against 2000, Extraction 60000 and Refinery 30000, and
	 * warp 65000 with jump 45000. Its hardpoints are Extractor 1628 and Infrastructure 800. Like
	 * Boulder, it has no EPM equipment and no NovaEmission, AntiMatter or PhysicalDissociator
	 * hardpoints.
	 */
	private static MobileHullDesign createSLCliff() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(20000l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(0l);
		installationDesign.setRecreationModules(0l);
		List<FactoryDesign> factoryDesigns = new LinkedList<FactoryDesign>();
		factoryDesigns.add(new FactoryDesign(FactoryType.Extraction, 60000,
				null));
		factoryDesigns.add(new FactoryDesign(FactoryType.Refinery, 30000, null));
		installationDesign.setFactoryDesigns(factoryDesigns);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 65000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 45000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 5000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(
				EmplacementType.Extractor, 1628, 1)));
		mountingList.add(new HardpointModel(new Emplacement(
				EmplacementType.Infrastructure, 800, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/sl/cliff", "SL", "Cliff", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Extraction);
		return mobileHullDesign;
	}

	/**
	 * TC hulls take Designation.Cargo and carry a single PhysicalDissociator hardpoint each.
	 * Celestial has 15000 cargo, 100 accommodation and recreation, warp 9000 over jump 4000, seven
	 * equipment entries, and a hardpoint value of 912.
	 */
	private static MobileHullDesign createLTCCelestial() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(15000l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(100l);
		installationDesign.setRecreationModules(100l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 9000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 600));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 912, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/ltc/celestial", "LTC", "Celestial", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Cargo);
		return mobileHullDesign;
	}

	/**
	 * Astral has ten times Celestial's cargo, 150000 against 15000, plus 300 accommodation and
	 * recreation. It has warp 100000, jump 42000 and one PhysicalDissociator at 2969.
	 */
	private static MobileHullDesign createMTCAstral() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(150000l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(300l);
		installationDesign.setRecreationModules(300l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 100000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 42000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 20000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 20000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 7000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 3000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 2969, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/mtc/astral", "MTC", "Astral", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Cargo);
		return mobileHullDesign;
	}

	/**
	 * Interstellar is the largest TC hull: 400000 cargo, 750 accommodation and recreation, warp
	 * 250000, jump 105000, and one PhysicalDissociator at 4734.
	 */
	private static MobileHullDesign createGTCInterstellar() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(400000l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(0l);
		installationDesign.setAccommodationModules(750l);
		installationDesign.setRecreationModules(750l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 250000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 105000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 50000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.PhysicalDissociator, 4734, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gtc/interstellar", "GTC", "Interstellar", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Cargo);
		return mobileHullDesign;
	}

	/**
	 * SV hulls are the first to set nonzero dock modules and any vacant real estate. Blue has
	 * 10000 cargo, 20000 dock, 20000 shipyard, 2000 accommodation and recreation, and 10000
	 * vacant. Its six mounting entries are Sensor 345, two NovaEmission and two AntiMatter at 250
	 * from separate loops, and PhysicalDissociator 500.
	 */
	private static MobileHullDesign createLSVBlue() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(10000l);
		installationDesign.setDockModules(20000l);
		installationDesign.setShipyardModules(20000l);
		installationDesign.setAccommodationModules(2000l);
		installationDesign.setRecreationModules(2000l);
		// Every plain LSV, MSV and GSV hull sets vacant real estate. Of the M variants, Blue,
		// Tundra, Desert and Ocean leave it unset.
		installationDesign.setVacantRealEstateModules(10000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 36000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 16000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3250));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 345, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 250, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 250, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lsv/blue", "LSV", "Blue", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military counterpart of Blue with the same six mounting entries. It has half of Blue's
	 * cargo, dock and shipyard (5000, 10000, 10000), only 375 accommodation and recreation, and
	 * heavier equipment, for example armour 10000 against 3250 and warp 56000 against 36000.
	 */
	private static MobileHullDesign createLSVMBlue() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(5000l);
		installationDesign.setDockModules(10000l);
		installationDesign.setShipyardModules(10000l);
		installationDesign.setAccommodationModules(375l);
		installationDesign.setRecreationModules(375l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 56000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 16000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 16000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 8000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 345, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 250, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 250, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lsv(m)/blue", "LSV(M)", "Blue", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Air has 15000 cargo, 30000 dock and shipyard, 4000 accommodation and recreation, and 20000
	 * vacant. It keeps Blue's mounting layout, with Sensor raised to 500 and PhysicalDissociator
	 * to 700.
	 */
	private static MobileHullDesign createLSVAir() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(15000l);
		installationDesign.setDockModules(30000l);
		installationDesign.setShipyardModules(30000l);
		installationDesign.setAccommodationModules(4000l);
		installationDesign.setRecreationModules(4000l);
		installationDesign.setVacantRealEstateModules(20000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 37000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 23000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 5250));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 15000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 500, 1)));

		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lsv/air", "LSV", "Air", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Air has 5000 cargo, 15000 dock and shipyard, 375 accommodation and recreation, and
	 * 10000 vacant. Its jump value, 50000, exceeds its warp value, 46000, unlike plain Air's 37000
	 * warp and 23000 jump. The mounting list matches plain Air entry for entry.
	 */
	private static MobileHullDesign createLSVMAir() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(5000l);
		installationDesign.setDockModules(15000l);
		installationDesign.setShipyardModules(15000l);
		installationDesign.setAccommodationModules(375l);
		installationDesign.setRecreationModules(375l);
		installationDesign.setVacantRealEstateModules(10000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 46000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 50000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 22000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 11000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 6000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 3000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 500, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 250, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 250, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lsv(m)/air", "LSV(M)", "Air", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Tundra has 20000 cargo, 40000 dock and shipyard, 5000 accommodation and recreation, and
	 * 15000 vacant. Its five mounting entries include no PhysicalDissociator: Sensor 564 and two
	 * each of NovaEmission and AntiMatter at 500.
	 */
	private static MobileHullDesign createLSVTundra() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(20000l);
		installationDesign.setDockModules(40000l);
		installationDesign.setShipyardModules(40000l);
		installationDesign.setAccommodationModules(5000l);
		installationDesign.setRecreationModules(5000l);
		installationDesign.setVacantRealEstateModules(15000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 60000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 30000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 20000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 5000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 3000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.Sensor, 564, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 500, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 500, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lsv/tundra", "LSV", "Tundra", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Tundra keeps plain Tundra's 40000 dock and shipyard and its five mounting entries.
	 * It halves cargo to 10000, cuts accommodation and recreation to 500, and doubles armour to
	 * 20000.
	 */
	private static MobileHullDesign createLSVMTundra() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(10000l);
		installationDesign.setDockModules(40000l);
		installationDesign.setShipyardModules(40000l);
		installationDesign.setAccommodationModules(500l);
		installationDesign.setRecreationModules(500l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 60000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 30000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 20000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 30000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 15000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 11000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 6000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.Sensor, 564, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.NovaEmission, 500, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(	EmplacementType.AntiMatter, 500, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/lsv(m)/tundra", "LSV(M)", "Tundra", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Desert has 50000 cargo, 75000 dock and shipyard, 100000 accommodation and recreation, and
	 * 50000 vacant, with warp 200000 and jump 110000. Its eight mounting entries are Sensor 742,
	 * NovaEmission and AntiMatter at 750, then five PhysicalDissociator at 500 from the loop.
	 */
	private static MobileHullDesign createMSVDesert() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(50000l);
		installationDesign.setDockModules(75000l);
		installationDesign.setShipyardModules(75000l);
		installationDesign.setAccommodationModules(100000l);
		installationDesign.setRecreationModules(100000l);
		installationDesign.setVacantRealEstateModules(50000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 200000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 110000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 34500));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 60000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 30000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 742, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 750, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 750, 1)));
		for (int i = 0; i < 5; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/msv/desert", "MSV", "Desert", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Desert has 20000 cargo, 25000 dock and shipyard, and 4750 accommodation and
	 * recreation. Warp is 370000 and armour 100000, against plain Desert's 200000 and 34500. The
	 * mounting list is identical to plain Desert's eight entries.
	 */
	private static MobileHullDesign createMSVMDesert() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(20000l);
		installationDesign.setDockModules(25000l);
		installationDesign.setShipyardModules(25000l);
		installationDesign.setAccommodationModules(4750l);
		installationDesign.setRecreationModules(4750l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 370000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 140000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 100000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 40000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 20000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 742, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 750, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 750, 1)));
		for (int i = 0; i < 5; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/msv(m)/desert", "MSV(M)", "Desert", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Steppe has 75000 cargo, 100000 dock and shipyard, 150000 accommodation and recreation, and
	 * 75000 vacant. Its ten mounting entries are Sensor 865, NovaEmission and AntiMatter at 800,
	 * two more NovaEmission/AntiMatter pairs at 500, then three PhysicalDissociator at 500.
	 */
	private static MobileHullDesign createMSVSteppe() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(75000l);
		installationDesign.setDockModules(100000l);
		installationDesign.setShipyardModules(100000l);
		installationDesign.setAccommodationModules(150000l);
		installationDesign.setRecreationModules(150000l);
		installationDesign.setVacantRealEstateModules(75000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 300000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 200000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 100000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 16000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 7500));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 865, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 1)));
		// Each pass adds a NovaEmission and then an AntiMatter, so the entries alternate by type
		// rather than being grouped as in the Blue builder.
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		}
		for (int i = 0; i < 3; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/msv/steppe", "MSV", "Steppe", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Steppe has 25000 cargo, 50000 dock and shipyard, 9250 accommodation and recreation,
	 * and 25000 vacant. Jump, at 350000, sits above warp at 330000, and armour is 200000. It has
	 * the same ten mounting entries as plain Steppe.
	 */
	private static MobileHullDesign createMSVMSteppe() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(25000l);
		installationDesign.setDockModules(50000l);
		installationDesign.setShipyardModules(50000l);
		installationDesign.setAccommodationModules(9250l);
		installationDesign.setRecreationModules(9250l);
		installationDesign.setVacantRealEstateModules(25000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 330000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 350000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 200000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 200000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 100000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 50000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 865, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		}
		for (int i = 0; i < 3; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/msv(m)/steppe", "MSV(M)", "Steppe", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Shelf has 100000 cargo, 150000 dock and shipyard, 200000 accommodation and recreation, and
	 * 100000 vacant. Its nine mounting entries are Sensor 1283, NovaEmission and AntiMatter at
	 * 1000, two alternating pairs at 500, and two PhysicalDissociator at 1000.
	 */
	private static MobileHullDesign createMSVShelf() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(100000l);
		installationDesign.setDockModules(150000l);
		installationDesign.setShipyardModules(150000l);
		installationDesign.setAccommodationModules(200000l);
		installationDesign.setRecreationModules(200000l);
		installationDesign.setVacantRealEstateModules(100000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 300000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 150000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 150000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 75000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 32000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 15000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 1283, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/msv/shelf", "MSV", "Shelf", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Shelf keeps 150000 dock and shipyard but drops accommodation and recreation to 3500
	 * and vacant to 50000. Armour and deflector field both double to 300000. The mounting list
	 * matches plain Shelf.
	 */
	private static MobileHullDesign createMSVMShelf() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(50000l);
		installationDesign.setDockModules(150000l);
		installationDesign.setShipyardModules(150000l);
		installationDesign.setAccommodationModules(3500l);
		installationDesign.setRecreationModules(3500l);
		installationDesign.setVacantRealEstateModules(50000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 525000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 350000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 300000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 300000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 150000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 60000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 30000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 1283, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/msv(m)/shelf", "MSV(M)", "Shelf", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Ocean has 200000 cargo and dock, 400000 shipyard, accommodation and recreation, and 125000
	 * vacant, with warp 1000000. Its seven mounting entries are Sensor 1688, NovaEmission and
	 * AntiMatter at 1500, another such pair at 750 added directly rather than in a loop, and two
	 * PhysicalDissociator at 2000.
	 */
	private static MobileHullDesign createGSVOcean() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(200000l);
		installationDesign.setDockModules(200000l);
		installationDesign.setShipyardModules(400000l);
		installationDesign.setAccommodationModules(400000l);
		installationDesign.setRecreationModules(400000l);
		installationDesign.setVacantRealEstateModules(125000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 600000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 300000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 300000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 150000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 52000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 1688, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 750, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 750, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 2000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv/ocean", "GSV", "Ocean", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Ocean sets dock to zero and shipyard to 50000, with 3500 accommodation and
	 * recreation. Warp rises to 1670000 and armour to 600000. The mounting list matches plain
	 * Ocean.
	 */
	private static MobileHullDesign createGSVMOcean() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(100000l);
		installationDesign.setDockModules(0l);
		installationDesign.setShipyardModules(50000l);
		installationDesign.setAccommodationModules(3500l);
		installationDesign.setRecreationModules(3500l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 1670000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 600000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 600000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 650000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 325000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 100000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 1688, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 750, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 750, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 2000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv(m)/ocean", "GSV(M)", "Ocean", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Range has 500000 cargo, 250000 dock, 800000 shipyard, accommodation and recreation, and
	 * 200000 vacant. Its eleven mounting entries are Sensor 2077, two alternating
	 * NovaEmission/AntiMatter pairs at 1500, then six PhysicalDissociator at 1000.
	 */
	private static MobileHullDesign createGSVRange() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(500000l);
		installationDesign.setDockModules(250000l);
		installationDesign.setShipyardModules(800000l);
		installationDesign.setAccommodationModules(800000l);
		installationDesign.setRecreationModules(800000l);
		installationDesign.setVacantRealEstateModules(200000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 2000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 1200000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 77000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2077, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		}
		for (int i = 0; i < 6; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv/range", "GSV", "Range", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Range has 100000 cargo, 230000 dock, 400000 shipyard, 11000 accommodation and
	 * recreation, and 100000 vacant. Jump, at 2200000, tops warp at 2000000, and armour and
	 * deflector field both reach 1000000. The mounting list matches plain Range.
	 */
	private static MobileHullDesign createGSVMRange() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(100000l);
		installationDesign.setDockModules(230000l);
		installationDesign.setShipyardModules(400000l);
		installationDesign.setAccommodationModules(11000l);
		installationDesign.setRecreationModules(11000l);
		installationDesign.setVacantRealEstateModules(100000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 2000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 2200000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 250000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 125000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2077, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		}
		for (int i = 0; i < 6; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv(m)/range", "GSV(M)", "Range", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Plate has the longest mounting list of any hull, fourteen entries: Sensor 2173, NovaEmission
	 * and AntiMatter at 2000, a second pair at 1500, two ElectroMagnetic at 1500, and seven
	 * PhysicalDissociator at 1000. Its modules are 1000000 cargo, 250000 dock, 1500000 shipyard,
	 * accommodation and recreation, and 300000 vacant.
	 */
	private static MobileHullDesign createGSVPlate() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(1000000l);
		installationDesign.setDockModules(250000l);
		installationDesign.setShipyardModules(1500000l);
		installationDesign.setAccommodationModules(1500000l);
		installationDesign.setRecreationModules(1500000l);
		installationDesign.setVacantRealEstateModules(300000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 2000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 1000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 105000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2173, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1500, 1)));
		}
		for (int i = 0; i < 7; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv/plate", "GSV", "Plate", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Plate has 200000 cargo, the same 250000 dock and 1500000 shipyard as plain Plate,
	 * 27500 accommodation and recreation, and 100000 vacant. Armour is 2100000 and deflector field
	 * 2500000. The mounting list matches plain Plate's fourteen entries.
	 */
	private static MobileHullDesign createGSVMPlate() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(200000l);
		installationDesign.setDockModules(250000l);
		installationDesign.setShipyardModules(1500000l);
		installationDesign.setAccommodationModules(27500l);
		installationDesign.setRecreationModules(27500l);
		installationDesign.setVacantRealEstateModules(100000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 4000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 2000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2100000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 2500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1250000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 250000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2173, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1500, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1500, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1500, 1)));
		}
		for (int i = 0; i < 7; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv(m)/plate", "GSV(M)", "Plate", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Continent has 2000000 cargo, 400000 dock, 1500000 shipyard, 2000000 accommodation and
	 * recreation, and 500000 vacant. Its seven mounting entries are Sensor 2085, two
	 * NovaEmission/AntiMatter pairs at 2000, and two PhysicalDissociator at 7000.
	 */
	private static MobileHullDesign createGSVContinent() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(2000000l);
		installationDesign.setDockModules(400000l);
		installationDesign.setShipyardModules(1500000l);
		installationDesign.setAccommodationModules(2000000l);
		installationDesign.setRecreationModules(2000000l);
		installationDesign.setVacantRealEstateModules(500000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 3500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 2000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 2000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 205000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2085, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 7000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv/continent", "GSV", "Continent", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Continent halves shipyard to 750000 and cuts cargo to 250000, accommodation and
	 * recreation to 27500, and vacant to 250000. It has jump 5500000, armour 3000000 and deflector
	 * field 4000000. The mounting list matches plain Continent.
	 */
	private static MobileHullDesign createGSVMContinent() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(250000l);
		installationDesign.setDockModules(400000l);
		installationDesign.setShipyardModules(750000l);
		installationDesign.setAccommodationModules(27500l);
		installationDesign.setRecreationModules(27500l);
		installationDesign.setVacantRealEstateModules(250000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 6100000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 5500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 3000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 600000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 300000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2085, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 7000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv(m)/continent", "GSV(M)", "Continent", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Equator has 5000000 cargo, 500000 dock, 2500000 shipyard, 5000000 accommodation and
	 * recreation, and 500000 vacant, with warp 15000000 and jump 10000000. Its seven mounting
	 * entries follow Continent's layout, with Sensor 2779 and PhysicalDissociator at 13000.
	 */
	private static MobileHullDesign createGSVEquator() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(5000000l);
		installationDesign.setDockModules(500000l);
		installationDesign.setShipyardModules(2500000l);
		installationDesign.setAccommodationModules(5000000l);
		installationDesign.setRecreationModules(5000000l);
		installationDesign.setVacantRealEstateModules(500000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 4000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 410000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 200000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2779, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 13000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv/equator", "GSV", "Equator", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Equator shares warp, jump, dock and shipyard with plain Equator but doubles armour
	 * to 8000000 and raises deflector field to 10000000. It cuts cargo to 1000000, accommodation
	 * and recreation to 105000, and vacant to 100000.
	 */
	private static MobileHullDesign createGSVMEquator() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(1000000l);
		installationDesign.setDockModules(500000l);
		installationDesign.setShipyardModules(2500000l);
		installationDesign.setAccommodationModules(105000l);
		installationDesign.setRecreationModules(105000l);
		installationDesign.setVacantRealEstateModules(100000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 15000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 8000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1200000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 600000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 2779, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 2000, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 2000, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 13000, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv(m)/equator", "GSV(M)", "Equator", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Atmosphere has 5000000 cargo, 500000 dock, 4000000 shipyard, 20000000 accommodation and
	 * recreation, and 500000 vacant. Its seven mounting entries are Sensor 5321, NovaEmission and
	 * AntiMatter at 4000, then four PhysicalDissociator at 11500.
	 */
	private static MobileHullDesign createGSVAtmosphere() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(5000000l);
		installationDesign.setDockModules(500000l);
		installationDesign.setShipyardModules(4000000l);
		installationDesign.setAccommodationModules(20000000l);
		installationDesign.setRecreationModules(20000000l);
		installationDesign.setVacantRealEstateModules(500000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 40000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 25000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 10000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 500000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 260000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 5321, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 4000, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 4000, 1)));
		for (int i = 0; i < 4; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 11500, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv/atmosphere", "GSV", "Atmosphere",
				installationDesign, mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military Atmosphere has 4000000 cargo, the same dock, shipyard and vacant as plain
	 * Atmosphere, and 130000 accommodation and recreation. Jump is 35000000, and armour and
	 * deflector field are 22000000. The mounting list matches plain Atmosphere.
	 */
	private static MobileHullDesign createGSVMAtmosphere() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(4000000l);
		installationDesign.setDockModules(500000l);
		installationDesign.setShipyardModules(4000000l);
		installationDesign.setAccommodationModules(130000l);
		installationDesign.setRecreationModules(130000l);
		installationDesign.setVacantRealEstateModules(500000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 40000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 35000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 22000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 22000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 11000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 1000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 500000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 5321, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 4000, 1)));
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 4000, 1)));
		for (int i = 0; i < 4; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 11500, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv(m)/atmosphere", "GSV(M)", "Atmosphere",
				installationDesign, mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * System carries the largest values of any hull: 500000000 accommodation and recreation,
	 * 50000000 shipyard, warp 700000000 and jump 550000000. The equipment values are plain int
	 * literals, so a tenfold rise to 7000000000 would not compile, since that exceeds the int
	 * range. The module counts use long literals with the l suffix.
	 */
	private static MobileHullDesign createGSVSystem() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(10000000l);
		installationDesign.setDockModules(2000000l);
		installationDesign.setShipyardModules(50000000l);
		installationDesign.setAccommodationModules(500000000l);
		installationDesign.setRecreationModules(500000000l);
		installationDesign.setVacantRealEstateModules(1000000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 700000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 550000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 100000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 100000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 50000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 5000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 2600000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 10000, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 10000, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 10000, 1)));
		}
		// Here the PhysicalDissociator entries are two at 100000 plus one at 3500, totalling
		// 203500. The Military System spreads the same 203500 across four at 50000 and two at
		// 1750.
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 100000, 1)));
		}
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 3500, 1)));
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv/system", "GSV", "System", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.General);
		return mobileHullDesign;
	}

	/**
	 * Military System keeps plain System's warp, jump, dock, shipyard and vacant values, but
	 * halves cargo to 5000000. It has 300000 accommodation and recreation, and armour and
	 * deflector field of 500000000. Unlike every other pair, its mounting list differs from the
	 * plain version: eleven entries instead of eight.
	 */
	private static MobileHullDesign createGSVMSystem() {
		InstallationDesign installationDesign = new InstallationDesign();
		installationDesign.setCargoModules(5000000l);
		installationDesign.setDockModules(2000000l);
		installationDesign.setShipyardModules(50000000l);
		installationDesign.setAccommodationModules(300000l);
		installationDesign.setRecreationModules(300000l);
		installationDesign.setVacantRealEstateModules(1000000l);
		List<EquipmentDesign> equipmentDesigns = new LinkedList<EquipmentDesign>();
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.WarpDrive, 700000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.JumpDrive, 550000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.Armour, 500000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorField, 500000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMShell, 8000000));
		equipmentDesigns.add(new EquipmentDesign(EquipmentType.EPMAgency, 4000000));
		installationDesign.setEquipmentDesigns(equipmentDesigns);
		MountingList mountingList = new MountingList();
		mountingList.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 10000, 1)));
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 10000, 1)));
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 10000, 1)));
		}
		for (int i = 0; i < 4; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 50000, 1)));
		}
		for (int i = 0; i < 2; ++i) {
			mountingList.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1750, 1)));
		}
		MobileHullDesign mobileHullDesign = new MobileHullDesign(
				"involved/gsv(m)/system", "GSV(M)", "System", installationDesign,
				mountingList, InvolvedGroupStaticData.attributes);
		mobileHullDesign.setDesignation(Designation.Military);
		return mobileHullDesign;
	}

	/**
	 * Filament seed fleet: 8 Boulder, 16 Cliff, 2 Celestial and 1 Desert, then the 27 members from
	 * addMilitarySeed, for 54 members under Designation.Extraction. Each FleetDesignMember wraps
	 * the shared static hull, so the 8 Boulder entries all refer to one SL_BOULDER object.
	 */
	private static FleetDesign createFilamentSeedFleetDesign() {
		List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for (int i = 0; i < 8; ++i) {
			members.add(new FleetDesignMember(SL_BOULDER));
		}
		for (int i = 0; i < 16; ++i) {
			members.add(new FleetDesignMember(SL_CLIFF));
		}
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(LTC_CELESTIAL));
		}
		members.add(new FleetDesignMember(MSV_DESERT));
		addMilitarySeed(members);
		return new FleetDesign(Designation.Extraction, members);
	}

	/**
	 * Same shape as the filament seed, 54 members under Designation.Extraction, with 2 Astral in
	 * place of the 2 Celestial.
	 */
	private static FleetDesign createBeltSeedFleetDesign() {
		List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for (int i = 0; i < 8; ++i) {
			members.add(new FleetDesignMember(SL_BOULDER));
		}
		for (int i = 0; i < 16; ++i) {
			members.add(new FleetDesignMember(SL_CLIFF));
		}
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(MTC_ASTRAL));
		}
		members.add(new FleetDesignMember(MSV_DESERT));
		addMilitarySeed(members);
		return new FleetDesign(Designation.Extraction, members);
	}

	/**
	 * Orbital seed fleet: 2 Interstellar, one each of System, Continent, Ocean and Shelf, 2
	 * Tundra, plus the 27 military members, 35 in total, under Designation.Habitat. Like every
	 * seed fleet here it lists only plain SV hulls and no M variant.
	 */
	private static FleetDesign createOrbitalSeedFleetDesign() {
		List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(GTC_INTERSTELLAR));
		}
		members.add(new FleetDesignMember(GSV_SYSTEM));
		members.add(new FleetDesignMember(GSV_CONTINENT));
		members.add(new FleetDesignMember(GSV_OCEAN));
		members.add(new FleetDesignMember(MSV_SHELF));
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(LSV_TUNDRA));
		}
		addMilitarySeed(members);
		return new FleetDesign(Designation.Habitat, members);
	}

	/**
	 * Planet seed fleet: 2 Astral and 1 Steppe plus the 27 military members, 30 in total, under
	 * Designation.General.
	 */
	private static FleetDesign createPlanetSeedFleetDesign() {
		List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(MTC_ASTRAL));
		}
		members.add(new FleetDesignMember(MSV_STEPPE));
		addMilitarySeed(members);
		return new FleetDesign(Designation.General, members);
	}

	/**
	 * Satellite seed fleet: 2 Celestial and 1 Tundra plus the 27 military members, 30 in total,
	 * under Designation.General.
	 */
	private static FleetDesign createSatelliteSeedFleetDesign() {
		List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(LTC_CELESTIAL));
		}
		members.add(new FleetDesignMember(LSV_TUNDRA));
		addMilitarySeed(members);
		return new FleetDesign(Designation.General, members);
	}

	/**
	 * Built from exactly the same members as the satellite seed, 30 in total, but returned under
	 * Designation.Habitat, so the two fleet designs differ only by designation.
	 */
	private static FleetDesign createOutpostSeedFleetDesign() {
		List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(LTC_CELESTIAL));
		}
		members.add(new FleetDesignMember(LSV_TUNDRA));
		addMilitarySeed(members);
		return new FleetDesign(Designation.Habitat, members);
	}

	/**
	 * Appends the same 27 members to whatever list is passed in: 2 Mountain, 4 Escarpment, 4
	 * Trench, 2 Ridge, 2 Scree, 1 Plains, 8 Gladius and 4 Stiletto, in that order, after the
	 * entries already present. It mutates the argument and returns nothing. Each seed builder
	 * calls it once, after its own members, so a second call on one list would bring the military
	 * part to 54.
	 */
	private static void addMilitarySeed(List<FleetDesignMember> members) {
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(GCU_MOUNTAIN));
		}
		for (int i = 0; i < 4; ++i) {
			members.add(new FleetDesignMember(GCU_ESCARPMENT));
		}
		for (int i = 0; i < 4; ++i) {
			members.add(new FleetDesignMember(GCU_TRENCH));
		}
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(LCU_RIDGE));
		}
		for (int i = 0; i < 2; ++i) {
			members.add(new FleetDesignMember(LCU_SCREE));
		}
		members.add(new FleetDesignMember(GCV_PLAINS));
		for (int i = 0; i < 8; ++i) {
			members.add(new FleetDesignMember(LMP_GLADIUS));
		}
		for (int i = 0; i < 4; ++i) {
			members.add(new FleetDesignMember(LMP_STILETTO));
		}
	}

	/**
	 * No copy is made: every call yields the reference held in SKILL_MODEL, fixed since class
	 * initialization.
	 */
	public static SkillModel getSkillModel() {
		return SKILL_MODEL;
	}

	/**
	 * Looks the ID up in BASE_TEMPLATES. An unknown ID yields null, and a null ID makes the
	 * TreeMap throw NullPointerException. Valid keys are the six IDs the templates report, for
	 * example Involved/Station/Base/Extraction.
	 */
	public static LightweightBaseTemplate getBaseTemplate(String templateID) {
		return BASE_TEMPLATES.get(templateID);
	}

	/**
	 * Draws a number from 1 to 999 (nextInt(999) gives 0 to 998) and passes it to
	 * NameUtil.getOrdinal, consuming one draw from the caller's Random.
	 */
	public static String getRandomFleetOrdinalNumber(Random random) {
		return NameUtil.getOrdinal(1 + random.nextInt(999));
	}

	/**
	 * Uniform from 1 to 999. The fleet name formats pad it to three digits, so 7 appears as 007.
	 */
	public static int getRandomFleetReportingNumber(Random random) {
		return 1 + random.nextInt(999);
	}

	/**
	 * 'Z' - 'A' + 1 is 26, so nextInt gives 0 to 25, and adding the code of 'A' (65) gives 65 to
	 * 90, the letters A to Z; a draw of 2 yields C. Values in that range fit in a byte unchanged,
	 * so the byte cast does not alter the letter.
	 */
	public static char getRandomFleetRouteIdentifier(Random random) {
		return (char) (byte) ((int) 'A' + random.nextInt('Z' - 'A' + 1));
	}

	/**
	 * The name is prefix 7, a route letter and a three-digit number, so route C and number 42 give
	 * 7C042. Java evaluates the arguments left to right, so the letter is drawn before the number.
	 * With a seeded Random, swapping them would change the names produced.
	 */
	public static String getRandomGuardFleetName(Random random) {
		return String.format("7%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * Prefix 0, for example 0C042. The ten generators use distinct prefixes (0, 1, 2X, 3X, 4, 5,
	 * 6, 7, 8, 9) and no single-digit prefix is 2 or 3, so names from two different generators
	 * never coincide.
	 */
	public static String getRandomContactFleetName(Random random) {
		return String.format("0%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * The two-character prefix 2X makes these names six characters long, for example 2XC042, one
	 * longer than names with a single-digit prefix.
	 */
	public static String getRandomAssaultFleetName(Random random) {
		return String.format("2X%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * Prefix 9. Each generator can produce 26 × 999 = 25974 names, so repeats between fleets are
	 * possible when many are drawn.
	 */
	public static String getRandomInterdictionFleetName(Random random) {
		return String.format("9%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * Prefix 3X, six characters like the assault names, for example 3XQ900.
	 */
	public static String getRandomDefenceFleetName(Random random) {
		return String.format("3X%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * Prefix 1; 1A001, from route A and number 1, is the first name in this generator's range.
	 */
	public static String getRandomSVFleetName(Random random) {
		return String.format("1%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * Prefix 8; the largest name this generator can return is 8Z999.
	 */
	public static String getRandomTackleFleetName(Random random) {
		return String.format("8%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * Prefix 4, consuming two draws from the caller's Random like every generator here.
	 */
	public static String getRandomInterSystemTransportFleetName(Random random) {
		return String.format("4%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * Prefix 6; this and the inter-system generator differ only in that digit, 6 against 4.
	 */
	public static String getRandomIntraSystemTransportFleetName(Random random) {
		return String.format("6%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * Prefix 5. Passing a Random seeded the same way reproduces the same sequence of seed fleet
	 * names.
	 */
	public static String getRandomSeedFleetName(Random random) {
		return String.format("5%c%03d",
				getRandomFleetRouteIdentifier(random),
				getRandomFleetReportingNumber(random));
	}

	/**
	 * True when the surface temperature is from 200 up to but excluding 330, or whenever the
	 * planet is remarkable. So 329 passes, while 330 and 199 fail unless the planet is remarkable.
	 * The temperature is read even for remarkable planets.
	 */
	public static boolean isSeedCandidate(VisitablePlanet planet) {
		int surfaceTemperature = planet.getSurfaceTemperature();
		return ((surfaceTemperature >= 200 && surfaceTemperature < 330) || planet
				.isRemarkable());
	}

	/**
	 * True only when the system has exactly one star, isOrbitalCandidate is false and the primary
	 * star's type is T. Any other star count returns false without the primary star being fetched.
	 */
	public static boolean isMajorOutpostCandidate(SolarModel systemModel) {
		if (systemModel.getNumberOfStars() == 1) {
			if (!isOrbitalCandidate(systemModel)) {
				switch (systemModel.getPrimaryStar().getStarType()) {
				case T:
					return true;
				default:
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Covers whatever is neither orbital nor a major outpost, so the three checks sort every
	 * system into exactly one kind. A system with zero stars is neither orbital nor major, so it
	 * counts as a minor outpost candidate. isOrbitalCandidate runs twice when it first returns
	 * false for a one-star system.
	 */
	public static boolean isMinorOutpostCandidate(SolarModel systemModel) {
		return !(isOrbitalCandidate(systemModel) || isMajorOutpostCandidate(systemModel));
	}

	/**
	 * Any system with more than one star qualifies, whatever the star types. A single-star system
	 * qualifies when its primary's type is B, A, F, G, K, M, L, Q or E; any other type, including
	 * T, returns false. With no stars the primary star is never fetched and the answer is false.
	 */
	public static boolean isOrbitalCandidate(SolarModel systemModel) {
		if (systemModel.getNumberOfStars() > 1) {
			return true;
		}
		if (systemModel.getNumberOfStars() > 0) {
			switch (systemModel.getPrimaryStar().getStarType()) {
			case B:
			case A:
			case F:
			case G:
			case K:
			case M:
			case L:
			case Q:
			case E:
				return true;
			default:
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Supplies the members common to all six station templates: the shared attribute model, a
	 * fixed split of equipment into five shares, and a fixed construction time. Designation, type,
	 * ID, module proportions and naming are left to each anonymous subclass.
	 */
	private static abstract class AbstractInvolvedBaseTemplate implements
			LightweightBaseTemplate {

		@Override
		public AttributeModel getAttributeModel() {
			// Returns the same model passed to every hull design, so templates and hulls use one
			// set of attribute levels.
			return attributes;
		}

		/**
		 * The five equipment shares add up to 1.0: 0.3 armour, 0.4 deflector field, 0.15
		 * stabiliser, 0.1 EPM shell and 0.05 EPM agency. This matches the total each template
		 * keeps for its module proportions.
		 */
		@Override
		public double getEquipmentArmourProportion() {
			return 0.3;
		}

		@Override
		public double getEquipmentDeflectorFieldProportion() {
			return 0.4;
		}

		@Override
		public double getEquipmentDeflectorStabiliserProportion() {
			return 0.15;
		}

		@Override
		public double getEquipmentEPMShellProportion() {
			return 0.1;
		}

		@Override
		public double getEquipmentEPMAgencyProportion() {
			return 0.05;
		}

		/**
		 * Returns 1 << 26, which is 67108864, for every fleet, ignoring the argument. The shift is
		 * done in int and only then widened to long. 1 << 31 is already negative in int, and
		 * larger shift counts wrap modulo 32, both before widening.
		 */
		@Override
		public long getConstructionTimeMillans(Fleet fleet) {
			return 1 << 26;
		}
	}
}
