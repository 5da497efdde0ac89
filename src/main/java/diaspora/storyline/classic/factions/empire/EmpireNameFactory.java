package diaspora.storyline.classic.factions.empire;

import diaspora.faction.Faction;
import diaspora.faction.FactionNameFactory;
import diaspora.faction.NameUtil;
import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.member.Designation;
import diaspora.solar.object.fleet.member.MobileHullDesign;

import java.util.Random;

public class EmpireNameFactory implements FactionNameFactory {
  private static final Random RANDOM = new Random();

  public static char getRandomLetter() {
    return (char)('A' + RANDOM.nextInt(26));
  }
    
  @Override
  public String getShipName(Faction faction, MobileHullDesign design) {
    if (design.getDesignation() == Designation.Military) {
      // 1 + nextInt(99999) gives 1 to 99999, padded to five digits. For example, 7 prints as
      // I00007 followed by two letters.
      return String.format(
              "I%05d%c%c",
              1 + RANDOM.nextInt(99999),
              getRandomLetter(),
              getRandomLetter());
    } else {
      // The range is 10000 to 99999, so values always print five digits. It overlaps the
      // military range, so the number alone does not show the designation.
      return String.format(
              "I%05d%c%c",
              10_000 + RANDOM.nextInt(90000),
              getRandomLetter(),
              getRandomLetter());
    }
  }
  
  @Override
  public String getSystemName(Faction faction, SolarModel model) {
    Random random = new Random(model.getSystemSeed());
    // The clamp maps nextInt(4)-1 onto 0 to 2, so NameUtil is asked for 2 to 4 segments. Calls
    // made in the same order on the same seed give the same name.
    int segments = Math.max(0, random.nextInt(4) - 1);
    // Only a base name equal to this exact string gets the fixed name. Every other system is
    // generated.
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
    // The hub name comes from getSystemName, so it always matches the name of the system that
    // contains it.
    String name = getSystemName(faction, model);
    return String.format("%s Imperial Naval Base", name);
  }

  @Override
  public String getOutpostName(Faction faction, SolarModel model) {
    Random random = new Random(model.getSystemSeed());
    String name = getSystemName(faction, model);
    return String.format("%s Imperial Naval Outpost", name);
  }

  @Override
  public String getStationName(Faction faction, SolarModel model, String baseName) {
    // 1 + nextInt(9999) gives 1 to 9999, padded to four digits, so 12 prints as 0012. Because the
    // number is random per call, the same base name can produce different station names.
    return String.format("%s %04d", baseName, 1 + RANDOM.nextInt(9999));
  }
}
