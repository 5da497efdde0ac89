/*
 * Builds the fixed Federation data set once, when the class loads: one shared attribute model, a
 * faction proficiency table, six base templates, sixty hull designs, six seed fleet compositions,
 * a skill model and a template lookup map. It then exposes static helpers that make fleet names
 * from a caller-supplied Random and that classify planets and star systems. Four static blocks run
 * in textual order, and each depends on fields set by earlier ones. Hull designs and templates
 * read the attribute model, the design set and its name factory need every design, the seed fleets
 * reference designs, and the template map reads the templates. Because the name helpers draw only
 * from the Random they are given, a seeded generator produces repeatable names.
 */
package diaspora.storyline.classic.factions.federation;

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
 * Every member shown is static and is assigned inside a static initializer. The class is therefore
 * used only through its static fields and helper methods. Within this class, the order in which
 * the static blocks appear is part of its correctness.
 */
public class FederationGroupStaticData
{
    /**
     * Backing map for the shared attribute model. It holds five attributes, each at level 18.
     * Nothing else in this class reads it after the model has been built from it.
     */
    private static final EnumMap<Attribute, AttributeLevel> defaultAttributes;
    /**
     * One model shared by every hull design, which each MobileHullDesign constructor receives, and
     * by every base template through getAttributeModel. It must be assigned before any create
     * method runs: a static final field read from a static method before its assignment yields
     * null, which would then be baked into the design.
     */
    public static final AttributeModel attributes;
    /**
     * Proficiency table for this faction, filled once in the first static block and exposed
     * publicly. Each proficiency not set there keeps whatever value DefaultFactionKnowledge starts
     * with.
     */
    public static final FactionKnowledge factionKnowledge;

    /**
     * Six package-visible base templates, each an anonymous subclass of
     * AbstractFederationBaseTemplate. Besides direct use, each is registered under its own
     * template ID in BASE_TEMPLATES, so getBaseTemplate can return it.
     */
    static final LightweightBaseTemplate STATION_BELT_TEMPLATE;
    static final LightweightBaseTemplate STATION_STARBASE_TEMPLATE;
    static final LightweightBaseTemplate STATION_OUTPOST_TEMPLATE;
    static final LightweightBaseTemplate STATION_BASE_HABITAT_TEMPLATE;
    static final LightweightBaseTemplate STATION_BASE_MANUFACTURING_TEMPLATE;
    static final LightweightBaseTemplate STATION_BASE_EXTRACTION_TEMPLATE;

    // Federation army
    public static final MobileHullDesign URL_MESON;
    /**
     * Like URL_MESON above, each hull design field is assigned once, by its own create method in
     * the first static block. The second static block then gives it the shared name factory. The
     * constructor prefix in each create method matches the leading letters of the field name.
     */
    public static final MobileHullDesign UPL_ALERT;
    public static final MobileHullDesign UGA_ARCHER;
    public static final MobileHullDesign UGL_ASPERITY;
    public static final MobileHullDesign UFA_DEFIANT;
    public static final MobileHullDesign UFA_DEMON;
    public static final MobileHullDesign XFA_ENDEAVOUR;
    public static final MobileHullDesign UDA_HOTSPUR;
    public static final MobileHullDesign UDA_ASTUTE;
    public static final MobileHullDesign UDS_JUSTICE;
    public static final MobileHullDesign UDS_REVENGE;
    public static final MobileHullDesign UDL_RENOWN;
    public static final MobileHullDesign UDL_VIGILANT;
    public static final MobileHullDesign UDA_DILIGENT;
    public static final MobileHullDesign UDA_ARDENT;
    public static final MobileHullDesign UDS_INDEFATIGABLE;
    public static final MobileHullDesign UDS_INSCRUTABLE;
    public static final MobileHullDesign UDL_AVENGER;
    public static final MobileHullDesign UDL_REDOUBT;
    public static final MobileHullDesign XDS_ASSIDUOUS;
    public static final MobileHullDesign UCA_DESPATCH;
    public static final MobileHullDesign UCA_MANDATE;
    public static final MobileHullDesign UCS_DAUNTLESS;
    public static final MobileHullDesign UCS_TIRELESS;
    public static final MobileHullDesign UCL_CONCORD;
    public static final MobileHullDesign UCL_DEFENDER;
    public static final MobileHullDesign XCS_PROVIDENCE;
    public static final MobileHullDesign UCA_CONSTELLATION;
    public static final MobileHullDesign UCA_CHALLENGER;
    public static final MobileHullDesign UCS_ESPERANCE;
    public static final MobileHullDesign UCS_AUDACIOUS;
    public static final MobileHullDesign UCL_COURAGEOUS;
    public static final MobileHullDesign UCL_BULWARK;
    public static final MobileHullDesign UBB_CONQUEROR;
    public static final MobileHullDesign UBS_INTREPID;
    public static final MobileHullDesign UBL_ILLUSTRIOUS;
    public static final MobileHullDesign UBB_AMBASSADOR;
    public static final MobileHullDesign UBS_CRUSADER;
    public static final MobileHullDesign UBL_CONSTITUTION;
    public static final MobileHullDesign UBB_NEBULA;
    public static final MobileHullDesign UBS_GALAXY;
    public static final MobileHullDesign UBA_HORIZON;
    public static final MobileHullDesign UBS_HORIZON;
    public static final MobileHullDesign UBL_HORIZON;
    public static final MobileHullDesign UBA_SOVEREIGN;
    public static final MobileHullDesign UBS_SOVEREIGN;
    public static final MobileHullDesign UBL_SOVEREIGN;
    public static final MobileHullDesign UBA_DREADNAUGHT;
    public static final MobileHullDesign UBS_DREADNAUGHT;
    public static final MobileHullDesign UBL_DREADNAUGHT;

    
    // Federation Extraction Units
    public static final MobileHullDesign MRV_PRIZE;
    /**
     * The extraction designs differ from the combat craft. They carry factory designs (Extraction
     * and Refinery) plus Extractor and Infrastructure hardpoints instead of weapons, and they are
     * designated Extraction.
     */
    public static final MobileHullDesign MRV_RESOURCE;
    public static final MobileHullDesign XRV_DIVIDEND;

    // Federation Factories
    public static final MobileHullDesign MID_FORTUNE;
    /**
     * The manufacturing designs carry the same fifty-six factory designs. They differ in cargo
     * modules, warp drive and export pricing.
     */
    public static final MobileHullDesign XID_PROSPERITY;

    // Federation Transports
    public static final MobileHullDesign MGT_DISCOVERY;
    /**
     * The transports each have one Warp emplacement and no armour or EPM equipment. MCY_LIBERTY is
     * the only design in this class with shipyard modules.
     */
    public static final MobileHullDesign MGT_ECLIPSE;
    public static final MobileHullDesign MGT_EXPRESS;
    public static final MobileHullDesign XGT_DUSK;
    public static final MobileHullDesign MCY_LIBERTY;

    /**
     * First of four static blocks. Java runs static blocks and static field initializers in
     * textual order. Everything assigned here (attributes, knowledge, templates and all hull
     * designs) is therefore ready before the later blocks build the design set, the seed fleets
     * and the template map that read them.
     */
    static
    {
        // The EnumMap is keyed by the Attribute enum, so each attribute holds exactly one level. A
        // second put for the same attribute would overwrite the first rather than add an entry.
        defaultAttributes = new EnumMap<Attribute, AttributeLevel>(Attribute.class);
        defaultAttributes.put(Attribute.Perception, new AttributeLevel(18));
        defaultAttributes.put(Attribute.Reaction, new AttributeLevel(18));
        defaultAttributes.put(Attribute.Prediction, new AttributeLevel(18));
        defaultAttributes.put(Attribute.Planning, new AttributeLevel(18));
        defaultAttributes.put(Attribute.Creativity, new AttributeLevel(18));
        // Built only after all five puts, so the model is constructed from the complete map. Both
        // the templates and every create method below read this field.
        attributes = new StaticAttributeModel(defaultAttributes);

        // Values are set one proficiency at a time. Setting the same proficiency twice would keep
        // whichever call runs last.
        factionKnowledge = new DefaultFactionKnowledge();
        factionKnowledge.set(Proficiency.AntiMatterYield, 2.0d);
        factionKnowledge.set(Proficiency.NovaYield, 2.5d);
        factionKnowledge.set(Proficiency.EMYield, 2.5d);
        factionKnowledge.set(Proficiency.DissociatorYield, 2.0d);
        factionKnowledge.set(Proficiency.Targetting, 50);
        factionKnowledge.set(Proficiency.Evasion, 50);
        factionKnowledge.set(Proficiency.FleetCoordination, 300);
        factionKnowledge.set(Proficiency.ArmourAntiMatterResistance, 2.0d);
        factionKnowledge.set(Proficiency.ArmourNovaResistance, 2.0d);
        factionKnowledge.set(Proficiency.ArmourStrength, 2.0d);
        factionKnowledge.set(Proficiency.DeflectorDissociatorResistance, 2.5d);
        factionKnowledge.set(Proficiency.DeflectorAntiMatterResistance, 2.5d);
        factionKnowledge.set(Proficiency.DeflectorNovaResistance, 2.5d);
        factionKnowledge.set(Proficiency.DeflectorStabilization, 2.5d);
        factionKnowledge.set(Proficiency.DeflectorStrength, 2.5d);
        factionKnowledge.set(Proficiency.EPMAgency, 2.5d);
        factionKnowledge.set(Proficiency.EPMStrength, 2.5d);
        factionKnowledge.set(Proficiency.HullArchitecture, 60);
        factionKnowledge.set(Proficiency.HullAntiMatterResistance, 2.0d);
        factionKnowledge.set(Proficiency.HullNovaResistance, 2.0d);
        factionKnowledge.set(Proficiency.HullDissociatorResistance, 2.0d);
        factionKnowledge.set(Proficiency.JumpRange, 1.5d);
        factionKnowledge.set(Proficiency.WarpAcceleration, 2.5d);
        factionKnowledge.set(Proficiency.ExtractionYield, 1.75d);
        
        // Belt station template, designated General and named after its fleet. Its seven module
        // proportions add to exactly 1.00: 0.30 + 0.05 + 0.15 + 0.10 + 0.10 + 0.10 + 0.20. A
        // change to one share needs a matching change elsewhere if that total is to be kept.
        STATION_BELT_TEMPLATE = new AbstractFederationBaseTemplate() {
            @Override
            public Designation getDesignation()
            {
                return Designation.General;
            }

            @Override
            public String getTypeClass()
            {
                return "Outpost";
            }

            @Override
            public String getType()
            {
                return "Station";
            }

            @Override
            public String getTemplateID()
            {
                // Key under which BASE_TEMPLATES stores this template. Callers of getBaseTemplate
                // must pass this exact string to get this object back. All six templates return
                // distinct IDs, so no map entry overwrites another.
                return "Federation/Station/Manufacturing";
            }

            @Override
            public double getCargoProportion()
            {
                return 0.3d;
            }

            @Override
            public double getDockProportion()
            {
                return 0.05d;
            }

            @Override
            public double getShipyardProportion()
            {
                return 0.15d;
            }

            @Override
            public double getEquipmentProportion()
            {
                return 0.10d;
            }

            @Override
            public double getAccommodationProportion()
            {
                return 0.10d;
            }

            @Override
            public double getRecreationProportion()
            {
                return 0.10d;
            }

            @Override
            public double getIndustrialProportion()
            {
                return 0.20d;
            }

            @Override
            public String getName(LightweightBaseFleetMember member)
            {
                // Reads the fleet's name on every call rather than caching it. A member with no
                // fleet gets the literal "???" instead of null, so callers always receive a
                // non-null string.
                Fleet fleet = member.getFleet();
                if (fleet != null) {
                    return fleet.getName();
                }
                return "???";
            }
        };
        
        // Starbase template, designated Habitat. Its proportions also total 1.00: 0.20 + 0.01 +
        // 0.10 + 0.05 + 0.10 + 0.40 + 0.14. Recreation, at 0.40, is the largest share.
        STATION_STARBASE_TEMPLATE = new AbstractFederationBaseTemplate() {
            @Override
            public Designation getDesignation()
            {
                return Designation.Habitat;
            }

            @Override
            public String getTypeClass()
            {
                return "Starbase";
            }

            @Override
            public String getType()
            {
                return "Orbital";
            }

            @Override
            public String getTemplateID()
            {
                return "Federation/Station/Starbase";
            }

            @Override
            public double getCargoProportion()
            {
                return 0.20d;
            }

            @Override
            public double getDockProportion()
            {
                return 0.01d;
            }

            @Override
            public double getShipyardProportion()
            {
                return 0.10d;
            }

            @Override
            public double getEquipmentProportion()
            {
                return 0.05d;
            }

            @Override
            public double getAccommodationProportion()
            {
                return 0.10d;
            }

            @Override
            public double getRecreationProportion()
            {
                return 0.40d;
            }

            @Override
            public double getIndustrialProportion()
            {
                return 0.14d;
            }

            @Override
            public String getName(LightweightBaseFleetMember member)
            {
                // The belt, starbase and outpost templates each carry their own copy of this
                // fleet-name lookup. Changing the "???" fallback therefore means editing all three
                // anonymous classes.
                Fleet fleet = member.getFleet();
                if (fleet != null) {
                    return fleet.getName();
                }
                return "???";
            }
        };
        
        // Outpost template, designated Military. Its proportions total 1.00: 0.20 + 0.01 + 0.30 +
        // 0.05 + 0.10 + 0.20 + 0.14. At 0.30, its shipyard share is the largest of all six
        // templates.
        STATION_OUTPOST_TEMPLATE = new AbstractFederationBaseTemplate() {
            @Override
            public Designation getDesignation()
            {
                return Designation.Military;
            }

            @Override
            public String getTypeClass()
            {
                return "Outpost";
            }

            @Override
            public String getType()
            {
                return "Orbital";
            }

            @Override
            public String getTemplateID()
            {
                return "Federation/Station/Outpost";
            }

            @Override
            public double getCargoProportion()
            {
                return 0.20d;
            }

            @Override
            public double getDockProportion()
            {
                return 0.01d;
            }

            @Override
            public double getShipyardProportion()
            {
                return 0.30d;
            }

            @Override
            public double getEquipmentProportion()
            {
                return 0.05d;
            }

            @Override
            public double getAccommodationProportion()
            {
                return 0.10d;
            }

            @Override
            public double getRecreationProportion()
            {
                return 0.20d;
            }

            @Override
            public double getIndustrialProportion()
            {
                return 0.14d;
            }

            @Override
            public String getName(LightweightBaseFleetMember member)
            {
                Fleet fleet = member.getFleet();
                if (fleet != null) {
                    return fleet.getName();
                }
                return "???";
            }
        };
        
        
        // Habitat base template. Its proportions total 1.00: 0.20 + 0.00 + 0.00 + 0.10 + 0.20 +
        // 0.50 + 0.00. It is one of the three templates whose names come from the member's UID
        // rather than its fleet.
        STATION_BASE_HABITAT_TEMPLATE = new AbstractFederationBaseTemplate() {
            @Override
            public Designation getDesignation()
            {
                return Designation.Habitat;
            }

            @Override
            public String getTypeClass()
            {
                return "City";
            }

            @Override
            public String getType()
            {
                return "Base";
            }

            @Override
            public String getTemplateID()
            {
                return "Federation/Station/Base/Habitat";
            }

            @Override
            public double getCargoProportion()
            {
                return 0.20d;
            }

            @Override
            public double getDockProportion()
            {
                return 0.00d;
            }

            @Override
            public double getShipyardProportion()
            {
                return 0.00d;
            }

            @Override
            public double getEquipmentProportion()
            {
                return 0.10d;
            }

            @Override
            public double getAccommodationProportion()
            {
                return 0.20d;
            }

            @Override
            public double getRecreationProportion()
            {
                return 0.50d;
            }

            @Override
            public double getIndustrialProportion()
            {
                return 0.00d;
            }

            @Override
            public String getName(LightweightBaseFleetMember member)
            {
                // Seeding a fresh Random with the member's UID makes the name a pure function of
                // that UID. The same base gets the same name on every call and every run, and no
                // shared generator is consumed.
                Random random = new Random(member.getUID());
                // The second argument ranges from 2 to 4. nextInt(4) returns 0 to 3; subtracting 1
                // gives -1 to 2; max with 0 clamps that to 0 to 2; adding 2 gives 2 to 4. For
                // example, a draw of 0 or 1 gives 2, a draw of 2 gives 3, and a draw of 3 gives 4.
                // The value 2 therefore comes up for half the seeds.
                return NameUtil.getMajorName(random, 2 + Math.max(0, random.nextInt(4) - 1));
            }
        };
        
        // Manufacturing base template. Its proportions total 1.00: 0.30 + 0.00 + 0.25 + 0.05 +
        // 0.10 + 0.00 + 0.30. It has no dock or recreation share.
        STATION_BASE_MANUFACTURING_TEMPLATE = new AbstractFederationBaseTemplate() {
            @Override
            public Designation getDesignation()
            {
                return Designation.Manufacturing;
            }

            @Override
            public String getTypeClass()
            {
                return "Factory";
            }

            @Override
            public String getType()
            {
                return "Base";
            }

            @Override
            public String getTemplateID()
            {
                return "Federation/Station/Base/Manufacturing";
            }

            @Override
            public double getCargoProportion()
            {
                return 0.30d;
            }

            @Override
            public double getDockProportion()
            {
                return 0.00d;
            }

            @Override
            public double getShipyardProportion()
            {
                return 0.25d;
            }

            @Override
            public double getEquipmentProportion()
            {
                return 0.05d;
            }

            @Override
            public double getAccommodationProportion()
            {
                return 0.10d;
            }

            @Override
            public double getRecreationProportion()
            {
                return 0.00d;
            }

            @Override
            public double getIndustrialProportion()
            {
                return 0.30d;
            }

            @Override
            public String getName(LightweightBaseFleetMember member)
            {
                // Seeded by UID, so a given base always formats to the same label, as in the
                // habitat template.
                Random random = new Random(member.getUID());
                // The first draw gives 1 to 999, zero-padded to three digits; the second gives 1
                // to 9. For example, draws of 41 and 6 produce "Factory 042/7". Arguments are
                // evaluated left to right, so swapping the two draws would change every existing
                // name for the same UID.
                return String.format("Factory %03d/%d", 1 + random.nextInt(999), 1 + random.nextInt(9));
            }
        };
        
        // Extraction base template. Its proportions total 1.00: 0.05 + 0.00 + 0.00 + 0.05 + 0.10 +
        // 0.00 + 0.80. Industrial, at 0.80, dominates.
        STATION_BASE_EXTRACTION_TEMPLATE = new AbstractFederationBaseTemplate() {
            @Override
            public Designation getDesignation()
            {
                return Designation.Extraction;
            }

            @Override
            public String getTypeClass()
            {
                return "Mine";
            }

            @Override
            public String getType()
            {
                return "Base";
            }

            @Override
            public String getTemplateID()
            {
                return "Federation/Station/Base/Extraction";
            }

            @Override
            public double getCargoProportion()
            {
                return 0.05d;
            }

            @Override
            public double getDockProportion()
            {
                return 0.00d;
            }

            @Override
            public double getShipyardProportion()
            {
                return 0.00d;
            }

            @Override
            public double getEquipmentProportion()
            {
                return 0.05d;
            }

            @Override
            public double getAccommodationProportion()
            {
                return 0.10d;
            }

            @Override
            public double getRecreationProportion()
            {
                return 0.00d;
            }

            @Override
            public double getIndustrialProportion()
            {
                return 0.80d;
            }

            @Override
            public String getName(LightweightBaseFleetMember member)
            {
                // Uses the same seeding and draw order as the manufacturing template. A mine and a
                // factory with equal UIDs would get identical digits, differing only in the "Mine"
                // or "Factory" prefix.
                Random random = new Random(member.getUID());
                // For example, draws of 0 and 0 produce "Mine 001/1", and draws of 998 and 8
                // produce "Mine 999/9". Those are the two ends of the range.
                return String.format("Mine %03d/%d", 1 + random.nextInt(999), 1 + random.nextInt(9));
            }
        };
        
        // Each call builds a new MobileHullDesign. These calls run after attributes has been
        // assigned, which every constructor needs. At this point the designs have no name factory
        // yet; it is attached in the second static block once the design set exists.
        URL_MESON = createURLMeson();
        UPL_ALERT = createUPLAlert();
        UGA_ARCHER = createUGAArcher();
        UGL_ASPERITY = createUGLAsperity();
        UFA_DEFIANT = createUFADefiant();
        UFA_DEMON = createUFADemon();
        XFA_ENDEAVOUR = createXFAEndeavour();
        UDA_HOTSPUR = createUDAHotspur();
        UDA_ASTUTE = createUDAAstute();
        UDS_JUSTICE = createUDSJustice();
        UDS_REVENGE = createUDSRevenge();
        UDL_RENOWN = createUDLRenown();
        UDL_VIGILANT = createUDLVigilant();
        UDA_DILIGENT = createUDADiligent();
        UDA_ARDENT = createUDAArdent();
        UDS_INDEFATIGABLE = createUDSIndefatigable();
        UDS_INSCRUTABLE = createUDSInscrutable();
        UDL_AVENGER = createUDLAvenger();
        UDL_REDOUBT = createUDLRedoubt();
        XDS_ASSIDUOUS = createXDSAssiduous();
        UCA_DESPATCH = createUCADespatch();
        UCA_MANDATE = createUCAMandate();
        UCS_DAUNTLESS = createUCSDauntless();
        UCS_TIRELESS = createUCSTireless();
        UCL_CONCORD = createUCLConcord();
        UCL_DEFENDER = createUCLDefender();
        XCS_PROVIDENCE = createXCSProvidence();
        UCA_CONSTELLATION = createUCAConstellation();
        UCA_CHALLENGER = createUCAChallenger();
        UCS_ESPERANCE = createUCSEsperance();
        UCS_AUDACIOUS = createUCSAudacious();
        UCL_COURAGEOUS = createUCLCourageous();
        UCL_BULWARK = createUCLBulwark();
        UBB_CONQUEROR = createUBBConqueror();
        UBS_INTREPID = createUBSIntrepid();
        UBL_ILLUSTRIOUS = createUBLIllustrious();
        UBB_AMBASSADOR = createUBBAmbassador();
        UBS_CRUSADER = createUBSCrusader();
        UBL_CONSTITUTION = createUBLConstitution();
        UBB_NEBULA = createUBBNebula();
        UBS_GALAXY = createUBSGalaxy();
        UBA_HORIZON = createUBAHorizon();
        UBS_HORIZON = createUBSHorizon();
        UBL_HORIZON = createUBLHorizon();
        UBA_SOVEREIGN = createUBASovereign();
        UBS_SOVEREIGN = createUBSSovereign();
        UBL_SOVEREIGN = createUBLSovereign();
        UBA_DREADNAUGHT = createUBADreadnaught();
        UBS_DREADNAUGHT = createUBSDreadnaught();
        UBL_DREADNAUGHT = createUBLDreadnaught();

        // The extraction, factory and transport designs are built after the combat designs. They
        // have no ordering dependency on them: each create method reads only attributes.
        MRV_PRIZE = createMRVPrize();
        MRV_RESOURCE = createMRVResource();
        XRV_DIVIDEND = createXRVDividend();
        
        MID_FORTUNE = createMIDFortune();
        XID_PROSPERITY = createXIDProsperity();
        
        MGT_DISCOVERY = createMGTDiscovery();
        MGT_ECLIPSE = createMGTEclipse();
        MGT_EXPRESS = createMGTExpress();
        XGT_DUSK = createXGTDusk();
        MCY_LIBERTY = createMCYLiberty();
    }

    /**
     * Shared base for the six station templates. It fixes the attribute model, the five equipment
     * proportions and the construction time. Each anonymous subclass supplies its own designation,
     * type strings, template ID, module proportions and naming.
     */
    private static abstract class AbstractFederationBaseTemplate implements LightweightBaseTemplate {

        @Override
        public AttributeModel getAttributeModel()
        {
            // Returns the same model object the hull designs receive, so stations and ships of
            // this faction share one attribute model.
            return attributes;
        }

        @Override
        public double getEquipmentArmourProportion()
        {
            // The five equipment proportions total 1.00: 0.30 + 0.40 + 0.15 + 0.10 + 0.05. No
            // template overrides any of them, so every Federation station uses this split.
            return 0.30d;
        }

        @Override
        public double getEquipmentDeflectorFieldProportion()
        {
            return 0.40d;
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
        
        @Override
        public long getConstructionTimeMillans(Fleet fleet)
        {
            // The fleet argument is ignored. Every template returns the same constant for every
            // fleet.
            return 134217728L;
        }
    }

    // Combat craft

    private static MobileHullDesign createURLMeson()
    {
        // Smallest combat design: one accommodation module, no cargo and no jump drive. Every
        // create method follows the same order. It builds the InstallationDesign and its module
        // counts, attaches the equipment list, builds the hardpoint list, constructs the design,
        // and sets the designation.
        InstallationDesign idesign = new InstallationDesign();
        // Every create method sets all five module counts explicitly, and none of them sets dock
        // modules above zero.
        idesign.setCargoModules(0);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1);
        idesign.setRecreationModules(0);
        // Equipment is a list of type and amount pairs handed to the installation design in this
        // order. A type left out, such as JumpDrive here, simply has no entry.
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 14));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 2));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 7));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 3));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 4));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 2));
        idesign.setEquipmentDesigns(equipment);

        // Each hardpoint wraps exactly one Emplacement. Two identical emplacements, as some larger
        // designs use, are added as two separate hardpoints.
        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 14, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 14, 1)));

        // The first argument is a path-style ID, distinct for every design in this class. The
        // second and third are the prefix and display name. Several designs share a display name,
        // so only the ID and prefix tell those designs apart.
        MobileHullDesign design = new MobileHullDesign("federation/meson", "URL", "Meson", idesign, mountings, attributes);
        // Set after construction. Every combat design in this class uses Military.
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUPLAlert()
    {
        // Same module layout as the Meson, with far larger equipment (warp 105 against 14). Its
        // Nova and AntiMatter emplacements replace the Meson's Nova and ElectroMagnetic pair.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(0);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1);
        idesign.setRecreationModules(0);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 105));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 30));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 60));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 30));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 30));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 10));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 41, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 40, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/alert", "UPL", "Alert", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUGAArcher()
    {
        // First design with a JumpDrive entry, and its 1050 exceeds its warp of 560. It uses two
        // accommodation modules and one recreation module, plus three weapon emplacements.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(0);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(2);
        idesign.setRecreationModules(1);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 560));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 1050));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 50));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 200));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 100));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 90));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 40));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 50, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 40, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 50, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/archer", "UGA", "Archer", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUGLAsperity()
    {
        // Same modules and identical hardpoints to the Archer, but it has no JumpDrive. Warp rises
        // to 900, armour to 200, and deflector field and stabiliser to 600 and 300 (against 50,
        // 200 and 100).
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(0);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(2);
        idesign.setRecreationModules(1);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 900));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 200));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 600));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 300));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 90));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 40));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 50, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 40, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 50, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/asperity", "UGL", "Asperity", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUFADefiant()
    {
        // First design with cargo (80 modules) and with a Sensor emplacement. Its three weapon
        // emplacements all use 50 with a third argument of 2.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(80);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(10);
        idesign.setRecreationModules(10);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 200));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 600));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 300));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 124, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 50, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 50, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 50, 2)));

        MobileHullDesign design = new MobileHullDesign("federation/defiant", "UFA", "Defiant", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUFADemon()
    {
        // Installation identical to the Defiant. It differs only in hardpoints: Nova and
        // AntiMatter at 150 with a third argument of 1, and no ElectroMagnetic.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(80);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(10);
        idesign.setRecreationModules(10);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 200));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 600));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 300));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 124, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/demon", "UFA", "Demon", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createXFAEndeavour()
    {
        // Built like the Demon, but with warp 2200 instead of 3000 and a Sensor of 100 instead of
        // 124. It is one of six designs that also get an export price.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(80);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(10);
        idesign.setRecreationModules(10);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 2200));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 1500));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 200));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 600));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 300));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 100, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/XFAEndeavour", "XFA", "Endeavour", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);
        // Read only after construction and designation, so the price reflects the finished design.
        // The design is returned only after the price has been set.
        double maintenanceSCU = design.getMaintenanceSCU();
        // The price is the maintenance figure squared, then truncated toward zero by the long
        // cast. For example, a maintenance of 120.5 gives 14520.25, stored as 14520.
        design.setExportPrice((long)(maintenanceSCU * maintenanceSCU));

        return design;
    }

    private static MobileHullDesign createUDAHotspur()
    {
        // First design in the 355-cargo, 40/40 class. It mounts a Sensor plus one each of Nova,
        // AntiMatter and ElectroMagnetic at 150.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(355);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(40);
        idesign.setRecreationModules(40);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 4500));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 1100));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 150, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/hotspur", "UDA", "Hotspur", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUDAAstute()
    {
        // Installation identical to the Hotspur. It swaps the three mixed weapons for two
        // PhysicalDissociator hardpoints at 225, each added separately.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(355);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(40);
        idesign.setRecreationModules(40);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 4500));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 1100));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 225, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 225, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/astute", "UDA", "Astute", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUDSJustice()
    {
        // Fewer cargo and crew modules than the Hotspur (290, 20/20). Its jump drive, at 3500,
        // exceeds its warp of 3000, and armour is 1200. Its hardpoints match the Hotspur's.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(290);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(20);
        idesign.setRecreationModules(20);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 3500));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 1200));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 150, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/justice", "UDS", "Justice", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUDSRevenge()
    {
        // Combines the Justice installation with the Astute's paired dissociator hardpoints.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(290);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(20);
        idesign.setRecreationModules(20);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 3500));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 1200));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 225, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 225, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/revenge", "UDS", "Revenge", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUDLRenown()
    {
        // 155 cargo with 40/40 crew and no jump drive; warp is 6800. It mounts one ElectroMagnetic
        // at 52 plus two dissociators at 300, and has no Sensor.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(155);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(40);
        idesign.setRecreationModules(40);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 6800));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 1000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 52, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/renown", "UDL", "Renown", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUDLVigilant()
    {
        // Same installation as the Renown. It mounts Nova and AntiMatter at 150 with a third
        // argument of 2, plus the ElectroMagnetic at 52.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(155);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(40);
        idesign.setRecreationModules(40);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 6800));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 1000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 2000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 150, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 150, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 52, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/vigilant", "UDL", "Vigilant", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUDADiligent()
    {
        // Opens the 575-cargo, 50/50 group: warp 9000, jump 4000, armour 3000. It mounts a Sensor
        // of 110 and three weapon types at 200, with Nova using a third argument of 2.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(575);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(50);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 9000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 110, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 200, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 200, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/Diligent", "UDA", "Diligent", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUDAArdent()
    {
        // Installation identical to the Diligent. It carries a larger Sensor of 160 and two
        // dissociators at 375 instead of the mixed weapons.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(575);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(50);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 9000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 160, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 375, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 375, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/Ardent", "UDA", "Ardent", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUDSIndefatigable()
    {
        // Shifts from the Diligent toward jump capacity: warp 8000, jump 7000 and armour 1000. Its
        // hardpoints match the Diligent's.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(575);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(50);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 8000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 1000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 110, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 200, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 200, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/indefatigable", "UDS", "Indefatigable", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUDSInscrutable()
    {
        // Indefatigable installation paired with the Ardent's hardpoints: Sensor 160 and two
        // dissociators at 375.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(575);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(50);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 8000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 7000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 1000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 160, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 375, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 375, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/Inscrutable", "UDS", "Inscrutable", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUDLAvenger()
    {
        // 275 cargo with no jump drive; warp is 13300 and armour 2700. It has three weapon
        // hardpoints and no Sensor.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(275);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(50);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 13300));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 2700));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 206, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/avenger", "UDL", "Avenger", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUDLRedoubt()
    {
        // Same installation as the Avenger. Its only hardpoints are two dissociators at 450, with
        // no Sensor and no other weapons.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(275);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(50);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 13300));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 2700));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 450, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 450, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/Redoubt", "UDL", "Redoubt", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createXDSAssiduous()
    {
        // Follows the Indefatigable pattern with warp 7000, jump 5000 and a Sensor of only 68. It
        // is one of the six export-priced designs.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(575);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(50);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 7000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 5000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 1000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 8000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 3000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 1500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 68, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 200, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 200, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 200, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/XDSAssiduous", "XDS", "Assiduous", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);
        // Same squared-maintenance export pricing as the Endeavour, applied once the design and
        // its designation exist.
        double maintenanceSCU = design.getMaintenanceSCU();
        design.setExportPrice((long)(maintenanceSCU * maintenanceSCU));

        return design;
    }
    
    private static MobileHullDesign createUCADespatch()
    {
        // Opens the 900-cargo group, with 100 accommodation and 50 recreation modules. Warp is
        // 25000 and jump 10000. It mounts a Sensor of 108 and three weapon types at 350.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(900);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(100);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 350, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/despatch", "UCA", "Despatch", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUCAMandate()
    {
        // Installation identical to the Despatch. It replaces the mixed weapons with two
        // dissociators at 700.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(900);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(100);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/Mandate", "UCA", "Mandate", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUCSDauntless()
    {
        // Jump (18000) exceeds warp (17000). Its Sensor is 109 rather than 108; its other
        // hardpoints match the Despatch.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(900);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(100);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 17000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 18000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 109, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 350, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/dauntless", "UCS", "Dauntless", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createXCSProvidence()
    {
        // Like the Dauntless but with jump 12000, a Sensor of 108 and an ElectroMagnetic at 300
        // instead of 350. It gets a squared-maintenance export price.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(900);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(100);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 17000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 12000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 108, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 350, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 350, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 300, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/providence", "XCS", "Providence", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);
        // Price computed after designation, as in the other export-priced designs. The long cast
        // drops any fractional part.
        double maintenanceSCU = design.getMaintenanceSCU();
        design.setExportPrice((long)(maintenanceSCU * maintenanceSCU));

        return design;
    }
    
    private static MobileHullDesign createUCSTireless()
    {
        // The only 900-cargo design with 100 recreation modules. It keeps the Dauntless drives and
        // mounts a Sensor of 109 with two dissociators at 700.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(900);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(100);
        idesign.setRecreationModules(100);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 17000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 18000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 24000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 109, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 700, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/Tireless", "UCS", "Tireless", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUCLConcord()
    {
        // 700 cargo with no jump drive; warp is 37000 and the deflector field 22000. All three
        // weapon types use 250 with a third argument of 2, and there is no Sensor.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(700);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(100);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 37000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 22000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 250, 2)));

        MobileHullDesign design = new MobileHullDesign("federation/concord", "UCL", "Concord", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUCLDefender()
    {
        // Same installation as the Concord. It drops ElectroMagnetic and carries Nova and
        // AntiMatter at 375.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(700);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(100);
        idesign.setRecreationModules(50);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 37000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 22000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 12000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 5000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 375, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 375, 2)));

        MobileHullDesign design = new MobileHullDesign("federation/Defender", "UCL", "Defender", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUCAConstellation()
    {
        // Opens the 950-cargo, 300/100 group: warp 55000, jump 25000, armour 15000. It mounts a
        // Sensor of 404 and three weapon types at 300 with a third argument of 2.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(950);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(300);
        idesign.setRecreationModules(100);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 55000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 15000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 16000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 300, 2)));

        MobileHullDesign design = new MobileHullDesign("federation/constellation", "UCA", "Constellation", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUCAChallenger()
    {
        // Installation identical to the Constellation. It keeps the Sensor, drops ElectroMagnetic,
        // and raises Nova and AntiMatter to 450.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(950);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(300);
        idesign.setRecreationModules(100);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 55000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 15000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 16000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 450, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 450, 2)));

        MobileHullDesign design = new MobileHullDesign("federation/Challenger", "UCA", "Challenger", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUCSEsperance()
    {
        // Trades armour for jump: warp 50000, jump 40000, armour 5000. Its hardpoints match the
        // Constellation's.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(950);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(300);
        idesign.setRecreationModules(100);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 40000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 5000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 16000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 300, 2)));

        MobileHullDesign design = new MobileHullDesign("federation/esperance", "UCS", "Esperance", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUCSAudacious()
    {
        // Esperance installation with the Challenger's three hardpoints.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(950);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(300);
        idesign.setRecreationModules(100);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 40000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 5000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 16000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 450, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 450, 2)));

        MobileHullDesign design = new MobileHullDesign("federation/Audacious", "UCS", "Audacious", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUCLCourageous()
    {
        // No jump drive; warp is 80000. It has four hardpoints, all weapons: Nova at 404 with a
        // third argument of 1, then Nova, AntiMatter and ElectroMagnetic at 300. It has no Sensor
        // emplacement.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(950);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(300);
        idesign.setRecreationModules(100);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 80000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 15000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 16000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 404, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 300, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 300, 2)));

        MobileHullDesign design = new MobileHullDesign("federation/courageous", "UCL", "Courageous", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUCLBulwark()
    {
        // Same installation as the Courageous. Its AntiMatter emplacement is the only one in this
        // class with a third argument of 3.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(950);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(300);
        idesign.setRecreationModules(100);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 80000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 15000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 25000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 16000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 7000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 450, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 425, 3)));

        MobileHullDesign design = new MobileHullDesign("federation/Bulwark", "UCL", "Bulwark", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBBConqueror()
    {
        // Opens the 1400-cargo, 500/250 group: warp 150000, jump 60000. Its five hardpoints
        // include a single dissociator at 400 alongside the Sensor and the three paired weapon
        // types.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(1400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(500);
        idesign.setRecreationModules(250);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 150000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 60000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 40000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 128000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 64000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/conqueror", "UBB", "Conqueror", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUBSIntrepid()
    {
        // Same hardpoints as the Conqueror, with a drive mix leaning to jump (warp 120000, jump
        // 110000) and armour halved to 20000.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(1400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(500);
        idesign.setRecreationModules(250);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 120000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 110000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 20000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 128000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 64000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 202, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/intrepid", "UBS", "Intrepid", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUBLIllustrious()
    {
        // No jump drive; warp is 215000. Weapons rise to 550 and the dissociator drops to 302. It
        // has no Sensor.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(1400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(500);
        idesign.setRecreationModules(250);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 215000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 35000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 128000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 64000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 25000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 550, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 550, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 550, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 302, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/illustrious", "UBL", "Illustrious", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBBAmbassador()
    {
        // Opens the 5400-cargo, 1000/500 group. It has six hardpoints, including two separate
        // dissociators at 300.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1000);
        idesign.setRecreationModules(500);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 250000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 100000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 60000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 220000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 110000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 100000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 235, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/ambassador", "UBB", "Ambassador", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUBSCrusader()
    {
        // Warp and jump are equal at 180000, with armour 50000. Its hardpoints match the
        // Ambassador's.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1000);
        idesign.setRecreationModules(500);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 180000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 180000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 50000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 220000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 110000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 100000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 235, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 300, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/crusader", "UBS", "Crusader", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUBLConstitution()
    {
        // Unlike its group, it has 5000 cargo and 900 recreation modules. It has no jump drive
        // (warp 370000), no Sensor, and dissociators at 435 and 400.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1000);
        idesign.setRecreationModules(900);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 370000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 40000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 220000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 110000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 100000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 50000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 650, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 435, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/constitution", "UBL", "Constitution", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBBNebula()
    {
        // Warp 400000, jump 160000, armour 95000. It mounts a Sensor of 172, three weapon types at
        // 800 and two dissociators at 500.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1000);
        idesign.setRecreationModules(500);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 400000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 160000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 95000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 360000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 180000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 150000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 75000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 172, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/nebula", "UBB", "Nebula", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUBSGalaxy()
    {
        // Same hardpoints as the Nebula. It uses warp 350000, jump 280000 and armour 49000, with
        // EPM equipment of 140000 and 70000 rather than 150000 and 75000.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1000);
        idesign.setRecreationModules(500);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 350000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 280000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 49000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 360000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 180000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 140000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 70000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 172, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/galaxy", "UBS", "Galaxy", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUBAHorizon()
    {
        // Opens the 1500/1150 crew group. It has seven hardpoints, the most of any design
        // alongside the UBA Sovereign: a Sensor, three paired types at 800, Nova and AntiMatter
        // again at 500, and a dissociator at 400.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1500);
        idesign.setRecreationModules(1150);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 600000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 225000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 100000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 600000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 300000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 200000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 102, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 400, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/horizon", "UBA", "Horizon", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBSHorizon()
    {
        // Shares the display name Horizon; the prefix UBS and ID suffix -s distinguish it. It
        // mounts a Sensor of 502 and two dissociators at 1000, and its drives are warp 500000 and
        // jump 425000.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1500);
        idesign.setRecreationModules(1150);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 500000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 425000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 100000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 550000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 200000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 502, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/horizon-s", "UBS", "Horizon", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBLHorizon()
    {
        // Third Horizon, with prefix UBL. It has no jump drive (warp 900000) and no Sensor, and
        // carries three dissociators at 1000, 1000 and 502.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1500);
        idesign.setRecreationModules(1150);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 900000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 100000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 550000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 275000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 200000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 100000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 800, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 502, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/horizon-l", "UBL", "Horizon", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    private static MobileHullDesign createUBSSovereign()
    {
        // Defined before the UBA Sovereign, though the static block creates the UBA one first;
        // order of definition has no effect. Warp 750000, jump 600000, Sensor 686, weapons at
        // 1000.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1500);
        idesign.setRecreationModules(1150);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 750000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 600000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 100000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 800000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 400000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 240000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 120000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 686, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/sovereign-s", "UBS", "Sovereign", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBASovereign()
    {
        // Warp 850000, jump 300000, armour 150000. It has seven hardpoints, including a Sensor of
        // 186 and extra Nova and AntiMatter at 500.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1500);
        idesign.setRecreationModules(1150);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 850000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 300000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 150000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 900000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 450000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 240000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 120000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 186, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 500, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 500, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/sovereign", "UBA", "Sovereign", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBLSovereign()
    {
        // No jump drive (warp 1250000) and no Sensor. It carries three dissociators at 1000, 1000
        // and 686.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(5400);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(1500);
        idesign.setRecreationModules(1150);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1250000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 125000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 850000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 425000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 240000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 120000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1000, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 686, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/sovereign-l", "UBL", "Sovereign", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBADreadnaught()
    {
        // Opens the largest group: 10000 cargo with 2000/1800 crew. Warp is 1200000, jump 450000,
        // armour 300000. Its weapons and two dissociators all use 1250.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(10000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(2000);
        idesign.setRecreationModules(1800);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1200000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 450000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 300000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1200000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 600000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 260000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 130000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 190, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1250, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1250, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/dreadnaught", "UBA", "Dreadnaught", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBSDreadnaught()
    {
        // Warp 1000000 and jump 850000, with a deflector of 1100000 and 500000. It mounts a Sensor
        // of 690 and dissociators at 1000.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(10000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(2000);
        idesign.setRecreationModules(1800);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1000000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 850000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 300000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1100000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 260000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 130000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Sensor, 690, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/dreadnaught-s", "UBS", "Dreadnaught", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }
    
    private static MobileHullDesign createUBLDreadnaught()
    {
        // No jump drive; warp is 1750000, the largest equipment amount in this class. It has no
        // Sensor and carries three dissociators at 1000, 1000 and 690.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(10000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(2000);
        idesign.setRecreationModules(1800);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 1750000));
        equipment.add(new EquipmentDesign(EquipmentType.Armour, 300000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1200000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMShell, 260000));
        equipment.add(new EquipmentDesign(EquipmentType.EPMAgency, 130000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.NovaEmission, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.AntiMatter, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.ElectroMagnetic, 1250, 2)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.PhysicalDissociator, 690, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/dreadnaught-l", "UBL", "Dreadnaught", idesign, mountings, attributes);
        design.setDesignation(Designation.Military);

        return design;
    }

    // Mineral extraction craft
    private static MobileHullDesign createMRVPrize()
    {
        // Zero accommodation and recreation modules. Its equipment has drives and deflectors but
        // no armour or EPM entries.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(10000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(0);
        idesign.setRecreationModules(0);
        // Only the non-combat production designs call setFactoryDesigns. Here the extraction and
        // refinery amounts total 30000 + 10000 = 40000. The null third argument is passed
        // unchanged to every FactoryDesign in this class.
        List<FactoryDesign> fdesigns = new LinkedList<FactoryDesign>();
        fdesigns.add(new FactoryDesign(FactoryType.Extraction, 30000, null));
        fdesigns.add(new FactoryDesign(FactoryType.Refinery, 10000, null));
        idesign.setFactoryDesigns(fdesigns);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 24000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 495, 1)));

        // Designated Extraction, as are the other two mining designs.
        MobileHullDesign design = new MobileHullDesign("federation/prize", "MRV", "Prize", idesign, mountings, attributes);
        design.setDesignation(Designation.Extraction);

        return design;
    }
    
    private static MobileHullDesign createXRVDividend()
    {
        // Same factories and hardpoints as the Prize, but with double the cargo (20000) and a
        // smaller warp drive (14000 against 24000). It is the only export-priced mining design.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(20000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(0);
        idesign.setRecreationModules(0);
        List<FactoryDesign> fdesigns = new LinkedList<FactoryDesign>();
        fdesigns.add(new FactoryDesign(FactoryType.Extraction, 30000, null));
        fdesigns.add(new FactoryDesign(FactoryType.Refinery, 10000, null));
        idesign.setFactoryDesigns(fdesigns);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 14000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 1000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 495, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/dividend", "XRV", "Dividend", idesign, mountings, attributes);
        design.setDesignation(Designation.Extraction);
        // Squared-maintenance export price, computed after designation like the other five
        // export-priced designs.
        double maintenanceSCU = design.getMaintenanceSCU();
        design.setExportPrice((long)(maintenanceSCU * maintenanceSCU));

        return design;
    }
    
    private static MobileHullDesign createMRVResource()
    {
        // The largest mining design: 30000 cargo and factories of 110000 + 40000 = 150000. It has
        // bigger drives and an Extractor of 2000.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(30000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(0);
        idesign.setRecreationModules(0);
        List<FactoryDesign> fdesigns = new LinkedList<FactoryDesign>();
        fdesigns.add(new FactoryDesign(FactoryType.Extraction, 110000, null));
        fdesigns.add(new FactoryDesign(FactoryType.Refinery, 40000, null));
        idesign.setFactoryDesigns(fdesigns);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 75000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 35000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Extractor, 2000, 1)));
        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 717, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/resource", "MRV", "Resource", idesign, mountings, attributes);
        design.setDesignation(Designation.Extraction);

        return design;
    }

    // Factories
    private static MobileHullDesign createMIDFortune()
    {
        // Manufacturing design whose only hardpoint is one Infrastructure emplacement. Its drives
        // and deflectors match the Prize.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(10000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(0);
        idesign.setRecreationModules(0);
        List<FactoryDesign> fdesigns = new LinkedList<FactoryDesign>();
        // Appends the same eleven factory designs five times, giving 55 entries. Each pass adds
        // 600 + 3000 + 2000 + 600 + 400 + 200 + 100 + 100 + 50 + 50 + 200 = 7300, so the loop
        // contributes 36500.
        for (int i = 0; i < 5; ++i) {
            fdesigns.add(new FactoryDesign(FactoryType.Chemicals, 600, null));
            fdesigns.add(new FactoryDesign(FactoryType.Materials, 3000, null));
            fdesigns.add(new FactoryDesign(FactoryType.Materials, 2000, null));
            fdesigns.add(new FactoryDesign(FactoryType.Components, 600, null));
            fdesigns.add(new FactoryDesign(FactoryType.Components, 400, null));
            fdesigns.add(new FactoryDesign(FactoryType.Components, 200, null));
            fdesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
            fdesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
            fdesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
            fdesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
            fdesigns.add(new FactoryDesign(FactoryType.Supplies, 200, null));
        }
        // One Vacant entry is added after the loop, bringing the total to 56 factory designs with
        // amounts summing to 36500 + 3500 = 40000.
        fdesigns.add(new FactoryDesign(FactoryType.Vacant, 3500, null));
        idesign.setFactoryDesigns(fdesigns);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 24000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1495, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/fortune", "MID", "Fortune", idesign, mountings, attributes);
        design.setDesignation(Designation.Manufacturing);

        return design;
    }
    
    private static MobileHullDesign createXIDProsperity()
    {
        // Same 56 factory designs as the Fortune, with 20000 cargo and warp 14000. It also
        // receives an export price.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(20000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(0);
        idesign.setRecreationModules(0);
        List<FactoryDesign> fdesigns = new LinkedList<FactoryDesign>();
        // Must stay in step with the Fortune loop if both are meant to carry identical factory
        // sets; nothing shared enforces it.
        for (int i = 0; i < 5; ++i) {
            fdesigns.add(new FactoryDesign(FactoryType.Chemicals, 600, null));
            fdesigns.add(new FactoryDesign(FactoryType.Materials, 3000, null));
            fdesigns.add(new FactoryDesign(FactoryType.Materials, 2000, null));
            fdesigns.add(new FactoryDesign(FactoryType.Components, 600, null));
            fdesigns.add(new FactoryDesign(FactoryType.Components, 400, null));
            fdesigns.add(new FactoryDesign(FactoryType.Components, 200, null));
            fdesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
            fdesigns.add(new FactoryDesign(FactoryType.Products, 100, null));
            fdesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
            fdesigns.add(new FactoryDesign(FactoryType.Products, 50, null));
            fdesigns.add(new FactoryDesign(FactoryType.Supplies, 200, null));
        }
        fdesigns.add(new FactoryDesign(FactoryType.Vacant, 3500, null));
        idesign.setFactoryDesigns(fdesigns);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 14000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 5000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Infrastructure, 1495, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/prosperity", "XID", "Prosperity", idesign, mountings, attributes);
        design.setDesignation(Designation.Manufacturing);
        // Export price uses the same squared-maintenance formula after designation.
        double maintenanceSCU = design.getMaintenanceSCU();
        design.setExportPrice((long)(maintenanceSCU * maintenanceSCU));

        return design;
    }
    
    // Transport craft
    private static MobileHullDesign createMGTDiscovery()
    {
        // Smallest transport, designated General, with equal cargo and accommodation modules
        // (2500). Its only hardpoint is a single Warp emplacement at 631.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(2500);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(2500);
        idesign.setRecreationModules(1000);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 5500));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 3200));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 1000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 250));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 631, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/discovery", "MGT", "Discovery", idesign, mountings, attributes);
        design.setDesignation(Designation.General);

        return design;
    }
    
    private static MobileHullDesign createMGTEclipse()
    {
        // Four times the Discovery's cargo and accommodation (10000). It has a Warp emplacement at
        // 1341.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(10000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(10000);
        idesign.setRecreationModules(5000);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 27000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 15000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 1341, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/eclipse", "MGT", "Eclipse", idesign, mountings, attributes);
        design.setDesignation(Designation.General);

        return design;
    }
    
    private static MobileHullDesign createXGTDusk()
    {
        // Doubles the Eclipse cargo and recreation while using a smaller warp drive (13000). It is
        // the only export-priced transport.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(20000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(10000);
        idesign.setRecreationModules(10000);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 13000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 4000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 1000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 1303, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/dusk", "XGT", "Dusk", idesign, mountings, attributes);
        design.setDesignation(Designation.General);
        // Same squared-maintenance export price as the other designs whose prefix starts with X.
        double maintenanceSCU = design.getMaintenanceSCU();
        design.setExportPrice((long)(maintenanceSCU * maintenanceSCU));

        return design;
    }
    
    private static MobileHullDesign createMGTExpress()
    {
        // Largest transport: 50000 cargo and 50000 accommodation. Its equipment is warp 110000 and
        // jump 60000, with a Warp emplacement at 2772.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(50000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(0);
        idesign.setAccommodationModules(50000);
        idesign.setRecreationModules(25000);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 110000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 60000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 2500));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 2772, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/express", "MGT", "Express", idesign, mountings, attributes);
        design.setDesignation(Designation.General);

        return design;
    }
    
    private static MobileHullDesign createMCYLiberty()
    {
        // The only design here with shipyard modules (5000), and the only one designated Habitat.
        InstallationDesign idesign = new InstallationDesign();
        idesign.setCargoModules(10000);
        idesign.setDockModules(0);
        idesign.setShipyardModules(5000);
        idesign.setAccommodationModules(10000);
        idesign.setRecreationModules(5000);
        List<EquipmentDesign> equipment = new LinkedList<EquipmentDesign>();
        equipment.add(new EquipmentDesign(EquipmentType.WarpDrive, 20000));
        equipment.add(new EquipmentDesign(EquipmentType.JumpDrive, 10000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorField, 20000));
        equipment.add(new EquipmentDesign(EquipmentType.DeflectorStabliser, 5000));
        idesign.setEquipmentDesigns(equipment);

        MountingList mountings = new MountingList();

        mountings.add(new HardpointModel(new Emplacement(EmplacementType.Warp, 1457, 1)));

        MobileHullDesign design = new MobileHullDesign("federation/liberty", "MCY", "Liberty", idesign, mountings, attributes);
        design.setDesignation(Designation.Habitat);

        return design;
    }
    
    /**
     * One name factory instance shared by every hull design. It is assigned in the second static
     * block, just before the loop that hands it out.
     */
    private static final FleetMemberNameFactory MEMBER_NAME_FACTORY;
    
    /**
     * Package-visible set of every hull design. It is read by the loop below that attaches the
     * name factory.
     */
    static final Set<MobileHullDesign> SHIP_DESIGNS;

    static {
        // Second static block. It runs after the first, so every design field read below is
        // already assigned.
        MEMBER_NAME_FACTORY = new FederationFleetMemberNameFactory();
        
        // Categorise
        SHIP_DESIGNS = new TreeSet<MobileHullDesign>();
        
        // TreeSet orders elements by MobileHullDesign's natural ordering, so the order of these
        // adds does not matter. If that ordering ranked two designs equal, add would keep only the
        // first, and the loop below would never reach the second.
        SHIP_DESIGNS.add(URL_MESON);
        SHIP_DESIGNS.add(UPL_ALERT);
        SHIP_DESIGNS.add(UGA_ARCHER);
        SHIP_DESIGNS.add(UGL_ASPERITY);
        SHIP_DESIGNS.add(UFA_DEFIANT);
        SHIP_DESIGNS.add(UFA_DEMON);
        SHIP_DESIGNS.add(XFA_ENDEAVOUR);
        
        SHIP_DESIGNS.add(UDA_HOTSPUR);
        SHIP_DESIGNS.add(UDA_ASTUTE);
        SHIP_DESIGNS.add(UDS_JUSTICE);
        SHIP_DESIGNS.add(UDS_REVENGE);
        SHIP_DESIGNS.add(UDL_RENOWN);
        SHIP_DESIGNS.add(UDL_VIGILANT);
        SHIP_DESIGNS.add(UDA_DILIGENT);
        SHIP_DESIGNS.add(UDA_ARDENT);
        SHIP_DESIGNS.add(UDS_INDEFATIGABLE);
        SHIP_DESIGNS.add(UDS_INSCRUTABLE);
        SHIP_DESIGNS.add(UDL_AVENGER);
        SHIP_DESIGNS.add(UDL_REDOUBT);
        SHIP_DESIGNS.add(XDS_ASSIDUOUS);
        
        SHIP_DESIGNS.add(UCA_DESPATCH);
        SHIP_DESIGNS.add(UCA_MANDATE);
        SHIP_DESIGNS.add(UCS_DAUNTLESS);
        SHIP_DESIGNS.add(XCS_PROVIDENCE);
        SHIP_DESIGNS.add(UCS_TIRELESS);
        SHIP_DESIGNS.add(UCL_CONCORD);
        SHIP_DESIGNS.add(UCL_DEFENDER);
        SHIP_DESIGNS.add(UCA_CONSTELLATION);
        SHIP_DESIGNS.add(UCA_CHALLENGER);
        SHIP_DESIGNS.add(UCS_ESPERANCE);
        SHIP_DESIGNS.add(UCS_AUDACIOUS);
        SHIP_DESIGNS.add(UCL_COURAGEOUS);
        SHIP_DESIGNS.add(UCL_BULWARK);
        SHIP_DESIGNS.add(UBB_CONQUEROR);
        SHIP_DESIGNS.add(UBS_INTREPID);
        SHIP_DESIGNS.add(UBL_ILLUSTRIOUS);
        SHIP_DESIGNS.add(UBB_AMBASSADOR);
        SHIP_DESIGNS.add(UBS_CRUSADER);
        SHIP_DESIGNS.add(UBL_CONSTITUTION);
        SHIP_DESIGNS.add(UBB_NEBULA);
        SHIP_DESIGNS.add(UBS_GALAXY);
        SHIP_DESIGNS.add(UBA_HORIZON);
        SHIP_DESIGNS.add(UBS_HORIZON);
        SHIP_DESIGNS.add(UBL_HORIZON);
        SHIP_DESIGNS.add(UBA_SOVEREIGN);
        SHIP_DESIGNS.add(UBS_SOVEREIGN);
        SHIP_DESIGNS.add(UBL_SOVEREIGN);
        SHIP_DESIGNS.add(UBA_DREADNAUGHT);
        SHIP_DESIGNS.add(UBS_DREADNAUGHT);
        SHIP_DESIGNS.add(UBL_DREADNAUGHT);
        
        // Mining craft
        SHIP_DESIGNS.add(MRV_PRIZE);
        SHIP_DESIGNS.add(MRV_RESOURCE);
        SHIP_DESIGNS.add(XRV_DIVIDEND);
        
        // Factories
        SHIP_DESIGNS.add(MID_FORTUNE);
        SHIP_DESIGNS.add(XID_PROSPERITY);
        
        // Transports
        SHIP_DESIGNS.add(MGT_DISCOVERY);
        SHIP_DESIGNS.add(MGT_ECLIPSE);
        SHIP_DESIGNS.add(MGT_EXPRESS);
        SHIP_DESIGNS.add(XGT_DUSK);
        SHIP_DESIGNS.add(MCY_LIBERTY);

        // Attaches the shared factory to each design in the set. The create methods never set one,
        // so a design only gains its name factory here.
        for (MobileHullDesign design : SHIP_DESIGNS) {
            design.setNameFactory(MEMBER_NAME_FACTORY);
        }
    }

    /**
     * Seed fleet for Filaments.
     * 
     */
    static final FleetDesign FLEET_SEED_FILAMENT;

    /**
     * Seed fleet for Belts.
     * 
     */
    static final FleetDesign FLEET_SEED_BELT;

    /**
     * Seed fleet for Planets.
     * 
     */
    static final FleetDesign FLEET_SEED_PLANET;

    /**
     * Seed fleet for Satellites.
     * 
     */
    static final FleetDesign FLEET_SEED_SATELLITE;

    /**
     * Seed fleet for Starbases.
     * 
     */
    static final FleetDesign FLEET_SEED_STARBASE;

    /**
     * Seed fleet for Outposts.
     * 
     */
    static final FleetDesign FLEET_SEED_OUTPOST;

    static {
        // Third static block. It must stay after the first, because each FleetDesignMember is
        // built from a design field. Run any earlier, those fields would still be null.
        FLEET_SEED_FILAMENT = createFilamentSeedFleetDesign();

        FLEET_SEED_BELT = createBeltSeedFleetDesign();
        
        FLEET_SEED_PLANET = createPlanetSeedFleetDesign();
        
        FLEET_SEED_SATELLITE = createSatelliteSeedFleetDesign();

        FLEET_SEED_STARBASE = createStarbaseSeedFleetDesign();

        FLEET_SEED_OUTPOST = createOutpostSeedFleetDesign();
    }

    private static FleetDesign createFilamentSeedFleetDesign()
    {
        // Filament seed: 4 Prize, 4 Resource, 2 Eclipse and 1 Fortune (11 civilian members), then
        // 30 military members, for 41 in all.
        List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();

        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(MRV_PRIZE));
        }
        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(MRV_RESOURCE));
        }

        for (int i = 0; i < 2; ++i) {
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        }
        members.add(new FleetDesignMember(MID_FORTUNE));

        // Military members are appended after the civilian ones, so in every seed list the
        // civilian craft come first.
        addMilitarySeed(members);
        
        // Filament and belt seeds are designated Extraction; the other four seeds use General.
        return new FleetDesign(Designation.Extraction, members);
    }

    private static FleetDesign createBeltSeedFleetDesign()
    {
        // Belt seed: the filament miners plus Discovery, Express and Liberty. That makes 14
        // civilian and 30 military members, 44 in all.
        List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();

        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(MRV_PRIZE));
        }
        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(MRV_RESOURCE));
        }

        members.add(new FleetDesignMember(MGT_DISCOVERY));
        for (int i = 0; i < 2; ++i) {
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        }
        members.add(new FleetDesignMember(MGT_EXPRESS));
        members.add(new FleetDesignMember(MID_FORTUNE));
        members.add(new FleetDesignMember(MCY_LIBERTY));

        addMilitarySeed(members);
        
        return new FleetDesign(Designation.Extraction, members);
    }

    private static FleetDesign createPlanetSeedFleetDesign()
    {
        // Planet seed has no mining craft: Discovery, 2 Eclipse, Express, Fortune and Liberty (6
        // members) plus 30 military, 36 in all.
        List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();

        members.add(new FleetDesignMember(MGT_DISCOVERY));
        for (int i = 0; i < 2; ++i) {
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        }
        members.add(new FleetDesignMember(MGT_EXPRESS));
        members.add(new FleetDesignMember(MID_FORTUNE));
        members.add(new FleetDesignMember(MCY_LIBERTY));

        addMilitarySeed(members);
        
        return new FleetDesign(Designation.General, members);
    }
    
    private static FleetDesign createSatelliteSeedFleetDesign()
    {
        // Satellite seed: 2 Discovery, 1 Eclipse and 1 Fortune (4 members) plus 30 military, 34 in
        // all. It has no Express or Liberty.
        List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();

        for (int i = 0; i < 2; ++i) {
            members.add(new FleetDesignMember(MGT_DISCOVERY));
        }
        members.add(new FleetDesignMember(MGT_ECLIPSE));
        members.add(new FleetDesignMember(MID_FORTUNE));

        addMilitarySeed(members);
        
        return new FleetDesign(Designation.General, members);
    }

    private static FleetDesign createStarbaseSeedFleetDesign()
    {
        // Starbase seed: Discovery, 2 Eclipse, Express and Liberty (5 members) plus 30 military,
        // 35 in all.
        List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();

        members.add(new FleetDesignMember(MGT_DISCOVERY));
        for (int i = 0; i < 2; ++i) {
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        }
        members.add(new FleetDesignMember(MGT_EXPRESS));
        members.add(new FleetDesignMember(MCY_LIBERTY));

        addMilitarySeed(members);
        
        return new FleetDesign(Designation.General, members);
    }

    private static FleetDesign createOutpostSeedFleetDesign()
    {
        // Outpost seed has the same members in the same order as the starbase seed, 35 in all. The
        // two FleetDesign objects are still built separately.
        List<FleetDesignMember> members = new LinkedList<FleetDesignMember>();

        members.add(new FleetDesignMember(MGT_DISCOVERY));
        for (int i = 0; i < 2; ++i) {
            members.add(new FleetDesignMember(MGT_ECLIPSE));
        }
        members.add(new FleetDesignMember(MGT_EXPRESS));
        members.add(new FleetDesignMember(MCY_LIBERTY));
        
        addMilitarySeed(members);
        
        return new FleetDesign(Designation.General, members);
    }
    
    /**
     * Mutates the caller's list in place by appending 30 members. That is four each of six light
     * designs (24), two each of Astute and Hotspur, and one each of Diligent and Ardent. No
     * cruiser or battleship class design appears in any seed fleet.
     */
    private static void addMilitarySeed(List<FleetDesignMember> members)
    {
        // Military
        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(URL_MESON));
        }
        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(UPL_ALERT));
        }
        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(UGA_ARCHER));
        }
        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(UGL_ASPERITY));
        }
        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(UFA_DEFIANT));
        }
        for (int i = 0; i < 4; ++i) {
            members.add(new FleetDesignMember(UFA_DEMON));
        }
        for (int i = 0; i < 2; ++i) {
            members.add(new FleetDesignMember(UDA_ASTUTE));
        }
        for (int i = 0; i < 2; ++i) {
            members.add(new FleetDesignMember(UDA_HOTSPUR));
        }
        members.add(new FleetDesignMember(UDA_DILIGENT));
        members.add(new FleetDesignMember(UDA_ARDENT));
    }

    /**
     * Seven skills, each at level 100, backing the shared skill model.
     */
    private static EnumMap<Skill, SkillLevel> SKILLS;
    private static final SkillModel SKILL_MODEL;
    private static final Map<String, LightweightBaseTemplate> BASE_TEMPLATES;

    static {
        SKILLS = new EnumMap<Skill, SkillLevel>(Skill.class);
        SKILLS.put(Skill.Construction, new SkillLevel(100));
        SKILLS.put(Skill.Command, new SkillLevel(100));
        SKILLS.put(Skill.Barrage, new SkillLevel(100));
        SKILLS.put(Skill.Evasion, new SkillLevel(100));
        SKILLS.put(Skill.DeflectorModulation, new SkillLevel(100));
        SKILLS.put(Skill.EM, new SkillLevel(100));
        SKILLS.put(Skill.EPM, new SkillLevel(100));
        // Built after every put, so the model receives the full skill map. getSkillModel returns
        // this single object.
        SKILL_MODEL = new StaticSkillModel(SKILLS);
        
        // The TreeMap sorts keys by string order. Each template is stored under the ID it reports
        // itself, so a key can never drift from its template.
        BASE_TEMPLATES = new TreeMap<String, LightweightBaseTemplate>();
        BASE_TEMPLATES.put(STATION_STARBASE_TEMPLATE.getTemplateID(), STATION_STARBASE_TEMPLATE);
        BASE_TEMPLATES.put(STATION_OUTPOST_TEMPLATE.getTemplateID(), STATION_OUTPOST_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BELT_TEMPLATE.getTemplateID(), STATION_BELT_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BASE_HABITAT_TEMPLATE.getTemplateID(), STATION_BASE_HABITAT_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BASE_MANUFACTURING_TEMPLATE.getTemplateID(), STATION_BASE_MANUFACTURING_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BASE_EXTRACTION_TEMPLATE.getTemplateID(), STATION_BASE_EXTRACTION_TEMPLATE);
    }

    /**
     * Returns the single shared instance on every call. Callers all see the same
     * object.
     */
    public static SkillModel getSkillModel()
    {
        return SKILL_MODEL;
    }

    public static LightweightBaseTemplate getBaseTemplate(String id)
    {
        // Returns null for an ID that none of the six templates reports. A null id makes
        // TreeMap.get throw NullPointerException, because the map relies on the keys' natural
        // ordering.
        return BASE_TEMPLATES.get(id);
    }

    public static String getRandomFleetOrdinalNumber(Random random)
    {
        // Draws 1 to 1000 inclusive and passes it to NameUtil.getOrdinal. For example, a draw of 0
        // passes 1, and a draw of 999 passes 1000.
        return NameUtil.getOrdinal(1 + random.nextInt(1000));
    }
    
    public static String getRandomGuardFleetName(Random random)
    {
        // The route letter is drawn first and the number second, since arguments are evaluated
        // left to right. For example, draws of 2 and 6 give "UG-C007". Every fleet-name helper
        // uses this pattern with a different prefix.
        return String.format("UG-%c%03d", getRandomFleetRouteIdentifier(random), getRandomFleetReportingNumber(random));
    }

    public static String getRandomScoutFleetName(Random random)
    {
        return String.format("US-%c%03d", getRandomFleetRouteIdentifier(random), getRandomFleetReportingNumber(random));
    }

    public static String getRandomInterdictionFleetName(Random random)
    {
        return String.format("UI-%c%03d", getRandomFleetRouteIdentifier(random), getRandomFleetReportingNumber(random));
    }

    public static String getRandomDefenceFleetName(Random random)
    {
        return String.format("UD-%c%03d", getRandomFleetRouteIdentifier(random), getRandomFleetReportingNumber(random));
    }
    
    public static String getRandomGeneralTransportFleetName(Random random)
    {
        // Produces the same "MT-" format as getRandomIntraSystemTransportFleetName. Names from the
        // two methods cannot be told apart by their text.
        return String.format("MT-%c%03d", getRandomFleetRouteIdentifier(random), getRandomFleetReportingNumber(random));
    }

    public static String getRandomTackleFleetName(Random random)
    {
        return String.format("UT-%c%03d", getRandomFleetRouteIdentifier(random), getRandomFleetReportingNumber(random));
    }

    public static char getRandomFleetRouteIdentifier(Random random)
    {
        // nextInt(26) gives 0 to 25, so the result runs from 'A' to 'Z'. Those codes (65 to 90)
        // fit in a byte, so the byte cast leaves them unchanged. For example, a draw of 25 gives
        // 'Z'.
        return (char)(byte)((int)'A' + random.nextInt(26));
    }

    public static int getRandomFleetReportingNumber(Random random)
    {
        // Range 1 to 999, which always fits the three-digit %03d field. For example, a draw of 0
        // gives 1, formatted as "001".
        return 1 + random.nextInt(999);
    }

    public static String getRandomIntraSystemTransportFleetName(Random random)
    {
        return String.format("MT-%c%03d", getRandomFleetRouteIdentifier(random), getRandomFleetReportingNumber(random));
    }
    
    public static String getRandomAssaultFleetName(Random random)
    {
        return String.format("UA-%c%03d", getRandomFleetRouteIdentifier(random), getRandomFleetReportingNumber(random));
    }

    public static String getRandomSeedFleetName(Random random)
    {
        // Seed fleet names use the "MS-" prefix with the same letter and three-digit scheme.
        return String.format("MS-%c%03d", getRandomFleetRouteIdentifier(random), getRandomFleetReportingNumber(random));
    }

    public static boolean isPlanetSeedCandidate(VisitablePlanet planet)
    {
        // The temperature is read once and tested against a half-open range.
        int temp = planet.getSurfaceTemperature();
        // The range includes 200 and excludes 330. For example, 329 qualifies and 330 does not,
        // unless the planet is remarkable, which admits any temperature.
        return (temp >= 200 && temp < 330) || planet.isRemarkable();
    }

    public static boolean isPlanetMineCandidate(VisitablePlanet planet)
    {
        // No upper bound and no remarkable override. For example, 500 qualifies and 499 does not.
        return planet.getSurfaceTemperature() >= 500;
    }

    public static boolean isSatelliteSeedCandidate(VisitablePlanet planet)
    {
        int temp = planet.getSurfaceTemperature();
        // Wider than the planet test at the low end: 150 to 329 inclusive. Remarkable bodies
        // qualify at any temperature.
        return (temp >= 150 && temp < 330) || planet.isRemarkable();
    }

    public static boolean isMajorOutpostCandidate(SolarModel solarSystem)
    {
        // Exactly one star, not a starbase candidate, and a primary of type T. Zero or several
        // stars give false without reading the primary star.
        boolean result = false;
        
        if (solarSystem.getNumberOfStars() == 1 && !isStarbaseCandidate(solarSystem)) {
            // Only type T sets the result; every other star type falls through and leaves it
            // false. A null star type would make this switch throw NullPointerException.
            switch (solarSystem.getPrimaryStar().getStarType()) {
                case T:
                    result = true;
                    break;

            }
        }
        
        return result;
    }
    
    public static boolean isMinorOutpostCandidate(SolarModel solarSystem)
    {
        // Starbase, major outpost and minor outpost are mutually exclusive and together cover
        // every system. A starbase system is neither outpost kind, and a major outpost excludes
        // minor. For example, a zero-star system is neither starbase nor major, so it is minor.
        boolean result = !isStarbaseCandidate(solarSystem);
        if (result) {
            // Evaluated only when the system is not a starbase candidate. The major test then
            // re-checks the starbase test itself before looking at the star type.
            result = !isMajorOutpostCandidate(solarSystem);
        }
        return result;
    }
    
    public static boolean isStarbaseCandidate(SolarModel solarSystem)
    {
        // Any system with more than one star qualifies without looking at star types. A zero-star
        // system skips both branches and returns false, so getPrimaryStar is never called for it.
        boolean result = false;

        if (solarSystem.getNumberOfStars() > 1) {
            result = true;
        }
        else if (solarSystem.getNumberOfStars() > 0) {
            // With exactly one star, the nine listed types qualify. Any other type, including T,
            // leaves the result false, which is what lets a single T star reach the major outpost
            // test.
            switch (solarSystem.getPrimaryStar().getStarType()) {
                case B:
                case A:
                case F:
                case G:
                case K:
                case M:
                case Q:
                case E:
                case L:
                    result = true;
                    break;

            }
        }
        
        return result;
    }
}
