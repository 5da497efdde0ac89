/*
 * Builds the Empire faction's fixed tables once, when the class loads, and hands them out through
 * static fields and lookups. A first static block sets up the shared attribute model and the
 * proficiency levels. The six station templates come next, then one design factory whose hull
 * designs, full design set and seed fleets are copied into fields. A second block builds the skill
 * model and indexes the templates by ID. Helper methods draw fleet labels from a Random the caller
 * supplies, and a set of tests sorts planets and star systems into seed, mine, naval base and
 * outpost candidates.
 */
package diaspora.storyline.classic.factions.empire;

import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.FleetDesign;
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
import diaspora.solar.object.fleet.member.MobileHullDesign;
import diaspora.solar.object.fleet.member.Skill;
import diaspora.solar.object.fleet.member.SkillLevel;
import diaspora.solar.object.fleet.member.SkillModel;
import diaspora.solar.object.fleet.member.StaticAttributeModel;
import diaspora.solar.object.fleet.member.StaticSkillModel;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds the Empire faction's fixed data: attribute and proficiency levels, station templates,
 * hull designs, seed fleets, the skill model, random fleet-name generators and the star-system and
 * planet tests that decide where fleets are seeded. The hull designs and seed fleets are those of
 * one EmpireShipDesignFactory built without a faction. Everything is built once, in static
 * initialisers that run in the order they appear, when the class first loads.
 */
public class EmpireGroupStaticData
{
    /**
     * Shared by every design and template. It is assigned first, because the design factory
     * below reads it for every design.
     */
    public static final AttributeModel attributes;

    /**
     * Filled in by the static block below. The reference is final, and its values come only from
     * the set calls made there.
     */
    public static final FactionKnowledge factionKnowledge;

    /**
     * Java runs static initialisers in textual order. This block therefore runs before every field
     * initialiser below it, and those fields rely on attributes and factionKnowledge being set by
     * then.
     */
    static
    {
        // An EnumMap keyed by attribute. All five attributes get the same level here, and an
        // attribute that is not put would simply be missing from the map.
        EnumMap<Attribute, AttributeLevel> defaultAttributes = new EnumMap<Attribute, AttributeLevel>(Attribute.class);
        defaultAttributes.put(Attribute.Perception, new AttributeLevel(20));
        defaultAttributes.put(Attribute.Reaction, new AttributeLevel(20));
        defaultAttributes.put(Attribute.Prediction, new AttributeLevel(20));
        defaultAttributes.put(Attribute.Planning, new AttributeLevel(20));
        defaultAttributes.put(Attribute.Creativity, new AttributeLevel(20));
        // From here on, every template and design shares this one instance.
        // EmpireBaseTemplate.getAttributeModel returns it directly instead of holding a model of
        // its own.
        attributes = new StaticAttributeModel(defaultAttributes);

        // Each of the 24 set calls below names a different proficiency. Targetting, Evasion,
        // FleetCoordination and HullArchitecture are given whole numbers, and the rest are given
        // decimals.
        factionKnowledge = new DefaultFactionKnowledge();
        factionKnowledge.set(Proficiency.AntiMatterYield, 2.5d);
        factionKnowledge.set(Proficiency.NovaYield, 2.5d);
        factionKnowledge.set(Proficiency.EMYield, 2.0d);
        factionKnowledge.set(Proficiency.DissociatorYield, 2.5d);
        factionKnowledge.set(Proficiency.Targetting, 60);
        factionKnowledge.set(Proficiency.Evasion, 40);
        factionKnowledge.set(Proficiency.FleetCoordination, 400);
        factionKnowledge.set(Proficiency.ArmourAntiMatterResistance, 2.5d);
        factionKnowledge.set(Proficiency.ArmourNovaResistance, 2.5d);
        factionKnowledge.set(Proficiency.ArmourStrength, 2.5d);
        factionKnowledge.set(Proficiency.DeflectorDissociatorResistance, 2.0d);
        factionKnowledge.set(Proficiency.DeflectorAntiMatterResistance, 2.0d);
        factionKnowledge.set(Proficiency.DeflectorNovaResistance, 2.0d);
        factionKnowledge.set(Proficiency.DeflectorStabilization, 2.0d);
        factionKnowledge.set(Proficiency.DeflectorStrength, 2.0d);
        factionKnowledge.set(Proficiency.EPMAgency, 2.0d);
        factionKnowledge.set(Proficiency.EPMStrength, 2.0d);
        factionKnowledge.set(Proficiency.HullArchitecture, 70);
        factionKnowledge.set(Proficiency.HullAntiMatterResistance, 2.5d);
        factionKnowledge.set(Proficiency.HullNovaResistance, 2.5d);
        factionKnowledge.set(Proficiency.HullDissociatorResistance, 2.5d);
        factionKnowledge.set(Proficiency.JumpRange, 1.5d);
        factionKnowledge.set(Proficiency.WarpAcceleration, 2.0d);
        factionKnowledge.set(Proficiency.ExtractionYield, 1.5d);
    }

    /**
     * Naval bases and outposts take their fleet's name; the bases on a planet get a numbered label
     * seeded with the member's UID, so a member keeps its name.
     */
    static final LightweightBaseTemplate STATION_BELT_TEMPLATE = new EmpireBaseTemplate(Designation.General,
            "Refinery", "Station", "Empire/Station/Belt", 0.30d, 0.05d, 0.15d, 0.10d, 0.10d, 0.10d, 0.20d, null);
    /**
     * The seven proportions of every template add up to 1.00. For this naval base: 0.20 + 0.01 +
     * 0.20 + 0.05 + 0.10 + 0.30 + 0.14 = 1.00. The belt, outpost and three Base templates balance
     * the same way.
     */
    static final LightweightBaseTemplate STATION_NAVALBASE_TEMPLATE = new EmpireBaseTemplate(Designation.Habitat,
            "Naval Base", "Orbital", "Empire/Station/NavalBase", 0.20d, 0.01d, 0.20d, 0.05d, 0.10d, 0.30d, 0.14d, null);
    static final LightweightBaseTemplate STATION_OUTPOST_TEMPLATE = new EmpireBaseTemplate(Designation.Military,
            "Outpost", "Orbital", "Empire/Station/Outpost", 0.20d, 0.01d, 0.30d, 0.05d, 0.10d, 0.20d, 0.14d, null);
    /**
     * Only the three Base templates pass a name prefix (Colony, Factory and Mine), so only their
     * members get numbered names. The belt, naval base and outpost members take their fleet's name
     * instead.
     */
    static final LightweightBaseTemplate STATION_BASE_HABITAT_TEMPLATE = new EmpireBaseTemplate(Designation.Habitat,
            "City", "Base", "Empire/Station/Base/Habitat", 0.20d, 0.00d, 0.00d, 0.10d, 0.20d, 0.50d, 0.00d, "Colony");
    static final LightweightBaseTemplate STATION_BASE_MANUFACTURING_TEMPLATE = new EmpireBaseTemplate(Designation.Manufacturing,
            "Factory", "Base", "Empire/Station/Base/Manufacturing", 0.30d, 0.00d, 0.25d, 0.05d, 0.10d, 0.00d, 0.30d, "Factory");
    static final LightweightBaseTemplate STATION_BASE_EXTRACTION_TEMPLATE = new EmpireBaseTemplate(Designation.Extraction,
            "Mine", "Base", "Empire/Station/Base/Extraction", 0.05d, 0.00d, 0.00d, 0.05d, 0.10d, 0.00d, 0.80d, "Mine");

    /**
     * Every design constant, the design set and the seed fleets below read from this one private
     * instance. They must therefore stay below this line, since static initialisers run in textual
     * order.
     */
    private static final EmpireShipDesignFactory DESIGNS = new EmpireShipDesignFactory(null);

    /**
     * Each constant copies, at class load, the reference held in the factory field of the same
     * name, so it points to the design object that the factory built.
     */
    public static final MobileHullDesign ISL_MARKSMAN = DESIGNS.ISL_MARKSMAN;
    public static final MobileHullDesign IPL_UPHOLDER = DESIGNS.IPL_UPHOLDER;
    public static final MobileHullDesign IGL_HALBERD = DESIGNS.IGL_HALBERD;
    public static final MobileHullDesign IGL_HAVOC = DESIGNS.IGL_HAVOC;
    public static final MobileHullDesign IGL_HERALD = DESIGNS.IGL_HERALD;
    public static final MobileHullDesign IGA_ESCAPADE = DESIGNS.IGA_ESCAPADE;
    public static final MobileHullDesign IGA_ENDEAVOUR = DESIGNS.IGA_ENDEAVOUR;
    public static final MobileHullDesign XGA_VENTURE = DESIGNS.XGA_VENTURE;
    public static final MobileHullDesign IGL_HURRICANE = DESIGNS.IGL_HURRICANE;
    public static final MobileHullDesign IGL_HUNTER = DESIGNS.IGL_HUNTER;
    public static final MobileHullDesign IFA_GAUNTLET = DESIGNS.IFA_GAUNTLET;
    public static final MobileHullDesign IFA_GLADIATOR = DESIGNS.IFA_GLADIATOR;
    public static final MobileHullDesign IFX_DISPATCH = DESIGNS.IFX_DISPATCH;
    public static final MobileHullDesign IFX_DECADE = DESIGNS.IFX_DECADE;
    public static final MobileHullDesign IFL_CRESCENT = DESIGNS.IFL_CRESCENT;
    public static final MobileHullDesign IFL_CONFLICT = DESIGNS.IFL_CONFLICT;
    public static final MobileHullDesign XFA_SWORD = DESIGNS.XFA_SWORD;
    public static final MobileHullDesign IFA_GALLANT = DESIGNS.IFA_GALLANT;
    public static final MobileHullDesign IFA_GLORY = DESIGNS.IFA_GLORY;
    public static final MobileHullDesign IFX_DEFIANCE = DESIGNS.IFX_DEFIANCE;
    public static final MobileHullDesign IFX_DEVASTATION = DESIGNS.IFX_DEVASTATION;
    public static final MobileHullDesign IFL_CONQUEST = DESIGNS.IFL_CONQUEST;
    public static final MobileHullDesign IFL_CHIEFTAIN = DESIGNS.IFL_CHIEFTAIN;
    public static final MobileHullDesign XFA_TRIUMPH = DESIGNS.XFA_TRIUMPH;
    public static final MobileHullDesign IDA_PATHFINDER = DESIGNS.IDA_PATHFINDER;
    public static final MobileHullDesign IDA_PALADIN = DESIGNS.IDA_PALADIN;
    public static final MobileHullDesign IDX_RAPID = DESIGNS.IDX_RAPID;
    public static final MobileHullDesign IDX_RANGER = DESIGNS.IDX_RANGER;
    public static final MobileHullDesign IDL_FENCER = DESIGNS.IDL_FENCER;
    public static final MobileHullDesign IDL_FIERCE = DESIGNS.IDL_FIERCE;
    public static final MobileHullDesign IDA_PRUDENT = DESIGNS.IDA_PRUDENT;
    public static final MobileHullDesign IDA_PATRIOT = DESIGNS.IDA_PATRIOT;
    public static final MobileHullDesign IDX_REPULSE = DESIGNS.IDX_REPULSE;
    public static final MobileHullDesign IDX_ROBUST = DESIGNS.IDX_ROBUST;
    public static final MobileHullDesign IDL_FERVENT = DESIGNS.IDL_FERVENT;
    public static final MobileHullDesign IDL_FEARLESS = DESIGNS.IDL_FEARLESS;
    public static final MobileHullDesign IDA_POWERFUL = DESIGNS.IDA_POWERFUL;
    public static final MobileHullDesign IDA_PROTECTOR = DESIGNS.IDA_PROTECTOR;
    public static final MobileHullDesign IDX_RESOLUTE = DESIGNS.IDX_RESOLUTE;
    public static final MobileHullDesign IDX_REGENT = DESIGNS.IDX_REGENT;
    public static final MobileHullDesign IDL_FORMIDABLE = DESIGNS.IDL_FORMIDABLE;
    public static final MobileHullDesign IDL_FURIOUS = DESIGNS.IDL_FURIOUS;
    public static final MobileHullDesign ICA_TORRENT = DESIGNS.ICA_TORRENT;
    public static final MobileHullDesign ICA_TEMPEST = DESIGNS.ICA_TEMPEST;
    public static final MobileHullDesign ICX_AFFRAY = DESIGNS.ICX_AFFRAY;
    public static final MobileHullDesign ICX_AGGRESSOR = DESIGNS.ICX_AGGRESSOR;
    public static final MobileHullDesign ICL_STALKER = DESIGNS.ICL_STALKER;
    public static final MobileHullDesign ICL_SABRE = DESIGNS.ICL_SABRE;
    public static final MobileHullDesign ICA_TORNADO = DESIGNS.ICA_TORNADO;
    public static final MobileHullDesign ICA_THUNDERER = DESIGNS.ICA_THUNDERER;
    public static final MobileHullDesign ICX_AVENGER = DESIGNS.ICX_AVENGER;
    public static final MobileHullDesign ICX_ASSAULT = DESIGNS.ICX_ASSAULT;
    public static final MobileHullDesign ICL_SCEPTRE = DESIGNS.ICL_SCEPTRE;
    public static final MobileHullDesign ICL_SCIMITAR = DESIGNS.ICL_SCIMITAR;
    public static final MobileHullDesign ICA_TURBULENT = DESIGNS.ICA_TURBULENT;
    public static final MobileHullDesign ICA_TEMPLAR = DESIGNS.ICA_TEMPLAR;
    public static final MobileHullDesign ICX_ASSURANCE = DESIGNS.ICX_ASSURANCE;
    public static final MobileHullDesign ICX_ADAMANT = DESIGNS.ICX_ADAMANT;
    public static final MobileHullDesign ICL_STORM = DESIGNS.ICL_STORM;
    public static final MobileHullDesign ICL_SENTINEL = DESIGNS.ICL_SENTINEL;
    public static final MobileHullDesign ICA_TENACIOUS = DESIGNS.ICA_TENACIOUS;
    public static final MobileHullDesign ICA_TORMENTOR = DESIGNS.ICA_TORMENTOR;
    public static final MobileHullDesign ICX_ARROGANT = DESIGNS.ICX_ARROGANT;
    public static final MobileHullDesign ICX_ASCENSION = DESIGNS.ICX_ASCENSION;
    public static final MobileHullDesign ICL_STAUNCH = DESIGNS.ICL_STAUNCH;
    public static final MobileHullDesign ICL_STOIC = DESIGNS.ICL_STOIC;
    public static final MobileHullDesign IBB_VENDETTA = DESIGNS.IBB_VENDETTA;
    public static final MobileHullDesign IBX_INTEGRITY = DESIGNS.IBX_INTEGRITY;
    public static final MobileHullDesign IBB_VINDICTIVE = DESIGNS.IBB_VINDICTIVE;
    public static final MobileHullDesign IBX_INDIGNANT = DESIGNS.IBX_INDIGNANT;
    public static final MobileHullDesign IBL_DEFENCE = DESIGNS.IBL_DEFENCE;
    public static final MobileHullDesign IBB_VALOROUS = DESIGNS.IBB_VALOROUS;
    public static final MobileHullDesign IBX_IMPERIAL = DESIGNS.IBX_IMPERIAL;
    public static final MobileHullDesign IBB_VALIANT = DESIGNS.IBB_VALIANT;
    public static final MobileHullDesign IBX_IMPLACABLE = DESIGNS.IBX_IMPLACABLE;
    public static final MobileHullDesign IBL_DISRUPTOR = DESIGNS.IBL_DISRUPTOR;
    public static final MobileHullDesign IBB_VICTORY = DESIGNS.IBB_VICTORY;
    public static final MobileHullDesign IBX_INDOMITABLE = DESIGNS.IBX_INDOMITABLE;
    public static final MobileHullDesign IBB_VANQUISHER = DESIGNS.IBB_VANQUISHER;
    public static final MobileHullDesign IBX_IRRESISTABLE = DESIGNS.IBX_IRRESISTABLE;
    public static final MobileHullDesign IBL_DIRECTOR = DESIGNS.IBL_DIRECTOR;
    public static final MobileHullDesign IBB_VENERABLE = DESIGNS.IBB_VENERABLE;
    public static final MobileHullDesign IBB_VENGEANCE = DESIGNS.IBB_VENGEANCE;
    public static final MobileHullDesign IBA_EXECUTOR = DESIGNS.IBA_EXECUTOR;
    public static final MobileHullDesign CEV_TYPE_I = DESIGNS.CEV_TYPE_I;
    public static final MobileHullDesign CEV_TYPE_II = DESIGNS.CEV_TYPE_II;
    public static final MobileHullDesign CEV_TYPE_III = DESIGNS.CEV_TYPE_III;
    public static final MobileHullDesign XEV_TYPE_II = DESIGNS.XEV_TYPE_II;
    public static final MobileHullDesign CTV_TYPE_I = DESIGNS.CTV_TYPE_I;
    public static final MobileHullDesign CTV_TYPE_II = DESIGNS.CTV_TYPE_II;
    public static final MobileHullDesign CTV_TYPE_III = DESIGNS.CTV_TYPE_III;
    public static final MobileHullDesign XTV_TYPE_II = DESIGNS.XTV_TYPE_II;
    public static final MobileHullDesign CPV_SHUTTLE = DESIGNS.CPV_SHUTTLE;
    public static final MobileHullDesign CPV_FERRY = DESIGNS.CPV_FERRY;
    public static final MobileHullDesign CPV_LINER = DESIGNS.CPV_LINER;
    public static final MobileHullDesign XPV_FERRY = DESIGNS.XPV_FERRY;
    public static final MobileHullDesign CFR_REFINERY = DESIGNS.CFR_REFINERY;
    public static final MobileHullDesign CFB_FABRICATOR = DESIGNS.CFB_FABRICATOR;
    public static final MobileHullDesign XFR_REFINERY = DESIGNS.XFR_REFINERY;
    public static final MobileHullDesign XFB_FABRICATOR = DESIGNS.XFB_FABRICATOR;

    /**
     * Every hull design of the faction, each with the Empire's member name factory.
     */
    static final Set<MobileHullDesign> SHIP_DESIGNS = DESIGNS.getShipDesigns();

    /**
     * Package-private, unlike the public hull constants, so only classes in this package read the
     * seed fleet designs.
     */
    static final FleetDesign FLEET_SEED_FILAMENT = DESIGNS.FLEET_SEED_FILAMENT;
    static final FleetDesign FLEET_SEED_BELT = DESIGNS.FLEET_SEED_BELT;
    static final FleetDesign FLEET_SEED_PLANET = DESIGNS.FLEET_SEED_PLANET;
    static final FleetDesign FLEET_SEED_SATELLITE = DESIGNS.FLEET_SEED_SATELLITE;
    static final FleetDesign FLEET_SEED_NAVALBASE = DESIGNS.FLEET_SEED_NAVALBASE;
    static final FleetDesign FLEET_SEED_OUTPOST = DESIGNS.FLEET_SEED_OUTPOST;

    /**
     * One shared skill model for the whole faction.
     */
    private static final SkillModel SKILL_MODEL;
    /**
     * A TreeMap keyed by template ID, filled in by the second static block and read only by
     * getBaseTemplate.
     */
    private static final Map<String, LightweightBaseTemplate> BASE_TEMPLATES;

    /**
     * Must stay below the six template fields. It calls getTemplateID on each one, and textual
     * order guarantees they are already built when this block runs.
     */
    static
    {
        // All seven skills get the same level. The model built from them is the one instance that
        // getSkillModel returns to every caller.
        EnumMap<Skill, SkillLevel> skills = new EnumMap<Skill, SkillLevel>(Skill.class);
        skills.put(Skill.Construction, new SkillLevel(100));
        skills.put(Skill.Command, new SkillLevel(100));
        skills.put(Skill.Barrage, new SkillLevel(100));
        skills.put(Skill.Evasion, new SkillLevel(100));
        skills.put(Skill.DeflectorModulation, new SkillLevel(100));
        skills.put(Skill.EM, new SkillLevel(100));
        skills.put(Skill.EPM, new SkillLevel(100));
        SKILL_MODEL = new StaticSkillModel(skills);

        // Keys are the templates' ID strings, such as "Empire/Station/Belt", compared in natural
        // string order. The six IDs differ, so no put replaces an earlier entry.
        BASE_TEMPLATES = new TreeMap<String, LightweightBaseTemplate>();
        BASE_TEMPLATES.put(STATION_BELT_TEMPLATE.getTemplateID(), STATION_BELT_TEMPLATE);
        BASE_TEMPLATES.put(STATION_NAVALBASE_TEMPLATE.getTemplateID(), STATION_NAVALBASE_TEMPLATE);
        BASE_TEMPLATES.put(STATION_OUTPOST_TEMPLATE.getTemplateID(), STATION_OUTPOST_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BASE_HABITAT_TEMPLATE.getTemplateID(), STATION_BASE_HABITAT_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BASE_MANUFACTURING_TEMPLATE.getTemplateID(), STATION_BASE_MANUFACTURING_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BASE_EXTRACTION_TEMPLATE.getTemplateID(), STATION_BASE_EXTRACTION_TEMPLATE);
    }

    /**
     * A station template of the Empire. All share the attribute model, one equipment split and one
     * construction time.
     */
    private static final class EmpireBaseTemplate implements LightweightBaseTemplate
    {
        private final Designation designation;
        private final String typeClass;
        private final String type;
        private final String templateID;
        /**
         * The seven station shares are stored as given and returned unchanged by their getters.
         * The constructor checks neither their range nor their sum.
         */
        private final double cargo;
        private final double dock;
        private final double shipyard;
        private final double equipment;
        private final double accommodation;
        private final double recreation;
        private final double industrial;
        /**
         * The prefix of a numbered member name, or null for a station named after its fleet.
         */
        private final String namePrefix;

        /**
         * Argument order matters. The seven doubles are cargo, dock, shipyard, equipment,
         * accommodation, recreation and industrial, so swapping two of them at a call site swaps
         * those shares without any error.
         */
        EmpireBaseTemplate(Designation designation, String typeClass, String type, String templateID,
                double cargo, double dock, double shipyard, double equipment, double accommodation,
                double recreation, double industrial, String namePrefix)
        {
            this.designation = designation;
            this.typeClass = typeClass;
            this.type = type;
            this.templateID = templateID;
            this.cargo = cargo;
            this.dock = dock;
            this.shipyard = shipyard;
            this.equipment = equipment;
            this.accommodation = accommodation;
            this.recreation = recreation;
            this.industrial = industrial;
            this.namePrefix = namePrefix;
        }

        @Override
        public String getTemplateID()
        {
            return templateID;
        }

        @Override
        public String getType()
        {
            return type;
        }

        @Override
        public String getTypeClass()
        {
            return typeClass;
        }

        @Override
        public Designation getDesignation()
        {
            return designation;
        }

        @Override
        public AttributeModel getAttributeModel()
        {
            // Returns the outer class's static attributes, so every template hands back the very
            // same model object.
            return attributes;
        }

        @Override
        public String getName(LightweightBaseFleetMember member)
        {
            // A null prefix marks a station named after its fleet. A member that has no fleet gets
            // the literal "???" instead of a name.
            if (namePrefix == null) {
                Fleet fleet = member.getFleet();
                return fleet != null ? fleet.getName() : "???";
            }
            // The Random is seeded with the member's UID, and the draws happen in a fixed order.
            // The first draw is a number from 1 to 999, padded to three digits; the second is a
            // number from 1 to 9. With the prefix Mine, a name looks like "Mine 042/3". Adding or
            // reordering draws would rename every existing member.
            Random random = new Random(member.getUID());
            return String.format("%s %03d/%d", namePrefix, 1 + random.nextInt(999), 1 + random.nextInt(9));
        }

        /**
         * Fixed for every station, whatever fleet is passed in. 134217728 is 2^27.
         */
        @Override
        public long getConstructionTimeMillans(Fleet fleet)
        {
            return 134217728L;
        }

        @Override
        public double getCargoProportion()
        {
            return cargo;
        }

        @Override
        public double getDockProportion()
        {
            return dock;
        }

        @Override
        public double getShipyardProportion()
        {
            return shipyard;
        }

        @Override
        public double getEquipmentProportion()
        {
            return equipment;
        }

        @Override
        public double getAccommodationProportion()
        {
            return accommodation;
        }

        @Override
        public double getRecreationProportion()
        {
            return recreation;
        }

        @Override
        public double getIndustrialProportion()
        {
            return industrial;
        }

        /**
         * The five equipment proportions add up to 1.00.
         */
        @Override
        public double getEquipmentArmourProportion()
        {
            return 0.40d;
        }

        @Override
        public double getEquipmentDeflectorFieldProportion()
        {
            return 0.30d;
        }

        @Override
        public double getEquipmentDeflectorStabiliserProportion()
        {
            return 0.15d;
        }

        @Override
        public double getEquipmentEPMShellProportion()
        {
            return 0.10d;
        }

        @Override
        public double getEquipmentEPMAgencyProportion()
        {
            return 0.05d;
        }
    }

    /**
     * Returns the single shared instance on every call.
     */
    public static SkillModel getSkillModel()
    {
        return SKILL_MODEL;
    }

    /**
     * Returns null for an unknown ID.
     */
    public static LightweightBaseTemplate getBaseTemplate(String id)
    {
        // TreeMap.get on natural String order matches IDs exactly and case-sensitively, and it
        // throws a NullPointerException for a null id.
        return BASE_TEMPLATES.get(id);
    }

    /**
     * The fleet name is a type prefix, a route letter, and a three-digit number padded with zeros,
     * such as "IG-C042".
     */
    private static String getRandomFleetName(String prefix, Random random)
    {
        // Each call takes two draws from the caller's Random: the route letter, A to Z, first,
        // then the number. The number runs from 1 to 999, so "000" never appears. A Random seeded
        // the same way yields the same sequence of names.
        char route = (char) ('A' + random.nextInt(26));
        return String.format("%s-%c%03d", prefix, route, 1 + random.nextInt(999));
    }

    /**
     * This and the wrappers below only fix the two-letter prefix passed to getRandomFleetName. A
     * guard fleet, for example, gets a name shaped like "IG-K517".
     */
    public static String getRandomGuardFleetName(Random random)
    {
        return getRandomFleetName("IG", random);
    }

    public static String getRandomScoutFleetName(Random random)
    {
        return getRandomFleetName("IS", random);
    }

    public static String getRandomInterdictionFleetName(Random random)
    {
        return getRandomFleetName("II", random);
    }

    public static String getRandomDefenceFleetName(Random random)
    {
        return getRandomFleetName("ID", random);
    }

    public static String getRandomTackleFleetName(Random random)
    {
        return getRandomFleetName("IT", random);
    }

    public static String getRandomAssaultFleetName(Random random)
    {
        return getRandomFleetName("IA", random);
    }

    public static String getRandomGeneralTransportFleetName(Random random)
    {
        return getRandomFleetName("CT", random);
    }

    public static String getRandomIntraSystemTransportFleetName(Random random)
    {
        return getRandomFleetName("CL", random);
    }

    public static String getRandomSeedFleetName(Random random)
    {
        return getRandomFleetName("CS", random);
    }

    /**
     * True for a surface temperature in the range 200 to 329, or for any remarkable planet.
     */
    public static boolean isPlanetSeedCandidate(VisitablePlanet planet)
    {
        // The upper bound is exclusive: 329 passes, while 330 and 199 fail. A remarkable planet
        // passes at any temperature.
        int temp = planet.getSurfaceTemperature();
        return (temp >= 200 && temp < 330) || planet.isRemarkable();
    }

    /**
     * True for a surface temperature of 450 or more.
     */
    public static boolean isPlanetMineCandidate(VisitablePlanet planet)
    {
        // There is no remarkable override here. A remarkable planet at 500 is therefore both a
        // seed candidate and a mine candidate.
        return planet.getSurfaceTemperature() >= 450;
    }

    public static boolean isSatelliteSeedCandidate(VisitablePlanet planet)
    {
        // Same shape as the planet seed test but with a lower floor: a planet at 180 qualifies
        // here but not in isPlanetSeedCandidate.
        int temp = planet.getSurfaceTemperature();
        return (temp >= 150 && temp < 330) || planet.isRemarkable();
    }

    /**
     * Any system with two or more stars qualifies, and a single star of a long-lived type.
     */
    public static boolean isNavalBaseCandidate(SolarModel solarSystem)
    {
        // A system with several stars returns here without its star types ever being looked at.
        if (solarSystem.getNumberOfStars() > 1) {
            return true;
        }
        // This guard keeps getPrimaryStar from being called on a system with no stars. Such a
        // system falls through and returns false.
        if (solarSystem.getNumberOfStars() > 0) {
            switch (solarSystem.getPrimaryStar().getStarType()) {
                case F:
                case G:
                case K:
                case M:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * A single-star system of a short-lived or dim type that is not a naval base candidate.
     */
    public static boolean isMajorOutpostCandidate(SolarModel solarSystem)
    {
        // The count of exactly one means a primary star exists. For a single star,
        // isNavalBaseCandidate is false only for types outside F, G, K and M, so the switch below
        // never sees those four.
        if (solarSystem.getNumberOfStars() == 1 && !isNavalBaseCandidate(solarSystem)) {
            // Only B, A, L and T return true. Any other single star falls through to false and so
            // ends up a minor outpost candidate.
            switch (solarSystem.getPrimaryStar().getStarType()) {
                case B:
                case A:
                case L:
                case T:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Every system that is neither a naval base nor a major outpost candidate.
     */
    public static boolean isMinorOutpostCandidate(SolarModel solarSystem)
    {
        // Together with the two tests above, this puts every system in exactly one category. For
        // example, a system with no stars is neither a naval base nor a major outpost candidate,
        // so it counts as a minor one here.
        return !isNavalBaseCandidate(solarSystem) && !isMajorOutpostCandidate(solarSystem);
    }
}
