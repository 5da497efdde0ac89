/*
 * Builds display names for the Federation faction. Military ships get a four-digit number and a
 * variant letter, while civilian ships get a six-digit number. System names use the shared seeded
 * scheme. Hub and outpost names are numbered rather than built from the system name.
 */
package diaspora.storyline.classic.factions.federation;

import diaspora.faction.Faction;
import diaspora.faction.FactionNameFactory;
import diaspora.faction.NameUtil;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.Random;

public class FederationNameFactory implements FactionNameFactory {
  private static final Random RANDOM = new Random();

  public static char getRandomVariant() {
    // nextInt(7) gives 0 to 6, so the variant is A to G.
    return (char)('A' + RANDOM.nextInt(7));
  }
    
  @Override
  public String getShipName(Faction faction, MobileHullDesign design) {
    if (design.getDesignation() == Designation.Military) {
      return String.format(
              "FSR-%04d-%c",
              1 + RANDOM.nextInt(9999),
              getRandomVariant());
    } else {
      return String.format(
              "FSR-%d",
              100_000 + RANDOM.nextInt(99999));
    }
  }
  
  @Override
  public String getSystemName(Faction faction, SolarModel model) {
    Random random = new Random(model.getSystemSeed());
    int segments = Math.max(0, random.nextInt(4) - 1);
    String systemName = model.getBaseName().equals("RNS 220942") ? "Don" : NameUtil.getMajorName(random, 2 + segments);
    
    return systemName;
  }

  @Override
  public String getCityName(Faction faction) {
    int segments = Math.max(0, RANDOM.nextInt(4) - 1);
    String cityName = NameUtil.getMajorName(RANDOM, 2 + segments);
    
    return cityName;
  }

  @Override
  public String getHubName(Faction faction, SolarModel model) {
    Random random = new Random(model.getSystemSeed());
    // Seeding with the system seed gives the same starbase number for a system on every call, from
    // 1 to 9999 padded to four digits.
    return String.format("Starbase %04d", 1 + random.nextInt(9999));
  }

  @Override
  public String getOutpostName(Faction faction, SolarModel model) {
    Random random = new Random(model.getSystemSeed());
    // This uses the same seed and first draw as getHubName, so a system's outpost and starbase
    // always share one number.
    return String.format("Outpost %04d", 1 + random.nextInt(9999));
  }

  @Override
  public String getStationName(Faction faction, SolarModel model, String baseName) {
    return String.format("%s %04d", baseName, 1 + RANDOM.nextInt(9999));
  }
}
