/*
 * Holds the integer tag and value codes of the classic storyline and turns stored tag values into
 * display text. At class load a static map is built by reflection over the public constants. It
 * groups them by name prefix and maps each value, as a decimal string, back to the rest of its
 * name. getTagName and the private getValueName read that map. The getTagValue overloads, one per
 * stored value type, pick a format by tag: time text, a constant name, or system and faction names
 * looked up through the DiasporaContext. Every overload returns "--" for a null value.
 */
package diaspora.storyline.classic;

import diaspora.DiasporaContext;
import diaspora.faction.Faction;
import diaspora.solar.SolarModel;
import diaspora.storyline.StorylineConstants;
import diaspora.time.TimeUtil;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Tag and value constants of the classic storyline, with readable
 * formatting of tag values and reverse lookup of constant names.
 */
public class ClassicStorylineConstants implements StorylineConstants {
  
  /**
   * The reverse lookup splits names at the first underscore, so this constant lands in group
   * "STORYLINE" under the name "DEMAND_NeutralZoneContainment". It shares the value 1 with
   * TAG_NeutralZoneDissolved without clashing, because each group has its own map.
   */
  public static final int STORYLINE_DEMAND_NeutralZoneContainment        =  1;
  /**
   * The lookup for tag names uses the group "TAG". Values must stay unique within this prefix: two
   * TAG constants with the same value would collide on one key, and getTagName would show only one
   * of the names.
   */
  public static final int TAG_NeutralZoneDissolved                       =  1;
  public static final int TAG_PlayerContainmentTickTimeMillans           =  2;
  public static final int TAG_InteriorCommonKnowledgeSystems             =  3;
  public static final int TAG_NeutralZoneDissolutionTimeMillans          =  4;
  public static final int TAG_FleetRemnantTimeMillans                    =  5;
  public static final int TAG_FleetRemnantsRemaining                     =  6;
  public static final int TAG_RoamerFactionsDestroyed                    =  7;
  public static final int TAG_InteriorFactionsDestroyed                  =  8;
  public static final int TAG_OutcastFactionsDestroyed                   =  9;
  public static final int TAG_RoamerAllianceTickTimeMillans              = 10;
  public static final int TAG_PrivateerBaseDiscoveryTickTimeMillans      = 11;
  public static final int TAG_ConflictEscalationTimeMillans              = 12;
  public static final int TAG_ConflictStage                              = 13;
  public static final int TAG_InteriorAllianceTickTimeMillans            = 14;
  public static final int TAG_EmpireInteriorWars                         = 15;
  
  /**
   * This block uses 50 to 59. Values between 15 and 50 have no name, so getTagName falls back to
   * the number itself.
   */
  public static final int TAG_PeakMobileFleetThreat                      = 50;
  public static final int TAG_AutoShuffle                                = 51;
  public static final int TAG_AutoDeploy                                 = 52;
  public static final int TAG_AutoTarget                                 = 53;
  public static final int TAG_AutoPacifyAlert                            = 54;
  public static final int TAG_ClusterViewMode                            = 55;
  public static final int TAG_ClusterViewParameters                      = 56;
  public static final int TAG_StartingFleetSize                          = 57;
  public static final int TAG_SchwarzschildFleets                        = 58;
  public static final int TAG_BottleneckThreshold                        = 59;
  
  /**
   * No constant here uses 101, so getTagName(101) returns "101".
   */
  public static final int TAG_FleetPurpose                               = 100;
  public static final int TAG_FleetShipyardTickTimeMillans               = 102;
  public static final int TAG_FleetShipyardShipModulesBuilt              = 103;
  public static final int TAG_FactionDiscoveredPlayerSystems             = 104;
  public static final int TAG_SpecialistFleetTickTimeMillans             = 105;
  public static final int TAG_TributeDemands                             = 106;
  public static final int TAG_FleetLastSystem                            = 107;
  public static final int TAG_FleetReturnTimeMillans                     = 108;
  public static final int TAG_FleetHomeSystem                            = 109;
  public static final int TAG_FactionAssaultTickTimeMillans              = 110;
  public static final int TAG_FleetTargetSystem                          = 111;
  public static final int TAG_FleetSeedTickTimeMillans                   = 112;
  public static final int TAG_FleetSpecificBuildDesignUID                = 113;
  public static final int TAG_FleetPendingTargetSystem                   = 114;
  public static final int TAG_FleetGeneration                            = 115;
  public static final int TAG_FleetFreightTickTimeMillans                = 116;
  public static final int TAG_FactionTreatyOpinionTickTimeMillans        = 117;
  public static final int TAG_PlayerTradeTurnoverRemainder               = 118;
  public static final int TAG_FactionPlayerEncroachmentTickTimeMillans   = 119;
  public static final int TAG_FleetSeedTargetObject                      = 120;
  public static final int TAG_FactionDemandTickTimeMillans               = 121;
  public static final int TAG_FactionThreatHistory                       = 122;
  public static final int TAG_FactionDailyTickTimeMillans                = 123;
  public static final int TAG_PlayerAidRemainder                         = 124;
  public static final int TAG_FactionPotentialSeedSystem                 = 125;
  public static final int TAG_FactionDiscoveredRemarkableSystems         = 126;
  public static final int TAG_FactionMarauderSpawnTickTimeMillans        = 127;
  public static final int TAG_NotifyingFaction                           = 128;
  public static final int TAG_FactionBaseSpawnTickTimeMillans            = 129;
  public static final int TAG_Refugees                                   = 130;
  public static final int TAG_FactionWarFooting                          = 131;
  public static final int TAG_DesiredGuardThreat                         = 132;
  public static final int TAG_InterWarPeriod                             = 133;
  public static final int TAG_FleetState                                 = 134;
  public static final int TAG_FleetStateChangeTimeMillans                = 135;
  public static final int TAG_SystemThreatTickTimeMillans                = 136;
  public static final int TAG_FactionDefenceTickTimeMillans              = 137;
  public static final int TAG_AllianceJoinTickTimeMillans                = 138;
  public static final int TAG_MarketBaseFluctuationTickTimeMillans       = 139;
  public static final int TAG_MarketSpreadFluctuationTickTimeMillans     = 140;
  public static final int TAG_MarketBaseFluctuationMap                   = 141;
  public static final int TAG_MarketBidFluctuationMap                    = 142;
  public static final int TAG_MarketOfferFluctuationMap                  = 143;
  public static final int TAG_PlayerCulturalInfluence                    = 144;
  public static final int TAG_PendingRoamerTargetFaction                 = 145;
  public static final int TAG_WarWeariness                               = 146;
  public static final int TAG_FleetSparesShortfallTickTimeMillans        = 147;
  public static final int TAG_FleetSparesShortfallFailureChance          = 148;
  public static final int TAG_FactionNewLegislationTickTimeMillans       = 149;
  public static final int TAG_FactionForeignAid                          = 150;

  /**
   * getTagValue shows a TAG_FleetPurpose value through this group. For example, a stored 7
   * displays as "Scout", and a value outside 1 to 34 displays as its digits.
   */
  public static final int FLEETPURPOSE_PlanetaryBase                     =  1;
  public static final int FLEETPURPOSE_BeltBase                          =  2;
  public static final int FLEETPURPOSE_SystemDefenceGuard                =  3;
  public static final int FLEETPURPOSE_SystemDefenceGuardTransfer        =  4;
  public static final int FLEETPURPOSE_SystemDefenceTackle               =  5;
  public static final int FLEETPURPOSE_SystemDefenceTackleTransfer       =  6;
  public static final int FLEETPURPOSE_Scout                             =  7;
  public static final int FLEETPURPOSE_FactionAssault                    =  8;
  public static final int FLEETPURPOSE_FactionAssaultTransfer            =  9;
  public static final int FLEETPURPOSE_SystemDefenceInterdiction         = 10;
  public static final int FLEETPURPOSE_SystemDefenceInterdictionTransfer = 11;
  public static final int FLEETPURPOSE_FilamentBase                      = 12;
  public static final int FLEETPURPOSE_InterSystemTransport              = 13;
  public static final int FLEETPURPOSE_InterSystemTransportTransfer      = 14;
  public static final int FLEETPURPOSE_Seed                              = 15;
  public static final int FLEETPURPOSE_OrbitalHub                        = 16;
  public static final int FLEETPURPOSE_GeneralTransport                  = 17;
  public static final int FLEETPURPOSE_PlanetaryHub                      = 18;
  public static final int FLEETPURPOSE_PlanetaryMine                     = 19;
  public static final int FLEETPURPOSE_AggressiveSeed                    = 20;
  public static final int FLEETPURPOSE_Colony                            = 21;
  public static final int FLEETPURPOSE_MajorOutpost                      = 22;
  public static final int FLEETPURPOSE_MinorOutpost                      = 23;
  public static final int FLEETPURPOSE_Filament                          = 24;
  public static final int FLEETPURPOSE_FilamentTransfer                  = 25;
  public static final int FLEETPURPOSE_Marauder                          = 26;
  public static final int FLEETPURPOSE_Raider                            = 27;
  public static final int FLEETPURPOSE_IntraSystemTransport              = 28;
  public static final int FLEETPURPOSE_Contact                           = 29;
  public static final int FLEETPURPOSE_ContactTransfer                   = 30;
  public static final int FLEETPURPOSE_SVTransit                         = 31;
  public static final int FLEETPURPOSE_Core                              = 32;
  public static final int FLEETPURPOSE_CoreGuard                         = 33;
  public static final int FLEETPURPOSE_FactionDefence                    = 34;

  /**
   * This is the only FLEETSTATE entry, so a TAG_FleetState value of 1 shows as "CalledOut" and any
   * other value shows as a number.
   */
  public static final int FLEETSTATE_CalledOut                           =  1;

  public static final int VIEWMODE_Attitude                              =  1;
  public static final int VIEWMODE_Faction                               =  2;
  public static final int VIEWMODE_Alliance                              =  3;
  public static final int VIEWMODE_Remarkable                            =  4;
  public static final int VIEWMODE_Scanned                               =  5;
  
  /**
   * This is built during class initialization, after the compile-time constants above already hold
   * their values. It is private, so getFields does not return it and it never enters its own map.
   */
  private static final Map<String,Map<String,String>> fieldReverseLookup = reflectConstants();

  public ClassicStorylineConstants() {
    super();
  }

  /**
   * The tag picks the format for the number. The context parameter is not used in this overload.
   */
  @Override
  public String getTagValue(int tag, Long value, DiasporaContext context) {
    if(value == null) {
      return "--";
    }
    // Tags listed here go to the time formatter. A time-like tag missing from this list falls
    // through to the default branch and shows as plain digits.
    switch(tag) {
    case TAG_PlayerContainmentTickTimeMillans:
    case TAG_FleetStateChangeTimeMillans:
    case TAG_SpecialistFleetTickTimeMillans:
    case TAG_FactionTreatyOpinionTickTimeMillans:
    case TAG_FleetSeedTickTimeMillans:
    case TAG_FactionDefenceTickTimeMillans:
    case TAG_FleetShipyardTickTimeMillans:
    case TAG_FactionPlayerEncroachmentTickTimeMillans:
    case TAG_FactionBaseSpawnTickTimeMillans:
    case TAG_FleetRemnantTimeMillans:
    case TAG_FactionMarauderSpawnTickTimeMillans:
    case TAG_ConflictEscalationTimeMillans:
    case TAG_FleetReturnTimeMillans:
    case TAG_RoamerAllianceTickTimeMillans:
    case TAG_InteriorAllianceTickTimeMillans:
    case TAG_SystemThreatTickTimeMillans:
    case TAG_FactionDemandTickTimeMillans:
    case TAG_FactionAssaultTickTimeMillans:
    case TAG_FleetSparesShortfallTickTimeMillans:
    case TAG_FactionDailyTickTimeMillans:
    case TAG_MarketBaseFluctuationTickTimeMillans:
    case TAG_MarketSpreadFluctuationTickTimeMillans:
    case TAG_NeutralZoneDissolutionTimeMillans:
    case TAG_FleetFreightTickTimeMillans:
    case TAG_FactionNewLegislationTickTimeMillans:
    case TAG_PrivateerBaseDiscoveryTickTimeMillans:
    case TAG_AllianceJoinTickTimeMillans:
      return TimeUtil.timeToString(value);
    case TAG_FleetPurpose:
      // The Long is turned into the decimal string key used by the lookup. For example, 26 becomes
      // "26", which maps to "Marauder".
      return getValueName("FLEETPURPOSE", value.toString());
    case TAG_FleetState:
      return getValueName("FLEETSTATE", value.toString());
    // Any other tag, including counts and flags such as TAG_ConflictStage, is printed as a plain
    // decimal.
    default:
      return Long.toString(value);
    }
  }

  /**
   * String values are usually UIDs. The context is only dereferenced for the system and faction
   * tags, so other tags work even when context is null.
   */
  @Override
  public String getTagValue(int tag, String value, DiasporaContext context) {
    if(value == null) {
      return "--";
    }
    switch(tag) {
    case TAG_FleetLastSystem:
    case TAG_FleetHomeSystem:
    case TAG_FleetTargetSystem:
    case TAG_FleetPendingTargetSystem:
    case TAG_FactionPotentialSeedSystem:
      // The UID is resolved through the galactic model. An unknown or stale UID keeps its raw text
      // rather than failing.
      SolarModel system = context.getGalacticModel().getSolarModelByUID(value);
      if(system != null) {
        return system.getName();
      } else {
        return value;
      }
    case TAG_PendingRoamerTargetFaction:
      // A faction UID is turned into the faction's full name, with getFullName called with true.
      // If no faction is found, the UID itself is shown.
      Faction faction = context.getFactionManager().getFactionByUID(value);
      if(faction != null) {
        return faction.getFullName(true);
      } else {
        return value;
      }
    default:
      return value;
    }
  }

  /**
   * For the three system-set tags, each UID is turned into a system name and the result is joined
   * in the set's iteration order. So the order of the output depends on the Set implementation the
   * caller passes.
   */
  @Override
  public String getTagValue(int tag, Set<String> value, DiasporaContext context) {
    if(value == null) {
      return "--";
    }
    switch(tag) {
    case TAG_FactionDiscoveredPlayerSystems:
    case TAG_FactionDiscoveredRemarkableSystems:
    case TAG_InteriorCommonKnowledgeSystems:
      // The explicit iterator lets the loop know whether another element follows, so the separator
      // goes only between items. For example, names "A" and "B" give "[A, B]".
      Iterator<String> iter = value.iterator();
      if(iter.hasNext()) {
        StringBuilder result = new StringBuilder();
        result.append('[');
        while(iter.hasNext()) {
          String systemUID = iter.next();
          SolarModel system = context.getGalacticModel().getSolarModelByUID(systemUID);
          if(system != null) {
            result.append(system.getName());
          } else {
            result.append(systemUID);
          }
          if(iter.hasNext()) {
            result.append(',').append(' ');
          }
        }
        result.append(']');
        return result.toString();
      } else {
        // An empty set gives "[]" directly, without touching the context.
        return "[]";
      }
    default:
      // Other set tags fall back to the collection's own toString, which shows raw UIDs.
      return value.toString();
    }
  }

  /**
   * Map values get no per-tag handling. The map's own toString is shown, and tag and context are
   * ignored.
   */
  @Override
  public String getTagValue(int tag, Map<String, Long> value, DiasporaContext context) {
    if(value == null) {
      return "--";
    }
    return value.toString();
  }

  /**
   * Lists of longs are shown with List.toString whatever the tag, so time-valued entries inside
   * them are not formatted.
   */
  @Override
  public String getLongListTagValue(int tag, List<Long> value, DiasporaContext context) {
    if(value == null) {
      return "--";
    }
    return value.toString();
  }
  
  /**
   * This mirrors the Long-list overload for doubles: "--" for null, and List.toString otherwise.
   */
  @Override
  public String getDoubleListTagValue(int tag, List<Double> value, DiasporaContext context) {
    if(value == null) {
      return "--";
    }
    return value.toString();
  }

  /**
   * Because this is final, subclasses cannot change tag naming. For example, tag 134 becomes key
   * "134", which maps to "FleetState".
   */
  @Override
  public final String getTagName(int tag) {
    String key = Integer.toString(tag);
    // The "TAG" group is absent only if no public field starts with "TAG_". The null check keeps
    // the fallback to the number in that case.
    Map<String, String> group = fieldReverseLookup.get("TAG");
    if(group == null) {
      return key;
    }
    String name = group.get(key);
    return name != null ? name : key;
  }
  
  /**
   * This is shared by the FLEETPURPOSE and FLEETSTATE displays. An unknown group or an unknown
   * value returns the input string unchanged, so the display never fails on new codes.
   */
  private static final String getValueName(String groupName, String value) {
    Map<String, String> group = fieldReverseLookup.get(groupName);
    if(group != null) {
      String name = group.get(value);
      return name != null ? name : value;
    } else {
      return value;
    }
  }

  // Groups public constants by the prefix before the first underscore, mapping value to name.
  private static final Map<String, Map<String, String>> reflectConstants() {
    // TreeMaps keep the groups and entries sorted by string key, so the map's contents do not
    // depend on the order in which reflection returns the fields. Note that sorting is lexical, so
    // "10" sorts before "2".
    Map<String,Map<String,String>> result = new TreeMap<String, Map<String,String>>(); 
    // getFields returns only public fields, including any inherited from implemented interfaces.
    // Those would be grouped the same way if their names contain an underscore.
    Field[] fields = ClassicStorylineConstants.class.getFields();
    try {
      for(Field field : fields) {
        String fieldName = field.getName();
        // Public fields without an underscore are skipped and cannot be looked up.
        int underscore = fieldName.indexOf('_');
        if(underscore >= 0) {
          String groupName = fieldName.substring(0, underscore);
          String name = fieldName.substring(underscore + 1);
          Map<String, String> group = result.get(groupName);
          if(group == null) {
            group = new TreeMap<String, String>();
            result.put(groupName, group);
          }
          // get(null) reads the static field's value, and its toString gives the key, such as "57"
          // for TAG_StartingFleetSize. If a group holds the same value twice, whichever field is
          // read last overwrites the earlier name.
          group.put(field.get(null).toString(), name);
        }
      }
    } catch(Exception shouldNot) {
      // A reflective access failure is rethrown unchecked. Since this runs during static
      // initialization, it would stop the class from loading at all.
      throw new RuntimeException(shouldNot);
    }
    return result;
  }
}
