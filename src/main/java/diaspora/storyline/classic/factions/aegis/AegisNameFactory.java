/*
 * Builds display names for the Aegis faction's systems, ships, stations, hubs, outposts and
 * cities. System, hub and outpost names come from a Random seeded with the system seed, so a given
 * model gets the same name on every call. Ship, station and city names draw from one shared static
 * Random, so they differ from call to call. Hub and outpost names are the system name plus a
 * suffix.
 */
package diaspora.storyline.classic.factions.aegis;

import diaspora.faction.Faction;
import diaspora.faction.FactionNameFactory;
import diaspora.faction.NameUtil;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.Random;

public class AegisNameFactory implements FactionNameFactory {
  private static final Random RANDOM = new Random();

  public static char getRandomLetter() {
    return getRandomLetter(RANDOM);
  }
  /**
   * nextInt(26) returns 0 to 25, which maps evenly onto the capitals A to Z.
   */
  public static char getRandomLetter(Random random) {
    return (char)('A' + random.nextInt(26));
  }
  
  public static int getRandomShipNumber() {
    return getRandomShipNumber(RANDOM);
  }
  /**
   * nextInt(4998) returns 0 to 4997, so the result is always even and runs from 4 to 9998. For
   * example, 0 gives 4 and 4997 gives 9998.
   */
  public static int getRandomShipNumber(Random random) {
    return 2 * (2 + random.nextInt(4998));
  }
  
  public static char getFactionCode(Faction faction) {
    // Math.abs folds a negative remainder back into 0 to 25. For example, a seed of -27 leaves -1,
    // which becomes 1 and gives B.
    return (char)('A' + (int)Math.abs(faction.getSeed() % 26));
  }

  @Override
  public String getSystemName(Faction faction, SolarModel model) {
    Random random = new Random(model.getSystemSeed());
    // nextInt(4)-1 gives -1 to 2, and the clamp makes it 0 to 2. The name therefore has 2 to 4
    // segments, and 2 is twice as likely as the others.
    int segments = Math.max(0, random.nextInt(4) - 1);
    String systemName = model.getBaseName().equals("RNS 220942") ? "Don" : NameUtil.getMajorName(random, 2 + segments);
    
    return systemName;
  }

  @Override
  public String getShipName(Faction faction, MobileHullDesign design) {
    // A result looks like C-0042K: the faction letter, the even number padded to four digits, then
    // a random letter.
    return String.format(
            "%c-%04d%c",
            getFactionCode(faction),
            getRandomShipNumber(),
            getRandomLetter());
  }
  
  @Override
  public String getStationName(Faction faction, SolarModel model, String baseName) {
    return String.format("%s %04d", baseName, 1 + RANDOM.nextInt(9999));
  }

  @Override
  public String getHubName(Faction faction, SolarModel model) {
    Random random = new Random(model.getSystemSeed());
    String name = getSystemName(faction, model);
    return String.format("%s Hub", name);
  }

  @Override
  public String getOutpostName(Faction faction, SolarModel model) {
    Random random = new Random(model.getSystemSeed());
    String name = getSystemName(faction, model);
    return String.format("%s Outpost", name);
  }

  @Override
  public String getCityName(Faction faction) {
    int segments = Math.max(0, RANDOM.nextInt(4) - 1);
    String cityName = NameUtil.getMajorName(RANDOM, 2 + segments);
    
    return cityName;
  }
}
