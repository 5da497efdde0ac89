package diaspora.faction;

import diaspora.solar.SolarModel;
import diaspora.solar.object.fleet.member.MobileHullDesign;

/**
 * Names in a faction's own style for its ships, systems, cities and installations.
 */
public interface FactionNameFactory {

	String getShipName(Faction faction, MobileHullDesign design);

	String getSystemName(Faction faction, SolarModel system);

	String getCityName(Faction faction);

	String getHubName(Faction faction, SolarModel system);

	String getOutpostName(Faction faction, SolarModel system);

	String getStationName(Faction faction, SolarModel system, String baseName);

}
