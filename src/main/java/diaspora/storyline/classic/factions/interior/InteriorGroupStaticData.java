/*
 * Holds fixed configuration for interior factions and answers classification and naming questions
 * for the code that seeds them. Static initialisers run in textual order: the first fills the
 * naming-pattern lists, and the second builds the attribute model, faction knowledge, six base
 * templates, the skill model, the template registry keyed by template ID, and the used-name set.
 * Planet predicates test surface temperature and the remarkable flag. Star-system predicates sort
 * every system into exactly one of hub, major outpost or minor outpost. Faction naming draws a
 * base name, records it in the shared used-name set so later draws avoid it, and combines it with
 * a government-specific pattern; init() empties that set.
 */
package diaspora.storyline.classic.factions.interior;

import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.Faction;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Government;
import diaspora.faction.NameUtil;
import diaspora.faction.Proficiency;
import diaspora.solar.SolarModel;
import diaspora.solar.object.VisitablePlanet;
import diaspora.solar.object.fleet.Fleet;
import diaspora.solar.object.fleet.member.Attribute;
import diaspora.solar.object.fleet.member.AttributeLevel;
import diaspora.solar.object.fleet.member.AttributeModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.LightweightBaseFleetMember;
import diaspora.solar.object.fleet.member.LightweightBaseTemplate;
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

public class InteriorGroupStaticData {
	/**
	 * Every one of the five attributes is set to level 18 in the static block and then wrapped
	 * into ATTRIBUTES, which all base templates return.
	 */
	private final static EnumMap<Attribute, AttributeLevel> defaultAttributes = new EnumMap<>(Attribute.class);
	public static final AttributeModel ATTRIBUTES;
	/**
	 * Filled once in the static block: most proficiencies get 1.2 to 1.5, while Targetting,
	 * Evasion, FleetCoordination and HullArchitecture get whole numbers (25, 25, 250, 50).
	 */
	public static final FactionKnowledge factionKnowledge;

	/**
	 * Package-visible handles to the six templates; the same instances are also registered in
	 * BASE_TEMPLATES, so callers can reach them directly or by template ID.
	 */
	static final LightweightBaseTemplate STATION_BELT_TEMPLATE;
	static final LightweightBaseTemplate STATION_HUB_TEMPLATE;
	static final LightweightBaseTemplate STATION_OUTPOST_TEMPLATE;
	static final LightweightBaseTemplate STATION_BASE_HABITAT_TEMPLATE;
	static final LightweightBaseTemplate STATION_BASE_MANUFACTURING_TEMPLATE;
	static final LightweightBaseTemplate STATION_BASE_EXTRACTION_TEMPLATE;

	
	/**
	 * Not final, but only assigned in the static block, where its seven skills are set to level
	 * 100 and it is wrapped into SKILL_MODEL.
	 */
	private static EnumMap<Skill, SkillLevel> SKILLS;
	
	static final SkillModel SKILL_MODEL;
	
	/**
	 * Keyed by each template's getTemplateID(); an unknown ID yields null from getBaseTemplate,
	 * and being a TreeMap a null ID throws NullPointerException.
	 */
	private static final Map<String, LightweightBaseTemplate> BASE_TEMPLATES;
	
	/**
	 * Shared across all calls to getRandomFactionDescriptor: each call adds its chosen base name,
	 * and only init() removes them.
	 */
	private static final Set<String> usedBaseNames;

	public static SkillModel getSkillModel() {
		return SKILL_MODEL;
	}
	
	public static LightweightBaseTemplate getBaseTemplate(String templateId) {
		return BASE_TEMPLATES.get(templateId);
	}
	
	/**
	 * Accepts surface temperatures from 200 up to but not including 330, or any remarkable planet;
	 * e.g. 329 qualifies, 330 only if remarkable.
	 */
	public static boolean isPlanetSeedCandidate(VisitablePlanet planet) {
		int surfaceTemperature = planet.getSurfaceTemperature();
		return (surfaceTemperature >= 200 && surfaceTemperature < 330) || planet.isRemarkable();
	}
	
	/**
	 * Only a lower bound: 500 and above qualifies, with no remarkable exception.
	 */
	public static boolean isPlanetMineCandidate(VisitablePlanet planet) {
		return planet.getSurfaceTemperature() >= 500;
	}
	
	/**
	 * Same upper bound and remarkable override as the planet test, but the lower bound drops to
	 * 150, so 150 to 199 qualifies here and not there.
	 */
	public static boolean isSatelliteSeedCandidate(VisitablePlanet planet) {
		int surfaceTemperature = planet.getSurfaceTemperature();
		return (surfaceTemperature >= 150 && surfaceTemperature < 330) || planet.isRemarkable();
	}

	/**
	 * Requires exactly one star and not a hub. With one star, isHubCandidate already returns true
	 * for the nine listed types, so only other types reach this switch, and of those only T
	 * qualifies.
	 */
	public static boolean isMajorOutpostCandidate(SolarModel model) {
		if (model.getNumberOfStars() == 1 && !isHubCandidate(model)) {
			switch(model.getPrimaryStar().getStarType()) {
				case T:
					return true;
				default:
					return false;
			}
		}
		return false;
	}

	/**
	 * Together with the two other predicates this splits every system into exactly one class: a
	 * hub makes both outpost tests false, a major outpost is never a hub, and anything else,
	 * including a system with no stars, lands here.
	 */
	public static boolean isMinorOutpostCandidate(SolarModel model) {
		return !isHubCandidate(model) && !isMajorOutpostCandidate(model);
	}

	/**
	 * Any multi-star system is a hub; a single star is a hub only for the nine listed types; zero
	 * stars is never a hub.
	 */
	public static boolean isHubCandidate(SolarModel model) {
		if (model.getNumberOfStars() > 1) return true;
		if (model.getNumberOfStars() > 0) {
			switch(model.getPrimaryStar().getStarType()) {
				case B:
				case A:
				case F:
				case G:
				case K:
				case M:
				case Q:
				case E:
				case L:
					return true;
				default:
					return false;
			}
		}
		return false;
	}
	
	/**
	 * The second argument is 1 + max(0, r - 1) for r in 0..3, so r = 0 or 1 gives 1, r = 2 gives
	 * 2, r = 3 gives 3: 1 half the time, 2 or 3 a quarter each.
	 */
	public static String getFactionBaseName(Random random) {
		return NameUtil.getMajorName(random, 1 + Math.max(0, random.nextInt(4) - 1));
	}
	
	/**
	 * Each pattern holds one %s that generateFactionFullName fills with the base name, e.g. "The
	 * %s League" with "Vesh" becomes "The Vesh League".
	 */
	private static final List<String> FACTION_NAME_REPUBLIC = new LinkedList<>();
	private static final List<String> FACTION_NAME_OLIGARCH = new LinkedList<>();
	private static final List<String> FACTION_NAME_ARISTO = new LinkedList<>();
	private static final List<String> FACTION_NAME_AUTOCRACY = new LinkedList<>();
	private static final List<String> FACTION_NAME_SOCIAL = new LinkedList<>();
	private static final List<String> FACTION_NAME_THEOCRACY = new LinkedList<>();
	static {
		FACTION_NAME_REPUBLIC.add("The %s Republic");
		FACTION_NAME_REPUBLIC.add("The Republic of %s");
		FACTION_NAME_REPUBLIC.add("The %s Confederacy");
		FACTION_NAME_REPUBLIC.add("The %s Coalition");
		FACTION_NAME_REPUBLIC.add("The %s League");
		
		FACTION_NAME_OLIGARCH.add("The %s Order");
		FACTION_NAME_OLIGARCH.add("The %s Syndicate");
		FACTION_NAME_OLIGARCH.add("The %s Council");

		FACTION_NAME_ARISTO.add("The %s Dynasty");
		FACTION_NAME_ARISTO.add("The Kingdom of %s");
		FACTION_NAME_ARISTO.add("The State of %s");
		FACTION_NAME_ARISTO.add("The Principality of %s");

		FACTION_NAME_AUTOCRACY.add("The %s Empire");
		FACTION_NAME_AUTOCRACY.add("The %s Protectorate");
		FACTION_NAME_AUTOCRACY.add("The %s Enclave");
		FACTION_NAME_AUTOCRACY.add("The %s Remnant");

		FACTION_NAME_SOCIAL.add("The %s Union");
		FACTION_NAME_SOCIAL.add("The %s Consortium");
		FACTION_NAME_SOCIAL.add("The %s Collective");
		FACTION_NAME_SOCIAL.add("The %s Society");
		
		FACTION_NAME_THEOCRACY.add("The %s Theocracy");
		FACTION_NAME_THEOCRACY.add("The Holy %s Empire");
	}

	/**
	 * Chooses a pattern uniformly by index; an empty list would make nextInt(0) throw
	 * IllegalArgumentException.
	 */
	private static final String generateFactionFullName(Random random, String baseName, List<String> names) {
		return String.format(names.get(random.nextInt(names.size())), baseName);
	}
		
	/**
	 * Uses its own Random seeded from the seed argument, so the same seed, base name and
	 * government always give the same full name. Several governments share a list: Anarchy and
	 * Dictatorship use the autocracy patterns, Meritocracy and Plutocracy the oligarch ones,
	 * Federation and any unlisted value the republic ones.
	 */
	private static String getFactionFullName(long seed, String baseName, Government government) {
		Random random = new Random(seed);
		switch(government) {
			case Anarchy:
				return generateFactionFullName(random, baseName, FACTION_NAME_AUTOCRACY);
			case Aristocracy:
				return generateFactionFullName(random, baseName, FACTION_NAME_ARISTO);
			case Autocracy:
				return generateFactionFullName(random, baseName, FACTION_NAME_AUTOCRACY);
			case Communist:
				return generateFactionFullName(random, baseName, FACTION_NAME_SOCIAL);
			case Dictatorship:
				return generateFactionFullName(random, baseName, FACTION_NAME_AUTOCRACY);
			case Federation:
				return generateFactionFullName(random, baseName, FACTION_NAME_REPUBLIC);
			case Meritocracy:
				return generateFactionFullName(random, baseName, FACTION_NAME_OLIGARCH);
			case Oligarchy:
				return generateFactionFullName(random, baseName, FACTION_NAME_OLIGARCH);
			case Plutocracy:
				return generateFactionFullName(random, baseName, FACTION_NAME_OLIGARCH);
			case Republic:
				return generateFactionFullName(random, baseName, FACTION_NAME_REPUBLIC);
			case Socialist:
				return generateFactionFullName(random, baseName, FACTION_NAME_SOCIAL);
			case Theocracy:
				return generateFactionFullName(random, baseName, FACTION_NAME_THEOCRACY);
			default:
				return generateFactionFullName(random, baseName, FACTION_NAME_REPUBLIC);
		}
	}
	
	/**
	 * Ten equally likely outcomes, one per case 0 to 8 and Republic for 9, so each government here
	 * has a one-in-ten chance; Anarchy and Federation are never picked.
	 */
	private static Government getRandomGovernment(Random random) {
		switch(random.nextInt(10)) {
			case 0:
				return Government.Autocracy;
			case 1:
				return Government.Aristocracy;
			case 2:
				return Government.Oligarchy;
			case 3:
				return Government.Theocracy;
			case 4:
				return Government.Socialist;
			case 5:
				return Government.Communist;
			case 6:
				return Government.Plutocracy;
			case 7:
				return Government.Meritocracy;
			case 8:
				return Government.Dictatorship;
			default:
				return Government.Republic;
		}
	}

	/**
	 * Empties the shared used-name set so a new run of getRandomFactionDescriptor calls may reuse
	 * base names drawn before.
	 */
	public static void init() {
		usedBaseNames.clear();
	}
	
	/**
	 * One Random drives both the base-name draws and the government, so the government depends on
	 * how many retries happened. Up to 128 redraws replace a name already in usedBaseNames; if all
	 * collide, the last draw is kept and added anyway. The full name then uses a fresh
	 * Random(seed), so the chosen pattern does not depend on the retries.
	 */
	public static InteriorFactionDescriptor getRandomFactionDescriptor(long seed) {
		Random random = new Random(seed);
		String factionBaseName = getFactionBaseName(random);
		for(int i = 0; i < 128 && usedBaseNames.contains(factionBaseName); i++) {
			factionBaseName = getFactionBaseName(random);
		}
		usedBaseNames.add(factionBaseName);
		Government government = getRandomGovernment(random);
		return new InteriorFactionDescriptor(factionBaseName, getFactionFullName(seed, factionBaseName, government), government);
	}
	
	/**
	 * Reuses the base name stored for the faction, so a change of government changes only the
	 * pattern around the name. The name drawn here neither checks nor adds to usedBaseNames.
	 */
	public static String getNewFactionName(Faction faction, Government government) {
		// 152: variable slot holding the faction's base name
		String factionBaseName = faction.getVariableStore().getAIStringValue(152);
		// A null value means no base name has been stored yet; the first call draws one from the
		// faction seed and saves it, and later calls read it back.
		if (factionBaseName == null) {
			factionBaseName = getFactionBaseName(new Random(faction.getSeed()));
			faction.getVariableStore().putAIStringValue(152, factionBaseName);
		}
		return getFactionFullName(faction.getSeed(), factionBaseName, government); 
	}
	
	/**
	 * Gives every interior template the same attribute model, equipment split and construction
	 * time; the anonymous subclasses supply designation, type strings, template ID, space
	 * proportions and naming. The five equipment proportions sum to 1.0 (0.3 + 0.4 + 0.15 + 0.1 +
	 * 0.05).
	 */
	private static abstract class AbstractInteriorBaseTemplate implements LightweightBaseTemplate {
		@Override
		public AttributeModel getAttributeModel() {
			return ATTRIBUTES;
		}
		
		@Override
		public double getEquipmentArmourProportion() {
			return 0.3d;
		}
		
		@Override
		public double getEquipmentDeflectorFieldProportion() {
			return 0.4d;
		}
		
		@Override
		public double getEquipmentDeflectorStabiliserProportion() {
			return 0.15d;
		}

		@Override
		public double getEquipmentEPMShellProportion() {
			return 0.1d;
		}
		
		@Override
		public double getEquipmentEPMAgencyProportion() {
			return 0.05d;
		}
		
		/**
		 * Ignores the fleet argument, so every interior base reports the same construction time.
		 */
		@Override
		public long getConstructionTimeMillans(Fleet fleet) {
			return 134217728L;
		}
	}
	
	static {
		// Runs after the naming-list block, since static initialisers execute in source order;
		// ATTRIBUTES is built only once all five levels are in the map.
		defaultAttributes.put(Attribute.Perception, new AttributeLevel(18));
		defaultAttributes.put(Attribute.Reaction, new AttributeLevel(18));
		defaultAttributes.put(Attribute.Prediction, new AttributeLevel(18));
		defaultAttributes.put(Attribute.Planning, new AttributeLevel(18));
		defaultAttributes.put(Attribute.Creativity, new AttributeLevel(18));
		ATTRIBUTES = new StaticAttributeModel(defaultAttributes);
		factionKnowledge = new DefaultFactionKnowledge();
		factionKnowledge.set(Proficiency.AntiMatterYield, 1.5d);
		factionKnowledge.set(Proficiency.NovaYield, 1.5d);
		factionKnowledge.set(Proficiency.EMYield, 1.5d);
		factionKnowledge.set(Proficiency.DissociatorYield, 1.5d);
		factionKnowledge.set(Proficiency.Targetting, 25);
		factionKnowledge.set(Proficiency.Evasion, 25);
		factionKnowledge.set(Proficiency.FleetCoordination, 250);
		factionKnowledge.set(Proficiency.ArmourAntiMatterResistance, 1.5d);
		factionKnowledge.set(Proficiency.ArmourNovaResistance, 1.5d);
		factionKnowledge.set(Proficiency.ArmourStrength, 1.5d);
		factionKnowledge.set(Proficiency.DeflectorDissociatorResistance, 1.5d);
		factionKnowledge.set(Proficiency.DeflectorAntiMatterResistance, 1.5d);
		factionKnowledge.set(Proficiency.DeflectorNovaResistance, 1.5d);
		factionKnowledge.set(Proficiency.DeflectorStabilization, 1.5d);
		factionKnowledge.set(Proficiency.DeflectorStrength, 1.5d);
		factionKnowledge.set(Proficiency.EPMAgency, 1.5d);
		factionKnowledge.set(Proficiency.EPMStrength, 1.5d);
		factionKnowledge.set(Proficiency.HullArchitecture, 50);
		factionKnowledge.set(Proficiency.HullAntiMatterResistance, 1.5d);
		factionKnowledge.set(Proficiency.HullNovaResistance, 1.5d);
		factionKnowledge.set(Proficiency.HullDissociatorResistance, 1.5d);
		factionKnowledge.set(Proficiency.JumpRange, 1.2d);
		factionKnowledge.set(Proficiency.WarpAcceleration, 1.2d);
		factionKnowledge.set(Proficiency.ExtractionYield, 1.3d);
		
		// Registered under "Interior/Station/Manufacturing", so getBaseTemplate finds it by that
		// string. As in every template here, the seven space proportions sum to 1.0 (0.3 + 0.05 +
		// 0.15 + 0.1 + 0.1 + 0.1 + 0.2).
		STATION_BELT_TEMPLATE = new AbstractInteriorBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.General;
			}
			
			@Override
			public String getTypeClass() {
				return "Outpost";
			}
			
			@Override
			public String getType() {
				return "Station";
			}
			
			@Override
			public String getTemplateID() {
				return "Interior/Station/Manufacturing";
			}
			
			@Override
			public double getCargoProportion() {
				return 0.3d;
			}
			
			@Override
			public double getDockProportion() {
				return 0.05d;
			}
			
			@Override
			public double getShipyardProportion() {
				return 0.15d;
			}
			
			@Override
			public double getEquipmentProportion() {
				return 0.1d;
			}
			
			@Override
			public double getAccommodationProportion() {
				return 0.1d;
			}
			
			@Override
			public double getRecreationProportion() {
				return 0.1d;
			}
			
			@Override
			public double getIndustrialProportion() {
				return 0.2d;
			}
			
			// Takes the owning fleet's name; a member with no fleet shows "???".
			@Override
			public String getName(LightweightBaseFleetMember member) {
				Fleet fleet = member.getFleet();
				if (fleet != null) {
					return fleet.getName();
				}
				return "???";
			}
		};
		
		// Hub and outpost templates share identical proportions, with no industrial share; they
		// differ only in designation, type class and template ID.
		STATION_HUB_TEMPLATE = new AbstractInteriorBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Habitat;
			}
			
			@Override
			public String getTypeClass() {
				return "Hub";
			}
			
			@Override
			public String getType() {
				return "Orbital";
			}
			
			@Override
			public String getTemplateID() {
				return "Interior/Orbital/Hub";
			}
			
			@Override
			public double getCargoProportion() {
				return 0.2d;
			}
			
			@Override
			public double getDockProportion() {
				return 0.05d;
			}
			
			@Override
			public double getShipyardProportion() {
				return 0.25d;
			}
			
			@Override
			public double getEquipmentProportion() {
				return 0.1d;
			}
			
			@Override
			public double getAccommodationProportion() {
				return 0.2d;
			}
			
			@Override
			public double getRecreationProportion() {
				return 0.2d;
			}
			
			@Override
			public double getIndustrialProportion() {
				// A float zero widened to the double return type, so the result is exactly 0.0.
				return 0f;
			}
			
			@Override
			public String getName(LightweightBaseFleetMember member) {
				Fleet fleet = member.getFleet();
				if (fleet != null) {
					return fleet.getName();
				}
				return "???";
			}
		};
		
		STATION_OUTPOST_TEMPLATE = new AbstractInteriorBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Military;
			}
			
			@Override
			public String getTypeClass() {
				return "Outpost";
			}
			
			@Override
			public String getType() {
				return "Orbital";
			}
			
			@Override
			public String getTemplateID() {
				return "Interior/Orbital/Outpost";
			}
			
			@Override
			public double getCargoProportion() {
				return 0.2d;
			}
			
			@Override
			public double getDockProportion() {
				return 0.05d;
			}
			
			@Override
			public double getShipyardProportion() {
				return 0.25d;
			}
			
			@Override
			public double getEquipmentProportion() {
				return 0.1d;
			}
			
			@Override
			public double getAccommodationProportion() {
				return 0.2d;
			}
			
			@Override
			public double getRecreationProportion() {
				return 0.2d;
			}
			
			@Override
			public double getIndustrialProportion() {
				return 0f;
			}
			
			@Override
			public String getName(LightweightBaseFleetMember member) {
				Fleet fleet = member.getFleet();
				if (fleet != null) {
					return fleet.getName();
				}
				return "???";
			}
		};
		
		// Unlike the station templates, the three Base templates have no dock space and name each
		// member from its UID rather than from its fleet.
		STATION_BASE_HABITAT_TEMPLATE = new AbstractInteriorBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Habitat;
			}
			
			@Override
			public String getTypeClass() {
				return "City";
			}
			
			@Override
			public String getType() {
				return "Base";
			}
			
			@Override
			public String getTemplateID() {
				return "Interior/Station/Base/Habitat";
			}
			
			@Override
			public double getCargoProportion() {
				return 0.2d;
			}
			
			@Override
			public double getDockProportion() {
				return 0f;
			}
			
			@Override
			public double getShipyardProportion() {
				return 0f;
			}
			
			@Override
			public double getEquipmentProportion() {
				return 0.2d;
			}
			
			@Override
			public double getAccommodationProportion() {
				return 0.3d;
			}
			
			@Override
			public double getRecreationProportion() {
				return 0.3d;
			}
			
			@Override
			public double getIndustrialProportion() {
				return 0f;
			}
			
			@Override
			public String getName(LightweightBaseFleetMember member) {
				// Seeding with the UID makes the name stable for a given member across calls. The
				// argument is 2 + max(0, r - 1), giving 2 half the time and 3 or 4 a quarter each,
				// one step above the faction base-name range.
				Random random = new Random(member.getUID());
				return NameUtil.getMajorName(random, 2 + Math.max(0, random.nextInt(4) - 1));
			}
			
		};
		
		STATION_BASE_MANUFACTURING_TEMPLATE = new AbstractInteriorBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Manufacturing;
			}
			
			@Override
			public String getTypeClass() {
				return "Factory";
			}
			
			@Override
			public String getType() {
				return "Base";
			}
			
			@Override
			public String getTemplateID() {
				return "Interior/Station/Base/Manufacturing";
			}
			
			@Override
			public double getCargoProportion() {
				return 0.3d;
			}
			
			@Override
			public double getDockProportion() {
				return 0f;
			}
			
			@Override
			public double getShipyardProportion() {
				return 0.25d;
			}
			
			@Override
			public double getEquipmentProportion() {
				return 0.05d;
			}
			
			@Override
			public double getAccommodationProportion() {
				return 0.1d;
			}
			
			@Override
			public double getRecreationProportion() {
				return 0f;
			}
			
			@Override
			public double getIndustrialProportion() {
				return 0.3d;
			}
			
			@Override
			public String getName(LightweightBaseFleetMember member) {
				Random random = new Random(member.getUID());
				// Seeded by UID, so repeatable per member but not unique among members: e.g. draws
				// 6 and 2 give "Manufacturing Plant 007.3", since %03d zero-pads 1..999 and the
				// suffix runs 1..9.
				return String.format("Manufacturing Plant %03d.%d",
						1 + random.nextInt(999),
						1 + random.nextInt(9));
			}			
		};
		
		STATION_BASE_EXTRACTION_TEMPLATE = new AbstractInteriorBaseTemplate() {
			@Override
			public Designation getDesignation() {
				return Designation.Extraction;
			}
			
			@Override
			public String getTypeClass() {
				return "Mine";
			}
			
			@Override
			public String getType() {
				return "Base";
			}
			
			@Override
			public String getTemplateID() {
				return "Interior/Station/Base/Extraction";
			}
			
			@Override
			public double getCargoProportion() {
				return 0.05d;
			}
			
			@Override
			public double getDockProportion() {
				return 0f;
			}
			
			@Override
			public double getShipyardProportion() {
				return 0f;
			}
			
			@Override
			public double getEquipmentProportion() {
				return 0.05d;
			}
			
			@Override
			public double getAccommodationProportion() {
				return 0.1d;
			}
			
			@Override
			public double getRecreationProportion() {
				return 0f;
			}
			
			@Override
			public double getIndustrialProportion() {
				return 0.8d;
			}
			
			@Override
			public String getName(LightweightBaseFleetMember member) {
				Random random = new Random(member.getUID());
				// Same UID-seeded numbering as the manufacturing template, with the "Mining
				// Facility" prefix.
				return String.format("Mining Facility %03d.%d",
						1 + random.nextInt(999),
						1 + random.nextInt(9));
			}			
		};
		// All seven listed skills get level 100 before the map is wrapped into SKILL_MODEL.
		SKILLS = new EnumMap<>(Skill.class);
		SKILLS.put(Skill.Construction, new SkillLevel(100));
		SKILLS.put(Skill.Command, new SkillLevel(100));
		SKILLS.put(Skill.Barrage, new SkillLevel(100));
		SKILLS.put(Skill.Evasion, new SkillLevel(100));
		SKILLS.put(Skill.DeflectorModulation, new SkillLevel(100));
		SKILLS.put(Skill.EM, new SkillLevel(100));
		SKILLS.put(Skill.EPM, new SkillLevel(100));
		SKILL_MODEL = new StaticSkillModel(SKILLS);
		// Each template is keyed by its own getTemplateID(); the six IDs are distinct, but a
		// repeated ID would make the later put replace the earlier entry.
		BASE_TEMPLATES = new TreeMap<>();
		BASE_TEMPLATES.put(STATION_HUB_TEMPLATE.getTemplateID(), STATION_HUB_TEMPLATE);
		BASE_TEMPLATES.put(STATION_OUTPOST_TEMPLATE.getTemplateID(), STATION_OUTPOST_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BELT_TEMPLATE.getTemplateID(), STATION_BELT_TEMPLATE);
		
		BASE_TEMPLATES.put(STATION_BASE_HABITAT_TEMPLATE.getTemplateID(), STATION_BASE_HABITAT_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BASE_MANUFACTURING_TEMPLATE.getTemplateID(), STATION_BASE_MANUFACTURING_TEMPLATE);
		BASE_TEMPLATES.put(STATION_BASE_EXTRACTION_TEMPLATE.getTemplateID(), STATION_BASE_EXTRACTION_TEMPLATE);
		
		// Created at the end of the static block, so the class finishes initialising before init()
		// or getRandomFactionDescriptor can use it; as a TreeSet it tests membership by the names'
		// natural ordering.
		usedBaseNames = new TreeSet<>();
		
	}
}
