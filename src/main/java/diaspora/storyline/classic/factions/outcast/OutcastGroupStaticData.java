/*
 * Holds the fixed setup data for the Outcast factions as static state built once when the class
 * loads. That data covers a shared attribute model, a faction knowledge table, a skill model, five
 * base templates and the word lists for faction names. Static initializers run top to bottom, so
 * each map is filled before the model or lookup built from it. The templates share defaults
 * through a private abstract base and are indexed by template ID for getBaseTemplate. The only
 * state that changes is the set of names used since init(), which getRandomFactionName reads and
 * extends; the candidate tests are stateless checks on a planet's temperature, remarkability and
 * system type.
 */
package diaspora.storyline.classic.factions.outcast;

import diaspora.faction.DefaultFactionKnowledge;
import diaspora.faction.FactionKnowledge;
import diaspora.faction.Proficiency;
import diaspora.galactic.object.RogueSystem;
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

/**
 * Static data used in setting up the Outcast factions.
 * 
 */
public class OutcastGroupStaticData
{
    /**
     * Filled by the static block that follows. StaticAttributeModel is built from it only after
     * that block has run, because static initializers run in the order they are written.
     */
    private static final EnumMap<Attribute, AttributeLevel> defaultAttributes = new EnumMap<Attribute, AttributeLevel>(
            Attribute.class
            );

    static
    {
        // All five listed attributes start at the same level of 12. An Attribute constant not put
        // here has no entry in the EnumMap.
        defaultAttributes.put(Attribute.Perception, new AttributeLevel(12));
        defaultAttributes.put(Attribute.Reaction, new AttributeLevel(12));
        defaultAttributes.put(Attribute.Prediction, new AttributeLevel(12));
        defaultAttributes.put(Attribute.Planning, new AttributeLevel(12));
        defaultAttributes.put(Attribute.Creativity, new AttributeLevel(12));
    }

    /**
     * Every template returns this one model through AbstractOutcastBaseTemplate.getAttributeModel,
     * so all Outcast bases share a single attribute set.
     */
    public static final AttributeModel ATTRIBUTES = new StaticAttributeModel(defaultAttributes);
    /**
     * One knowledge object shared by every reader of this field. The block below sets each
     * proficiency when the class loads, and any later set on this field changes the value seen by
     * all readers.
     */
    public static final FactionKnowledge factionKnowledge = new DefaultFactionKnowledge();
    static
    {
        // Most values are fractional factors from 1.0 to 1.2, while Targetting, Evasion,
        // FleetCoordination and HullArchitecture take whole numbers (5, 5, 250 and 40).
        factionKnowledge.set(Proficiency.AntiMatterYield, 1.1);
        factionKnowledge.set(Proficiency.NovaYield, 1.05);
        factionKnowledge.set(Proficiency.EMYield, 1.0);
        factionKnowledge.set(Proficiency.DissociatorYield, 1.0);
        factionKnowledge.set(Proficiency.Targetting, 5);
        factionKnowledge.set(Proficiency.Evasion, 5);
        factionKnowledge.set(Proficiency.FleetCoordination, 250);
        factionKnowledge.set(Proficiency.ArmourAntiMatterResistance, 1.1);
        factionKnowledge.set(Proficiency.ArmourNovaResistance, 1.1);
        factionKnowledge.set(Proficiency.ArmourStrength, 1.1);
        factionKnowledge.set(Proficiency.DeflectorDissociatorResistance, 1.1);
        factionKnowledge.set(Proficiency.DeflectorAntiMatterResistance, 1.05);
        factionKnowledge.set(Proficiency.DeflectorNovaResistance, 1.05);
        factionKnowledge.set(Proficiency.DeflectorStabilization, 1.05);
        factionKnowledge.set(Proficiency.DeflectorStrength, 1.05);
        factionKnowledge.set(Proficiency.EPMAgency, 1.0);
        factionKnowledge.set(Proficiency.EPMStrength, 1.0);
        factionKnowledge.set(Proficiency.HullArchitecture, 40);
        factionKnowledge.set(Proficiency.HullAntiMatterResistance, 1.1);
        factionKnowledge.set(Proficiency.HullNovaResistance, 1.1);
        factionKnowledge.set(Proficiency.HullDissociatorResistance, 1.1);
        factionKnowledge.set(Proficiency.JumpRange, 1.1);
        factionKnowledge.set(Proficiency.WarpAcceleration, 1.1);
        factionKnowledge.set(Proficiency.ExtractionYield, 1.2);
    }

    /**
     * Templates.
     */

    static final LightweightBaseTemplate STATION_HUB_TEMPLATE = new AbstractOutcastBaseTemplate()
    {
        // The hub uses the General designation within the orbital Hive type. Its seven space
        // proportions (cargo 0.2, dock 0.05, shipyard 0.25, equipment 0.1, accommodation 0.2,
        // recreation 0.2, industrial 0) sum to 1.0, as do those of each of the other four
        // templates.
        @Override
        public Designation getDesignation()
        {
            return Designation.General;
        }

        @Override
        public String getTypeClass()
        {
            return "Hive";
        }

        @Override
        public String getType()
        {
            return "Orbital";
        }

        @Override
        public String getTemplateID()
        {
            // This ID is the key under which the template is stored in BASE_TEMPLATES. Template
            // IDs must differ, since putting a duplicate key into the TreeMap replaces the
            // template stored earlier.
            return "Arak/Orbital/Hub";
        }

        @Override
        public double getCargoProportion()
        {
            return 0.2;
        }

        @Override
        public double getDockProportion()
        {
            return 0.05;
        }

        @Override
        public double getShipyardProportion()
        {
            return 0.25;
        }

        @Override
        public double getEquipmentProportion()
        {
            return 0.1;
        }

        @Override
        public double getAccommodationProportion()
        {
            return 0.2;
        }

        @Override
        public double getRecreationProportion()
        {
            return 0.2;
        }

        @Override
        public double getIndustrialProportion()
        {
            return 0;
        }

        @Override
        public String getName(LightweightBaseFleetMember baseFleetMember)
        {
            // The hub takes its name from its fleet rather than from a seeded number. A member
            // with no fleet is named "???".
            Fleet fleet = baseFleetMember.getFleet();
            if(fleet != null)
            {
                return fleet.getName();
            }
            return "???";
        }
    };

    /**
     * Shares its type class and type with the hub but uses the Habitat designation. Cargo at 0.4
     * is its largest share, and it has 0.2 industrial space.
     */
    static final LightweightBaseTemplate STATION_ORBITAL_TEMPLATE = new AbstractOutcastBaseTemplate()
    {
        @Override
        public Designation getDesignation()
        {
            return Designation.Habitat;
        }

        @Override
        public String getTypeClass()
        {
            return "Hive";
        }

        @Override
        public String getType()
        {
            return "Orbital";
        }

        @Override
        public String getTemplateID()
        {
            return "Arak/Station/Orbital";
        }

        @Override
        public double getCargoProportion()
        {
            return 0.4;
        }

        @Override
        public double getDockProportion()
        {
            return 0.05;
        }

        @Override
        public double getShipyardProportion()
        {
            return 0.2;
        }

        @Override
        public double getEquipmentProportion()
        {
            return 0.05;
        }

        @Override
        public double getAccommodationProportion()
        {
            return 0.1;
        }

        @Override
        public double getRecreationProportion()
        {
            return 0;
        }

        @Override
        public double getIndustrialProportion()
        {
            return 0.2;
        }

        @Override
        public String getName(LightweightBaseFleetMember baseFleetMember)
        {
            // Seeding Random with the member's UID makes the name depend only on the UID, so
            // repeated calls return the same name without storing it. nextInt(999) yields 0 to
            // 998, so the number runs from 1 to 999, zero-padded: a draw of 6 gives "Hive 007".
            // Two members can share a number, because nothing checks for repeats.
            Random random = new Random(baseFleetMember.getUID());
            return String.format("Hive %03d", 1 + random.nextInt(999));
        }
    };

    /**
     * A camp-type habitat with no dock or shipyard space; accommodation takes 0.7 of the whole.
     */
    static final LightweightBaseTemplate STATION_BASE_HABITAT_TEMPLATE = new AbstractOutcastBaseTemplate()
    {
        @Override
        public Designation getDesignation()
        {
            return Designation.Habitat;
        }

        @Override
        public String getTypeClass()
        {
            return "Nest";
        }

        @Override
        public String getType()
        {
            return "Camp";
        }

        @Override
        public String getTemplateID()
        {
            return "Arak/Station/Base/Habitat";
        }

        @Override
        public double getCargoProportion()
        {
            return 0.2;
        }

        @Override
        public double getDockProportion()
        {
            return 0;
        }

        @Override
        public double getShipyardProportion()
        {
            return 0;
        }

        @Override
        public double getEquipmentProportion()
        {
            return 0.1;
        }

        @Override
        public double getAccommodationProportion()
        {
            return 0.7;
        }

        @Override
        public double getRecreationProportion()
        {
            return 0;
        }

        @Override
        public double getIndustrialProportion()
        {
            return 0;
        }

        @Override
        public String getName(LightweightBaseFleetMember baseFleetMember)
        {
            // Uses the same UID-seeded scheme as the orbital station, giving names from "Nest 001"
            // to "Nest 999".
            Random random = new Random(baseFleetMember.getUID());
            return String.format("Nest %03d", 1 + random.nextInt(999));
        }
    };

    /**
     * A manufacturing camp split mainly between cargo, shipyard and industrial space (0.3, 0.25
     * and 0.3).
     */
    static final LightweightBaseTemplate STATION_BASE_MANUFACTURING_TEMPLATE = new AbstractOutcastBaseTemplate()
    {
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
            return "Camp";
        }

        @Override
        public String getTemplateID()
        {
            return "Arak/Station/Base/Manufacturing";
        }

        @Override
        public double getCargoProportion()
        {
            return 0.3;
        }

        @Override
        public double getDockProportion()
        {
            return 0;
        }

        @Override
        public double getShipyardProportion()
        {
            return 0.25;
        }

        @Override
        public double getEquipmentProportion()
        {
            return 0.05;
        }

        @Override
        public double getAccommodationProportion()
        {
            return 0.1;
        }

        @Override
        public double getRecreationProportion()
        {
            return 0;
        }

        @Override
        public double getIndustrialProportion()
        {
            return 0.3;
        }

        @Override
        public String getName(LightweightBaseFleetMember baseFleetMember)
        {
            Random random = new Random(baseFleetMember.getUID());
            return String.format("Factory %03d", 1 + random.nextInt(999));
        }
    };

    /**
     * An extraction camp made up mostly of industrial space, at 0.8.
     */
    static final LightweightBaseTemplate STATION_BASE_EXTRACTION_TEMPLATE = new AbstractOutcastBaseTemplate()
    {
        @Override
        public Designation getDesignation()
        {
            return Designation.Extraction;
        }

        @Override
        public String getTypeClass()
        {
            return "Pit";
        }

        @Override
        public String getType()
        {
            return "Camp";
        }

        @Override
        public String getTemplateID()
        {
            return "Arak/Station/Base/Extraction";
        }

        @Override
        public double getCargoProportion()
        {
            return 0.05;
        }

        @Override
        public double getDockProportion()
        {
            return 0;
        }

        @Override
        public double getShipyardProportion()
        {
            return 0;
        }

        @Override
        public double getEquipmentProportion()
        {
            return 0.05;
        }

        @Override
        public double getAccommodationProportion()
        {
            return 0.1;
        }

        @Override
        public double getRecreationProportion()
        {
            return 0;
        }

        @Override
        public double getIndustrialProportion()
        {
            return 0.8;
        }

        @Override
        public String getName(LightweightBaseFleetMember baseFleetMember)
        {
            Random random = new Random(baseFleetMember.getUID());
            // Both numbers are drawn in order from the same seeded Random, so swapping the two
            // draws would change the name each UID maps to. For example, draws of 41 and 2 give
            // "Pit 042-3".
            return String.format("Pit %03d-%d", 1 + random.nextInt(999), 1 + random.nextInt(9));
        }
    };

    /**
     * Skills.
     */

    private static EnumMap<Skill, SkillLevel> SKILLS = new EnumMap<Skill, SkillLevel>(Skill.class);
    /**
     * Command is set to 50 and the other six listed skills to 70. Skills not put here have no
     * entry in the map handed to StaticSkillModel.
     */
    static
    {
        SKILLS.put(Skill.Construction, new SkillLevel(70));
        SKILLS.put(Skill.Command, new SkillLevel(50));
        SKILLS.put(Skill.Barrage, new SkillLevel(70));
        SKILLS.put(Skill.Evasion, new SkillLevel(70));
        SKILLS.put(Skill.DeflectorModulation, new SkillLevel(70));
        SKILLS.put(Skill.EM, new SkillLevel(70));
        SKILLS.put(Skill.EPM, new SkillLevel(70));
    }

    /**
     * Built once, so every caller of getSkillModel gets this same instance rather than a fresh
     * model.
     */
    static final SkillModel SKILL_MODEL = new StaticSkillModel(SKILLS);

    /**
     * Returns the shared static skill model.
     */
    public static SkillModel getSkillModel()
    {
        return SKILL_MODEL;
    }

    /**
     * A TreeMap keyed by template ID, so lookups need the exact ID string. The block below relies
     * on the five template fields already being set, which holds because they are declared above
     * it.
     */
    private static final Map<String, LightweightBaseTemplate> BASE_TEMPLATES = new TreeMap<String, LightweightBaseTemplate>();
    static
    {
        BASE_TEMPLATES.put(STATION_ORBITAL_TEMPLATE.getTemplateID(), STATION_ORBITAL_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BASE_HABITAT_TEMPLATE.getTemplateID(), STATION_BASE_HABITAT_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BASE_MANUFACTURING_TEMPLATE.getTemplateID(), STATION_BASE_MANUFACTURING_TEMPLATE);
        BASE_TEMPLATES.put(STATION_BASE_EXTRACTION_TEMPLATE.getTemplateID(), STATION_BASE_EXTRACTION_TEMPLATE);
        BASE_TEMPLATES.put(STATION_HUB_TEMPLATE.getTemplateID(), STATION_HUB_TEMPLATE);
    }

    /**
     * Returns null for an ID that was not registered above. A null ID makes the TreeMap throw
     * NullPointerException, because its natural ordering compares keys.
     */
    static LightweightBaseTemplate getBaseTemplate(String templateID)
    {
        return BASE_TEMPLATES.get(templateID);
    }

    /**
     * Leading parts of faction names.
     */
    private static final List<String> FACTION_HEAD = new LinkedList<String>();
    /**
     * The 40 heads here and the 59 tails below give 2,360 names. Every tail begins with a space
     * and no head ends a word that another head continues, so no two head-tail pairs build the
     * same string.
     */
    static
    {
        FACTION_HEAD.add("The Swarming Horde");
        FACTION_HEAD.add("Coalition");
        FACTION_HEAD.add("The Order");
        FACTION_HEAD.add("Syndicate");
        FACTION_HEAD.add("Dissident Corps");
        FACTION_HEAD.add("Regiment");
        FACTION_HEAD.add("Council");
        FACTION_HEAD.add("Savages");
        FACTION_HEAD.add("Outcasts");
        FACTION_HEAD.add("Dwellers");
        FACTION_HEAD.add("Fraternity");
        FACTION_HEAD.add("Followers");
        FACTION_HEAD.add("Scavengers");
        FACTION_HEAD.add("The Dread Horde");
        FACTION_HEAD.add("Company");
        FACTION_HEAD.add("Fellowship");
        FACTION_HEAD.add("Alliance");
        FACTION_HEAD.add("Builders");
        FACTION_HEAD.add("Architects");
        FACTION_HEAD.add("Last");
        FACTION_HEAD.add("Cadre");
        FACTION_HEAD.add("Keepers");
        FACTION_HEAD.add("Takers");
        FACTION_HEAD.add("Defilers");
        FACTION_HEAD.add("Seekers");
        FACTION_HEAD.add("Disciples");
        FACTION_HEAD.add("Coterie");
        FACTION_HEAD.add("Howlers");
        FACTION_HEAD.add("Union");
        FACTION_HEAD.add("The Lost Band");
        FACTION_HEAD.add("The Seventh Band");
        FACTION_HEAD.add("The Second Column");
        FACTION_HEAD.add("Confederacy");
        FACTION_HEAD.add("The Swarm");
        FACTION_HEAD.add("The Horde");
        FACTION_HEAD.add("Tinkerers");
        FACTION_HEAD.add("Ministry");
        FACTION_HEAD.add("Brotherhood");
        FACTION_HEAD.add("Hunters");
        FACTION_HEAD.add("Pathfinders");
    }

    /**
     * Trailing parts of faction names.
     */
    private static final List<String> FACTION_TAIL = new LinkedList<String>();
    /**
     * Each tail is appended directly after a head, with no separator added: "Outcasts" plus " of
     * the Rim" gives "Outcasts of the Rim".
     */
    static
    {
        FACTION_TAIL.add(" of the Red Moon");
        FACTION_TAIL.add(" from the Red Moon");
        FACTION_TAIL.add(" beyond the Red Moon");
        FACTION_TAIL.add(" in the Darkness");
        FACTION_TAIL.add(" of the Rim");
        FACTION_TAIL.add(" beyond the Rim");
        FACTION_TAIL.add(" beyond the Edge");
        FACTION_TAIL.add(" of the Shadows");
        FACTION_TAIL.add(" in the Shadows");
        FACTION_TAIL.add(" of the Labyrinth");
        FACTION_TAIL.add(" from the Labyrinth");
        FACTION_TAIL.add(" of the Remains");
        FACTION_TAIL.add(" of the Lost Temple");
        FACTION_TAIL.add(" beyond the Lost Temple");
        FACTION_TAIL.add(" of the Void");
        FACTION_TAIL.add(" under the Void");
        FACTION_TAIL.add(" from the Void");
        FACTION_TAIL.add(" of the Twelve Brigades");
        FACTION_TAIL.add(" of the Lost Division");
        FACTION_TAIL.add(" of the Lost");
        FACTION_TAIL.add(" of the Seventh Queen");
        FACTION_TAIL.add(" of the Second Queen");
        FACTION_TAIL.add(" of the Tower");
        FACTION_TAIL.add(" of the Martyrs");
        FACTION_TAIL.add(" of the Mist");
        FACTION_TAIL.add(" from the Mist");
        FACTION_TAIL.add(" beyond the Mist");
        FACTION_TAIL.add(" under the Rocks");
        FACTION_TAIL.add(" within the Rocks");
        FACTION_TAIL.add(" of the Five Moons");
        FACTION_TAIL.add(" beside the Five Moons");
        FACTION_TAIL.add(" of the Aether");
        FACTION_TAIL.add(" from the Aether");
        FACTION_TAIL.add(" of the Grid");
        FACTION_TAIL.add(" under the Grid");
        FACTION_TAIL.add(" of the Bannerlords");
        FACTION_TAIL.add(" of the Dispossessed");
        FACTION_TAIL.add(" of the Refugees");
        FACTION_TAIL.add(" of the Broken");
        FACTION_TAIL.add(" of the Swirling Nebula");
        FACTION_TAIL.add(" beyond the Swirling Nebula");
        FACTION_TAIL.add(" of the Fourth Complex");
        FACTION_TAIL.add(" under the Fourth Complex");
        FACTION_TAIL.add(" beyond the Fourth Complex");
        FACTION_TAIL.add(" of the Dead Sun");
        FACTION_TAIL.add(" beyond the Dead Sun");
        FACTION_TAIL.add(" beside the Dead Sun");
        FACTION_TAIL.add(" of the New Light");
        FACTION_TAIL.add(" of the Past Grace");
        FACTION_TAIL.add(" of the Tempest");
        FACTION_TAIL.add(" of the Humble");
        FACTION_TAIL.add(" of the Many");
        FACTION_TAIL.add(" of the Few");
        FACTION_TAIL.add(" of the Wretched");
        FACTION_TAIL.add(" of the Forlorn Hope");
        FACTION_TAIL.add(" of the Disowned");
        FACTION_TAIL.add(" of the Last Stronghold");
        FACTION_TAIL.add(" of the People");
        FACTION_TAIL.add(" of the Meek");
    }

    /**
     * Names handed out since the last init().
     */
    private static final Set<String> usedFactionNames = new TreeSet<String>();

    /**
     * Clears the used-name record before the clans of a new galaxy are named.
     */
    public static void init()
    {
        // Without this call, names from earlier calls stay in the static set and keep being
        // rejected on later draws.
        usedFactionNames.clear();
    }

    /**
     * Builds a faction name from a random head and a random tail, drawing again while the name is
     * already in use. After 128 collisions the last name drawn is kept even if it is used.
     */
    public static String getRandomFactionName(Random random)
    {
        // Both draws use the caller's Random, so a seeded generator gives a repeatable name.
        String name;
        // Counts only the draws that hit a name already in use. The pre-increment in the loop
        // condition runs only when contains is true, because && short-circuits.
        int tried = 0;
        do
        {
            // nextInt(size) returns 0 to size-1, so both indexes are always in range.
            // LinkedList.get walks the list, so each lookup takes time that grows with the index.
            int head = random.nextInt(FACTION_HEAD.size());
            int tail = random.nextInt(FACTION_TAIL.size());
            name = FACTION_HEAD.get(head) + FACTION_TAIL.get(tail);
        }
        while (usedFactionNames.contains(name) && ++tried < 128);
        // The name is recorded even when the retry limit was reached, so a repeated name can be
        // returned once the 2,360 combinations run short. The set never holds more than that many
        // entries.
        usedFactionNames.add(name);
        return name;
    }

    /**
     * A planet in a rogue system qualifies whatever its temperature. Otherwise it needs a surface
     * temperature from 180 inclusive to 400 exclusive, or must be remarkable: 399 passes, while
     * 400 fails unless the planet is remarkable.
     */
    public static boolean isPlanetSeedCandidate(SolarModel subModel, VisitablePlanet planet)
    {
        if(subModel.getVolume() instanceof RogueSystem)
        {
            return true;
        }

        int temp = planet.getSurfaceTemperature();

        return (temp >= 180 && temp < 400) || planet.isRemarkable();
    }

    /**
     * Unlike the seed tests, this check ignores rogue systems and remarkability. A planet at 450
     * in a non-rogue system that is not remarkable is neither a seed nor a mine candidate, while
     * any planet at 500 or more qualifies here.
     */
    public static boolean isPlanetMineCandidate(VisitablePlanet planet)
    {
        return planet.getSurfaceTemperature() >= 500;
    }

    /**
     * Has the same shape as isPlanetSeedCandidate but with the lower bound at 120, so a satellite
     * at 150 qualifies where a planet would not.
     */
    public static boolean isSatelliteSeedCandidate(SolarModel subModel, VisitablePlanet planet)
    {
        if(subModel.getVolume() instanceof RogueSystem)
        {
            return true;
        }

        int temp = planet.getSurfaceTemperature();
        return (temp >= 120 && temp < 400) || planet.isRemarkable();
    }

    /**
     * Supplies the members that are the same for every Outcast template. Each anonymous template
     * above therefore gives only its designation, type class, type, ID, seven space proportions
     * and getName.
     */
    private static abstract class AbstractOutcastBaseTemplate implements LightweightBaseTemplate
    {
        @Override
        public AttributeModel getAttributeModel()
        {
            return ATTRIBUTES;
        }

        /**
         * The equipment split is armour 0.4, deflector field 0.4, stabiliser 0.2, and EPM shell
         * and agency 0, which sums to 1.0.
         */
        @Override
        public double getEquipmentArmourProportion()
        {
            return 0.40;
        }

        @Override
        public double getEquipmentDeflectorFieldProportion()
        {
            return 0.40;
        }

        @Override
        public double getEquipmentDeflectorStabiliserProportion()
        {
            return 0.20;
        }

        @Override
        public double getEquipmentEPMShellProportion()
        {
            return 0;
        }

        @Override
        public double getEquipmentEPMAgencyProportion()
        {
            return 0;
        }

        /**
         * Returns one fixed duration for every template and ignores the fleet argument, so
         * construction time does not vary with the fleet.
         */
        @Override
        public long getConstructionTimeMillans(Fleet fleet)
        {
            return 201326592L;
        }
    }
}
